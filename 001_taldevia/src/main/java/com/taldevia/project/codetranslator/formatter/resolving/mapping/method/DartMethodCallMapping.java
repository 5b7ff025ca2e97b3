/*
 * Builds a registry that tells the Java-to-Dart translator how to rewrite particular Java method
 * calls as Dart text. Each map call pairs a MethodCallCondition with one or more MethodCallAction
 * objects. The condition picks calls by declaring class, a boolean flag, method name, and
 * optionally argument count or parameter type names. The actions then change a
 * MethodCallExpresser: they rename the method, drop the scope, arguments or type arguments, turn
 * the call into index access or assignment, or replace the whole call with a
 * MethodCallAction_Pattern template. All of this is registered once in the private constructor and
 * reached through the lazily created singleton.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.method;

import com.taldevia.flutter.dart.dart_js.JsObject;
import com.taldevia.lang.callback.CallBack;
import com.taldevia.lang.callback.VoidCallBack;
import com.taldevia.lang.enums.EnumInitializer;
import com.taldevia.lang.enums.LangEnumInterface;
import com.taldevia.lang.flutter.taldevia.util.Dart;
import com.taldevia.lang.flutter.taldevia.util.DartToJava;
import com.taldevia.lang.flutter.taldevia.util.JavaToDart;
import com.taldevia.lang.flutter.taldevia.util.JavaToJava;
import com.taldevia.lang.flutter.taldevia.util.list.ListUtil;
import com.taldevia.lang.io.FileAcceptor;
import com.taldevia.lang.rest.Promise;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.method.MethodCallExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.DartMapping;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.util.file.FileVisitor;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared mapping table for method calls, typed on the expresser, condition and action
 * classes used by the DartMapping base.
 */
public class DartMethodCallMapping
		extends
			DartMapping<MethodCallExpresser, MethodCallCondition, MethodCallAction> {
	/**
	 * Built from the inherited FLUTTER_PARAMS_CONDITION and narrowed to methods named "instance".
	 * It has the same shape as the condition that the constructor maps to an empty pattern.
	 */
	public static final MethodCallCondition FLUTTER_PARAMS_INSTANCE_CONDITION = MethodCallCondition.create(FLUTTER_PARAMS_CONDITION,
			"instance");
	/**
	 * Stays null until the first getInstance call, then holds the one table used from then on.
	 */
	private static DartMethodCallMapping instance = null;
	/**
	 * Creates the mapping on first use and returns that same object on every later call, so the
	 * constructor's registrations run once per class load.
	 */
	public static DartMethodCallMapping getInstance() {
		if (instance == null)
			instance = new DartMethodCallMapping();
		return instance;
	}

	/**
	 * Registers every rewrite rule. In a pattern, a quoted token such as "'=='" is emitted as
	 * literal text, and a bare token such as scope, method, argument1 or arguments stands for that
	 * part of the call. So a.equals(b) is written out as (a==b).
	 */
	private DartMethodCallMapping() {
		// The pattern is built inside apply because the prefix comes from the current formatter's
		// project id. For a project id "app" the call becomes app_EnumInitializer.initialize().
		map(MethodCallCondition.create(EnumInitializer.class, true, "initialize"), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_Pattern("'" + anExpresser.getResolver().getFormater().getProjectId().getId()
						+ "_EnumInitializer" + ".initialize()'").apply(anExpresser);

			}
		});
		// Enum helpers are renamed to their mapper counterparts. The scope and arguments are left
		// as written.
		map(MethodCallCondition.create(LangEnumInterface.class, false, "parseEnum"),
				new MethodCallAction_MethodName("parseEnumMapper"));
		map(MethodCallCondition.create(LangEnumInterface.class, false, "getEnumList"),
				new MethodCallAction_MethodName("getEnumMapperList"));

		// Concrete methods map
		map(MethodCallCondition.create(PrintStream.class, true, "println"),
				new MethodCallAction_IgnoreScope(), new MethodCallAction_MethodName("print"));
		// MediaType.valueOf(s) keeps its scope and argument and only becomes parse(s).
		map(MethodCallCondition.create(MediaType.class, true, "valueOf"),
				new MethodCallAction_MethodName("parse"));
		// Java's hasNext() is renamed to moveNext(), so an iterator loop condition advances the
		// cursor in the same call.
		map(MethodCallCondition.create(Iterator.class, false, "hasNext"),
				new MethodCallAction_MethodName("moveNext"));
		// Dropping the argument list makes it.next() read as the property it.current.
		map(MethodCallCondition.create(Iterator.class, false, "next"),
				new MethodCallAction_IgnoreArguments(), new MethodCallAction_MethodName("current"));

		// Lang utils
		map(MethodCallCondition.create(Dart.class, true), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());
		// This condition has no method name, so it covers every static call on DartToJava. Scope,
		// name and type arguments are removed, so only the argument list is left in the output.
		// JavaToJava and JavaToDart on the next lines get the same treatment.
		map(MethodCallCondition.create(DartToJava.class, true), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());
		map(MethodCallCondition.create(JavaToJava.class, true), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());
		map(MethodCallCondition.create(JavaToDart.class, true), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());

		// Arrays.asList is stripped the same way as the converter helpers: scope, name and type
		// arguments are removed.
		map(MethodCallCondition.create(Arrays.class, true, "asList"), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());

		// The count of 2 picks the comparator overload. Arrays.sort(list, cmp) becomes
		// list.sort(cmp).
		map(MethodCallCondition.create(Arrays.class, false, "sort", 2),
				new MethodCallAction_Pattern("argument1", "'.sort('", "argument2", "')'"));

		// Single-argument form: Collections.sort(list) becomes list.sort().
		map(MethodCallCondition.create(Collections.class, false, "sort", 1),
				new MethodCallAction_Pattern("argument1", "'.sort()'"));
		// Two-argument form: Collections.sort(list, cmp) becomes list.sort(cmp).
		map(MethodCallCondition.create(Collections.class, false, "sort", 2),
				new MethodCallAction_Pattern("argument1", "'.sort('", "argument2", "')'"));

		// Standart methods
		map(MethodCallCondition.create(null, false, "equals", 1),
				new MethodCallAction_Pattern("'('", "scope", "'=='", "argument1", "')'"));
		// A null class with 0 arguments matches hashCode() on any receiver. The parentheses are
		// dropped, so x.hashCode() becomes x.hashCode.
		map(MethodCallCondition.create(null, false, "hashCode", 0), new MethodCallAction_IgnoreArguments());
		// x.getClass() becomes the property x.runtimeType. The rename and the argument removal are
		// both needed for that.
		map(MethodCallCondition.create(null, false, "getClass", 0),
				new MethodCallAction_MethodName("runtimeType"), new MethodCallAction_IgnoreArguments());

		// Services
		map(MethodCallCondition.create(JSONObject.class, true, new String[]{"get", "getInt", "getString", "getBoolean",
				"getJSONObject", "getJSONArray", "getDouble", "getLong"}),
				new MethodCallAction_ArrayAccess());
		// obj.put(k, v) is turned into an index assignment on obj.
		map(MethodCallCondition.create(JSONObject.class, true, "put"), new MethodCallAction_ArrayAssign());
		// Limited to one argument. obj.has(k) becomes obj.containsKey(k).
		map(MethodCallCondition.create(JSONObject.class, true, "has", 1),
				new MethodCallAction_MethodName("containsKey"));

		// All typed getters collapse into one positional read, and put is split by argument count.
		// put(i, v) becomes an index assignment, while put(v) becomes add(v).
		map(MethodCallCondition.create(JSONArray.class, true, new String[]{"get", "getInt", "getString", "getBoolean",
				"getJSONObject", "getJSONArray", "getDouble", "getLong"}),
				new MethodCallAction_MethodName("elementAt"));
		// Two-argument put is the indexed write.
		map(MethodCallCondition.create(JSONArray.class, true, "put", 2), new MethodCallAction_ArrayAssign());
		// One-argument put appends.
		map(MethodCallCondition.create(JSONArray.class, true, "put", 1), new MethodCallAction_MethodName("add"));

		// Str utils
		map(MethodCallCondition.create(URLDecoder.class, true, "decode", 1),
				new MethodCallAction_MethodName("decodeFull"));
		// Same single-argument limit as decode, renamed to encodeFull.
		map(MethodCallCondition.create(URLEncoder.class, true, "encode", 1),
				new MethodCallAction_MethodName("encodeFull"));

		// MessageFormat.format(p, a) becomes new Message(p).format(a).
		map(MethodCallCondition.create(MessageFormat.class, true, "format", 2),
				new MethodCallAction_Pattern("'new Message('", "argument1", "').format('", "argument2", "')'"));

		// Resources
		map(MethodCallCondition.create(Class.class, true, "getResourceAsStream"),
				new MethodCallAction_Pattern("'ResourceLoader.defaultLoader.openRead(Uri.file('", "argument1",
						"'))'"));

		// # Rest
		// ## Response
		map(MethodCallCondition.create(Response.class, true, "getStatus"), new MethodCallAction_IgnoreArguments(),
				new MethodCallAction_MethodName("statusCode"));
		// The rename is listed before MethodCallAction_MethodArrayAccess, so the array-style
		// access is built on headers with the header name as the key.
		map(MethodCallCondition.create(Response.class, true, "getHeaderString"),
				new MethodCallAction_MethodName("headers"),
				new MethodCallAction_MethodArrayAccess());

		// # Collections
		// ## Collection
		map(MethodCallCondition.create(Collection.class, false, "size"), new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());
		// list.get(i) becomes list.elementAt(i), with the index argument kept.
		map(MethodCallCondition.create(Collection.class, false, "get"), new MethodCallAction_MethodName("elementAt"));
		// isEmpty() loses its parentheses and reads as the isEmpty property.
		map(MethodCallCondition.create(Collection.class, false, "isEmpty"),
				new MethodCallAction_IgnoreArguments());
		// The count of 2 separates the indexed add(i, v), which becomes insert(i, v), from the
		// plain add(v). The plain form keeps its name.
		map(MethodCallCondition.create(Collection.class, false, "add", 2), new MethodCallAction_MethodName("insert"));
		// Indexed addAll(i, c) becomes insertAll(i, c). Single-argument addAll is not matched by
		// this entry.
		map(MethodCallCondition.create(Collection.class, false, "addAll", 2),
				new MethodCallAction_MethodName("insertAll"));

		// # Lang
		// ## Character
		map(MethodCallCondition.create(Character.class, true, "toUpperCase"),
				new MethodCallAction_Pattern("argument1", "'.'", "method", "'('", "')'"));
		// Character.toLowerCase(c) becomes c.toLowerCase(). The method token repeats the original
		// name.
		map(MethodCallCondition.create(Character.class, true, "toLowerCase"),
				new MethodCallAction_Pattern("argument1", "'.'", "method", "'('", "')'"));

		// # Io
		// ## File
		map(MethodCallCondition.create(File.class, true, "getName"),
				new MethodCallAction_Pattern("'basename'", "'('", "scope", "'.'", "'path'", "')'"));
		// The rename is listed before the pattern and the pattern uses the method token. Read in
		// that order, f.isDirectory() becomes FileSystemEntity.isDirectorySync(f.path).
		map(MethodCallCondition.create(File.class, true, "isDirectory"),
				new MethodCallAction_MethodName("isDirectorySync"), new MethodCallAction_Pattern(
						"'FileSystemEntity'", "'.'", "method", "'('", "scope", "'.path'", "')'"));
		// Same shape as isDirectory: f.isFile() becomes FileSystemEntity.isFileSync(f.path).
		map(MethodCallCondition.create(File.class, true, "isFile"),
				new MethodCallAction_MethodName("isFileSync"), new MethodCallAction_Pattern("'FileSystemEntity'", "'.'",
						"method", "'('", "scope", "'.path'", "')'"));
		// This is the static Files.exists(p), which becomes p.existsSync(). Any link-option
		// arguments are left out of the pattern.
		map(MethodCallCondition.create(Files.class, true, "exists"),
				new MethodCallAction_Pattern("argument1", "'.'", "'existsSync'", "'('", "')'"));
		// The instance form on File is only renamed: f.exists() becomes f.existsSync().
		map(MethodCallCondition.create(File.class, true, "exists"),
				new MethodCallAction_MethodName("existsSync"));
		// f.length() becomes f.lengthSync(), with the parentheses kept.
		map(MethodCallCondition.create(File.class, true, "length"),
				new MethodCallAction_MethodName("lengthSync"));
		// getPath() becomes the path property.
		map(MethodCallCondition.create(File.class, true, "getPath"), new MethodCallAction_MethodName("path"),
				new MethodCallAction_IgnoreArguments());
		// The absolute path maps to the same path property as getPath. No resolution step is
		// emitted.
		map(MethodCallCondition.create(File.class, true, "getAbsolutePath"),
				new MethodCallAction_MethodName("path"),
				new MethodCallAction_IgnoreArguments());
		// Canonical path also collapses to path. Whatever resolution Java does for this call has
		// no counterpart in the output.
		map(MethodCallCondition.create(File.class, true, "getCanonicalPath"),
				new MethodCallAction_MethodName("path"),
				new MethodCallAction_IgnoreArguments());
		// A method name may be a dotted chain and is inserted as written. Here f.lastModified()
		// becomes f.statSync().modified.millisecondsSinceEpoch.
		map(MethodCallCondition.create(File.class, true, "lastModified"), new MethodCallAction_MethodName(
				"statSync().modified.millisecondsSinceEpoch"), new MethodCallAction_IgnoreArguments());
		// The dotted name is inserted as written: f.getParent() becomes f.parent.path.
		map(MethodCallCondition.create(File.class, true, "getParent"), new MethodCallAction_MethodName(
				"parent.path"), new MethodCallAction_IgnoreArguments());

		// # Math
		map(MethodCallCondition.create(Number.class, false, "doubleValue"),
				new MethodCallAction_MethodName("toDouble"));
		// longValue and intValue both become toInt, because the output has a single integer type
		// for both.
		map(MethodCallCondition.create(Number.class, false, "longValue"),
				new MethodCallAction_MethodName("toInt"));
		// Same rename as longValue.
		map(MethodCallCondition.create(Number.class, false, "intValue"),
				new MethodCallAction_MethodName("toInt"));
		// The argument is wrapped in parentheses so an expression keeps its grouping.
		// Math.floor(a+b) becomes (a+b).floor().
		map(MethodCallCondition.create(Math.class, true, "floor"),
				new MethodCallAction_Pattern("'('", "argument1", "')'", "'.'", "'floor'", "'('", "')'"));
		// Only the Math scope is removed: Math.min(a, b) becomes min(a, b).
		map(MethodCallCondition.create(Math.class, true, "min"),
				new MethodCallAction_IgnoreScope());
		// Math.abs(x) becomes x.abs(). Once the pattern takes over, the scope removal has nothing
		// left to affect.
		map(MethodCallCondition.create(Math.class, true, "abs"),
				new MethodCallAction_IgnoreScope(),
				new MethodCallAction_Pattern("argument1", "'.'", "method", "'('", "')'"));

		// # Util
		// ## FileFilter
		map(MethodCallCondition.create(FileFilter.class, true, "accept"),
				new MethodCallAction_Pattern("scope", "'('", "arguments", "')'"));

		// ## List
		map(MethodCallCondition.create(List.class, false, "subList"),
				new MethodCallAction_MethodName("sublist"));
		// list.toArray(...) is reduced to the list itself, because both the name and any
		// target-array argument are dropped.
		map(MethodCallCondition.create(List.class, false, "toArray"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// ## Collection
		map(MethodCallCondition.create(Collection.class, false, "toArray"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// ## Map
		map(MethodCallCondition.create(Map.class, false, "size"), new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());
		// The arguments are kept, so m.keySet() becomes m.keys.toSet().
		map(MethodCallCondition.create(Map.class, false, "keySet"), new MethodCallAction_MethodName("keys.toSet"));
		// m.putAll(other) becomes m.addAll(other).
		map(MethodCallCondition.create(Map.class, false, "putAll"), new MethodCallAction_MethodName("addAll"));
		// values() loses its parentheses and reads as the values property.
		map(MethodCallCondition.create(Map.class, false, "values"), new MethodCallAction_IgnoreArguments());
		// m.get(k) becomes an index read on m with key k.
		map(MethodCallCondition.create(Map.class, false, "get"), new MethodCallAction_ArrayAccess());
		// m.put(k, v) becomes an index assignment. The expression no longer carries Java's
		// previous-value result.
		map(MethodCallCondition.create(Map.class, false, "put"), new MethodCallAction_ArrayAssign());

		// ## Class
		map(MethodCallCondition.create(Class.class, true, "getName"),
				new MethodCallAction_Pattern("'('", "scope", "').toString()'"));
		// getSimpleName uses the same output as getName, so both render the scope's toString() in
		// parentheses.
		map(MethodCallCondition.create(Class.class, true, "getSimpleName"),
				new MethodCallAction_Pattern("'('", "scope", "').toString()'"));
		// #Time
		// ## Date
		map(MethodCallCondition.create(Date.class, true, "getTime"),
				new MethodCallAction_MethodName("millisecondsSinceEpoch"),
				new MethodCallAction_IgnoreArguments());
		// d.after(o) becomes d.isAfter(o).
		map(MethodCallCondition.create(Date.class, true, "after"), new MethodCallAction_MethodName("isAfter"));
		// d.before(o) becomes d.isBefore(o).
		map(MethodCallCondition.create(Date.class, true, "before"), new MethodCallAction_MethodName("isBefore"));
		// ## Calendar
		map(MethodCallCondition.create(Calendar.class, true, "setTime"),
				new MethodCallAction_Pattern("scope", "'='", "argument1"));
		// The dotted name begins with "new" and the scope is dropped, so Calendar.getInstance()
		// becomes new DateTime.now().
		map(MethodCallCondition.create(Calendar.class, true, "getInstance"),
				new MethodCallAction_MethodName("new DateTime.now"),
				new MethodCallAction_IgnoreScope());
		// Renamed and made a property: c.getTimeInMillis() becomes c.millisecondsSinceEpoch.
		map(MethodCallCondition.create(Calendar.class, true, "getTimeInMillis"),
				new MethodCallAction_MethodName("millisecondsSinceEpoch"),
				new MethodCallAction_IgnoreArguments());
		// c.getTime() is reduced to c. This fits setTime, which assigns the date straight to the
		// calendar variable.
		map(MethodCallCondition.create(Calendar.class, true, "getTime"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());

		// # Lang
		// ## StringBuilder
		map(MethodCallCondition.create(StringBuilder.class, true, "length"),
				new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());

		// sb.append(x) becomes sb.write(x).
		map(MethodCallCondition.create(StringBuilder.class, true, "append"),
				new MethodCallAction_MethodName("write"));
		// The dotted name searches the buffer's string form: sb.indexOf(s) becomes
		// sb.toString().indexOf(s).
		map(MethodCallCondition.create(StringBuilder.class, true, "indexOf"),
				new MethodCallAction_MethodName("toString().indexOf"));

		// The pattern has no argument token, so sb.setLength(n) becomes sb=new StringBuffer()
		// whatever n is.
		map(MethodCallCondition.create(StringBuilder.class, true, "setLength"),
				new MethodCallAction_Pattern("scope", "'='", "'new StringBuffer()'"));
		// ## StringBuffer
		map(MethodCallCondition.create(StringBuffer.class, true, "length"),
				new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());

		// StringBuffer gets the same append-to-write rename as StringBuilder.
		map(MethodCallCondition.create(StringBuffer.class, true, "append"),
				new MethodCallAction_MethodName("write"));

		// Searches through toString() exactly as the StringBuilder entry does.
		map(MethodCallCondition.create(StringBuffer.class, true, "indexOf"),
				new MethodCallAction_MethodName("toString().indexOf"));
		// Replaces the buffer with a fresh one, and the length argument does not appear in the
		// output.
		map(MethodCallCondition.create(StringBuffer.class, true, "setLength"),
				new MethodCallAction_Pattern("scope", "'='", "'new StringBuffer()'"));

		// ## JavaScript
		map(MethodCallCondition.create(JsObject.class, true, "get"),
				new MethodCallAction_ArrayAccess());
		// js.set(k, v) becomes an index assignment.
		map(MethodCallCondition.create(JsObject.class, true, "set"),
				new MethodCallAction_ArrayAssign());

		// # Concurrent
		map(MethodCallCondition.create(Promise.class, true, "asyncReturn"), new MethodCallAction_MethodName("value"));
		// Promise.await(f) becomes await f. Only the first argument is used.
		map(MethodCallCondition.create(Promise.class, true, "await"),
				new MethodCallAction_Pattern("'await '", "argument1"));
		// p.getFuture() is reduced to p.
		map(MethodCallCondition.create(Promise.class, true, "getFuture"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// thenAccept and thenApply both map to then.
		map(MethodCallCondition.create(Promise.class, true, "thenAccept"), new MethodCallAction_MethodName("then"));
		// Same rename as thenAccept.
		map(MethodCallCondition.create(Promise.class, true, "thenApply"), new MethodCallAction_MethodName("then"));
		// Dart.await(f) gets the same await f form as Promise.await.
		map(MethodCallCondition.create(Dart.class, true, "await"),
				new MethodCallAction_Pattern("'await '", "argument1"));

		// Others
		map(MethodCallCondition.create(Exception.class, false, "getMessage"),
				new MethodCallAction_MethodName("toString"));
		// Throwable.getMessage is handled like Exception.getMessage and renders as toString().
		map(MethodCallCondition.create(Throwable.class, false, "getMessage"),
				new MethodCallAction_MethodName("toString"));
		// The logger name comes from the root type declaration holding the call. Its argument is
		// never read.
		map(MethodCallCondition.create(Logger.class, true, "getLogger"), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				// Taken from the call node being resolved, not from the argument of getLogger.
				AbstractTypeDeclarationWrapper aRootClass = anExpresser.getResolver().getNode().getRootTypeDeclaration();
				// The escaped quotes produce a string literal in the output. A root class with
				// full name a.b.Foo gives new Logger('a.b.Foo').
				new MethodCallAction_Pattern("'new Logger('", "'\\'" + aRootClass.getFullName() + "\\''", "')'")
						.apply(anExpresser);
			}
		});
		// stream.toArray(...) is reduced to the stream expression.
		map(MethodCallCondition.create(Stream.class, true, "toArray"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// DigestUtils.md5Hex(x) keeps its scope and becomes convert(x).
		map(MethodCallCondition.create(DigestUtils.class, true, "md5Hex"), new MethodCallAction_MethodName("convert"));

		// Set size becomes the length property, the same as for Collection and Map.
		map(MethodCallCondition.create(Set.class, true, "size"), new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());
		// Long.parseLong(s) keeps its scope and becomes parse(s).
		map(MethodCallCondition.create(Long.class, true, "parseLong"),
				new MethodCallAction_MethodName("parse"));
		// Unboxing calls such as longValue() are dropped, leaving only the receiver.
		map(MethodCallCondition.create(Long.class, true, "longValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// Long.intValue() is removed outright. Double.intValue on a later line instead becomes
		// toInt.
		map(MethodCallCondition.create(Long.class, true, "intValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// d.doubleValue() is reduced to d.
		map(MethodCallCondition.create(Double.class, true, "doubleValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// Double.parseDouble(s) becomes parse(s).
		map(MethodCallCondition.create(Double.class, true, "parseDouble"),
				new MethodCallAction_MethodName("parse"));
		// Unlike the Long case, this keeps a conversion: d.intValue() becomes d.toInt().
		map(MethodCallCondition.create(Double.class, true, "intValue"),
				new MethodCallAction_MethodName("toInt"));
		// i.intValue() is reduced to i.
		map(MethodCallCondition.create(Integer.class, true, "intValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// Integer.parseInt(s) becomes parse(s). The two-argument radix form is matched by the
		// parameter-type entry further down.
		map(MethodCallCondition.create(Integer.class, true, "parseInt"),
				new MethodCallAction_MethodName("parse"));

		// The count of 1 selects the static Integer.toString(i), which becomes i.toString(). The
		// instance toString() has no arguments and is not matched here.
		map(MethodCallCondition.create(Integer.class, true, "toString", 1),
				new MethodCallAction_Pattern("argument1", "'.toString()'"));
		// Static Byte.toString(b) becomes b.toString().
		map(MethodCallCondition.create(Byte.class, true, "toString", 1),
				new MethodCallAction_Pattern("argument1", "'.toString()'"));
		// flag.booleanValue() is reduced to flag.
		map(MethodCallCondition.create(Boolean.class, true, "booleanValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// Overloads are picked by parameter type name from Class.getName, so "boolean" and
		// "java.lang.String" go to different entries. Boolean.valueOf(b) keeps only its argument
		// list.
		map(MethodCallCondition.create(Boolean.class, true, "valueOf", boolean.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// The string is compared case-insensitively with 'true'. So "TRUE" yields true and "yes"
		// yields false.
		map(MethodCallCondition.create(Boolean.class, true, "valueOf", String.class.getName()),
				new MethodCallAction_Pattern("argument1", "'.toLowerCase()==\\'true\\''"));
		// a.divide(b) becomes a/b. Any scale or rounding arguments are not in the pattern.
		map(MethodCallCondition.create(BigDecimal.class, true, "divide"),
				new MethodCallAction_Pattern("scope", "'/'", "argument1"));
		// BigDecimal doubleValue() is reduced to its receiver.
		map(MethodCallCondition.create(BigDecimal.class, true, "doubleValue"),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreArguments());
		// valueOf(double) and valueOf(Double) both keep only the argument list.
		map(MethodCallCondition.create(BigDecimal.class, true, "valueOf", double.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// Boxed Double argument, treated the same as the primitive double overload.
		map(MethodCallCondition.create(BigDecimal.class, true, "valueOf", Double.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());

		// BigDecimal.valueOf(String) is the only valueOf overload here renamed to parse. The
		// numeric overloads pass straight through.
		map(MethodCallCondition.create(BigDecimal.class, true, "valueOf", String.class.getName()),
				new MethodCallAction_MethodName("parse"));
		// Long.valueOf with a long or Long argument keeps only the parenthesized argument.
		map(MethodCallCondition.create(Long.class, true, "valueOf", long.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// Boxed Long argument, handled the same as the primitive overload.
		map(MethodCallCondition.create(Long.class, true, "valueOf", Long.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// The String overload becomes parse, so Long.valueOf(s) turns into a parse call on the
		// kept scope.
		map(MethodCallCondition.create(Long.class, true, "valueOf", String.class.getName()),
				new MethodCallAction_MethodName("parse"));
		// Double.valueOf with a double or Double argument is reduced to its argument list.
		map(MethodCallCondition.create(Double.class, true, "valueOf", double.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// Boxed Double argument, handled the same as the primitive overload.
		map(MethodCallCondition.create(Double.class, true, "valueOf", Double.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());

		map(MethodCallCondition.create(Double.class, true, "valueOf", int.class.getName()),
				new MethodCallAction_Pattern("argument1", "'.toDouble()'"));
		// Double.valueOf(s) becomes parse(s).
		map(MethodCallCondition.create(Double.class, true, "valueOf", String.class.getName()),
				new MethodCallAction_MethodName("parse"));

		// Integer.valueOf with an Integer or int argument keeps only its argument list.
		map(MethodCallCondition.create(Integer.class, true, "valueOf", Integer.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// Primitive int argument, handled the same as the boxed overload.
		map(MethodCallCondition.create(Integer.class, true, "valueOf", int.class.getName()),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreScope());
		// Integer.valueOf(s) becomes parse(s).
		map(MethodCallCondition.create(Integer.class, true, "valueOf", String.class.getName()),
				new MethodCallAction_MethodName("parse"));
		// Matched on both parameter types. The second argument becomes a named radix argument, so
		// Integer.parseInt(s, 16) renders as scope.parseInt(s,radix:16).
		map(MethodCallCondition.create(Integer.class, true, "parseInt",
				new String[]{String.class.getName(), int.class.getName()}),
				new MethodCallAction_Pattern("scope", "'.'", "method", "'('", "argument1", "','", "'radix:'",
						"argument2", "')'"));

		// String length() loses its parentheses and reads as the length property.
		map(MethodCallCondition.create(String.class, true, "length"),
				new MethodCallAction_MethodName("length"),
				new MethodCallAction_IgnoreArguments());
		// s.getBytes(...) becomes s.codeUnits. Any charset argument is dropped.
		map(MethodCallCondition.create(String.class, true, "getBytes"),
				new MethodCallAction_MethodName("codeUnits"),
				new MethodCallAction_IgnoreArguments());
		// s.toCharArray() becomes s.split(''), which gives a list of one-character strings.
		map(MethodCallCondition.create(String.class, true, "toCharArray"),
				new MethodCallAction_Pattern("scope", "'.'", "'split(\\'\\')'"));
		// s.replace(a, b) is renamed to replaceAll(a, b), keeping both arguments.
		map(MethodCallCondition.create(String.class, true, "replace"),
				new MethodCallAction_MethodName("replaceAll"));
		// The 0-argument isEmpty() on String becomes the isEmpty property.
		map(MethodCallCondition.create(String.class, true, "isEmpty", 0),
				new MethodCallAction_IgnoreArguments());
		// String.valueOf(c) for a char keeps only its argument list, because scope, name and type
		// arguments are removed.
		map(MethodCallCondition.create(String.class, true, "valueOf", char.class.getName()),
				new MethodCallAction_IgnoreScope(), new MethodCallAction_IgnoreMethodName(),
				new MethodCallAction_IgnoreTypeArguments());
		// The boolean, double and int overloads of String.valueOf(x) all become x.toString().
		map(MethodCallCondition.create(String.class, true, "valueOf", boolean.class.getName()),
				new MethodCallAction_Pattern("argument1", "'.toString()'"));
		// The double overload, rendered as x.toString() like the boolean one.
		map(MethodCallCondition.create(String.class, true, "valueOf", double.class.getName()),
				new MethodCallAction_Pattern("argument1", "'.toString()'"));
		// The int overload, rendered as x.toString() like the others.
		map(MethodCallCondition.create(String.class, true, "valueOf", int.class.getName()),
				new MethodCallAction_Pattern("argument1", "'.toString()'"));
		// ListUtil.createList(a, b) becomes the literal [a, b]. It is registered through
		// mapAndBreak before the following ListUtil entry, whose condition has no method name.
		mapAndBreak(MethodCallCondition.create(ListUtil.class, true, "createList"),
				new MethodCallAction_Pattern("'['", "arguments", "']'"));
		// Every other ListUtil call is stripped down to its argument list, like the lang-util
		// converters.
		map(MethodCallCondition.create(ListUtil.class, true), new MethodCallAction_IgnoreScope(),
				new MethodCallAction_IgnoreMethodName(), new MethodCallAction_IgnoreTypeArguments());

		// Calls to operator_getfromindex on any class with one argument become index reads.
		map(MethodCallCondition.create(null, false, "operator_getfromindex", 1),
				new MethodCallAction_ArrayAccess());

		// Two-argument operator_setfromindex calls become index assignments.
		map(MethodCallCondition.create(null, false, "operator_setfromindex", 2),
				new MethodCallAction_ArrayAssign());

		// Dropping the name makes acceptor.accept(f) render as acceptor(f), so the object is
		// called directly.
		map(MethodCallCondition.create(FileAcceptor.class, true, "accept"),
				new MethodCallAction() {

					@Override
					public void apply(MethodCallExpresser anExpresser) throws Exception {
						new MethodCallAction_IgnoreMethodName().apply(anExpresser);

					}
				});

		// visitor.visit(x) renders as visitor(x).
		map(MethodCallCondition.create(FileVisitor.class, true, "visit"), new MethodCallAction() {

			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_IgnoreMethodName().apply(anExpresser);
			}
		});

		// VoidCallBack and CallBack call() both drop the name, giving cb(args).
		map(MethodCallCondition.create(VoidCallBack.class, true, "call"), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_IgnoreMethodName().apply(anExpresser);
			}
		});

		// Handled the same as VoidCallBack: the name is removed and the object is called directly.
		map(MethodCallCondition.create(CallBack.class, true, "call"), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_IgnoreMethodName().apply(anExpresser);
			}
		});

		// This condition is built from a single string rather than a class. Matching calls are
		// invoked directly without their method name.
		map(MethodCallCondition.create("typedef_callback"), new MethodCallAction() {

			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_IgnoreMethodName().apply(anExpresser);
			}
		});

		// The only action in this entry records a custom scope. No pattern is applied.
		map(MethodCallCondition.create(FLUTTER_LIBRARY_STATIC_CONDITION, null), new MethodCallAction() {

			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				// The scope is built from the class name tokens after the first one: <section>_<library>
				String aClassName = anExpresser.getResolver().getMethodItem().getParentClass().getSimpleName();
				// For a parent class named X_ui_painting_lib the tokens are X, ui, painting and
				// lib. A name without an underscore throws ArrayIndexOutOfBoundsException on the
				// next line.
				String[] tokens = aClassName.split("_");
				// The second token is taken as the section. The first token is skipped.
				String aSection = tokens[1];
				// The tokens from index 2 onward are passed to StringUtil.formatAsString with '_',
				// giving painting and lib for the example above.
				String aLibraryName = StringUtil.formatAsString(Arrays.asList(tokens).subList(2, tokens.length), '_');
				// This replaces the scope value the expresser would otherwise emit for this call.
				anExpresser.registerCustomValue("scope", aSection + "_" + aLibraryName);
			}
		});

		// A call to instance() on a params class renders as nothing. The entry on the next
		// statement depends on this.
		map(MethodCallCondition.create(FLUTTER_PARAMS_CONDITION, "instance"),
				new MethodCallAction_Pattern(""));

		// Other params calls become Dart named arguments. A leading underscore is stripped from
		// the name, so p._key(v) becomes p,key:v.
		map(MethodCallCondition.create(FLUTTER_PARAMS_CONDITION, null), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				// instance itself is skipped here and left to the empty-pattern entry.
				if (!anExpresser.getResolver().getMethodItem().getName().equals("instance")) {
					// Stays true unless the scope turns out to be a bare instance() call.
					boolean needScope = true;
					MethodCallExprWrapper aMethod = anExpresser.getResolver().getNode();
					// Only a scope of the exact form instance() with no arguments suppresses the
					// prefix. Any other scope expression keeps it.
					if (aMethod.hasScope()) {
						AbstractExpressionWrapper aScope = aMethod.getScope();
						if (aScope.isMethodCall()) {
							MethodCallExprWrapper aScopeMethod = (MethodCallExprWrapper) aScope;
							if (aScopeMethod.getName().getIdentifier().equals("instance")
									&& !aScopeMethod.hasArguments()) {
								// The scope instance() renders empty, so emitting it would leave a
								// stray leading comma.
								needScope = false;
							}
						}
					}

					// With a scope, p.color(c) gives p,color:c. Without one it gives color:c.
					if (needScope) {
						new MethodCallAction_Pattern("scope", "','",
							"(method.startsWith('_')?method.substring(1,method.length):method)",
							"':'", "argument1").apply(anExpresser);
					} else {
						new MethodCallAction_Pattern("(method.startsWith('_')?method.substring(1,method.length):method)",
							"':'", "argument1").apply(anExpresser);
					}
				}
			}
		});

		map(MethodCallCondition.create(FLUTTER_FACTORY_CONDITION, null), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) {
				// Non-static factory calls are left unchanged.
				if (anExpresser.getResolver().getMethodItem().isStatic()) {
					// Everything before the first "Factory" in the scope is kept. A scope without
					// that text gives indexOf -1, and substring then throws
					// StringIndexOutOfBoundsException.
					String aScope = anExpresser.getResolver().getScope().getValue();
					String aTypeArguments = anExpresser.getResolver().getTypeArguments();
					// A missing type-argument string is treated as empty, so the concatenation
					// never adds the text null.
					if (aTypeArguments == null) {
						aTypeArguments = "";
					}
					// With scope WidgetFactory and type arguments <int>, the new scope is new
					// Widget<int>.
					anExpresser.registerCustomValue("scope",
						"new " + aScope.substring(0, aScope.indexOf("Factory")) + aTypeArguments);
					// The type arguments are cleared because they are now part of the scope, so
					// they are not written twice.
					anExpresser.registerCustomValue("typeArguments", "");
				}
			}
		});

		// Calls matched by TYPEDEF_CONDITION drop the method name and are invoked directly, like
		// the callback entries.
		map(MethodCallCondition.create(TYPEDEF_CONDITION, null), new MethodCallAction() {
			@Override
			public void apply(MethodCallExpresser anExpresser) throws Exception {
				new MethodCallAction_IgnoreMethodName().apply(anExpresser);
			}
		});
	}

	/**
	 * Wraps one condition and its ordered actions in a MethodCallMapper for the DartMapping base.
	 */
	@Override
	protected MethodCallMapper createMapper(MethodCallCondition condition, MethodCallAction... actions) {
		return new MethodCallMapper(condition, actions);
	}

	/**
	 * Variant for an array of conditions that all share the same actions.
	 */
	@Override
	protected MethodCallMapper createMapper(MethodCallCondition[] conditions, MethodCallAction... actions) {
		return new MethodCallMapper(conditions, actions);
	}

}

/*
 * Maps Java types met during translation to Dart type names. The private constructor registers
 * pairs of a TypeCondition and the TypeActions to run on a TypeExpresser when that condition
 * matches. Most entries only rename the type to a target's simple name, and the Enum and Class
 * entries also drop the type arguments. Three entries keyed by inherited conditions build the name
 * from the resolved ClassItem: by splitting a simple name on underscores, by turning a callable
 * class into a Dart Function signature, or by rewriting a qualified dart package name.
 * getTypeMapping lets callers, the callback entry among them, map a single type-name string by
 * building a throwaway type node and running it through the same singleton.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.type;

import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.taldevia.flutter.dart.dart_async.Future;
import com.taldevia.flutter.dart.dart_core.DateTime;
import com.taldevia.flutter.dart.dart_core.Map;
import com.taldevia.flutter.dart.dart_core.Uri;
import com.taldevia.lang.DartInterface;
import com.taldevia.lang.JavaInterface;
import com.taldevia.lang.io.FileAcceptor;
import com.taldevia.project.codetranslator.analyzer.TypeName;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.method.GenericMethodItem;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.DartMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.type.TypeResolver;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.util.string.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import javax.ws.rs.core.MediaType;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DartTypeMapping extends DartMapping<TypeExpresser, TypeCondition, TypeAction> {

	/**
	 * Stays null until the first getInstance call builds it.
	 */
	private static DartTypeMapping instance = null;

	/**
	 * Creates the instance on the first call, so the constructor's registrations run once; later
	 * calls, including the nested ones made through getTypeMapping from the callback action, get
	 * the same object.
	 */
	public static DartTypeMapping getInstance() {
		if (instance == null) {
			instance = new DartTypeMapping();
		}
		return instance;
	}

	private DartTypeMapping() {
		super();
		
		// TypeAction_ClassName(Class) keeps only getSimpleName, so Object.class emits "Object".
		// The ignore-type-arguments action also makes the expresser drop any generic arguments, so
		// a parameterised Enum or Class yields a bare name.
		this.mapAndBreak(TypeCondition.create(Enum.class), new TypeAction_ClassName(Object.class),
				new TypeAction_IgnoreTypeArguments());
		this.mapAndBreak(TypeCondition.create(Class.class), new TypeAction_ClassName("Type"),
				new TypeAction_IgnoreTypeArguments());

		// The String form emits the text exactly as given, for Dart names that no Java class here
		// carries, as with "void", "num" and "bool" below.
		this.mapAndBreak(TypeCondition.create(Void.class), new TypeAction_ClassName("void"));
		this.mapAndBreak(TypeCondition.create(MediaType.class), new TypeAction_ClassName(com.taldevia.flutter.http_parser.http_parser.MediaType.class));
		
		// Only the simple name "Future" reaches the output, so the imported Future and the fully
		// named Future below give the same text.
		this.mapAndBreak(TypeCondition.create(com.taldevia.lang.rest.Promise.class), new TypeAction_ClassName(Future.class));
		this.mapAndBreak(TypeCondition.create(java.util.concurrent.Future.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_async.Future.class));
		this.mapAndBreak(TypeCondition.create(CompletableFuture.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_async.Future.class));
		
		
		this.mapAndBreak(TypeCondition.create(JavaInterface.class), new TypeAction_ClassName(DartInterface.class));
		this.mapAndBreak(TypeCondition.create(ArrayList.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.List.class));
		this.mapAndBreak(TypeCondition.create(Throwable.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Exception.class));
		this.mapAndBreak(TypeCondition.create(IllegalArgumentException.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Exception.class));
		this.mapAndBreak(TypeCondition.create(UnsupportedOperationException.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Exception.class));
		this.mapAndBreak(TypeCondition.create(NoSuchMethodException.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Exception.class));
		this.mapAndBreak(TypeCondition.create(Comparator.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Comparator.class));
		this.mapAndBreak(TypeCondition.create(URLDecoder.class), new TypeAction_ClassName(Uri.class));
		this.mapAndBreak(TypeCondition.create(URLEncoder.class), new TypeAction_ClassName(Uri.class));

		this.mapAndBreak(TypeCondition.create(TreeMap.class), new TypeAction_ClassName(Map.class));
		this.mapAndBreak(TypeCondition.create(HashMap.class), new TypeAction_ClassName(Map.class));
		this.mapAndBreak(TypeCondition.create(Hashtable.class), new TypeAction_ClassName(Map.class));

		this.mapAndBreak(TypeCondition.create(java.util.HashSet.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Set.class));
		this.mapAndBreak(TypeCondition.create(TreeSet.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Set.class));

		this.mapAndBreak(TypeCondition.create(Collection.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Iterable.class));

		// Target classes only supply their simple names: int.class gives "int", double.class gives
		// "double" and String.class gives "String". So byte, short, long, BigInteger and their
		// boxed forms all become Dart int, and char becomes String.
		this.mapAndBreak(TypeCondition.create(byte.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(short.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(Byte.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(Short.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(BigInteger.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(char.class), new TypeAction_ClassName(String.class));
		this.mapAndBreak(TypeCondition.create(Character.class), new TypeAction_ClassName(String.class));
		this.mapAndBreak(TypeCondition.create(Long.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(long.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(Integer.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(Number.class), new TypeAction_ClassName("num"));
		this.mapAndBreak(TypeCondition.create(Byte.class), new TypeAction_ClassName(int.class));
		this.mapAndBreak(TypeCondition.create(Double.class), new TypeAction_ClassName(double.class));
		this.mapAndBreak(TypeCondition.create(BigDecimal.class), new TypeAction_ClassName(double.class));
		this.mapAndBreak(TypeCondition.create(Boolean.class), new TypeAction_ClassName("bool"));
		this.mapAndBreak(TypeCondition.create(boolean.class), new TypeAction_ClassName("bool"));
		this.mapAndBreak(TypeCondition.create(java.lang.Exception.class), new TypeAction_ClassName(com.taldevia.flutter.dart.dart_core.Exception.class));
		// These strings carry their own type arguments, e.g. JSONObject is written as the text
		// Map<dynamic,dynamic>.
		this.mapAndBreak(TypeCondition.create(JSONObject.class), new TypeAction_ClassName("Map<dynamic,dynamic>"));
		this.mapAndBreak(TypeCondition.create(JSONArray.class), new TypeAction_ClassName("List<dynamic>"));

		this.mapAndBreak(TypeCondition.create(java.util.Date.class), new TypeAction_ClassName(DateTime.class));
		this.mapAndBreak(TypeCondition.create(Timestamp.class), new TypeAction_ClassName(DateTime.class));

		this.mapAndBreak(TypeCondition.create(ArrayList.class), new TypeAction_ClassName(java.util.List.class));
		this.mapAndBreak(TypeCondition.create(java.io.File.class), new TypeAction_ClassName("FileSystemEntity"));
		this.mapAndBreak(TypeCondition.create(java.io.FileFilter.class), new TypeAction_ClassName(FileAcceptor.class));
		this.mapAndBreak(TypeCondition.create(StringBuilder.class), new TypeAction_ClassName(StringBuffer.class));
		this.mapAndBreak(TypeCondition.create(java.text.DecimalFormat.class), new TypeAction_ClassName(java.text.NumberFormat.class));
		this.mapAndBreak(TypeCondition.create(java.text.SimpleDateFormat.class), new TypeAction_ClassName(java.text.DateFormat.class));
		this.mapAndBreak(TypeCondition.create(Calendar.class), new TypeAction_ClassName(DateTime.class));

		this.mapAndBreak(TypeCondition.create(Charset.class), new TypeAction_ClassName("Encoding"));
		this.mapAndBreak(TypeCondition.create(StandardCharsets.class), new TypeAction_ClassName("Encoding"));

		this.mapAndBreak(TypeCondition.create(InputStream.class), new TypeAction_ClassName("Stream"));
		this.mapAndBreak(TypeCondition.create(OutputStream.class), new TypeAction_ClassName("IOSink"));
		
		this.mapAndBreak(TypeCondition.create(DigestUtils.class), new TypeAction_ClassName("md5"));
		
		// The condition constant is inherited from DartMapping; this action works from the
		// resolved class item's simple name.
		this.mapAndBreak(TypeCondition.create(FLUTTER_LIBRARY_STATIC_CONDITION), new TypeAction() {
			@SuppressWarnings("unused")
			@Override
			public void apply(TypeExpresser anExpresser) throws Exception {
				String aClassName = anExpresser.getResolver().getClassItem().getSimpleName();
				
				// Example: a simple name "A_b_c_d" splits into [A, b, c, d]. Token 0 is dropped,
				// the section is "b", the library is "c_d", and the emitted name is "b_c_d". At
				// least two tokens are needed to read tokens[1]; with exactly two, the library
				// part is empty.
				String[] tokens = aClassName.split("_");
				
				String aSection = tokens[1];
				String aLibraryName = StringUtil.formatAsString(Arrays.asList(tokens).subList(2, tokens.length), '_');
			
				new TypeAction_ClassName(aSection+"_"+aLibraryName).apply(anExpresser);
			}
		});
		

		this.mapAndBreak(TypeCondition.create(FLUTTER_CALLBACK_CONDITION), new TypeAction() {
			@SuppressWarnings("unused")
			@Override
			public void apply(TypeExpresser anExpresser) throws Exception {
				
				// All method items of the resolved class; the first one named "call" supplies the
				// Dart function signature.
				Collection<MethodItem> aMethods = anExpresser.getResolver().getClassItem().getAllMethodItems();
				
				
				// The aSelectedMethod == null guard keeps only the first match. When that match
				// has a generic method, the generic method's return type and parameters are used
				// instead.
				MethodItem aSelectedMethod = null;
				
				for(MethodItem aMethod : aMethods) {
					if(aMethod.getName().equals("call") && aMethod instanceof GenericMethodItem && aSelectedMethod == null) {
						aSelectedMethod = aMethod;
						if(aSelectedMethod.getGenericMethod() != null) {
							aSelectedMethod = aSelectedMethod.getGenericMethod();
						}
					}	
				}
				
				// Falls back to any method named "call" when no GenericMethodItem with that name
				// exists.
				if(aSelectedMethod == null) {
					for(MethodItem aMethod : aMethods) {
						if(aMethod.getName().equals("call") && aSelectedMethod == null) {
							aSelectedMethod = aMethod;
							if(aSelectedMethod.getGenericMethod() != null) {
								aSelectedMethod = aSelectedMethod.getGenericMethod();
							}
						}	
					}
				}
				
				StringBuilder buffer = new StringBuilder();
				
				// A null return type is written as void.
				if(aSelectedMethod.getReturnType() != null) {
					
					String aReturnType = aSelectedMethod.getReturnType();
					
					// Each type string is mapped recursively through getTypeMapping against the
					// node's parent, then shortened with TypeName, so only short names appear in
					// the signature.
					aReturnType = getTypeMapping(anExpresser.getResolver().getFormater(), anExpresser.getResolver().getNode().getParentNode(), aReturnType);
					aReturnType = TypeName.parse(aReturnType).toShortString();
					
					buffer.append(aReturnType);
				}else {
					buffer.append("void");
				}
				
				buffer.append(" ");
				buffer.append("Function");
				buffer.append("(");
				
				// Parameters get the generated names param0, param1 and so on, joined by commas
				// with no space. E.g. return type int and mapped parameter types int and String
				// give "int Function(int param0,String param1)".
				if(aSelectedMethod.getParameterCount() > 0) {
					for(int i = 0; i < aSelectedMethod.getParameters().size(); i++) {
						String aParameter = aSelectedMethod.getParameters().get(i);
						
						aParameter = getTypeMapping(anExpresser.getResolver().getFormater(), anExpresser.getResolver().getNode().getParentNode(), aParameter);
						aParameter = TypeName.parse(aParameter).toShortString();
						
						buffer.append(aParameter);
						buffer.append(" ");
						buffer.append("param"+i);
						if(i < aSelectedMethod.getParameters().size()-1) {
							buffer.append(",");
						}
					}	
				}
				
				buffer.append(")");
				
				
				// The signature is wrapped in single quotes and set as a custom pattern rather
				// than as a class name.
				new TypeAction_Pattern("'"+buffer.toString()+"'").apply(anExpresser);
			}
		});
		
		
		

		this.mapAndBreak(TypeCondition.create(FLUTTER_CONDITION), new TypeAction() {
			@SuppressWarnings("unused")
			@Override
			public void apply(TypeExpresser anExpresser) throws Exception {
				// Uses the fully qualified class name, unlike the simple name used by the
				// static-library entry.
				String aClassName = anExpresser.getResolver().getClassItem().getName();

				
				// Rewrites only when the node's source text begins with that qualified name;
				// otherwise this action changes nothing.
				if(anExpresser.getResolver().getNode().toString().startsWith(aClassName)) {
					// Example: "p0.p1.p2.dart.lib.Outer.Inner" gives section "dart", library "lib"
					// and the name "dart_lib.Outer.Inner". Names in any other section are left
					// alone. The name needs at least five segments to read tokens[4].
					String[] tokens = aClassName.split("\\.");
					String aSection = tokens[3];
					String aLibraryName = tokens[4];
					
					if(aSection.equals("dart")) {

						new TypeAction_ClassName(aSection+"_"+aLibraryName+"."+StringUtil.formatAsString(Arrays.asList(tokens).subList(5, tokens.length), '.')).apply(anExpresser);
					}
				}
			}
		});

	}

	/**
	 * Factory hooks the base class uses to build a TypeMapper that holds one or several conditions
	 * with their actions.
	 */
	@Override
	protected TypeMapper createMapper(TypeCondition condition, TypeAction... actions) {
		return new TypeMapper(condition, actions);
	}

	@Override
	protected TypeMapper createMapper(TypeCondition[] conditions, TypeAction... actions) {
		return new TypeMapper(conditions, actions);
	}
	
	
	/**
	 * Maps one type-name string, such as a method's return or parameter type, to its Dart form. It
	 * returns the input unchanged when the project's class registry has no item for it, or when
	 * mapping yields null or the same text.
	 */
	public String getTypeMapping(IFormatter aFormater, NodeWrapper aParentNode, String name) throws Exception {
		
		ClassItem item = aParentNode.getProjectData().getClassRegistry().getItem(name);
		
		if(item != null) {
			AbstractTypeWrapper aNode = null;
			// A qualified name becomes a class type node built from the item's inner simple name.
			// An unqualified name is read as a Java primitive keyword, e.g. "int" becomes
			// Primitive.INT through upper-casing; any other unqualified name makes valueOf throw
			// IllegalArgumentException.
			if(name.contains(".")) {

				aNode = new ClassOrInterfaceTypeWrapper(aParentNode, new ClassOrInterfaceType(item.getInnerSimpleName()));
			} else {

				aNode = new PrimitiveTypeWrapper(aParentNode, new PrimitiveType(PrimitiveType.Primitive.valueOf(name.toUpperCase())));
			}
			
			// A fresh resolver and expresser are built around the temporary node, so the same
			// mapping entries run on it as on a type found in source.
			TypeResolver resolver = new TypeResolver(aFormater, aNode);
			
			TypeExpresser expresser =new  TypeExpresser(aFormater, resolver);
			String expression = DartTypeMapping.getInstance().process(expresser);
				
			if(expression != null &&  !expression.equals(name)) {
				name = expression;
			}
			
			// the temporary type node is only needed for the lookup
			aParentNode.getNode().remove(aNode.getNode());
			
		}
		
		return name;
		
	}
	
	
}

/*
 * Rewrites Java arrays in a parsed compilation unit into the Dart core List type: array types
 * become `List<...>` with boxed element types, element reads become `get` calls, element writes
 * become `add` calls, and array creations become `new List<...>(...)` object creations.
 * replaceArrayByList(CompilationUnitWrapper) collects each kind of node in a fixed order and hands
 * it to the matching overload. replaceArrayByList(AbstractTypeWrapper) and
 * replaceArrayComponentTypeByList do the type conversion that the declaration, cast and creation
 * overloads share. Most rewrites either edit the JavaParser node in place or swap it inside its
 * parent, then call rebuildChilds so the wrapper tree follows the changed nodes. The type
 * overloads return a fresh wrapper whose node the caller must still set into the tree.
 */
package com.taldevia.project.codetranslator.analyzer.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.ReferenceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.WildcardType;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.field.FieldReplacer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.unit.UnitAnalyzer;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.AssignExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.collection.CollectionUtil;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds only static methods and keeps no state of its own; all changes go into the wrappers and
 * JavaParser nodes passed in.
 */
public class ArrayReplacer {

	/**
	 * Converts one unit in passes, one node kind per pass, each over the nodes found just before
	 * that pass starts. Method calls go first, before any declaration has been converted;
	 * declarations, expressions and type parameters follow, then the project cache is cleared and
	 * FieldReplacer runs on the finished tree. Each rewrite is bracketed by a copy of its root
	 * type declaration so that UnitAnalyzer.checkRescan can compare the state before and after.
	 */
	public static void replaceArrayByList(CompilationUnitWrapper anUnit) throws Exception {
		List<ArrayTypeWrapper> aClassTypes = anUnit.findChild(ArrayTypeWrapper.class);
		// Converted types name the Dart List by its simple name, so the import is added as soon as
		// the unit holds any array type.
		if (!CollectionUtil.isEmptyOrNull(aClassTypes)) {
			anUnit.getCompilationUnit().addImport(com.taldevia.flutter.dart.dart_core.List.class);
		}

		List<MethodCallExprWrapper> aMethodCallExpressions = anUnit.findChild(MethodCallExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aMethodCallExpressions)) {
			// The copy must be taken before the rewrite, since the same root type declaration
			// object is read again afterwards as the changed target.
			for (MethodCallExprWrapper aNode : aMethodCallExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceMethodCallByParameter(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
			// Runs only after every call has had its chance in the first loop to be replaced by
			// its argument, so calls detached there are skipped rather than rewritten a second
			// time.
			for (MethodCallExprWrapper aNode : aMethodCallExpressions) {
				if (!aNode.getNode().getParentNode().isPresent()) {
					// Already replaced by its argument in the first loop.
					continue;
				}
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		// Each findChild below is called only after the previous pass has finished, so the list it
		// returns reflects the earlier rewrites.
		List<VariableDeclaratorWrapper> aVariableDeclarators = anUnit.findChild(VariableDeclaratorWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aVariableDeclarators)) {
			for (VariableDeclaratorWrapper aNode : aVariableDeclarators) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<TypeParameterWrapper> aParameterTypes = anUnit.findChild(TypeParameterWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aParameterTypes)) {
			for (TypeParameterWrapper aNode : aParameterTypes) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		// Element reads become `get` calls here; an access that is the target of a plain or
		// compound assignment is left for the AssignExpr pass below, which turns it into `add`.
		List<ArrayAccessExprWrapper> anArrayAccessExpressions = anUnit.findChild(ArrayAccessExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(anArrayAccessExpressions)) {
			for (ArrayAccessExprWrapper aNode : anArrayAccessExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<ArrayInitializerExprWrapper> anArrayInitializerExpressions = anUnit
				.findChild(ArrayInitializerExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(anArrayInitializerExpressions)) {
			// Initializers turn into `new List<...>(...)` creations, so the import is added here
			// too, even when the earlier array-type check found none.
			anUnit.getCompilationUnit().addImport(com.taldevia.flutter.dart.dart_core.List.class);
			for (ArrayInitializerExprWrapper aNode : anArrayInitializerExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<ArrayCreationExprWrapper> anArrayCreationExpressions = anUnit.findChild(ArrayCreationExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(anArrayCreationExpressions)) {
			for (ArrayCreationExprWrapper aNode : anArrayCreationExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<ObjectCreationExprWrapper> anObjectCreationExpressions = anUnit.findChild(ObjectCreationExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(anObjectCreationExpressions)) {
			for (ObjectCreationExprWrapper aNode : anObjectCreationExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<CastExprWrapper> aCastExpressions = anUnit.findChild(CastExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aCastExpressions)) {
			for (CastExprWrapper aNode : aCastExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<AssignExprWrapper> anAssignExpressions = anUnit.findChild(AssignExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(anAssignExpressions)) {
			for (AssignExprWrapper aNode : anAssignExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<ClassOrInterfaceDeclarationWrapper> aClassDeclarations = anUnit
				.findChild(ClassOrInterfaceDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aClassDeclarations)) {
			for (ClassOrInterfaceDeclarationWrapper aNode : aClassDeclarations) {
				// A class declaration is itself a root type declaration, so it is copied directly
				// instead of through getRootTypeDeclaration.
				AbstractTypeDeclarationWrapper aSource = aNode.copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode;
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<FieldDeclarationWrapper> aFieldDeclarations = anUnit.findChild(FieldDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aFieldDeclarations)) {
			for (FieldDeclarationWrapper aNode : aFieldDeclarations) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<ConstructorDeclarationWrapper> aConstructorDeclarations = anUnit
				.findChild(ConstructorDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aConstructorDeclarations)) {
			for (ConstructorDeclarationWrapper aNode : aConstructorDeclarations) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<MethodDeclarationWrapper> aMethodDeclarations = anUnit.findChild(MethodDeclarationWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aMethodDeclarations)) {
			for (MethodDeclarationWrapper aNode : aMethodDeclarations) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		List<VariableDeclarationExprWrapper> aVariableDeclarationExpressions = anUnit
				.findChild(VariableDeclarationExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aVariableDeclarationExpressions)) {
			for (VariableDeclarationExprWrapper aNode : aVariableDeclarationExpressions) {
				AbstractTypeDeclarationWrapper aSource = aNode.getRootTypeDeclaration().copy();
				replaceArrayByList(aNode);
				AbstractTypeDeclarationWrapper aTarget = aNode.getRootTypeDeclaration();
				UnitAnalyzer.checkRescan(anUnit, aSource, aTarget);
			}
		}

		// Cleared once after all passes, so that the field rewrite below does not read results
		// cached for this unit before its arrays were converted.
		anUnit.getProjectData().getCache().clear(anUnit);

		// Hands the Dart List class name together with "length" and "size" to FieldReplacer, which
		// rewrites field accesses named by those values on the converted unit.
		FieldReplacer.replaceFieldAccessByMethodCall(anUnit, com.taldevia.flutter.dart.dart_core.List.class.getName(),
				"length", "size");
	}

	/**
	 * Removes a one-argument call whose resolved return type is a List and whose argument is an
	 * array, leaving just the argument in its place; for example, with `int[] v`, a call `wrap(v)`
	 * declared to return `List<Integer>` becomes `v`. Calls that do not resolve, return nothing,
	 * take no argument or several arguments, or return another type stay.
	 */
	public static void replaceMethodCallByParameter(MethodCallExprWrapper aMethodCallExpression) throws Exception {
		MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCallExpression, false, true);
		if (aMethodItem != null) {
			// The count is read from the raw JavaParser arguments, while the argument itself is
			// read from the wrapper list below.
			if (aMethodItem.getReturnType() != null && aMethodCallExpression.getMethodCallExpr().getArguments().size() == 1) {
				List<String> aReturnTypeParents = aMethodCallExpression.getProjectData().getClassHierarchy()
						.getFullParents(aMethodItem.getReturnType());
				// Accepts java.util.List and the Dart List, each either as the exact return type
				// or as one of its full ancestors from the class hierarchy.
				if (aReturnTypeParents.contains(List.class.getName()) || aMethodItem.getReturnType().equals(List.class.getName()) || //
						aReturnTypeParents.contains(com.taldevia.flutter.dart.dart_core.List.class.getName()) || aMethodItem.getReturnType().equals(com.taldevia.flutter.dart.dart_core.List.class.getName())) {
					String aType = ExpressionAnalyzer.getExpressionType(aMethodCallExpression, aMethodCallExpression.getArguments().get(0), false, true, true);
					if (ClassAnalyzer.isArray(aType)) {
						// The argument node replaces the call inside the parent JavaParser node,
						// and the parent wrapper is rebuilt so later passes see the argument
						// rather than the detached call.
						aMethodCallExpression.getParentNode().getNode().replace(aMethodCallExpression.getNode(), aMethodCallExpression.getArguments().get(0).getNode());
						aMethodCallExpression.getParentNode().rebuildChilds();
					}
				}
			}
		}
	}

	/**
	 * Undoes conversions between collections and arrays. `list.toArray(new String[0])` becomes
	 * `list` when the declaring class of the resolved method has AbstractList, AbstractCollection
	 * or Collection among its parents; a single-argument `Arrays.asList(a)` becomes `a`.
	 */
	public static void replaceArrayByList(MethodCallExprWrapper aMethodCallExpression) throws Exception {
		// Only `toArray` with arguments is taken; a no-argument `toArray()` is left as it is.
		if (aMethodCallExpression.getName().getIdentifier().equals("toArray") && aMethodCallExpression.hasArguments()) {
			MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCallExpression, false, true);
			aMethodItem = MethodAnalyzer.getMethod(aMethodCallExpression, false, true);
			if (aMethodItem != null) {
				List<String> aParents = aMethodCallExpression.getProjectData().getClassHierarchy()
						.getParents(aMethodItem.getParentClass().getName());
				// getParents may return null for a class unknown to the hierarchy, which is
				// checked before the lookup.
				if (aParents != null && (aParents.contains(AbstractList.class.getName())
						|| aParents.contains(AbstractCollection.class.getName()) || aParents.contains(Collection.class.getName()))) {
					// The call is swapped for its scope, the receiver collection, which after
					// conversion already has the List form that the array result would have taken.
					aMethodCallExpression.getParentNode().getNode().replace(aMethodCallExpression.getNode(), aMethodCallExpression.getScope().getNode());
					aMethodCallExpression.getParentNode().rebuildChilds();
				}
			}
		}
		// The method is resolved afresh here, independently of the toArray branch above, to test
		// for `Arrays.asList`.
		MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCallExpression, false, true);
		if (aMethodItem != null) {
			if (aMethodItem.getParentClass().getName().equals(Arrays.class.getName())
					&& aMethodItem.getName().equals("asList") && aMethodCallExpression.getMethodCallExpr().getArguments().size() == 1) {
				// A single argument, the array, is kept, so `Arrays.asList(a)` becomes `a`. A call
				// listing several elements stays.
				aMethodCallExpression.getNode().getParentNode().get().replace(aMethodCallExpression.getNode(),
						aMethodCallExpression.getMethodCallExpr().getArguments().get(0));
				aMethodCallExpression.getParentNode().rebuildChilds();
			}
		}
	}

	public static void replaceArrayByList(VariableDeclarationExprWrapper aVariableDeclarationExpression)
			throws Exception {
	}

	/**
	 * Swaps an element read for the `get` call built below; when that builder returns null because
	 * the access is an assignment target, the node stays for the AssignExpr pass.
	 */
	public static void replaceArrayByList(ArrayAccessExprWrapper anArrayAccessExpression) throws Exception {
		MethodCallExpr aMethodCall = ArrayReplacer.replaceArrayByList(anArrayAccessExpression.getArrayAccessExpr());
		if (aMethodCall != null) {
			anArrayAccessExpression.getParentNode().getNode().replace(anArrayAccessExpression.getNode(), aMethodCall);
			anArrayAccessExpression.getParentNode().rebuildChilds();
		}
	}

	/**
	 * Builds `a.get(i)` for `a[i]` and returns null when the access is the left side of an
	 * assignment. Nested accesses are converted recursively, so `a[i][j]` becomes
	 * `a.get(i).get(j)` and `a[b[0]]` becomes `a.get(b.get(0))`.
	 */
	public static MethodCallExpr replaceArrayByList(ArrayAccessExpr anArrayAccessExpression) throws Exception {
		boolean valid = true;
		if (anArrayAccessExpression.getParentNode().isPresent()) {
			if (anArrayAccessExpression.getParentNode().get() instanceof AssignExpr) {
				AssignExpr anAssignExpression = (AssignExpr) anArrayAccessExpression.getParentNode().get();
				// Reference comparison: only this exact node as the target is excluded, so an
				// access on the right side such as `x = a[i]` is still converted.
				if (anAssignExpression.getTarget() == anArrayAccessExpression) {
					valid = false;
				}
			}
		}
		if (valid) {
			MethodCallExpr aMethodCall = new MethodCallExpr();

			// A nested inner access has the outer access as its parent, never an AssignExpr, so
			// the recursive call converts it; the fallback to the original name is kept for safety
			// of the null result.
			if (anArrayAccessExpression.getName().isArrayAccessExpr()) {
				MethodCallExpr aScope = replaceArrayByList((ArrayAccessExpr) anArrayAccessExpression.getName());
				if (aScope != null) {
					aMethodCall.setScope((Expression) aScope);
				} else {
					aMethodCall.setScope(anArrayAccessExpression.getName());
				}
			} else {
				aMethodCall.setScope(anArrayAccessExpression.getName());
			}
			aMethodCall.setName("get");

			NodeList<Expression> anArguments = new NodeList<Expression>();
			// An index that is itself an element read is converted the same way, so the produced
			// `get` never takes array syntax as its argument.
			if (anArrayAccessExpression.getIndex().isArrayAccessExpr()) {
				MethodCallExpr anIndex = replaceArrayByList((ArrayAccessExpr) anArrayAccessExpression.getIndex());
				if (anIndex != null) {
					anArguments.add((Expression) anIndex);
				} else {
					anArguments.add(anArrayAccessExpression.getIndex());
				}
			} else {
				anArguments.add(anArrayAccessExpression.getIndex());
			}
			aMethodCall.setArguments(anArguments);

			return aMethodCall;
		}
		return null;
	}

	/**
	 * Turns `new int[]{1, 2}` into `new List<Integer>(1, 2)`, passing the initializer values as
	 * constructor arguments. A bare initializer whose parent is not an array creation, as in
	 * `int[] a = {1, 2}`, is left unchanged.
	 */
	public static void replaceArrayByList(ArrayInitializerExprWrapper anArrayInitializerExpression) throws Exception {
		if (anArrayInitializerExpression.getParentNode() instanceof ArrayCreationExprWrapper) {
			ArrayCreationExprWrapper anArrayCreationExpression = (ArrayCreationExprWrapper) anArrayInitializerExpression
					.getParentNode();

			ClassOrInterfaceType aDartListType = JavaParser
					.parseClassOrInterfaceType(com.taldevia.flutter.dart.dart_core.List.class.getSimpleName());

			// The scope is null, so the creation is written as an unqualified `new
			// List<...>(...)`.
			ObjectCreationExpr anObjectCreationExpression = new ObjectCreationExpr(null, aDartListType,
					anArrayInitializerExpression.getArrayInitializerExpr().getValues());
			// The element type is boxed or turned into a nested List by
			// replaceArrayComponentTypeByList, so `int` gives `List<Integer>`.
			aDartListType.setTypeArguments(
					replaceArrayComponentTypeByList(anArrayCreationExpression.getElementType()).getNode());

			// The whole enclosing array creation, not just the initializer, is replaced in its
			// parent, and that parent wrapper is rebuilt.
			anArrayCreationExpression.getParentNode().getNode().replace(anArrayCreationExpression.getNode(),
					anObjectCreationExpression);
			anArrayCreationExpression.getParentNode().rebuildChilds();
		}
	}

	/**
	 * Converts array type arguments of the created type, so `new HashMap<String, int[]>()` becomes
	 * `new HashMap<String, List<Integer>>()`; for a class or interface type replaceArrayByList
	 * returns the same wrapper it was given, which keeps the cast valid.
	 */
	public static void replaceArrayByList(ObjectCreationExprWrapper anObjecCreationExpression) throws Exception {
		anObjecCreationExpression.getObjectCreationExpr()
				.setType((ClassOrInterfaceType) replaceArrayByList(anObjecCreationExpression.getType()).getNode());
		anObjecCreationExpression.rebuildChilds();
	}

	/**
	 * Rewrites `a[i] = v` into `a.add(i, v)`, reusing the target's array and index nodes. A
	 * compound `a[i] += v` becomes `a.add(i, a.get(i) + (v))`. Any other assignment is left alone.
	 */
	public static void replaceArrayByList(AssignExprWrapper anAssignExpression) throws Exception {
		if (anAssignExpression.getTarget().isArrayAccess()) {

			ArrayAccessExprWrapper anArrayAccessExpression = (ArrayAccessExprWrapper) anAssignExpression.getTarget();

			MethodCallExpr aMethodCall = new MethodCallExpr();

			// The original name and index nodes are moved into the new call, which is why the
			// compound form below needs clones for its `get` call: a node has only one parent.
			aMethodCall.setScope(anArrayAccessExpression.getArrayAccessExpr().getName());
			aMethodCall.setName("add");

			NodeList<Expression> anArguments = new NodeList<Expression>();
			anArguments.add(anArrayAccessExpression.getArrayAccessExpr().getIndex());
			// For a plain `=` the value node is passed through unchanged.
			Expression aValue = anAssignExpression.getValue().getNode();
			AssignExpr.Operator anOperator = ((AssignExpr) anAssignExpression.getNode()).getOperator();
			// Compound operators share their constant names with BinaryExpr.Operator, so
			// `MULTIPLY` in `a[i] *= x + 1` maps to `*` and yields `a.add(i, a.get(i) * (x + 1))`;
			// the EnclosedExpr keeps the original value grouped.
			if (anOperator != AssignExpr.Operator.ASSIGN) {
				MethodCallExpr aCurrentValue = new MethodCallExpr(
						anArrayAccessExpression.getArrayAccessExpr().getName().clone(), "get",
						new NodeList<Expression>(anArrayAccessExpression.getArrayAccessExpr().getIndex().clone()));
				aValue = new BinaryExpr(aCurrentValue, new EnclosedExpr(aValue),
						BinaryExpr.Operator.valueOf(anOperator.name()));
			}
			anArguments.add(aValue);
			aMethodCall.setArguments(anArguments);

			// The whole assignment is replaced by the `add` call in its parent, and the parent
			// wrapper is rebuilt.
			anAssignExpression.getParentNode().getNode().replace(anAssignExpression.getNode(), aMethodCall);
			anAssignExpression.getParentNode().rebuildChilds();
		}
	}

	/**
	 * Replaces an array creation by an empty `new List<...>()` and drops any dimension sizes. The
	 * element type is boxed first and then wrapped once more for each extra level, so `new
	 * int[3][4]`, with two levels and one extra wrap, becomes `new List<List<Integer>>()`.
	 */
	public static void replaceArrayByList(ArrayCreationExprWrapper anArrayCreationExpression) throws Exception {
		NodeList<Type> anArguments = new NodeList<Type>();
		AbstractTypeWrapper aComponentType = replaceArrayComponentTypeByList(anArrayCreationExpression.getElementType());
		// Each round wraps the current element type in a temporary ArrayType so that
		// replaceArrayComponentTypeByList turns it into one more `List<...>` layer.
		for (int i = 0; i < anArrayCreationExpression.getLevels().size() - 1; i++) {
			aComponentType = replaceArrayComponentTypeByList((AbstractTypeWrapper) NodeWrapper.createWrapper(anArrayCreationExpression,
					new ArrayType(aComponentType.getNode())));
		}
		anArguments.add(aComponentType.getNode());

		ClassOrInterfaceType aDartListType = (ClassOrInterfaceType) JavaParser
				.parseType(com.taldevia.flutter.dart.dart_core.List.class.getSimpleName());
		aDartListType.setTypeArguments(anArguments);

		// The arguments mean no scope, no explicit type arguments on the constructor call, no
		// constructor arguments and no anonymous class body.
		ObjectCreationExpr anObjectCreationExpression = new ObjectCreationExpr(null, aDartListType,
				new NodeList<Type>(), new NodeList<Expression>(), null);

		anArrayCreationExpression.getParentNode().getNode().replace(anArrayCreationExpression.getNode(),
				anObjectCreationExpression);
		anArrayCreationExpression.getParentNode().rebuildChilds();
	}

	/**
	 * Converts the cast target type in place, so `(int[]) o` becomes `(List<Integer>) o`.
	 */
	public static void replaceArrayByList(CastExprWrapper aCastExpression) throws Exception {
		aCastExpression.getCastExpr().setType(replaceArrayByList(aCastExpression.getType()).getNode());
		aCastExpression.rebuildChilds();
	}

	/**
	 * Converts the declared type. When the initializer is an array creation without values, that is replaced by
	 * an empty List creation as well. `int[] x = new int[5]` becomes `List<Integer> x = new
	 * List<Integer>()`.
	 */
	public static void replaceArrayByList(VariableDeclaratorWrapper aVariableDeclarator) throws Exception {
		aVariableDeclarator.getVariableDeclarator().setType(replaceArrayByList(aVariableDeclarator.getType()).getNode());
		// A creation that carries an initializer list is left for the ArrayInitializerExprWrapper
		// pass, which keeps its values.
		if (aVariableDeclarator.hasInitializer() && aVariableDeclarator.getInitializer().isArrayCreation()) {
			ArrayCreationExprWrapper anArrayCreation = (ArrayCreationExprWrapper) aVariableDeclarator.getInitializer();
			if (!anArrayCreation.hasInitializer()) {
				replaceArrayByList(anArrayCreation);
			}
		}
		aVariableDeclarator.rebuildChilds();
	}

	/**
	 * Converts one type and returns the result. An array type becomes a fresh `List<...>`:
	 * `Object[]` gives `List<?>`, `int[]` gives `List<Integer>`, and an array of a registered
	 * interface such as `Runnable[]` gives `List<? extends Runnable>`. A class or interface type
	 * with type arguments is edited in place and returned as is, and any other type comes back
	 * unchanged.
	 */
	public static AbstractTypeWrapper replaceArrayByList(AbstractTypeWrapper aType) throws Exception {
		if (aType.isArrayType()) {
			ArrayTypeWrapper anArrayType = (ArrayTypeWrapper) aType;
			// The component type of the original array node is converted too, before the new List
			// type is built from the same component.
			anArrayType.getArrayType()
					.setComponentType(replaceArrayComponentTypeByList(anArrayType.getComponentType()).getNode());
			ClassOrInterfaceType aNewClassOrInterfaceType = (ClassOrInterfaceType) JavaParser
					.parseType(com.taldevia.flutter.dart.dart_core.List.class.getSimpleName());
			NodeList<Type> aTypeArguments = new NodeList<Type>();

			// An Object element becomes the unbounded wildcard `?` rather than `Object`.
			if (ClassAnalyzer.getTypeFullName(anArrayType.getComponentType()).equals(Object.class.getName())) {
				aTypeArguments.add(new WildcardType());
			} else {
				AbstractTypeWrapper anElementTypeWrapper = replaceArrayComponentTypeByList(anArrayType.getComponentType());
				Type anElementType = anElementTypeWrapper.getNode();
				if (anElementType.isClassOrInterfaceType()) {
					ClassOrInterfaceType aClassOrInterfaceType = (ClassOrInterfaceType) anElementType;
					ClassItem aClassItem = aType.getProjectData().getClassRegistry()
							.getItem(ClassAnalyzer.getTypeFullName(anElementTypeWrapper));
					// Only element types found in the class registry and marked as interfaces get
					// the `? extends` bound; unknown or concrete classes are used as they are.
					if (aClassItem != null && aClassItem.isInterface()) {
						anElementType = new WildcardType(aClassOrInterfaceType);
					}
				}
				aTypeArguments.add(anElementType);
			}
			aNewClassOrInterfaceType.setTypeArguments(aTypeArguments);

			// The new wrapper is only linked to the old type's parent; the node itself is not
			// inserted, so each caller sets it where the old type was.
			return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(), aNewClassOrInterfaceType);
		} else if (aType.isClassOrInterfaceType()) {
			ClassOrInterfaceTypeWrapper aClassOrInterfaceType = (ClassOrInterfaceTypeWrapper) aType;
			// Type arguments run through replaceArrayComponentTypeByList, so `Map<String, int[]>`
			// becomes `Map<String, List<Integer>>`, while `Object` arguments are kept as they are.
			if (aClassOrInterfaceType.hasTypeArguments()) {
				NodeList<Type> aNewTypeArguments = new NodeList<Type>();
				for (AbstractTypeWrapper aTypeArgument : aClassOrInterfaceType.getTypeArguments()) {
					if (ClassAnalyzer.getTypeFullName(aTypeArgument).equals(Object.class.getName())) {
						aNewTypeArguments.add(aTypeArgument.getNode());
					} else {
						AbstractTypeWrapper anElementTypeWrapper = replaceArrayComponentTypeByList(aTypeArgument);
						Type anElementType = anElementTypeWrapper.getNode();
						if (anElementType.isClassOrInterfaceType()) {
						}
						aNewTypeArguments.add(anElementType);
					}
				}
				aClassOrInterfaceType.getClassOrInterfaceType().setTypeArguments(aNewTypeArguments);
				aClassOrInterfaceType.rebuildChilds();
			}
		} else if (ClassAnalyzer.getTypeFullName(aType).equals(com.taldevia.flutter.dart.dart_core.List.class.getName())) {
			ClassOrInterfaceTypeWrapper aClassOrInterfaceType = (ClassOrInterfaceTypeWrapper) aType;
			if (aClassOrInterfaceType.hasTypeArguments()) {
				NodeList<Type> aNewTypeArguments = new NodeList<Type>();
				for (AbstractTypeWrapper aTypeArgument : aClassOrInterfaceType.getTypeArguments()) {
					if (ClassAnalyzer.getTypeFullName(aTypeArgument).equals(Object.class.getName())) {
						aNewTypeArguments.add(new WildcardType());
					} else {
						aNewTypeArguments.add(replaceArrayComponentTypeByList(aTypeArgument).getNode());
					}
				}
				aClassOrInterfaceType.getClassOrInterfaceType().setTypeArguments(aNewTypeArguments);
				aClassOrInterfaceType.rebuildChilds();
			}
			return aClassOrInterfaceType;
		}
		return aType;
	}

	/**
	 * Converts a type used as a List element: an array gives `List<...>` of its converted
	 * component, so `int[]` gives `List<Integer>` and `int[][]` gives `List<List<Integer>>`, and a
	 * primitive gives its boxed class by simple name. Class types and everything else come back
	 * unchanged, without the wildcard handling of replaceArrayByList.
	 */
	public static AbstractTypeWrapper replaceArrayComponentTypeByList(AbstractTypeWrapper aType) throws Exception {
		if (aType.isArrayType()) {
			ArrayTypeWrapper anArrayType = (ArrayTypeWrapper) aType;
			AbstractTypeWrapper anElementTypeWrapper = replaceArrayByList(anArrayType.getComponentType());
			// This second conversion of the component supplies the element type that is used; the
			// result of the call just above is replaced by it.
			anElementTypeWrapper = replaceArrayComponentTypeByList(anArrayType.getComponentType());
			ClassOrInterfaceType aNewClassOrInterfaceType = (ClassOrInterfaceType) JavaParser
					.parseType(com.taldevia.flutter.dart.dart_core.List.class.getSimpleName());
			Type anElementType = anElementTypeWrapper.getNode();

			NodeList<Type> aTypeArguments = new NodeList<Type>();
			aTypeArguments.add(anElementType);

			aNewClassOrInterfaceType.setTypeArguments(aTypeArguments);
			return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(), aNewClassOrInterfaceType);
		} else if (aType.isPrimitiveType()) {
			PrimitiveTypeWrapper aPrimitiveType = (PrimitiveTypeWrapper) aType;
			// Each boxed type is parsed from its simple name, which resolves through the java.lang
			// package without any import.
			switch (aPrimitiveType.getPrimitiveType().getType()) {
				case BOOLEAN:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Boolean.class.getSimpleName()));
				case BYTE:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Byte.class.getSimpleName()));
				case CHAR:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Character.class.getSimpleName()));
				case DOUBLE:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Double.class.getSimpleName()));
				case FLOAT:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Float.class.getSimpleName()));
				case INT:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Integer.class.getSimpleName()));
				case LONG:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Long.class.getSimpleName()));
				case SHORT:
					return (AbstractTypeWrapper) NodeWrapper.createWrapper(aType.getParentNode(),
							JavaParser.parseType(Short.class.getSimpleName()));
			}
		}
		return aType;
	}

	/**
	 * Converts array type arguments in the extends and implements lists, so `class A implements
	 * Comparable<int[]>` becomes `implements Comparable<List<Integer>>`; each entry keeps its
	 * position in its list.
	 */
	public static void replaceArrayByList(ClassOrInterfaceDeclarationWrapper aClassDeclaration) throws Exception {
		if (aClassDeclaration.hasExtendedTypes()) {
			NodeList<ClassOrInterfaceType> aNewExtends = new NodeList<ClassOrInterfaceType>();
			for (ClassOrInterfaceTypeWrapper anExtend : aClassDeclaration.getExtendedTypes()) {
				anExtend = (ClassOrInterfaceTypeWrapper) replaceArrayByList(anExtend);
				aNewExtends.add((ClassOrInterfaceType) anExtend.getNode());
			}
			aClassDeclaration.getClassOrInterfaceDeclaration().setExtendedTypes(aNewExtends);
		}
		if (aClassDeclaration.hasImplementedTypes()) {
			NodeList<ClassOrInterfaceType> aNewImplements = new NodeList<ClassOrInterfaceType>();
			for (ClassOrInterfaceTypeWrapper anImplement : aClassDeclaration.getImplementedTypes()) {
				anImplement = (ClassOrInterfaceTypeWrapper) replaceArrayByList(anImplement);
				aNewImplements.add((ClassOrInterfaceType) anImplement.getNode());
			}
			aClassDeclaration.getClassOrInterfaceDeclaration().setImplementedTypes(aNewImplements);
		}
	}

	/**
	 * Rebuilds every variable of the field with its converted type, keeping the name and moving
	 * the existing initializer node over unchanged; array creations in initializers are handled by
	 * the expression passes instead.
	 */
	public static void replaceArrayByList(FieldDeclarationWrapper aFieldDeclaration) throws Exception {
		NodeList<VariableDeclarator> aNewVariables = new NodeList<VariableDeclarator>();
		for (VariableDeclaratorWrapper aVariable : aFieldDeclaration.getVariables()) {
			if (aVariable.hasInitializer()) {
				VariableDeclarator aNewVariable = new VariableDeclarator(
						replaceArrayByList(aVariable.getType()).getNode(),
						aVariable.getVariableDeclarator().getName(),
						aVariable.getVariableDeclarator().getInitializer().get());
				aNewVariables.add(aNewVariable);
			} else {
				VariableDeclarator aNewVariable = new VariableDeclarator(
						replaceArrayByList(aVariable.getType()).getNode(),
						aVariable.getVariableDeclarator().getName());
				aNewVariables.add(aNewVariable);
			}
		}
		aFieldDeclaration.getFieldDeclaration().setVariables(aNewVariables);
		aFieldDeclaration.rebuildChilds();
	}

	/**
	 * Only the constructor parameters are converted, each in place through the ParameterWrapper
	 * overload.
	 */
	public static void replaceArrayByList(ConstructorDeclarationWrapper aConstructorDeclaration) throws Exception {
		if (aConstructorDeclaration.hasParameters()) {
			for (ParameterWrapper aParameter : aConstructorDeclaration.getParameters()) {
				replaceArrayByList(aParameter);
			}
		}
	}

	/**
	 * Converts parameter types, the bounds of method type parameters and the return type; the
	 * return type is set last from the wrapper that replaceArrayByList returns.
	 */
	public static void replaceArrayByList(MethodDeclarationWrapper aMethodDeclaration) throws Exception {
		if (aMethodDeclaration.hasParameters()) {
			for (ParameterWrapper aParameter : aMethodDeclaration.getParameters()) {
				replaceArrayByList(aParameter);
			}
		}
		if (aMethodDeclaration.hasTypeParameters()) {
			for (TypeParameterWrapper aParameter : aMethodDeclaration.getTypeParameters()) {
				replaceArrayByList(aParameter);
			}
		}

		aMethodDeclaration.getMethodDeclaration()
				.setType(replaceArrayByList(aMethodDeclaration.getReturnType()).getNode());
	}

	/**
	 * Sets the converted type on the parameter node and rebuilds its wrapper, so `String[] args`
	 * becomes `List<String> args`.
	 */
	public static void replaceArrayByList(ParameterWrapper aParameter) throws Exception {
		aParameter.getParameter().setType(replaceArrayByList(aParameter.getType()).getNode());
		aParameter.rebuildChilds();
	}

	/**
	 * Only an `extends` bound is converted; a wildcard with a `super` bound or no bound is left
	 * unchanged.
	 */
	public static void replaceArrayByList(WildcardTypeWrapper aWildcardType) throws Exception {
		if (aWildcardType.hasExtends()) {
			aWildcardType.getWildcardType()
					.setExtendedType((ReferenceType) replaceArrayByList(aWildcardType.getExtends()).getNode());
			aWildcardType.rebuildChilds();
		}
	}

	/**
	 * Bounds are converted through the type overload, so `<T extends List<int[]>>` gets
	 * `List<List<Integer>>` as its bound; a parameter without bounds is left untouched.
	 */
	public static void replaceArrayByList(TypeParameterWrapper aTypeParameter) throws Exception {
		if (aTypeParameter.hasTypeBounds()) {
			NodeList<ClassOrInterfaceType> aNewTypeBounds = new NodeList<ClassOrInterfaceType>();
			for (ClassOrInterfaceTypeWrapper aTypeBound : aTypeParameter.getTypeBounds()) {
				aNewTypeBounds.add((ClassOrInterfaceType) replaceArrayByList(aTypeBound).getNode());
			}
			aTypeParameter.getTypeParameter().setTypeBound(aNewTypeBounds);
			aTypeParameter.rebuildChilds();
		}
	}

}

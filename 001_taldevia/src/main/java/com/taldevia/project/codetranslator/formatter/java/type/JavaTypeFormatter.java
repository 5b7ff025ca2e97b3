/*
 * Writes Java source text for type nodes and answers type-name queries by forwarding each to the
 * matching ClassAnalyzer static method. Every format method appends to the caller's buffer and
 * sends nested parts (scopes, type arguments, bounds, array components, wildcard bounds, union and
 * intersection elements) back through the root formatter, so the root's class decides how those
 * parts are written. DartTypeFormatter extends this class, replaces several format methods and
 * keeps the name queries.
 */
package com.taldevia.project.codetranslator.formatter.java.type;

import com.github.javaparser.ast.type.IntersectionType;
import com.github.javaparser.ast.type.UnionType;
import com.github.javaparser.ast.type.WildcardType;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.formatter.ITypeFormatter;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.IntersectionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnknownTypeWrapper;
import com.taldevia.project.codetranslator.model.type.VoidTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

import java.util.Collections;

/**
 * Writes Java source text for type nodes. Nested types go back through the root formatter.
 */
public class JavaTypeFormatter implements ITypeFormatter {

	/**
	 * Set once by the constructor; recursion goes through it rather than through this, so a
	 * different root's overrides apply to nested types.
	 */
	private final IFormatter rootFormater;

	public JavaTypeFormatter(IFormatter aRootFormatter) {
		this.rootFormater = aRootFormatter;
	}

	@Override
	public IFormatter getRootFormater() {
		return rootFormater;
	}

	/**
	 * The name queries add no logic: formatting and analysis share ClassAnalyzer's names.
	 */
	@Override
	public String getTypeNameForClassOrInterfaceType(ClassOrInterfaceTypeWrapper aNode) throws Exception {
		return ClassAnalyzer.getTypeNameForClassOrInterfaceType(aNode);
	}

	@Override
	public String getTypeNameForPrimitiveType(PrimitiveTypeWrapper aNode) {
		return ClassAnalyzer.getTypeNameForPrimitiveType(aNode);
	}

	@Override
	public String getTypeNameForTypeParameter(TypeParameterWrapper aNode) throws Exception {
		return ClassAnalyzer.getTypeNameForTypeParameter(aNode);
	}

	@Override
	public String getTypeNameForArrayType(ArrayTypeWrapper aNode) throws Exception {
		return ClassAnalyzer.getTypeNameForArrayType(aNode);
	}

	@Override
	public String getTypeNameForVoidType(VoidTypeWrapper aNode) {
		return ClassAnalyzer.getTypeNameForVoidType(aNode);
	}

	/**
	 * The flag is the root's withTypeParameters: without it the type arguments are left out.
	 */
	@Override
	public void formatClassOrInterfaceType(StringBuilder buffer, ClassOrInterfaceTypeWrapper aNode, boolean withTypeParameters) throws Exception {
		// "java.util.List<String>" writes the "java.util" scope through the root before the name.
		if (aNode.hasScope()) {
			getRootFormater().convertScope(buffer, aNode.getScope());
		}
		buffer.append(aNode.getName().getIdentifier());
		// With the flag off, "Map<K, V>" is written as "Map".
		if (withTypeParameters) {
			getRootFormater().convertClassOrInterfaceTypeTypeArguments(buffer, aNode.getTypeArguments());
		}
	}

	@Override
	public void formatPrimitiveType(StringBuilder buffer, PrimitiveTypeWrapper aNode) throws Exception {
		buffer.append(getTypeNameForPrimitiveType(aNode));
	}

	@Override
	public void formatTypeParameter(StringBuilder buffer, TypeParameterWrapper aNode) throws Exception {
		buffer.append(aNode.getName().getIdentifier());
		if (aNode.hasTypeBounds()) {
			buffer.append(" extends ");
			getRootFormater().convertTypeBounds(buffer, aNode.getTypeBounds());
		}
	}

	@Override
	public void formatArrayType(StringBuilder buffer, ArrayTypeWrapper aNode, boolean withTypeParameters) throws Exception {
		// The flag is passed down with the component; if the root dispatches back here, int[][]
		// gives int, then int[], then int[][].
		getRootFormater().formatType(buffer, aNode.getComponentType(), withTypeParameters);
		buffer.append("[]");
	}

	@Override
	public void formatVoidType(StringBuilder buffer, VoidTypeWrapper aNode) {
		buffer.append("void");
	}

	@Override
	public void formatWildcardType(StringBuilder buffer, WildcardTypeWrapper aNode) throws Exception {
		// An unbounded wildcard stays "?"; an extends bound is checked first, then a super bound,
		// giving "? extends Number" or "? super T".
		buffer.append("?");
		WildcardType aType = aNode.getWildcardType();
		if (aType.getExtendedType().isPresent() || aType.getSuperType().isPresent()) {
			buffer.append(aType.getExtendedType().isPresent() ? " extends " : " super ");
			// The bound is put in a one-element list so WrapperUtil returns its wrapper, taken
			// with get(0).
			getRootFormater().formatType(buffer, WrapperUtil.<AbstractTypeWrapper>getWrappers(aNode,
					Collections.singletonList(aType.getExtendedType().isPresent() ? aType.getExtendedType().get() : aType.getSuperType().get())).get(0));
		}
	}

	@Override
	public void formatUnionType(StringBuilder buffer, UnionTypeWrapper aNode) throws Exception {
		// The root joins the elements, so it sets the separator; the Dart subclass writes element
		// 0 only.
		getRootFormater().convertUnionElements(buffer, WrapperUtil.getWrappers(aNode, ((UnionType) aNode.getNode()).getElements()));
	}

	@Override
	public void formatIntersectionType(StringBuilder buffer, IntersectionTypeWrapper aNode) throws Exception {
		// As with unions, the root joins the elements, here the bounds of an intersection type.
		getRootFormater().convertIntersectionElements(buffer, WrapperUtil.getWrappers(aNode, ((IntersectionType) aNode.getNode()).getElements()));
	}

	/**
	 * Writes nothing: an implicit lambda parameter has no type.
	 */
	@Override
	public void formatUnknownType(StringBuilder buffer, UnknownTypeWrapper aNode) {
	}
}

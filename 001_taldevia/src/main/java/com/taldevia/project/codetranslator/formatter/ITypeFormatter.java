/*
 * Declares the type-level part of the formatter. The getTypeNameFor methods return a type's name
 * as a String, while the format methods take the shared StringBuilder and a wrapper and return
 * void. IFormatter.getTypeFormatter returns an object of this type, IFormatter.getTypeName offers
 * the same String result for any AbstractTypeWrapper, and getRootFormater points back to the root.
 */
package com.taldevia.project.codetranslator.formatter;

import com.taldevia.project.codetranslator.model.type.IntersectionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnknownTypeWrapper;
import com.taldevia.project.codetranslator.model.type.VoidTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

public interface ITypeFormatter {

	IFormatter getRootFormater();

	String getTypeNameForClassOrInterfaceType(ClassOrInterfaceTypeWrapper wrapper)
			throws Exception;

	/**
	 * This method, getTypeNameForVoidType, formatVoidType and formatUnknownType declare no checked
	 * exception, so their implementations cannot throw one.
	 */
	String getTypeNameForPrimitiveType(PrimitiveTypeWrapper wrapper);

	String getTypeNameForTypeParameter(TypeParameterWrapper wrapper) throws Exception;

	String getTypeNameForArrayType(ArrayTypeWrapper wrapper) throws Exception;

	String getTypeNameForVoidType(VoidTypeWrapper wrapper);

	/**
	 * formatClassOrInterfaceType takes an allowExtends flag and formatArrayType an emptyDimension
	 * flag.
	 */
	void formatClassOrInterfaceType(
			StringBuilder sb, ClassOrInterfaceTypeWrapper wrapper, boolean allowExtends)
			throws Exception;

	void formatPrimitiveType(StringBuilder sb, PrimitiveTypeWrapper wrapper) throws Exception;

	void formatTypeParameter(StringBuilder sb, TypeParameterWrapper wrapper) throws Exception;

	void formatArrayType(StringBuilder sb, ArrayTypeWrapper wrapper, boolean emptyDimension)
			throws Exception;

	void formatVoidType(StringBuilder sb, VoidTypeWrapper wrapper);

	void formatWildcardType(StringBuilder sb, WildcardTypeWrapper wrapper) throws Exception;

	void formatUnionType(StringBuilder sb, UnionTypeWrapper wrapper) throws Exception;

	void formatIntersectionType(
			StringBuilder sb, IntersectionTypeWrapper wrapper) throws Exception;

	void formatUnknownType(StringBuilder sb, UnknownTypeWrapper wrapper);


}

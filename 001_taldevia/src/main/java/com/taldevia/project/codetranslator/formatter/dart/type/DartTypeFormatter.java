package com.taldevia.project.codetranslator.formatter.dart.type;

import com.github.javaparser.ast.type.IntersectionType;
import com.github.javaparser.ast.type.UnionType;
import com.taldevia.project.codetranslator.formatter.dart.DartFormatter;
import com.taldevia.project.codetranslator.formatter.java.type.JavaTypeFormatter;
import com.taldevia.project.codetranslator.formatter.resolving.expresser.type.TypeExpresser;
import com.taldevia.project.codetranslator.formatter.resolving.mapping.type.DartTypeMapping;
import com.taldevia.project.codetranslator.formatter.resolving.resolver.type.TypeResolver;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.IntersectionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;


/**
 * Formats types as Dart code: class, interface and primitive types go through DartTypeMapping,
 * arrays become List, and the kinds Dart lacks (wildcard, union, intersection) become one type.
 */
public class DartTypeFormatter extends JavaTypeFormatter {

	/**
	 * @param aRootFormatter
	 *            the root formatter, which formats the nested types
	 */
	public DartTypeFormatter(DartFormatter aRootFormatter) {
		super(aRootFormatter);
	}

	/**
	 * @return the root formatter typed to DartFormatter
	 */
	@Override
	public DartFormatter getRootFormater() {
		return (DartFormatter) super.getRootFormater();
	}

	/**
	 * Maps a class, interface or primitive type through DartTypeMapping (TypeResolver accepts no
	 * other kind). Null when the type is not in the class registry.
	 */
	protected String mapType(AbstractTypeWrapper aType, boolean withTypeParameters) throws Exception {
		TypeExpresser anExpresser = new TypeExpresser(getRootFormater(), new TypeResolver(getRootFormater(), aType));
		anExpresser.setIgnoreTypeArguments(!withTypeParameters);
		return DartTypeMapping.getInstance().process(anExpresser);
	}

	@Override
	public void formatClassOrInterfaceType(StringBuilder buffer, ClassOrInterfaceTypeWrapper aNode, boolean withTypeParameters) throws Exception {
		String aName = mapType(aNode, withTypeParameters);
		if (aName != null) {
			buffer.append(aName);
		} else {
			// Unknown to the registry: Dart has no qualified type names, so the scope is dropped.
			buffer.append(aNode.getName().getIdentifier());
			if (withTypeParameters) {
				getRootFormater().convertClassOrInterfaceTypeTypeArguments(buffer, aNode.getTypeArguments());
			}
		}
	}

	@Override
	public void formatPrimitiveType(StringBuilder buffer, PrimitiveTypeWrapper aNode) throws Exception {
		String aName = mapType(aNode, false);
		buffer.append(aName != null ? aName : getTypeNameForPrimitiveType(aNode));
	}

	@Override
	public void formatTypeParameter(StringBuilder buffer, TypeParameterWrapper aNode) throws Exception {
		buffer.append(aNode.getName().getIdentifier());
		// Dart allows a single bound.
		if (aNode.hasTypeBounds()) {
			buffer.append(" extends ");
			getRootFormater().formatType(buffer, aNode.getFirstTypeBound());
		}
	}

	@Override
	public void formatArrayType(StringBuilder buffer, ArrayTypeWrapper aNode, boolean withTypeParameters) throws Exception {
		buffer.append("List<");
		getRootFormater().formatType(buffer, aNode.getComponentType());
		buffer.append(">");
	}

	@Override
	public void formatWildcardType(StringBuilder buffer, WildcardTypeWrapper aNode) throws Exception {
		if (aNode.hasExtends()) {
			getRootFormater().formatType(buffer, aNode.getExtends());
		} else {
			buffer.append("dynamic");
		}
	}

	/**
	 * Writes the first element: a multi-catch gets one clause per element from
	 * DartStatementFormatter.
	 */
	@Override
	public void formatUnionType(StringBuilder buffer, UnionTypeWrapper aNode) throws Exception {
		getRootFormater().formatType(buffer, WrapperUtil.<AbstractTypeWrapper>getWrappers(aNode, ((UnionType) aNode.getNode()).getElements()).get(0));
	}

	/**
	 * Writes the first element, since Dart has no intersection types.
	 */
	@Override
	public void formatIntersectionType(StringBuilder buffer, IntersectionTypeWrapper aNode) throws Exception {
		getRootFormater().formatType(buffer, WrapperUtil.<AbstractTypeWrapper>getWrappers(aNode, ((IntersectionType) aNode.getNode()).getElements()).get(0));
	}

}

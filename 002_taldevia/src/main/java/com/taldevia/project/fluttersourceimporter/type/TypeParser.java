/*
 * Builds DartType values from HTML documentation pages loaded as XML documents and collects the
 * types a class needs to import. parseTypes finds each type-parameter span inside a signature,
 * copies it into its own document and hands it to parseType. parseType resolves a name either from
 * the link target or by a registry lookup, then parses nested parameters recursively. fillImports
 * walks a type tree and registers each type that is not ignored into an ImportList.
 */
package com.taldevia.project.fluttersourceimporter.type;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.ParsingUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TypeParser {

	private final FlutterSourceImporter parser;

	public TypeParser(FlutterSourceImporter aParser) {
		super();
		this.parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return this.parser;
	}

	public List<DartType> parseTypes(ParserUrl aParserUrl, String aPrefix, Document aNode) throws Exception {
		List<DartType> aTypes = new ArrayList<>();
		// Each matched element is copied into its own document so that parseType can address it
		// with the plain prefix "span".
		NodeList aTypeNodes = XMLUtil.getNodes(aNode, aPrefix + "/span[@class='signature']/span[@class='type-parameter']");
		for (int i = 0; i < aTypeNodes.getLength(); i++) {
			Element aTypeNode = (Element) aTypeNodes.item(i);
			Document aTypeDocument = XMLUtil.buildDocument(aTypeNode);
			if (this.getParser().isLogXMLMembers()) {
				System.out.println("TYPE---------------------------------------");
				System.out.println(XMLUtil.formatXml(aTypeDocument));
			}
			DartType aType = this.parseType(aParserUrl, "span", aTypeDocument);
			if (this.getParser().isLogJSONMembers()) {
				System.out.println("TYPE---------------------------------------");
				System.out.println(JSONUtil.export(aType));
			}
			aTypes.add(aType);
		}
		return aTypes;
	}

	/**
	 * Two routes: a non-blank href is decoded into section, library and class by the importer;
	 * otherwise the span text is matched against the registry. Nested type parameters are parsed
	 * recursively through the importer's TypeParser in every branch.
	 */
	public DartType parseType(ParserUrl aParserUrl, String aPrefix, Document aNode) throws Exception {
		String aName = XMLUtil.getString(aNode, aPrefix + "/a");
		String aTypeLink = XMLUtil.getString(aNode, aPrefix + "/a/@href");
		if ((aTypeLink != null) && (aTypeLink.trim().length() > 0)) {
			// Strips a single leading "../" before the importer parses the link, so
			// "../widgets/Text-class.html" is read as "widgets/Text-class.html".
			if (aTypeLink.startsWith("../")) {
				aTypeLink = aTypeLink.substring(3, aTypeLink.length());
			}
			String aTypeSection = this.getParser().parseSectionName(aTypeLink);
			String aTypeLibrary = this.getParser().parseLibraryName(aTypeLink);
			String aTypeClass = this.getParser().getClassParser().parseClassName(aTypeLink);
			DartType aType = new DartType(aTypeSection, aTypeLibrary, aTypeClass);
			aType.getTypeParameters().addAll(this.getParser().getTypeParser().parseTypes(aParserUrl, aPrefix, aNode));
			return aType;
		} else {
			aName = XMLUtil.getString(aNode, aPrefix + "/text()");
			aName = ParsingUtil.formatType(aName);
			List<String> aLibraryNames = LibraryRegistry.getInstance().findLibraryNames(aName);
			// Only a unique library that itself sits in exactly one section gives a resolved type;
			// any ambiguity falls through to a library-less type.
			if (CollectionUtil.getLength(aLibraryNames) == 1) {
				List<String> aSectionNames = LibraryRegistry.getInstance().findSectionNames(aLibraryNames.get(0));
				if (CollectionUtil.getLength(aSectionNames) == 1) {
					DartType aType = new DartType(aSectionNames.get(0), aLibraryNames.get(0), aName);
					aType.getTypeParameters().addAll(this.getParser().getTypeParser().parseTypes(aParserUrl, aPrefix, aNode));
					return aType;
				}
			}
			// A name that cannot be resolved, such as "T" or "dynamic", is kept without section or
			// library and marked generic.
			if ((aName.length() == 1) || aName.equals("void") || aName.equals("dynamic")) {
				DartType aType = new DartType(null, null, aName);
				aType.getTypeParameters().addAll(this.getParser().getTypeParser().parseTypes(aParserUrl, aPrefix, aNode));
				aType.setGeneric(true);
				return aType;
			} else {
				DartType aType = new DartType(null, null, aName);
				aType.getTypeParameters().addAll(this.getParser().getTypeParser().parseTypes(aParserUrl, aPrefix, aNode));
				aType.setGeneric(true);
				return aType;
			}
		}
	}

	public void fillImports(ImportList anImports, DartClass aClass, List<DartType> aTypes) {
		if (!CollectionUtil.isEmptyOrNull(aTypes)) {
			for (DartType aType : aTypes) {
				this.fillImports(anImports, aClass, aType);
			}
		}
	}

	/**
	 * Void and Function are never registered. A type the class declares as its own type parameter
	 * is skipped as an import, but its bound and type arguments are still visited, so Map<K, Foo>
	 * still registers Foo.
	 */
	public void fillImports(ImportList anImports, DartClass aClass, DartType aType) {
		if (!this.getParser().isIgnored(aType) && !aType.isVoid() && !aType.isFunction()) {
			if ((aClass == null) || !aClass.isTypeParameter(aType)) {
				anImports.register(aType);
			}
			if (aType.getExtendType() != null) {
				this.fillImports(anImports, aClass, aType.getExtendType());
			}
			if (!CollectionUtil.isEmptyOrNull(aType.getTypeParameters())) {
				for (DartType aTypeParameter : aType.getTypeParameters()) {
					this.fillImports(anImports, aClass, aTypeParameter);
				}
			}
		}
	}
}

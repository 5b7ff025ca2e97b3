/*
 * Pulls field definitions out of documentation pages that have already been parsed into XML DOM
 * Documents. The library and class methods each pick the member elements of each section with
 * XPath. Every element is copied into its own small Document and handed to parseField, which reads
 * the name and hands the type markup to the importer's type parser. Importer flags decide whether
 * each element's XML and each result's JSON are printed. fillImports then records the types of the
 * fields that are not ignored in an ImportList, using the same type parser.
 */
package com.taldevia.project.fluttersourceimporter.field;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.library.DartLibrary;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FieldParser {
	private final FlutterSourceImporter parser;

	public FieldParser(FlutterSourceImporter aParser) {
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}

	/**
	 * Returns the "properties" section entries first, then the "constants" entries, and uses the
	 * library name as the parent of each. A page with neither section gives an empty list.
	 */
	public List<DartField> parseLibraryFields(ParserUrl aParserUrl, DartLibrary aLibrary, Document aDocument) throws Exception {
		List<DartField> aFields = new ArrayList<>();
		// Parse fields
		NodeList aFieldNodes = XMLUtil.getNodes(aDocument, "//section[@id='properties']/dl[@class='properties']/dt[@class='property']");
		for (int i = 0; i < aFieldNodes.getLength(); i++) {
			// Get field xml element
			Element aFieldNode = (Element) aFieldNodes.item(i);
			// The element is copied into a Document of its own so that the relative paths in
			// parseField, which start at "dt/", are taken from this element alone and cannot match
			// other members.
			Document aFieldDocument = XMLUtil.buildDocument(aFieldNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("FIELD---------------------------------------");
				System.out.println(XMLUtil.formatXml(aFieldDocument));
			}

			// Parse field
			DartField aField = parseField(aParserUrl, aLibrary.getName(), aFieldDocument);
			if (getParser().isLogJSONMembers()) {
				System.out.println("FIELD---------------------------------------");
				System.out.println(JSONUtil.export(aField));
			}
			aFields.add(aField);
		}

		// Parse constants
		NodeList aConstantNodes = XMLUtil.getNodes(aDocument, "//section[@id='constants']/dl[@class='properties']/dt[@class='constant']");
		// Constants come from the same markup as properties, so after parsing each one is forced
		// static.
		for (int i = 0; i < aConstantNodes.getLength(); i++) {
			// Get constant xml elements
			Element aConstantNode = (Element) aConstantNodes.item(i);
			Document aConstantDocument = XMLUtil.buildDocument(aConstantNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("CONSTANT---------------------------------------");
				System.out.println(XMLUtil.formatXml(aConstantDocument));
			}

			// Parse constant
			DartField aField = parseField(aParserUrl, aLibrary.getName(), aConstantDocument);
			// constant is always static
			aField.setStatic(true);
			if (getParser().isLogJSONMembers()) {
				System.out.println("CONSTANT---------------------------------------");
				System.out.println(JSONUtil.export(aField));
			}
			aFields.add(aField);
		}

		return aFields;
	}

	/**
	 * Collects instance properties, then constants, then static properties, in that order, all
	 * with the class's full name as parent. Constants and static properties are forced static;
	 * instance properties keep the default false.
	 */
	public List<DartField> parseClassFields(ParserUrl aParserUrl, DartClass aClass, Document aDocument) throws Exception {
		List<DartField> aFields = new ArrayList<>();
		// Parse fields
		NodeList aFieldNodes = XMLUtil.getNodes(aDocument, "//section[@id='instance-properties']/dl[@class='properties']/dt[@class='property']");
		for (int i = 0; i < aFieldNodes.getLength(); i++) {
			// Get field xml element
			Element aFieldNode = (Element) aFieldNodes.item(i);
			Document aFieldDocument = XMLUtil.buildDocument(aFieldNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("FIELD---------------------------------------");
				System.out.println(XMLUtil.formatXml(aFieldDocument));
			}

			// Parse field
			DartField aField = parseField(aParserUrl, aClass.getFullName(), aFieldDocument);
			if (getParser().isLogJSONMembers()) {
				System.out.println("FIELD---------------------------------------");
				System.out.println(JSONUtil.export(aField));
			}
			aFields.add(aField);
		}

		// Parse constants
		NodeList aConstantNodes = XMLUtil.getNodes(aDocument, "//section[@id='constants']/dl[@class='properties']/dt[@class='constant']");
		for (int i = 0; i < aConstantNodes.getLength(); i++) {
			// Get constant xml elements
			Element aConstantNode = (Element) aConstantNodes.item(i);
			Document aConstantDocument = XMLUtil.buildDocument(aConstantNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("CONSTANT---------------------------------------");
				System.out.println(XMLUtil.formatXml(aConstantDocument));
			}

			// Parse constant
			DartField aField = parseField(aParserUrl, aClass.getFullName(), aConstantDocument);
			// constant is always static
			aField.setStatic(true);
			if (getParser().isLogJSONMembers()) {
				System.out.println("CONSTANT---------------------------------------");
				System.out.println(JSONUtil.export(aField));
			}
			aFields.add(aField);
		}

		// Parse statics
		NodeList aStaticNodes = XMLUtil.getNodes(aDocument, "//section[@id='static-properties']/dl[@class='properties']/dt[@class='property']");
		// The static-properties entries have the same shape as the instance ones, so only the
		// section id and the forced static flag differ.
		for (int i = 0; i < aStaticNodes.getLength(); i++) {
			// Get field xml elements
			Element aStaticNode = (Element) aStaticNodes.item(i);
			Document aStaticDocument = XMLUtil.buildDocument(aStaticNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("STATIC---------------------------------------");
				System.out.println(XMLUtil.formatXml(aStaticDocument));
			}

			// Parse static
			DartField aField = parseField(aParserUrl, aClass.getFullName(), aStaticDocument);
			// static is always static
			aField.setStatic(true);
			if (getParser().isLogJSONMembers()) {
				System.out.println("STATIC---------------------------------------");
				System.out.println(JSONUtil.export(aField));
			}
			aFields.add(aField);
		}

		return aFields;
	}

	/**
	 * The name is read from the name span, or from the link inside it when the span's own text is
	 * empty. The type node is tried in order: the parameter-name span, then the type-annotation
	 * span, then the whole signature span. The chosen node is copied into its own Document and
	 * parsed with "span" as the element name. A missing name, or a null or void type, makes the
	 * DartField constructor throw, and that stops the whole page parse.
	 */
	public DartField parseField(ParserUrl aParserUrl, String aParentName, Document aNode) throws Exception {
		// Field name
		String aName = XMLUtil.getString(aNode, "dt/span[@class='name']");
		if (StringUtil.isEmptyOrNull(aName)) {
			aName = XMLUtil.getString(aNode, "dt/span[@class='name']/a");
		}

		// Parse field type
		Node aFieldTypeNode = XMLUtil.getNode(aNode, "dt/span[@class='signature']/span[@class='parameter']/span[@class='parameter-name']");
		if (aFieldTypeNode == null) {
			aFieldTypeNode = XMLUtil.getNode(aNode, "dt/span[@class='signature']/span[@class='parameter']/span[@class='type-annotation']");
		}
		if (aFieldTypeNode == null) {
			aFieldTypeNode = XMLUtil.getNode(aNode, "dt/span[@class='signature']");
		}
		Document aFieldTypeDocument = XMLUtil.buildDocument(aFieldTypeNode);
		if (getParser().isLogXMLMembers()) {
			System.out.println("FIELD TYPE---------------------------------------");
			System.out.println(XMLUtil.formatXml(aFieldTypeDocument));
		}
		DartType aFieldType = getParser().getTypeParser().parseType(aParserUrl, "span", aFieldTypeDocument);
		if (getParser().isLogJSONMembers()) {
			System.out.println("FIELD TYPE---------------------------------------");
			System.out.println(JSONUtil.export(aFieldType));
		}

		// The parent name is passed through unchecked, so a library or class with a null name
		// still gives a field.
		DartField aField = new DartField(aParentName, aName, aFieldType);

		return aField;
	}

	/**
	 * A null or empty list adds nothing; otherwise each field is handled in turn.
	 */
	public void fillImports(ImportList anImports, DartClass aClass, List<DartField> aFields) {
		if (!CollectionUtil.isEmptyOrNull(aFields)) {
			for (DartField aField : aFields) {
				fillImports(anImports, aClass, aField);
			}
		}
	}

	public void fillImports(ImportList anImports, DartClass aClass, DartField aField) {
		// A field the importer ignores adds no imports, even when its type would need one.
		if (!getParser().isIgnored(aField)) {
			getParser().getTypeParser().fillImports(anImports, aClass, aField.getType());
		}
	}
}

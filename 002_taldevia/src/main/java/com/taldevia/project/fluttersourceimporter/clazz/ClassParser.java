/*
 * Turns one documented Dart type into a DartClass by trying three sources in turn: the shared
 * LibraryRegistry, a cached JSON export, and the type's documentation page. The page goes through
 * ParsingUtil.saveUrl into an XML cache file, which is read as a DOM. Its kind decides which
 * sibling parsers, reached through the owning FlutterSourceImporter, fill in fields, constructors,
 * methods and operators. Type parameters and inheritance lists are then read from the same DOM.
 * The finished class is exported to JSON so that later runs load it from disk. Every cache file
 * sits under cacheDirectory/kind/section/library/class/class.ext, where kind is url, json or xml.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.ParsingUtil;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.util.xml.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClassParser {

	/**
	 * The owning importer, which supplies the logging flags and the field, constructor, method,
	 * operator and type parsers this class calls.
	 */
	private final FlutterSourceImporter parser;

	public ClassParser(FlutterSourceImporter aParser) {
		parser = aParser;
	}

	public FlutterSourceImporter getParser() {
		return parser;
	}

	/**
	 * Cache path for the fetched HTML page. For class Foo in library lib it is
	 * cacheDir/url/section/lib/Foo/Foo.html, and it is passed to saveUrl together with the XML
	 * path.
	 */
	private String buildClassUrlPath(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "url" + File.separatorChar
				+ aSection + File.separatorChar + aLibraryName + File.separatorChar + aClassName;
		String aFilePath = aDirectoryPath + File.separatorChar + aClassName + ".html";
		return aFilePath;
	}

	/**
	 * Uses the same layout under json; getOrLoadClass treats an existing file here as a finished
	 * earlier parse.
	 */
	public String buildClassJSONPath(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "json" + File.separatorChar
				+ aSection + File.separatorChar + aLibraryName + File.separatorChar + aClassName;
		String aFilePath = aDirectoryPath + File.separatorChar + aClassName + ".json";
		return aFilePath;
	}

	public String buildClassXMLPath(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "xml" + File.separatorChar
				+ aSection + File.separatorChar + aLibraryName + File.separatorChar + aClassName;
		String aFilePath = aDirectoryPath + File.separatorChar + aClassName + ".xml";
		return aFilePath;
	}

	/**
	 * The candidate page URLs differ only in their suffix: Foo-class.html, Foo-mixin.html and
	 * Foo.html under the library's link name. getOrLoadClassUrl passes all three to saveUrl in
	 * that order. A null result from getLibraryInfo for the section and library makes this throw.
	 */
	private String buildClassUrl1(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		ParserUrl.LibraryInfo aLibraryInfo = aParserUrl.getLibraryInfo(aSection, aLibraryName);
		return aParserUrl.getUrl() + aLibraryInfo.getLinkName() + "/" + aClassName + "-class.html";
	}

	private String buildClassUrl2(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		ParserUrl.LibraryInfo aLibraryInfo = aParserUrl.getLibraryInfo(aSection, aLibraryName);
		return aParserUrl.getUrl() + aLibraryInfo.getLinkName() + "/" + aClassName + "-mixin.html";
	}

	private String buildClassUrl3(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName) {
		ParserUrl.LibraryInfo aLibraryInfo = aParserUrl.getLibraryInfo(aSection, aLibraryName);
		return aParserUrl.getUrl() + aLibraryInfo.getLinkName() + "/" + aClassName + ".html";
	}

	/**
	 * Reverses the URL builders: it takes the last path segment and strips .html, then -class,
	 * then -mixin, each at most once. For example, lib/Foo-mixin.html gives Foo-mixin and then
	 * Foo. A segment without these suffixes comes back unchanged.
	 */
	public String parseClassName(String anUrl) {
		String[] tokens = anUrl.split("/");
		String aClassName = tokens[tokens.length - 1];
		if (aClassName.endsWith(".html")) {
			aClassName = aClassName.substring(0, aClassName.lastIndexOf(".html"));
		}
		if (aClassName.endsWith("-class")) {
			aClassName = aClassName.substring(0, aClassName.lastIndexOf("-class"));
		}
		if (aClassName.endsWith("-mixin")) {
			aClassName = aClassName.substring(0, aClassName.lastIndexOf("-mixin"));
		}
		return aClassName;
	}

	/**
	 * The lookup order is registry, then JSON cache, then a fresh parse, and only a fresh parse
	 * writes the JSON file. A new class is added to the registry before its page is parsed. If
	 * parsing throws, no JSON is written, so the next process parses the page again.
	 */
	public DartClass getOrLoadClass(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName)
			throws Exception {
		DartClass aClass = LibraryRegistry.getInstance().getClass(aSection, aLibraryName, aClassName);
		if (aClass != null) {
			return aClass;
		}
		String aJSONPath = buildClassJSONPath(aParserUrl, aSection, aLibraryName, aClassName);
		if (FileUtil.exists(aJSONPath)) {
			System.out.println("Loading class(" + aLibraryName + "." + aClassName + ") loaded from path(" + aJSONPath
					+ ")...");
			aClass = DartClass.load(aJSONPath);
			LibraryRegistry.getInstance().addClass(aClass);
			System.out.println("Class(" + aClass.getFullName() + ") loaded from path(" + aJSONPath + ")");
			return aClass;
		}
		aClass = LibraryRegistry.getInstance().getClass(aSection, aLibraryName, aClassName);
		if (aClass == null) {
			aClass = new DartClass(aSection, aLibraryName, aClassName);
			LibraryRegistry.getInstance().addClass(aClass);
		}
		System.out.println("Loading class(" + aClass.getFullName() + ")");
		String aFilePath = getOrLoadClassUrl(aParserUrl, aSection, aLibraryName, aClassName);
		parseClassFile(aParserUrl, aClass, aFilePath);
		DartClass.export(aClass, aJSONPath);
		return aClass;
	}

	/**
	 * The XML cache also serves as the download marker: saveUrl runs only when that file is
	 * missing, so an existing XML file is always reused rather than fetched again.
	 */
	private String getOrLoadClassUrl(ParserUrl aParserUrl, String aSection, String aLibraryName, String aClassName)
			throws Exception {
		String anXMLFilePath = buildClassXMLPath(aParserUrl, aSection, aLibraryName, aClassName);
		if (!FileUtil.exists(anXMLFilePath)) {
			String anUrl1 = buildClassUrl1(aParserUrl, aSection, aLibraryName, aClassName);
			String anUrl2 = buildClassUrl2(aParserUrl, aSection, aLibraryName, aClassName);
			String anUrl3 = buildClassUrl3(aParserUrl, aSection, aLibraryName, aClassName);
			ParsingUtil.saveUrl(buildClassUrlPath(aParserUrl, aSection, aLibraryName, aClassName), anXMLFilePath, anUrl1,
					anUrl2, anUrl3);
		}
		return anXMLFilePath;
	}

	private void parseClassFile(ParserUrl aParserUrl, DartClass aClass, String aFilePath) throws Exception {
		Document aDocument = XMLUtil.buildDocument(aFilePath);
		parseClass(aParserUrl, aClass, aDocument);
	}

	/**
	 * Fills aClass from the page DOM in three phases: kind and abstract flag from the breadcrumb,
	 * then members according to kind, then type parameters and parent types. An unknown kind
	 * throws before the later phases run.
	 */
	private void parseClass(ParserUrl aParserUrl, DartClass aClass, Document aDocument) throws Exception {
		/*
		 * Kinds: Class, Exception, Mixin, Enum, Typedef, Function
		 */
		aDocument = XMLUtil.buildDocument(aDocument);

		// Kind
		if (getParser().isLogXMLMembers()) {
			System.out.println("CLASS---------------------------------------");
			System.out.println(XMLUtil.formatXml(aDocument));
		}
		// The breadcrumb text is the name followed by modifiers and kind, for example 'Foo
		// abstract class'. Cutting the name prefix leaves ' abstract class', which splits into '',
		// 'abstract' and 'class'. The last token, 'class', becomes the kind, and 'abstract' among
		// the tokens sets the abstract flag.
		String aKind = XMLUtil.getString(aDocument, "html/body/main/div/ol/li[@class='self-crumb']");
		aKind = aKind.replaceAll("\n", " ");
		if (aKind.startsWith(aClass.getName())) {
			aKind = aKind.substring(aClass.getName().length(), aKind.length());
		}
		String[] aKindTokens = aKind.split(" ");
		aKind = aKindTokens[aKindTokens.length - 1].trim();
		aClass.setKind(aKind);
		aClass.setAbstract(CollectionUtil.paramContained("abstract", aKindTokens));

		// Classes, enums, exceptions and mixins get fields, constructors and methods, and only
		// plain classes also get operators. Typedefs and functions get just their signature,
		// parsed as methods by parseTypedefMethods.
		if (aClass.isClass()) {
			aClass.getFields().addAll(getParser().getFieldParser().parseClassFields(aParserUrl, aClass, aDocument));
			aClass.getConstructors()
					.addAll(getParser().getConstructorParser().parseConstructors(aParserUrl, aClass, aDocument));
			aClass.getMethods().addAll(getParser().getMethodParser().parseClassMethods(aParserUrl, aClass, aDocument));
			aClass.getOperators().addAll(getParser().getOperatorParser().parseOperators(aParserUrl, aClass, aDocument));
		} else if (aClass.isEnum()) {
			aClass.getFields().addAll(getParser().getFieldParser().parseClassFields(aParserUrl, aClass, aDocument));
			aClass.getConstructors()
					.addAll(getParser().getConstructorParser().parseConstructors(aParserUrl, aClass, aDocument));
			aClass.getMethods().addAll(getParser().getMethodParser().parseClassMethods(aParserUrl, aClass, aDocument));
		} else if (aClass.isException()) {
			aClass.getFields().addAll(getParser().getFieldParser().parseClassFields(aParserUrl, aClass, aDocument));
			aClass.getConstructors()
					.addAll(getParser().getConstructorParser().parseConstructors(aParserUrl, aClass, aDocument));
			aClass.getMethods().addAll(getParser().getMethodParser().parseClassMethods(aParserUrl, aClass, aDocument));
		} else if (aClass.isMixin()) {
			aClass.getFields().addAll(getParser().getFieldParser().parseClassFields(aParserUrl, aClass, aDocument));
			aClass.getConstructors()
					.addAll(getParser().getConstructorParser().parseConstructors(aParserUrl, aClass, aDocument));
			aClass.getMethods().addAll(getParser().getMethodParser().parseClassMethods(aParserUrl, aClass, aDocument));
		} else if (aClass.isTypedef()) {
			aClass.getMethods().addAll(getParser().getMethodParser().parseTypedefMethods(aParserUrl, aClass, aDocument));
		} else if (aClass.isFunction()) {
			aClass.getMethods().addAll(getParser().getMethodParser().parseTypedefMethods(aParserUrl, aClass, aDocument));
		} else
			throw new Exception("Unhandled class kind(" + aClass.getKind() + ")");

		// Type Parameters
		NodeList aTypeParameterNodes = XMLUtil.getNodes(aDocument,
				"html/body/main/div/ol/li[@class='self-crumb']/span[@class='signature']/span[@class='type-parameter']");
		// Deprecated types wrap the signature in an extra span, so an empty first lookup is
		// retried through it. Typedefs and functions keep their type parameters directly under the
		// breadcrumb and always use that path instead.
		if (aTypeParameterNodes == null || aTypeParameterNodes.getLength() == 0) {
			aTypeParameterNodes = XMLUtil.getNodes(aDocument,
					"html/body/main/div/ol/li[@class='self-crumb']/span[@class='deprecated']/span[@class='signature']/span[@class='type-parameter']");
		}
		if (aClass.isTypedef() || aClass.isFunction()) {
			aTypeParameterNodes = XMLUtil.getNodes(aDocument,
					"html/body/main/div/ol/li[@class='self-crumb']/span[@class='type-parameter']");
		}
		for (int i = 0; i < aTypeParameterNodes.getLength(); i++) {
			Node aTypeParameterNode = aTypeParameterNodes.item(i);
			Document aTypeParameterDocument = XMLUtil.buildDocument(aTypeParameterNode);

			if (getParser().isLogXMLMembers()) {
				System.out.println("TYPE PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aTypeParameterDocument));
			}

			String aTypeParameterName = aTypeParameterNode.getTextContent();
			// A bounded parameter reads like 'T extends Widget'; newlines are flattened and only
			// the first word, T, is kept as the name.
			if (aTypeParameterName.contains(" ")) {
				aTypeParameterName = aTypeParameterName.replaceAll("\n", " ");
				String[] aTokens = aTypeParameterName.split(" ");
				aTypeParameterName = aTokens[0].trim();
			}

			DartType aTypeParameter = new DartType(null, null, aTypeParameterName);
			aTypeParameter.setTypeParameter(true);

			// Extend
			String anExtendLink = XMLUtil.getString(aTypeParameterDocument, "span/a/@href");
			if (!StringUtil.isEmptyOrNull(anExtendLink)) {
				String anExtendSection = getParser().parseSectionName(anExtendLink);
				String anExtendLibrary = getParser().parseLibraryName(anExtendLink);
				String anExtendClass = getParser().getClassParser().parseClassName(anExtendLink);
				DartType anExtendType = new DartType(anExtendSection, anExtendLibrary, anExtendClass);
				anExtendType.getTypeParameters()
						.addAll(getParser().getTypeParser().parseTypes(aParserUrl, "span", aTypeParameterDocument));
				aTypeParameter.setExtendType(anExtendType);
			}
			if (getParser().isLogJSONMembers()) {
				System.out.println("TYPE PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aTypeParameter));
			}
			aClass.getTypeParameters().add(aTypeParameter);
		}

		// Parent classes
		List<DartType> aParentClasses = parseInheritanceTypes(aParserUrl, "Inheritance", aDocument);
		if (!CollectionUtil.isEmptyOrNull(aParentClasses)) {
			for (DartType aParentClass : aParentClasses) {
				if (!aParentClass.getClassName().equals(aClass.getName())) {
					aClass.getParentClasses().add(aParentClass);
				}
			}
		}
		List<DartType> aParentInterfaces = parseInheritanceTypes(aParserUrl, "Implemented types", aDocument);
		if (!CollectionUtil.isEmptyOrNull(aParentInterfaces)) {
			for (DartType aParentInterface : aParentInterfaces) {
				if (!aParentInterface.getClassName().equals(aClass.getName())) {
					aClass.getParentInterfaces().add(aParentInterface);
				}
			}
		}

		if (getParser().isLogJSONMembers()) {
			System.out.println("CLASS---------------------------------------");
			System.out.println(JSONUtil.export(aClass));
		}

	}

	/**
	 * Collects the types listed under one dt heading of the page's definition list, such as
	 * Inheritance or Implemented types. It returns an empty list when no dt has exactly that text.
	 */
	private List<DartType> parseInheritanceTypes(ParserUrl aParserUrl, String aToken, Document aDocument)
			throws Exception {
		List<DartType> anInheritanceTypes = new ArrayList<>();
		Node anInheritanceNode = XMLUtil.getNode(aDocument, "html/body/main/div/section/dl/dt[text()='" + aToken + "']");
		if (anInheritanceNode != null) {
			// Works from the enclosing dl because the matching dd entries are siblings of the dt,
			// not its children.
			anInheritanceNode = anInheritanceNode.getParentNode();

			NodeList aChildNodes = anInheritanceNode.getChildNodes();
			boolean start = false;
			for (int i = 0; i < aChildNodes.getLength(); i++) {
				Node aChildNode = aChildNodes.item(i);
				if (aChildNode instanceof Element) {
					Element aChildElement = (Element) aChildNode;
					if (aChildElement.getNodeName().equals("dt")) {
						// Each dt resets the flag, so only the dd elements between the matching dt
						// and the next dt are parsed. If several dd elements follow the match in a
						// row, all of them are read.
						if (aChildElement.getTextContent().trim().equals(aToken)) {
							start = true;
						} else {
							start = false;
						}
					} else if (start && aChildElement.getNodeName().equals("dd")) {
						Document aChildDocument = XMLUtil.buildDocument(aChildElement);
						// Each li under the dd's list becomes one DartType, kept in page order.
						NodeList aTypeNodes = XMLUtil.getNodes(aChildDocument, "dd/ul/li");
						if (aTypeNodes.getLength() > 0) {
							for (int typeIndex = 0; typeIndex < aTypeNodes.getLength(); typeIndex++) {
								Node aTypeNode = aTypeNodes.item(typeIndex);
								Document aTypeDocument = XMLUtil.buildDocument(aTypeNode);
								if (getParser().isLogXMLMembers()) {
									System.out.println("INHERITANCE---------------------------------------");
									System.out.println(XMLUtil.formatXml(aTypeDocument));
								}
								DartType anInheritanceType = getParser().getTypeParser().parseType(aParserUrl, "li",
										aTypeDocument);
								anInheritanceTypes.add(anInheritanceType);
								if (getParser().isLogJSONMembers()) {
									System.out.println("INHERITANCE---------------------------------------");
									System.out.println(JSONUtil.export(anInheritanceType));
								}
							}
						}
					}
				}
			}

		}
		return anInheritanceTypes;
	}

}

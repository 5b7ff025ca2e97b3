/*
 * Turns Dart API documentation pages, already parsed into DOM Documents, into lists of
 * DartParameter for constructors, methods, operators, typedefs and the parameters of
 * function-typed parameters. Each list method selects parameter spans with an XPath, copies each
 * into its own Document and hands it to parseParameter. It then carries the named and optional
 * flags forward across a trailing comma. parseParameter reads the flags, name and type, then
 * recurses through parseParameterParameters for nested parameters. fillImports walks the same tree
 * to collect imports, and the importer's logging flags decide whether XML and JSON dumps go to the
 * console.
 */
package com.taldevia.project.fluttersourceimporter.parameter;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.ParsingUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.operator.DartOperator;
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

public class ParameterParser
{
	
	/**
	 * Owning importer; it supplies the logging flags, the type parser and the parameter parser
	 * used for recursive calls.
	 */
	private final FlutterSourceImporter parser;
	
	public ParameterParser(final FlutterSourceImporter aParser) {
		super();
		this.parser = aParser;
	}
	
	public FlutterSourceImporter getParser() {
		return parser;
	}
	
	/**
	 * Returns the constructor's parameters in document order, each indexed by its position, which
	 * parseParameter uses for unnamed fallbacks.
	 */
	public List<DartParameter> parseConstructorParameters(final ParserUrl aParserUrl, final DartClass aParentClass, final DartConstructor aConstructor,
			final Document aNode) throws Exception {
		List<DartParameter> aParameters = new ArrayList<>();
		// The leading // searches the whole document, so every signature's parameter spans are
		// collected, not only one member's.
		NodeList aParameterNodes = XMLUtil.getNodes(aNode, "//span[@class='signature']/span[@class='parameter']");
		// These hold the previous parameter's flags, because a brace or bracket group marks only
		// its first and last text spans.
		boolean lastNamed = false;
		boolean lastOptional = false;
		for (int i = 0; i < aParameterNodes.getLength(); i++) {
			Element aParameterNode = (Element) aParameterNodes.item(i);
			Document aParameterDocument = XMLUtil.buildDocument(aParameterNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aParameterDocument));
			}
			DartParameter aParameter = parseParameter(aParserUrl, aParentClass, aConstructor.getFullName(), i, aParameterDocument);
			String aTextContent = ParsingUtil.getFormatedString(aParameterDocument, "span");
			// Example: spans '{int a,', 'int b,' and 'int c}'. The first is named by its brace,
			// the second ends with a comma and inherits named here, and the third is named by its
			// own closing brace.
			if (aTextContent.endsWith(",")) {
				if (lastNamed && !aParameter.isNamed()) {
					aParameter.setNamed(lastNamed);
				}
				if (lastOptional && !aParameter.isOptional()) {
					aParameter.setOptional(lastOptional);
				}
			}
			// Updated after inheritance, so a run of several middle parameters keeps passing the
			// flag along.
			lastNamed = aParameter.isNamed();
			lastOptional = aParameter.isOptional();
			if (getParser().isLogJSONMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aParameter));
			}
			aParameters.add(aParameter);
		}
		return aParameters;
	}
	
	public List<DartParameter> parseMethodParameters(final ParserUrl aParserUrl, final DartClass aParentClass, final DartMethod aMethod,
			final Document aNode) throws Exception {
		List<DartParameter> aParameters = new ArrayList<>();
		NodeList aParameterNodes = XMLUtil.getNodes(aNode,
				"//span[@class='signature']/span[@class='parameter' and starts-with(@id,'" + aMethod.getName() + "')]");
		boolean lastNamed = false;
		boolean lastOptional = false;
		for (int i = 0; i < aParameterNodes.getLength(); i++) {
			Element aParameterNode = (Element) aParameterNodes.item(i);
			Document aParameterDocument = XMLUtil.buildDocument(aParameterNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aParameterDocument));
			}
			DartParameter aParameter = parseParameter(aParserUrl, aParentClass, aMethod.getFullName(), i, aParameterDocument);
			String aTextContent = ParsingUtil.getFormatedString(aParameterDocument, "span");
			if (aTextContent.endsWith(",")) {
				if (lastNamed && !aParameter.isNamed()) {
					aParameter.setNamed(lastNamed);
				}
				if (lastOptional && !aParameter.isOptional()) {
					aParameter.setOptional(lastOptional);
				}
			}
			lastNamed = aParameter.isNamed();
			lastOptional = aParameter.isOptional();
			if (getParser().isLogJSONMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aParameter));
			}
			aParameters.add(aParameter);
		}
		return aParameters;
	}
	
	public List<DartParameter> parseOperatorParameters(final ParserUrl aParserUrl, final DartClass aParentClass, final DartOperator anOperator,
			final Document aNode) throws Exception {
		List<DartParameter> aParameters = new ArrayList<>();
		NodeList aParameterNodes = XMLUtil.getNodes(aNode,
				"//span[@class='signature']/span[@class='parameter' and starts-with(@id,'" + anOperator.getSign() + "')]");
		boolean lastNamed = false;
		boolean lastOptional = false;
		for (int i = 0; i < aParameterNodes.getLength(); i++) {
			Element aParameterNode = (Element) aParameterNodes.item(i);
			Document aParameterDocument = XMLUtil.buildDocument(aParameterNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aParameterDocument));
			}
			DartParameter aParameter = parseParameter(aParserUrl, aParentClass, anOperator.getFullName(), i, aParameterDocument);
			String aTextContent = ParsingUtil.getFormatedString(aParameterDocument, "span");
			if (aTextContent.endsWith(",")) {
				if (lastNamed && !aParameter.isNamed()) {
					aParameter.setNamed(lastNamed);
				}
				if (lastOptional && !aParameter.isOptional()) {
					aParameter.setOptional(lastOptional);
				}
			}
			lastNamed = aParameter.isNamed();
			lastOptional = aParameter.isOptional();
			if (getParser().isLogJSONMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aParameter));
			}
			aParameters.add(aParameter);
		}
		return aParameters;
	}
	
	public List<DartParameter> parseParameterParameters(final ParserUrl aParserUrl, final DartClass aParentClass,
			final DartParameter aParentParameter, final Document aNode) throws Exception {
		List<DartParameter> aParameters = new ArrayList<>();
		// Paths are relative to the parent parameter's document. For a typedef parent, nested
		// parameters sit in list items; otherwise they are direct child spans.
		NodeList aParameterNodes = aParentClass.isTypedef() ? XMLUtil.getNodes(aNode, "span/ol/li/span[@class='parameter']")
				: XMLUtil.getNodes(aNode, "span/span[@class='parameter']");
		boolean lastNamed = false;
		boolean lastOptional = false;
		for (int i = 0; i < aParameterNodes.getLength(); i++) {
			Element aParameterNode = (Element) aParameterNodes.item(i);
			Document aParameterDocument = XMLUtil.buildDocument(aParameterNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aParameterDocument));
			}
			// The parent parameter's full name stands in as the method name, so nested parameters
			// are scoped under it.
			DartParameter aParameter = parseParameter(aParserUrl, aParentClass, aParentParameter.getFullName(), i, aParameterDocument);
			String aTextContent = ParsingUtil.getFormatedString(aParameterDocument, "span");
			if (aTextContent.endsWith(",")) {
				if (lastNamed && !aParameter.isNamed()) {
					aParameter.setNamed(lastNamed);
				}
				if (lastOptional && !aParameter.isOptional()) {
					aParameter.setOptional(lastOptional);
				}
			}
			lastNamed = aParameter.isNamed();
			lastOptional = aParameter.isOptional();
			if (getParser().isLogJSONMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aParameter));
			}
			aParameters.add(aParameter);
		}
		return aParameters;
	}
	
	public List<DartParameter> parseTypedefParameters(final ParserUrl aParserUrl, final DartClass aParentClass, final DartMethod aMethod,
			final Document aNode) throws Exception {
		List<DartParameter> aParameters = new ArrayList<>();
		// Typedef parameters are read from the parameter-list ordered list inside a section, not
		// from a signature span.
		NodeList aParameterNodes = XMLUtil.getNodes(aNode, "section/ol[@class='parameter-list']/li/span[@class='parameter']");
		boolean lastNamed = false;
		boolean lastOptional = false;
		for (int i = 0; i < aParameterNodes.getLength(); i++) {
			Element aParameterNode = (Element) aParameterNodes.item(i);
			Document aParameterDocument = XMLUtil.buildDocument(aParameterNode);
			if (getParser().isLogXMLMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(XMLUtil.formatXml(aParameterDocument));
			}
			DartParameter aParameter = parseParameter(aParserUrl, aParentClass, aMethod.getFullName(), i, aParameterDocument);
			String aTextContent = ParsingUtil.getFormatedString(aParameterDocument, "span");
			if (aTextContent.endsWith(",")) {
				if (lastNamed && !aParameter.isNamed()) {
					aParameter.setNamed(lastNamed);
				}
				if (lastOptional && !aParameter.isOptional()) {
					aParameter.setOptional(lastOptional);
				}
			}
			lastNamed = aParameter.isNamed();
			lastOptional = aParameter.isOptional();
			if (getParser().isLogJSONMembers()) {
				System.out.println("PARAMETER---------------------------------------");
				System.out.println(JSONUtil.export(aParameter));
			}
			aParameters.add(aParameter);
		}
		return aParameters;
	}
	
	/**
	 * Builds one parameter from its span document. anIndex is only used to name a parameter that
	 * has no readable name.
	 */
	public DartParameter parseParameter(final ParserUrl aParserUrl, final DartClass aParentClass, final String aParentMethodName,
			final int anIndex, final Document aNode) throws Exception {
		// One leading and one trailing comma are stripped so the brace and bracket checks below
		// see the group delimiters. For example, 'int b},' becomes 'int b}' and is then read as
		// named.
		String aTextContent = ParsingUtil.getFormatedString(aNode, "span");
		if (aTextContent.startsWith(",")) {
			aTextContent = aTextContent.substring(1, aTextContent.length());
		}
		if (aTextContent.endsWith(",")) {
			aTextContent = aTextContent.substring(0, aTextContent.length() - 1);
		}
		// Marks a function-typed parameter with an empty argument list. The text must end in ()
		// after trimming, optionally followed by a closing brace or bracket.
		boolean emptyFunction = (aTextContent.trim().endsWith("(),") || aTextContent.trim().endsWith("()}") || aTextContent.trim().endsWith("()]")
				|| aTextContent.trim().endsWith("()"));
		// A brace at either end means named, and a square bracket at either end means optional.
		// Middle members of a group get these flags only from the propagation in the list methods.
		boolean named = aTextContent.startsWith("{") || aTextContent.endsWith("}");
		boolean optional = aTextContent.startsWith("[") || aTextContent.endsWith("]");
		// Required only when a child span has the exact text '@required'.
		boolean required = XMLUtil.getNode(aNode, "span/span[text()='@required']") != null;
		String aName = XMLUtil.getString(aNode, "span/span[@class='parameter-name']");
		aName = JavaUtil.formatParameterName(aName);
		// Fallback keeps names distinct by position; for example, an unnamed third parameter
		// becomes param_2.
		if (StringUtil.isEmptyOrNull(aName)) {
			aName = "param_" + anIndex;
		}
		// The type annotation is copied into its own document so the type parser can resolve it
		// from a 'span' root.
		Node aParameterTypeNode = XMLUtil.getNode(aNode, "span/span[@class='type-annotation']");
		Document aParameterTypeDocument = XMLUtil.buildDocument(aParameterTypeNode);
		if (getParser().isLogXMLMembers()) {
			System.out.println("PARAMETER TYPE---------------------------------------");
			System.out.println(XMLUtil.formatXml(aParameterTypeDocument));
		}
		DartType aParameterType = getParser().getTypeParser().parseType(aParserUrl, "span", aParameterTypeDocument);
		if (getParser().isLogJSONMembers()) {
			System.out.println("PARAMETER TYPE---------------------------------------");
			System.out.println(JSONUtil.export(aParameterType));
		}
		DartParameter aParameter = new DartParameter(aParentClass.getFullName(), aParentMethodName, aName, aParameterType);
		aParameter.setNamed(named);
		aParameter.setRequired(required);
		aParameter.setOptional(optional);
		aParameter.setEmptyFunction(emptyFunction);
		// Recursion goes through the importer's parameter parser on the same node. It ends when a
		// parameter has no nested parameter spans, and the nested list is attached only after the
		// flags are set.
		aParameter.getParameters()
				.addAll(getParser().getParameterParser().parseParameterParameters(aParserUrl, aParentClass, aParameter, aNode));
		return aParameter;
	}
	
	/**
	 * A null or empty list adds nothing.
	 */
	public void fillImports(final ImportList anImports, final DartClass aClass, final List<DartParameter> aParameters) {
		if (!CollectionUtil.isEmptyOrNull(aParameters)) {
			for (DartParameter aParameter : aParameters) {
				fillImports(anImports, aClass, aParameter);
			}
		}
	}
	
	/**
	 * Adds the parameter's own type imports first, then recurses into nested parameters, so the
	 * parameter itself must not be null.
	 */
	public void fillImports(final ImportList anImports, final DartClass aClass, final DartParameter aParameter) {
		getParser().getTypeParser().fillImports(anImports, aClass, aParameter.getType());
		getParser().getParameterParser().fillImports(anImports, aClass, aParameter.getParameters());
	}
	
}

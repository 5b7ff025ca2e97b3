package com.taldevia.util.xml;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM and XPath helpers. Parsing is not namespace-aware, not validating and loads no external
 * DTD, so a "<!DOCTYPE html>" is harmless.
 */
public final class XMLUtil {

	private static final ThreadLocal<XPath> XPATH = ThreadLocal.withInitial(() -> XPathFactory.newInstance().newXPath());

	private XMLUtil() {
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception {
		final DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
		aFactory.setNamespaceAware(false);
		aFactory.setValidating(false);
		aFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return aFactory.newDocumentBuilder();
	}

	/**
	 * Parses the XML file.
	 */
	public static Document buildDocument(final String anXmlFilePath) throws Exception {
		return newDocumentBuilder().parse(new File(anXmlFilePath));
	}

	/**
	 * Returns a new document whose root is a deep copy of the node, or of the root element when
	 * given a document, so relative XPath expressions start at that element.
	 */
	public static Document buildDocument(final Node aNode) throws Exception {
		final Node aRoot = aNode instanceof Document ? ((Document) aNode).getDocumentElement() : aNode;
		final Document aDocument = newDocumentBuilder().newDocument();
		aDocument.appendChild(aDocument.importNode(aRoot, true));
		return aDocument;
	}

	/**
	 * Nodes matching the expression; an empty list when none.
	 */
	public static NodeList getNodes(final Node aContext, final String anExpression) throws Exception {
		return (NodeList) XPATH.get().evaluate(anExpression, aContext, XPathConstants.NODESET);
	}

	/**
	 * First node matching the expression, or null.
	 */
	public static Node getNode(final Node aContext, final String anExpression) throws Exception {
		return (Node) XPATH.get().evaluate(anExpression, aContext, XPathConstants.NODE);
	}

	/**
	 * String value of the expression, trimmed; "" when nothing matches.
	 */
	public static String getString(final Node aContext, final String anExpression) throws Exception {
		return ((String) XPATH.get().evaluate(anExpression, aContext, XPathConstants.STRING)).trim();
	}

	/**
	 * Indented XML text of the node, without XML declaration. The method is forced to "xml" since
	 * an "html" root would otherwise be written as HTML. A copy is indented first, as the
	 * serializer's own indentation (Java 9+) also breaks the lines of mixed content, so its text
	 * would change.
	 */
	public static String formatXml(final Node aNode) throws Exception {
		final Node aCopy = aNode.cloneNode(true);
		indent(aCopy, "\n");
		final Transformer aTransformer = TransformerFactory.newInstance().newTransformer();
		aTransformer.setOutputProperty(OutputKeys.METHOD, "xml");
		aTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		final StringWriter aWriter = new StringWriter();
		aTransformer.transform(new DOMSource(aCopy), new StreamResult(aWriter));
		return aWriter.toString();
	}

	/**
	 * In element-only content, whitespace-only text gives way to a line break and the indentation
	 * before each child and the end tag; mixed content (any other text) is left as it is.
	 */
	private static void indent(final Node aNode, final String anIndent) {
		for (Node aChild = aNode.getFirstChild(); aChild != null; aChild = aChild.getNextSibling()) {
			if (aChild.getNodeType() == Node.TEXT_NODE && !aChild.getNodeValue().trim().isEmpty()) {
				return;
			}
		}
		final boolean isDocument = aNode instanceof Document;
		Node aChild = aNode.getFirstChild();
		while (aChild != null) {
			final Node aNext = aChild.getNextSibling();
			if (aChild.getNodeType() == Node.TEXT_NODE) {
				aNode.removeChild(aChild);
			} else if (isDocument) {
				indent(aChild, anIndent);
			} else {
				aNode.insertBefore(aNode.getOwnerDocument().createTextNode(anIndent + "    "), aChild);
				indent(aChild, anIndent + "    ");
			}
			aChild = aNext;
		}
		if (!isDocument && aNode.hasChildNodes()) {
			aNode.appendChild(aNode.getOwnerDocument().createTextNode(anIndent));
		}
	}

	/**
	 * Escapes the text for XML content (&amp; &lt; &gt; &quot; &apos;).
	 */
	public static String encodeXML(final String aText) {
		return StringEscapeUtils.escapeXml(aText);
	}
}

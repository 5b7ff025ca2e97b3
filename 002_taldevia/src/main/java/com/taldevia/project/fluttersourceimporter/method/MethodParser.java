/*
 * Turns documentation HTML, already parsed into a DOM, into DartMethod models, and then collects
 * the imports those methods need. parseClassMethods and parseTypedefMethods select one node per
 * callable, copy it into its own Document and pass it to parseClassMethod or parseTypedefMethod.
 * Those two methods read the name, return type, parameters and generic type parameters, handing
 * type and parameter work to sub-parsers reached through the shared FlutterSourceImporter. The
 * fillImports overloads run later over the finished methods and pass their types to the same
 * sub-parsers.
 */
package com.taldevia.project.fluttersourceimporter.method;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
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

public class MethodParser {

    /**
     * Shared importer supplying the XML/JSON logging switches, the type, parameter and class
     * sub-parsers, the link-name helpers and the ignore check used by every method here.
     */
    private final FlutterSourceImporter parser;

    public MethodParser(FlutterSourceImporter aParser) {
        parser = aParser;
    }

    public FlutterSourceImporter getParser() {
        return parser;
    }

    /**
     * Makes two passes: instance methods first, then static methods, so the returned list keeps
     * that order. A document with neither section gives an empty list.
     */
    public List<DartMethod> parseClassMethods(ParserUrl aParserUrl, DartClass aParentClass, Document aDocument) throws Exception {
        List<DartMethod> aMethods = new ArrayList();
        NodeList aMethodNodes = XMLUtil.getNodes(aDocument, "//section[@id='instance-methods']/dl[@class='callables']/dt[@class='callable']");
        for (int i = 0; i < aMethodNodes.getLength(); i++) {
            Element aMethodNode = (Element) aMethodNodes.item(i);
            // Each dt is copied into its own Document so the relative XPaths in parseClassMethod,
            // which all start at "dt/", resolve against this one callable and not the whole page.
            Document aMethodDocument = XMLUtil.buildDocument(aMethodNode);

            if (getParser().isLogXMLMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(XMLUtil.formatXml(aMethodNode));
            }

            DartMethod aMethod = parseClassMethod(aParserUrl, aParentClass, aMethodDocument);
            if (getParser().isLogJSONMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(JSONUtil.export(aMethod));
            }
            aMethods.add(aMethod);
        }

        aMethodNodes = XMLUtil.getNodes(aDocument, "//section[@id='static-methods']/dl[@class='callables']/dt[@class='callable']");
        for (int i = 0; i < aMethodNodes.getLength(); i++) {
            Element aMethodNode = (Element) aMethodNodes.item(i);
            Document aMethodDocument = XMLUtil.buildDocument(aMethodNode);

            if (getParser().isLogXMLMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(XMLUtil.formatXml(aMethodNode));
            }

            DartMethod aMethod = parseClassMethod(aParserUrl, aParentClass, aMethodDocument);
            // parseClassMethod cannot tell which section a node came from, so the static flag is
            // set here, after parsing and before logging, so the JSON dump shows it.
            aMethod.setStatic(true);
            if (getParser().isLogJSONMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(JSONUtil.export(aMethod));
            }
            aMethods.add(aMethod);
        }
        return aMethods;
    }

    /**
     * Typedef pages give each signature as a multi-line-signature section, so these nodes go to
     * parseTypedefMethod and none are marked static.
     */
    public List<DartMethod> parseTypedefMethods(ParserUrl aParserUrl, DartClass aParentClass, Document aDocument) throws Exception {
        List<DartMethod> aMethods = new ArrayList();
        NodeList aMethodNodes = XMLUtil.getNodes(aDocument, "//section[@class='multi-line-signature']");
        for (int i = 0; i < aMethodNodes.getLength(); i++) {
            Element aMethodNode = (Element) aMethodNodes.item(i);
            Document aMethodDocument = XMLUtil.buildDocument(aMethodNode);

            if (getParser().isLogXMLMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(XMLUtil.formatXml(aMethodNode));
            }

            DartMethod aMethod = parseTypedefMethod(aParserUrl, aParentClass, aMethodDocument);
            if (getParser().isLogJSONMembers()) {
                System.out.println("METHOD---------------------------------------");
                System.out.println(JSONUtil.export(aMethod));
            }
            aMethods.add(aMethod);
        }
        return aMethods;
    }

    /**
     * Expects a Document whose root is a callable dt element. The method is created first because
     * the parameter parser receives it along with the parent class.
     */
    public DartMethod parseClassMethod(ParserUrl aParserUrl, DartClass aParentClass, Document aNode) throws Exception {
        String aName = XMLUtil.getString(aNode, "dt/span[@class='name']/a");
        // The attribute test is an exact string match, so a name span whose class is "name
        // deprecated" is found only by this second query.
        if (StringUtil.isEmptyOrNull(aName)) {
            aName = XMLUtil.getString(aNode, "dt/span[@class='name deprecated']/a");
        }

        // The return type span may sit under any span child of dt. It is copied into its own
        // Document and parsed with "span" as the root element name.
        Node aReturnTypeNode = XMLUtil.getNode(aNode, "dt/span/span[@class='returntype parameter']");
        Document aReturnTypeDocument = XMLUtil.buildDocument(aReturnTypeNode);

        if (getParser().isLogXMLMembers()) {
            System.out.println("METHOD RETURN TYPE---------------------------------------");
            System.out.println(XMLUtil.formatXml(aReturnTypeDocument));
        }

        DartType aReturnType = getParser().getTypeParser().parseType(aParserUrl, "span", aReturnTypeDocument);
        if (getParser().isLogJSONMembers()) {
            System.out.println("METHOD RETURN TYPE---------------------------------------");
            System.out.println(JSONUtil.export(aReturnType));
        }

        DartMethod aMethod = new DartMethod(aParentClass.getFullName(), aName, aReturnType);
        // Parameters are appended to the method's own list, so the list must exist once DartMethod
        // is constructed.
        aMethod.getParameters().addAll(getParser().getParameterParser().parseMethodParameters(aParserUrl, aParentClass, aMethod, aNode));

        NodeList aTypeParameterNodes = XMLUtil.getNodes(aNode, "dt/span[@class='signature']/span[@class='type-parameter']");
        for (int i = 0; i < aTypeParameterNodes.getLength(); i++) {
            Node aTypeParameterNode = aTypeParameterNodes.item(i);
            Document aTypeParameterDocument = XMLUtil.buildDocument(aTypeParameterNode);
            if (getParser().isLogXMLMembers()) {
                System.out.println("TYPE PARAMETER---------------------------------------");
                System.out.println(XMLUtil.formatXml(aTypeParameterDocument));
            }
            // keep only the name in front of any bound
            String aTypeParameterName = aTypeParameterNode.getTextContent();
            // Example: text "T extends Widget" holds a space, so newlines become spaces, the split
            // gives ["T", "extends", "Widget"], and the name becomes "T". Text with no space is
            // used unchanged.
            if (aTypeParameterName.contains(" ")) {
                aTypeParameterName = aTypeParameterName.replaceAll("\n", " ");
                String[] aTokens = aTypeParameterName.split(" ");
                aTypeParameterName = aTokens[0].trim();
            }
            // A type parameter has no section or library, only its name, and is flagged so later
            // steps can tell it apart from a real type.
            DartType aTypeParameter = new DartType(null, null, aTypeParameterName);
            aTypeParameter.setTypeParameter(true);
            // A linked bound gives its section, library and class name through the importer's and
            // class parser's link helpers. Without a link no extend type is set here.
            String anExtendLink = XMLUtil.getString(aTypeParameterDocument, "span/a/@href");
            if (!StringUtil.isEmptyOrNull(anExtendLink)) {
                String anExtendSection = getParser().parseSectionName(anExtendLink);
                String anExtendLibrary = getParser().parseLibraryName(anExtendLink);
                String anExtendClass = getParser().getClassParser().parseClassName(anExtendLink);
                DartType anExtendType = new DartType(anExtendSection, anExtendLibrary, anExtendClass);
                aTypeParameter.setExtendType(anExtendType);
            }
            if (getParser().isLogJSONMembers()) {
                System.out.println("TYPE PARAMETER---------------------------------------");
                System.out.println(JSONUtil.export(aTypeParameter));
            }
            aMethod.getTypeParameters().add(aTypeParameter);
        }

        return aMethod;
    }

    /**
     * Mirrors parseClassMethod, but reads spans straight under the section root. It also accepts a
     * bound written as plain text without a link.
     */
    public DartMethod parseTypedefMethod(ParserUrl aParserUrl, DartClass aParentClass, Document aNode) throws Exception {
        String aName = XMLUtil.getString(aNode, "section/span[@class='name']");
        if (StringUtil.isEmptyOrNull(aName)) {
            aName = XMLUtil.getString(aNode, "section/span[@class='name deprecated']");
        }

        Node aReturnTypeNode = XMLUtil.getNode(aNode, "section/span[@class='returntype']");
        Document aReturnTypeDocument = XMLUtil.buildDocument(aReturnTypeNode);

        if (getParser().isLogXMLMembers()) {
            System.out.println("METHOD RETURN TYPE---------------------------------------");
            System.out.println(XMLUtil.formatXml(aReturnTypeDocument));
        }

        DartType aReturnType = getParser().getTypeParser().parseType(aParserUrl, "span", aReturnTypeDocument);
        if (getParser().isLogJSONMembers()) {
            System.out.println("METHOD RETURN TYPE---------------------------------------");
            System.out.println(JSONUtil.export(aReturnType));
        }

        DartMethod aMethod = new DartMethod(aParentClass.getFullName(), aName, aReturnType);
        aMethod.getParameters().addAll(getParser().getParameterParser().parseTypedefParameters(aParserUrl, aParentClass, aMethod, aNode));

        NodeList aTypeParameterNodes = XMLUtil.getNodes(aNode, "section/span[@class='type-parameter']");
        for (int i = 0; i < aTypeParameterNodes.getLength(); i++) {
            Node aTypeParameterNode = aTypeParameterNodes.item(i);
            Document aTypeParameterDocument = XMLUtil.buildDocument(aTypeParameterNode);
            if (getParser().isLogXMLMembers()) {
                System.out.println("TYPE PARAMETER---------------------------------------");
                System.out.println(XMLUtil.formatXml(aTypeParameterDocument));
            }
            // The raw text is kept because aTypeParameterName is cut down to the bare name below,
            // while the unlinked bound fallback still needs the full text.
            String aTypeParameterTextContent = aTypeParameterNode.getTextContent();
            // keep only the name in front of any bound
            String aTypeParameterName = aTypeParameterTextContent;
            if (aTypeParameterName.contains(" ")) {
                aTypeParameterName = aTypeParameterName.replaceAll("\n", " ");
                String[] aTokens = aTypeParameterName.split(" ");
                aTypeParameterName = aTokens[0].trim();
            }
            DartType aTypeParameter = new DartType(null, null, aTypeParameterName);
            aTypeParameter.setTypeParameter(true);
            String anExtendLink = XMLUtil.getString(aTypeParameterDocument, "span/a/@href");
            if (!StringUtil.isEmptyOrNull(anExtendLink)) {
                String anExtendSection = getParser().parseSectionName(anExtendLink);
                String anExtendLibrary = getParser().parseLibraryName(anExtendLink);
                String anExtendClass = getParser().getClassParser().parseClassName(anExtendLink);
                DartType anExtendType = new DartType(anExtendSection, anExtendLibrary, anExtendClass);
                aTypeParameter.setExtendType(anExtendType);
            } else if (aTypeParameterTextContent.contains(" extends ")) {
                // unlinked bound: take the last word and assume it lives in the parent's library
                String anExtendSection = aParentClass.getSectionName();
                String anExtendLibrary = aParentClass.getLibraryName();
                // Example: "T extends Foo" splits into ["T", "extends", "Foo"], and the last token
                // "Foo" becomes the bound class, placed in the parent class's section and library.
                String[] aTokens = aTypeParameterTextContent.split(" ");
                String anExtendClass = aTokens[aTokens.length - 1].trim();
                DartType anExtendType = new DartType(anExtendSection, anExtendLibrary, anExtendClass);
                aTypeParameter.setExtendType(anExtendType);
            }
            // The logged JSON shows the type parameter with any extend type already set, just
            // before it is added to the method.
            if (getParser().isLogJSONMembers()) {
                System.out.println("TYPE PARAMETER---------------------------------------");
                System.out.println(JSONUtil.export(aTypeParameter));
            }
            aMethod.getTypeParameters().add(aTypeParameter);
        }

        return aMethod;
    }

    /**
     * A null or empty list adds nothing. Otherwise each method is handled in order by the
     * single-method overload, all writing into the same ImportList.
     */
    public void fillImports(ImportList anImports, DartClass aClass, List<DartMethod> aMethods) {
        if (!CollectionUtil.isEmptyOrNull(aMethods)) {
            for (DartMethod aMethod : aMethods) {
                fillImports(anImports, aClass, aMethod);
            }
        }
    }

    public void fillImports(ImportList anImports, DartClass aClass, DartMethod aMethod) {
        // Methods the importer marks as ignored add no imports. For the rest, the imports come
        // from the return type, then the parameters, then the type parameters, including any
        // bounds they carry.
        if (!getParser().isIgnored(aMethod)) {
            getParser().getTypeParser().fillImports(anImports, aClass, aMethod.getReturnType());
            getParser().getParameterParser().fillImports(anImports, aClass, aMethod.getParameters());
            getParser().getTypeParser().fillImports(anImports, aClass, aMethod.getTypeParameters());
        }
    }

}

/*
 * Turns the operators section of a class page, held as a DOM Document, into DartOperator objects.
 * parseOperators picks each callable entry, copies it into a standalone Document and passes it to
 * parseOperator. parseOperator reads the name and symbol, parses the return type with the
 * importer's type parser, builds the operator and then has the parameter parser fill its
 * parameters. fillImports later walks the same operators to add imports for their return and
 * parameter types. The owning FlutterSourceImporter supplies both sub-parsers and the two logging
 * switches.
 */
package com.taldevia.project.fluttersourceimporter.operator;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OperatorParser {

    /**
     * This is the shared importer that owns the type and parameter parsers and the logging flags;
     * it is set once and only read afterwards.
     */
    private final FlutterSourceImporter parser;

    public OperatorParser(FlutterSourceImporter aParser) {
        parser = aParser;
    }

    public FlutterSourceImporter getParser() {
        return parser;
    }

    public List<DartOperator> parseOperators(
            ParserUrl           aParserUrl,
            DartClass           aParentClass,
            Document            aDocument
    ) throws Exception {
        List<DartOperator> anOperators = new ArrayList<>();

        // Matches each dt entry of the callables list inside the section with id 'operators'; a
        // page without that section gives an empty list.
        NodeList anOperatorNodes = XMLUtil.getNodes(aDocument, "//section[@id='operators']/dl[@class='callables']/dt[@class='callable']");
        for(int i = 0; i < anOperatorNodes.getLength(); i++) {
            Element     anOperatorNode      = (Element)     anOperatorNodes.item(i);
            // Copying the entry into its own Document makes parseOperator's paths start at this
            // 'dt' alone, so they cannot match other operators on the page.
            Document    anOperatorDocument  = XMLUtil.buildDocument(anOperatorNode);
            if (getParser().isLogXMLMembers()) {
                System.out.println("OPERATOR---------------------------------------");
                System.out.println(XMLUtil.formatXml(anOperatorNode));
            }
            DartOperator anOperator = parseOperator(aParserUrl, aParentClass, anOperatorDocument);
            if (getParser().isLogJSONMembers()) {
                System.out.println("OPERATOR---------------------------------------");
                System.out.println(JSONUtil.export(anOperator));
            }
            anOperators.add(anOperator);
        }

        return anOperators;
    }

    public DartOperator parseOperator(
            ParserUrl           aParserUrl,
            DartClass           aParentClass,
            Document            aNode
    ) throws Exception {
        // Drops the first eight characters, the length of the word operator, and trims the rest:
        // 'operator []=' gives the sign '[]='. A name shorter than eight characters makes
        // substring throw.
        String      aName               = XMLUtil.getString(aNode, "dt/span[@class='name']/a");
        String      aSign               = aName.substring("operator".length(), aName.length()).trim();

        // The return type sits in a nested span and is copied into its own Document before the
        // type parser reads it.
        Node        aReturnTypeNode     = XMLUtil.getNode(aNode, "dt/span/span[@class='returntype parameter']");
        Document    aReturnTypeDocument = XMLUtil.buildDocument(aReturnTypeNode);
        if (getParser().isLogXMLMembers()) {
            System.out.println("OPERATOR RETURN TYPE---------------------------------------");
            System.out.println(XMLUtil.formatXml(aReturnTypeDocument));
        }
        DartType    aReturnType         = getParser().getTypeParser().parseType(aParserUrl, "span", aReturnTypeDocument);
        if (getParser().isLogJSONMembers()) {
            System.out.println("OPERATOR RETURN TYPE---------------------------------------");
            System.out.println(JSONUtil.export(aReturnType));
        }
        // The operator is created before its parameters are parsed because the parameter parser
        // receives it. The constructor rejects an empty name or sign and a null return type.
        DartOperator      anOperator  = new DartOperator(
                aParentClass.getFullName(),
                aName,
                aSign,
                aReturnType
        );

        // Appends straight into the operator's own list returned by getParameters.
        anOperator.getParameters().addAll(getParser().getParameterParser().parseOperatorParameters(
                aParserUrl,
                aParentClass,
                anOperator,
                aNode
        ));

        return anOperator;
    }

    public void fillImports(
            ImportList anImports,
            DartClass aClass,
            List<DartOperator> anOperators
    ) {
        // A list that CollectionUtil reports as null or empty adds nothing.
        if(!CollectionUtil.isEmptyOrNull(anOperators)) {
            for (DartOperator anOperator : anOperators) {
                fillImports(anImports, aClass, anOperator);
            }
        }
    }

    public void fillImports(
            ImportList anImports,
            DartClass aClass,
            DartOperator   anOperator
    ) {
        // Adds imports for the return type first, then for every parameter, through the same
        // sub-parsers that built them.
        getParser().getTypeParser().fillImports(anImports, aClass, anOperator.getReturnType());
        getParser().getParameterParser().fillImports(anImports, aClass, anOperator.getParameters());
    }

}

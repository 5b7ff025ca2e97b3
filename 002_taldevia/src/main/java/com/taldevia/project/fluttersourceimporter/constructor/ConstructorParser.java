/*
 * Reads Dart constructors from a DOM document by selecting each callable entry in the constructors
 * section's summary list with XPath. Each entry becomes a DartConstructor whose parameters come
 * from the importer's parameter parser, with optional XML and JSON logging. fillImports later
 * walks the parsed constructors and lets the parameter parser record the imports their parameters
 * need, skipping constructors the importer reports as ignored.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JSONUtil;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConstructorParser {

  private final FlutterSourceImporter parser;

  public ConstructorParser(FlutterSourceImporter aParser) {
    super();

    parser = aParser;
  }

  public FlutterSourceImporter getParser() {
    return parser;
  }

  public List<DartConstructor> parseConstructors(ParserUrl aParserUrl, DartClass aParentClass, Document aDocument) throws Exception {
    List<DartConstructor> aConstructors = new ArrayList<DartConstructor>();
    NodeList aConstructorNodes;

    // A document without a matching constructors section yields an empty node list, and so an
    // empty result list.
    aConstructorNodes = XMLUtil.getNodes(aDocument, "//section[@id='constructors']/dl[@class='constructor-summary-list']/dt[@class='callable']");

    for (int i = 0; i < aConstructorNodes.getLength(); i++) {
      Element aConstructorNode = (Element) aConstructorNodes.item(i);
      // Copying each entry into its own document makes the relative path in parseConstructor start
      // at this dt element, not at the whole page.
      Document aConstructorDocument = XMLUtil.buildDocument(aConstructorNode);

      if (getParser().isLogXMLMembers()) {
        System.out.println("CONSTRUCTOR---------------------------------------");
        System.out.println(XMLUtil.formatXml(aConstructorDocument));
      }

      DartConstructor aConstructor = parseConstructor(aParserUrl, aParentClass, aConstructorDocument);

      if (getParser().isLogJSONMembers()) {
        System.out.println("CONSTRUCTOR---------------------------------------");
        System.out.println(JSONUtil.export(aConstructor));
      }

      aConstructors.add(aConstructor);
    }

    return aConstructors;
  }

  public DartConstructor parseConstructor(ParserUrl aParserUrl, DartClass aParentClass, Document aNode) throws Exception {
    // The name is the text of the link inside the entry's name span. ConstructorCreator handles
    // both plain names and dotted names.
    String aName = XMLUtil.getString(aNode, "dt/span[@class='name']/a");

    // The constructor is keyed by the parent class's full name. It is created before its
    // parameters so the parameter parser can receive it.
    DartConstructor aConstructor = new DartConstructor(aParentClass.getFullName(), aName);

    aConstructor.getParameters().addAll(getParser().getParameterParser().parseConstructorParameters(aParserUrl, aParentClass, aConstructor, aNode));

    return aConstructor;
  }

  public void fillImports(ImportList anImports, DartClass aClass, List<DartConstructor> aConstructors) {
    // A null or empty list adds no imports.
    if (!CollectionUtil.isEmptyOrNull(aConstructors)) {
      for (DartConstructor aConstructor : aConstructors) {
        fillImports(anImports, aClass, aConstructor);
      }
    }
  }

  public void fillImports(ImportList anImports, DartClass aClass, DartConstructor aConstructor) {
    // Only constructors the importer does not ignore contribute imports, so the import list
    // matches the constructors that are generated.
    if (!getParser().isIgnored(aConstructor)) {
      getParser().getParameterParser().fillImports(anImports, aClass, aConstructor.getParameters());
    }
  }

}

/*
 * Turns one library's documentation page into a DartLibrary and later into generated Java sources,
 * caching each stage on disk under the ParserUrl cache directory. getOrLoadLibrary looks first in
 * the shared LibraryRegistry, then in a cached JSON file. Only when both miss does it download the
 * page as XML, collect member names from its sections, have the class parser load each one, and
 * save the library JSON. exportJava works on a library already in the registry: it deletes
 * generated files according to the importer's cleaning flags and per-class clear rules, then
 * regenerates sources. All collaborators are reached through the FlutterSourceImporter passed in.
 */
package com.taldevia.project.fluttersourceimporter.library;

import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.LibraryRegistry;
import com.taldevia.project.fluttersourceimporter.ParserUrl;
import com.taldevia.project.fluttersourceimporter.ParsingUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.xml.XMLUtil;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LibraryParser {
  
  /**
   * The importer supplies the configuration flags, the sibling parsers and creators, and link
   * parsing; every method here goes through it.
   */
  final private FlutterSourceImporter parser;
  
  public LibraryParser(final FlutterSourceImporter aParser) {
    this.parser = aParser;
    
  }
  
  public FlutterSourceImporter getParser() {
    return this.parser;
  }
  
  /**
   * Location of the downloaded page. With cache directory /c, section s and library lib on a '/'
   * system it yields /c/url/s/lib/lib.html.
   */
  private String buildLibraryUrlPath(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) {
    final String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "url" + File.separatorChar + aSection + File.separatorChar + aLibraryName;
    final String aFilePath = aDirectoryPath + File.separatorChar + aLibraryName + ".html";
    return aFilePath;
  }
  
  /**
   * Same layout as the page path but under json, e.g. /c/json/s/lib/lib.json. Whether this file
   * exists decides if getOrLoadLibrary reparses.
   */
  public String buildLibraryJSONPath(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) {
    final String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "json"    + File.separatorChar + aSection + File.separatorChar + aLibraryName;
    final String aFilePath = aDirectoryPath + File.separatorChar + aLibraryName + ".json";
    return aFilePath;
  }
  
  /**
   * Same layout under xml, e.g. /c/xml/s/lib/lib.xml; this is the file that parseLibraryFile
   * actually reads.
   */
  public String buildLibraryXMLPath(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) {
    final String aDirectoryPath = aParserUrl.getCacheDirectory() + File.separatorChar + "xml"     + File.separatorChar + aSection + File.separatorChar + aLibraryName;
    final String aFilePath = aDirectoryPath + File.separatorChar + aLibraryName + ".xml";
    return aFilePath;
  }

  /**
   * The remote address comes from the library info that ParserUrl holds for this section and name.
   */
  private String buildLibraryUrl(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) {
    final ParserUrl.LibraryInfo aLibraryInfo = aParserUrl.getLibraryInfo(aSection, aLibraryName);
    return (aLibraryInfo.getLink());
  }
  
  /**
   * Each return path leaves the library registered in LibraryRegistry: found there, loaded from
   * cached JSON, or built fresh.
   */
  public DartLibrary getOrLoadLibrary(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) throws Exception {
    // On a registry hit nothing is reparsed, but the cached class JSON of any class flagged by
    // isToClear is deleted.
    DartLibrary aLibrary = LibraryRegistry.getInstance().getLibrary(aSection, aLibraryName);
    if (aLibrary != null) {
      for (final String aClassName : aLibrary.getClassNames()) {
        if (this.getParser().isToClear(aLibraryName, aClassName)) {
          FileUtil.deleteFile(this.getParser().getClassParser().buildClassJSONPath(aParserUrl, aSection, aLibraryName, aClassName));
        }
      }
      return aLibrary;
    }
    
    // On a cached JSON hit the library is loaded and registered as saved, with no class cleaning
    // or class loading on this path.
    final String aJSONPath = this.buildLibraryJSONPath(aParserUrl, aSection, aLibraryName);
    if (FileUtil.exists(aJSONPath)) {
      System.out.println("Loading library(" + aLibraryName + ") loaded from path(" + aJSONPath + ")...");
      aLibrary = DartLibrary.load(aJSONPath);
      LibraryRegistry.getInstance().addLibrary(aLibrary);
      System.out.println("Library(" + aLibrary.getName() + ") loaded from path(" + aJSONPath + ")");
      return aLibrary;
    }
    // Otherwise an empty library is created and registered before parsing, so the registry already
    // holds it while its classes are loaded below.
    aLibrary = LibraryRegistry.getInstance().getLibrary(aSection, aLibraryName);
    if (aLibrary == null) {
      aLibrary = new DartLibrary(aSection, aLibraryName);
      LibraryRegistry.getInstance().addLibrary(aLibrary);
    }
    System.out.println("Loading library(" + aLibrary.getName() + ")");
    // The page is fetched only when its XML copy is missing; parsing then fills fields and class
    // names in place.
    final String aFilePath = this.getOrLoadLibraryUrl(aParserUrl, aSection, aLibraryName);
    this.parseLibraryFile(aParserUrl, aLibrary, aFilePath);
    
    // These deletions all run before the class-loading loop, so any cached class file removed here
    // is absent when getOrLoadClass handles that class.
    if (this.getParser().isCleanXMLClassFiles()) {
      for (final String aClassName : aLibrary.getClassNames()) {
        FileUtil.deleteFile(this.getParser().getClassParser().buildClassXMLPath(aParserUrl, aSection, aLibraryName, aClassName));
      }
    }

    if (this.getParser().isCleanJSONClassFiles()) {
      for (final String aClassName : aLibrary.getClassNames()) {
        FileUtil.deleteFile(this.getParser().getClassParser().buildClassJSONPath(aParserUrl, aSection, aLibraryName, aClassName));
      }
    }
    
    for (final String aClassName : aLibrary.getClassNames()) {
      if (this.getParser().isToClear(aLibraryName, aClassName)) {
        FileUtil.deleteFile(this.getParser().getClassParser().buildClassJSONPath(aParserUrl, aSection, aLibraryName, aClassName));
      }
    }
    
    // Every collected name is handed to the class parser, including enums, typedefs, functions and
    // mixins.
    for (final String aClassName : aLibrary.getClassNames()) {
      this.getParser().getClassParser().getOrLoadClass(aParserUrl, aSection, aLibraryName, aClassName);
    }
    // The library JSON is written only after every class was loaded. Its presence makes the next
    // call take the cached branch above.
    DartLibrary.export(aLibrary, aJSONPath);
    return aLibrary;
  }
  
  /**
   * The library must already be in the registry, e.g. via getOrLoadLibrary. Otherwise aLibrary is
   * null and the class-name loops throw a NullPointerException.
   */
  public void exportJava(final String aSection, final String aLibraryName) throws Exception {
    final DartLibrary aLibrary = LibraryRegistry.getInstance().getLibrary(aSection, aLibraryName);
    // When the flag is set, both the current-path and the old-path library sources are removed.
    if (this.getParser().isCleanJavaLibraryFiles()) {
      FileUtil.deleteFile(this.getParser().getLibraryCreator().buildLibraryJavaClassOldPath(aSection, aLibraryName));
      FileUtil.deleteFile(this.getParser().getLibraryCreator().buildLibraryJavaClassPath(aSection, aLibraryName));
    }

    // When the flag is set, each class's class source and factory source are removed together.
    if (this.getParser().isCleanJavaClassFiles()) {
      for (final String aClassName : aLibrary.getClassNames()) {
        FileUtil.deleteFile(this.getParser().getClassCreator().buildClassJavaClassPath(aSection, aLibraryName, aClassName));
        FileUtil.deleteFile(this.getParser().getFactoryCreator().buildClassJavaFactoryPath(aSection, aLibraryName, aClassName));
      }
    }
    
    if (this.getParser().isCleanJavaClassWrapperFiles()) {
      for (final String aClassName : aLibrary.getClassNames()) {
        final String aWrapperPath = this.getParser().getClassWrapperCreator().buildClassJavaClassWrapperPath(aSection, aLibraryName, aClassName);
        FileUtil.deleteFile(aWrapperPath);
        // Each wrapper has a subdirectory beside it, named after the lower-cased class as
        // ClassWrapperCreator writes it, and that subdirectory is removed along with the wrapper.
        final String aSubDirectory = new File(aWrapperPath).getParent() + File.separatorChar + JavaUtil.formatClassName(aClassName.toLowerCase());
        FileUtil.deleteDirectory(aSubDirectory);
      }
    }
    
    // Regardless of the flags, each class matched by isToClear loses its class, factory and
    // wrapper sources and the wrapper's subdirectory.
    for (final String aClassName : aLibrary.getClassNames()) {
      if (this.getParser().isToClear(aLibraryName, aClassName)) {
        FileUtil.deleteFile(this.getParser().getClassCreator().buildClassJavaClassPath(aSection, aLibraryName, aClassName));
        FileUtil.deleteFile(this.getParser().getFactoryCreator().buildClassJavaFactoryPath(aSection,aLibraryName, aClassName));
      
        final String aWrapperPath = this.getParser().getClassWrapperCreator().buildClassJavaClassWrapperPath(aSection, aLibraryName, aClassName);
        FileUtil.deleteFile(aWrapperPath);
        final String aSubDirectory = new File(aWrapperPath).getParent() + File.separatorChar + JavaUtil.formatClassName(aClassName.toLowerCase());
        FileUtil.deleteDirectory(aSubDirectory);
      }
    }

    // For each name the class is generated first, then the factory, then the wrapper. The library
    // source is written only after all names are done.
    for (final String aClassName : aLibrary.getClassNames()) {
      this.getParser().getClassCreator().exportJavaClass(aSection, aLibraryName, aClassName);
      this.getParser().getFactoryCreator().exportJavaFactory(aSection, aLibraryName, aClassName);
      this.getParser().getClassWrapperCreator().exportJavaClassWrapper(aSection, aLibraryName, aClassName);
    }
    this.getParser().getLibraryCreator().exportJavaLibrary(aSection, aLibraryName);
  }

  /**
   * saveUrl gets the page path, the XML path and the remote address, and runs only when the XML
   * file is missing. The XML path is returned either way, so an existing XML file is reused
   * without any download.
   */
  private String getOrLoadLibraryUrl(final ParserUrl aParserUrl, final String aSection, final String aLibraryName) throws Exception {
    final String anXMLFilePath = buildLibraryXMLPath(aParserUrl, aSection, aLibraryName);
    if (!FileUtil.exists(anXMLFilePath)) {
      final String anUrl = buildLibraryUrl(aParserUrl, aSection, aLibraryName);
      ParsingUtil.saveUrl(buildLibraryUrlPath(aParserUrl, aSection, aLibraryName), anXMLFilePath, anUrl);
    }
    return anXMLFilePath;
  }
  
  private void parseLibraryFile(final ParserUrl aParserUrl, final DartLibrary aLibrary, final String aFilePath) throws Exception {
    final Document aDocument = XMLUtil.buildDocument(aFilePath);
    this.parseLibrary(aParserUrl, aLibrary, aDocument);
  }
  
  /**
   * Fields come from the field parser first. Names from the six sections (classes, enums,
   * exceptions, typedefs, functions and mixins) then all go into the same classNames set.
   */
  private void parseLibrary(final ParserUrl aParserUrl, final DartLibrary aLibrary, final Document aDocument) throws Exception {
    aLibrary.getFields().addAll(this.getParser().getFieldParser().parseLibraryFields(aParserUrl, aLibrary, aDocument));
    
    // Each match is a link inside a section's definition list, and its href identifies the owning
    // library and member.
    final NodeList aClassNodes = XMLUtil.getNodes(aDocument, "//section[@id='classes']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < aClassNodes.getLength(); i++) {
      final Element aClassNode = (Element) aClassNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("CLASS NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(aClassNode));
      }
      String aLink = XMLUtil.getString(aClassNode, "@href");
      // Only class links have a leading ../ stripped before parsing, so a link ../a/b becomes a/b.
      if (aLink.startsWith("../")) {
        aLink = aLink.substring(3, aLink.length());
      }
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      // Links into another library are skipped, so a name is recorded only under the library that
      // owns it; the sorted set drops duplicates.
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("CLASS NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
    
    // Enums are handled like classes, except that their href is used unchanged.
    final NodeList anEnumNodes = XMLUtil.getNodes(aDocument, "//section[@id='enums']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < anEnumNodes.getLength(); i++) {
      final Element anEnumNode = (Element) anEnumNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("ENUM NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(anEnumNode));
      }
      final String aLink = XMLUtil.getString(anEnumNode, "@href");
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("ENUM NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
    
    // Exceptions follow the same steps as enums and are also stored as class names.
    final NodeList anExceptionNodes = XMLUtil.getNodes(aDocument, "//section[@id='exceptions']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < anExceptionNodes.getLength(); i++) {
      final Element anExceptionNode = (Element) anExceptionNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("EXCEPTION NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(anExceptionNode));
      }
      final String aLink = XMLUtil.getString(anExceptionNode, "@href");
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("EXCEPTION NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
    
    // Typedefs follow the same steps as enums and are stored as class names.
    final NodeList aTypeDefNodes = XMLUtil.getNodes(aDocument, "//section[@id='typedefs']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < aTypeDefNodes.getLength(); i++) {
      final Element aTypeDefNode = (Element) aTypeDefNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("TYPEDEF NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(aTypeDefNode));
      }
      final String aLink = XMLUtil.getString(aTypeDefNode, "@href");
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("TYPEDEF NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
    
    // Functions are also stored as class names, so the class parser later handles each one by
    // name.
    final NodeList aFunctionNodes = XMLUtil.getNodes(aDocument, "//section[@id='functions']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < aFunctionNodes.getLength(); i++) {
      final Element aFunctionNode = (Element) aFunctionNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("FUNCTION NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(aFunctionNode));
      }
      final String aLink = XMLUtil.getString(aFunctionNode, "@href");
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("FUNCTION NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
    
    // Mixins are the last section; after this loop classNames holds every same-library name from
    // all six sections.
    final NodeList aMixinNodes = XMLUtil.getNodes(aDocument, "//section[@id='mixins']/dl/dt/span[@class='name']/a");
    for (int i = 0; i < aMixinNodes.getLength(); i++) {
      final Element aMixinNode = (Element) aMixinNodes.item(i);
      if (this.getParser().isLogXMLMembers()) {
        System.out.println("MIXIN NAME---------------------------------------");
        System.out.println(XMLUtil.formatXml(aMixinNode));
      }
      final String aLink = XMLUtil.getString(aMixinNode, "@href");
      final String aLibraryName = this.getParser().parseLibraryName(aLink);
      if (aLibraryName.equals(aLibrary.getName())) {
        final String aClassName = this.getParser().getClassParser().parseClassName(aLink);
        aLibrary.getClassNames().add(aClassName);
        if (this.getParser().isLogJSONMembers()) {
          System.out.println("MIXIN NAME---------------------------------------");
          System.out.println(aLibraryName + "." + aClassName);
        }
      }
    }
  }
}

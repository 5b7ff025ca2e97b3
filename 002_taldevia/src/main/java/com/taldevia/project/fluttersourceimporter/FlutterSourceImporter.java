/*
 * Drives the import of Dart and Flutter API documentation into generated Java Maven projects, and
 * holds the settings and shared helpers that the parsers and creators use. The constructor builds
 * one parser or creator per kind of Dart element, passing each this instance so that it can reach
 * the others and the shared lookup tables through the getters. It also loads three bundled
 * resource files into tables for ignored names, extends overrides and signature overrides. The
 * caller registers documentation URLs and then calls load, which loads every URL, generates the
 * main and wrapper projects, and writes the parent pom.xml files from Velocity templates.
 * installProject and deployProject then run Maven on the generated directory tree.
 */
package com.taldevia.project.fluttersourceimporter;

import com.taldevia.process.IProcessListener;
import com.taldevia.process.MavenProcessRunner;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.fluttersourceimporter.clazz.ClassCreator;
import com.taldevia.project.fluttersourceimporter.clazz.ClassParser;
import com.taldevia.project.fluttersourceimporter.clazz.ClassWrapperCreator;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.FactoryCreator;
import com.taldevia.project.fluttersourceimporter.constructor.ConstructorCreator;
import com.taldevia.project.fluttersourceimporter.constructor.ConstructorParser;
import com.taldevia.project.fluttersourceimporter.constructor.ConstructorWrapperCreator;
import com.taldevia.project.fluttersourceimporter.constructor.DartConstructor;
import com.taldevia.project.fluttersourceimporter.field.DartField;
import com.taldevia.project.fluttersourceimporter.field.FieldCreator;
import com.taldevia.project.fluttersourceimporter.field.FieldParser;
import com.taldevia.project.fluttersourceimporter.library.LibraryCreator;
import com.taldevia.project.fluttersourceimporter.library.LibraryParser;
import com.taldevia.project.fluttersourceimporter.method.DartMethod;
import com.taldevia.project.fluttersourceimporter.method.MethodCreator;
import com.taldevia.project.fluttersourceimporter.method.MethodParser;
import com.taldevia.project.fluttersourceimporter.method.MethodWrapperCreator;
import com.taldevia.project.fluttersourceimporter.operator.DartOperator;
import com.taldevia.project.fluttersourceimporter.operator.OperatorParser;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.project.fluttersourceimporter.parameter.ParameterCreator;
import com.taldevia.project.fluttersourceimporter.parameter.ParameterParser;
import com.taldevia.project.fluttersourceimporter.type.DartType;
import com.taldevia.project.fluttersourceimporter.type.TypeCreator;
import com.taldevia.project.fluttersourceimporter.type.TypeParser;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.velocity.VelocityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FlutterSourceImporter {
  /**
   * Logging and cleaning flags all default to false and are only read through the getters by the
   * helpers; load may switch the JSON library flag on.
   */
  private boolean logXMLMembers = false;

  private boolean logJSONMembers = false;

  private boolean cleanJSONLibraryFiles = false;

  private boolean cleanXMLLibraryFiles = false;

  private boolean cleanJavaLibraryFiles = false;

  private boolean cleanJSONClassFiles = false;

  private boolean cleanJavaClassFiles = false;

  private boolean cleanJavaClassWrapperFiles = false;

  private boolean cleanXMLClassFiles = false;

  /**
   * Maps a lower-cased library name to the lower-cased class names registered through
   * addClassToClear; a name added twice is stored twice.
   */
  private final Map<String, List<String>> classToClear = new TreeMap<>();

  private final ProjectDataProvider projectDataProvider;

  /**
   * Kept in insertion order, and the section and library lookups scan it in that order, so the
   * first URL added wins when two could match.
   */
  private final Collection<ParserUrl> urls = new ArrayList<>();
  
  private final String cacheDirectory;

  private final String javaDirectory;
  
  private final String mainPackage;

  private final String wrapperPackage;
  
  private final LibraryParser libraryParser;
  
  private final ClassParser classParser;
  
  private final OperatorParser operatorParser;

  private final FieldParser fieldParser;
  
  private final ConstructorParser constructorParser;
  
  private final MethodParser methodParser;
  
  private final ParameterParser parameterParser;
  
  private final TypeParser typeParser;
  
  private final LibraryCreator libraryCreator;
  
  private final ClassCreator classCreator;
  
  private final FactoryCreator factoryCreator;
  
  private final FieldCreator fieldCreator;
  
  private final ConstructorCreator constructorCreator;
  
  private final MethodCreator methodCreator;
  
  private final ParameterCreator parameterCreator;
  
  private final TypeCreator typeCreator;

  private final ClassWrapperCreator classWrapperCreator;
  
  private final ConstructorWrapperCreator constructorWrapperCreator;

  private final MethodWrapperCreator methodWrapperCreator;

  /**
   * Entries from toignore.txt, compared by exact full name in the isIgnored overloads.
   */
  private final Set<String> toIgnore = new TreeSet<>();
  
  /**
   * Entries from extends.txt as key=value lines, keyed by a class full name, or by a class full
   * name plus "." plus a member name.
   */
  private final Map<String, String> extendToken = new TreeMap<>();

  /**
   * Entries from signature.txt, keyed by the full name of a field or a parameter.
   */
  private final Map<String, String> signature = new TreeMap<>();

  /**
   * Builds the main and wrapper package names and the cache path, creates every parser and
   * creator, and fills the lookup tables from resources next to this class.
   */
  public FlutterSourceImporter(String aJavaDirectory, String aMainPackage) throws Exception {
    projectDataProvider = new ProjectDataProvider(aMainPackage);
    javaDirectory = aJavaDirectory;
    // The cache directory is always the "cache" child of the Java output directory.
    cacheDirectory = javaDirectory + File.separatorChar + "cache";
    mainPackage = aMainPackage;
    wrapperPackage = mainPackage + ".wrapper";

    // Each helper receives this instance before the resource tables below are filled, so any
    // lookup a helper constructor made through it would see empty tables.
    libraryParser = new LibraryParser(this);
    classParser = new ClassParser(this);
    operatorParser = new OperatorParser(this);
    fieldParser = new FieldParser(this);
    constructorParser = new ConstructorParser(this);
    methodParser = new MethodParser(this);
    parameterParser = new ParameterParser(this);
    typeParser = new TypeParser(this);

    libraryCreator = new LibraryCreator(this);
    classCreator = new ClassCreator(this);
    factoryCreator = new FactoryCreator(this);
    fieldCreator = new FieldCreator(this);
    constructorCreator = new ConstructorCreator(this);
    methodCreator = new MethodCreator(this);
    parameterCreator = new ParameterCreator(this);
    typeCreator = new TypeCreator(this);

    classWrapperCreator = new ClassWrapperCreator(this);
    constructorWrapperCreator = new ConstructorWrapperCreator(this);
    methodWrapperCreator = new MethodWrapperCreator(this);

    // One ignored name per line of the resource.
    toIgnore.addAll(StringUtil.parseAsStringSet(FileUtil.getContent(getClass().getResourceAsStream("toignore.txt")), '\n'));
    extendToken.putAll(StringUtil.parseAsStringMap(FileUtil.getContent(getClass().getResourceAsStream("extends.txt")), '\n', '='));
    // Only the signature map is null-checked before copying, so an empty or unparsable signature
    // file leaves the table empty.
    Map<String, String> aSignature = StringUtil.parseAsStringMap(FileUtil.getContent(getClass().getResourceAsStream("signature.txt")), '\n', '=');
    if (aSignature != null) {
      signature.putAll(aSignature);
    }
    // The returned registry is not kept; the call matters only for whatever getInstance does when
    // first invoked.
    LibraryRegistry.getInstance();
  }

  public ProjectDataProvider getProjectDataProvider() {
    return projectDataProvider;
  }

  public IProjectData getProjectData() {
    return projectDataProvider.getProjectData();
  }

  /**
   * Lower-cases both names before lookup, matching how addClassToClear stores them, so for example
   * "Lib","Foo" matches an earlier add of "lib","FOO".
   */
  public boolean isToClear(String aLibraryName, String aName) {
    aLibraryName = aLibraryName.toLowerCase();
    aName = aName.toLowerCase();
    if (classToClear.containsKey(aLibraryName) && classToClear.get(aLibraryName).contains(aName)) {
      return true;
    }
    return false;
  }
  
  /**
   * Creates the library's list on first use; later calls for the same library append to that list.
   */
  public void addClassToClear(String aLibraryName, String aName) {
    aLibraryName = aLibraryName.toLowerCase();
    aName = aName.toLowerCase();

    if (!classToClear.containsKey(aLibraryName)) {
      classToClear.put(aLibraryName, new ArrayList<>());
    }

    classToClear.get(aLibraryName).add(aName);
  }
  
  /**
   * Each URL pair becomes a ParserUrl bound to this importer; the parsing helpers later resolve
   * relative links against its base URL.
   */
  public void addUrl(String aUrl, String anIndexUrl) {
    urls.add(new ParserUrl(this, aUrl, anIndexUrl));
  }

  public Collection<ParserUrl> getUrls() {
    return urls;
  }

  public String getCacheDirectory() {
    return cacheDirectory;
  }

  public String getJavaDirectory() {
    return javaDirectory;
  }
  
  public String getMainPackage() {
    return mainPackage;
  }

  public String getWrapperPackage() {
    return wrapperPackage;
  }

  public LibraryParser getLibraryParser() {
    return libraryParser;
  }

  public ClassParser getClassParser() {
    return classParser;
  }

  public OperatorParser getOperatorParser() {
    return operatorParser;
  }

  public FieldParser getFieldParser() {
    return fieldParser;
  }

  public ConstructorParser getConstructorParser() {
    return constructorParser;
  }

  public MethodParser getMethodParser() {
    return methodParser;
  }

  public ParameterParser getParameterParser() {
    return parameterParser;
  }

  public TypeParser getTypeParser() {
    return typeParser;
  }

  public LibraryCreator getLibraryCreator() {
    return libraryCreator;
  }

  public ClassCreator getClassCreator() {
    return classCreator;
  }

  public FactoryCreator getFactoryCreator() {
    return factoryCreator;
  }

  public FieldCreator getFieldCreator() {
    return fieldCreator;
  }

  public ConstructorCreator getConstructorCreator() {
    return constructorCreator;
  }

  public MethodCreator getMethodCreator() {
    return methodCreator;
  }

  public ParameterCreator getParameterCreator() {
    return parameterCreator;
  }

  public TypeCreator getTypeCreator() {
    return typeCreator;
  }

  public ClassWrapperCreator getClassWrapperCreator() {
    return classWrapperCreator;
  }

  public ConstructorWrapperCreator getConstructorWrapperCreator() {
    return constructorWrapperCreator;
  }

  public MethodWrapperCreator getMethodWrapperCreator() {
    return methodWrapperCreator;
  }
  
  public boolean isLogXMLMembers() {
    return logXMLMembers;
  }

  public void setLogXMLMembers(boolean aLogXMLMembers) {
    logXMLMembers = aLogXMLMembers;
  }

  public boolean isLogJSONMembers() {
    return logJSONMembers;
  }

  public void setLogJSONMembers(boolean aLogJSONMembers) {
    logJSONMembers = aLogJSONMembers;
  }

  public boolean isCleanJSONLibraryFiles() {
    return cleanJSONLibraryFiles;
  }

  public void setCleanJSONLibraryFiles(boolean aCleanJSONLibraryFiles) {
    cleanJSONLibraryFiles = aCleanJSONLibraryFiles;
  }

  public boolean isCleanXMLLibraryFiles() {
    return cleanXMLLibraryFiles;
  }

  public void setCleanXMLLibraryFiles(boolean aCleanXMLLibraryFiles) {
    cleanXMLLibraryFiles = aCleanXMLLibraryFiles;
  }

  public boolean isCleanJavaLibraryFiles() {
    return cleanJavaLibraryFiles;
  }

  public void setCleanJavaLibraryFiles(boolean aCleanJavaLibraryFiles) {
    cleanJavaLibraryFiles = aCleanJavaLibraryFiles;
  }

  public boolean isCleanJSONClassFiles() {
    return cleanJSONClassFiles;
  }

  public void setCleanJSONClassFiles(boolean aCleanJSONClassFiles) {
    cleanJSONClassFiles = aCleanJSONClassFiles;
  }

  public boolean isCleanJavaClassFiles() {
    return cleanJavaClassFiles;
  }

  public void setCleanJavaClassFiles(boolean aCleanJavaClassFiles) {
    cleanJavaClassFiles = aCleanJavaClassFiles;
  }

  public boolean isCleanJavaClassWrapperFiles() {
    return cleanJavaClassWrapperFiles;
  }

  public void setCleanJavaClassWrapperFiles(boolean aCleanJavaClassWrapperFiles) {
    cleanJavaClassWrapperFiles = aCleanJavaClassWrapperFiles;
  }

  public boolean isCleanXMLClassFiles() {
    return cleanXMLClassFiles;
  }

  public void setCleanXMLClassFiles(boolean aCleanXMLClassFiles) {
    cleanXMLClassFiles = aCleanXMLClassFiles;
  }

  public void load() throws Exception {
    // Any registered class to clear forces JSON library cleaning on, overriding a false value set
    // earlier by the caller.
    if (classToClear.size() > 0) {
      setCleanJSONLibraryFiles(true);
    }
    
    // load
    for (ParserUrl aParserUrl : urls) {
      aParserUrl.load();
    }
    System.out.println("Loaded");

    // generate
    getLibraryCreator().createGlobalMainJavaProject();
    getLibraryCreator().createGlobalWrapperJavaProject();
    // Every URL has finished loading before the global projects and any per-URL project are
    // generated, so generation for one URL runs after all other URLs are loaded.
    for (ParserUrl aParserUrl : urls) {
      aParserUrl.createMainJavaProjects();
      aParserUrl.createWrapperJavaProjects();
    }
    System.out.println("Generated");
    
    // create velocity project
    Set<String> aMainModules = new TreeSet<>();
    aMainModules.add("flutter-global");
    for (ParserUrl anUrl : urls) {
      for (String aSection : anUrl.getSectionNames()) {
        aMainModules.add("flutter-" + aSection);
      }
    }

    // One wrapper module per section and library pair, for example section "ui" with library
    // "painting" gives "flutter-wrapper-ui-painting", plus the global one.
    Set<String> aWrapperModules = new TreeSet<>();
    aWrapperModules.add("flutter-wrapper-global");
    for (ParserUrl anUrl : urls) {
      for (String aSection : anUrl.getSectionNames()) {
        for (String aLibraryName : anUrl.getLibraryNames(aSection)) {
          aWrapperModules.add("flutter-wrapper-" + aSection + "-" + aLibraryName);
        }
      }
    }

    // Both templates receive their module set under the single key "modules".
    Map<String, Object> aMainContextMap = new HashMap<>();
    aMainContextMap.put("modules", aMainModules);
    Map<String, Object> aWrapperContextMap = new HashMap<>();
    aWrapperContextMap.put("modules", aWrapperModules);

    // Writes main/pom.xml under the Java directory, overwriting any existing file.
    String aMainScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/main/parent-pom.xml.vm")), aMainContextMap);
    String aMainTargetFile = getJavaDirectory() + File.separatorChar + "main" + File.separatorChar + "pom.xml";
    FileUtil.setContent(aMainTargetFile, aMainScriptContent);
    System.out.println("Velocity generated: " + aMainTargetFile);

    String aWrapperScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/wrapper/parent-pom.xml.vm")), aWrapperContextMap);
    String aWrapperTargetFile = getJavaDirectory() + File.separatorChar + "wrapper" + File.separatorChar + "pom.xml";
    FileUtil.setContent(aWrapperTargetFile, aWrapperScriptContent);
    System.out.println("Velocity generated: " + aWrapperTargetFile);
    
    // The top-level parent pom is rendered with a null context, so its template takes no variables
    // from this code.
    String aParentScriptContent = VelocityUtil.generate(FileUtil.getContent(FlutterSourceImporter.class.getResourceAsStream("project/parent-pom.xml.vm")), null);
    String aParentTargetFile = getJavaDirectory() + File.separatorChar + "pom.xml";
    FileUtil.setContent(aParentTargetFile, aParentScriptContent);
    System.out.println("Velocity generated: " + aParentTargetFile);
  }

  /**
   * Runs "install" through the Maven runner in the Java directory, locating Maven from the
   * MAVEN_HOME environment variable.
   */
  public void installProject() throws Exception {
    MavenProcessRunner mvn = new MavenProcessRunner(System.getenv("MAVEN_HOME"), getJavaDirectory(), new String[]{"install"});
    // Plain output lines are dropped, info lines go to standard output and error lines to standard
    // error, each prefixed with the runner's command.
    mvn.getListenerList().add(new IProcessListener() {
      @Override
      public void processOutput(String s) {
      }

      @Override
      public void processInfo(String s) {
        System.out.println(mvn.getCommand() + ":INFO:" + s);
      }

      @Override
      public void processError(String s) {
        System.err.println(mvn.getCommand() + ":ERROR:" + s);
      }

      // Returning false for every line means no output line is itself flagged as an error by this
      // listener.
      @Override
      public boolean isError(String s) {
        return false;
      }
    });
    mvn.run();
  }

  /**
   * Same as installProject but runs the "deploy" goal, with an identical listener.
   */
  public void deployProject() throws Exception {
    MavenProcessRunner mvn = new MavenProcessRunner(System.getenv("MAVEN_HOME"), getJavaDirectory(), new String[]{"deploy"});
    mvn.getListenerList().add(new IProcessListener() {
      @Override
      public void processOutput(String s) {
      }

      @Override
      public void processInfo(String s) {
        System.out.println(mvn.getCommand() + ":INFO:" + s);
      }

      @Override
      public void processError(String s) {
        System.err.println(mvn.getCommand() + ":ERROR:" + s);
      }

      @Override
      public boolean isError(String s) {
        return false;
      }
    });
    mvn.run();
  }

  /**
   * Types from the "dart-core" library named num, bool, int or double map to the Java boxed types;
   * every other type, including other dart-core classes, goes through the section, library and
   * class form.
   */
  public String buildImport(DartType aType) {
    if (aType.getLibraryName() != null && aType.getLibraryName().equals("dart-core")) {
      if (aType.getClassName().equals("num")) {
        return Number.class.getName();
      } else if (aType.getClassName().equals("bool")) {
        return Boolean.class.getName();
      } else if (aType.getClassName().equals("int")) {
        return Integer.class.getName();
      } else if (aType.getClassName().equals("double")) {
        return Double.class.getName();
      }
    }

    // Returns null when the type has no library name.
    return buildImport(aType.getSectionName(), aType.getLibraryName(), aType.getClassName());
  }

  public String buildImport(DartClass aClass) {
    return buildImport(aClass.getSectionName(), aClass.getLibraryName(), aClass.getName());
  }

  /**
   * Places the formatted class name directly under the main package, with no section or library
   * segment.
   */
  public String buildClassImport(String aClassName) {
    aClassName = JavaUtil.formatClassName(aClassName);
    return mainPackage + "." + aClassName;
  }

  public String buildWrapperClassImport(String aClassName) {
    aClassName = JavaUtil.formatClassName(aClassName);
    return wrapperPackage + "." + aClassName;
  }

  /**
   * Unlike buildImport, the section is used as given while the library and class names are
   * formatted; a null library name yields null.
   */
  public String buildWrapperImport(String aSection, String aLibraryName, String aClassName) {
    if (aLibraryName != null) {
      aLibraryName = JavaUtil.formatLibraryName(aLibraryName);
      aClassName = JavaUtil.formatClassName(aClassName);
      return wrapperPackage + "." + aSection + "." + aLibraryName + "." + aClassName;
    }
    return null;
  }

  /**
   * Builds mainPackage.section.library.Class from the three formatted names, or null when the
   * library name is null.
   */
  public String buildImport(String aSection, String aLibraryName, String aClassName) {
    if (aLibraryName != null) {
      aSection = JavaUtil.formatSectionName(aSection);
      aLibraryName = JavaUtil.formatLibraryName(aLibraryName);
      aClassName = JavaUtil.formatClassName(aClassName);
      return mainPackage + "." + aSection + "." + aLibraryName + "." + aClassName;
    }
    return null;
  }

  /**
   * Names the static holder class after the library alone, for example library "l" in section "s"
   * gives mainPackage.s.l.Static_l.
   */
  public String buildLibraryOldImport(String aSection, String aLibraryName) {
    if (aLibraryName != null) {
      aSection = JavaUtil.formatSectionName(aSection);
      aLibraryName = JavaUtil.formatLibraryName(aLibraryName);
      return mainPackage + "." + aSection + "." + aLibraryName + ".Static_" + aLibraryName;
    }
    return null;
  }

  /**
   * Names the static holder class after both section and library, for example section "s" and
   * library "l" give mainPackage.s.l.Static_s_l.
   */
  public String buildLibraryImport(String aSection, String aLibraryName) {
    if (aLibraryName != null) {
      aSection = JavaUtil.formatSectionName(aSection);
      aLibraryName = JavaUtil.formatLibraryName(aLibraryName);
      return mainPackage + "." + aSection + "." + aLibraryName + ".Static_" + aSection + "_" + aLibraryName;
    }
    return null;
  }
  
  /**
   * Each isIgnored overload is an exact, case-sensitive match of the element's full name against
   * the toignore.txt entries.
   */
  public boolean isIgnored(DartClass aClass) {
    return toIgnore.contains(aClass.getFullName());
  }

  public boolean isIgnored(DartOperator anOperator) {
    return toIgnore.contains(anOperator.getFullName());
  }

  public boolean isIgnored(DartField aField) {
    return toIgnore.contains(aField.getFullName());
  }

  public boolean isIgnored(DartConstructor aConstructor) {
    return toIgnore.contains(aConstructor.getFullName());
  }

  public boolean isIgnored(DartMethod aMethod) {
    return toIgnore.contains(aMethod.getFullName());
  }

  public boolean isIgnored(DartType aType) {
    return toIgnore.contains(aType.getFullName());
  }

  /**
   * Returns null when extends.txt has no entry for the class.
   */
  public String getExtends(DartClass aClass) {
    return extendToken.get(aClass.getFullName());
  }

  /**
   * Looks up a member-level override keyed by the class full name, a dot and the given name; null
   * when absent.
   */
  public String getExtends(DartClass aClass, String aName) {
    return extendToken.get(aClass.getFullName() + "." + aName);
  }

  /**
   * Returns null when signature.txt has no entry for this full name.
   */
  public String getSignature(DartField aField) {
    return signature.get(aField.getFullName());
  }

  public String getSignature(DartParameter aParameter) {
    return signature.get(aParameter.getFullName());
  }

  /**
   * Normalises a link before the section and library lookups: strips one leading "../", redirects
   * Dart API links into the Flutter API site, and pins package documentation links to "latest".
   */
  private static String rebuildUrl(String anUrl) {
    if (anUrl.startsWith("../")) {
      anUrl = anUrl.substring(3, anUrl.length());
    }

    if (anUrl.startsWith("https://api.dart.dev")) {
      // Splitting on "/" puts the scheme at index 0, an empty string at index 1 and the host at
      // index 2, so indexes 5 and 6 are the third and fourth path segments; a link with fewer
      // segments throws ArrayIndexOutOfBoundsException.
      String[] aTokens = anUrl.split("/");
      anUrl = "https://api.flutter.dev/flutter/" + aTokens[5] + "/" + aTokens[6];
    }

    // Here index 3 is "documentation", index 4 the segment after it and index 5 the one after
    // that, which is replaced by "latest" before the tokens are joined again with "/".
    if (anUrl.startsWith("https://pub.dev/documentation")) {
      String[] aTokens = anUrl.split("/");
      if (!aTokens[5].equals("latest")) {
        aTokens[5] = "latest";
      }
      anUrl = StringUtil.formatAsString(aTokens, '/');
    }

    return anUrl;
  }

  /**
   * Tries each registered URL's library prefixes first; failing that, it falls back to the class
   * registry, and throws when neither gives an answer.
   */
  public String parseSectionName(String anUrl) throws Exception {
    anUrl = rebuildUrl(anUrl);

    for (ParserUrl aParserUrl : urls) {
      String aSectionName = parseSectionName(aParserUrl, anUrl);
      if (aSectionName != null) {
        return aSectionName;
      }
    }

    // The registry fallback only answers when the class name maps to exactly one library and that
    // library to exactly one section; zero or several matches fall through to the exception.
    String aClassName = getClassParser().parseClassName(anUrl);
    if (aClassName != null) {
      List<String> aLibraryNames = LibraryRegistry.getInstance().findLibraryNames(aClassName);
      if (CollectionUtil.getLength(aLibraryNames) == 1) {
        List<String> aSectionNames = LibraryRegistry.getInstance().findSectionNames(aLibraryNames.get(0));
        if (CollectionUtil.getLength(aSectionNames) == 1) {
          return aSectionNames.get(0);
        }
      }
    }

    throw new Exception("Cannot parse section from url(" + anUrl + ")");
  }

  private String parseSectionName(ParserUrl aParserUrl, String anUrl) {
    // A relative link is prefixed with this URL's base; links already under the base or starting
    // with "http:" or "https:" are left unchanged.
    if (!anUrl.startsWith(aParserUrl.getUrl()) && !anUrl.startsWith("http:") && !anUrl.startsWith("https:")) {
      anUrl = aParserUrl.getUrl() + anUrl;
    }
    // The first library info whose link prefix matches wins, so the order of library infos decides
    // between overlapping prefixes.
    for (ParserUrl.LibraryInfo aLibraryInfo : aParserUrl.getLibraryInfos()) {
      if (anUrl.startsWith(aLibraryInfo.getLinkPrefix())) {
        return aLibraryInfo.getSection();
      }
    }
    return null;
  }

  /**
   * Mirrors parseSectionName but returns the library display name; the registry fallback needs
   * exactly one library for the class name.
   */
  public String parseLibraryName(String anUrl) throws Exception {
    anUrl = rebuildUrl(anUrl);

    for (ParserUrl aParserUrl : urls) {
      String aLibraryName = parseLibraryName(aParserUrl, anUrl);
      if (aLibraryName != null) {
        return aLibraryName;
      }
    }

    String aClassName = getClassParser().parseClassName(anUrl);
    if (aClassName != null) {
      List<String> aLibraryNames = LibraryRegistry.getInstance().findLibraryNames(aClassName);
      if (CollectionUtil.getLength(aLibraryNames) == 1) {
        return aLibraryNames.get(0);
      }
    }
    
    throw new Exception("Cannot parse library from url(" + anUrl + ")");
  }

  /**
   * Same prefix matching as the section helper, returning the display name instead of the section.
   */
  private String parseLibraryName(ParserUrl aParserUrl, String anUrl) {
    if (!anUrl.startsWith(aParserUrl.getUrl()) && !anUrl.startsWith("http:") && !anUrl.startsWith("https:")) {
      anUrl = aParserUrl.getUrl() + anUrl;
    }
    for (ParserUrl.LibraryInfo aLibraryInfo : aParserUrl.getLibraryInfos()) {
      if (anUrl.startsWith(aLibraryInfo.getLinkPrefix())) {
        return aLibraryInfo.getDisplayName();
      }
    }
    return null;
  }

  /**
   * Runs a full import with every log and clean flag off, over the Flutter API site and several
   * package documentation sites.
   */
  public static void main(String[] args) throws Exception {
    FlutterSourceImporter aParser = new FlutterSourceImporter("C:\\dev\\flutter-java", "com.taldevia.flutter");

    aParser.setLogXMLMembers(false);
    aParser.setLogJSONMembers(false);
    
    aParser.setCleanXMLLibraryFiles(false);
    aParser.setCleanXMLClassFiles(false);

    aParser.setCleanJSONLibraryFiles(false);
    aParser.setCleanJSONClassFiles(false);

    aParser.setCleanJavaLibraryFiles(false);
    aParser.setCleanJavaClassFiles(false);
    aParser.setCleanJavaClassWrapperFiles(false);

    aParser.addUrl("https://api.flutter.dev/flutter/", "https://api.flutter.dev/index.html");
    
    aParser.addUrl("https://pub.dev/documentation/http_parser/latest/", "https://pub.dev/documentation/http_parser/latest");
    aParser.addUrl("https://pub.dev/documentation/http/latest/", "https://pub.dev/documentation/http/latest");
    aParser.addUrl("https://pub.dev/documentation/logging/latest/", "https://pub.dev/documentation/logging/latest");
    aParser.addUrl("https://pub.dev/documentation/resource/latest/", "https://pub.dev/documentation/resource/latest");
    aParser.addUrl("https://pub.dev/documentation/shared_preferences/latest/", "https://pub.dev/documentation/shared_preferences/latest");

    aParser.load();
    // Ends the JVM after load returns; install and deploy are not run from here.
    System.exit(0);
  }
}

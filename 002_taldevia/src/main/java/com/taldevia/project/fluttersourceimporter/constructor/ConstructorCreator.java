/*
 * Turns one parsed Dart constructor into JavaParser declarations in one of two forms.
 * createConstructors builds public static methods that return the generated class type and have a
 * stub `return null;` body, while createRealConstructors builds true Java constructors named after
 * the class declaration. Both pick the same shape from the Dart constructor. With named parameters
 * they produce a pair, one with an extra namedParams argument and one without. With optional
 * parameters they produce several overloads, and otherwise a single declaration with every
 * parameter. For named-parameter constructors, each call to either entry point also adds a new
 * nested params class to the given class declaration.
 */
package com.taldevia.project.fluttersourceimporter.constructor;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.fluttersourceimporter.FlutterSourceImporter;
import com.taldevia.project.fluttersourceimporter.JavaUtil;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.clazz.ImportList;
import com.taldevia.project.fluttersourceimporter.parameter.DartParameter;
import com.taldevia.util.property.PropertyUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ConstructorCreator {

  /**
   * Owning importer; its parameter creator and type creator supply every parameter list, type
   * argument list and type parameter list built here.
   */
  private final FlutterSourceImporter parser;

  public ConstructorCreator(FlutterSourceImporter aParser) {
    super();

    parser = aParser;
  }

  public FlutterSourceImporter getParser() {
    return parser;
  }

  /**
   * @param aConstructor the dart constructor
   *
   * @return the constructor method name
   */
  public String buildConstructorName(DartConstructor aConstructor) {
    // Dart names a named constructor as class.name, so only the part after the first dot is kept.
    // "Foo.named" becomes "named", "A.b.c" becomes "b", and "Foo" is kept whole.
    String aName = aConstructor.getName();

    if (aName.contains(".")) {
      aName = aName.split("\\.")[1];
    }

    // The unnamed constructor keeps the class name, so the method is named after the class as
    // formatted by formatMethodName.
    return JavaUtil.formatMethodName(aName);
  }

  /**
   * @return the name of the NamedParameters class
   */
  public String buildConstructorNamedParamsClassName(DartClass aClass, DartConstructor aConstructor) {
    // The name is split exactly as in buildConstructorName, so the params class name and the
    // method name come from the same Dart name part.
    String aName = aConstructor.getName();

    if (aName.contains(".")) {
      aName = aName.split("\\.")[1];
    }

    // An unnamed constructor's name equals the class name, so for class "Foo" this gives
    // "FooCreateParams". A named one such as "Foo.named" instead inserts
    // buildClassFieldName("named") between "FooCreate" and "Params".
    if (aName.equals(aClass.getName())) {
      return aClass.getName() + "Create" + "Params";
    }

    return aClass.getName() + "Create" + PropertyUtil.buildClassFieldName(aName) + "Params";
  }

  public List<MethodDeclaration> createConstructors(ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, DartClass aClass, DartConstructor aConstructor) throws Exception {
    List<MethodDeclaration> aConstructorDeclarations = new ArrayList<MethodDeclaration>();
    String aMethodName = buildConstructorName(aConstructor);
    // The cast lets type arguments be attached below, so createType must return a
    // class-or-interface type for the formatted class name. This single node becomes the return
    // type of every method built in this call.
    ClassOrInterfaceType aReturnType = (ClassOrInterfaceType) JavaUtil.createType(JavaUtil.formatClassName(aClass.getName()));

    // A generic class such as Foo<T> needs the return type to read Foo<T>, so the class's type
    // parameters are added to it as type arguments.
    if (aClass.getTypeParameters().size() > 0) {
      List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());

      aReturnType.setTypeArguments(new NodeList<Type>());
      aReturnType.getTypeArguments().get().addAll(aTypeArguments);
    }

    // Named parameters are checked first, so a constructor that has both named and optional
    // parameters takes this branch and gets no optional overloads.
    if (aConstructor.hasNamedParameters()) {
      MethodDeclaration aNamedConstructorDeclaration;
      MethodDeclaration aNamedConstructorDeclarationWithoutNamedParameter;

      aNamedConstructorDeclaration = createNamedConstructorDeclaration(aClass, aConstructor, aClassDeclaration, aMethodName, aReturnType, anImports);
      aNamedConstructorDeclarationWithoutNamedParameter = createNamedConstructorDeclarationWithoutNamedParameter(aClass, aConstructor, aMethodName, aReturnType, anImports);

      aConstructorDeclarations.add(aNamedConstructorDeclaration);
      aConstructorDeclarations.add(aNamedConstructorDeclarationWithoutNamedParameter);
    } else if (aConstructor.hasOptionalParameters()) {
      MethodDeclaration aConstructorDeclaration;

      // The bound is inclusive, so a constructor with 2 optional parameters yields 3 overloads.
      // Each one passes i = 0, 1 or 2 to createOptionalParameters.
      for (int i = 0; i <= aConstructor.getOptionalParameterCount(); i++) {
        aConstructorDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC), aReturnType, aMethodName);

        List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createOptionalParameters(anImports, aClass, aConstructor.getParameters(), i);

        aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

        // Java forbids static methods from using the class's type parameters, so each static
        // factory declares its own copies. Without them, a return type such as Foo<T> would not
        // compile.
        List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

        aConstructorDeclaration.getTypeParameters().addAll(aTypeParameters);

        // A MethodDeclaration built this way already has an empty block body, so get() is present.
        // The `return null;` gives the non-void stub a body that compiles.
        aConstructorDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));

        aConstructorDeclarations.add(aConstructorDeclaration);
      }
    } else {
      MethodDeclaration aConstructorDeclaration;

      aConstructorDeclaration = createDefaultConstructorDeclaration(aClass, aConstructor, aMethodName, aReturnType, anImports);

      aConstructorDeclarations.add(aConstructorDeclaration);
    }

    return aConstructorDeclarations;
  }

  public List<ConstructorDeclaration> createRealConstructors(ImportList anImports, ClassOrInterfaceDeclaration aClassDeclaration, DartClass aClass, DartConstructor aConstructor) throws Exception {
    List<ConstructorDeclaration> aConstructorDeclarations = new ArrayList<ConstructorDeclaration>();

    if (aConstructor.hasNamedParameters()) {
      ConstructorDeclaration aNamedConstructorDeclaration;
      ConstructorDeclaration aNamedConstructorDeclarationWithoutNamedParameter;

      aNamedConstructorDeclaration = createNamedConstructorDeclaration(aClass, aConstructor, aClassDeclaration, anImports);
      aNamedConstructorDeclarationWithoutNamedParameter = createNamedConstructorDeclarationWithoutNamedParameter(aClass, aConstructor, aClassDeclaration, anImports);

      aConstructorDeclarations.add(aNamedConstructorDeclaration);
      aConstructorDeclarations.add(aNamedConstructorDeclarationWithoutNamedParameter);
    } else if (aConstructor.hasOptionalParameters()) {
      ConstructorDeclaration aConstructorDeclaration;

      for (int i = 0; i <= aConstructor.getOptionalParameterCount(); i++) {
        // Real constructors take the class declaration's own name and declare no type parameters,
        // because a constructor already sees the class's type parameters. No body statements are
        // added.
        aConstructorDeclaration = new ConstructorDeclaration(EnumSet.of(Modifier.PUBLIC), aClassDeclaration.getName().getIdentifier());

        List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createOptionalParameters(anImports, aClass, aConstructor.getParameters(), i);

        aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

        aConstructorDeclarations.add(aConstructorDeclaration);
      }
    } else {
      ConstructorDeclaration aConstructorDeclaration;

      // This overload is chosen by its ClassOrInterfaceDeclaration argument. The other
      // createDefaultConstructorDeclaration takes a method name and return type instead.
      aConstructorDeclaration = createDefaultConstructorDeclaration(aClass, aConstructor, aClassDeclaration, anImports);

      aConstructorDeclarations.add(aConstructorDeclaration);
    }

    return aConstructorDeclarations;
  }

  /**
   * The parameter list is the constructor's non-named parameters followed by one namedParams
   * argument whose type is a nested params class. This method adds that class to aClassDeclaration
   * as a side effect.
   */
  private MethodDeclaration createNamedConstructorDeclaration(DartClass aClass, DartConstructor aConstructor, ClassOrInterfaceDeclaration aClassDeclaration, String aMethodName, Type aReturnType, ImportList anImports) throws Exception {
    MethodDeclaration aConstructorDeclaration;

    aConstructorDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC), aReturnType, aMethodName);

    ClassOrInterfaceDeclaration aNamedParametersClass = createConstructorNamedParametersClass(aClass, aConstructor, anImports);

    // The nested class must exist in the generated output before its simple name is used as a
    // parameter type below.
    aClassDeclaration.addMember(aNamedParametersClass);

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    ClassOrInterfaceType aNamedParametersType = (ClassOrInterfaceType) JavaUtil.createType(aNamedParametersClass.getName().getIdentifier());

    if (aClass.getTypeParameters().size() > 0) {
      // An argument list is created only when createType has not already supplied one. The class's
      // type arguments are then appended, so a generic Foo<T> takes FooCreateParams<T>.
      if (!aNamedParametersType.getTypeArguments().isPresent()) {
        aNamedParametersType.setTypeArguments(new NodeList<Type>());
      }

      List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());

      aNamedParametersType.getTypeArguments().get().addAll(aTypeArguments);
    }

    aConstructorDeclaration.getParameters().add(new Parameter(aNamedParametersType, "namedParams"));

    List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

    aConstructorDeclaration.getTypeParameters().addAll(aTypeParameters);

    aConstructorDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));

    return aConstructorDeclaration;
  }

  /**
   * Companion to the namedParams variant: the same static factory without the trailing params
   * object, so callers can omit every named argument.
   */
  private MethodDeclaration createNamedConstructorDeclarationWithoutNamedParameter(DartClass aClass, DartConstructor aConstructor, String aMethodName, Type aReturnType, ImportList anImports) throws Exception {
    MethodDeclaration aConstructorDeclaration;

    aConstructorDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC), aReturnType, aMethodName);

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

    aConstructorDeclaration.getTypeParameters().addAll(aTypeParameters);

    aConstructorDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));

    return aConstructorDeclaration;
  }

  /**
   * Mirrors the static named variant: it adds the nested params class and appends namedParams
   * after the non-named parameters. It adds no type parameters or body statements.
   */
  private ConstructorDeclaration createNamedConstructorDeclaration(DartClass aClass, DartConstructor aConstructor, ClassOrInterfaceDeclaration aClassDeclaration, ImportList anImports) throws Exception {
    ConstructorDeclaration aConstructorDeclaration = new ConstructorDeclaration(EnumSet.of(Modifier.PUBLIC), aClassDeclaration.getName().getIdentifier());

    ClassOrInterfaceDeclaration aNamedParametersClass = createConstructorNamedParametersClass(aClass, aConstructor, anImports);

    aClassDeclaration.addMember(aNamedParametersClass);

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    ClassOrInterfaceType aNamedParametersType = (ClassOrInterfaceType) JavaUtil.createType(aNamedParametersClass.getName().getIdentifier());

    if (aClass.getTypeParameters().size() > 0) {
      if (!aNamedParametersType.getTypeArguments().isPresent()) {
        aNamedParametersType.setTypeArguments(new NodeList<Type>());
      }

      List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());

      aNamedParametersType.getTypeArguments().get().addAll(aTypeArguments);
    }

    aConstructorDeclaration.getParameters().add(new Parameter(aNamedParametersType, "namedParams"));

    return aConstructorDeclaration;
  }

  /**
   * Same non-named parameters as the version above, but without namedParams. It adds no nested
   * class.
   */
  private ConstructorDeclaration createNamedConstructorDeclarationWithoutNamedParameter(DartClass aClass, DartConstructor aConstructor, ClassOrInterfaceDeclaration aClassDeclaration, ImportList anImports) throws Exception {
    ConstructorDeclaration aConstructorDeclaration = new ConstructorDeclaration(EnumSet.of(Modifier.PUBLIC), aClassDeclaration.getName().getIdentifier());

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createNotNamedParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    return aConstructorDeclaration;
  }

  /**
   * Used when the constructor has neither named nor optional parameters, so createParameters
   * receives the full Dart parameter list.
   */
  private ConstructorDeclaration createDefaultConstructorDeclaration(DartClass aClass, DartConstructor aConstructor, ClassOrInterfaceDeclaration aClassDeclaration, ImportList anImports) throws Exception {
    ConstructorDeclaration aConstructorDeclaration;

    aConstructorDeclaration = new ConstructorDeclaration(EnumSet.of(Modifier.PUBLIC), aClassDeclaration.getName().getIdentifier());

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    return aConstructorDeclaration;
  }

  /**
   * Static factory for a constructor with neither named nor optional parameters: all parameters,
   * method-level copies of the class type parameters, and a stub body.
   */
  private MethodDeclaration createDefaultConstructorDeclaration(DartClass aClass, DartConstructor aConstructor, String aMethodName, Type aReturnType, ImportList anImports) throws Exception {
    MethodDeclaration aConstructorDeclaration;

    aConstructorDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC, Modifier.STATIC), aReturnType, aMethodName);

    List<Parameter> aParameterDeclarations = getParser().getParameterCreator().createParameters(anImports, aClass, aConstructor.getParameters());

    aConstructorDeclaration.getParameters().addAll(aParameterDeclarations);

    List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

    aConstructorDeclaration.getTypeParameters().addAll(aTypeParameters);

    aConstructorDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));

    return aConstructorDeclaration;
  }

  /**
   * Builds the nested static params class from the constructor's named parameters. It holds a
   * static generic instance() method and one method per named parameter, and every method has a
   * stub `return null;` body.
   */
  private ClassOrInterfaceDeclaration createConstructorNamedParametersClass(DartClass aClass, DartConstructor aConstructor, ImportList anImports) throws Exception {
    String aClassName = buildConstructorNamedParamsClassName(aClass, aConstructor);
    ClassOrInterfaceDeclaration aNamedParameterClass = new ClassOrInterfaceDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), false, aClassName);
    // The params class type, with the outer class's type arguments when it is generic. It is
    // shared as the return type of instance() and of each per-parameter method.
    ClassOrInterfaceType aReturnType = (ClassOrInterfaceType) JavaUtil.createType(aClassName);

    if (aClass.getTypeParameters().size() > 0) {
      aReturnType.setTypeArguments(new NodeList<Type>());

      List<TypeParameter> aTypeArguments = getParser().getTypeCreator().createTypeArguments(aClass.getTypeParameters());

      aReturnType.getTypeArguments().get().addAll(aTypeArguments);
    }

    MethodDeclaration anInstanceDeclaration = new MethodDeclaration(EnumSet.of(Modifier.STATIC, Modifier.PUBLIC), aReturnType, "instance");

    anInstanceDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));

    // instance() is static, so it needs its own type parameters for the same reason as the outer
    // static factories.
    List<TypeParameter> anInstanceTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

    anInstanceDeclaration.getTypeParameters().addAll(anInstanceTypeParameters);

    aNamedParameterClass.addMember(anInstanceDeclaration);

    for (DartParameter aParameter : aConstructor.getParameters()) {
      // Positional parameters are skipped here, since they already appear directly on the
      // constructor or factory.
      if (aParameter.isNamed()) {

        /*-------------------
         * Field
         *-------------------*/
        Type aParameterType = getParser().getParameterCreator().createFieldType(anImports, aClass, aParameter);

        // A method, not a field, is declared. It is named and takes its single argument under the
        // formatted parameter name, and it returns the params class type, so calls on it can be
        // chained.
        MethodDeclaration aFieldDeclaration = new MethodDeclaration(EnumSet.of(Modifier.PUBLIC), aReturnType, JavaUtil.formatFieldName(aParameter.getName()));

        aFieldDeclaration.getParameters().add(new Parameter(aParameterType, JavaUtil.formatFieldName(aParameter.getName())));

        aFieldDeclaration.getBody().get().getStatements().add(JavaParser.parseStatement("return null;"));
        aNamedParameterClass.addMember(aFieldDeclaration);
      }
    }

    // The class's type parameters are added last. The nested class is static and cannot see the
    // outer class's type parameters, so it must declare its own.
    List<TypeParameter> aTypeParameters = getParser().getTypeCreator().createTypeParameters(aClass.getTypeParameters());

    aNamedParameterClass.getTypeParameters().addAll(aTypeParameters);

    return aNamedParameterClass;
  }

}

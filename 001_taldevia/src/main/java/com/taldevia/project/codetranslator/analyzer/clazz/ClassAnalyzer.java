package com.taldevia.project.codetranslator.analyzer.clazz;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.taldevia.lang.string.StringLangUtil;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.analyzer.expression.ExpressionAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodAnalyzer;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.analyzer.variable.VariableAnalyzer;
import com.taldevia.project.codetranslator.formatter.DartImportLine;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.expression.BinaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.VoidTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ClassAnalyzer
{
    /** The logger. */
    public static final Logger logger = Util.getLogger(ClassAnalyzer.class);

    /**
     * Shared by every conversion in the process and never reset, so each extracted anonymous class
     * gets a distinct numeric suffix within one run.
     */
    private static int ANONYMOUS_COUNT = 0;

    /**
     * Gets the class.
     *
     * @param aClassCall the a class call
     * @param throwsException the a throws exception
     *
     * @return the class
     *
     * @throws Exception the exception
     */
    public static ClassItem getClass(ClassOrInterfaceTypeWrapper aClassCall, boolean throwsException, boolean useCache) throws Exception 
    {
        // When useCache is false the cache is not consulted. A failed lookup then falls through
        // and returns whatever the cache already holds.
        if ( aClassCall.getProjectData().getCache().getClass(aClassCall) == null || useCache == false) {
            ClassItem aClassItem = findClass(aClassCall);
            if ( aClassItem != null ) {
                aClassCall.getProjectData().getCache().registerClass(aClassCall, aClassItem);
                return aClassItem;
            }
            // This throws only when the registry lookup fails. A cached entry is never checked
            // against the registry.
            if ( throwsException == true ) {
                findClass(aClassCall);
                throw new Exception("Cannot identify class of class call(" + aClassCall.getName().getIdentifier() + ")");
            }
        }
        // This returns null when neither the cache nor the registry knows the type and
        // throwsException is false.
        return aClassCall.getProjectData().getCache().getClass(aClassCall);       
    }
    
    /**
     * Find class.
     *
     * @param aClassCall the a class call
     *
     * @return the class item
     *
     * @throws Exception the exception
     */
    public static ClassItem findClass(ClassOrInterfaceTypeWrapper aClassCall) throws Exception 
    {
        return aClassCall.getProjectData().getClassRegistry().getItem(getTypeFullName(aClassCall));
    }

    /**
     * Gets the class.
     *
     * @param aClassCall the a class call
     *
     * @return the class
     *
     * @throws Exception the exception
     */
    public static ClassItem getClass(AbstractTypeWrapper aClassCall, boolean useCache) throws Exception 
    {
        // This variant never throws for an unknown type and returns null instead.
        if ( aClassCall.getProjectData().getCache().getClass(aClassCall) == null || useCache == false ) {
            ClassItem aClassItem = findClass(aClassCall);
            if ( aClassItem != null ) {
                aClassCall.getProjectData().getCache().registerClass(aClassCall, aClassItem);
                return aClassItem;
            }
        }
        return aClassCall.getProjectData().getCache().getClass(aClassCall);
    }

    /**
     * Find class.
     *
     * @param aClassCall the a class call
     *
     * @return the class item
     *
     * @throws Exception the exception
     */
    public static ClassItem findClass(AbstractTypeWrapper aClassCall) throws Exception 
    {
        return aClassCall.getProjectData().getClassRegistry().getItem(getTypeFullName(aClassCall));
    }

    /**
     * Gets the class.
     *
     * @param aParameter the a parameter
     * @param throwsException the a throws exception
     *
     * @return the class
     *
     * @throws Exception the exception
     */
    public static ClassItem getClass(ParameterWrapper aParameter, boolean throwsException, boolean useCache) throws Exception 
    {
        if ( aParameter.getProjectData().getCache().getClass(aParameter) == null || useCache == false ) {
            ClassItem aClassItem = findClass(aParameter);
            if ( aClassItem != null ) {
                aParameter.getProjectData().getCache().registerClass(aParameter, aClassItem);
                return aClassItem;
            }
            if ( throwsException == true ) {
                findClass(aParameter);
                throw new Exception("Cannot identify class of parameter(" + aParameter.getNode() + ")");
            }
        }
        return aParameter.getProjectData().getCache().getClass(aParameter);
    }

    /**
     * Find class.
     *
     * @param aParameter the a parameter
     *
     * @return the class item
     *
     * @throws Exception the exception
     */
    public static ClassItem findClass(ParameterWrapper aParameter) throws Exception 
    {
        // A parameter is resolved by its declared type, not by its name.
        return aParameter.getProjectData().getClassRegistry().getItem(getTypeFullName(aParameter.getType()));
    }

    /**
     * Gets the class.
     *
     * @param aClassDeclaration the a class declaration
     * @param throwsException the a throws exception
     *
     * @return the class
     *
     * @throws Exception the exception
     */
    public static ClassItem getClass(AbstractTypeDeclarationWrapper aClassDeclaration, boolean throwsException, boolean useCache) throws Exception 
    {
        if ( aClassDeclaration.getProjectData().getCache().getClass(aClassDeclaration) == null || useCache == false ) {
            ClassItem aClassItem = findClass(aClassDeclaration);
            if ( aClassItem != null ) {
                aClassDeclaration.getProjectData().getCache().registerClass(aClassDeclaration, aClassItem);
                return aClassItem;
            }
            if ( throwsException == true ) {
                findClass(aClassDeclaration);
                throw new Exception("Cannot identify class of class declaration(" + aClassDeclaration.getFullName() + ")");
            }
        }
        return aClassDeclaration.getProjectData().getCache().getClass(aClassDeclaration);
    }

    /**
     * Find class.
     *
     * @param aNode the a node
     *
     * @return the class item
     *
     * @throws Exception the exception
     */
    public static ClassItem findClass(AbstractTypeDeclarationWrapper aNode) throws Exception 
    {
        // Declarations already know their full name, so no import search is needed.
        return aNode.getProjectData().getClassRegistry().getItem(aNode.getFullName());
    }

    /**
     * Gets the type full name.
     *
     * @param aType the a type
     *
     * @return the type full name
     *
     * @throws Exception the exception
     */
    public static String getTypeFullName(AbstractTypeWrapper aType) throws Exception
    {
        // Every "[]" survives resolution. "String[][]" resolves to "java.lang.String[][]" because
        // the suffix keeps every dimension that is stripped.
        String aTypeName = getTypeName(aType);
        String aSuffix = getTypeNameSuffix(aTypeName);
        aTypeName = getSingleTypeName(aTypeName);
        return getTypeFullName(aType, aTypeName) + aSuffix;
    }

    /**
     * Gets the type full name with its type arguments.
     *
     * @param aType the a type
     *
     * @return the type full name with arguments
     *
     * @throws Exception the exception
     */
    public static String getTypeFullNameWithArguments(AbstractTypeWrapper aType) throws Exception
    {
        // Type arguments come from getTypeNameArguments, which yields null for a class type
        // without arguments.
        String aTypeName = getTypeName(aType);
        String aSuffix = getTypeNameSuffix(aTypeName);
        aTypeName = getSingleTypeName(aTypeName);
        return getTypeFullName(aType, aTypeName) + "<" + getTypeNameArguments(aType) + ">" + aSuffix;
    }

    /**
     * Convert  inner class name.
     *
     * @param aName the a name
     *
     * @return the string
     */
    public static String convertInnerClassName(String aName) 
    {
        // Only dotted names are rewritten, so a bare "Outer$Inner" is returned unchanged.
        if ( aName.contains(".") == true ) {
            String[] tokens = aName.split("\\.");
            for ( int i = 0; i < tokens.length; i++ ) {
                String token = tokens[i];
                // A '$' is replaced only when it is not the first character of a segment. For
                // example, "java.util.Map$Entry" becomes "java.util.Map.Entry", while the segment
                // "$x" is kept.
                if ( token.contains("$") == true && token.indexOf("$") > 0 ) {
                    token = token.replace('$', '.');
                }
                tokens[i] = token;
            }
            return StringUtil.formatAsString(tokens, '.');
        }
        return aName;
    }

    /**
     * Gets the type name.
     *
     * @param aClass the a class
     *
     * @return the type name
     */
    public static String getTypeName(Class<?> aClass) 
    {
        // Arrays recurse on the component type, so int[][] gives "int[][]" rather than the JVM
        // form.
        if ( aClass.isArray() ) {
            return getTypeName(aClass.getComponentType()) + "[]";
        }
        return convertInnerClassName(aClass.getName());
    }

    /**
     * Checks if is array.
     *
     * @param aTypeName the a type name
     *
     * @return true, if is array
     */
    public static boolean isArray(String aTypeName) 
    {
        return aTypeName.endsWith("[]");
    }

    /**
     * Gets the type full name.
     *
     * @param aNode the a node
     * @param aTypeName the a type name
     *
     * @return the type full name
     *
     * @throws Exception the exception
     */
    public static String getTypeFullName(NodeWrapper aNode, String aTypeName) throws Exception
    {
        // Resolution goes through the names visible from aNode. An unresolved name is returned as
        // given, e.g. "Foo[]" stays "Foo[]".
        String aSuffix = getTypeNameSuffix(aTypeName);
        String aSingleName = getSingleTypeName(aTypeName);
        String aFullName = VariableAnalyzer.searchFullName(aNode, aSingleName);
        if ( aFullName != null ) {
            return aFullName + aSuffix;
        }
        else {
            return aSingleName + aSuffix;
        }
    }

    /**
     * Gets the simple type name.
     *
     * @param aType the a type
     *
     * @return the simple type name
     */
    public static String getSimpleTypeName(String aType) 
    {
        // Using index > 0 keeps a leading '.' or '$'. For example, "java.util.Map$Entry" becomes
        // "Map$Entry" and then "Entry".
        int index = aType.lastIndexOf('.');
        if ( index > 0 ) {
            aType = aType.substring(index + 1, aType.length());
        }
        
        index = aType.lastIndexOf('$');
        if ( index > 0 ) {
            aType = aType.substring(index + 1, aType.length());
        }
        
        return aType;
    }

    /**
     * Gets the untyped name.
     *
     * @param aType the a type
     *
     * @return the untyped name
     */
    public static String getUntypedName(String aType) 
    {
        // Type arguments are cut off at the first '<', e.g. "Map<String,List<Integer>>" becomes "Map".
        int index = aType.indexOf('<');
        if ( index > 0 ) {
            return aType.substring(0, index);
        }
        return aType;
    }

    /**
     * Gets the single type name.
     *
     * @param aTypeName the a type name
     *
     * @return the single type name
     */
    public static String getSingleTypeName(String aTypeName) 
    {
        // Every trailing dimension is stripped, e.g. "int[][]" becomes "int".
        if ( aTypeName.endsWith("[]") == true ) {
            return getSingleTypeName(aTypeName.substring(0, aTypeName.length() - "[]".length()));
        }
        return aTypeName;
    }

    /**
     * Gets the type name suffix.
     *
     * @param aTypeName the a type name
     *
     * @return the type name suffix
     */
    public static String getTypeNameSuffix(String aTypeName) 
    {
        // One "[]" is reported per dimension.
        if ( aTypeName.endsWith("[]") == true ) {
            return aTypeName.substring(getSingleTypeName(aTypeName).length());
        }
        return "";
    }

    /**
     * Gets the type name.
     *
     * @param aNode the a node
     *
     * @return the type name
     *
     * @throws Exception the exception
     */
    public static String getTypeName(AbstractTypeWrapper aNode) throws Exception
    {
        if ( aNode.isClassOrInterfaceType() == true ) {
            return getTypeNameForClassOrInterfaceType((ClassOrInterfaceTypeWrapper) aNode);
        }
        else if ( aNode.isPrimitiveType() == true ) {
            return getTypeNameForPrimitiveType((PrimitiveTypeWrapper) aNode);
        }
        else if ( aNode.isTypeParameter() == true ) {
            return getTypeNameForTypeParameter((TypeParameterWrapper) aNode);
        }
        else if ( aNode.isArrayType() == true ) {
            return getTypeNameForArrayType((ArrayTypeWrapper) aNode);
        }
        else if ( aNode.isVoidType() == true ) {
            return getTypeNameForVoidType((VoidTypeWrapper) aNode);
        }
        else if ( aNode.isWildcardType() == true ) {
            // A wildcard resolves as java.lang.Object, bound included.
            return Object.class.getName();
        }
        // Any other type kind fails rather than producing a name.
        throw new Exception("Unhandled node(" + aNode.getNode().getClass().getName() + "):\n" + "\t" + aNode.getNode());
    }

    /**
     * Gets the type name arguments.
     *
     * @param aNode the a node
     *
     * @return the type name arguments
     *
     * @throws Exception the exception
     */
    public static String getTypeNameArguments(AbstractTypeWrapper aNode) throws Exception
    {
        // A nested class argument contributes its own type arguments, not its name; one without
        // type arguments contributes its name. Type parameters and arrays contribute their names.
        if ( aNode.isClassOrInterfaceType() == true ) {
            ClassOrInterfaceTypeWrapper aCastedNode = (ClassOrInterfaceTypeWrapper) aNode;
            if ( aCastedNode.hasTypeArguments() == true ) {
                List<String> aNameList = new ArrayList<String>();
                for ( AbstractTypeWrapper anArgument : aCastedNode.getTypeArguments() ) {
                    String anArgumentName = getTypeNameArguments(anArgument);
                    aNameList.add(anArgumentName != null ? anArgumentName : getTypeName(anArgument));
                }
                return StringUtil.formatAsString(aNameList, ',');
            }
            return null;
        }
        else if ( aNode.isTypeParameter() == true ) {
            return getTypeNameForTypeParameter((TypeParameterWrapper) aNode);
        }
        else if ( aNode.isArrayType() == true ) {
            return getTypeNameForArrayType((ArrayTypeWrapper) aNode);
        }
        return null;
    }

    /**
     * Gets the type name for class or interface type.
     *
     * @param aNode the a node
     *
     * @return the type name for class or interface type
     *
     * @throws Exception the exception
     */
    public static String getTypeNameForClassOrInterfaceType(ClassOrInterfaceTypeWrapper aNode) throws Exception 
    {
        // toString may carry qualifiers, brackets and type arguments. Brackets and arguments are
        // stripped before the lookup.
        String aFullName = aNode.toString();
        aFullName = getSingleTypeName(aFullName);
        aFullName = getUntypedName(aFullName);
        
        if ( aFullName.contains(".") == true ) {
            ClassItem anItem = aNode.getProjectData().getClassRegistry().getItem(aFullName);
            if ( anItem != null ) {
                return anItem.getName();
            }
            else {
                // A dotted name that is not in the registry is treated as Outer.Inner. The first
                // segment is resolved by scope and the second is appended, e.g. "Map.Entry"
                // becomes "java.util.Map.Entry".
                String[] tokens = aFullName.split("\\.");
                aFullName = VariableAnalyzer.searchFullName(aNode, tokens[0]);
                aFullName = aFullName + "." + tokens[1];
                anItem = aNode.getProjectData().getClassRegistry().getItem(aFullName);
                if ( anItem != null ) {
                    return anItem.getName();
                }
            }
        }
        // The fallback is the bare identifier, which callers resolve further through
        // getTypeFullName.
        return aNode.getName().getIdentifier();
    }

    /**
     * Gets the type name for primitive type.
     *
     * @param aNode the a node
     *
     * @return the type name for primitive type
     */
    public static String getTypeNameForPrimitiveType(PrimitiveTypeWrapper aNode) 
    {
        // The enum constant name is lowercased, e.g. INT becomes "int", which matches
        // int.class.getName().
        return aNode.getPrimitiveType().getType().name().toLowerCase();
    }

    /**
     * Gets the type name for type parameter.
     *
     * @param aNode the a node
     *
     * @return the type name for type parameter
     *
     * @throws Exception the exception
     */
    public static String getTypeNameForTypeParameter(TypeParameterWrapper aNode) throws Exception 
    {
        return aNode.getName().getIdentifier();
    }

    /**
     * Gets the type name for array type.
     *
     * @param aNode the a node
     *
     * @return the type name for array type
     *
     * @throws Exception the exception
     */
    public static String getTypeNameForArrayType(ArrayTypeWrapper aNode) throws Exception 
    {
        // Each array level adds one "[]".
        return getTypeName(aNode.getComponentType()) + "[]";
    }

    /**
     * Gets the type name for void type.
     *
     * @param aNode the a node
     *
     * @return the type name for void type
     */
    public static String getTypeNameForVoidType(VoidTypeWrapper aNode) 
    {
        return "void";
    }

    /**
     * Cast class.
     *
     * @param anUnit the an unit
     *
     * @throws Exception the exception
     */
    public static void castClass(CompilationUnitWrapper anUnit) throws Exception 
    {
        List<ClassExprWrapper> anExpressions = anUnit.findChild(ClassExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(anExpressions) ) {
            for ( ClassExprWrapper anExpression : anExpressions ) {
                castClass(anExpression);
            }
        }
    }

    /**
     * Convert anonymous.
     *
     * @param anUnit the an unit
     *
     * @throws Exception the exception
     */
    public static void convertAnonymous(CompilationUnitWrapper anUnit) throws Exception 
    {
        // Only creations whose constructor cannot be resolved and that carry an anonymous body are
        // extracted.
        List<ObjectCreationExprWrapper> anExpressions = anUnit.findChild(ObjectCreationExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(anExpressions) ) {
            for ( ObjectCreationExprWrapper anExpression : anExpressions ) {
                ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(anExpression, true, true);
                if ( aConstructorItem == null ) {
                    if ( anExpression.hasAnonymousClassBodys() == true ) {
                        convertAnonymous(anExpression);
                    }
                }
            }
        }
    }

    /**
     * Convert anonymous.
     *
     * @param anExpression the an expression
     *
     * @throws Exception the exception
     */
    public static void convertAnonymous(ObjectCreationExprWrapper anExpression) throws Exception 
    {
        // Any call without a scope in the anonymous body sets this flag, except calls to the
        // anonymous class's own or inherited methods. Those calls are then routed through
        // this.owner.
        boolean needThisInstance = false;
        for ( AbstractBodyDeclarationWrapper aMember : anExpression.getAnonymousClassBodys() ) {
            List<MethodCallExprWrapper> aMethods = aMember.findChild(MethodCallExprWrapper.class);
            if ( aMethods != null ) {
                for ( MethodCallExprWrapper aMethod : aMethods ) {
                    if ( aMethod.hasScope() == false && !isAnonymousClassMethod(anExpression, aMethod) ) {
                        needThisInstance = true;
                        break;
                    }
                }
            }
        }
        
        // The suffix is the counter padded to three digits, e.g. "Runnable_007" for the eighth
        // extraction; from 1000 onward it simply grows to four digits.
        String aName = anExpression.getObjectCreationExpr().getType().getName() + "_" + new DecimalFormat("000").format(ANONYMOUS_COUNT++);
        ClassOrInterfaceDeclaration aNewClassDeclaration = new ClassOrInterfaceDeclaration();
        aNewClassDeclaration.setName(aName);
        aNewClassDeclaration.getModifiers().add(Modifier.PUBLIC);
        
        ClassItem aClassItem = ClassAnalyzer.getClass(anExpression.getType(), true);
        // Interfaces are implemented and any other type is extended, so the generated class stays
        // assignable to the original type.
        if ( aClassItem.isInterface() == true ) {
            aNewClassDeclaration.addImplementedType(anExpression.getObjectCreationExpr().getType());
        }
        else {
            aNewClassDeclaration.addExtendedType(anExpression.getObjectCreationExpr().getType());
        }
        
        // The owner field is declared only when needThisInstance is true and is typed with the root
        // class's simple name. The constructor assigns it in that case.
        if ( needThisInstance == true ) {
            FieldDeclaration aField = new FieldDeclaration(EnumSet.of(Modifier.PRIVATE, Modifier.FINAL), JavaParser.parseType(anExpression.getRootClassOrInterfaceDeclaration().getName().getIdentifier()), "owner");
            aNewClassDeclaration.addMember(aField);
        }

        // Each parameter of the enclosing method is carried three times: as a final field, as a
        // constructor parameter and as a creation argument. This lets the moved body keep using
        // the parameter names.
        MethodDeclarationWrapper aRootMethod = anExpression.getRootMethodDeclaration();
        if ( aRootMethod != null && aRootMethod.hasParameters() == true ) {
            for ( ParameterWrapper aParameter : aRootMethod.getParameters() ) {
                FieldDeclaration aFieldParameter = new FieldDeclaration(EnumSet.of(Modifier.PRIVATE, Modifier.FINAL), aParameter.getType().getNode(), aParameter.getName().getIdentifier());
                aNewClassDeclaration.addMember(aFieldParameter);
            }
        }
        
        // The constructor takes owner first when needed, then the method parameters in declaration
        // order. The arguments added at 661 and 666 follow the same order, so the two must stay in
        // step.
        ConstructorDeclaration aConstructor = new ConstructorDeclaration(aName);
        if ( needThisInstance == true ) {
            aConstructor.addParameter(anExpression.getRootClassOrInterfaceDeclaration().getName().getIdentifier(), "owner");
        }

        if ( aRootMethod != null && aRootMethod.hasParameters() == true ) {
            for ( ParameterWrapper aParameter : aRootMethod.getParameters() ) {
                aConstructor.addParameter(aParameter.getType().getNode(), aParameter.getName().getIdentifier());
            }
        }
        
        if ( needThisInstance == true ) {
            aConstructor.getBody().addStatement(JavaParser.parseStatement("this.owner = owner;"));
        }

        if ( aRootMethod != null && aRootMethod.hasParameters() == true ) {
            for ( ParameterWrapper aParameter : aRootMethod.getParameters() ) {
                aConstructor.getBody().addStatement(JavaParser.parseStatement("this." + aParameter.getName().getIdentifier() + " = " + aParameter.getName().getIdentifier() + ";"));
            }
        }

        aNewClassDeclaration.addMember(aConstructor);
        
        // Unscoped calls to the enclosing class are rescoped to this.owner before the member moves
        // into the new class, so they still target the enclosing instance.
        for ( AbstractBodyDeclarationWrapper aMember : anExpression.getAnonymousClassBodys() ) {
            List<MethodCallExprWrapper> aMethods = aMember.findChild(MethodCallExprWrapper.class);
            if ( aMethods != null ) {
                for ( MethodCallExprWrapper aMethod : aMethods ) {
                    if ( aMethod.hasScope() == false && needThisInstance == true && !isAnonymousClassMethod(anExpression, aMethod) ) {
                        aMethod.getMethodCallExpr().setScope(JavaParser.parseExpression("this.owner"));
                    }
                }
            }
            aNewClassDeclaration.addMember(aMember.getNode());
        }
        
        anExpression.getObjectCreationExpr().setType(JavaParser.parseClassOrInterfaceType(aName));
        if ( needThisInstance == true ) {
            anExpression.getObjectCreationExpr().addArgument("this");
        }

        if ( aRootMethod != null && aRootMethod.hasParameters() == true ) {
            for ( ParameterWrapper aParameter : aRootMethod.getParameters() ) {
                anExpression.getObjectCreationExpr().addArgument(aParameter.getName().getIdentifier());
            }
        }
        
        // With the body removed, the expression becomes a plain constructor call of the generated
        // class.
        anExpression.getObjectCreationExpr().setAnonymousClassBody(null);
        anExpression.getRootCompilationUnit().getCompilationUnit().addImport(anExpression.getRootClassOrInterfaceDeclaration().getFullName());
        // The generated class becomes another top-level type of the same compilation unit.
        anExpression.getRootCompilationUnit().getCompilationUnit().addType(aNewClassDeclaration);
        // Wrappers are rebuilt after the tree changes. The caller's loop still walks the list it
        // collected before this call.
        anExpression.getRootCompilationUnit().rebuildChilds();
    }

    /**
     * Whether an unscoped call in the anonymous body names a method of the anonymous class: one
     * declared in its body, or one of the created type and its parents.
     */
    private static boolean isAnonymousClassMethod(ObjectCreationExprWrapper anExpression, MethodCallExprWrapper aMethod) throws Exception
    {
        String aMethodName = aMethod.getName().getIdentifier();
        for ( AbstractBodyDeclarationWrapper aMember : anExpression.getAnonymousClassBodys() ) {
            if ( aMember instanceof MethodDeclarationWrapper && ((MethodDeclarationWrapper) aMember).getName().getIdentifier().equals(aMethodName) ) {
                return true;
            }
        }
        String aTypeName = ClassAnalyzer.getClass(anExpression.getType(), true).getName();
        List<String> aTypeNames = new ArrayList<>(anExpression.getProjectData().getClassHierarchy().getFullParents(aTypeName));
        aTypeNames.remove(ClassItem.FUNCTIONAL_INTERFACE_TYPE);
        aTypeNames.add(aTypeName);
        for ( String aName : aTypeNames ) {
            ClassItem aClassItem = anExpression.getProjectData().getClassRegistry().getItem(aName);
            if ( aClassItem != null && aClassItem.getMethodNames().contains(aMethodName) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cast class.
     *
     * @param anExpression the an expression
     *
     * @throws Exception the exception
     */
    public static void castClass(ClassExprWrapper anExpression) throws Exception 
    {
        // The cast is wrapped in parentheses so that a member access after the literal applies to
        // the cast result, e.g. "((Class) Foo.class).getName()".
        CastExpr aCastExpression = new CastExpr(JavaParser.parseType("Class"), anExpression.getClassExpr());
        anExpression.getParentNode().getNode().replace(anExpression.getNode(), new EnclosedExpr(aCastExpression));
        // Wrappers under the parent are rebuilt so that later passes see the replaced node.
        anExpression.getParentNode().rebuildChilds();
    }
    
    /**
     * Cast division expression.
     *
     * @param anUnit the an unit
     *
     * @throws Exception the exception
     */
    public static void castDivisionExpression(CompilationUnitWrapper anUnit) throws Exception 
    {
        List<BinaryExprWrapper> anExpressions = anUnit.findChild(BinaryExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(anExpressions) ) {
            for ( BinaryExprWrapper anExpression : anExpressions ) {
                castDivisionExpression(anExpression);
            }
        }
    }
    
    /**
     * Cast division expression.
     *
     * @param anExpression the an expression
     *
     * @throws Exception the exception
     */
    public static void castDivisionExpression(BinaryExprWrapper anExpression) throws Exception 
    {
        // Only '/' is examined. Java truncates integer division, and the added cast makes the
        // integral result explicit.
        if ( anExpression.getBinaryExpr().getOperator() == BinaryExpr.Operator.DIVIDE ) {
            // The division is cast to the declared type when that type is int or long, e.g. "int x
            // = a / b;" becomes "int x = (int) (a / b);".
            if ( anExpression.getParentNode() instanceof VariableDeclaratorWrapper ) {
                VariableDeclaratorWrapper aVariableDeclarator = (VariableDeclaratorWrapper) anExpression.getParentNode();
                ClassItem aClassItem = ClassAnalyzer.getClass(aVariableDeclarator.getType(), true);
                if ( aClassItem.getName().equals(int.class.getName()) || aClassItem.getName().equals(long.class.getName()) ) {
                    CastExpr aCastExpression = new CastExpr(JavaParser.parseType(aClassItem.getName()), new EnclosedExpr(anExpression.getNode()));
                    anExpression.getParentNode().getNode().replace(anExpression.getNode(), aCastExpression);
                    anExpression.getParentNode().rebuildChilds();
                }
            }
            else if ( anExpression.getParentNode() instanceof BinaryExprWrapper ) {
                BinaryExprWrapper aBinaryExpression = (BinaryExprWrapper) anExpression.getParentNode();
                
                String anLeftType = ExpressionAnalyzer.getExpressionType(anExpression, aBinaryExpression.getLeft(), false, false, true);
                String anRightType = ExpressionAnalyzer.getExpressionType(anExpression, aBinaryExpression.getRight(), false, false, true);

                ClassItem aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(anLeftType);
                // An unresolved type falls back to Object, which never equals int, so no cast is
                // added.
                if ( aLeftClass == null ) {
                    aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
                }

                ClassItem aRightClass = anExpression.getProjectData().getClassRegistry().getItem(anRightType);
                if ( aRightClass == null ) {
                    aRightClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
                }
                
                if ( aLeftClass.getName().equals(int.class.getName()) || aRightClass.getName().equals(int.class.getName()) ) {
                    CastExpr aCastExpression = new CastExpr(JavaParser.parseType(int.class.getName()), new EnclosedExpr(anExpression.getNode()));
                    anExpression.getParentNode().getNode().replace(anExpression.getNode(), aCastExpression);
                    anExpression.getParentNode().rebuildChilds();
                }
            }
            else if ( anExpression.getParentNode().getParentNode() instanceof BinaryExprWrapper ) {
                BinaryExprWrapper aBinaryExpression = (BinaryExprWrapper) anExpression.getParentNode().getParentNode();

                String anLeftType = ExpressionAnalyzer.getExpressionType(anExpression, aBinaryExpression.getLeft(), false, false, true);
                String anRightType = ExpressionAnalyzer.getExpressionType(anExpression, aBinaryExpression.getRight(), false, false, true);

                ClassItem aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(anLeftType);
                if ( aLeftClass == null ) {
                    aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
                }

                ClassItem aRightClass = anExpression.getProjectData().getClassRegistry().getItem(anRightType);
                if ( aRightClass == null ) {
                    aRightClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
                }
                
                if ( aLeftClass.getName().equals(int.class.getName()) || aRightClass.getName().equals(int.class.getName()) ) {
                    CastExpr aCastExpression = new CastExpr(JavaParser.parseType(int.class.getName()), new EnclosedExpr(anExpression.getNode()));
                    anExpression.getParentNode().getNode().replace(anExpression.getNode(), aCastExpression);
                    anExpression.getParentNode().rebuildChilds();
                }
            }
        }
    }

    /**
     * Adds the dart import.
     *
     * @param anUnit the an unit
     *
     * @throws Exception the exception
     */
    public static void addDartImport(CompilationUnitWrapper anUnit) throws Exception 
    {
        // Each loop stops at its first match, so each loop adds its import at most once. The
        // JSONObject checks at 800 and 815 are independent, so both can add the dart:convert line.
        List<MethodCallExprWrapper> aMethodCalls = anUnit.findChild(MethodCallExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(aMethodCalls) ) {
            for ( MethodCallExprWrapper aMethodCall : aMethodCalls ) {
                MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCall, false, true);
                // Calls whose method cannot be resolved are skipped.
                if ( aMethodItem != null ) {
                    if ( aMethodItem.getClassItem().getName().equals(File.class.getName()) ) {
                        if ( aMethodItem.getName().equals("getName") ) {
                            anUnit.addImportLine(new DartImportLine("package", "path", "path.dart"));
                            break;
                        }
                    }
                }
            }

            for ( MethodCallExprWrapper aMethodCall : aMethodCalls ) {
                MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCall, false, true);
                if ( aMethodItem != null ) {
                    if ( aMethodItem.getClassItem().getName().equals(JSONObject.class.getName()) ) {
                        if ( aMethodItem.getName().equals("toString") ) {
                            anUnit.addImportLine(new DartImportLine("dart", "convert", null));
                            break;
                        }
                    }
                }
            }
        }
        
        List<ObjectCreationExprWrapper> aConstructorCalls = anUnit.findChild(ObjectCreationExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(aConstructorCalls) ) {
            for ( ObjectCreationExprWrapper aConstructorCall : aConstructorCalls ) {
                ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aConstructorCall, false, true);
                if ( aConstructorItem != null ) {
                    if ( aConstructorItem.getClassItem().getName().equals(JSONObject.class.getName()) ) {
                        // Constructor parameters are held as type names, so this matches exactly
                        // one java.lang.String argument.
                        if ( aConstructorItem.getParameterCount() == 1 && aConstructorItem.getParameters().get(0).equals(String.class.getName())) {
                            anUnit.addImportLine(new DartImportLine("dart", "convert", null));
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds the to string expression.
     *
     * @param anUnit the an unit
     *
     * @throws Exception the exception
     */
    public static void addToStringExpression(CompilationUnitWrapper anUnit) throws Exception 
    {
        List<BinaryExprWrapper> anExpressions = anUnit.findChild(BinaryExprWrapper.class);
        if ( !CollectionUtil.isEmptyOrNull(anExpressions) ) {
            for ( BinaryExprWrapper anExpression : anExpressions ) {
                addToStringExpression(anExpression);
            }
        }
    }
    
    /**
     * Checks if is check null expression.
     *
     * @param anExpression the an expression
     *
     * @return true, if is check null expression
     *
     * @throws Exception the exception
     */
    private static boolean isCheckNullExpression(AbstractExpressionWrapper anExpression) throws Exception 
    {
        // A call counts only if it is named checkNull and its scope resolves to StringLangUtil. An
        // unscoped checkNull does not count.
        if ( anExpression instanceof MethodCallExprWrapper ) {
            MethodCallExprWrapper aMethodCall = (MethodCallExprWrapper) anExpression;
            if ( aMethodCall.getName().getIdentifier().equals("checkNull") ) {
                if ( aMethodCall.hasScope() ) {
                    String aScopeType = ExpressionAnalyzer.getExpressionType(anExpression, aMethodCall.getScope(), false, false, false);
                    if ( StringLangUtil.class.getName().equals(aScopeType) == true ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if is string expression.
     *
     * @param anExpression the an expression
     *
     * @return true, if is string expression
     *
     * @throws Exception the exception
     */
    private static boolean isStringExpression(AbstractExpressionWrapper anExpression) throws Exception
    {
        // Types come from the registry, so a type it does not know yields false.
        String aType = ExpressionAnalyzer.getExpressionType(anExpression, anExpression, false, false, true);
        ClassItem aClass = anExpression.getProjectData().getClassRegistry().getItem(aType);
        if ( aClass != null ) {
            return aClass.getName().equals(String.class.getName()) || aClass.getName().equals(Character.class.getName()) || aClass.getName().equals(char.class.getName());
        }
        return false;
    }
    
    /**
     * Adds the to string expression.
     *
     * @param anExpression the an expression
     *
     * @throws Exception the exception
     */
    public static void addToStringExpression(BinaryExprWrapper anExpression) throws Exception 
    {
        // Only '+' is handled, since that is the only operator that concatenates strings.
        if ( anExpression.getBinaryExpr().getOperator() == BinaryExpr.Operator.PLUS ) {
            String anLeftType = ExpressionAnalyzer.getExpressionType(anExpression, anExpression.getLeft(), false, false, true);
            String anRightType = ExpressionAnalyzer.getExpressionType(anExpression, anExpression.getRight(), false, false, true);

            ClassItem aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(anLeftType);
            if ( aLeftClass == null ) {
                aLeftClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
            }

            ClassItem aRightClass = anExpression.getProjectData().getClassRegistry().getItem(anRightType);
            if ( aRightClass == null ) {
                aRightClass = anExpression.getProjectData().getClassRegistry().getItem(Object.class.getName());
            }
            
            // This guard fails only if the registry lacks even java.lang.Object.
            if ( aLeftClass != null && aRightClass != null ) {
                // Here "string" means String, Character or char. An operand whose type cannot be
                // resolved counts as not a string.
                boolean isLeftClassString = isStringExpression(anExpression.getLeft());
                boolean isRightClassString = isStringExpression(anExpression.getRight());
                
                //Left side is not string and right side is string
                if ( !isLeftClassString && isRightClassString ) {
                    // Integer, double and long literals cannot be null, so they are left as they
                    // are. Every other non-string operand becomes
                    // StringLangUtil.checkNull(x.toString()).
                    if ( !(anExpression.getLeft() instanceof IntegerLiteralExprWrapper) && !(anExpression.getLeft() instanceof DoubleLiteralExprWrapper) && !(anExpression.getLeft() instanceof LongLiteralExprWrapper) ) {
                        MethodCallExpr aMethodCall = new MethodCallExpr(JavaParser.parseExpression(StringLangUtil.class.getSimpleName()), "checkNull");
                        aMethodCall.addArgument(new MethodCallExpr(anExpression.getLeft().getNode(), "toString"));
                        // The left operand's parent is this binary expression, so the replacement
                        // happens in place.
                        anExpression.getLeft().getParentNode().getNode().replace(anExpression.getLeft().getNode(), aMethodCall);
                        anExpression.getLeft().getParentNode().rebuildChilds();
                        // The import lets the generated simple name StringLangUtil resolve.
                        anExpression.getRootCompilationUnit().getCompilationUnit().addImport(StringLangUtil.class);
                    }
                }
                
                //Right side is not string and left side is string
                if ( isLeftClassString && !isRightClassString ) {
                    if ( !(anExpression.getRight() instanceof IntegerLiteralExprWrapper) && !(anExpression.getRight() instanceof DoubleLiteralExprWrapper) && !(anExpression.getRight() instanceof LongLiteralExprWrapper) ) {
                        MethodCallExpr aMethodCall = new MethodCallExpr(JavaParser.parseExpression(StringLangUtil.class.getSimpleName()), "checkNull");
                        aMethodCall.addArgument(new MethodCallExpr(anExpression.getRight().getNode(), "toString"));
                        anExpression.getRight().getParentNode().getNode().replace(anExpression.getRight().getNode(), aMethodCall);
                        anExpression.getRight().getParentNode().rebuildChilds();
                        anExpression.getRootCompilationUnit().getCompilationUnit().addImport(StringLangUtil.class);
                    }
                }
                
                //Right side is string and is a method call
                if ( isRightClassString && anExpression.getRight() instanceof MethodCallExprWrapper ) {
                    // This skips operands already wrapped in checkNull, so running the pass again
                    // or over nested concatenations does not wrap twice.
                    if ( !isCheckNullExpression(anExpression.getRight()) ) {
                        MethodCallExpr aMethodCall = new MethodCallExpr(JavaParser.parseExpression(StringLangUtil.class.getSimpleName()), "checkNull");
                        aMethodCall.addArgument(anExpression.getRight().getNode());
                        anExpression.getRight().getParentNode().getNode().replace(anExpression.getRight().getNode(), aMethodCall);
                        anExpression.getRight().getParentNode().rebuildChilds();
                        anExpression.getRootCompilationUnit().getCompilationUnit().addImport(StringLangUtil.class);
                    }
                }

                //Left side is string and is a method call
                if ( isLeftClassString & anExpression.getLeft() instanceof MethodCallExprWrapper ) {
                    if ( !isCheckNullExpression(anExpression.getLeft()) ) {
                        MethodCallExpr aMethodCall = new MethodCallExpr(JavaParser.parseExpression(StringLangUtil.class.getSimpleName()), "checkNull");
                        aMethodCall.addArgument(anExpression.getLeft().getNode());
                        anExpression.getLeft().getParentNode().getNode().replace(anExpression.getLeft().getNode(), aMethodCall);
                        anExpression.getLeft().getParentNode().rebuildChilds();
                        anExpression.getRootCompilationUnit().getCompilationUnit().addImport(StringLangUtil.class);
                    }
                }
            }
        }
    }
}

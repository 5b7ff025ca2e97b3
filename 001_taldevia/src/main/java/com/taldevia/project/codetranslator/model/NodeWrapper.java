/*
 * Wraps a parsed JavaParser node and builds a matching tree of wrappers, one for each child node,
 * by picking a wrapper class in createWrapper and recursing through fillChilds. Each wrapper keeps
 * its parent, the shared project data provider, and two views of its direct children: one map
 * keyed for lookup and one map of lists grouped by parser class. Ancestor walks (the getRoot
 * methods) and subtree searches (findChild) let callers work out what a name refers to.
 * getVariableType tries locals, parameters, fields of enclosing and inherited types, imported
 * types and finally java.lang, using the project's class registry for project types and reflection
 * for loadable classes. The tree is built eagerly, so a wrapper can answer searches only after
 * fillChilds or rebuildChilds has run on it or on an ancestor.
 */
package com.taldevia.project.codetranslator.model;

import com.github.javaparser.JavaParser;
import com.github.javaparser.Range;
import com.github.javaparser.ast.ArrayCreationLevel;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.comments.BlockComment;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.comments.JavadocComment;
import com.github.javaparser.ast.comments.LineComment;
import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.ConditionalExpr;
import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.InstanceOfExpr;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.github.javaparser.ast.expr.MarkerAnnotationExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.MethodReferenceExpr;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.NullLiteralExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.SuperExpr;
import com.github.javaparser.ast.expr.ThisExpr;
import com.github.javaparser.ast.expr.TypeExpr;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.stmt.AssertStmt;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.BreakStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ContinueStmt;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.EmptyStmt;
import com.github.javaparser.ast.stmt.ExplicitConstructorInvocationStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LabeledStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.SwitchEntryStmt;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.github.javaparser.ast.stmt.ThrowStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.IntersectionType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.github.javaparser.ast.type.TypeParameter;
import com.github.javaparser.ast.type.UnionType;
import com.github.javaparser.ast.type.UnknownType;
import com.github.javaparser.ast.type.VoidType;
import com.github.javaparser.ast.type.WildcardType;
import com.taldevia.project.codetranslator.analyzer.Cache;
import com.taldevia.project.codetranslator.analyzer.ItemSource;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassItem;
import com.taldevia.project.codetranslator.analyzer.parameter.ParameterAnalyzer;
import com.taldevia.project.codetranslator.converter.project.IProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectDataProvider;
import com.taldevia.project.codetranslator.model.arraylevel.ArrayCreationLevelWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.AnnotationMemberDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.ConstructorDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.EnumConstantDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.FieldDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.InitializerDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AbstractTypeDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.AnnotationDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.ClassOrInterfaceDeclarationWrapper;
import com.taldevia.project.codetranslator.model.bodydeclaration.typedeclaration.EnumDeclarationWrapper;
import com.taldevia.project.codetranslator.model.clause.CatchClauseWrapper;
import com.taldevia.project.codetranslator.model.comment.BlockCommentWrapper;
import com.taldevia.project.codetranslator.model.comment.CommentWrapper;
import com.taldevia.project.codetranslator.model.comment.JavadocCommentWrapper;
import com.taldevia.project.codetranslator.model.comment.LineCommentWrapper;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ArrayInitializerExprWrapper;
import com.taldevia.project.codetranslator.model.expression.AssignExprWrapper;
import com.taldevia.project.codetranslator.model.expression.BinaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.CastExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ClassExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ConditionalExprWrapper;
import com.taldevia.project.codetranslator.model.expression.EnclosedExprWrapper;
import com.taldevia.project.codetranslator.model.expression.FieldAccessExprWrapper;
import com.taldevia.project.codetranslator.model.expression.InstanceOfExprWrapper;
import com.taldevia.project.codetranslator.model.expression.LambdaExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodReferenceExprWrapper;
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.SuperExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ThisExprWrapper;
import com.taldevia.project.codetranslator.model.expression.TypeExprWrapper;
import com.taldevia.project.codetranslator.model.expression.UnaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.memberpair.MemberValuePairWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.BooleanLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.NullLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.importdeclaration.ImportDeclarationWrapper;
import com.taldevia.project.codetranslator.model.name.NameWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.packagedeclaration.PackageDeclarationWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.AbstractStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.AssertStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.BreakStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ContinueStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.DoStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.EmptyStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ExpressionStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForEachStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ForStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.IfStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.LabeledStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.LocalClassDeclarationStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ReturnStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchEntryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SwitchStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.SynchronizedStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.ThrowStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.TryStmtWrapper;
import com.taldevia.project.codetranslator.model.statement.WhileStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.IntersectionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.PrimitiveTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnionTypeWrapper;
import com.taldevia.project.codetranslator.model.type.UnknownTypeWrapper;
import com.taldevia.project.codetranslator.model.type.VoidTypeWrapper;
import com.taldevia.project.codetranslator.model.type.WildcardTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ArrayTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.error.ErrorUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Every wrapper class that createWrapper builds is a subtype of this class, since createWrapper
 * returns NodeWrapper. Subtypes such as FieldDeclarationWrapper expose node-specific parts like
 * getVariables, while this class holds the tree links and the name searches they share.
 */
public class NodeWrapper {

    public static final Logger logger = Util.getLogger(NodeWrapper.class);

    public static final boolean SEARCH_LOG_ENABLED = false;

    /**
     * Shared by the whole tree: the child constructor copies it from the parent, so every wrapper
     * under one root reaches the same project data.
     */
    private final ProjectDataProvider projectDataProvider;
    /**
     * Null when the provider constructor was used. The ancestor walks, getLevel and getIndentLevel
     * all stop when they reach null.
     */
    private final NodeWrapper parentNode;

    /**
     * The parser node this wrapper stands for. Its getChildNodes drive fillChilds, and its
     * attached and orphan comments drive the comment methods.
     */
    private final Node node;

    /**
     * Direct children keyed by Cache.getNodeKey, read by getWrapper and findChild. If two children
     * produce the same key, only the last one registered stays here, while childMap still lists
     * both.
     */
    private final Map<String, NodeWrapper> nodeMap = new HashMap<String, NodeWrapper>();
    /**
     * Direct children grouped by their exact runtime parser class, not by supertype. Each list
     * keeps the order getChildNodes gave, and getNodes joins these lists.
     */
    private final Map<Class<? extends Node>, ArrayList<NodeWrapper>> childMap = new HashMap<Class<? extends Node>, ArrayList<NodeWrapper>>();

    // CONSTRUCTORS

    /**
     * @param aProjectDataProvider
     * @param aNode
     * @throws Exception
     */
    protected NodeWrapper(ProjectDataProvider aProjectDataProvider, Node aNode)
            throws Exception
    {
        super();
        // A root wrapper. With no parent, every ancestor walk started here returns null, and the
        // tree below it exists only once fillChilds or rebuildChilds is called.
        this.parentNode = null;
        this.node = aNode;
        this.projectDataProvider = aProjectDataProvider;
    }

    /**
     * @param aParentNode
     * @param aNode
     * @throws Exception
     */
    protected NodeWrapper(NodeWrapper aParentNode, Node aNode)
            throws Exception
    {
        super();
        this.parentNode = aParentNode;
        this.node = aNode;
        // The parent must not be null. The provider is read from it rather than passed in, which
        // keeps one provider for the whole tree.
        this.projectDataProvider = parentNode.getProjectDataProvider();
    }

    /**
     * @return ProjectDataProvider
     */
    public ProjectDataProvider getProjectDataProvider() {
        return projectDataProvider;
    }

    /**
     * @return IProjectData
     */
    public IProjectData getProjectData() {
        // Not cached here: each search asks the provider again, so the class registry it reads
        // comes from this call.
        return this.projectDataProvider.getProjectData();
    }

    // VARIABLE TYPE

    /**
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsVariable(String aName)
            throws Exception
    {

        // The first climb starts at the nearest enclosing statement, never at this node, because
        // the walk begins at the parent, and moves outward one statement at a time. findChild
        // covers a statement's whole subtree, so a declarator anywhere inside it matches,
        // including one nested deeper or written after the use. The first declarator whose
        // identifier equals aName wins. When no statement encloses this wrapper, the loop does not
        // run.
        AbstractStmtWrapper aRootAbstractStatement = getRootAbstractStatement();

        while (aRootAbstractStatement != null) {
            List<VariableDeclaratorWrapper> aVariables = aRootAbstractStatement
                    .findChild(VariableDeclaratorWrapper.class);
            if (!CollectionUtil.isEmptyOrNull(aVariables)) {
                for (VariableDeclaratorWrapper aVariable : aVariables) {
                    if (aVariable.getName().getIdentifier().equals(aName)) {
                        return aVariable.getType();
                    }
                }
            }
            aRootAbstractStatement = aRootAbstractStatement.getRootAbstractStatement();
        }
        // The second climb, over enclosing blocks, runs only when no enclosing statement holds a
        // matching declarator. It repeats the same whole-subtree search for each block, moving
        // outward.
        BlockStmtWrapper aRootBlockStatement = getRootBlockStatement();
        while (aRootBlockStatement != null) {
            List<VariableDeclaratorWrapper> aVariables = aRootBlockStatement
                    .findChild(VariableDeclaratorWrapper.class);
            if (!CollectionUtil.isEmptyOrNull(aVariables)) {
                for (VariableDeclaratorWrapper aVariable : aVariables) {
                    if (aVariable.getName().getIdentifier().equals(aName)) {
                        return aVariable.getType();
                    }
                }
            }
            aRootBlockStatement = aRootBlockStatement.getRootBlockStatement();
        }
        // Null here means no local declarator matched; getVariableType then tries parameters.
        return null;

    }

    /**
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsParameter(String aName)
            throws Exception
    {
        // Delegates to ParameterAnalyzer with this wrapper as the starting point and returns only
        // the found parameter's declared type, or null.
        ParameterWrapper aParameter = ParameterAnalyzer.searchParameter(this, aName);
        if (aParameter != null) {
            return aParameter.getType();
        }
        return null;
    }

    /**
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsField(String aName)
            throws Exception
    {
        // Step one searches the enclosing type declaration and, through the declaration overload,
        // each type that encloses it. When this wrapper is outside any type declaration, the
        // overload receives null and returns null at once.
        AbstractTypeDeclarationWrapper aParentTypeDeclaration = getRootTypeDeclaration();

        AbstractTypeWrapper aFieldType = searchVariableTypeAsField(aParentTypeDeclaration, aName);

        if (aFieldType == null) {

            // Step two runs only when no enclosing declaration has the field, and it reads the
            // supertypes of the nearest class or interface. Each supertype is resolved to a full
            // name and looked up first as a project declaration, then as a registry item. A
            // project supertype is searched through the declaration overload, which climbs
            // enclosing types but not that supertype's own extends list.
            ClassOrInterfaceDeclarationWrapper aParentClassOrInterfaceDeclaration = getRootClassOrInterfaceDeclaration();

            if (aParentClassOrInterfaceDeclaration != null) {

                List<ClassOrInterfaceTypeWrapper> anExtends = aParentClassOrInterfaceDeclaration
                        .getExtendedTypes();

                if (!CollectionUtil.isEmptyOrNull(anExtends)) {
                    for (ClassOrInterfaceTypeWrapper anExtend : anExtends) {

                        String anExtendFullName = ClassAnalyzer
                                .getTypeFullName(anExtend);

                        AbstractTypeDeclarationWrapper anExtendDeclaration = getProjectData()
                                .getClassRegistry().getClass(anExtendFullName);

                        // The null check keeps the first hit: later extended types are still
                        // visited but not searched once a type has been found.
                        if (aFieldType == null && anExtendDeclaration != null) {
                            aFieldType = searchVariableTypeAsField(
                                    anExtendDeclaration, aName);
                        }
                        if (aFieldType == null) {

                            // Reached when the supertype is not a project declaration or lacks the
                            // field. For an item whose source is ItemSource.JVM, getSourceData is
                            // cast to Class and searched by reflection, which also climbs that
                            // class's superclasses.
                            ClassItem anExtendItem = getProjectData()
                                    .getClassRegistry().getItem(anExtendFullName);
                            if ((anExtendItem != null)
                                    && (anExtendItem.getSourceType() == ItemSource.JVM))
                            {
                                aFieldType = searchVariableTypeAsField(
                                        (Class<?>) anExtendItem.getSourceData(),
                                        aName);
                            }
                        }
                    }

                }
                // Implemented types get the same two lookups, but only after every extended type
                // has failed, so a match through an extended type wins over one through an
                // implemented type.
                if (aFieldType == null) {

                    List<ClassOrInterfaceTypeWrapper> anImplements = aParentClassOrInterfaceDeclaration
                            .getImplementedTypes();

                    if (!CollectionUtil.isEmptyOrNull(anImplements)) {
                        for (ClassOrInterfaceTypeWrapper anImplement : anImplements) {

                            String anImplementFullName = ClassAnalyzer
                                    .getTypeFullName(anImplement);

                            AbstractTypeDeclarationWrapper anImplementDeclaration = getProjectData()
                                    .getClassRegistry().getClass(anImplementFullName);

                            if (aFieldType == null && anImplementDeclaration != null) {
                                aFieldType = searchVariableTypeAsField(
                                        anImplementDeclaration, aName);
                            }
                            if (aFieldType == null) {
                                ClassItem anImplementItem = getProjectData()
                                        .getClassRegistry().getItem(anImplementFullName);
                                if ((anImplementItem != null)
                                        && (anImplementItem.getSourceType() == ItemSource.JVM))
                                {
                                    aFieldType = searchVariableTypeAsField(
                                            (Class<?>) anImplementItem.getSourceData(),
                                            aName);
                                }
                            }
                        }
                    }
                }
            }

        }

        return aFieldType;

    }

    /**
     * @param aClass
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsField(AbstractTypeDeclarationWrapper aClass,
                                                         String aName)
            throws Exception
    {
        // Climbs outward from aClass through its enclosing type declarations. At each level,
        // findChild returns every FieldDeclarationWrapper in that declaration's subtree, so fields
        // of nested or local types inside it also match. The first declarator named aName gives
        // the result.
        AbstractTypeDeclarationWrapper aParentTypeDeclaration = aClass;
        while (aParentTypeDeclaration != null) {
            List<FieldDeclarationWrapper> aFields = aParentTypeDeclaration
                    .findChild(FieldDeclarationWrapper.class);
            if (!CollectionUtil.isEmptyOrNull(aFields)) {
                for (FieldDeclarationWrapper aField : aFields) {
                    ArrayList<VariableDeclaratorWrapper> aVariables = aField.getVariables();
                    if (!CollectionUtil.isEmptyOrNull(aVariables)) {
                        for (VariableDeclaratorWrapper aVariable : aVariables) {
                            if (aVariable.getName().getIdentifier().equals(aName)) {
                                return aVariable.getType();
                            }
                        }
                    }
                }
            }

            // Enum constants are not field declarations, so they are checked on their own.
            // Example: searching 'RED' in 'enum Color { RED }' returns a new type parsed from
            // 'Color', built on the provider and not registered in any child map.
            if (aParentTypeDeclaration.isEnum()) {
                EnumDeclarationWrapper anEnum = (EnumDeclarationWrapper) aParentTypeDeclaration;
                List<EnumConstantDeclarationWrapper> anEnumFields = anEnum.getEntries();
                if (!CollectionUtil.isEmptyOrNull(anEnumFields)) {
                    for (EnumConstantDeclarationWrapper anEnumField : anEnumFields) {
                        if (anEnumField.getName().getIdentifier().equals(aName)) {
                            return new ClassOrInterfaceTypeWrapper(
                                    getProjectDataProvider(), JavaParser
                                            .parseClassOrInterfaceType(
                                                    anEnum.getName().getIdentifier()));
                        }
                    }
                }
            }

            // Moves to the next enclosing type. Null at the outermost type ends the loop, and the
            // method returns null.
            aParentTypeDeclaration = aParentTypeDeclaration.getRootTypeDeclaration();

        }
        return null;

    }

    /**
     * @param aClass
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsField(Class<?> aClass, String aName)
            throws Exception
    {

        // Walks aClass and then each superclass by reflection; interfaces are never visited.
        // getSuperclass returns null after Object, or at once for an interface, which ends the
        // loop.
        Class<?> aParentClass = aClass;
        while (aParentClass != null) {

            // A class whose simple name equals aName makes the name resolve to that class itself.
            // Example: getVariableType("String") loads java.lang.String and matches here,
            // returning a type parsed from 'String'. For a class argument, aName 'Object' always
            // matches at the end of the chain.
            if (aParentClass.getSimpleName().equals(aName)) {
                return new ClassOrInterfaceTypeWrapper(getProjectDataProvider(),
                        JavaParser.parseClassOrInterfaceType(aName));
            }

            try {
                // getDeclaredFields lists fields declared in this class only, private ones
                // included. Inherited fields are found on later passes of the outer loop.
                Field[] aFields = aParentClass.getDeclaredFields();
                if (!CollectionUtil.isEmptyOrNull(aFields)) {
                    for (Field aField : aFields) {
                        if (aField.getName().equals(aName)) {
                            // Each primitive field type maps to one parser Primitive constant, and
                            // a field cannot be void, so one branch always sets aPrimitive.
                            // Example: a field 'int count' yields a PrimitiveTypeWrapper for INT,
                            // created with this wrapper as its parent but not registered as its
                            // child.
                            if (aField.getType().isPrimitive()) {
                                PrimitiveType.Primitive aPrimitive = null;

                                if (aField.getType() == boolean.class) {
                                    aPrimitive = PrimitiveType.Primitive.BOOLEAN;
                                } else if (aField.getType() == byte.class) {
                                    aPrimitive = PrimitiveType.Primitive.BYTE;
                                } else if (aField.getType() == char.class) {
                                    aPrimitive = PrimitiveType.Primitive.CHAR;
                                } else if (aField.getType() == double.class) {
                                    aPrimitive = PrimitiveType.Primitive.DOUBLE;
                                } else if (aField.getType() == float.class) {
                                    aPrimitive = PrimitiveType.Primitive.FLOAT;
                                } else if (aField.getType() == int.class) {
                                    aPrimitive = PrimitiveType.Primitive.INT;
                                } else if (aField.getType() == long.class) {
                                    aPrimitive = PrimitiveType.Primitive.LONG;
                                } else if (aField.getType() == short.class) {
                                    aPrimitive = PrimitiveType.Primitive.SHORT;
                                }

                                return new PrimitiveTypeWrapper(this,
                                        new PrimitiveType(aPrimitive));
                            }

                            // A reference field is reduced to its simple class name, so the
                            // package and type arguments are dropped. Example: a field declared
                            // 'java.util.List<String> items' yields a type parsed from 'List'.
                            return new ClassOrInterfaceTypeWrapper(
                                    getProjectDataProvider(), JavaParser
                                            .parseClassOrInterfaceType(
                                                    aField.getType().getSimpleName()));
                        }
                    }
                }
            } catch (NoClassDefFoundError e) {
                // Reflection can fail while resolving declared field types when a referenced class
                // is missing from the classpath. The error is printed, and the search continues
                // with the superclass instead of stopping.
                System.err.println("NodeWrapper.searchVariableTypeAsField("
                        + aParentClass.getName() + "):" + ErrorUtil.getErrorMessage(e));
            }
            aParentClass = aParentClass.getSuperclass();
        }
        return null;

    }

    /**
     * Returns the package that supplies the simple type name aType, or null. Imports come first,
     * then the current file's package in the class registry, then java.lang through Class.forName.
     */
    public String searchPackage(String aType)
            throws Exception
    {

        Set<String> anImports = getRootCompilationUnit().getImportKeys();
        if (!CollectionUtil.isEmptyOrNull(anImports)) {
            for (String anImport : anImports) {
                // An import qualifies only if it ends with a dot plus aType, so 'a.b.MyFoo' does
                // not match 'Foo'. Example: for import 'a.b.Foo', a project declaration gives
                // 'a.b' by cutting at the last dot. For a nested import such as 'a.b.Outer.Inner',
                // the same cut gives 'a.b.Outer'.
                if (anImport.endsWith("." + aType)) {
                    AbstractTypeDeclarationWrapper aClass = getProjectData()
                            .getClassRegistry().getClass(anImport);

                    if (aClass != null) {
                        return anImport.substring(0, anImport.lastIndexOf('.'));
                    }

                    // If the import is not a project declaration, the registry's loadClass is
                    // tried and the package comes from the loaded Class. A null result moves on to
                    // the next import.
                    Class<?> aJavaClass = getProjectData().getClassRegistry()
                            .loadClass(anImport);
                    if (aJavaClass != null) {
                        return aJavaClass.getPackage().getName();
                    }
                }
            }
        }

        // Current file package
        AbstractTypeDeclarationWrapper aClass = getProjectData().getClassRegistry()
                .getClass(getRootCompilationUnit().getPackage().getFullName() + "."
                        + aType);

        // The current package counts as supplying aType when the registry knows
        // '<package>.<aType>'. getRootCompilationUnit walks up from the parent, so this needs the
        // wrapper to sit under a compilation unit.
        if (aClass != null) {
            return getRootCompilationUnit().getPackage().getFullName();
        }

        // java.lang package
        try {
            // A ClassNotFoundException for java.lang.<aType> is taken as not found, and the method
            // falls through to null.
            Class<?> aJavaClass = Class.forName("java.lang." + aType);
            return aJavaClass.getPackage().getName();
        } catch (Exception e) {
            // not a java.lang class
        }

        return null;
    }

    /**
     * @param aScope
     * @param aName
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper searchVariableTypeAsField(String aScope, String aName)
            throws Exception
    {
        // Resolves aName as a member of the type named aScope. First come imported types matching
        // aScope, as project declaration and then through loadClass. Then it tries extended types
        // of the nearest class or interface whose simple name is aScope, via imports, the
        // current package in the registry, the current package by Class.forName, and java.lang.
        // Finally it tries java.lang.aScope. Implemented types are not consulted. Returns null
        // when nothing matches.
        AbstractTypeWrapper aVariableType;
        // Read once and reused by both the import loop and the extends branch below.
        Set<String> anImports = getRootCompilationUnit().getImportKeys();

        if (!CollectionUtil.isEmptyOrNull(anImports)) {
            for (String anImport : anImports) {
                // The import equal to this wrapper's own type declaration is skipped, so a type
                // that imports itself is not searched in this loop.
                if (!(getRootTypeDeclaration() != null
                        && anImport.equals(getRootTypeDeclaration().getFullName()))) {
                    // Both the fully qualified form and a trailing simple name match. Example:
                    // with aScope 'Foo', the imports 'Foo' and 'x.Foo' match but 'x.MyFoo' does
                    // not.
                    if (anImport.equals(aScope) || anImport.endsWith("." + aScope)) {
                        AbstractTypeDeclarationWrapper aClass = getProjectData()
                                .getClassRegistry().getClass(anImport);

                        if (aClass != null) {
                            aVariableType = searchVariableTypeAsField(aClass, aName);
                            if (aVariableType != null) {
                                return aVariableType;
                            }
                        }

                        // Tried even when a project declaration existed but lacked the field, so a
                        // project type that is also loadable gets a second, reflective search.
                        Class<?> aJavaClass = getProjectData().getClassRegistry()
                                .loadClass(anImport);
                        if (aJavaClass != null) {
                            aVariableType = searchVariableTypeAsField(aJavaClass, aName);
                            if (aVariableType != null) {
                                return aVariableType;
                            }
                        }
                    }
                }
            }
        }

        // aScope is compared only with each extended type's simple identifier, so a scope such as
        // 'Base' can match here but a qualified 'p.Base' cannot.
        if (getRootClassOrInterfaceDeclaration() != null) {
            List<ClassOrInterfaceTypeWrapper> anExtends = getRootClassOrInterfaceDeclaration()
                    .getExtendedTypes();
            if (!CollectionUtil.isEmptyOrNull(anExtends)) {
                for (ClassOrInterfaceTypeWrapper anExtend : anExtends) {
                    // These nested attempts run only when the file has at least one import,
                    // because they sit inside the import check that follows.
                    if (anExtend.getName().getIdentifier().equals(aScope)) {
                        if (!CollectionUtil.isEmptyOrNull(anImports)) {
                            for (String anImport : anImports) {
                                if (anImport
                                        .endsWith("." + anExtend.getName().getIdentifier()))
                                {
                                    AbstractTypeDeclarationWrapper aClass = getProjectData()
                                            .getClassRegistry().getClass(anImport);

                                    if (aClass != null) {
                                        aVariableType = searchVariableTypeAsField(
                                                aClass, aName);
                                        if (aVariableType != null) {
                                            return aVariableType;
                                        }
                                    }

                                    // imported java class
                                    try {
                                        // Class.forName is called directly here instead of the
                                        // registry's loadClass. LinkageError is caught as well,
                                        // since loading can fail with an error rather than an
                                        // exception.
                                        Class<?> aJavaClass = Class.forName(anImport);
                                        aVariableType = searchVariableTypeAsField(
                                                aJavaClass, aName);
                                        if (aVariableType != null) {
                                            return aVariableType;
                                        }
                                    } catch (Exception | LinkageError e) {
                                        // class not loadable
                                    }
                                }
                            }

                            // Current file package
                            AbstractTypeDeclarationWrapper aClass = getProjectData()
                                    .getClassRegistry().getClass(
                                            getRootCompilationUnit().getPackage()
                                                    .getFullName() + "."
                                                    + anExtend.getName()
                                                    .getIdentifier());

                            // Whether or not an import matched, the extended type is also tried as
                            // a type in the current package: first as a project declaration, then
                            // by Class.forName, and last as a java.lang class.
                            if (aClass != null) {
                                aVariableType = searchVariableTypeAsField(aClass,
                                        aName);
                                if (aVariableType != null) {
                                    return aVariableType;
                                }
                            }

                            // Current java file package
                            try {
                                Class<?> aJavaClass = Class.forName(
                                        getRootCompilationUnit().getPackage()
                                                .getFullName() + "."
                                                + anExtend.getName().getIdentifier());
                                aVariableType = searchVariableTypeAsField(aJavaClass,
                                        aName);
                                if (aVariableType != null) {
                                    return aVariableType;
                                }
                            } catch (Exception e) {
                                // class not loadable
                            }

                            // Java.lang files
                            try {
                                Class<?> aJavaClass = Class
                                        .forName("java.lang." + anExtend.getName()
                                                .getIdentifier());
                                aVariableType = searchVariableTypeAsField(aJavaClass,
                                        aName);
                                if (aVariableType != null) {
                                    return aVariableType;
                                }
                            } catch (Exception e) {
                                // class not loadable
                            }
                        }
                    }
                }
            }
        }

        // java.lang
        try {
            // Final fallback. Example: aScope 'Math' and aName 'PI', with nothing matched earlier,
            // load java.lang.Math, whose declared field PI is a double, giving a
            // PrimitiveTypeWrapper for DOUBLE.
            Class<?> aJavaClass = Class.forName("java.lang." + aScope);
            aVariableType = searchVariableTypeAsField(aJavaClass, aName);
            if (aVariableType != null) {
                return aVariableType;
            }
        } catch (Exception e) {
            // class not loadable
        }

        return null;

    }

    /**
     * @return AbstractTypeWrapper
     * @throws Exception
     */
    public AbstractTypeWrapper getVariableType(String aName)
            throws Exception
    {
        // Resolution order, stopping at the first non-null result: local declarators, parameters,
        // fields of enclosing and inherited types, fields of each imported type, nested types and
        // fields of superclasses, and finally a java.lang class named aName.
        AbstractTypeWrapper aVariableType = searchVariableTypeAsVariable(aName);
        if (aVariableType != null) {
            return aVariableType;
        }

        // Search parameters
        aVariableType = searchVariableTypeAsParameter(aName);
        if (aVariableType != null) {
            return aVariableType;
        }

        // Search fields
        aVariableType = searchVariableTypeAsField(aName);
        if (aVariableType != null) {
            return aVariableType;
        }

        // Search imports
        Set<String> anImports = getRootCompilationUnit().getImportKeys();

        // Unlike the scoped overload, every import is searched, not only one whose name matches,
        // so a field of any imported type can resolve aName. Example: with 'import a.Consts;' and
        // MAX declared in project type a.Consts, aName 'MAX' resolves to MAX's declared type.
        if (!CollectionUtil.isEmptyOrNull(anImports)) {
            for (String anImport : anImports) {
                // The file's own type is skipped because searchVariableTypeAsField(aName) has
                // already searched it.
                if (getRootTypeDeclaration() != null
                        && anImport.equals(getRootTypeDeclaration().getFullName())) {
                    continue;
                }
                AbstractTypeDeclarationWrapper aClass = getProjectData()
                        .getClassRegistry().getClass(anImport);

                if (aClass != null) {
                    aVariableType = searchVariableTypeAsField(aClass, aName);
                    if (aVariableType != null) {
                        return aVariableType;
                    }
                }

                // As in the scoped overload, a loadable import is searched by reflection even
                // after its project declaration failed, and its superclasses are searched too.
                Class<?> aJavaClass = getProjectData().getClassRegistry()
                        .loadClass(anImport);
                if (aJavaClass != null) {
                    aVariableType = searchVariableTypeAsField(aJavaClass, aName);
                    if (aVariableType != null) {
                        return aVariableType;
                    }
                }
            }
        }

        if (getRootClassOrInterfaceDeclaration() != null) {
            List<ClassOrInterfaceTypeWrapper> anExtends = getRootClassOrInterfaceDeclaration()
                    .getExtendedTypes();
            if (!CollectionUtil.isEmptyOrNull(anExtends)) {
                for (ClassOrInterfaceTypeWrapper anExtend : anExtends) {

                    // A nested type of a superclass is looked up under '<superclass full
                    // name>.<aName>'. Example: if the full name computed for the superclass is
                    // 'p.Base' and aName is 'Inner', the registry is asked for 'p.Base.Inner' and,
                    // if it has that item, a type parsed from the item's name is returned.
                    String anExtendFullName = ClassAnalyzer
                            .getTypeFullName(anExtend);
                    String aSearchedClassName = anExtendFullName + "." + aName;

                    ClassItem aSearchedClassItem = getProjectData().getClassRegistry()
                            .getItem(aSearchedClassName);
                    if (aSearchedClassItem != null) {
                        return new ClassOrInterfaceTypeWrapper(
                                getProjectDataProvider(),
                                JavaParser.parseType(aSearchedClassItem.getName()));
                    }

                    // The remaining steps match the extends branch of the scoped overload, but
                    // here every extended type is tried whatever its name. The current-package and
                    // java.lang attempts sit inside this import check, so a file without imports
                    // skips them.
                    if (!CollectionUtil.isEmptyOrNull(anImports)) {
                        for (String anImport : anImports) {
                            if (anImport
                                    .endsWith("." + anExtend.getName().getIdentifier()))
                            {

                                AbstractTypeDeclarationWrapper aClass = getProjectData()
                                        .getClassRegistry().getClass(anImport);

                                if (aClass != null) {
                                    aVariableType = searchVariableTypeAsField(
                                            aClass, aName);
                                    if (aVariableType != null) {
                                        return aVariableType;
                                    }
                                }

                                // imported java class
                                try {
                                    Class<?> aJavaClass = Class.forName(anImport);
                                    aVariableType = searchVariableTypeAsField(
                                            aJavaClass, aName);
                                    if (aVariableType != null) {
                                        return aVariableType;
                                    }
                                } catch (Exception | LinkageError e) {
                                    // class not loadable
                                }
                            }
                        }

                        // Current file package
                        AbstractTypeDeclarationWrapper aClass = getProjectData()
                                .getClassRegistry().getClass(
                                        getRootCompilationUnit().getPackage()
                                                .getFullName() + "." + anExtend
                                                .getName().getIdentifier());

                        if (aClass != null) {
                            aVariableType = searchVariableTypeAsField(aClass,
                                    aName);
                            if (aVariableType != null) {
                                return aVariableType;
                            }
                        }

                        // Current java file package
                        try {
                            // Class.forName on '<current package>.<supertype simple name>' covers
                            // a same-package supertype that the registry does not hold but the
                            // classpath does.
                            Class<?> aJavaClass = Class
                                    .forName(getRootCompilationUnit().getPackage()
                                            .getFullName() + "."
                                            + anExtend.getName().getIdentifier());
                            aVariableType = searchVariableTypeAsField(aJavaClass,
                                    aName);
                            if (aVariableType != null) {
                                return aVariableType;
                            }
                        } catch (Exception e) {
                            // class not loadable
                        }

                        // Java.lang files
                        try {
                            Class<?> aJavaClass = Class.forName(
                                    "java.lang." + anExtend.getName().getIdentifier());
                            aVariableType = searchVariableTypeAsField(aJavaClass,
                                    aName);
                            if (aVariableType != null) {
                                return aVariableType;
                            }
                        } catch (Exception e) {
                            // class not loadable
                        }
                    }
                }
            }
        }

        // Search Java
        try {
            // The last resort resolves aName as a java.lang class itself, because the reflective
            // overload checks the class's own simple name first. Example: aName 'Integer' loads
            // java.lang.Integer and returns a type parsed from 'Integer'.
            Class<?> aJavaClass = Class.forName("java.lang." + aName);
            aVariableType = searchVariableTypeAsField(aJavaClass, aName);
            if (aVariableType != null) {
                return aVariableType;
            }
        } catch (Exception e) {
            // class not loadable
        }

        return null;

    }

    // COMMON

    /**
     * @param aNodeType
     * @return List of matching descendant wrappers
     * @throws Exception
     */
    public <T extends NodeWrapper> List<T> findChild(Class<T> aNodeType)
            throws Exception
    {

        // Collects every descendant, not only the direct children, whose wrapper class is
        // aNodeType or a subclass of it. Direct matches are added first, then each child's own
        // result in turn. The list never contains this wrapper and is empty, never null, for a
        // leaf. Each call walks the whole subtree, and the name searches above repeat this for
        // every enclosing scope.
        List<T> aFoundNodeList = new ArrayList<T>();

        Collection<NodeWrapper> aNodeList = nodeMap.values();

        for (NodeWrapper aChildNode : aNodeList) {

            // isAssignableFrom is what makes the unchecked cast below hold: only instances of
            // aNodeType are added.
            if (aNodeType.isAssignableFrom(aChildNode.getClass())) {
                aFoundNodeList.add((T) aChildNode);
            }

        }

        for (NodeWrapper aChildNode : aNodeList) {

            List<T> aChildFoundNodeList = aChildNode.findChild(aNodeType);
            if (aChildFoundNodeList != null) {
                aFoundNodeList.addAll(aChildFoundNodeList);
            }

        }

        return aFoundNodeList;
    }

    /**
     * @throws Exception
     */
    protected void fillChilds()
            throws Exception
    {
        // Wraps each child of the parser node in getChildNodes order. createWrapperAndFill
        // recurses, so one call builds the entire subtree. A second call without clearing appends
        // more wrappers to childMap's lists, which is why rebuildChilds clears both maps first.
        for (final Node aChildNode : node.getChildNodes()) {
            registerChild(aChildNode);
        }
    }

    /**
     * @param aChildNode
     * @throws Exception
     */
    protected void registerChild(Node aChildNode)
            throws Exception
    {
        // Grouping uses the runtime class, so two parser subclasses of one common type end up in
        // separate lists.
        final Class<? extends Node> aType = aChildNode.getClass();

        if (!childMap.containsKey(aType)) {
            childMap.put(aType, new ArrayList<NodeWrapper>());
        }

        // The child is built completely, including its own subtree, before it is recorded. A
        // failure anywhere below leaves this child unregistered and propagates the exception.
        final NodeWrapper aWrapper = createWrapperAndFill(aChildNode);

        childMap.get(aType).add(aWrapper);
        // The same wrapper goes into both maps; getWrapper and getOrCreateWrapper find it again by
        // this key.
        nodeMap.put(Cache.getNodeKey(aChildNode), aWrapper);

    }

    /**
     * @throws Exception
     */
    public void rebuildChilds()
            throws Exception
    {
        // Both maps are emptied so the refill does not add duplicates. Every descendant wrapper is
        // created anew, so wrappers handed out earlier can no longer be reached from this
        // wrapper's maps.
        childMap.clear();
        nodeMap.clear();
        fillChilds();
    }

    // GENERAL

    /**
     * @return int
     */
    public int getIndentLevel() {

        // Starts from the parent's level plus one, resets to zero for a class or interface
        // directly under a compilation unit, and subtracts one when the parent is a block.
        // Example: a top-level class is 0, a method in it is 1, the method's body block is 2, and
        // a statement in that block is 2 + 1 - 1 = 2, so statements share their block's indent.
        int aLevel = 0;
        if (parentNode != null) {
            aLevel = parentNode.getIndentLevel() + 1;
        }
        if (this.getParentNode() instanceof CompilationUnitWrapper
                && this instanceof ClassOrInterfaceDeclarationWrapper)
        {
            aLevel = 0;
        }
        if (this.getParentNode() instanceof BlockStmtWrapper) {
            aLevel--;
        }
        return aLevel;
    }

    /**
     * @return int
     */
    public int getLevel() {

        // Counts ancestors: a root is 0, its children are 1, and so on. The recursion goes as deep
        // as the tree.
        int aLevel = 0;
        if (parentNode != null) {
            aLevel = parentNode.getLevel() + 1;
        }
        return aLevel;
    }

    /**
     * @return NodeWrapper
     */
    public NodeWrapper getParentNode() {
        return parentNode;
    }

    /**
     * @return Node
     */
    public Node getNode() {
        return node;
    }

    private boolean hasComment() {
        // Only the comment attached to this node counts; orphan comments are handled by the
        // methods further down.
        return getNode().getComment().isPresent();
    }

    public boolean hasCommentBefore() {
        if (hasComment()) {

            // A node without a parser parent, a tree root, treats any attached comment as coming
            // before it.
            if (!getNode().getParentNode().isPresent()) {
                return true;
            }

            // The comment counts as before only when it ends before the parent node begins, not
            // this node. When the parent has no range, the method returns false, and
            // hasCommentAfter then reports true.
            if (getNode().getParentNode().get().getRange().isPresent()) {

                Range aParentRange = getNode().getParentNode().get().getRange().get();

                Range aCommentRange = getNode().getComment().get().getRange().get();

                if (aCommentRange.end.isBefore(aParentRange.begin)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCommentAfter() {
        if (hasComment()) {
            // An attached comment that is not before is after. With no comment, both methods
            // return false.
            return !hasCommentBefore();
        }
        return false;
    }

    public CommentWrapper getComment()
            throws Exception
    {
        // Needs the node to have a comment, since Optional.get throws NoSuchElementException
        // otherwise; check hasCommentBefore or hasCommentAfter first. The wrapper comes from the
        // child map if the comment was registered there; otherwise a new one is built.
        return (CommentWrapper) getOrCreateWrapper(getNode().getComment().get());
    }

    public boolean hasOrphanComments() {
        return !CollectionUtil.isEmptyOrNull(getNode().getOrphanComments());
    }

    public ArrayList<CommentWrapper> getOrphanComments()
            throws Exception
    {
        // Returns null, not an empty list, when there are no orphan comments, so callers need a
        // null check. The orphans keep the order the parser gives.
        if (hasOrphanComments()) {
            final ArrayList<CommentWrapper> anOrphanComments = new ArrayList<CommentWrapper>();
            for (final Comment anOrphanComment : getNode().getOrphanComments()) {
                anOrphanComments
                        .add((CommentWrapper) getOrCreateWrapper(anOrphanComment));
            }
            return anOrphanComments;
        }

        return null;
    }

    /**
     * @param aChildNode
     * @return NodeWrapper
     */
    private NodeWrapper getWrapper(Node aChildNode) {

        // Null when no registered direct child has this node's key; deeper descendants are not
        // searched.
        return nodeMap.get(Cache.getNodeKey(aChildNode));

    }

    /**
     * @return all direct child wrappers
     */
    public ArrayList<NodeWrapper> getNodes() {

        // Direct children only, grouped by parser class in HashMap key order, so the order across
        // classes is not source order; within one class, wrappers keep getChildNodes order. A new
        // list is built on each call, so changing it leaves the maps untouched.
        ArrayList<NodeWrapper> aNodes = new ArrayList<NodeWrapper>();

        for (Class<? extends Node> aType : childMap.keySet()) {

            ArrayList<NodeWrapper> aChildNodes = childMap.get(aType);
            if (!CollectionUtil.isEmptyOrNull(aChildNodes)) {
                aNodes.addAll(aChildNodes);
            }
        }

        return aNodes;
    }

    @Override
    public String toString() {
        // Prints the wrapped parser node, not the wrapper tree.
        return getNode().toString();
    }

    /**
     * @param aNode
     * @return NodeWrapper
     * @throws Exception
     */
    protected NodeWrapper getOrCreateWrapper(Node aNode)
            throws Exception
    {

        // A wrapper created on a miss is put into neither map, so repeated calls for the same
        // unregistered node return separate wrappers, each with its own newly built subtree.
        NodeWrapper aWrapper = getWrapper(aNode);

        if (aWrapper == null) {
            aWrapper = createWrapperAndFill(aNode);
        }

        return aWrapper;
    }

    /**
     * @return CompilationUnitWrapper
     */
    public CompilationUnitWrapper getRootCompilationUnit() {

        // Each getRoot method walks up from the parent, so it never returns this wrapper, and it
        // stops at the first ancestor of the requested wrapper class, or returns null at the root.
        // Called on a wrapper of that class, it returns the next one out, which is how the search
        // loops climb scope by scope.
        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof CompilationUnitWrapper) {
                return (CompilationUnitWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @return AbstractTypeDeclarationWrapper
     */
    public AbstractTypeDeclarationWrapper getRootTypeDeclaration() {

        // Used by the field searches as the innermost type scope. The class-or-interface walk
        // below can stop at a different, outer ancestor when the nearest type declaration is of
        // another kind.
        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof AbstractTypeDeclarationWrapper) {
                return (AbstractTypeDeclarationWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @return ClassOrInterfaceDeclarationWrapper
     */
    public ClassOrInterfaceDeclarationWrapper getRootClassOrInterfaceDeclaration() {

        // Only class or interface declarations carry the extended and implemented type lists that
        // the inherited-field searches read.
        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof ClassOrInterfaceDeclarationWrapper) {
                return (ClassOrInterfaceDeclarationWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @return ConstructorDeclarationWrapper
     */
    public ConstructorDeclarationWrapper getRootConstructorDeclaration() {

        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof ConstructorDeclarationWrapper) {
                return (ConstructorDeclarationWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }


    /**
     * @return MethodDeclarationWrapper
     */
    public MethodDeclarationWrapper getRootMethodDeclaration() {

        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof MethodDeclarationWrapper) {
                return (MethodDeclarationWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }


    /**
     * @return LambdaExprWrapper
     */
    public LambdaExprWrapper getRootLamdaExpression() {

        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof LambdaExprWrapper) {
                return (LambdaExprWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @return FieldDeclarationWrapper
     */
    public FieldDeclarationWrapper getRootFieldDeclaration() {

        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof FieldDeclarationWrapper) {
                return (FieldDeclarationWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @return BlockStmtWrapper
     */
    public BlockStmtWrapper getRootBlockStatement() {

        // Drives the second climb in searchVariableTypeAsVariable. Called on a BlockStmtWrapper,
        // it returns the enclosing block, not that block itself.
        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof BlockStmtWrapper) {
                return (BlockStmtWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }


    /**
     * @return CatchClauseWrapper
     */
    public CatchClauseWrapper getRootCatchClause() {

        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof CatchClauseWrapper) {
                return (CatchClauseWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }
    /**
     * @return AbstractStmtWrapper
     */
    public AbstractStmtWrapper getRootAbstractStatement() {

        // Drives the first climb in searchVariableTypeAsVariable. The match is by wrapper class,
        // so it stops at any subclass of AbstractStmtWrapper.
        NodeWrapper aParentWrapper = NodeWrapper.this.getParentNode();

        while (aParentWrapper != null) {
            if (aParentWrapper instanceof AbstractStmtWrapper) {
                return (AbstractStmtWrapper) aParentWrapper;
            }
            aParentWrapper = aParentWrapper.getParentNode();
        }

        return null;

    }

    /**
     * @param aNode
     * @return NodeWrapper
     * @throws Exception
     */
    private NodeWrapper createWrapperAndFill(Node aNode)
            throws Exception
    {

        // Each wrapper is built with this wrapper as its parent and filled at once. The recursion
        // of fillChilds passes through here, so wrappers from registerChild and getOrCreateWrapper
        // come with complete subtrees.
        final NodeWrapper aWrapper = NodeWrapper.createWrapper(this, aNode);
        aWrapper.fillChilds();

        return aWrapper;

    }

    // STATIC

    /**
     * @param aParentNodeWrapper
     * @param aNode
     * @return NodeWrapper
     * @throws Exception
     */
    public static NodeWrapper createWrapper(NodeWrapper aParentNodeWrapper, Node aNode)
            throws Exception
    {

        // Chooses the wrapper class with a chain of instanceof tests, and the first match wins. A
        // new case for a parser subtype must therefore come before any case for its supertype, or
        // the node gets the supertype's wrapper.
        if (aNode != null) {
            if (aNode instanceof PackageDeclaration) {

                return new PackageDeclarationWrapper(aParentNodeWrapper,
                        (PackageDeclaration) aNode);

            } else if (aNode instanceof ImportDeclaration) {

                return new ImportDeclarationWrapper(aParentNodeWrapper,
                        (ImportDeclaration) aNode);

            } else if (aNode instanceof ClassOrInterfaceDeclaration) {

                return new ClassOrInterfaceDeclarationWrapper(aParentNodeWrapper,
                        (ClassOrInterfaceDeclaration) aNode);

            } else if (aNode instanceof ConstructorDeclaration) {

                return new ConstructorDeclarationWrapper(aParentNodeWrapper,
                        (ConstructorDeclaration) aNode);

            } else if (aNode instanceof MethodDeclaration) {

                return new MethodDeclarationWrapper(aParentNodeWrapper,
                        (MethodDeclaration) aNode);

            } else if (aNode instanceof FieldDeclaration) {

                // Field declaration wrappers built here are what the declaration-level field
                // search collects with findChild before reading their variables.
                return new FieldDeclarationWrapper(aParentNodeWrapper,
                        (FieldDeclaration) aNode);

            } else if (aNode instanceof EnumDeclaration) {

                return new EnumDeclarationWrapper(aParentNodeWrapper,
                        (EnumDeclaration) aNode);

            } else if (aNode instanceof EnumConstantDeclaration) {

                return new EnumConstantDeclarationWrapper(aParentNodeWrapper,
                        (EnumConstantDeclaration) aNode);

            } else if (aNode instanceof InitializerDeclaration) {

                return new InitializerDeclarationWrapper(aParentNodeWrapper,
                        (InitializerDeclaration) aNode);

            } else if (aNode instanceof PrimitiveType) {

                return new PrimitiveTypeWrapper(aParentNodeWrapper,
                        (PrimitiveType) aNode);

            } else if (aNode instanceof UnionType) {

                return new UnionTypeWrapper(aParentNodeWrapper,
                        (UnionType) aNode);

            } else if (aNode instanceof ArrayType) {

                return new ArrayTypeWrapper(aParentNodeWrapper,
                        (ArrayType) aNode);

            } else if (aNode instanceof ClassOrInterfaceType) {

                return new ClassOrInterfaceTypeWrapper(aParentNodeWrapper,
                        (ClassOrInterfaceType) aNode);

            } else if (aNode instanceof VoidType) {

                return new VoidTypeWrapper(aParentNodeWrapper,
                        (VoidType) aNode);

            } else if (aNode instanceof IntersectionType) {

                return new IntersectionTypeWrapper(aParentNodeWrapper,
                        (IntersectionType) aNode);
            } else if (aNode instanceof UnknownType) {

                return new UnknownTypeWrapper(aParentNodeWrapper,
                        (UnknownType) aNode);

            } else if (aNode instanceof WildcardType) {

                return new WildcardTypeWrapper(aParentNodeWrapper,
                        (WildcardType) aNode);

            } else if (aNode instanceof TypeParameter) {

                return new TypeParameterWrapper(aParentNodeWrapper,
                        (TypeParameter) aNode);

            } else if (aNode instanceof LineComment) {

                // The three comment cases here, with the Javadoc case further down, are how
                // getComment and getOrphanComments get wrappers they cast to CommentWrapper.
                return new LineCommentWrapper(aParentNodeWrapper, (LineComment) aNode);

            } else if (aNode instanceof BlockComment) {

                return new BlockCommentWrapper(aParentNodeWrapper,
                        (BlockComment) aNode);

            } else if (aNode instanceof BlockStmt) {

                return new BlockStmtWrapper(aParentNodeWrapper, (BlockStmt) aNode);

            } else if (aNode instanceof ExpressionStmt) {

                return new ExpressionStmtWrapper(aParentNodeWrapper, (ExpressionStmt) aNode);

            } else if (aNode instanceof ReturnStmt) {

                return new ReturnStmtWrapper(aParentNodeWrapper,
                        (ReturnStmt) aNode);

            } else if (aNode instanceof IfStmt) {

                return new IfStmtWrapper(aParentNodeWrapper, (IfStmt) aNode);

            } else if (aNode instanceof SwitchStmt) {

                return new SwitchStmtWrapper(aParentNodeWrapper,
                        (SwitchStmt) aNode);

            } else if (aNode instanceof SwitchEntryStmt) {

                return new SwitchEntryStmtWrapper(aParentNodeWrapper,
                        (SwitchEntryStmt) aNode);

            } else if (aNode instanceof BreakStmt) {

                return new BreakStmtWrapper(aParentNodeWrapper, (BreakStmt) aNode);

            } else if (aNode instanceof ForStmt) {

                return new ForStmtWrapper(aParentNodeWrapper, (ForStmt) aNode);

            } else if (aNode instanceof ForEachStmt) {

                return new ForEachStmtWrapper(aParentNodeWrapper,
                        (ForEachStmt) aNode);

            } else if (aNode instanceof ThrowStmt) {

                return new ThrowStmtWrapper(aParentNodeWrapper,
                        (ThrowStmt) aNode);

            } else if (aNode instanceof TryStmt) {

                return new TryStmtWrapper(aParentNodeWrapper,
                        (TryStmt) aNode);

            } else if (aNode instanceof WhileStmt) {

                return new WhileStmtWrapper(aParentNodeWrapper,
                        (WhileStmt) aNode);

            } else if (aNode instanceof ExplicitConstructorInvocationStmt) {

                return new ExplicitConstructorInvocationStmtWrapper(
                        aParentNodeWrapper, (ExplicitConstructorInvocationStmt) aNode);

            } else if (aNode instanceof LocalClassDeclarationStmt) {

                return new LocalClassDeclarationStmtWrapper(aParentNodeWrapper,
                        (LocalClassDeclarationStmt) aNode);

            } else if (aNode instanceof Parameter) {

                return new ParameterWrapper(aParentNodeWrapper,
                        (Parameter) aNode);

            } else if (aNode instanceof VariableDeclarationExpr) {

                return new VariableDeclarationExprWrapper(aParentNodeWrapper,
                        (VariableDeclarationExpr) aNode);

            } else if (aNode instanceof VariableDeclarator) {

                // Declarator wrappers built here are what the local and field searches match by
                // identifier before returning their type.
                return new VariableDeclaratorWrapper(aParentNodeWrapper,
                        (VariableDeclarator) aNode);

            } else if (aNode instanceof SingleMemberAnnotationExpr) {

                return new SingleMemberAnnotationExprWrapper(aParentNodeWrapper,
                        (SingleMemberAnnotationExpr) aNode);

            } else if (aNode instanceof MarkerAnnotationExpr) {

                return new MarkerAnnotationExprWrapper(aParentNodeWrapper,
                        (MarkerAnnotationExpr) aNode);

            } else if (aNode instanceof EnclosedExpr) {

                return new EnclosedExprWrapper(aParentNodeWrapper,
                        (EnclosedExpr) aNode);

            } else if (aNode instanceof InstanceOfExpr) {

                return new InstanceOfExprWrapper(aParentNodeWrapper,
                        (InstanceOfExpr) aNode);

            } else if (aNode instanceof FieldAccessExpr) {

                return new FieldAccessExprWrapper(aParentNodeWrapper,
                        (FieldAccessExpr) aNode);

            } else if (aNode instanceof AssignExpr) {

                return new AssignExprWrapper(aParentNodeWrapper,
                        (AssignExpr) aNode);

            } else if (aNode instanceof UnaryExpr) {

                return new UnaryExprWrapper(aParentNodeWrapper,
                        (UnaryExpr) aNode);

            } else if (aNode instanceof ThisExpr) {

                return new ThisExprWrapper(aParentNodeWrapper,
                        (ThisExpr) aNode);

            } else if (aNode instanceof CastExpr) {

                return new CastExprWrapper(aParentNodeWrapper,
                        (CastExpr) aNode);

            } else if (aNode instanceof NameExpr) {

                return new NameExprWrapper(aParentNodeWrapper,
                        (NameExpr) aNode);

            } else if (aNode instanceof Name) {

                return new NameWrapper(aParentNodeWrapper,
                        (Name) aNode);

            } else if (aNode instanceof SimpleName) {

                return new SimpleNameWrapper(aParentNodeWrapper,
                        (SimpleName) aNode);

            } else if (aNode instanceof ObjectCreationExpr) {

                return new ObjectCreationExprWrapper(aParentNodeWrapper,
                        (ObjectCreationExpr) aNode);

            } else if (aNode instanceof MethodCallExpr) {

                return new MethodCallExprWrapper(aParentNodeWrapper,
                        (MethodCallExpr) aNode);

            } else if (aNode instanceof BooleanLiteralExpr) {

                return new BooleanLiteralExprWrapper(aParentNodeWrapper,
                        (BooleanLiteralExpr) aNode);

            } else if (aNode instanceof CharLiteralExpr) {

                return new CharLiteralExprWrapper(aParentNodeWrapper,
                        (CharLiteralExpr) aNode);

            } else if (aNode instanceof IntegerLiteralExpr) {

                return new IntegerLiteralExprWrapper(aParentNodeWrapper,
                        (IntegerLiteralExpr) aNode);

            } else if (aNode instanceof DoubleLiteralExpr) {

                return new DoubleLiteralExprWrapper(aParentNodeWrapper,
                        (DoubleLiteralExpr) aNode);

            } else if (aNode instanceof LongLiteralExpr) {

                return new LongLiteralExprWrapper(aParentNodeWrapper,
                        (LongLiteralExpr) aNode);

            } else if (aNode instanceof StringLiteralExpr) {

                return new StringLiteralExprWrapper(aParentNodeWrapper,
                        (StringLiteralExpr) aNode);

            } else if (aNode instanceof BinaryExpr) {

                return new BinaryExprWrapper(aParentNodeWrapper,
                        (BinaryExpr) aNode);

            } else if (aNode instanceof MethodReferenceExpr) {

                return new MethodReferenceExprWrapper(aParentNodeWrapper,
                        (MethodReferenceExpr) aNode);

            } else if (aNode instanceof SuperExpr) {

                return new SuperExprWrapper(aParentNodeWrapper,
                        (SuperExpr) aNode);

            } else if (aNode instanceof TypeExpr) {

                return new TypeExprWrapper(aParentNodeWrapper,
                        (TypeExpr) aNode);

            } else if (aNode instanceof ConditionalExpr) {

                return new ConditionalExprWrapper(aParentNodeWrapper,
                        (ConditionalExpr) aNode);

            } else if (aNode instanceof LambdaExpr) {

                return new LambdaExprWrapper(aParentNodeWrapper,
                        (LambdaExpr) aNode);

            } else if (aNode instanceof NormalAnnotationExpr) {

                return new NormalAnnotationExprWrapper(aParentNodeWrapper,
                        (NormalAnnotationExpr) aNode);

            } else if (aNode instanceof NullLiteralExpr) {

                return new NullLiteralExprWrapper(aParentNodeWrapper,
                        (NullLiteralExpr) aNode);

            } else if (aNode instanceof ArrayAccessExpr) {

                return new ArrayAccessExprWrapper(aParentNodeWrapper,
                        (ArrayAccessExpr) aNode);

            } else if (aNode instanceof ArrayCreationExpr) {

                return new ArrayCreationExprWrapper(aParentNodeWrapper,
                        (ArrayCreationExpr) aNode);

            } else if (aNode instanceof ArrayCreationLevel) {

                return new ArrayCreationLevelWrapper(aParentNodeWrapper,
                        (ArrayCreationLevel) aNode);

            } else if (aNode instanceof ArrayInitializerExpr) {

                return new ArrayInitializerExprWrapper(aParentNodeWrapper,
                        (ArrayInitializerExpr) aNode);

            } else if (aNode instanceof ClassExpr) {

                return new ClassExprWrapper(aParentNodeWrapper,
                        (ClassExpr) aNode);

            } else if (aNode instanceof CatchClause) {

                return new CatchClauseWrapper(aParentNodeWrapper,
                        (CatchClause) aNode);

            } else if (aNode instanceof MemberValuePair) {

                return new MemberValuePairWrapper(aParentNodeWrapper,
                        (MemberValuePair) aNode);

            } else if (aNode instanceof DoStmt) {

                return new DoStmtWrapper(aParentNodeWrapper,
                        (DoStmt) aNode);

            } else if (aNode instanceof EmptyStmt) {

                return new EmptyStmtWrapper(aParentNodeWrapper,
                        (EmptyStmt) aNode);

            } else if (aNode instanceof AssertStmt) {

                return new AssertStmtWrapper(aParentNodeWrapper,
                        (AssertStmt) aNode);

            } else if (aNode instanceof LabeledStmt) {

                return new LabeledStmtWrapper(aParentNodeWrapper,
                        (LabeledStmt) aNode);

            } else if (aNode instanceof ContinueStmt) {

                return new ContinueStmtWrapper(aParentNodeWrapper,
                        (ContinueStmt) aNode);

            } else if (aNode instanceof JavadocComment) {

                return new JavadocCommentWrapper(aParentNodeWrapper,
                        (JavadocComment) aNode);

            } else if (aNode instanceof SynchronizedStmt) {

                return new SynchronizedStmtWrapper(aParentNodeWrapper,
                        (SynchronizedStmt) aNode);

            } else if (aNode instanceof AnnotationDeclaration) {

                return new AnnotationDeclarationWrapper(aParentNodeWrapper,
                        (AnnotationDeclaration) aNode);

            } else if (aNode instanceof AnnotationMemberDeclaration) {

                return new AnnotationMemberDeclarationWrapper(aParentNodeWrapper,
                        (AnnotationMemberDeclaration) aNode);

            } else {

                // A node class with no case stops the whole build. The exception carries the
                // node's class, the parent's node class and the node text, and propagates up
                // through fillChilds, so each newly handled parser node type needs its own branch
                // above.
                throw new Exception(
                        "Unhandled node type(" + aNode.getClass().getName()
                                + ") from parent(" + aParentNodeWrapper.getNode()
                                .getClass().getName() + "):" + aNode);

            }

        }

        // Reached only when the node passed in is null.
        throw new IllegalArgumentException("Null node provided");
    }

}

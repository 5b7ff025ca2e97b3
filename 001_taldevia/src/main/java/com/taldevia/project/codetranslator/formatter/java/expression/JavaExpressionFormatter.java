/*
 * Writes Java source text for each kind of expression node into one shared StringBuilder. Each
 * method appends its own tokens and keywords, then hands every sub-expression, type, scope,
 * argument list or body back to the root formatter given to the constructor. Nested expressions
 * are therefore written depth first and left to right into the same buffer, in the order of the
 * calls. No method here deletes or rewrites text already in the buffer. Spacing goes through the
 * root formatter's space method, and object creation also asks ConstructorAnalyzer for a mapped
 * constructor name.
 */
package com.taldevia.project.codetranslator.formatter.java.expression;

import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorAnalyzer;
import com.taldevia.project.codetranslator.analyzer.constructor.ConstructorItem;
import com.taldevia.project.codetranslator.formatter.IExpressionFormatter;
import com.taldevia.project.codetranslator.formatter.IFormatter;
import com.taldevia.project.codetranslator.model.bodydeclaration.AbstractBodyDeclarationWrapper;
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
import com.taldevia.project.codetranslator.model.expression.NameExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.SuperExprWrapper;
import com.taldevia.project.codetranslator.model.expression.ThisExprWrapper;
import com.taldevia.project.codetranslator.model.expression.UnaryExprWrapper;
import com.taldevia.project.codetranslator.model.expression.VariableDeclarationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.MarkerAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.NormalAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.annotation.SingleMemberAnnotationExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.BooleanLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.CharLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.DoubleLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.IntegerLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.LongLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.NullLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.expression.literal.StringLiteralExprWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.ClassOrInterfaceTypeWrapper;
import com.taldevia.project.codetranslator.model.variable.VariableDeclaratorWrapper;

public class JavaExpressionFormatter implements IExpressionFormatter {

    /**
     * The only state this class holds; dispatch of nested nodes and the shared helpers for
     * spacing, scopes, arguments, types and modifiers all live behind it.
     */
    private final IFormatter rootFormater;

    /**
     * The root is stored without a check, so a null root fails with a NullPointerException in the
     * first method that calls into it, while methods such as the literal writers still work.
     */
    public JavaExpressionFormatter(IFormatter aRootFormatter) {
        rootFormater = aRootFormatter;
    }

    @Override
    public IFormatter getRootFormater() {
        return rootFormater;
    }

    @Override
    public void formatExpressionAssign(StringBuilder buffer, AssignExprWrapper aNode) throws Exception {
        getRootFormater().formatExpression(buffer, aNode.getTarget());
        getRootFormater().space(buffer);
        buffer.append(aNode.getOperator());
        getRootFormater().space(buffer);
        getRootFormater().formatExpression(buffer, aNode.getValue());
    }

    @Override
    public void formatExpressionFieldAccess(StringBuilder buffer, FieldAccessExprWrapper aNode) throws Exception {

        // Nothing here adds a dot between scope and name, so any separator has to come from what
        // convertScope writes; without a scope only the bare identifier is written.
        if (aNode.hasScope()) {
            getRootFormater().convertScope(buffer, aNode.getScope());
        }
        buffer.append(aNode.getName().getIdentifier());

    }

    @Override
    public void formatExpressionMethodCall(StringBuilder buffer, MethodCallExprWrapper aNode) throws Exception {
        String aMethodName = aNode.getName().getIdentifier();
        if (aNode.hasScope()) {
            getRootFormater().convertScope(buffer, aNode.getScope());
        }

        getRootFormater().convertTypeArguments(buffer, aNode.getTypeArguments());

        buffer.append(aMethodName);

        // convert argument
        getRootFormater().convertArguments(buffer, aNode.getArguments());
    }

    @Override
    public void formatExpressionThis(StringBuilder buffer, ThisExprWrapper aNode) throws Exception {
        // A qualified this, as in Outer.this, is written as the class expression, a literal dot,
        // then the keyword; unlike field access, the dot is appended here.
        if ( aNode.hasClassExpression() ) {
            getRootFormater().formatExpression(buffer, aNode.getClassExpression());
            buffer.append( "." );
        }
        buffer.append("this");
    }

    @Override
    public void formatExpressionClass(StringBuilder buffer, ClassExprWrapper aNode) throws Exception {
        buffer.append(aNode.getName());
    }

    @Override
    public void formatExpressionName(StringBuilder buffer, NameExprWrapper aNode) throws Exception {
        buffer.append(aNode.getName().getIdentifier());
    }

    @Override
    public void formatExpressionBinary(StringBuilder buffer, BinaryExprWrapper aNode) throws Exception {
        getRootFormater().formatExpression(buffer, aNode.getLeft());
        getRootFormater().space(buffer);
        buffer.append(aNode.getOperator());
        getRootFormater().space(buffer);
        getRootFormater().formatExpression(buffer, aNode.getRight());
    }

    @Override
    public void formatExpressionBooleanLiteral(StringBuilder buffer, BooleanLiteralExprWrapper aNode) throws Exception {
        buffer.append(aNode.getValue());
    }

    @Override
    public void formatExpressionDoubleLiteral(StringBuilder buffer, DoubleLiteralExprWrapper aNode) throws Exception {
        buffer.append(aNode.getValue());
    }

    @Override
    public void formatExpressionIntegerLiteral(StringBuilder buffer, IntegerLiteralExprWrapper aNode) throws Exception {
        buffer.append(aNode.getValue());
    }

    @Override
    public void formatExpressionLongLiteral(StringBuilder buffer, LongLiteralExprWrapper aNode) throws Exception {
        buffer.append(aNode.getValue());
    }

    @Override
    public void formatExpressionCharLiteral(StringBuilder buffer, CharLiteralExprWrapper aNode) throws Exception {
        // The value is put between single quotes with no escaping done here, so a character that
        // needs a backslash form must already carry it in the value.
        buffer.append("'" + aNode.getValue() + "'");
    }

    @Override
    public void formatExpressionStringLiteral(StringBuilder buffer, StringLiteralExprWrapper aNode) throws Exception {
        // As with characters, only the surrounding double quotes are added; any escape sequences
        // have to be present in the stored value already.
        buffer.append("\"" + aNode.getValue() + "\"");
    }

    @Override
    public void formatExpressionNullLiteral(StringBuilder buffer, NullLiteralExprWrapper aNode) throws Exception {
        buffer.append("null");
    }

    @Override
    public void formatExpressionUnary(StringBuilder buffer, UnaryExprWrapper aNode) throws Exception {
        if (aNode.isPostFix() ) {
            getRootFormater().formatExpression(buffer, aNode.getExpression());
            getRootFormater().space(buffer);
            buffer.append(aNode.getOperator());
        } else {
            buffer.append(aNode.getOperator());
            getRootFormater().space(buffer);
            getRootFormater().formatExpression(buffer, aNode.getExpression());
        }
    }

    @Override
    public void formatExpressionCast(StringBuilder buffer, CastExprWrapper aNode) throws Exception {
        // The type goes inside parentheses and the operand follows the closing parenthesis
        // directly, with no space.
        buffer.append("(");
        getRootFormater().formatType(buffer, aNode.getType());
        buffer.append(")");
        getRootFormater().formatExpression(buffer, aNode.getExpression());
    }

    @Override
    public void formatExpressionObjectCreation(StringBuilder buffer, ObjectCreationExprWrapper aNode) throws Exception {

        // The type is written into a scratch buffer first, so its text can be replaced by a mapped
        // name without touching the main buffer.
        StringBuilder aConstructorNameBuffer = new StringBuilder();
        getRootFormater().formatType(aConstructorNameBuffer, aNode.getType());
        String aConstructorName = aConstructorNameBuffer.toString();

        ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aNode, false, true);
        // Both checks are needed: with no constructor item, or an item without a mapping name, the
        // formatted type text is kept as the name.
        if (aConstructorItem != null && aConstructorItem.getMappingName() != null) {
            aConstructorName = aConstructorItem.getMappingName();
        }

        // The scope comes before the keyword, so a qualified creation is written as the scope, then
        // new and the name, as in "outer.new Inner()".
        // scope
        if (aNode.hasScope()) {
            getRootFormater().convertScope(buffer, aNode.getScope());
        }

        buffer.append("new");
        getRootFormater().space(buffer);

        buffer.append(aConstructorName);

        // When the created type is a class or interface type that carries its own type arguments,
        // the node's type arguments are skipped; in every other case they are written after the
        // name if the node has any.
        boolean displayTypeArgument = true;
        if (aNode.getType().isClassOrInterfaceType()) {
            ClassOrInterfaceTypeWrapper aType = aNode.getType();
            if (aType.hasTypeArguments()) {
                displayTypeArgument = false;
            }
        }
        if (displayTypeArgument) {
            // typearguments
            if (aNode.hasTypeArguments()) {
                getRootFormater().convertObjectCreationTypeArguments(buffer, aNode.getTypeArguments());
            }
        }

        // arguments
        getRootFormater().convertArguments(buffer, aNode.getArguments());

        // check anonymous class body
        if (aNode.hasAnonymousClassBodys()) {
            // The anonymous class body is wrapped in braces, and each body declaration is
            // formatted in list order with no separator added between them here.
            buffer.append("{");
            // bodies
            for (AbstractBodyDeclarationWrapper abstractBodyDeclaration : aNode.getAnonymousClassBodys()) {
                getRootFormater().formatBodyDeclaration(buffer, abstractBodyDeclaration);
            }
            // end
            buffer.append("}");
        }
    }

    @Override
    public void formatExpressionArrayCreation(StringBuilder buffer, ArrayCreationExprWrapper aNode) throws Exception {
        // Writes new, the element type, the bracket levels from convertLevels, then the
        // initializer, if there is one, directly after the levels with no space.
        buffer.append("new");
        getRootFormater().space(buffer);
        getRootFormater().formatType(buffer, aNode.getElementType());
        getRootFormater().convertLevels(buffer, aNode.getLevels());
        if (aNode.hasInitializer()) {
            getRootFormater().formatExpression(buffer, aNode.getInitializer());
        }

    }
    @Override
    public void formatExpressionArrayInitializer(StringBuilder buffer, ArrayInitializerExprWrapper aNode) throws Exception {
        // Values are written between braces by convertExpressions, which decides the separators
        // between them.
        buffer.append("{");
        getRootFormater().convertExpressions(buffer, aNode.getValues());
        buffer.append("}");

    }

    @Override
    public void formatExpressionArrayAccess(StringBuilder buffer, ArrayAccessExprWrapper aNode) throws Exception {
        // Writes the array expression, then the index expression inside square brackets, with no
        // spaces.
        getRootFormater().formatExpression(buffer, aNode.getName());
        buffer.append("[");
        getRootFormater().formatExpression(buffer, aNode.getIndex());
        buffer.append("]");
    }

    @Override
    public void formatExpressionVariableDeclaration(StringBuilder buffer, VariableDeclarationExprWrapper aNode) throws Exception {
        // The buffer length on entry marks the first declarator: while the buffer has not grown,
        // modifiers and the type are written; after that, each further declarator gets ", "
        // instead. For example, int a = 1, b writes "int a = 1" on the first pass, and the second
        // pass sees a longer buffer and adds ", b". An empty variable list writes nothing.
        int aStart = buffer.length();

        // The modifiers and type are written once, before the first declarator; each declarator
        // then gives its name and an optional initializer, separated by ", ".
        for (VariableDeclaratorWrapper variable : aNode.getVariables()) {
            if (buffer.length() > aStart) {
                buffer.append(", ");
            } else {
                if (aNode.getModifiers().hasModifiers()) {
                    getRootFormater().convertModifiers(buffer, aNode);
                    getRootFormater().space(buffer);
                }
                // The type printed is the first declarator's type, and it is written once for all
                // the declarators.
                getRootFormater().formatType(buffer, variable.getType());
                getRootFormater().space(buffer);
            }
            buffer.append(variable.getName().getIdentifier());
            if (variable.hasInitializer()) {
                getRootFormater().space(buffer);
                buffer.append("=");
                getRootFormater().space(buffer);
                getRootFormater().formatExpression(buffer, variable.getInitializer());
            }
        }
    }

    @Override
    public void formatExpressionEnclosed(StringBuilder buffer, EnclosedExprWrapper aNode) throws Exception {
        // The only place in this class that adds parentheses around an inner expression, so source
        // grouping survives by going through here.
        buffer.append("(");
        getRootFormater().formatExpression(buffer, aNode.getInner());
        buffer.append(")");
    }

    @Override
    public void formatExpressionInstanceOf(StringBuilder buffer, InstanceOfExprWrapper aNode) throws Exception {
        // Writes the tested expression, the keyword instanceof and the type, with a call to space
        // on each side of the keyword.
        getRootFormater().formatExpression(buffer, aNode.getExpression());
        getRootFormater().space(buffer);
        buffer.append("instanceof");
        getRootFormater().space(buffer);
        getRootFormater().formatType(buffer, aNode.getType());
    }

    @Override
    public void formatExpressionMarkerAnnotation(StringBuilder buffer, MarkerAnnotationExprWrapper aNode) throws Exception {
        // All three annotation forms first call startLine with the node's level minus two, then
        // write @ and the name, so each annotation begins its own line; they differ only in what
        // follows the name.
        getRootFormater().startLine(buffer, aNode.getLevel() - 2);
        buffer.append("@");
        buffer.append(aNode.getName().getIdentifier());
    }

    @Override
    public void formatExpressionNormalAnnotation(StringBuilder buffer, NormalAnnotationExprWrapper aNode) throws Exception {
        getRootFormater().startLine(buffer, aNode.getLevel() - 2);
        buffer.append("@");
        buffer.append(aNode.getName().getIdentifier());
        // Nothing here adds parentheses around the pairs, so convertPairs must write any that are
        // needed.
        getRootFormater().convertPairs(buffer, aNode.getPairs());
    }

    @Override
    public void formatExpressionSingleMemberAnnotation(StringBuilder buffer, SingleMemberAnnotationExprWrapper aNode) throws Exception {
        // The single member value is formatted like any other expression and wrapped in
        // parentheses right after the name.
        getRootFormater().startLine(buffer, aNode.getLevel() - 2);
        buffer.append("@");
        buffer.append(aNode.getName().getIdentifier());
        buffer.append("(");
        getRootFormater().formatExpression(buffer, aNode.getMemberValue());
        buffer.append(")");
    }

    @Override
    public void formatExpressionConditional(StringBuilder buffer, ConditionalExprWrapper aNode) throws Exception {
        // No space is written around ? or :, so a conditional comes out packed, as in a?b:c.
        getRootFormater().formatExpression(buffer, aNode.getCondition());
        buffer.append("?");
        getRootFormater().formatExpression(buffer, aNode.getThen());
        buffer.append(":");
        getRootFormater().formatExpression(buffer, aNode.getElse());
    }

    @Override
    public void formatExpressionSuper(StringBuilder buffer, SuperExprWrapper aNode) throws Exception {
        // Handles the qualified form the same way as formatExpressionThis, writing the class
        // expression and a dot before super.
        if (aNode.hasClassExpression()) {
            getRootFormater().formatExpression(buffer, aNode.getClassExpression());
            buffer.append(".");
        }
        buffer.append("super");
    }

    @Override
    public void formatExpressionLambda(StringBuilder buffer, LambdaExprWrapper aNode) throws Exception {
        // parameter
        getRootFormater().convertParameters(buffer, aNode.getParameters());
        // lambda
        buffer.append("->");
        // body, without the ";" that ends an expression statement
        getRootFormater().formatStatement(buffer, aNode.getBody(), false);
    }

}

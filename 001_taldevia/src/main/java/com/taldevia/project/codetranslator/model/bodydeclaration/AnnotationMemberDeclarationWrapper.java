package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.expression.AbstractExpressionWrapper;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;

/**
 * An element of an annotation type, e.g. {@code String value() default "";}.
 */
public class AnnotationMemberDeclarationWrapper extends AbstractBodyDeclarationWrapper
		implements IModifierContainer
{

	public AnnotationMemberDeclarationWrapper(NodeWrapper aParentNode, AnnotationMemberDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	private AnnotationMemberDeclaration getAnnotationMemberDeclaration() {
		return (AnnotationMemberDeclaration) getNode();
	}

	/**
	 * @return the element modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getAnnotationMemberDeclaration().getModifiers());
	}

	/**
	 * @return the element name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getAnnotationMemberDeclaration().getName());
	}

	/**
	 * @return the element type
	 */
	public AbstractTypeWrapper getType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getAnnotationMemberDeclaration().getType());
	}

	/**
	 * @return whether the element has a default value
	 */
	public boolean hasDefaultValue() {
		return getAnnotationMemberDeclaration().getDefaultValue().isPresent();
	}

	/**
	 * @return the default value, or null when there is none
	 */
	public AbstractExpressionWrapper getDefaultValue()
			throws Exception
	{
		if (hasDefaultValue()) {
			return (AbstractExpressionWrapper) getOrCreateWrapper(
					getAnnotationMemberDeclaration().getDefaultValue().get());
		}
		return null;
	}

}

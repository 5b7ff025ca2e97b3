package com.taldevia.project.codetranslator.model.bodydeclaration;

import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.type.TypeParameter;
import com.taldevia.project.codetranslator.analyzer.method.MethodItem;
import com.taldevia.project.codetranslator.model.IModifierContainer;
import com.taldevia.project.codetranslator.model.Modifiers;
import com.taldevia.project.codetranslator.model.NodeWrapper;
import com.taldevia.project.codetranslator.model.WrapperUtil;
import com.taldevia.project.codetranslator.model.name.SimpleNameWrapper;
import com.taldevia.project.codetranslator.model.parameter.ParameterWrapper;
import com.taldevia.project.codetranslator.model.statement.BlockStmtWrapper;
import com.taldevia.project.codetranslator.model.type.AbstractTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.AbstractReferenceTypeWrapper;
import com.taldevia.project.codetranslator.model.type.referencetype.TypeParameterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A method declaration.
 */
public class MethodDeclarationWrapper extends AbstractBodyDeclarationWrapper
		implements IModifierContainer
{

	public MethodDeclarationWrapper(NodeWrapper aParentNode, MethodDeclaration aNode)
			throws Exception
	{
		super(aParentNode, aNode);
	}

	/**
	 * @return the wrapped JavaParser node
	 */
	public MethodDeclaration getMethodDeclaration() {
		return (MethodDeclaration) getNode();
	}

	/**
	 * @return the method modifiers
	 */
	@Override
	public Modifiers getModifiers() {
		return new Modifiers(getMethodDeclaration().getModifiers());
	}

	/**
	 * @return the method name
	 */
	public SimpleNameWrapper getName()
			throws Exception
	{
		return (SimpleNameWrapper) getOrCreateWrapper(getMethodDeclaration().getName());
	}

	/**
	 * @return whether the method has a body (abstract and interface methods have none)
	 */
	public boolean hasBody() {
		return getMethodDeclaration().getBody().isPresent();
	}

	/**
	 * @return the method body, or null when there is none
	 */
	public BlockStmtWrapper getBody()
			throws Exception
	{
		if (hasBody()) {
			return (BlockStmtWrapper) getOrCreateWrapper(getMethodDeclaration().getBody().get());
		}
		return null;
	}

	/**
	 * @return whether the method declares parameters
	 */
	public boolean hasParameters() {
		return !getMethodDeclaration().getParameters().isEmpty();
	}

	/**
	 * @return the parameters in source order, or null when there are none
	 */
	public ArrayList<ParameterWrapper> getParameters()
			throws Exception
	{
		if (hasParameters()) {
			return WrapperUtil.getWrappers(this, getMethodDeclaration().getParameters());
		}
		return null;
	}

	/**
	 * @return the return type
	 */
	public AbstractTypeWrapper getReturnType()
			throws Exception
	{
		return (AbstractTypeWrapper) getOrCreateWrapper(getMethodDeclaration().getType());
	}

	/**
	 * @return the types of the throws clause in source order
	 */
	public ArrayList<AbstractReferenceTypeWrapper> getThrownExceptions()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getMethodDeclaration().getThrownExceptions());
	}

	/**
	 * @return whether the method declares type parameters
	 */
	public boolean hasTypeParameters() {
		return !getMethodDeclaration().getTypeParameters().isEmpty();
	}

	/**
	 * @return the type parameters in source order
	 */
	public ArrayList<TypeParameterWrapper> getTypeParameters()
			throws Exception
	{
		return WrapperUtil.getWrappers(this, getMethodDeclaration().getTypeParameters());
	}

	/**
	 * @return the method's own type parameter named aName, or null
	 */
	public TypeParameterWrapper getTypeParameter(String aName)
			throws Exception
	{
		for (TypeParameter aTypeParameter : getMethodDeclaration().getTypeParameters()) {
			if (aTypeParameter.getNameAsString().equals(aName)) {
				return (TypeParameterWrapper) getOrCreateWrapper(aTypeParameter);
			}
		}
		return null;
	}

	/**
	 * @return the parameter key of a reflected method: the simple names of aParameterTypes joined
	 *         with MethodItem.PARAMETER_SEPARATOR, "" when there are none
	 */
	public static String buildMappingKey(Class<?>[] aParameterTypes) {
		List<String> aParameters = new ArrayList<String>();
		for (Class<?> aParameterType : aParameterTypes) {
			aParameters.add(aParameterType.getSimpleName());
		}
		return MethodItem.buildParametersKey(aParameters);
	}

}

/*
 * Velocity block directive "ifnull", the mirror of ifnotnull: it renders its body only when the
 * argument is null or counts as empty. Strings go through StringUtil.isEmptyOrNull, collections
 * and object arrays through CollectionUtil.isEmptyOrNull, and any other object only for null.
 * Exactly one type branch runs, and render always returns true.
 */
package com.taldevia.velocity.directive;

import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class Ifnull extends Directive{

	public Ifnull() {
		super();
	}

	@Override
	public String getName() {
		
		return "ifnull";
	}

	@Override
	public int getType() {
		
		return BLOCK;
	}

	@Override
	public boolean render( InternalContextAdapter context, Writer writer, Node node)
			throws IOException, ResourceNotFoundException, ParseErrorException, MethodInvocationException {
		
		// Child 0 holds the tested expression and child 1 the body, so the directive expects both
		// children.
		Object aValue = node.jjtGetChild(0).value(context);
		
		Node content = null;
		
		if( aValue instanceof String ){
			
			if( StringUtil.isEmptyOrNull( (String)aValue ) ){
				content = node.jjtGetChild(1);
				content.render(context, writer);
			}
		}
		else
		if( aValue instanceof Collection<?> ){
			
			if( CollectionUtil.isEmptyOrNull( (Collection<?>)aValue ) ){
				content = node.jjtGetChild(1);
				content.render(context, writer);
			}
		}
		else
		if( aValue instanceof Object[] ){
			
			if( CollectionUtil.isEmptyOrNull( (Object[])aValue ) ){
				content = node.jjtGetChild(1);
				content.render(context, writer);
			}
		}
		else{
			
			// A null argument matches no instanceof branch and reaches this one, so a missing
			// value renders the body.
			if( aValue == null ){
				content = node.jjtGetChild(1);
				content.render(context, writer);
			}
		}
		
		return true;
	}

}

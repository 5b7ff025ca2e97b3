/*
 * Base for line directives that print one argument through a data-type converter. The name is
 * "format" plus a subclass suffix. render evaluates the first child and asks the subclass checker
 * whether it is null; if not, it writes the converter's formatAsString output. Any failure
 * surfaces as a ParseErrorException.
 */
package com.taldevia.velocity.directive.converter;

import com.taldevia.datatype.util.checker.DataTypeChecker;
import com.taldevia.datatype.util.converter.DataTypeConverter;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public abstract class Format<T extends Serializable> extends Directive{

	@Override
	public final int getType() {
		return LINE;
	}

	@Override
	public final String getName() {
		
		// The capacity is only a starting size; "formatyearmonthday" has 18 characters and the
		// builder simply grows.
		StringBuilder aBuilder = new StringBuilder(12); 
		aBuilder.append("format").append(getNameSuffix());
		
		return aBuilder.toString();
	}
	
	protected abstract String getNameSuffix();
	/**
	 * Checker and converter are built fresh on each render from the directive node, so subclasses
	 * may read arguments from it.
	 */
	protected abstract DataTypeConverter<T> createConverter( Node aNode );
	protected abstract DataTypeChecker<T> createChecker( Node aNode );
	
	@Override
	public final boolean render( InternalContextAdapter context, Writer writer, Node node ) throws IOException, ResourceNotFoundException, ParseErrorException, MethodInvocationException {
		
		try{
			
			T aValue = null;
			
			if( node.jjtGetChild(0) != null )
				aValue = (T)node.jjtGetChild(0).value(context);
			
			DataTypeChecker<T> aChecker = createChecker( node );
			
			if( !aChecker.isNull( aValue ) ){
				
				// The converter is created only for non-null values; a null value writes nothing.
				DataTypeConverter<T> aConverter = createConverter( node );				
				writer.write(	aConverter.formatAsString( aValue ) );
			}
			
			return true;
		}
		catch( Exception e ){			
			// Every exception, including IOException from the writer, is rethrown as
			// ParseErrorException carrying the original message.
			throw new ParseErrorException( new VelocityException(e), e.getMessage() );
		}
	}
}

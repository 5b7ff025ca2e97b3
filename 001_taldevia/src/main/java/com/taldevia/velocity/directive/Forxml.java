package com.taldevia.velocity.directive;

import com.taldevia.util.string.StringUtil;
import com.taldevia.util.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * Line directive #forxml: writes its first argument's string form XML-encoded, and writes nothing
 * when that string is empty.
 */
public class Forxml extends Directive {

	public Forxml() {
	}
	
	@Override
	public String getName() {
		
		return "forxml";
	}

	@Override
	public int getType() {
		
		// LINE means the directive takes no body and no #end.
		return LINE;
	}

	@Override
	public boolean render( InternalContextAdapter context, Writer writer, Node node )
			throws IOException, ResourceNotFoundException, ParseErrorException, MethodInvocationException {
		
		// Stays null when there is no first child, so nothing is written.
		String aValue = null;
		
		if( node.jjtGetChild(0) != null )
			aValue = String.valueOf( node.jjtGetChild(0).value(context) );
		
		if( !StringUtil.isEmptyOrNull( aValue ) )
			writer.write( XMLUtil.encodeXML( aValue ) );
		
		return true;
	}



}

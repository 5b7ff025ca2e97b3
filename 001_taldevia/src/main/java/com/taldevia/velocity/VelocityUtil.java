/*
 * Parses and renders a Velocity script string directly through the runtime singleton, without
 * resource loaders, using variables from an optional map.
 */
package com.taldevia.velocity;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.parser.ParseException;
import org.apache.velocity.runtime.parser.node.SimpleNode;

public class VelocityUtil {
	
	/**
	 * The script is parsed under the name "template" and wrapped in a Template, which is
	 * initialized before merging. A null map gives an empty context. Syntax errors surface as
	 * ParseException.
	 */
	public static String generate(final String aScript, final Map<String, Object> aContextMap) throws ParseException {
		
		RuntimeServices aRuntimeService = RuntimeSingleton.getRuntimeServices();
		StringReader aTemplateReader = new StringReader(aScript);
		SimpleNode aNode = aRuntimeService.parse( aTemplateReader, "template");
		Template aTemplate = new Template();
		aTemplate.setRuntimeServices(aRuntimeService);
		aTemplate.setData(aNode);
		aTemplate.initDocument();
		VelocityContext aContext = new VelocityContext();
		if (aContextMap != null) {
			for (String aKey : aContextMap.keySet()) {
				aContext.put(aKey,aContextMap.get(aKey));
			}
		}
		StringWriter output = new StringWriter();
		aTemplate.merge( aContext, output );
		return output.toString();
	}

}

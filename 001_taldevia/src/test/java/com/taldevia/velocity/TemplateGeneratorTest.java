/*
 * Starts a TemplateGenerator and renders a classpath template from two TemplateData values, whose
 * relative #parse pulls in a footer. Also renders an inline template from a map with a foreach
 * range. Then checks isTemplateExists and the TemplateNotFoundException message, which names both
 * the path and the class used for the lookup.
 */
package com.taldevia.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateGeneratorTest {

	@Test
	public void generateContent() throws Exception {
		final TemplateGenerator aGenerator = new TemplateGenerator();
		// start is called before any generateContent; each test creates and starts its own
		// generator.
		aGenerator.start();
		// The page's relative #parse("../footer.vm") is resolved by ParseEventHandler.
		assertEquals("Hello World, see you in Paris.", aGenerator.generateContent(TemplateGeneratorTest.class, "template/page.vm", new TemplateData("name", "World"), new TemplateData("place", "Paris")));
		final Map<String, Object> aMap = new HashMap<String, Object>();
		aMap.put("name", "Map");
		// The range [1..3] writes each number followed by a space, hence the trailing space.
		assertEquals("Map:1 2 3 ", aGenerator.generateContent("$name:#foreach($i in [1..3])$i #end", aMap));
	}

	@Test
	public void missingTemplate() throws Exception {
		assertTrue(TemplateGenerator.isTemplateExists(TemplateGeneratorTest.class, "template/page.vm"));
		assertFalse(TemplateGenerator.isTemplateExists(TemplateGeneratorTest.class, "template/none.vm"));
		final TemplateGenerator aGenerator = new TemplateGenerator();
		aGenerator.start();
		try {
			aGenerator.generateContent(TemplateGeneratorTest.class, "template/none.vm", Collections.<String, Object>emptyMap());
			fail();
		} catch (final TemplateGenerator.TemplateNotFoundException anException) {
			assertEquals("Cannot find resource from path(template/none.vm) from class(com.taldevia.velocity.TemplateGeneratorTest)", anException.getMessage());
		}
	}

}

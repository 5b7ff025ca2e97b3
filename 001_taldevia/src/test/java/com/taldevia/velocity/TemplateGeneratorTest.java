package com.taldevia.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateGeneratorTest {

	@Test
	public void generateContent() throws Exception {
		final TemplateGenerator aGenerator = new TemplateGenerator();
		aGenerator.start();
		// The page's relative #parse("../footer.vm") is resolved by ParseEventHandler.
		assertEquals("Hello World, see you in Paris.", aGenerator.generateContent(TemplateGeneratorTest.class, "template/page.vm", new TemplateData("name", "World"), new TemplateData("place", "Paris")));
		// In a collection the later of two same-named entries wins.
		assertEquals("Hello Bob, see you in Rome.", aGenerator.generateContent(TemplateGeneratorTest.class, "template/page.vm", Arrays.asList(new TemplateData("name", "Ann"), new TemplateData("place", "Rome"), new TemplateData("name", "Bob"))));
		final Map<String, Object> aMap = new HashMap<String, Object>();
		aMap.put("name", "Map");
		aMap.put("place", "Oslo");
		assertEquals("Hello Map, see you in Oslo.", aGenerator.generateContent(TemplateGeneratorTest.class, "template/page.vm", aMap));
		assertEquals("Map:1 2 3 ", aGenerator.generateContent("$name:#foreach($i in [1..3])$i #end", aMap));
		assertEquals("Oslo", aGenerator.generateContent("$place", aMap));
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

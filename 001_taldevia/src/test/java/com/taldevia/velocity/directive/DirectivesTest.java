/*
 * Checks the #ifnull, #ifnotnull and #forxml directives by rendering inline templates with one
 * context value named v. Setup happens once in the @BeforeClass start. render then builds a new
 * TemplateGenerator for each call and uses it without calling start.
 */
package com.taldevia.velocity.directive;

import static org.junit.Assert.assertEquals;

import com.taldevia.velocity.TemplateGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DirectivesTest {

	@BeforeClass
	public static void start() throws Exception {
		new TemplateGenerator().start();
	}

	static String render(final String aSource, final Object aValue) throws Exception {
		final Map<String, Object> aMap = new HashMap<String, Object>();
		aMap.put("v", aValue);
		return new TemplateGenerator().generateContent(aSource, aMap);
	}

	@Test
	public void ifnullAndIfnotnull() throws Exception {
		final String aSource = "#ifnull($v)absent#end#ifnotnull($v)set#end";
		// Null, and empty strings, collections and arrays, are absent.
		for (Object aValue : new Object[] { null, "", new ArrayList<String>(), new String[0] }) {
			assertEquals("absent", render(aSource, aValue));
		}
		// The number 0 counts as set; only null and empty strings, collections and arrays are
		// absent.
		for (Object aValue : new Object[] { "a", Collections.singletonList("a"), new String[] { "a" }, 0 }) {
			assertEquals("set", render(aSource, aValue));
		}
	}

	@Test
	public void forxml() throws Exception {
		assertEquals("[]", render("[#forxml($v)]", ""));
		assertEquals("[&lt;a href=&quot;x&quot;&gt;R&amp;D&lt;/a&gt;]", render("[#forxml($v)]", "<a href=\"x\">R&D</a>"));
		// A non-string value is written through its toString, giving [1, 2] with nothing escaped.
		assertEquals("[[1, 2]]", render("[#forxml($v)]", Arrays.asList(1, 2)));
	}

}

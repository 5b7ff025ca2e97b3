package com.taldevia.velocity;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class VelocityUtilTest {

	/**
	 * VelocityUtil shares Velocity's singleton: set it up first, so that tests run after this one in
	 * the same JVM still get the project's directives.
	 */
	@BeforeClass
	public static void start() throws Exception {
		new TemplateGenerator().start();
	}

	@Test
	public void generate() throws Exception {
		final Map<String, Object> aMap = new HashMap<String, Object>();
		aMap.put("artifact", "demo");
		aMap.put("modules", new String[] { "core", "web" });
		assertEquals("<artifactId>demo</artifactId><module>core</module><module>web</module>",
				VelocityUtil.generate("<artifactId>$artifact</artifactId>#foreach($m in $modules)<module>$m</module>#end", aMap));
		// A null map gives an empty context: the reference is left as written.
		assertEquals("<artifactId>$artifact</artifactId>", VelocityUtil.generate("<artifactId>$artifact</artifactId>", null));
	}

}

/*
 * Renders one date through #formatyear, #formatyearmonth and #formatyearmonthday. A null date
 * makes each directive render nothing, so only the separators remain.
 */
package com.taldevia.velocity.directive.converter;

import static org.junit.Assert.assertEquals;

import com.taldevia.velocity.TemplateGenerator;

import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;

public class FormatDateTest {

	@Test
	public void formatDates() throws Exception {
		final TemplateGenerator aGenerator = new TemplateGenerator();
		aGenerator.start();
		final String aSource = "[#formatyear($d)|#formatyearmonth($d)|#formatyearmonthday($d)]";
		// GregorianCalendar counts months from 0, so 2 gives 03.
		assertEquals("[2019|2019-03|2019-03-07]", aGenerator.generateContent(aSource, Collections.<String, Object>singletonMap("d", new GregorianCalendar(2019, 2, 7).getTime())));
		assertEquals("[||]", aGenerator.generateContent(aSource, Collections.<String, Object>singletonMap("d", null)));
	}

}

package com.taldevia.fileanalysis.sql.formatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * SQLFormatter.format: keywords in upper case, one clause a line, items and AND/OR indented.
 */
public class SQLFormatterTest {

	@Test
	public void testFormat() {
		assertEquals("SELECT\n\ta ,\n\tb\nFROM\n\tt\nWHERE\n\tx = 1 AND\n\ty = 2 \n--------------------------------------\n",
				SQLFormatter.format("select a, b from t where x = 1 and y = 2"));
	}

	@Test
	public void testFormatRules() {
		// A comment line before a function call, commas and names holding "comma" inside a call, a
		// sub-select kept on its line, OR, a second statement after UNION.
		String aSQL = "select t.id, -- per desk\ncount(commands), coalesce(t.amount, 0)\n"
				+ "from trades t inner join desks d on t.desk = d.id\n-- open only\n"
				+ "where t.status in (select status from states where open = 1 and kind = 'A') or t.amount > 10\n"
				+ "group by t.id union select 0 from dual";
		assertEquals("SELECT\n\tt.id ,\n\tCOUNT( commands ) ,\n\tCOALESCE( t.amount , 0 )\n"
				+ "FROM\n\ttrades t \n\tINNER JOIN desks d ON t.desk = d.id\n"
				+ "WHERE\n\tt.status IN ( SELECT status FROM states WHERE open = 1 AND kind = 'A' ) OR\n\tt.amount > 10\n"
				+ "GROUP BY\n\tt.id\n--------------------------------------\n"
				+ "UNION\n--------------------------------------\n"
				+ "SELECT\n\t0\nFROM\n\tdual \n--------------------------------------\n",
				SQLFormatter.format(aSQL));
	}
}

package com.taldevia.project.codetranslator.analyzer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

/**
 * TypeName.main parses a nested generic type name and logs it at FINE.
 */
public class TypeNameTest {

	@Test
	public void mainLogsTheParsedNestedType() throws Exception {
		final List<String> aMessages = new ArrayList<>();
		final Handler aHandler = new Handler() {

			@Override
			public void publish(final LogRecord aRecord) {
				aMessages.add(aRecord.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		final Level aLevel = TypeName.logger.getLevel();
		TypeName.logger.setLevel(Level.FINE);
		TypeName.logger.addHandler(aHandler);
		try {
			TypeName.main(new String[0]);
		} finally {
			TypeName.logger.removeHandler(aHandler);
			TypeName.logger.setLevel(aLevel);
		}
		// the type as written, its parse printed back, then the short form: two top-level arguments
		assertEquals(3, aMessages.size());
		assertEquals(aMessages.get(0), aMessages.get(1));
		assertEquals("Future<ConnectionTask1<Socket,Socket>,ConnectionTask2<Socket,Socket>>", aMessages.get(2));
	}
}

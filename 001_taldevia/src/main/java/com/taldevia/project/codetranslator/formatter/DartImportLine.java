/*
 * Holds an immutable three-part import reference and renders it in format() as source, a colon and
 * path, plus a slash and name when a name is present.
 */
package com.taldevia.project.codetranslator.formatter;

public class DartImportLine implements IImportLine {

	private final String source;
	private final String path;
	private final String name;

	public DartImportLine(String aSource, String aPath, String aName) {
		super();

		source = aSource;
		path = aPath;
		name = aName;
	}

	public String getSource() {
		return source;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	@Override
	public String format() {
		// Example: source "a", path "b", name "c" gives "a:b/c"; a null name drops the slash and
		// gives "a:b".
		if (name != null) {
			return source + ":" + path + '/' + name;
		}

		return source + ":" + path;
	}

}

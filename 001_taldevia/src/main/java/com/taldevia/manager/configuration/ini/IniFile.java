package com.taldevia.manager.configuration.ini;

import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Content of an INI file read once at construction: "[section]" lines, "key=value" lines (key and
 * value trimmed, first '=' splits) and ';' or '#' comment lines. Names are case-sensitive; a
 * repeated key keeps its last value.
 */
public class IniFile {
	public static final Logger logger = Util.getLogger(IniFile.class);

	private final Map<String, Map<String, String>> sectionMap = new LinkedHashMap<>();

	/**
	 * A missing file gives an empty content.
	 */
	public IniFile(final String aFilePath) throws Exception {
		if (!FileUtil.exists(aFilePath)) {
			logger.warning("Missing ini file(" + aFilePath + ")");
			return;
		}
		Map<String, String> aPropertyMap = null;
		for (final String aLine : FileUtil.getLineList(aFilePath)) {
			final String aText = aLine.trim();
			if (StringUtil.isEmptyOrNull(aText) || aText.startsWith(";") || aText.startsWith("#")) {
				continue;
			}
			if (aText.startsWith("[") && aText.endsWith("]")) {
				aPropertyMap = this.sectionMap.computeIfAbsent(aText.substring(1, aText.length() - 1).trim(), aSection -> new LinkedHashMap<>());
			} else if (aPropertyMap != null && aText.indexOf('=') > 0) {
				final int anIndex = aText.indexOf('=');
				aPropertyMap.put(aText.substring(0, anIndex).trim(), aText.substring(anIndex + 1).trim());
			} else {
				logger.warning("Line ignored in ini file(" + aFilePath + "):" + aLine);
			}
		}
	}

	/**
	 * Value of the key in the section, null when absent.
	 */
	public String getProperty(final String aSection, final String aKey) {
		final Map<String, String> aPropertyMap = this.sectionMap.get(aSection);
		return aPropertyMap == null ? null : aPropertyMap.get(aKey);
	}

	/**
	 * Keys of the section in file order; empty when the section is absent.
	 */
	public List<String> getSectionPropertyNameList(final String aSection) {
		final Map<String, String> aPropertyMap = this.sectionMap.get(aSection);
		return aPropertyMap == null ? new ArrayList<>() : new ArrayList<>(aPropertyMap.keySet());
	}

	/**
	 * True when the file has the section.
	 */
	public boolean existsEntry(final String aSection) {
		return this.sectionMap.containsKey(aSection);
	}
}

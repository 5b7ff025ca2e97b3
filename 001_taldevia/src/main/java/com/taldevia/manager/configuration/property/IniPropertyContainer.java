/*
 * Holds the IniFile opened from one path and the Property objects that enrol themselves through
 * register from their own constructors. load walks them in registration order, so it must run
 * after every property has been built.
 */
package com.taldevia.manager.configuration.property;

import com.taldevia.manager.configuration.ini.IniFile;
import com.taldevia.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class IniPropertyContainer {
	public static final Logger logger = Util.getLogger(IniPropertyContainer.class);

	private final String iniFilePath;
	private final IniFile iniFile;
	private final List<Property<?>> propertyList = new ArrayList<>();

	public IniPropertyContainer(final String anIniFilePath) throws Exception {
		this.iniFilePath = anIniFilePath;
		this.iniFile = new IniFile(this.iniFilePath);
	}

	/**
	 * Stops at the first property whose load throws, leaving later properties with their previous
	 * values. Each success is logged with the file path as prefix.
	 */
	public void load() throws Exception {
		for (final Property<?> aProperty : this.propertyList) {
			aProperty.load();

			logger.info("[" + this.iniFilePath + "] " + aProperty.toString());
		}
	}

	public String getIniFilePath() {
		return this.iniFilePath;
	}

	public IniFile getIniFile() {
		return this.iniFile;
	}

	public void register(final Property<?> aProperty) {
		this.propertyList.add(aProperty);
	}

	public Collection<Property<?>> getPropertyList() {
		return this.propertyList;
	}

	public void log() {
		for (final Property<?> aProperty : this.propertyList) {
			logger.info("[" + aProperty.getSection() + "] " + aProperty.getProperty() + '=' + aProperty.getValue());
		}
	}

}

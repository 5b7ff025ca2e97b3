package com.taldevia.project.codetranslator.classloader;

import com.taldevia.util.Util;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

/**
 * The custom class loader.
 * 
 */
public class CustomClassLoader extends URLClassLoader
{

	/** Logger for this class. */
	static public final Logger logger = Util.getLogger(CustomClassLoader.class);

	/***************************************************************************
	 * Custom constructor class loader
	 * 
	 * @param aParentClassLoader
	 */
	public CustomClassLoader(ClassLoader aParentClassLoader)
	{
		// Starts with no URLs, so only URLs added later through addURL are searched, after the
		// parent has been asked.
		super(new URL[0], aParentClassLoader);
	}

	/**
	 * Same as the inherited method, but each added URL is also logged.
	 */
	@Override
	protected void addURL(URL url)
	{
		super.addURL(url);
		logger.fine("Url added:" + url);
	}
}

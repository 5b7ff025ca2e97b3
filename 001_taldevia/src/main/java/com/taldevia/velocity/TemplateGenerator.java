/*
 * Renders Velocity templates to strings, either from classpath resources located relative to a
 * class's package or from a source string. start configures and initializes the global Velocity
 * singleton once, with string and classpath loaders, an include event handler and custom
 * directives. The generate calls rely on that setup. Class-based templates are read with the
 * class's getResourceAsStream and stored in the string repository under "package/path". When
 * caching is off they are reloaded on every call.
 */
package com.taldevia.velocity;

import com.taldevia.lang.JavaInterface;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.velocity.directive.Forxml;
import com.taldevia.velocity.directive.Ifnotnull;
import com.taldevia.velocity.directive.Ifnull;
import com.taldevia.velocity.directive.converter.FormatDateYear;
import com.taldevia.velocity.directive.converter.FormatDateYearMonth;
import com.taldevia.velocity.directive.converter.FormatDateYearMonthDay;
import com.taldevia.velocity.eventhandler.ParseEventHandler;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.CommonsLogLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;

public class TemplateGenerator {
	
	protected static final Logger logger = Util.getLogger(TemplateGenerator.class.getName());
	
	/**
	 * Static because Velocity's configuration is process-wide; every instance shares it.
	 */
	private static boolean started = false;
	
	private boolean cacheEnabled = true;
	
	/**
	 * Sets the context class loader to this class's loader while initializing and restores the
	 * previous one in finally.
	 */
	public void start() throws Exception {
		if (!started) {
			final Thread thread = Thread.currentThread();
			final ClassLoader loader = thread.getContextClassLoader();
			thread.setContextClassLoader(getClass().getClassLoader());
			try {
				initializeVelocity();
			} finally {
				thread.setContextClassLoader(loader);
			}
			// Set only after initialization returns, so a failed start is retried on the next
			// call.
			started = true;
		}
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	private static void initializeVelocity() throws Exception {

		// Two loaders are named, StringResourceLoader first and then ClasspathResourceLoader, each
		// mapped to its class below.
		Velocity.setProperty(RuntimeConstants.RESOURCE_LOADER, StringResourceLoader.class.getSimpleName() + ',' + ClasspathResourceLoader.class.getSimpleName());
		Velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, CommonsLogLogChute.class.getName());
		Velocity.setProperty(RuntimeConstants.EVENTHANDLER_INCLUDE, ParseEventHandler.class.getName());

		Velocity.setProperty(StringResourceLoader.class.getSimpleName() + "." + RuntimeConstants.RESOURCE_LOADER + ".class", StringResourceLoader.class.getName());
		Velocity.setProperty(ClasspathResourceLoader.class.getSimpleName() + "." + RuntimeConstants.RESOURCE_LOADER + ".class", ClasspathResourceLoader.class.getName());

		// Macros stay local to the template that defines them and use local context scope; string
		// literal interpolation is turned off.
		Velocity.setProperty(RuntimeConstants.VM_PERM_INLINE_LOCAL, String.valueOf(true));
		Velocity.setProperty(RuntimeConstants.VM_CONTEXT_LOCALSCOPE, String.valueOf(true));
		Velocity.setProperty("stringliterals.interpolate", String.valueOf(false));

		final ArrayList<String> aUserDirectiveList = new ArrayList<String>();
		for (Class<?> aClass : new Class[] {
			Ifnull.class,
			Ifnotnull.class,
			Forxml.class,
			FormatDateYear.class,
			FormatDateYearMonth.class,
			FormatDateYearMonthDay.class
		}) {
			aUserDirectiveList.add(aClass.getName());
		}
		// Custom directives are registered as one comma-separated list of class names, under
		// Velocity 1.7's key "userdirective".
		Velocity.setProperty("userdirective", StringUtil.formatAsString(aUserDirectiveList, ','));

		Velocity.init();
	}

	public String generateContent(final Class<?> aResourcesClass, final String aTemplatePath, final TemplateData... aTemplateDataList) throws Exception {
		return generateContent(aResourcesClass, aTemplatePath, CollectionUtil.asList(aTemplateDataList));
	}

	/**
	 * Entries with a duplicate name overwrite earlier ones, so the last value wins.
	 */
	public final String generateContent(final Class<?> aResourcesClass, final String aTemplatePath, final Collection<TemplateData> aTemplateDataList) throws Exception {
		final Map<String, Object> aTemplateDataMap = new HashMap<String, Object>();
		for (TemplateData aTemplateData : aTemplateDataList) {
			aTemplateDataMap.put(aTemplateData.getName(), aTemplateData.getValue());
		}
		return generateContent(aResourcesClass, aTemplatePath, aTemplateDataMap);
	}

	/**
	 * Copies the map into a new context, obtains the template (loading it if needed) and merges it
	 * into a string.
	 */
	public final String generateContent(final Class<?> aResourcesClass, final String aTemplatePath, final Map<String, Object> aTemplateDataMap) throws Exception {
		final VelocityContext aVelocityContext = new VelocityContext();
		for (String aTemplateDataKey : aTemplateDataMap.keySet()) {
			aVelocityContext.put(aTemplateDataKey, aTemplateDataMap.get(aTemplateDataKey));
		}
		final StringWriter aWriter = new StringWriter();
		final Template aTemplate = getTemplate(aResourcesClass, aTemplatePath);
		aTemplate.merge(aVelocityContext, aWriter);
		return aWriter.getBuffer().toString();
	}
	
	public final String generateContent(final String aSource, final Map<String, Object> aTemplateDataMap) throws Exception {
		final VelocityContext aVelocityContext = new VelocityContext();
		for (String aTemplateDataKey : aTemplateDataMap.keySet()) {
			aVelocityContext.put(aTemplateDataKey, aTemplateDataMap.get(aTemplateDataKey));
		}
		// Each call stores the source under the fixed name "template" in the shared repository,
		// replacing whatever an earlier call stored there.
		StringResourceLoader.getRepository().putStringResource("template", aSource);	
		final StringWriter aWriter = new StringWriter();
		final Template aTemplate = Velocity.getTemplate("template");
		aTemplate.merge(aVelocityContext, aWriter);
		return aWriter.getBuffer().toString();
	}


	private Template getTemplate(final Class<?> aResourcesClass, final String aTemplatePath) throws Exception {
		if (!cacheEnabled) {
			StringResourceLoader.getRepository().removeStringResource(aTemplatePath);
		}
		// Package dots become slashes, e.g. a class in com.taldevia.velocity with path "mail.vm"
		// gives "com/taldevia/velocity/mail.vm".
		final String aKey = aResourcesClass.getPackage().getName().replace('.', '/') + "/" + aTemplatePath;
		// The resource is read and stored when Velocity finds nothing under the key, or on every
		// call when caching is off.
		if (!Velocity.resourceExists(aKey) || !cacheEnabled) {
			StringResourceLoader.getRepository().putStringResource(aKey, getTemplateFromResource(aResourcesClass, aTemplatePath));
		}
		return Velocity.getTemplate(aKey);
	}
	
	/**
	 * Opens and immediately closes the resource stream only to test whether it exists.
	 */
	public static boolean isTemplateExists(final Class<?> aResourcesClass, final String aTemplatePath) throws Exception {
		final InputStream anInputStream = aResourcesClass.getResourceAsStream(aTemplatePath);
		if (anInputStream != null) {
			anInputStream.close();
			return true;
		}
		return false;
	}

	/**
	 * Reads the whole resource into a string, or throws TemplateNotFoundException when the class
	 * cannot find it.
	 */
	private static String getTemplateFromResource(final Class<?> aResourcesClass, final String aTemplatePath) throws Exception {
		final InputStream anInputStream = aResourcesClass.getResourceAsStream(aTemplatePath);
		if (anInputStream != null) {
			final String aFileContent = JavaInterface.getInstance().getIOInterface().getStreamContent(anInputStream);
			return aFileContent;
		} else {
			throw new TemplateNotFoundException(aResourcesClass, aTemplatePath);
		}
	}
	
	public static class TemplateNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public TemplateNotFoundException(final Class<?> aResourcesClass, final String aTemplatePath) {
			super(new StringBuilder("Cannot find resource from path(").append(aTemplatePath).append(") from class(").append(aResourcesClass.getName()).append(")").toString());
		}
	}

}

/*
 * Base for named managers that locate a platform directory, read settings from conf/<name>.ini and
 * log through a TraceFile. A root manager gets its directory from the caller or from getProperty
 * and builds its paths and trace file. It then registers in a static map keyed by class and name,
 * so a second instance with the same key fails, and starts the property manager. A child reuses
 * its parent's IniFile, paths, trace file and level, and forwards every log call to it.
 * specificStart schedules one monitoring run after five minutes; specificStop unregisters, cancels
 * that timer and closes the trace file for a root only.
 */
package com.taldevia.manager.platform;

import com.taldevia.lang.JavaInterface;
import com.taldevia.manager.configuration.ConfigurationManagerImpl;
import com.taldevia.manager.configuration.ini.IniFile;
import com.taldevia.manager.log.ILoggerManager;
import com.taldevia.manager.platform.monitoring.ApplicationMonitoring;
import com.taldevia.trace.TraceFile;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.error.ErrorUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.util.system.SystemUtil;
import com.taldevia.util.task.SimpleTask;
import com.taldevia.util.task.SimpleTaskProcessor;
import com.taldevia.util.task.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PlatformManagerImpl extends ConfigurationManagerImpl implements IPlatformManager {

	public static final String CONFIG_PROPERTIES = "config.properties";

	protected static final String PROPERTY_PLATFORM = "platform";

	/**
	 * Shared by all instances; maps "<class name>(<manager name>)", e.g. "pkg.CoreManager(Core)",
	 * to the live manager.
	 */
	private static Map<String, PlatformManagerImpl> platformManagerMap = new HashMap<>();

	/**
	 * Null for a root manager; when set, logging is forwarded to it and the trace file is left for
	 * it to close.
	 */
	private final IPlatformManager parentPlatformManager;

	private final String platform;
	private final String platformBin;
	private final String platformConf;
	private final String platformConfIni;
	private final String platformLogs;
	private final TraceFile traceFile;
	/**
	 * Taken from the trace file's max level rather than straight from the ini, and compared
	 * against 1 to 4 by the is...Enabled methods.
	 */
	private final int logLevel;

	/**
	 * Listeners notified by a root's log methods; their calls are queued on listenerService rather
	 * than made inline.
	 */
	private final ArrayList<ILoggerManager.IloggerListener> listenerList = new ArrayList<ILoggerManager.IloggerListener>();
	private final ExecutorService listenerService = ThreadUtil.newFixedThreadPool(PlatformManagerImpl.class, 1);

	private Timer monitoringTimer;

	/**
	 * Looks up "<lower-case name>.platform", e.g. name "Core" gives "core.platform", and uses the
	 * directory it resolves to.
	 */
	protected PlatformManagerImpl(final String aName) throws Exception {
		this(aName, getProperty((aName.toLowerCase() + '.' + PROPERTY_PLATFORM)));
	}

	protected PlatformManagerImpl(final String aName, final String aPlatformDirectory) throws Exception {
		// The ini path is built from the directory as given, e.g. "/opt/p" and "Core" give
		// /opt/p/conf/core.ini; the stored platform path is canonicalised separately.
		super(aName, new IniFile(aPlatformDirectory + File.separator + "conf" + File.separator + aName.toLowerCase() + ".ini"));

		this.parentPlatformManager = null;

		this.platform = JavaInterface.getInstance().getIOInterface().getFile(aPlatformDirectory).getCanonicalPath();
		this.platformBin = this.platform + File.separator + "bin";
		this.platformConf = this.platform + File.separator + "conf";
		this.platformConfIni = this.platformConf + File.separator + this.getName().toLowerCase() + ".ini";
		this.platformLogs = this.platform + File.separator + "logs";
		// Trace level comes from key level of section trace, defaulting to 5, and trace output
		// goes to the logs subfolder.
		this.traceFile = new TraceFile(this.getIniFile().getPropertyInt("trace", "level", 5), this.platformLogs);
		this.logLevel = this.traceFile.getMaxlevel();

		// Registration waits until traceFile and logLevel are set, because
		// checkDoubleInstantiation and the info calls after it log through them.
		checkDoubleInstantiation(this);

		// Writes the system property map as key=value lines; trace turns them into one entry per
		// line.
		this.info(StringUtil.formatAsString(SystemUtil.getPropertyMap(), '\n', '='));
		this.info("Platform launched from path(" + this.platform + ")");

		// If the property manager fails to start, the registration is undone so a later attempt
		// with the same class and name can succeed, and the error is rethrown.
		try {
			this.getPropertyManager().start();
		} catch (final Exception e) {
			removeInstantiation(this);
			throw e;
		}
	}

	/**
	 * The child's name becomes "<parent name>.<name>", e.g. "Core.Web". Ini, paths, trace file and
	 * level come from the parent instead of being read again.
	 */
	protected PlatformManagerImpl(final String aName, final IPlatformManager aParentPlatformManager) throws Exception {
		super(aParentPlatformManager.getName() + '.' + aName, aParentPlatformManager.getIniFile());

		this.parentPlatformManager = aParentPlatformManager;

		this.platform = JavaInterface.getInstance().getIOInterface().getFile(aParentPlatformManager.getPlatform()).getCanonicalPath();
		this.platformBin = aParentPlatformManager.getPlatformBin();
		this.platformConf = aParentPlatformManager.getPlatformConf();
		this.platformConfIni = aParentPlatformManager.getPlatformConfIni();
		this.platformLogs = aParentPlatformManager.getPlatformLogs();
		this.traceFile = aParentPlatformManager.getTraceFile();
		this.logLevel = aParentPlatformManager.getLogLevel();

		checkDoubleInstantiation(this);

		this.info(StringUtil.formatAsString(SystemUtil.getPropertyMap(), '\n', '='));
		this.info("Platform launched from path(" + this.platform + ")");

		try {
			this.getPropertyManager().start();
		} catch (final Exception e) {
			removeInstantiation(this);
			throw e;
		}
	}

	private static void checkDoubleInstantiation(final PlatformManagerImpl aPlatformManager) throws Exception {
		// The key combines class name and manager name, so two classes may share a manager name
		// without clashing.
		final String aKey = aPlatformManager.getClass().getName() + '(' + aPlatformManager.getName() + ')';
		if (!platformManagerMap.containsKey(aKey)) {
			platformManagerMap.put(aKey, aPlatformManager);

			aPlatformManager.info("PlatformManager(" + aKey + ") instantiation has been registered.");
		} else {
			throw new Exception("PlatformManager(" + aKey + ") has already been instanciated!!!");
		}
	}

	private static void removeInstantiation(final PlatformManagerImpl aPlatformManager) throws Exception {
		final String aKey = aPlatformManager.getClass().getName() + '(' + aPlatformManager.getName() + ')';
		if (platformManagerMap.containsKey(aKey)) {
			platformManagerMap.remove(aKey);

			aPlatformManager.info("PlatformManager(" + aKey + ") instantiation has been removed.");
		}
	}

	@Override
	protected void specificStart() throws Exception {
		super.specificStart();

		// schedule a job to check for application monitoring
		final Timer timer = new Timer();
		// Kept so specificStop can cancel the timer, which also ends the timer's thread.
		this.monitoringTimer = timer;
		// Runs a single time, 300000 ms (five minutes) after start; it does not repeat.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					final ApplicationMonitoring aMonitoring = new ApplicationMonitoring(PlatformManagerImpl.this, PlatformManagerImpl.this.platform, 95, 95);
					aMonitoring.monitor();
				} catch (final Exception e) {
					// Failures are logged with a stack trace instead of escaping into the timer
					// thread.
					PlatformManagerImpl.this.error(e, true);
				}
			}
		}, TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES));
	}

	@Override
	protected void specificStop() throws Exception {
		// Unregistering first frees the key even if a later step throws.
		removeInstantiation(this);

		if (this.monitoringTimer != null) {
			this.monitoringTimer.cancel();
		}

		super.specificStop();

		// Tasks already queued for listeners still run, but no new ones are accepted.
		this.listenerService.shutdown();
		// Children share the parent's trace file, so only the root closes it.
		if (this.parentPlatformManager == null) {
			this.traceFile.closeLogFile();
		}
	}

	/**
	 * A non-empty JVM system property is returned without checks. Otherwise the file named by
	 * system property config.properties is parsed as key=value lines, and the value must name an
	 * existing directory, whose canonical path is returned. Any other outcome throws an exception
	 * naming the property and the file.
	 */
	public static String getProperty(final String aPropertyName) throws Exception {
		final String aPropertyValue = System.getProperty(aPropertyName);
		if (!StringUtil.isEmptyOrNull(aPropertyValue)) {
			return aPropertyValue;
		} else {
			final String aConfigFilePath = System.getProperty(CONFIG_PROPERTIES);
			if (!StringUtil.isEmptyOrNull(aConfigFilePath)) {
				final File aConfigFile = JavaInterface.getInstance().getIOInterface().getFile(aConfigFilePath).getCanonicalFile();
				if (aConfigFile.exists()) {
					if (aConfigFile.isFile()) {
						final Map<String, String> aValueMap = StringUtil.parseAsStringMap(JavaInterface.getInstance().getIOInterface().getContent(aConfigFile.getPath()), '\n', '=');
						final String aValue = aValueMap.get(aPropertyName);
						if (!StringUtil.isEmptyOrNull(aValue)) {
							final File aPlatformFile = JavaInterface.getInstance().getIOInterface().getFile(aValue).getCanonicalFile();
							if (aPlatformFile.exists()) {
								if (aPlatformFile.isDirectory()) {
									return aPlatformFile.getPath();
								} else {
									throw new Exception("Invalid value(" + aValue + ") for property(" + aPropertyName + ") from file(" + aConfigFile + "): File(" + aPlatformFile
											+ ") is not a valid file.");
								}
							} else {
								throw new Exception("Invalid value(" + aValue + ") for property(" + aPropertyName + ") from file(" + aConfigFile + "): File(" + aPlatformFile
										+ ") does not exist.");
							}
						} else {
							throw new Exception("Empty value for property(" + aPropertyName + ") from file(" + aConfigFile + ").");
						}
					} else {
						throw new Exception("Invalid value(" + aConfigFilePath + ") for system property(" + CONFIG_PROPERTIES + "): File(" + aConfigFile + ") is not a valid file.");
					}
				} else {
					throw new Exception("Invalid value(" + aConfigFilePath + ") for system property(" + CONFIG_PROPERTIES + "): File(" + aConfigFile + ") does not exist.");
				}
			} else {
				throw new Exception("Empty value for system property(" + CONFIG_PROPERTIES + ").");
			}
		}
	}

	/**
	 * Thresholds are 1 error, 2 warning, 3 info and 4 debug. For example, logLevel 3 enables
	 * error, warning and info but not debug, and 0 or below disables all four.
	 */
	@Override
	public boolean isDebugEnabled() {
		if (this.logLevel >= 4) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isErrorEnabled() {
		if (this.logLevel >= 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		if (this.logLevel >= 3) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isWarningEnabled() {
		if (this.logLevel >= 2) {
			return true;
		}
		return false;
	}

	/**
	 * Each log method works the same way: a child forwards to its parent, whose level then
	 * decides. A root writes to the trace at the method's level and queues one task per listener,
	 * so listeners registered on a child are not reached here.
	 */
	@Override
	public void debug(final String aText) {
		if (this.parentPlatformManager != null) {
			this.parentPlatformManager.debug(aText);
		} else if (this.isDebugEnabled()) {
			this.trace(4, aText);

			for (final ILoggerManager.IloggerListener aListener : this.listenerList) {
				this.listenerService.execute(new SimpleTask(new SimpleTaskProcessor() {
					@Override
					public void process() throws Exception {
						aListener.onDebug(aText);
					}
				}));
			}
		}
	}

	@Override
	public void info(final String aText) {
		if (this.parentPlatformManager != null) {
			this.parentPlatformManager.info(aText);
		} else if (this.isInfoEnabled()) {
			this.trace(3, aText);

			for (final ILoggerManager.IloggerListener aListener : this.listenerList) {
				this.listenerService.execute(new SimpleTask(new SimpleTaskProcessor() {
					@Override
					public void process() throws Exception {
						aListener.onInfo(aText);
					}
				}));
			}
		}
	}

	@Override
	public void warning(final String aText) {
		if (this.parentPlatformManager != null) {
			this.parentPlatformManager.warning(aText);
		} else if (this.isWarningEnabled()) {
			this.trace(2, aText);

			for (final ILoggerManager.IloggerListener aListener : this.listenerList) {
				this.listenerService.execute(new SimpleTask(new SimpleTaskProcessor() {
					@Override
					public void process() throws Exception {
						aListener.onWarning(aText);
					}
				}));
			}
		}
	}

	@Override
	public void error(final String aText) {
		if (this.parentPlatformManager != null) {
			this.parentPlatformManager.error(aText);
		} else if (this.isErrorEnabled()) {
			this.trace(1, aText);

			for (final ILoggerManager.IloggerListener aListener : this.listenerList) {
				this.listenerService.execute(new SimpleTask(new SimpleTaskProcessor() {
					@Override
					public void process() throws Exception {
						aListener.onError(aText);
					}
				}));
			}
		}
	}

	@Override
	public void error(final Throwable e, final boolean isPrintStackTrace) {
		if (this.parentPlatformManager != null) {
			this.parentPlatformManager.error(e, isPrintStackTrace);
		} else if (this.isErrorEnabled()) {
			// The stack trace goes to standard error; the trace file gets ErrorUtil's formatted
			// text, and listeners get the Throwable itself.
			if (isPrintStackTrace) {
				e.printStackTrace();
			}

			final String aMessage = ErrorUtil.formatError(e);
			this.trace(1, aMessage);

			for (final ILoggerManager.IloggerListener aListener : this.listenerList) {
				this.listenerService.execute(new SimpleTask(new SimpleTaskProcessor() {
					@Override
					public void process() throws Exception {
						aListener.onError(e);
					}
				}));
			}
		}
	}

	/**
	 * Multi-line text becomes one trace entry per line, each tagged with this manager's name. One
	 * trailing \n or \r is trimmed from each line, e.g. a "a\r" token left by splitting "a\r\nb"
	 * is written as "a".
	 */
	protected void trace(final int aLevel, final String aText) {
		final String[] aTokenList = StringUtil.parseAsStringArray(aText, '\n');
		if (!CollectionUtil.isEmptyOrNull(aTokenList) && aTokenList.length > 1) {
			for (String aToken : aTokenList) {
				if (aToken.endsWith("\n") || aToken.endsWith("\r")) {
					aToken = aToken.substring(0, aToken.length() - 1);
				}

				this.getTraceFile().add(this.getName(), aLevel, aToken);
			}
		} else {
			// Empty, null or single-line text is written unchanged as one entry.
			this.getTraceFile().add(this.getName(), aLevel, aText);
		}
	}

	public final void registerListener(final ILoggerManager.IloggerListener aListener) {
		this.listenerList.add(aListener);
	}

	@Override
	public String getPlatform() {
		return this.platform;
	}

	@Override
	public String getPlatformLogs() {
		return this.platformLogs;
	}

	@Override
	public String getPlatformBin() {
		return this.platformBin;
	}

	@Override
	public String getPlatformConf() {
		return this.platformConf;
	}

	@Override
	public String getPlatformConfIni() {
		return this.platformConfIni;
	}

	@Override
	public String getPlatformData() {
		return null;
	}

	@Override
	public TraceFile getTraceFile() {
		return this.traceFile;
	}

	@Override
	public int getLogLevel() {
		return this.logLevel;
	}
}

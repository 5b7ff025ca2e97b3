/*
 * Writes the package resolution file a Dart project needs and runs the Flutter and Dart
 * command-line tools in that project directory. The constructor reads pubspec.yaml and maps the
 * project's own name, three Flutter SDK packages and each ordinary dependency to a lib location.
 * It then rewrites pubspec.yaml and writes .packages, all before any other call. pubGet and
 * analyze each start one external process and return the info lines it reported; analyze reads the
 * .packages file the constructor wrote.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import com.taldevia.process.IProcessListener;
import com.taldevia.process.ProcessRunner;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The dart analyzer manager.
 * 
 */
public class DartAnalyzer
{

	/** Logger for this class. */
	static public final Logger logger = Util.getLogger(DartAnalyzer.class);

	/** Current flutter directory. */
	private final String directory;

	private final DartPubSpec pubSpec ;

	/**
	 * Package name to lib location. The TreeMap keeps entries sorted by name so the file comes out
	 * in a stable order, and a repeated name replaces the earlier path.
	 */
	private final Map<String, String> packages = new TreeMap<String, String>();

	public DartAnalyzer(String aDirectory) throws Exception
	{
		directory = aDirectory;
		pubSpec = new DartPubSpec(directory + File.separatorChar + "pubspec.yaml");
		addPackage(pubSpec.getName(), "./lib/");
		addPackage("flutter", "file:///" + DartConstant.ENV_FLUTTER.replace(File.separatorChar, '/') + "/packages/flutter/lib/");
		addPackage("flutter_localizations", "file:///" + DartConstant.ENV_FLUTTER.replace(File.separatorChar, '/') + "/packages/flutter_localizations/lib/");
		addPackage("sky_engine", "file:///" + DartConstant.ENV_FLUTTER.replace(File.separatorChar, '/') + "/bin/cache/pkg/sky_engine/lib/");

		// getDependencyKeys leaves out flutter, flutter_driver and flutter_localizations, so the
		// hosted cache is searched only for the remaining keys.
		Set<String> aKeys = pubSpec.dependencies().getDependencyKeys();
		for (String aKey : aKeys)
		{
			String version = pubSpec.dependencies().getDependency(aKey);
			// A caret range names the cache folder by its bare version: key intl with "^0.17.0"
			// gives ".../intl-0.17.0/lib/".
			if (version.startsWith("^"))
			{
				version = version.substring(1, version.length());
			}

			addPackage(aKey, "file:///" + DartConstant.CACHE_HOSTED_PATH + "/" + aKey + "-" + version + "/lib/");
		}

		// save
		pubSpec.write(directory + File.separatorChar + "pubspec.yaml");

		// Runs last so the map holds every entry. addPackage calls made after construction change
		// only the in-memory map, since no public method rewrites the file.
		generatePackages();

	}



	private void generatePackages() throws Exception
	{
		String aPath = directory + File.separatorChar + ".packages";
		// Writes one entry per line, with name and path joined by a colon.
		String aContent = StringUtil.formatAsString(packages, '\n', ':');
		logger.fine(aContent);
		FileUtil.setContent(aPath, aContent);
	}

	public void addPackage(String aName, String aPath)
	{
		packages.put(aName, aPath);
		logger.fine("Package resolution: " + aName + ":" + aPath);
	}

	public List<String> pubGet() throws Exception
	{
		final List<String> anOutputList = new ArrayList<String>();
		final ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
		aProcess.getParameterList().add("pub");
		aProcess.getParameterList().add("get");
		aProcess.getListenerList().add(new IProcessListener()
		{
			@Override
			public void processError(String aText)
			{
				// Error lines go only to standard error and are not part of the returned list.
				System.err.println(aProcess.getCommand() + ":ERROR:" + aText);
			}

			@Override
			public void processInfo(String aText)
			{
				logger.fine(aProcess.getCommand() + ":INFO:" + aText);
				anOutputList.add(aText);
			}

			@Override
			public void processOutput(String aText)
			{
			}

			@Override
			public boolean isError(String aText)
			{
				return false;
			}
		});
		aProcess.run();

		return anOutputList;
	}

	public List<String> analyze() throws Exception
	{
		final List<String> anOutputList = new ArrayList<String>();
		final ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_DARTANALYZER, directory);
		// Uses the .packages file the constructor wrote in the same directory; --no-hints keeps
		// hints out of the output, and lib limits the run to that folder.
		aProcess.getParameterList().add("--packages=.packages");
		aProcess.getParameterList().add("--no-hints");
		aProcess.getParameterList().add("lib");
		aProcess.getListenerList().add(new IProcessListener()
		{
			@Override
			public void processError(String aText)
			{
				System.err.println(aProcess.getCommand() + ":ERROR:" + aText);
			}

			@Override
			public void processInfo(String aText)
			{
				logger.fine(aProcess.getCommand() + ":INFO:" + aText);
				anOutputList.add(aText);
			}

			@Override
			public void processOutput(String aText)
			{
			}

			@Override
			public boolean isError(String aText)
			{
				return false;
			}
		});
		aProcess.run();

		return anOutputList;
	}

}

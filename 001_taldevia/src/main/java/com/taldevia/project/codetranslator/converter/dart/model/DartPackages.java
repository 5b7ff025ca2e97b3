/*
 * Keeps a package resolution file as a sorted name-to-path map, loaded from disk if it exists and
 * rewritten whole by write. Static helpers search a fixed list of root folders for package
 * folders. getPackagePaths builds candidate lib paths, and findPackagePath and findRealPackagePath
 * return the first candidate that exists. findLastPackageVersion picks the highest version among
 * folders named after a package.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * The dart packages resolution file manager.
 * 
 */
public class DartPackages
{

	/** Logger for this class. */
	static public final Logger logger = Util.getLogger(DartPackages.class);

	private final String filePath;
	private final Map<String, String> packages = new TreeMap<String, String>();

	public DartPackages(String filePath) throws Exception
	{
		super();
		this.filePath = filePath;
		// load existing resolution file
		if (FileUtil.exists(filePath))
		{
			// Uses the same separators as write, so a file written here reads back to the same
			// map; a null parse leaves the map empty.
			Map<String, String> aPackages = StringUtil.parseAsStringMap(FileUtil.getContent(filePath), '\n', ':');
			if (aPackages != null)
			{
				packages.putAll(aPackages);
			}
		}
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void write() throws Exception
	{
		String aPath = filePath;
		String aContent = StringUtil.formatAsString(packages, '\n', ':');
		logger.fine(aContent);
		FileUtil.setContent(aPath, aContent);
	}

	public void addPackage(String aName, String aPath)
	{
		packages.put(aName, aPath);
		logger.fine("Package resolution: " + aName + ":" + aPath);
	}

	public String getPackage(String aName)
	{
		return packages.get(aName);
	}

	/**
	 * Roots are searched in this order, so an earlier root wins when a package sits in several.
	 */
	public static String[] getPackageRootPaths()
	{
		return new String[] { DartConstant.FLUTTER_PACKAGE_DIRECTORY, DartConstant.CACHE_HOSTED_PATH,
				DartConstant.ENV_FLUTTER + File.separatorChar + ".pub-cache" + File.separatorChar + "hosted" + File.separatorChar + "pub.dartlang.org",
				DartConstant.ENV_FLUTTER + File.separatorChar + "packages", // flutter package
				DartConstant.ENV_FLUTTER + File.separatorChar + "bin" + File.separatorChar + "cache" + File.separatorChar + "pkg" // internal
		};
	}

	public static List<String> getPackagePaths(String aPackage, String aVersion)
	{
		// remove sign of version
		if (aVersion != null && aVersion.startsWith("^"))
		{
			aVersion = aVersion.substring(1, aVersion.length());
		}

		List<String> aPaths = new ArrayList<String>();
		for (String aRootPath : getPackageRootPaths())
		{
			// Each root yields the versioned folder before the plain one: ("intl", "^0.17.0")
			// gives root/intl-0.17.0/lib, then root/intl/lib, which makes ten candidates across
			// the five roots.
			aPaths.add(aRootPath + File.separatorChar + aPackage + "-" + aVersion + File.separatorChar + "lib");
			aPaths.add(aRootPath + File.separatorChar + aPackage + File.separatorChar + "lib");
		}
		return aPaths;
	}

	public static List<String> getEligibledPackagePaths(String aPackage)
	{
		List<String> aPaths = new ArrayList<String>();
		for (String aRootPath : getPackageRootPaths())
		{
			// Only direct subfolders of each root are listed; listFiles returns null when the root
			// is missing or is not a folder.
			File[] anEligibleDirectories = new File(aRootPath).listFiles(new FileFilter()
			{
				@Override
				public boolean accept(File aFile)
				{
					return aFile.isDirectory();
				}
			});
			// root path may not exist
			if (anEligibleDirectories == null)
			{
				continue;
			}
			for (File anEligibleDirectory : anEligibleDirectories)
			{
				if (anEligibleDirectory.getName().startsWith(aPackage + "-") || anEligibleDirectory.getName().equals(aPackage))
				{
					aPaths.add(anEligibleDirectory.getPath());
				}
			}
		}
		return aPaths;
	}

	/**
	 * Orders dot-separated versions part by part. Two all-digit parts compare as numbers and any
	 * other pair compares as text. When all common parts are equal, the version with fewer parts
	 * is lower, so "1.2" comes before "1.2.1".
	 */
	private static int compareVersions(String aFirst, String aSecond)
	{
		String[] aFirstParts = aFirst.split("\\.");
		String[] aSecondParts = aSecond.split("\\.");
		for (int i = 0; i < Math.min(aFirstParts.length, aSecondParts.length); i++)
		{
			int aResult;
			if (aFirstParts[i].matches("\\d+") && aSecondParts[i].matches("\\d+"))
			{
				// Strips leading zeros but keeps the last digit ("007" becomes "7", "000" becomes
				// "0"). Comparing length first, then text, orders numbers of any size without
				// parsing them, so "10" beats "9" and 1.10.0 ranks above 1.9.3.
				String aFirstNumber = aFirstParts[i].replaceFirst("^0+(?=\\d)", "");
				String aSecondNumber = aSecondParts[i].replaceFirst("^0+(?=\\d)", "");
				aResult = aFirstNumber.length() != aSecondNumber.length() ? aFirstNumber.length() - aSecondNumber.length() : aFirstNumber.compareTo(aSecondNumber);
			}
			else
			{
				aResult = aFirstParts[i].compareTo(aSecondParts[i]);
			}
			if (aResult != 0)
			{
				return aResult;
			}
		}
		if (aFirstParts.length != aSecondParts.length)
		{
			return aFirstParts.length - aSecondParts.length;
		}
		// The final text compare keeps distinct strings such as "1.02" and "1.2" from counting as
		// equal, so the TreeSet keeps both.
		return aFirst.compareTo(aSecond);
	}

	public static String findLastPackageVersion(String aPackage) throws Exception
	{
		// The TreeSet orders versions numerically by dot-separated component.
		TreeSet<String> aVersions = new TreeSet<String>(new Comparator<String>()
		{
			@Override
			public int compare(String aFirst, String aSecond)
			{
				return compareVersions(aFirst, aSecond);
			}
		});
		List<String> aPaths = getEligibledPackagePaths(aPackage);
		for (String aPath : aPaths)
		{
			String aDirectoryName = new File(aPath).getName();
			if (aDirectoryName.startsWith(aPackage + "-"))
			{
				// The version is everything after "name-". Plain "name" folders add nothing, so
				// null is returned when only those exist.
				String aVersion = aDirectoryName.substring(aPackage.length() + 1, aDirectoryName.length());
				aVersions.add(aVersion);
			}
		}
		if (aVersions.size() > 0)
		{
			// the versions set is sorted ascending, the last one is the highest
			return aVersions.last();
		}
		return null;
	}

	public static String findRealPackagePath(String aPackage, String aVersion) throws Exception
	{
		List<String> aPaths = getPackagePaths(aPackage, aVersion);
		for (String aPath : aPaths)
		{
			// Any forward slashes, such as those in CACHE_HOSTED_PATH, become the platform
			// separator before the existence check.
			String anOsPath = aPath.replace('/', File.separatorChar);
			if (FileUtil.exists(anOsPath))
			{
				// Returns the canonical parent of lib, which is the package folder itself.
				return FileUtil.getCanonicalPath(aPath + File.separatorChar + "..");
			}
		}
		throw new Exception("Cannot find package path for package(" + aPackage + ") and version(" + aVersion + ")");
	}

	public static String findPackagePath(String aPackage, String aVersion) throws Exception
	{
		List<String> aPaths = getPackagePaths(aPackage, aVersion);
		for (String aPath : aPaths)
		{
			String anOsPath = aPath.replace('/', File.separatorChar);
			if (FileUtil.exists(anOsPath))
			{
				return "file:///" + aPath.replace(File.separatorChar, '/') + "/";

			}
		}
		throw new Exception("Cannot find package path for package(" + aPackage + ") and version(" + aVersion + ")");
	}

}

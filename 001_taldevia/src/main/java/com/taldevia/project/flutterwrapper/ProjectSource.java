/*
 * Lists four project origins, each with a Maven group id and a source root directory. It also
 * holds the naming rules that convert between directory names, ids and Dart package names.
 * ProjectId uses these rules to derive every path, and PackageUtil uses isPackagable to decide
 * which dependencies to build.
 */
package com.taldevia.project.flutterwrapper;

import com.taldevia.util.property.PropertyUtil;

public enum ProjectSource
{
		FLUTTER_MAIN("com.taldevia.flutter",PackageUtil.FLUTTER_MAIN_JAVA_DIRECTORY)
	,	FLUTTER_WRAPPER("com.taldevia.flutter",PackageUtil.FLUTTER_WRAPPER_JAVA_DIRECTORY)
	,	TALDEVIA_LIB("com.taldevia.lib",PackageUtil.TALDEVIA_LIB_JAVA_DIRECTORY)
	,	GENERATED("com.taldevia.generated",PackageUtil.GENERATED_JAVA_DIRECTORY)
	;

	private final String groupId;
	private final String directory;
	
	private ProjectSource(String aGroupId,String aDirectory)
	{
		groupId = aGroupId;
		directory = aDirectory;
	}
	
	public String getGroupId()
	{
		return groupId;
	}

	public String getDirectory()
	{
		return directory;
	}
	
	/**
	 * Returns the first constant, in declaration order, whose directory is a plain string prefix
	 * of the path. The test compares strings, not path segments.
	 */
	public static ProjectSource detect(String aProjectDirectory) throws Exception
	{
		for(ProjectSource aSource : ProjectSource.values())
		{
			if(aProjectDirectory.startsWith(aSource.getDirectory()))
			{
				return aSource;
			}
		}

		throw new Exception("Unhandled case(" + aProjectDirectory + ")");
	}
	
	/**
	 * Strips the source's fixed prefix by length and lowercases the rest, e.g. FLUTTER_MAIN
	 * "flutter-Maps" gives "maps". The prefix is not checked, and a name shorter than it makes
	 * substring throw.
	 */
	public String buildProjectId(String aProjectName) throws Exception
	{
		switch(this)
		{
			case FLUTTER_MAIN: 
			{
				return aProjectName.substring("flutter-".length(),aProjectName.length()).toLowerCase();
			}
			case FLUTTER_WRAPPER:
			{
				return aProjectName.substring("flutter-wrapper-".length(),aProjectName.length()).toLowerCase();
			}
			case TALDEVIA_LIB:
			{
				return aProjectName.substring("lib".length(),aProjectName.length()).toLowerCase();
			}
			case GENERATED:
			{
				return aProjectName.toLowerCase();
			}
			default:
			{
				throw new Exception("Unhandled case(" + this + ")");
			}
		}
	}
	
	/**
	 * Rebuilds the directory name from an id, e.g. FLUTTER_MAIN "maps" gives "flutter-maps". The
	 * lib and generated cases go through PropertyUtil.
	 */
	public String buildProjectName(String aProjectId) throws Exception
	{
		switch(this)
		{
			case FLUTTER_MAIN: 
			{
				return "flutter-" + aProjectId;
			}
			case FLUTTER_WRAPPER:
			{
				return "flutter-wrapper-" + aProjectId;
			}
			case TALDEVIA_LIB:
			{
				return "lib" + PropertyUtil.buildClassFieldName(aProjectId);
			}
			case GENERATED:
			{
				return PropertyUtil.buildClassFieldName(aProjectId);
			}
			default:
			{
				throw new Exception("Unhandled case(" + this + ")");
			}
		}
	}

	/**
	 * Lowercases the id and turns '-' into '_'. Example: TALDEVIA_LIB "my-lib" gives
	 * "taldevia_lib_my_lib". FLUTTER_MAIN returns null.
	 */
	public String buildPackageName(String aProjectId) throws Exception
	{
		switch(this)
		{
			case FLUTTER_MAIN: 
			{
				return null;
			}
			case FLUTTER_WRAPPER:
			{
				return "flutter_wrapper_" + aProjectId.toLowerCase().replace('-', '_');
			}
			case TALDEVIA_LIB:
			{
				return "taldevia_lib_" + aProjectId.toLowerCase().replace('-', '_');
			}
			case GENERATED:
			{
				return aProjectId.toLowerCase().replace('-', '_');
			}
			default:
			{
				throw new Exception("Unhandled case(" + this + ")");
			}
		}
	}

	
	/**
	 * Only FLUTTER_MAIN is excluded, which matches its null package name.
	 */
	public boolean isPackagable() throws Exception
	{
		switch(this)
		{
			case FLUTTER_MAIN: 
			{
				return false;
			}
			case FLUTTER_WRAPPER:
			{
				return true;
			}
			case TALDEVIA_LIB:
			{
				return true;
			}
			case GENERATED:
			{
				return true;
			}
			default:
			{
				throw new Exception("Unhandled case(" + this + ")");
			}
		}
	}

}

/*
 * Builds Dart packages for ProjectId projects and supplies pinned versions for Dart dependencies.
 * A static initializer loads a sorted name-to-version map from a bundled resource.
 * upgradeDependency fills gaps in that map by resolving a scratch pub project. buildPackage reads
 * the project's pom.xml and recursively builds each packagable, allowed dependency first. It then
 * runs the processor the ProjectId creates and checks the .done marker. The analyze, pub get and
 * pubspec helpers each wrap one DartProject call in the same handling: log, then rethrow if asked.
 */
package com.taldevia.project.flutterwrapper;

import com.taldevia.project.codetranslator.converter.dart.model.DartConstant;
import com.taldevia.project.codetranslator.converter.dart.model.DartProject;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class PackageUtil 
{
	public static final Logger logger = Util.getLogger(PackageUtil.class);
	
	public static final String PROJECT_VERSION = "0.0.0";
	
	public static final String TALDEVIA_LIB_PACKAGE = "com.taldevia.lib";
	public static final String TALDEVIA_LIB_PREFIX = "lib";

	public static final String FLUTTER_PACKAGE = "com.taldevia.flutter";
	public static final String FLUTTER_WRAPPER_SUFFIX = "-wrapper";

	public static final String TALDEVIA_LIB_JAVA_DIRECTORY = "C:\\dev\\lib-java";
	public static final String GENERATED_JAVA_DIRECTORY = "C:\\dev\\generated\\java";
	public static final String FLUTTER_MAIN_JAVA_DIRECTORY = "C:\\dev\\flutter-java" + File.separatorChar + "main";
	public static final String FLUTTER_WRAPPER_JAVA_DIRECTORY = "C:\\dev\\flutter-java" + File.separatorChar + "wrapper";
	
	public static final String PACKAGE_DIRECTORY = DartConstant.CACHE_HOSTED_PATH.replace('/', File.separatorChar);
	
	public static final String TRANSLATION_CACHE_DIRECTORY = "C:\\dev\\flutter-java" + File.separatorChar + "translation-cache";
	
	public static final String[] NOT_DEPENDENCIES = new String[] 
	{
			"flutter_driver"
		,	"flutter_test"
		,	"flutter_localizations"
		,	"flutter_web_plugins"
	};
	
	/**
	 * Shared static cache from dependency name to version. It is written at class load and by
	 * upgradeDependency, and the TreeMap keeps names sorted.
	 */
	private static final Map<String,String> dependencyVersions = new TreeMap<String,String>();
	

	/**
	 * A failure here is only logged, so the class still loads. Any version missing from the map is
	 * later resolved by upgradeDependency.
	 */
	static
	{
		try
		{
			loadDependencyVersions();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);
		}		
	}

	private static void loadDependencyVersions() throws Exception
	{
		// The bundled resource is split into entries on '\n', and each entry into name and version
		// on '='.
		Map<String,String> aDependencyVersions 
			= StringUtil.parseAsStringMap(FileUtil.getContent(PackageUtil.class.getResourceAsStream("dependency-versions.txt")),'\n','=');
		
		if(!CollectionUtil.isEmptyOrNull(aDependencyVersions))
		{
			for(String aDependency : aDependencyVersions.keySet())
			{
				String aVersion = aDependencyVersions.get(aDependency);
				
				// A version of "last" is not stored, so the dependency stays unpinned and
				// upgradeDependency resolves it with the constraint "any".
				if(!aVersion.equals("last"))
				{
					dependencyVersions.put(aDependency,aVersion);
				}
			}
		}
	}	

	/**
	 * Returns the cached version when one is known. Otherwise it writes a project upgrade_<name>
	 * in the translation cache whose only dependency is the name at "any", runs pub get, and
	 * caches the version parsed from the resolved package path. Later calls for that name then
	 * skip pub.
	 */
	public static String upgradeDependency(String aDependency) throws Exception
	{
		if(!dependencyVersions.containsKey(aDependency))
		{
			String aName = "upgrade_" + aDependency;
			String aPath = TRANSLATION_CACHE_DIRECTORY + File.separatorChar + aName;

			// Removed first so files left by an earlier run cannot affect the new resolution.
			FileUtil.deleteDirectory(aPath);
			
			DartProject aProject = new DartProject(aName,aPath);
			
			aProject.getPubSpec().setName(aName);
			aProject.getPubSpec().dependencies().setDependency(aDependency,"any");					

			aProject.getPubSpec().write(aPath + File.separatorChar + "pubspec.yaml");
			
			aProject.pubGet();
			
			// Reopened after pub get so the package list reflects the resolution pub just wrote.
			aProject = new DartProject(aName,aPath);
			
			String aDependencyPath = aProject.getPackages().getPackage(aDependency);
						
			aDependencyPath = aDependencyPath.replace('/',File.separatorChar);
			
			// The resolved version is the path segment following "<dependency>-"
			int startIndex = aDependencyPath.indexOf(aDependency + "-") + aDependency.length() + 1;
			// Example: for http resolved at .../http-0.13.5/lib, startIndex lands just after
			// "http-" and endIndex at the next separator, giving "0.13.5". With no separator after
			// the version, endIndex is -1 and substring throws.
			int endIndex = aDependencyPath.indexOf(File.separatorChar,startIndex);
			
			String aVersion = aDependencyPath.substring(startIndex,endIndex);
						
			dependencyVersions.put(aDependency,aVersion);
		}
		
		return dependencyVersions.get(aDependency);
	}

	
	/**
	 * Returns the built DartProject, or null when a failure is swallowed because throwException is
	 * false.
	 */
	public static DartProject buildPackage(ProjectId aProjectId, boolean throwException,FlutterPackageCreationOption anOptions) throws Exception
	{
		logger.fine("Building package for:" + aProjectId);
		
		try
		{
			// Watch mode rebuilds even when the .done marker exists; otherwise a finished package
			// is simply reopened.
			if(!anOptions.watch && aProjectId.isPackageDone())
			{
				logger.fine("Package(" + aProjectId + ") already done");
	
				return new DartProject(aProjectId.getPackageName(),aProjectId.getPackagePath());
			}
			
			Model aModel;
			
			try(FileReader aReader = new FileReader(aProjectId.getProjectPath() + File.separatorChar + "pom.xml"))
			{
				aModel = new MavenXpp3Reader().read(aReader);
			}
			
			for(Dependency aDependency : aModel.getDependencies())
			{
				ProjectId aDependencyProjectId = ProjectId.detect(aDependency);
				
				if(aDependencyProjectId != null && aDependencyProjectId.getSource().isPackagable() && aDependencyProjectId.getSource() != ProjectSource.FLUTTER_MAIN && aDependencyProjectId.isAllowedAsDartDependency())
				{
					logger.fine("Package(" + aProjectId.getId() + ") --> Dependency(" + aDependencyProjectId.getId() + ")");
										
					// Each dependency gets fresh options, so the caller's step, watch and
					// cache-clearing choices apply only to the top package.
					buildPackage(aDependencyProjectId,throwException,new FlutterPackageCreationOption());
				}
			}
			
			FlutterPackageCreationProcessor aProjectProcessor = aProjectId.createPackageCreator(anOptions);
			
			// The cache is cleared after the processor is created and before it processes
			// anything.
			if(anOptions.clearTranslationCache)
			{
				FileUtil.deleteDirectory(aProjectId.getTranslationPath());
			}
			
			if(anOptions.stepId != null)
			{
				aProjectProcessor.process(anOptions.stepId);
			}
			else
			{
				aProjectProcessor.process();
			}
					
			// Outside update mode, a missing .done marker after processing counts as a failed
			// build and goes to the handler below.
			if(!aProjectProcessor.getOptions().update && !aProjectId.isPackageDone())
			{
				throw new Exception("Error while build package(" + aProjectId + ")");
			}
			
			return aProjectProcessor.getDartProject();					
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);

			logger.log(Level.SEVERE,e.getMessage(),e);
			
			// With throwException false, the error is only logged and control falls through to
			// return null.
			if(throwException)
			{
				throw e;
			}
		}
		
		return null;
	}
	
	public static void analyzePackage(ProjectId aProjectId, boolean throwException) throws Exception
	{
		logger.fine("Pub get package for:" + aProjectId);
	
		try
		{
			DartProject aDartProject = new DartProject(aProjectId.getPackageName(),aProjectId.getPackagePath());
	
			// A false analysis status becomes an exception so it takes the same
			// log-and-maybe-rethrow path as other failures.
			if(!aDartProject.analyzeWithStatus())
			{
				throw new Exception("Error while analysing package(" + aProjectId + ")");
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);
			
			if(throwException)
			{
				throw e;
			}
		}
	}

	public static void pubgetPackage(ProjectId aProjectId, boolean throwException) throws Exception
	{
		logger.fine("Pub get package for:" + aProjectId);
	
		try
		{
			DartProject aDartProject = new DartProject(aProjectId.getPackageName(),aProjectId.getPackagePath());
	
			aDartProject.pubGet();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);
			
			if(throwException)
			{
				throw e;
			}
		}
	}
	
	public static void pubspecPackage(ProjectId aProjectId, boolean throwException) throws Exception
	{
		logger.fine("Pub spec package for:" + aProjectId);
	
		try
		{
			DartProject aDartProject = new DartProject(aProjectId.getPackageName(),aProjectId.getPackagePath());			
	
			aDartProject.rewriteSource();
			aDartProject.createScripts();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);			
			if(throwException)
			{
				throw e;
			}
		}
	}

	
}

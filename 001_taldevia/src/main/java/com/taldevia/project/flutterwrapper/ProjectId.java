/*
 * Describes one project and every path derived from it: source, id, Maven project directory,
 * versioned Dart package directory, assets, progress marker and translation cache. The
 * constructors compute all fields once from the ProjectSource naming rules, so instances never
 * change. The two detect factories build an instance from a Maven dependency or from a directory
 * and project name. parseMavenDependencies turns a pom.xml into dependency ids. A .done file
 * inside the package directory records that a build finished, and PackageUtil.buildPackage checks
 * it.
 */
package com.taldevia.project.flutterwrapper;

import com.taldevia.project.codetranslator.converter.dart.model.DartConstant;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class ProjectId 
{
	public static final Logger logger = Util.getLogger(ProjectId.class);
	
	public static final String FLUTTER_WRAPPER_ARTIFACTID_SUFFIX = "-wrapper";
	
	private final ProjectSource source;
	
	private final String id;
	
	private final String projectVersion;
	private final String projectPath;
	private final String projectName;
	
	private final String packagePath;
	private final String packageName;
	private final String packageAssetsPath;
	private final String packageProgressPath;
	private final String translationPath;

	/**
	 * Example: FLUTTER_WRAPPER with id "maps" gives project name "flutter-wrapper-maps" under the
	 * source directory and package name "flutter_wrapper_maps". It puts the package at <package
	 * dir>/flutter_wrapper_maps-0.0.0 and the progress path at <flutter package
	 * dir>/progress-flutter_wrapper_maps-0.0.0. For FLUTTER_MAIN the package name is null, so
	 * string concatenation writes "null" into the package paths.
	 */
	public ProjectId(ProjectSource aSource, String anId, String aPackageDirectory) throws Exception 
	{
		super();

		source = aSource;
		
		id = anId;
		
		projectName = source.buildProjectName(id);
		
		projectPath = source.getDirectory() + File.separatorChar + projectName;
		projectVersion = PackageUtil.PROJECT_VERSION;
		
		packageName = source.buildPackageName(id);					
		packagePath = aPackageDirectory 
				+ File.separatorChar + packageName
				+ "-" + projectVersion;
		packageAssetsPath = packagePath + File.separatorChar + "assets";		
		packageProgressPath 
			= DartConstant.FLUTTER_PACKAGE_DIRECTORY 
					+ File.separatorChar + "progress-" + packageName + "-" + projectVersion;

		translationPath 
			= PackageUtil.TRANSLATION_CACHE_DIRECTORY 
				+ File.separatorChar + projectName;
	}
	
	/**
	 * Same derivation as the other constructor, except the project path is taken as given instead
	 * of being built from the source directory. detect uses it for GENERATED projects.
	 */
	public ProjectId(ProjectSource aSource,String aProjectPath, String anId, String aPackageDirectory) throws Exception 
	{
		super();

		source = aSource;
		
		id = anId;
		
		projectName = source.buildProjectName(id);
		
		projectPath = aProjectPath;
		projectVersion = PackageUtil.PROJECT_VERSION;
		
		packageName = source.buildPackageName(id);					
		packagePath = aPackageDirectory 
				+ File.separatorChar + packageName
				+ "-" + projectVersion;
		packageAssetsPath = packagePath + File.separatorChar + "assets";		
		packageProgressPath 
			= DartConstant.FLUTTER_PACKAGE_DIRECTORY 
					+ File.separatorChar + "progress-" + packageName + "-" + projectVersion;

		translationPath 
			= PackageUtil.TRANSLATION_CACHE_DIRECTORY 
				+ File.separatorChar + projectName;
	}

	public ProjectSource getSource() 
	{
		return source;
	}

	public String getId() 
	{
		return id;
	}

	public String getProjectPath() 
	{
		return projectPath;
	}

	public String getPackagePath() 
	{
		return packagePath;
	}
	
	public String getPackageAssetsPath() 
	{
		return packageAssetsPath;
	}
	
	
	public String getProjectName() 
	{
		return projectName;
	}

	public String getPackageName() 
	{
		return packageName;
	}

	public String getPackageProgressPath() 
	{
		return packageProgressPath;
	}

	public String getTranslationPath() 
	{
		return translationPath;
	}

	public String getProjectVersion() 
	{
		return projectVersion;
	}
	
	/**
	 * A failure deleting the translation cache propagates. Failures in the later deletions are
	 * caught and printed, so the progress directory is still attempted after a failed package
	 * deletion.
	 */
	public void clear() throws Exception
	{
		FileUtil.deleteDirectory(translationPath);
		
		try
		{
			FileUtil.deleteDirectory(packagePath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			FileUtil.deleteDirectory(packageProgressPath);
			FileUtil.deleteDirectory(packagePath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Completion is tracked only by the .done file in the package directory, which setDone creates
	 * and clearPackageDone removes.
	 */
	public boolean isPackageDone()
	{
		return FileUtil.exists(packagePath + File.separatorChar + ".done");
	}

	public void clearPackageDone() throws Exception
	{
		FileUtil.deleteFile(packagePath + File.separatorChar + ".done");
	}

	public void setDone() throws Exception
	{
		FileUtil.createFile(packagePath + File.separatorChar + ".done");
	}

	/**
	 * FLUTTER_MAIN has no creator and throws. Under TALDEVIA_LIB, only the id "appfrontenddart"
	 * gets FrontEndAppCreator.
	 */
	public FlutterPackageCreationProcessor createPackageCreator(FlutterPackageCreationOption anOptions) throws Exception 
	{
		if(source == ProjectSource.FLUTTER_WRAPPER)
		{
			return new FlutterWrapperPackageCreator(this,anOptions);
		}
		else if(source == ProjectSource.TALDEVIA_LIB)
		{
			if(id.equals("appfrontenddart"))
			{
				return new FrontEndAppCreator(this,anOptions);
			}
			else
			{
				return new TaldeviaLibPackageCreator(this,anOptions);
			}
		}
		else if(source == ProjectSource.GENERATED)
		{
			return new GeneratedAppPackageCreator(this,anOptions);
		}
		else
		{
			throw new Exception("Unhandled case:" + this + ")");
		}
	}	
	
	@Override
	public String toString() 
	{
		return "Source(" + source + ")" + ", Project(" + id + ")" + ", Version(" +  projectVersion + ")" ;
	}
	
	public static ProjectId detect(Dependency aDependency) throws Exception
	{
		// FLUTTER_WRAPPER and FLUTTER_MAIN share a group id, so the artifact suffix decides.
		// "maps-wrapper" becomes wrapper id "maps", and any other artifact in that group becomes a
		// FLUTTER_MAIN id. Unrecognised groups return null.
		if(aDependency.getGroupId().equals(ProjectSource.FLUTTER_WRAPPER.getGroupId()))
		{
			if(aDependency.getArtifactId().endsWith(FLUTTER_WRAPPER_ARTIFACTID_SUFFIX))
			{
				return 
						new ProjectId
						(
								ProjectSource.FLUTTER_WRAPPER
									,	aDependency.getArtifactId().substring(0,aDependency.getArtifactId().indexOf(FLUTTER_WRAPPER_ARTIFACTID_SUFFIX))
									,	DartConstant.FLUTTER_PACKAGE_DIRECTORY
						);
			}
			else
			{
				return 
						new ProjectId
						(
								ProjectSource.FLUTTER_MAIN
									, 	aDependency.getArtifactId()
									,	DartConstant.FLUTTER_PACKAGE_DIRECTORY
						);
			}
		}
		else if(aDependency.getGroupId().equals(ProjectSource.TALDEVIA_LIB.getGroupId()))
		{
			return 
					new ProjectId
					(
							ProjectSource.TALDEVIA_LIB
								, 	aDependency.getArtifactId()
								,	DartConstant.FLUTTER_PACKAGE_DIRECTORY
					);
		}
		
		return null;
	}


	/**
	 * The source comes from the directory prefix, and ProjectSource.detect throws when none
	 * matches.
	 */
	public static ProjectId detect(String aProjectDirectory,String aProjectName) throws Exception
	{
		logger.fine(aProjectDirectory + File.separatorChar + aProjectName);

		ProjectSource aSource = ProjectSource.detect(aProjectDirectory);
		
		// For GENERATED, the id is the lowercased last segment of the directory, not the project
		// name. The package directory is a "package" folder inside the project. Other sources
		// derive the id from the name, e.g. FLUTTER_WRAPPER "flutter-wrapper-Maps" gives "maps".
		if(aSource == ProjectSource.GENERATED) 
		{
			return 
				new ProjectId
				(
						aSource
							, 	aProjectDirectory + File.separatorChar + aProjectName
							,	new File(aProjectDirectory).getName().toLowerCase()
							,	aProjectDirectory + File.separatorChar + aProjectName + File.separatorChar + "package"
				);			
		}
		else
		{
			return 
					new ProjectId
					(
							aSource
								, 	aSource.buildProjectId(aProjectName)
								,	DartConstant.FLUTTER_PACKAGE_DIRECTORY
					);			
		}
	}


	public boolean isAllowedAsDartDependency()
	{
		// The id is lowercased before comparison, so these exclusions ignore case.
		if(CollectionUtil.paramContained(getId().toLowerCase(),new String[] {"langflutterneptuneo","csv","excel","javautil"}))
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Keeps only TALDEVIA_LIB and flutter group dependencies. Flutter ones skip the exclusion list
	 * and are not filtered by isPackagable, so FLUTTER_MAIN ids can appear.
	 */
	public List<ProjectId> parseMavenDependencies() throws Exception
	{
		List<ProjectId> aProjectDependencies = new ArrayList<ProjectId>();
		
		Model aMavenPom;
		try(FileReader aReader = new FileReader(projectPath + File.separatorChar + "pom.xml"))
		{
			aMavenPom = new MavenXpp3Reader().read(aReader);
		}
	
		for(Dependency aDependency : aMavenPom.getDependencies())
		{
			if(aDependency.getGroupId().equals(ProjectSource.TALDEVIA_LIB.getGroupId()))
			{
				ProjectId aProjectId = detect(aDependency);
				
				if(aProjectId != null && aProjectId.isAllowedAsDartDependency())
				{
					aProjectDependencies.add(aProjectId);
				}
			}
			else if(aDependency.getGroupId().equals(PackageUtil.FLUTTER_PACKAGE))
			{
				ProjectId aProjectId = detect(aDependency);
				
				if(aProjectId != null)
				{
					aProjectDependencies.add(aProjectId);
				}
			}
		}
		
		return aProjectDependencies;
	}
}

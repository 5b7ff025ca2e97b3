/*
 * Reads, edits and writes a pubspec.yaml through a root YamlFile and typed wrappers for its
 * environment, dependencies, dev_dependencies and flutter sections. Each wrapper holds its own
 * YamlFile, and the constructors register that wrapper's map back in the parent with setMap. The
 * same pattern nests down to the flutter, flutter_driver, flutter_localizations and flutter_test
 * entries. Edits made through the accessors reach disk only when write serialises the root data.
 * PathDependency and HostedDependency build map-valued entries, which setPathDependency and
 * setHostedDependency place under a dependency key.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import com.taldevia.datatype.util.converter.BooleanConverter;
import com.taldevia.project.codetranslator.converter.util.YamlFile;
import com.taldevia.util.Util;

import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * The dart pubspec manager.
 * 
 */
public class DartPubSpec
{

	/** Logger for this class. */
	static public final Logger logger = Util.getLogger(DartPubSpec.class);

	
	/**
	 * Root document. write serialises only this, so each section's map is registered here with
	 * setMap.
	 */
	private final YamlFile data;
	private final environment environment;
	private final dependencies dependencies;
	private final dev_dependencies dev_dependencies;
	private final flutter flutter;

	/**
	 * Each section is stored in data under its own key. flutter() defaults uses-material-design to false.
	 */
	public DartPubSpec()
	{
		data = new YamlFile();
		environment = new environment();
		dependencies = new dependencies();
		dev_dependencies = new dev_dependencies();
		flutter = new flutter();
		data.setMap("environment", environment.getData().getData());
		data.setMap("dependencies", dependencies.getData().getData());
		data.setMap("dev_dependencies", dev_dependencies.getData().getData());
		data.setMap("flutter", flutter.getData().getData());
	}
	
	/**
	 * Loads an existing pubspec. Unlike the no-argument constructor, it writes no default
	 * uses-material-design, so the loaded flutter section keeps whatever the file has.
	 */
	public DartPubSpec(String aFilePath) throws Exception
	{
		data = new YamlFile(aFilePath);
		// Each section read from the file gets its own YamlFile wrapper around the map that getMap
		// returns.
		environment  = new environment(new YamlFile(data.getMap("environment")));
		dependencies  = new dependencies(new YamlFile(data.getMap("dependencies")));
		dev_dependencies  = new dev_dependencies(new YamlFile(data.getMap("dev_dependencies")));
		flutter  = new flutter(new YamlFile(data.getMap("flutter")));
		
		// Each wrapped section map is put back under its own key in data.
		data.setMap("environment", environment.getData().getData());
		data.setMap("dependencies", dependencies.getData().getData());
		data.setMap("dev_dependencies", dev_dependencies.getData().getData());
		data.setMap("flutter", flutter.getData().getData());
	}

	public YamlFile getData()
	{
		return data;
	}

	public void write(String aFilePath) throws Exception
	{
		data.write(aFilePath);
	}

	/**
	 * DartAnalyzer uses this as the project's own package name in .packages.
	 */
	public String getName()
	{
		return data.getProperty("name");
	}

	public void setName(String name)
	{
		data.setProperty("name", name);
	}

	public String getVersion()
	{
		return data.getProperty("version");
	}

	public void setVersion(String version)
	{
		data.setProperty("version", version);
	}

	/**
	 * Each section accessor returns the single wrapper built in the constructor, so repeated calls
	 * edit the same object.
	 */
	public environment environment()
	{
		return environment;
	}
	
	public dependencies dependencies()
	{
		return dependencies;
	}
	
	public dev_dependencies dev_dependencies()
	{
		return dev_dependencies;
	}
	
	public flutter flutter()
	{
		return flutter;
	}

	@Override
	public String toString()
	{
		return data.toString();
	}

	/**
	 * Reserved word pubspec.
	 *
	 */
	public class environment
	{
		private final YamlFile data;

		public environment()
		{
			data = new YamlFile();
		}

		public environment(YamlFile aData)
		{
			data = aData;
		}

		public YamlFile getData()
		{
			return data;
		}

		public String getSdk()
		{
			return data.getProperty("sdk");
		}

		public void setSdk(String sdk)
		{
			data.setProperty("sdk", sdk);
		}

		@Override
		public String toString()
		{
			return data.toString();
		}
	}

	/**
	 * Reserved word pubspec.
	 *
	 */
	public class dependencies
	{
		/**
		 * The dependencies map. flutter, flutter_driver and flutter_localizations are wrapped in
		 * their own fields; every other key is a plain dependency handled by getDependency and
		 * setDependency.
		 */
		private final YamlFile data;
		private final flutter flutter;
		private final flutter_driver flutter_driver;
		private final flutter_localizations flutter_localizations;

		public dependencies()
		{
			data = new YamlFile();
			flutter = new flutter();
			flutter_driver = new flutter_driver();
			flutter_localizations = new flutter_localizations();
			data.setMap("flutter", flutter.getData().getData());
			data.setMap("flutter_driver", flutter_driver.getData().getData());
			data.setMap("flutter_localizations", flutter_localizations.getData().getData());
		}

		/**
		 * Wraps a loaded dependencies map and re-registers the three wrapped entries, following
		 * the same pattern as the outer constructor.
		 */
		public dependencies(YamlFile aData)
		{
			data = aData;
			flutter = new flutter(new YamlFile(data.getMap("flutter")));
			flutter_driver = new flutter_driver(new YamlFile(data.getMap("flutter_driver")));
			flutter_localizations = new flutter_localizations(new YamlFile(data.getMap("flutter_localizations")));
			
			data.setMap("flutter", flutter.getData().getData());
			data.setMap("flutter_driver", flutter_driver.getData().getData());
			data.setMap("flutter_localizations", flutter_localizations.getData().getData());
		}

		public YamlFile getData()
		{
			return data;
		}

		public flutter flutter()
		{
			return flutter;
		}
		
		public flutter_driver flutter_driver()
		{
			return flutter_driver;
		}
		
		public flutter_localizations flutter_localizations()
		{
			return flutter_localizations;
		}
		
		public Set<String> getDependencyKeys()
		{
			// Copies the keys into a TreeSet, so they come back sorted and changes to the result
			// never touch data. Removing a reserved key that is absent has no effect.
			Set<String> aKeys = new TreeSet<String>(data.getData().keySet());
			aKeys.remove("flutter");
			aKeys.remove("flutter_driver");
			aKeys.remove("flutter_localizations");
			return aKeys;
		}
		
		public String getDependency(String aKey)
		{
			return data.getProperty(aKey);
		}
		
		public void setDependency(String aKey,String aValue)
		{
			data.setProperty(aKey,aValue);
		}
		
		/**
		 * Replaces any existing entry for aKey with a map holding only path; the name kept in
		 * PathDependency is not written.
		 */
		public void setPathDependency(String aKey,String aPath)
		{
			PathDependency aDependency = new PathDependency(aKey);
			aDependency.setPath(aPath);
			data.setMap(aKey, aDependency.getData().getData());
		}
		
		/**
		 * Replaces the entry with a map of version plus a hosted map that names the same key and
		 * the url. For example, ("intl", "^0.17.0", anUrl) gives intl with version ^0.17.0 and a
		 * hosted map with name intl and url anUrl.
		 */
		public void setHostedDependency(String aKey,String aVersion, String anUrl)
		{
			HostedDependency aDependency = new HostedDependency(aKey);
			aDependency.setVersion(aVersion);
			aDependency.setHostedName(aKey);
			aDependency.setHostedUrl(anUrl);
			data.setMap(aKey, aDependency.getData().getData());
		}
		
		@Override
		public String toString()
		{
			return data.toString();
		}
		
		/**
		 * flutter definition
		 *
		 */
		public class flutter
		{
			/**
			 * Map of the flutter entry under dependencies. This nested class is separate from the
			 * outer flutter section class and exposes only the sdk key.
			 */
			private final YamlFile data;

			public flutter()
			{
				data = new YamlFile();
			}

			public flutter(YamlFile aData)
			{
				data = aData;
			}

			public YamlFile getData()
			{
				return data;
			}

			public String getSdk()
			{
				return data.getProperty("sdk");
			}

			public void setSdk(String sdk)
			{
				data.setProperty("sdk", sdk);
			}

			@Override
			public String toString()
			{
				return data.toString();
			}
		}

		/**
		 * flutter_driver definition
		 *
		 */
		public class flutter_driver
		{
			private final YamlFile data;

			public flutter_driver()
			{
				data = new YamlFile();
			}

			public flutter_driver(YamlFile aData)
			{
				data = aData;
			}

			public YamlFile getData()
			{
				return data;
			}

			public String getSdk()
			{
				return data.getProperty("sdk");
			}

			public void setSdk(String sdk)
			{
				data.setProperty("sdk", sdk);
			}

			@Override
			public String toString()
			{
				return data.toString();
			}
		}
		
		/**
		 * flutter_localizations definition
		 *
		 */
		public class flutter_localizations
		{
			private final YamlFile data;

			public flutter_localizations()
			{
				data = new YamlFile();
			}

			public flutter_localizations(YamlFile aData)
			{
				data = aData;
			}

			public YamlFile getData()
			{
				return data;
			}

			public String getSdk()
			{
				return data.getProperty("sdk");
			}

			public void setSdk(String sdk)
			{
				data.setProperty("sdk", sdk);
			}

			@Override
			public String toString()
			{
				return data.toString();
			}
		}

	}
	/**
	 * Reserved word pubspec.
	 *
	 */
	public class dev_dependencies
	{
		/**
		 * flutter_test is wrapped in its own field; every other key is a plain dev dependency.
		 */
		private final YamlFile data;
		private final flutter_test flutter_test;

		public dev_dependencies()
		{
			data = new YamlFile();
			flutter_test = new flutter_test();
			data.setMap("flutter_test", flutter_test.getData().getData());
		}

		/**
		 * Re-registers the flutter_test wrapper's map under its key, as the dependencies
		 * constructor does for its three entries.
		 */
		public dev_dependencies(YamlFile aData)
		{
			data = aData;
			flutter_test = new flutter_test(new YamlFile(data.getMap("flutter_test")));
			
			data.setMap("flutter_test", flutter_test.getData().getData());
		}

		public YamlFile getData()
		{
			return data;
		}

		public flutter_test flutter_test()
		{
			return flutter_test;
		}
		
		public Set<String> getDependencyKeys()
		{
			// flutter_test and flutter_driver are removed, so only the ordinary dev dependencies remain.
			Set<String> aKeys = new TreeSet<String>(data.getData().keySet());
			aKeys.remove("flutter_test");
			aKeys.remove("flutter_driver");
			return aKeys;
		}
		
		public String getDependency(String aKey)
		{
			return data.getProperty(aKey);
		}
		
		public void setDependency(String aKey,String aValue)
		{
			data.setProperty(aKey,aValue);
		}

		@Override
		public String toString()
		{
			return data.toString();
		}
		
		/**
		 * flutter_test definition
		 *
		 */
		public class flutter_test
		{
			private final YamlFile data;

			public flutter_test()
			{
				data = new YamlFile();
			}

			public flutter_test(YamlFile aData)
			{
				data = aData;
			}

			public YamlFile getData()
			{
				return data;
			}

			public String getSdk()
			{
				return data.getProperty("sdk");
			}

			public void setSdk(String sdk)
			{
				data.setProperty("sdk", sdk);
			}

			@Override
			public String toString()
			{
				return data.toString();
			}
		}

	}
	
	/**
	 * Reserved word pubspec.
	 *
	 */
	public class flutter
	{
		/**
		 * Map of the top-level flutter section, where uses-material-design is kept.
		 */
		private final YamlFile data;

		public flutter()
		{
			data = new YamlFile();
			setUsesMaterialDesign(false);
		}

		public flutter(YamlFile aData)
		{
			data = aData;
		}

		public YamlFile getData()
		{
			return data;
		}

		public boolean isUsesMaterialDesign()
		{
			// The value is stored as text by BooleanConverter. When parseFromString gives null,
			// false is returned, matching the default a newly built section gets.
			Boolean aValue =  BooleanConverter.getInstance().parseFromString(data.getProperty("uses-material-design"));
			if (aValue != null)
			{
				return aValue.booleanValue();
			}
			return false;
		}

		public void setUsesMaterialDesign(boolean isUsesMaterialDesign)
		{
			// Stores the text form from BooleanConverter, which isUsesMaterialDesign parses back.
			data.setProperty("uses-material-design", BooleanConverter.getInstance().formatAsString(isUsesMaterialDesign));
		}

		@Override
		public String toString()
		{
			return data.toString();
		}
	}
	
	
	public static class PathDependency  
	{
		private final YamlFile data;
		/**
		 * The name is kept only on the object, because data holds just path; setPathDependency
		 * uses the key as the map key instead.
		 */
		private final String name;
		
		public PathDependency(String aName)
		{
			data = new YamlFile();
			this.name = aName;
		}
		
		public String getName()
		{
			return name;
		}

		public YamlFile getData()
		{
			return data;
		}

		public String getPath()
		{
			return data.getProperty("path");
		}
		
		public void setPath(String path)
		{
			data.setProperty("path", path);
		}
		

		
		@Override
		public String toString()
		{
			return data.toString();
		}
	}
	
	public static class HostedDependency  
	{
		private final YamlFile data;
		private final String name;
		/**
		 * The hosted sub-map, put under the hosted key at construction. setHostedName and
		 * setHostedUrl write into it rather than into data.
		 */
		private final YamlFile hosted;
		
		public HostedDependency(String aName)
		{
			data = new YamlFile();
			this.name = aName;
			hosted = new YamlFile();
			data.setMap("hosted", hosted.getData());
		}
		
		public String getName()
		{
			return name;
		}

		public YamlFile getData()
		{
			return data;
		}

		public String getVersion()
		{
			return data.getProperty("version");
		}
		
		public void setVersion(String version)
		{
			data.setProperty("version", version);
		}
		
		public String getHostedName()
		{
			return hosted.getProperty("name");
		}

		public void setHostedName(String name)
		{
			hosted.setProperty("name", name);
		}
		
		public String getHostedUrl()
		{
			return hosted.getProperty("url");
		}

		public void setHostedUrl(String url)
		{
			hosted.setProperty("url", url);
		}
		
		@Override
		public String toString()
		{
			return data.toString();
		}
	}
	
	
	/**
	 * Round trip on a sample project: it loads a pubspec, sets a plain dependency and
	 * uses-material-design, then writes to a separate pubspec_2.yaml, leaving the source file
	 * unchanged.
	 */
	public static void main(String[] args) throws Exception
	{
		DartPubSpec aContent = new DartPubSpec("C:\\workspace\\dev\\flutter\\stocks\\pubspec.yaml");
		logger.fine(aContent.getName());
		aContent.dependencies().getDependency("intl");
		// A new key lands among the plain dependencies, so getDependencyKeys returns it.
		aContent.dependencies().setDependency("A888", "A999");
		aContent.flutter().setUsesMaterialDesign(false);
		aContent.write("C:\\workspace\\dev\\flutter\\stocks\\pubspec_2.yaml");
	}

	

	
}

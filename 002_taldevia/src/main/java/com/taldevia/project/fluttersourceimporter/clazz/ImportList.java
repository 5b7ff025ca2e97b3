/*
 * Keeps imported Dart types in a sorted map keyed by class name, so each simple name appears once
 * and iteration runs alphabetically.
 */
package com.taldevia.project.fluttersourceimporter.clazz;

import com.taldevia.project.fluttersourceimporter.type.DartType;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ImportList
{
	// Attributes
	private final Map<String, DartType> imports = new TreeMap<String, DartType>();

	// Methods
	public void addAll(ImportList anImportList)
	{
		for(Map.Entry<String, DartType> anEntry : anImportList.imports.entrySet())
		{
			if(!this.imports.containsKey(anEntry.getKey()))
			{
				this.imports.put(anEntry.getKey(), anEntry.getValue());
			}
		}
	}

	public void register(DartType aType)
	{
		// The first type registered under a class name wins, and later ones with that name are
		// dropped. Types are stored in simplified form, and contains simplifies before comparing.
		if(!this.imports.containsKey(aType.getClassName()))
		{
			this.imports.put(aType.getClassName(), aType.asSimplified());
		}
	}

	public boolean contains(DartType aType)
	{
		return this.imports.values().contains(aType.asSimplified());
	}

	public Set<String> getClassNames()
	{
		return this.imports.keySet();
	}

	public Collection<DartType> getTypes()
	{
		return this.imports.values();
	}
}

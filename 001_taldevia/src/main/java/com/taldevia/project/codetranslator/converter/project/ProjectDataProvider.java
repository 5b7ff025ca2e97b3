/*
 * Keeps the current project data and lets callers swap it. The named constructor binds a new
 * DefaultProjectData to this provider. The no-argument one leaves the data null until
 * updateProjectData is called.
 */
package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.util.Util;

import java.util.logging.Logger;

public class ProjectDataProvider
{
    public static final Logger logger = Util.getLogger(ProjectDataProvider.class);

    private IProjectData projectData = null;



    public ProjectDataProvider(String aName)
    {
        projectData = new DefaultProjectData(this, aName);
    }


    public ProjectDataProvider()
    {
    }


    public IProjectData getProjectData()
    {
        return projectData;
    }


    public void updateProjectData(IProjectData aProjectData)
    {
        IProjectData anInitialProjectData = projectData;
        IProjectData aNewProjectData = aProjectData;
        projectData = aNewProjectData;
        // The old data may be null and is logged as "<empty>", but the new data must be non-null
        // because getName is called on it.
        logger.info("Updating projectData from(" + ((anInitialProjectData != null) ? anInitialProjectData.getName() : "<empty>") + ") to (" + aNewProjectData.getName() + ")");
    }
}

package com.taldevia.project.codetranslator.converter.project;

public class ProjectData extends DefaultProjectData
{
    /**
     * Constructor.
     * @param aProjectDataProvider - the related projectdata provider.
     * @param aProject - the related step project.
     */
    public ProjectData(ProjectDataProvider aProjectDataProvider, StepProjectItem aProject)
    {
        // The project's name becomes the data name, so aProject must not be null.
        super(aProjectDataProvider, aProject.getName());
    }
}

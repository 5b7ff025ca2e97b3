/*
 * Holds a project's name and four analysis structures (class registry, class hierarchy, cache and
 * member call registry), all built in the constructor from the one provider given. The getters
 * return those fields unchanged. initialize prepares only the class registry. merge folds another
 * project's four structures into these, in the order cache, hierarchy, registry, then member
 * calls.
 */
package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.project.codetranslator.analyzer.Cache;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassHierarchy;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.analyzer.member.MemberCallRegistry;

public class DefaultProjectData implements IProjectData
{
    private final ProjectDataProvider projectDataProvider;

    private final String name;

    private final ClassRegistry classRegistry;

    private final ClassHierarchy classHierarchy;

    private final Cache cache;

    private final MemberCallRegistry memberCallRegistry;

    
    public DefaultProjectData(ProjectDataProvider aProjectDataProvider, String aName)
    {
        projectDataProvider = aProjectDataProvider;
        name = aName;

        // All four structures are created eagerly from the same provider and are final, so their
        // getters never return null.
        classRegistry = new ClassRegistry(projectDataProvider);
        classHierarchy = new ClassHierarchy(projectDataProvider);
        cache = new Cache(projectDataProvider);
        memberCallRegistry = new MemberCallRegistry(projectDataProvider);
    }


    @Override
    public ProjectDataProvider getProjectDataProvider()
    {
        return projectDataProvider;
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public void initialize() throws Exception
    {
        // Only the class registry is initialized; the hierarchy, cache and member call registry
        // get no initialize call here.
        classRegistry.initialize();
    }


    @Override
    public void merge(IProjectData aProjectData)
    {
        // The argument must be non-null, since its getters are called directly, and its structures
        // are merged into this project's.
        getCache().merge(aProjectData.getCache());
        getClassHierarchy().merge(aProjectData.getClassHierarchy());
        getClassRegistry().merge(aProjectData.getClassRegistry());
        getMemberCallRegistry().merge(aProjectData.getMemberCallRegistry());
    }

    /**
     * Class Registry
     * @return the class registry
     */
    @Override
    public ClassRegistry getClassRegistry()
    {
        return classRegistry;
    }


    @Override
    public ClassHierarchy getClassHierarchy()
    {
        return classHierarchy;
    }


    @Override
    public Cache getCache()
    {
        return cache;
    }


    @Override
    public MemberCallRegistry getMemberCallRegistry()
    {
        return memberCallRegistry;
    }
}

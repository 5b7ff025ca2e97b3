package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.project.codetranslator.analyzer.Cache;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassHierarchy;
import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.analyzer.member.MemberCallRegistry;

/**
 * Per-project analysis state, reached through a ProjectDataProvider and holding four stores that
 * can be merged from another instance.
 */
public interface IProjectData
{
    ProjectDataProvider getProjectDataProvider();


    String getName();


    void initialize() throws Exception;


    /**
     * Folds each store of the given project data into this one's.
     */
    void merge(IProjectData aProjectData);


    /**
     * Class Registry
     * @return the class registry
     */
    ClassRegistry getClassRegistry();


    /**
     * Class Hierarchy
     * @return the class hierarchy
     */
    ClassHierarchy getClassHierarchy();


    /**
     * Cache
     * @return the cache
     */
    Cache getCache();


    /**
     * Member Call Registry
     * @return the member call registry
     */
    MemberCallRegistry getMemberCallRegistry();
}

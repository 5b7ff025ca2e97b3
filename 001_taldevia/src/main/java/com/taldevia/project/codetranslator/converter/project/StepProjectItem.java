/*
 * Wraps one project directory that has a pom.xml and two Java source trees, src/main/before-java
 * and src/main/after-java. The constructor builds those paths, parses the POM at once, sets up an
 * MD5-fingerprint Indexation over the .java files of each tree, and then creates the ProjectData
 * tied to this item. getChangeMap compares the two indexations on demand. getParentPomContent
 * follows the POM's parent reference to a second POM file. A separate change map can be stored on
 * the item through the setter.
 */
package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.file.watcher.ChangeType;
import com.taldevia.util.file.watcher.FingerPrintType;
import com.taldevia.util.file.watcher.Indexation;

import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class StepProjectItem {
    
    public static final Logger logger = Util.getLogger(StepProjectItem.class);

    private final ProjectDataProvider projectDataProvider;

    private final String directoryPath;
    private final String beforeSrcPath;
    private final String afterSrcPath;
    private final String name;
    private final String pomPath;
    private final Model pomContent;

    private final Indexation beforeIndexation;
    private final Indexation afterIndexation;

    private final ProjectData projectData;

    /**
     * Stays null until setTransitionStepChangeMap is called, so readers must allow for null;
     * nothing in this class fills it.
     */
    private Map<ChangeType, Set<String>> transitionStepChangeMap = null;

    public StepProjectItem(ProjectDataProvider aPprojectDataProvider, String aDirectoryPath) throws Exception {
        projectDataProvider = aPprojectDataProvider;
        directoryPath = aDirectoryPath;
        beforeSrcPath = directoryPath + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar
                + "before-java";
        afterSrcPath = directoryPath + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar
                + "after-java";
        name = new File(directoryPath).getName();
        pomPath = directoryPath + File.separatorChar + "pom.xml";
        // A missing or malformed pom.xml makes the constructor throw, so no item exists without a
        // parsed model; try-with-resources closes the reader either way.
        try (FileReader aPomReader = new FileReader(pomPath)) {
            pomContent = new MavenXpp3Reader().read(aPomReader);
        }
        beforeIndexation = new Indexation(FingerPrintType.MD5, beforeSrcPath, aFile -> aFile.getName().endsWith(".java"));
        afterIndexation = new Indexation(FingerPrintType.MD5, afterSrcPath, aFile -> aFile.getName().endsWith(".java"));
        // This runs last, after every final field is assigned, because ProjectData receives this
        // and sees a fully set item; moving it earlier would expose null paths and indexations.
        projectData = new ProjectData(projectDataProvider, this);
    }

    public ProjectData getProjectData() {
        return projectData;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public String getBeforeSrcPath() {
        return beforeSrcPath;
    }

    public String getAfterSrcPath() {
        return afterSrcPath;
    }

    public String getName() {
        return name;
    }

    public String getPomPath() {
        return pomPath;
    }

    public Model getPomContent() {
        return pomContent;
    }

    public Model getParentPomContent() throws Exception {
        if (pomContent.getParent() != null) {
            // The parent's relative path is appended to the directory, and getCanonicalPath
            // resolves the dots, so /w/app with "../pom.xml" gives /w/pom.xml.
            String aParentPath = directoryPath + File.separatorChar + pomContent.getParent().getRelativePath();
            aParentPath = new File(aParentPath).getCanonicalPath();
            if (FileUtil.exists(aParentPath)) {
                logger.fine(aParentPath);
                try (FileReader aParentReader = new FileReader(aParentPath)) {
                    Model aParentModel = new MavenXpp3Reader().read(aParentReader);
                    return aParentModel;
                }
            }
        }
        // Reached when the POM declares no parent or nothing exists at the resolved path.
        return null;
    }

    public Indexation getBeforeIndexation() {
        return beforeIndexation;
    }

    public Indexation getAfterIndexation() {
        return afterIndexation;
    }

    public Map<ChangeType, Set<String>> getTransitionStepChangeMap() {
        return transitionStepChangeMap;
    }

    public void setTransitionStepChangeMap(Map<ChangeType, Set<String>> transitionStepChangeMap) {
        this.transitionStepChangeMap = transitionStepChangeMap;
    }

    /**
     * Computed afresh from both indexations on each call; unlike the transition map, the result is
     * not kept.
     */
    public Map<ChangeType, Set<String>> getChangeMap() throws Exception {
        return Indexation.getChangeMap(getBeforeIndexation(),getAfterIndexation());
    }
    
}

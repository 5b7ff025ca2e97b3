/*
 * Describes one Maven source project at a directory. It derives the standard src/main/java and
 * src/main/resources paths, parses pom.xml eagerly, and keeps an MD5 index of the .java files
 * under the source path, which the processor compares with step projects. The parent pom is read
 * on request, using the pom's relativePath.
 */
package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.file.watcher.FingerPrintType;
import com.taldevia.util.file.watcher.Indexation;

import java.io.File;
import java.io.FileReader;
import java.util.logging.Logger;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class SourceProjectItem {

    public static final Logger logger = Util.getLogger(SourceProjectItem.class);

    private final String directoryPath;
    private final String srcPath;
    private final String resourcesPath;
    private final String name;
    private final String pomPath;
    private final Model pomContent;
    private final Indexation indexation;

    /**
     * Throws if pom.xml is missing or unreadable. The index covers only files ending in .java and
     * is built once here, so callers run index() again to see later edits.
     */
    public SourceProjectItem(String aDirectoryPath) throws Exception {
        directoryPath = aDirectoryPath;
        srcPath = directoryPath + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "java";
        resourcesPath = directoryPath + File.separatorChar + "src" + File.separatorChar + "main"  + File.separatorChar + "resources";
        // The last path segment, e.g. /work/app gives app; the processor uses it as the registry
        // key.
        name = new File(directoryPath).getName();
        pomPath = directoryPath + File.separatorChar + "pom.xml";
        try (FileReader aPomReader = new FileReader(pomPath)) {
            pomContent = new MavenXpp3Reader().read(aPomReader);
        }
        indexation = new Indexation(FingerPrintType.MD5, srcPath, aFile -> aFile.getName().endsWith(".java"));
        indexation.index();
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getResourcesPath() {
        return resourcesPath;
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

    /**
     * Reads the parent pom from disk on every call. relativePath is joined to the project
     * directory and canonicalised, so a directory /w/app with ../pom.xml gives /w/pom.xml. Returns
     * null when there is no parent section or the path is not an existing regular file, as when
     * relativePath names a folder.
     */
    public Model getParentPomContent() throws Exception {
        if (pomContent.getParent() != null) {
            String aParentPath = this.directoryPath + File.separatorChar + pomContent.getParent().getRelativePath();
            aParentPath = new File(aParentPath).getCanonicalPath();
            if (FileUtil.exists(aParentPath) && new File(aParentPath).isFile()) {
                logger.fine(aParentPath);
                try (FileReader aParentReader = new FileReader(aParentPath)) {
                    Model aParentModel = new MavenXpp3Reader().read(aParentReader);
                    return aParentModel;
                }
            }
        }
        return null;
    }

    public Indexation getIndexation() {
        return indexation;
    }
}

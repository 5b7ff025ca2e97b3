/*
 * Builds a chain of generated Maven/Eclipse projects, one per registered translation step, and
 * passes Java sources through them in registration order. Step 0 copies changed files from the
 * source projects into its before tree. Each later step copies from the previous step's after
 * tree, so every step's output is the next step's input. For each step the shared project data is
 * rebuilt, the before sources are re-registered and scanned, the step runs its own tasks, the
 * before files are translated into the after tree, and the step is finalized. Sources and steps
 * must be added before process is called. Watch mode reruns the whole chain whenever a source file
 * changes.
 */
package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.lang.JavaInterface;
import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzer;
import com.taldevia.project.codetranslator.converter.step.TranslationStep;
import com.taldevia.project.codetranslator.translator.ITranslator;
import com.taldevia.project.codetranslator.translator.java.JavaTranslator;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.file.watcher.ChangeListener;
import com.taldevia.util.file.watcher.ChangeType;
import com.taldevia.util.file.watcher.FileWatcher;
import com.taldevia.util.file.watcher.FingerPrintType;
import com.taldevia.util.file.watcher.Indexation;
import com.taldevia.util.logging.TimeSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;

public class ProjectTranslationProcessor {

    public static final Logger logger = Util.getLogger(ProjectTranslationProcessor.class);

    /**
     * Single provider shared by every step. process points it at the running step's project data
     * before analysis and translation, so steps and the translator work on whichever step is
     * current.
     */
    private final ProjectDataProvider projectDataProvider = new ProjectDataProvider();
    private final ProjectTranslationOptions options;
    private final ITranslator translator;
    private final String generationDirectory;

    /**
     * Keyed by the source directory's last path segment, so two directories with the same folder
     * name replace each other. TreeMap iteration gives every loop over sources a name order, and
     * that order also decides which pom properties win in createStepProject.
     */
    private Map<String, SourceProjectItem> sourceProjectMap = new TreeMap<>();
    /**
     * Registration order defines the step chain: index 0 reads from the source projects and index
     * n reads from the output of step n-1.
     */
    private List<TranslationStep> stepList = new ArrayList<>();
    private Map<String, TranslationStep> stepMap = new TreeMap<>();
    /**
     * Maps a step id to its generated project. Entries are added by createStepProject, and process
     * creates only the step projects missing here, so later passes on the same processor reuse the
     * existing ones.
     */
    private Map<String, StepProjectItem> stepProjectMap = new TreeMap<>();

    public ProjectTranslationProcessor(ITranslator aTranslator, String aGenerationDirectory, ProjectTranslationOptions anOptions) {
        translator = aTranslator;
        generationDirectory = aGenerationDirectory;
        options = anOptions;
    }

    /**
     * Derives both the translator and the output root from the project id. createTranslator is
     * called during construction.
     */
    public ProjectTranslationProcessor(ProjectId aProjectId, ProjectTranslationOptions anOptions) throws Exception {
        translator = createTranslator(aProjectId);
        generationDirectory = aProjectId.getTranslationPath();
        options = anOptions;
    }

    /**
     * Protected so a subclass can supply another ITranslator. It runs inside the constructor,
     * before any subclass field initialisers.
     */
    protected ITranslator createTranslator(ProjectId aProjectId) throws Exception {
        return new JavaTranslator(aProjectId);
    }

    public ProjectDataProvider getProjectDataProvider() {
        return projectDataProvider;
    }

    public ProjectTranslationOptions getOptions() {
        return options;
    }

    public StepProjectItem getStepProject(String aStepId) {
        return stepProjectMap.get(aStepId);
    }

    public StepProjectItem getStepProject(TranslationStep aStep) {
        return getStepProject(aStep.getId());
    }

    public Collection<SourceProjectItem> getSourceProjects() {
        return sourceProjectMap.values();
    }

    /**
     * Parses the directory's pom.xml and indexes its Java sources immediately (see
     * SourceProjectItem), so the directory must already hold a readable pom.
     */
    public void addSourceProject(String aDirectoryPath) throws Exception {
        SourceProjectItem aSourceProject = new SourceProjectItem(aDirectoryPath);
        sourceProjectMap.put(aSourceProject.getName(), aSourceProject);
        logger.info("Source project registered:" + aSourceProject.getDirectoryPath());
    }

    /**
     * Call order matters: each step is chained after the one added before it.
     */
    public void addStep(TranslationStep aStep) {
        stepList.add(aStep);
        stepMap.put(aStep.getId(), aStep);
        logger.info("Step registered:" + aStep.getId());
    }

    /**
     * Lays out the step's project under generationDirectory as translation_NN_stepId. It writes
     * Eclipse metadata from bundled templates, a pom merged from all source projects, and the
     * source folders. Running it again over an existing directory overwrites those files.
     */
    private void createStepProject(TranslationStep aStep, int index) throws Exception {
        String aProjectName = getProjectName(aStep, index);
        String aDirectory = generationDirectory + File.separatorChar + aProjectName;

        // The files are created before the template copies below open them for writing.
        FileUtil.createFile(aDirectory + File.separatorChar + ".project");
        FileUtil.createFile(aDirectory + File.separatorChar + ".classpath");
        FileUtil.createFile(aDirectory + File.separatorChar + ".gitignore");
        FileUtil.createFile(aDirectory + File.separatorChar + ".settings" + File.separatorChar + "org.eclipse.jdt.core.prefs");
        JavaInterface.getInstance().getIOInterface().copyStream(ProjectTranslationProcessor.class.getResourceAsStream("template.project"), new FileOutputStream(aDirectory + File.separatorChar + ".project"));
        JavaInterface.getInstance().getIOInterface().copyStream(ProjectTranslationProcessor.class.getResourceAsStream("template.classpath"), new FileOutputStream(aDirectory + File.separatorChar + ".classpath"));
        JavaInterface.getInstance().getIOInterface().copyStream(ProjectTranslationProcessor.class.getResourceAsStream("template.gitignore"), new FileOutputStream(aDirectory + File.separatorChar + ".gitignore"));
        JavaInterface.getInstance().getIOInterface().copyStream(ProjectTranslationProcessor.class.getResourceAsStream(".settings/template.org.eclipse.jdt.core.prefs"), new FileOutputStream(aDirectory + File.separatorChar + ".settings" + File.separatorChar + "org.eclipse.jdt.core.prefs"));

        String aDotProjectContent = FileUtil.getContent(aDirectory + File.separatorChar + ".project");
        // Fills the template's empty name tag with the generated folder name, such as
        // translation_00 followed by the step id.
        aDotProjectContent = aDotProjectContent.replaceAll("<name></name>", "<name>" + aProjectName + "</name>");
        FileUtil.setContent(aDirectory + File.separatorChar + ".project", aDotProjectContent);

        Model aRootModel;
        try (InputStream aTemplateStream = ProjectTranslationProcessor.class.getResourceAsStream("template.pom.xml")) {
            aRootModel = new MavenXpp3Reader().read(aTemplateStream);
        }
        // The artifactId is set to the step id, and the parent group and artifact are fixed,
        // whatever the template holds.
        aRootModel.setArtifactId(aStep.getId());
        aRootModel.getParent().setGroupId("com.taldevia.transation");
        aRootModel.getParent().setArtifactId("transation");

        // Properties are layered per source project: its parent pom first, then its own pom. A
        // project therefore overrides its parent, and a later source project in name order
        // overrides earlier ones for the same key.
        Map<String, Dependency> dependencies = new TreeMap<>();
        for (SourceProjectItem aSourceProject : getSourceProjects()) {
            if (aSourceProject.getParentPomContent() != null) {
                aRootModel.getProperties().putAll(aSourceProject.getParentPomContent().getProperties());
            }
            aRootModel.getProperties().putAll(aSourceProject.getPomContent().getProperties());

            for (Dependency aDependency : aSourceProject.getPomContent().getDependencies()) {
                // Only jar dependencies are kept, and a missing type counts as jar. Other types,
                // such as pom, are dropped.
                if (aDependency.getType() == null || aDependency.getType().equals("jar")) {
                    // The group_artifact_version key merges a dependency that several source
                    // projects declare. The same artifact at two versions gives two keys, so both
                    // are added. The TreeMap also sorts the dependencies in the written pom by
                    // key.
                    String key = aDependency.getGroupId() + "_" + aDependency.getArtifactId() + "_" + aDependency.getVersion();
                    dependencies.put(key, aDependency);
                }
            }
        }
        for (Dependency dependency : dependencies.values()) {
            aRootModel.addDependency(dependency);
        }
        try (FileWriter aPomWriter = new FileWriter(aDirectory + File.separatorChar + "pom.xml")) {
            new MavenXpp3Writer().write(aPomWriter, aRootModel);
        }

        // The step is registered only after every file and folder exists. If creation fails, the
        // step stays absent and the next process call tries again.
        StepProjectItem aStepProject = new StepProjectItem(projectDataProvider, aDirectory);

        FileUtil.createDirectory(aStepProject.getBeforeSrcPath());
        FileUtil.createDirectory(aStepProject.getAfterSrcPath());
        FileUtil.createDirectory(aDirectory + File.separatorChar + "src" + File.separatorChar + "main" + File.separatorChar + "resources");
        FileUtil.createDirectory(aDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "java");
        FileUtil.createDirectory(aDirectory + File.separatorChar + "src" + File.separatorChar + "test" + File.separatorChar + "resources");
        stepProjectMap.put(aStep.getId(), aStepProject);
    }

    /**
     * Compares the original sources with this step's translated output.
     */
    public Map<ChangeType, Set<String>> getFinalChanges(SourceProjectItem aSourceProject, StepProjectItem aStepProject) throws Exception {
        return Indexation.getChangeMap(aSourceProject.getIndexation(), aStepProject.getAfterIndexation());
    }

    /**
     * Compares the original sources with this step's input tree; used for the first step.
     */
    public Map<ChangeType, Set<String>> getChanges(SourceProjectItem aSourceProject, StepProjectItem aStepProject) throws Exception {
        return Indexation.getChangeMap(aSourceProject.getIndexation(), aStepProject.getBeforeIndexation());
    }

    /**
     * Compares the previous step's output with this step's input; used for every later step.
     */
    public Map<ChangeType, Set<String>> getChanges(StepProjectItem aPreviousStepProject, StepProjectItem aStepProject) throws Exception {
        return Indexation.getChangeMap(aPreviousStepProject.getAfterIndexation(), aStepProject.getBeforeIndexation());
    }

    /**
     * Brings the step's before tree in line with its input by applying only the detected
     * differences, and stores those differences on the step project for the register phase. Each
     * added or modified file is also deleted from the after tree, which makes the translate filter
     * in process regenerate it.
     */
    private void fillStepProject(TranslationStep aStep, int index) throws Exception {
        StepProjectItem aStepProject = getStepProject(aStep);

        if (index == 0) {
            for (SourceProjectItem aSourceProject : getSourceProjects()) {
                // Both sides are re-indexed right before comparing, since files may have changed
                // since construction or since the previous pass.
                aSourceProject.getIndexation().index();
                aStepProject.getBeforeIndexation().index();
                // Detect mechanically files changed, deleted, and added between step project and source directory in order to get the change list between source code and this step process
                logger.info("Check changes between [" + aSourceProject.getIndexation().getDirectoryPath() + "] and [" + aStepProject.getBeforeIndexation().getDirectoryPath() + "]");
                Map<ChangeType, Set<String>> aChangeMap = this.getChanges(aSourceProject, aStepProject);

                // synchronize the internal change cache with last automatically detected change
                aStepProject.setTransitionStepChangeMap(aChangeMap);

                // report the correct changes to the the directory
                for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
                    // The before tree holds the files of all source projects, so when it is
                    // compared with one source project the other projects' files show up as
                    // deletions. A path that still exists in any source project is therefore kept.
                    if (existsInSourceProject(deletion)) {
                        continue;
                    }
                    // Change paths are appended directly to the tree roots, so they carry their
                    // own leading separator, just like the sub-path computed in the translate
                    // filter.
                    FileUtil.deleteFile(aStepProject.getBeforeSrcPath() + deletion);
                    FileUtil.deleteFile(aStepProject.getAfterSrcPath() + deletion);
                    logger.info("CHANGE:DELETION:" + aStepProject.getBeforeSrcPath() + deletion);
                }
                for (String addition : aChangeMap.get(ChangeType.ADD)) {
                    FileUtil.copyFile(aSourceProject.getSrcPath() + addition, aStepProject.getBeforeSrcPath() + addition);
                    FileUtil.deleteFile(aStepProject.getAfterSrcPath() + addition);
                    logger.info("CHANGE:ADDITION:" + aStepProject.getBeforeSrcPath() + addition);
                }
                for (String modification : aChangeMap.get(ChangeType.MODIFY)) {
                    FileUtil.copyFile(aSourceProject.getSrcPath() + modification, aStepProject.getBeforeSrcPath() + modification);
                    FileUtil.deleteFile(aStepProject.getAfterSrcPath() + modification);
                    logger.info("CHANGE:MODIFICATION:" + aStepProject.getBeforeSrcPath() + modification);
                }
            } 
        } else {
            // Relies on the previous step having already finished in this pass, so its after tree
            // holds the current output.
            TranslationStep aPreviousStep = stepList.get(index - 1);
            StepProjectItem aPreviousStepProject = getStepProject(aPreviousStep);
            aPreviousStepProject.getAfterIndexation().index();
            aStepProject.getBeforeIndexation().index();
            // Detect mechanically files changed, deleted, and added between previous step project and this step project in order to get the change list for this step process
            logger.info("Check changes between [" + aPreviousStepProject.getAfterIndexation().getDirectoryPath() + "] and [" + aStepProject.getBeforeIndexation().getDirectoryPath() + "]");
            Map<ChangeType, Set<String>> aChangeMap = this.getChanges(aPreviousStepProject, aStepProject);

            // synchronize the internal change cache with last automatically detected change
            aStepProject.setTransitionStepChangeMap(aChangeMap);

            // report the correct changes to the the directory
            for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
                // No existsInSourceProject check is needed here, because the previous step's
                // output is this step's only input.
                FileUtil.deleteFile(aStepProject.getBeforeSrcPath() + deletion);
                FileUtil.deleteFile(aStepProject.getAfterSrcPath() + deletion);
                logger.info("CHANGE:DELETION:" + aStepProject.getBeforeSrcPath() + deletion);
            }
            for (String addition : aChangeMap.get(ChangeType.ADD)) {
                FileUtil.copyFile(aPreviousStepProject.getAfterSrcPath() + addition, aStepProject.getBeforeSrcPath() + addition);
                FileUtil.deleteFile(aStepProject.getAfterSrcPath() + addition);
                logger.info("CHANGE:ADDITION:" + aStepProject.getBeforeSrcPath() + addition);
            }
            for (String modification : aChangeMap.get(ChangeType.MODIFY)) {
                FileUtil.copyFile(aPreviousStepProject.getAfterSrcPath() + modification, aStepProject.getBeforeSrcPath() + modification);
                FileUtil.deleteFile(aStepProject.getAfterSrcPath() + modification);
                logger.info("CHANGE:MODIFICATION:" + aStepProject.getBeforeSrcPath() + modification);
            }
        }

        // Loads each source project's pom, together with its parent pom or null when none is
        // found, into the step's project data after process has initialized it.
        for (SourceProjectItem aSourceProject : getSourceProjects()) {
            ProjectAnalyzer.loadPOM(aStepProject.getProjectData(), aSourceProject.getParentPomContent(), aSourceProject.getPomContent());
        }
    }

    /**
     * Looks for the sub-path under each source project's src/main/java and returns true at the
     * first match.
     */
    private boolean existsInSourceProject(String aSubPath) throws Exception {
        for (SourceProjectItem aSourceProject : getSourceProjects()) {
            if (FileUtil.exists(aSourceProject.getSrcPath() + aSubPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pads the index to at least two digits so the folders sort in step order. Index 3 with id
     * clean gives translation_03_clean, and index 12 gives translation_12_ followed by the id.
     * From index 100 on, the number has three digits.
     */
    private String getProjectName(TranslationStep aStep, int index) {
        String aProjectName = "translation_" + (new DecimalFormat("00").format(index)) + "_" + aStep.getId();
        return aProjectName;

    }

    /**
     * Starts from the first step, or starts watching when the options ask for it.
     */
    public void process() throws Exception {
        process(null);
    }

    /**
     * Chooses between a single pass and watch mode, based on the options.
     */
    public void process(String aStartStepId) throws Exception {
        if (getOptions().watch) {
            watch();
        } else {
            process(false, aStartStepId);
        }
    }

    /**
     * One full pass. It first makes sure every step has a generated project, then runs each step
     * in order through fill, register, scan, cache fill, the step's own tasks, translation and
     * finalize. A failure in any phase is rethrown, wrapped with the step id, and stops the
     * remaining steps.
     */
    public void process(boolean isWatch, String aStartStepId) throws Exception {

        TimeSnapshot.timeStart(Level.INFO, "PROCESSDIRECTORY[" + generationDirectory + "]");
        // All step projects are created before any step runs, so a step can already reach later
        // steps' projects through getStepProject.
        for (int i = 0; i < stepList.size(); i++) {
            TranslationStep aStep = stepList.get(i);
            StepProjectItem aStepProject = getStepProject(aStep);
            if (aStepProject == null) {
                // create the step project from the templates
                try {
                    TimeSnapshot.timeStart(Level.INFO, "\tCREATESTEPPROJECT[" + aStep.getId() + "]");
                    createStepProject(aStep, i);
                    TimeSnapshot.timeStop(Level.INFO, "\tCREATESTEPPROJECT[" + aStep.getId() + "]");
                } catch (Exception e) {
                    throw new Exception("Error while creating step project(" + aStep.getId() + ")", e);
                }
            }
        }
        for (int i = 0; i < stepList.size(); i++) {
            TranslationStep aStep = stepList.get(i);
            StepProjectItem aStepProject = getStepProject(aStep);

            logger.info("-----------------------------------------------------------------");
            TimeSnapshot.timeStart(Level.INFO, "PROCESS[" + aStep.getId() + "]");

            // Points the shared provider at this step's data and initializes it. Later steps then
            // merge in the previous step's data, so analysis results carry forward along the
            // chain.
            projectDataProvider.updateProjectData(aStepProject.getProjectData());

            projectDataProvider.getProjectData().initialize();
            if (i > 0) {
                TranslationStep aPreviousStep = stepList.get(i - 1);
                StepProjectItem aPreviousProject = getStepProject(aPreviousStep);
                projectDataProvider.getProjectData().merge(aPreviousProject.getProjectData());
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tFILLSTEPPROJECT[" + aStep.getId() + "]");
                // Must run before the register phase, which reads the change map that this call
                // stores.
                fillStepProject(aStep, i);
                TimeSnapshot.timeStop(Level.INFO, "\tFILLSTEPPROJECT[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while creating step project(" + aStep.getId() + ")", e);
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tREGISTER[" + aStep.getId() + "]");
                // This is the change map that fillStepProject stored just above.
                final Map<ChangeType, Set<String>> aChangeMap = aStepProject.getTransitionStepChangeMap();
                aStepProject.setTransitionStepChangeMap(aChangeMap);

                // unregister every changed file before registering the directory again
                for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
                    ProjectAnalyzer.unregisterFile(projectDataProvider, aStepProject.getBeforeSrcPath(), deletion);
                }
                for (String addition : aChangeMap.get(ChangeType.ADD)) {
                    ProjectAnalyzer.unregisterFile(projectDataProvider, aStepProject.getBeforeSrcPath(), addition);
                }
                for (String modification : aChangeMap.get(ChangeType.MODIFY)) {
                    ProjectAnalyzer.unregisterFile(projectDataProvider, aStepProject.getBeforeSrcPath(), modification);
                }
                // register all source files of the step project
                ProjectAnalyzer.registerDirectory(projectDataProvider, aStepProject.getBeforeSrcPath(), true);
                TimeSnapshot.timeStop(Level.INFO, "\tREGISTER[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while registering code for step(" + aStep.getId() + ")", e);
            }
            try {
                TimeSnapshot.timeStart(Level.INFO, "\tSCAN[" + aStep.getId() + "]");
                // scan the step sources once they are registered
                ProjectAnalyzer.scanDirectory(aStepProject.getProjectData(), aStepProject.getBeforeSrcPath());
                TimeSnapshot.timeStop(Level.INFO, "\tSCAN[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while scanning code for step(" + aStep.getId() + ")", e);
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tCACHE FILL[" + aStep.getId() + "]");
                aStepProject.getProjectData().getCache().fill();
                TimeSnapshot.timeStop(Level.INFO, "\tCACHE FILL[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while filling cache for step(" + aStep.getId() + ")", e);
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tPROCESSSTEP[" + aStep.getId() + "]");
                // The step's own tasks run after analysis and before translation. They receive
                // this processor to reach step projects and options.
                aStep.process(this);
                TimeSnapshot.timeStop(Level.INFO, "\tPROCESSSTEP[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while processing tasks for step(" + aStep.getId() + ")", e);
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tTRANSLATE[" + aStep.getId() + "]");
                // Translates the before tree into the after tree, and the filter below chooses the
                // files.
                translator.processDirectory(projectDataProvider, aStepProject.getBeforeSrcPath(), aStepProject.getAfterSrcPath(), true,
                        aFile -> {
                            // A file is translated only if it passes the configured filter and has
                            // no output yet. Because fillStepProject deletes the output of every
                            // added or modified file, only those files and files never translated
                            // are redone. For example, before/com/a/A.java maps to
                            // after/com/a/A.java, and it is skipped if that file already exists.
                            if (getOptions().translationFilteringOptions.buildFilter().accept(aFile)) {
                                String aSubPath = aFile.getPath().substring(aStepProject.getBeforeSrcPath().length(), aFile.getPath().length());
                                String aTargetPath = aStepProject.getAfterSrcPath() + aSubPath;
                                return !FileUtil.exists(aTargetPath);
                            } else {
                                return false;
                            }
                        });
                TimeSnapshot.timeStop(Level.INFO, "\tTRANSLATE[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while translating code for step(" + aStep.getId() + ")", e);
            }

            try {
                TimeSnapshot.timeStart(Level.INFO, "\tFINALIZE[" + aStep.getId() + "]");
                // Runs after translation, so the step sees the finished after tree.
                aStep.finalize(this);
                TimeSnapshot.timeStop(Level.INFO, "\tFINALIZE[" + aStep.getId() + "]");
            } catch (Exception e) {
                throw new Exception("Error while finalizing step(" + aStep.getId() + ")", e);
            }
            TimeSnapshot.timeStop(Level.INFO, "PROCESS[" + aStep.getId() + "]");
        }
        TimeSnapshot.timeStop(Level.INFO, "PROCESSDIRECTORY[" + generationDirectory + "]");
    }

    /**
     * Runs one full pass, then starts a watcher on each source project's src/main/java and a
     * background thread that reruns the whole chain when events arrive. It returns once that
     * thread has started.
     */
    public void watch() throws Exception {
        process(false, null);

        // Shared by the watcher listeners and the checker thread, and every access is synchronized
        // on it. It is keyed by path, so repeated events for one file collapse to the last change
        // type.
        final Map<String, ChangeType> allEvents = new TreeMap<>();

        // collect the changes of every source directory
        for (SourceProjectItem aProject : ProjectTranslationProcessor.this.getSourceProjects()) {
            FileWatcher aWatcher = new FileWatcher(FingerPrintType.MD5, aProject.getSrcPath(), 1000);
            aWatcher.addListener(new ChangeListener() {
                @Override
                public void onEvents(Map<String, ChangeType> events) throws Exception {
                    synchronized (allEvents) {
                        allEvents.putAll(events);
                    }
                }
            });
            aWatcher.start();
        }
        // Checks for pending events about once a second.
        Thread processCheckerThread = new Thread(() -> {
            try {
                do {
                    // The pass runs while holding the lock, so listeners block until it ends.
                    // Events gathered before the pass are cleared after it, and events held back
                    // during the pass are added after the clear and trigger the next pass.
                    synchronized (allEvents) {
                        if (allEvents.size() > 0) {
                            process(true, null);
                            allEvents.clear();
                        }
                    }
                    Thread.sleep(1000);
                } while (true);
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }, getClass().getSimpleName() + "[check reprocess]");
        processCheckerThread.start();
    }
}

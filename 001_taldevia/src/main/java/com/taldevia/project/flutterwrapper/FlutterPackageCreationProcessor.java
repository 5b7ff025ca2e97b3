/*
 * Translates a Java source project into a Dart/Flutter package through one translation step named
 * "clean". The step's three process tasks rewrite the project data, and its finalize task turns
 * the rewritten sources into Dart. Finalize first deletes the Dart files of Java sources that were
 * removed, added or modified, because the translation filter only accepts files whose Dart target
 * is absent, so just those get retranslated. It then either updates an existing package in place
 * or writes a full package into a target directory. It mirrors that directory into the package
 * path by MD5 comparison and marks the project done when no deletion failed. Static helpers walk
 * named or all project directories under a source and hand each one to a per-project build, pub
 * get, analyze, pubspec or project-data import call.
 */
package com.taldevia.project.flutterwrapper;

import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzer;
import com.taldevia.project.codetranslator.converter.dart.model.DartProject;
import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.converter.project.ProjectTranslationProcessor;
import com.taldevia.project.codetranslator.converter.project.SourceProjectItem;
import com.taldevia.project.codetranslator.converter.project.StepProjectItem;
import com.taldevia.project.codetranslator.converter.step.TranslationStep;
import com.taldevia.project.codetranslator.converter.step.TranslationStepFinalizeTask;
import com.taldevia.project.codetranslator.converter.step.TranslationStepProcessTask;
import com.taldevia.project.codetranslator.translator.dart.DartTranslator;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.file.watcher.ChangeType;
import com.taldevia.util.file.watcher.FingerPrintType;
import com.taldevia.util.file.watcher.Indexation;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Construction does all the setup: it registers the project path as a source project and adds the
 * single step, whose finalize task closes over projectId and the options.
 */
public class FlutterPackageCreationProcessor extends ProjectTranslationProcessor {

  public static final Logger logger = Util.getLogger(FlutterPackageCreationProcessor.class);

  /**
   * Kept so the anonymous finalize task can reach the package name, package paths and source kind,
   * and can mark the project done.
   */
  private final ProjectId projectId;
  /**
   * Stays null until a finalize run reaches its last line; an exception earlier in finalize leaves
   * the previous value.
   */
  private DartProject dartProject = null;

  public FlutterPackageCreationProcessor(ProjectId aProjectId, FlutterPackageCreationOption anOptions) throws Exception {
    super(aProjectId, anOptions);
    projectId = aProjectId;
    // The only source project added here, so the source-project loops in finalize include at least
    // this one.
    addSourceProject(projectId.getProjectPath());
    final TranslationStepFinalizeTask aFinalizeTask = new TranslationStepFinalizeTask() {

      @Override
      public String getName() {
        return "darttranslation";
      }

      @Override
      public void finalize(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception {
        // The step project supplies the before/after indexations, the rewritten sources under
        // getAfterSrcPath and the pom content used below.
        final StepProjectItem aStepProject = aProjectProcessor.getStepProject(aStep.getId());

        // The provider's data is replaced with data built from the step project, initialized, then
        // merged with the step's own data, so the translator reads what the clean tasks produced;
        // merging before initialize would feed data into an object not yet set up.
        aProjectProcessor.getProjectDataProvider().updateProjectData(new ProjectData(aProjectProcessor.getProjectDataProvider(), aStepProject));
        aProjectProcessor.getProjectDataProvider().getProjectData().initialize();
        aProjectProcessor.getProjectDataProvider().getProjectData().merge(aStepProject.getProjectData());

        final DartTranslator aTranslator = new DartTranslator(projectId);
        // In update mode Dart is written straight into the package; otherwise it goes to the
        // progress directory. The final sync copies this target into the package.
        final String aTargetPackageDirectory = getOptions().update ? projectId.getPackagePath() : projectId.getPackageProgressPath();
        // Change-map keys and filter sub paths are appended here with no separator added in
        // between.
        final String aLibSrcPath = aTargetPackageDirectory + File.separatorChar + "lib" + File.separatorChar + "src";
        final String anAssetsPath = aTargetPackageDirectory + File.separatorChar + "assets";

        for (SourceProjectItem aSourceProject : getSourceProjects()) {
          // Re-indexed on every pass so each source project is compared against the current state
          // of the step copy.
          aStepProject.getAfterIndexation().index();

          logger.info("Check changes between [" + aSourceProject.getIndexation().getDirectoryPath() + "] and [" + aStepProject.getAfterIndexation().getDirectoryPath() + "]");
          final Map<ChangeType, Set<String>> aChangeMap = getFinalChanges(aSourceProject, aStepProject);

          for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
            // Maps a Java source key to its Dart output by cutting the five-character ".java"
            // suffix: "/a/B.java" becomes "/a/B.dart", deleted under lib/src. A key with another
            // extension still loses its last five characters.
            deletion = deletion.substring(0, deletion.length() - ".java".length()) + ".dart";
            FileUtil.deleteFile(aLibSrcPath + deletion);
            logger.info("CHANGE:DELETION:" + aLibSrcPath + deletion);
          }
        }

        // Both indexations are refreshed just before getChangeMap so the diff reflects the step
        // directory after the clean tasks ran.
        aStepProject.getBeforeIndexation().index();
        aStepProject.getAfterIndexation().index();

        logger.info("Check step changes between [" + aStepProject.getBeforeIndexation().getDirectoryPath() + "] and [" + aStepProject.getAfterIndexation().getDirectoryPath() + "]");
        final Map<ChangeType, Set<String>> aStepChangeMap = aStepProject.getChangeMap();

        for (String deletion : aStepChangeMap.get(ChangeType.DELETE)) {
          deletion = deletion.substring(0, deletion.length() - ".java".length()) + ".dart";
          FileUtil.deleteFile(aLibSrcPath + deletion);
          logger.info("STEP CHANGE:DELETION:" + aLibSrcPath + deletion);
        }

        final Map<ChangeType, Set<String>> aTransitionStepChangeMap = aStepProject.getTransitionStepChangeMap();

        // Added and modified sources also drop their Dart output, so the translation filter lets them through again
        for (String deletion : aTransitionStepChangeMap.get(ChangeType.DELETE)) {
          deletion = deletion.substring(0, deletion.length() - ".java".length()) + ".dart";
          FileUtil.deleteFile(aLibSrcPath + deletion);
          logger.info("TRANSITION STEP CHANGE:DELETION:" + aLibSrcPath + deletion);
        }
        for (String addition : aTransitionStepChangeMap.get(ChangeType.ADD)) {
          addition = addition.substring(0, addition.length() - ".java".length()) + ".dart";
          FileUtil.deleteFile(aLibSrcPath + addition);
          logger.info("TRANSITION STEP CHANGE:ADDITION:" + aLibSrcPath + addition);
        }
        for (String modification : aTransitionStepChangeMap.get(ChangeType.MODIFY)) {
          modification = modification.substring(0, modification.length() - ".java".length()) + ".dart";
          FileUtil.deleteFile(aLibSrcPath + modification);
          logger.info("TRANSITION STEP CHANGE:MODIFICATION:" + aLibSrcPath + modification);
        }

        // Accepts a file only if the configured translation filter does and its Dart target is
        // missing. With after src path "/s", file "/s/a/B.java" gives sub path "/a/B.java", then
        // "/a/B.dart", so it is translated only when lib/src/a/B.dart does not exist; untouched
        // files whose output survived the deletions above are skipped.
        final FileFilter aTranslationFilter = aFile -> {
          if (getOptions().translationFilteringOptions.buildFilter().accept(aFile)) {
            String aSubPath = aFile.getPath().substring(aStepProject.getAfterSrcPath().length(), aFile.getPath().length());
            aSubPath = aSubPath.substring(0, aSubPath.length() - ".java".length()) + ".dart";

            final String aTargetPath = aLibSrcPath + aSubPath;

            return !FileUtil.exists(aTargetPath);
          }
          return false;
        };
        // Built over the same directory the translator writes into, so its rewrite, format and
        // write calls act on the fresh output.
        final DartProject aDartProject = new DartProject(projectId.getPackageName(), aTargetPackageDirectory);

        // In-place branch only when update is on and pubspec.yaml already exists: no pubspec is
        // written, no sync runs and the project is never marked done here. With update on but no
        // pubspec.yaml, the else branch runs with the package path itself as target.
        if (FileUtil.exists(aTargetPackageDirectory + File.separatorChar + "pubspec.yaml") && getOptions().update) {
          aTranslator.processDirectory(aProjectProcessor.getProjectDataProvider(), aStepProject.getAfterSrcPath(), aLibSrcPath, false, aTranslationFilter);

          for (SourceProjectItem aSourceProject : aProjectProcessor.getSourceProjects()) {
            // Every source project's resources are copied into assets, limited by
            // DartProject.ASSET_FILTER.
            FileUtil.copyDirectory(aSourceProject.getResourcesPath(), anAssetsPath, DartProject.ASSET_FILTER);
          }
          // Source is rewritten before the main file is moved up, and project data is imported
          // only when a main file exists.
          aDartProject.rewriteSource();
          if (aDartProject.hasMainFile()) {
            aDartProject.upmoveMainFile();
            aDartProject.importProjectData();
          }
          if (getOptions().format)
            aDartProject.format();
        } else {
          aTranslator.processDirectory(aProjectProcessor.getProjectDataProvider(), aStepProject.getAfterSrcPath(), aLibSrcPath, false, aTranslationFilter);

          for (SourceProjectItem aSourceProject : aProjectProcessor.getSourceProjects()) {
            FileUtil.copyDirectory(aSourceProject.getResourcesPath(), anAssetsPath, DartProject.ASSET_FILTER);
          }

          // A new pubspec gets the package name and a fixed version "0.0.0", then dependencies
          // from the step's pom content and the loaded assets; write comes last so all of these
          // are included.
          aDartProject.getPubSpec().setName(projectId.getPackageName());
          aDartProject.getPubSpec().setVersion("0.0.0");
          aDartProject.parseMavenDependencies(aStepProject.getPomContent());
          aDartProject.loadAssets();
          aDartProject.write();

          // The check uses the project's own source kind, so wrapper and other sources share this
          // branch otherwise.
          if (projectId.getSource() == ProjectSource.FLUTTER_WRAPPER) {
            // Only wrapper projects have the wrapper sources moved to "wrapper".
            aDartProject.upmoveSource("com" + File.separatorChar + "taldevia" + File.separatorChar + "flutter" + File.separatorChar + "wrapper", "wrapper");
          }
          aDartProject.rewriteSource();
          aDartProject.createScripts();
          if (aDartProject.hasMainFile()) {
            aDartProject.upmoveMainFile();
            aDartProject.importProjectData();
          }
          aDartProject.generateRootFile();

          if (getOptions().format)
            aDartProject.format();

          // With analysis on, pub get and the sync into the package path run only when
          // analyzeWithStatus returns true; a failed analysis leaves the package path unchanged
          // and done unset.
          if (getOptions().analyse) {
            if (aDartProject.analyzeWithStatus()) {
              aDartProject.pubGet();

              // The sync source is the target directory, which without update is the progress
              // path.
              final String aPackageProgressPath = aTargetPackageDirectory;
              final String aPackagePath = projectId.getPackagePath();

              logger.info("Check changes between [" + aPackageProgressPath + "] and [" + aPackagePath + "]");

              final Indexation aPackageProgressIndexation = new Indexation(FingerPrintType.MD5, aPackageProgressPath, null);
              aPackageProgressIndexation.index();

              final Indexation aPackageIndexation = new Indexation(FingerPrintType.MD5, aPackagePath, null);
              aPackageIndexation.index();

              // Both trees are fingerprinted by MD5. As the loops use the map, DELETE keys are
              // removed from the package while ADD and MODIFY keys are copied from the progress
              // tree, so the progress tree is the reference.
              final Map<ChangeType, Set<String>> aChangeMap = Indexation.getChangeMap(aPackageProgressIndexation, aPackageIndexation);

              boolean aDeletionFailed = false;
              for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
                // A failed deletion is logged and skipped so the sync goes on, but the project is
                // then not marked done; a failed copy stops the whole finalize.
                try {
                  FileUtil.deleteFile(aPackagePath + deletion);
                  logger.info("FINAL DART CHANGE:DELETION:" + aPackageProgressPath + deletion);
                } catch (Exception e) {
                  logger.log(Level.SEVERE, e.getMessage(), e);
                  aDeletionFailed = true;
                }
              }
              for (String addition : aChangeMap.get(ChangeType.ADD)) {
                // Copy failures are not caught and end finalize before done is set.
                FileUtil.copyFile(aPackageProgressPath + addition, aPackagePath + addition);
                logger.info("FINAL DART TRANSITION STEP CHANGE:ADDITION:" + aPackageProgressPath + addition);
              }
              for (String modification : aChangeMap.get(ChangeType.MODIFY)) {
                FileUtil.copyFile(aPackageProgressPath + modification, aPackagePath + modification);
                logger.info("FINAL DART TRANSITION STEP CHANGE:MODIFICATION:" + aPackageProgressPath + modification);
              }

              // Done is set only when every deletion succeeded and every copy finished.
              if (!aDeletionFailed)
                projectId.setDone();
            }
          } else {
            // Without analysis the same sync runs unconditionally and pub get is never called.
            final String aPackageProgressPath = aTargetPackageDirectory;
            final String aPackagePath = projectId.getPackagePath();

            logger.info("Check changes between [" + aPackageProgressPath + "] and [" + aPackagePath + "]");

            final Indexation aPackageProgressIndexation = new Indexation(FingerPrintType.MD5, aPackageProgressPath, null);
            aPackageProgressIndexation.index();

            final Indexation aPackageIndexation = new Indexation(FingerPrintType.MD5, aPackagePath, null);
            aPackageIndexation.index();

            final Map<ChangeType, Set<String>> aChangeMap = Indexation.getChangeMap(aPackageProgressIndexation, aPackageIndexation);

            boolean aDeletionFailed = false;
            for (String deletion : aChangeMap.get(ChangeType.DELETE)) {
              try {
                FileUtil.deleteFile(aPackagePath + deletion);
                logger.info("FINAL DART CHANGE:DELETION:" + aPackageProgressPath + deletion);
              } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                aDeletionFailed = true;
              }
            }
            for (String addition : aChangeMap.get(ChangeType.ADD)) {
              FileUtil.copyFile(aPackageProgressPath + addition, aPackagePath + addition);
              logger.info("FINAL DART TRANSITION STEP CHANGE:ADDITION:" + aPackageProgressPath + addition);
            }
            for (String modification : aChangeMap.get(ChangeType.MODIFY)) {
              FileUtil.copyFile(aPackageProgressPath + modification, aPackagePath + modification);
              logger.info("FINAL DART TRANSITION STEP CHANGE:MODIFICATION:" + aPackageProgressPath + modification);
            }

            if (!aDeletionFailed)
              projectId.setDone();
          }
        }

        // Published only after every stage above completed without an exception.
        dartProject = aDartProject;
      }

    };
    final List<TranslationStepProcessTask> aCleanTasks = getCleanTasks();
    // The step id is "clean"; its process tasks are handed over in list order:
    // renametostringmethods, castdivisionexpression, addtostringexpression.
    final TranslationStep aTranslationStep = new TranslationStep("clean", aCleanTasks.toArray(new TranslationStepProcessTask[aCleanTasks.size()]), aFinalizeTask);

    addStep(aTranslationStep);
  }

  @Override
  public FlutterPackageCreationOption getOptions() {
    return (FlutterPackageCreationOption) super.getOptions();
  }

  public DartProject getDartProject() {
    return dartProject;
  }

  /**
   * Protected, so a subclass can replace or extend the task list; each task applies one
   * ProjectAnalyzer pass to the step project's data.
   */
  protected List<TranslationStepProcessTask> getCleanTasks() {
    final List<TranslationStepProcessTask> aTasks = new ArrayList<>();

    aTasks.add(new TranslationStepProcessTask() {

      @Override
      public String getName() {
        return "renametostringmethods";
      }

      @Override
      public void process(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception {
        ProjectAnalyzer.renameToStringMethods(aProjectProcessor.getStepProject(aStep).getProjectData());
      }
    });
    aTasks.add(new TranslationStepProcessTask() {

      @Override
      public String getName() {
        return "castdivisionexpression";
      }

      @Override
      public void process(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception {
        ProjectAnalyzer.castDivisionExpression(aProjectProcessor.getStepProject(aStep).getProjectData());
      }
    });
    aTasks.add(new TranslationStepProcessTask() {

      @Override
      public String getName() {
        return "addtostringexpression";
      }

      @Override
      public void process(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception {
        ProjectAnalyzer.addToStringExpression(aProjectProcessor.getStepProject(aStep).getProjectData());
      }
    });

    return aTasks;
  }

  /**
   * With names given, each must exist under the source directory, otherwise an exception naming
   * the full path stops the loop and later names are not built. With a null or empty array, every
   * direct subdirectory is built in File.list order, which Java leaves unspecified, and plain
   * files are skipped. When cleanDone is set, a project's done marker is cleared before its build.
   */
  public static void buildPackage(ProjectSource aProjectSource, String[] aProjectNames, final boolean throwException, final FlutterPackageCreationOption anOptions) throws Exception {
    if (!CollectionUtil.isEmptyOrNull(aProjectNames)) {
      for (String aProjectName : aProjectNames) {
        if (!FileUtil.exists(aProjectSource.getDirectory() + File.separatorChar + aProjectName))
          throw new Exception("Project not found: " + aProjectSource.getDirectory() + File.separatorChar + aProjectName);
        final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

        if (anOptions.cleanDone) {
          aProjectId.clearPackageDone();
        }
        PackageUtil.buildPackage(aProjectId, throwException, anOptions);
      }
    } else {
      for (String aProjectName : new File(aProjectSource.getDirectory()).list()) {
        if (new File(aProjectSource.getDirectory() + File.separatorChar + aProjectName).isDirectory()) {
          final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

          if (anOptions.cleanDone) {
            aProjectId.clearPackageDone();
          }

          PackageUtil.buildPackage(aProjectId, throwException, anOptions);
        }
      }
    }
  }

  /**
   * Same selection rules as buildPackage, delegating each project to PackageUtil.pubgetPackage
   * with no done-marker handling.
   */
  public static void pubgetPackage(ProjectSource aProjectSource, String[] aProjectNames, final boolean throwException) throws Exception {
    if (!CollectionUtil.isEmptyOrNull(aProjectNames)) {
      for (String aProjectName : aProjectNames) {
        if (!FileUtil.exists(aProjectSource.getDirectory() + File.separatorChar + aProjectName))
          throw new Exception("Project not found: " + aProjectSource.getDirectory() + File.separatorChar + aProjectName);
        final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

        PackageUtil.pubgetPackage(aProjectId, throwException);
      }
    } else {
      for (String aProjectName : new File(aProjectSource.getDirectory()).list()) {
        if (new File(aProjectSource.getDirectory() + File.separatorChar + aProjectName).isDirectory()) {
          final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

          PackageUtil.pubgetPackage(aProjectId, throwException);
        }
      }
    }
  }

  /**
   * Same selection rules, delegating each project to PackageUtil.analyzePackage.
   */
  public static void analyzePackage(ProjectSource aProjectSource, String[] aProjectNames, final boolean throwException) throws Exception {
    if (!CollectionUtil.isEmptyOrNull(aProjectNames)) {
      for (String aProjectName : aProjectNames) {
        if (!FileUtil.exists(aProjectSource.getDirectory() + File.separatorChar + aProjectName))
          throw new Exception("Project not found: " + aProjectSource.getDirectory() + File.separatorChar + aProjectName);
        final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

        PackageUtil.analyzePackage(aProjectId, throwException);
      }
    } else {
      for (String aProjectName : new File(aProjectSource.getDirectory()).list()) {
        if (new File(aProjectSource.getDirectory() + File.separatorChar + aProjectName).isDirectory()) {
          final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

          PackageUtil.analyzePackage(aProjectId, throwException);
        }
      }
    }
  }

  /**
   * Same selection rules, delegating each project to PackageUtil.pubspecPackage.
   */
  public static void pubspecPackage(ProjectSource aProjectSource, String[] aProjectNames, final boolean throwException) throws Exception {
    if (!CollectionUtil.isEmptyOrNull(aProjectNames)) {
      for (String aProjectName : aProjectNames) {
        if (!FileUtil.exists(aProjectSource.getDirectory() + File.separatorChar + aProjectName))
          throw new Exception("Project not found: " + aProjectSource.getDirectory() + File.separatorChar + aProjectName);
        final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

        PackageUtil.pubspecPackage(aProjectId, throwException);
      }
    } else {
      for (String aProjectName : new File(aProjectSource.getDirectory()).list()) {
        if (new File(aProjectSource.getDirectory() + File.separatorChar + aProjectName).isDirectory()) {
          final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);

          PackageUtil.pubspecPackage(aProjectId, throwException);
        }
      }
    }
  }

  /**
   * Same selection rules, but no translation runs: a DartProject is opened over each existing
   * package path and only importProjectData is called.
   */
  public static void importProjectDataPackage(ProjectSource aProjectSource, String[] aProjectNames, final boolean throwException) throws Exception {
    if (!CollectionUtil.isEmptyOrNull(aProjectNames)) {
      for (String aProjectName : aProjectNames) {
        if (!FileUtil.exists(aProjectSource.getDirectory() + File.separatorChar + aProjectName))
          throw new Exception("Project not found: " + aProjectSource.getDirectory() + File.separatorChar + aProjectName);
        final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);
        DartProject aProject = new DartProject(aProjectId.getId(), aProjectId.getPackagePath());

        aProject.importProjectData();
      }
    } else {
      for (String aProjectName : new File(aProjectSource.getDirectory()).list()) {
        if (new File(aProjectSource.getDirectory() + File.separatorChar + aProjectName).isDirectory()) {
          final ProjectId aProjectId = ProjectId.detect(aProjectSource.getDirectory(), aProjectName);
          DartProject aProject = new DartProject(aProjectId.getId(), aProjectId.getPackagePath());

          aProject.importProjectData();
        }
      }
    }
  }

  public static void main(String[] args) throws Exception {
    // The input ends in "pn", so the pattern does not match and false is logged at FINE level
    // only.
    logger.fine(StringUtil.formatAsString(Pattern.matches("button..*.png", "button.test.pn")));
  }

}

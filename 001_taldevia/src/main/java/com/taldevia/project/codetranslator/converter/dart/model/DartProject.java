/*
 * Prepares and maintains a Flutter project folder for translated Dart code. The constructor builds
 * in-memory pubspec.yaml and .packages models holding the Flutter SDK entries; the dependency
 * methods, parseMavenDependencies and loadAssets extend them, and nothing reaches disk until
 * write(). The source methods reshape lib/src: they move folders, lift main.dart into lib, rewrite
 * "package:lib/" imports and generate a root export library. analyze() runs the Dart analyzer
 * against the on-disk .packages file, so write() must come first for new dependencies to count;
 * its "error -" lines become AnalysisError objects grouped by path. Other methods run flutter
 * commands, write batch scripts and unpack Android/iOS data from classpath templates.
 */
package com.taldevia.project.codetranslator.converter.dart.model;

import com.taldevia.lang.io.FileAcceptor;
import com.taldevia.process.IProcessListener;
import com.taldevia.process.ProcessRunner;
import com.taldevia.project.codetranslator.skin.SKIN;
import com.taldevia.project.flutterwrapper.PackageUtil;
import com.taldevia.project.flutterwrapper.ProjectId;
import com.taldevia.project.flutterwrapper.ProjectSource;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.file.zip.ZipUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.velocity.VelocityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;

public class DartProject {
    public static final Logger logger = Util.getLogger(DartProject.class);
    /**
     * Each entry is a regular expression that must match the whole file name (Pattern.matches).
     * For example "ui_model.json" matches ".*_model.json" and "button.ok.png" matches
     * "button..*.png". The array is public and not final, so replacing entries changes
     * ASSET_FILTER's behaviour.
     */
    public static String[] ASSET_EXCLUSIONS = new String[] {
        "logging.properties",
        ".*_model.json",
        "button..*.png",
    };
    /**
     * Rejects a file as soon as any exclusion matches its name and accepts it otherwise.
     * addPathDependency uses it when copying library assets into this project.
     */
    public static final FileAcceptor ASSET_FILTER = aFile -> {
        for(String anExclusion : ASSET_EXCLUSIONS)
            if(Pattern.matches(anExclusion, aFile.getName()))
                return false;
        return true;
    };

    /**
     * Used as the pubspec name and as the package that maps to "lib/" in .packages.
     */
    private final String projectId;
    /**
     * Root folder for every path this class builds: pubspec.yaml, .packages, lib/src, assets,
     * scripts and errors.txt.
     */
    private final String directory;
    private final DartPubSpec pubSpec;
    private final DartPackages packages;

    /**
     * Both models are bound to files under the project directory but are only changed in memory
     * here. The project package maps to "lib/", so "package:<projectId>/" imports resolve to its
     * own lib folder. The SDK packages are located with a null version.
     */
    public DartProject(String aProjectId, String aDirectory) throws Exception {
        projectId = aProjectId;
        directory = aDirectory;
        pubSpec = new DartPubSpec(directory + File.separatorChar + "pubspec.yaml");
        packages = new DartPackages(directory + File.separatorChar + ".packages");
        // Later steps read this name back through pubSpec.getName(): import rewriting, the root
        // export file, the convert_web script and the Android/iOS template context.
        pubSpec.setName(projectId);
        pubSpec.environment().setSdk(">=2.0.0-dev.68.0 <3.0.0");
        pubSpec.dependencies().flutter().setSdk("flutter");
        pubSpec.dependencies().flutter_driver().setSdk("flutter");
        pubSpec.dependencies().flutter_localizations().setSdk("flutter");
        pubSpec.dev_dependencies().flutter_test().setSdk("flutter");
        pubSpec.flutter().setUsesMaterialDesign(true);
        packages.addPackage(projectId, "lib/");
        packages.addPackage("flutter", DartPackages.findPackagePath("flutter", null));
        packages.addPackage("flutter_driver", DartPackages.findPackagePath("flutter_driver", null));
        packages.addPackage("flutter_test", DartPackages.findPackagePath("flutter_test", null));
        packages.addPackage("flutter_localizations", DartPackages.findPackagePath("flutter_localizations", null));
        packages.addPackage("sky_engine", DartPackages.findPackagePath("sky_engine", null));
    }

    /**
     * Only prepares the icon setup. It adds the flutter_launcher_icons dependency and a
     * flutter_icons block pointing at assets/icon/icon.png to the in-memory pubspec. It also
     * writes launcher_icon.bat with the generator command. Nothing is run here; buildLauncherIcon
     * runs the command, and the pubspec block exists on disk only after write().
     */
    public void setLauncherIcon() throws Exception {
        pubSpec.dependencies().setDependency("flutter_launcher_icons", "^0.8.0");
        Map<String, Object> flutter_icons = new TreeMap<String, Object>();
        flutter_icons.put("android", "launcher_icon");
        flutter_icons.put("ios", Boolean.TRUE);
        flutter_icons.put("image_path", "assets/icon/icon.png");

        pubSpec.getData().getData().put("flutter_icons", flutter_icons);
        ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("pub");
        aProcess.getParameterList().add("run");
        aProcess.getParameterList().add("flutter_launcher_icons:main");
        // The script line is the quoted executable followed by the parameters joined by spaces,
        // e.g. "<flutter>" pub run flutter_launcher_icons:main, then a pause line.
        FileUtil.setContent(directory + File.separatorChar + "launcher_icon.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
    }
    /**
     * Runs the same "pub run flutter_launcher_icons:main" command that setLauncherIcon writes into
     * launcher_icon.bat, this time directly in the project directory.
     */
    public void buildLauncherIcon() throws Exception {
        ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("pub");
        aProcess.getParameterList().add("run");
        aProcess.getParameterList().add("flutter_launcher_icons:main");
        aProcess.run();
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDirectory() {
        return directory;
    }

    public DartPackages getPackages() {
        return packages;
    }

    public DartPubSpec getPubSpec() {
        return pubSpec;
    }

    /**
     * Registers the package in both models so that the pubspec and the analyzer's .packages map
     * stay in step; the .packages path is looked up for the given version.
     */
    public void addDependency(String aPackage, String aVersion) throws Exception {
        pubSpec.dependencies().setDependency(aPackage, aVersion);
        packages.addPackage(aPackage, DartPackages.findPackagePath(aPackage, aVersion));
    }
    /**
     * Project dependencies are always resolved at version "0.0.0". The pubspec gets the path from
     * findRealPackagePath, while .packages gets the one from findPackagePath. For library-source
     * projects the package's assets are also copied into this project's assets folder, minus
     * ASSET_FILTER exclusions, so loadAssets should run afterwards to list them.
     */
    public void addPathDependency(ProjectId aProjectId) throws Exception {
        pubSpec.dependencies().setPathDependency(aProjectId.getPackageName(), DartPackages.findRealPackagePath(aProjectId.getPackageName(), "0.0.0"));
        packages.addPackage(aProjectId.getPackageName(), DartPackages.findPackagePath(aProjectId.getPackageName(), "0.0.0"));
        if(aProjectId.getSource() == ProjectSource.TALDEVIA_LIB)
            FileUtil.copyDirectory(aProjectId.getPackageAssetsPath(), directory + File.separatorChar + "assets", ASSET_FILTER);
    }
    /**
     * Rebuilds the flutter "assets" list from every file found recursively under the assets
     * folder. The relative paths are appended straight after "assets", so they are expected to
     * begin with a separator: "\icon\icon.png" becomes "assets/icon/icon.png". When the folder
     * yields no files, the key is removed so that no stale list remains.
     */
    public void loadAssets() {
        Set<String> anAssetsFiles = FileUtil.getRelativeFilePathList(directory + File.separatorChar + "assets", aFile -> aFile.isFile(), true);
        if(!CollectionUtil.isEmptyOrNull(anAssetsFiles)) {
            List<String> assets = new ArrayList<>();
            for(String anAssetFile : anAssetsFiles) {
                String anAsset = "assets" + anAssetFile.replace(File.separatorChar, '/');
                assets.add(anAsset);
                logger.fine("Register asset(" + anAsset + ")");
            }
            pubSpec.flutter().getData().getData().put("assets", new ArrayList<String>(assets));
        } else
            pubSpec.flutter().getData().getData().remove("assets");
    }
    /**
     * Same lookups as the ProjectId overload at version "0.0.0", but no assets are copied.
     */
    public void addPathDependency(String aPackage) throws Exception {
        pubSpec.dependencies().setPathDependency(aPackage, DartPackages.findRealPackagePath(aPackage, "0.0.0"));
        packages.addPackage(aPackage, DartPackages.findPackagePath(aPackage, "0.0.0"));
    }
    /**
     * Unlike the other overloads, this writes only the pubspec entry. The package gets no
     * .packages entry, so analyze() cannot resolve it unless it is added elsewhere.
     */
    public void addPathDependency(String aPackage, String aPath) throws Exception {
        pubSpec.dependencies().setPathDependency(aPackage, aPath);
    }

    /**
     * The hosted entry uses FLUTTER_PACKAGE_DIRECTORY as its host, and .packages gets the locally
     * found path for that version.
     */
    public void addHostedDependency(String aPackage, String aVersion) throws Exception {
        pubSpec.dependencies().setHostedDependency(aPackage, aVersion, DartConstant.FLUTTER_PACKAGE_DIRECTORY);
        packages.addPackage(aPackage, DartPackages.findPackagePath(aPackage, aVersion));
    }

    /**
     * The pubspec goes to the explicit pubspec.yaml path, and the packages model to the .packages
     * path it was built with.
     */
    public void write() throws Exception {
        pubSpec.write(directory + File.separatorChar + "pubspec.yaml");
        packages.write();
    }

    /**
     * Both sub-paths are relative to lib/src. If the source folder exists, it is copied to the
     * target and then deleted. Afterwards every .dart file under the target has the source path,
     * in slash form, replaced by the target path on any line that contains it, whether or not the
     * line is an import. Example: upmoveSource("a\\b", "b") on Windows turns
     * "package:p/src/a/b/c.dart" into "package:p/src/b/c.dart". The rewrite runs even when the
     * source folder was missing.
     */
    public void upmoveSource(String aSourceSubPath, String aTargetSubPath) throws Exception {
        String aSrcPath = getDirectory() + File.separatorChar + "lib" + File.separatorChar + "src";
        String aSourceSubFullPath = aSrcPath + File.separatorChar + aSourceSubPath;
        String aTargetSubFullPath = aSrcPath + File.separatorChar + aTargetSubPath;
        if(FileUtil.exists(aSourceSubFullPath)) {
            FileUtil.copyDirectory(aSourceSubFullPath, aTargetSubFullPath);
            FileUtil.deleteDirectory(aSourceSubFullPath);
        }
        for(String aFile : FileUtil.getFilePathList(aTargetSubFullPath, FileUtil.getFileFilter(SKIN.DART.getExtension()), true)) {
            List<String> aLineList = FileUtil.getLineList(aFile);
            String[] aLineArray = aLineList.toArray(new String[aLineList.size()]);
            for(int i=0; i<aLineArray.length; i++) {
                String aLine = aLineArray[i];
                String aSourceToken = aSourceSubPath.replace(File.separatorChar, '/');
                String aTargetToken = aTargetSubPath.replace(File.separatorChar, '/');
                if(aLine.contains(aSourceToken)) {
                    aLine = StringUtil.replaceAll(aLine, aSourceToken, aTargetToken);
                }
                aLineArray[i] = aLine;
            }
            // Each file is rewritten in full, with its lines joined by '\n'.
            FileUtil.setContent(aFile, StringUtil.formatAsString(aLineArray, '\n'));
        }
    }

    /**
     * Searches lib/src recursively and reports true on the first file named exactly main.dart, at
     * any depth.
     */
    public boolean hasMainFile() throws Exception {
        String aSrcPath = getDirectory() + File.separatorChar + "lib" + File.separatorChar + "src";
        for(String aFilePath : FileUtil.getFilePathList(aSrcPath, FileUtil.getFileFilter(SKIN.DART.getExtension()), true)) {
            File aFile = new File(aFilePath);
            if(aFile.getName().equals("main.dart"))
                return true;
        }
        return false;
    }
    /**
     * Every main.dart found under lib/src is copied to lib/main.dart and then deleted, so if
     * several exist they all target the same file.
     */
    public void upmoveMainFile() throws Exception {
        String aSrcPath = getDirectory() + File.separatorChar + "lib" + File.separatorChar + "src";
        for(String aFilePath : FileUtil.getFilePathList(aSrcPath, FileUtil.getFileFilter(SKIN.DART.getExtension()), true)) {
            File aFile = new File(aFilePath);
            if(aFile.getName().equals("main.dart")) {
                FileUtil.copyFile(aFilePath, getDirectory() + File.separatorChar + "lib" + File.separatorChar + aFile.getName());
                FileUtil.deleteFile(aFilePath);
            }
        }
    }
    /**
     * String.replaceAll treats the pattern as a regex, but "package:lib/" holds no special
     * characters, so it acts literally. With the name "demo", "import 'package:lib/src/a.dart';"
     * becomes "import 'package:demo/src/a.dart';".
     */
    public void rewriteSource() throws Exception {
        String aSrcPath = getDirectory() + File.separatorChar + "lib" + File.separatorChar + "src";
        for(String aFilePath : FileUtil.getFilePathList(aSrcPath, FileUtil.getFileFilter(SKIN.DART.getExtension()), true)) {
            String aContent = FileUtil.getContent(aFilePath);
            aContent = aContent.replaceAll("package:" + "lib/", "package:" + pubSpec.getName() + "/");
            FileUtil.setContent(aFilePath, aContent);
        }
    }
    /**
     * Writes lib/<name>.dart with one export per Dart file under lib/src, except main.dart. The
     * TreeSet sorts the paths, so the output does not depend on file-system order. Example:
     * "\widgets\button.dart" becomes "export 'src/widgets/button.dart';". Each line is prefixed
     * with "\n", so the file starts with an empty line, and earlier content is replaced.
     */
    public void generateRootFile() throws Exception {
        Set<String> aFilePaths = new TreeSet<>();
        for(String aFilePath : FileUtil.getRelativeFilePathList(directory + File.separatorChar + "lib" + File.separatorChar + "src", FileUtil.getFileFilter(SKIN.DART.getExtension()), true))
            aFilePaths.add("src" + aFilePath);
        StringBuilder buffer = new StringBuilder();
        for(String aFilePath : aFilePaths) {
            File aFile = new File(aFilePath);
            if(!aFile.getName().equals("main.dart"))
                buffer.append("\nexport '" + aFilePath.replace(File.separatorChar, '/') + "';");
        }
        FileUtil.setContent(directory + File.separatorChar + "lib" + File.separatorChar + pubSpec.getName() + ".dart", buffer.toString());
    }

    /**
     * Runs "flutter pub get" in the project directory; it reads the pubspec.yaml on disk, so
     * write() must come first.
     */
    public void pubGet() throws Exception {
        ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("pub");
        aProcess.getParameterList().add("get");
        aProcess.run();
    }
    @SuppressWarnings("unchecked")
    public boolean analyzeWithStatus() throws Exception {
        List<?>[] results = analyze();
        // Per analyze(): index 0 holds the informational lines and index 1 the parsed
        // AnalysisError list. The copies give this method its own typed lists.
        List<String> analyseOutputs = new ArrayList<>((List<String>) results[0]);
        List<AnalysisError> analyseErrors = new ArrayList<>((List<AnalysisError>) results[1]);
        if(!analyseOutputs.contains("No issues found!")) {
            StringBuilder errorBuffer = new StringBuilder();
            Map<String, List<AnalysisError>> errorMap = map(analyseErrors);
            for(String path : errorMap.keySet()) {
                logger.severe("--------------------------------------------------------------------------------------------");
                errorBuffer.append("\n--------------------------------------------------------------------------------------------");

                logger.severe(path);
                errorBuffer.append("\n" + path);
                for(AnalysisError error : errorMap.get(path)) {
                    logger.severe("\tName(" + error.name + "), Category(" + error.category + "), LineIndex(" + error.lineIndex + "), ColumnIndex(" + error.columnIndex + ")");
                    errorBuffer.append("\n\tName(" + error.name + "), Category(" + error.category + "), LineIndex(" + error.lineIndex + "), ColumnIndex(" + error.columnIndex + ")");
                    logger.severe(error.getFormatedLineLine("\t\t--> "));
                    errorBuffer.append("\n" + error.getFormatedLineLine("\t\t--> "));
                    logger.severe(error.getFormatedLineColumn("\t\t--> "));
                    errorBuffer.append("\n" + error.getFormatedLineColumn("\t\t--> "));
                }
            }
            FileUtil.setContent(getDirectory() + File.separatorChar + "errors.txt", errorBuffer.toString());
            return false;
        }
        logger.fine("Project(" + getPubSpec().getName() + ":" + getPubSpec().getVersion() + ") done");
        return true;
    }
    /**
     * Deletes .dart_tool/package_config.json first, which leaves the .packages file passed with
     * --packages as the package map. It then analyses lib without hints. The predicate given to
     * getResult classifies a line as an error when its trimmed text starts with "error -". Those
     * lines are parsed into AnalysisError objects, and any malformed one makes the constructor
     * throw out of this method.
     */
    public List<?>[] analyze() throws Exception {
        FileUtil.deleteFile(directory + File.separatorChar + ".dart_tool" + File.separatorChar + "package_config.json");
        ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_DARTANALYZER, directory);
        aProcess.getParameterList().add("--packages=.packages");
        aProcess.getParameterList().add("--no-hints");
        aProcess.getParameterList().add("lib");
        ProcessRunner.ProcessResult result = ProcessRunner.getResult(aProcess, aText -> {
            if(aText.trim().startsWith("error -"))
                return true;
            return false;
        }, false);
        // A raw List array carries two element types, which is why callers need unchecked casts.
        return new List[] {result.getInfos(), convert(result.getErrors())};
    }

    /**
     * Starts one formatter process per Dart file under lib/src, one after another. The -w flag
     * writes results back, and the path is quoted to survive spaces.
     */
    public void format() throws Exception {
        for(String aFilePath : FileUtil.getFilePathList(directory + File.separatorChar + "lib" + File.separatorChar + "src", FileUtil.getFileFilter(SKIN.DART.getExtension()), true)) {
            ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_DARTFORMATER, directory);
            aProcess.getParameterList().add("-w");
            aProcess.getParameterList().add("\"" + aFilePath + "\"");
            // isError returns false for every line; info text is logged at fine level with the
            // command, and error text goes to standard error.
            aProcess.getListenerList().add(new IProcessListener() {
                @Override
                public boolean isError(String aText) {
                    return false;
                }
                @Override
                public void processOutput(String aText) {
                }
                @Override
                public void processInfo(String aText) {
                    logger.fine(aProcess.getCommand() + ":INFO:" + aText);
                }
                @Override
                public void processError(String aText) {
                    System.err.println(aProcess.getCommand() + ":ERROR:" + aText);
                }
            });
            aProcess.run();
        }
    }

    /**
     * Writes Windows batch files into the project folder without running anything. Each
     * ProcessRunner only collects arguments, which are rendered as the quoted executable plus
     * space-joined parameters and a pause line. The scripts cover analysis, pub get, running on a
     * fixed device id or Chrome, building and installing the APK, and re-running "flutter create"
     * in place under the pubspec name.
     */
    public void createScripts() throws Exception {
        ProcessRunner aProcess = new ProcessRunner(DartConstant.EXE_DARTANALYZER, directory);
        aProcess.getParameterList().add("--packages=.packages");
        aProcess.getParameterList().add("--no-hints");
        aProcess.getParameterList().add("lib");
        FileUtil.setContent(directory + File.separatorChar + "analyze.bat", "\"" + DartConstant.EXE_DARTANALYZER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");

        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("pub");
        aProcess.getParameterList().add("get");
        FileUtil.setContent(directory + File.separatorChar + "pub_get.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("run");
        aProcess.getParameterList().add("-d");
        aProcess.getParameterList().add("H3413");
        FileUtil.setContent(directory + File.separatorChar + "run_android.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("run");
        aProcess.getParameterList().add("-d");
        aProcess.getParameterList().add("chrome");
        FileUtil.setContent(directory + File.separatorChar + "run_chrome.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");

        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("build");
        aProcess.getParameterList().add("apk");
        FileUtil.setContent(directory + File.separatorChar + "build_apk.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("install");
        FileUtil.setContent(directory + File.separatorChar + "install_apk.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
        aProcess = new ProcessRunner(DartConstant.EXE_FLUTTER, directory);
        aProcess.getParameterList().add("create");
        aProcess.getParameterList().add("--project-name");
        aProcess.getParameterList().add(pubSpec.getName());
        aProcess.getParameterList().add(".");
        FileUtil.setContent(directory + File.separatorChar + "convert_web.bat", "\"" + DartConstant.EXE_FLUTTER + "\" " + StringUtil.formatAsString(aProcess.getParameterList(), ' ') + "\npause");
        // Written as a literal command: it removes every flutter_tools.* folder found recursively
        // under the user's Temp folder.
        FileUtil.setContent(directory + File.separatorChar + "clean_cache.bat", "FOR /D /R \"%UserProfile%\\AppData\\Local\\Temp\" %%X IN (flutter_tools.*) DO RMDIR /S /Q \"%%X\"\npause");

    }

    /**
     * Replaces the android and ios folders with the bundled zip contents, resolved relative to
     * this class's package on the classpath. It then renders the Velocity templates with the
     * lowercased application name and package and overwrites .gitignore. Deleting first means no
     * files from an earlier import survive.
     */
    public void importProjectData() throws Exception {
        FileUtil.deleteDirectory(directory + File.separatorChar + "android");
        FileUtil.deleteDirectory(directory + File.separatorChar + "ios");
        ZipUtil.decompress(getClass().getResourceAsStream("projectdata/android.zip"), new File(directory));
        ZipUtil.decompress(getClass().getResourceAsStream("projectdata/ios.zip"), new File(directory));
        Map<String, Object> aContextMap = new HashMap<>();
        aContextMap.put("applicationName", getPubSpec().getName().toLowerCase());
        // Application package is "com.taldevia.flutter." plus the lowercased name, e.g. "Demo" →
        // "com.taldevia.flutter.demo".
        aContextMap.put("applicationPackage", "com.taldevia.flutter." + getPubSpec().getName().toLowerCase());
        for(String aResource : new String[] {
                "android/app/src/main/AndroidManifest.xml",
                "android/app/build.gradle",
            }) {
            // The template is the resource path plus ".vm" under projectdata/template, e.g.
            // "projectdata/template/android/app/build.gradle.vm".
            String aScriptContent = VelocityUtil.generate(FileUtil.getContent(DartProject.class.getResourceAsStream("projectdata/template/" + aResource + ".vm")), aContextMap);
            String aFileName = aResource.replace('/', File.separatorChar);
            String aTargetFile = directory + File.separatorChar + aFileName;
            // A missing target counts as empty text. A file is written only when the rendered text
            // differs, so identical files are left untouched; a template that renders to empty
            // text for a missing file is not written at all.
            String anExistingContent = FileUtil.exists(aTargetFile) ? FileUtil.getContent(aTargetFile) : "";
            if(!StringUtil.equals(anExistingContent, aScriptContent)) {
                FileUtil.setContent(aTargetFile, aScriptContent);
                logger.fine("Velocity generated: " + aTargetFile);
            }
        }
        for(String aResource : new String[] {
                "ios/Runner_dot_xcodeproj/project.pbxproj",
            }) {
            String aScriptContent = VelocityUtil.generate(FileUtil.getContent(DartProject.class.getResourceAsStream("projectdata/template/" + aResource + ".vm")), aContextMap);
            String aFileName = aResource.replace('/', File.separatorChar);
            // template resource names encode '.' in directory names as "_dot_"
            aFileName = aFileName.replaceAll("_dot_", ".");
            String aTargetFile = directory + File.separatorChar + aFileName;
            String anExistingContent = FileUtil.exists(aTargetFile) ? FileUtil.getContent(aTargetFile) : "";
            if(!StringUtil.equals(anExistingContent, aScriptContent)) {
                FileUtil.setContent(aTargetFile, aScriptContent);
                logger.fine("Velocity generated: " + aTargetFile);
            }
        }

        // The final empty entry puts a line break after the last pattern once the entries are
        // joined with '\n'.
        String[] aDirectoriesToIgnore = new String[] {
            "/.flutter-plugin-dependencies",
            "/android/.gradle/",
            "/android/gradlew.bat",
            "/android/gradlew",
            "/android/gradle/wrapper/gradle-wrapper.jar",
            "/android/local.properties",
            "/.dart_tool/package_config.json",
            "/.dart_tool/flutter_build/",
            "/build/**/*.stamp",
            "/build/cache.dill.track.dill",
            "/build/shared_preferences/",
            "/build/app/generated/",
            "/build/app/intermediates/",
            "/build/app/outputs/apk/",
            "/build/app/outputs/logs/",
            "/build/app/outputs/mapping/",
            "/build/app/reports/",
            "/build/app/tmp/",
            ""
            };
        FileUtil.setContent(directory + File.separatorChar + ".gitignore", StringUtil.formatAsString(aDirectoriesToIgnore, '\n'));
    }


    /**
     * Maps POM dependencies to Dart dependencies. TALDEVIA_LIB artifacts become path dependencies
     * only if allowed as Dart dependencies. "com.taldevia.flutter" artifacts ending in "-wrapper"
     * become path dependencies without that check. Other groups are ignored.
     */
    public void parseMavenDependencies(Model aMavenPom) throws Exception {
        // Dependencies are handled in POM order, and each add call updates both models.
        for(Dependency aDependency : aMavenPom.getDependencies()) {
            if(aDependency.getGroupId().equals(ProjectSource.TALDEVIA_LIB.getGroupId())) {
                ProjectId aProjectId = ProjectId.detect(aDependency);
                // detect may return null; unresolvable or disallowed projects are silently
                // skipped.
                if(aProjectId != null && aProjectId.isAllowedAsDartDependency())
                    addPathDependency(aProjectId);
            } else if(aDependency.getGroupId().equals("com.taldevia.flutter")) {
                if(aDependency.getArtifactId().endsWith("-wrapper")) {
                    ProjectId aProjectId = ProjectId.detect(aDependency);
                    if(aProjectId != null)
                        addPathDependency(aProjectId);
                } else {
                    // For other artifacts in this group, the artifact id names a section. The ids
                    // "dart", "global" and "libraries" are skipped entirely.
                    String aSection = aDependency.getArtifactId();
                    if(!aSection.equals("dart") && !aSection.equals("global") && !aSection.equals("libraries")) {
                        List<String> aLibraries = null;
                        // An optional per-section libraries.txt under FLUTTER_MAIN_JAVA_DIRECTORY
                        // lists the package names for that section. If it is missing or empty, the
                        // section name itself is treated as the package.
                        String aLibrariesFilePath = PackageUtil.FLUTTER_MAIN_JAVA_DIRECTORY + File.separatorChar + "flutter-" + aSection + File.separatorChar + "libraries.txt";
                            if(FileUtil.exists(aLibrariesFilePath))
                                aLibraries = FileUtil.getLineList(aLibrariesFilePath);
                        if(!CollectionUtil.isEmptyOrNull(aLibraries)) {
                            for(String aLibrary : aLibraries) {
                                // Lines are trimmed, and null or blank entries are skipped so that
                                // empty lines in libraries.txt add nothing.
                                if(aLibrary != null)
                                    aLibrary = aLibrary.trim();
                                if(StringUtil.isEmptyOrNull(aLibrary))
                                    continue;
                                // Names in NOT_DEPENDENCIES are never added. For example, a
                                // section "http" with no libraries.txt leads to
                                // addDependency("http", upgradeDependency("http")).
                                if(!CollectionUtil.paramContained(aLibrary, PackageUtil.NOT_DEPENDENCIES)) {
                                    String aVersion = PackageUtil.upgradeDependency(aLibrary);
                                    addDependency(aLibrary, aVersion);
                                }
                            }
                        } else {
                            if(!CollectionUtil.paramContained(aSection, PackageUtil.NOT_DEPENDENCIES)) {
                                String aVersion = PackageUtil.upgradeDependency(aSection);
                                addDependency(aSection, aVersion);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one AnalysisError per log line in order; a line that cannot be parsed throws and
     * aborts the whole conversion.
     */
    public List<AnalysisError> convert(List<String> errorLogs) {
        List<AnalysisError> errors = new ArrayList<>();
        for(String errorLog : errorLogs)
            errors.add( new AnalysisError(errorLog) );
        return errors;
    }
    /**
     * The TreeMap gives a sorted path order for the reports, and each path's list keeps the
     * analyzer's original order.
     */
    public static Map<String, List<AnalysisError>> map(List<AnalysisError> errors) {
        Map<String, List<AnalysisError>> aMap = new TreeMap<>();
        for(AnalysisError error : errors) {
            if(!aMap.containsKey(error.getPath()))
                aMap.put(error.getPath(), new ArrayList<AnalysisError>());
            aMap.get(error.getPath()).add(error);
        }
        return aMap;
    }

    /**
     * An inner, non-static class, because it reads the enclosing project's directory to make error
     * paths absolute.
     */
    public class AnalysisError {
        private final String message;
        private final String name;
        private final String path;
        private final String category;
        private final int lineIndex;
        private final int columnIndex;
        private final String line;
        public AnalysisError(String aMessage) {
            message = aMessage;
            String[] tokens = message.trim().split(" - ");
            name = tokens[1].trim();
            String[] aPathTokens = tokens[2].trim().split(":");
            path = directory + File.separatorChar + aPathTokens[0];
            category = tokens[3].trim();
            lineIndex = Integer.parseInt(aPathTokens[1]);
            columnIndex = Integer.parseInt(aPathTokens[2]);
            // Must come last, since retrieveLine reads path and lineIndex assigned above.
            line = retrieveLine();
        }
        /**
         * Any read failure is logged and yields null, which the formatting methods treat as an
         * empty line.
         */
        private String retrieveLine() {
            try {
                return FileUtil.getLine(path, lineIndex);
            } catch(Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                return null;
            }
        }
        public String getMessage() {
            return message;
        }
        public String getName() {
            return name;
        }
        public String getPath() {
            return path;
        }
        public String getCategory() {
            return category;
        }
        public int getLineIndex() {
            return lineIndex;
        }
        public int getColumnIndex() {
            return columnIndex;
        }
        public String getLine() {
            return line;
        }
        /**
         * Returns the prefix followed by the source line with surrounding whitespace trimmed, or
         * the bare prefix when the line is unavailable.
         */
        public String getFormatedLineLine(String aPrefix) {
            String trimedLine = line == null ? "" : line.trim();
            StringBuilder buffer = new StringBuilder();
            buffer.append(aPrefix);
            buffer.append(trimedLine);
            return buffer.toString();
        }
        /**
         * Positions a caret under the column of the trimmed line. The column is 1-based and
         * spaceCount is the leading whitespace trim() removed. E.g. "    int x = y;" at column 13: 13-1-4
         * = 8 spaces, then "^" under "y".
         */
        public String getFormatedLineColumn(String aPrefix) {
            String trimedLine = line == null ? "" : line.trim();
            // indexOf of the trimmed text in the original line equals the number of leading
            // whitespace characters; for a null or blank line it is 0.
            int spaceCount = line == null ? 0 : line.indexOf(trimedLine);
            StringBuilder buffer = new StringBuilder();
            buffer.append(aPrefix);
            // When the column minus one minus spaceCount is zero or negative, no spaces are added
            // and the caret follows the prefix directly.
            for(int i=0; i<(columnIndex - 1 - spaceCount); i++)
                buffer.append(" ");
            buffer.append("^");
            return buffer.toString();
        }
        @Override
        public String toString() {
            // Single-line summary for logs; a missing line prints as empty.
            return "Error: Name(" + this.name + "), Category(" + this.category + "), Path(" + path + "), LineIndex(" + this.lineIndex + "), ColumnIndex(" + this.columnIndex + "), Line(" + (this.line == null ? "" : this.line.trim()) + ")";
        }
    }


    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        try {
            DartProject aDartProject = new DartProject("taldevia_lib_appfrontendflutter", "C:\\dev\\flutter-java\\packages\\neptuneo_lib_appfrontendflutter-0.0.0");
            List<AnalysisError> errors = (List<AnalysisError>) aDartProject.analyze()[1];
            Map<String, List<AnalysisError>> errorMap = map(errors);
            for(String path : errorMap.keySet()) {
                logger.severe("--------------------------------------------------------------------------------------------");
                logger.severe(path);
                for(AnalysisError error : errorMap.get(path)) {
                    logger.severe("\tName(" + error.name + "), Category(" + error.category + "), LineIndex(" + error.lineIndex + "), ColumnIndex(" + error.columnIndex + ")");
                    logger.severe(error.getFormatedLineLine("\t\t--> "));
                    logger.severe(error.getFormatedLineColumn("\t\t--> "));
                }
            }
        } catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}

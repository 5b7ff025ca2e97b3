/*
 * Entry point that builds every project directory under the wrapper source with default options,
 * keeping existing done markers because CLEAN_DONE is false.
 */
package com.taldevia.project.flutterwrapper;

public class FlutterWrapperPackageCreator extends FlutterPackageCreationProcessor {

  public static final boolean CLEAN_DONE = false;

  public FlutterWrapperPackageCreator(ProjectId aProjectId, FlutterPackageCreationOption anOptions) throws Exception {
    super(aProjectId, anOptions);
  }

  public static void main(String[] args) throws Exception {
    FlutterPackageCreationOption anOptions = new FlutterPackageCreationOption();

    anOptions.cleanDone = CLEAN_DONE;

    // A null name array selects every subdirectory of the source directory.
    buildPackage(ProjectSource.FLUTTER_WRAPPER, null, true, anOptions);
  }

}

/*
 * Processor that forces update mode, so finalize writes Dart straight into an existing package;
 * its entry point builds only libAppFrontEndDart.
 */
package com.taldevia.project.flutterwrapper;

public class FrontEndAppCreator extends FlutterPackageCreationProcessor {

  public static final boolean CLEAN_DONE = true;

  public FrontEndAppCreator(ProjectId aProjectId, FlutterPackageCreationOption anOptions) throws Exception {
    // Update is set on the options before the superclass stores them, so finalize sees it from the
    // start.
    super(aProjectId, (FlutterPackageCreationOption) anOptions.setUpdate(true));
  }

  public static void main(String[] args) throws Exception {
    FlutterPackageCreationOption anOptions = new FlutterPackageCreationOption();

    buildPackage(ProjectSource.TALDEVIA_LIB, new String[] {"libAppFrontEndDart"}, true, anOptions);
  }

}

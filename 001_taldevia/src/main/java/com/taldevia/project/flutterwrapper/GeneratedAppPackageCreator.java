/*
 * Entry point that builds the single project named "flutter" found in the "kywwy" folder under
 * PackageUtil.GENERATED_JAVA_DIRECTORY.
 */
package com.taldevia.project.flutterwrapper;

import java.io.File;

public class GeneratedAppPackageCreator extends FlutterPackageCreationProcessor {

  public static final boolean CLEAN_DONE = false;

  public GeneratedAppPackageCreator(ProjectId aProjectId, FlutterPackageCreationOption anOptions) throws Exception {
    super(aProjectId, anOptions);
  }

  public static void main(String[] args) throws Exception {
    ProjectId aProjectId = ProjectId.detect(PackageUtil.GENERATED_JAVA_DIRECTORY + File.separatorChar + "kywwy", "flutter");
    // Default options are used and true is passed as throwException.
    PackageUtil.buildPackage(aProjectId, true, new FlutterPackageCreationOption());
  }

}

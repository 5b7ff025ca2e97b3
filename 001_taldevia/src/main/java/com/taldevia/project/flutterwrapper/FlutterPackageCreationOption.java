package com.taldevia.project.flutterwrapper;

import com.taldevia.project.codetranslator.converter.project.ProjectTranslationOptions;

/**
 * Options of a Dart package build, beside the translation options it inherits. All are off by
 * default, as dependencies are built with these defaults.
 */
public class FlutterPackageCreationOption extends ProjectTranslationOptions
{
  /**
   * Defines whether the ".done" marker of each named project is deleted before its build.
   */
  public boolean cleanDone = false;

  /**
   * Defines whether the package is analysed and fetched (pub get) before it is synced and marked done.
   */
  public boolean analyse = false;

  /**
   * Defines whether every Dart file of the package is formatted.
   */
  public boolean format = false;
}

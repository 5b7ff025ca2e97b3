package com.taldevia.project.codetranslator.converter.project;

import com.taldevia.util.file.FileFilteringOptions;

/**
 * Additional options for a run of the translation of a step project.
 */
public class ProjectTranslationOptions
{
  /**
   * When defined, this overrides the step translation options.
   */
  public String stepId = null;

  /**
   * Defines whether the interface model and the main project structure of extracted translation items must be removed before the update or the whole generation process.
   */
  public boolean clearTranslationCache = false;

  /**
   * Defines whether only not yet translated items should be translated.
   */
  public boolean update = false;

  /**
   * Defines whether the launched process will stay active watching for changes to related translation resources.
   */
  public boolean watch = false;
  
  /**
   * Additional options for filtering the source files to be translated.
   */
  public final FileFilteringOptions translationFilteringOptions = new FileFilteringOptions();


  /**
   * Sets only the update flag and returns this instance, so calls chain, e.g. new
   * ProjectTranslationOptions().setUpdate(true). Other options are set through the public fields.
   */
  public ProjectTranslationOptions setUpdate(boolean update)
  {
    this.update = update;
    return this;
  }
}

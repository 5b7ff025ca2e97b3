/*
 * Contract for the tasks that TranslationStep.finalize runs in array order; getName labels each
 * timing log entry.
 */
package com.taldevia.project.codetranslator.converter.step;

import com.taldevia.project.codetranslator.converter.project.ProjectTranslationProcessor;

public interface TranslationStepFinalizeTask {

    public String getName();

    public void finalize(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception;

}

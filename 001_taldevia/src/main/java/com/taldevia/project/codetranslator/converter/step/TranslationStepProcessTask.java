/*
 * Contract for the tasks that TranslationStep.process runs in array order; getName labels each
 * timing log entry.
 */
package com.taldevia.project.codetranslator.converter.step;

import com.taldevia.project.codetranslator.converter.project.ProjectTranslationProcessor;

public interface TranslationStepProcessTask {

    public String getName();

    public void process(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception;

}

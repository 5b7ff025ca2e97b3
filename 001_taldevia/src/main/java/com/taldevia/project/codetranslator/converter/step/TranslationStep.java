/*
 * A named translation step that holds an array of process tasks and an array of finalize tasks.
 * process and finalize each run their own array in order, handing every task the project processor
 * and this step, and wrap each call in a TimeSnapshot start and stop logged at INFO. The
 * convenience constructors wrap single tasks in one-element arrays or pass null, and all of them
 * delegate to the three-argument array constructor. createTranslator returns null in this class.
 */
package com.taldevia.project.codetranslator.converter.step;

import com.taldevia.project.codetranslator.converter.project.ProjectTranslationProcessor;
import com.taldevia.project.codetranslator.translator.ITranslator;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.logging.TimeSnapshot;

import java.util.logging.Level;

public class TranslationStep {

    private final String id;

    private final TranslationStepProcessTask[] processTasks;

    private final TranslationStepFinalizeTask[] finalizeTasks;

    public TranslationStep(String anId, TranslationStepProcessTask[] aProcessTasks) {
        // The cast to an array type is required: a bare null would match both the single-task and
        // the array overloads for the third argument and would not compile.
        this(anId, aProcessTasks, (TranslationStepFinalizeTask[]) null);
    }

    public TranslationStep(String anId, TranslationStepProcessTask[] aProcessTasks,
            TranslationStepFinalizeTask aFinalizeTasks) {
        // Even a null argument yields a one-element array here, not a null array, so the emptiness
        // check in finalize does not skip it.
        this(anId, aProcessTasks, new TranslationStepFinalizeTask[] { aFinalizeTasks });
    }

    public TranslationStep(String anId, TranslationStepProcessTask aProcessTasks,
            TranslationStepFinalizeTask[] aFinalizeTasks) {
        this(anId, new TranslationStepProcessTask[] { aProcessTasks }, aFinalizeTasks);
    }

    public TranslationStep(String anId, TranslationStepProcessTask aProcessTasks) {
        this(anId, new TranslationStepProcessTask[] { aProcessTasks }, (TranslationStepFinalizeTask[]) null);
    }

    public TranslationStep(String anId, TranslationStepProcessTask aProcessTasks,TranslationStepFinalizeTask aFinalizeTasks) {
        this(anId, new TranslationStepProcessTask[] { aProcessTasks }, new TranslationStepFinalizeTask[] { aFinalizeTasks });
    }
    
    public TranslationStep(String anId) {
        this(anId, (TranslationStepProcessTask[]) null, (TranslationStepFinalizeTask[]) null);
    }

    public TranslationStep(String anId, TranslationStepProcessTask[] aProcessTasks,
            TranslationStepFinalizeTask[] aFinalizeTasks) {
        id = anId;
        // The arrays are stored as passed, without copying, so later changes made by the caller
        // show up when the tasks run.
        processTasks = aProcessTasks;
        finalizeTasks = aFinalizeTasks;
    }

    public String getId() {
        return id;
    }

    public ITranslator createTranslator() throws Exception {
        return null;
    }

    public void process(ProjectTranslationProcessor aProjectProcessor) throws Exception {
        if (!CollectionUtil.isEmptyOrNull(processTasks)) {
            for (TranslationStepProcessTask aTask : processTasks) {
                // The label starts with two tabs. Id "s1" and task "Copy" give
                // "\t\tPROCESSSTEPTASK[s1][Copy]", and the same string is built again for the stop
                // call. If a task throws, timeStop is not reached and the remaining tasks do not
                // run.
                TimeSnapshot.timeStart(Level.INFO,"\t\t" + "PROCESSSTEPTASK" + "[" + getId() + "]" + "[" + aTask.getName() + "]");
                aTask.process(aProjectProcessor, this);
                TimeSnapshot.timeStop(Level.INFO,"\t\t" + "PROCESSSTEPTASK" + "[" + getId() + "]" + "[" + aTask.getName() + "]");
            }
        }
    }

    /**
     * This method takes a parameter, so it overloads Object.finalize() rather than overriding it,
     * and it runs only when called explicitly.
     */
    public void finalize(ProjectTranslationProcessor aProjectProcessor) throws Exception {
        if (!CollectionUtil.isEmptyOrNull(finalizeTasks)) {
            for (TranslationStepFinalizeTask aTask : finalizeTasks) {
                TimeSnapshot.timeStart(Level.INFO,"\t\t" + "FINALIZESTEPTASK" + "[" + getId() + "]" + "[" + aTask.getName() + "]");
                aTask.finalize(aProjectProcessor, this);
                TimeSnapshot.timeStop(Level.INFO,"\t\t" + "FINALIZESTEPTASK" + "[" + getId() + "]" + "[" + aTask.getName() + "]");
            }
        }
    }

}

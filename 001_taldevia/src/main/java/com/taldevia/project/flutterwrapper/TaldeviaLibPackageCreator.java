package com.taldevia.project.flutterwrapper;

import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzer;
import com.taldevia.project.codetranslator.converter.project.ProjectTranslationProcessor;
import com.taldevia.project.codetranslator.converter.step.TranslationStep;
import com.taldevia.project.codetranslator.converter.step.TranslationStepProcessTask;

import java.util.List;

/**
 * Package creator for TALDEVIA_LIB projects. It keeps every inherited clean task and adds one more
 * at the head of the list: it looks the methods up by name, which a renamed toString no longer has.
 */
public class TaldeviaLibPackageCreator extends FlutterPackageCreationProcessor 
{	
	public TaldeviaLibPackageCreator(ProjectId aProjectId, FlutterPackageCreationOption anOptions) throws Exception 
	{
		super(aProjectId,anOptions);
	}

	@Override
	protected List<TranslationStepProcessTask> getCleanTasks()
	{
		List<TranslationStepProcessTask> aTasks = super.getCleanTasks();
				
		aTasks.add
		(
			0,
			new TranslationStepProcessTask()
			{
				@Override
				public String getName()
				{
					return "removemainmethods";
				}
				@Override
				public void process(ProjectTranslationProcessor aProjectProcessor, TranslationStep aStep) throws Exception 
				{
					// Main methods are stripped from the step's project data, so no entry points
					// stay in the library package.
					ProjectAnalyzer.removeMainMethods(aProjectProcessor.getStepProject(aStep).getProjectData());
				}
			}
		);
			
		return aTasks;
	}

	
	public static void main(String[] args) throws Exception
	{
		// Settings for running this build by hand: the translation cache is cleared and analysis
		// runs, with no update, watch or formatting.
		FlutterPackageCreationOption anOptions = new FlutterPackageCreationOption();
		
		anOptions.cleanDone = true;
		anOptions.clearTranslationCache = true;
		
		anOptions.update = false;
		anOptions.watch = false;
		anOptions.analyse = true;
		anOptions.format= false;
		
		anOptions.stepId = "finalize";
		anOptions.stepId = null;

		buildPackage(ProjectSource.TALDEVIA_LIB,new String[] {},true,anOptions);
	}	
}

/*
 * Merges two or three existing import patterns into one through the inherited createMultiPattern.
 * Each source's token array is read with getPattern and passed on in argument order.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternMulti extends ImportAction_Pattern {

    public ImportAction_PatternMulti(ImportAction_Pattern aPattern1, ImportAction_Pattern aPattern2){
        super(createMultiPattern(aPattern1.getPattern(), aPattern2.getPattern()));
    }

    public ImportAction_PatternMulti(ImportAction_Pattern aPattern1, ImportAction_Pattern aPattern2, ImportAction_Pattern aPattern3){
        super(createMultiPattern(aPattern1.getPattern(), aPattern2.getPattern(), aPattern3.getPattern()));
    }

}

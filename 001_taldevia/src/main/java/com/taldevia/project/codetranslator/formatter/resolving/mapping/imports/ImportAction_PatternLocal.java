/*
 * Builds a Dart import pattern of single-quoted tokens for the URI package:lib/<path>.dart.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternLocal extends ImportAction_Pattern{
    public ImportAction_PatternLocal(String path){
        super("'import'", "' '", "'\\''", "'package:lib/" + path + ".dart'", "'\\''");
    }
}

/*
 * Builds the import pattern for package:<path>.dart. createPattern is static so the alias and show
 * variants can reuse the same token sequence.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternPackage extends ImportAction_Pattern {

    public ImportAction_PatternPackage(String path){
        super(createPattern(path));
    }

    public static String[] createPattern(String path){
        return new String[]{"'import'", "' '", "'\\''", "'package:'", "'" + path + ".dart'", "'\\''"};
    }
}

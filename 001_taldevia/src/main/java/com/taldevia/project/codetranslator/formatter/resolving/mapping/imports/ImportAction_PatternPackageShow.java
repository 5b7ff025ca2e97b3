/*
 * Builds the pattern for import 'package:<path>.dart' show <aShow>. It appends space, show, space
 * and the name to the plain package tokens, and createPattern is static for reuse.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternPackageShow extends ImportAction_Pattern {

    public ImportAction_PatternPackageShow(String path, String aShow){
        super(createPattern(path, aShow));
    }

    public static String[] createPattern(String path, String aShow){
        return new String[]{"'import'", "' '", "'\\''", "'package:'", "'" + path + ".dart'", "'\\''"
                , "' '", "'show'", "' '", "'" + aShow + "'"};
    }

}

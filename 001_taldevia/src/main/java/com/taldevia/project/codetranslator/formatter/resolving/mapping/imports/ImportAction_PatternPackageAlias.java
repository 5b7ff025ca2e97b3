/*
 * Merges two patterns for one path: the plain package import from ImportAction_PatternPackage, and
 * the same import followed by as <alias>. createPattern yields the second and is reused by the
 * alias-show variant.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternPackageAlias extends ImportAction_Pattern {

    public ImportAction_PatternPackageAlias(String path, String alias){
        super(createMultiPattern(ImportAction_PatternPackage.createPattern(path),
                createPattern(path, alias)));
    }

    public static String[] createPattern(String path, String alias){
        return new String[]{"'import'", "' '", "'\\''", "'package:'", "'" + path + ".dart'", "'\\''"
                , "' '", "'as'", "' '", "'" + alias + "'"};
    }

}

/*
 * Merges the show form and the aliased form of a package import for the same path, reusing both
 * classes' static pattern builders.
 */
package com.taldevia.project.codetranslator.formatter.resolving.mapping.imports;

public class ImportAction_PatternPackageAliasShow extends ImportAction_Pattern {

    public ImportAction_PatternPackageAliasShow(String path, String alias, String aShow){
        super(createMultiPattern(ImportAction_PatternPackageShow.createPattern(path, aShow),
                ImportAction_PatternPackageAlias.createPattern(path, alias)));
    }

}

/*
 * Applies constructor replacement rules across a project. Every compilation unit from the class
 * registry is scanned, and each object creation and each explicit this(...) or super(...) call is
 * resolved to a ConstructorItem through ConstructorAnalyzer. When the item matches a rule, the
 * rule's mapping name is registered for that call node in the project cache.
 */
package com.taldevia.project.codetranslator.analyzer.constructor;

import com.taldevia.project.codetranslator.analyzer.method.MethodReplacer;
import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.ObjectCreationExprWrapper;
import com.taldevia.project.codetranslator.model.statement.ExplicitConstructorInvocationStmtWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class ConstructorReplacer {
    public static final Logger logger = Util.getLogger(ConstructorReplacer.class);

    /**
     * Units are processed in the order the registry's collection yields them. An exception from
     * any unit stops the pass, and mappings already registered for earlier units are kept.
     */
    public static void replaceConstructorCall(final ProjectData aProjectData,
                                              final List<MethodReplacer.MethodReplacement> aConstructorReplacements)
                                                                throws Exception {
        Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
        for (CompilationUnitWrapper anUnit : anUnits) {
            replaceConstructorCall(anUnit, aConstructorReplacements);
        }
    }

    /**
     * With an empty replacement list nothing is registered, but every constructor call in the unit
     * is still resolved, and an unresolvable object creation still throws.
     */
    public static void replaceConstructorCall(final CompilationUnitWrapper anUnit,
                                              final List<MethodReplacer.MethodReplacement> aConstructorReplacements)
                                                                throws Exception {
        // Object creations are resolved with throwsError set and the progress cache in use, so one
        // unresolvable new expression ends the unit, and the whole pass, with an exception.
        List<ObjectCreationExprWrapper> aConstructorCalls = anUnit.findChild(ObjectCreationExprWrapper.class);
        if (!CollectionUtil.isEmptyOrNull(aConstructorCalls)) {
            for (ObjectCreationExprWrapper aConstructorCall : aConstructorCalls) {
                ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aConstructorCall, true, true);
                if (aConstructorItem != null) {
                    for (MethodReplacer.MethodReplacement aConstructorReplacement : aConstructorReplacements) {
                        // A replacement applies only when class name, constructor name and the
                        // ordered parameter list all match; two empty or missing lists match.
                        // Every matching replacement is registered, in list order.
                        if (aConstructorItem.getParentClass().getName().equals(aConstructorReplacement.getTypeName()) &&
                                aConstructorItem.getName().equals(aConstructorReplacement.getMethodName()) &&
                                CollectionUtil.getLength(aConstructorItem.getParameters()) ==
                                        CollectionUtil.getLength(aConstructorReplacement.getParameters()) &&
                                (CollectionUtil.getLength(aConstructorItem.getParameters()) == 0 ||
                                        aConstructorItem.getParameters().equals(aConstructorReplacement.getParameters()))) {
                            anUnit.getProjectData().getCache().registerConstructorMapping(
                                    aConstructorCall, aConstructorReplacement.getMappingName());
                        }
                    }
                }
            }
        }
        // Explicit constructor calls are resolved without throwsError, so a call whose constructor
        // cannot be found is skipped instead of failing the pass.
        List<ExplicitConstructorInvocationStmtWrapper> aSuperCalls = anUnit.findChild(ExplicitConstructorInvocationStmtWrapper.class);
        if (!CollectionUtil.isEmptyOrNull(aSuperCalls)) {
            for (ExplicitConstructorInvocationStmtWrapper aSuperCall : aSuperCalls) {
                ConstructorItem aConstructorItem = ConstructorAnalyzer.getConstructor(aSuperCall, false, true);
                if (aConstructorItem != null) {
                    for (MethodReplacer.MethodReplacement aConstructorReplacement : aConstructorReplacements) {
                        // Same rule as for object creations. For example, an item with parameters
                        // ["int", "java.lang.String"] does not match a rule listing
                        // ["java.lang.String", "int"]: the lengths agree but the lists differ in
                        // order.
                        if (aConstructorItem.getParentClass().getName().equals(aConstructorReplacement.getTypeName()) &&
                                aConstructorItem.getName().equals(aConstructorReplacement.getMethodName()) &&
                                CollectionUtil.getLength(aConstructorItem.getParameters()) ==
                                        CollectionUtil.getLength(aConstructorReplacement.getParameters()) &&
                                (CollectionUtil.getLength(aConstructorItem.getParameters()) == 0 ||
                                        aConstructorItem.getParameters().equals(aConstructorReplacement.getParameters()))) {
                            anUnit.getProjectData().getCache().registerConstructorMapping(
                                    aSuperCall, aConstructorReplacement.getMappingName());
                        }
                    }
                }
            }
        }
    }

}

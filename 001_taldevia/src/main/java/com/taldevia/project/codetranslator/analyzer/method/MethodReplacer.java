/*
 * Resolves every method call in every registered compilation unit and renames those matching a
 * configured replacement. A call matches when its resolved method's class name, method name and
 * parameter type list all equal a MethodReplacement's values. buildMethodNameReplacement derives a
 * name that encodes the parameter types and can serve as a mapping name.
 */
package com.taldevia.project.codetranslator.analyzer.method;

import com.taldevia.project.codetranslator.converter.project.ProjectData;
import com.taldevia.project.codetranslator.model.compilationunit.CompilationUnitWrapper;
import com.taldevia.project.codetranslator.model.expression.MethodCallExprWrapper;
import com.taldevia.util.Util;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * Renames method calls that match a configured method replacement.
 * 
 */
public class MethodReplacer {

	public static final Logger logger = Util.getLogger(MethodReplacer.class);

	/**
	 * Example: ("put", ["String", "int[]"]) gives "put$$String$int[]", which becomes
	 * "put$$String$int_array". The regex escapes the brackets, so each literal "[]" pair is
	 * replaced.
	 */
	public static String buildMethodNameReplacement(String aMethodName, List<String> aParameters) {

		String aNewMethodName = aMethodName + MethodItem.NAME_SEPARATOR + StringUtil.formatAsString(aParameters, MethodItem.PARAMETER_SEPARATOR);
		return aNewMethodName.replaceAll("\\[\\]", "_array");

	}

	/**
	 * Units are processed one after another, all sharing the same replacement list.
	 */
	public static void replaceMethodCall(final ProjectData aProjectData, List<MethodReplacement> aMethodReplacements) throws Exception {

		Collection<CompilationUnitWrapper> anUnits = aProjectData.getClassRegistry().getAllUnits();
		for (CompilationUnitWrapper anUnit : anUnits) {
			replaceMethodCall(anUnit, aMethodReplacements);
		}

	}

	public static void replaceMethodCall(CompilationUnitWrapper anUnit, List<MethodReplacement> aMethodReplacements) throws Exception {

		List<MethodCallExprWrapper> aMethodCalls = anUnit.findChild(MethodCallExprWrapper.class);
		if (!CollectionUtil.isEmptyOrNull(aMethodCalls)) {
			for (MethodCallExprWrapper aMethodCall : aMethodCalls) {
				// Calls the analyzer cannot resolve return null and keep their name.
				MethodItem aMethodItem = MethodAnalyzer.getMethod(aMethodCall, false, true);
				if (aMethodItem != null) {
					// All replacements are tested against the item resolved before any rename. If
					// several match, each sets the name in turn and the last one wins.
					for (MethodReplacement aMethodReplacement : aMethodReplacements) {

						if (aMethodItem.getParentClass().getName().equals(aMethodReplacement.getTypeName())
								&& aMethodItem.getName().equals(aMethodReplacement.getMethodName())) {
							// Counts are compared first, then the lists element by element with
							// List.equals. Order and exact type names must match. Two empty or
							// missing lists match.
							if (CollectionUtil.getLength(aMethodItem.getParameters()) == CollectionUtil.getLength(aMethodReplacement.getParameters())) {
								if (CollectionUtil.getLength(aMethodItem.getParameters()) == 0
										|| aMethodItem.getParameters().equals(aMethodReplacement.getParameters())) {
									// The node is renamed in place and the wrapper's children are
									// then rebuilt from the changed node.
									aMethodCall.getMethodCallExpr().setName(aMethodReplacement.getMappingName());
									aMethodCall.rebuildChilds();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Holds one rule: declaring type name, method name and parameter type names to match, plus the
	 * new call name. The parameter list is stored as given.
	 */
	public static class MethodReplacement {

		private final String typeName;

		private final String methodName;

		private final List<String> parameters;

		private final String mappingName;

		public MethodReplacement(String aTypeName, String aMethodName, List<String> aParameters, String aMappingName) {
			typeName = aTypeName;
			methodName = aMethodName;
			parameters = aParameters;
			mappingName = aMappingName;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getMethodName() {
			return methodName;
		}

		public List<String> getParameters() {
			return parameters;
		}

		public String getMappingName() {
			return mappingName;
		}

	}

}

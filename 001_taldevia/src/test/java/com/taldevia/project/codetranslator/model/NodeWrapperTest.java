package com.taldevia.project.codetranslator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassRegistry;
import com.taldevia.project.codetranslator.analyzer.project.ProjectAnalyzerTest;
import com.taldevia.project.codetranslator.model.bodydeclaration.MethodDeclarationWrapper;
import com.taldevia.project.codetranslator.model.statement.ReturnStmtWrapper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Type lookups of names used inside the methods of the analysed "shop" tree.
 */
public class NodeWrapperTest {

	private static ClassRegistry registry;

	@BeforeClass
	public static void analyze() throws Exception {
		registry = ProjectAnalyzerTest.analyzeShop().getClassRegistry();
	}

	private static NodeWrapper returnOf(String aClass, String aMethod) throws Exception {
		for (MethodDeclarationWrapper aMethodDeclaration : registry.getClass(aClass).getMethods()) {
			if (aMethodDeclaration.getName().getIdentifier().equals(aMethod)) {
				return aMethodDeclaration.getBody().findChild(ReturnStmtWrapper.class).get(0);
			}
		}
		return null;
	}

	@Test
	public void localParameterAndFieldLookups() throws Exception {
		NodeWrapper aGetName = returnOf("shop.Item", "getName");
		NodeWrapper aDescribe = returnOf("shop.Item", "describe");
		// a local variable hides the field of the same name
		assertEquals("String", aGetName.getVariableType("name").toString());
		assertEquals("StringBuilder", aDescribe.getVariableType("name").toString());
		// parameters are seen only in their own method
		assertEquals("int", aDescribe.getVariableType("count").toString());
		assertNull(aGetName.getVariableType("count"));
		// field of the superclass
		assertEquals("long", aGetName.getVariableType("id").toString());
		// inner class: its own field, then the fields of the outer class
		NodeWrapper aTotal = returnOf("shop.Item.Part", "total");
		assertEquals("double", aTotal.getVariableType("weight").toString());
		assertEquals("List<String>", aTotal.getVariableType("tags").toString());
		// enum constant: typed by its enum
		assertEquals("Color", returnOf("shop.Color", "next").getVariableType("GREEN").toString());
	}

	@Test
	public void importAndJavaLangLookups() throws Exception {
		NodeWrapper aDescribe = returnOf("shop.Item", "describe");
		// field of an imported project class
		assertEquals("String", aDescribe.getVariableType("METER").toString());
		assertEquals("String", aDescribe.searchVariableTypeAsField("Units", "METER").toString());
		// packages: imported, current, java.lang
		assertEquals("java.util", aDescribe.searchPackage("List"));
		assertEquals("shop", aDescribe.searchPackage("Color"));
		assertEquals("java.lang", aDescribe.searchPackage("String"));
		// java.lang classes, and a primitive field read by reflection
		assertEquals("System", aDescribe.getVariableType("System").toString());
		assertEquals("int", aDescribe.searchVariableTypeAsField("Integer", "MAX_VALUE").toString());
	}

}

package com.taldevia.project.flutterwrapper;

import static com.taldevia.project.flutterwrapper.FlutterJobs.read;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TaldeviaLibPackageCreator.main on the example: every project under C:\dev\lib-java becomes a
 * Dart package, its dependencies first.
 */
public class TaldeviaLibPackageCreatorTest {
	private static final String PACKAGES = "C:\\dev\\flutter-java/packages/";
	private static final String SHOP = PACKAGES + "taldevia_lib_shop-0.0.0/";
	private static final String STEP = "C:\\dev\\flutter-java/translation-cache/libShop/translation_00_clean/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMain() throws Exception {
		File aDirectory = FlutterJobs.prepare(folder.getRoot());
		FlutterJobs.run(aDirectory, FlutterJobs.STUB_SDK, 0, TaldeviaLibPackageCreator.class);

		// the step project, from the templates, and its cleaned Java: toString(String) renamed,
		// the int division cast, toString added in the concatenation, main removed
		assertTrue(read(aDirectory, STEP + ".project").contains("<name>translation_00_clean</name>"));
		String aPom = read(aDirectory, STEP + "pom.xml");
		assertTrue(aPom, aPom.contains("<groupId>com.taldevia.transation</groupId>") && aPom.contains("<base.version>0.0.0</base.version>"));
		String anItem = read(aDirectory, STEP + "src/main/after-java/com/taldevia/example/shop/Item.java");
		assertTrue(anItem, anItem.replace(" ", "").contains("intaBoxes=(int)(quantity/aBoxSize);"));
		assertTrue(anItem, anItem.contains("public String $toString(String aSeparator)") && anItem.contains("return $toString(\" x \");"));
		assertTrue(anItem, anItem.contains("StringLangUtil.checkNull(quantity.toString()) + aSeparator + name"));
		assertFalse(read(aDirectory, STEP + "src/main/after-java/com/taldevia/example/shop/Shop.java").contains("main("));

		// the package: Dart, pubspec with the dependencies as paths, assets, root file, scripts
		assertTrue(read(aDirectory, SHOP + "lib/src/com/taldevia/example/shop/Item.dart").contains("int aBoxes = (quantity / aBoxSize).toInt();"));
		// Cart uses Money of the dependency jar base-0.0.0.jar, which the class registry resolves
		String aCart = read(aDirectory, SHOP + "lib/src/com/taldevia/example/shop/Cart.dart");
		assertTrue(aCart, aCart.contains("Money aDeposit = new Money(0);") && aCart.contains("aDeposit = aDeposit.add(new Money(anItem.getQuantity() * 10));"));
		String aPubspec = read(aDirectory, SHOP + "pubspec.yaml");
		assertTrue(aPubspec, aPubspec.contains("name: taldevia_lib_shop") && aPubspec.contains("version: 0.0.0"));
		assertTrue(aPubspec, aPubspec.contains("  taldevia_lib_base:\n    path: " + new File(aDirectory, PACKAGES + "taldevia_lib_base-0.0.0")));
		assertTrue(aPubspec, aPubspec.contains("  flutter_wrapper_greeting:\n    path: ") && aPubspec.contains("  - assets/shop/catalog.txt"));
		assertTrue(read(aDirectory, SHOP + ".packages").contains("taldevia_lib_shop:lib/"));
		assertTrue(new File(aDirectory, SHOP + "assets/shop/catalog.txt").isFile());
		assertFalse(new File(aDirectory, SHOP + "assets/logging.properties").exists());
		assertTrue(read(aDirectory, SHOP + "lib/taldevia_lib_shop.dart").contains("export 'src/com/taldevia/example/shop/Cart.dart';"));
		assertTrue(new File(aDirectory, SHOP + "analyze.bat").isFile());
		// analysed, synced from its progress folder and marked done, like its dependencies
		assertTrue(new File(aDirectory, PACKAGES + "progress-taldevia_lib_shop-0.0.0/lib/taldevia_lib_shop.dart").isFile());
		assertTrue(new File(aDirectory, SHOP + ".done").isFile());
		assertTrue(new File(aDirectory, PACKAGES + "taldevia_lib_base-0.0.0/.done").isFile());
		assertTrue(new File(aDirectory, PACKAGES + "flutter_wrapper_greeting-0.0.0/.done").isFile());
	}
}

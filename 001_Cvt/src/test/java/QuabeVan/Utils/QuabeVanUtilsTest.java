/*
 * Checks that a file name maps to the module that opens it, both through the name lookup of
 * GRIFModule and through the launcher's lookup on a File.
 */
package QuabeVan.Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Cvt.Launcher.GRIFFileExtension;

import QuabeVan.Utils.QuabeVanUtils.GRIFModule;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The launcher opens a recent file in the module of its extension. */
class QuabeVanUtilsTest
{
	@Test
	void fileOpensInTheModuleOfItsExtension()
	{
		// The directories and the earlier dot in the name don't change the match; only the last
		// extension counts.
		assertEquals(GRIFModule.ETREE, GRIFModule.getGRIFModule("/home/u/plant.v2.jetr"));
		assertEquals(GRIFModule.TREE, GRIFModule.getGRIFModule("model.opsa"));
		assertEquals(GRIFModule.BSTOCK, GRIFModule.getGRIFModule("stock.jbk2"));
		assertEquals(GRIFModule.PETRI12, GRIFModule.getGRIFModule("net.jpp"));
		// An extension that no module claims gives null.
		assertNull(GRIFModule.getGRIFModule("old.kb3"));
		// An upper-case name still finds its module.
		assertEquals("SelbeNex", GRIFFileExtension.getModuleToUse(new File("STOCK.JBK2")));
		assertEquals("Tree", GRIFFileExtension.getModuleToUse(new File("a.dag")));
	}
}

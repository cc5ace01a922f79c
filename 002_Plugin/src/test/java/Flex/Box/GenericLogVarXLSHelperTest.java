/*
 * Checks that a workbook import into a generic-connector parameter panel sets each named
 * parameter's input mode and value from the sheet's lines. It writes a three-column sheet and
 * creates the float variables Nk and Rate. It then fills the panel with them, runs the import
 * through the tabbed-pane helper and reads the panel's table model.
 */
package Flex.Box;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;

import Flex.UAppl;

import Petro.Box.OPanelEditGenericLogVar;
import Petro.Doc.Enum.DefineChoice;

import Plugin.XlsTestPlugin;

import Util.Math.CvtDimension;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parameters of a generic connector, their values and input modes imported from a workbook by the XLS plug-in. */
class GenericLogVarXLSHelperTest
{
	@TempDir
	Path dir;

	@Test
	void importSetsTheValuesOfTheSheet() throws Exception
	{
		// The header is followed by three lines: the middle one has no name, and Rate's value is
		// given as the text "0.125" rather than a number.
		File xlsx = XlsTestPlugin.workbook(dir, new Object[][] { { "Name", "Input mode", "Value" },
				{ "Nk", "SWITCHABLE", 250d }, { null, "INTERN", 7d }, { "Rate", "INTERN", "0.125" } });
		Document doc = XlsTestPlugin.start(new UAppl(), dir, xlsx).selectedNew();
		DataManager mng = doc.getLogicalManager();
		Map<String, LogVar> csts = new LinkedHashMap<>();
		for (String name : List.of("Nk", "Rate"))
			csts.put(name, mng.createVar(name, 1d, CvtDomain.FLOAT, CvtDimension.OTHER, true));
		OPanelEditGenericLogVar panel = new OPanelEditGenericLogVar();
		panel.doCreate();
		panel.init(mng, null, 101, new CmdArray(doc));
		panel.setProperties(csts, Map.of());
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(panel, "GLOBAL_PARAMETERS");

		new GenericLogVarXLSHelperTabbedPane(tabs).doImportXls(panel);

		// the line without a name (reported by the plug-in) changes nothing, the next one keeps its value
		TableModel model = panel.getCtrl().getModel();
		// Columns 1 to 3 of the table hold name, input mode and value; the numeric cell 250d comes
		// back as the text "250".
		assertEquals(List.of("Nk", DefineChoice.SWITCHABLE, "250"), List.of(model.getValueAt(0, 1), model.getValueAt(0, 2),
				model.getValueAt(0, 3)));
		assertEquals(List.of("Rate", DefineChoice.INTERN, "0.125"), List.of(model.getValueAt(1, 1), model.getValueAt(1, 2),
				model.getValueAt(1, 3)));
	}
}

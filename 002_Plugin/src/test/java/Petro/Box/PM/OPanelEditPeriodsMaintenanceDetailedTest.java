package Petro.Box.PM;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Petro.OAppl;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.OPeriodMaintenance.MaintenanceType;

import Plugin.XlsTestPlugin;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The detailed preventive maintenance periods of a component, imported from a workbook by the XLS plug-in. */
class OPanelEditPeriodsMaintenanceDetailedTest
{
	@TempDir
	Path dir;

	@Test
	void importAddsThePeriodsOfTheSheet() throws Exception
	{
		// The second line has no length and is expected to be left out. Its missing description
		// would otherwise be the only null text.
		File xlsx = XlsTestPlugin.workbook(dir, new Object[][] { { "Name", "Desc", "t0", "length", "Type", "Cost" },
				{ "Overhaul", "yearly stop", 100d, 24d, "TYPE_1", 1500d }, { "NoLength", null, 500d, null, "TYPE_0", 200d },
				{ "Repair", null, 900d, 12d, "TYPE_2", 750d } });
		Document doc = XlsTestPlugin.start(new OAppl(), dir, xlsx).selectedNew();
		// without a window, no merge of the periods (it asks in a dialog)
		OPanelEditPeriodsMaintenanceDetailed panel = new OPanelEditPeriodsMaintenanceDetailed()
		{
			@Override
			protected CvtPeriodComparator<?> getPeriodsComparator()
			{
				return null;
			}
		};
		panel.doCreate();
		panel.init(doc.getLogicalManager(), null, new CmdArray(doc));
		panel.setPeriodSet(new CvtPeriodSet());
		panel.copyToCtrl();

		panel.actionImportXLS();

		// the line without its length is left out (the plug-in reports it)
		List<List<Object>> periods = new ArrayList<>();
		for (int i = 0; i < panel._periodModel.getRowCount(); i++)
		{
			List<Object> period = new ArrayList<>();
			// The six columns are name, description, t0, length, type and cost.
			for (int col = 0; col < 6; col++)
				period.add(panel._periodModel.getValueAt(i, col));
			periods.add(period);
		}
		// A missing description is shown as an empty string, and the numbers are shown as text
		// with ".0".
		assertEquals(List.of(List.of("Overhaul", "yearly stop", "100.0", "24.0", MaintenanceType.TYPE_1, "1500.0"),
				List.of("Repair", "", "900.0", "12.0", MaintenanceType.TYPE_2, "750.0")), periods);
	}
}

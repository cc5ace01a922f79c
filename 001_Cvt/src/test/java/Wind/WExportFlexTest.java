package Wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.Logical;
import Cvt.TestAppl;
import Cvt.Util.IO.DocumentWriter;

import Flex.UAppl;

import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Export.ExportMode;
import Wind.Export.Flex.WExportActionFlex;
import Wind.Export.TabUtils;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The export of a wind farm to a Flex model, opened by Flex. */
class WExportFlexTest
{
	@TempDir
	static File __dir;

	@Test
	void farmExportedIsOpenedByFlex() throws Exception
	{
		// what the menu's command runs in its waiting box (a box needs a display)
		WExportActionFlex action = new WExportActionFlex(WTestAppl.farm(WTestAppl.start(__dir)));
		action.setExportMode(ExportMode.FLEX);
		action.run();
		assertTrue(action.isResultOK());
		// then the command saves the Flex model: what the save writes past its demo limit, as xml
		File file = new File(__dir, "farm.jpr");
		// The xml is written directly, because the full-version document skips the demo limit
		// check.
		DocumentWriter writer = action.getDstDoc().createDocumentWriter(file, false);
		action.getDstDoc().writeExternalXML(writer, false);
		writer.close();

		UAppl flex = TestAppl.start(new UAppl(), new File(__dir, "flex"));
		GRIFMessages msgs = new GRIFMessages();
		// Flex's own reader with the default import flags; on failure it returns null and msgs
		// holds the reasons.
		Document read = flex.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		// Only blocks built on PROTO_COMPONENT.jpp: the two turbines, their foundations, the two
		// cables and the substation.
		assertEquals(List.of("cw1", "cw2", "onss", "w1", "w1_Fund", "w2", "w2_Fund"), read.getLogicalManager().list(Logical.class, 69).stream()
				.filter(block -> String.valueOf(block.getProperty("PetriFile")).equals("PROTO_COMPONENT.jpp"))
				.map(Logical::getUserUnderstandableName).sorted().collect(Collectors.toList()));
		// Template values reach Flex as initial values of variables whose names are built from
		// farm, template and property.
		assertEquals("8.0", String.valueOf(read.getLogicalManager().findByName(101, "North_T8MW_a1gen_nominal_capacity")
				.getProperty("Init")));
		assertEquals("40.1", String.valueOf(read.getLogicalManager().findByName(101, "w1_a1gen_latitude")
				.getProperty("Init")));
	}

	@Test
	void yearOfWeatherEndingOnNewYearsEveIsReplayedPastItsEnd()
	{
		// a year of weather up to 31 December 23:00, replayed from 1 July for a year
		CvtDefaultTableModel weather = new CvtDefaultTableModel();
		for (String date : new String[] { "2029-12-31T23:00", "2030-07-01T00:00", "2030-12-31T23:00" })
			weather.addRow(LocalDateTime.parse(date), 1d);
		// The preemptive timeout stops the call if it runs past 10 seconds, so the run cannot
		// hang.
		CvtDefaultTableModel profile = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> TabUtils.createFullProfile(
				null, weather, LocalDateTime.parse("2030-07-01T00:00"), LocalDateTime.parse("2031-07-01T00:00")));
		// 0 is 1 July 0:00, 4415 hours later is 31 December 23:00, and 8760 is the end a year on.
		assertEquals(List.of(0d, 4415d, 8760d), profile.getColumnDatas(0));
	}
}

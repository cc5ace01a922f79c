package Wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.Logical;
import Cvt.TestAppl;
import Cvt.Util.IO.DocumentWriter;

import Flex.UAppl;

import Util.Logging.GRIFMessages;

import Wind.Export.ExportMode;
import Wind.Export.Flex.WExportActionFlex;

import java.io.File;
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
		DocumentWriter writer = action.getDstDoc().createDocumentWriter(file, false);
		action.getDstDoc().writeExternalXML(writer, false);
		writer.close();

		UAppl flex = TestAppl.start(new UAppl(), new File(__dir, "flex"));
		GRIFMessages msgs = new GRIFMessages();
		Document read = flex.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		assertEquals(List.of("cw1", "cw2", "onss", "w1", "w1_Fund", "w2", "w2_Fund"), read.getLogicalManager().list(Logical.class, 69).stream()
				.filter(block -> String.valueOf(block.getProperty("PetriFile")).equals("PROTO_COMPONENT.jpp"))
				.map(Logical::getUserUnderstandableName).sorted().collect(Collectors.toList()));
		assertEquals("8.0", String.valueOf(read.getLogicalManager().findByName(101, "North_T8MW_a1gen_nominal_capacity")
				.getProperty("Init")));
		assertEquals("40.1", String.valueOf(read.getLogicalManager().findByName(101, "w1_a1gen_latitude")
				.getProperty("Init")));
	}
}

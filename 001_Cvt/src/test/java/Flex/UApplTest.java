/*
 * Builds a process model through the program's commands. It places an input block, a generic
 * connector and an output block, then links input to connector and connector to output. It saves
 * the model, opens it again as a new document and verifies it, and the only message expected is
 * the missing computed flow.
 */
package Flex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.TestAppl;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.OToolLink;
import Petro.Res.ResPetro;

import Util.Logging.GRIFMessages;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The process program: an input block, a generic connector and an output block, saved, opened again and verified. */
class UApplTest
{
	/**
	 * Every node sits at y 10, so only x tells them apart.
	 */
	private static ToolNode node(Document doc, ToolNode node, double x)
	{
		node.setCoord(x, 10);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	/**
	 * The link is attached to both ends and initialized before the create command adds it.
	 */
	private static void link(Document doc, ToolNode src, ToolNode dest)
	{
		OToolLink link = new OToolLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnectAndAttach(src, dest);
		link.initialize();
		new CmdCreateLink(doc, link).firstdo();
	}

	@Test
	void saveOpenAgainAndVerify(@TempDir File dir) throws Exception
	{
		UAppl appl = TestAppl.start(new UAppl(), dir);
		Document doc = appl.selectedNew();
		ToolNode conex = node(doc, new UToolConnectGeneric(), 100);
		link(doc, node(doc, new OToolBlocProcessInput(), 10), conex);
		link(doc, conex, node(doc, new OToolBlocProcessOutput(), 200));

		File file = new File(dir, "process.jpr");
		assertTrue(doc.save(file, false));
		// Opening makes the read document the application's current one, and getDocument returns
		// it.
		assertTrue(appl.selectedOpen(file, "", false));
		Document read = appl.getDocument();
		assertNotSame(doc, read);
		// One logical of kind 69, named U1, and two of kind 22 survive the round trip.
		assertEquals("[U1]", read.getLogicalManager().collect(69).toString());
		assertEquals(2, read.getLogicalManager().collect(22).size());
		// linked, the model only lacks a computed flow at its output
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(read.verify(false, read.getDocOptions(), msgs));
		assertEquals(ResPetro.getString("VERIFY_NO_COMPUTE"), msgs.toString().trim());
	}
}

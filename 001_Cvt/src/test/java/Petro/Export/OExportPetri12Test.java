package Petro.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Graphic.ToolNode;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TestAppl;

import Petri12.QDoc;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolLink;
import Petro.Doc.PetroDoc;
import Petro.OAppl;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export to a Petri net of a production model, input -> generic block -> output, with a team: the
 * block prototypes shipped in Models are copied at the first start and read by the export.
 */
class OExportPetri12Test
{
	/**
	 * Used by the first test only; the second copies the prototypes into its own directory, since
	 * Files.copy fails on a file already there.
	 */
	@TempDir
	static Path __dir;

	static ToolNode node(PetroDoc doc, ToolNode node, double x)
	{
		node.setCoord(x, 10);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	static void link(PetroDoc doc, ToolNode src, ToolNode dst)
	{
		OToolLink link = new OToolLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnectAndAttach(src, dst);
		link.initialize();
		new CmdCreateLink(doc, link).firstdo();
	}

	@Test
	void exportsAModelWithATeam() throws Exception
	{
		Path models = Files.createDirectories(__dir.resolve("run/Models"));
		// The path is relative to the working directory, which must be the module root for the
		// prototypes to be found.
		for (File proto : new File("src/main/dist/run/Models").listFiles())
		{
			Files.copy(proto.toPath(), models.resolve(proto.getName()));
		}
		// Started after the copy, so the first start finds the prototypes.
		Appl appl = TestAppl.start(new OAppl(), __dir.toFile());
		PetroDoc doc = (PetroDoc) appl.createDocument();
		ToolNode in = node(doc, new OToolBlocProcessInput(), 10);
		ToolNode block = node(doc, new OToolBlocGeneric(), 100);
		ToolNode out = node(doc, new OToolBlocProcessOutput(), 200);
		// The team is not linked to the flow.
		node(doc, new OToolBlocRessourceTeam(), 300);
		link(doc, in, block);
		link(doc, block, out);
		OLogFlow oil = new OLogFlow();
		oil.setProperty("Name", "oil");
		OExportUtils.addToManager(doc.getLogicalManager(), oil);
		// A computed flow at the output; without one the model reports no computed flow.
		new CmdLogChgComputedFlow(doc, (OLogBlocProcessOutput) doc.getMediator().getLogical(out), oil,
				new FormatLogicals("1.0")).firstdo();

		OExportPetri12Action export = new OExportPetri12Action(doc, true, true, null);
		export.run();
		QDoc net = export.getQDoc();
		assertNotNull(net);
		File file = __dir.resolve("plant.jpp").toFile();
		assertTrue(net.save(file, false));

		// read as a Petri12 document (the flag with which Petro reads the nets)
		QDoc read = new QDoc();
		read.setAppl(appl);
		read.initDoc();
		read.initWithQApplOption();
		GRIFMessages msgs = new GRIFMessages();
		DocumentProvider.appendDoc(read, file, 30, msgs);
		assertFalse(msgs.containsErrors(), msgs.toString());
		DataManager mng = read.getLogicalManager();
		// the team and the unlimited one, each with its team at base; the stock of the unlimited spare parts
		assertEquals("1", mng.findByName(3, "Team1_OUT1").getProperty("Init").toString());
		assertNotNull(mng.findByName(3, "unlimited_repair_teams_OUT1"));
		assertNotNull(mng.findByName(4, "unlimited_spare_parts_t_Stock_Init"));
		// the generic block at its nominal capacity, folded into a constant
		assertEquals(1.0E9, ((LogCst) mng.findByName(101, "U1_Ak")).getValue());
		// Petri12 opens it in its demo mode
		assertFalse(read.isOpeningForbiden(new GRIFMessages()));
	}

	/** A team that asks for zones in a model without any is exported as a team without zones. */
	@Test
	void exportsATeamAskingForZonesInAModelWithoutZone(@TempDir Path dir) throws Exception
	{
		Path models = Files.createDirectories(dir.resolve("run/Models"));
		for (File proto : new File("src/main/dist/run/Models").listFiles())
		{
			Files.copy(proto.toPath(), models.resolve(proto.getName()));
		}
		PetroDoc doc = (PetroDoc) TestAppl.start(new OAppl(), dir.toFile()).createDocument();
		ToolNode in = node(doc, new OToolBlocProcessInput(), 10);
		ToolNode out = node(doc, new OToolBlocProcessOutput(), 200);
		// The team asks for zones, yet the model holds none.
		node(doc, new OToolBlocRessourceTeam(), 300).getLogical().setProperty("WithZones", new CvtBool(true));
		link(doc, in, out);
		OLogFlow oil = new OLogFlow();
		OExportUtils.addToManager(doc.getLogicalManager(), oil);
		new CmdLogChgComputedFlow(doc, (OLogBlocProcessOutput) doc.getMediator().getLogical(out), oil,
				new FormatLogicals("1.0")).firstdo();

		OExportPetri12Action export = new OExportPetri12Action(doc, true, true, null);
		export.run();
		assertNotNull(export.getQDoc());
		// The team is still exported, with its place Team1_OUT1.
		assertNotNull(export.getQDoc().getLogicalManager().findByName(3, "Team1_OUT1"));
	}
}

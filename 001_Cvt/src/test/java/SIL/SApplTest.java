package SIL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdUpdateFailureMode;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;

import Util.Appl.Application;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Safety instrumented functions: a SIF built with the program's commands, its PFD computed by the
 * BDD engine.
 */
class SApplTest
{
	@TempDir
	static Path __dir;

	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("TUMode", "true");
		System.setProperty("user.home", __dir.toString());
		__appl = new SAppl();
		Application.setAppl(__appl);
		__appl.create(new String[0]);
	}

	@Test
	void savesAndOpensAgain()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SLogComponent sensor = create.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty("OperatorProba", new FormatLogicals("0.1"));
		File file = __dir.resolve("sif.sil").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		SSIF sif = (SSIF) read.getLogicalManager().iterator(501).next();
		for (SPart.PartID partID : SPart.PartID.values())
			assertEquals(1, sif.getPart(partID).getAllComponentsRec().size());
		assertEquals("0.1", String.valueOf(sif.getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0).getProperty("OperatorProba")));
	}

	/**
	 * A SIF of one operator as sensor (fails with 0.1), a solver (PFD 0.001) and one operator as
	 * actuator (fails with 0.2): constant laws, so the PFD average is the PFD.
	 */
	@Test
	void computesPFDOfSIF()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SSIF sif = create.getCreatedLog();
		for (SPart.PartID partID : SPart.PartID.values())
		{
			for (SLogComponent comp : sif.getPart(partID).getAllComponentsRec())
			{
				if (comp instanceof SLogComponentActuSensor)
					comp.setProperty("CompNature", SCompNature.OPERATOR);
				comp.setProperty("OperatorProba", new FormatLogicals(partID == SPart.PartID.SENSORS ? "0.1" : "0.2"));
				comp.setProperty("SolverPFD", new FormatLogicals("0.001"));
				Command cmd = SCmdUpdateFailureMode.updateFailureMode(doc, comp);
				if (cmd != null)
					cmd.firstdo();
			}
		}
		SCmdCompute compute = new SCmdCompute(doc, false);
		compute.setBlocking(true);
		compute.setDisplayError(false);
		compute.firstdo();

		double sensors = sif.getPFDorPFH(sif.getPart(SPart.PartID.SENSORS));
		double solvers = sif.getPFDorPFH(sif.getPart(SPart.PartID.SOLVERS));
		double actuators = sif.getPFDorPFH(sif.getPart(SPart.PartID.ACTUATORS));
		assertEquals(0.1, sensors, 1e-12);
		assertEquals(0.001, solvers, 1e-12);
		assertEquals(0.2, actuators, 1e-12);
		assertEquals(1 - 0.9 * 0.999 * 0.8, sif.getPFDorPFH(), 1e-12);
		assertEquals(0, sif.getComputedSil());
	}
}

package Petro.Cmd;

import static org.junit.jupiter.api.Assertions.assertSame;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TestAppl;

import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.OAppl;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edits of a convergent or divergent connector.
 */
class OCmdEditConnectorConvDivTest
{
	@TempDir
	static Path __dir;

	/** The old values of an edit, as its undo and its change notice carry them, go with the names of their properties. */
	@Test
	void oldValuesGoWithTheNamesOfTheirProperties() throws Exception
	{
		Appl appl = TestAppl.start(new OAppl(), __dir.toFile());
		Document doc = appl.createDocument();
		OToolConnectConvDiv connector = new OToolConnectConvDiv();
		connector.setCoord(10, 10);
		new CmdCreateNode(doc, connector).firstdo();
		Logical log = connector.getLogical();

		// as toDlg reads them
		OCmdEditConnectorConv cmd = new OCmdEditConnectorConv(doc, connector);
		cmd.oldCompOrder = log.getFLProperty("CompOrder");
		cmd.oldWithNkMax = log.getBoolProperty("WithNkMax");
		cmd.oldNkMax = log.getFLProperty("NkMax");
		List<String> names = List.of(cmd.getModifiedProps());
		Object[] values = cmd.getOldValues();
		assertSame(log.getProperty("CompOrder"), values[names.indexOf("CompOrder")]);
		assertSame(log.getProperty("NkMax"), values[names.indexOf("NkMax")]);
	}
}

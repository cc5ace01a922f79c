/*
 * Checks that ModelModifiers sets the parameters of a batch case with modify and puts the earlier
 * values back with unmodify. Each modifier wraps a command that changes the Init property of one
 * variable, and the loop runs the pair twice to show the same case can be applied again.
 */
package Computation.Batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.TestAppl;

import Petri12.QAppl;

import Petro.Export.OExportUtils;

import Util.Bean.CvtFloat;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A case of a batch changes the parameters of the model before its computation and puts them back
 * after, case after case.
 */
class ModelModifiersTest
{
	@TempDir
	static Path __dir;

	@Test
	void setsTheParametersOfACaseAndPutsThemBack() throws Exception
	{
		Document doc = TestAppl.start(new QAppl(), __dir.toFile()).createDocument();
		DataManager mng = doc.getLogicalManager();
		// Both variables are registered with the manager, and 1e-4 and 0.1 are the values that
		// unmodify must bring back.
		LogCst lambda = (LogCst) mng.createVar("lambda", 1e-4, CvtDomain.FLOAT, null, true);
		LogCst mu = (LogCst) mng.createVar("mu", 0.1, CvtDomain.FLOAT, null, true);
		OExportUtils.addToManager(mng, lambda);
		OExportUtils.addToManager(mng, mu);

		// as the automatic batch builds the case "lambda=0.001,mu=0.5"
		ModelModifiers caseModifiers = new ModelModifiers();
		caseModifiers.addModifier(new DefaultModelModifier(new CmdLogChgDataProperty(doc, lambda, "Init", new CvtFloat(1e-3))));
		caseModifiers.addModifier(new DefaultModelModifier(new CmdLogChgDataProperty(doc, mu, "Init", new CvtFloat(0.5))));

		// A second run shows that, after unmodify, the same modifiers apply again with the same
		// result.
		for (int run = 0; run < 2; run++)
		{
			caseModifiers.modify();
			assertEquals(1e-3, lambda.getValue());
			assertEquals(0.5, mu.getValue());
			caseModifiers.unmodify();
			assertEquals(1e-4, lambda.getValue());
			assertEquals(0.1, mu.getValue());
		}
	}
}

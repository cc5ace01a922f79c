package Plugins.Beta61508;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Plugins.Beta61508.Enum.BetaFailureType;

import Util.Bean.CvtBool;

import org.junit.jupiter.api.Test;

/** The beta factor properties of a logical, as a document of an older plug-in version loads them and as they are exported. */
class BetaLogPropsTest
{
	/** An empty define of a version before 1.2.0.0 stays empty, and its score is the one of no entry. */
	@Test
	void emptyDefineOfAnOlderVersionStaysEmpty()
	{
		BetaLogProps props = new BetaLogProps();
		props.setProperty("plugin-version", "1.1.0.0");
		props.setProperty(BetaLogProps.PROP_DEFINE, "");
		assertEquals("", props.getProperty(BetaLogProps.PROP_DEFINE));
		assertEquals(new BetaLogProps().getProperty(BetaLogProps.PROP_SCORE).toString(), props.getProperty(BetaLogProps.PROP_SCORE).toString());
	}

	/** With the percentage display off, a beta is exported as the ratio it is, without a '%'. */
	@Test
	void betaExportedAsARatioHasNoPercentSign()
	{
		BetaLogProps props = new BetaLogProps();
		props.setProperty(BetaLogProps.PROP_KOON_AUTO, CvtBool.False);
		props.setProperty(BetaLogProps.PROP_BETA_AS_PRCT, CvtBool.False);
		assertEquals(String.valueOf(props.getBeta(BetaFailureType.DD).Float()), props.export().getValueAt(2, 1));
	}
}

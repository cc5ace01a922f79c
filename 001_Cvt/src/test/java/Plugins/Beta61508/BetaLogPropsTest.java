package Plugins.Beta61508;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Plugins.Beta61508.Enum.BetaFailureType;
import Plugins.Beta61508.Enum.NatureComponent;

import Util.Bean.CvtBool;

import org.junit.jupiter.api.Test;

/** The beta factor properties of a logical, as a document of an older plug-in version loads them, as they are exported and as they are pasted. */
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

	/** Properties pasted from the text of others take their nature and failure type, and score with them. */
	@Test
	void propertiesReadFromHtmlScoreWithTheirNatureAndType() throws Exception
	{
		BetaLogProps src = new BetaLogProps();
		src.setProperty(BetaLogProps.PROP_NATURECOMP, NatureComponent.LS);
		src.setProperty(BetaLogProps.PROP_FAILURETYPE, BetaFailureType.DD);
		src.setProperty(BetaLogProps.PROP_DEFINE, "DIVERSITY_1:true");
		BetaLogProps pasted = new BetaLogProps();
		pasted.fromHTML(src.toHTML());
		assertEquals(src.getUserDisplayInformation(null, null), pasted.getUserDisplayInformation(null, null));
	}
}

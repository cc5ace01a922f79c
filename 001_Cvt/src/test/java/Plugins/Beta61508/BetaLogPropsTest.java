package Plugins.Beta61508;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The beta factor properties of a logical, as a document of an older plug-in version loads them. */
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
}

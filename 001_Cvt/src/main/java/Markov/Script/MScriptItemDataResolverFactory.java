/*
 * Registers four script data resolvers in the shared resolver manager once the inherited
 * initialisation has run. Links get one entry pairing "rate" with the Trans property. Nodes get
 * three entries pairing available, efficiency and probability with Available, Effic and Proba.
 */
package Markov.Script;

import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;

import Markov.Doc.MLogLink;
import Markov.Doc.MLogNode;

public class MScriptItemDataResolverFactory extends ScriptItemDataResolverFactory {
	@Override
	protected void doInit() {
		super.doInit();
		ScriptItemDataResolverMng scriptMng = getInstance();

		scriptMng.addResolveur(MLogLink.class, new ScriptItemLogProp("rate",      "Trans"));
		scriptMng.addResolveur(MLogNode.class, new ScriptItemLogProp("available", "Available"));
		scriptMng.addResolveur(MLogNode.class, new ScriptItemLogProp("efficiency","Effic"));
		scriptMng.addResolveur(MLogNode.class, new ScriptItemLogProp("probability","Proba"));
	}
}

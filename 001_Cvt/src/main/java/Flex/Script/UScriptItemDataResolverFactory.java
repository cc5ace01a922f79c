/*
 * Extends the resolver factory's setup so that, after the superclass registers its own resolvers,
 * five more item-data resolvers are added for the generic connector class in the shared
 * ScriptItemDataResolverMng instance.
 */
package Flex.Script;

import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.Script.ScriptItemDataResolverMng;

import Flex.Doc.ULogConnectGeneric;

import Petro.Script.OScriptItemDataDrIn;
import Petro.Script.OScriptItemDataDrOut;
import Petro.Script.OScriptItemDataDrState;
import Petro.Script.OScriptItemDataKIn;
import Petro.Script.OScriptItemDataKOut;

public class UScriptItemDataResolverFactory  extends ScriptItemDataResolverFactory
{
	
	@Override
	protected void doInit()
	{
		// The superclass setup runs first; the five registrations below are then added to the same
		// shared manager.
		super.doInit();
		
		ScriptItemDataResolverMng scriptMng = ScriptItemDataResolverMng.getInstance();

		scriptMng.addResolveur(ULogConnectGeneric.class, 	new OScriptItemDataDrOut());
		scriptMng.addResolveur(ULogConnectGeneric.class, 	new OScriptItemDataDrIn());
		scriptMng.addResolveur(ULogConnectGeneric.class, 	new OScriptItemDataKOut());
		scriptMng.addResolveur(ULogConnectGeneric.class, 	new OScriptItemDataKIn());
		scriptMng.addResolveur(ULogConnectGeneric.class, 	new OScriptItemDataDrState());
	}
	
	
}

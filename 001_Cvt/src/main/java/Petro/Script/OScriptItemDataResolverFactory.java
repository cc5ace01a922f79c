/*
 * Extends the generic script resolver factory by registering Petro-specific resolvers in the
 * shared ScriptItemDataResolverMng singleton during initialisation. Rotating machines get the
 * eight simulation-data resolvers for Dr, K, state, Ak, Pk and Nk. Two tab classes each get a
 * property-based resolver.
 */
package Petro.Script;

import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;

import Petro.Doc.Blocs.OLogRotatingMachine;

/** Factory de résolveurs de scriptItem Petro (Logical) */
public class OScriptItemDataResolverFactory extends ScriptItemDataResolverFactory
{
	/** Initialise le gestionnaire de résolveurs */
	@Override
	protected void doInit()
	{
		// The generic resolvers are registered first, and then the domain ones are added to the
		// same manager instance.
		super.doInit();
		ScriptItemDataResolverMng aScriptMng=ScriptItemDataResolverMng.getInstance();
		// Ajout des résolveurs spécifiques à petro
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataDrOut());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataDrIn());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataKOut());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataKIn());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataDrState());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataAk());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataPk());
		aScriptMng.addResolveur(OLogRotatingMachine.class,new OScriptItemDataNk());
		//------------- Ajout des scripts de classe fille -----------------
		aScriptMng.addResolveur(QLogTab.class,new ScriptItemLogProp("values","@ArgsSimulOrInit"));
		aScriptMng.addResolveur(PLogTab.class,new ScriptItemLogProp("definedvalues","Args"));
	}
}

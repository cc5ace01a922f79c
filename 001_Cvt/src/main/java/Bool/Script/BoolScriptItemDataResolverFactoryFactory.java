package Bool.Script;

import Bool.Doc.FailureMode;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithLawBehavior;

import Cvt.Script.ScriptItemDataResolver;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogState;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;

import Tree.Doc.LogGate;

/**
 * Factory resolver pour les modules d'arbres booléens. Ce factory ajoute
 * les résolveurs relatifs aux classe d'arbre de fiabilité
 * 
 */
public class BoolScriptItemDataResolverFactoryFactory extends ScriptItemDataResolverFactory 
{

	/**
	 * Registers the boolean-tree resolvers on top of the base ones; the base registration must run
	 * first, so super.doInit() stays the first call.
	 */
	@Override
	protected void doInit() 
	{
		super.doInit();
		ScriptItemDataResolverMng scriptMng = getInstance();
		
		// pour accéder à la loi des modes de défaillance
		scriptMng.addResolveur(FailureMode.class, new ScriptItemDataResolver()
		{
			@Override
			public Object resolveScript(Object log) 
			{
				// A log of any other type yields null instead of a ClassCastException, so a
				// misregistered resolver returns no value rather than failing the script.
				if (log instanceof FailureMode) 
				{
					FailureMode mode = (FailureMode) log;
					return mode.getLaw();
				}
				return null;
			}
		
			@Override
			public String getScriptCode() 
			{
				// The script keyword exposing a failure mode's law; it must stay distinct from the
				// other codes registered for FailureMode.
				return SCRIPT_LAW;
			}
		});
		
		// ajoute la cible d'allocation
		scriptMng.addResolveur(WithAllocation.class, new ScriptItemLogProp(SCRIPT_TARGET_VALUE, "TgtValue"));

		// ajoute le comportement de défaillance
		scriptMng.addResolveur(WithLawBehavior.class, new ScriptItemLogProp(SCRIPT_BEHAVIOR, "Behavior"));

		// allocation value
		scriptMng.addResolveur(WithAllocation.class, new ScriptItemLogProp(SCRIPT_ALLOCATION, "AllocValue"));
		
		// ajout le kofn d'un KooN
		scriptMng.addResolveur(LogGate.class, new ScriptItemLogProp("koon", "KofN"));
		
		// ajout de la description CCE
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("cce", "CCEDescription"));

		// ajout du type des caractéristiques
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("type", "Character"));

		// ajout remarque
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("remark", "remark"));

		// ajout source de donnée
		scriptMng.addResolveur(DLogState.class, new ScriptItemLogProp("datasource", "datasource"));

		// pour les barrières, ajout des remarques
		scriptMng.addResolveur(ELogBarrierLaw.class, new ScriptItemLogProp("remark", "remark"));

		// pour les barrières, ajout des source de données
		scriptMng.addResolveur(ELogBarrierLaw.class, new ScriptItemLogProp("datasource", "datasource"));
		
		// déclaration pour un module de SIL
		// ajout du niveau de SIL d'architecture
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("sil", "acquiredSil"));
		
		// ajout du RRF d'architecture
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("rrf", "acquiredRRF"));
		
		// ajout du PFH d'architecture
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("pfh", "acquiredPFH"));

		// ajout du PFD d'architecture
		scriptMng.addResolveur(SSIF.class, new ScriptItemLogProp("pfd", "acquiredPFD"));
		
		// définition des propriété pour les composants SIL
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("lambda", "Lambda"));

		// période de test
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("period", "T1"));

		// unité de la période
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("period-unit", "T1Unit"));

		// première date de test
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("first-test-date", "T0"));

		// unité de la première date de test
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("first-testdate-unit", "T0Unit"));

		// MTTR
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("mttr", "MTTR"));

		// unité du MTTR
		scriptMng.addResolveur(SLogComponent.class, new ScriptItemLogProp("mttr-unit", "MTTRUnit"));
	}

	
	/**
	 * Code de scripts pour le comportement de la loi
	 */
	private static final String SCRIPT_LAW 		 = "law";
	/**
	 * Several resolvers share one class (WithAllocation, DLogState, SSIF, SLogComponent), so each
	 * code passed with it must be distinct, while the same code ("remark", "datasource") may be
	 * reused for another class.
	 */
	private static final String SCRIPT_BEHAVIOR  = "behavior";

	/**
	 * accéder à la valeur cible d'allocation
	 */
	
	public static final String SCRIPT_TARGET_VALUE 	= "target";
	// accéder à la valeur du sous arbre allouée
	public static final String SCRIPT_ALLOCATION 	= "allocation";
}

package SIL.Cmd;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureMode;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;

import Util.Logging.Loggeur;

import java.util.Collection;
import java.util.logging.Level;

/**
 * Commande qui permet de mettre à jour une failure mode générée après un changement quelconque
 * 
 */
public abstract class SCmdUpdateFailureMode extends Command
{
	// Le composant
	private SLogComponent _component;
	//Les commandes
	private CmdArray _cmds;
	
	/**
	 * Constructeur
	 * @param doc le document
	 * @param comp le composant dont on doit regénerer la fault tree
	 * @throws IllegalArgumentException si document null
	 */
	public SCmdUpdateFailureMode(Document doc, SLogComponent comp)
	{
		// The null check runs only after the superclass constructor, so it guards this class's use
		// of the document, not the parent's.
		super(doc);
		if(doc == null)
		{
			throw new IllegalArgumentException("doc is null !");
		}
		_component = comp;
		_cmds      = new CmdArray(_doc);
	}
	
	/**
	 * Getter du composant
	 * @return le composant
	 */
	protected SLogComponent getComp()
	{
		return _component;
	}
	
	
	@Override
	public final void firstdo()
	{
		// With no failure modes, nothing is queued and the command reports itself without effect,
		// so _cmds.firstdo() is skipped.
		if(_component.getFailureModes().isEmpty())
		{
			withoutEffect = true;
			return;
		}
		// Si on utilise la réduction booléenne, inutile de calculer
		// quoi que ce soit et on refait une variable max
		if(_component.getBooleanReference() != null)
		{
			for(FailureMode fm:_component.getFailureModes())
			{
				_cmds.add(changeLaw((SLogFailureMode)fm, null, ComputeBehavior.FALSE));
			}
		}
		else
		{
			updateFailureModes(_cmds);
		}
		// Commands are only built up to this point; this call applies them all at once, and undo
		// and redo replay the same array.
		_cmds.firstdo();
	}
	
	/**
	 * Getter de l'évaluateur de paramètre 
	 * @return l'évaluateur de paramètre
	 */
	protected final EvaluateHelper getEvaluator()
	{
		return _doc.getLogicalManager().getEvaluateHelper();
	}
	
	/**
	 * Commande qui change la failure mode en loi de comportement
	 * @param fm la failure mode
	 * @param newLaw la nouvelle loi
	 * @return la commande si modification de failure mode pas sans effet
	 */
	protected final Command changeLaw(SLogFailureMode fm, Law newLaw)
	{
		// A null law or a constant law with both parameters at zero is stored as FALSE with no
		// law, so an unreachable mode never carries a law.
		if((newLaw != null) && (!isLawCstZero(newLaw, fm.getDoc().getLogicalManager().getEvaluateHelper())))
		{
			return changeLaw(fm, newLaw, ComputeBehavior.DEFAULT);
		}
		else
		{
			return changeLaw(fm, null, ComputeBehavior.FALSE);
		}
	}

	/**
	 * Commande qui change la failure mode en loi de comportement
	 * @param fm la failure mode
	 * @param newLaw la nouvelle loi
	 * @param behavior le comportement de la loi
	 * @return la commande si modification de failure mode pas sans effet
	 */
	protected final Command changeLaw(SLogFailureMode fm, Law newLaw, ComputeBehavior behavior)
	{
		// FALSE and TRUE are fixed outcomes, so any law passed with them is dropped; callers may
		// still pass a constant law for readability.
		if((behavior == ComputeBehavior.FALSE) || (behavior == ComputeBehavior.TRUE))
		{
			newLaw = null;
		}
		else if(newLaw == null)
		{
			Loggeur.log(Level.WARNING, fm.toString() + " FailureMode généré avec une loi nulle");
		}
		// Law is queued before Behavior in one array, so undo reverts both together and in reverse
		// order.
		CmdArray cmds = new CmdArray(_doc);
		
		CmdLogChgDataProperty cmdLaw = new CmdLogChgDataProperty(_doc, fm, "Law", newLaw);
		cmds.add(cmdLaw);
		
		CmdLogChgDataProperty cmdBehavior = new CmdLogChgDataProperty(_doc, fm, "Behavior", behavior);
		cmds.add(cmdBehavior);

		return cmds;
	}
	
	/**
	 * Returns whether computation of new Law would result in an unreachable Failure mode.
	 * @param law the law to check
	 * @param evaluator the evaluator used to get parameters for instance
	 * @return whether computation of new Law would result in an unreachable Failure mode.
	 */
	@SuppressWarnings("squid:S1172")
	private boolean isLawCstZero(Law law, EvaluateHelper evaluator)
	{
		int lawID = law.getID();
		// 23 : identifiant de la loi constante
		if(lawID	== ArlLawManager.IDLAW_CST2)
		{
			Param probaParam = law.getParamWithID(ParameterMathTypeArl.PROBA);
			Param wParam = law.getParamWithID(ParameterMathTypeArl.W);
			
			// Exact comparison with zero: a tiny nonzero probability or W still counts as
			// reachable.
			if((probaParam.getDoubleValue(evaluator) == 0)
			   && (wParam.getDoubleValue(evaluator) == 0))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * On indique à la commande d'annuler les commandes de régénération
	 */
	@Override
	public final void undo()
	{
		_cmds.undo();
	}

	/**
	 * On indique à la commande de refaire les commandes de régénération
	 */
	@Override
	public final void redo()
	{
		_cmds.redo();
	}
	
	@Override
	public final boolean isUndoable()
	{
		return true;
	}

	@Override
	public final boolean noEffect()
	{
		// The effect depends only on the queued sub-commands, so an empty or all-no-op array makes
		// this whole command have no effect.
		return _cmds.noEffect();
	}
	
	/**
	 * Set les changements des failure modes du composant dans un tableau de commandes
	 * @param cmds le tableau de commandes
	 */
	protected void updateFailureModes(CmdArray cmds)
	{
		// Renomme les failure modes dont le nom ne contient pas le code du composant
		Collection<FailureMode> fms = getComp().getFailureModes();
		for(FailureMode fm:fms){
			if (fm instanceof SLogFailureMode sfm) {
				String name = (String) sfm.getProperty("Name");
				// A failure mode is renamed only when its name lacks the component code; a name
				// that contains the code anywhere is left as is.
				if (!name.contains(getComp().getCode())) {
					String newName = SCmdCreateFailureModeGenerated.getFailureModeGeneratedName(getComp(),
							sfm.getFMType());
					CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, sfm, "Name", newName);
					cmds.add(cmdName);
				}
			}
		}
	}

	/**
	 * Update all failuremodes accociated to component
	 * @param doc the doc to updtae
	 * @param log the log component to update
	 * @return the command to update the failure mode of the component
	 */
	@SuppressWarnings("squid:S3776")
	public static Command updateFailureMode(Document doc, SLogComponent log)
	{
		Command cmdUpdate = null;
		// Pour chaque type de sous classe, on va avoir une méthode spécifique
		if(log instanceof SLogComponentSensor)
		{
			cmdUpdate = new SCmdUpdateFailureModeSensor(doc, (SLogComponentSensor)log);
		}
		else if(log instanceof SLogComponentActuatorPrimSec)
		{
			cmdUpdate = new ScmdUpdateFailureModeActuator(doc, (SLogComponentActuatorPrimSec)log);
		}
		else if(log instanceof SLogComponentSolver)
		{
			cmdUpdate = new SCmdUpdateFailureModeSolver(doc, (SLogComponentSolver)log);
		}
		else
		{
			Loggeur.log(Loggeur.SEVERE, "Unknwon Component class " + log.getClass());
			throw new IllegalArgumentException(log.getUserUnderstandableName());
		}			

		return cmdUpdate;
	}
	
	/**
	 * Met à jour TOUTES les failuremodes de TOUS les composants
	 * @param doc le document à mettre à jour
	 * @return la commande contenant les commandes de mise à jour des composants
	 */
	public static Command updateAllFailureModes(Document doc)
	{
		CmdArray cmds  = new CmdArray(doc);
		// Every logical returned here is cast to SLogComponent, and any unsupported type makes
		// updateFailureMode throw, aborting the whole batch.
		Collection comps = doc.getLogicalManager().getSubManager(DataManagerTypes.SIL).logicals(DataTypes.SIF_COMP);
		for(Object comp:comps)
		{
			cmds.add(updateFailureMode(doc, (SLogComponent)comp));
		}
		return cmds;
	}
}

package SIL.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Ihm.SComp.Box.SBoxEditActuatorPrim;
import SIL.Ihm.SComp.Box.SBoxEditActuatorSec;
import SIL.Ihm.SComp.Box.SBoxEditComponent;
import SIL.Ihm.SComp.Box.SBoxEditSensor;
import SIL.Ihm.SComp.Box.SBoxEditSolver;
import SIL.UseModeSilSimple;

import java.util.HashMap;
import java.util.Map;

/**
 * @startuml
 * left to right direction
 * 
 * class Command
 * class SCmdEditComponent {
 * }
 * 
 * Command <|-- SCmdEditComponent
 * @enduml
 */
public class SCmdEditComponent extends Command {

	/** Le composant à éditer */
	private SLogComponent _log;

	/** Les commandes */
	private CmdArray _cmds;

	/**
	 * Constructor
	 * 
	 * @param doc   le document principal
	 * @param comp le {@link SLogComponent} à éditer.
	 */
	public SCmdEditComponent(Document doc, SLogComponent comp) {
		super(doc);
		_log = comp;
	}

	/** Les dialogues statiques partagés, par classe de composant */
	private static Map<Class, SBoxEditComponent> __dlgs = new HashMap<>();
	/** Le code de rafraichissement des Dlg */
	private static int _codeRefresh = -1;

	/**
	 * Construit un panneau d'édition pour une source.
	 * 
	 * @param comp le {@link SLogComponent} à éditer.
	 * @return Un panneau d'édition pour la source.
	 */
	private SBoxEditComponent getPanel(SLogComponent comp) {
		// When the application refresh code changes, every cached dialog refreshes its UI once and
		// the code is stored.
		if (_doc.getAppl().getCodeRefresh() != _codeRefresh) {
			for (SBoxEditComponent comps : __dlgs.values()) {
				comps.refreshUI();
			}
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		SBoxEditComponent dlg = __dlgs.get(comp.getClass());

		if (dlg == null) {
			// Only sensor, solver and primary or secondary actuator classes are handled; any other
			// class leaves dlg null and doCreate fails.
			if (comp.getClass().isAssignableFrom(SLogComponentSensor.class))
				dlg = new SBoxEditSensor();
			else if (comp.getClass().isAssignableFrom(SLogComponentSolver.class))
				dlg = new SBoxEditSolver();
			else if (comp.getClass().isAssignableFrom(SLogComponentPrimActuator.class))
				dlg = new SBoxEditActuatorPrim();
			else if (comp.getClass().isAssignableFrom(SLogComponentSecActuator.class))
				dlg = new SBoxEditActuatorSec();
			dlg.doCreate();
			__dlgs.put(comp.getClass(), dlg);
		}
		return dlg;
	}

	/**
	 * @see Command#firstdo()
	 */
	@Override
	public void firstdo() {
		_cmds = new CmdArray(_doc);

		// Si le l'utilise mode SIl est actif et que la source n'est pas encore référence dans la base de données.
		if (UseModeSilSimple.isCurrent(_doc) && !_log.isLockedToBdd()) {
			// On la verrouille vers la base de données.
			SCmdSifUseBDD lockToModel = new SCmdSifUseBDD(getDoc(), _log);
			lockToModel.setParentComponent(Appl.getAppl().getCurrentModal());
			lockToModel.setLockToFile(true);
			lockToModel.firstdo();

			if (lockToModel.noEffect()) {
				// Si la commande n'as pas eu d'effet on sort.
				withoutEffect = true;
				return;
			}

			_cmds.add(lockToModel);
		}

		SBoxEditComponent panel = getPanel(_log);
		// The shared panel gets a fresh command list and the current component each time, as it is
		// reused between edits.
		panel._cmds = new CmdArray(_doc);
		panel._log = _log;
		panel._mng = _doc.getLogicalManager();

		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel);
		box.setPanelAlreadyConstructed(true);
		// Cancelling the dialog undoes the lock command, if any; nothing is added to
		// _cmds.
		if (!box.DoModal()) {
			_cmds.undo();
			withoutEffect = true;
			return;
		}

		// Lock first, then the panel edits, so undo reverses the edits before the lock.
		_cmds.addAll(panel._cmds);
	}

	/**
	 * @see Command#undo()
	 */
	@Override
	public void undo() {
		_cmds.undo();
	}

	/**
	 * @see Command#redo()
	 */
	@Override
	public void redo() {
		_cmds.redo();
	}

	/**
	 * @see Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() {
		return true;
	}
}

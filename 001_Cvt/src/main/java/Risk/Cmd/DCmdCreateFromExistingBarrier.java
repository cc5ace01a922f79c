/*
 * Lets the user pick an existing barrier law in a modal dialog and attaches it to new barrier
 * nodes built on the given links. Node and link creation is delegated to DCmdCreateBarrier, with
 * law creation and view updates switched off. Each created barrier's "BarrierIntern" is then
 * pointed at the chosen law. All sub-commands go into one CmdArray, so undo and redo treat them as
 * a single step. Cancelling, or picking anything that is not an ELogBarrierLaw, leaves the command
 * without effect.
 */
package Risk.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;

import java.util.List;

public class DCmdCreateFromExistingBarrier extends AbstractContextualCommand implements ContextualCommand {

	// les tools selectionnes
	private List<ToolGraph> _toolBarriers;
	private CmdArray _cmds;

	private boolean _fromSameSource;

	public DCmdCreateFromExistingBarrier(Document doc, List<ToolGraph> src, boolean fromSame) {
		super(doc);
		_toolBarriers = src;
		_cmds = new CmdArray(_doc);
		_fromSameSource = fromSame;
	}

	public DCmdCreateFromExistingBarrier(Document doc) {
		// Uses the current selection with fromSame false, so DCmdCreateBarrier builds a separate
		// barrier for each selected link.
		this(doc, doc.getGraphicManager().getSelectedGraphs(), false);
	}

	@Override
	public void firstdo() {
		// Lancement de la boite de dialogue de choix apres choix, valider la fenetre de
		// dialogue
		// créé la barriere et le lien vers la BarrierLaw choisie.

		PanelSelectLogicals panel = new PanelSelectLogicals();

		panel.init(_doc.getGraphicManager(), _doc.getLogicalManager());

		// ajout de in les tables recherchée
		panel.setInTablesDataTypes(_doc.getLogicalManager(), 48);

		DefaultBoxDialogEx boxSelectBarrier = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), panel);

		// On cancel nothing has been created yet, so only the no-effect flag is needed.
		if (!boxSelectBarrier.DoModal()) {
			withoutEffect = true;
			return;
		}

		Logical selectedBarrier = panel.getSelectedItem();
		if (selectedBarrier != null && selectedBarrier instanceof ELogBarrierLaw) {
			DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(_doc, _toolBarriers,_fromSameSource, BarrierMode.BARRIER);

			// With law creation off, DCmdCreateBarrier neither makes a fresh law nor sets
			// "BarrierIntern", so the loop below is the only place the chosen law is linked.
			cmdCreate.setCreateLog(false);
			cmdCreate.setupdateView(false);

			cmdCreate.firstdo();
			_cmds.add(cmdCreate);

			// The list has one entry per link. When fromSame is true the same barrier can appear
			// several times, and its "BarrierIntern" is then set again each time.
			for (ToolGraph tg : cmdCreate.getCreatedBarriers()) {
				DLogBarrierNode srcLogColumn = (DLogBarrierNode) _doc.getMediator().getLogical(tg);

				// ajout du lien entre la barriere et la BarrierLaw choisie (selectedBarrier)
				CmdLogModifierFormatLogical cmdLinkState = new CmdLogModifierFormatLogical(_doc, srcLogColumn,
						"BarrierIntern", selectedBarrier);
				cmdLinkState.firstdo();
				_cmds.add(cmdLinkState);

			}

		} else {
			withoutEffect = true;
			return;
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}

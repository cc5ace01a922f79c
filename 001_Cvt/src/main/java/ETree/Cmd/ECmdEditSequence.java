/*
 * Edits a sequence logical, meaning its basic properties, consequence list and state character,
 * through a statically cached modal dialog. After the dialog is accepted, firstdo runs three
 * sub-commands in order and keeps them in cmds: the consequence list change, the consequence name
 * update and the state character change. It then applies the base properties through myRedo. Every
 * redo and undo also notifies the node's observers, marks the document modified, reorganises the
 * page and reselects the tool.
 */
package ETree.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Box.EBoxEditSequence;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolSequence;
import ETree.Doc.StateCharacter;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Class which implements modification of properties of Sequence.
 */
public class ECmdEditSequence extends CmdEditBasicProp {
	protected StateCharacter _oldState;
	protected StateCharacter _newState;
	protected List<Logical> _oldConsequences;
	protected List<Logical> _newConsequences;

	/**
	 * Creates a log modifier for a log Sequence.
	 */
	public ECmdEditSequence(Document doc, EToolSequence tool) {
		// The logical edited is the one the mediator maps to the given tool, and the tool is kept
		// for notification and reselection.
		super(doc, doc.getMediator().getLogical(tool));
		this.tool = tool;
	}

	protected static EBoxEditSequence __dlg = null;
	protected static int __codeRefresh = -1;

	/** returns the shared instance of EBoxEditSequence
	 * @return the dialog box */
	@Override
	protected EBoxEditSequence getDlg() {
		Appl appl = _doc.getAppl();
		Window fenetre = appl.getCurrentModal();
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != fenetre) {
			__dlg = EBoxEditSequence.create(fenetre);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	/**
	 * Initialise dialog box.
	 */
	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		EBoxEditSequence dlgSeq = (EBoxEditSequence) dlg;
		// The old snapshot and the dialog each get their own list, so edits made in the dialog do
		// not alter the undo snapshot; a null consequence list gives two empty lists.
		_oldState = dlgSeq._character = (StateCharacter) log.getProperty("Character");
		List<Logical> csq = log.getFLProperty("Consequence").getLogicals();
		_oldConsequences = new ArrayList<>();
		dlgSeq._consequences = new ArrayList<>();
		if (csq != null) {
			_oldConsequences.addAll(csq);
			dlgSeq._consequences.addAll(csq);
		}
		dlg.setLog(log);
		dlg.setMng(_doc.getLogicalManager());
	}

	/**
	 * Catch values from dialog box.
	 */
	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		EBoxEditSequence dlgSeq = (EBoxEditSequence) dlg;
		// The dialog's list is copied, so later reuse of the shared dialog cannot change the
		// values this command stores.
		_newConsequences = new ArrayList<>(dlgSeq._consequences);
		_newState = dlgSeq._character;
	}

	/**
	 * modifies properties of log.
	 */
	@Override
	public void firstdo() {
		EBoxEditSequence dlg = getDlg();
		toDlg(dlg);
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}
		fromDlg(dlg);
		// The new consequence list is wrapped as unattached FormatLogicals parented to this
		// logical and applied through its own sub-command.
		CmdLogModifierFormatLogical cmdCsq = new CmdLogModifierFormatLogical(_doc, log, "Consequence",
				FormatLogicals.createUnAttachedFormatLogicals(_newConsequences, log));
		cmdCsq.firstdo();
		cmds.add(cmdCsq);
		

		// oldName and newName come from the inherited name editing, so consequences tied to the
		// old sequence name follow the rename.
		ECmdUpdateConsequenceName cmdCsqName = new ECmdUpdateConsequenceName(_doc, (ELogSequence)log, oldName, newName);
		cmdCsqName.firstdo();
		cmds.add(cmdCsqName);

		ECmdLogModifierStateCharacter cmdChar = new ECmdLogModifierStateCharacter(_doc, log, _newState);
		cmdChar.firstdo();
		cmds.add(cmdChar);
		// The base properties are applied last, after all three sub-commands have run.
		myRedo();
	}

	@Override
	protected void myRedo() {
		super.myRedo();
		updateDoc();
	}
	@Override
	protected void myUndo() {
		super.myUndo();
		updateDoc();
	}
	/**
	 * Each time it runs it creates and executes a new ECmdOrganisePage, which is not kept in cmds,
	 * and then selects the tool again.
	 */
	private void updateDoc() {
		if (tool instanceof ToolNode) {
			((ToolNode) tool).notifyObservers(ToolNode.NOTIFY_PROPERTY);
		}
		_doc.setModified(true);

		ECmdOrganisePage cmdOrganisePage= new ECmdOrganisePage(_doc);
		cmdOrganisePage.firstdo();
		_doc.getGraphicManager().setSelected(tool, true);
	}
}

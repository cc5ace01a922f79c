package Bool.Law;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;

import java.awt.Window;

/**
 * Command that edits only the law of one logical through a shared modal dialog; its effect is
 * replayed through the inner commands.
 */
public class BoolCmdEditLawOnly extends Command {
	/** The graph associated with the law. */
	protected ToolGraph _graph;

	/** The logical associated with the law. */
	protected Logical _log;

	/** Inner commands. */
	protected CmdArray _innerCmds;

	/** The law before. */
	protected Law _oldLaw;

	/** The law new. */
	protected Law _newLaw;

	/** The Law property to edit, 'Law' is default if not precised. */
	protected String _property = "Law";
	
	/**
	 * Constructor.
	 * 
	 * @param doc  The document.
	 * @param grph The graph associated with the logical whose the law has to be changed.
	 */
	public BoolCmdEditLawOnly(final Document doc, final ToolGraph grph) {
		super(doc);
		_graph = grph;
		_log = doc.getMediator().getLogical(grph);
		// Commands done inside the dialog collect here so undo and redo replay them as one unit.
		_innerCmds = new CmdArray(_doc);
	}

	/**
	 * Constructor.
	 * 
	 * @param doc The document.
	 * @param log The logical whose the law has to be changed.
	 */
	public BoolCmdEditLawOnly(final Document doc, final Logical log) {
		super(doc);
		_graph = doc.getMediator().getGraph(log);
		_log = log;
		_innerCmds = new CmdArray(_doc);
	}

	/**
	 * Constructor.
	 * 
	 * @param doc      The document.
	 * @param log      The logical whose the law has to be changed.
	 * @param property The law property to edit.
	 */
	public BoolCmdEditLawOnly(final Document doc, final Logical log, final String property) {
		this(doc, log);
		_property = property;
	}

	/** Shared dialog. */
	protected static DefaultBoxDialogEx _dlg = null;

	/** Shared law panel of the dialog. */
	protected static ArlLawPanel _lawPanel = null;

	/**
	 * Refresh code of the application when the dialog was created, used to know when the dialog has to be rebuilt.
	 */
	protected static int _codeRefresh = -1;

	/**
	 * Gets the dialog, eventually initialize it.
	 * 
	 * @return The law edition dialog.
	 */
	protected DefaultBoxDialogEx getDlg() {
		final Window parent = _doc.getAppl().getCurrentModal();
		if (Appl.getAppl().needRefresh(_dlg, _codeRefresh)) {
			// The panel always includes the apply factor panel.
			_lawPanel = new ArlLawPanel(LawManager.getManager("Aralia"), true);
			_dlg = new DefaultBoxDialogEx(parent, _lawPanel);
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	/**
	 * Initializes the law panel with a copy of the logical's current law.
	 * 
	 * @param dlg The law edition dialog.
	 */
	protected void toDlg(final DefaultBoxDialogEx dlg) {
		_oldLaw = (Law) _log.getProperty(_property);
		// The panel edits a clone, so cancelling leaves the logical's law unchanged.
		_lawPanel.init(_doc.getLogicalManager(), _innerCmds, _oldLaw.clone(), _log);
	}

	/**
	 * Retrieves the new law from the law panel.
	 * 
	 * @param dlg The law edition dialog.
	 */
	protected void fromDlg(final DefaultBoxDialogEx dlg) {
		_newLaw = _lawPanel.getLaw();
	}

	@Override
	public void firstdo() {
		final DefaultBoxDialogEx dlg = getDlg();
		toDlg(dlg);
		// On cancel, the command is marked without effect and inner commands already done are
		// undone.
		if (!dlg.DoModal()) {
			withoutEffect = true;
			_innerCmds.undo();
			return;
		}
		fromDlg(dlg);

		final CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(_doc, _log, _property,
		        _newLaw);
		cmd.firstdo();
		// The law change joins the inner commands after it is done, so undo covers it too.
		_innerCmds.add(cmd);
	}

	@Override
	public void undo() {
		_innerCmds.undo();
	}

	@Override
	public void redo() {
		_innerCmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

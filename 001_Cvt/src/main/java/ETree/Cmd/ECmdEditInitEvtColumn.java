/*
 * Edits the "Desc" property of the logical behind a column tool, using a dialog prefilled with the
 * stored description or with a default name from resources. When the user keeps the default, an
 * empty string is stored. redo and undo both set the value, refresh the tool's resources,
 * reorganise the page with a new ECmdOrganisePage, refresh, and mark the document modified.
 */
package ETree.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import ETree.Box.EBoxEditInitEvtColumn;
import ETree.Doc.ELogColumn;
import ETree.Doc.EToolColumn;
import ETree.Res.ResETree;

public class ECmdEditInitEvtColumn extends Command {
	private EToolColumn _tg;
	private ELogColumn  _log;
	private String      _oldDesc;
	private String      _newDesc;

	public ECmdEditInitEvtColumn(Document doc, EToolColumn tg) {
		super(doc);
		_tg  = tg;
		// The logical is looked up once through the mediator and cast to ELogColumn.
		_log = (ELogColumn)_doc.getMediator().getLogical(tg);
	}
	protected String getDefaultName() { return ResETree.getString("DLG_INITIATOR"); }
	
	@Override public void firstdo() {
		Object desc = _log.getProperty("Desc");
		_oldDesc = (desc==null)? null: desc.toString();
		EBoxEditInitEvtColumn pane = new EBoxEditInitEvtColumn();
		pane._desc = (_oldDesc==null)? "": _oldDesc;
		
		String defaultName = getDefaultName();
		// Example: if the stored Desc is null, pane._desc becomes "" and is then replaced by the
		// default name.
		if (pane._desc.isEmpty()) pane._desc = defaultName;
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), pane);
		box.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
		if (!box.DoModal()) { withoutEffect = true; return; }
		// Example: if the user leaves the default text, _newDesc is "", so the next edit shows the
		// default again instead of storing it as literal text.
		if (pane._desc.isEmpty()||pane._desc.equals(defaultName)) _newDesc = "";
		else _newDesc = pane._desc;
		
		redo();
	}
	@Override public void undo() {
		_log.setProperty("Desc", _oldDesc);
		_tg.updateRessources(null);
		
		// A new organise command is built on each call; the one created by redo is not reused.
		ECmdOrganisePage cmd = new ECmdOrganisePage(_doc);
		cmd.firstdo(); refresh();
		_doc.setModified(true);
	}
	@Override public void redo() {
		_log.setProperty("Desc", _newDesc);
		_tg.updateRessources(null);
		
		ECmdOrganisePage cmd = new ECmdOrganisePage(_doc);
		cmd.firstdo(); refresh();
		_doc.setModified(true);
	}
	@Override public boolean isUndoable() {  return true; }
}

/*
 * Undoable command that edits the "Moca" options of a case analysis through a dialog, for
 * documents whose logical manager is a Moca12Manager. The inherited edit flow fills the dialog
 * with toDlg and reads the edited options back with fromDlg. One dialog is shared statically and
 * is rebuilt only when the application's refresh code changes.
 */
package Moca;

import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;

import Cvt.Document;

import Util.BoxDialog.BoxDialogEX;

public class CmdChangeMoca12DataV2 extends CmdEditCAParams {

	public CmdChangeMoca12DataV2(Document doc) {
		super(doc);
		assert(doc.getLogicalManager() instanceof Moca12Manager);
	}
	public CmdChangeMoca12DataV2(Document doc,CaseAnalysis ca) {
		super(doc,ca);
		assert(doc.getLogicalManager() instanceof Moca12Manager);
	}

	@Override
	protected String[] getOptionsKeys() {return new String[]{"Moca"};}
	private static Moca12DataBoxV2 _dlg=null;
	/**
	 * The refresh code seen when the shared dialog was built; the start value of -1 forces a build
	 * on first use.
	 */
	private static int _codeRefresh=-1;
	@Override
	protected Moca12DataBoxV2 getDlg() {
		if((_dlg==null)||_doc.getAppl().getCodeRefresh()!=_codeRefresh)
		{	_dlg = new Moca12DataBoxV2(_doc.getAppl().getFrame());
		_codeRefresh=_doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

	@Override
	protected  void toDlg(BoxDialogEX dlgBase) 
	{	Moca12DataBoxV2 dlg = (Moca12DataBoxV2) dlgBase;
	dlg.setDoc(_doc);
	// The dialog edits a clone, so _oldOptions stays intact and undo can restore it.
	dlg._options=_oldOptions.clone(); // on commence par ca
	dlg._hpcMode=_hpcMode;
	// A blank or empty title is replaced by the document's file name before the dialog shows.
	if(dlg._options.getProperty("Moca","Title").toString().trim().length()==0)
		dlg._options.setProperty("Moca","Title",_doc.getFileName());
	}	
	@Override
	protected void fromDlg(BoxDialogEX dlgBase) 
	{	Moca12DataBoxV2 dlg = (Moca12DataBoxV2) dlgBase;
	_newOptions=dlg._options;
	}	
	/**
	 * Passed to the dialog in toDlg, so setHPCMode must be called before the dialog is filled.
	 */
	private boolean _hpcMode=false;
	public void setHPCMode(boolean b)
	{_hpcMode=b;}
}

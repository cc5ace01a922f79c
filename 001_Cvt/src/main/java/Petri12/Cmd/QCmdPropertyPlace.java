/*
 * Edits a place's name, ID, initial token count and autoname flag through a modal dialog. firstdo
 * keeps both the old and the new values so that undo and redo can write back one set or the other.
 * Every write is placed between the net manager's willBeModified and modified calls, marks the
 * document modified and refreshes. Parents are told to update their data only when the token count
 * differs. The dialog is one static instance that is rebuilt when the application refresh code
 * changes.
 */
package Petri12.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;

import Petri.Doc.PLogPlace;

import Petri12.Box.QBoxPropPlace;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class QCmdPropertyPlace extends Command
{
	protected PLogPlace log;

	protected String oldName;
	protected String newName;
	protected boolean oldAutoName;
	protected boolean newAutoName;
	protected long oldID;
	protected long newID;

	/**
	 * Initial token count, held in the Init property.
	 */
	protected long oldJets;
	protected long newJets;
	
	public QCmdPropertyPlace(Document doc, QToolPlace place)
	{
		super(doc);
		log = (PLogPlace)doc.getMediator().getLogical(place);
	}

	private static QBoxPropPlace _dialog = null;
	protected static int _codeRefreshDlg = -1;

	protected QBoxPropPlace getDlg()
	{
		if (_dialog == null || _doc.getAppl().getCodeRefresh() != _codeRefreshDlg) {
			_dialog = new QBoxPropPlace(_doc.getAppl().getFrame());
			_codeRefreshDlg = _doc.getAppl().getCodeRefresh();
		}
		return _dialog;
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{		
		QBoxPropPlace dlg = getDlg();

		// Recuperation des proprietes de la place
		oldName = (String)log.getProperty("Name");
		dlg.setName(oldName);
		
		// The ID is read as an int through CvtNumber.Int and widened to long. It is written back
		// as a CvtLong.
		oldID = ((CvtNumber)log.getProperty("ID")).Int();
		dlg.setId(oldID);

		// Init is read as a long and stored both as the old value and in the dialog's jets field.
		oldJets = dlg.jets = ((CvtNumber)log.getProperty("Init")).Long();
		
		oldAutoName = log.getBoolProperty("AutoName");
		dlg.setAutoName(oldAutoName);

		dlg.setLog(log);
		dlg.setMng(_doc.getLogicalManager());
		
		// Affichage de la boite de dialogue
		if( !dlg.DoModal() )
		{
			// A cancelled dialog leaves the place unchanged.
			withoutEffect = true;
			return;
		}
		/* 
		 * Recuperation des donnees issues de la boite de dialogue
		 */
		newName = dlg.getName();
		newID = dlg.getId();
		newJets = dlg.jets;
		newAutoName = dlg.isAutoName();
		
		QNetManager mng = (QNetManager)_doc.getLogicalManager();
		LogEvent evt = new LogEvent(log, true);
		
		// The manager is notified before and after the four property writes. undo and redo repeat
		// the same bracketing.
		mng.willBeModified( evt );
		
		log.setProperty("Name", newName);
		log.setProperty("ID", new CvtLong( newID ));
		log.setProperty("Init", new CvtLong( newJets ));
		log.setProperty("AutoName", new CvtBool( newAutoName ));
		
		mng.modified( evt );
		// A change to the token count is the only thing that triggers fireParentsUpdateData;
		// changing only the name, ID or autoname does not.
		if (oldJets != newJets)
			log.fireParentsUpdateData();
		_doc.setModified(true);
		refresh();
	}
	
	@Override
	public void undo()
	{
		QNetManager mng = (QNetManager)_doc.getLogicalManager();
		LogEvent evt = new LogEvent(log, true);
		
		mng.willBeModified( evt );
		
		log.setProperty("Name", oldName);
		log.setProperty("ID", new CvtLong( oldID ));
		log.setProperty("Init", new CvtLong( oldJets ));
		log.setProperty("AutoName", new CvtBool( oldAutoName ));
		
		mng.modified( evt );
		// Compares the same pair of values as firstdo, so undo fires the parent update exactly
		// when firstdo did.
		if (oldJets != newJets)
			log.fireParentsUpdateData();		
		_doc.setModified(true);
		refresh();
	}
	
	@Override
	public void redo()
	{
		QNetManager mng = (QNetManager)_doc.getLogicalManager();
		LogEvent evt = new LogEvent(log, true);
		
		mng.willBeModified( evt );
		
		log.setProperty("Name", newName);
		log.setProperty("ID", new CvtLong( newID ));
		log.setProperty("Init", new CvtLong( newJets ));
		log.setProperty("AutoName", new CvtBool( newAutoName ));
		
		mng.modified( evt );
		if (oldJets != newJets)
			log.fireParentsUpdateData();		
		_doc.setModified(true);
		refresh();
	}
}

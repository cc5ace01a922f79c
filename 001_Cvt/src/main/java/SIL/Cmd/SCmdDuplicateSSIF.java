package SIL.Cmd;

import Bool.Doc.BoolDocument;
import Bool.SRS.LogSRS;
import Bool.ViewOneLogSelection;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardCopyTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Mediator;

import Plugins.TE.TECartouche;

import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtLong;

/**
 * @startuml
 * left to right direction
 * 
 * class SCmdDuplicateSSIF
 * 
 * Command <|-- SCmdDuplicateSSIF
 * @enduml
 */
public class SCmdDuplicateSSIF extends Command {

	/** Les commandes */
	private CmdArray _cmds;

	/** Le toolSif à dupliquer */
	private final ToolSIF _toolSif;

	/** Le SSIF à dupliquer */
	private final SSIF _sif;

	/** Le sif nouveau */
	private SSIF _newSif;

	/** Document de destination */
	private Document _destDoc;

	/**
	 * Page created by firstdo to hold the pasted SIF and its cartouche.
	 */
	private Page _pageOfNewSif;

	/**
	 * Constructor
	 * 
	 * @param doc le document sur lequel on va ajouter le objets
	 * @param toolSif le tool SIF du document d'origine
	 */
	public SCmdDuplicateSSIF(Document doc, ToolSIF toolSif) {
		super(doc);
		_toolSif = toolSif;
		// The SIF is found from its graphic in the source document; the other constructor does the
		// reverse lookup.
		_sif = (SSIF) _doc.getMediator().getLogical(_toolSif);
		_destDoc = doc;
	}

	/**
	 * Constructor
	 * 
	 * @param doc le document sur lequel on va ajouter le objets
	 * @param sif le sif du document d'origine
	 */
	public SCmdDuplicateSSIF(Document doc, SSIF sif) {
		super(doc);
		_sif = sif;
		_toolSif = (ToolSIF) _doc.getMediator().getGraph(_sif);
		_destDoc = doc;
	}
	
	/**
	 * Lets the copy be pasted into another document; the copy itself still reads from the source
	 * document.
	 */
	public void setDestDoc(Document doc) {
		_destDoc = doc;
	}

	/**
	 * @see Command#firstdo()
	 */
	@Override
	public void firstdo() {
		_cmds = new CmdArray(_destDoc);
		
		// Without a graphic nothing can be copied, so the command ends with no effect before
		// anything is created.
		if(_toolSif == null) {
			withoutEffect = true;
			return;
		}
		
		// Ajout de la nouvelle page
		CmdPageNew pageNew = new CmdPageNew(_destDoc, true);
		pageNew.setInitNewPage(false);
		pageNew.setDefaultType(DataManagerTypes.SIL);
		pageNew.firstdo();
		_pageOfNewSif = pageNew.getNewPage();
		_cmds.add(pageNew);

		// Ajout du SIF
		SToolCourbe sToolCourbe = SManager.getSToolCourbe(_toolSif);
		CmdClipboardCopy cmdcopy;
		// When the SIF has a curve chart, it is copied together with the SIF.
		if (sToolCourbe != null) {
			cmdcopy = new CmdClipboardCopyTools(_doc, _toolSif, sToolCourbe);
		} else {
			cmdcopy = new CmdClipboardCopyTools(_doc, _toolSif);
		}
		cmdcopy.firstdo();
		CmdClipboardPaste cmdPaste = new SCmdPasteAndRenum(_destDoc);
		cmdPaste.setAutoRenumAndRename(true);
		// Conflicting names get a new logical instead of reusing an existing one, so the copy
		// never shares logicals with the source.
		cmdPaste.setUsedExistingLogWhenConflictsName(false);
		cmdPaste.setCurrentPage(_pageOfNewSif);
		cmdPaste.firstdo();
		_cmds.add(cmdPaste);


		// The pasted SIF is read as the current SIF of the destination document; if none, the page and
		// paste are undone and the command has no effect.
		_newSif = ((BoolDocument) _destDoc).getCurrentSif();

		if (_newSif == null) {
			_cmds.undo();
			withoutEffect = true;
			return;
		}

		Mediator med = _doc.getMediator();
		SSIF originalSIF = (SSIF) med.getLogical(_toolSif);
		
		// Ajout d'un nouveau SRS, le SRS du SIF
		LogSRS srs = originalSIF.getSRS();
		if (srs != null) {
			LogSRS duplicatedSRS = (LogSRS) srs.clone();
			// The copied SRS gets the last ID of type 55 plus one, and a name made of its base
			// name, '_' and the export ID of the new SIF.
			duplicatedSRS.setProperty("ID", new CvtLong(_destDoc.getLogicalManager().getLastID(DataTypes.SRS)+1L));
			
			StringBuilder newName = new StringBuilder();
			newName.append(duplicatedSRS.getBaseName()).append('_').append(_newSif.getExportID());
			duplicatedSRS.setProperty("Name", newName.toString());
			
			duplicatedSRS.setProperty("resultRef", FormatLogicals.createUnAttachedFormatLogicals(_newSif, duplicatedSRS));
			
			CmdLogDataAdd cmdAddSRS = new CmdLogDataAdd(_destDoc, _destDoc.getLogicalManager(), duplicatedSRS, true);
			cmdAddSRS.firstdo();
			_cmds.add(cmdAddSRS);
		}

		// Ajout du Cartouche
		CmdArray cmds = TECartouche.createCartouche(_destDoc, _pageOfNewSif, false);
		if (cmds != null) {
			_cmds.add(cmds);
		}

		((ViewOneLogSelection) _destDoc.getAppl().getView()).setSelection(_newSif, true);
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

	public SSIF getNewSif() {
		return _newSif;
	}
}

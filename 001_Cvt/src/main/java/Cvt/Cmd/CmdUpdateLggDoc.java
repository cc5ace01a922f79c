package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import java.util.Locale;

/**
 * Update the language used for the opened document
 */
public class CmdUpdateLggDoc extends Command{
	
	private String _oldLgg;
	private final String _newLgg;
	private boolean		_chgLgg;
	
	public CmdUpdateLggDoc(Document doc, String language)
	{
		super(doc);
		_newLgg = language;
	}
	
	public void firstdo()
	{
		redo();
	}

	/**
	 * The old language is read again on every redo: language code 0 counts as "fr", and any other
	 * code counts as "en". Undo restores the locale only when redo actually changed it.
	 */
	public void redo()
	{
		_oldLgg = (_doc.getAppl().getLanguage()==Appl.FRENCH_LANGAGE)?"fr":"en";
		_chgLgg = false;
		if (!_newLgg.equals(_oldLgg))
			_chgLgg = true;
		
		// Modification de la langue dans toutes les fenetres	
		if (_chgLgg){
			ResCvt.updateLocale(new Locale(_newLgg));
		}
	}
	
	public void undo()
	{
		if (_chgLgg){
			ResCvt.updateLocale(new Locale(_oldLgg));
		}
	}

	public boolean isUndoable()
	{
		return true;
	}

}

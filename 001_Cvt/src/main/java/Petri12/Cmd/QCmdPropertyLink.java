/*
 * Edits the Weight expression of a link. firstdo takes the new weight either from setNewWeight or
 * from a modal dialog filled with the current weight. It then runs a compiling modifier on the
 * Weight property with variable checking and keeps it in _cmds, which undo and redo replay.
 * Cancelling, or a modifier that has no effect, marks the command without effect.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogLink;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolTrans;

import Petri12.Box.QBoxPropLink;

public class QCmdPropertyLink extends Command 
{
	private PToolLink _toolLink; 
	private PLogLink _logLink; 
	private FormatLogicals _newWeight;
    private CmdArray _cmds;
    
    
	public QCmdPropertyLink(Document doc, PToolLink link)
	{
		super(doc);
		_toolLink = link;
		_logLink = (PLogLink)doc.getMediator().getLogical( link );
		_newWeight = null;
		_cmds = new CmdArray(doc);
	}

	/**
	 * @param newWeight the newWeight to set
	 */
	public void setNewWeight(FormatLogicals newWeight) {
		_newWeight = newWeight;
	}
	
	/**
	 * A single dialog is shared by all instances. It is rebuilt whenever the application's refresh
	 * code differs from the one recorded when it was created.
	 */
	private static QBoxPropLink _dlg = null; 
	protected static int _codeRefresh = -1;
	
	protected QBoxPropLink getDlg()
	{
		if( _dlg==null || _doc.getAppl().getCodeRefresh()!=_codeRefresh )
		{
			_dlg = new QBoxPropLink(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg; 
	}
	
	@Override
	public void firstdo()
	{
		QBoxPropLink dlg = getDlg();
        		
		// Tells the dialog whether the link starts at a transition.
		dlg.aval = _toolLink.getSource() instanceof PToolTrans;
        FormatLogicals oldWeight = (FormatLogicals)(_logLink.getProperty("Weight"));
        dlg._expr = oldWeight.getFormatedText();

        // A weight set in advance through setNewWeight skips the dialog, so the command then runs
        // with no user interaction.
        if (_newWeight==null) {        
            if( !dlg.DoModal() )
            { 
                withoutEffect = true;
                return;
            }
            
            // Blank input becomes an empty FormatLogicals instead of the whitespace text.
            if (dlg._expr.trim().length() > 0)
                _newWeight = new FormatLogicals(dlg._expr);
            else _newWeight = new FormatLogicals("");            
        }
				
		// Create the CmdLogModifier
		CmdLogModifierFLQParamCompiler cmd = new CmdLogModifierFLQParamCompiler(_doc, _logLink, "Weight", _newWeight);
		cmd.setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_VAR);
        // The modifier is executed here and kept only if it changed something, so undo and redo
        // never replay a no-op.
        cmd.firstdo();
		if (cmd.noEffect()) {
			withoutEffect=true;
			return;
		}
		_cmds.add(cmd);		
	}
	
	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}
	
	@Override
	public boolean isUndoable()
	{
		return true;
	}
}

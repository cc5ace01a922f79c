/*
 * Changes several properties of one SIF component as a single undoable command. firstdo walks the
 * key and value arrays in step. It runs a formatted-value sub-command for each FormatLogicals
 * value and a data-property sub-command for anything else. undo and redo replay the collected
 * sub-commands through a CmdArray.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogComponent;

public class SCmdLogSifCompChgDataProperties extends Command{   	
	protected SLogComponent _log;
	protected String [] _keys;
	protected Object [] _nVals;
	protected Object [] _oVals;
	private CmdArray _cmds;
    public SCmdLogSifCompChgDataProperties(final Document doc, final SLogComponent log, final String [] key, final Object [] val) {
        super(doc);
        _log = log;
        _keys = key;
        _nVals = val;
        // Keys and values are paired by index, so both arrays must have the same length.
        assert _keys.length == _nVals.length;
        _oVals = new Object[_nVals.length];
       _cmds=new CmdArray(doc);
    }
    @Override
	public boolean isUndoable() { return true; }
    @Override
	public void firstdo( ) {
    	for (int i=0; i< _keys.length; i++) {
    		// The key Boolref is not meant to pass through this command.
    		assert ! _keys[i].equals("Boolref");
    		if( _nVals[i] instanceof FormatLogicals ) {
    			final CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _log, _keys[i], (FormatLogicals)_nVals[i]);
    			cmd.firstdo();
    			// Sub-commands reporting no effect are dropped, so they take no part in undo or
    			// redo.
    			if (!cmd.noEffect())
    			 _cmds.add(cmd);
    		} else {
    			final CmdLogChgDataProperty cmd = new CmdLogChgDataProperty( _doc, _log, _keys[i], _nVals[i], false );
    			cmd.firstdo();
    			if (!cmd.noEffect()) 
    				 _cmds.add(cmd);
   			}
    	}
    }
    @Override public void undo()  { _cmds.undo(); }
    @Override public void redo()  { _cmds.redo(); }
}

/*
 * Sets the Processed flag of a logical as a list-modifier command and keeps ProcDate consistent
 * with it: the current time when the flag becomes true, and 0 when it becomes false. firstdo
 * queues both property changes in _cmds before calling the superclass's firstdo. clone builds a
 * new command with the same document, logical and value.
 */
package Cvt.Assumption.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;



public class CmdLogAssumptionModifierProcessed extends AbstractCmdListLogModifier {
    public CmdLogAssumptionModifierProcessed(Document doc) {
        // Leaves the logical and value null; firstdo casts _nVal to CvtBool and reads it, so both
        // must be set before it runs.
        this(doc,null,null);
    }
    public CmdLogAssumptionModifierProcessed(Document doc, Logical log, CvtBool nVal) {
        super(doc,log, "Processed", nVal);
    }

    @Override
    public String getXMLID() {
        return "Cvt.Assumption.Cmd.CmdLogAssumptionModifierProcessed";
    }

    @Override
    public void firstdo() {
        CmdLogChgDataProperty cmd  = new  CmdLogChgDataProperty(getDoc(), _log, "Processed",_nVal);
        _cmds.add(cmd);
        CmdLogChgDataProperty cmdDate;
        // _nVal must be a CvtBool: a different type throws ClassCastException and null throws
        // NullPointerException here.
        if (((CvtBool) _nVal).Bool()) {
            cmdDate  = new CmdLogChgDataProperty(getDoc(), _log, "ProcDate", new CvtLong(System.currentTimeMillis()));
            _cmds.add(cmdDate);
        } else {
            cmdDate  = new CmdLogChgDataProperty(getDoc(), _log, "ProcDate", new CvtLong(0L));
            _cmds.add(cmdDate);
        }
        super.firstdo();
    }


    @Override
    public CmdLogAssumptionModifierProcessed clone() {
        return new CmdLogAssumptionModifierProcessed(_doc, _log, (CvtBool)_nVal);
    }

}

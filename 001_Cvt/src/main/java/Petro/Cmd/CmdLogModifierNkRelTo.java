/*
 * Changes the NkRelTo long property of a rotating machine. When the integer value actually
 * changes, it queues a command that empties NkSpecComp, then one that sets NkRelTo, and the
 * inherited list command runs both.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtLong;

public class CmdLogModifierNkRelTo extends AbstractCmdListLogModifier
{
    public CmdLogModifierNkRelTo(Document doc)
    {
        super(doc);
    }

    public CmdLogModifierNkRelTo(Document doc, OLogRotatingMachine log, CvtLong newVal)
    {
        super(doc, log);
        _key = "NkRelTo";
        _nVal = newVal;
    }

    public void firstdo()
    {
        // Values are compared as ints; for example, old 3 and new 3 queue nothing and only mark
        // the command without effect.
        int oVal = _log.getLongProperty(_key).intValue();
        int nVal = ((CvtLong) _nVal).Int();
        if (oVal == nVal)
        {
            withoutEffect = true;
            return;
        }
        // NkSpecComp is cleared before NkRelTo is set, in queue order.
        _cmds.add(new CmdLogModifierFormatLogical(getDoc(), _log, "NkSpecComp",
        		new FormatLogicals("")));
        _cmds.add(new CmdLogChgDataProperty(getDoc(), _log, _key, _nVal));
        super.firstdo();
    }

    public String getXMLID()
    {
        return "Petro.Cmd.CmdLogModifierNkRelTo";
    }

    public CmdLogModifierNkRelTo clone()
    {
        return new CmdLogModifierNkRelTo(_doc, (OLogRotatingMachine) _log, (CvtLong) _nVal);
    }

}

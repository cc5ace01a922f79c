/*
 * Description tab: six multi-line text areas bound to "loc", "unit", "func", "Desc", "source" and
 * "cmt". Each spans two columns on its own row, from row 0 to row 5, with the default title
 * position. The tab title is looked up in the SIL resources by getKeyTitle.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import SIL.Res.ResSIL;

import Util.Swing.ICvtTabbedablePanel;

public class SRSPanelModifierDescription extends PanelLogModifierWithDelegates implements ICvtTabbedablePanel {
    
    @Override
    public void doCreate ()
    {
        LogModifierFactory factory = new LogModifierFactory (this);
        int y = 0;
        // With the default title position each field takes a single row, so y advances by one.
        factory.addWithLbl(this, new JTALogModifier ("loc", 2),    "DLG_SIF_LOC",     "DLG_SIF_LOC_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier ("unit", 2),   "DLG_SIF_UNIT",    "DLG_SIF_UNIT_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier ("func", 4),   "DLG_SIF_FUNC",    "DLG_SIF_FUNC_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier ("Desc", 8),   "SRS_DESCRIPTION", "DLG_SIF_DESCRIPTION_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier ("source", 4), "DLG_SIF_SOURCE",  "DLG_SIF_SOURCE_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier ("cmt", 8),    "DLG_SIF_CMT",     "DLG_SIF_CMT_TOOLTIP", 0, y++, 2, 1);
        doCreateModifiers();
    }
    
    
    @Override
    public String getTitle ()
    {
        return ResSIL.getString(getKeyTitle());   
    }
    @Override
    public String getKeyTitle ()
    {
        return "DLG_SIF_DESCRIPTION_TITLE";
    }
    @Override
    public boolean containsData ()
    {
        // Holds data only when both the manager and the logical are set.
        return _mng != null && _log != null;
    }
}

/*
 * Identification tab: five single-line text fields (revision, date, author, checker, validator)
 * and a text area for "pid", one per row from 0 to 5, with labels and tooltips from resource keys.
 * The title comes from the SIL resources.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import SIL.Res.ResSIL;

import Util.Swing.GBC;

import javax.swing.JPanel;

public class SRSPanelModifierInformations extends PanelLogModifierWithDelegates {

    @Override
    public void doCreate ()
    {
        LogModifierFactory factory = new LogModifierFactory (this);
        int y = 0;
        factory.addWithLbl(this, new JTFLogModifierString ("rev"),       "DLG_SIF_REV", "DLG_SIF_REV_TOOLTIP", 0, y++);
        factory.addWithLbl(this, new JTFLogModifierString ("date"),      "DLG_SIF_DATE", "DLG_SIF_DATE_TOOLTIP", 0, y++);
        factory.addWithLbl(this, new JTFLogModifierString ("auth"),      "DLG_SIF_AUTH", "DLG_SIF_AUTH_TOOLTIP", 0, y++);
        factory.addWithLbl(this, new JTFLogModifierString ("checker"),   "DLG_SIF_CHECKER", "DLG_SIF_CHECKER_TOOLTIP", 0, y++);
        factory.addWithLbl(this, new JTFLogModifierString ("validator"), "DLG_SIF_VALIDATOR", "DLG_SIF_VALIDATOR_TOOLTIP", 0, y++);
        factory.addWithLbl(this, new JTALogModifier ("pid", 2), "DLG_SIF_PID", "DLG_SIF_PID_TOOLTIP", 0, y++);
        doCreateModifiers();
        // Filler in row 6 below the last field, spanning two columns, with weight so extra space
        // collects under the fields.
        add(new JPanel(), new GBC (0, y, 2, 1).setFill(1).setWeight(200, 200));
    }
    
    
    @Override
    public String getTitle ()
    {
        return ResSIL.getString("DLG_SIF_IDENTIFICATION_TITLE");   
    }
}

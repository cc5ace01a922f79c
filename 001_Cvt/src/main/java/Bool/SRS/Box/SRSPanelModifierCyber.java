/*
 * Lays out five multi-line text fields for the cyber section, each bound to one logical property
 * (from "cyberThreatId" to "cyberTakenMeasured"). Each field's title and description come from
 * resource keys, and the title sits above the field. An empty filler panel goes last, and
 * doCreateModifiers registers the fields once all are added.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import Util.Swing.GBC;

import javax.swing.JPanel;

public class SRSPanelModifierCyber extends PanelLogModifierWithDelegates {

    @Override
    public void doCreate ()
    {
        LogModifierFactory factory = new LogModifierFactory (this);
        int y = 0;
        // With titles on top, y steps by 2 per field and starts with a step, so the fields land on
        // rows 2, 4, 6, 8 and 10 and the filler on row 12.
        factory.setTitlePos(LogModifierFactory.TITLE_TOP);


        JTALogModifier panelThreat = new JTALogModifier ("cyberThreatId", 4);
        y+=2;
        factory.addWithLbl(this, panelThreat, "SRS_CYBER_THREAT_IDENTIFICATION", "SRS_CYBER_THREAT_IDENTIFICATION_DESC", 0, y);
        
        JTALogModifier panelConseq = new JTALogModifier ("cyberPotentialConseq", 4);
        y+=2;
        factory.addWithLbl(this, panelConseq, "SRS_CYBER_POTENTIAL_CONSEQUENCE", "SRS_CYBER_POTENTIAL_CONSEQUENCE_DESC", 0, y);
        
        JTALogModifier panelPhases = new JTALogModifier ("cyberConsiderVarPhases", 4);
        y+=2;
        factory.addWithLbl(this, panelPhases, "SRS_CYBER_CONSIDER_VARIOUS_PHASES", "SRS_CYBER_CONSIDER_VARIOUS_PHASES_DESC", 0, y);
        
        JTALogModifier panelRisk = new JTALogModifier ("cyberAddRiskReduction", 4);
        y+=2;
        factory.addWithLbl(this, panelRisk, "SRS_CYBER_ADD_RISK_REDUCTION", "SRS_CYBER_ADD_RISK_REDUCTION_DESC", 0, y);
        
        JTALogModifier panelMes = new JTALogModifier ("cyberTakenMeasured", 4);
        y+=2;
        factory.addWithLbl(this, panelMes, "SRS_CYBER_TAKEN_MEASURES", "SRS_CYBER_TAKEN_MEASURES_DESC", 0, y);
        
        JPanel pane = new JPanel();
        y+=2;
        // Empty panel spanning two columns in the last row, given weight, so leftover space goes
        // to it rather than to the fields.
        add(pane, new GBC (0, y, 2, 1).setAnchor(18).setFill(1).setWeight(100, 100));
        
        doCreateModifiers();
    }
    
    
    @Override
    public String getTitle ()
    {
        return ResAralia.getString("SRS_CYBER_TITLE");
    }
}

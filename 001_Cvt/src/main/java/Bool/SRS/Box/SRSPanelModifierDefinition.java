/*
 * Definition tab: three multi-line fields (safe state, safe state indication, demand source) with
 * titles on top, then a compact sub-panel with titles on the left. The sub-panel holds the request
 * mode combo and the required and acquired PST fields, each followed by a time-unit combo. A final
 * empty panel takes the remaining area. The panel's title comes from its key, and it reports
 * holding data once both a manager and a logical are set.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Res.ResCvt;

import SIL.Doc.RequestModeType;

import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import javax.swing.JPanel;

public class SRSPanelModifierDefinition extends PanelLogModifierWithDelegates implements ICvtTabbedablePanel {
    
    @Override
    public void doCreate ()
    {
        LogModifierFactory factory = new LogModifierFactory (this);
        int y = 0;
        factory.setTitlePos(LogModifierFactory.TITLE_TOP);
        
        factory.addWithLbl(this, new JTALogModifier ("defState", 4), 
                           "SRS_DEF_SAFE_STATE", "SRS_DEF_SAFE_STATE_DESC", 
                           0, y, 2, 1);
        // Fields spanning two columns are placed two rows apart: rows 0, 2 and 4, so the sub-panel
        // lands on row 6.
        y+=2;
        factory.addWithLbl(this, new JTALogModifier ("defStateInd", 4), 
                           "SRS_DEF_SAFE_STATE_IND", "SRS_DEF_SAFE_STATE_IND_DESC", 
                           0, y, 2, 1);
        y+=2;
        factory.addWithLbl(this, new JTALogModifier ("srcDemand", 4), 
                           "SRS_SRC_DEMAND", "SRS_SRC_DEMAND_DESC", 
                           0, y, 2, 1);
        y+=2;
        factory.setTitlePos(LogModifierFactory.TITLE_LEFT);
        
        JPanel cbPanel = new CvtJPanel ();
        // Row counter local to the sub-panel; it advances only after a unit combo, so each text
        // field shares its row with its unit, giving rows 0 (request), 1 (required PST) and 2
        // (acquired PST).
        int yPst = 0;
        factory.addWithLbl(cbPanel, new JComboEnumLogModifier ("request", RequestModeType.values()), 
                           "DLG_SIF_REQUEST_MODE", "DLG_SIF_REQUEST_MODE_TOOLTIP", 
                           0, yPst++);
        factory.addWithLbl(cbPanel, new JTFLogModifierString  ("exppst"), 
                           "SRS_PST_REQUIRED", "SRS_PST_REQUIRED_DESC", 
                           0, yPst);
        // Unit combo for the required PST value, placed in column 2 of the same row as its text
        // field.
        factory.add(cbPanel, new JComboEnumLogModifier("exppstTimes", TimeUnit.getSmallUnits()), 2, yPst++);
        factory.addWithLbl(cbPanel, new JTFLogModifierString  ("acqpst"), 
                           "SRS_PST_ACQUIRED", "SRS_PST_ACQUIRED_DESC", 
                           0, yPst);
        factory.add(cbPanel, new JComboEnumLogModifier("acqpstTimes", TimeUnit.getSmallUnits()), 2, yPst);
        
        
        // The sub-panel sits in column 0 with no weight, and the empty panel in column 1 takes the
        // horizontal weight; y then moves to row 7 for the final filler.
        add(cbPanel,  new GBC (0, y).setWeight(0, 0).setFill(2));
        add(new JPanel(),  new GBC (1, y++).setWeight(20, 0).setFill(2));
        
        JPanel pan = new JPanel();
        add(pan, new GBC (0, y, 2, 1).setAnchor(18).setFill(1).setWeight(100, 100));
        
        doCreateModifiers();
    }
    
    
    @Override
    public String getTitle ()
    {
        // Resolves the title from getKeyTitle, so the displayed title and the key stay consistent.
        return ResCvt.getString(getKeyTitle());   
    }
    @Override
    public String getKeyTitle ()
    {
        return "GLOBAL_DEFINITION";
    }
    @Override
    public boolean containsData ()
    {
        // Reports data only when both the manager and the logical are non-null.
        return _mng != null && _log != null;
    }
}

package Petri.Tables;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petri.Res.PlaceIcon;

/**
 * Places configuration panel.
 * <p>
 * This panel contains a table which a/represent a list of all 
 * places of the version.
 */
public class PPanelEditPlace extends PanelEditLogWithUsers  
{
    //--------------------------------------------------------------
    public PPanelEditPlace(Appl appl) {
        super(appl);
        // The icon is a place icon sized to the frame's icon size.
        _icon = new PlaceIcon(false, 
                              ApplFrame.getIconSize(), 
                              ApplFrame.getIconSize());
       
    }
    //--------------------------------------------------------------
    protected void createModelLog() {
        m_modelLog = new PModelTablePlace(m_appl);
    }
    //--------------------------------------------------------------
    protected boolean withDelAction() { return false; }
}

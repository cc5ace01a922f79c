/*
 * Table-editing panel, with users, for ramp-up blocs. It shows the ramp-up table model under the
 * ramp-up tool's tree-node icon, with a taller table header.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocRampUp;

/* 
 * Repertoire des rampUp
 * 
 */

public class OPanelEditBlocRampUp extends PanelEditLogWithUsers {

    public OPanelEditBlocRampUp(Appl appl) {
        super(appl);
        _icon = OToolBlocRampUp.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    static private final int HEADER_HEIGHT = 40;

    @Override
    protected void createCtrlLog() {
        // The inherited control setup runs first. The 40-pixel header height is then applied on
        // top of it.
        super.createCtrlLog();
        // hauteur du header
        getTable().getTableHeader().setHeaderHeight(HEADER_HEIGHT);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocRampUp(m_appl);
    }
}

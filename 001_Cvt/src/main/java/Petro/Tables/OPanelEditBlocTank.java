/*
 * Table-editing panel, with users, for simple tank blocs. It shows the tank table model under the
 * tank tool's tree-node icon and keeps the inherited add behaviour.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocTank;

/* 
 * Repertoire des TankGeneric (simple tank)
 * 
 */

public class OPanelEditBlocTank extends PanelEditLogWithUsers {

    public OPanelEditBlocTank(Appl appl) {
        super(appl);
        _icon = OToolBlocTank.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocTank(m_appl);
    }
}

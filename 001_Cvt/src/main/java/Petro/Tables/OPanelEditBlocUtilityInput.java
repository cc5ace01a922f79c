/*
 * Table-editing panel, with users, for input utility blocs. The constructor sets the tree-node
 * icon from the input utility tool, and createModelLog installs the matching table model.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocUtilityInput;

/* 
 * Edition de tableau pour les utilites entree (EnergySrc)
 * 
 */

public class OPanelEditBlocUtilityInput extends PanelEditLogWithUsers {

    public OPanelEditBlocUtilityInput(Appl appl) {
        super(appl);
        _icon = OToolBlocUtilityInput.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocUtilityInput(m_appl);
    }
}

/*
 * Table-editing panel, with users, for output utility blocs. It takes its tree-node icon from the
 * output utility tool and builds its rows from the output utility table model.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocUtilityOutput;

/* 
 * Edition de tableau  pour les utilite sortie (Flare, Blowdown, vent, steam)
 * 
 */

public class OPanelEditBlocUtilityOutput extends PanelEditLogWithUsers {

    public OPanelEditBlocUtilityOutput(Appl appl) {
        super(appl);
        _icon = OToolBlocUtilityOutput.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocUtilityOutput(m_appl);
    }
}

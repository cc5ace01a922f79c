/*
 * Table-editing panel, with users, listing every connector through the simple all-connectors table
 * model, shown under a plain small-circle connector icon.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

/* 
 * Repertoire de tous les connecteurs
 * 
 */

public class OPanelEditConnectorsAll extends PanelEditLogWithUsers {

    public OPanelEditConnectorsAll(Appl appl) {
        super(appl);
        _icon = new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorsAllSimple(m_appl);
    }
}

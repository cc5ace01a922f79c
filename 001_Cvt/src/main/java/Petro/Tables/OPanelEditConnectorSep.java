/*
 * Table-editing panel, with users, for separator connectors, over the separator connector table
 * model. Its icon is a small-circle connector icon labelled "Sep" underneath and set to the
 * separator tool's default configuration.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Connector.OToolConnectSep;

public class OPanelEditConnectorSep extends PanelEditLogWithUsers {

    public OPanelEditConnectorSep(Appl appl) {
        // Delegates with both flags set to true.
        this(appl, true, true);
    }

    public OPanelEditConnectorSep(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).setTextUnder("Sep").configure(ToolIcon.IconConfiguration.TREENODE)
                .setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorSep(m_appl);
    }
}

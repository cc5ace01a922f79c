/*
 * Table-editing panel, with users, for flare connectors, over the flare connector table model. Its
 * icon is a small-circle connector icon given the torch tool's default flare configuration.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Connector.OToolConnectTorch;

public class OPanelEditConnectorFlare extends PanelEditLogWithUsers {

    public OPanelEditConnectorFlare(Appl appl) {
        // Delegates with both flags set to true.
        this(appl, true, true);
    }

    public OPanelEditConnectorFlare(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE);
        ((ConnectorIcon) _icon).setDefaultCfg(OToolConnectTorch.DEFAULT_FLARE_CFG);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorFlare(m_appl);
    }
}

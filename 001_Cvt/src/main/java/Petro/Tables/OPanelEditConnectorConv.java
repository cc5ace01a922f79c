/*
 * Table-editing panel, with users, for converging connectors, over the converging connector table
 * model. After the inherited control setup it installs a row filter, so only connectors whose
 * getCountPrev exceeds 1 are listed.
 */
package Petro.Tables;

import TalveVel.Bloc.KooNLinkIcon;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Connector.OLogConnectConvDiv;

import javax.swing.RowFilter;

public class OPanelEditConnectorConv extends PanelEditLogWithUsers {

    public OPanelEditConnectorConv(Appl appl) {
        // Delegates with both flags set to true.
        this(appl, true, true);
    }

    public OPanelEditConnectorConv(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = new KooNLinkIcon();
    }

    @Override
    protected void createCtrlLog() {
        super.createCtrlLog();
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                // Each entry's model and identifier are resolved to its logical, which is cast to
                // OLogConnectConvDiv. For example, a count of 1 hides the row and a count of 2
                // shows it.
                OLogConnectConvDiv log = (OLogConnectConvDiv) ((ModelTableLog) entry.getModel())
                        .getLogical(entry.getIdentifier());
                return (log.getCountPrev() > 1);
            }

        });

    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorConv(m_appl);
    }
}

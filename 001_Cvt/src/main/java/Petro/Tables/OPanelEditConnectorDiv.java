/*
 * Table-editing panel, with users, for dividing connectors, over the dividing connector table
 * model. After the inherited control setup it installs a row filter, so only connectors whose
 * getCountNext exceeds 1 are listed.
 */
package Petro.Tables;

import TalveVel.Bloc.DividerLinkIcon;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Connector.OLogConnectConvDiv;

import javax.swing.RowFilter;

public class OPanelEditConnectorDiv extends PanelEditLogWithUsers {

    public OPanelEditConnectorDiv(Appl appl) {
        // Delegates with both flags set to true.
        this(appl, true, true);
    }

    public OPanelEditConnectorDiv(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = new DividerLinkIcon();
    }

    @Override
    protected void createCtrlLog() {
        super.createCtrlLog();
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                // Each entry's model and identifier are resolved to its logical, which is cast to
                // OLogConnectConvDiv. For example, getCountNext of 1 hides the row and 3 shows it.
                OLogConnectConvDiv log = (OLogConnectConvDiv) ((ModelTableLog) entry.getModel())
                        .getLogical(entry.getIdentifier());
                return (log.getCountNext() > 1);
            }

        });

    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableConnectorDiv(m_appl);
    }
}

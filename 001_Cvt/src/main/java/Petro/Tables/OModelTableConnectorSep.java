/*
 * Table model for separation connectors: keeps the five base columns and accepts only
 * OLogConnectSep rows, under table type 78.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectSep;

/**
 * Table model de connecteur de séparation
 */
public class OModelTableConnectorSep extends OModelTableConnectorAbstract {

    public OModelTableConnectorSep(Appl appl) {
        super(appl, 78);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        return (log instanceof OLogConnectSep);
    }

}

/*
 * Extends the generic connector table model with one read-only text column, at index IDX_TYPE,
 * that describes each connector's type. For ordinary connectors the text is the type name reported
 * by the data manager. For the type code 77 the text is built from the connector's convergence
 * value and its sub-type property. Every other column, and any case not handled here, is left to
 * the superclass.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OLogConnect;
import Petro.Res.ResPetro;

/**
 * Modèle pour les connecteurs (tous types, mode simple)
 */
public class OModelTableConnectorsAllSimple extends OModelTableConnectorAbstract {

    /**
     * Column index this class answers before the superclass sees it; it is also listed among the
     * default visible columns.
     */
    protected final static int IDX_TYPE = 5;

    public OModelTableConnectorsAllSimple(final Appl appl) {
        super(appl, 21);
    }

    @Override
    public int getColumnCount() {
        // One column more than the superclass reports, to make room for the type column.
        return super.getColumnCount() + 1;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == IDX_TYPE) {
            final OLogConnect conn = (OLogConnect)getLogical(rowIndex);
            final int connType = conn.getDataType();
            // Any type code other than 77 is shown by the name the data manager gives for that
            // code.
            if (connType != 77) {
                return _dataManager.getTypeName(connType);
            }
            final StringBuilder sb = new StringBuilder();
            // Convergence 0 and 1 give a localized label followed by the sub-type description. The
            // description is omitted for the CLASSIC or EQUI sub-type, so a divergence with EQUI
            // shows just the label. Values 2 and 3 give fixed text. Any other value leaves the
            // switch and falls through to the superclass.
            switch (conn.getConvergence()){
                case 0:
                    sb.append(ResPetro.getString("TOOL_CONNECTOR_CONV"));
                    final OLogConnectConvDiv.ConnectorConvType subType1 = (OLogConnectConvDiv.ConnectorConvType) conn.getProperty("ConnectConvType");
                    if (subType1 != null && subType1 != OLogConnectConvDiv.ConnectorConvType.CLASSIC){
                        sb.append(" - ");
                        sb.append(subType1.getDesc());
                    }
                    return sb.toString();
                case 1:
                    sb.append(ResPetro.getString("TOOL_CONNECTOR_DIV"));
                    final OLogConnectConvDiv.ConnectorDivType subType2 = (OLogConnectConvDiv.ConnectorDivType) conn.getProperty("ConnectDivType");
                    if (subType2 != null && subType2 != OLogConnectConvDiv.ConnectorDivType.EQUI){
                        sb.append(" - ");
                        sb.append(subType2.getDesc());
                    }
                    return sb.toString();
                case 2:
                    return "1-1";
                case 3:
                    return "N-N";
            }
        }
        return super.getValueAt(rowIndex, columnIndex);
    }
        
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (columnIndex == IDX_TYPE) {
            return false;
        } else {
            return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Class getColumnClass(final int column) {
        switch (column) {
            case IDX_TYPE:
                return String.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(final int column) {
        switch (column) {
            case IDX_TYPE:
                return ResCvt.getString("GLOBAL_TYPE");
            default:
                return super.getColumnName(column);
        }
    }
    
    @Override  
    public int[] getDefaultCols() {
        return new int[]{1, 3, 4, IDX_TYPE};
    }
    
    
}

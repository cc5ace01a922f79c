/*
 * Target and source tool whose node is replaced by the RToolNode registered under "Node" in the
 * Torsalio create mode.
 */
package Torsalio.Doc;

import Bool.Doc.ToolTargetSource;

import Cvt.Appl;
import Cvt.Logical.DataManagerTypes;

/**
 * Target and source tools
 */
public class RToolTargetSource extends ToolTargetSource {

    public RToolTargetSource(Appl appli, String toolsBarNode) {
        super(toolsBarNode);
        _toolsBarNode = (RToolNode) appli.getModes().getCreateMode(DataManagerTypes.TORSALIO, -1).getTool(RToolNode.OPTION_KEY);
        assert (_toolsBarNode != null);
    }

} // RToolTargetSource

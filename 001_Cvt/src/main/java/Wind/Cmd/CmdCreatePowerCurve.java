package Wind.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a table tab fixed at two columns, wind speed and power, and edits it with
 * CmdEditPowerCurve.
 */
public class CmdCreatePowerCurve extends QCmdCreateTab {


    public CmdCreatePowerCurve(Document doc) {
        super(doc);
    }

    /*
    override the super method in order to create a power curve with a predefined formatlogical at initialization
     */
    @Override
    protected QLogTab createNewLog() {
        QLogTab tab = super.createNewLog();
        tab.setProperty("colcount",new CvtLong(2l)); //only two columns for power curve
        // The list is filled with nulls first so that set can put each name at its column index.
        List<FormatLogicals> colNames = new ArrayList<>(2);
        for(int i=0;i<2;i++){
            colNames.add(null);
        }
        colNames.set(0,new FormatLogicals("Wind speed (m/s)"));
        colNames.set(1,new FormatLogicals("Power (kW)"));
        tab.setProperty("colnames",colNames);
        return tab;
    }

    @Override
    protected String getBaseName(QLogTab tab) {
        // Base name used to build the tab's name.
        return "PowerCurve__";
    }

    @Override
    protected QCmdEditTab getCmdEditTab() {
        return new CmdEditPowerCurve(_doc,_createLog);
    }
}

/*
 * Creates a weather-profile table by presetting the columns of the table built by the parent
 * tab-creation command. createNewLog fixes four columns and their headers, getBaseName supplies
 * the naming prefix, and getCmdEditTab hands the created log to CmdEditWeatherProfile.
 */
package Wind.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

public class CmdCreateWeatherProfile extends QCmdCreateTab {


    public CmdCreateWeatherProfile(Document doc) {
        super(doc);
    }

    /*
    override the super method in order to create a weather profile with a predefined formatlogical at initialization
     */
    @Override
    protected QLogTab createNewLog() {
        QLogTab tab = super.createNewLog();
        tab.setProperty("colcount",new CvtLong(4l)); //four columns for weather profile
        List<FormatLogicals> colNames = new ArrayList<>(4);
        // The list is filled with nulls first so that set can place headers by index: column 1 is
        // wave height, and columns 2 and 3 are the wind speeds at 10 m and 100 m.
        for(int i=0;i<4;i++){
            colNames.add(null);
        }
        colNames.set(0,new FormatLogicals("Date (yyyy-MM-dd HH:mm:ss)"));
        colNames.set(2,new FormatLogicals("Wind speed at 10m (m/s)"));
        colNames.set(3,new FormatLogicals("Wind speed at 100m (m/s)"));
        colNames.set(1,new FormatLogicals("Wave height (m)"));
        tab.setProperty("colnames",colNames);
        return tab;
    }

    @Override
    protected String getBaseName(QLogTab tab) {
        return "Weather__";
    }

    @Override
    protected QCmdEditTab getCmdEditTab() {
        return new CmdEditWeatherProfile(_doc,_createLog);
    }

}

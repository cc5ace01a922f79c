/*
 * Reuses the line style table model for pie charts but reports a single column, so a table shows
 * only column 0 of that model.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.line.CourbesStyleLineTableModel;

import java.util.HashMap;
import java.util.List;

public class CourbesStylePieTableModel extends CourbesStyleLineTableModel {

    public CourbesStylePieTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
        super(datas, courbeOptions);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }
}

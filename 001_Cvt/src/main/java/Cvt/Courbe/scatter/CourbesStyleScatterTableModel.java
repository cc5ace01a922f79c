/*
 * Reuses the line-style table model for scatter curves but reports two columns, so a JTable
 * displays only the parent model's first two columns.
 */
package Cvt.Courbe.scatter;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.line.CourbesStyleLineTableModel;

import java.util.HashMap;
import java.util.List;

public class CourbesStyleScatterTableModel extends CourbesStyleLineTableModel {

    public CourbesStyleScatterTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
        super(datas, courbeOptions);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

}

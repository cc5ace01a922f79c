package Cvt.Courbe.line;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;

import java.util.HashMap;
import java.util.List;

public class CourbesStyleStepAreaTableModel extends CourbesStyleLineTableModel {
    /**
     * Constructeur.
     */
    public CourbesStyleStepAreaTableModel(List<CourbeData> datas,
            HashMap<Long, CourbeStyleOptions> courbeOptions) {
        super(datas, courbeOptions);
    }

    /**
     * Retourne le nombre de colonnes.
     */
    @Override
    public int getColumnCount() {
        // -2 car pas de point et pas de moyenne...
        return super.getColumnCount() - 2;
    }
}

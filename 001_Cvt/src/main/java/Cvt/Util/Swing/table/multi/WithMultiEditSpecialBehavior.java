package Cvt.Util.Swing.table.multi;

import java.util.List;

/**
 * Interface d'ajout de comportement spécial a un editor ou un renderer
 */
public interface WithMultiEditSpecialBehavior {

    /**
     * set la liste des indices des  editeurs multi édition
     * @param selectedRowsTableIdx
     */
    public void setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx);
}

/*
 * Table that lists block types, one per row, with number, icon, code and description columns
 * supplied by OTypeOfBlocTableModel. The selection is read and set as a BlocTypeWithIcon. Row
 * indexes are translated between view and model, so a sorted view still maps to the right entry of
 * the model's array.
 */
package Petro.Box;

import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Doc.BlocTypeWithIcon;

import Util.CvtDesktop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OTypeOfBlocTable extends CvtJXTable {

    // Column Index
    static final int INDEX_IDX = 0;
    static final int ICON_IDX = 1;
    static final int NAME_IDX = 2;
    static final int DESC_IDX = 3;

    public OTypeOfBlocTable(BlocTypeWithIcon[] types) {
        super(new OTypeOfBlocTableModel(types));

        //Initialise la largeurs des colonnes
        getColumnModel().getColumn(INDEX_IDX).setMaxWidth(20);
        getColumnModel().getColumn(ICON_IDX).setMaxWidth(40);

        //Initialise la hauteur des lignes 
        setRowHeight(CvtDesktop.getDpiScaledValue(20 * 2));
    }

    public void setTypes(BlocTypeWithIcon[] types) {
        OTypeOfBlocTableModel model = (OTypeOfBlocTableModel) getModel();
        model.setTypes(types);
    }

    public BlocTypeWithIcon getSelectedType() {
        OTypeOfBlocTableModel model = (OTypeOfBlocTableModel) getModel();
        BlocTypeWithIcon[] types = model.getTypes();
        int rowInModel = getSelectedRowInModel();
        // Returns null when nothing is selected or when the row lies outside the current array.
        if (rowInModel < 0 || rowInModel >= types.length) {
            return null;
        } else {
            return types[rowInModel];
        }
    }

    public void setSelectedType(BlocTypeWithIcon type) {
        OTypeOfBlocTableModel model = (OTypeOfBlocTableModel) getModel();
        BlocTypeWithIcon[] types = model.getTypes();
        // Types are matched with equals, and an unknown type leaves the selection unchanged. The
        // model index is converted to a view index before selecting.
        int idx = Arrays.asList(types).indexOf(type);
        if (idx < 0) {
            return;
        }

        List<Integer> selectionIdx = new ArrayList<>();
        selectionIdx.add(convertRowIndexToView(idx));
        setSelectedIdx(selectionIdx);
    }

}

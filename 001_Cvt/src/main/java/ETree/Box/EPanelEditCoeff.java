/*
 * Edits the value text of every matrix coefficient for one logical, in a three-column table of
 * matrix, coefficient and value. The static getMapCoeffs builds a coefficient-to-text map covering
 * all matrix models of a document. copyToCtrl turns the public _coeffs map into rows, and
 * copyFromCtrl writes the edited text back into that same map, so doCreate must run first and
 * _coeffs must be set before either copy. getModificationCmd compares an old and a new map and
 * builds one command per changed coefficient, either setting a formatted value or clearing the
 * property.
 */
package ETree.Box;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Res.ResETree;
import ETree.Tables.Delegates.EModelTableConsequenceMatCoeff;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EPanelEditCoeff extends BoxDialogEXPanel    {

  // coeff -> value text
  public Map<MatrixCoeff, String> _coeffs;

  private CvtJXTable _ctrlCoeffs;
  private CvtDefaultTableModel _modelCoeffs;


  @Override
  public void doCreate() {
    // The editor and renderer of the value column are chosen per row from that row's coefficient,
    // because each coefficient can need its own editor and renderer.
    _ctrlCoeffs = new CvtJXTable() {

      @Override
      public boolean isCellEditable(int row, int column) {
        // The view index is converted to the model index, so only the value column stays editable
        // even after the user reorders columns.
        return convertColumnIndexToModel(column) == 2;
      }

      @Override
      public TableCellEditor getCellEditor(int row, int column) {
        if (convertColumnIndexToModel(column) == 2) {
          // The row is converted to its model index because sorting can reorder the view; the
          // coefficient is read from model column 1 of that row.
          MatrixCoeff coeff = (MatrixCoeff) getModel().getValueAt(convertRowIndexToModel(row), 1);
          return EModelTableConsequenceMatCoeff.getCoeffValueEditor(coeff);
        }
        return super.getCellEditor(row,column);
      }
      @Override
      public TableCellRenderer getCellRenderer(int row, int column) {
        int colReal = convertColumnIndexToModel(column);
        switch (colReal) {
          case 0:
             // Shows the matrix "Name" property; the tooltip uses "Desc" and falls back to the
             // name when the description is null or empty. Each case returns, so there is no
             // fall-through.
             return new CvtTableCellRenderer() {

              @Override
              protected String getText(JTable table, Object value,
                  boolean isSelected, boolean hasFocus, int row, int column) {
                LogMatrixModel log = (LogMatrixModel) value;
                return (String) log.getProperty("Name");
              }

              @Override
              protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus , int tableRow , int tableColumn) {
                LogMatrixModel log = (LogMatrixModel) value;
                String desc = (String) log.getProperty("Desc");
                if (desc != null && ! desc.isEmpty())    return desc;
                return (String) log.getProperty("Name");
              }

            };
          case 1:
            return new CvtTableCellRenderer() {

              @Override
              protected String getText(JTable table, Object value,
                  boolean isSelected, boolean hasFocus, int row, int column) {
                MatrixCoeff log = (MatrixCoeff) value;
                return log.getName();
              }

              @Override
              protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus , int tableRow , int tableColumn) {
                MatrixCoeff log = (MatrixCoeff) value;
                String desc = log.getDesc();
                if (desc != null && ! desc.isEmpty())    return desc;
                return log.getName();
              }

            };
          case 2 :
            {
              MatrixCoeff coeff = (MatrixCoeff) getModel().getValueAt(convertRowIndexToModel(row), 1);
              return EModelTableConsequenceMatCoeff.getCoeffValueRenderer(coeff);
            }
        }
        // Only model columns 0 to 2 exist, so any other index gets no renderer here.
        return null;
      }
    };
    // Column classes match what copyToCtrl puts in each row: the parent matrix, the coefficient,
    // then the value string.
    _modelCoeffs = new CvtDefaultTableModel() {

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
          case 0 :
            return LogMatrixModel.class;
          case 1:
            return MatrixCoeff.class;
          case 2:
            return String.class;
        }
        return null;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        // Here the column is already a model index, so this agrees with the table's own check.
        return column==2;
      }

    };

    // The order of these calls fixes the model indexes 0, 1 and 2 that the renderers, editors and
    // copy methods rely on.
    _modelCoeffs.addColumn(ResETree.getString("DLG_EDIT_CONSEQUENCE_COL_MATRIX"),null);
    _modelCoeffs.addColumn(ResETree.getString("DLG_EDIT_CONSEQUENCE_COL_NAME"),null);
    _modelCoeffs.addColumn(ResETree.getString("DLG_EDIT_CONSEQUENCE_COL_VALUE"),null);

    _ctrlCoeffs.setModel(_modelCoeffs);

    JScrollPane scrolMatrix = new JScrollPane(_ctrlCoeffs);
    _ctrlCoeffs.setPreferredScrollableViewportSize(new Dimension(200, 100));
    // Column widths are saved in the document options under this class name; the lambda fetches
    // the current document each time it is called.
    _ctrlCoeffs.activateColumnWidthSaved(() -> Appl.getAppl().getDocument().getDocOptions(), getClass().getName());
    add(scrolMatrix,new GBC(0,0).setFill(GBC.BOTH).setInsets(2));
  }

  @Override
  public void copyToCtrl() {
    // Rows are cleared first so that repeated calls do not duplicate them. Rows follow the map's
    // iteration order, which for a map from getMapCoeffs is sorted.
    _modelCoeffs.clearRows();
    for (MatrixCoeff coeff : _coeffs.keySet()) {
      List<Object> row = new ArrayList<>();
      row.add(coeff.getParent());
      row.add(coeff);
      row.add(_coeffs.get(coeff));
      _modelCoeffs.addRow(row);
    }
  }

  @Override
  public void copyFromCtrl() throws DialogException {
    // Commits a value still held by an open cell editor; without this the last typed cell would be
    // missing from the model.
    _ctrlCoeffs.fireEditingStopped();
    int rows = _modelCoeffs.getRowCount();
    for (int i=0;i<rows;i++) {
      MatrixCoeff coeff = (MatrixCoeff) _modelCoeffs.getValueAt(i,1);
      String value = (String) _modelCoeffs.getValueAt(i,2);
      // The keys are the same coefficients copyToCtrl put in the rows, so each existing entry is
      // replaced.
      _coeffs.put(coeff, value);
    }
  }

  // ======================================================================
  // Calcul des données en entrées / sorties
  // ======================================================================


  public static TreeMap<MatrixCoeff,String> getMapCoeffs(Document doc,Logical log) {
    // Orders coefficients with nulls first, then by the ID property of their parent matrix, then
    // by toString ignoring case. Example: a coefficient of the matrix with ID 3 sorts before one
    // of the matrix with ID 7, whatever their names; within one matrix, "Alpha" sorts before
    // "beta".
    TreeMap<MatrixCoeff , String> coeffsMap = new TreeMap<>(new Comparator<MatrixCoeff>() {

      @Override
      public int compare(MatrixCoeff  o1, MatrixCoeff  o2) {
        if (o1 == null && o2==null)   return 0;
        if (o1 == null)   return -1;
        if (o2 == null)   return 1;
        if (o1 == o2)  return 0;

        LogMatrixModel m1 = o1.getParent();
        LogMatrixModel m2 = o2.getParent();

        if (m1 == null && m2==null)   return 0;
        if (m1 == null)   return -1;
        if (m2 == null)   return 1;

        // The long IDs are subtracted and the result is cast to int; for IDs 3 and 7 this gives
        // -4.
        int res = (int) (m1.getLongProperty("ID") - m2.getLongProperty("ID"));
        if (res != 0) return res;

        res =  o1.toString().compareToIgnoreCase(o2.toString());
        if (res != 0) return res;

        // Reached only when two distinct coefficients have the same matrix ID and names that are
        // equal ignoring case. The fallback then compares the parent matrices' hash codes.
        assert false;
        return m1.hashCode() - m2.hashCode();
      }

    });

    // Every coefficient of every matrix model gets an entry, even when the logical has no value
    // for it, so the table lists all of them.
    Collection<LogMatrixModel> matrices = doc.getLogicalManager().logicals(DataTypes.MATRIX_MODELS);
    for (LogMatrixModel  matrix : matrices) {
      List<MatrixCoeff> coeffs = matrix.getCoeffs();
      for (MatrixCoeff coeff : coeffs) {
        String propName = LogConsequence.getPropName(coeff);
        // A null logical gives "" for every coefficient. Otherwise the property name comes from
        // the coefficient, and an absent property also gives "".
        FormatLogicals fl = log==null?null:log.getFLProperty(propName);
        if (fl != null) {
          coeffsMap.put(coeff,fl.getFormatedText());
        } else
          coeffsMap.put(coeff,"");
      }
    }

    return coeffsMap;
  }

  /**
   * Return the command to change coef in log
   */
  public static CmdArray getModificationCmd(Document doc,Logical log, Map<MatrixCoeff, String> oldCoeffs,Map<MatrixCoeff, String> newCoeffs) {

    CmdArray cmdUpdateCoeffs = new CmdArray(doc);
    // Both maps are expected to hold the same keys. The loop walks the old keys and looks each one
    // up in the new map.
    assert oldCoeffs.size() == newCoeffs.size();

    for (MatrixCoeff coeff : oldCoeffs.keySet()) {
      String oldValue = oldCoeffs.get(coeff);
      String newValue = newCoeffs.get(coeff);
      // The old value must not be null; getMapCoeffs stores "" rather than null. Example: ""
      // changed to "2" builds a formatted-value command, and "2" changed to "" clears the
      // property.
      if (!oldValue.equals(newValue)) {
        String propName = LogConsequence.getPropName(coeff);
        if (newValue != null && ! newValue.isEmpty()) {
          FormatLogicals newFL = new FormatLogicals(newValue);
          newFL.setParent(log);
          CmdLogModifierFormatLogical cmdCoeff = new CmdLogModifierFormatLogical(doc,log, propName, newFL);
          // Each command is executed through firstdo as soon as it is created, so the logical
          // already carries the changes by the time the array is returned.
          cmdCoeff.firstdo();
          cmdUpdateCoeffs.add(cmdCoeff);
        } else {
          // An empty or null new value removes the property by setting it to null, rather than
          // storing an empty formatted value.
          CmdLogChgDataProperty cmdCoeff = new CmdLogChgDataProperty(doc,log, propName, null);
          cmdCoeff.firstdo();
          cmdUpdateCoeffs.add(cmdCoeff);
        }
      }
    }

    return cmdUpdateCoeffs;
  }
}

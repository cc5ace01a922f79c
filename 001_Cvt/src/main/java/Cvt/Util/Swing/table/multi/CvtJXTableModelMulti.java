/*
 * Turns a table model on its side so that one field can be edited for several selected rows at
 * once: each column of the delegate model becomes a row here, with the field name in column 0 and
 * a shared value in column 1. initData records for each delegate column whether all selected rows
 * hold equal values, and initEmptyDef or fillEmptyDefFromColumnClass builds a placeholder value
 * for each column. getValueAt shows the reference row's value when the rows agree and the
 * placeholder otherwise. setValueAt writes the new value into every selected row of the delegate
 * under a wait cursor and reports any failures in a message box. The three-argument constructor
 * runs both init steps. With the one-argument constructor the selection and placeholders stay
 * unset until the setters or init methods are called, and isCellEditable iterates the selection.
 */
package Cvt.Util.Swing.table.multi;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Petri12.Tables.ComputeTimeEpsilon;

import Plugins.DBCst.BDDRecord;

import Util.Bean.CvtCloneable;
import Util.Collection.CvtCollections;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.CvtCursorUtils;
import Util.Swing.Table.TableModelWithMutipleEdit;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Model d'utilisation de la table pour la modification multi object
 * Une ligne par colonne du model original
 */
public class CvtJXTableModelMulti extends AbstractTableModel {

    /** Model des colonnes */
    protected TableModel _model;
    /** Les lignes modifiables */
    protected List<Integer> _selectedRowModelIdx;
    /** index ligne de référence pour le model */
    protected int _modelRowReference = 0;

    /**
     * Constructeur
     * @param model Modele des colonnes
     * @param selectedRowModelIdx Lignes selectionnées
     * @param modelRowReference ligne de référence
     */
    public CvtJXTableModelMulti(TableModel model, List<Integer> selectedRowModelIdx, int modelRowReference) {
        // init reads the model, the selection and the reference row, so all three must be assigned
        // before it runs.
        this._model = model;
        this._selectedRowModelIdx = selectedRowModelIdx;
        this._modelRowReference = modelRowReference;
        init();
    }

    /**
     * Leaves the selection, _sameData and _emptyDef unset; isCellEditable and getValueAt need
     * them, so the setters and an init method must be called before the table asks for cells.
     */
    public CvtJXTableModelMulti(TableModel model) {
        this._model = model;
    }

    public TableModel getDelegateModel() {
        return _model;
    }

    /**
     * One placeholder per delegate column, read with this model's row index.
     */
    private List<Object> _emptyDef;

    public void setEmptyDef(List<Object> _emptyDef) {
        this._emptyDef = _emptyDef;
    }

    /** @param _selectedRowModelIdx the _selectedRowModelIdx to set */
    public void setSelectedRowModelIdx(List<Integer> _selectedRowModelIdx) {
        this._selectedRowModelIdx = _selectedRowModelIdx;
    }

    public void setSelectedRowModelIdx(int[] selectedRowModelIdxs) {
        _selectedRowModelIdx = CvtCollections.toIntergerList(selectedRowModelIdxs);
    }

    public void setModelRowReference(int modelRowReference) {
        this._modelRowReference = modelRowReference;
    }

    public int getModelRowReference() {
        return _modelRowReference;
    }

    /**
     * One flag per delegate column, true when all selected rows hold equal values; it stays null
     * until initData runs.
     */
    protected List<Boolean> _sameData;

    /** calcule si les colonnes contient des données identiques -> _sameData */
    public void initData() {
        // Example: selected rows 2 and 5 holding "a" and "a" give true; holding "a" and "b" give
        // false at the first mismatch, and the loop breaks.
        _sameData = new ArrayList<>(_selectedRowModelIdx.size());
        Object baseValue;
        for (int i = 0; i < _model.getColumnCount(); i++) {
            boolean sameData = true;
            baseValue = null;
            for (Integer selectedRowIdx : _selectedRowModelIdx) {
                // A null value never becomes the base, so the next row's value takes its place and
                // only non-null values are compared.
                if (baseValue == null) {
                    baseValue = _model.getValueAt(selectedRowIdx, i);
                } else {
                    if (!baseValue.equals(_model.getValueAt(selectedRowIdx, i))) {
                        sameData = false;
                        break;
                    }
                }
            }
            _sameData.add(sameData);
        }
    }

    public void initEmptyDef() {
        // The assert is checked only when assertions are enabled.
        assert _model.getRowCount() > 0;
        _emptyDef = new ArrayList<>(_selectedRowModelIdx.size());
        for (int i = 0; i < _model.getColumnCount(); i++) {
            // The placeholder is chosen by the runtime type of the reference row's value, not by
            // the declared column class.
            Object obj = _model.getValueAt(_modelRowReference, i);
            if (obj == null) {//pas d'editeur s'il est'null
                _emptyDef.add(null);
            } else if (obj instanceof Page) {
                _emptyDef.add(null);
            } else if (obj instanceof Logical) {
                _emptyDef.add(null);
            } else if (obj instanceof ToolGraph) {
                _emptyDef.add(null);
            } else if (obj instanceof Number) {//garde pour pbl de precision
                // Numbers, and enums further down, keep the reference value itself rather than a
                // blank.
                _emptyDef.add(obj);
            } else if (obj instanceof Boolean) {
                _emptyDef.add(new Boolean(false));
            } else if (obj instanceof String) {
                _emptyDef.add("");
            } else if (obj instanceof BDDRecord) {
                _emptyDef.add(BDDRecord.EMPTYRECORD);
            } else if (obj instanceof PluginLogProps) {
                _emptyDef.add(null);//non applicable
            } else if (obj instanceof FormatLogicals) {
                _emptyDef.add(new FormatLogicals(""));
            } else if (obj instanceof ArrayList) {
                _emptyDef.add(new ArrayList());
            } else if (obj instanceof Law) {
                // A Law gets a fresh instance from its own manager, created with the argument -1.
                _emptyDef.add(((Law) obj).getManager().createLaw(-1));
            } else if (obj instanceof Enum) {
                _emptyDef.add(obj);
            } else if (obj instanceof CvtCloneable) {
                _emptyDef.add(((CvtCloneable) obj).clone());
            } else if (obj instanceof Map) {
                // A HashMap built from the reference map, so changes to the placeholder map do not
                // touch the reference row's map.
                _emptyDef.add(new HashMap((Map) obj));//copie de la map
            } else if (obj instanceof ComputeTimeEpsilon) {
                ComputeTimeEpsilon newTimeEpsilon = new ComputeTimeEpsilon();
                newTimeEpsilon.computeTime = "at 10000";
                newTimeEpsilon.effectiveTimeType = 0L;
                newTimeEpsilon.computeTimeUnit = TimeUnit.HOUR.name();
                _emptyDef.add(obj);
            } else {
                // Any unlisted type is logged as a warning and falls back to the reference value.
                Loggeur.log(Loggeur.WARNING, "Definition par défaut non trouvée pour classe :"
                                                + obj.getClass().toString() + " [CvtJXTableModelMulti]");
                _emptyDef.add(obj);
            }
        }
    }

    protected void init() {
        initData();
        initEmptyDef();
    }

    private Object getEmptyDefForClass(Class<?> clazz) {
        // isAssignableFrom is true when clazz is the named class or one of its supertypes. For
        // example, a column declared as Object matches Page first and gets null, while a column
        // declared as Integer matches no test and also gets null.
        if (clazz.isAssignableFrom(Page.class)) {
            return null;
        }
        if (clazz.isAssignableFrom(Logical.class)) {
            return null;
        }
        if (clazz.isAssignableFrom(ToolGraph.class)) {
            return null;
        }
        if (clazz.isAssignableFrom(Number.class)) {
            return 0;
        }
        if (clazz.isAssignableFrom(Boolean.class)) {
            return false;
        }
        if (clazz.isAssignableFrom(String.class)) {
            return "";
        }
        if (clazz.isAssignableFrom(BDDRecord.class)) {
            return BDDRecord.EMPTYRECORD;
        }
        if (clazz.isAssignableFrom(FormatLogicals.class)) {
            return new FormatLogicals("");
        }
        if (clazz.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        return null;
    }

    /** remplit les definitions vides a partir des classes de colonnes */
    public void fillEmptyDefFromColumnClass() {
        // Unlike initEmptyDef, this needs only the column classes, so it works when the delegate
        // has no rows.
        _emptyDef = new ArrayList<>();
        for (int i = 0; i < _model.getColumnCount(); i++) {
            Class<?> clazz = _model.getColumnClass(i);

            _emptyDef.add(getEmptyDefForClass(clazz));
        }
    }

    @Override
    public int getColumnCount() {
        // Column 0 holds the field name and column 1 the shared value.
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return ResCvt.getString("GLOBAL_FIELD");
            case 1:
                return ResCvt.getString("GLOBAL_VALUE");
            default:
                return "";
        }
    }

    @Override
    public int getRowCount() {
        // One row per delegate column; the transposition means this model's row index is a
        // delegate column index.
        return _model.getColumnCount();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            // Column 0 shows the delegate's name for the column that this row stands for.
            return CvtJXTableUtils.getColumnName(_model, rowIndex);
        }
        //cellule non editable -> retourne definition vide 
        if (isCellEditable(rowIndex, columnIndex)) {
            //si les donnees sont differentes vide sinon on renvoie la donnee de reference
            if (_sameData != null && !_sameData.get(rowIndex)) {
                // The selected rows differ, so the placeholder is shown instead of any one row's
                // value.
                return _emptyDef.get(rowIndex);
            }
            // The rows agree, or agreement was never computed, so the reference row's value for
            // this delegate column is shown.
            return _model.getValueAt(_modelRowReference, rowIndex);
        } else {
            // A cell that cannot be edited always shows the placeholder.
            return _emptyDef.get(rowIndex);
        }
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, int columnIndex) {
        // With no rows in the delegate there is nothing to write.
        if (_model.getRowCount() == 0) {
            return;
        }
        // After a write with no errors, every selected row holds the same value, so the row is
        // marked as agreeing and then shows that value and the agreeing colour.
        CvtCursorUtils.runWithWaitinCursor(() -> {
            if (setValuesForMultipleRows(aValue, rowIndex)) {
                if (_sameData != null) {
                    _sameData.set(rowIndex, true);
                }
            }
        }, _parentComponent);
        // Asks the view to redraw this one row of the transposed table.
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * set la valeur pour tous les objets
     * @param aValue la valeur
     * @param rowIndex l'index de la ligne (commun)
     * @return false si des erreurs ont eu lieu
     */
    protected boolean setValuesForMultipleRows(Object aValue, int rowIndex) {
        /** message d'erreur à terme */
        GRIFMessages msgs = new GRIFMessages();
        // Writes to delegate column rowIndex of each selected row. A failing row does not stop the
        // others; its exception is collected.
        for (Integer selectedRowIdx : _selectedRowModelIdx) {
            try {
                _model.setValueAt(aValue, selectedRowIdx, rowIndex);
            } catch (Exception e) {
                msgs.addException(e);
            }
        }
        // If any row failed, the messages are shown and false is returned, so the caller leaves
        // the agreement flag as it was.
        if (msgs.containsErrors()) {
            GRIFMessagesBox.showMessages(_parentComponent, msgs);
            return false;
        }
        return true;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return false;
        }
        // A negative reference row leaves no source for the shown values, so nothing is editable.
        if (_modelRowReference < 0) {
            return false;
        }
        for (Integer selectedRowIdx : _selectedRowModelIdx) {
            // One selected row that refuses the edit makes the whole field read-only.
            if (!_model.isCellEditable(selectedRowIdx, rowIndex)) {
                return false;
            }
        }
        // A delegate that implements TableModelWithMutipleEdit can also refuse editing for a given
        // column and selection.
        if (_model instanceof TableModelWithMutipleEdit) {
            if (!((TableModelWithMutipleEdit) _model).isMultipleEditAllowed(rowIndex, _selectedRowModelIdx)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Parent for the wait cursor and the error box; it is null until setParentComponent is called.
     */
    private Component _parentComponent;

    public void setParentComponent(JComponent parent) {
        _parentComponent = parent;
    }

    /**
     * The default label background, read once when the class loads and used for fields whose
     * values agree.
     */
    public static Color __back = new JLabel().getBackground();
    public static Color __UNACTIVE = Color.LIGHT_GRAY;

    /**
     * calcule la couleur d'un champ en fonction de la situation
     * 
     * @param row
     * @param col
     * @return la couleur
     */
    public Color computeBackGroundColor(int row, int col) {
        // col is not used; the colour depends only on whether the value column of this row is
        // editable.
        if (!isCellEditable(row, 1)) {
            return __UNACTIVE;
        }
        // si les valeurs sont identiques
        if (_sameData != null && _sameData.get(row)) {
            // Agreeing rows get the label background; differing rows, or rows whose agreement was
            // never computed, get white.
            return __back;
        } else {
            return Color.WHITE;
        }
    }
}

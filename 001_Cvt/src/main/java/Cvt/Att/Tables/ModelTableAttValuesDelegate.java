/*
 * Supplies the table columns that show and edit attribute values of logicals, one column per
 * attribute collected for the configured data types, with rows taken from a base table model. init
 * rebuilds the column-to-attribute index array. It also works out where this delegate's columns
 * start inside a delegating parent model and derives column names that do not clash with the
 * parent's other columns. Attribute events call fireTableStructureChanged, which reruns init
 * before notifying listeners and the base model. Cells read values from each logical's "Atts"
 * association, parse text into logical lists for LOGICAL-domain attributes, and wrap edits in a
 * CmdLogChgAttVal command.
 */
package Cvt.Att.Tables;

import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Bean.CloneableLogProperty;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Swing.Table.TableModelWithDelegates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Un délégué de table tableau permettant de gérer les valeurs d'attributs de logique.
 *
 */
public class ModelTableAttValuesDelegate extends ModelTableLogDocListener implements ModelTableLogDelegateInterface {

    /**
     * Source of the rows and logicals, and also the parent whose column layout decides
     * _delegateStartingIdx when it is a delegating model.
     */
    private TableModelWithLogical _baseTableModel;
    /**
     * First parent column of this delegate; init overwrites it for delegating parents, otherwise
     * the constructor value is kept and must be non-negative.
     */
    private int _delegateStartingIdx = -1;
    /**
     * Data types whose attributes become columns; null or an empty array yields zero columns.
     */
    private int[] _dataTypes;

    /** Les indices des attributs associés aux valeurs à gérer (0 à la création) */
    private int[] _attIndices = null;
    /** Les noms de colonne */
    private String[] _attColNames = null;

    /**
     * init runs right away, so the columns reflect whatever data manager is available at
     * construction; with none, the delegate starts with zero columns.
     */
    public ModelTableAttValuesDelegate(Appl appl, TableModelWithLogical baseTableModel, int delegateStartingIdx, int... dataTypes) {
        super(appl);
        _baseTableModel = baseTableModel;
        _delegateStartingIdx = delegateStartingIdx;
        _dataTypes = dataTypes;
        init();
    }

    /**
     * Takes the Appl from the base model and keeps the given starting index.
     */
    public ModelTableAttValuesDelegate(ModelTableLogAbstract baseTableModel, int delegateStartingIdx, int... dataTypes) {
        this(baseTableModel.getAppl(), baseTableModel, delegateStartingIdx, dataTypes);
    }

    /**
     * Uses the base model's own type as the only data type whose attributes are shown.
     */
    public ModelTableAttValuesDelegate(ModelTableLog baseTableModel, int delegateStartingIdx) {
        this(baseTableModel, delegateStartingIdx, baseTableModel.getType());
    }

    /**
     * The array is passed as the varargs data types of the next constructor, so the data types are
     * -1 and the base type, and the starting index is -1 until init computes it.
     */
    public ModelTableAttValuesDelegate(ModelTableLogWithDelegates baseTableModel) {
        this(baseTableModel, new int[] {-1, baseTableModel.getType()});
    }

    /**
     * A starting index of -1 is replaced in init by the position after the preceding delegate.
     */
    public ModelTableAttValuesDelegate(ModelTableLogWithDelegates baseTableModel, int... dataTypes) {
        this(baseTableModel, -1, dataTypes);
    }

    /**
     * Row lookups are forwarded to the base model, so row indices here are the base model's row
     * indices.
     */
    @Override
    public Logical getLogical(int rawIdx) {
        return _baseTableModel.getLogical(rawIdx);
    }

    @Override
    public int indexOf(Logical log) {
        return _baseTableModel.indexOf(log);
    }

    @Override
    public int getRowCount() {
        return _baseTableModel.getRowCount();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex){
        // LOGICAL-domain columns report List so that their values, logical lists from getValueAt,
        // match the column class.
        if (isLogicalDomainAttribut(columnIndex)) {
            return List.class;
        }
        return String.class;
    }

    @Override
    public int getColPreferedSize(int col) {
        // Every column asks for the same preferred width of 40.
        return 40;
    }

    /**
     * Renvoi l'attribut correspondant à la colonne indiquée.
     * @param columnIndex L'indice de la colonne recherchée
     * @return Un attribut, valide si le {@link DataManager} actuel est valide
     */
    public Attribut getAttribut(int columnIndex) {
        // Without a data manager there is no attribute; otherwise the column index selects a
        // stored position in the ATTRIBUTS list, which must be below getColumnCount.
        DataManager mng = getDataManager();
        if (mng == null) return null;

        return (Attribut)mng.get(DataTypes.ATTRIBUTS, _attIndices[columnIndex]);
    }

    @Override
    public int getColumnCount() {
        // Follows the last init, so it changes only after init reruns.
        return _attIndices.length;
    }

    @Override
    public String getColumnName(int columnIndex){
        return _attColNames[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        // Rows without a logical show an empty cell.
        if (log == null) return null;

        Attribut attribut = getAttribut(columnIndex);
        if (!attribut.isLinkedDataType(log.getDataType())) {
            // pas le bon type, contexte non applicable (case grisée)
            return null;
        }

        // The value is looked up in the logical's "Atts" association, keyed by the attribute
        // object.
        CloneableLogProperty value = log.getAssocValue("Atts", attribut, false);
        // LOGICAL-domain values stored as FormatLogicals come back as their logical list; any
        // other non-null value is shown as its text.
        if (isLogicalDomainAttribut(columnIndex) && value instanceof FormatLogicals) {
            return ((FormatLogicals)value).getLogicals();
        }
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // LOGICAL-domain text becomes a list of logicals; null or blank text gives an empty list.
        // For example "[A,B]" loses its brackets, splits into "A" and "B", and each name is
        // searched among logicals of the constraint's data type.
        if (isLogicalDomainAttribut(modelColIdx)) {
            ArrayList<Logical> logicals = new ArrayList<>();
            if (value != null && !value.isBlank()) {
                // on sait faire : récupérer l'attribut
                Attribut attr = getAttribut(modelColIdx);
                // A missing attribute or a constraint that is not a data-type constraint yields an
                // empty list instead of an error.
                if (attr == null) {
                    return logicals;
                }

                Object constraint = attr.getProperty("Constraint");
                if (! (constraint instanceof AttConstraintDataType)) {
                    return logicals;
                }
                // The data type that names are searched in comes from the constraint's "dataType"
                // property.
                int dataType = ((AttConstraintDataType) constraint).getIntProperty("dataType");

                String cleanValue;
                if (value.startsWith("[") && value.endsWith("]")) {
                    cleanValue = value.substring(1, value.length() - 1);
                } else {
                    cleanValue = value;
                }

                // parsing des logiques formattées
                String[] values = cleanValue.split(",");

                for (String name : values) {
                    Logical log = getDoc().getLogicalManager().findByName(dataType, name);

                    if (log == null) {
                        // The first unknown name stops parsing and is appended to the localized
                        // error message.
                        throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + "\n" + name);
                    } else {
                            logicals.add(log);
                    }
                }
                return logicals;
            }
            return logicals;
        }
        // Non-logical columns use the inherited conversion.
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }

    /**
     *
     * @param modelCol
     * @return vrai si l'attribut associé à la colonne de cette table est de type "Domain" == LOGICAL
     */
    private boolean isLogicalDomainAttribut(int modelCol) {
        Attribut attr = getAttribut(modelCol);
        // The domain is compared by identity with AttDomain.LOGICAL.
        return attr != null && attr.getProperty("Domain") == AttDomain.LOGICAL;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
        // Same test as getValueAt: a cell is editable only when the row has a logical whose data
        // type the attribute is linked to.
        Logical log = getLogical(rowIndex);
        if (log == null) return false;

        Attribut att = getAttribut(columnIndex);
        return att.isLinkedDataType(log.getDataType());
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException{
        Attribut att = getAttribut(columnIndex);
        // Lists of two or more logicals are refused; an empty list, a single logical or plain text
        // goes into the change command.
        if (value instanceof List && ((List)value).size() > 1) {
            throw new GrifException(ResCvt.getString("DLG_ATTRIBUT_ERROR_MULTIPLES_DATA"));
        }
        return new CmdLogChgAttVal(getDoc(), log, att, value);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        Attribut att = getAttribut(columnIndex);
        // The editor is built by AttValuesTableUtils for this delegate, attribute and column.
        return AttValuesTableUtils.getDelegateEditor(this, att, columnIndex, true);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        final Attribut attr = getAttribut(col);

        // Renderer choice: BOOL uses the boolean renderer, LOGICAL a collection renderer, and any
        // other domain the text renderer below.
        if (attr.getProperty("Domain") == AttDomain.BOOL) {
            return AttValuesTableUtils.getBooleanRenderer();
        }
        if (attr.getProperty("Domain") == AttDomain.LOGICAL) {
            return new CollectionTableCellRenderer("");
        }
        return new CvtTableCellRendererDisableable() {
            @Override
            protected String getToolTipText(final JTable table, final Object value,
                                            final boolean isSelected, final boolean hasFocus, final int tableRow, final int tableColumn) {
                // For enumerated constraints the tooltip is the description of the matching enum
                // value, or null when that value has no "desc".
                AttConstraint constraint = (AttConstraint)attr.getProperty("Constraint");
                if (value != null && constraint instanceof AttConstraintEnumerate) {
                    AttConstraintEnumValue enumValue = ((AttConstraintEnumerate)constraint).getEnumValueOf(value);
                    if (enumValue != null) {
                        return enumValue.getProperty("desc") == null ? null : enumValue.getProperty("desc").toString();
                    }
                }
                // Empty cells get no tooltip.
                return value != null ? super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn) : null;
            }

            @Override
            protected String getText(final JTable table, final Object value,
                                     final boolean isSelected, final boolean hasFocus, final int tableRow, final int tableColumn) {
                if (value == null) {
                    // An empty cell shows the attribute's default value with a localized default
                    // label; for a default text "12" the cell reads "12 (" + label + ")", and with
                    // no default it stays blank.
                    FormatLogicals defaultValue = attr.getFLProperty("DefValue");
                    String defaultTxt =  defaultValue == null ? "" : defaultValue.getFormatedText().trim();

                    return (defaultTxt.isEmpty()) ? "" : defaultTxt + " (" + ResCvt.getString("GLOBAL_VALUE_DEFAULT") + ")";
                }
                return value.toString();
            }

            @Override
            protected boolean hideValueIfDisable(final JTable table, final int row, final int col) {
                // Disabled cells, those whose attribute does not apply to the row's data type,
                // hide their text, so the default-value text is not shown there.
                return true;
            }

            @Override
            public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
                // For PDF export, text that parses as a number is reformatted with the document's
                // digit formatter, for example "3.5" becomes df.format(3.5); other text is
                // exported unchanged.
                DigitsFormater df = ModelTableAttValuesDelegate.this.getDoc().getDocOptions().getFormater();
                if (value == null)
                    return "";
                try {
                    double d = Double.parseDouble((String) value);
                    return df.format(d);
                } catch (NumberFormatException err) {
                    return value.toString();
                }
            }
        };
    }

    @Override
    public void fireTableStructureChanged() {
        // recalculer les colonnes et indices
        init();
        // init runs first so listeners see the new column count and names when they react.
        super.fireTableStructureChanged();

        // The parent is notified too, since its total column count depends on this delegate's
        // count.
        if (_baseTableModel instanceof AbstractTableModel) {
            ((AbstractTableModel)_baseTableModel).fireTableStructureChanged();
        }
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        // Only attribute logicals affect the columns; the rows come from the base model.
        return log instanceof Attribut;
    }

    @Override
    public final void added(LogEvent ... evts) {
        // Each matching event with a real index rebuilds the whole structure, so several events
        // cause several rebuilds.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    // new Logical added
                    fireTableStructureChanged();
                }
            }
        }
    }

    @Override
    public final void removed(LogEvent ... evts) {
        // Removing an attribute with a valid index also rebuilds every column.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    // removed Logical
                    fireTableStructureChanged();
                }
            }
        }
    }

    @Override
    public final void modified(LogEvent ... evts) {
        // A modified attribute can change a column name or which types it applies to, so the
        // structure is rebuilt.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                int idx = evt.getIndex();
                if (idx != -1) {
                    // Logical modified
                    fireTableStructureChanged();
                }
            }
        }
    }

    @Override
    public final void modified(int type) {
        // Type-level notifications matter only for the ATTRIBUTS type.
        if (type == DataTypes.ATTRIBUTS) {
            // ajout / Suppression / modification d' attribut(s)
            fireTableStructureChanged();
        }
    }

    @Override
    public final void structureChange(int type) {
        // Structure changes of the attribute list rebuild the columns the same way.
        if (type == DataTypes.ATTRIBUTS) {
            fireTableStructureChanged();
        }
    }

    @Override
    public void changeDoc(Document doc) {
        // A new document brings a new data manager, so the indices and names are recomputed.
        super.changeDoc(doc);
        init();
    }

    public void setDatatypes(int ...datatypes) {
        // Rebuilds the columns without firing a structure change; listeners learn of it only
        // through a later fireTableStructureChanged.
        _dataTypes = datatypes;
        init();
    }

    @Override
    public void init() {
        // Reset before the null check so that a missing data manager leaves zero columns rather
        // than stale ones.
        _attIndices = new int[0];
        DataManager mng = getDataManager();
        if (mng == null) return;

        // attributs associés aux types de données gérés
        Collection<Attribut> atts  = (_dataTypes != null && _dataTypes.length != 0) ? mng.collectAttributs(_dataTypes) : new ArrayList<>();
        // The collection's iteration order sets the column order.
        Iterator<Attribut> it = atts.iterator();

        _attIndices = new int[atts.size()];
        for (int i = 0 ; i < _attIndices.length ; i++) {
            // Stores the attribute's position in the manager, which getAttribut resolves again on
            // each call.
            _attIndices[i] = mng.indice(DataTypes.ATTRIBUTS, it.next());
        }

        // l'index des colonnes de ce délégué
        assert (_delegateStartingIdx >= 0
                || _baseTableModel instanceof ModelTableLogWithDelegates || _baseTableModel instanceof TableModelWithDelegates);

        // The start is the preceding delegate's start plus its column count, or 0 with no
        // predecessor; a predecessor at 0 with 5 columns puts this delegate at 5.
        if (_baseTableModel instanceof ModelTableLogWithDelegates) {
            // chercher le délégué précédent
            ModelTableLogWithDelegates baseModel = (ModelTableLogWithDelegates)_baseTableModel;
            final int delegateIdx = baseModel.getDelegateIdx(this);
            ModelTableLogDelegateInterface precDelegate = baseModel.getDelegateByIdx(delegateIdx  - 1);
            if (precDelegate == null) {
                _delegateStartingIdx = 0;
            } else {
                final int precStartingIdx = baseModel.getDelegateStartingIdx(precDelegate);
                _delegateStartingIdx = (precStartingIdx + precDelegate.getColumnCount());
            }
        } else if (_baseTableModel instanceof TableModelWithDelegates) {
            // chercher le délégué précédent
            TableModelWithDelegates baseModel = (TableModelWithDelegates)_baseTableModel;
            final int delegateIdx = baseModel.getDelegateIdx(this);
            ModelTableDelegateInterface precDelegate = baseModel.getDelegateByIdx(delegateIdx  - 1);
            if (precDelegate == null) {
                _delegateStartingIdx = 0;
            } else {
                final int precStartingIdx = baseModel.getDelegateStartingIdx(precDelegate);
                _delegateStartingIdx = (precStartingIdx + precDelegate.getColumnCount());
            }
        }

        // For base models that are not delegating, the constructor must have supplied a
        // non-negative index.
        assert _delegateStartingIdx >= 0;

        // les noms de colonnes
        Set<String> columns = new TreeSet<>();
        // Names of all parent columns outside this delegate's range are collected; the range uses
        // the new column count set above.
        int colCount = _baseTableModel.getColumnCount();
        for (int prentModelIdx = 0 ; prentModelIdx < colCount ; prentModelIdx++) {
            if (!isColumnOfThis(prentModelIdx)) {
                columns.add(_baseTableModel.getColumnName(prentModelIdx));
            }
        }

        // Sized from the collection, which matches the length of _attIndices.
        _attColNames = new String[atts.size()];

        for (int i = 0 ; i < _attIndices.length ; i++) {
            // Each chosen name joins the set, so a later attribute with the same name also gets an
            // underscore; "Color" already used by the parent becomes "Color_".
            _attColNames[i] = createColumnName(i, columns);
            columns.add(_attColNames[i]);
        }
    }

    private String createColumnName(int columnIndex, Set<String> forbiddens) {
        assert (columnIndex < getColumnCount());
        // Relies on _attIndices already holding the new positions, which is why names are built
        // after the index loop.
        final String attName = getAttribut(columnIndex).getProperty("Name").toString();
        if (forbiddens.contains(attName)) {
            return attName + "_";
        } else {
            return attName;
        }
    }

    /**
     * @param parentIdx un indice de colonne du parent (géré par TableModelWithDelegates)
     * @return vrai si la colonne associée à cet indice correspond à une des colonnes de ce modèle
     */
    private boolean isColumnOfThis(int parentIdx) {
        // Half-open range: with a start of 5 and 3 columns, parent columns 5, 6 and 7 belong to
        // this delegate.
        return _delegateStartingIdx <= parentIdx && parentIdx < _delegateStartingIdx + getColumnCount();
    }
}

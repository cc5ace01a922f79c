/*
 * Presents each logical's value in one column. A non-empty "Define" formula is shown as formatted
 * text; otherwise the numeric "Init" is shown, or NaN when neither is set. An edit that parses as
 * a number becomes a command that sets Init and Define together. Other text is verified as a
 * formula and stored in Define through CmdVarDefine. For header filtering, formulas are evaluated
 * to numbers so rows are compared by value, and batch edits and property lookups map to "Init".
 */
package Cvt.TableLog.Delegates;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropInitAndDefine;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.Utils.VarUtils;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterNumber;
import Cvt.Util.Swing.table.filter.NumberFilter;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import java.util.logging.Level;

import javax.swing.RowFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Colonne Value.
 */
public class ModelTableLogPropValue extends ModelTableLogDelegate {

    public final static String TABLE_KEY = "Value";

    public static final int IDX_VALUE = 0;

    /**
     * Created on the first request for the value column's editor.
     */
    private CvtStringCellEditorWithSelection _paramEditor;

    /**
     * Constructeur.
     *
     * @param baseTableModel Delegateur portant le table model de base.
     */
    public ModelTableLogPropValue(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);

    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    /**
     * Retourne le nom de la colonne.
     *
     * @param column Index de la colonne.
     */
    @Override
    public String getColumnName(int column) {

        return ResCvt.getString("GLOBAL_VALUE");

    }

    @Override
    public int[] getDefaultCols() {
        return new int[]{IDX_VALUE};
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        assert _dataManager != null;

        Logical log = getLogical(rowIndex);

        assert log != null;

        switch (columnIndex) {

            case IDX_VALUE:

                // Define takes precedence over Init, and a Define whose text is empty counts as
                // absent.
                Object prop = log.getProperty("Define");

                if ((prop != null) && !prop.toString().isEmpty())
                    return ((FormatLogicals) prop).getFormatedText();
                else {
                    prop = log.getProperty("Init");
                    if (prop != null) {
                        return ((CvtNumber) prop).toString();
                    } else {
                        // With no Init, the cell shows "NaN", the string form of Double.NaN.
                        return String.valueOf(Double.NaN);
                    }
                }
            default:
                return null;

        }
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        return true;
    }

    /**
     * Retourne le type d'element stocke dans la colonne.
     *
     * @param columnIndex Index de la colonne.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {

            case IDX_VALUE:
                return String.class;

            default:
                return Object.class;

        }
    }

///////////////////////////////////////////////////////////////////////////////
// Table Model Setter datas
///////////////////////////////////////////////////////////////////////////////

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {

        assert _dataManager != null;

        // The document for the command comes from the application, not from the logical.
        Document doc = _appl.getDocument();

        if (c == IDX_VALUE) {

            String txt = item.toString();

            try {

                // Text such as "2.5" takes the numeric path. Text such as "a*2" throws
                // NumberFormatException and is handled as a formula.
                CvtNumber val = CvtNumber.createNumber(item.toString());
                return new CmdLogModifierPropInitAndDefine(doc, log, val, false);

            } catch (NumberFormatException error) {

                // Utilisation de l'evaluateur de formules.
                VarUtils.verifyAndEvaluate(doc, txt, false);
                // The formula text is checked before the command is built. The command receives
                // both the logical's current Define value and the new text.
                return new CmdVarDefine(doc, log, log.getFLProperty("Define"), txt);
            }

        }

        // Any column other than IDX_VALUE yields no command.
        return null;
    }

///////////////////////////////////////////////////////////////////////////////
// Table view
///////////////////////////////////////////////////////////////////////////////

    /**
     * Retourne le editeur de cellules de la colonne.
     *
     * @param columnIndex Index de la colonne.
     */
    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {

        if ((columnIndex == IDX_VALUE) && (_paramEditor == null)) {
            _paramEditor = new CvtStringCellEditorWithSelection();
        }

        return super.getColumnCellEditor(columnIndex);

    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int columnIndex) {
        // A new renderer bound to this delegate is created on every call.
        return new CvtDigitsTableCellRenderer(this);
    }

    /**
     * The cell is tooltip enabled.
     */
    @Override
    public boolean isTooltipFocusable(int row, int column) {
 	     return true;
    }

    /**
     * Convert the string pane string input to a model object.
     * @return the parsed number, or the input string when it is not a number
     */
    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
 	    // Returns a CvtNumber when the text parses, so "3" becomes a number. Otherwise the raw
 	    // string is returned unchanged, which keeps formula text as typed.
 	    CvtNumber val = null;
 	    try {
		    val = CvtNumber.createNumber(value);
		    return val;
	    } catch(NumberFormatException e) {
 	    	return value;
	    }
    }

    @Override
    public int[] getBatchMofiableColumns() {
        return new int[]{IDX_VALUE};
    }

    @Override
    public String getProperty(int columnIndex) {
        // Every column index maps to "Init", so property lookups target the initial value even
        // when a formula is displayed.
        return "Init";
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        if ("Init".equals(prop))
            return IDX_VALUE;
        else
            return -1;

    }

    /**
     * Gets the value as number in order to apply the filter on it.
     * Evaluate the formula when there is one.
     */
    private Number getNumber(int row) {
        // Returns NaN when there is no evaluation helper, when formula evaluation fails, or when
        // neither Define nor Init is set.
        Logical log = getLogical(row);

        DataManager mng = log.getDoc().getLogicalManager();
        EvaluateHelper helper = mng != null ? mng.getEvaluateHelper() : null;
        if (helper == null) return Double.NaN;

        Object prop = log.getProperty("Define");
        if ((prop != null) && !prop.toString().isEmpty()) {
            try {
                // The formula is evaluated each time a row is asked for, so the result follows the
                // current values of its variables.
                return helper.evaluate((FormatLogicals) prop);
            } catch (GrifException e) {
                Loggeur.log(Level.SEVERE, "Error filter : " + e.getMessage());
                return Double.NaN;
            }
        } else {
            prop = log.getProperty("Init");
            if (prop != null) {
                // The Float() value of Init is returned as the row's number.
                return ((CvtNumber) prop).Float();
            } else {
                return Double.NaN;
            }
        }

    }

    /**
     * Gets the column header filter.
     *
     * @return Column header filter instance local to this cell.
     */
    @Override
    public AbstractColumnFilter getFilter(int col) {

        return new ColumnFilterNumber(this) {

            @Override
            protected Number getValueAtFromModel(Object realIndex) {
                // The filter passes a model row index, which is cast to Integer.
                return ModelTableLogPropValue.this.getNumber((Integer) realIndex);
            }

            @Override
            protected RowFilter getRowNumberFilter(RowFilter.ComparisonType type) {
                return new NumberFilter(type, _numberToMatch, _colIdx) {

                    protected int getCompare(Object v) {
                        // The typed number comes first in the comparison. For example, filter
                        // value 5 against row value 3 gives a positive result. Double.compare
                        // orders NaN above every other value.
                        return Double.compare(_numberToMatch.doubleValue(), ((Number) v).doubleValue());
                    }

                    protected boolean checkValue(Object v) {
                        // Only Number values pass this check, so the null returned after a failed
                        // evaluation does not.
                        return (v instanceof Number);
                    }

                    protected Object getValueFromModel(RowFilter.Entry<? extends Object, ? extends Object> entry) {

                        Document doc = Appl.getAppl().getDocument();
                        // The helper comes from the application's current document, not from the
                        // row's logical.
                        EvaluateHelper helper = doc != null ? doc.getLogicalManager().getEvaluateHelper() : null;
                        Object obj = entry.getValue(_colIdx);
                        try {
                            // Only string cell values are evaluated as formulas, with the result
                            // boxed as a Double. A non-string value, a missing helper or an
                            // evaluation error gives null.
                            return (helper != null && obj instanceof String ? Double.valueOf(helper.evaluate((String) obj)) : null);
                        } catch (GrifException error) {
                            return null;
                        }
                    }
                };
            }

        };
    }

}

package Cvt.Check;

import Cvt.Cmd.CmdArray;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Checks component.
 */
public class ComponentCheck {
    
    /** cst code.
     * @param mng Cst manager
     * @param code cst code
     * @return the value
     * @throws GrifException exception
     */
    public static double getCstValue(final DataManager mng, final String code) throws GrifException {
        // Returns the numeric value of an expression; it does not run the syntax check done by
        // checkConstant.
        return mng.getEvaluateHelper().evaluate(code);
    }
    
    /**
     * Check the syntax for jtf.
     * @param mng mng
     * @param otherCmds otherCmds
     * @param jtf       JTextField to evaluate
     * @throws DialogException  the exception
     */
    public static void checkConstant(final DataManager mng, final CmdArray otherCmds, final JTextField jtf) throws DialogException {
        checkConstant(mng, otherCmds, jtf, jtf.getText());
    }
    
    /**
     * Check the syntax for jcbo.
     * @param mng mng
     * @param otherCmds otherCmds
     * @param jcbo       JComboBox to evaluate
     * @throws DialogException  the exception
     */
    public static void checkConstant(final DataManager mng, final CmdArray otherCmds, final JComboBox jcbo) throws DialogException {
        // Reports a value error when nothing is selected in the combo box.
        final Object item = jcbo.getSelectedItem();
        if(item == null) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), jcbo);
        }
        checkConstant(mng, otherCmds, jcbo, item.toString());
    }
    
    /**
     * Check the syntax of code.
     * @param mng   mng
     * @param otherCmds cmds to add
     * @param comp  editor (used to show error)
     * @param code to evaluate
     * @throws DialogException  the exception
     */
    public static void checkConstant(final DataManager mng, final CmdArray otherCmds, final JComponent comp, final String code) throws DialogException {
        final FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
        try {
            //use the default target for the mng type
            syntVerif.verifySyntax(mng, otherCmds, true, syntVerif.getDefaultExpressionTarget(), false, code);
        } catch (GrifException e) {
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage(), comp);
        }
        if(syntVerif.getUserInterrupt()){
            // A user interrupt is reported as its own exception with no message, so callers can
            // tell it apart from a syntax error.
            throw new UserInterruptException((String) null, comp);
        }
        if(syntVerif.hasErrors()) {
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + syntVerif.getErrors(), comp);
        }
    }
    
    /**
     * Check the syntax of the table cell (modelRow, modelCol).
     * @param mng mng
     * @param otherCmds otherCmds
     * @param table    table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @throws DialogException  the exception
     */
    public static void checkConstant(final DataManager mng, final CmdArray otherCmds, final JTable table, final int modelRow, final int modelCol) throws DialogException {
        
        final TableModel model = table.getModel();
        
        // The model indices read the value; the view indices are only passed on so the error
        // points at the cell the user sees.
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(val == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        
        // Reached only if throwError did not throw; a null val would then fail here.
        final String code = val.toString();
        
        if(code == null || code.isEmpty()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        
        // Passes the cell's own text on, so the overload below reads the model value again just to
        // report it.
        checkConstant(mng, otherCmds, table, modelRow, modelCol, code);
    }
    
    /**
     * Check the syntax of the table cell (modelRow, modelCol).
     * @param mng mng
     * @param otherCmds otherCmds
     * @param table    table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @param code the code
     * @throws DialogException  the exception
     */
    public static void checkConstant(final DataManager mng, final CmdArray otherCmds, final JTable table, final int modelRow, final int modelCol, final String code) throws DialogException {
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(code == null || code.isEmpty()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        
        // boolean literals are accepted without syntax check
        if("true".equalsIgnoreCase(code) || "false".equalsIgnoreCase(code)) {
            return;
        }
        
        final FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
        try {
            //use the default target for the mng type
            syntVerif.verifySyntax(mng, otherCmds, true, syntVerif.getDefaultExpressionTarget(), false, code);
        } catch (GrifException e) {
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage(), table, val, row, col);
        }
        if(syntVerif.getUserInterrupt()){
            throw new UserInterruptException((String) null, table);
        }
        if(syntVerif.hasErrors()) {
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + syntVerif.getErrors(), table, val, row, col);
        }
    }
    
    /**
     * Check the table cell is not null.
     * @param mng    mng
     * @param table  table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @throws DialogException the exception
     */
    public static void checkNotNull(final DataManager mng, final JTable table, final int modelRow, final int modelCol) throws DialogException {
        checkNotNull(mng, table, modelRow, modelCol, true);
    }
    
    /**
     * Check the table cell is not null.
     * @param mng    mng
     * @param table  table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @param fireTable    if true fire table in case of error
     * @throws DialogException the exception
     */
    public static void checkNotNull(final DataManager mng, final JTable table, final int modelRow, final int modelCol, final boolean fireTable) throws DialogException {
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(val == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col, fireTable);
            // The early return keeps val.toString() from running on null in case throwError does
            // not throw.
            return;
        }
        
        final String code = val.toString();
        // Unlike the other table checks, a value of spaces only counts as missing here.
        if(code == null || code.isBlank()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col, fireTable);
        }
        
        
        
    }
    
    /**
     * Check the syntax of Logical.
     * @param mng    mng
     * @param jcbo  JComboBox to check
     * @throws DialogException  the exception
     */
    public static void checkLogical(final DataManager mng, final JComboBox jcbo) throws DialogException {
        
        final Logical log = (Logical) jcbo.getSelectedItem();
        if(log == null) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), jcbo);
        }
    }
    
    /**
     * Check the table cell (modelRow, modelCol) is a valid logical
     * @param mng mng
     * @param dataType datatype
     * @param table    table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @param canBeNull true if the cell may be empty
     * @return logical
     * @throws DialogException  异常
     */
    public static Logical checkLogical(final DataManager mng, final int dataType, final JTable table, final int modelRow, final int modelCol, final boolean canBeNull) throws DialogException {
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(val == null) {
            if(!canBeNull) {
                CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
            }
            // An empty cell is allowed only when canBeNull is true; null is then returned in place
            // of a logical.
            return null;
        }
        
        final String code = val.toString();
        
        if(code == null || code.isEmpty()) {
            if(!canBeNull) {
                CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
            }
            return null;
        }
        
        // The cell text must be the exact name of an existing logical of the given data type.
        Logical log = mng.findByName(dataType, code);
        if(log == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        return log;
    }
    
    /**
     * Check the syntax of jtf + 是一个间隔
     * @param mng  mng
     * @param jtf  JTextField to check
     * @param interval  interval
     * @param cmds  cmds
     * @throws DialogException  the exception
     */
    public static void checkCstInterval(final DataManager mng, final CmdArray cmds, final JTextField jtf, final Interval interval) throws DialogException {
        // The syntax is checked first, so the evaluation below is not expected to fail; if it
        // does, val stays NaN, and NaN is assumed to fall outside the interval.
        checkConstant(mng, cmds, jtf);
        final String code = jtf.getText();
        double val = Double.NaN;
        try {
            val = getCstValue(mng, code);
        } catch (GrifException e) {
            Loggeur.log(e);
            // cannot occur since the code is checked
            assert false;
        }
        if(!interval.contains(val)) {
            final StringBuilder msg = new StringBuilder();
            msg.append(code);
            // Builds a message like "x ∉ [0, 1]", using the "not an element of" sign.
            msg.append(" \u2209 "); // $NON-NLS-1$
            msg.append(interval.toString());
            throw new DialogException(msg.toString(), jtf);
        }
    }
    
    /**
     * Check the syntax of jtf, code > 0
     * @param comp comp
     * @throws DialogException  the exception
     */
    public static void checkPositiveLong(final JTextComponent comp) throws DialogException {
        checkPositiveLong(comp, comp.getText());
    }
    
    /**
     * Check the syntax of code, code > 0
     * @param comp editor (used to show error)
     * @param code code
     * @throws DialogException  the exception
     */
    public static void checkPositiveLong(final JComponent comp, final String code) throws DialogException {
        if(code == null || code.isEmpty()) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
        }
        final long num;
        try {
            // Only plain integers in long range pass; "1.0", "+" alone or values past the long
            // range are rejected as format errors, while zero and negatives get the "not positive"
            // message.
            num = Long.parseLong(code);
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
        }
        if(num <= 0) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), comp);
        }
    }
    
    /**
     * Check the syntax of jtf, code > 0
     * @param mng mng
     * @param cmds cmds
     * @param jtf JTextField
     * @throws DialogException  the exception
     */
    public static void checkPositiveDouble(final DataManager mng, final CmdArray cmds, final JTextField jtf) throws DialogException {
        
        final String code = jtf.getText();
        
        if(code == null || code.isEmpty()) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
        }
        
        double num = 0.0D;
        
        try {
            // Takes a plain number only; unlike checkConstant, expressions and parameter names are
            // not accepted here. "NaN" parses and is not rejected, because NaN <= 0 is false.
            num = Double.parseDouble(code);
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
        }
        
        if(num <= 0) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"), jtf);
        } else {
            return;
        }
        
    }
    
    /**
     * Check the syntax of the table cell (modelRow, modelCol), code > 0
     * @param mng    mng
     * @param table  table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @throws DialogException the exception
     */
    public static void checkPositiveLong(final DataManager mng, final JTable table, final int modelRow, final int modelCol) throws DialogException {
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(val == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
            
        }
        
        final String code = val.toString();
        
        if(code == null || code.isEmpty()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        long num = 0;
        try {
            num = Long.parseLong(code);
        } catch(NumberFormatException e) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        if(num <= 0) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
    }
    
    /**
     * Check the value of the table cell (tableRow, tableCol) is an integer
     * @param mng    mng
     * @param table  table containing cell
     * @param tableRow null not allowed
     * @param tableCol null not allowed
     * @param val value
     * @throws DialogException the exception
     */
    public static void checkInt(final DataManager mng, final JTable table, final int tableRow, final int tableCol, final Object val) throws DialogException {
        
        if(val == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, tableRow, tableCol);
            
        }
        
        final String code = val.toString();
        
        if(code == null || code.isEmpty()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, tableRow, tableCol);
        }
        try {
            Integer.parseInt(code);
        } catch(NumberFormatException e) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, tableRow, tableCol);
        }
    }
    
    /**
     * Check the syntax of the table cell (modelRow, modelCol), code >= 0
     * @param mng    mng
     * @param table  table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @throws DialogException the exception
     */
    public static void checkPositiveDouble(final DataManager mng, final JTable table, final int modelRow, final int modelCol) throws DialogException {
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object val = model.getValueAt(modelRow, modelCol);
        
        if(val == null) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
            
        }
        
        final String code = val.toString();
        
        if(code == null || code.isEmpty()) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        double num = 0;
        try {
            num = Double.parseDouble(code);
        } catch(NumberFormatException e) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
        // Zero is allowed here (code >= 0), unlike checkPositiveLong, which requires > 0.
        if(num < 0D) {
            CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, val, row, col);
        }
    }
    
    /** Checks whether the text is a double within the interval or the name of a parameter
     * @param mng mng
     * @param comp 被验证的组件
     * @param txt 要验证的文本
     * @param i 间隔
     * @return the double value or the parameter
     * @throws DialogException 异常
     */
    public static Object checkDoubleOrParam(final DataManager mng, final Component comp, final String txt, final Interval i) throws DialogException {
        try {
            // A number must lie inside the interval; a number outside it is an error and is never
            // looked up as a name.
            final double val = Double.parseDouble(txt);
            if(!i.contains(val)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
            }
            return val;
        } catch(final NumberFormatException e) {
            // Text that is not a number is looked up as a logical of data type 101 and cast to
            // LogCst.
            final LogCst cst = (LogCst) mng.findByName(DataTypes.CSTS,txt);
            if(cst == null) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
            } else {
                return cst;
            }
        }
        
    }
    
    /** Checks whether the text is a double within the interval, otherwise it is kept as an expression
     * @param mng mng
     * @param comp 被验证的组件
     * @param txt 要验证的文本
     * @param i 间隔
     * @return the double value or the text
     * @throws DialogException 异常
     */
    public static Object checkDoubleOrExpr(final DataManager mng, final Component comp, final String txt, final Interval i) throws DialogException {
        try {
            final double val = Double.parseDouble(txt);
            if(!i.contains(val)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), comp);
            }
            return val;
        } catch(final NumberFormatException e) {
            // Any text that is not a number is passed back unchecked, to be handled as an
            // expression later.
            return txt;
        }
        
    }
    
    /**
     * Check the table cell (modelRow, modelCol) is a percentage (0 to 100)
     * @param mng mng
     * @param otherCmds 其他cmds
     * @param table  table containing cell
     * @param modelRow null not allowed
     * @param modelCol null not allowed
     * @throws DialogException the exception
     */
    public static void checkPrct(final DataManager mng, final CmdArray otherCmds, final JTable table, final int modelRow, final int modelCol) throws DialogException {
        // The syntax check runs first, so the evaluation below only has to deal with the 0 to 100
        // range.
        checkConstant(mng, otherCmds, table, modelRow, modelCol);
        
        final TableModel model = table.getModel();
        
        final int row = table.convertRowIndexToView(modelRow);
        final int col = table.convertColumnIndexToView(modelCol);
        
        final Object obj = model.getValueAt(modelRow, modelCol);
        
        final String code = obj.toString();
        double val = 0d;
        try {
            val = getCstValue(mng, code);
        } catch (GrifException e) {
            CvtJXTable.throwError(ResCvt.getString("GLOBAL_SYNTAX_ERROR"), table, val, row, col);
        }
        
        if(val < 0 || val > 100) {
            // The computed value is passed as the shown value, not the cell text; both ends, 0 and
            // 100, are accepted.
            CvtJXTable.throwError(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"), table, val, row, col);
        }
    }
    
    /**
     *检查jxcomboBox（例如）的语法是否合适
     * @param mng mng
     * @param otherCmds 其他cmds
     * @param cbo de combobox to evaluate
     * @throws DialogException  the exception
     */
    public static void checkPrct(final DataManager mng, final CmdArray otherCmds, final JComboBox cbo) throws DialogException {
        final Object item = cbo.getSelectedItem();
        if(item == null) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), cbo);
        }
        checkPrct(mng, otherCmds, cbo, item.toString());
    }
    
    /**
     * Check the syntax of jtf and that it is a percentage
     * @param mng  mng
     * @param otherCmds 其他cmds
     * @param jtf  JTextField to check
     * @throws DialogException  the exception
     */
    public static void checkPrct(final DataManager mng, final CmdArray otherCmds, final JTextField jtf) throws DialogException {
        checkPrct(mng, otherCmds, jtf, jtf.getText());
    }
    
    /**
     * Check the syntax of code and that it is a percentage
     * @param mng mng
     * @param otherCmds 其他cmds
     * @param comp editor (used to show error)
     * @param code code
     * @throws DialogException  the exception
     */
    public static void checkPrct(final DataManager mng, final CmdArray otherCmds, final JComponent comp, final String code) throws DialogException {
        checkConstant(mng, otherCmds, comp, code);
        
        double val = 0d;
        try {
            val = getCstValue(mng, code);
        } catch (GrifException e) {
            throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR"), comp);
        }
        
        if(val < 0 || val > 100) {
            throw new DialogException(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"), comp);
        }
    }
    
    /**
     * 检查循环
     * @param comp comp
     * @param log log
     * @param defs 定义
     * @param isError 是错误
     * @return false if the messages box was cancelled or a loop error was found
     */
    public static boolean checkLoop(final Component comp, final Logical log, final List<Logical> defs, final boolean isError) {
        final GRIFMessages msgs = new GRIFMessages();
        // A loop is reported as an error or as a warning, depending on isError.
        if(log.isLooping(defs)) {
            if (isError) {
                GRIFMessageLog.addLogicalError(msgs, log, ResCvt.getString("DLG_VAR_CIRCULAR_DEF"));
            } else {
                GRIFMessageLog.addLogicalWarning(msgs, log, ResCvt.getString("DLG_VAR_CIRCULAR_DEF"));
            }
        }

        if(!msgs.isEmpty()) {
            final int res = GRIFMessagesBox.showMessages(comp, msgs);
            // -1 from the message box means the user cancelled.
            if (res == -1) {
                return false;
            }
        }
        // Warnings alone give true; only errors give false.
        return !msgs.containsErrors();
    }
    
}

/*
 * A titled Swing panel holding one CDF points table, built either as an editable table or as a
 * read-only one. The editable form has a time-unit combo box, add and remove buttons, and a check
 * that keeps column 1 in [0, 1); the read-only form has a fixed viewport. Panels form a chain:
 * notifyTable hands this panel's model to each registered listener, then recomputes the son's
 * model through the function, shows any returned messages and recurses into the son. The son step
 * runs only after both setSonModel and setFunction have been called. Picking a new unit in the
 * combo box renames the column and restarts the chain from this panel.
 */
package Moca.Util.CDFCalc.Tables;

import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.editor.CvtGenericCellEditorWithSelection;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Swing.ComputeCDFJTableDigits;
import Moca.Util.CDFCalc.Swing.ComputeCDFListener;

import Util.DigitsFormater;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComputeCDFTablePanel extends CvtJPanel {
    
    /**
     * Panel ids given to the constructor; ids 3, 4 and 5 make isWithCoeff return true, and the id
     * also goes into ComputeCDFJTableDigits or into the read-only table's name.
     */
    public static final int RATE_PANEL_ID = 0;
    public static final int HT_PANEL_ID = 1;
    public static final int FT_PANEL_ID = 2;
    public static final int FT_PANEL_WITH_COEFF_ID = 3;
    public static final int HT_PANEL_WITH_COEFF_ID = 4;
    public static final int RATE_PANEL_WITH_COEFF_ID = 5;
    
    
    /**
     * Holds a ComputeCDFJTableDigits when built with buttons and a CvtJXTableDigits otherwise; in
     * both cases its model is a ComputeCDFTableModel, which the cast in getModel relies on.
     */
    private final CvtJXTableDigits _table;
    /**
     * Fills the son's model from this panel's model and returns messages to show; notifyTable
     * skips the son step while it is null.
     */
    private BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> _function;
    /**
     * Next panel in the chain; notifyTable recurses into it without a guard, so the chain must not
     * lead back to this panel.
     */
    private ComputeCDFTablePanel _son;
    /**
     * Told in the order they were added, before the son is recomputed; adding the same listener
     * twice notifies it twice.
     */
    private List<ComputeCDFListener> _notifies = new ArrayList<>();
    /**
     * Created only in the editable form and null otherwise, which is what the asserts in
     * getUnitTimes and setUnitTimes check.
     */
    private JComboBox<TimeUnit> _timesCB;
    /**
     * Kept so that setUnitTimes can record a unit set from code as the listener's last known unit.
     */
    private CBActionListener _timesCBAction;
    private final int _idTable;
    
    
    
    public void addListener(ComputeCDFListener notify){
        _notifies.add(notify);
    }
    
    public ComputeCDFTablePanel(String title, boolean withButtons, DigitsFormater formatter, int id){
        _idTable = id;
        // Table Construction
        // Title (with graph name as pattern)
        setBorder(BorderFactory.createTitledBorder(ResCvt.msgFormat("COMPUTE_CDF_VALUES", title)));
        if(withButtons){
            // Table Model
            // Model with editable field
            ComputeCDFTableModel model = new ComputeCDFTableModel(this, title, formatter){
                @Override
                public boolean isCellEditable(int row, int column) {
                    // All cells are editable
                    return true;
                }
                
                @Override
                public TableCellEditor getColumnCellEditor(int col) {
                    // Only column 1 (the probability) gets the validating editor; column 0 and any
                    // other column use the model's default editor.
                    switch(col) {
                        case 1:
                            return new CvtGenericCellEditorWithSelection(
                                    Double.class) {
                                // Parses the edited value through its string form; for example 0.5
                                // is accepted, while 1.0 or -0.1 brings up an error dialog and is
                                // refused.
                                @Override
                                protected boolean isValid(Object value){
                                    // Probability must lie in [0, 1)
                                    double valNum = Double.parseDouble(value.toString());
                                    if(valNum < 0 || valNum >= 1){
                                        CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INVALID_PROB"));
                                        return false;
                                    }
                                    return true;
                                }
                            };
                        case 0:
                        default:
                            return super.getColumnCellEditor(col);
                    }
                }
            };
            
            _table = new ComputeCDFJTableDigits(this, model, id); // Construction with model
            // Comboboxes
            // Table with user values (times)
            JLabel timesLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_UNIT_TIMES"));
            // The listener is attached after the box is built, so the initial selection made by
            // the JComboBox constructor fires no action event.
            _timesCB = new JComboBox<>(TimeUnit.getUsualUnits());
            _timesCBAction = new CBActionListener();
            _timesCB.addActionListener(_timesCBAction);
            // Add and remove new value (prob, times)
            // Add new point
            JButton addBtn = new JButton(ResIcon.getIcon("ADD_NEW"));
            addBtn.setPreferredSize(new Dimension(22, 22));
            addBtn.setMaximumSize(new Dimension(22, 22));
            addBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ComputeCDFTableModel tModel = getModel();
                    // Appends a (0.0, 0.0) row at the end for the user to edit.
                    tModel.addRow(0.0, 0.0);
                }
            });
            // Remove table line
            JButton removeBtn = new JButton(ResIcon.getIcon("REMOVE"));
            removeBtn.setPreferredSize(new Dimension(22, 22));
            removeBtn.setMaximumSize(new Dimension(22, 22));
            removeBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JTable table = getTable();
                    int[] rowsSelected = table.getSelectedRows();
                    if(rowsSelected == null){
                        return;
                    }
                    ComputeCDFTableModel tModel = getModel();
                    // Deactivate data change propagation during removing
                    tModel.activatePropagation(false);
                    try{
                        model.removeRows(rowsSelected);
                    } finally{
                        tModel.activatePropagation(true);
                    }
                    tModel.fireTableDataChanged();
                }
            });
            // Final table panel organizer
            // Add all elemnts to the table 
            JPanel timesPanel = new CvtJPanel();
            // The label keeps its natural width while the combo box takes the spare horizontal
            // space.
            timesPanel.add(timesLbl, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
            timesPanel.add(_timesCB, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
            
            // Time unit selector at (0,0)
            add(timesPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2, 2, 2, 6));
            // Toolbar in (1, 0) - top, right
            add(new CvtJToolBar(addBtn, removeBtn),
                    new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0));
            // Scoller for table elements
            // Table in (0,1) fill-expandable
            add(new JScrollPane(_table), new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
        } else {
            // Model construction
            ComputeCDFTableModel model = new ComputeCDFTableModel(this, title, formatter);
            // Read-only form: no combo box or buttons are created, so _timesCB and _timesCBAction
            // stay null.
            _table = new CvtJXTableDigits(model, formatter);
            // For example id 2 gives the name "TABLE_TU2", which toString prints.
            _table.setName("TABLE_TU"+id);
            // Simple table without buttons and modifiable probabilities
            _table.setPreferredScrollableViewportSize(new Dimension(250, 300));
            add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        }
    }
    
    /**
     * 
     * @return id
     */
    public final int getId(){
        return _idTable;
    }
    
    /**
     * 
     * @return JComboBox linked to the table
     */
    public final JComboBox<TimeUnit> getTimeUnitBox(){
        return _timesCB;
    }
    
    /**
     * 
     * @param function
     * 
     * Function used to update the son table
     */
    public void setFunction(BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> function) {
        _function = function;
    }
    
    /**
     * 
     * @param tableModel
     * Son table model
     */
    public void setSonModel(ComputeCDFTablePanel tableModel){
        _son = tableModel;
    }
    
    /**
     * 
     * @return model
     */
    public ComputeCDFTableModel getModel(){
        // Yields null while _table has not yet been assigned during construction.
        if(getTable() == null) {
            // Appel utile constructeur parent
            return null;
        }
        return (ComputeCDFTableModel) getTable().getModel();
    }
    
    /**
     * 
     * @return table
     * Get the CvtJXTable
     */
    public CvtJXTable getTable(){
        return _table;
    }
    
    /**
     * Notify table update
     */
    public void notifyTable(){
        ComputeCDFTableModel model = getModel();
        // The wait cursor covers only the listener calls; the son is recomputed after the default
        // cursor is back.
        setCursor(Cursor.WAIT_CURSOR);
        for(ComputeCDFListener notify : _notifies){
            notify.notify(model);
        }
        setCursor(Cursor.DEFAULT_CURSOR);
        if(_son != null && _function != null){
            ComputeCDFTableModel sonModel = _son.getModel();
            // An empty model only clears the son's rows: the function is not applied and
            // _son.notifyTable is not called from here.
            if(model.getRowCount() == 0){
                sonModel.clearRows();
                return;
            }
            // Propagation on the son is off while the function adds rows one by one, so the son is
            // not recomputed per row; the explicit _son.notifyTable below does that once.
            sonModel.activatePropagation(false);
            try {
                GRIFMessages msgs = _function.apply(model, sonModel);
                if(msgs != null && !msgs.isEmpty()){
                    // Messages appear relative to the table's parent component, and only when the
                    // function returned a non-empty list.
                    GRIFMessagesBox.showMessages(_table.getParent(), msgs);
                }
            } finally {
                sonModel.activatePropagation(true);
            }
            // Propagate the notification to the son table
            _son.notifyTable();
        }
    }
    
    /**
     * 
     * @return unit time user define (_timeCB)
     * 
     */
    public TimeUnit getUnitTimes(){
        // Valid only on panels built with buttons; with assertions off, a read-only panel fails
        // here on the null box instead.
        assert _timesCB != null : "Can only be called by h(t) table";
        return (TimeUnit)_timesCB.getSelectedItem();
    }
    
    /**
     * 
     * @param unit time unit to select in the box
     */
    public void setUnitTimes(TimeUnit unit) {
        assert _timesCB != null : "Can only be called by h(t) table";
        _timesCB.setSelectedItem(unit);
        // Records the unit as the last known one, so a later event that reports this same
        // selection is treated as no change.
        _timesCBAction.setDefaultValue(unit);
    }
    
    /**
     * True exactly for ids 3, 4 and 5.
     */
    public boolean isWithCoeff(){
        return this.getId() == RATE_PANEL_WITH_COEFF_ID ||
               this.getId() == HT_PANEL_WITH_COEFF_ID ||
               this.getId() == FT_PANEL_WITH_COEFF_ID ;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Current Table :");
        sb.append(_table.getName());
        sb.append('\n');
        if(_son != null){
            sb.append("Son :");
            sb.append(_son.getTable().getName());
        } else {
            sb.append("No son");
        }
        return sb.toString();
    }
    
    /**
     * Remembers the last unit seen, so action events whose selection has not changed are ignored.
     */
    private class CBActionListener implements ActionListener {
        TimeUnit _timeUnit;
        public void setDefaultValue(TimeUnit unit){
            _timeUnit = unit;
        }
        
        public boolean isNewTimeUnit(JComboBox cb){
            TimeUnit newTimeUnit = (TimeUnit)cb.getSelectedItem();
            // Check if it is a new time unit or a displaying problem
            if(newTimeUnit == _timeUnit){
                return false;
            }
            _timeUnit = newTimeUnit;
            return true;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isNewTimeUnit((JComboBox)e.getSource())){
                return;
            }
            // Get new value with the new unit
            // Propagate on all tables
            getModel().updateColumnName(_timeUnit);
            notifyTable();
        }
        
    }
    
    
    /**
     * 
     * @param box 
     * Simple action listener based on inheritance
    */
    public final void addActionListenerOnBox(JComboBox box) {
        // Each call attaches a fresh listener with its own last-unit state; it renames this
        // panel's column on a unit change but does not call notifyTable.
        box.addActionListener(new CBActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            if(!isNewTimeUnit((JComboBox)e.getSource())){
                return;
            }
            getModel().updateColumnName(_timeUnit);
        }
        
    });
    }
}

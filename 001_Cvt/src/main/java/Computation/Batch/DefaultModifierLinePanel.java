/*
 * Gives one editor row for a batch modification: a data type, a logical of that type, one of its
 * batch-modifiable properties, and a new value typed into a one-cell table. The type combo drives
 * the rest. chgDataType swaps in a table model for the chosen type, and that model supplies the
 * logical list, the property list, the cell editor and renderer, and the modification command.
 * Each accepted cell edit stores a command and the value that was entered. Changing the logical or
 * the property clears them, so the cell falls back to showing the logical's current value.
 * createModelModifier turns the row into a DefaultModelModifier, and initFromModifier fills the
 * row back from one.
 */
package Computation.Batch;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierCloneable;
import Cvt.Cmd.CmdLogModifierNothing;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Ctrl.DataComboBoxModelFromTable;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableModelWithLogical;

import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class DefaultModifierLinePanel extends CvtJPanel {
    private CvtComboBox                     _dataTypeCombo;
    private CvtComboBox                     _logSCombo;
    private JButton                         _selectLogBut;
    private CvtComboBox                     _selectPropertyCombo;
    private JTable                          _cell;
    /**
     * Data manager that gives the types allowed for batch modification and creates a table model
     * for each type.
     */
    private DataManager                     _mng;
    /**
     * Table model for the selected type. It is replaced on every type change and is the source for
     * rows, columns, editors, renderers and commands.
     */
    private ModelTableLogDocListener        _currentDelegateModel;
    /**
     * Command built from the last accepted cell edit. Null means no pending edit, and the cell
     * then shows the logical's stored value.
     */
    private CmdLogModifier                  _lastCmdLogModifier;
    /**
     * Value the user entered for the pending command, shown in the cell while that command is set.
     */
    private Object                          _lastEnteredValue;

    public DefaultModifierLinePanel(DataManager mng) {
        _mng = mng;
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Entries are added in the order of getTypesForBatchModifier(), so a combo index maps
        // straight back into that array in getSelectedDataType.
        int[] types = _mng.getTypesForBatchModifier();
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            model.addElement(_mng.getTypeName(type));
        }
        _dataTypeCombo = new CvtComboBox(model);
        _dataTypeCombo.setRenderer(new BasicComboBoxRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                comp.setToolTipText(value.toString());
                return comp;
            }
        });
        _dataTypeCombo.addUserActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chgDataType();
            }
        });
        
        _logSCombo = new CvtComboBox();
        _logSCombo.setRenderer(new BasicComboBoxRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Logical log = (Logical) value;
                if(log != null) {
                    String name = log.getUserUnderstandableName();
                    lbl.setText(name);
                    list.setToolTipText(name);
                }
                return lbl;
            }
        });
        
        _logSCombo.setPreferredSize(new Dimension(150,25));
        // Picking another logical rebuilds the cell, which also drops any pending edit.
        _logSCombo.addUserActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCell();
            }
        });
        _selectLogBut = new JButton("...");
        _selectLogBut.setPreferredSize(new Dimension(25,25));
        _selectPropertyCombo = new CvtComboBox();
        _selectPropertyCombo.setMinimumSize(new Dimension(100, 25));
        _selectPropertyCombo.addUserActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCell();
            }
        });
        
        _cell = new JTable();
        _cell.setPreferredSize(new Dimension(100,25));
        _cell.setRowHeight(CvtDesktop.getDpiScaledValue(25));

        // Add
        add(_dataTypeCombo, new GBC(0,0).setInsets(0,0,0,5).setWeight(0, 100).setAnchor(GBC.WEST));
        add(_logSCombo, new GBC(1,0).setWeight(0, 100).setAnchor(GBC.WEST));
        add(_selectLogBut, new GBC(2,0).setInsets(0,0,0,0).setWeight(0, 100));
        _selectLogBut.setVisible(false);
        add(_selectPropertyCombo, new GBC(3,0).setInsets(0,5,0,5).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(0,0));
        add(_cell, new GBC(4,0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100,0));

        // Builds the logical list, the property list and the cell for the first type before the
        // panel is shown.
        chgDataType();
    }

    private void chgDataType() {
        if(_currentDelegateModel != null) {
            // The outgoing model is detached from the document with a null refresh before the new
            // model replaces it.
            _currentDelegateModel.refreshDoc(null);
        }
        _currentDelegateModel = _mng.createTableModel(getSelectedDataType());
        _currentDelegateModel.init();
        
        assert _currentDelegateModel != null;
        _currentDelegateModel.refreshDoc(_mng.getDoc());

        _currentDelegateModel.setParentComponent(_cell);
        
        // Order matters: updateCell reads both the logical selection and the property selection,
        // so they are rebuilt first.
        updateLogSelection();
        updatePropertySelection();
        updateCell();
    }

    private void updateLogSelection() {
        // The combo is backed by the delegate table, so combo index i is table row i, and the
        // first logical is selected when any exists.
        _logSCombo.setModel(new DataComboBoxModelFromTable(_currentDelegateModel));
        if(_logSCombo.getItemCount() > 0) {
            _logSCombo.setSelectedIndexCvt(0);
        }
    }

    private void updatePropertySelection() {
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        // Lists names of the batch-modifiable columns in array order, so combo index i stands for
        // column getBatchMofiableColumns()[i].
        int[] modifiableColumns = _currentDelegateModel.getBatchMofiableColumns();
        for (int i = 0; i < modifiableColumns.length; i++) {
            int property = modifiableColumns[i];
            comboModel.addElement(_currentDelegateModel.getColumnName(property));
        }
        _selectPropertyCombo.setModel(comboModel);
        _selectPropertyCombo.setRenderer(new BasicComboBoxRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                
                // The tooltip is found by matching the shown name against each modifiable column's
                // name. It uses the header tooltip when one exists and the name otherwise.
                int[] modifiableColumns = _currentDelegateModel.getBatchMofiableColumns();
                for (int i = 0; i < modifiableColumns.length; i++) {
                    int property = modifiableColumns[i];
                    if(Objects.equals(value, _currentDelegateModel.getColumnName(property))) {
                        if(_currentDelegateModel.getHeaderToolTip(property) == null) {
                            comp.setToolTipText((String)value);
                        }
                        else {
                            comp.setToolTipText(_currentDelegateModel.getHeaderToolTip(property));
                        }
                    }
                }
                    
                return comp;
            }
        });
    }
    
    private void updateCell() {
        // Any pending edit is dropped first. With no property selected the method returns here and
        // leaves the cell on its previous model.
        resetCmdLogModifier();
        int propertyIdx = getSelectedProperty();
        if(propertyIdx == -1) 
            return;
        CellTableModel model = new CellTableModel(getSelectedLog(), propertyIdx);
        _cell.setModel(model);
        // The editor and renderer come from the delegate column, so the cell edits the value the
        // same way the full table would.
        _cell.getColumnModel().getColumn(0).setCellEditor(_currentDelegateModel.getColumnCellEditor(propertyIdx));
        int logIdx = _logSCombo.getSelectedIndex();
        TableCellRenderer renderer = null;
        if(logIdx >= 0) {
            // The column-wide renderer is preferred, and the per-cell renderer for the selected
            // row is the fallback. With no logical selected the renderer stays null.
            renderer = _currentDelegateModel.getColumnCellRenderer(propertyIdx);
            if(renderer == null) {
                renderer = _currentDelegateModel.getCellRenderer(logIdx, propertyIdx);
            }
        }
        _cell.getColumnModel().getColumn(0).setCellRenderer(renderer);
    }
    
    private int getSelectedDataType() {
        // Needs a selected type, because the combo index is used directly as an index into the
        // types array.
        return _mng.getTypesForBatchModifier()[_dataTypeCombo.getSelectedIndex()];
    }
    
    private int getSelectedProperty() {
        int idxSel = _selectPropertyCombo.getSelectedIndex();
        if(idxSel == -1) {
            return -1;
        }
        assert _currentDelegateModel != null;
        if(_currentDelegateModel == null)
            return -1;
        // Turns the combo position into the delegate's column index, for example position 1 with
        // modifiable columns {3, 7} gives column 7.
        return _currentDelegateModel.getBatchMofiableColumns()[idxSel];
    }
    
    private Logical getSelectedLog() {
        int comboIdx = _logSCombo.getSelectedIndex();
        if( comboIdx != -1
                && (comboIdx < _currentDelegateModel.getRowCount())) {
            // Returns null when nothing is selected or the index is past the delegate's rows.
            return (Logical) _logSCombo.getSelectedItem();
        }
        return null;
    }
    
    private void resetCmdLogModifier() {
        _lastCmdLogModifier = null;
    }
    //---------------------------------------------------------
    private class CellTableModel extends AbstractTableModel implements TableModelWithLogical {
        private Logical _log;
        private int _propertyColumn;
        public CellTableModel(Logical log, int property) {
            _log = log;
            _propertyColumn = property;
        }
        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return 1;
        }
        
        @Override
        public Class<?> getColumnClass(int columnIndex) {
           return _currentDelegateModel.getColumnClass(_propertyColumn);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A pending edit is shown in place of the stored value, so the cell keeps what the
            // user entered.
            if (_lastCmdLogModifier != null) {
                return _lastEnteredValue;
            }
            
            Logical log = getSelectedLog();
            if(log == null)
                return null;
            // Reads the stored value of the logical selected now from the delegate row that holds
            // that logical.
            return _currentDelegateModel.getValueAt(_currentDelegateModel.indexOf(log), _propertyColumn);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editing is only possible when a logical was selected when the model was built.
            return _log != null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            try {
                // The delegate turns the entered value into a command without applying it. If it
                // throws, the message is shown and the previous pending edit is kept.
                CmdLogModifier cmd = _currentDelegateModel.getModificationCommand(aValue, _log, _propertyColumn);
                assert cmd != null;
                    if(cmd != null) {
                        _lastEnteredValue = aValue;
                        _lastCmdLogModifier = cmd;
                    }
            } catch (Exception e) {
                CvtOptionPane.showMessageDialog(_cell, e.getMessage());

                
            }
            // Fires in both cases so the cell re-reads its value, which restores the previous
            // display after a rejected entry.
            this.fireTableDataChanged();
        }
        
        @Override
        public Logical getLogical(int row) {
            return _log;
        }

        @Override
        public int indexOf(Logical log) {
            // The only row is 0 and holds this model's logical. Any other logical gives -1.
            if(log == _log)
                return 0;
            return -1;
        }
    }

    public DefaultModelModifier createModelModifier() throws DialogException {
        // An edit still open in the editor is committed first, so its value goes through
        // setValueAt and becomes the pending command.
        if(_cell.isEditing()) {
            _cell.getCellEditor(0, 0).stopCellEditing();
        }
        Logical log = getSelectedLog();
        int property = getSelectedProperty();
        // Throws a DialogException aimed at the type combo when the row has no logical or no
        // property.
        if (log == null || property == -1) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _dataTypeCombo);
        }
        // With no edit, the command is built from the property's current value, so the modifier
        // sets the property to the value it already has. Any GrifException is logged and thrown
        // again unchecked.
        if(_lastCmdLogModifier == null) {
            Object defaultValue = _currentDelegateModel.getValueAt(_currentDelegateModel.indexOf(log), property);
            try {
                _lastCmdLogModifier = _currentDelegateModel.getModificationCommand(defaultValue, log, property);
            } catch(GrifException e) {
                Loggeur.log(e);
                throw new GrifRuntimeException(e);
            }
            
        }
        return new DefaultModelModifier(_lastCmdLogModifier);
    }

    /**
     * Fills the row back from a saved modifier, adding warnings to msgs for problems it can
     * report.
     */
    public void initFromModifier(GRIFMessages msgs, DefaultModelModifier modifier) {
        int[] types = _mng.getTypesForBatchModifier();
        CmdLogModifier cmd = modifier.getCommand();
        // A missing command or a CmdLogModifierNothing command leaves the row as it is.
        if(cmd == null || cmd instanceof CmdLogModifierNothing)
            return;
        if(cmd instanceof CmdModifierArray) {
            // An array command is only logged, and the row is still filled from its logical and
            // property key.
            Loggeur.log(Loggeur.WARNING, "CmdModifierArray is used to init modifier for param :" + cmd.getLogical().getExport());
        }
        // Set type
        Logical log = cmd.getLogical();
        int typeOfData = log.getDataType();
        // Selects the command's data type and rebuilds the row for it. When that type is not
        // offered, the current type stays selected.
        for(int i = 0 ; i < types.length ; i++) {
            if(types[i] == typeOfData) {
                 _dataTypeCombo.setSelectedIndexCvt(i);
                 chgDataType();
                 break;
            }
        }
        // Set selected element
        int logIDX = _mng.containsData(log) ? _mng.indice(typeOfData, log) : -1;
        if(logIDX >= 0 && logIDX < this._logSCombo.getItemCount()) {
            _logSCombo.setSelectedItemCvt(log);
        }
        // Set property
        int[] properties = _currentDelegateModel.getBatchMofiableColumns();
        String propertyKey = cmd.getPropertyKey();
        // Maps the command's property key to a delegate column, then selects the combo entry for
        // that column if that column is batch-modifiable.
        int propIdx = _currentDelegateModel.getColumnIdxForProp(propertyKey);
        boolean propFound = false;
        for(int i = 0 ; i < properties.length ; i++) {
            if(properties[i] == propIdx) {
                _selectPropertyCombo.setSelectedIndexCvt(i);
                propFound = true;
            }
        }
        // A property that cannot be modified in a batch is reported as a warning, and the row is
        // left with no property and no pending edit.
        if(!propFound) {
            msgs.addMessage(new GRIFMessageLog(log, Level.WARNING, "Batch modification of property " + propertyKey + " is not allowed"));
            _selectPropertyCombo.setSelectedIndex(-1);
            updateCell();
            return;
        }
        
        // updateCell runs before the pending command is restored, because it clears
        // _lastCmdLogModifier.
        updateCell();
        
        Class classForCellEditor = _cell.getColumnClass(0);
        // A cloneable command is copied, and it gives its own value converted to the cell's column
        // class.
        if(cmd instanceof CmdLogModifierCloneable) {
            _lastCmdLogModifier = ((CmdLogModifierCloneable)(cmd)).clone();
            _lastEnteredValue = ((CmdLogModifierCloneable)(cmd)).getEditorCellValue(classForCellEditor);
        }
        else {
            _lastCmdLogModifier = cmd;
            Object newPropertyInCommand = cmd.getNewProperty();
            Class classOfNewProperty = newPropertyInCommand.getClass();
            // Otherwise the stored new value is used as is when its class matches the cell class,
            // or turned into text for a String column. Any other column class gets the value
            // parsed from its text into that number class, for example the text "5" for a numeric
            // column.
            if(classOfNewProperty == classForCellEditor) {
                _lastEnteredValue = newPropertyInCommand;
            }
            else if(classForCellEditor == String.class) {
                _lastEnteredValue = newPropertyInCommand.toString();
            }
            else {
                try {
                    _lastEnteredValue = CvtNumber.createNumber(newPropertyInCommand.toString(), classForCellEditor);
                } catch(Exception e) {
                    Loggeur.log(e);
                    msgs.addMessage(new GRIFMessageLog(log, Level.WARNING, "Invalid batch modification command for property " + propertyKey));
                    assert false;
                }
            }
            // Refresh model
            ((CellTableModel)_cell.getModel()).fireTableDataChanged();
            try {
                // The command is rebuilt from the converted value through the delegate. If that
                // fails, the failure is logged and the original command is kept.
                _lastCmdLogModifier = _currentDelegateModel.getModificationCommand(_lastEnteredValue, log, propIdx);
            } catch(Exception e) {
                Loggeur.log(Loggeur.WARNING, e);
            }
        }
        
    }
    
}

/*
 * Exposes the model's message items as rows of a four-column Swing table model: number, name,
 * initial value and current value. Rows come from getLogical, and isDataForMe keeps only PLogMsg
 * items. Edits on the first three columns go through getModificationCommand, which turns the
 * entered value into a command object instead of writing the item directly. The initial-value
 * column is edited through a True/False combo box.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Doc.PLogMsg;
import Petri.Res.ResPetri;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Table properties modele for msg data.
 * <p>
 * This table provides next informations about each message in model :
 * Number, Name, Initial value, Value
 */
public class PModelTableMsg extends ModelTableLog
{
    public PModelTableMsg(Appl appl)
    {
        super(appl, 100);
    }
    //--------------------------------------------------------------
    @Override
    protected boolean isDataForMe(Logical log)
    {
        // Only PLogMsg items become rows; any other logical item is left out of this table.
        return (log instanceof PLogMsg);
    }
    //--------------------------------------------------------------
    @Override
    public TableCellEditor getColumnCellEditor(int column) {
    	// Only the initial-value column gets a custom editor, a combo box offering CvtBool.True
    	// and CvtBool.False so the user picks a value instead of typing it; every other column
    	// gets null.
    	if(column==2){
    		final JComboBox boolCombo = new JComboBox();
    		boolCombo.addItem(CvtBool.True);
    		boolCombo.addItem(CvtBool.False);
    		return new DefaultCellEditor(boolCombo);    	
    	}else
    		return null;
    }
    //--------------------------------------------------------------
    public int getColumnCount() 
    {
      return 4;
    }
    //--------------------------------------------------------------
    public String getColumnName(int column) 
    {
        // Headers come from the localized resource bundles; an index outside the listed cases
        // yields the text Error.
        switch(column) {
            case 0:  return ResCvt.getString("GLOBAL_NUMBER");
            case 1:  return ResCvt.getString("GLOBAL_NAME");
            case 2:  return ResPetri.getString("GLOBAL_INIT_VALUE");
            case 3:  return ResCvt.getString("GLOBAL_VALUE");
            case 4:  return ResCvt.getString("DLG_DATA_CREATION_ORDER");
        }
        return "Error";
    }
    //--------------------------------------------------------------
    public Class<?> getColumnClass(int columnIndex)
    {
        switch(columnIndex) {
            case 0 : return CvtLong.class;
            case 1 : return String.class;
            case 2 : return CvtBool.class;
            case 3 : return String.class;
            case 4 : return String.class;
        }
        return null;
    }
    //--------------------------------------------------------------
    public int getColPreferedSize(int col) 
    {
        switch(col) {
            case 0:  return 20;
            case 1:  return 80;
            case 2:  return 20;
            case 3:  return 20;
            case 4:  return 40;
        }
        return 0;
    }
    //--------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        // Column 3 is turned into a String to match the String class declared for it, while
        // columns 0 to 2 return the stored property objects as they are.
        assert(_dataManager != null);
        Logical log = getLogical(rowIndex);
        assert(log != null);
        switch(columnIndex) {
            case 0: return log.getProperty("ID");
            case 1: return log.getProperty("Name");
            case 2: return log.getProperty("Init");
            case 3: return (log.getProperty("Value")).toString();
            case 4: return (log.getProperty("$Create")).toString();
        }
        return null;
    }
    //--------------------------------------------------------------
    public boolean isCellEditable(int r, int c) {
    	// Number, name and initial value are editable; the current value in column 3 is read-only.
    	return (c>=0 && c<=2);
    }
    //--------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object item, 
                                         Logical log, int c) 
    throws GrifException 
    {
        // The asserts state the preconditions: create mode, one of the three editable columns and
        // a non-null item.
        assert(_dataManager != null);
        assert(_appl.getCurrentMode().isCreateMode());
        assert(c>=0 && c<=2);
        assert(log != null);
        switch(c) {
            case 0:  return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
            case 1:  return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
            case 2:  
                assert(item instanceof CvtNumber);
                CvtNumber nbr = (CvtNumber)item;
                // A command is built only when the new initial value differs from the stored one;
                // an equal value drops out of the switch and returns null.
                if (( (CvtNumber)log.getProperty("Init")).equals(nbr) == false) {
                    Document doc = _appl.getDocument(); 
                    return new CmdLogChgDataProperty(doc, log, "Init", nbr);
                }
        }
        return null;
    }
    //--------------------------------------
    class MsgTableCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if(value instanceof CvtBool){
				this.setForeground( ((CvtBool)value).Bool()? Color.blue :Color.red);
			}
			return this;
		}
    	
    }
}

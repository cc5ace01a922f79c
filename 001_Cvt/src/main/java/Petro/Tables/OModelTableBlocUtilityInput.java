/*
 * Swing table model for OLogBlocUtilityInput rows that adds one column, Psp, at index 6 after the
 * base bloc columns. The column shows the formatted text of the Psp property and is always
 * editable through a combo over the data manager. Edits are written back through a compiling
 * command rather than a plain property change.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

/**
 * Modele de table pour la liste des BlocUtilityInput
 * 
 */
public class OModelTableBlocUtilityInput extends OModelTableBlocAbstract
{
	/**
	 * The only added column; getColumnCount adds one to match.
	 */
	protected static final int IDX_PSP = 6;

    /**
     * Constructeur 
     */   
    public OModelTableBlocUtilityInput(Appl ap)
    {
        super(ap,75);
    }
    
    //-------------------------------------------------------------------------
    protected boolean isDataForMe(Logical log) 
    {
        return (log instanceof OLogBlocUtilityInput);
    }
    

    //------------------------------------------------------------------------------
    public int getColumnCount() 
    {
        return super.getColumnCount()+1;
    }
    
    /**
     * Columns shown by default are base columns 1, 3 and 4 plus Psp.
     */
    @Override
    public int[] getDefaultCols(){
        return new int[]{1, 3, 4, IDX_PSP};
    }

    @Override
    public int getColPreferedSize(int col){
        switch (col){
            case IDX_PSP:
                return 80;
            default:
                return super.getColPreferedSize(col);
        }
    }

	//-------------------------------------------------------------------------
	public Class getColumnClass(int column)
	{
		switch (column)
		{
		case IDX_PSP:
			return String.class;
		default:
			return super.getColumnClass(column);
		}
	}

    //------------------------------------------------------------------------------
    public String getColumnName(int column) 
    {
        switch (column) 
        {
            case IDX_PSP : 
                return ResPetro.getString("DLG_EDIT_BLOC_UTILITY_PSP");
            default : 
                return super.getColumnName(column);
        }
    }
    
    //-------------------------------------------------------------------------
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
        case IDX_PSP:
        	return true;
        default:
            return super.isCellEditable(rowIndex, columnIndex);
        }
    }


    //-------------------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The row is cast to OLogBlocUtilityInput for every column, so any other Logical type
        // would fail here, before the switch.
        OLogBlocUtilityInput log = (OLogBlocUtilityInput)getLogical(rowIndex);
        switch (columnIndex)
        {
        case IDX_PSP:
			return log.getFLProperty("Psp").getFormatedText();
        default:
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    
    //-------------------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
    {
        switch (columnIndex)
        {
        case IDX_PSP:
			// A null value becomes an empty string, so FormatLogicals always gets text to work on.
			String val = (value == null? "":String.valueOf(value));
            FormatLogicals nFL = new FormatLogicals(val);
            // Unlike the plain getFLCmdLogModifier path, this command is configured with
            // COMPONENTPARSING, target type 1 and MODE_NO_CHECK before it is returned.
            CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(getDoc(), log, "Psp", nFL);
            cmd.setParsingType(OCompilHelper.COMPONENTPARSING);
            cmd.setTargetType(1);
            cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
            return cmd;
        default:
            return super.getModificationCommand(value, log, columnIndex);
        }
               
    }
    
    public TableCellEditor getColumnCellEditor(int columnIndex){
        switch (columnIndex){
        case IDX_PSP:
            // A new editor on each call, built on a DataComboBoxModelLogWithNoValue over
            // _dataManager with the value 73 and Boolean.FALSE.
            return ModelTableLogUtils.createLogComboEditor(new DataComboBoxModelLogWithNoValue(_dataManager, 73, Boolean.FALSE));
        default:
            return super.getColumnCellEditor(columnIndex);
        }
    }

}

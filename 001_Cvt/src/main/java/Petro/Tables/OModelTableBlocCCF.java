/*
 * Lists CCF resource blocks with the base block columns plus a lambda column, which reads and
 * edits the "lambdaCCF" expression of each block as text. Every other column is passed to
 * OModelTableBlocAbstract.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;

public class OModelTableBlocCCF extends OModelTableBlocAbstract {
	
	/**
	 * Index 6, the first free column after the base ones, giving seven columns in all.
	 */
	protected static final int LAMBDA_IDX = OModelTableBlocAbstract.IDX_LAST + 1;
	
	public OModelTableBlocCCF(Appl appl) {
		// This table is built for type 82.
		super(appl, 82);
	}
	
	protected boolean isDataForMe(Logical log) {
		// Replaces the base filter, so only CCF resource blocks become rows.
		return log instanceof OLogBlocRessourceCCF;
	}
	public int getColumnCount() {
        return super.getColumnCount() + 1;
    }
	
	public Class getColumnClass(int column) {
        switch (column) {
            case LAMBDA_IDX :
                return String.class;
            default :
                return super.getColumnClass( column);
        }
	}
	
	public String getColumnName(int column) {
        switch (column) {
            case LAMBDA_IDX :
                return ResPetro.getString("DLG_BLOC_CCF_LAMBDA");
            default :
                return super.getColumnName( column);
        }
	}
	
	public int getColPreferedSize(int col) {
		switch (col) {
			case LAMBDA_IDX :
				return 80;
			default :
				return super.getColPreferedSize( col);
		}
		
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		
		switch (columnIndex) {
			case LAMBDA_IDX : {
	    		// Shows the expression's formatted text, not a computed value.
	    		return log.getFLProperty( "lambdaCCF").getFormatedText();
			}
			default :
				return super.getValueAt(rowIndex, columnIndex);
		}
	}
	
	 public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		 switch (columnIndex) {
			case LAMBDA_IDX :
        		// The edited value must be a String; it is compiled back into the same "lambdaCCF"
        		// property.
        		return ModelTableLogUtils.getFLCmdLogModifier(log, "lambdaCCF", (String)value);
			default :
				return super.getModificationCommand(value, log, columnIndex);			
		 }
	 }
	 
}

/*
 * Adds three on-stock columns (minimum parts, delay and spare bloc) to a spare-resource table, on
 * top of the base model handed to the delegate superclass. Each local column index from 0 to 2 is
 * tied to one logical property, and every column method switches on that index, passing any other
 * index to the superclass. Values are read from the row's logical, and edits become change
 * commands built through OModelTableBlocAbstract. getProperty and getColumnIdxForProp translate
 * between index and property name, and a row's cells are editable only while its "AskSupplyCal"
 * property equals ONSTOCK.
 */
package Petro.Tables.Delegates.Spare;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Res.ResPetro;
import Petro.Tables.Delegates.OModelTableLogDelegate;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Util.OnStockSpareComboBoxModel;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class OModelTableDelegateSpareOnStock extends OModelTableLogDelegate implements OModelTableDelegateSpareSupplyType
{
	/**
	 * These are local column indexes, and getColumnCount, getProperty and getColumnIdxForProp must
	 * all agree with these three values.
	 */
	protected static final int IDX_ONSTOCK_MINPARTS = 0;
	protected static final int IDX_ONSTOCK_DELAY = 1;
	protected static final int IDX_ONSTOCK_SPARE = 2;
	
	public OModelTableDelegateSpareOnStock(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel);
	}

	@Override
	public OLogBlocRessourceSpare.SupplyType getSupplyType()
	{
		return OLogBlocRessourceSpare.SupplyType.ONSTOCK;
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public Class getColumnClass(int column)
	{
		switch (column)
		{
			case IDX_ONSTOCK_MINPARTS:
				return String.class;
			case IDX_ONSTOCK_DELAY:
				return String.class;
			case IDX_ONSTOCK_SPARE:
				return OLogBlocRessourceSpare.class;
			default:
				return super.getColumnClass(column);
		}
	}
	
	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case IDX_ONSTOCK_MINPARTS:
				return ResPetro.getString("TABLEMODEL_SPARE_ONSTOCK_MINPARTS");
			case IDX_ONSTOCK_DELAY:
				return ResPetro.getString("TABLEMODEL_SPARE_ONSTOCK_DELAY");
			case IDX_ONSTOCK_SPARE:
				return ResPetro.getString("TABLEMODEL_SPARE_ONSTOCK_SPARE");
			default:
				return super.getColumnName(column);
		}
	}
	
	@Override
	public String getHeaderToolTip(int col)
	{
		switch (col)
		{
			case IDX_ONSTOCK_MINPARTS:
				return ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_MINPARTS_TOOLTIP");
			case IDX_ONSTOCK_DELAY:
				return ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_DELAY_TOOLTIP");
			case IDX_ONSTOCK_SPARE:
				return ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_SPARE_TOOLTIP");
			default:
				return super.getHeaderToolTip(col);
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		switch (columnIndex)
		{
			case IDX_ONSTOCK_MINPARTS:
				// Both expression columns return the property's formatted text, so the cell shows
				// the expression as written. The spare column returns the first logical held by
				// "OnStockSpare", which getColumnClass types as OLogBlocRessourceSpare.
				return log.getFLProperty("OnStockMinParts").getFormatedText();
			case IDX_ONSTOCK_DELAY:
				return log.getFLProperty("OnStockDelay").getFormatedText();
			case IDX_ONSTOCK_SPARE:
				return log.getFLProperty("OnStockSpare").getFirstLogical() ;
		}
		return super.getValueAt(rowIndex, columnIndex);
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		// The test uses ==, so a row is editable only if its property holds the same SupplyType
		// instance as getSupplyType; a null or different supply type makes every column of that
		// row read-only.
		OLogBlocRessourceSpare.SupplyType mode = (OLogBlocRessourceSpare.SupplyType)log.getProperty("AskSupplyCal");
		return (mode==getSupplyType());
	}

	@Override
	public boolean hideIfDisable(int row, int columnIndex)
	{
		// Returns true for every cell, whatever the row or column.
		return true;
	}


	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException, GrifRuntimeException
	{
		Document doc = getDoc();
		switch (columnIndex)
		{
			case IDX_ONSTOCK_MINPARTS:
				// The two expression columns go through the expression modifier with
				// MODE_CHECK_VAR, and the spare column goes through the component modifier; an
				// unknown index gives no command (null).
				return OModelTableBlocAbstract.createExprModifier(doc, log, value, "OnStockMinParts", CmdLogChgPropertyEX.MODE_CHECK_VAR);
			case IDX_ONSTOCK_DELAY:
				return OModelTableBlocAbstract.createExprModifier(doc, log, value, "OnStockDelay", CmdLogChgPropertyEX.MODE_CHECK_VAR);
			case IDX_ONSTOCK_SPARE:
				return OModelTableBlocAbstract.createComponentModifier(doc, log, value, "OnStockSpare");
		}
		return null;
	}

	@Override
	public String getProperty(int columnIndex)
	{
		switch (columnIndex)
		{
			case IDX_ONSTOCK_MINPARTS:
				return "OnStockMinParts";
			case IDX_ONSTOCK_DELAY:
				return "OnStockDelay";
			case IDX_ONSTOCK_SPARE:
				return "OnStockSpare";
		}
		return null;
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		// A switch on a String throws NullPointerException for a null name, and an unknown name
		// returns -1.
		switch (prop)
		{
			case "OnStockMinParts":
				return IDX_ONSTOCK_MINPARTS;
			case "OnStockDelay":
				return IDX_ONSTOCK_DELAY;
			case "OnStockSpare":
				return IDX_ONSTOCK_SPARE;
		}
		return -1;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i)
	{
		switch (i)
		{
			case IDX_ONSTOCK_MINPARTS:
			case IDX_ONSTOCK_DELAY:
				// A new expression editor is created on each call.
				return ModelTableLogUtils.createExprEditor(_dataManager, false);
		}
		return super.getColumnCellEditor(i);
	}


	@Override
	public TableCellEditor getCellEditor(int row, int col)
	{
		switch (col)
		{
			case IDX_ONSTOCK_SPARE:
				// This editor is chosen per cell rather than per column because its combo model is
				// built from the row's own logical.
				return ModelTableLogUtils.createLogComboEditor(new OnStockSpareComboBoxModel(_dataManager, getLogical(row)));
		}
		return super.getCellEditor(row, col);
	}



	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		switch (modelColIdx)
		{
			case IDX_ONSTOCK_SPARE:
				// Text for the spare column is resolved by finding the PETRO_BLOC_SPARE object
				// with that name in the data manager.
				return _dataManager.findByName(DataTypes.PETRO_BLOC_SPARE, value);
		}
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}
}

package Cvt.Export.Pdf;

import Util.EnumWithDesc;

/** Classe contenant les types de tableaux qui peuvent être exportés en PDF
 * Basée sur un type de stockage, ou un type spécifique
 */
public class ExportableTableType
{
	private int _dataType;
	private EnumWithDesc _specTable;
	private String _lbl;
	
	public ExportableTableType(int dataType, String lbl)
	{
		_dataType = dataType;
		_specTable = null;
		_lbl= lbl;
	}
	public ExportableTableType(EnumWithDesc specTable, String lbl)
	{
		// -1 marks a type built from a specific table rather than a storage data type.
		_dataType = -1;
		_specTable = specTable;
		_lbl= lbl;
	}
	
	public String toString()
	{
		return _lbl;
	}

	public int getDataType() {
		return _dataType;
	}

	public EnumWithDesc getSpecTable() {
		return _specTable;
	}
	/**
	 * The hash is built from the same two fields that equals compares, so equal objects hash
	 * alike.
	 */
	public int hashCode()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(_dataType);
		sb.append("_");
		sb.append(_specTable);
		return sb.toString().hashCode();
	}
	
	public boolean equals(Object obj)	
	{
		if(obj == null) return false;
		if(obj instanceof ExportableTableType)
		{
			ExportableTableType param = (ExportableTableType)obj;
			// _specTable is compared by reference, so two distinct but equal descriptors make the
			// types unequal.
			if(param._dataType == _dataType && param._specTable == _specTable)
				return true;
		}
		return false;
	}

}

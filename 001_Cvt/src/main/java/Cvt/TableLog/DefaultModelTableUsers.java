/*
 * Users table model with two columns: each logical's readable name and its @Localisation property,
 * one row per entry of _users.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

public class DefaultModelTableUsers extends ModelTableUsers
{
	public int getColumnCount()
    {
		return 2;
    }

    public String getColumnName(int column)
    {
		switch(column)
		{
		case 0 :
			return ResCvt.getString("GLOBAL_NAME");
		case 1 :
			return ResCvt.getString("GLOBAL_LOCALIZATION");
		}
		// Any column other than 0 or 1 gets the error label.
		return ResCvt.getString("GLOBAL_ERROR");
    }

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return _users.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The source must be set before cells are read.
		assert _src != null;
		Logical log = getLogical(rowIndex);
		if (columnIndex == 0)
		{
			return log.getUserUnderstandableName();
		}
		else if (columnIndex == 1)
		{
			 return log.getProperty("@Localisation").toString();
		}
		
		// Columns other than 0 and 1 have no value.
		return null;
	}

}

package Util.Table;

/**
 * Value read for one cell of a table, with its row and column.
 */
public class TableCell
{
	/**
	 * Immutable: every field is set once, in the constructor.
	 */
	private final String _value;
	private final int _row;
	private final int _col;

	public TableCell(String value, int row, int col)
	{
		_value = value;
		_row = row;
		_col = col;
	}

	public String getValue()
	{
		return _value;
	}

	public int getRow()
	{
		return _row;
	}

	public int getCol()
	{
		return _col;
	}
}

package Cvt.Courbe.bar;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.line.CourbesStyleLineTableModel;

import java.util.HashMap;
import java.util.List;

/** Table model for the per-curve options of the bar style */
public class CourbesStyleBarTableModel extends CourbesStyleLineTableModel
{
	public CourbesStyleBarTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> options)
	{
		super(datas, options);
	}

	/** Get the number of columns in this table */
	public int getColumnCount() { return 2; }
}

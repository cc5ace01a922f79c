/*
 * Holds one profile taken from an Excel workbook: the workbook name, cell position, profile name,
 * flow names, suffix and table data. The getters return the objects passed to the constructor, so
 * changes made through them show in the profile.
 */
package Plugins.ImportExcel;

import Plugins.ImportExcel.Res.ResImportExcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Profile
{
	private String _cellulePos;
	
	/**
	 * This initial empty list is always replaced by the constructor argument, which may be null.
	 */
	private List<String> 		_flows 		= new ArrayList<>();
	private Map<String, List<String>> _data;
	private String 							  	_profileName;
	private String 								_excelName;
	private String 								_suffix;
	
	public Profile(String excelName, String cell,  Map<String, List<String>> dta, String nameProf, List<String> names, String suf) 
	{
		_excelName = excelName;
		_cellulePos = cell;
		_data = dta;
		_profileName = nameProf;
		_flows = names;
		_suffix = suf;
	}
	
	public String getExcelName() {return _excelName;}

	public  Map<String, List<String>> getTabProfil() { return _data; }
	
	public String getName() { return _profileName; }
	
	public String getCellulePos() { return _cellulePos; }
	
	public List<String> getListNameFlows() { return _flows; }
	
	public String getSuffix() {return _suffix;}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Yields label, name, '|', label, cell position. For example, "P1" at cell "B3" shows both
		// localized labels around "P1|" and "B3".
		sb.append(ResImportExcel.getString("IMPORT_EXCEL_PROFILE_NAME"));	 sb.append(getName()); sb.append('|'); 
		sb.append(ResImportExcel.getString("IMPORT_EXCEL_POS_CELL"));	 sb.append(getCellulePos());
		return sb.toString();
	}
}

/*
 * Reuses the generic update-defines command unchanged except that createPluginUpdatePanel supplies
 * the ImportExcel update panel, so all update behaviour comes from CmdUpdateDefines.
 */
package Plugins.ImportExcel.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Cmd.CmdUpdateDefines;

import Plugins.ImportExcel.Box.ImportExcelPluginUpdatePanel;

import java.util.List;

public class ImportExcelCmdUpdateDefines extends CmdUpdateDefines{

	public ImportExcelCmdUpdateDefines(Document doc) {
		super(doc);
	}
	
	public ImportExcelCmdUpdateDefines(Document doc, List<Logical> list){
		super(doc, list);
	}
    
	@Override
	protected PluginUpdatePanel createPluginUpdatePanel(){
		return new ImportExcelPluginUpdatePanel();
	}

}

/*
 * Imports profile-table logicals from ImportExcel records by filling in the hooks of the generic
 * CmdImportLogsFromDefines. getRecords turns each Profile given through setSelectedProfiles into
 * one ImportExcelLogProps record. The other overrides supply the data type, a name, an empty FLOWS
 * table and a localisation for each record. usePluginValue queues the commands that load the Excel
 * table into "Args" and compile "colnames" into the shared _cmds list.
 */
package Plugins.ImportExcel.Cmd;

import Cvt.ApplProperties;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdImportLogsFromDefines;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Petri12.Doc.ProfilsType;

import Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler;
import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Util.Compiler.OCompilHelper;

import Plugins.ImportExcel.ImportExcelLogProps;
import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class ImportExcelCmdImportLogsFromDefines extends CmdImportLogsFromDefines<ImportExcelLogProps>{
	/** Selected Profiles*/
	List<Profile> _selectedProfiles = new ArrayList<Profile>();
    
	public ImportExcelCmdImportLogsFromDefines(Document doc, List<ImportExcelLogProps> defines){
		super(doc, defines);
	}

	public ImportExcelCmdImportLogsFromDefines(Document doc){
		super(doc);
	}

    @Override
    public void firstdo(){
    	super.firstdo();
    }

    /**
     * profile type
     * @return data type (Logical)
     */
    @Override
    protected int getDataType(){
		return DataTypes.TABS_PROFIL;
	}
	
    /**
     * profile name
     * @param value profile name
     * @return name
     */
	@Override
	protected String getNewName(PluginLogPropsValue value) {
		DataManager mng = getDoc().getLogicalManager();
		String nameLogical =(String)value.getProperty("name");
		// A name the manager rejects for TABS_PROFIL is wrapped in single quotes, so a rejected
		// name such as My profile comes back as 'My profile'.
		if (!mng.verifyName(DataTypes.TABS_PROFIL, nameLogical))
            nameLogical = "'" + nameLogical + "'";
		return nameLogical;
	}
	
	@Override
	protected String getLocalisation(PluginLogPropsValue value){
		ImportExcelLogProps logProp = (ImportExcelLogProps) value;
		// Reads the same "excel" property that usePluginValue uses to pick the plugin
		// sub-configuration.
		return ((String) logProp.getProperty("excel")); 
	}

    /**
     * plugin name
     * @return plugin name
     */
	@Override
	protected String getPluginID() {
		return "import-excel";
	}

    /**
     * property name
     * @return property
     */
	@Override
	protected String getPropKeyDefined() {
		return "Args";
	}

    /**
     * @param value pluginvalue
     * @param nameProfile profile name
     * @param id logical id
     * @return empty profile
     */
	@Override
	protected Logical createLogical(PluginLogPropsValue value, String nameProfile, long id) {
		// Only an empty FLOWS profile table is created here; its content is set later through the
		// commands added in usePluginValue.
		Logical profile = OCmdCreateTabProfils.createLogical(_doc.getLogicalManager(),nameProfile, id, ProfilsType.FLOWS);
		
		
		return profile;
	}
	
	@Override
	protected void usePluginValue(Logical log, PluginLogPropsValue value) {
		super.usePluginValue(log, value);
		
		ImportExcelLogProps logProp = (ImportExcelLogProps) value;
		String excel = (String) logProp.getProperty("excel");
		String posCell = (String) logProp.getProperty("poscell");
		ApplProperties propertiesPlugin = ImportExcelPlugin.getInstance().getOptions();
		// The plugin options are narrowed to the sub-configuration keyed by the record's "excel"
		// value, and the table at "poscell" is read from it.
		ApplProperties configuration = ImportExcelOptionsCreator.getSubProperty(propertiesPlugin, excel);
		List <FormatLogicals> tabProfiles = ImportExcelUtils.retrieveOneTabProfile(configuration, posCell, _doc);
		// The change to "Args" is added to _cmds, so it is undone and redone with the rest of the
		// import.
		CmdLogChgDataProperty cmdDefine = new CmdLogChgDataProperty(_doc, log, "Args", tabProfiles);
		_cmds.add(cmdDefine);
		
		// "colnames" is read from the logical after super.usePluginValue has run, and its list is
		// handed back to a compiler command using flow parsing.
		List<FormatLogicals> columns = (List<FormatLogicals>) log.getProperty("colnames");
		CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler(_doc, log, "colnames", columns);
		cmdCols.setParsingType(OCompilHelper.FLOWPARSING);
		cmdCols.setType(1);
		_cmds.add(cmdCols);
	}

	@Override
	protected List<ImportExcelLogProps> getRecords(Window parent) {
		List<ImportExcelLogProps> rslt = new ArrayList<ImportExcelLogProps>();
		// A null list from setSelectedProfiles gives null here, while the default empty list gives
		// an empty result.
		if (_selectedProfiles == null)
			return null;
		for (Profile prof : _selectedProfiles)
			rslt.add(ImportExcelLogProps.createLogPropFromProfile(prof));	
		return rslt;
	}

	public void setSelectedProfiles(List<Profile> selectedProfiles) {
		_selectedProfiles = selectedProfiles;
	}
}

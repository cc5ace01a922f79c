/*
 * Adds a button whose popup menu imports or exports the variables of the selected generic-variable
 * panel through a spreadsheet. Subclasses say which panel is selected; both menu items do nothing
 * when it returns null. Import hands a JSON definition to the action of the XLS importer plugin
 * and registers the helper as a listener, and propertyChange later pushes the "result" map back
 * into the panel that is selected at that time. Export turns the panel's rows into a three-column
 * JTable and writes it with XlsWriter.
 */
package Flex.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Flex.UAppl;

import Petro.Box.OPanelEditGenericLogVar;
import Petro.Doc.Enum.DefineChoice;
import Petro.Util.OLogBlocGenericUtils;

import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public abstract class GenericLogVarXLSHelper implements PropertyChangeListener
{
	protected abstract OPanelEditGenericLogVar getSelectedComponent(); 

	public JButton createButton() {
		JButton importBtn = new JButton(ResIcon.getIcon("EXPORT_XLS"));
		// Import xls menu
		JPopupMenu xlsMenu = new JPopupMenu(); 
		xlsMenu.add(new GrifAbstractAction("DLG_EDIT_GENERICS_IMPORT_FROM_XLS") {
			@Override
			public void actionPerformed(ActionEvent e) {
				OPanelEditGenericLogVar comp = getSelectedComponent();
				if(comp == null) return;
				doImportXls(comp);
			}
		});

		xlsMenu.add(new GrifAbstractAction("DLG_EDIT_GENERICS_EXPORT_FROM_XLS") {
			@Override
			public void actionPerformed(ActionEvent e) {
				OPanelEditGenericLogVar comp = getSelectedComponent();
				if(comp == null) return;
				doExportXls(comp);
			}
		});

		// Shows the menu at the button's right edge, level with its top.
		importBtn.addActionListener( l -> xlsMenu.show(importBtn, importBtn.getWidth(), 0 ) ); 

		return importBtn;
	}

	protected void doImportXls(OPanelEditGenericLogVar parent) 
	{
		// Import is skipped with no message when the importer plugin is not loaded.
		ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls"); 
		if( plugin == null ) return ;
		GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");
		String definitionFile = getVariablesDefinition();
		if( definitionFile == null ) {
			CvtOptionPane.showErrorDialog(parent, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR")); 
			return;
		}

		File dir = GrifDirectories.getPluginUserDir("grif-importer-xls");
		File jsonFile = new File(dir, "grif-xls-variables-"+ Appl.getAppl().getID()  + ".json");


		// A per-application JSON file in the plugin's user directory overrides the bundled
		// definition; if reading it fails, the warning is logged and the bundled text is kept.
		if( jsonFile.exists() ) {
			try {
				String jsonProps = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
				definitionFile = jsonProps;
			} catch (IOException ex) {
				Loggeur.log(Level.WARNING, ex.getMessage());
			}
		}

		actionDefine.putValue("json", definitionFile);
		actionDefine.putValue("write", jsonFile.getName() );
		// Removing before adding keeps the helper registered only once, even when an earlier
		// import never delivered its result.
		actionDefine.removePropertyChangeListener(this);
		actionDefine.addPropertyChangeListener(this);
		// The panel is passed as the event source so the plugin action has a parent component.
		actionDefine.actionPerformed( new ActionEvent(parent, 0, null ) );
	}

	protected void doExportXls(OPanelEditGenericLogVar panel) {
		List<Map<String,?>> rows = panel.exportVariables();
		// A null row list cancels the export without a message.
		if( rows == null ) return;
		JTable table = createTable(rows);
		XlsWriter.exportTable(table, panel, "ExportVariables", null, true);
	}


	private String getVariablesDefinition()
	{
		return ResFile.getResourceContent(UAppl.class, "grif-xls-variables.json", StandardCharsets.UTF_8);
	}

	/**
	 * Builds the Name, Input mode and Value columns from each map. For example {Name: n, Input
	 * mode: true, Value: 3} becomes the row [toPetriPropName(n), "SWITCHABLE", 3].
	 */
	private JTable createTable(List<Map<String,?>> rows) {
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.addColumn("Name", null);
		model.addColumn("Input mode", null);
		model.addColumn("Value", null);

		rows.forEach( row -> {	
			List<Object> rowData = new ArrayList<>();
			rowData.add( OLogBlocGenericUtils.toPetriPropName(row.get("Name")) );

			Object inputMode;
			// Only a Boolean true gives SWITCHABLE; false, null or any non-Boolean value gives
			// INTERN.
			if( row.get("Input mode") instanceof Boolean && (boolean)row.get("Input mode") ) {
				inputMode = DefineChoice.SWITCHABLE.name();
			} else {
				inputMode = DefineChoice.INTERN.name();
			}
			rowData.add(inputMode);

			rowData.add(row.get("Value"));
			model.addRow(rowData);	
		});
		return new JTable(model);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) 
	{
		if( e.getPropertyName() == "result" ) {
			// Registered again by each import, the helper leaves the shared plugin action as soon
			// as its result arrives.
			((GrifPluginAction) e.getSource()).removePropertyChangeListener(this);
			@SuppressWarnings("unchecked")
			Map<String, List<?>> newValue = (Map<String, List<?>>)e.getNewValue();
			// The result goes to the panel selected when it arrives, which may differ from the one
			// that started the import.
			if( newValue == null ) return;
			OPanelEditGenericLogVar panel = getSelectedComponent();
			if( panel == null ) return;
			panel.importVariables(newValue);
		}
	}

}// GenericLogVarXLSHelper

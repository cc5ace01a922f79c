/*
 * Menu action that imports parameters, events and gates from a chosen xlsx file through the
 * grif-importer-xls plugin. For each type, importTab builds a JSON definition of the expected
 * columns, adds the file path and hands it to the plugin's action-define-from-json action. The
 * plugin reports back through propertyChange with a result map, which is stored on the pending
 * TCmdXlsxDataImport under the current step. After the three tabs, the command runs firstdo and is
 * pushed onto the document's undo stack. actionPerformed must run first, since it sets the
 * document and the command the other methods use.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResIcon;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessageException;
import Util.Logging.Loggeur;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Imports events or gates, or parameters detail from an Excel file.
 */
public class TXlsxPluginDataImport extends DocGrifAbstractAction implements PropertyChangeListener {
	

	private GrifPluginAction pluginAction;
	
	/**
	 * Only PARAM, GATE and EVENT are set by importTab and stored by propertyChange; the two remove
	 * steps fall to the default branch.
	 */
	private enum ImportStep {
		PARAM,
		GATE,
		EVENT,
		REMOVEGATE,
		REMOVEEVENT;
	}
	
	private ImportStep currentStep = ImportStep.PARAM;
	
	private Document currentDoc = null;
	private TCmdXlsxDataImport currentImportCmd = null;
	
	
	/**
	 * The plugin is looked up once, when the action is built. If it is absent, every tab is
	 * skipped with a severe log entry.
	 */
	private final ActionPlugin pluginxlsx = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
	
	public TXlsxPluginDataImport() {
		super("MENU_FILE_IMPORT", ResIcon.getIcon("IMPORT"));
	}
	/**
	 * Called when the user triggers the import action

	 * @param doc the current document
	 * @param ae AWT event
	 */
	@Override
	public void actionPerformed(Document doc, ActionEvent ae) {
		currentDoc = doc;		
		currentImportCmd = new TCmdXlsxDataImport(doc);
		
		try {
			readXLSX();
		}
		catch (Exception e) {
			// Any exception while choosing the file or importing is shown to the user in a message
			// box instead of being thrown.
			GRIFMessagesBox.showMessages(doc.getAppl().getCurrentWindowFocusOwner(), new GRIFMessageException(e));
		}
	}

	private void readXLSX() {
		File xlsx = FileChooserUtility.chooserOpenFile(Appl.getAppl().getCurrentWindowFocusOwner(), "xlsx", ".");
		
		//Parameters
		LogTypeDefineFactory defineFactory = LogTypeDefineFactory.getDefineFactory(DataManagerTypes.TREE);
		LogTypeDefine params = defineFactory.getTypeDefine(DataTypes.CSTS);
		importTab(xlsx, ImportStep.PARAM, params);

		//Events
		LogTypeDefine events = defineFactory.getTypeDefine(DataTypes.EVENTS);
		importTab(xlsx, ImportStep.EVENT, events);
		
		//Gates
		LogTypeDefine gates = defineFactory.getTypeDefine(DataTypes.GATES);
		importTab(xlsx, ImportStep.GATE, gates);
		
		// The command runs only after all three tabs, so it sees whichever maps the plugin has
		// reported by then.
		currentImportCmd.firstdo();
		currentDoc.addCommandUndo(currentImportCmd);

	}

	private void importTab(File xlsx, ImportStep step, LogTypeDefine typedef) {
		if(pluginxlsx == null) {
			Loggeur.log(Loggeur.SEVERE, "XLSX plugin not found");
			return;
		}
		// currentStep must be set before the plugin action runs, since propertyChange uses it to
		// choose which setter receives the result.
		currentStep = step;
		GrifPluginAction pluginAction = pluginxlsx.getAction("action-define-from-json");
		pluginAction.addPropertyChangeListener(this);
		
		LogPropsDataSet evtDataSet = new LogPropsDataSet(typedef);
		evtDataSet.addFields(AttributeXlsxUtil.getFields(typedef, currentDoc));
		evtDataSet.addFields(ShapePaintConfigXlsxUtil.getFields(typedef, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX));
		evtDataSet.addFields(TextPaintConfigXlsxUtil.getFields(typedef, TextPaintConfigXlsxUtil.DESC_PREFIX));
		
		ObjectNode importEvtNode = evtDataSet.getJSonNode();
		importEvtNode.set("filePath", new TextNode(xlsx.getAbsolutePath()));
		
		String definitionJson = importEvtNode.toPrettyString();
		pluginAction.putValue("json", definitionJson);
		pluginAction.actionPerformed(new ActionEvent(Appl.getAppl().getCurrentWindowFocusOwner(), 0, null));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		try {
		if (!evt.getPropertyName().equals("result")) {
			return;
		}
		if(currentImportCmd != null) {
			Map<String, List<Object>> newValue = (Map<String, List<Object>>) evt.getNewValue();
			switch(currentStep) {
			case PARAM:
				currentImportCmd.setParamValues(newValue);
				break;
			case GATE:
				currentImportCmd.setGateValues(newValue);
				break;
			case EVENT:
				currentImportCmd.setEventValues(newValue);
				break;
			default:
					break;
			}
			
			if(newValue != null) {
				newValue.keySet().forEach(key -> System.out.println(key + " : " + newValue.get(key)));
			}
		} else {
			Loggeur.log(Level.SEVERE, "XLSX Import command not initialized");
		}
		} catch(Exception e) {
			
		}
	}

}

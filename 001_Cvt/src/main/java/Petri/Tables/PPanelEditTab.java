/*
 * Editing panel for the table of tab data, extending the shared log editor with its own add,
 * duplicate, save and import actions. The add action asks the user for a numeric ID that is not
 * yet used, then creates an empty tab holding that ID. The save and import buttons open popup
 * menus. Each menu entry is an action looked up by name, so it must have been declared first, as
 * createActions does for the XML save entry and both import entries. Adding and importing run
 * their command once through firstdo and then push it onto the document's undo stack. The XML
 * export runs its command but does not add it to the undo stack.
 */
package Petri.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Export.CmdExportDatasXML;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petri.Doc.PLogTab;
import Petri.Doc.PNetManager;
import Petri.Res.ResPetri;

import Petri12.Cmd.QCmdImportPLogTab;
import Petri12.Tables.QModelTableTab;

import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Names of the import sub-actions, shared by createActions, which registers them, and the import
 * popup, which looks them up.
 */
public abstract class PPanelEditTab extends PanelEditLogWithUsers {
	protected static final String ACTION_OPEN_TXT = "ACTION_OPEN_TXT";
	protected static final String ACTION_OPEN_XML = "ACTION_OPEN_XML";

	public PPanelEditTab(Appl appl) { super (appl, true, false); }	
		
	public PPanelEditTab(Appl appl, boolean withButtons, 
	                     boolean displaySelectionButton, boolean displayEditButton) {
		super(appl, withButtons, displaySelectionButton, displayEditButton);
	}

	@Override
	protected GrifAbstractAction createDuplicateAction(){
		return new DuplicateAction(this);
	}
	
	/**
	 * Cree l'action d'ajout d'un tableau, en demandant son identifiant a l'utilisateur
	 */
	@Override
	protected GrifAbstractAction createAddAction(){
		return new GrifAbstractAction("GLOBAL_ADD",ResIcon.getIcon("ADD_NEW")){
			@Override
			public void actionPerformed(ActionEvent e){
				// Without an open document there is no manager to ask for IDs, so the action does
				// nothing.
				if (m_appl.getDocument() == null){
					return;
				}
				PNetManager mng = (PNetManager) getManager();
				// The proposed ID is one past the highest tab ID; for example, if the last ID is
				// 7, the dialog suggests 8.
				long id = mng.getLastID(DataTypes.TABS) + 1;
				Logical log = null;
				boolean invalid;
				// Repeats until the text is a number that no tab uses yet. Cancel or empty text
				// leaves without adding anything. After a taken ID, the prompt suggests the value
				// just typed; after text that is not a number, it suggests the last ID that
				// parsed.
				do
				{
					invalid = false;
					String s = CvtOptionPane.showInputDialog(PPanelEditTab.this, ResPetri.getString("DLG_TABS_ADD_NAME"), Long.toString(id));
					if ((s == null) || (s.isEmpty())){
						return;
					}
					try
					{
						id = Long.parseLong(s);
					} catch (NumberFormatException exc) {
						CvtOptionPane.showMessageDialog(PPanelEditTab.this, ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"));
						invalid = true;
						// Jumps to the loop test, where invalid being true asks again.
						continue;
					}
					log = mng.findByIdspace(DataTypes.TABS, new CvtLong(id));
					if (log != null){
						CvtOptionPane.showMessageDialog(PPanelEditTab.this, ResCvt.getString("VERIFY_DATA_ID_ALREADY_EXISTS"));
					}
				} while (invalid || log != null);
				// Reached only with a free ID, so the lookup result in log can be replaced by the
				// new tab.
				log = new PLogTab();
				log.setProperty("ID", new CvtLong (id));

				final Document	doc = m_appl.getDocument();
				CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
				// firstdo applies the add now, and registering the command afterwards lets undo
				// remove the tab.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}

	@Override
	protected void createActions(){
		super.createActions();
		declareAction("ACTION_SAVEAS_XML_FULL", createSaveAsXMLFullAction());
		declareAction("ACTION_OPEN_TXT",		createImportTxtAction());
		declareAction("ACTION_OPEN_XML",		createImportXmlAction());
	}

	/** Permet de creer la sous action d'import texte de la data list
	*/
	protected GrifAbstractAction createImportTxtAction(){
		return new GrifAbstractAction("DLG_PANEL_OPEN_TXT"){
			@Override
			public void actionPerformed(ActionEvent e){
				// Needs the panel's model to be a QModelTableTab, or the cast throws.
				final QCmdImportPLogTab	cmd = new QCmdImportPLogTab(m_appl.getDocument(),(QModelTableTab)m_modelLog);
				cmd.firstdo();
				m_appl.getDocument().addCommandUndo(cmd);
			}
		};
	}
	
	@Override
	protected GrifAbstractAction createSaveAction(){
		return new GrifAbstractAction("GLOBAL_SAVE_AS", ResIcon.getIcon("save.gif")){
			@Override
			public void actionPerformed(ActionEvent e){
				JPopupMenu	saveMenu = new JPopupMenu();
				saveMenu.add(getAction("ACTION_SAVEAS_TXT_FULL"));
				saveMenu.add(getAction("ACTION_SAVEAS_PDF_FULL"));
				saveMenu.add(getAction("ACTION_SAVEAS_XML_FULL"));
				saveMenu.add(getAction("ACTION_SAVEAS_EXCEL_FULL"));
				// The popup opens at the position of the clicked component.
				saveMenu.show(PPanelEditTab.this, ((Component)e.getSource()).getX(), ((Component)e.getSource()).getY());	
			}
		};
	}

	protected GrifAbstractAction createSaveAsXMLFullAction(){
		return new GrifAbstractAction("DLG_PANEL_SAVE_AS_XML_FULL"){
			@Override
			public void actionPerformed(ActionEvent e){
				// An empty table has nothing to export, so it only beeps.
				if (m_modelLog.getRowCount() == 0){
					Toolkit.getDefaultToolkit().beep();
				} else {
					Document 					doc = m_appl.getDocument();
					CmdExportDatasXML cmd = new CmdExportDatasXML(doc, ((ModelTableLog) m_modelLog).getType());
					cmd.firstdo();
				}
				
			}
		};
	}
	/** Cree l'action d'import, qui propose un menu des imports disponibles
	*/
	@Override
	protected GrifAbstractAction createImportAction(){
		return new GrifAbstractAction("GLOBAL_OPEN", ResIcon.getIcon("open.gif")){
			@Override
			public void actionPerformed(ActionEvent e){
				JPopupMenu	saveMenu = new JPopupMenu();
				//Les actions sont declarees dans createActions
				saveMenu.add(getAction(ACTION_OPEN_TXT));
				saveMenu.add(getAction(ACTION_OPEN_XML));
				saveMenu.show(PPanelEditTab.this, ((Component)e.getSource()).getX(), ((Component)e.getSource()).getY());
			}
		};
	}
	/** Permet de creer la sous action d'import XML de la data list
	*/
	protected GrifAbstractAction createImportXmlAction(){
		return new GrifAbstractAction("DLG_PANEL_OPEN_XML"){
			@Override
			public void actionPerformed(ActionEvent e){
				// Imports XML only for this table's data type.
				CmdImportDatasXML	cmd = new CmdImportDatasXML(m_appl.getDocument(),new int[] {((ModelTableLog) m_modelLog).getType()});
				cmd.firstdo();
				m_appl.getDocument().addCommandUndo(cmd);
			}
		};
	}
	
	
}	
// EOF

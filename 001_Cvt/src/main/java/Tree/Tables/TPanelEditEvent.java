/*
 * Provides the editable table of event logs for tree pages. It builds on the failure-mode panel,
 * supplying an event table model, script-column editing, no delete action, and toolbar actions to
 * add, import, move and export events. Adding creates ToolEvent nodes at a free spot on the
 * current page through CmdCreateNode; each command is executed first and then pushed onto the
 * document's undo stack, and a multiple add is grouped so one undo reverts the whole batch. The
 * import and save buttons open popup menus built from actions looked up by name, so createActions
 * must have registered those names before either button is used.
 */
package Tree.Tables;

import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.PanelEditFailureMode;
import Bool.Tables.TModelTableEvent;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Export.CmdExportDatasTxt;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Tree.Cmd.TCmdMoveOrShorcutEvent;
import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.ToolEvent;
import Tree.Import.TCmdImportEvtFromCSV;
import Tree.Import.TCmdImportEvtFromClipboard;
import Tree.Import.TCmdImportEvtFromDag;
import Tree.Import.TCmdImportEvtFromGRIF;
import Tree.Res.ToolEventIcon16;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The panel containing the data log of the events.
 */

public class TPanelEditEvent extends PanelEditFailureMode{

    /**
     * The panel icon is the event icon built for EventType.ELEM.
     */
    public TPanelEditEvent(Appl appl) {
        super(appl);
        _icon = new ToolEventIcon16(EventType.ELEM);
    }

    @Override
    protected void createModelLog(){
        m_modelLog = new TModelTableEvent(m_appl);
    }
    
    @Override
    protected GrifAbstractAction createResultColEditAction(){
        return new EditScriptColumnAction(this);
    }
    
    /**
     * Answers false to the base panel's delete-action query for this table.
     */
    @Override
    protected boolean withDelAction(){
        return false;
    }

    @Override
    protected GrifAbstractAction createSaveAction() {
        // The menu holds seven save entries, all fetched by key. Only ACTION_SAVEAS_TXT_FOR_IMPORT
        // is declared in this class.
        return new GrifAbstractAction("GLOBAL_SAVE_AS", ResIcon.getIcon("save.gif")){

            @Override
            public void actionPerformed(ActionEvent e) {
                 
                JPopupMenu saveMenu = new JPopupMenu();
                saveMenu.add(getAction("ACTION_SAVEAS_TXT_FULL"));
                saveMenu.add(getAction("ACTION_SAVEAS_TXT_PARTIAL"));
                saveMenu.add(getAction(ACTION_SAVEAS_TXT_FOR_IMPORT));
                saveMenu.add(getAction("ACTION_SAVEAS_PDF_FULL"));
                saveMenu.add(getAction("ACTION_SAVEAS_PDF_PARTIAL"));
                saveMenu.add(getAction("ACTION_SAVEAS_EXCEL_FULL"));
                saveMenu.add(getAction("ACTION_SAVEAS_EXCEL_PARTIAL"));
                // The x and y of the clicked component are relative to its own parent, but they
                // are used here as coordinates inside this panel.
                saveMenu.show(TPanelEditEvent.this, ((Component) e.getSource()).getX(), ((Component) e.getSource()).getY());
                
            }
        }; 
    }
       
    @Override
    protected GrifAbstractAction createAddAction() {
        return new DocGrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                Page page = doc.getCurrentPage();
                // The add action does nothing on pages whose data manager is not TREE.
                if (page.getMngType() != DataManagerTypes.TREE) {
                    return;
                }
                doc.addCommandUndo(addNewEvt(doc));
            }
        };
    }
    
    /**
     * Creates one event at the place returned by findAvailablePlace and executes the creation
     * immediately. The returned command is already done, so the caller only has to record it for
     * undo.
     */
    private Command addNewEvt(Document doc){
        Page page = doc.getCurrentPage();
        ToolEvent evt = new ToolEvent();
        evt.setCoord(page.findAvailablePlace());
        
        CmdCreateNode cmd = new CmdCreateNode(doc, evt);
                
        // Executing here, rather than in the caller, lets createAddMultipleAction create events
        // one after another. Each event exists before the next call asks the page for a free
        // place.
        cmd.firstdo();

        return cmd;
    }

   
    @Override
    protected GrifAbstractAction createAddMultipleAction(){
        
        return new DocGrifAbstractAction("DLG_PANEL_DATA_MULTIPLE_ADD", ResIcon.getIcon("OPTADD")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                
                String res = CvtOptionPane.showInputDialog(TPanelEditEvent.this,
                        ResCvt.msgFormat("DLG_PANEL_DATA_MULTIPLE_ADD_NUMBER_MF", ResCvt.getString("GLOBAL_EVENTS")),
                        ResCvt.getString("DLG_PANEL_DATA_MULTIPLE_ADD"), JOptionPane.QUESTION_MESSAGE);
                // A null result means the dialog was cancelled.
                if (res == null) {
                    return;
                }

                // Input such as "ten" or an empty string fails to parse, shows an error and
                // aborts. Zero or negative numbers parse, so the loop below runs no times and an
                // empty CmdArray is still recorded.
                int nb = 1;
                try {
                    nb = Integer.parseInt(res);
                } catch (Exception e) {                    
                    CvtOptionPane.showMessageDialog(TPanelEditEvent.this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") );
                    return;
                }

                // Only counts strictly above 1000 need confirmation: 1500 asks, 1000 does not.
                if (nb > 1000) {                 
                                       
                    int confirm = CvtOptionPane.showConfirmDialog(TPanelEditEvent.this,
                            ResCvt.msgFormat("DLG_PANEL_DATA_MULTIPLE_ADD_CONFIRM_MF", nb, ResCvt.getString("GLOBAL_EVENTS")));
                    
                    if (confirm != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                
                                
                 // The events are already created by addNewEvt. The array only groups their
                 // commands into a single undo step.
                 CmdArray cmds = new CmdArray(getDocument());

                 for(int i = 0; i < nb; i++){
                     cmds.add(addNewEvt(doc));
                 }
                
                getDocument().addCommandUndo(cmds);
            }
        };
    }
        
    /**
     * Keys under which actions are registered with declareAction and later found by getAction and
     * enableAction. The same string must be used in every place.
     */
    public static final String ACTION_IMPORT_EVT_GRIF_FILE = "ImportEvt.GrifFile";
    public static final String ACTION_IMPORT_EVT_DAG_FILE = "ImportEvt.DagFile";
    public static final String ACTION_IMPORT_EVT_CSV_FILE = "ImportEvt.CSVFile";
    public static final String ACTION_IMPORT_EVT_CLIPBORD = "ImportEvt.Clipboard";
    public static final String ACTION_SAVEAS_TXT_FOR_IMPORT = "ExportEvt.ForImport";

	@Override
	protected void createActions() {

        // The base actions are declared first, so the lookups in updateActions and the menus also
        // find them.
        super.createActions();
		// All four imports follow the same order: build the command on the document, run firstdo,
		// then add it to undo.
		declareAction(ACTION_IMPORT_EVT_GRIF_FILE,
				new DocGrifAbstractAction("DLG_PANEL_IMPORT_EVTS_GRIF", ResIcon.getIcon(Appl.getAppl().getApplIconKey())) {

					public void actionPerformed(Document doc, java.awt.event.ActionEvent ae) {
						TCmdImportEvtFromGRIF importTree = new TCmdImportEvtFromGRIF(doc);
						importTree.firstdo();
						doc.addCommandUndo(importTree);
					}
				});
		
		declareAction(TPanelEditEvent.ACTION_IMPORT_EVT_DAG_FILE,
				new DocGrifAbstractAction("DLG_PANEL_IMPORT_EVTS_DAG") {

					public void actionPerformed(Document doc, java.awt.event.ActionEvent ae) {
						TCmdImportEvtFromDag importDag = new TCmdImportEvtFromDag(doc);
						importDag.firstdo();
						doc.addCommandUndo(importDag);
					}
				});
		
		declareAction(TPanelEditEvent.ACTION_IMPORT_EVT_CSV_FILE,
                new DocGrifAbstractAction("DLG_PANEL_IMPORT_EVTS_CSV") {
                    
                    public void actionPerformed(Document doc,
                            java.awt.event.ActionEvent ae) {
                        
                        //Import events from a CSV file
                        TCmdImportEvtFromCSV importCSV = new TCmdImportEvtFromCSV( doc);
                        importCSV.firstdo();
                        doc.addCommandUndo(importCSV);
                    }
                });
		
		declareAction(TPanelEditEvent.ACTION_IMPORT_EVT_CLIPBORD,
                new DocGrifAbstractAction("DLG_PANEL_IMPORT_EVTS_CLIPBORD") {
                    
                    public void actionPerformed(Document doc,
                            java.awt.event.ActionEvent ae) {
                        
                        //Import events from the clipboard
                        TCmdImportEvtFromClipboard importClipboard = new TCmdImportEvtFromClipboard( doc	);
                        importClipboard.firstdo();
                        doc.addCommandUndo(importClipboard);
                    }
                });
		// The literal key "Incert.Move.To.Page" is repeated in updateActions and addRightActions
		// and must stay identical in all three places.
		declareAction("Incert.Move.To.Page",
				new DocGrifAbstractAction("DLG_PANEL_INSERT_MOVE_TO_PAGE", ResIcon.getIcon("INSERT_INTO_PAGE")) {

					public void actionPerformed(Document doc, java.awt.event.ActionEvent ae) {

				        // Only the rows currently selected in the table are moved or shortcut.
				        List<LogEvt> evts = getSelectedLogs();
						TCmdMoveOrShorcutEvent moveToPg = new TCmdMoveOrShorcutEvent(doc, evts);
						moveToPg.firstdo();
						doc.addCommandUndo(moveToPg);
					}
				});

		// Exports only the ID, Name, Law and Desc columns. It uses a separate table that reuses
		// this panel's row order and filter, so the shown table's column layout is left untouched.
		declareAction(ACTION_SAVEAS_TXT_FOR_IMPORT,
				new DocGrifAbstractAction("DLG_PANEL_SAVE_AS_TXT_FOR_IMPORT") {

					public void actionPerformed(Document doc, java.awt.event.ActionEvent ae) {
						// With no rows in the displayed model, the export beeps and stops instead
						// of writing an empty file.
						if(m_modelLog.getRowCount() == 0){
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
						// A fresh model is built because the export table needs its own columns.
						// Each of the four delegates used by the export also needs the data
						// manager.
						TModelTableEvent model = new TModelTableEvent(TPanelEditEvent.this.m_appl);
						
						
						model.init();
						model.setDataManager(TPanelEditEvent.this.getManager());
																	
						int idIdx = model.getColumnIdxForProp("ID");
						int nameIdx = model.getColumnIdxForProp("Name");
						int lawIdx = model.getColumnIdxForProp("Law");
						int descIdx = model.getColumnIdxForProp("Desc");

						model.getDelegate(idIdx).setDataManager(getManager());
						model.getDelegate(nameIdx).setDataManager(getManager());
						model.getDelegate(lawIdx).setDataManager(getManager());
						model.getDelegate(descIdx).setDataManager(getManager());
												
						
						CvtJXTable table4cols = new CvtJXTable(model);

						CvtJXTable refTable = TPanelEditEvent.this.getTable();
								
						// Sharing the sorter and user row filter makes the exported rows match
						// what the user currently sees, in the same order.
						table4cols.setRowSorter(refTable.getRowSorter()); 
						table4cols.setUserRowFilter(refTable.getUserRowFilter());
						
						CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter();
						Collection<Integer> cols = new ArrayList<Integer>();
						cols.add(idIdx);
						cols.add(nameIdx);
						cols.add(lawIdx);
						cols.add(descIdx);
											
						colFilter.setSelectedColums(cols);
						table4cols.setColumnFilter(colFilter);
						
						// The export command is run once and is not added to the undo stack.
						CmdExportDatasTxt cmd = new CmdExportDatasTxt(getDocument(), table4cols, false);
								
						cmd.firstdo();
					}
				});
	}

	@Override
	public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {

		// Only the four import actions and the move-to-page action follow modificationAllowed
		// here. Save and the other base actions are left to the superclass.
		super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);

		enableAction(ACTION_IMPORT_EVT_GRIF_FILE, modificationAllowed);
		enableAction(ACTION_IMPORT_EVT_DAG_FILE, modificationAllowed);
		enableAction(ACTION_IMPORT_EVT_CSV_FILE, modificationAllowed);
		enableAction(ACTION_IMPORT_EVT_CLIPBORD, modificationAllowed);
		enableAction("Incert.Move.To.Page", modificationAllowed);
	}

    
    @Override
    protected GrifAbstractAction createImportAction() {
        return new GrifAbstractAction("DLG_PANEL_IMPORT_EVTS", ResIcon.getIcon("IMPORT")) {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu importMenu = new JPopupMenu();
                importMenu.add(getAction(TPanelEditEvent.ACTION_IMPORT_EVT_GRIF_FILE));
                importMenu.add(getAction(TPanelEditEvent.ACTION_IMPORT_EVT_DAG_FILE));
                importMenu.add(getAction(TPanelEditEvent.ACTION_IMPORT_EVT_CSV_FILE));
                importMenu.add(getAction(TPanelEditEvent.ACTION_IMPORT_EVT_CLIPBORD));
                           
                // The menu is offset by 5 pixels from the clicked component's position.
                importMenu.show(TPanelEditEvent.this, ((Component) e.getSource()).getX()+5, ((Component) e.getSource()).getY()+5);
            
            }
        };
    }
    
    @Override
    protected void addRightActions(CvtJToolBarAlignBuilder builder){

        // Move-to-page is added before the base right-side actions.
        builder.addRightAction("Incert.Move.To.Page");
        super.addRightActions(builder);
    }
    
}

/*
 * Shows the document's SRS logicals as a tree grouped by properties and adds SRS-specific actions
 * on top of the inherited tree panel. The popup menu gets save and load actions, and the toolbar
 * gets import, synthesis and export actions. A selection listener keeps save and load enabled only
 * while an SRS node is selected. Creation and deletion go through undoable commands, and after
 * each one the synthesis and export actions are re-enabled according to whether any SRS remains.
 * The edit panel locks the name when the SRS is the one owned by its referenced SSIF.
 */
package Bool.SRS;

import Bool.Res.ResAralia;
import Bool.SRS.Box.SRSPanel;
import Bool.SRS.TableModel.SRSExportTableModel;
import Bool.SRS.TableModel.SRSResultTableModel2;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.LogProp.LogicalByPropTreePanel2;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.Doc.SSIF;

import Util.Collection.TreeRank;
import Util.Exception.DialogException;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Gestion des SRS en arborescence.<br>
 * Prise en compte du type 55, et du fait que pour un SRS rattaché à un SSIF, le nom est verrouillé.
 */
public class SRSTreePanel extends LogicalByPropTreePanel2
{

  /** Une action associé au bouton d'importation de datas. */
  private static final String ACTION_IMPORT = "import";
  /** Une action associé au bouton de synthesis de datas. */
  private static final String ACTION_SYNTHESIS = "synthesis";
  /** Une action associé au bouton d'exportation de datas. */
  private static final String ACTION_EXPORT = "export";
 
  
  /**
   * Contructeur.
   * 
   * @param appl Appl
   * @param properties String[]
   */
  public SRSTreePanel( Appl appl, String ... properties)
  {
    // The SRS data type tells the inherited panel which logicals to collect and group under the
    // given property names.
    super(appl, DataTypes.SRS,  properties);
  }

  @Override
  public void doCreate()
  {
    super.doCreate();
    
    // Both actions are built once here and captured by the selection listener below, which is the
    // only place their enabled state changes.
    AbstractAction saveAction=createSaveAction(_tree);
    AbstractAction loadAction=createLoadAction(_tree);
    
    _tree.getComponentPopupMenu().addSeparator();
    _tree.getComponentPopupMenu().add(saveAction);
    _tree.getComponentPopupMenu().add(loadAction);
    
    // Both actions cast the selected node's user object to LogSRS without checking, so enabling
    // them only for LogSRS nodes keeps property or group nodes from reaching that cast.
    _tree.getSelectionModel().addTreeSelectionListener((e)->
    {
      TreePath path=e.getPath();
      if ( path==null) { saveAction.setEnabled(false); loadAction.setEnabled(false); return;}
      
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
      if ( node==null) { saveAction.setEnabled(false); loadAction.setEnabled(false); return;}
      
      Object obj=node.getUserObject();
      boolean isSRSSelected=(obj instanceof LogSRS);
      saveAction.setEnabled(isSRSSelected); loadAction.setEnabled(isSRSSelected);
    });
    
  }
  
  
  public void copyFromCtrl() throws DialogException
  {
  }


  @Override
  public String getTitle()
  {
    return ResAralia.getString("SRS_TITLE");
  }
  
  @Override
  public void init()
  {
    super.init();
    // Synthesis and export start enabled only if the document holds at least one SRS; createLog
    // and deleteSelectionPanel recompute the same condition after each change.
    super.createToolBar.getAction(ACTION_SYNTHESIS).setEnabled(!_appl.getDocument().getLogicalManager().isEmpty(DataTypes.SRS));
    super.createToolBar.getAction(ACTION_EXPORT).setEnabled(!_appl.getDocument().getLogicalManager().isEmpty(DataTypes.SRS));
    // When the application ID is "SIL", add, delete and import stay disabled whatever the document
    // holds.
    if ( _appl.getID().equals("SIL")) // Pour SIL, pas d'ajout ni suppression
    {
      super.createToolBar.getAction("add").setEnabled(false);
      super.createToolBar.getAction("delete").setEnabled(false);
      super.createToolBar.getAction(ACTION_IMPORT).setEnabled(false);
    }
  }

  @Override
  protected void declareActions(CvtJToolBarActions toolBar)
  {
    super.declareActions(toolBar);
    // The same key constants are used by init, createLog and deleteSelectionPanel to look these
    // actions up again, so a key changed here must change there too.
    toolBar.declareAction(ACTION_IMPORT, createNewFromImportAction());
    toolBar.declareAction(ACTION_SYNTHESIS, openSynthesisPanelAction());
    toolBar.declareAction(ACTION_EXPORT, createSRSExport());
  }
  
  @Override
  protected List<Object> getActionsToToolbar()
  {
    // The inherited list is copied before appending, so the base list is not modified; the
    // separator token and the three keys follow in toolbar order.
    List<Object> actions=new ArrayList<Object>(super.getActionsToToolbar());
    actions.add("CvtJToolBar_Sep");
    actions.add(ACTION_IMPORT);
    actions.add(ACTION_SYNTHESIS);
    actions.add(ACTION_EXPORT);
    return actions;
  }

  /**
   * Création d'un log SRS, conservé seulement si l'édition est validée.
   */
  @Override
  public void createLog()
  {
    Document doc = _logicalbypTreeModel.getDocument();
    if (doc==null) return;
        
    CmdArray cmds=new CmdArray(doc);
    
    /* Préparation de la boite de dialogue d'édition. */
    
    String name="Specif"+(doc.getLogicalManager().getLastID(DataTypes.SRS)+1L);
    // The default name uses the last SRS ID plus one, e.g. a last ID of 4 gives "Specif5".
    SRSCmdCreateLog cmd=new SRSCmdCreateLog(doc, name);
    // The creation is executed at once so the new log exists for the edit dialog, and the dialog's
    // own commands are added to the same CmdArray.
    cmd.firstdo();
    cmds.add(cmd);
    
    boolean successfullEdit=openEditPanel(doc, cmd.getCreatedLog(), cmds);
    
    // A validated edit records creation and edits as one undo step; a cancelled edit undoes them
    // all, so the log disappears and nothing enters the undo history.
    if (successfullEdit)
    { doc.addCommandUndo(cmds); }
    else cmds.undo();
    
    // Recomputed here because the creation may have been undone, leaving the SRS count unchanged.
    super.createToolBar.getAction(ACTION_SYNTHESIS).setEnabled(!doc.getLogicalManager().isEmpty(DataTypes.SRS));
    super.createToolBar.getAction(ACTION_EXPORT).setEnabled(!doc.getLogicalManager().isEmpty(DataTypes.SRS));
  }

  @Override
  protected void deleteSelectionPanel()
  {
    Logical log=getSelectedLogical();
    if (log==null) return;
    Document doc = _logicalbypTreeModel.getDocument();
    // After undoing the deletion, a modification event for the SRS type is fired so listeners
    // refresh and show the restored SRS again.
    CmdLogDataDel cmd= new CmdLogDataDel(doc, doc.getLogicalManager(), log)
    {
      @Override public void undo() { super.undo(); doc.getLogicalManager().fireLogicalModified(DataTypes.SRS);} 
    };
    
    // The deletion is executed first and then pushed as one undo step.
    cmd.firstdo();
    doc.addCommandUndo(cmd);
    
    super.createToolBar.getAction(ACTION_SYNTHESIS).setEnabled(!doc.getLogicalManager().isEmpty(DataTypes.SRS));
    super.createToolBar.getAction(ACTION_EXPORT).setEnabled(!doc.getLogicalManager().isEmpty(DataTypes.SRS));
  }

  
  @Override
  public PanelLogModifier createDetailPanel()
  {
    return new SRSDescriptionForTreePanel();
  }
  

  @Override
  public PanelLogModifierWithDelegates createEditPanel(Logical log)
  {
    SRSPanel p=new SRSPanel();
    Logical ref= ((LogSRS)log).getRefLogical();
    // The name is locked only when the referenced logical is an SSIF whose own SRS is this exact
    // log (identity comparison); an SRS referring to an SSIF that holds a different SRS keeps an
    // editable name.
    p.setLockedNameID((ref instanceof SSIF) && ( ((SSIF)ref).getSRS()== log));
    return p;
  }

  
  
  /**
   * Crée une action pour permettre le chargement des données d'un SRS à partir d'un fichier XML.
   * Le nom du SRS sélectionné est conservé.
   * 
   * @param tree CvtTree
   * @return AbstractAction
   */
  private AbstractAction createLoadAction(CvtTree tree)
  {
    // Replaces the selected SRS's data with the first SRS read from an XML file while keeping its
    // current name.
    return new AbstractAction(ResAralia.getString("SRS_LOAD_DATA"), ResIcon.getIcon("IMPORT"))
    {
      public void actionPerformed(ActionEvent e)
      {
        CvtDefaultMutableTreeNode node=(CvtDefaultMutableTreeNode)tree.getSelectedNode();
        if ( node==null) return;
        LogSRS srs=(LogSRS)node.getUserObject();
        
        Document doc=srs.getDoc();
        // Importing into a temporary document leaves the current document untouched until the copy
        // command below.
        Document tmpDoc=doc.getAppl().createDocumentTmp();
              
        // Ouverture d'un fichier, on restreint l'import que pour les SRS.
        // On passe par un document temporaire, pour utiliser les facilités d'import.
        CmdImportDatasXML cmd=new CmdImportDatasXML(tmpDoc, new int[] { 55});
        // This import is neither recorded for undo nor applied to the real document; it only fills
        // the temporary one.
        cmd.firstdo();
        
        // If the import produced no SRS, the action ends before any command touches the selected
        // SRS.
        if ( tmpDoc.getLogicalManager().isEmpty(DataTypes.SRS) == true ) return;
        // On ne prend que le premier
        LogSRS newSRS=null;
        // The first SRS found in iteration order is used and any others from the file are ignored.
        Iterator<? extends Logical> iter=tmpDoc.getLogicalManager().iterator();
        while ( iter.hasNext())
        { 
          Logical log=iter.next();
          if ( log.getDataType()==DataTypes.SRS)
          {
            newSRS=(LogSRS)log;
            break;
          }
        }
        
        // Sauvegarde du nom
        String nameSRS=srs.getUserUnderstandableName();
        
        // The name read before the copy is written back by the name-change command afterwards,
        // which keeps the selected SRS's name.
        CmdLogCopyFromLog cmdCopy=new CmdLogCopyFromLog(doc);
        cmdCopy.setToBeModifiedLog(srs);
        cmdCopy.setReferenceLog(newSRS);
        cmdCopy.setSwitchMap(new LinkedHashMap<>());
        
        cmdCopy.firstdo();
        // The copy and the name restore are recorded as two separate undo entries, the name change
        // after the copy.
        doc.addCommandUndo(cmdCopy);
        
        CmdLogChgDataProperty cmdChgName=new CmdLogChgDataProperty(doc, srs, "Name", nameSRS);
        cmdChgName.firstdo();
        doc.addCommandUndo(cmdChgName);
        
      }
    };
  }
  
  
  /**
   * Action pour importer des SRS depuis un fichier XML.
   *  
   * @return GrifAbstractAction
   */
  private GrifAbstractAction createNewFromImportAction()
  {
    return new GrifAbstractAction("SRS_IMPORT_DATA", ResIcon.getIcon("IMPORT"))
    {
      public void actionPerformed(ActionEvent e)
      {
  
        Document doc=_appl.getDocument();
        
        // Imported logicals go straight into the current document as one undoable command.
        CmdImportDatasXML cmd=new CmdImportDatasXML(doc, new int[] { 55});
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    };
  }
  
  /**
   * Création d'une Action pour la sauvegarde du SRS sélectionné.
   * 
   * @param tree CvtTree
   * @return AbstractAction
   */
  private AbstractAction createSaveAction(CvtTree tree)
  {
    return new AbstractAction(ResAralia.getString("SRS_SAVE_DATA"), ResIcon.getIcon("save.gif"))
    {
      public void actionPerformed(ActionEvent e)
      {
        CvtDefaultMutableTreeNode node=(CvtDefaultMutableTreeNode) tree.getSelectedNode();
        if ( node==null) { return; }
    
        LogSRS srs =(LogSRS)node.getUserObject();
        Document doc=srs.getDoc();
        // Saving runs immediately and is not added to the undo history.
        CmdSaveAsModel cmd = new CmdSaveAsModel(doc, srs, false);
        cmd.firstdo();
      }
    };
  }
  
  /**
   * Action pour l'ouverture du panneau de synthèse.
   * 
   * @return GrifAbstractAction
   */
  private GrifAbstractAction openSynthesisPanelAction()
  {
    return new GrifAbstractAction("SRS_SYNTHESIS_TABLE_TOOLTIP", ResIcon.getIcon("TABLE"))
    {
      public void actionPerformed(ActionEvent e)
      {
        // The model receives the logical manager before init, so it is built from the document's
        // current SRS data.
        SRSResultTableModel2 model=new SRSResultTableModel2(_appl);
        model.setDataManager(_appl.getDocument().getLogicalManager());
        model.init();
        
        CvtJXTable table= new CvtJXTable(model);
        // Column widths are stored in the document options under this action class name plus
        // ".SRSTable"; the supplier yields null when no document is open.
        table.activateColumnWidthSaved( ()-> _appl.getDocument()!=null ? _appl.getDocument().getDocOptions() : null, this.getClass().getName()+".SRSTable");
        BoxDialogEXPanel panel=new DefaultBoxDialogEXPanel();
        panel.add(new JScrollPane(table), new GBC(0, 0).setWeight(100, 100).setFill(1).setInsets(5));
        
        DefaultBoxDialogEx box =new DefaultBoxDialogEx(SRSTreePanel.this.getParentWindow(), panel);
        // The dialog is given a 1000 by 420 preferred size and DoModal shows it modally.
        box.setPreferredSize(new Dimension(1000,420));
                          
        box.DoModal();
      }
    };
  }

  /**
   * Action Pour l'export des données de tous les SRS.
   * 
   * @return GrifAbstractAction
   */
  private GrifAbstractAction createSRSExport()
  {
    return new GrifAbstractAction("SRS_EXPORT_TABLE_TOOLTIP", ResIcon.getIcon("EXPORT_XLS"))
    {
      public void actionPerformed(ActionEvent e)
      {
        Document doc=_appl.getDocument();
        
        // Each collected SRS becomes one table keyed by its user-readable name; the LinkedHashMap
        // keeps collection order, and two SRS with the same name leave only the later table.
        TreeRank tree=doc.getLogicalManager().collect(DataTypes.SRS);
        Map<String, JTable > tablesWithIDs=new LinkedHashMap<String,JTable>();
        
        for ( Object obj : tree)
        {
          LogSRS srs=(LogSRS)obj;
          SRSExportTableModel model=new SRSExportTableModel(srs);
          tablesWithIDs.put(srs.getUserUnderstandableName(), new JTable(model));
        }
        
        // All tables are handed to the Excel writer together, with the panel's window as the
        // parent of any dialog it opens.
        XlsWriter.exportTables(tablesWithIDs, SRSTreePanel.this.getParentWindow());
      }
    };
  }
  
}

/*
 * Undoable command that merges nodes built by a subclass into the document. Nodes that are new get
 * a graphic created for them, and nodes matching existing ones have their properties copied over.
 * firstdo obtains the nodes, and doImport then resolves conflicts by Name or ID. It may open a
 * dated page, creates graphics, and copies properties through a map from temporary to document
 * nodes. It then lays out the page and runs the subclass compile hooks. Every step is executed and
 * recorded in _cmds, so undo and redo simply replay that array. Subclasses supply node creation,
 * graphics, property copying and compilation.
 */
package Cvt.Import;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Cmd.TCmdOrganisePage;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Cursor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public abstract class CmdImportNodes extends Command {
  protected Component _parentComp;
  protected CmdArray _cmds;
  protected GRIFMessages _msgs=new GRIFMessages();
  /**
   * Selects which property identifies an existing node. findConflictingNode handles only "Name"
   * and "ID"; any other value asserts and returns null.
   */
  protected String _propKeyConflict="Name";
  protected DataManager _mng;
  /**
   * Maps each imported temporary node to the document node it became or was merged into. It is
   * given to every copy command as its switch map.
   */
  protected Map<Logical, Logical> _tmpToDoc=new HashMap<Logical, Logical>();
  
  /**
   * Document nodes created by this import. Their copy commands protect only $Create.
   */
  protected HashSet<Logical> _createdLogs=new HashSet<Logical>();

  public CmdImportNodes(Document doc) {
    super(doc);
    _mng=_doc.getLogicalManager();
    _cmds=new CmdArray(doc);
  }

  
  @Override
  public void firstdo() {
    if (_parentComp==null)
      _parentComp=_doc.getAppl().getCurrentWindowFocusOwner();
    
    _doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
    try {
      List<? extends LogNode> importedNodes=createImportedNode();
      // With nothing to import, the message box appears only if errors were collected.
      if (importedNodes==null || importedNodes.isEmpty()) {
        _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        withoutEffect=true;
        if (_msgs.containsErrors())
          GRIFMessagesBox.showMessages(_parentComp,_msgs);
        return;
      }
      
      // The finally block resets the cursor and calls trash even if the import throws.
      doImport(importedNodes);
    } finally {
      _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
      trash();
    }
    GRIFMessagesBox.showMessages(_parentComp,_msgs);
    _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
  }


  private void doImport(List<? extends LogNode> importedNodes) {
    DataManager mng=_doc.getLogicalManager();
    boolean typeConclict=false;
    boolean nameIDConclict=false;
    boolean cancelImport=false;
    // The first type mismatch aborts the whole import. The first same-type conflict asks once, and
    // later conflicts reuse that answer, so three matching nodes give one dialog and OK merges all
    // three.
    for(LogNode logNode:importedNodes) {
      Logical existing= findConflictingNode(logNode);
      if (existing==null)
        continue;
      if (!typeConclict && (existing.getDataType()!=logNode.getDataType())) {
        CvtOptionPane.showMessageDialog(_parentComp,
          ResCvt.msgFormat("DLG_MSG_PANEL_IMPORT_NODES_WITH_NAME_TYPE_CONFLICT_MF", mng.getTypeName(logNode.getDataType()), existing.getProperty("Name"),mng.getTypeName(existing.getDataType())));
            
        typeConclict=true;
        cancelImport=true;
        break;
      }
      if (nameIDConclict)
        continue;
      
      String errorKey=_propKeyConflict.equals("Name") ?
          "DLG_MSG_PANEL_IMPORT_NODES_WITH_NAME_CONFLICT_MF" :
            "DLG_MSG_PANEL_IMPORT_NODES_WITH_ID_CONFLICT_MF"; 
      int res=CvtOptionPane.showConfirmDialog(_parentComp,
          ResCvt.msgFormat(errorKey, mng.getTypeName(logNode.getDataType())), 
          ResCvt.getString("GLOBAL_WARNING"),JOptionPane.OK_CANCEL_OPTION);
      nameIDConclict=true;
      if (res!=JOptionPane.OK_OPTION) {
        cancelImport=true;
        break;
      }
    }
    if (cancelImport) {
      // Empties the list returned by createImportedNode, so the cancelled nodes are discarded.
      importedNodes.clear();
      withoutEffect=true;
      _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
      return;
    }
    prepareSwitchMap();
    
    boolean needNewPage=false;
    // A new page is needed when the current page's type differs from getPageType. With several
    // sub-managers that type is -1. Otherwise more than 10 nodes prompt the user, and since
    // OK_OPTION equals YES_OPTION, Yes opens a new page.
    if (_page.getMngType()!=getPageType())
      needNewPage=true;
    else {
      if (importedNodes.size()>10) {
        int res=CvtOptionPane.showConfirmDialog(_parentComp,
              ResCvt.msgFormat("DLG_MSG_PANEL_IMPORT_NODES_MANY_NODES_NEW_PG_MF", importedNodes.size(), mng.getTypeName(importedNodes.get(0).getDataType())), 
              ResCvt.getString("GLOBAL_WARNING"),JOptionPane.YES_NO_OPTION);
        if (res==JOptionPane.OK_OPTION)
          needNewPage=true;
      }
    }
    if (needNewPage) {
      CmdPageNew cmdNewPg=new CmdPageNew(_doc);
      cmdNewPg.setDefaultType(getPageType());
      cmdNewPg.firstdo();
      _cmds.add(cmdNewPg);

      // Creates a specific page name
      SimpleDateFormat sdf=new SimpleDateFormat(Appl.getAppl().getLocale()==Locale.FRENCH?"dd-MM-yyyy":"MM-dd-yyyy");
      String newPgName="import-"+sdf.format(new Date());
      if (_doc.getGraphicManager().getPageIndex(newPgName)!=-1)
        newPgName=_doc.getGraphicManager().findAvailablePageName(newPgName+"_",2);
      
      CmdPageRename renamePg=new CmdPageRename(_doc, cmdNewPg.getNewPage(), newPgName);
      renamePg.firstdo();
      // The new page becomes current so that layout and organisation below act on it.
      _doc.setCurrentPage(cmdNewPg.getNewPage());

      _cmds.add(renamePg);
    }
    
    List<Logical> _toBeRecompiled=new ArrayList<Logical>();
    ToolNode tg=null;
    CmdCreateNode create=null;
    Logical logInDoc;
    Page destPage=_doc.getCurrentPage();
    // The first pass creates a graphic at a free place for each unmatched node. Every node,
    // created or matched, is queued for recompilation and mapped before any copying.
    for(LogNode tmpLogNode:importedNodes) {      
      logInDoc = findConflictingNode(tmpLogNode);
      boolean logCreation=logInDoc==null;
      if (logCreation) {
        tg=createNewToolGraph(tmpLogNode);
        tg.setCoord(destPage.findAvailablePlace());
        create=new CmdCreateNode(_doc, tg);
        create.setCurrentPage(destPage);
        create.firstdo();
        logInDoc=create.getCreatedLog();
        _createdLogs.add(logInDoc);
        _cmds.add(create);
      }
      
      _toBeRecompiled.add(logInDoc);
         
      _tmpToDoc.put(tmpLogNode, logInDoc);
    }
    
    CmdImportCopyFromLog update;
    // The map is complete before this pass, so each copy can switch references to any other
    // imported node. The creation flag decides which properties stay protected.
    for(LogNode tmpLogNode:importedNodes) {
      logInDoc = _tmpToDoc.get(tmpLogNode);
      update=new CmdImportCopyFromLog(_doc, _createdLogs.contains(logInDoc));
      update.setReferenceLog(tmpLogNode);
      update.setSelected(logInDoc);
      update.setSwitchMap(_tmpToDoc);
      update.firstdo();
      _cmds.add(update);
    }
    
    Iterator<ToolGraph> tgsIt=_doc.getCurrentPage().iterator();
    // A grid layout is used only when no graphic on the current page is a connected node.
    boolean onlyNotConnectedNodes=true;
    
    while(tgsIt.hasNext()) {
      final ToolGraph toolGraph=tgsIt.next();
      if ((toolGraph instanceof ToolNode) && ((ToolNode)toolGraph).isConnectedNode()) {
        onlyNotConnectedNodes=false;
        break;
      }
    }
    
    if (destPage.size()>0 && onlyNotConnectedNodes) {
      // Cell size comes from the page's first graphic, and every graphic on the page is placed.
      // With 9 imported nodes nbCol is 3: x goes w, 2w, then 3w resets it to w and y grows. Rows
      // therefore hold nbCol-1 graphics, starting at y=h.
      int nbCol=(int) Math.sqrt(importedNodes.size());
      double xDelta=destPage.graphAt(0).getBounds().getWidth();
      double yDelta=destPage.graphAt(0).getBounds().getHeight();
      double x=0.;
      double y=yDelta;
      tgsIt=_doc.getCurrentPage().iterator();
      while(tgsIt.hasNext()) {
        final ToolGraph toolGraph=tgsIt.next();
        x+=xDelta;
        if (x>=nbCol*xDelta) {
          x=xDelta;
          y+=yDelta;
        }
        toolGraph.setCoord(x, y);
        toolGraph.updateRessources(null);
      }
      
      CmdPageResize resize = new CmdPageResize(_doc,destPage,null);
      resize.firstdo();
      _cmds.add(resize);
      
    } else {
      TCmdOrganisePage organiseCmd=new TCmdOrganisePage(_doc);
      organiseCmd.firstdo();
      _cmds.add(organiseCmd);
    }
      
      
    // recompile logicals
    Collection<? extends Logical> createdData = compileNewNodeAndCreateMissingData(_toBeRecompiled, _msgs, _cmds);

    updateNewData(createdData, _msgs, _cmds);
    
    LogNode firstNode=importedNodes.iterator().next();
    // The duplicate ID check runs only when the first node carries an ID. A refusal undoes every
    // recorded step and marks the command withoutEffect.
    if (firstNode.getProperty("ID")!=null) {
      if (! verifyIDLog(firstNode.getDataType())) {
        withoutEffect=true;
        _cmds.undo();
        return;
      }
    }
    postProcess(_cmds);
  }
  
  protected void prepareSwitchMap() {}

  /**
   * No sub-managers gives the root manager's type, exactly one gives that sub-manager's type, and
   * more than one gives -1.
   */
  protected int getPageType() {
    List<DataManager> mngs = _doc.getLogicalManager().getSubManagers();
    if (mngs==null)
      return _doc.getLogicalManager().getType();
    if (mngs.size()==1) 
      return mngs.get(0).getType();
    return -1;
  }


  protected abstract Collection<? extends Logical> compileNewNodeAndCreateMissingData(List<Logical> _toBeRecompiled, GRIFMessages _msgs, CmdArray _cmds);


  protected abstract void updateNewData(Collection<? extends Logical> createdData, GRIFMessages _msgs, CmdArray _cmds);


  protected abstract ToolNode createNewToolGraph(LogNode tmpLogNode);


  protected void postProcess(CmdArray cmds) {}
  
  /**
   * Verify if the ID log don't exist yet
   * 
   * @param dataType
   */
  private final boolean verifyIDLog(int dataType) {
    // Scans this type's nodes in order. The first holder of an id keeps it, and later holders are
    // collected as duplicates. Every logical's ID is dereferenced, so each must have one.
    Collection logicals = getDoc().getLogicalManager().logicals(dataType);

    Set<Long> idExistant = new LinkedHashSet<Long>();
    Set<LogNode> nodeToBeChanged = new LinkedHashSet<LogNode>();

    for (Object logObj : logicals) {
      Logical log = (Logical) logObj;
      CvtLong id = (CvtLong) log.getProperty("ID");
      if (!idExistant.contains(id.Long()))
        idExistant.add(id.Long());
      else
        nodeToBeChanged.add((LogNode) log);
    }   

    if(!nodeToBeChanged.isEmpty()) {
      // Show a confirmation window
    	int result = CvtOptionPane.showConfirmDialog(getView(), ResCvt.getString("DLG_MSG_PANEL_IMPORT_NODES_ID_CONFLICT"), ResCvt.getString("DLG_MSG_PANEL_IMPORT_NODES_ID_CONFLICT_TITLE"), JOptionPane.YES_NO_CANCEL_OPTION);

    	// Cancel or a closed dialog (-1) aborts the import. No keeps the duplicates and continues.
    	// Yes falls through to renumbering.
    	if(result== JOptionPane.CANCEL_OPTION || result == -1) { // cancel
    		return false;
    	}else if(result == JOptionPane.NO_OPTION) { // no
    		return true;
    	}   
    }
    
    long longID= 0L;

    // Each duplicate gets the smallest positive id not yet taken, with the search restarting at 1.
    // With ids {1,2,2,4}, the second 2 becomes 3 and a later duplicate would get 5. These changes
    // are set directly on the nodes rather than through a command added to _cmds.
    for(LogNode node : nodeToBeChanged) {
      longID = 1;
      while (idExistant.contains(longID))
        longID++;

      idExistant.add(longID);
      node.setProperty("ID", new CvtLong(longID));
    }
    
    _mng.fireLogicalModified(dataType);
    return true;
  }


  protected abstract Object copyProperty(Logical logSrc, Object prop, Logical logDest, GRIFMessages msgs);


  /**
   * Routes property protection and copying to the outer command, passing along its shared message
   * list.
   */
  class CmdImportCopyFromLog extends CmdLogCopyFromLog {

    private boolean _logCreation;
    
    public CmdImportCopyFromLog(Document doc, boolean logCreation) {
      super(doc);
      _logCreation=logCreation;
    }

    @Override
    public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified, Logical ref){
      return CmdImportNodes.this.getNotModifiablePropertiesKeys(_logCreation, toBeModified);
    } 
    
    @Override
    protected Object copyProperty(Logical logSrc, Object prop, Logical logDest) {
      return CmdImportNodes.this.copyProperty(logSrc, prop, logDest,CmdImportNodes.this._msgs);
    }    
  }
  
  /**
   * Return the keys of non modifiable properties.
   */
  public Set<String> getNotModifiablePropertiesKeys(boolean logCreation,Logical toBeModified) {
    // A newly created node protects only $Create. A matched node also keeps its conflict key and
    // AutoName, so the merge never changes its identity.
    if (logCreation) {
      Set<String> notmodifiable=new TreeSet<String>();
      notmodifiable.add("$Create");
      return notmodifiable;
    }
    TreeSet<String> notModifiableKey=new TreeSet<String>();
    if (_propKeyConflict.equals("ID"))
      notModifiableKey.add("ID");
    if (_propKeyConflict.equals("Name"))
      notModifiableKey.add("Name");
    notModifiableKey.add("AutoName");
    notModifiableKey.add("$Create");

    return notModifiableKey;
  }


  public Logical findConflictingNode(LogNode logNode) {
    if (_propKeyConflict.equals("Name"))
      return _mng.findByNamespace(logNode.getDataType(),(String) logNode.getProperty("Name"));
    if (_propKeyConflict.equals("ID"))
      return _mng.findById(logNode.getDataType(),(CvtLong) logNode.getProperty("ID"));
    assert(false);
    return null;
  }


  /**
   * @param parentComp the parentComp to set
   */
  public void setParentComp(Component parentComp) {
    _parentComp = parentComp;
  }

  protected abstract List<? extends LogNode> createImportedNode();

  
  protected void trash(){}

  /* (non-Javadoc)
   * @see Cvt.Cmd.Command#undo()
   */
  @Override
  public void undo() {
    // Undo and redo replay _cmds, since doImport executed and recorded every change there.
    _cmds.undo();
  }

  /* (non-Javadoc)
   * @see Cvt.Cmd.Command#redo()
   */
  @Override
  public void redo() {
    _cmds.redo();
  }

  /* (non-Javadoc)
   * @see Cvt.Cmd.Command#isUndoable()
   */
  @Override
  public boolean isUndoable() {
    return true;
  }
  
}

/*
 * Imports the content of another document into the current page as one undoable command. firstdo
 * gets the model document: given directly, read from a given file, or read from a file the user
 * chooses. For each model page it selects the page minus the excluded tools and copies it, then
 * pastes the copy with set renaming rules. When the model has more than one page, each page is
 * pasted into a new group named after it. Group and paste commands collect in one CmdArray that
 * undo and redo replay, and a paste without effect rolls back what was done so far.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Util.Logging.GRIFMessages;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdImportDocument extends Command
{
/**
 * Hook that loads the model document; setDocProvider can replace it, and the default returns null
 * with an error in msgs when the path is not an existing file.
 */
public interface DocProvider
{
  Document getDoc(GRIFMessages msgs, String templateAbsolutePath);
}

/**
 * firstdo calls this once per model page and configures the returned paste command each time
 * before running it.
 */
protected CmdClipboardPaste getCmdClipboardPaste()
{
  return _doc.getCmdClipboardPaste();
}

class DefaultDocProvider implements DocProvider
{
  public Document getDoc(GRIFMessages msgs, String templateAbsolutePath)
  {
    File file = new File(templateAbsolutePath);
    if (!(file.exists() && file.isFile()))
    {
      msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + templateAbsolutePath);
      return null;
    }
    Appl appl = Appl.getAppl();
    // A document read by the default provider is marked with TEMPLATE_FLAG.
    Document doc = appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
    if (doc != null)
      doc.setFlag(Document.TEMPLATE_FLAG);
    return doc; 
  }
}

protected DocProvider getDocProvider()
{
  // The default provider is created lazily on first use when none was set.
  if (_docProvider == null)
  {
    _docProvider = new DefaultDocProvider();
  }
  return _docProvider;
}

public void setDocProvider(DocProvider docProvider)
{
  _docProvider = docProvider;
}

// =========================================================================
//                               ATTRIBUTS
// =========================================================================

private CmdArray _cmds;
private File _modelFile = null;
private Document _modelDoc = null;
/**
 * Paste point, used only when the model has a single page.
 */
private java.awt.geom.Point2D _originalPoint = null;
/**
 * null means firstdo decides from name conflicts; setAutoRename fixes the value instead.
 */
private Boolean _autoRename = null;
/**
 * Graphics deselected on each model page before it is copied, so they are left out of the import.
 */
private List<ToolGraph> _excludeTools = null;
private DocProvider _docProvider;




// =========================================================================
//                              CONSTRUCTEUR
// =========================================================================

public CmdImportDocument(Document doc)
  {
  this(doc, null);
  }
  
public CmdImportDocument(Document doc, java.awt.geom.Point2D originalPt)
  {
  super(doc);
  _cmds = new CmdArray(doc);
  _originalPoint = originalPt;
  }
    
// =========================================================================
//                              METHODES
// =========================================================================

public void setModelFile(File f)
{
_modelFile = f;
}

public void setModelDocument(Document model)
{
_modelDoc = model;
}

public void setExcudeTools(List<ToolGraph> excludeTools)
{
  _excludeTools = excludeTools;
}

public void setAutoRename(boolean autoRename)
{
_autoRename = autoRename;
}

public void firstdo()
  {
  Appl appl = Appl.getAppl();
  String fileFilter = "*." + _doc.getExtNameDoc();
    
  // With neither a file nor a document set, the user picks a file, and cancelling leaves the
  // command without effect.
  if(_modelFile == null && _modelDoc == null)
    {
    File file = appl.chooserOpenFile(fileFilter);
    if(file == null)
      {
      withoutEffect = true;
      return;
      }
    _modelFile = file;
    }
    
  if (_modelDoc == null)
    {
    GRIFMessages msgs = new GRIFMessages();
    _modelDoc = getDocProvider().getDoc(msgs, _modelFile.getAbsolutePath());
    // The entity importer runs only on a loaded document, but collected messages are shown even
    // when loading failed.
    if (_modelDoc != null)
      {
      (new DocumentEntityImporter(_modelDoc)).run();
      }
    if (!msgs.isEmpty())
      {
      GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
      }
    }
  else
    {
    // A document given directly supplies the file field from its own file.
    _modelFile = _modelDoc.getFile();
    }
    
  if(_modelDoc == null)
    {
    withoutEffect = true;
    return;
    }

  GraphManager modelGraphMng = _modelDoc.getGraphicManager();
  List<Page> pages = modelGraphMng.getPages();
  // A model with more than one page gets one group per page, so the pages do not land on top of
  // each other.
  boolean createGroupForPage = pages.size() > 1;
    
    // Auto-renaming is disabled when a name conflicts with the current document
  DataManager mng = appl.getDocument().getLogicalManager();    
    
  // Auto-rename starts true and turns false as soon as one model logical has a Name already used
  // by the same data type in the application's current document.
  if (_autoRename == null)
    {
    Iterator<? extends Logical> iter = _modelDoc.getLogicalManager().iterator();
    _autoRename = true;
      
    while (iter.hasNext())
      {
      Logical log = iter.next();
      String newName = (String) log.getProperty("Name");
        
      if (mng.findByName(log.getDataType() , newName) != null)
        {
          _autoRename = false;
          break;
        }
      }
    }

  DataManager tmpMng = _modelDoc.getLogicalManager();
  // Each renamable type gets a renamer: switchable types keep their names with NO_RENAME, the
  // others use AUTO_RENAME.
  int[] types = tmpMng.getRenamableLogTypes();

  final Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
  for (int i = 0; i < types.length; ++i)
  {
    LogicalRenamer renamer = null;
    if (tmpMng.isSwitchable(types[i]))
    {
      renamer = LogicalRenamer.NO_RENAME;
    }
    else
    {
      renamer = LogicalRenamer.AUTO_RENAME;
    }
    mapDatatypeRenamer.put(types[i], renamer);
  }
  
  for (Page modelPage : pages)
    {
    // The page's graphics become the selection minus the exclusions, and the copy command works
    // from that selection.
    modelGraphMng.clearAllSelection();
    modelGraphMng.setSelected(modelPage, true);
    modelGraphMng.setSelected(_excludeTools, false);

      // Copy the model page
    CmdClipboardCopy cmdCpy = new CmdClipboardCopy(_modelDoc);
    cmdCpy.setCurrentPage(modelPage);
    cmdCpy.firstdo();
        
    Page dstPage = _page;
        
    // Create a new group with the name of the source page
    if (createGroupForPage)
      {
        // The group is created at a free place on the current page with the source page's type,
        // and it becomes the paste target.
        CmdCreateGroupEmpty cmdGroup = new CmdCreateGroupEmpty(_doc, modelPage.getName(), _page.findAvailablePlace(), modelPage.getPageType());
       cmdGroup.setCurrentPage(_page);
      cmdGroup.firstdo();
        dstPage = cmdGroup.getCreatedGroup();
        _cmds . add ( cmdGroup ) ;
      }

    // Paste into the destination page
    CmdClipboardPaste cmdPaste = getCmdClipboardPaste();
    cmdPaste.setCurrentPage(dstPage);
    // A single empty model page brings every data logical from getDatas; otherwise the model's
    // VARS logicals are pasted as well.
    if ( pages . size () == 1 && modelPage . isEmpty () )
      cmdPaste . setFurtherLogicalsToPaste ( getDatas () ) ;
    else
      cmdPaste . setFurtherLogicalsToPaste ( tmpMng . logicals(DataTypes.VARS) ) ;
    cmdPaste.setAutoRenumAndRename(_autoRename);
    // Name conflicts are not resolved by reusing logicals already in the target.
    cmdPaste.setUsedExistingLogWhenConflictsName(false);
    cmdPaste.setRenamers( mapDatatypeRenamer );
        
    if (!createGroupForPage && _originalPoint != null)
      {
      cmdPaste.setPastePoint(_originalPoint);
      }
        
    cmdPaste.firstdo();
        
    // A paste without effect undoes every command stored so far, including this page's new group,
    // and ends the import.
    if (cmdPaste.noEffect())
      {
      this.withoutEffect = true;
      _cmds.undo();
      return;
      }
        
    _cmds . add ( cmdPaste );
    }
  }

  /**
   * Collects the logicals of every type the model's manager flags as data.
   */
  private Collection<Logical> getDatas () {
    Collection<Logical> datas = new ArrayList<Logical> ();
    DataManager mng = _modelDoc.getLogicalManager();
    int[] types = _modelDoc.getLogicalManager().getTypesLogical();
    for (int idx = 0; idx < types.length ; idx++ ) { 
      int type = types [idx] ;
      if (mng.isData(type)) {
	       datas.addAll ( mng.collect(type));      
      }
    }
    return datas;
  }

  public void undo()
    {
    _cmds.undo();
    }
  
  public void redo()
    {
    _cmds.redo();
    }

  public boolean isUndoable()
    {
    return true;
    }
}

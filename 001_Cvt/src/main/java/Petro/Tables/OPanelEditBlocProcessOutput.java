/*
 * Edit panel whose grouped-column table is rebuilt when its structure may have changed. It listens
 * to the current document's logical manager, moving that registration on each refreshDoc. It calls
 * rebuildModel when added, removed or modified events include a PETRO_FLOW logical, or when a
 * type-89 modification or structure change arrives. The "will be" notifications are ignored, and
 * rebuildModel only fires a structure change on the model.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocProcessOutput;

public class OPanelEditBlocProcessOutput extends PanelEditLogWithUsers implements LogListener
{
  /**
   * Document whose manager currently holds this listener, kept so it can be detached on the next
   * refreshDoc.
   */
  private Document _doc;
  
  public OPanelEditBlocProcessOutput(Appl appl)
  {
    super(appl);
    _icon = OToolBlocProcessOutput.getIcon(ToolIcon.IconConfiguration.TREENODE);
	}
  
  @Override
  protected void createModelLog()
  {m_modelLog = new OModelTableBlocProcessOutput2(m_appl);}
  
  
  public void rebuildModel()
  {
    OModelTableBlocProcessOutput2 model = (OModelTableBlocProcessOutput2) getModel();
	  model.fireTableStructureChanged();
  }
    
  
  @Override
  protected CvtJXTableLog createTable(ModelTableLogDocListener tableModel)
  {
    // The cast relies on createModelLog building an OModelTableBlocProcessOutput2; groups stay
    // shown even when there is only one group, and are hidden when there is only one column.
    CvtJXTableLogWithGroupedCol table  = new CvtJXTableLogWithGroupedCol((OModelTableBlocProcessOutput2) tableModel);
    table.setHideGroupsIfOnlyOneGroup(false);
    table.setHideGroupsIfOnlyOneCol(true);
    return table;
  }
    
  @Override
  protected void refreshDoc(Document doc)
  {
    // The listener leaves the previous document before joining the new one, so the panel listens
    // to one manager at a time; the rebuild runs after the superclass refresh.
    if (_doc != null)
      _doc.getLogicalManager().removeLogicalListener(this);    
    _doc = doc;
    if (_doc != null)
      _doc.getLogicalManager().addLogicalListener(this);
    
    super.refreshDoc(doc);
    rebuildModel();
  }
  

  /**
   * True as soon as any event concerns a PETRO_FLOW logical.
   */
  private boolean rebuildIfFlow( LogEvent...evts)
  {
    for (LogEvent evt:evts)
    {
      Logical log = evt.getLogical();
      if (log.getDataType() == DataTypes.PETRO_FLOW)
        return true;
    }
    return false;
  }
  @Override
  public void added(LogEvent... evts)
  {
    if (rebuildIfFlow(evts))
      rebuildModel();
  }

  @Override
  public void removed(LogEvent... evts)
  {
    if (rebuildIfFlow(evts))
      rebuildModel();
  }

  @Override
  public void willBeAdded(LogEvent... evts){}

  @Override
  public void willBeRemoved(LogEvent... evts){}

  @Override
  public void modified(LogEvent... evts)
  {
    if (rebuildIfFlow(evts))
      rebuildModel();
  }

  @Override
  public void willBeModified(LogEvent... evts){}

  @Override
  public void modified(int type)
  {
    if (type == 89)
      rebuildModel();
  }

  @Override
  public void structureChange(int type)
  {
    if (type == 89)
      rebuildModel();
  }
  
  
}

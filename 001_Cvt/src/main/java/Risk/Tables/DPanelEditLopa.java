/*
 * Shows the lopa table with its own table class and an add action, with deletion switched off. The
 * column dialog of DTableLopa is reused to edit two document options: the minimum barrier count
 * and the preferred rate unit. These are written back as one undoable command group, after which
 * the table structure and the column filter are rebuilt.
 */
package Risk.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Risk.Cmd.DCmdCreateLopa;

import java.awt.event.ActionEvent;

/**
 * tableau des lopa
 * 
 *
 */
public class DPanelEditLopa extends PanelEditLog
{
   
   /**
    * constructeur
    */
   public DPanelEditLopa(Appl appl)
   {
      super(appl,true,true,false);
   }
   
   
   /**
    * construction du modèle
    */
   @Override
   protected void createModelLog()
   {
      m_modelLog=new DModelTableLopa(m_appl);
   }
   
   @Override
   protected boolean withDelAction()
   {
      // No delete action for this table.
      return false;
   }   
   
   @Override
   public void refreshUI()
   {
      super.refreshUI();
      // Renderers are refreshed after the inherited UI refresh.
      getTable().updateRenderer();
   }
   
   @Override
   protected void actionColsChange()
   {
      // The box arrives already filled from the current document options by
      // DTableLopa.getColFilterBox. DoModal returning true means the user confirmed.
      DTableLopa.BoxManageColumnsLopa filterBox=(DTableLopa.BoxManageColumnsLopa) getTable().getColFilterBox();
      if (filterBox.DoModal())
      {
         Document   doc =m_modelLog.getDoc();        
         CmdArray cmds=new CmdArray(doc);
         CmdChgOptionDoc cmd=new CmdChgOptionDoc(doc,"Lopa","BarMinima",Long.valueOf(filterBox.barrierMinCount));
         // Each option change is applied at once with firstdo and then collected, so one undo
         // reverts both.
         cmd.firstdo();
         cmds.add(cmd);
         
         cmd=new CmdChgOptionDoc(doc,"Display","PreferredUnitRate",filterBox.freqUnit);
         cmd.firstdo();
         cmds.add(cmd);
         
         // If neither option changed, the group is not put on the undo list and the table is left
         // as it is.
         if(cmds.noEffect())
         {
            return; // annulation
         }
         doc.addCommandUndo(cmds);
         // The structure is refired so the columns follow the new options, and then a fresh column
         // filter is built on the model.
         m_modelLog.fireTableStructureChanged();
         CvtJXTableColumnFilter c=new CvtJXTableColumnFilter(m_modelLog);
         setColFilter(c);
      }
   }

   @Override
   protected CvtJXTableLog createTable(ModelTableLogDocListener model)
   {
      return new DTableLopa((DModelTableLopa)model);
   }   
   
   /**
    * Action d'ajout de lopa
    */
   @Override
   protected GrifAbstractAction createAddAction()
   {
      return (new GrifAbstractAction("GLOBAL_ADD",ResIcon.getIcon("ADD_NEW"))
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Without an open document, nothing is created. Otherwise the new lopa command runs
            // and is registered for undo.
            if (m_appl.getDocument()==null) return;
            Document l_doc = m_appl.getDocument();
            DCmdCreateLopa l_cmd = new DCmdCreateLopa(l_doc);
            l_cmd.firstdo();
            l_doc.addCommandUndo(l_cmd);
         }
      });
   }
   
}

/*
 * Shows the table of barrier laws for one barrier mode and lets the user add laws, turn selected
 * laws into barriers on a page, and export the table. The constructors store the mode and flags
 * that createModelLog and createCtrlLog read later. The mode picks the table model, and unless all
 * modes are displayed, a row filter keeps only laws that match the barrier flag and the mode. Each
 * editing action builds a command, runs it with firstdo and then hands it to the document's undo
 * list, so undo only receives commands that have already run.
 */
package Risk.Tables;

import Bool.SRS.CmdCreateBarrierFromLaw;
import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLog;

import ETree.Cmd.ECmdCreateBarrierLaw;
import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Tables.EPanelEditBarrierLaw;

import Risk.Res.DToolBarrierIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;
import javax.swing.RowFilter;

/**
 * récapitulatif des barrières protectrices
 * 
 * 
 */
public class DPanelEditBarrier extends EPanelEditBarrierLaw
{
   //--------------------------------------------------------------------------
   // membres
   //--------------------------------------------------------------------------
   private final boolean _withBarrier;
   /**
    * Mode shown by this panel. It picks the model, the icon and the mode of new laws, and when
    * _withBarrier is false it also decides which rows the filter keeps.
    */
   private BarrierMode _mode;
   /**
    * When true, no row filter is installed, so laws of every mode appear. The three-argument
    * constructor leaves it false.
    */
   private boolean _displayAllModes;
   
   
   //--------------------------------------------------------------------------
   // constructeur
   //--------------------------------------------------------------------------
   public DPanelEditBarrier(Appl appl, boolean barrier, BarrierMode mode)
   {
      super(appl,true);
      _mode=mode;
      _withBarrier=barrier;
      // Icon drawn at the frame's icon size for the chosen mode.
      _icon=new DToolBarrierIcon(ApplFrame.getIconSize(),ApplFrame.getIconSize(),false,mode);
   }
   
   public DPanelEditBarrier(Appl appl, boolean barrier, BarrierMode mode,boolean displayAllModes)
   {
      this(appl,barrier,mode);
      // Switches off the mode row filter that createCtrlLog would otherwise install.
      _displayAllModes=displayAllModes;
   }
   
   
   //--------------------------------------------------------------------------
   //construction du modèle
   //--------------------------------------------------------------------------
   @Override
   protected void createModelLog()
   {
      // Creation du modele barriere
      m_modelLog=_mode==BarrierMode.BARRIER ? new DModelTableBarrierNormal(m_appl) : new DModelTableBarrier(m_appl,_mode);
   }
   
   
   //--------------------------------------------------------------------------
   // controleur
   //--------------------------------------------------------------------------
   @SuppressWarnings("boxing")
   @Override
   protected void createCtrlLog()
   {
      super.createCtrlLog();
      if(!_displayAllModes)
      {
      // Filter on model rows. With _withBarrier true, only BARRIER laws pass. With it false, a
      // non-BARRIER law passes only when its mode equals _mode and that mode is
      // CONDITIONAL_MODIFIER or ENABLING_EVENT. Example: _withBarrier false and _mode
      // ENABLING_EVENT keeps ENABLING_EVENT laws and drops CONDITIONAL_MODIFIER and BARRIER ones.
      getTable().setDevRowFilter(new RowFilter<ModelTableLog,Integer>()
            {
         @Override
               public boolean include(
                     RowFilter.Entry<? extends ModelTableLog,? extends Integer> entry)
         {
            ModelTableLog          l_model=entry.getModel();
            // Each row of this model is read as an ELogBarrierLaw, looked up by the entry
            // identifier.
            ELogBarrierLaw      l_log  =(ELogBarrierLaw)l_model.getLogical(entry.getIdentifier());
            if (_withBarrier&&l_log.getBarrierMode().equals(BarrierMode.BARRIER))
            {
               return true;
            }
            if(!_withBarrier&&!l_log.getBarrierMode().equals(BarrierMode.BARRIER))
            {
               return l_log.getBarrierMode().equals(BarrierMode.CONDITIONAL_MODIFIER)&&_mode.equals(BarrierMode.CONDITIONAL_MODIFIER)
                        || l_log.getBarrierMode().equals(BarrierMode.ENABLING_EVENT)&&_mode.equals(BarrierMode.ENABLING_EVENT);
            }
            // Reached for _withBarrier true with a non-BARRIER law, and for _withBarrier false
            // with a BARRIER law; both are hidden.
            return false;
         }
            });
      }
   }
   
   
   //--------------------------------------------------------------------------
   // gestion des actions
   //--------------------------------------------------------------------------
   /**
    * Action d'ajout de barrière
    */
   @Override
   protected GrifAbstractAction createAddAction()
   {
      return (new GrifAbstractAction("GLOBAL_ADD",ResIcon.getIcon("ADD_NEW"))
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            Document l_doc=m_appl.getDocument();
            // Without an open document, nothing is created.
            if (l_doc==null) return;
            // The new law takes this panel's mode, so it matches the rows the filter shows.
            ECmdCreateBarrierLaw cmd= new ECmdCreateBarrierLaw(l_doc,_mode);
            cmd.setOptionKey("RiskBarrierNode");
            cmd.firstdo();
            // Registered for undo only after firstdo has applied it.
            l_doc.addCommandUndo(cmd);
         }
      });
   }

   @Override
   protected void createActions()
   {
      super.createActions();
      declareAction("Incert.Move.To.Page",new DocGrifAbstractAction("DLG_PANEL_INSERT_MOVE_TO_PAGE",ResIcon.getIcon("INSERT_INTO_PAGE"))
      {
         @Override
         public void actionPerformed(Document doc, ActionEvent ae)
         {
            // Builds barriers from the laws currently selected in the table, inside the document
            // the action receives.
            CmdCreateBarrierFromLaw l_cmdIP= new CmdCreateBarrierFromLaw(doc,getSelectedLogs());
            l_cmdIP.firstdo();
            doc.addCommandUndo(l_cmdIP);
         }
      });
   }
   
   @Override
   protected GrifAbstractAction createSaveAction()
   {
      return (new GrifAbstractAction("GLOBAL_SAVE_AS",ResIcon.getIcon("save.gif"))
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // The menu is rebuilt on each click from the five export actions already declared
            // under these names. It is shown at the source component's x and y, taken as
            // coordinates in this panel.
            JPopupMenu l_popupMenu = new JPopupMenu();
            l_popupMenu.add(getAction("ACTION_SAVEAS_TXT_FULL"));
            l_popupMenu.add(getAction("ACTION_SAVEAS_TXT_PARTIAL"));
            l_popupMenu.add(getAction("ACTION_SAVEAS_PDF_FULL"));
            l_popupMenu.add(getAction("ACTION_SAVEAS_PDF_PARTIAL"));
            l_popupMenu.add(getAction("ACTION_SAVEAS_EXCEL_PARTIAL"));
            l_popupMenu.show(DPanelEditBarrier.this,((Component)e.getSource()).getX(),((Component)e.getSource()).getY());
         }
      });
   }
   
   @Override
   protected void addRightActions(CvtJToolBarAlignBuilder builder)
   {
      // Placed before the inherited right actions are added.
      builder.addRightAction("Incert.Move.To.Page");
      super.addRightActions(builder);
   }
   
   @Override
   protected GrifAbstractAction createResultColEditAction()
   {
      // The result column is edited through the script column action bound to this panel.
      return new EditScriptColumnAction(this);
   }
   
}

/*
 * Edits the table of states with the inherited failure-mode panel, swapping in its own model and
 * icon. It removes the edit and delete actions and adds an action that opens the coefficient
 * matrix frame. That action is declared under ACTION_EDIT_COEFF in createActions, enabled in
 * updateActions only when modification is allowed, and placed in the middle toolbar after the
 * inherited actions.
 */
package Risk.Tables;

import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.PanelEditFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;

import Risk.Res.DToolStateIcon;

import java.awt.event.ActionEvent;

/**
 * Panel permettant l'edition de la table des scenarios
 * 
 */
public class DPanelEditStates extends PanelEditFailureMode
{
   
   /** nom de l'action d'édition de matrices de coefficients*/
   protected static final String ACTION_EDIT_COEFF="EditCoeff";
   
   /**
    * constructeur
    */
   public DPanelEditStates(Appl appl)
   {
      super(appl);
      _icon= new DToolStateIcon()
      .configure(ToolIcon.IconConfiguration.TREENODE);
   }
   
   /**
    * création du modèle de la table
    */
   @Override
   protected void createModelLog()
   {
      m_modelLog=new DModelTableStates(m_appl);
   }

   @Override
   protected GrifAbstractAction createEditAction()
   {
      // Returning null leaves the panel without an edit action.
      return null;
   }
   
   @Override
   protected boolean withDelAction()
   {
      // No delete action for this table.
      return false;
   }
   
   @Override
   protected GrifAbstractAction createResultColEditAction()
   {
      // The result column is edited through the script column action tied to this panel.
      return new EditScriptColumnAction(this);
   }   

   @Override
   protected void createActions()
   {
      super.createActions();
      declareAction(ACTION_EDIT_COEFF,createMatrixCoeffEditAction());
   }
   
   protected GrifAbstractAction createMatrixCoeffEditAction()
   {
      return new GrifAbstractAction("MENU_DATA_AND_COMPUTE_MATRIXCOEFF",ResIcon.getIcon("TABLE_COLORED_HEADER"))
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Nothing opens while no document is loaded.
            if (m_appl.getDocument()==null) 
               return;
            Appl.getAppl().displayFrame("MENU_NET_COEFFS");
         }
      };
   }      
   
   @Override
   public void updateActions( boolean fromRowSelectionListener,
         int nbRowSelected, boolean modifiationAllowed)
   {
      super.updateActions(fromRowSelectionListener,nbRowSelected,modifiationAllowed);
      // Follows the modification flag alone, whatever the number of selected rows.
      enableAction(ACTION_EDIT_COEFF,  modifiationAllowed);
   }   
   
   @Override
   protected void addMidActions(CvtJToolBarAlignBuilder builder)
   {
      super.addMidActions(builder);
      // Added after the inherited middle actions.
      builder.addMidAction(ACTION_EDIT_COEFF);      

   }
}

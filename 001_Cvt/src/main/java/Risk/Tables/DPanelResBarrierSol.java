/*
 * Lists the barrier laws that are used by at least one barrier node, offering neither an add nor a
 * delete action. createCtrlLog adds a row filter over the rows of DModelTableBarrierSol and raises
 * the header to HEADER_HEIGHT pixels.
 */
package Risk.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLog;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;

import java.util.Collection;

import javax.swing.RowFilter;

/**
 * récapitulatif des barrières protectrices
 * 
 * 
 */
public class DPanelResBarrierSol extends PanelEditLog
{
   //--------------------------------------------------------------------------
   // Propriétés
   //--------------------------------------------------------------------------
   /**
    * hauteur de l'entête.
    */
   private static final int HEADER_HEIGHT=40;
   
   //--------------------------------------------------------------------------
   // Constructeurs
   //--------------------------------------------------------------------------
   public DPanelResBarrierSol(Appl appl)
   {
      super(appl,true,true,false);
   }
   
   //--------------------------------------------------------------------------
   // Construction du modèle
   //--------------------------------------------------------------------------
   @Override
   protected void createModelLog()
   {
      // Création du modèle intermédiare
      m_modelLog=new DModelTableBarrierSol(m_appl);
   }
   
   //--------------------------------------------------------------------------
   //controlleur
   //--------------------------------------------------------------------------
   @Override
   protected void createCtrlLog()
   {
      super.createCtrlLog();
      // A row passes when one of the law's parent users through the BarrierIntern link is a
      // DLogBarrierNode. A law with no such parent, or with no parent at all, is hidden.
      getTable().setDevRowFilter(new RowFilter<ModelTableLog,Integer>()
      {
         @Override
               public boolean include(
                     RowFilter.Entry<? extends ModelTableLog,? extends Integer> entry)
         {
            ModelTableLog       l_model =entry.getModel();
            // Each row of this model is read as an ELogBarrierLaw, looked up by the entry
            // identifier.
            ELogBarrierLaw      l_log   =(ELogBarrierLaw)l_model.getLogical(entry.getIdentifier());
            Collection<Logical> l_liaison=l_log.getParentUsers("BarrierIntern");
            for(Logical l_parent:l_liaison)
            {
               if (l_parent instanceof DLogBarrierNode)
                  return true;
            }
            return false;
         }
      });
      // Set once the inherited controller has been built.
      getTable().getTableHeader().setHeaderHeight(HEADER_HEIGHT);
   }
   
   @Override
   protected GrifAbstractAction createAddAction()
   {
      // Null means this summary has no add action.
      return null;
   }   
   
   @Override
   protected boolean withDelAction()
   {
      return false;
   }
   

}

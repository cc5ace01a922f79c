/*
 * Shows a verification table restricted to states whose Character property is DANGEROUS. It uses a
 * table with grouped column headers and has no delete action. The filter is installed in
 * createCtrlLog after the inherited controller, and each model row is read as a DLogState.
 */
package Risk.Tables;

import Cvt.Appl;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import ETree.Doc.StateCharacter;

import Risk.Doc.DLogState;

import javax.swing.RowFilter;

/**
 * tableau de vérification des états dangereux
 * 
 * 
 */
public class DPanelResVerifER extends PanelEditLog
{
   
   /**
    * constructeur
    */
   public DPanelResVerifER(Appl appl)
   {
      super(appl,true,true,false);
   }
   
   @Override
   protected void createCtrlLog()
   {
      super.createCtrlLog();
      getTable().setDevRowFilter(new RowFilter<ModelTableLog,Integer>()
      {
         @Override
               public boolean include(RowFilter.Entry<? extends ModelTableLog,? extends Integer> entry)
         {
            ModelTableLog l_model=entry.getModel();
            DLogState               l_log  =(DLogState)l_model.getLogical(entry.getIdentifier());
            // A state with any other Character value is hidden.
            return l_log.getProperty("Character")==StateCharacter.DANGEROUS;
         }
      });
   }
   
   /**
    * construction du modèle
    */
   @Override
   protected void createModelLog()
   {
      m_modelLog=new DModelTableVerifER(m_appl);
   }
   
   @Override
   protected boolean withDelAction()
   {
      // No delete action for this table.
      return false;
   }

   @Override
   protected CvtJXTableLog createTable(ModelTableLogDocListener model)
   {
      // The model is expected to be the DModelTableVerifER built by createModelLog.
      return new CvtJXTableLogWithGroupedCol((DModelTableVerifER)model);
   }
   

}

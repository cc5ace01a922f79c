/*
 * Displays lopa rows with grouped column headers and maps a clicked cell to the document object it
 * stands for, which is then shown in the application. A cell holding a barrier law picks one of
 * the row's barrier nodes by counting earlier copies of the same law in that row. A cell holding a
 * state picks the row's getCI or getER object. The inner column dialog also edits the minimum
 * barrier count and the preferred rate unit: getColFilterBox loads them from the document options
 * before display, and DPanelEditLopa writes them back after confirmation.
 */
package Risk.Tables;

import Cvt.Appl;
import Cvt.Box.BoxManageColumns;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import Util.Exception.DialogException;
import Util.Math.RateUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

/**
 * Table decrivant un lopa 
 * 
 * 
 */
public class DTableLopa extends CvtJXTableLogWithGroupedCol
{
   
   //=================================================
   // CONSTRUCTEURS
   //=================================================           
   /**
    * Constructeur
    * @param model : modele Logical de la table
    */
   public DTableLopa(ModelTableLogWithDelegateWithGroupedCol model)
   {
      super(model);     
   }
   
   @Override
   protected void copy(CvtJXTable r)
   {
      super.copy(r);
   }

   @Override
   public CvtJXTable clone()
   {
      // Built without a model; copy then takes over the state of this table.
      DTableLopa clone=new DTableLopa(null);
      clone.copy(this);
      return clone;
   }
   
   /**
    * @return la hauteur de l'entête et de toutes les lignes
    */
   public int getTableHeight()
   {
      // The header counts at its preferred height, or 0 without a header, and each row adds its
      // own height. Example: a header of 20 and three rows of 16 give 68.
      int height = getTableHeader() == null ? 0 : getTableHeader().getPreferredSize().height;
      for (int i = 0; i < getRowCount(); i++)
         height += getRowHeight(i);
      return height;
   }

   /** 
    * action sur la sélection d'une cellule
    */
   @SuppressWarnings("boxing")
   @Override
   public void selectionChanged(int rowIndex,int columnIndex)
   {
      // no selection nothings to do
      if (rowIndex==-1)
         return;                  
      // View indexes are turned into model indexes so that sorting or moved columns do not change
      // the object picked.
      int modelRow=convertRowIndexToModel(rowIndex);
      int modelCol=convertColumnIndexToModel(columnIndex);
      
      ModelTableLogWithDelegates l_model=(ModelTableLogWithDelegates)getModel();
      // Each model row holds one DLogLopaDetailed. A row without one ends the handling.
      DLogLopaDetailed l_lopa=(DLogLopaDetailed)l_model.getLogical(modelRow);
      if (l_lopa==null ) return;
      
      // The default selection is the lopa itself, kept when the cell holds neither a barrier law
      // nor a state.
      Logical sel=l_lopa; // une ligne est cliqué
      Object o=l_model.getValueAt(modelRow,modelCol);
      if (o!=null&&o instanceof ELogBarrierLaw)
      {
         ELogBarrierLaw l_barrier=(ELogBarrierLaw)o;
         List<DLogBarrierNode> l_nodes=l_lopa.getBarrierNodes(l_barrier);
         // The same law may fill several columns of one row, and the occurrence index picks the
         // matching node. Example: law B in columns 2 and 5, a click on 5 gives occ 1, which is
         // the second node of getBarrierNodes(B).
         int occ=getOccurenceIdx(modelRow,modelCol,l_barrier);
         // Assumes the row has at least as many nodes for the law as cells showing it.
         assert occ<l_nodes.size();
         sel=l_nodes.get(occ);
      }
      else if (o!=null&&o instanceof DLogState)
      {
         // Identity test: the state selects getCI only when it is the very object behind getCI's
         // delegate. Any other state selects getER.
         if (l_lopa.getCI().getLogDelegate()==o)
         {
            sel=l_lopa.getCI();
         }
         else
         {
            sel=l_lopa.getER();
         }
      }
      Appl.getAppl().displayLogical(sel,true,false,true,true);
   }
   
   private int getOccurenceIdx(int modelRow, int modelCol,ELogBarrierLaw barrier)
   {
      ModelTableLogWithDelegates l_model=(ModelTableLogWithDelegates)getModel();
      int occ=0;
      // Counts the cells left of modelCol, in model order, that hold this very law object by
      // reference. The result is 0 for the first column holding it.
      for(int i=0;i<modelCol;i++)
      {
         if (l_model.getValueAt(modelRow,i)==barrier)
         {
            occ++;
         }
      }
      return occ;
   }
   
   @Override
   protected BoxManageColumns createFilterBox()
   {
      // The box is parented to the enclosing dialog when the table sits in one, otherwise to the
      // enclosing frame.
      JDialog dial=(JDialog)SwingUtilities.getAncestorOfClass(JDialog.class,this);
      BoxManageColumns box;
      if(dial!=null)
      {
         box=new BoxManageColumnsLopa(dial,getModel());
      }
      else
      {
         JFrame frame=(JFrame)SwingUtilities.getAncestorOfClass(JFrame.class,this);
         box= new BoxManageColumnsLopa(frame,getModel());
      }
      return box; 
   }
   
   @Override
   public BoxManageColumns getColFilterBox()
   {
      // The inherited box is taken to be the one built by createFilterBox. Its fields are reloaded
      // from the document options on each call, so the dialog starts from the current values.
      BoxManageColumnsLopa box =(BoxManageColumnsLopa )super.getColFilterBox();
      ModelTableLogWithDelegates l_model=(ModelTableLogWithDelegates)getModel();
      // A document is required to read the options.
      assert l_model.getDoc()!=null;
      OptionsTools opts=l_model.getDoc().getDocOptions();
      box.barrierMinCount=opts.getIntProperty("Lopa","BarMinima");
      box.freqUnit=opts.getStrProperty("Display","PreferredUnitRate");
      return box;
   }
   
   /**
    * boite de modification de l'affichage des colonnes
    */
   public class BoxManageColumnsLopa extends BoxManageColumns
   {
      //==============================================
      // MEMBRES
      //==============================================
      public int barrierMinCount;
      /**
       * Name of a RateUnit constant. copyToCtrl converts it with valueOf and copyFromCtrl stores
       * name(), so both sides use the same form.
       */
      public String freqUnit;
       
      /**
       * Edit controls created in createColumsPanel and then filled by copyToCtrl and read by
       * copyFromCtrl.
       */
      private CvtJTextField _barrierMinCountCtrl;
      private JComboBoxForEnum _freqUnitCtrl;
      
      //==============================================
      // CONSTRUCTEURS
      //==============================================
      /** 
       * Constructeur
       * @param parent 
       * @param model : modele de la table auquel se rapporte la boite de dialogue
       */
      public BoxManageColumnsLopa (JDialog parent, TableModel model)
      {
         super(parent,model);
      }
      
      /**
       * Constructeur
       * @param parent
       * @param model : modele de la table auquel se rapporte la boite de dialogue
       */
      public BoxManageColumnsLopa (JFrame parent, TableModel model)
      {
         super(parent,model);
      }
      
      /**
       * Creation du panneau 
       * 
       * @return panneau de choix des colonnes
       */
      @Override
      protected JPanel createColumsPanel() 
      {
         JPanel panel = new JPanel(new GridBagLayout());
         // Fixed-size grid with labels in column 0, controls in column 1, and one row per setting;
         // y advances after each control.
         panel.setPreferredSize(new Dimension(370, 150));
         panel.setBorder(new EmptyBorder(10, 10, 10, 10));
         int y = 0;
         // mincount
         JLabel mincountLbl= new JLabel(ResRisk.getString("OPTION_LOPA_BARRIER_COUNT_MINIMA"));
         mincountLbl.setToolTipText(ResRisk.getString("OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC"));
         _barrierMinCountCtrl = new CvtJTextField(5);
         _barrierMinCountCtrl.setToolTipText(ResRisk.getString("OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC"));        
         
         panel.add(mincountLbl,new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100,0));
         panel.add(_barrierMinCountCtrl,new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100,0).setInsets(2));
         
         // freq unit
         JLabel freqUnitLbl= new JLabel(ResRisk.getString("OPTION_LOPA_FREQ_UNIT"));
         freqUnitLbl.setToolTipText(ResRisk.getString("OPTION_LOPA_FREQ_UNIT_DESC"));
         // The combo offers only the usual rate units.
         _freqUnitCtrl = new JComboBoxForEnum(RateUnit.getUsualUnits());        
         
         panel.add(freqUnitLbl,new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100,0));
         panel.add(_freqUnitCtrl,new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100,0).setInsets(2));
        
         // The sort checkbox spans both columns on the last row. It reuses the inherited field
         // that copyToCtrl and copyFromCtrl read and write.
         _desactivateCBx = new JCheckBox(ResCvt.getString("DLG_COLUMN_MANAGER_SORT"));
         panel.add(_desactivateCBx,new GBC(0,y++,2,1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100,0));
         return panel;
      }
      
      /**
       * copie les donnees du modele dans le controle graphique
       */
      @Override
      protected void copyToCtrl()
      {
         // Fills the controls from the public fields that getColFilterBox loaded from the options.
         _barrierMinCountCtrl.setText(String.valueOf(barrierMinCount));
         _freqUnitCtrl.setSelectedItemCvt(RateUnit.valueOf(freqUnit));
         _desactivateCBx.setSelected(desactivateRowSorter);           
      }
      
      /**
       * copie les donnees du controle graphique dans le modele
       * 
       * @throws DialogException 
       */
      @Override
      protected void copyFromCtrl() throws DialogException
      {
         // The public fields written here are read back by DPanelEditLopa after DoModal.
         desactivateRowSorter = _desactivateCBx.isSelected();
         freqUnit=((RateUnit)_freqUnitCtrl.getSelectedItem()).name();
         // mincount
         try
         {
            // Text that is not a whole number, including an empty field, raises a DialogException
            // tied to this field. By then the sort flag and the unit have already been stored.
            barrierMinCount=Integer.parseInt(_barrierMinCountCtrl.getText());
         }
         catch (NumberFormatException e)
         {
            throw new DialogException(e.getMessage(),_barrierMinCountCtrl);
         }          
      }
   }
 
   
}

/*
 * Renders the frequency cells of a script-delegate table and colours each one by the acceptability
 * of its risk. For a row's LogConsequence, the first minimal risk value gives a coefficient
 * matrix. The parent matrix model of that matrix maps the cell's frequency, converted from the
 * script unit to a standard value, together with that risk, to an acceptability. The
 * acceptability's Color property becomes the cell background. Tooltips come from the model's
 * script tooltip for the row's consequence, and cells are always drawn enabled.
 */
package Risk.Tables;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Util.DigitsFormaterProvider;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * coloration du tableau des conséquence de scénario en fonction de
 * l'acceptabilité du risque.
 * 
 *
 */
public class TableCellRendererFreqERWithAcceptability extends CvtDigitsTableCellRenderer implements GroupedRowTableCellRenderer.ComponentRendererModifier
{
   
   /**
    * Script model that gives each row's LogConsequence, the display unit and the tooltip text.
    */
   private ModelTableScriptDelegate _model;

   /**
    * Constructeur standard
    * 
    */
   public TableCellRendererFreqERWithAcceptability(ModelTableScriptDelegate modelScript,
         DigitsFormaterProvider df)
   {
      super(df);
      _model=modelScript;
   }
   
   @Override
   protected void setPersonalisedComponent(JTable table, Component comp,
         Object value, boolean isSelected, boolean hasFocus, int tableRow,
         int tableColumn)
   {
      super.setPersonalisedComponent(table,comp,value,isSelected,hasFocus,tableRow,tableColumn);  
      // Cell values are Double frequencies in the preferred unit; null or NaN keeps the inherited
      // look.
      Double  freqValueInPreferedUnit  = (Double)value;
      if (freqValueInPreferedUnit ==null||Double.isNaN(freqValueInPreferedUnit)) return;
      int modelRow=table.convertRowIndexToModel(tableRow);
      LogConsequence csq=(LogConsequence)_model.getLogical(modelRow);
      assert csq != null;
      LogConsequence.MinimalObjectifFreq v=csq.getMinimalValues();
      // A consequence without minimal values or risk values keeps the default background.
      if (v==null||v.getRiskValues().isEmpty()) return;
      LogConsequence.MinimalObjectifGravity  g=v.getRiskValues().get(0);
      MatrixCoeff  c=g.getMatricCoeff();
      LogMatrixModel m=c.getParent();
      // The lookup takes the frequency as a standard value and the risk of the first minimal
      // value. When no acceptability matches, the background is left untouched.
      LogAcceptability  acc=m.getAcceptability(_model.getScriptUnit().toStandardValue(freqValueInPreferedUnit),g.getRisk());
      if(acc!=null)
         comp.setBackground((Color)acc.getProperty("Color"));
   }
   
   @Override
   protected String getToolTipText(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column)
   {
      // The row is converted to a model index so that the tooltip matches the consequence drawn,
      // even after sorting.
      int modelRow=table.convertRowIndexToModel(row);
      LogConsequence csq=(LogConsequence)_model.getLogical(modelRow);
      return _model.getScriptToolTip(csq);
   }
   

   @Override
   protected boolean isEnabled(JTable table, int row, int col,
         boolean cellModelEditable, boolean hideIfdesable)
   {
      // Always enabled, whatever the model's editable flag.
      return true;
   }
   
   
}

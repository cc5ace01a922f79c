/*
 * A non-editable combo box whose items are law IDs stored as Integers, shown through a renderer
 * that asks the law manager for each ID's label. The one-argument constructor lists every law the
 * manager returns. getSelectedLawId gives -1 when nothing is selected, otherwise the selected
 * item's ID.
 */
package Cvt.Law;

import Cvt.Util.Swing.CvtComboBoxStatic;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxLaw extends CvtComboBoxStatic
{
   private LawManager _lawMng = null;

   public JComboBoxLaw(final LawManager mng)
   {
      this(mng, mng.getLaws());
   }

   public JComboBoxLaw(final LawManager mng, int[] lawIds)
   {
      _lawMng = mng;
      for (int lawID : lawIds)
         addItem(lawID);

      setEditable(false);

      ComboBoxRenderer renderer = new ComboBoxRenderer();
      setRenderer(renderer);
   }

   public int getSelectedLawId()
   {
      int idx = getSelectedIndex();
      if(idx < 0)
         return -1;
      int lawId = (Integer) getItemAt(idx);
      return lawId;
   }

   private class ComboBoxRenderer extends BasicComboBoxRenderer
   {
      public ComboBoxRenderer()
      {
      }

      @Override
      public Component getListCellRendererComponent(JList list,
         Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
         // Selection colours are applied by hand, since this renderer sets the text itself.
         if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }

         // A null value, as for an empty selection, shows blank text instead of failing the
         // Integer cast.
         if (value == null) {
            setText("");
            return this;
         }
         int lawId = (Integer) value;

         setText(_lawMng.getLawLabel(lawId));
         return this;
      }
   }
}

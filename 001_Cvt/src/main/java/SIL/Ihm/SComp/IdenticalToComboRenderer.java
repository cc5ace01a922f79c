package SIL.Ihm.SComp;

import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** renderer of the identical-to component property
 **/
public abstract class IdenticalToComboRenderer extends DefaultListCellRenderer {

  // class dont la methode permet de donner le logico associe dans la liste
  protected abstract Logical getLogical();

  public Component getListCellRendererComponent(JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
      JLabel c = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      Logical log = getLogical();
      // With no logical or no document, the default rendering of the value is kept.
      if((log == null)||(log.getDoc() == null))
        return c;
      // on peut utiliser le sif pour avoir l acces aux sous components
      SSIF sif = ((SLogComponent)log).getSif();
      // A blank space keeps the cell at its normal row height, which an empty string would not.
      if((sif == null)||(value == null)||!(value instanceof SLogComponent)) {
        c.setText(" ");
        c.setToolTipText("");
        return c;
      }
      String txt = ((SLogComponent)value).getUserUnderstandableName();
      c.setText(txt);
      c.setToolTipText(txt);
      return c;
  }


}

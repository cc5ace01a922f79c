/*
 * A dialog that renames a group. The caller sets _toolGroup and _name before showing it.
 * copyToCtrl puts _name into a text field. copyFromCtrl rejects an empty name, and also a name
 * already used by another group on the same page, before storing the text back into _name.
 */
package Cvt.Box;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BoxEditGroup extends BoxDialogEX
{
   public BoxEditGroup(Window parent)
   {
      super(parent);
   }

   @Override
   protected void doCreate()
   {
      // Subclasses can change the content by overriding createPanel, while doCreate keeps the
      // standard dialog setup.
      classicInit(createPanel());
   }

   protected JPanel createPanel()
   {
      JLabel lblName = new JLabel(ResCvt.getString("GLOBAL_NAME"));
      _nameCtrl = new CvtJTextField();

      CvtJPanel panel = new CvtJPanel();
      // Both columns get a horizontal weight of 50. Only the text field fills its cell, so the
      // label stays at its natural width.
      panel.add(lblName, new GBC(0, 0).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(50.0, 0.0));
      panel.add(_nameCtrl, new GBC(1, 0).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(50.0, 0.0));

      return panel;
   }

   @Override
   protected void copyToCtrl()
   {
      _nameCtrl.setText(_name);
   }

   @Override
   protected void copyFromCtrl() throws DialogException
   {
      String lname = _nameCtrl.getText();
      // A null or empty name raises an error attached to the field and leaves _name unchanged.
      if (lname == null || lname.isEmpty()) throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameCtrl);

      // the name must be unique among the other groups of the page
      Page parent = _toolGroup.getParentPage();
      // _toolGroup and its parent page must be set before validation. The edited group is skipped,
      // so keeping its current name passes: when editing B on a page with groups A and B, entering
      // "B" is accepted and "A" is rejected.
      for (ToolGraph tg : parent)
         if (tg instanceof ToolGroup && tg != _toolGroup)
            if (lname.equals(((ToolGroup) tg).getGroup().getName())) throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _nameCtrl);

      // Reached only after both checks pass, so _name never takes an empty or duplicate value from
      // this dialog.
      _name = _nameCtrl.getText();
   }

   /**
    * Model group
    */
   public ToolGroup _toolGroup;

   /**
    * Group name
    */
   public String _name;

   /**
    * Control de saisi de <code>_name</code>
    */
   protected JTextField _nameCtrl;
}

/*
 * Dialog for a utility input block that adds a non-editable PSP data combo to the base class's
 * name, ID and description fields. copyToCtrl loads the data list from the manager and preselects
 * _pspSrc only if it still exists there. copyFromCtrl stores the current selection back into
 * _pspSrc.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OBoxEditBlocUtilityInput extends BoxEditLogNameIDDesc
{
  public Logical _pspSrc;

  private JComboBox _pspCtrl;

  /**
   * Picks the constructor that matches the owner's type; any other window, including null, falls
   * back to the application's main frame.
   */
  public static OBoxEditBlocUtilityInput create(Window win)
  {
    OBoxEditBlocUtilityInput dlg = null;
    if (win instanceof JFrame)
      dlg = new OBoxEditBlocUtilityInput( (JFrame) win);
    else if (win instanceof JDialog)
      dlg = new OBoxEditBlocUtilityInput( (JDialog) win);
    else
      dlg = new OBoxEditBlocUtilityInput(Appl.getAppl().getFrame());
    return dlg;
  }

  protected OBoxEditBlocUtilityInput(JFrame parent)
  {
    super(parent);
  }

  public OBoxEditBlocUtilityInput(JDialog parent)
  {
    super(parent);
  }

  public String getJavaHelpID()
  {
    return "Diagramme.Saisie.Utility.Input";
  }

  protected JComponent createPanel()
  {
    JComponent headerPanel = super.createPanel();
    JPanel panelDesc = createDescPanel();
    JPanel pspPanel = createPanelPsp();

    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(350, 250));

    int grdy = 0;
    pane.add(headerPanel,  new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL)
             .setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
    pane.add(panelDesc,   new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH)
             .setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 15.0));
    pane.add(pspPanel, new GBC(0, grdy++).setInsets(20, 5, 20, 5).setFill(GridBagConstraints.HORIZONTAL)
             .setAnchor(GridBagConstraints.NORTH).setWeight(100.0, 0.0));

    return pane;
  }

  private JPanel createPanelPsp()
  {
    JPanel pspPanel = new JPanel();
    pspPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    _pspCtrl = new CvtComboBoxStatic();
    _pspCtrl.setEditable(false);
    _pspCtrl.setPreferredSize(new Dimension(150, 20));
    _pspCtrl.setMinimumSize(new Dimension(150, 20));

    pspPanel.add(new JLabel(ResPetro.getString("DLG_EDIT_BLOC_UTILITY_PSP")));
    pspPanel.add(_pspCtrl);
    return pspPanel;
  }

  protected void copyToCtrl()
  {
    super.copyToCtrl();

    // 73: PSP data type
    _pspCtrl.setModel(new DataComboBoxModelLogWithNoValue(mng, 73, false, null));
    // Clearing first means a source that is null or no longer in the manager leaves nothing
    // selected, instead of a stale selection from earlier.
    _pspCtrl.setSelectedItem(null);

    if ( (_pspSrc != null) && (mng.containsData(_pspSrc)))
      _pspCtrl.setSelectedItem(_pspSrc);
  }

  protected void copyFromCtrl() throws DialogException
  {
    super.copyFromCtrl();

    // The item is read from the model and cast without a check, so every item the model can return
    // must be a Logical or null.
    Object o = _pspCtrl.getModel().getSelectedItem();

    _pspSrc = (Logical) o;
  }
}

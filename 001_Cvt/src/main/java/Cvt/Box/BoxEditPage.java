/*
 * Edits a page's width, height, lock state, zoom, and an apply-to-all flag. Size and lock live in
 * a `DimensionPanel`, set and read through the delegating accessors. Zoom and the flag travel
 * through the public `_zoom` and `_applyAll` fields: the caller fills them, `copyToCtrl` pushes
 * them into the controls, and `copyFromCtrl` reads them back. A custom button row adds a defaults
 * button that resets the size to the document's standard page size and the zoom to 1.0.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.CentralizedZoom;
import Cvt.Ctrl.CvtComboZoom;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.DimensionPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class BoxEditPage extends BoxDialogEX
{
   private DimensionPanel _dimPanel = new DimensionPanel();

   public boolean _applyAll;
   private JCheckBox _applyAllCtrl;

   public double _zoom;
   private CentralizedZoom _zoomModel;
   private JComboBox _zoomCtrl;


   /**
    * Picks the constructor by the window's runtime type; any other window, including null, falls
    * back to the application's main frame.
    */
   public static BoxEditPage create(Window win)
   {
      if (win instanceof JFrame) {
         return new BoxEditPage((JFrame)win);
      } else if (win instanceof JDialog) {
         return new BoxEditPage((JDialog)win);
      }
      return new BoxEditPage(Appl.getAppl().getFrame());
   }

   public BoxEditPage(JFrame parent)
   {
      super(parent);
   }

   public BoxEditPage(JDialog parent)
   {
      super(parent);
   }

   public BoxEditPage(Window parent)
   {
      super(parent);
   }

   @Override
   protected void doCreate()
   {
      JLabel lblZoom = new JLabel(ResCvt.getString("DLG_EDIT_PAGE_SIZE_ZOOM"));
      _zoomModel = new CentralizedZoom();
      _zoomCtrl = new CvtComboZoom(_zoomModel);
      // Preferred and maximum size are both fixed so the layout keeps the combo at 90x20 instead
      // of stretching it.
      _zoomCtrl.setPreferredSize(new Dimension(90, 20));
      _zoomCtrl.setMaximumSize(new Dimension(90, 20));

      _applyAllCtrl = new JCheckBox(ResCvt.getString("DLG_EDIT_PAGE_SIZE_APPLY_ALL"));

      // Rows are counted in `y`: row 0 is the dimension panel across both columns, row 1 the zoom
      // label and combo, row 2 the checkbox across both columns.
      int y = 0;
      JPanel root = new CvtJPanel();
      root.add(_dimPanel, new GBC(0, y, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).
         setAnchor(GridBagConstraints.WEST).setInsets(10, 5, 5, 5));
      ++y;

      root.add(lblZoom, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).
         setAnchor(GridBagConstraints.WEST).setInsets(0, 7, 0, 5));
      root.add(_zoomCtrl, new GBC(1, y).setFill(GridBagConstraints.NONE).setWeight(100, 100).
         setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 0, 5));
      ++y;

      root.add(_applyAllCtrl, new GBC(0, y, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).
         setAnchor(GridBagConstraints.WEST).setInsets(0, 2, 5, 5));

      classicInit(root);
   }

   @Override
   protected void addButtons()
   {
      JButton initBut = new JButton(ResCvt.getString("DLG_EDIT_PAGE_SIZE_DEFAULTVALUES"));
      initBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               // Defaults come from the current document's standard page size. The values are
               // stored in the panel first and then copied into its fields, so the controls show
               // them; the zoom is reset through its model.
               Dimension std = Appl.getAppl().getDocument().getStandardSizePage();
               _dimPanel.setUserWidth(std.width);
               _dimPanel.setUserHeight(std.height);
               _dimPanel.copyToCtrl();
               _zoomModel.setValue(1.0);
            }
         });

      // Replaces the inherited button row with a grid, where `x` places the defaults, OK, Cancel
      // and Help buttons left to right.
      _buttons = new JPanel(new GridBagLayout());
      _buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      int x = 0;
      createButtons(true, true, true);
      _buttons.add(initBut, new GBC(x++, 0).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setFill(
         GridBagConstraints.NONE).setInsets(3));
      _buttons.add(_buttonOK, new GBC(x++, 0).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setFill(
         GridBagConstraints.NONE).setInsets(3));
      _buttons.add(_buttonCANCEL, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(
         GridBagConstraints.NONE).setInsets(3));
      _buttons.add(_buttonHELP, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0)
         .setFill(GridBagConstraints.NONE).setInsets(3));

      _root.add(_buttons, BorderLayout.SOUTH);

      // The default button can be set only once `_root` sits inside a root pane; before that
      // `getRootPane` returns null and the step is skipped.
      JRootPane trueRoot = SwingUtilities.getRootPane(_root);
      if (trueRoot != null && _buttonOK != null)
         trueRoot.setDefaultButton(_buttonOK);
   }

   /**
    * Empty override, so the base dialog's per-button resizing is not applied to these buttons.
    */
   @Override
   protected void resizeButton(JButton but)
   {
   }


   @Override
   protected void copyToCtrl()
   {
      // `_zoom` and `_applyAll` are filled by the caller before display; if never set, `_zoom` is
      // 0.0 and is passed to the zoom model as is.
      _dimPanel.copyToCtrl();
      _zoomModel.setValue(_zoom);
      _applyAllCtrl.setSelected(_applyAll);
   }

   @Override
   protected void copyFromCtrl() throws DialogException
   {
      // If the dimension panel throws here, `_zoom` and `_applyAll` keep their previous values,
      // because they are read only afterwards.
      _dimPanel.copyFromCtrl();
      _zoom = _zoomModel.doubleValue();
      _applyAll = _applyAllCtrl.isSelected();
   }

   /**
    * Size and lock accessors delegate to the dimension panel, so after OK they return what
    * `copyFromCtrl` stored there.
    */
   public int getUserWidth()
   {
      return _dimPanel.getUserWidth();
   }
   public void setUserWidth(int width)
   {
      _dimPanel.setUserWidth(width);
   }
   public int getUserHeight()
   {
      return _dimPanel.getUserHeight();
   }
   public void setUserHeight(int height)
   {
      _dimPanel.setUserHeight(height);
   }
   public boolean isLocked()
   {
      return _dimPanel.isLocked();
   }
   public void setLocked(boolean lock)
   {
      _dimPanel.setLocked(lock);
   }

}

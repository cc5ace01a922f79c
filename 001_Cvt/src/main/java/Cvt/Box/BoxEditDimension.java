/*
 * A dialog that edits a width, a height and a locked flag, with a single DimensionPanel holding
 * all three values. doCreate places that panel in a centred layout and hands it to classicInit.
 * copyToCtrl, copyFromCtrl and every getter and setter forward to the panel, so the dialog keeps
 * no dimension state of its own.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.DimensionPanel;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BoxEditDimension extends BoxDialogEX
{
   /**
    * Creation with automatic selection of type according to the parent given as main argument
    * @param inParent
    * @return Instance of given type
    */
   public static BoxEditDimension create(Window inParent)
   {
      // The constructor is chosen by the runtime type of the parent. A null or any other kind of
      // Window fails both tests and falls back to the application's main frame, not to the Window
      // constructor.
      if (inParent instanceof JFrame) return new BoxEditDimension((JFrame) inParent);
      if (inParent instanceof JDialog) return new BoxEditDimension((JDialog) inParent);
      return new BoxEditDimension(Appl.getAppl().getFrame());
   }

   public BoxEditDimension(JFrame parent)
   {
      super(parent);
   }

   public BoxEditDimension(JDialog parent)
   {
      super(parent);
   }

   public BoxEditDimension(Window parent)
   {
      super(parent);
   }

   @Override
   protected void doCreate()
   {
      setTitle(ResCvt.getString("GLOBAL_DIMENSIONS"));

      CvtJPanel main = new CvtJPanel();
      main.add(_dimPanel, new GBC(0, 0).setAnchor(GBC.CENTER).setInsets(15, 5, 5, 5));

      classicInit(main);
   }

   @Override
   protected void copyToCtrl()
   {
      _dimPanel.copyToCtrl();
   }

   @Override
   protected void copyFromCtrl() throws DialogException
   {
      _dimPanel.copyFromCtrl();
   }

   public int getUserWidth()
   {
      return _dimPanel.getUserWidth();
   }

   public void setUserWidth(int value)
   {
      _dimPanel.setUserWidth(value);
   }

   public int getUserHeight()
   {
      return _dimPanel.getUserHeight();
   }

   public void setUserHeight(int value)
   {
      _dimPanel.setUserHeight(value);
   }

   public boolean isLocked()
   {
      return _dimPanel.isLocked();
   }

   public void setLocked(boolean inValue)
   {
      _dimPanel.setLocked(inValue);
   }

   /**
    * The one place where the edited values live, so values set through the accessors and values
    * entered in the dialog reach the same controls.
    */
   private DimensionPanel _dimPanel = new DimensionPanel();
}

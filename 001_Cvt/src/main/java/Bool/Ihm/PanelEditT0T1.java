/*
 * A dialog panel that edits two durations, T1 and T0, each as a number or a parameter name plus a
 * time unit. init supplies the data manager and the command list. doCreate builds the fields.
 * copyToCtrl loads the public _t0/_t1 values into the fields, and copyFromCtrl validates them and
 * writes them back. Typing the name of a known constant locks the unit combo to that constant's
 * unit. Importing from a plugin rejects constants that have a rate unit.
 */
package Bool.Ihm;

import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Plugin.Cmd.CmdCreateLogCstAndDefine;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.NoUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel to get informations for T1/T0
 */
@SuppressWarnings("serial")
public class PanelEditT0T1 extends BoxDialogEXPanel {
   /**
    * Both are set by init, which must run before copyToCtrl and before any edit reaches the
    * listener's name lookup.
    */
   private   DataManager _mng;
   private   CmdArray _cmds;
   /**
    * Public results, read as initial values by copyToCtrl and overwritten by copyFromCtrl.
    */
   public    String _t0;
   public    String _t1;
   public    TimeUnit _t0Unit;
   public    TimeUnit _t1Unit;
   private   CvtJTextFieldWithButton _t0ValueJTF;
   private   JComboBoxForEnum _t0UnitComboBox;
   private   CvtJTextFieldWithButton _t1ValueJTF;
   private   JComboBoxForEnum _t1UnitComboBox;

   @Override
   public void doCreate() {
      JLabel t1Label = new JLabel(ResAralia.getString("DLG_SIF_T1"));
      t1Label.setToolTipText(ResAralia.getString("DLG_SIF_T1_TOOLTIP"));
      _t1ValueJTF = new CvtJTextFieldWithButton(30){
         // After the base import, a constant with a rate unit is undone and null is returned, so
         // it is not kept. A null or no-effect command also returns null.
         @Override
         protected CmdCreateLogCstAndDefine doImportParamFromPlugin(GRIFPlugin plug) {
            CmdCreateLogCstAndDefine cmd = super.doImportParamFromPlugin(plug);
            // Quality Check
            if (cmd != null && !cmd.noEffect()) {
               LogCst log = cmd.getLog();
               CvtUnit unit = log.getUnit();
               if (unit instanceof RateUnit) {
                  cmd.undo();
                  return null;
               }
               return cmd;
            } else {
               return null; 
            } 
         }
      };
      _t1ValueJTF.setEditable(true);
      // Only the usual time units are offered. The combo allows selection but no typed entry.
      _t1UnitComboBox = new JComboBoxForEnum(TimeUnit.getUsualUnits());
      _t1UnitComboBox.setEditable(false);
      _t1ValueJTF.getDocument().addDocumentListener(new DocumentListenerJTF(_t1ValueJTF, _t1UnitComboBox));

      JLabel t0Label = new JLabel(ResAralia.getString("DLG_SIF_T0"));
      t0Label.setToolTipText(ResAralia.getString("DLG_SIF_T0_TOOLTIP"));
      // Same import check as the T1 field: constants with a rate unit are undone.
      _t0ValueJTF = new CvtJTextFieldWithButton(30){
         @Override
         protected CmdCreateLogCstAndDefine doImportParamFromPlugin(GRIFPlugin plug) {
            CmdCreateLogCstAndDefine cmd = super.doImportParamFromPlugin(plug);
            // Quality Check
            if (cmd != null && !cmd.noEffect()) {
               LogCst log = cmd.getLog();
               CvtUnit unit = log.getUnit();
               if (unit instanceof RateUnit) {
                  cmd.undo();
                  return null;
               }
               return cmd;
            } else {
               return null; 
            } 
         }
      };
      _t0ValueJTF.setEditable(true);
      _t0UnitComboBox = new JComboBoxForEnum(TimeUnit.getUsualUnits());
      _t0UnitComboBox.setEditable(false);
      _t0ValueJTF.getDocument().addDocumentListener(new DocumentListenerJTF(_t0ValueJTF, _t0UnitComboBox));

      // Add components
      int y=0;
      // x walks across label, field and unit. y moves down after the T1 row, so T1 sits above T0.
      int x=0;
      add(t1Label , new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0));
      add(_t1ValueJTF, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 5, 0, 0));
      add(_t1UnitComboBox, new GBC(x, y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 5));

      x=0;
      add(t0Label , new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 5, 0));
      add(_t0ValueJTF, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 5, 5, 0));
      add(_t0UnitComboBox, new GBC(x, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 5, 5));


   } // Fin doCreate()


   /**
    * Keeps a unit combo consistent with its text field. Each edit re-enables the combo. If the
    * trimmed text names a constant, the combo is set to that constant's unit and disabled.
    */
   public class DocumentListenerJTF implements DocumentListener {
      private final CvtJTextFieldWithButton _jtf;
      private final JComboBoxForEnum _enumCB;

      public DocumentListenerJTF(CvtJTextFieldWithButton jtf, JComboBoxForEnum enumCB) {
         _jtf = jtf;
         _enumCB = enumCB;
      }

      @Override
      public void removeUpdate(DocumentEvent e) 
      {
         // Insert and remove events take the same path, so every edit is checked again.
         changedUpdate(e);
      }

      @Override
      public void insertUpdate(DocumentEvent e) 
      {
         changedUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) 
      {
         _enumCB.setEnabled(true);
         String text = _jtf.getText().trim();
         LogCst param = (LogCst)_mng.findByName(DataTypes.CSTS, text);
         if (param == null) {
            return;
         }
         CvtUnit unit = param.getUnit();
         // A constant with no unit counts as days, e.g. typing a unitless parameter selects DAY
         // and locks the combo.
         if ((unit == null) || (unit == NoUnit.NO_UNIT)) {
            unit = TimeUnit.DAY;
         }
         _enumCB.setSelectedItemCvt(unit);
         _enumCB.setEnabled(false);
      }
   } // Fin DocumentListenerJTF



   public void init(DataManager mng, CmdArray cmds) {
      _mng = mng;
      _cmds = cmds;
   }

   @Override
   public void copyToCtrl() 
   { 
      // Each field is bound to the data manager and the command list before its text is set.
      // setText fires the listener, which may lock the combo; the stored unit is then selected.
      _t0ValueJTF.init(_mng);
      _t0ValueJTF.setUndoableCmd(_cmds);
      _t0ValueJTF.setText(_t0);	 
      _t0UnitComboBox.setSelectedItemCvt(_t0Unit);

      _t1ValueJTF.init(_mng);
      _t1ValueJTF.setUndoableCmd(_cmds);
      _t1ValueJTF.setText(_t1);	 
      _t1UnitComboBox.setSelectedItemCvt(_t1Unit);
   }

   /**
    * control values in control and return the values.
    */
   @Override
   public void copyFromCtrl() throws DialogException 
   { 
      String txt = _t0ValueJTF.getText();
      // T0 may be zero or positive, while T1 must be strictly positive. Each value must be a
      // number or a parameter name. A failed check throws before that field is stored, so a bad T1
      // leaves T0 already updated.
      ComponentCheck.checkDoubleOrParam(_mng, _t0ValueJTF, txt, Interval.POSITIV_OR_NULL_INTERVAL);
      _t0                  = txt;	         
      _t0Unit              = (TimeUnit)_t0UnitComboBox.getSelectedItem();

      txt = _t1ValueJTF.getText();
      ComponentCheck.checkDoubleOrParam(_mng, _t1ValueJTF, txt, Interval.POSITIV_INTERVAL);
      _t1                  = txt;
      _t1Unit              = (TimeUnit)_t1UnitComboBox.getSelectedItem();         
   }
}

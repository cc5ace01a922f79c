/*
 * Builds the advanced tab for Moca computation options and moves values between its widgets and
 * the "Moca" group of _options. doCreate must run first, since copyToCtrl and copyFromCtrl use the
 * fields it creates. copyToCtrl fills the widgets from the options; copyFromCtrl validates the
 * numeric fields, writes every value back, and throws DialogException when a number is rejected.
 * The numeric settings sit in a two-column label/field grid, and the boolean settings are check
 * boxes spanning both columns.
 */
package Moca;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Petri.ApplSimul;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Txt.TextWrapper;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MocaDataConfigPanel extends MocaDataPanel {

  protected JCheckBox _continueWhenException;
  /**
   * Each numeric field is bound to exactly one "Moca" key: LoopDetect, LoopWhileDetect,
   * ConvergenceSteps and EqualsTildePrec, in that order.
   */
  private CvtJTextField _loopDetect;
  private CvtJTextField _loopWhileDetect;
  private CvtJTextField _convergenceSteps;
  private CvtJTextField _equalsTildePrec;
  protected JCheckBox _seedHst;
  protected JCheckBox _oldSeedMngt;
  protected JCheckBox _computeAllNodes;
  protected JComboBoxForEnum _dynaTransAlgo;
	public  MocaDataConfigPanel() { super("DLG_DATABOX_TABS_ADVANCED");}

	public void doCreate() {
     // y is the row counter; a label and its field share row y, and the post-increment on the
     // field moves the next pair down one row.
     int y = 0;

     // Only this label is wrapped to HTML lines, keeping its long text within column 0.
     JLabel detectLoopLbl = new CvtJLabel(TextWrapper.wrapToHtml(ResMoca.getString("DLG_DATABOX_LOOP_DETEC"),50));
     _loopDetect = new CvtJTextField(5);
     add(detectLoopLbl,new GBC(0,y).setAnchor(GBC.NORTHWEST).setInsets(5,10,5,5).setWeight(100,0));
     add(_loopDetect,new GBC(1,y++).setAnchor(GBC.NORTHWEST).setWeight(100,0));

     JLabel detectWhileLoopLbl = new CvtJLabel(ResMoca.getString("DLG_DATABOX_WHILE_LOOP_DETEC"));
     _loopWhileDetect = new CvtJTextField(5);
     add(detectWhileLoopLbl,new GBC(0,y).setAnchor(GBC.NORTHWEST).setInsets(0,10,5,5).setWeight(100,0));
     add(_loopWhileDetect,new GBC(1,y++).setAnchor(GBC.NORTHWEST).setWeight(100,0));

     JLabel convergenceStepsLbl = new CvtJLabel(ResMoca.getString("DLG_DATABOX_CONVERGENCES_STEPS"));
     _convergenceSteps = new CvtJTextField(5);
     add(convergenceStepsLbl,new GBC(0,y).setAnchor(GBC.NORTHWEST).setInsets(0,10,5,5).setWeight(100,0));
     add(_convergenceSteps,new GBC(1,y++).setAnchor(GBC.NORTHWEST).setWeight(100,0));

     JLabel equalsTildePrecisionLbl = new CvtJLabel(ResMoca.getString("DLG_DATABOX_PRECISION_EQUALSTILDE"));
     equalsTildePrecisionLbl.setToolTipText(ResMoca.getString("DLG_DATABOX_PRECISION_EQUALSTILDE_TOOLTIP"));
     _equalsTildePrec = new CvtJTextField(5);
     add(equalsTildePrecisionLbl,new GBC(0,y).setAnchor(GBC.NORTHWEST).setInsets(0,10,0,5).setWeight(100,0));
     add(_equalsTildePrec,new GBC(1,y++).setAnchor(GBC.NORTHWEST).setWeight(100,0));

     _continueWhenException = new JCheckBox(ResMoca.getString("DLG_DATABOX_CONTINUE_WHEN_EXCEPTION"));
     _continueWhenException.setToolTipText(ResMoca.getString("DLG_DATABOX_CONTINUE_WHEN_EXCEPTION_TOOLTIP"));
     // Check boxes take width 2, so they span both the label and the field columns.
     add(_continueWhenException,new GBC(0,y++,2,1).setAnchor(GBC.NORTHWEST).setInsets(5).setWeight(100,0).setFill(GBC.HORIZONTAL));

     _seedHst = new JCheckBox(ResMoca.getString("DLG_DATABOX_SEED_HST"));
     add(_seedHst,new GBC(0,y++,2,1).setAnchor(GBC.WEST).setInsets(0,5,5,5).setWeight(100,0));
     _oldSeedMngt = new JCheckBox(ResMoca.getString("DLG_DATABOX_OLD_SEED_MNGT"));
     _oldSeedMngt.setToolTipText(ResMoca.getString("DLG_DATABOX_OLD_SEED_MNGT_TOOLTIP"));
     add(_oldSeedMngt,new GBC(0,y++,2,1).setAnchor(GBC.WEST).setInsets(0,5,5,5).setWeight(100,0));

     _computeAllNodes = new JCheckBox(ResMoca.getString("DLG_DATABOX_IMPORT_ALL_NODES"));
     add(_computeAllNodes,new GBC(0,y++,2,1).setAnchor(GBC.WEST).setInsets(0,5,5,5).setWeight(100,0).setFill(GBC.HORIZONTAL));
 
     JLabel algoDynLbl = new CvtJLabel(ResMoca.getString("DLG_DATABOX_DYNATRANS_ALGO"));
     algoDynLbl.setToolTipText(ResMoca.getString("DLG_DATABOX_DYNATRANS_ALGO_TOOLTIP"));
     // The combo lists every MocaDynAlgo value.
     _dynaTransAlgo = new JComboBoxForEnum(MocaDynAlgo.values());
      add(algoDynLbl,new GBC(0,y).setAnchor(GBC.WEST).setInsets(0,10,5,5).setWeight(100,0));
      add(_dynaTransAlgo,new GBC(1,y++).setAnchor(GBC.WEST).setWeight(100,0));

     // rempli l'espace avec un panel vide
     add(new JPanel(),new GBC(0,y).setFill(GBC.BOTH).setInsets(1));
	
	}

/**
 *  Copie des options dans le widgets 
 */ 
	 public void copyToCtrl() {
     // Each of these four keys must have a value, since toString is called on the returned
     // property directly.
     _loopDetect.setText(_options.getProperty("Moca", "LoopDetect").toString());
     _loopWhileDetect.setText(_options.getProperty("Moca", "LoopWhileDetect").toString());
     _convergenceSteps.setText(_options.getProperty("Moca", "ConvergenceSteps").toString());
     _equalsTildePrec.setText(_options.getProperty("Moca", "EqualsTildePrec").toString());
     _continueWhenException.setSelected(_options.isProperty("Moca", "ContinueOnError"));
     _seedHst.setSelected(_options.isProperty("Moca", "SeedHst"));
     _oldSeedMngt.setSelected(_options.isProperty("Moca", "OldSeedMngt"));
     _computeAllNodes.setSelected(_options.isProperty("Moca", "CompAllNodes"));
     // The selected algorithm is derived from the options by MocaDynAlgo.getAlgo, the reverse of
     // the code stored in copyFromCtrl.
     _dynaTransAlgo.setSelectedItem(MocaDynAlgo.getAlgo(_options));
     // Under ApplSimul the compute-all-nodes box is hidden, but copyFromCtrl still writes its
     // state.
     _computeAllNodes.setVisible(!(Appl.getAppl() instanceof ApplSimul));
    }
    
/**
 *  Récupère les valeurs dans le widgets et les enregistre dans les options 
 */ 
	public void copyFromCtrl() throws DialogException {
     // Fields are validated and stored one at a time, so a rejected value stops the method after
     // earlier keys are written. For example, an invalid ConvergenceSteps leaves LoopDetect and
     // LoopWhileDetect already updated.
     _options.setProperty("Moca", "LoopDetect",_loopDetect.getLong(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
     _options.setProperty("Moca", "LoopWhileDetect",_loopWhileDetect.getLong(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
     _options.setProperty("Moca", "ConvergenceSteps",_convergenceSteps.getLong(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
     // Unlike the three counters above, the tilde-equality precision is read as a double, still
     // limited to the positive interval.
     _options.setProperty("Moca", "EqualsTildePrec",_equalsTildePrec.getDouble(Interval.POSITIV_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
     _options.setProperty("Moca", "ContinueOnError", new Boolean(_continueWhenException.isSelected()));
     _options.setProperty("Moca", "SeedHst", new Boolean(_seedHst.isSelected()));
     _options.setProperty("Moca", "OldSeedMngt", new Boolean(_oldSeedMngt.isSelected()));
     _options.setProperty("Moca", "CompAllNodes", new Boolean(_computeAllNodes.isSelected()));
     // The algorithm's code is stored rather than the enum itself; the cast assumes the combo has
     // a selection.
     _options.setProperty("Moca", "DynTransAlgo",((MocaDynAlgo)_dynaTransAlgo.getSelectedItem()).getCode());


  }


}

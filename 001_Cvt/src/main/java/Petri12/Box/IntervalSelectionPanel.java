/*
 * Provides a time-selection panel that adds a log-scale mode (from, to, count) and a left or right
 * interval-bound choice to the inherited default, list, at and from-to-step modes. create builds
 * this class's widgets, then runs the superclass create; setup places them below the inherited
 * rows. The select methods enable only the fields of the active mode. copyFromCtrl validates the
 * log fields and writes computeTimeSt as "log from <from> to <to> nb <nb>" or "sil". copyToCtrl
 * parses that string back, and any other value goes to the superclass.
 */
package Petri12.Box;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtTimeSelectionPanel;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Permet de choisir un intervalle
 */
public class IntervalSelectionPanel extends CvtTimeSelectionPanel {
	
	/**
	 * Radio button for the log-scale mode; its from, to and count fields follow.
	 */
	private JRadioButton _iterationLogRB;
	private JLabel _nbLogLbl;
	private JTextField _nbLog;
	private JLabel _fromLogLbl;
	private JTextField _fromLog;
	private JLabel _toLogLbl;
	private JTextField _toLog;	
	
	private JLabel _remark;
	
	private JRadioButton _leftIncludedRB;
	private JRadioButton _rightIncludedRB;

	private ButtonGroup _includedGrp; 

	/**
	 * Bound choice kept between dialog runs: written only by copyFromCtrl and the setter, read by
	 * copyToCtrl.
	 */
	private boolean _leftIncluded;
	
	public IntervalSelectionPanel() {
		// Sets the inherited flag atBeforeFromToStep before any create call.
		atBeforeFromToStep=true;
	}
	

	 /**
	  * All of this class's widgets are built before super.create runs, since setup and the select
	  * methods read them.
	  */
	 public void create() 
	 {
			_remark = new JLabel();
			_remark.setText(TextWrapper.toHtml(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_REMARK") ));
		
			_iterationLogRB = new JRadioButton(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_ITER_LOGA"));
			// Reacts only to SELECTED, so deselecting the button when another mode is chosen
			// changes nothing here.
			_iterationLogRB.addItemListener(new ItemListener() {	
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						selectFromToStepLog();
					}
				}
			});
			
			_fromLogLbl = new JLabel(ResCvt.getString("GLOBAL_FROM"), SwingConstants.CENTER);
			_fromLogLbl.setAlignmentX(0.5F);
			_fromLog = new CvtJTextField(6);

			_toLogLbl = new JLabel(ResCvt.getString("GLOBAL_TO"), SwingConstants.CENTER);
			_toLogLbl.setAlignmentX(0.5F);
			_toLog = new CvtJTextField(6);
			
			_nbLogLbl = new JLabel(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_NB_LOGA"), SwingConstants.CENTER);
			_nbLog  = new CvtJTextField(3);		


			_leftIncludedRB = new JRadioButton(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_LEFT_INCL"));
			_rightIncludedRB = new JRadioButton(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_RIGHT_INCL"));
			
			// Putting both bound buttons in one group makes them exclusive, so exactly one stays
			// selected once either has been set.
			_includedGrp =new ButtonGroup();
			_includedGrp.add(_leftIncludedRB);
			_includedGrp.add(_rightIncludedRB);

			
			// Calls the superclass create directly, because the override below sends both create
			// overloads back here.
			super.create(false, true);			
			// Adds the log button to the inherited button group, so choosing it deselects the
			// inherited mode buttons.
			_groupe.add(_iterationLogRB);

			
	 }

	@Override
	public void create(boolean atOnly, boolean withDefault) {
		create();
	}




	@Override
	protected void setup() {
		super.setup();
	
		_defautRB.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_SIL"));
	
		_listRB.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_USERCHOICE"));
				
		// Runs after super.setup, placing the log row, the bound row and the remark at rows 3, 4
		// and 5 of the grid.
		add(createIterationLog(), new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL));
		
		JPanel included = new CvtJPanel();
		included.add(_leftIncludedRB, new GBC(0, 0));
		included.add(_rightIncludedRB, new GBC(1, 0));
		
		add(included, new GBC(0, 4));

		add(_remark, new GBC(0, 5).setInsets(5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));

	}
	
	protected JPanel createIterationLog() {
		CvtJPanel iter = new CvtJPanel(new GridBagLayout());
		iter.add(_iterationLogRB, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(5));
		iter.add(_fromLogLbl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		iter.add(_fromLog, new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		iter.add(_toLogLbl, new GBC(3, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		iter.add(_toLog, new GBC(4, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		iter.add(_nbLogLbl, new GBC(5, 0).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(5));
		iter.add(_nbLog, new GBC(6, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		return iter;
	}




	/**
	 * The default mode forces the left bound and locks both bound buttons, so "sil" is always
	 * saved with left included.
	 */
	@Override
	protected void selectDefaut() {
		super.selectDefaut();
		_fromLog.setEnabled(false);
		_toLog.setEnabled(false);
		_nbLog.setEnabled(false);
		_leftIncludedRB.setSelected(true);
		_leftIncludedRB.setEnabled(false);
		_rightIncludedRB.setEnabled(false);
		

	}

	@Override
	protected void selectAt() {
		super.selectAt();
		_fromLog.setEnabled(false);
		_toLog.setEnabled(false);
		_nbLog.setEnabled(false);
		_leftIncludedRB.setEnabled(true);
		_rightIncludedRB.setEnabled(true);
		

	}

	@Override
	protected void selectFromToStep() {
		super.selectFromToStep();
		_fromLog.setEnabled(false);
		_toLog.setEnabled(false);
		_nbLog.setEnabled(false);
		_leftIncludedRB.setEnabled(true);
		_rightIncludedRB.setEnabled(true);
		

	}

	/**
	 * Called from the button listener, from updateRadios and from copyToCtrl. It enables the log
	 * fields and disables the inherited from, to, step and at fields. setSelected(true) on a
	 * button that is already selected fires no new item event, so the listener does not loop.
	 */
	protected void selectFromToStepLog() {
		_iterationLogRB.setSelected(true);
		_fromLog.setEnabled(true);
		_toLog.setEnabled(true);
		_nbLog.setEnabled(true);
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_at.setEnabled(false);
		_leftIncludedRB.setEnabled(true);
		_rightIncludedRB.setEnabled(true);
		

	}
	
	@Override
	public void updateRadios() {
		super.updateRadios();
		if (_iterationLogRB.isSelected()) {
			selectFromToStepLog();
		}
	}
	
	

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// When the inherited iteration button is selected, computeTimeSt stays as
		// super.copyFromCtrl left it. The list mode leaves it alone too.
		if (!_iterationRB.isSelected()) {
			if (_defautRB.isSelected()) {
				computeTimeSt = "sil";
			}  else if (!_listRB.isSelected()) {
				if (_iterationLogRB.isSelected()) {
						double from;
						// from must parse as a double above zero; any failure points the error at
						// the from field.
						try {
							from = Double.parseDouble(_fromLog.getText());
							if (from <= 0) {
								throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_fromLog);
							}
						}catch (Exception e) {
							throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_fromLog);
						}
						// to must be non-zero and not below from, e.g. from 1, to 0.5 is rejected.
						try {
							double to = Double.parseDouble(_toLog.getText());
							if (to == 0 || to < from) {
								throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_toLog);
							}
						}catch (Exception e) {
							throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_toLog);
						}
						// The count must be a positive integer; "2.5" fails Integer.parseInt.
						try {
							int nb = Integer.parseInt(_nbLog.getText());
							if (nb <= 0) {
								throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_nbLog);
							}
						}catch (Exception e) {
							throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), 	_nbLog);
						}

						// Stores the raw field texts, not the parsed numbers, so copyToCtrl gets
						// back exactly what the user typed.
						StringBuffer sbTime = new StringBuffer();
						sbTime.append("log from ");
						sbTime.append(_fromLog.getText());
						sbTime.append(" to ");
						sbTime.append(_toLog.getText());
						sbTime.append(" nb ");
						sbTime.append(_nbLog.getText());
						computeTimeSt = sbTime.toString();
					
				}
			}	 
		}
		_leftIncluded = _leftIncludedRB.isSelected();
	}

	@Override
	public void copyToCtrl() {
		// Both bound buttons are set from _leftIncluded, so one is always selected after this
		// call.
		_leftIncludedRB.setSelected(_leftIncluded);
		_rightIncludedRB.setSelected(! _leftIncluded);
		if (computeTimeSt != null && ! computeTimeSt.equals("")) {
			try {
				
				// format attendu : "log from <from> to <to> nb <nb>"
				if (computeTimeSt.contains("log")) {
					// Worked trace on "log from 1 to 100 nb 10": "log from " is 9 characters, so
					// from starts at index 9. "to" is at 11, giving "1". "nb" is at 18, so to is
					// substring(14, 18), giving "100", and the count is substring(21), giving
					// "10".
					int iTo = computeTimeSt.indexOf("to");
					_fromLog.setText(computeTimeSt.substring(9, iTo).trim());
					int inb = computeTimeSt.indexOf("nb");
					_toLog.setText(computeTimeSt.substring(iTo+3, inb).trim());
					_nbLog.setText(computeTimeSt.substring(inb+3).trim());	
					selectFromToStepLog();
					// The log and sil cases return before super.copyToCtrl. A parse exception is
					// only logged and falls through to it.
					return;
				} 
				
					// This match ignores case, but the "log" match above does not.
					if (computeTimeSt.toLowerCase().contains("sil")) {
						selectDefaut();
						return;
					}
			} catch (Exception e) {
				Loggeur.log(e);
			}
		} 
		super.copyToCtrl();
	}	


	public boolean isLeftIncluded() {
		return _leftIncluded;
	}

	public void setLeftIncluded(boolean leftIncluded) {
		this._leftIncluded = leftIncluded;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		_iterationLogRB.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_ITER_LOGA"));
		_fromLogLbl.setText(ResCvt.getString("GLOBAL_FROM"));
		_toLogLbl.setText(ResCvt.getString("GLOBAL_TO"));
		_nbLogLbl.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_NB_LOGA")); 
		_stepLbl.setText(ResCvt.getString("GLOBAL_STEP"));
		_defautRB.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_SIL"));
		_listRB.setText(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_USERCHOICE"));
		_remark.setText(TextWrapper.toHtml(ResMoca.getString("DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_REMARK") ));
	}	
	

}

/*
 * Shows a wait dialog while a case analysis computes, built around a control component that
 * displays progress and offers stop and resume, plus a minimise button. The title tracks the
 * phase: setting the maximum progress shows the launch title, and reaching it shows the
 * reading-results title. copyToCtrl hands the process to the control component before the process
 * starts.
 */
package Moca;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CACtrlActionComponent;

import Cvt.Box.BoxWaitCompute;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.ActionWithProgress;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MocaBoxWaitingWithResults extends BoxWaitCompute {
	private CACtrlActionComponent _ctrlComponent;
	private CaseAnalysis _mocaCA;
	
	/**
	 * Both constructors use the case name as the initial title and keep the case for later title
	 * updates and for locating its result file.
	 */
	public MocaBoxWaitingWithResults(JDialog theParent, CaseAnalysis mocaCA) {
		super(theParent, mocaCA.getName());
		_mocaCA = mocaCA;
	}
	
	public MocaBoxWaitingWithResults(JFrame theParent, CaseAnalysis mocaCA) {
		super(theParent, mocaCA.getName());
		_mocaCA = mocaCA;
	}
	
  @Override
  protected void doCreate() {
      setTitle(_title);
      setSize(260,150);
      createRefreshPanel();
      getContentPane().add(_root);
      addButtons(false,false,false);
      pack();
      centerBox();
  }
  
  protected void copyToCtrl() {
  	super.copyToCtrl();
    // The process must already be set and not yet launched, because the control component takes it
    // over before it starts.
    assert _process != null && ! _process.isLaunched();
  	_ctrlComponent.setControlable(_process);
    // Progress is routed to the control component only when the process supports a progress
    // displayer; other processes get control but no progress display.
    if (_process instanceof ActionWithProgress) {
    	((ActionWithProgress)_process).setProgressDisplayer(_ctrlComponent);
    }
  }
  
  @Override
  protected void createRefreshPanel() {
      panel = new JPanel(new GridBagLayout());
      _label = new JLabel("");
      _ctrlComponent = new CACtrlActionComponent() {
        public void setCurrentProgress(double cur) {
            super.setCurrentProgress(cur);
            // Exact double comparison: the title switches only when the reported value equals the
            // maximum, e.g. 100.0 against a maximum of 100.0.
            if (cur == _maxProgress) {
                MocaBoxWaitingWithResults.this.setTitle(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS")+" - "+_mocaCA.getName());
            }
        }
        public void setMaximumProgress(double max) {
            super.setMaximumProgress(max);
            MocaBoxWaitingWithResults.this.setTitle(ResCvt.getString("DLG_COMPUTATION_LAUNCH")+" - "+_mocaCA.getName());
        }
      };
      _ctrlComponent.addActionListenerStop(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
              // Stop only hides this dialog here.
              setVisible(false);
          }
      });
      // à la reprise, le fichier de résultats précédent est supprimé
      _ctrlComponent.addActionListenerResume(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              File res = _mocaCA.getFile("Result");
              // getFile may return null when the case has no result file, in which case nothing is
              // deleted.
              if (res != null) {
                  res.delete();
              }
          }
      });
      JButton minimise = new JButton(ResIcon.getIcon("MINIMIZE"));
      minimise.setBorder(null);
      minimise.setToolTipText(ResCvt.getString("GLOBAL_ICONIFY"));
      minimise.addActionListener(new ActionListener() {
          // Re-dispatches the click as an ICONIFIED action command to this dialog's own
          // actionPerformed.
          public void actionPerformed(ActionEvent e) { MocaBoxWaitingWithResults.this.actionPerformed(new ActionEvent(this,
                  ActionEvent.ACTION_FIRST, "ICONIFIED")); }
      });
      // The control component takes the extra space in column 0, while the minimise button in
      // column 1 has zero weight and stays anchored east.
      panel.add(_ctrlComponent, new GBC(0,0).setFill(GridBagConstraints.NONE).
          setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(5));
      panel.add(minimise,    new GBC(1,0).setFill(GridBagConstraints.NONE).
          setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(5,0,5,10));
      _root.add(panel,BorderLayout.CENTER);
  }

}

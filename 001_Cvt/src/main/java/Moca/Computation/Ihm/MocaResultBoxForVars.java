package Moca.Computation.Ihm;

import Computation.Case.CAParams;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Boite de dialogue affichant les resultats d'une variable.<br>
 */
public class MocaResultBoxForVars extends CAResultBox {

	/**
	 * @param parent la fenetre parente
	 * @param doc    le document courant
	 * @param ca     l'analyse de cas
	 */
	public MocaResultBoxForVars(final Window parent, final Document doc, final MocaCaseAnalysisForVars ca) {
		super(parent, doc, ca);
	}

	@Override
	public CAResultTabsPanel createPanelResults() {
		return new MocaResultTabsPanel(_doc, (MocaCaseAnalysisForVars) _ca);
	}

	@Override
	public MocaCaseAnalysisForVars getCA() {
		return (MocaCaseAnalysisForVars) _ca;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();

		if (_continueSimulBut != null) {
			// on desactive pour les essais
			_continueSimulBut.setEnabled(!MocaOptions.isTriesActivate(_ca.getParams()));
			_continueSimulBut.setVisible(_displayContinueButton);
		}
	}

	/**
	 * Donne le warnings d'une ca des analyses, s'il y en a.
	 * 
	 * @param ca la ca
	 * @return les warnings.
	 */
	public static String getWarnings(final MocaCaseAnalysis ca) {

		CAParams opts = ca.getParams();
		// NbHstDone is compared with the tries count when tries are active, else with the history
		// count; the casts assume both properties are set with those exact types.
		long done = opts.getLongProperty("Moca", "NbHstDone"); //$NON-NLS-1$
		long todo = 0;
		boolean triesActivate = ((Boolean) opts.getProperty("Moca", "ActivateTries")).booleanValue(); //$NON-NLS-1$

		if (triesActivate) {
			todo = ((Long) opts.getProperty("Moca", "NbrTries")).longValue(); //$NON-NLS-1$
		} else {
			todo = ((Long) opts.getProperty("Moca", "NbrHistory")).longValue(); //$NON-NLS-1$
		}

		// A warning appears only when the run stopped early, for example "done : 800 / 1000"; a
		// finished run gives an empty string.
		if (done < todo) {
			StringBuilder warning = new StringBuilder();
			if (triesActivate) {
				warning.append(ResMoca.getString("DLG_DATABOX_NB_TRIES")); //$NON-NLS-1$
			} else {
				warning.append(ResMoca.getString("DLG_DATABOX_NB_H")); //$NON-NLS-1$
			}
			warning.append(" : ").append(done).append(" / ").append(todo); //$NON-NLS-1$

			return warning.toString();
		}
		return ""; //$NON-NLS-1$

	}

	@Override
	protected final String getWarnings() {
		String warning = getWarnings(getCA());
		// Only a non-empty warning gets the global warning prefix; an empty one is returned
		// unchanged.
		if ((warning != null) && !warning.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(ResCvt.getString("GLOBAL_WARNING")); //$NON-NLS-1$
			sb.append(" ! ").append(warning); //$NON-NLS-1$
			return sb.toString();
		}
		return warning;
	}

	/**
	 * @return L'ID de l'aide associée à cette fenêtre.
	 */
	@Override
	public String getJavaHelpID() {
		return "Moca.Calculs.Resultats.New"; //$NON-NLS-1$
	}

	/** Indique s'il faut afficher ou non le bouton de poursuite de la simulation. */
	private boolean _displayContinueButton = true;

	/**
	 * Permet de definir qu'il faut ou non afficher le bouton de poursuite de la simulation.
	 * 
	 * @param show true si on doit afficher le bouton.
	 */
	public void displayContinueButton(final boolean show) {
		_displayContinueButton = show;
	}

	// nouvelle simulation a partir de celle ci
	/** Le nouveau nombre d'histoires. */
	private long _newNbOfHistories = -1;

	// bouton de poursuite de simulation
	/** Le bouton permettant de poursuivre la simulation. */
	private JButton _continueSimulBut;

	/**
	 * Retourne le nombre d'histoires à effectuer si la poursuite de simulation est souhaitée, -1 sinon.
	 * 
	 * @return le nouveau nombre d'histoires.
	 */
	public long getNewNbOfHistories() {
		return _newNbOfHistories;
	}

	@Override
	protected JButton createOtherButton() {
		// Bouton de poursuite de la simulation
		_continueSimulBut = new JButton(ResMoca.getString("DLG_CASEANALYSIS_CONTINUE_SIMULATION")); //$NON-NLS-1$
		_continueSimulBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// on ne continue pas la simulation si en essais
				if (MocaOptions.isTriesActivate(_ca.getParams())) {
					return;
				}

				// Reset first so that cancelling the dialog leaves -1, meaning no continuation.
				_newNbOfHistories = -1;
				long oldNb = _ca.getParams().getLongProperty("Moca", "NbHstDone");

				long newNbLong = 0;
				// The dialog repeats until the user cancels or enters a number strictly above the
				// histories already done.
				while (true) {
					String newNb = CvtOptionPane.showInputDialog(MocaResultBoxForVars.this,
							ResCvt.msgFormat("DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_MF", oldNb), //$NON-NLS-1$
							oldNb);
					if ((newNb == null) || (newNb.trim().length() == 0)) {
						return;
					}
					try {
						// Text that cannot be parsed becomes 0, which always fails the check below
						// and shows the error message.
						newNbLong = Long.parseLong(newNb);
					} catch (Exception nfe) {
						// -> cela sera traite dans le test ci-dessous
						newNbLong = 0;
					}
					if (newNbLong > oldNb) {
						break;
					}
					CvtOptionPane.showErrorDialog(MocaResultBoxForVars.this,
							ResCvt.msgFormat("DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_ERROR_MF", oldNb)); //$NON-NLS-1$
				}

				// The new count is stored and the response is set before closing, so the caller
				// can read getNewNbOfHistories once the dialog is hidden.
				_newNbOfHistories = newNbLong;
				_response = true;
				onClosing();
				setVisible(false);
			}
		});
		return _continueSimulBut;
	}
}

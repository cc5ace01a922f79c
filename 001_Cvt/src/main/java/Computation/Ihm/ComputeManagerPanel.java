/*
 * Hosts the compute manager's action table under a bar of action buttons and keeps both in step
 * with the compute manager's events. doCreate builds the table, its model and the action panel.
 * register must then run to hand the application's compute manager to the action panel and the
 * model, and to subscribe both this panel and the model as listeners. Status events update the
 * buttons, may show the compute frame when an action is added, may open results of finished or
 * failed actions, and hide the frame once nothing runs. Progress events are posted to the Swing
 * event queue before they touch the buttons.
 */
package Computation.Ihm;

import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeManager;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Action.Action;
import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ComputeManagerPanel extends CvtJXTablePanel implements LanguageChangeListener, ComputeDriverListener {

	protected Appl _appl;
	protected ComputeManager	_computeManager;
	protected JPanel			_buttonsPanel;
	protected ComputeManagerActionPanel		_actionPanel;

	public ComputeManagerPanel(Appl appl) {
		_appl = appl;
		setIcon(ResIcon.getIcon("COMPUTE_MANAGER"));
	}

	/**
	 * Must run after doCreate, because it uses _actionPanel and getModel(), which are both created
	 * there.
	 */
	public void register() {
		_appl.addLggChgListener(this);

		_appl.getApplOptions().addOptionsToolsListener(new OptionsToolsListener(){
			@Override
			public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
				// The five "Compute" properties are OR-ed together, so the buttons panel is
				// repainted if any one of them changed and is left alone for changes in other
				// option sections.
				boolean optionCompute = false;
				optionCompute |= OptionToolsInterface.concernProperty(oldOpt, newOpt, "Compute", "CPUAllowed");
				optionCompute |= OptionToolsInterface.concernProperty(oldOpt, newOpt, "Compute", "UseDefaultCA");
				optionCompute |= OptionToolsInterface.concernProperty(oldOpt, newOpt, "Compute", "AutoOpenResults");
				optionCompute |= OptionToolsInterface.concernProperty(oldOpt, newOpt, "Compute", "AlwaisVisible");
				optionCompute |= OptionToolsInterface.concernProperty(oldOpt, newOpt, "Compute", "HideOnFinish");

				if (!optionCompute)
					return ;
				
				_buttonsPanel.repaint();
			}
		});

		_computeManager = _appl.getComputeManager();
		_actionPanel.setComputeManager(_computeManager);
		getModel().setComputeManager(_computeManager);
		// Both this panel and the model are registered, so each status event updates the rows and
		// the buttons independently.
		_computeManager.addComputeListener(this);
		_computeManager.addComputeListener(getModel());
	}

	@Override
	public ComputeManagerTableModel getModel() {
		// The cast holds because doCreate installs a ComputeManagerTableModel; it would fail
		// before doCreate runs or if another model type were set.
		return (ComputeManagerTableModel)getTable().getModel();
	}

	@Override
	public void doCreate() {
		ComputeManagerTableModel model = new ComputeManagerTableModel();
		ComputeManagerTable tableLog = new ComputeManagerTable(model);
		tableLog.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableLog.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag selection are skipped, so the action panel
				// recomputes its buttons once for each final selection.
				if (e.getValueIsAdjusting()) 
					return ;
				_actionPanel.selectionChanged();				
			}
		});
		
		tableLog.setCellSelectionEnabled(false);
		tableLog.setColumnSelectionAllowed(false);
		tableLog.setRowSelectionAllowed(true);
		setTable(tableLog);

		
		_buttonsPanel = new CvtJPanel();
		_buttonsPanel.setBorder(new EmptyBorder(0,0,0,0));
		_actionPanel = new ComputeManagerActionPanel(tableLog, _buttonsPanel);
		_buttonsPanel.add(_actionPanel.createButtonsPanel(), new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2,0,0,0));
		// _y is the next free grid row: the buttons take one row with no vertical weight, and the
		// scroll pane below takes all the spare height.
		add(_buttonsPanel,
				new GBC(0, _y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTH).setInsets(0));
		add(new CvtJScrollPane(getTable()),
				new GBC(0, _y++).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.NORTH).setInsets(0));		

		super.doCreate();
	}

	/**
	 * Kept so that refreshUI, which rebuilds the buttons panel, can apply the order button's
	 * visibility again afterwards.
	 */
	private boolean _displayOrderButton = true;
	public void setVisibleOrderButton(boolean displayOrderButton) {
		_displayOrderButton = displayOrderButton;
		_actionPanel.setVisibleOrderButton(displayOrderButton);
	}

	@Override
	public void refreshUI() {
		ComputeManagerTableModel model = getModel();
		// The model renames its column identifiers, and the structure-changed event makes the
		// header show the new language.
		model.refreshUI();
		model.fireTableStructureChanged();
		
		_actionPanel.refreshUI();
		// The button bar is rebuilt from scratch and revalidated so that its layout is recomputed
		// for the new labels.
		_buttonsPanel.removeAll();
		_buttonsPanel.add(_actionPanel.createButtonsPanel(), new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2,0,0,0));
		_buttonsPanel.revalidate();
		
		_actionPanel.setVisibleOrderButton(_displayOrderButton);
	}

	
	@Override
	public void statusChanged(Action action, ComputeDriver.ActionInfo infos) {
		_actionPanel.selectionChanged(action, infos.status);
		repaint();

		// Display the compute manager when an action is added
		if (infos.status == ComputeDriver.ActionStatus.ADDED && (_computeManager.getAlwaisVisible() || _computeManager.isFrozen())) {
			_appl.displayFrame("DLG_COMPUTE_TITLE");
			if (_computeManager.isFrozen())		// Can't run action -> show feed back message
				CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_COMPUTE_ADD_ON_FREEZE"));
		} else if (infos.status == ComputeDriver.ActionStatus.FINISHED || infos.status == ComputeDriver.ActionStatus.FAILED) {
			// Results open only for FINISHED or FAILED actions that offer a displayer accepting
			// that status, and only when auto-open is set; showResult is queued on the event
			// thread, and its exceptions are logged rather than propagated.
			if (_computeManager.getAutoOpenResults() && action instanceof ResultDisplayableAction) {
				final ResultDisplayer displayer = ((ResultDisplayableAction)action).getResultDisplayer();
				if (displayer != null && displayer.isDisplayable(action, infos.status)) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								displayer.showResult(Appl.getAppl().getFrame(), action);
							} catch (Exception e) {
								Loggeur.log(e);
							}
						}
					});
				}
			}
			
			// The frame hides only when no action is left running; for example, with two running
			// and one finishing, the count is 1 and the frame stays.
			if (_computeManager.getHideOnFinish() && _computeManager.getNbRunningActions() == 0) {
				_appl.displayFrame("DLG_COMPUTE_TITLE", false);
			}
		}
	};

	
	@Override
	public void computesFrozen() {
		_actionPanel.setEnabled(false, true);
	}

	@Override
	public void computesUnFrozen() {
		_actionPanel.setEnabled(true, true);		
	}

	@Override
	public void actionProgress(final Action action, final ComputeDriver.ActionInfo infos) {
		// Button refresh and repaint are queued so that they run on the Swing event thread,
		// whatever thread reports the progress.
		EventQueue.invokeLater(() ->  {
			_actionPanel.refreshSuspend(action, infos.status);
			_actionPanel.refreshResume(action, infos.status);
			
			repaint();
		});
	}

}

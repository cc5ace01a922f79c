/*
 * Builds and drives the horizontal button bar for computation actions listed in a
 * ComputeManagerTable: reordering, a CPU counter, settings, stop, suspend, resume, result and
 * error display, and removal. Each button listener reads the selected view rows and converts them
 * to model indices. It then passes the matching actions from ComputeManagerTableModel to the
 * ComputeManager. Which buttons are enabled follows the selection: selectionChanged decides from
 * the selected action's type and ActionStatus. It is ignored while the manager is frozen during a
 * reorder. createButtonsPanel must run before any method that touches the buttons, and
 * setComputeManager before a button is used.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver.ActionStatus;
import Computation.ComputeManager;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.File.FileUtility;
import Util.LanguageChangeListener;
import Util.Swing.Table.JTableWithRowOrderUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class ComputeManagerActionPanel implements LanguageChangeListener
{

	/**
	 * Caller's panel, used as the owner window for dialogs and as the repaint target; the buttons
	 * themselves go into the Box built by createButtonsPanel.
	 */
	private JPanel _buttonsPanel;

	private JButton _configCtrl;
	private JToggleButton _orderCtrl;
	private JLabel _cpuLabel;
	private JButton _stopCtrl;
	private JButton _suspendCtrl;
	private JButton _resumeCtrl;
	private JButton _resultCtrl;
	private JButton _errorCtrl;
	private JButton _delCtrl;
	private JButton _delAllCtrl;

	private ComputeManagerTable _table;
	private ComputeManagerTable getTable() {
		return _table;
	}
	/**
	 * The cast requires the table's model to be a ComputeManagerTableModel.
	 */
	private ComputeManagerTableModel getModel() {
		return (ComputeManagerTableModel) _table.getModel();
	}
	public ComputeManagerActionPanel(ComputeManagerTable table,
			JPanel parent) {
		super();
		_table = table;
		_buttonsPanel = parent;
	}

	private ComputeManager _computeManager;
	private ComputeManager getComputeManager() {
		return _computeManager;
	}
	public void setComputeManager(ComputeManager mng) {
		_computeManager = mng;

	}

	/**
	 * Suspend and resume are shown or hidden together with the order toggle; the buttons exist
	 * only after createButtonsPanel.
	 */
	public void setVisibleOrderButton(boolean displayOrderButton)
	{
		_orderCtrl.setVisible(displayOrderButton);
		_suspendCtrl.setVisible(displayOrderButton);
		_resumeCtrl.setVisible(displayOrderButton);
	}

	public Container createButtonsPanel()
	{
		Box but = Box.createHorizontalBox();
		but.setMinimumSize(new Dimension(200,35));

		but.add(Box.createRigidArea(new Dimension(10, 35)));
		_orderCtrl = new JToggleButton(createOrderAction(getTable()));
		but.add(_orderCtrl);

		but.add(Box.createRigidArea(new Dimension(10, 35)));
		// getText is recomputed on each paint, e.g. 2 used of 4 allowed gives "2/4 CPUs", so a
		// repaint is enough to refresh it; it shows nothing until a manager is set.
		_cpuLabel = new JLabel()
		{
			@Override
			public String getText() {
				if(getComputeManager() == null)
					return "";
				StringBuffer sb = new StringBuffer();
				sb.append(getComputeManager().getNbCPUUsed());
				sb.append("/");
				sb.append(getComputeManager().getNbCPUAllowed());
				sb.append(" CPUs");
				return sb.toString();
			}

		};
		but.add(_cpuLabel);

		but.add(Box.createRigidArea(new Dimension(10, 35)));
		_configCtrl = new JButton(ResIcon.getIcon("SETTINGS"));
		_configCtrl.setBorder(null);
		_configCtrl.setToolTipText(ResCvt.getString("GLOBAL_SETTINGS"));
		_configCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ComputeManagerParamsBox panel = new ComputeManagerParamsBox();
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(
						SwingUtilities.getWindowAncestor(_buttonsPanel), panel);
				box.setTitle(ResCvt.getString("DLG_COMPUTE_TITLE"));
				// A cancelled dialog leaves the manager's CPU limit unchanged.
				if (!box.DoModal())
					return;

				// Application des options enregistrées
				OptionsTools	options		= Appl.getAppl().getApplOptions();
				// The CPU limit is read back from the stored application options and pushed into
				// the manager; the repaint then updates the CPU label.
				int				nbCPUAllowed= options.getIntProperty("Compute", "CPUAllowed");
				getComputeManager().setNbCPUAllowed(nbCPUAllowed);
				_buttonsPanel.repaint();
			}
		});
		but.add(_configCtrl);


		but.add(Box.createGlue());
		_stopCtrl			= new JButton(ResIcon.getIcon("CtrlStop"));
		_stopCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_STOP"));
		_stopCtrl.setBorder(null);
		_stopCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = getTable().getSelectedRows();
				// View rows are converted to model rows because the view order can differ from the
				// model; selected actions that are not stoppable are skipped.
				for(int i = 0; i < rows.length;i++)
				{
					Action action = getModel().getAction(getTable().convertRowIndexToModel(rows[i]));
					if (action instanceof ActionStoppable)
						getComputeManager().stopAction((ActionStoppable)action);
				}
			}
		});
		but.add(_stopCtrl);

		_suspendCtrl		= new JButton(ResIcon.getIcon("CtrlSuspend"));
		_suspendCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_PAUSE"));
		_suspendCtrl.setBorder(null);
		_suspendCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Same pattern as stop, restricted to pausable actions.
				int[] rows = getTable().getSelectedRows();
				for(int i = 0; i < rows.length;i++)
				{
					Action action = getModel().getAction(getTable().convertRowIndexToModel(rows[i]));
					if (action instanceof ActionPausable)
						getComputeManager().suspendAction((ActionPausable)action);
				}
			}
		});

		but.add(Box.createRigidArea(new Dimension(10, 35)));
		but.add(_suspendCtrl);

		_resumeCtrl			= new JButton(ResIcon.getIcon("CtrlResume"));
		_resumeCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_RESTART"));
		_resumeCtrl.setBorder(null);
		_resumeCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = getTable().getSelectedRows();
				for(int i = 0; i < rows.length;i++)
				{
					Action action = getModel().getAction(getTable().convertRowIndexToModel(rows[i]));
					if (action instanceof ActionPausable)
						getComputeManager().resumeAction((ActionPausable)action);
				}
			}
		});
		but.add(Box.createRigidArea(new Dimension(10, 35)));
		but.add(_resumeCtrl);

		_resultCtrl			= new JButton(ResIcon.getIcon("Global.Edit"));
		_resultCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_COMPUTATION_RESULT"));
		_resultCtrl.setBorder(null);
		_resultCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each selected displayable action opens its own result window, owned by the
				// panel's window.
				int[] rows = getTable().getSelectedRows();
				for(int i = 0; i < rows.length;i++)
				{
					Action action = getModel().getAction(getTable().convertRowIndexToModel(rows[i]));
					if (action instanceof ResultDisplayableAction)
					{
						ResultDisplayer displayer = ((ResultDisplayableAction)action).getResultDisplayer();
						displayer.showResult(SwingUtilities.getWindowAncestor(_buttonsPanel), action);
					}
				}
			}
		});
		but.add(Box.createRigidArea(new Dimension(10, 35)));
		but.add(_resultCtrl);

		_errorCtrl			= new JButton(ResIcon.getIcon("WARNING"));
		_errorCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_SHOW_ERRORS"));
		_errorCtrl.setBorder(null);
		_errorCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// This listener makes the same showResult call as the result button.
				int[] rows = getTable().getSelectedRows();
				for(int i = 0; i < rows.length;i++)
				{
					Action action = getModel().getAction(getTable().convertRowIndexToModel(rows[i]));
					if (action instanceof ResultDisplayableAction)
					{
						ResultDisplayer displayer = ((ResultDisplayableAction)action).getResultDisplayer();
						displayer.showResult(SwingUtilities.getWindowAncestor(_buttonsPanel), action);
					}
				}
			}
		});
		but.add(Box.createRigidArea(new Dimension(10, 35)));
		but.add(_errorCtrl);

		_delCtrl			= new JButton(ResIcon.getIcon("REMOVE"));
		_delCtrl.setToolTipText(ResCvt.getString("DLG_ACTION_DEL_TOOLTIP"));
		_delCtrl.setBorder(null);
		_delCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = getTable().getSelectedRows();
				List<Action> toDelete = new ArrayList<Action>();
				// All model lookups finish before any action is removed, so a model change caused
				// by a removal cannot shift indices still to be read.
				for(int i = rows.length - 1; i >=0 ;i--)
				{
					int row = getTable().convertRowIndexToModel(rows[i]);
					Action action = getModel().getAction(row);
					toDelete.add(action);
				}
				for (Action action : toDelete) {
					getComputeManager().removeAction(action);
				}
			}
		});
		but.add(Box.createRigidArea(new Dimension(10, 35)));
		but.add(_delCtrl);

		but.add(Box.createGlue());
		_delAllCtrl			= new JButton(ResIcon.getIcon("RECYCLE"));
		_delAllCtrl.setToolTipText(ResCvt.getString("DLG_COMPUTE_REMOVE_ALL_TOOLTIP"));
		_delAllCtrl.setBorder(null);
		_delAllCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ignores the selection and delegates entirely to the manager.
				getComputeManager().removeFinished();
			}
		});
		but.add(_delAllCtrl);
		but.add(Box.createRigidArea(new Dimension(10, 35)));

		// The six selection-dependent buttons start disabled; order, settings and remove-finished
		// are left as created.
		setEnabled(false, false);

		return but;
	}

	/**
	 * Adapts the table's row-order utility: before a reorder it freezes the manager and disables
	 * the buttons, and afterwards it copies the new row order into the manager.
	 */
	private GrifAbstractAction createOrderAction(JTableWithRowOrderUtils.JTableWithRowOrder table)
	{
		JTableWithRowOrderUtils utils = new JTableWithRowOrderUtils()
		{
			@Override
			protected JTableWithRowOrderUtils.JTableWithRowOrder getTable()
			{
				return table;
			}

			@Override
			protected Container getPanelContainer()
			{
				return _buttonsPanel;
			}

			@Override
			protected void orderWillBeChanged()
			{
				// Disables every button including settings and remove-finished; the order toggle
				// is left untouched if it is selected.
				ComputeManagerActionPanel.this.setEnabled(false, true);
				_computeManager.freeze();
			}

			@Override
			protected void orderChanged()
			{
				List<Action> newOrder = new ArrayList<Action>();
				ComputeManagerTableModel model = ComputeManagerActionPanel.this.getModel();
				// The model's row order after the reorder becomes the manager's action order, and
				// it is set before unfreezing.
				for (int i = 0; i < model.getRowCount(); i++) {
					Action action = model.getAction(i);
					newOrder.add(action);
				}
				_computeManager.setActions(newOrder);

				_computeManager.unfreeze();
				// The two calls together re-enable the global buttons and leave the six selection
				// buttons disabled, the same state as an empty selection.
				ComputeManagerActionPanel.this.setEnabled(true, true);
				ComputeManagerActionPanel.this.setEnabled(false, false);
			}
		};

		return utils.createOrderAction();
	}

	@Override
	public void refreshUI() {
	}

	public void selectionChanged()
	{
		// While frozen for a reorder, selection events are ignored so the buttons stay disabled.
		if (getComputeManager().isFrozen())
			return;
		int selectedRowCount = getTable().getSelectedRowCount();
		if (selectedRowCount <= 0) {
			setEnabled(false, false);
		} else if (selectedRowCount == 1) {
			int rowInModel = getTable().getSelectedRowInModel();
			if (rowInModel >= 0)
			{
				Action action = getModel().getAction(rowInModel);
				// Column 5 of the model holds the action status
				ActionStatus status = (ActionStatus) getModel().getValueAt(rowInModel, 5);
				selectionChanged(action, status);
			}
			// TODO : gerer les cas contraire
		} else {
			// With several rows selected, stop, suspend, resume and delete are enabled without
			// checking status, because their listeners filter by action type; result and error are
			// disabled.
			setEnabled(true, false);
			_resultCtrl.setEnabled(false);
			_errorCtrl.setEnabled(false);
		}
		_buttonsPanel.repaint();
	}

	public void selectionChanged(Action action, ActionStatus status) {
		if (getComputeManager().isFrozen())
			return;

		// Everything is reset first, so each refresh only has to enable what applies; a refresh
		// that returns early for an unsupported action type leaves its button disabled.
		setEnabled(false, false);

		refreshStop(action, status);
		refreshSuspend(action, status);
		refreshResume(action, status);
		refreshResult(action, status);
		refreshError(action, status);
		refreshRemove(action, status);
		refreshRemoveAll();
	}

	/**
	 * With allButtons false, only the six selection-dependent buttons change; a selected order
	 * toggle is never changed, so it cannot be disabled during a reorder.
	 */
	public void setEnabled(boolean enable, boolean allButtons)
	{
		_stopCtrl.setEnabled(enable);
		_suspendCtrl.setEnabled(enable);
		_resumeCtrl.setEnabled(enable);
		_resultCtrl.setEnabled(enable);
		_errorCtrl.setEnabled(enable);
		_delCtrl.setEnabled(enable);
		if (allButtons) {
			if (!_orderCtrl.isSelected())
            	_orderCtrl.setEnabled(enable);
			_configCtrl.setEnabled(enable);
			_delAllCtrl.setEnabled(enable);

		}
	}

	private void refreshStop(Action action, ActionStatus status)
	{
		if (!(action instanceof ActionStoppable))
			return;

		// Stop applies only while the action is running or paused.
		boolean enable = status == ActionStatus.STARTED || status == ActionStatus.SUSPENDED || status == ActionStatus.RESUMED;

		_stopCtrl.setEnabled(enable);
	}

	public void refreshSuspend(Action action, ActionStatus status)
	{
		if (!(action instanceof ActionPausable))
			return;

		boolean enable = status == ActionStatus.STARTED || status == ActionStatus.RESUMED;

		// The action must also report that it can be suspended right now.
		_suspendCtrl.setEnabled(enable && ((ActionPausable)action).isSuspendable());
	}

	public void refreshResume(Action action, ActionStatus status)
	{
		if (!(action instanceof ActionPausable))
			return;

		boolean enable = status == ActionStatus.SUSPENDED;

		_resumeCtrl.setEnabled(enable);
	}

	private void refreshRemove(Action action, ActionStatus status)
	{
		boolean enable = status == ActionStatus.STARTED || status == ActionStatus.SUSPENDED || status == ActionStatus.RESUMED;
		// Delete is disabled exactly in the running or paused states, for any action type; e.g. a
		// finished action can be deleted.
		_delCtrl.setEnabled(!enable);
	}

	private void refreshRemoveAll()
	{
		_delAllCtrl.setEnabled(true);
	}

	private boolean existAndNotEmpty(CaseAnalysis ca, String fileType)
	{
		// The case must know the file type, and the file must exist on disk and not be empty.
		return ca.existFile(fileType) && FileUtility.existAndNotEmpty(ca.getFile(fileType));
	}

	private void refreshResult(Action action, ActionStatus status)
	{
		if (!(action instanceof ResultDisplayableAction))
			return;

		ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
		if (displayer == null)
			return;

		Document doc	= displayer.getDocument();
		CaseAnalysis ca	= displayer.getCA();

		// All conditions must hold: the displayer accepts the action and status, the action is not
		// running (SUSPENDED still passes), a document is present, and a non-empty "Result" file
		// exists.
		boolean enable = displayer.isDisplayable(action, status);
		enable &= status != ActionStatus.STARTED;
		enable &= status != ActionStatus.RESUMED;
		enable &= doc != null;
		enable &= existAndNotEmpty(ca, "Result");
		_resultCtrl.setEnabled(enable);
	}

	private void refreshError(Action action, ActionStatus status)
	{
		if (!(action instanceof ResultDisplayableAction))
			return;

		ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
		if (displayer == null)
			return;

		Document doc	= displayer.getDocument();
		CaseAnalysis ca	= displayer.getCA();

		// Unlike the result button, isDisplayable is not consulted; the button needs a non-running
		// action, a document and a non-empty "StdErr" file.
		boolean enable = status != ActionStatus.STARTED;
		enable &= status != ActionStatus.RESUMED;
		enable &= doc != null;
		enable &= existAndNotEmpty(ca, "StdErr");
		_errorCtrl.setEnabled(enable);
	}

}

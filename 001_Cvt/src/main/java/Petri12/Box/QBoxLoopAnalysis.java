package Petri12.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Moca.MocaLoopFinder;

import Petri.ApplSimul;

import Petri12.Simul.MocaSimulationHelper;

import Util.BoxDialog.BoxDialogEX;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Shows the loop of transitions found in the trace of a Moca computation (line, ID, name of each
 * transition fired in the loop). Selecting a line shows its transition; the simulation button
 * replays the simulation, with the seed of the computation, up to the time of the loop.
 */
@SuppressWarnings("serial")
public class QBoxLoopAnalysis extends BoxDialogEX {

	protected Document _doc;
	protected MocaLoopFinder _finder;
	protected JButton _simulBtn;
	private JTable _table;
	private CvtDefaultTableModel _model;
	private final List<MocaLoopFinder.TrLine> _lines = new ArrayList<>();

	public QBoxLoopAnalysis(JFrame parent, Document doc) {
		super(parent);
		_doc = doc;
	}

	public QBoxLoopAnalysis(JDialog parent, Document doc) {
		super(parent);
		_doc = doc;
	}

	public QBoxLoopAnalysis(Window parent, Document doc) {
		super(parent);
		_doc = doc;
	}

	public void setMocaLoopFinder(MocaLoopFinder finder) {
		_finder = finder;
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("GLOBAL_ERROR"));
		// Three columns: line number in the trace, ID and name; rows are filled by refreshModel.
		_model = new CvtDefaultTableModel(0, 3);
		_model.setColumnIdentifier(0, "#");
		_model.setColumnIdentifier(1, "ID");
		_model.setColumnIdentifier(2, ResCvt.getString("GLOBAL_NAME"));
		_table = new JTable(_model);
		configureTable(_table);
		_root.add(createToolBarPanel(), BorderLayout.NORTH);
		_root.add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(_root);
		addButtons(true, false, false);
		pack();
		centerBox();
	}

	/** Tool bar above the loop. */
	protected JPanel createToolBarPanel() {
		_simulBtn = createSimulButton();
		JPanel panel = new CvtJPanel();
		panel.add(_simulBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.CENTER));
		return panel;
	}

	/** Button replaying the simulation up to the loop. */
	protected JButton createSimulButton() {
		JButton button = new JButton(ResIcon.getIcon("sim.gif"));
		button.addActionListener(e -> simulToLoop());
		return button;
	}

	protected void configureTable(JTable table) {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			// Intermediate events of a selection still changing are skipped, as is an empty
			// selection.
			if (!e.getValueIsAdjusting() && row >= 0) {
				// _lines is in model order, so the view row is converted in case the table is
				// sorted.
				selectionChanged(_lines.get(table.convertRowIndexToModel(row)));
			}
		});
	}

	@Override
	protected void copyToCtrl() {
		// The box opens showing the loop with no filter.
		refreshModel(null);
	}

	/** Shows the loop found with the given filter of transitions (null: all). */
	protected void refreshModel(MocaLoopFinder.MocaLoopFilter filter) {
		_model.clearRows();
		_lines.clear();
		if (_finder == null) {
			return;
		}
		// The filter is set before run so the search uses it.
		_finder.setFilter(filter);
		// A failed run or no loop found leaves the table empty.
		if (!_finder.run() || _finder.getLoop() == null) {
			return;
		}
		for (MocaLoopFinder.TrLine line : _finder.getLoop()) {
			// _lines mirrors the model rows so a selection maps back to its line.
			_lines.add(line);
			_model.addRow(new Object[] { line.getLineNumber(), line.getID(), line.getName() });
		}
	}

	/** Shows the transition of the line selected. */
	protected void selectionChanged(MocaLoopFinder.TrLine line) {
		if (_doc == null) {
			return;
		}
		// The transition is looked up by name; a name not found shows nothing.
		Logical log = _doc.getLogicalManager().findByName(DataTypes.TRANSS, line.getName());
		if (log != null) {
			_doc.getAppl().displayLogical(log, true, false, false, true);
		}
	}

	/** Document simulated to reach the loop. */
	protected Document getSimulDoc() {
		return _doc;
	}

	/** Options of the simulation reaching the loop: the seed of the computation. */
	protected CmdArray configureOptionsSimul(Document doc) {
		CmdArray cmds = new CmdArray(doc);
		// The seed of the computation is reused so the simulation draws the same random values and
		// can reach the loop again.
		cmds.add(new CmdChgOptionTools(doc, doc.getDocOptions(), "Simul", "Seed", Long.valueOf(_finder.getSeed())));
		return cmds;
	}

	/** Starts the simulation and runs it, off the event thread, up to the time of the loop. */
	private void simulToLoop() {
		Document doc = getSimulDoc();
		// The helper comes from ApplSimul, so any other application does nothing.
		if (doc == null || _finder == null || !(Appl.getAppl() instanceof ApplSimul)) {
			return;
		}
		// The seed is set on the event thread before the thread starts and loads the simulation.
		configureOptionsSimul(doc).firstdo();
		// Read here so the thread does not touch the finder.
		double time = _finder.getCurrentTime();
		MocaSimulationHelper helper = ((ApplSimul) Appl.getAppl()).getMocaSimulationHelper();
		// Loading and running are kept off the event thread; a simulation already started is run
		// on, not reloaded.
		new Thread(() -> {
			try {
				if (helper.isStarted() || helper.loadSimulation(doc, false, true)) {
					helper.runUntil(time);
				}
			} catch (RuntimeException e) {
				Loggeur.log(e);
			}
		}, "loop simulation").start();
	}
}

/*
 * Dialog that shows the details of the object behind the first selected graph of the current
 * document. It follows the application's document changes. For the current document it listens to
 * the data manager and to the graphic manager. A selection change finds the object and swaps in a
 * panel for its data type from the factory, while data events refresh or clear the panel when it
 * shows the affected object. Panels taken out of the dialog go back to the factory pool, and
 * onClosing detaches every listener.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphSelectionListener;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoxSelectionInfo extends BoxDialogEX implements LogListener, ToolGraphSelectionListener, ChangeListener {

	private final Appl _appl;

	private JPanel _mainPanel;

	private CvtLogInfoPanel _logPanel;

	public BoxSelectionInfo(JFrame parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	protected void doCreate() {
		setTitle(ResCvt.getString("DLG_INFOSELECT_BOX_TITLE"));

		// Starts with the type 0 panel, which stays until a selection gives a data type.
		_logPanel = createPanel(0);
		// stateChanged then re-attaches the dialog to whatever document the application makes
		// current.
		_appl.getDoc().addChangeListener(this);

		_mainPanel = new CvtJPanel();

		_mainPanel.add(_logPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
		_root.add(_mainPanel, BorderLayout.CENTER);
		_root.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		getContentPane().add(_root);
		addButtons(false, false, false);
		refreshDoc(_appl.getDocument());
		pack();
		centerBox();
	}

	public void stateChanged(ChangeEvent e) {
		refreshDoc(_appl.getDocument());
	}

	protected void onClosing() {
		// Null detaches the data and graphic listeners from the current document and clears the
		// panel before the dialog's own change listener is removed.
		refreshDoc(null);
		_appl.getDoc().removeChangeListener(this);
	}

	private CvtLogInfoPanel createPanel(int dataType) {
		return CvtLogInfoPanelFactory.getInstance().createPanel(dataType);
	}

	/**
	 * Document whose managers currently have this dialog as listener; refreshDoc keeps listeners
	 * and this field in step.
	 */
	Document _currentDoc = null;

	private void refreshDoc(Document doc) {
		// Cleared first so the panel drops the old document's object before the listeners move.
		_logPanel.setLogical(null);
		if (_currentDoc != null) {
			DataManager oldDataManager = _currentDoc.getLogicalManager();
			oldDataManager.removeLogicalListener(this);

			GraphManager oldGraphManager = _currentDoc.getGraphicManager();
			oldGraphManager.removeToolGraphSelectionListener(this);
		}
		_currentDoc = doc;

		if (_currentDoc != null) {
			DataManager newDataManager = _currentDoc.getLogicalManager();
			newDataManager.addLogicalListener(this);

			GraphManager newGraphManager = _currentDoc.getGraphicManager();
			newGraphManager.addToolGraphSelectionListener(this);
		}

		refreshSelection();
	}

	private void refreshSelection() {
		if (_currentDoc == null)
			return;

		GraphManager grfMng = _currentDoc.getGraphicManager();
		List<ToolGraph> tgs = grfMng.getSelectedGraphs();
		// Only the first selected graph counts; an empty selection falls back to the type 0 panel.
		ToolGraph first = tgs.isEmpty() ? null : tgs.get(0);
		if (first == null) {
			restoreEmptyPanel();
			return;
		}
		// A report stands for its source graph, so selecting a shortcut shows the object it points
		// to.
		if (first instanceof ToolReport)
			first = ((ToolReport) first).getSource();
		Logical log = _currentDoc.getMediator().getLogical(first);
		if (log == null) {
			restoreEmptyPanel();
			return;
		}
		Logical oldLog = _logPanel.getLogical();
		int newType = log.getDataType();
		if (oldLog != null) {
			int oldType = oldLog.getDataType();
			// Same data type as the shown object: the panel's rows and tabs still fit, so only its
			// content changes.
			if (newType == oldType) {
				_logPanel.setLogical(log);
				validate();
				return;
			}
		}
		// panel precedent non valable pour le type donnee de log, il faut le
		// remplacer
		_logPanel.setLogical(null);
		// The old panel goes back to the pool before a new one is requested.
		CvtLogInfoPanelFactory.getInstance().storePanel(_logPanel);
		CvtLogInfoPanel newPAnel = createPanel(newType);
		newPAnel.setLogical(log);
		setLogPanel(newPAnel);
	}

	private void restoreEmptyPanel() {
		_logPanel.setLogical(null);
		// Pooled first, so if this panel was already type 0 the factory hands the same instance
		// straight back (addFirst then pop).
		CvtLogInfoPanelFactory.getInstance().storePanel(_logPanel);
		CvtLogInfoPanel defaultPanel = createPanel(0);
		defaultPanel.setLogical(null);
		setLogPanel(defaultPanel);

	}

	private void setLogPanel(CvtLogInfoPanel panel) {
		// Swaps the panel in the single grid cell, then validate and repaint lay out the new one.
		_mainPanel.remove(_logPanel);
		_logPanel = panel;
		_mainPanel.add(panel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

		validate();
		repaint();
	}

	public void willBeAdded(LogEvent... evts) {
	}

	public void added(LogEvent... evts) {
	}

	public void willBeRemoved(LogEvent... evts) {
	}

	/**
	 * Matched by identity; only the panel's content is cleared, the panel itself stays.
	 */
	public void removed(LogEvent... evts) {
		for (int i = 0; i < evts.length; i++) {
			LogEvent logEvent = evts[i];
			if (logEvent.getLogical() == _logPanel.getLogical())
				_logPanel.setLogical(null);
		}
	}

	public void willBeModified(LogEvent... evts) {
	}

	public void modified(LogEvent... evts) {
		for (int i = 0; i < evts.length; i++) {
			LogEvent logEvent = evts[i];
			if (logEvent.getLogical() == _logPanel.getLogical())
				_logPanel.refreshFromLog();
		}
	}

	/**
	 * Type-level notices refresh the panel only when the shown object has that data type.
	 */
	public void modified(int type) {
		Logical log = _logPanel.getLogical();
		if (log != null && log.getDataType() == type)
			_logPanel.refreshFromLog();
	}

	public void structureChange(int type) {
		Logical log = _logPanel.getLogical();
		if (log != null && log.getDataType() == type)
			_logPanel.refreshFromLog();
	}

	public void selectionModified() {
		refreshSelection();
	}

}

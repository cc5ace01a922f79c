/*
 * Refreshes components locked to a database file when that file on disk is newer than their
 * recorded lock time. firstdo groups these components by file and shows them in an InfoPanel
 * dialog for confirmation. Each file is then loaded into a temporary document, and every component
 * found there by its BddId gets an SCmdSifUseBDD that copies the database entry and re-locks it to
 * the file. Problems are collected as messages; if the user rejects them, every applied update is
 * undone. undo and redo replay the collected CmdArray.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.BDD.SManagerBDDConnexion;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SManager;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SCmdUpdateCompFromBDD extends Command {

	/**
	 * Holds the SCmdSifUseBDD commands already run in firstdo, so undo, redo and a rollback after
	 * rejected messages act on the whole batch.
	 */
	private CmdArray _cmds;

	/**
	 * @param doc
	 */
	public SCmdUpdateCompFromBDD(Document doc) {
		super(doc);
		_cmds= new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		Component parentComponent = getDoc().getAppl().getCurrentModal();

		// components
		Iterator<SLogComponent> it = (Iterator<SLogComponent>) mng
				.iterator(DataTypes.SIF_COMP);
		Map<File, List<SLogComponent>> mapFileComps = new HashMap<>();
		while (it.hasNext()) {
			SLogComponent c = it.next();
			// Components that are not locked to a database file are ignored.
			if (!c.isLockedToBdd()) {
				continue;
			}
			String path = c.getProperty("LockedFile").toString();
			long lastMod = c.getLongProperty("LockTime");
			File f = new File(path);
			// Only an existing, readable file modified strictly after LockTime counts: with
			// LockTime 1500, a lastModified of 2000 qualifies, but a lastModified of exactly 1500
			// does not.
			if (f.exists() && f.canRead() && f.lastModified() > lastMod) {
				// Components sharing a file are grouped under it, so each file is loaded only once
				// below.
				List<SLogComponent> lst = mapFileComps.get(f);
				if (lst == null) {
					lst = new ArrayList<>();
					mapFileComps.put(f, lst);
				}
				lst.add(c);
			}
		}

		// Setting withoutEffect marks the command as having changed nothing, both here when no
		// file is outdated and below when the dialog is cancelled.
		if (mapFileComps.isEmpty()) {
			CvtOptionPane
					.showMessageDialog(parentComponent,
							ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_NO_MODIF"));
			withoutEffect=true;
			return;
		}

		InfoPanel infoPanel = new InfoPanel();
		infoPanel._mapFileComps = mapFileComps;
		DefaultBoxDialogEx boxInfo = new DefaultBoxDialogEx(Appl.getAppl()
				.getCurrentModal(), infoPanel);
		// A false result from the confirmation dialog ends the command before any component is
		// touched.
		if (boxInfo.DoModal() == false) {
			withoutEffect=true;
			return;
		}

		GRIFMessages msgs = new GRIFMessages();
		Document tmpDoc = Appl.getAppl().createDocumentTmp();
		// A single temporary document, flagged with BDD_FLAG, receives the contents of every file
		// and is trashed after the loop.
		tmpDoc.setFlag(Document.BDD_FLAG);
		for (Map.Entry<File, List<SLogComponent>> entry : mapFileComps.entrySet()) {
			File f = entry.getKey();
			SManagerBDDConnexion
					.getInstance("ApplMng").populate(tmpDoc, f, msgs);
			// The component loop for a file is skipped whenever msgs holds an error after
			// populate.
			if (msgs.containsErrors()) {
				continue;
			}
			DataManager bddMng = tmpDoc.getLogicalManager();
			for (SLogComponent c : entry.getValue()) {
				long idBDD = c.getLongProperty("BddId");
				// An id of zero or below is not looked up; a warning is added and the component is
				// left unchanged.
				if (idBDD <= 0) {
					GRIFMessageLog.addLogicalWarning(msgs, c, ResCvt
							.msgFormat(
									"MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_INVALID",
									idBDD));
					continue;
				}
				// The lookup in the temporary document is given the component's own class together
				// with its database id.
				SLogComponent bddComponent = SManager.findComponentById(bddMng,c.getClass(), idBDD);
				if (bddComponent == null) {
					GRIFMessageLog
							.addLogicalWarning(msgs, c, ResCvt.msgFormat(
									"MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_NOTFOUND",
									idBDD));
					continue;
				}
				// Each update runs at once and is stored in _cmds, so the batch can be undone
				// together.
				SCmdSifUseBDD cmd = new SCmdSifUseBDD(_doc, c);
				cmd.setBDDComponent(bddComponent);
				cmd.setLockToFile(true);
				cmd.setBDDFilePath(f.getAbsolutePath());
				cmd.firstdo();
				_cmds.add(cmd);
			}
		}
		tmpDoc.trash();
		if (msgs.isEmpty() == false) {
			int ret = GRIFMessagesBox.showMessages(parentComponent, msgs);
			// A return of -1 from the message box undoes every update already applied and marks
			// the command as without effect.
			if (ret == -1) {
				_cmds.undo();
				withoutEffect=true;
				return;
			}
		}
		CvtOptionPane.showMessageDialog(parentComponent,
				ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_END"));

	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Confirmation panel listing each outdated component with its file, kind and database id;
	 * _mapFileComps must be set before the dialog calls copyToCtrl.
	 */
	private class InfoPanel extends BoxDialogEXPanel {

		private CvtJXTable _table;
		public Map<File, List<SLogComponent>> _mapFileComps;

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cvt.Box.BoxDialogEXPanel#doCreate()
		 */
		@Override
		public void doCreate() {
			// The panel stacks an explanatory label, the component table and a second label in
			// grid rows 0, 1 and 2.
			JLabel lbl1 = new JLabel(
					ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF"));
			add(lbl1,
					new GBC(0, 0).setFill(2).setAnchor(18)
							.setWeight(100, 0).setInsets(10));

			CvtDefaultTableModel model = new InfoModel();
			model.addColumn(ResSIL.getString("GLOBAL_COMPONENTS"), null);
			model.addColumn(
					ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS"),
					null);
			model.addColumn("Type", null);
			model.addColumn("ID", null);
			_table = new CvtJXTable(model);
			_table.setPreferredScrollableViewportSize(new Dimension(500, 100));
			JScrollPane scrolPane = new JScrollPane(_table);

			add(scrolPane, new GBC(0, 1).setFill(1).setAnchor(18)
					.setWeight(100, 100).setInsets(10));

			JLabel lbl2 = new JLabel(
					ResSIL.getString("MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF2"));
			add(lbl2,
					new GBC(0, 2).setFill(2).setAnchor(18)
							.setWeight(100, 0).setInsets(10));

			setPreferredSize(new Dimension(600, 300));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cvt.Box.BoxDialogEXPanel#copyToCtrl()
		 */
		@Override
		public void copyToCtrl() {
			CvtDefaultTableModel model = ((CvtDefaultTableModel) _table
					.getModel());
			for (Map.Entry<File, List<SLogComponent>> entry : _mapFileComps
					.entrySet()) {
				String path = entry.getKey().getPath();
				for (SLogComponent c : entry.getValue()) {
					// Each row follows the column order set in doCreate: component name, file
					// path, type and BddId.
					Object[] rowData = new Object[4];
					int i = 0;
					rowData[i++] = c.getUserUnderstandableName();
					rowData[i++] = path;
					// Any component that is neither a sensor nor a solver is shown as ACTUATORS.
					if (c instanceof SLogComponentSensor) {
						rowData[i++] = "SENSORS";
					} else if (c instanceof SLogComponentSolver) {
						rowData[i++] = "SOLVERS";
					} else {
						rowData[i++] = "ACTUATORS";
					}
					rowData[i] = c.getLongProperty("BddId");
					model.addRow(rowData);
				}
			}

			// The parent box is packed after the rows are added.
			packParentBox();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cvt.Box.BoxDialogEXPanel#copyFromCtrl()
		 */
		@Override
		public void copyFromCtrl() throws DialogException {
		}

		/**
		 * Table model that gives the file column, index 1, a preferred width of 300 and every
		 * other column 30; it returns 0 for max and min sizes and supplies no editors or
		 * renderers.
		 */
		private class InfoModel extends CvtDefaultTableModel implements
				TableModelWithColumnDefines {

			public InfoModel() {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see Util.Swing.Table.TableModelWithColumnDefines#
			 * getColPreferedSize(int)
			 */
			@Override
			public int getColPreferedSize(int col) {
				if (col == 1) {
					return 300;
				}
				return 30;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * Util.Swing.Table.TableModelWithColumnDefines#getColMaxSize(int)
			 */
			@Override
			public int getColMaxSize(int col) {
				return 0;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * Util.Swing.Table.TableModelWithColumnDefines#getColMinSize(int)
			 */
			@Override
			public int getColMinSize(int col) {
				return 0;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see Util.Swing.Table.TableModelWithColumnDefines#
			 * getColumnCellEditor(int)
			 */
			@Override
			public TableCellEditor getColumnCellEditor(int col) {
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * Util.Swing.Table.TableModelWithColumnDefines#getCellEditor(int,
			 * int)
			 */
			@Override
			public TableCellEditor getCellEditor(int row, int col) {
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see Util.Swing.Table.TableModelWithColumnDefines#
			 * getColumnCellRenderer(int)
			 */
			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see Util.Swing.Table.TableModelWithColumnDefines#getCellRenderer
			 * (int, int)
			 */
			@Override
			public TableCellRenderer getCellRenderer(int row, int col) {
				return null;
			}

		}

	}
}

/*
 * Table model for statistical blocs that adds four fixed columns (period frequency, element
 * selection, start condition and event count) after the inherited bloc columns, followed by event
 * columns served by an OModelTableBlocStatEvent. Every column-level method switches on the index,
 * sends indices from EVENTS_FIRST_IDX up to that delegate after subtracting the offset, and leaves
 * the rest to the superclass. The element-selection column uses a dialog editor that returns a
 * map, and getModificationCommand turns that map into a grouped command. The event-count column
 * offers one to four events and rebuilds the whole "Events" collection when changed.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableBlocStat extends OModelTableBlocAbstract {
	/**
	 * Fixed column indices. The event columns must stay last, because each method sends every
	 * index greater than or equal to EVENTS_FIRST_IDX to the delegate.
	 */
	protected static final int PERIOD_FQC_IDX = 6;
	protected static final int LOGICALS_IDX = 7;
	private static final int CONDITION_TO_START_UP_IDX = 8;
	protected static final int EVENTS_COUNT_IDX = 9;
	private static final int EVENTS_FIRST_IDX = 10;

	/**
	 * The delegate reads its rows through this model's getLogical, so its column 0 is table column
	 * EVENTS_FIRST_IDX.
	 */
	private OModelTableBlocStatEvent _modelDelegate = new OModelTableBlocStatEvent(this);

	public OModelTableBlocStat(Appl appli) {
		super(appli, 88);
	}

	@Override
	protected boolean isDataForMe(Logical log) {
		return (log instanceof OLogBlocStat);
	}

	@Override
	public int getColumnCount() {
		return super.getColumnCount() + 3 + _modelDelegate.getColumnCount();
	}

	@Override
	public int[] getDefaultCols() {
		return new int[] { 1, 3, 4, LOGICALS_IDX, CONDITION_TO_START_UP_IDX };
	}

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case PERIOD_FQC_IDX:
			return String.class;
		case LOGICALS_IDX:
			return String.class;
		case CONDITION_TO_START_UP_IDX:
			return OConditionSet.class;
		case EVENTS_COUNT_IDX:
			return Integer.class;
		default:
			// Example: column 13 becomes delegate column 3, which the delegate decodes as event 0,
			// property 3, the quantity of the first event.
			if (column >= EVENTS_FIRST_IDX)
				return _modelDelegate.getColumnClass(column - EVENTS_FIRST_IDX);
			return super.getColumnClass(column);
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case PERIOD_FQC_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_PERIOD_FQC");
		case LOGICALS_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_ELEMENTS");
		case CONDITION_TO_START_UP_IDX:
			return ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART");
		case EVENTS_COUNT_IDX:
			return ResPetro.getString("DLG_BLOC_STAT_NB_EVENTS");
		default:
			if (column >= EVENTS_FIRST_IDX)
				return _modelDelegate.getColumnName(column - EVENTS_FIRST_IDX);
			return super.getColumnName(column);
		}
	}

	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
		case PERIOD_FQC_IDX:
			return 40;
		case LOGICALS_IDX:
			return 25;
		case CONDITION_TO_START_UP_IDX:
			return 40;
		case EVENTS_COUNT_IDX:
			return 10;
		default:
			return super.getColPreferedSize(col);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The cast expects every row logical to be an OLogBlocStat.
		OLogBlocStat log = (OLogBlocStat) getLogical(rowIndex);
		switch (columnIndex) {
		case PERIOD_FQC_IDX:
			return log.getFLProperty("PeriodFqc").getFormatedText();
		case LOGICALS_IDX:
			// A constant placeholder; the renderer for this column builds its text from the row
			// logical, not from this value.
			return "...";
		case CONDITION_TO_START_UP_IDX:
			return log.getProperty("UserCondStart");
		case EVENTS_COUNT_IDX:
			return log.getStatEvents().size();
		default:
			if (columnIndex >= EVENTS_FIRST_IDX)
				return _modelDelegate.getValueAt(rowIndex, columnIndex - EVENTS_FIRST_IDX);
			return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		if (i == LOGICALS_IDX)
			return new OComponentWithStatSelectEditor(this);
		if (i == EVENTS_COUNT_IDX) {
			// The combo offers counts 1 to 4 (k + 1 for k = 0..3), which matches the four event
			// slots the delegate exposes.
			Integer[] items = new Integer[4];
			for (int k = 0; k < items.length; k++)
				items[k] = k + 1;
			return new ComboBoxCellEditor(new DefaultComboBoxModel(items));
		}
		if (i == CONDITION_TO_START_UP_IDX)
			return new ConditionProcessTableCellEditor(this, false);
		// Columns other than these three get no custom editor here.
		return null;
	}

	/**
	 * Editor for the element-selection column. It opens a dialog seeded from the row logical and,
	 * on validation, hands back a map that getModificationCommand consumes under LOGICALS_IDX.
	 */
	private class OComponentWithStatSelectEditor extends DialogLogTableCellEditor {

		public OComponentWithStatSelectEditor(TableModelWithDataManager tablemodel) {
			super(tablemodel);
		}

		@Override
		protected JDialog createBox(Window win) {
			// The dialog's parent matches the window type; any other window falls back to the
			// application frame.
			if (win instanceof JFrame)
				return new BoxSelectOComponentWithStatEditor((JFrame) win);
			else if (win instanceof JDialog)
				return new BoxSelectOComponentWithStatEditor((JDialog) win);
			else
				return new BoxSelectOComponentWithStatEditor(Appl.getAppl().getFrame());
		}

		@Override
		protected void initialiseDialogBox(Object value, Logical logical) {
			BoxSelectOComponentWithStatEditor box = (BoxSelectOComponentWithStatEditor) _dlg;
			// The dialog is seeded from the logical's "Logicals" and "AllComps" properties, not
			// from the cell value passed in.
			box._logicals = logical.getFLProperty("Logicals").getLogicals();
			box._allComps = logical.getBoolProperty("AllComps");
			box._mng = OModelTableBlocStat.this._dataManager;

		}

		@Override
		protected Object retrieveObjectFromDialogBox() {
			BoxSelectOComponentWithStatEditor box = (BoxSelectOComponentWithStatEditor) _dlg;
			// These map keys must match the ones read by getModificationCommand for LOGICALS_IDX.
			Map<String, Object> map = new HashMap<>();
			map.put("Logicals", box._logicals);
			map.put("AllComps", box._allComps);
			return map;
		}
		/**
		 * Its public fields are filled by initialiseDialogBox before copyToCtrl runs and are read
		 * back by retrieveObjectFromDialogBox.
		 */
		class BoxSelectOComponentWithStatEditor extends BoxDialogEX {
			public boolean _allComps;
			private JCheckBox _allCompsCtrl;
			public DataManager _mng;
			public List<Logical> _logicals;
			protected PanelEditLogSet _panelLogSet;

			public BoxSelectOComponentWithStatEditor(JDialog parent) {
				super(parent);
			}

			public BoxSelectOComponentWithStatEditor(JFrame parent) {
				super(parent);
			}

			public BoxSelectOComponentWithStatEditor(Window parent) {
				super(parent);
			}

			@Override
			protected void doCreate() {
				_allCompsCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_STAT_ALL_ELEMENTS"));
				// When "all elements" is ticked, the explicit selection panel is disabled.
				_allCompsCtrl.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						_panelLogSet.setEnabled(!_allCompsCtrl.isSelected());
					}

				});
				_panelLogSet = new PanelEditLogSet();
				_panelLogSet.doCreate();

				JPanel impactedComponents = new CvtJPanel();
				impactedComponents.add(_allCompsCtrl, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setInsets(5, 5, 0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
				impactedComponents.add(_panelLogSet, new GBC(0, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100));
				classicInit(impactedComponents);
			}

			@Override
			protected void copyToCtrl() {
				super.copyToCtrl();
				// Needs _mng and _logicals to be set beforehand; _mng is cast to PetroManager to
				// get the component types offered.
				_panelLogSet.init(_mng, _logicals, ((PetroManager) _mng).getComponentTypes());
				_panelLogSet.setAllowedFilter(OLogBlocStat.ALLOWED_FILTER);

				// On active ou désactive suivant comps.
				_allCompsCtrl.setSelected(!_allComps);
				// doClick toggles the box back to _allComps and fires the listener so the panel's
				// enabled state follows. Example: _allComps true, so the box is first unticked,
				// then clicked to ticked, and the panel is disabled.
				_allCompsCtrl.doClick(0);
			}

			@Override
			protected void copyFromCtrl() throws DialogException {
				super.copyFromCtrl();
				// The fields are updated before fireEditionStopped, so the values read by
				// retrieveObjectFromDialogBox reflect the dialog.
				_allComps = _allCompsCtrl.isSelected();
				_logicals = _panelLogSet.getLogicals();
				fireEditionStopped();
			}

			@Override
			protected void onCancel() {
				super.onCancel();
				// Notifies the table that editing was cancelled instead of stopped, so no new
				// value is delivered.
				fireEditionCanceled();
			}

		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		if (column == LOGICALS_IDX) {
			// One button is reused for every cell of this column, so its colour, text and tooltip
			// are set again on each call.
			return new TableCellRenderer() {

				/**
				 * The button in which values will be displayed.
				 */
				private final JButton _rendererButton = new JButton("...");

				/**
				 * Initial button color
				 */
				private final Color initialColor = _rendererButton.getBackground();

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					// Rest in initial color
					_rendererButton.setBackground(initialColor);
					// The invoked method of the table row. This is the row relative to the Swing table, which can be displayed in another
					// order that the model data. We need the model index to get the logical...
					int modelIdx = table.convertRowIndexToModel(row);
					OLogBlocStat logStat = (OLogBlocStat) getLogical(modelIdx);

					boolean allComps = logStat.getBoolProperty("AllComps");

					// With an explicit selection, names are joined by commas for the text and by
					// <br/> for the tooltip. Example: A and B give text "A,B" and tooltip
					// "<html>A<br/>B</html>".
					if (!allComps) {
						FormatLogicals fl = logStat.getFLProperty("Logicals");
						if (fl != null && fl.getLogicals() != null && fl.getLogicals().size() > 0) {
							List<Logical> logs = fl.getLogicals();

							StringBuffer sb1 = new StringBuffer();
							StringBuffer sb2 = new StringBuffer("<html>");

							int size = logs.size();
							for (int i = 0; i < size; i++) {
								Logical log = logs.get(i);
								String lbl = log.getProperty("Name").toString();
								sb1.append(lbl);
								sb2.append(lbl);
								if (i < size - 1) {
									sb1.append(",");
									sb2.append("<br/>");
								}
							}
							sb2.append("</html>");
							_rendererButton.setText(sb1.toString());
							_rendererButton.setToolTipText(sb2.toString());
						} else {
							_rendererButton.setText("...");
							_rendererButton.setToolTipText("...");
						}
					} else {
						// In "all" mode the tooltip lists every logical of the component types
						// that passes OLogBlocStat.ALLOWED_FILTER, the same filter applied in the
						// dialog. The data manager is walked on every paint of this cell.
						_rendererButton.setText(ResCvt.getString("GLOBAL_ALL"));

						// On joint tous les contenus
						StringBuffer sb = new StringBuffer("<html>");

						Iterator itBlocs = _dataManager.iterator(((PetroManager) _dataManager).getComponentTypes());
						while (itBlocs.hasNext()) {
							Logical log = (Logical) itBlocs.next();
							if (OLogBlocStat.ALLOWED_FILTER.test(log)) {
								String lbl = log.getProperty("Name").toString();
								sb.append(lbl);
								sb.append("<br/>");
							}
						}
						sb.append("</html>");
						_rendererButton.setToolTipText(sb.toString());
					}
					return _rendererButton;
				}
			};
		} else if (column == CONDITION_TO_START_UP_IDX) {
			return new OConditionSetTableCellRenderer();
		}
		return super.getColumnCellRenderer(column);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		switch (columnIndex) {
		case PERIOD_FQC_IDX:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "PeriodFqc", (String) value);
		case LOGICALS_IDX: {
			// Expects the map built by retrieveObjectFromDialogBox, holding "AllComps" and
			// "Logicals".
			assert value instanceof Map;
			Map<String, Object> map = (Map<String, Object>) value;
			// Both changes go into one CmdModifierArray, so the flag and the list are modified by
			// a single command.
			CmdModifierArray cmds = new CmdModifierArray(getDoc());

			boolean allComps = (boolean) map.get("AllComps");
			CmdLogChgDataProperty cmdchgAllComps = new CmdLogChgDataProperty(getDoc(), log, "AllComps", new CvtBool(allComps));
			cmds.add(cmdchgAllComps);

			List<Logical> selectedLogs = (List<Logical>) map.get("Logicals");
			// In "all" mode the dialog's list is ignored and "Logicals" is set from a
			// FormatLogicals built from an empty string.
			if (allComps) {
				cmds.add(new CmdLogModifierFormatLogical(getDoc(), log, "Logicals", new FormatLogicals("")));
			} else {
				cmds.add(new CmdLogModifierFormatLogical(getDoc(), log, "Logicals", selectedLogs));
			}

			return cmds;
		}
		case CONDITION_TO_START_UP_IDX:
			return createConditionModifier(getDoc(), log, value, "UserCondStart");
		case EVENTS_COUNT_IDX:
			// The whole collection is replaced, so the kept events are cloned to preserve their data
			int count = (int) value;
			OLogBlocStat logStat = (OLogBlocStat) log;
			List<OStatEvent> oldEvents = logStat.getStatEvents();
			List<OStatEvent> newEvents = new ArrayList<>();
			// Example with 3 existing events: a count of 2 keeps clones of the first two, and a
			// count of 4 keeps clones of all three and adds one default OStatEvent.
			for (int i = 0; i < Math.min(count, oldEvents.size()); i++)
				newEvents.add(oldEvents.get(i).clone());

			for (int i = Math.min(count, oldEvents.size()); i < count; i++)
				newEvents.add(new OStatEvent());
			// The new list is committed as the "Events" collection through the OParamCompiler
			// variant of the collection command.
			CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(getDoc(), log, "Events", newEvents);
			return cmd;
		default:
			if (columnIndex >= EVENTS_FIRST_IDX)
				return _modelDelegate.getModificationCommand(value, log, columnIndex - EVENTS_FIRST_IDX);
			return super.getModificationCommand(value, log, columnIndex);
		}
	}

	/**
	 * Event columns are editable only as the delegate decides; all other columns follow the
	 * superclass.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex >= EVENTS_FIRST_IDX)
			return _modelDelegate.isCellEditable(rowIndex, columnIndex - EVENTS_FIRST_IDX);
		return super.isCellEditable(rowIndex, columnIndex);
	}
}

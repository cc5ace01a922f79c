/*
 * Serves the event columns of OModelTableBlocStat, where each column index encodes an event slot
 * and a property: slot = column / 4, property = column % 4 (name, minimum delay, maximum delay,
 * quantity). Rows are the parent model's rows, read through its getLogical. For slots beyond the
 * logical's current event count, values come back null and cells are not editable. Edits become
 * commands on the complex property "Events" at the computed slot.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A special delegate that handles all events attached to a statistical block. This model is actually implemented by reading directly in the component
 * (since editing may be easier)
 */
@SuppressWarnings("rawtypes")
class OModelTableBlocStatEvent extends AbstractTableModel {

	/**
	 * The parent model supplies both the row count and the logical of each row.
	 */
	protected OModelTableBlocStat _baseTableModel;
	private static final int EVT_NAME = 0;
	private static final int EVT_MIN = 1;
	private static final int EVT_MAX = 2;
	private static final int EVT_QTE = 3;
	private static final int PROPS_COUNT = 4;

	public OModelTableBlocStatEvent(OModelTableBlocStat parent) {
		_baseTableModel = parent;
	}

	public int getRowCount() {
		return _baseTableModel.getRowCount();
	}

	public int getColumnCount() {
		// Four event slots times four properties; the parent's event-count combo offers at most
		// four events.
		return 4 * 4;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		OLogBlocStat log = (OLogBlocStat) _baseTableModel.getLogical(rowIndex);
		// Rows without a logical show an empty string.
		if (log == null)
			return "";

		// Example: column 6 gives slot 1 and property 2, the maximum delay of the second event.
		int evtIdx = columnIndex / PROPS_COUNT;
		int propIdx = columnIndex % PROPS_COUNT;
		return getProperty(getEvent(log, evtIdx), propIdx);
	}

	private OStatEvent getEvent(OLogBlocStat log, int evtIdx) {
		List<OStatEvent> events = log.getStatEvents();
		// Out-of-range slots yield null, which getProperty passes through as a null value.
		if (evtIdx < 0 || evtIdx >= events.size())
			return null;
		return events.get(evtIdx);
	}

	private Object getProperty(OStatEvent log, int propIndex) {
		if (log == null)
			return null;

		assert propIndex >= 0 && propIndex < PROPS_COUNT;
		switch (propIndex) {
		case EVT_NAME:
			return log.getName();
		case EVT_MIN:
			return log.getDelayMin().getFormatedText();
		case EVT_MAX:
			return log.getDelayMax().getFormatedText();
		case EVT_QTE:
			return log.getQuantity();
		default:
			return null;
		}
	}

	public Class getColumnClass(int columnIndex) {
		int propIdx = columnIndex % PROPS_COUNT;
		switch (propIdx) {
		case EVT_NAME:
			return String.class;
		case EVT_MIN:
			return String.class;
		case EVT_MAX:
			return String.class;
		case EVT_QTE:
			return Double.class;
		default:
			return Object.class;
		}
	}

	public String getColumnName(int columnIndex) {
		int evtIdx = columnIndex / PROPS_COUNT;
		int propIdx = columnIndex % PROPS_COUNT;
		StringBuffer sb = new StringBuffer();
		// Example header: column 5 gives "Evt2 " followed by the minimum-delay label.
		sb.append("Evt");
		sb.append(String.valueOf(evtIdx + 1));
		sb.append(" ");
		sb.append(getPropName(propIdx));
		return sb.toString();
	}

	private String getPropName(int propIdx) {
		switch (propIdx) {
		case EVT_NAME:
			return ResPetro.getString("TABLEMODEL_BLOC_STAT_EVENTS_NAME");
		case EVT_MIN:
			return ResPetro.getString("TABLEMODEL_BLOC_STAT_EVENTS_DELAY_MIN");
		case EVT_MAX:
			return ResPetro.getString("TABLEMODEL_BLOC_STAT_EVENTS_DELAY_MAX");
		case EVT_QTE:
			return ResPetro.getString("TABLEMODEL_BLOC_STAT_EVENTS_QUANTITY");
		default:
			return "";
		}

	}

	// Update the logical
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		// The same slot/property decoding as getValueAt. Name and quantity are set directly with
		// the raw value; both delays go through createCstModifier with MODE_CHECK_CST.
		int evtIdx = columnIndex / PROPS_COUNT;
		int propIdx = columnIndex % PROPS_COUNT;

		switch (propIdx) {
		case EVT_NAME:
			return new CmdLogChgDataProperty(log.getDoc(), log, OLogBlocStat.getComplexProperty("Events", evtIdx, "name"), value);
		case EVT_MIN:
			return OModelTableBlocAbstract.createCstModifier(log.getDoc(), log, value, OLogBlocStat.getComplexProperty("Events", evtIdx, "delaymin"),
					CmdLogChgPropertyEX.MODE_CHECK_CST);
		case EVT_MAX:
			return OModelTableBlocAbstract.createCstModifier(log.getDoc(), log, value, OLogBlocStat.getComplexProperty("Events", evtIdx, "delaymax"),
					CmdLogChgPropertyEX.MODE_CHECK_CST);
		case EVT_QTE:
			return new CmdLogChgDataProperty(log.getDoc(), log, OLogBlocStat.getComplexProperty("Events", evtIdx, "quantity"), value);
		default:
			return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		OLogBlocStat log = (OLogBlocStat) _baseTableModel.getLogical(rowIndex);
		if (log == null)
			return false;

		int evtIdx = columnIndex / PROPS_COUNT;
		int propIdx = columnIndex % PROPS_COUNT;

		// A cell is editable only when its event slot exists. Example: with 2 events, column 8
		// decodes to slot 2, which gives null, so the cell is not editable until the event count
		// is raised in the parent.
		return getProperty(getEvent(log, evtIdx), propIdx) != null;
	}

}

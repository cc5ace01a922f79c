/*
 * Column delegate that adds three state columns to a logical table: initial probability,
 * availability and efficiency of MLogNode rows. getProperty and getColumnIdxForProp map these
 * columns to and from the node properties Proba, Available and Effic for batch modification. Edits
 * become bounded float or boolean property commands, and efficiency can be edited only while the
 * state is available.
 */
package Markov.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Markov.Doc.MLogNode;
import Markov.Res.ResMarkov;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

public class MModelTableStatesSpec extends ModelTableLogDelegate {
	/**
	 * Indices are counted within this delegate, 0 to 2, matching getColumnCount.
	 */
	private static final int IDX_PROBA = 0;
	private static final int IDX_AVAIL = 1;
	private static final int IDX_EFF   = 2;

	public MModelTableStatesSpec(ModelTableLogAbstract model) {
		super(model);
	}

	@Override
	public int[] getBatchMofiableColumns() {
		// All three columns take part in batch modification; getProperty below supplies the
		// property name for each one.
		return new int[] { IDX_AVAIL, IDX_EFF, IDX_PROBA };
	}

	/**
	 * used by baches modifications.
	 * @param columnIndex column
	 * @return node property
	 */
	@Override
	public String getProperty(int columnIndex) {
		switch(columnIndex) {
			case IDX_PROBA: return "Proba";
			case IDX_AVAIL: return "Available";
			case IDX_EFF  : return "Effic";
		}
		return super.getProperty(columnIndex);
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		if ("Proba".equals(prop)) {
			return IDX_PROBA;
		}
		if ("Available".equals(prop)) {
			return IDX_AVAIL;
		}
		if ("Effic".equals(prop)) {
			return IDX_EFF;
		}
		return super.getColumnIdxForProp(prop);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case IDX_PROBA: return CvtFloat.class;
			case IDX_AVAIL: return Boolean.class;
			case IDX_EFF  : return CvtFloat.class;
		}
		return Object.class;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case IDX_PROBA : return ResMarkov.getString("DLG_STATE_INIT_PROBA");
			case IDX_AVAIL : return ResMarkov.getString("DLG_STATE_AVAILABLE_SYS");
			case IDX_EFF   : return ResMarkov.getString("GLOBAL_EFFICIENCY");
		}
		return "err";
	}

	@Override
	public CmdLogModifier getModificationCommand(Object aValue, Logical log, int columnIndex)
			throws GrifException {
		// The rows handed to this delegate must be MLogNode, or the cast fails.
		MLogNode state = (MLogNode) log;
		Document doc = getDoc();

		switch (columnIndex) {
			case IDX_PROBA :
				// The float helper receives bounds 0 and 1 for a probability; efficiency below
				// gets 0 and Double.MAX_VALUE, which leaves it no practical upper limit.
				return ModelTableLogUtils.getFloatPropModificationCommand("Proba",aValue,state, 0,1);
			case IDX_AVAIL :
				// The editor value must be a Boolean, matching getColumnClass; it is wrapped in
				// CvtBool before being stored.
				return new CmdLogChgDataProperty(doc, state, "Available", new CvtBool(((Boolean) aValue).booleanValue()));
			case IDX_EFF   :
				return ModelTableLogUtils.getFloatPropModificationCommand("Effic",aValue,state, 0,Double.MAX_VALUE);
		}
		return null;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_PROBA :
			return log.getProperty("Proba");
		case IDX_AVAIL :
			// Read through getBoolProperty so the cell gets the Boolean that the column class
			// declares.
			return log.getBoolProperty("Available");
		case IDX_EFF   :
			return log.getProperty("Effic");
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Efficiency is locked while the state is unavailable: a node whose Available is false
		// shows its efficiency read-only. Probability and availability are always editable.
		if(columnIndex == IDX_EFF){
			return getLogical(rowIndex).getBoolProperty("Available");
		}
		return true;
	}

	@Override
	public int getColPreferedSize(int col) {
	    switch(col)
	      {
	         case IDX_PROBA : return 40;
	         case IDX_AVAIL : return 35;
	         case IDX_EFF   : return 50;
	      }
	      return 0;
	}

}

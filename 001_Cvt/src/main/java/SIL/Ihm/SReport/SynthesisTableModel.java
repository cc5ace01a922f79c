/*
 * Supplies the SIF synthesis table. When a SIF is set there are four rows: the SIF's first three
 * true sons, then the SIF itself. The five columns are name, PFD or PFH, RRF, SIL and
 * contribution, and every value is read live from the SSIF. Headers append the confidence
 * percentage when uncertainty propagation is on. setSif fires a structure change, so headers and
 * row count are recomputed.
 */
package SIL.Ihm.SReport;

import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;

import javax.swing.table.AbstractTableModel;

public class SynthesisTableModel extends AbstractTableModel {

	/**
	 * These indices drive the switches in getColumnName, getColumnClass and getValueAt.
	 */
	public static final int IDX_NAME = 0;
	public static final int IDX_PFH_OR_PFD = 1;
	public static final int IDX_RRF = 2;
	public static final int IDX_SIL = 3;
	public static final int IDX_CONTRIB = 4;

	/** Le SIF considere. */
	private SSIF _sif;


	public SynthesisTableModel(SSIF sif) {
		_sif= sif;
	}

	/** Retourne le nombre de colonnes du tableau. */
	@Override
	public int getColumnCount() {
		return 5;
	}

	/** Retourne le nombre de lignes du tableau. */
	@Override
	public int getRowCount() {
		// The row count is fixed at three parts plus one row for the whole SIF, or zero without a
		// SIF.
		return (_sif==null)?0:4;
	}

	/** Retourne le nom des colonnes du tableau. */
	@Override
	public String getColumnName(int column) {
		// With Aralia/Activatepropag on and ConfPercent 90, atPercent becomes " (90%)" and is
		// passed to the header messages.
		String atPercent = "" ;
		if (_sif != null && _sif.getDoc() != null) {
			OptionsTools opts = _sif.getDoc().getDocOptions() ;
			boolean withUncertainty = opts.isProperty("Aralia", "Activatepropag");
			atPercent = withUncertainty ? " (" + opts.getProperty("Aralia", "ConfPercent") + "%)" : "" ;
		}
		switch (column) {
			case IDX_NAME: return "";
			case IDX_PFH_OR_PFD: 
				// With no SIF the PFD header is used.
				if (_sif==null || _sif.isPFD()) {
					return ResSIL.msgFormat("DLG_REPORT_PFD_MF", atPercent);
				} else {
					return ResSIL.msgFormat("DLG_REPORT_PFH_MF", atPercent);
				}
			case IDX_RRF: return ResSIL.msgFormat("DLG_REPORT_RRF_MF", atPercent);
			case IDX_SIL: return ResSIL.getString("DLG_REPORT_SIL");
			case IDX_CONTRIB: return ResSIL.getString("DLG_REPORT_CONTRIBUTION");
			default: return "";
		}
	}


	/** Retourne le type de la colonne du tableau. */
	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
			case IDX_NAME: return String.class;
			case IDX_PFH_OR_PFD: return Double.class;
			case IDX_RRF: return Double.class;
			case IDX_SIL: return Double.class;
			case IDX_CONTRIB: return Double.class;
			default: return super.getColumnClass(column);
		}
	}


	/** Retourn la valeur de la cellule du tableau en (<code>rowIndex</code>,<code>columnIndex</code>) */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_sif==null) return null;
		SBDDVariable variable = null;
		// Rows 0 to 2 map to getTrueSonAt(row); row 3 maps to the SIF for its global values.
		if (rowIndex<3)	{
			variable = _sif.getTrueSonAt(rowIndex);
		} else { // Contribution globale du SIF
			variable = _sif;
		}

		switch (columnIndex) {
			case IDX_NAME:
				if (variable == _sif) return "SIF";
				// Part rows take their name from the description of the partid property, which
				// must hold an SPart.PartID.
				SPart.PartID partIS = (SPart.PartID) ((Logical) variable).getProperty("partid");
				return partIS.getDesc();
			case IDX_PFH_OR_PFD:
				return _sif.getPFDorPFH(variable);
			case IDX_RRF:
				return _sif.getRRH(variable);
			case IDX_SIL:
				return _sif.getSIL(variable);
			case IDX_CONTRIB:
				return  _sif.getContribution(variable);
			default:
				return "err";
		}
	}


	/** Affecte un nouveau SIF. */
	public void setSif(SSIF sif) {
		_sif=sif;
		// A structure change, not a data change, so row count and PFD/PFH headers follow the new
		// SIF.
		fireTableStructureChanged();
	}

}

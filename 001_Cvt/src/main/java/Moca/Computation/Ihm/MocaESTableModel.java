package Moca.Computation.Ihm;

import Computation.Case.CAResult;

import Moca.Computation.MocaCAPointTime;
import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloatEspsilon;

import javax.swing.table.AbstractTableModel;

/**
 * Classe MocaESTableModel.<br>
 */
public class MocaESTableModel extends AbstractTableModel {

	/** constante d'acces au colonnes. */
	private static final int INDEX_TIME = 0;

	/** constante d'acces au colonnes. */
	private static final int INDEX_VALUE = 1;

	/** constante d'acces au colonnes. */
	private static final int INDEX_STDDEV = 2;

	/** constante d'acces au colonnes. */
	private static final int INDEX_IC = 3;

	/** constante d'acces au colonnes. */
	private static final int INDEX_IC_BORNE_INF = 4;

	/** constante d'acces au colonnes. */
	private static final int INDEX_IC_BORNE_SUP = 5;

	/** Les résultats. */
	private CAResult<MocaCAPointTime> _points;

	/** Le nombre d'histoires simulées. */
	private long _nbOfStoties = 0;

	/** Le niveau de confiance. */
	private double _confPercent = 0.0d;

	/**
	 * Constructeur.
	 */
	public MocaESTableModel() {
		super();
	}

	/**
	 * Mise à jour du modele.
	 * 
	 * @param result les résultats de la simulations.
	 */
	public void setResult(final CAResult<MocaCAPointTime> result) {
		// The table does not fire any change event here, so the caller must refresh the view after
		// setting new results.
		_points = result;
	}

	/**
	 * On met à jour les options.
	 * 
	 * @param mocaOpts les options à jour.
	 */
	public void setOptions(final OptionsToolsInterface mocaOpts) {
		// These values feed the confidence interval columns; they must be set before rows are read
		// or the interval uses zero histories and zero percent.
		_nbOfStoties = mocaOpts.getLongProperty("Moca", "NbrHistory"); //$NON-NLS-1$;
		_confPercent = mocaOpts.getFloatProperty("Moca", "ConfPercent"); //$NON-NLS-1$;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case INDEX_TIME:
			return ResMoca.getString("DLG_ES_TIME"); //$NON-NLS-1$
		case INDEX_VALUE:
			return ResMoca.getString("DLG_ES_VALUE"); //$NON-NLS-1$
		case INDEX_STDDEV:
			return ResMoca.getString("DLG_ES_STDDEV"); //$NON-NLS-1$
		case INDEX_IC:
			// The header embeds the confidence level, for example "IC (95.0%)", so it only changes
			// when headers are rebuilt after setOptions.
			return ResMoca.getString("DLG_ES_IC") + " (" + _confPercent + "%)"; //$NON-NLS-1$
		case INDEX_IC_BORNE_INF:
			return ResMoca.getString("DLG_ES_IC_INF"); //$NON-NLS-1$
		case INDEX_IC_BORNE_SUP:
			return ResMoca.getString("DLG_ES_IC_SUP"); //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$

		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		switch (columnIndex) {
		case INDEX_TIME:
			// The time column uses a dedicated epsilon-aware type, presumably so rendering and
			// sorting treat near-equal times as equal.
			return CvtFloatEspsilon.class;
		case INDEX_VALUE:
		case INDEX_STDDEV:
		case INDEX_IC:
		case INDEX_IC_BORNE_INF:
		case INDEX_IC_BORNE_SUP:
			return Double.class;
		default:
			return Object.class;
		}
	}

	@Override
	public int getColumnCount() {
		// Must match the six column index constants above.
		return 6;
	}

	@Override
	public int getRowCount() {
		// With no result set the table is empty, which keeps getValueAt from being called on a
		// null list.
		if (_points == null) {
			return 0;
		}
		return _points.size();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		switch (columnIndex) {
		case INDEX_TIME:
			return _points.get(rowIndex).getTime();
		case INDEX_VALUE:
			return _points.get(rowIndex).getValue();
		case INDEX_STDDEV:
			return _points.get(rowIndex).getEcart();
		case INDEX_IC:
			return _points.get(rowIndex).getIC(_nbOfStoties, _confPercent);
		case INDEX_IC_BORNE_INF:
			return _points.get(rowIndex).getICBorneInf(_nbOfStoties, _confPercent);
		case INDEX_IC_BORNE_SUP:
			return _points.get(rowIndex).getICBorneSup(_nbOfStoties, _confPercent);
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}

}

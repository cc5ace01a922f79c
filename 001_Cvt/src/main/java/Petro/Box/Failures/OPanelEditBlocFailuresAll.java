/*
 * Specialises the failure panel into a table that shows, for each block and failure, the team and
 * spare resources, both edited through combo boxes. createTable builds the model, the two combo
 * editors and the table together. copyToCtrl fills the combos from the data manager and reloads
 * the model while the user's row filter is set aside, then puts the filter back; trash empties the
 * model and both combos. The inner model and table handle columns 2 and 3 for cell classes,
 * editability, edit commands, pasted text, sorting and editors, and every other column falls to
 * the base classes.
 */
package Petro.Box.Failures;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filters;

import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class OPanelEditBlocFailuresAll extends OPanelEditBlocFailures {

	/**
	 * Combo editors for the team and spare columns, built in createTable and given fresh lists in
	 * copyToCtrl.
	 */
	private ComboBoxCellEditor _cboTeam = null;
	private ComboBoxCellEditor _cboSpare = null;
	
	/**
	 * Model column indexes used by createRow, getColumnClass, isCellEditable,
	 * getModificationCommand, convertStringToModelObject, the sorter and getColumnCellEditor;
	 * columns 0 and 1 hold the block and the failure.
	 */
	protected static final int COL_TEAM        = 2;
	protected static final int COL_SPARE       = 3;

	/* Copy des données vers le controleur.
	*/
	public void copyToCtrl() {
		// Each call builds new combo lists from the current content of the data manager.
		_cboTeam.setModel(new DataComboBoxModelLogWithNoValue(_mng, 84, null));				
		_cboSpare.setModel(new DataComboBoxModelLogWithNoValue(_mng, 83, null));				
		
		/* Afin de lancer uniquement le traitement de la mise à jour du modèle une seule fois
		 * on construit une vue fictive :
		 */
		Filters filter = _failuresCtrl.getUserRowFilter();
		_failuresModel.init(null, null);
		_failuresCtrl.setUserRowFilter(null);
		
		// Reloads with the data manager and shared command list; super.copyToCtrl then sizes the
		// columns to the new rows.
		_failuresModel.init(getDataManager(), _otherCmds);
		super.copyToCtrl();
		
		_failuresCtrl.setUserRowFilter(filter);
		getTable().readProperties();
	}
	
	public void trash() {
		super.trash();
		
		// Empty combo models replace the lists built in copyToCtrl.
		_cboTeam.setModel(new DefaultComboBoxModel<>());
		_cboSpare.setModel(new DefaultComboBoxModel<>());
	}
	
	//======================================================================
	// Le modèle !
	//======================================================================
	
	public class OModelBlocFailuresAll extends OModelBlocFailures {
		/**
		 * createRow puts the block and failure at 0 and 1, so the two columns added here must land
		 * at indexes 2 and 3.
		 */
		public OModelBlocFailuresAll() {
			super(null);
			addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM"), null);
			addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE"), null);
		}
		
	
		/**
		 * Permet de calculer les différentes colonnes en fonction du bloc et de la défaillance sur laquelle on se trouve.
		 * Attention, conserver l'ordre !!!! en fonction des constantes
		 * @see OPanelEditBlocFailuresAll#COL_TEAM
		 * @see OPanelEditBlocFailuresAll#COL_SPARE
		 */
		protected Object[] createRow(OLogRotatingMachine log, FailureStatCode failure) {
			// Example: for block B and failure F the row is {B, F, team, spare}, where
			// FailureUtils.getRessources gives the team first and the spare second.
			Object[] row = new Object[4];
			row[0] = log;
			row[1] = failure;
			Logical[] ressources = FailureUtils.getRessources(log, failure);
			row[COL_TEAM] = ressources[0];
			row[COL_SPARE] = ressources[1];
			return row;
		}
	
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case COL_TEAM    : return OLogBlocRessourceTeam.class;
				case COL_SPARE   : return OLogBlocRessourceSpare.class;
			}
	
			return super.getColumnClass(columnIndex);
		}
	
		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.CvtSwingObjectTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			switch (column) {
				case COL_TEAM    : return true;
				// The spare cell is locked when the failure in column 1 has type PM; the team cell
				// is always editable.
				case COL_SPARE   : return ((FailureStatCode)getValueAt(row, 1)).getType() != FailureStatCode.FailureType.PM;
				default: return super.isCellEditable(row, column);
			}
		}
		
		protected CmdLogModifier getModificationCommand(OLogRotatingMachine log, FailureStatCode failure, int modelRow, int modelCol, Object aValue) throws GrifRuntimeException {
			switch (modelCol) {
				// Team and spare edits become commands built by the base model's helpers; every
				// other column goes to the base.
				case COL_TEAM        : return getTeamModificationCommand(log, failure, aValue);
				case COL_SPARE        : return getSpareModificationCommand(log, failure, aValue);
			}
			
			return super.getModificationCommand(log, failure, modelRow, modelCol, aValue);
		}
		
		@Override
		public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
			switch (modelColIdx) {
				// Typed or pasted text in a resource column is looked up by name among the team or
				// spare blocks of the data manager.
				case COL_TEAM : return _mng.findByName(DataTypes.PETRO_BLOC_TEAM, value);
				case COL_SPARE : return _mng.findByName(DataTypes.PETRO_BLOC_SPARE, value);
			}
			return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
		}
	}
	
	//======================================================================
	// Retourne le modèle et le controleur personnalisés en fonctions de la catégorie
	//======================================================================

	protected OTableBlocFailures createTable() {
		// The model must exist before the table that wraps it, and the combo editors are made here
		// so that getColumnCellEditor can return them.
		_failuresModel = new OModelBlocFailuresAll();	
		
		_cboTeam = new ComboBoxCellEditor(new CvtComboBoxStatic());  _cboTeam.setEditable(false);
		_cboSpare = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboSpare.setEditable(false);
		
		_failuresCtrl = new OTableBlocFailuresAll(_failuresModel);
		_failuresCtrl.readProperties();		
		return _failuresCtrl;
	}

	//======================================================================
	// Le controleur !
	//======================================================================
	public class OTableBlocFailuresAll extends OTableBlocFailures {

		public OTableBlocFailuresAll(OModelBlocFailures model) {
			super(model);
		}

		/**
		 * No-argument constructor used by clone, which then copies this table's state into the new
		 * instance.
		 */
		protected OTableBlocFailuresAll() { }

		@Override
		protected String getKeyOptFailures() {
			// Differs from the key returned by the critical-failure panel's table.
			return "All.Failures.Cols";
		}

		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.table.CvtJXTable#clone()
		 */
		@Override
		public CvtJXTable clone() {
			OTableBlocFailuresAll clone = new OTableBlocFailuresAll();
			clone.copy(this);
			return clone;
		}

		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.table.CvtJXTable#createDefaultRowSorter(javax.swing.table.TableModel)
		 */
		@Override
		public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
			// Team and spare columns sort by the resource object's name; other columns keep the
			// base comparators.
			return new OTableBlocFailures.BlocFailuresRowSorter(model) {
				public Comparator<?> getComparator(int column) {
					switch (column) {
					case COL_TEAM:
					case COL_SPARE: return new LogComparatorName();
					default:      return super.getComparator(column);
					}
				}
			};
		}

		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.table.CvtJXTable#getColumnCellEditor(int)
		 */
		@Override
		public TableCellEditor getColumnCellEditor(int col) {
			// Every team or spare cell shares one editor instance made in createTable, whose list
			// copyToCtrl refreshes.
			if (col==COL_TEAM        ) return _cboTeam;
			if (col==COL_SPARE        ) return _cboSpare;
			return super.getColumnCellEditor(col);
		}


		@Override
		protected DataManager getDataManager() {
			return _mng;
		}
	}
}

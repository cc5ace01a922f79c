/*
 * Specialises the failure panel to failure type C. It adds a lambda column, read from the block's
 * CriticalFailures property, next to the team and spare resource columns. createTable builds the
 * model, two combo editors and the table. copyToCtrl refills the combos and reloads the model
 * while the user's row filter is set aside, and trash empties the model and both combos. The model
 * turns lambda text into an expression property change and resource choices into team or spare
 * commands. The table supplies a completion editor for lambda and sorts the resource columns by
 * name.
 */
package Petro.Box.Failures;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filters;

import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class OPanelEditBlocFailuresCF extends OPanelEditBlocFailures {

	private ComboBoxCellEditor _cboTeam = null;
	private ComboBoxCellEditor _cboSpare = null;
	
	/**
	 * Column 2 holds lambda, which moves team and spare to 3 and 4 compared with the all-failures
	 * panel.
	 */
	private static final int COL_LAMBDA      = 2;
	private static final int COL_TEAM        = 3;
	private static final int COL_SPARE       = 4;

	
	public void trash() {
		super.trash();
		
		// Empty combo models replace the lists built in copyToCtrl.
		_cboTeam.setModel(new DefaultComboBoxModel<>());
		_cboSpare.setModel(new DefaultComboBoxModel<>());
	}
	
	/* Copie des données vers le controleur.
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
	}
	
	//======================================================================
	// Le modèle !
	//======================================================================
	public class OModelBlocFailuresCF extends OModelBlocFailures {
		/**
		 * Passes failure type C to the base model; the three columns added here land at indexes 2
		 * to 4, after the block and failure columns.
		 */
		public OModelBlocFailuresCF() {
			super(FailureStatCode.FailureType.C);
			addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_LAMBDA"), null);
			addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM"), null);
			addColumn(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE"), null);
		}
		
	
		/**
		 * Permet de calculer les différentes colonnes en fonction du bloc et de la défaillance sur laquelle on se trouve.
		 * Attention, conserver l'ordre !!!! en fonction des constantes
		 * @see OPanelEditBlocFailuresCF#COL_LAMBDA
		 * @see OPanelEditBlocFailuresCF#COL_TEAM
		 * @see OPanelEditBlocFailuresCF#COL_SPARE
		 */
		protected Object[] createRow(OLogRotatingMachine log, FailureStatCode failure) {
			Object[] row = new Object[5];
			row[0] = log;
			row[1] = failure;
			// The failure's position from getFailureIdx selects the CriticalFailures entry. For
			// index 1, the path is getComplexProperty("CriticalFailures", 1, "lambdaPrct").
			int failureIndex = getFailureIdx(failure);
			FormatLogicals lbda = log.getFLProperty(OLogRotatingMachine.getComplexProperty("CriticalFailures",failureIndex,"lambdaPrct"));
			// The cell holds the property's formatted text, not the property itself, which is why
			// getColumnClass reports String for this column.
			row[COL_LAMBDA] = lbda.getFormatedText();
			Logical[] ressources = FailureUtils.getRessources(log, failure);
			// getRessources gives the team first and the spare second; for block B and failure F
			// the row is {B, F, lambda text, team, spare}.
			row[COL_TEAM] = ressources[0];
			row[COL_SPARE] = ressources[1];
			return row;
		}
	
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case COL_LAMBDA  : return String.class;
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
				// All three added columns are editable, including spare, which the all-failures
				// panel locks for PM failures.
				case COL_LAMBDA  : return true;
				case COL_TEAM    : return true;
				case COL_SPARE   : return true;
				default: return super.isCellEditable(row, column);
			}
		}
		
		protected CmdLogModifier getModificationCommand(OLogRotatingMachine log, FailureStatCode failure, int modelRow, int modelCol, Object aValue) throws GrifRuntimeException {
			// Recomputed here so that the lambda edit writes back to the same lambdaPrct path that
			// createRow reads.
			int failureIdx = getFailureIdx(failure);
			switch (modelCol) {
				// The edited text becomes an expression modifier on that property, built in
				// MODE_CHECK_VAR mode.
				case COL_LAMBDA      : return createExprModifier(log, aValue, OLogRotatingMachine.getComplexProperty("CriticalFailures",failureIdx,"lambdaPrct"), CmdLogChgPropertyEX.MODE_CHECK_VAR);
				case COL_TEAM        : return getTeamModificationCommand(log, failure, aValue);
				case COL_SPARE       : return getSpareModificationCommand(log, failure, aValue);
			}
			
			return super.getModificationCommand(log, failure, modelRow, modelCol, aValue);
		}
		
		@Override
		public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
			switch (modelColIdx) {
				// Resource text is looked up by name among team or spare blocks; lambda text and
				// other columns go to the base conversion.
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
		_failuresModel = new OModelBlocFailuresCF();		
		
		_cboTeam = new ComboBoxCellEditor(new CvtComboBoxStatic());  _cboTeam.setEditable(false);
		_cboSpare = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboSpare.setEditable(false);
		
		_failuresCtrl = new OTableBlocFailuresCF(_failuresModel);
		// Applies the stored table settings as soon as the table exists.
		_failuresCtrl.readProperties();		
		
		return _failuresCtrl;
	}

	//======================================================================
	// Le controleur !
	//======================================================================
	public class OTableBlocFailuresCF extends OTableBlocFailures {
		public OTableBlocFailuresCF(OModelBlocFailures model) {
			super(model);
		}

		/**
		 * No-argument constructor used by clone, which then copies this table's state into the new
		 * instance.
		 */
		protected OTableBlocFailuresCF() { }

		@Override
		protected String getKeyOptFailures() {
			// Differs from the key returned by the all-failures panel's table.
			return "CriticalFailures.Failures.Cols";
		}

		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.table.CvtJXTable#clone()
		 */
		@Override
		public CvtJXTable clone() {
			OTableBlocFailuresCF clone = new OTableBlocFailuresCF();
			clone.copy(this);
			return clone;
		}

		/* (non-Javadoc)
		 * @see Cvt.Util.Swing.table.CvtJXTable#createDefaultRowSorter(javax.swing.table.TableModel)
		 */
		@Override
		public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
			// Team and spare columns sort by the resource object's name; lambda and the other
			// columns keep the base comparators.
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
			if (col==COL_LAMBDA        ) {
				// Lambda gets a new string editor on every call, with a completion list taken from
				// the data manager when it is asked for.
				return new CvtStringCellEditorWithCompletion() {
					public Collection<Object> getCompletionList()          { return _mng.getCompletionList(); }
					protected DataManager      getDataManager()            { return _mng; }
				};
			}
			return super.getColumnCellEditor(col);
		}


		@Override
		protected DataManager getDataManager() {
			// Gives the table the panel's data manager that init stored, so it is null before
			// init.
			return _mng;
		}
	}
}

/*
 * Table model whose columns come from delegates registered in a fixed order. That order is the
 * domain delegate, the base delegates, a three-column delegate for icon, internal flag and
 * creation order, an attribute-values delegate and plugin delegates. Sorting defaults to the name
 * column, and there is no unit column. Within that three-column delegate only the internal flag
 * can produce a change command.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableCst;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

@SuppressWarnings("deprecation")
public class QModelTableCst extends ModelTableCst {

	/**
	 * Keys under which the domain and spec delegates are registered, used for lookups by key.
	 */
	public static final String KEY_PROP_DOM = "PropDom";
	public static final String KEY_PROP_SPEC = "PropSpec";

	/**
	 * Constructeur de ModelTable.
	 */
	public QModelTableCst(Appl appl) {
		super(appl);
	}

	@Override
	protected void addDelegates() {
		// Registration order fixes column order: the domain columns come before the base ones, and
		// the spec columns come after them.
		addDelegate(KEY_PROP_DOM, new ModelTableLogDelegateDomain(this));
		super.addDelegates();
		addDelegate(KEY_PROP_SPEC, new ModelTableLogDelegateSpec(this));
		addDelegate(new ModelTableAttValuesDelegate(this));
		PluginModelDelegateUtils.addPluginModels(this);
	}

	@Override
	public int getDefaultColSorted() {
		// The default sort column is the first column of the delegate registered under "PropName".
		ModelTableLogDelegateInterface deleg = getDelegate("PropName");
		return getDelegateStartingIdx(deleg);
	}

	@Override
	public int getUnitIdx() {
		// -1 marks that this model has no unit column.
		return -1;
	}
	

	static public class ModelTableLogDelegateSpec extends ModelTableLogDelegate {

		/**
		 * Column indices local to this delegate; the table model offsets them by the delegate's
		 * starting index.
		 */
		private static final int INDEX_CST_ICONE = 0;
		private static final int INDEX_CST_INTERN = 1;
		public static final int INDEX_CST_CREATION_ORDER = 2;

		public ModelTableLogDelegateSpec(ModelTableLogAbstract baseTableModel) {
			super(baseTableModel);
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int[] getDefaultCols() {
			// No column of this delegate is shown by default.
			return new int[] {};
		}

		@Override
		public int getColumnIdxForProp(String prop) {
			// Maps a property name to its local column, or -1 when this delegate does not show it.
			if ("ToolPage".equals(prop))
				return INDEX_CST_ICONE;
			else if ("Intern".equals(prop))
				return INDEX_CST_INTERN;
			else if ("$Create".equals(prop))
				return INDEX_CST_CREATION_ORDER;
			else
				return -1;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case INDEX_CST_ICONE:
					return ResCvt.getString("GLOBAL_ICONE");
				case INDEX_CST_INTERN:
					return ResCvt.getString("GLOBAL_INTERNAL");
				case INDEX_CST_CREATION_ORDER:
					return ResCvt.getString("DLG_DATA_CREATION_ORDER");
				default:
					return super.getColumnName(column);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int column) {
			switch (column) {
				case INDEX_CST_ICONE:
					return String.class;
				case INDEX_CST_INTERN:
					return Boolean.class;
				case INDEX_CST_CREATION_ORDER:
					return String.class;
				default:
					return super.getColumnClass(column);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			assert _dataManager != null;
			Logical log = getLogical(rowIndex);
			// Rows are asserted to be LogVar instances.
			assert log != null && log instanceof LogVar;
			switch (columnIndex) {
				case INDEX_CST_ICONE:
					return log.getProperty("ToolPage");
				case INDEX_CST_INTERN:
					return log.isBoolProperty("Intern");
				case INDEX_CST_CREATION_ORDER:
					// The creation order is shown as text; a row without "$Create" throws
					// NullPointerException.
					return log.getProperty("$Create").toString();
				default:
					return super.getValueAt(rowIndex, columnIndex);
			}
		}

		@Override
		public boolean isCellEditable(int r, int c) {
			// The icon and creation order are read-only; every other column is editable.
			if (c == INDEX_CST_ICONE || c == INDEX_CST_CREATION_ORDER)
				return false;
			else
				return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException, GrifRuntimeException {
			assert _dataManager != null;
			// Changes are only expected in create mode.
			assert _appl.getCurrentMode().isCreateMode();
			assert log != null;

			Document doc = _appl.getDocument();

			switch (c) {
				case INDEX_CST_INTERN:
					// Only the internal flag yields a command, built from the edited item as a
					// CvtBool; other columns return null, so no change is made.
					return new CmdLogChgDataProperty(doc, log, "Intern", new CvtBool(item));
				default:
					return null;
			}

		}

		@SuppressWarnings("rawtypes")
		@Override
		public int getColPreferedSize(int col) {
			switch (col) {
				case INDEX_CST_ICONE:
					return 40;
				case INDEX_CST_INTERN:
					return 40;
				case INDEX_CST_CREATION_ORDER:
					return 40;
				default:
					return super.getColPreferedSize(col);
			}
		}

		@SuppressWarnings("static-access")
		@Override
		public boolean isSortable(int col) {
			// Only the icon column is excluded from sorting.
			if (col == INDEX_CST_ICONE)
				return false;
			return true;
		}

	}


}

/*
 * Builds the table model for QLogTab rows entirely from column delegates. The order in which they
 * are added fixes the column positions: IDX constants 0 to 5 match the first six delegates (ID,
 * name, description, auto-name, domain, arguments). After them come two table-value delegates, one
 * without and one with simulation values, then an observed-values delegate and the attribute
 * values. Named keys let some of these delegates be looked up later.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogImports;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

public class QModelTableTab extends ModelTableLogWithDelegates implements ModelTableLogImports{

	public static final int IDX_ID = 0;
	public static final int IDX_NAME = 1;
	public static final int IDX_DESC = 2;
	public static final int IDX_AUTONAME = 3;
	public static final int IDX_DOM = 4;
	public static final int IDX_ARGS = 5;

	public static final String KEY_PROP_NAME = "PropName";
	public static final String KEY_PROP_DESC  = "PropDesc";
	public static final String KEY_PROP_DOM  = "PropDom";

	public static String OBSERVED_DELEGATE_TU = "observedDel_TU";

	public QModelTableTab(Appl appl) {
		super(appl, 105);
	}



	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(KEY_PROP_NAME,new ModelTableLogPropName(this));
		addDelegate(KEY_PROP_DESC,new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogPropAutoName(this));
		addDelegate(KEY_PROP_DOM,new ModelTableLogDelegateDomain(this));
		addDelegate(createDelegateArgs());
		addDelegate(createDelegateTable(false));
		addDelegate(createDelegateTable(true));
		addDelegate(OBSERVED_DELEGATE_TU,new QModelTableLogObserved2(this));
		addDelegate(new ModelTableAttValuesDelegate(this));

	}

	/**
	 * Protected factory hooks, so a subclass can replace the argument or table delegates without
	 * changing the order in addDelegates.
	 */
	protected ModelTableLogDelegate createDelegateArgs(){
		return new QModelTableTabArgs(this);
	}

	protected ModelTableLogDelegate createDelegateTable(boolean simValues){
		return new QModelTableDelegate(this, simValues);
	}

	//------------------------ Propriétés -----------------------------
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical bean, int column) throws GrifException {
		// Edits are only expected in create mode; the command itself is produced by the parent
		// class.
		assert _appl.getCurrentMode().isCreateMode();
		return super.getModificationCommand(item, bean, column);
	}


	@Override
	public Logical createNewLog(long id) {
		// New rows start with only their ID set, stored as a CvtLong.
		QLogTab tab = new QLogTab();
		tab.setProperty("ID", new CvtLong(id));
		return tab;
	}
}

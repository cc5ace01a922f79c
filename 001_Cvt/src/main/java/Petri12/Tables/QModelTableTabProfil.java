/*
 * Builds the table model for QLogTabProfils rows from delegates whose order sets the columns. ID,
 * name, description, auto-name and arguments sit at indices 0 to 4, followed by the profile table
 * and the attribute values. Unlike QModelTableTab, it registers no named delegate keys and has no
 * domain or observed columns.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogImports;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

public class QModelTableTabProfil extends ModelTableLogWithDelegates implements ModelTableLogImports{


	public static final int IDX_ID = 0;
	public static final int IDX_NAME = 1;
	public static final int IDX_DESC = 2;
	public static final int IDX_AUTONAME = 3;
	public static final int IDX_ARGS = 4;


	public QModelTableTabProfil(Appl appl) {
		super(appl, 107);
	}
	
	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		addDelegate(new ModelTableLogPropAutoName(this));
		addDelegate(createDelegateArgs());
		addDelegate(createDelegateTable());
		addDelegate(new ModelTableAttValuesDelegate(this));
	}
	
	/**
	 * Overridable factories for the argument and table delegates, used in addDelegates at
	 * positions 4 and 5.
	 */
	protected ModelTableLogDelegate createDelegateArgs(){
		return new QModelTableTabProfilsArgs(this);
	}

	protected ModelTableLogDelegate createDelegateTable(){
		return new QModelTableTabProfilsTable(this);
	}
	
	
	@Override
	public Logical createNewLog(long id){
		// New profiles start as TIME_VALUE with the given ID and a "colcount" of 2, both stored as
		// CvtLong.
		QLogTabProfils tab = new QLogTabProfils(ProfilsType.TIME_VALUE);
		tab.setProperty("ID", new CvtLong(id));
		tab.setProperty("colcount", new CvtLong(2L));
		return tab;
	}


}

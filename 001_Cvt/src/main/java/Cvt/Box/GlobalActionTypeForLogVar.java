/*
 * Adapts variables or constants (the constructor asserts VARS or CSTS) to the global-action
 * contract, keyed by name alone. define renames through CmdLogChgDataProperty. find resolves the
 * name through the manager's findByNamespace. duplicate builds a CmdLogVarDuplicate and merge
 * builds a CmdLogMerge. Action type 2 is the only one refused.
 */
package Cvt.Box;

import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogMerge;
import Cvt.Cmd.CmdLogVarDuplicate;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

import java.util.Collection;

public class GlobalActionTypeForLogVar implements GlobalActionType{
	private int _dataType = -1;
	
	public GlobalActionTypeForLogVar(final int dataType){
		assert(dataType==DataTypes.VARS || dataType==DataTypes.CSTS);
		this._dataType = dataType;
	}
	
	@Override public String getTypeName(final Document doc)  {return doc.getLogicalManager().getTypeName(_dataType);}
	@Override public final String getKeyName(final Object data) { return (String)((Logical)data).getProperty("Name"); }
	@Override public final boolean verifyName(final GRIFMessages msgs, final Document doc, final String name) { return doc.getLogicalManager().verifyName(msgs, this._dataType, name); }
	@Override public boolean canAction(final int type) { return type != 2; }

	@Override
	public int isDataOf(final Object data) {
		// Matching logicals score their number of parent users rather than MAX_VALUE. A null
		// collection scores 0, and a variable used by 3 parents scores 3.
		if(!(data instanceof Logical && ((Logical)data).getDataType()==this._dataType)) return Integer.MIN_VALUE;
		final Logical log = (Logical) data;
		final Collection parent = log.getParentUsers();
		return (parent==null) ? 0 : parent.size();
	}

	/**
	 * There is no numeric key for this type, so both ID methods assert false.
	 */
	@Override public int getKeyID(Object data) {assert(false); return -1; }
	@Override public boolean verifyKeyID(int num) {assert(false); return false; }

		@Override public Command define( final Object data, final String sval, final int ival, final boolean withAutoname) {
			
			final Logical log = (Logical)data;
			
			final Object oldVal = log.getProperty("Name");
			// An unchanged name yields null, meaning no command; ival and withAutoname are
			// ignored.
			if(sval.equals(oldVal)) return null;

			final Document doc = log.getDoc();
			return new CmdLogChgDataProperty(doc, log, "Name", sval);
		}
	
	@Override public Object find(final Document doc, final Object data, final String sval, final int ival) {
		final DataManager mng = doc.getLogicalManager();
		return mng.findByNamespace(_dataType, sval);
	}
	

	@Override public int compare(
			final Object data1, final String name1, final int id1, 
			final Object data2, final String name2, final int id2)
	{return name1.compareToIgnoreCase(name2);}
	
	@Override
	public CmdGlobalMerge duplicate(final Object data, final String sval, final int ival, final Document doc) {
		// The data must be a LogVar or the cast throws; the copy takes sval as its name.
		final LogVar var = (LogVar) data;
		return new CmdLogVarDuplicate(doc, var, sval);
	}

	@Override public CmdGlobalMerge merge(final Object data, final Object other, final Document doc) {
		return new CmdLogMerge(doc, (Logical) data, (Logical) other);
	}
}

/*
 * Builds the table model for spare-resource blocs out of stacked column delegates: basic bloc
 * columns, an initial-stock expression, cost, a supply-type enum column, and one delegate per
 * supply type. Each supply-type delegate is registered under its type's description key.
 * getGroups, isGrouped and getGroupKey present every delegate that is an
 * OModelTableDelegateSpareSupplyType as its own column group. The group is identified by the key
 * returned from getDelegateKey, and getGroupName turns that key into a header through the resource
 * strings.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Petro.Cmd.OCmdLogModifierSpareSupplyType;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableLogPropFLExpr;
import Petro.Tables.Delegates.Spare.OModelTableDelegateSpareCalendar;
import Petro.Tables.Delegates.Spare.OModelTableDelegateSpareCost;
import Petro.Tables.Delegates.Spare.OModelTableDelegateSpareOnDemand;
import Petro.Tables.Delegates.Spare.OModelTableDelegateSpareOnStock;
import Petro.Tables.Delegates.Spare.OModelTableDelegateSpareSupplyType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OModelTableBlocSpare extends OModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol {

	public OModelTableBlocSpare(Appl appli) {
		super(appli, 83);
	}
	
	@Override
	protected void addDelegates() {
		addDelegate(new OModelTableDelegateBlocBasic(this));
		addDelegate(new OModelTableLogPropFLExpr(this,"DLG_BLOC_SPARE_INIT_STOCK","InitStock"));
		addDelegate(new OModelTableDelegateSpareCost(this));
		// This anonymous enum delegate fixes the column width at 100. It also replaces the generic
		// modification with OCmdLogModifierSpareSupplyType, so changing the supply type of a row
		// goes through that dedicated command.
		addDelegate(new ModelTableLogPropEnum(this, "DLG_BLOC_SPARE_ASK_SUPPLY_TYPE", "AskSupplyCal", OLogBlocRessourceSpare.SupplyType.class) {
			@Override
			public int getColPreferedSize(int col) { return 100; }
			@Override
			public CmdLogModifier getModificationCommand(Object item,Logical log, int c) {
				return new OCmdLogModifierSpareSupplyType(getDoc(),(OLogBlocRessourceSpare)log,(OLogBlocRessourceSpare.SupplyType)item);
			}
		});
		
		// These registration keys are supply-type description keys; getGroupName later passes the
		// group key to ResCvt.getString to get the header text.
		addDelegate(OLogBlocRessourceSpare.SupplyType.ONDEMAND.getDescKey(), new OModelTableDelegateSpareOnDemand(this));
		addDelegate(OLogBlocRessourceSpare.SupplyType.CALENDAR.getDescKey(), new OModelTableDelegateSpareCalendar(this));
		addDelegate(OLogBlocRessourceSpare.SupplyType.ONSTOCK.getDescKey(), new OModelTableDelegateSpareOnStock(this));
	}

	@Override
	public Map<String, List<String>> getGroups() {
		// Builds one group per supply-type delegate, each group listing only its own key;
		// delegates of any other type add no group. Because a HashMap is used, two delegates with
		// the same key leave a single entry.
		Map<String,List<String>> groups = new HashMap<>();
		List<ModelTableLogDelegateInterface> delegates = getDelegates();
		for(ModelTableLogDelegateInterface del:delegates) {
			if(del instanceof OModelTableDelegateSpareSupplyType) {
				String grpKey = getDelegateKey(del);
				List<String> groupKeys = new ArrayList<String>();
				groupKeys.add(grpKey);
				groups.put(grpKey, groupKeys);
			}
		}
		return groups;
	}

	@Override
	public boolean isGrouped(int col) {
		ModelTableLogDelegateInterface deleg = getDelegate(col);
		// A column counts as grouped only when the delegate owning it is a supply-type delegate.
		// getGroupKey below still returns a key for any column.
		return deleg instanceof OModelTableDelegateSpareSupplyType  ;
	}

	@Override
	public String getGroupKey(int col) {
		ModelTableLogDelegateInterface deleg = getDelegate(col);
		return getDelegateKey(deleg);
	}
	
	@Override
	public String getGroupName(String groupKey) {
		return ResCvt.getString(groupKey);
	}

}

/*
 * Adds a mother-vessel link to logicals: define registers one FormatLogicals property under
 * PROP_MOTHER_VESSEL, getMotherVessel reads the logical it resolves to, and compilFormat passes
 * that property to a format compiler. Implementers must also be Logical, because the default and
 * static methods cast to it.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Util.Bean.CvtLong;

public interface WithSOV {
	
	public static final String PROP_MOTHER_VESSEL = "mother_vessel";
	
	/**
	 * Any non-null used logical that is not a WLogVehicle throws ClassCastException here.
	 */
	public default WLogVehicle getMotherVessel(){
		return (WLogVehicle) ((Logical)this).getLogicalUsed(PROP_MOTHER_VESSEL);
	}
	
	public static void compilFormat(WithSOV log, FormatLogsCompiler lfc){
		Logical logical = (Logical) log;
		lfc.action(logical.getFLProperty(PROP_MOTHER_VESSEL));
	}
	
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder){
		builder
		.property(LogPropDefine.builder().key(PROP_MOTHER_VESSEL).type(FormatLogicals.class)
				.descKey("MOTHER_VESSEL").tipKey("MOTHER_VESSEL_TIP").shortDescKey("MENU_NET_MOTHER_VESSEL")
				.scriptCode("mother").cmdLogModifierClass(CmdLogModifierFormatLogical.class)
				.tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{613}))
				.stringToLogConverter((cmds, doc, l, s) -> {
					// Null text yields no link instead of a lookup.
					if(s==null) return null;
					Logical sov = doc.getLogicalManager().findByName(DataTypes.WIND_BOAT_SOV, s);
					// Unknown SOV name: create the boat and register its creation for undo
					if (sov==null) {
						DataManager mng = doc.getLogicalManager();
						sov = new WLogBoatSOV();
						// The new ID is one past the manager's last ID for the SOV type, e.g. last
						// 12 gives 13.
						long id = mng.getLastID(sov.getDataType()) + 1;
						((CvtLong) sov.getProperty("ID")).setValue(id);
						sov.setProperty("Name", s);
						sov.updateAutoname();
						
						CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, sov);
						// The add is executed now and then stored with addCommandUndo, not queued
						// unexecuted.
						cmdAdd.firstdo();
						cmds.addCommandUndo(doc, cmdAdd);
					}
					
					// Found and newly created boats both end in an unattached FormatLogicals built
					// for l.
					return FormatLogicals.createUnAttachedFormatLogicals(sov, l);
				})
				.build());

		return builder;
	}

}

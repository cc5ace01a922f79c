/*
 * A single shared entry whose toString and getToolTip return localized texts from ResPetro, so it
 * can be displayed directly through toString.
 */
package Petro.Util.ConditionUser;

import Petro.Res.ResPetro;

public class DeltaPotentielItem {
	
	
	private final static DeltaPotentielItem __instance = new DeltaPotentielItem();
	
	private DeltaPotentielItem() {
	}
	
	@Override
	public String toString() {
		return ResPetro.getString("DLG_EDIT_TAB_START_DELTA");
	}
	
	public String getToolTip() {
		return ResPetro.getString("DLG_EDIT_TAB_START_DELTA_TOOLTIP");
	}
	
	public static DeltaPotentielItem instance() {
		return __instance;
	}

}

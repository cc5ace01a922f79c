/*
 * Lets generic global actions rename graphical groups (ToolGroup). Only action type 1 is accepted.
 * The key is the group's name, any non-empty name passes, and define issues a CmdPageRename on the
 * group within its parent document. find looks for a clashing name among the other groups on the
 * same page. There are no numeric keys, and duplicate and merge return null.
 */
package Cvt.Box;

import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

public class GlobalActionTypeGroup implements GlobalActionType{

	@Override public String getTypeName(final Document doc) {return ResCvt.getString("MENU_GROUP");}
	@Override public boolean canAction(final int type) { return type==1; }
	@Override public int isDataOf(final Object data) { return data instanceof ToolGroup ? Integer.MAX_VALUE : Integer.MIN_VALUE; }

	@Override public String getKeyName(final Object data) { return ((ToolGroup)data).getGroup().getName(); }
	/**
	 * Only the empty string is refused; a null name would throw.
	 */
	@Override public boolean verifyName(final GRIFMessages msgs, final Document doc, final String name) { return name.length()>0; }
	
	@Override public int getKeyID(final Object data) {assert(false); return -1; }
	@Override public boolean verifyKeyID(final int num) {assert(false); return false; }
	
	@Override public Command define(final Object data, final String sval, final int ival, final boolean withAutoname) {
		final ToolGroup grf = (ToolGroup) data;
		final Command cmd = (Command) new CmdPageRename(grf.getParentDoc(), grf.getGroup(), sval);
		return cmd;
	}
	
	@Override public Object find(final Document doc, final Object data, final String sval, final int ival) {
		final ToolGroup grf = (ToolGroup) data;
		final Page page = grf.getParentPage();
		for(final ToolGraph toolGraph: page) {
			// Skipping the group itself keeps an unchanged name from reporting a clash with
			// itself. Graphics that are not groups are skipped too.
			if(toolGraph==grf || !(toolGraph instanceof ToolGroup tgp)) continue;
			// The match is exact and case-sensitive, and the first group found is returned.
			if(tgp.getGroup().getName().equals(sval)) return tgp;
		}
		return null;
	}
	
	@Override public int compare( final Object data1, final String name1, final int id1, final Object data2, final String name2, final int id2) {
		final ToolGroup toolGrp1 = (ToolGroup) data1;
		final ToolGroup toolGrp2 = (ToolGroup) data2;
		// Returns -1 whenever the first group's parent page is not equal to the second group's
		// parent. Only groups that pass this test are ordered by name and can reach 0.
		if(!toolGrp1.getGroup().getParentPage().equals(toolGrp2.getGroup().getParent())) return -1;
		return name1.compareTo(name2); 
	}
	
	@Override public CmdGlobalMerge duplicate(final Object data, final String sval, final int ival, final Document doc) {return null; }
	
	@Override public CmdGlobalMerge merge(final Object data, final Object other, final Document doc) {
		return null;
	}
}

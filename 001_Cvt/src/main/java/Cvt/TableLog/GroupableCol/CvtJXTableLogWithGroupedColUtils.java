/*
 * Rebuilds the header's column groups of a grouped log table from the current view column order.
 * Each run of adjacent view columns sharing a group key becomes one ColumnGroup, and the table's
 * two hide flags then decide which groups are added to the header.
 */
package Cvt.TableLog.GroupableCol;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJTableHeader;

import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CvtJXTableLogWithGroupedColUtils
{

	public static CvtJTableHeader createDefaultTableHeader(CvtJXTableLogWithGroupedCol mtable) {
		return new GroupableTableHeader(mtable.getColumnModel(), mtable);
	}


	/**
	 * Does nothing unless the model is a grouped-column model and the header exists; the header's
	 * groups are cleared before being rebuilt.
	 */
	public static void updateRenderer(CvtJXTableLogWithGroupedCol mtable) {
		TableModel tm=mtable.getModel();
		if (!(tm instanceof ModelTableLogWithDelegateWithGroupedCol))
			return;
		ModelTableLogWithDelegateWithGroupedCol model=
			(ModelTableLogWithDelegateWithGroupedCol)tm;
		// The header must be a GroupableTableHeader, as made by createDefaultTableHeader.
		GroupableTableHeader header=(GroupableTableHeader)mtable.getTableHeader();
		if(header==null)
			return;
		header.clear();
		createGroups(mtable, header, model);
	}

	private static void createGroups( CvtJXTableLogWithGroupedCol table,GroupableTableHeader header, ModelTableLogWithDelegateWithGroupedCol model) {
		TableColumnModel cm=table.getColumnModel();
		int colCount=table.getColumnCount();
		boolean hideGroupIfOnlyOneGrp=table.getHideGroupsIfOnlyOneGroup();
		ColumnGroup firstGrp = null;
		boolean firstGrpAdded=false;
		boolean hideGroupIfOnlyOneCol=table.getHideGroupsIfOnlyOneCol();
		// Works in view order, so columns of one group that are not adjacent after reordering form
		// separate groups.
		for(int tableCol=0;tableCol<colCount;tableCol++) {
			int modelCol=table.convertColumnIndexToModel(tableCol);
			String grpKey=model.getGroupKey(modelCol);
			if(grpKey!=null) {
				ColumnGroup gName=new ColumnGroup(header,getGroupName(model,grpKey));
				TableColumn tc=cm.getColumn(tableCol);
				gName.add(tc);
				for(int c=tableCol+1;c<colCount;c++) {
					int mc=table.convertColumnIndexToModel(c);
					String gk=model.getGroupKey(mc);
					if(!grpKey.equals(gk)) {
						// tableCol is set to the run's last column so the outer increment resumes
						// at the first column outside it; a null key also ends a run.
						tableCol=c-1;
						break;
					}
					tc=cm.getColumn(c);
					gName.add(tc);
					tableCol=c;
				}
				// With the lone-group flag, a group that starts the table is held back and added
				// only once a second group or an ungrouped column follows; e.g. columns G1, G1, X,
				// G2 add both groups, while a table of only G1 columns adds none.
				if(hideGroupIfOnlyOneGrp) {
					if(!firstGrpAdded && firstGrp==null){
						firstGrp = gName;
						continue;
					}
					if(!firstGrpAdded) {
						if(!hideGroupIfOnlyOneCol||firstGrp.getColumnCount()>1)
							header.addColumnGroup(firstGrp);
						firstGrpAdded=true;
					}
					// With the single-column flag, groups of one column are left out.
					if(!hideGroupIfOnlyOneCol||gName.getColumnCount()>1)
						header.addColumnGroup(gName);
				}
				else {
					if(!hideGroupIfOnlyOneCol||gName.getColumnCount()>1)
						header.addColumnGroup(gName);
				}
			}else{
				if(hideGroupIfOnlyOneGrp&&!firstGrpAdded && firstGrp!=null){
					header.addColumnGroup(firstGrp);
				}
				// After any ungrouped column, no group is held back any more.
				firstGrpAdded=true;
			}
		}
	}

	private static String getGroupName(TableModel model,String groupKeyName) {
		if(model instanceof ModelTableLogWithDelegateWithGroupedCol)
			return ((ModelTableLogWithDelegateWithGroupedCol)model).getGroupName(groupKeyName);
		else
			return ResCvt.getString(groupKeyName);
	}


}

/*
 * Log table whose header groups columns by group key, with two flags that can hide a lone group
 * and groups of a single column. Building the header and its groups is handed to
 * CvtJXTableLogWithGroupedColUtils. Tooltips of grouped columns get the group name as a heading.
 */
package Cvt.TableLog.GroupableCol;

import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Txt.TextWrapper;

public class CvtJXTableLogWithGroupedCol extends CvtJXTableLog
{
	private boolean _hideGroupsIfOnlyOneGrp=false;
	private boolean _hideGroupsIfOnlyOneCol=false;

	/**
	 * The model must also implement ModelTableLogDocListener, since it is cast to that type for
	 * the parent constructor.
	 */
	public CvtJXTableLogWithGroupedCol(ModelTableLogWithDelegateWithGroupedCol model) {
		super((ModelTableLogDocListener)model);
	}

	/**
	 * The flags are copied before the parent copy; src must be of this same class.
	 */
	@Override protected void copy(CvtJXTable src) {
		CvtJXTableLogWithGroupedCol Src=(CvtJXTableLogWithGroupedCol)src;
		_hideGroupsIfOnlyOneGrp=Src._hideGroupsIfOnlyOneGrp;
		_hideGroupsIfOnlyOneCol=Src._hideGroupsIfOnlyOneCol;
		super.copy(src);
	}
	/**
	 * Built with a null model, then filled from this table by copy.
	 */
	@Override public CvtJXTable clone() {
		CvtJXTableLogWithGroupedCol clone=new CvtJXTableLogWithGroupedCol(null);
		clone.copy(this);
		return clone;
	}


	public void setHideGroupsIfOnlyOneGroup(boolean hide) {
		_hideGroupsIfOnlyOneGrp=hide;
	}

	public boolean getHideGroupsIfOnlyOneGroup() {
		return _hideGroupsIfOnlyOneGrp;
	}

	public void setHideGroupsIfOnlyOneCol(boolean hide) {
		_hideGroupsIfOnlyOneCol=hide;
	}

	public boolean getHideGroupsIfOnlyOneCol() {
		return _hideGroupsIfOnlyOneCol;
	}


	@Override protected final CvtJTableHeader createDefaultTableHeader() {
		return CvtJXTableLogWithGroupedColUtils.createDefaultTableHeader(this);
	}

	@Override public final void updateRenderer() {
		super.updateRenderer();
		CvtJXTableLogWithGroupedColUtils.updateRenderer(this);
	}

	@Override public String getColumnToolTipHeader(int col) {
		String tip=super.getColumnToolTipHeader(col);
		int modelCol=convertColumnIndexToModel(col);
		ModelTableLogWithDelegateWithGroupedCol model=
			(ModelTableLogWithDelegateWithGroupedCol)getModel();
		// Grouped columns get an HTML tooltip with the group name bold and underlined above the
		// column tip; an empty tip falls back to the column name, and a tip already in HTML has
		// its html wrapper removed so it can be nested.
		if(model.isGrouped(modelCol)) {
			if(tip==null||tip.isEmpty())
				tip=model.getColumnName(modelCol);
			StringBuilder sb=new StringBuilder();
			sb.append("<html><b><u>"); //$NON-NLS-1$
			sb.append(model.getGroupName(model.getGroupKey(modelCol)));
			sb.append("</b></u><br />"); //$NON-NLS-1$
			if(tip.startsWith("<html>")) //$NON-NLS-1$
				sb.append(TextWrapper.removeHtmlHeaderFooter(tip));
			else
				sb.append(TextWrapper.toHtml(tip));
			sb.append("</html>"); //$NON-NLS-1$
			return sb.toString();
		}
		return tip;
	}

}

/*
 * Node for a system page; a null page is the bucket for rows without one, labelled "unknow".
 */
package Petro.Computation.Ihm.ContribTree;

import Cvt.Graphic.Page;

import javax.swing.Icon;

public class ContribTreeNodePage extends ContribTreeNode {

	protected Page _page;
	
	public ContribTreeNodePage(Page system) {
		super(null);
		_page = system;
	}

	@Override
	public String getDisplayedName() {
		return (_page == null) ? "unknow" : _page.getName();
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

}

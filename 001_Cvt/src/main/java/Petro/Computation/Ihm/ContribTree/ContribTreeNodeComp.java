/*
 * Tree node for one component bloc; its name comes from the bloc's "Name" property and its icon
 * from the bloc.
 */
package Petro.Computation.Ihm.ContribTree;

import Petro.Doc.OLogBloc;

import javax.swing.Icon;

public class ContribTreeNodeComp extends ContribTreeNode {

	protected OLogBloc _bloc;
	
	public ContribTreeNodeComp(OLogBloc bloc) {
		super(null);
		_bloc = bloc;
	}

	@Override
	public String getDisplayedName() {
		return _bloc.getProperty("Name").toString();
	}

	@Override
	public Icon getDisplayedIcon() {
		return _bloc.getDisplayedIcon();
	}

}

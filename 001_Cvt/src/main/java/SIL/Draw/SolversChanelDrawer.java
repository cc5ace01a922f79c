/*
 * Chanel drawer for the solvers part: it offers an add-solver action and makes each child a 28×25
 * component drawer using font size 10.
 */
package SIL.Draw;

class SolversChanelDrawer extends ChanelDrawer {

	private static final int SOLVERS_FONT_SIZE = 10;

	public SolversChanelDrawer() {
		this.addAction(new AddActionDrawable("ACTION_ADD_SOLVER"));
	}

	@Override
	protected BDDVariableDrawer createSonDrawer() {
		ComponentDrawer drawer = new ComponentDrawer(SOLVERS_FONT_SIZE,0);
		drawer.setWidth(28);
		drawer.setHeight(25);
		return drawer;
	}
}

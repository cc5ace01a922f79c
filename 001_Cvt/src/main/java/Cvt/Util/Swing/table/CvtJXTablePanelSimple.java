/*
 * Builds a panel holding one CvtJXTable in a scroll pane, optionally topped by a strip of three
 * tool bars. addAction only collects actions into three lists. Those lists become buttons when
 * doCreate runs, and only if setWithButtons(true) was called before it. Each part takes the next
 * grid row from the inherited _y counter, and then the parent's doCreate is called.
 */
package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;

import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Panel of a CvtJXTable with, when setWithButtons(true), a tool bar of actions above the table:
 * the actions added at position 0 on the left, 1 in the middle, 2 on the right.
 */
public class CvtJXTablePanelSimple extends CvtJXTablePanel {

	private static final String[] PLACES = { BorderLayout.WEST, BorderLayout.CENTER, BorderLayout.EAST };

	private boolean _withButtons = false;
	private final List<List<GrifAbstractAction>> _actions = new ArrayList<>();

	public CvtJXTablePanelSimple() {
		super(new CvtJXTable());
		for (int i = 0; i < PLACES.length; i++)
			_actions.add(new ArrayList<>());
	}

	public void setWithButtons(boolean withButtons) {
		_withButtons = withButtons;
	}

	public void addAction(int position, GrifAbstractAction action) {
		// The position is clamped into 0..2, so -1 goes to the left bar and 5 to the right one.
		_actions.get(Math.max(0, Math.min(position, PLACES.length - 1))).add(action);
	}

	@Override
	public void doCreate() {
		if (_withButtons) {
			final JPanel buttons = new JPanel(new BorderLayout());
			for (int i = 0; i < PLACES.length; i++) {
				final JToolBar bar = new JToolBar();
				bar.setFloatable(false);
				for (GrifAbstractAction action : _actions.get(i))
					action.addTo(bar);
				buttons.add(bar, PLACES[i]);
			}
			// The button strip fills the width with no vertical weight, so the table below gets
			// the extra height.
			add(buttons, new GBC(0, _y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
		}
		add(new JScrollPane(getTable()), new GBC(0, _y++).setFill(GBC.BOTH).setWeight(100, 100));
		super.doCreate();
	}
}

/*
 * Shows the completion hints in a list inside a popup under the caret. prepareHints creates the
 * popup on first use and rebuilds the list whenever a different component asks. setListData,
 * moveSelection and getSelectedHint then act on the list of the last prepared component, so the
 * first two need prepareHints to have run.
 */
package Util.Swing.textComponent;

import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Completion whose hints are shown in a list under the caret.
 */
public abstract class AbstractTextCompletionList extends AbstractTextCompletion {

	private JPopupMenu _popup;
	private JList _list;
	private JTextComponent _listOwner;

	/**
	 * Creates the popup of the hints.
	 */
	public void initInstance() {
		_popup = new JPopupMenu();
		// The popup takes no focus, so keys keep reaching the text component, whose listener moves
		// through and accepts the hints.
		_popup.setFocusable(false);
	}

	/**
	 * List of the hints of a component.
	 */
	protected JList createList(JTextComponent comp) {
		final JList list = new JList();
		list.setFocusable(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return list;
	}

	public void setListData(Object[] data) {
		_list.setListData(data);
		if (data.length > 0)
			_list.setSelectedIndex(0);
	}

	@Override
	public Object getSelectedHint(JTextComponent comp) {
		return _list == null ? null : _list.getSelectedValue();
	}

	@Override
	protected void prepareHints(JTextComponent comp) {
		if (_popup == null)
			initInstance();
		// One list serves one component at a time: a new owner gets a fresh list from createList,
		// which replaces the old one in the popup.
		if (_list == null || _listOwner != comp) {
			_list = createList(comp);
			_listOwner = comp;
			_popup.removeAll();
			final JScrollPane scroll = new JScrollPane(_list);
			_list.setVisibleRowCount(8);
			_popup.add(scroll);
		}
	}

	@Override
	protected void showHints(JTextComponent comp) {
		try {
			// The popup opens just below the caret's line; if the caret offset cannot be mapped to
			// the view, the hints are hidden instead.
			final Rectangle caret = comp.modelToView2D(comp.getCaretPosition()).getBounds();
			_popup.pack();
			_popup.show(comp, caret.x, caret.y + caret.height);
		} catch (BadLocationException e) {
			hideHints();
		}
	}

	@Override
	protected void hideHints() {
		if (_popup != null)
			_popup.setVisible(false);
	}

	@Override
	protected boolean isHintsVisible() {
		return _popup != null && _popup.isVisible();
	}

	@Override
	protected void moveSelection(int step) {
		final int size = _list.getModel().getSize();
		if (size == 0)
			return;
		// floorMod wraps both ways: with 5 hints, Up from index 0 gives -1 mod 5 = 4, Down from 4
		// gives 0, and Down with no selection (-1) selects 0.
		final int idx = Math.floorMod(_list.getSelectedIndex() + step, size);
		_list.setSelectedIndex(idx);
		_list.ensureIndexIsVisible(idx);
	}
}

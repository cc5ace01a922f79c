package Util.Swing.combo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The application's combo box.
 * Selections made by the code through setSelectedItemCvt / setSelectedIndexCvt, and the changes of
 * the items (removeAllItems, addItem...), do not reach the listeners added with
 * addUserActionListener, which hear only the user's choices.
 * With the filter on, the typed characters (not only the first one) select the first item whose
 * text starts with them.
 */
public class CvtComboBox<T> extends JComboBox<T> {

	private boolean _withFilter = true;
	private boolean _settingByCode = false;
	private String[] _tips = null;
	private int _dropDownListMode = -1;
	/**
	 * This maps each user listener to its wrapper, so that removing the listener finds the
	 * wrapper. Adding the same listener twice keeps only the last wrapper in the map, while the
	 * first stays registered.
	 */
	private final Map<ActionListener, ActionListener> _userListeners = new HashMap<>();

	public CvtComboBox() {
		super();
		init();
	}

	public CvtComboBox(ComboBoxModel<T> model) {
		super(model);
		init();
	}

	public CvtComboBox(T[] items) {
		super(items);
		init();
	}

	public CvtComboBox(ComboBoxModel<T> model, boolean withFilter) {
		this(model);
		setWithFilter(withFilter);
	}

	public CvtComboBox(T[] items, boolean withFilter) {
		this(items);
		setWithFilter(withFilter);
	}

	/**
	 * tips[i] is the tooltip of items[i].
	 */
	public CvtComboBox(T[] items, String[] tips, boolean withFilter) {
		this(items, withFilter);
		_tips = tips;
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				final Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// index -1 is the value shown in the combo itself, so the selected index is used.
				// Tips shorter than the items give no tooltip for the rest.
				final int i = index < 0 ? getSelectedIndex() : index;
				setToolTipText(i >= 0 && i < _tips.length ? _tips[i] : null);
				return c;
			}
		});
	}

	private void init() {
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The list is reached through the first accessible child of the UI. With a UI that
				// does not give a JPopupMenu there, the width is left as it is.
				final Object popup = getUI().getAccessibleChild(CvtComboBox.this, 0);
				if (_dropDownListMode == -1 || !(popup instanceof JPopupMenu))
					return;
				final Component scroll = ((JPopupMenu)popup).getComponent(0);
				if (!(scroll instanceof JScrollPane))
					return;
				int width = _dropDownListMode;
				// Any negative mode other than -1 takes the widest item plus the scroll bar, and
				// never less than the combo width.
				if (width < 0) {
					final Component list = ((JScrollPane)scroll).getViewport().getView();
					width = Math.max(getWidth(), list.getPreferredSize().width + ((JScrollPane)scroll).getVerticalScrollBar().getPreferredSize().width);
				}
				// Only the width changes; the height stays the preferred one.
				final Dimension size = new Dimension(width, scroll.getPreferredSize().height);
				scroll.setPreferredSize(size);
				scroll.setMaximumSize(size);
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		setKeySelectionManager(new KeySelectionManager() {
			private String _prefix = "";
			private long _lastTime = 0;

			@Override
			public int selectionForKey(char aKey, ComboBoxModel<?> model) {
				final long time = System.currentTimeMillis();
				// Keys typed within a second extend the searched text; otherwise it starts again.
				_prefix = (withFilter() && time - _lastTime < 1000 ? _prefix : "") + Character.toLowerCase(aKey);
				_lastTime = time;
				for (int i = 0; i < model.getSize(); i++) {
					final Object item = model.getElementAt(i);
					// The match ignores case and uses toString; null items are skipped. -1 means
					// no match, and the selection stays.
					if (item != null && item.toString().toLowerCase().startsWith(_prefix))
						return i;
				}
				return -1;
			}
		});
	}


	/**
	 * Whether the typed characters are searched together; subclasses may turn it off.
	 */
	protected boolean withFilter() {
		return _withFilter;
	}

	public void setWithFilter(boolean withFilter) {
		_withFilter = withFilter;
	}

	/**
	 * The listener hears the actions of the user, not the selections set by setSelectedItemCvt or
	 * setSelectedIndexCvt.
	 */
	public void addUserActionListener(ActionListener l) {
		// The wrapper drops every event fired while the code is setting the selection.
		final ActionListener wrapper = e -> {
			if (!_settingByCode)
				l.actionPerformed(e);
		};
		_userListeners.put(l, wrapper);
		addActionListener(wrapper);
	}

	public void removeUserActionListener(ActionListener l) {
		final ActionListener wrapper = _userListeners.remove(l);
		if (wrapper != null)
			removeActionListener(wrapper);
	}

	/**
	 * Width of the drop-down list: -1 the width of the combo, -2 the width of the widest item (at
	 * least that of the combo), a positive value that width in pixels.
	 */
	public void setDropDownListMode(int mode) {
		_dropDownListMode = mode;
	}

	/**
	 * The items changed by the code: the selection they change is not the user's.
	 */
	@Override
	public void contentsChanged(ListDataEvent e) {
		// The previous flag is restored rather than cleared, so a change nested in another code
		// change stays marked. finally restores it even when an exception is thrown.
		final boolean old = _settingByCode;
		_settingByCode = true;
		try {
			super.contentsChanged(e);
		} finally {
			_settingByCode = old;
		}
	}

	public void setSelectedItemCvt(Object item) {
		// Same save and restore as in contentsChanged.
		final boolean old = _settingByCode;
		_settingByCode = true;
		try {
			setSelectedItem(item);
		} finally {
			_settingByCode = old;
		}
	}

	public void setSelectedIndexCvt(int index) {
		final boolean old = _settingByCode;
		_settingByCode = true;
		try {
			setSelectedIndex(index);
		} finally {
			_settingByCode = old;
		}
	}
}

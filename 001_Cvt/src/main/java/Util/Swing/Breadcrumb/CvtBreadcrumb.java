package Util.Swing.Breadcrumb;

import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Swing component providing a breadcrumb navigation mechanism through a list of combo-boxes.
 * 
 * @see CvtBreadcrumbComboBox
 * @see CvtBreadcrumbItem
 * @see CvtBreadcrumbModel
 */
public class CvtBreadcrumb extends CvtJPanel {

	private static final long serialVersionUID = -3432078783124210316L;

	// attributes
	private final CvtBreadcrumbModel _breadcrumbModel;
	private String _nullItemCaption;
	private CvtJPanel _comboBoxPanel;
	private CvtJPanel _textPanel;
	private CvtBreadcrumbTextField _textField;
	private final List<CvtBreadcrumbComboBox> _comboBoxes;
	private JPanel _spaceComponent;
	private final List<CvtBreadcrumbListener> _listeners;
	private int _displayMode = -1;
	private int _comboBoxIndex;
	private boolean _isUserAction = true;
	private boolean _isFinalPath = false;

	// constants
	public static final Color BACKGROUND_COLOR = Color.WHITE;
	public static final String PATH_SEPARATOR = "/";
	static final int MODE_COMBOBOX = 0;
	static final int MODE_TEXT = 1;

	/**
	 * Creates a new breadcrumb component with the given model.
	 * 
	 * @param breadcrumbModel Breadcrumb model
	 */
	public CvtBreadcrumb(CvtBreadcrumbModel breadcrumbModel) {
		super();
		_breadcrumbModel = breadcrumbModel;
		_comboBoxIndex = -1;
		_comboBoxes = new ArrayList<>();
		_listeners = new ArrayList<>();
		init();
	}

	/**
	 * Sets the item caption used to represent "no selection".
	 * 
	 * @param emptyItemCaption
	 */
	public void setNullItemCaption(String emptyItemCaption) {
		_nullItemCaption = emptyItemCaption;
	}

	/**
	 * Gets the item caption used to represent "no selection".
	 * 
	 * @return Item caption
	 */
	public String getNullItemCaption() {
		// The caption set through the setter is overwritten here by the resource string on every
		// call, so the resource value is what the null item shows.
		_nullItemCaption = ResCvt.getString("BREADCRUMB_NULL_ITEM");
		return _nullItemCaption;
	}

	/**
	 * Gets the model associated to the breadcrumb.
	 * 
	 * @return Breadcrumb model
	 */
	public CvtBreadcrumbModel getModel() {
		return _breadcrumbModel;
	}

	/**
	 * Gets the path represented by the breadcrumb.
	 * 
	 * @return Breadcrumb path
	 */
	public String getBreadcrumbPath() {
		return getBreadcrumbPath(_comboBoxIndex);
	}

	/**
	 * Gets the path up to the given depth.
	 * 
	 * <p><b>Note:</b> For a given breadcrumb path "/path/to/file", passing the depth
	 * "1" will return the path "/path/to/".
	 * 
	 * @param breadcrumbDepth Breadcrumb depth
	 * @return Path up to the given depth
	 */
	public String getBreadcrumbPath(int breadcrumbDepth) {
		StringBuilder sb = new StringBuilder();
		sb.append(PATH_SEPARATOR);

		// Depth is zero-based, so depth d takes d + 1 combo-boxes; a depth of -1 takes none and
		// yields just the separator. Null items are skipped, so a trailing "no selection" box adds
		// nothing to the path.
		_comboBoxes.stream().limit(breadcrumbDepth + 1L).forEach(comboBox -> {
			CvtBreadcrumbItem item = (CvtBreadcrumbItem) comboBox.getSelectedItem();
			if (item != null && !item.getType().equals(CvtBreadcrumbItem.TYPE_NULL)) {
				sb.append(item.getValue()).append(PATH_SEPARATOR);
			}
		});
		
		return sb.toString();
	}

	/**
	 * Sets the breadcrumb path to the given path. If an error occurs in the given path,
	 * the error message is logged as a warning.
	 * 
	 * @param breadcrumbPath Breadcrumb path
	 * @return Breadcrumb path up to the last valid item
	 */
	public String setBreadcrumbPath(String breadcrumbPath) {
		return setBreadcrumbPath(breadcrumbPath, true);
	}

	/**
	 * Sets the breadcrumb path to the given path. If an error occurs in the given path,
	 * the error message is added to the given list, or displayed in a dialog if no list is given.
	 * 
	 * @param breadcrumbPath Breadcrumb path
	 * @param msgs Error messages list (optional)
	 * @return Breadcrumb path up to the last valid item
	 */
	public String setBreadcrumbPath(String breadcrumbPath, GRIFMessages msgs) {
		return setBreadcrumbPath(breadcrumbPath, msgs, true);
	}

	/**
	 * Sets the breadcrumb path to the given path. If an error occurs in the given path,
	 * the error message is logged as a warning.
	 * 
	 * @param breadcrumbPath Breadcrumb path
	 * @param notify Notifies all event listeners
	 * @return Breadcrumb path up to the last valid item
	 */
	public String setBreadcrumbPath(String breadcrumbPath, boolean notify) {
		GRIFMessages msgs = new GRIFMessages();
		String path = setBreadcrumbPath(breadcrumbPath, msgs, notify);
		if (!msgs.isEmpty()) {
			Loggeur.log(Level.WARNING, msgs.getMessages());
		}
		return path;
	}

	/**
	 * Sets the breadcrumb path to the given path. If an error occurs in the given path,
	 * the error message is added to the given list, or displayed in a dialog if no list is given.
	 * 
	 * @param breadcrumbPath Breadcrumb path
	 * @param msgs Error messages list (optional)
	 * @param notify Notifies all event listeners
	 * @return Breadcrumb path up to the last valid item
	 */
	public String setBreadcrumbPath(String breadcrumbPath, GRIFMessages msgs, boolean notify) {
		// Clears the user-action flag so the refresh calls below do not each notify listeners; one
		// notification is sent at the end instead. The finally block restores the flag even when
		// the model throws.
		_isUserAction = false;
		int depth = 0;
		try {
			String errorSubPath = null;
			if (breadcrumbPath != null) {
				List<String> paths = splitPath(breadcrumbPath);
				CvtBreadcrumbItem parentItem = null;
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					// Empty segments come only from splitPath never emitting them, so this is a
					// second guard and does not advance the depth.
					if (!path.isEmpty()) {
						CvtBreadcrumbItem selectedItem = _breadcrumbModel.getItem(parentItem, path, depth);
						if (selectedItem == null) {
							errorSubPath = path;
							break;
						} else {
							// The last segment lets the next combo-box auto-select or show "no
							// selection"; intermediate segments also pass true because the loop
							// selects the next level explicitly anyway.
							refresh(selectedItem, depth, true, i == paths.size() - 1);
							parentItem = selectedItem;
							depth++;
						}
					}
				}
			}
			if (errorSubPath != null) {
				// depth counts matched segments, so depth - 1 is the last matched box; with
				// nothing matched it is -1 and the path is just "/".
				String currentPath = getBreadcrumbPath(depth - 1);
				String errorMessage = ResCvt.msgFormat("BREADCRUMB_ERR_MF", errorSubPath, currentPath);
				if (msgs != null) {
					msgs.addError(errorMessage);
				} else {
					CvtOptionPane.showMessageDialog(this, errorMessage);
				}
				// An unmatched segment returns the valid prefix and skips the listener
				// notification below.
				return currentPath;
			}
		} finally {
			_isUserAction = true;
		}
		if (notify) {
			// Reports the deepest matched level; for a null or empty path depth is 0, so listeners
			// receive depth -1 and path "/".
			fireBreadcrumbListeners(depth - 1, _isFinalPath);
		}
		return breadcrumbPath;
	}

	/**
	 * Whether the current path is a "final" path, meaning the path points to a "leaf"
	 * or a "childless" node.
	 * 
	 * @return True if the current path is a "final" path
	 * @see CvtBreadcrumbItem#TYPE_LEAF
	 * @see CvtBreadcrumbItem#TYPE_CHILDLESS
	 */
	public boolean isFinalPath() {
		return _isFinalPath;
	}

	/**
	 * Removes all combo-boxes and reinitialize the breadcrumb panel.
	 */
	public void reset() {
		// Combo-boxes are removed from this panel, not from the combo-box panel that holds them,
		// and the list itself is kept so the boxes are reused by the refresh that follows.
		_comboBoxes.forEach(this::remove);
		switchMode(MODE_COMBOBOX);
		// A null item with depth -1 reloads the root items into the first box without selecting
		// anything in it.
		refresh(null, -1, false, true);
	}

	/**
	 * Focuses the first combo-box.
	 */
	public void focusFirst() {
		CvtBreadcrumbComboBox firstComboBox = getComboBox(0);
		// getComboBox creates and registers a box when none exists, so this never returns null.
		firstComboBox.requestFocusInWindow();
	}

	/**
	 * Initializes the panel.
	 */
	private void init() {
		setBackground(BACKGROUND_COLOR);
		setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		_spaceComponent = new JPanel();
		_spaceComponent.setBackground(BACKGROUND_COLOR);

		_comboBoxPanel = new CvtJPanel();
		_comboBoxPanel.setBackground(BACKGROUND_COLOR);
		_textPanel = new CvtJPanel();
		_textPanel.setBackground(BACKGROUND_COLOR);

		_textField = new CvtBreadcrumbTextField(this);
		_textField.setEditable(false);
		_textPanel.add(_textField, new GBC(0, 0).setFill(GBC.BOTH));

		// Clicking the empty area to the right of the boxes switches to the text mode; nothing
		// here switches back, that is left to the text field.
		_spaceComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchMode(MODE_TEXT);
				e.consume();
			}
		});

		// _displayMode starts at -1 so this first call always installs the combo-box panel.
		switchMode(MODE_COMBOBOX);
		refresh(null, -1, false, true);
	}

	/**
	 * Refresh the panel contents.
	 * 
	 * @param selectedItem Current selected item
	 * @param depth Current combo-box depth
	 * @param performSelectCurrent Whether the current combo-box should perform
	 *        the selection of the current item
	 * @param performSelectNext Whether the next combo-box should perform
	 *        the selection of the current item
	 */
	protected void refresh(
			CvtBreadcrumbItem selectedItem, int depth,
			boolean performSelectCurrent,
			boolean performSelectNext) {
		boolean fireListeners = false;
		if (performSelectCurrent) {
			CvtBreadcrumbComboBox currentComboBox = getComboBox(depth);
			currentComboBox.selectItem(selectedItem);
		}

		List<CvtBreadcrumbItem> nextItems;
		if (selectedItem == null) {
			nextItems = _breadcrumbModel.getRootItems();
		} else if (selectedItem.getType().equals(CvtBreadcrumbItem.TYPE_NULL)) {
			nextItems = new ArrayList<>();
		} else {
			nextItems = _breadcrumbModel.getChildItems(selectedItem);
		}

		// With children, one more box is kept for them (index depth + 1), so boxes from depth + 2
		// on are dropped; with none, boxes from depth + 1 on are dropped. Example: depth 1 with
		// children keeps boxes 0 to 2.
		int dropIndex = nextItems.isEmpty() ? depth + 1 : depth + 2;
		if (_comboBoxes.size() > dropIndex) {
			// Boxes are removed from the panel but stay in _comboBoxes, so getComboBox reuses them
			// by index later.
			_comboBoxes.stream().skip(dropIndex).forEach(_comboBoxPanel::remove);
		}

		// The filler is removed and re-added last so it always sits after the final visible box
		// and takes the spare width.
		_comboBoxPanel.remove(_spaceComponent);
		_comboBoxIndex = dropIndex - 1;
		if (!nextItems.isEmpty()) {
			CvtBreadcrumbComboBox nextComboBox = getComboBox(_comboBoxIndex);
			nextComboBox.setItems(nextItems, depth);
			
			// The box is added only when the panel holds fewer components than its index needs,
			// which relies on the filler having been removed above.
			if (_comboBoxPanel.getComponentCount() < _comboBoxIndex + 1) {
				_comboBoxPanel.add(nextComboBox, new GBC(_comboBoxIndex, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 100));
			}

			// The root box is not focused, so building the first level at start-up does not steal
			// focus.
			if (_comboBoxIndex > 0) {
				nextComboBox.requestFocusInWindow();
			}

			if (performSelectNext) {
				// A single child is selected straight away; otherwise the "no selection" entry at
				// index 0 is shown.
				if (nextItems.size() == 1) {
					nextComboBox.selectDefault();
					fireListeners = true;
				} else {
					nextComboBox.selectNull();
					fireListeners = true;
				}
			}
		} else if (depth >= 0) {
			fireListeners = true;
		}

		_comboBoxPanel.add(_spaceComponent, new GBC(_comboBoxIndex + 1, 0).setFill(GBC.BOTH).setWeight(100, 100));

		if (fireListeners) {
			// Final means a real item with no children; a "no selection" item is never final even
			// though it has no children.
			_isFinalPath = selectedItem != null && !selectedItem.getType().equals(CvtBreadcrumbItem.TYPE_NULL) && nextItems.isEmpty();
			if (_isUserAction) {
				fireBreadcrumbListeners(depth, _isFinalPath);
			}
		}

		revalidate();
		if (getParent() != null) {
			getParent().repaint();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		// Only the height is fixed, scaled for the screen DPI; the width stays whatever the layout
		// computes.
		dimension.height = CvtDesktop.getDpiScaledValue(25);
		return dimension;
	}

	/**
	 * Switch between a combo-box/split-buttons mode, and a "text" mode.
	 * 
	 * @param displayMode Display mode: {@link #MODE_COMBOBOX} or {@link #MODE_TEXT}
	 */
	protected void switchMode(int displayMode) {
		// Repeat calls for the current mode change nothing but still revalidate and repaint.
		if (displayMode != _displayMode) {
			_displayMode = displayMode;
			if (_displayMode == MODE_COMBOBOX) {
				remove(_textPanel);
				add(_comboBoxPanel, new GBC(0, 0).setFill(GBC.BOTH).setInsets(0, 5, 0, 5));
			} else {
				remove(_comboBoxPanel);
				add(_textPanel, new GBC(0, 0).setFill(GBC.BOTH).setInsets(0, 5, 0, 5));
				_textField.refresh();
			}

		}
		revalidate();
		repaint();
	}

	/**
	 * Gets the combo-box at the specified depth
	 * 
	 * @param comboBoxIndex Combo-box depth
	 * @return Combo-box
	 */
	private CvtBreadcrumbComboBox getComboBox(int comboBoxIndex) {
		CvtBreadcrumbComboBox nextComboBox = null;
		// Indexes are assumed to grow by one at a time; asking for an index past the end appends a
		// box whose own depth differs from its list position.
		if (comboBoxIndex < _comboBoxes.size()) {
			nextComboBox = _comboBoxes.get(comboBoxIndex);
		}

		if (nextComboBox == null) {
			nextComboBox = new CvtBreadcrumbComboBox(this, comboBoxIndex);
			_comboBoxes.add(nextComboBox);
		}

		return nextComboBox;
	}

	/**
	 * Gets a breadcrumb item to represent "no selection".
	 */
	CvtBreadcrumbItem getNullItem() {
		return new CvtBreadcrumbItem(CvtBreadcrumbItem.TYPE_NULL,
				getNullItemCaption(),
				getNullItemCaption());
	}

	/**
	 * Splits the path into a list of paths to be matched against the breadcrumb
	 * model.
	 * <p>This method basically looks for the {@value #PATH_SEPARATOR} character and splits
	 * the path when necessary. When a starting delimiter is detected, the method will look
	 * for the matching end delimiter.</p>
	 * 
	 * <p>For example, given the breadcrumb path: "/path/to/{file/path}", it should produce
	 * the following result:
	 * <table><tr><td>"path"</td></tr><tr><td>"to"</td></tr><tr><td>"{file/path}"</td></tr></table></p>
	 * 
	 * @param breadcrumbPath Path to split
	 * @return List of individual item paths in the breadcrumb path
	 */
	private List<String> splitPath(String breadcrumbPath) {
		List<String> paths = new ArrayList<>();
		Map<Character, Character> escapeMap = getPathEscapeMap();
		Character escapeStart = null;

		StringBuilder currentPath = new StringBuilder();
		for (int i = 0; i < breadcrumbPath.length(); i++) {
			boolean endPath = false;
			Character c = breadcrumbPath.charAt(i);
			// Inside a delimiter everything, separators included, is kept until the matching
			// closer; delimiters are not nested and the delimiter characters stay in the segment.
			// An unclosed delimiter runs to the end of the path.
			if (escapeStart != null) {
				Character escapeEnd = escapeMap.get(escapeStart);
				if (c.equals(escapeEnd)) {
					escapeStart = null;
				}
			} else if (escapeMap.keySet().contains(c)) {
				escapeStart = c;
			} else if (PATH_SEPARATOR.equals(c.toString())) {
				endPath = true;
			}

			if (endPath) {
				// Consecutive, leading and trailing separators produce no empty segments, so
				// "//a//b/" splits into "a" and "b".
				if (currentPath.length() > 0) {
					paths.add(currentPath.toString());
				}
				currentPath = new StringBuilder();
			} else {
				currentPath.append(c);
			}
		}

		if (currentPath.length() > 0) {
			paths.add(currentPath.toString());
		}
		return paths;
	}

	/**
	 * Gets a map of escape characters (starting delimiter and matching end delimiter).
	 * 
	 * @return Escape characters map
	 */
	private Map<Character, Character> getPathEscapeMap() {
		Map<Character, Character> escapeMap = new HashMap<>();
		// Quotes close with the same character, so a second quote ends the escape rather than
		// opening a new one.
		escapeMap.put('"', '"');
		escapeMap.put('\'', '\'');
		escapeMap.put('{', '}');
		escapeMap.put('(', ')');
		escapeMap.put('[', ']');
		return escapeMap;
	}

	/**
	 * Adds a listener to the breadcrumb.
	 * 
	 * @param listener Breadcrumb listener
	 */
	public void addBreadcrumbListener(CvtBreadcrumbListener listener) {
		if (listener != null) {
			_listeners.add(listener);
		}
	}

	/**
	 * Removes a listener from the breadcrumb.
	 * 
	 * @param listener Breadcrumb listener
	 */
	public void removeBreadcrumbListener(CvtBreadcrumbListener listener) {
		if (listener != null) {
			_listeners.remove(listener);
		}
	}

	/**
	 * Notifies all listeners of a change.
	 * 
	 * @param depth Current combo-box depth
	 * @param finalPath Whether the current path is a "final" path
	 * 
	 * @see #isFinalPath()
	 */
	protected void fireBreadcrumbListeners(int depth, boolean finalPath) {
		// The event path is rebuilt from the combo-boxes, so it shows the visible selections up to
		// depth, not the string passed to setBreadcrumbPath.
		String breadcrumbPath = getBreadcrumbPath(depth);
		CvtBreadcrumbListener.CvtBreadcrumbEvent e = new CvtBreadcrumbListener.CvtBreadcrumbEvent(depth, breadcrumbPath, finalPath);
		_listeners.forEach(listener -> listener.pathChanged(e));
	}
}

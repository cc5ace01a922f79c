package Util.Swing.Breadcrumb;

import Cvt.Appl;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.CvtDesktop;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.ui.WideComboBoxUIFlat;

import com.formdev.flatlaf.ui.FlatComboBoxUI;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Specialized combo-box for bread-crumb component.
 */
public class CvtBreadcrumbComboBox extends CvtComboBox<CvtBreadcrumbItem> {

	private static final long serialVersionUID = 7708090048587119068L;

	// Attributes
	private final int _breadcrumbDepth;
	private CvtBreadcrumbItem _lastSelectedItem;
	private int _popupListWidth = -1;
	private boolean _performSelection = true;

	//=============================================================
	// Constructor
	//=============================================================
	/**
	 * Creates a new combo-box for the breadcrumb component.
	 * 
	 * @param parentBreadcrumb Parent breadcrumb
	 * @param breadcrumbDepth Combo-box depth
	 */
	public CvtBreadcrumbComboBox(CvtBreadcrumb parentBreadcrumb, int breadcrumbDepth) {
		super(new CvtBreadcrumbComboboxModel(parentBreadcrumb));
		_breadcrumbDepth = breadcrumbDepth;

		setEditable(false);
		setupStyle();

		// Only user actions reach this listener; re-selecting the same item does not refresh the
		// levels below.
		addUserActionListener(e -> {
			if (_performSelection) {
				CvtBreadcrumbItem selectedItem = (CvtBreadcrumbItem) getSelectedItem();
				// selectItem and selectNull set _lastSelectedItem before firing, so a programmatic
				// selection does not trigger a second refresh from here.
				if (_lastSelectedItem == null || !_lastSelectedItem.equals(selectedItem)) {
					parentBreadcrumb.refresh(selectedItem, _breadcrumbDepth, false, true);
					_lastSelectedItem = selectedItem;
				}
				if (selectedItem != null && selectedItem.getType().equals(CvtBreadcrumbItem.TYPE_NULL)) {
					setForeground(Color.GRAY);
				} else {
					setForeground(UIManager.getColor("ComboBox.foreground"));
				}
				setupSize(selectedItem);
			}
		});
	}

	//=============================================================
	// Search filter
	//=============================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean withFilter() {
		return false;
	}

	//=============================================================
	// Style
	//=============================================================
	/**
	 * Custom FlatLaf UI for breadcrumb combobox.
	 * 
	 * @see #createArrowButton()
	 */
	protected class BreadcrumbComboUI extends WideComboBoxUIFlat {
		@Override
		protected JButton createArrowButton() {
			return new BreadcrumbComboButton();
		}

		/**
		 * Custom FlatLaf UI for the breadcrumb combobox arrow button.
		 * 
		 * @see #paint(Graphics)
		 */
		protected class BreadcrumbComboButton extends FlatComboBoxUI.FlatComboBoxButton {
			protected BreadcrumbComboButton() {
				super(SwingConstants.EAST, BreadcrumbComboUI.this.arrowType,
						BreadcrumbComboUI.this.buttonArrowColor,
						BreadcrumbComboUI.this.buttonDisabledArrowColor,
						BreadcrumbComboUI.this.buttonHoverArrowColor,
						null,
						BreadcrumbComboUI.this.buttonPressedArrowColor,
						null);
			}

			/**
			 * {@inheritDoc}
			 * 
			 * <p>Points the arrow down when a "childless" breadcrumb item is selected,
			 * and to the right otherwise.
			 */
			@Override
			public void paint(Graphics g) {
				// The arrow follows the last item refreshed for, not the model's current
				// selection.
				if (_lastSelectedItem != null
						&& Objects.equals(_lastSelectedItem.getType(), CvtBreadcrumbItem.TYPE_CHILDLESS)) {
					direction = SwingConstants.SOUTH;
				} else {
					direction = SwingConstants.EAST;
				}
				super.paint(g);
			}
		}
	}

	/**
	 * Sets up the style of the combo-box.
	 */
	private void setupStyle() {
		setUI(new BreadcrumbComboUI());
		setRenderer(new CvtDefaultListCellRenderer() {
			private static final long serialVersionUID = -9048743081158531587L;

			@Override
			public JLabel getListCellRendererComponent(JList<?> list, Object item, int index, boolean isSelected,
					boolean cellHasFocus) {
				String value = "";
				String caption = "";

				if (item != null) {
					value = ((CvtBreadcrumbItem) item).getValue();
					caption = ((CvtBreadcrumbItem) item).getCaption();
				}

				// The list shows the value, while the caption goes only into the tool tip.
				JLabel lbl = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				lbl.setToolTipText(caption);

				if (item != null && ((CvtBreadcrumbItem) item).getType().equals(CvtBreadcrumbItem.TYPE_NULL)) {
					lbl.setForeground(Color.GRAY);
				}

				if (isSelected) {
					lbl.setBackground(list.getSelectionBackground());
				} else {
					lbl.setBackground(CvtTableCellRenderer.getBackground(index));
				}

				return lbl;
			}

		});
		LookAndFeel.uninstallBorder(this);
	}

	/**
	 * Sizes the combo-box to fit the value of the selected item.
	 */
	private void setupSize(CvtBreadcrumbItem selectedItem) {
		// 45 pixels leaves room for the arrow button; a text width that brings the total under 55
		// gets 60 more, so very short values still get a usable box. Example: a 5-pixel value
		// gives 50, then 110.
		int width = 45;
		if (selectedItem != null) {
			String value = selectedItem.getValue();
			// Measures with the main frame's font, not this box's, and needs that frame to be
			// showing for getGraphics to return a graphics context.
			width += Appl.getAppl().getFrame().getGraphics().getFontMetrics().stringWidth(value);
			if (width < 55) {
				width += 60;
			}
		}
		Dimension dimension = new Dimension(width, CvtDesktop.getDpiScaledValue(25));
		setMaximumSize(dimension);
		setMinimumSize(dimension);
		setPreferredSize(dimension);

		Container parent = getParent();
		if (parent != null) {
			parent.revalidate();
		}
	}

	//=============================================================
	// Items and selection
	//=============================================================
	/**
	 * Sets the list of items of the combo-box.
	 * 
	 * @param items List of items
	 * @param depth Current combo-box depth
	 */
	public void setItems(List<CvtBreadcrumbItem> items, int depth) {
		((CvtBreadcrumbComboboxModel) getModel()).setItems(items, depth);
	}

	/**
	 * Selects the first item in the combo-box.
	 */
	public void selectDefault() {
		setSelectedIndexCvt(0); // first item
		fireActionEvent();
	}

	/**
	 * Selects the "null" item in the combo-box.
	 */
	public void selectNull() {
		// Recorded before firing so the action listener sees no change and does not refresh the
		// levels below.
		_lastSelectedItem = getModel().getElementAt(0);
		setSelectedIndexCvt(0); // first item
		fireActionEvent();
	}

	/**
	 * Explicitly select the given item.
	 * 
	 * @param item Item to select
	 */
	public void selectItem(CvtBreadcrumbItem item) {
		_lastSelectedItem = item;
		setSelectedItemCvt(_lastSelectedItem);
		fireActionEvent();
	}

	/**
	 * Selects the item matching the given key character, without refreshing
	 * the breadcrumb.
	 * 
	 * @param keyChar Key character
	 */
	@Override
	public boolean selectWithKeyChar(char keyChar) {
		// Turns off the refresh in the action listener while typing jumps through items, so the
		// levels below are not rebuilt per key.
		_performSelection = false;
		boolean isSelected = super.selectWithKeyChar(keyChar);
		_performSelection = true;
		return isSelected;
	}

}

/*
 * Builds a Swing panel that edits how a line is drawn: stroke style, width, color, and optional
 * arrowheads at either end with their width and height, with a live preview below the controls.
 * readConfig loads a LinePaintConfiguration into the controls, and writeToConfig copies the
 * controls back into one. Each control also registers the panel itself as an ActionListener, so a
 * change calls updatePreview. updatePreview writes the current choices into a fresh configuration
 * and hands it to the preview icon. The preview background is whatever setPreviewBack last stored,
 * and it is applied on the next preview update.
 */
package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.Swing.CvtColorChooser;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class LinePaintConfigurator extends JPanel implements ActionListener {
	private JComboBox	_styleCbx				= null;

	private JComboBox	_sizeCbx				= null;

	private JButton		_colorBut				= null;

	private RectangleIcon	_coloredIcon = null;

	private JCheckBox	_arrowSrcChbx			= null;

	private JCheckBox	_arrowDstChbx			= null;

	private JComboBox	_arrowWidthCbx       	= null;
	
	private JComboBox	_arrowHeightCbx       	= null;

	/**
	 * Stays null until setPreviewBack is called; updatePreview passes it to setBackground on every
	 * refresh, so a new value shows only after the next update.
	 */
	private Color		_previewBackGroungColor	= null;

	private LinePaintPreviewIcon	_previewIcon			= null;

	private JLabel		_previewLbl				= null;

	private JPanel		_previewInsidePanel		= null;

	public LinePaintConfigurator() {

		super(new GridBagLayout());

		JPanel config = new JPanel(new GridBagLayout());

		// Each combo entry is a two-element array of a stroke and its sample icon. The renderer
		// shows element 1, while writeToConfig stores the selected index, so the order of
		// StrokeUtils.STROKES defines the stroke-style numbers.
		Object[][] elements = new Object[StrokeUtils.STROKES.length][2];

		for (int i = 0; i < StrokeUtils.STROKES.length; ++i) {
			elements[i][0] = StrokeUtils.STROKES[i];
			elements[i][1] = new LineIconCombo(StrokeUtils.STROKES[i]);
		}

		_styleCbx = new JComboBox(elements);

		LineCellRenderer renderer = new LineCellRenderer();
		// Each rendered row is sized 80 by 21 pixels, three times the 7-pixel icon height, and the
		// popup shows at most three rows before it scrolls.
		renderer.setPreferredSize(new Dimension(getComboWidth(), getComboHeight( )* 3));
		_styleCbx.setRenderer(renderer);

		_styleCbx.setMaximumRowCount(3);

		_styleCbx.addActionListener(this);

		// Only these widths can be chosen; readConfig cannot select a width outside this list,
		// because Swing leaves a non-editable combo's selection unchanged when asked to select an
		// absent item.
		_sizeCbx = new JComboBox(new Integer[] { new Integer(1), new Integer(2),
				new Integer(3), new Integer(4), new Integer(5),
				new Integer(6), new Integer(7), new Integer(8),
				new Integer(9), new Integer(10), new Integer(12),
				new Integer(14), new Integer(16), new Integer(18),
				new Integer(20), new Integer(22), new Integer(24),
				new Integer(28), new Integer(32), });

		_sizeCbx.addActionListener(this);

		_coloredIcon = new RectangleIcon(20, 20, Color.BLACK);
		_colorBut = new JButton(_coloredIcon);

		_colorBut.addActionListener(this);

		_colorBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The chooser opens on the current color; a null result is treated as a cancel and
				// keeps the old color and icon.
				Color selected = CvtColorChooser.showDialog( LinePaintConfigurator.this, null, _coloredIcon.getColor());

				if (selected == null) {
					return;
				}

				_coloredIcon.setColor(selected);
				_colorBut.repaint();

			}
		});

		// Both arrow checkboxes start unchecked; setArrowEnable can later disable them without
		// clearing their state.
		_arrowSrcChbx = new JCheckBox( ResCvt.getString("DLG_LINEPAINT_ARROW_SRC"), false);

		_arrowSrcChbx.addActionListener(this);

		_arrowDstChbx = new JCheckBox( ResCvt.getString("DLG_LINEPAINT_ARROW_DEST"), false);

		_arrowDstChbx.addActionListener(this);

		_arrowWidthCbx = new JComboBox( new Integer[] { 
				new Integer(3), new Integer(4), new Integer(5), 
				new Integer(6), new Integer(7),new Integer(8), 
				new Integer(9), new Integer(10), new Integer(12), 
				new Integer(14), new Integer(16),new Integer(18),
				new Integer(20), new Integer(22), new Integer(24), 
				new Integer(28), new Integer(32), });

		_arrowWidthCbx.addActionListener(this);
		
		_arrowHeightCbx = new JComboBox( new Integer[] { 
				new Integer(3), new Integer(4), new Integer(5), 
				new Integer(6), new Integer(7),new Integer(8), 
				new Integer(9), new Integer(10), new Integer(12), 
				new Integer(14), new Integer(16),new Integer(18),
				new Integer(20), new Integer(22), new Integer(24), 
				new Integer(28), new Integer(32), });

		_arrowHeightCbx.addActionListener(this);

		// Every cell gets a 4-pixel inset, and the left-column cells get 8 pixels on the left.
		int inset = 4;

		int y = 0;

		JLabel styleLbl = new JLabel( ResCvt.getString("DLG_LINEPAINT_STYLE"));

		config
				.add(styleLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(
						inset, 2 * inset, inset, inset));

		config.add(_styleCbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(
				inset));

		// Rows run from 0 to 5: style, width, color, the arrow checkboxes, arrow width and arrow
		// height.
		y++;

		JLabel fontSizeLbl = new JLabel( ResCvt.getString("DLG_LINEPAINT_WIDTH"));

		config.add(fontSizeLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(
				inset, 2 * inset, inset, inset));

		config.add(_sizeCbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));

		y++;

		JLabel colorLbl = new JLabel( ResCvt.getString("DLG_LINEPAINT_COLOR"));

		config.add(colorLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset,
				2 * inset, inset, inset));

		config.add(_colorBut,
				new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset).setFill(
						GBC.NONE));

		y++;

		// The two arrow checkboxes share one row, source in the label column and destination in
		// the control column.
		config.add(_arrowSrcChbx, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));

		config.add(_arrowDstChbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset).setFill(GBC.NONE));

		y++;
		
		JLabel arrowWidthLbl = new JLabel( ResCvt.getString("DLG_LINEPAINT_ARROW_WIDTH"));

		config.add(arrowWidthLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));

		config.add(_arrowWidthCbx,
				new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));
		
		y++;
		
		JLabel arrowHeightLbl = new JLabel( ResCvt.getString("DLG_LINEPAINT_ARROW_HEIGHT"));

		config.add(arrowHeightLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));

		config.add(_arrowHeightCbx,
				new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));


		// The settings grid sits in row 0 and the titled preview box in row 1 beneath it.
		add(config, new GBC(0, 0).setFill(GBC.BOTH).setWeight(0.0, 0.0)
				.setAnchor(GBC.WEST));

		JPanel previewPanel = new JPanel(new GridBagLayout());

		previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), ResCvt.getString("DLG_LINEPAINT_PREVIEW")));

		// The preview icon and its enclosing panel are both sized to 250 by 100 pixels.
		int w = 250;
		int h = 100;
		_previewIcon = new LinePaintPreviewIcon();
		_previewIcon.setIconWidth(w);
		_previewIcon.setIconHeight(h);
		_previewLbl = new JLabel(_previewIcon);
		_previewInsidePanel = new JPanel(new GridBagLayout());
		_previewInsidePanel.add(_previewLbl, new GBC(0, 0).setFill(
				GBC.NONE));

		previewPanel.add(_previewInsidePanel, new GBC(0, 0).setFill(GBC.BOTH)
				.setInsets(5, 10, 10, 10).setAnchor(GBC.CENTER));

		previewPanel.setSize(new Dimension(w, h));
		previewPanel.setPreferredSize(new Dimension(w, h));
		previewPanel.setMaximumSize(new Dimension(w, h));

		add(previewPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(
				GBC.WEST));

	}

	/**
	 * The casts hold because these combos are built only from Integer items and are not editable.
	 * A non-empty combo starts with its first item selected, so getSelectedItem does not return
	 * null here.
	 */
	public void writeToConfig(LinePaintConfiguration config) {
		Color color = _coloredIcon.getColor();

		int strokeStyle = _styleCbx.getSelectedIndex();

		int width = ((Integer) _sizeCbx.getSelectedItem()).intValue();
		
		boolean arrowSrc = _arrowSrcChbx.isSelected();
		
		boolean arrowDst = _arrowDstChbx.isSelected();
		
		int arrowWidth = ((Integer) _arrowWidthCbx.getSelectedItem()).intValue();

		int arrowHeight = ((Integer) _arrowHeightCbx.getSelectedItem()).intValue();

		config.setDatas(color, strokeStyle, width, arrowSrc, arrowDst, arrowWidth, arrowHeight);
	}

	public void readConfig(LinePaintConfiguration config) {
		_sizeCbx.setSelectedItem(new Integer(config.getWidth()));
		// setSelectedIndex throws IllegalArgumentException if the stored style is below -1 or not
		// less than the number of strokes.
		_styleCbx.setSelectedIndex(new Integer(config.getStrokeStyle()));
		_coloredIcon.setColor(config.getColor());
		_arrowSrcChbx.setSelected(config.getArrowSrc());
		_arrowDstChbx.setSelected(config.getArrowDst());
		_arrowWidthCbx.setSelectedItem(new Integer(config.getArrowWidth()));
		_arrowHeightCbx.setSelectedItem(new Integer(config.getArrowHeight()));

		// This refresh is needed because checkbox setSelected and icon setColor fire no action
		// event. The combos' events during loading also run updatePreview against a half-loaded
		// set of controls.
		updatePreview();
	}

	public void setPreviewBack(Color color) {
		_previewBackGroungColor = color;
	}

	/**
	 * Only the two checkboxes are disabled; their selected state is kept, so writeToConfig still
	 * reports it, and the arrow size combos stay editable.
	 */
	public void setArrowEnable(boolean arrowEnable) {
		_arrowSrcChbx.setEnabled(arrowEnable);		
		_arrowDstChbx.setEnabled(arrowEnable);		
	}

	/**
	 * A new configuration is built on each call, so the preview never holds an object passed in by
	 * a caller.
	 */
	private void updatePreview() {

		LinePaintConfiguration config = new LinePaintConfiguration();

		writeToConfig(config);

		_previewIcon.setConfig(config);

		_previewInsidePanel.setBackground(_previewBackGroungColor);

		_previewLbl.repaint();
		_previewLbl.revalidate();

	}

	public void actionPerformed(ActionEvent e) {
		updatePreview();
	}
	
	/**
	 * The fixed values 80 and 7 set both the sample icon size and the renderer row size.
	 */
	public int getComboWidth() {
		return 80;
	}
	
	public int getComboHeight() {
		return 7;
	}

	/**
	 * Paints a black sample line in the given stroke from (5,5) to (75,5) and reports a size of 80
	 * by 7.
	 */
	protected class LineIconCombo implements Icon {
		Stroke _stroke = null;

		public LineIconCombo(Stroke stroke) {
			_stroke = stroke;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2d = (Graphics2D) g;

			g2d.setStroke(_stroke);
			g2d.setBackground(Color.WHITE);
			g2d.setColor(Color.BLACK);
			g2d.drawLine(5, 5, LinePaintConfigurator.this.getComboWidth() - 5, 5);
		}

		public int getIconWidth() {
			return getComboWidth();
		}

		public int getIconHeight() {
			return getComboHeight();
		}

	}

	protected class LineCellRenderer extends JLabel implements ListCellRenderer {

		public LineCellRenderer() {
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		/*
		 * Each entry is a { stroke, icon } pair; the label shows the
		 * stroke's icon.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Object[] tmp = (Object[]) value;
			setIcon((Icon) tmp[1]);

			return this;
		}
	}
}

/*
 * Builds a Swing panel for editing a TextPaintConfiguration: font name, size and style, colour,
 * underline, rotation, and horizontal and vertical alignment, with a live preview of sample text.
 * readConfig loads a configuration into the controls, and writeToConfig copies the controls back.
 * writeToConfig reports a typed rotation that is not a number as a DialogException. Control
 * changes funnel into updatePreview, which pushes the current choices into the TxtIcon in the
 * preview and re-anchors it from the alignment buttons. setPreviewText and setPreviewBack only
 * store values that the next updatePreview applies.
 */
package Cvt.Util.Draw;

import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Swing.CvtColorChooser;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Registers itself as the ActionListener of the combo boxes, the colour button and the underline
 * box, so any change to those controls reaches updatePreview through actionPerformed.
 */
public class TextPaintConfigurator extends JPanel implements ActionListener {
    private JComboBox _nameCbx;
    private JComboBox _sizeCbx;
    private JComboBox _styleCbx;

    private JButton _colorBut;
    private RectangleIcon _coloredIcon;

    private JCheckBox _underlineChbx;

    /**
     * Sample text drawn in the preview; setPreviewText replaces it only with a non-empty string.
     */
    private String _previewText = "AaBbCcEeFfGgHhIiJj";
    /**
     * Stays null until setPreviewBack is called; updatePreview hands it unchanged to both the icon
     * and the preview panel.
     */
    private Color _previewBackGroungColor;
    private TxtIcon _previewIcon;
    private JLabel _previewLbl;
    private JPanel _previewInsidePanel;

    private JToggleButton _alignLeft;
    private JToggleButton _alignCenterX;
    private JToggleButton _alignRight;
    private JToggleButton _alignTop;
    private JToggleButton _alignCenterY;
    private JToggleButton _alignBottom;
    private JComboBox _rotation;

    /**
     * Sizes offered by the size combo. The combo is not editable, so readConfig can only select a
     * size that appears in this list; any other size leaves the previous selection in place.
     */
    public static final Integer[] POSSIBLE_SIZES = {6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 28, 32, 36, 40, 48, 56, 64, 72, 96, 128};


    public TextPaintConfigurator() {
        super(new GridBagLayout());
        // These are the five Java logical font names, so each can be resolved on any platform.
        _nameCbx = new JComboBox(new Object[]{"Dialog", "Monospaced", "DialogInput", "SansSerif", "Serif"});
        _nameCbx.addActionListener(this);
        _sizeCbx = new JComboBox(POSSIBLE_SIZES);
        _sizeCbx.addActionListener(this);
        // The order of these entries is the contract used by getStyle and readConfig: index 0
        // plain, 1 bold, 2 italic, 3 bold and italic.
        String[] styles = {ResCvt.getString("DLG_TXTPAINT_PLAIN"), ResCvt.getString("DLG_TXTPAINT_BOLD"), ResCvt.getString("DLG_TXTPAINT_ITALIC"), ResCvt.getString("DLG_TXTPAINT_BOLD_ITALIC")};
        _styleCbx = new JComboBox(styles);
        _styleCbx.addActionListener(this);
        _coloredIcon = new RectangleIcon(20, 20, Color.BLACK);
        _colorBut = new JButton(_coloredIcon);
        _colorBut.addActionListener(this);
        // Second listener on the colour button, alongside this panel. The preview shows the new
        // colour only if this chooser listener has stored it in _coloredIcon before updatePreview
        // reads it.
        _colorBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Color selected = CvtColorChooser.showDialog(TextPaintConfigurator.this, null, _coloredIcon.getColor());
                // A null result from the chooser leaves the current colour untouched.
                if (selected == null)
                    return;
                _coloredIcon.setColor(selected);
                // RectangleIcon is changed in place rather than replaced, so the button must be
                // repainted to show the new colour.
                _colorBut.repaint();
            }
        });
        _underlineChbx = new JCheckBox();
        _underlineChbx.addActionListener(this);

        JPanel config = new JPanel(new GridBagLayout());
        config.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("DLG_TXTPAINT_TITLE")));
        // Spacing shared by every row of the settings grid; each label gets double the inset on
        // its left edge.
        final int inset = 4;
        int y = 0;
        JLabel fontNAmeLbl = new JLabel(ResCvt.getString("DLG_TXTPAINT_FONT_NAME"));
        config.add(fontNAmeLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));
        config.add(_nameCbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));
        y++;
        JLabel fontSizeLbl = new JLabel(ResCvt.getString("DLG_TXTPAINT_FONT_SIZE"));
        config.add(fontSizeLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));
        config.add(_sizeCbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));
        y++;
        JLabel styleLbl = new JLabel(ResCvt.getString("DLG_TXTPAINT_STYLE"));
        config.add(styleLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));
        config.add(_styleCbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset));
        y++;
        final JLabel colorLbl = new JLabel(ResCvt.getString("DLG_TXTPAINT_COLOR"));
        config.add(colorLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));
        config.add(_colorBut, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset).setFill(GBC.NONE));
        y++;
        final JLabel underlineLbl = new JLabel(ResCvt.getString("DLG_TXTPAINT_UNDERLINE"));
        config.add(underlineLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(inset, 2 * inset, inset, inset));
        config.add(_underlineChbx, new GBC(1, y).setAnchor(GBC.WEST).setInsets(inset).setFill(GBC.NONE));

        // The outer grid stacks three sections in column 0: settings in row 0, preview in row 1,
        // layout in row 2.
        this.add(config, new GBC(0, 0).setFill(GBC.BOTH).setWeight(0, 0).setAnchor(GBC.WEST));

        JPanel previewPanel = new JPanel(new GridBagLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("DLG_TXTPAINT_PREVIEW")));
        // A single TxtIcon and JLabel are created once and reused; updatePreview only changes
        // their properties.
        _previewIcon = new TxtIcon(_previewText);
        _previewLbl = new JLabel(_previewIcon);
        _previewInsidePanel = new JPanel(new GridBagLayout());
        _previewInsidePanel.add(_previewLbl, new GBC(0, 0).setFill(GBC.NONE));
        previewPanel.add(_previewInsidePanel, new GBC(0, 0).setFill(GBC.BOTH).setInsets(5, 10, 10, 10).setAnchor(GBC.CENTER));
        // Size, preferred size and maximum size are all set to the same 250 by 100 area for the
        // preview section.
        previewPanel.setSize(new Dimension(250, 100));
        previewPanel.setPreferredSize(new Dimension(250, 100));
        previewPanel.setMaximumSize(new Dimension(250, 100));
        this.add(previewPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));

        JPanel layoutPanel = new JPanel(new GridBagLayout());
        layoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("DLG_TXTPAINT_LAYOUT")));
        JPanel alignPanel = new JPanel(new GridBagLayout());

        _alignLeft = new JToggleButton(ResIcon.getIcon("alignleft.gif"));
        _alignLeft.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_LEFT"));
        _alignCenterX = new JToggleButton(ResIcon.getIcon("aligncenter.gif"));
        _alignCenterX.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_CENTER"));
        _alignRight = new JToggleButton(ResIcon.getIcon("alignright.gif"));
        _alignRight.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_LEFT"));
        _alignTop = new JToggleButton(ResIcon.getIcon("aligntop.gif"));
        _alignTop.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_TOP"));
        _alignCenterY = new JToggleButton(ResIcon.getIcon("aligncenter-horiz.gif"));
        _alignCenterY.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_MIDDLE"));
        _alignBottom = new JToggleButton(ResIcon.getIcon("alignbottom.gif"));
        _alignBottom.setToolTipText(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_BOTTOM"));

        // Each ButtonGroup allows one selection at a time in its row. Both rows start with their
        // centre button selected.
        final ButtonGroup groupHorizontal = new ButtonGroup();
        groupHorizontal.add(_alignLeft);
        groupHorizontal.add(_alignCenterX);
        groupHorizontal.add(_alignRight);
        // The alignment buttons are not registered with this panel's actionPerformed, so each
        // calls updatePreview directly instead.
        _alignLeft.addActionListener(e ->
                updatePreview());
        _alignCenterX.addActionListener(e ->
                updatePreview());
        _alignRight.addActionListener(e ->
                updatePreview());
        final ButtonGroup groupVErtical = new ButtonGroup();
        groupVErtical.add(_alignTop);
        groupVErtical.add(_alignCenterY);
        groupVErtical.add(_alignBottom);
        _alignTop.addActionListener(e ->
                updatePreview());
        _alignCenterY.addActionListener(e ->
                updatePreview());
        _alignBottom.addActionListener(e ->
                updatePreview());

        alignPanel.add(new JLabel(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_X")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(0, 0, 0, 5));
        alignPanel.add(_alignLeft, new GBC(1, 0).setAnchor(GBC.EAST));
        alignPanel.add(_alignCenterX, new GBC(2, 0).setAnchor(GBC.EAST));
        alignPanel.add(_alignRight, new GBC(3, 0).setAnchor(GBC.EAST));
        alignPanel.add(new JLabel(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ALIGN_Y")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(0, 0, 0, 5));
        alignPanel.add(_alignTop, new GBC(1, 1).setAnchor(GBC.EAST));
        alignPanel.add(_alignCenterY, new GBC(2, 1).setAnchor(GBC.EAST));
        alignPanel.add(_alignBottom, new GBC(3, 1).setAnchor(GBC.EAST));
        // Centre is the default horizontal and vertical alignment.
        _alignCenterX.setSelected(true);
        _alignCenterY.setSelected(true);
        layoutPanel.add(alignPanel, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));

        JPanel rotationPanel = new JPanel(new GridBagLayout());
        rotationPanel.add(new JLabel(ResCvt.getString("DLG_TXTPAINT_LAYOUT_ROTATION")), new GBC(0, 0).setInsets(0, 0, 0, 5).setAnchor(GBC.WEST));
        _rotation = new JComboBoxForEnum(UtilDrawText.RotationEnum.values());
        // Editable, so the user can pick a RotationEnum entry or type a free angle in degrees,
        // which writeToConfig parses.
        _rotation.setEditable(true);
        rotationPanel.add(_rotation, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(5));
        layoutPanel.add(rotationPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(5));

        this.add(layoutPanel, new GBC(0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));

    }

    /**
     * Font, colour and underline are written before the rotation is parsed, so when the exception
     * is thrown those fields of config have already been updated and rotation and alignment have
     * not. The DialogException carries the rotation combo as its component.
     */
    public void writeToConfig(TextPaintConfiguration config) throws DialogException {
        config.setFont(_nameCbx.getSelectedItem().toString(), (Integer) _sizeCbx.getSelectedItem(), isBold(), isItalic());
        config.setColor(_coloredIcon.getColor());
        config.setUnderline(isUnderlined());
        // A negative selected index means the editor holds typed text that matches no list entry.
        // That text is read as degrees: for example "45" becomes about 0.785 radians.
        if (_rotation.getSelectedIndex() < 0) {
            try {
                double rad = Double.parseDouble((String) _rotation.getEditor().getItem());
                config.setRotation(Math.toRadians(rad));
            } catch (NumberFormatException e) {
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _rotation);
            }
        } else {
            // A list entry was chosen, so its own value is passed to setRotation without any
            // degree conversion.
            UtilDrawText.RotationEnum selection = (UtilDrawText.RotationEnum) _rotation.getSelectedItem();
            config.setRotation(selection.getValue());
        }
        // Checks left, then centre, and falls through to right, so the right alignment is also
        // written when no horizontal button is selected.
        if (_alignLeft.isSelected()) {
            config.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
        } else if (_alignCenterX.isSelected()) {
            config.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
        } else {
            config.setXAlignment(UtilDrawText.RIGHT_ALIGNMENT);
        }
        if (_alignTop.isSelected()) {
            config.setYAlignment(UtilDrawText.TOP_ALIGNMENT);
        } else if (_alignCenterY.isSelected()) {
            config.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        } else {
            config.setYAlignment(UtilDrawText.BOTTOM_ALIGNMENT);
        }
    }

    /**
     * Sets every control from config, then refreshes the preview once at the end.
     */
    public void readConfig(TextPaintConfiguration config) {
        _nameCbx.setSelectedItem(config.getFontName());
        _sizeCbx.setSelectedItem(new Integer(config.getFontSize()));
        // Bold adds 1 and italic adds 2, which lands on the matching style combo entry. For
        // example, bold without italic gives 1, and bold with italic gives 3.
        int idx = (config.isFontBold() ? 1 : 0) + (config.isFontItalic() ? 2 : 0);
        _styleCbx.setSelectedIndex(idx);
        _coloredIcon.setColor(config.getColor());
        _underlineChbx.setSelected(config.isUnderlined());

        // A rotation that matches a RotationEnum value selects that entry. Any other rotation is
        // shown as degree text in the editor: for example, 0.5 radians appears as
        // "28.64788975654116".
        double rotation = config.getRotation();
        UtilDrawText.RotationEnum rot = UtilDrawText.RotationEnum.fromValue(rotation);
        if (rot != null) {
            _rotation.setSelectedItem(rot);
        } else {
            _rotation.setSelectedItem(String.valueOf(Math.toDegrees(rotation)));
        }

        int alignX = config.getXAlignment();
        switch (alignX) {
            case UtilDrawText.LEFT_ALIGNMENT:
                _alignLeft.setSelected(true);
                break;
            case UtilDrawText.CENTER_X_ALIGNMENT:
                _alignCenterX.setSelected(true);
                break;
            case UtilDrawText.RIGHT_ALIGNMENT:
                _alignRight.setSelected(true);
                break;
            // An unknown alignment value keeps whatever button in that row was selected before.
            default:
                break;
        }
        int alignY = config.getYAlignment();
        switch (alignY) {
            case UtilDrawText.TOP_ALIGNMENT:
                _alignTop.setSelected(true);
                break;
            case UtilDrawText.CENTER_Y_ALIGNMENT:
                _alignCenterY.setSelected(true);
                break;
            case UtilDrawText.BOTTOM_ALIGNMENT:
                _alignBottom.setSelected(true);
                break;
            default:
                break;
        }
        // The combo setters above may already have triggered updatePreview through this panel's
        // listener, but only this final call runs after every control has been set.
        updatePreview();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updatePreview();
    }


    /**
     * Null or empty text is ignored and the previous sample kept. The new text appears only at the
     * next updatePreview.
     */
    public void setPreviewText(String txt) {
        if (txt == null) {
            return;
        }
        if (txt.length() > 0) {
            _previewText = txt;
        }
    }

    /**
     * Takes effect at the next updatePreview; null is passed on as is.
     */
    public void setPreviewBack(Color color) {
        _previewBackGroungColor = color;
    }

    /**
     * Copies font, colour, underline and background into the shared TxtIcon. The label is then
     * removed and added back because GridBagLayout fixes a component's anchor when it is added.
     * Re-adding it with a new GBC is how the alignment buttons move the sample inside the preview.
     */
    private void updatePreview() {
        _previewIcon.setText(_previewText);
        _previewIcon.setFont(_nameCbx.getSelectedItem().toString(), (Integer) _sizeCbx.getSelectedItem(), getStyle());
        _previewIcon.setColor(_coloredIcon.getColor());
        _previewIcon.setUnderline(isUnderlined());
        _previewIcon.setBackgroundColor(_previewBackGroungColor);

        _previewInsidePanel.removeAll();
        _previewInsidePanel.setBackground(_previewBackGroungColor);
        _previewLbl.repaint();
        _previewLbl.revalidate();
        _previewInsidePanel.add(_previewLbl, new GBC(0, 0).setAnchor(getAlignment()));
        _previewInsidePanel.repaint();
        _previewInsidePanel.revalidate();
    }

    /**
     * Turns the style combo index into Font style bits; no selection (-1) or any other unexpected
     * index falls back to plain.
     */
    private int getStyle() {
        int idx = _styleCbx.getSelectedIndex();
        switch (idx) {
            case 0:
                return Font.PLAIN;
            case 1:
                return Font.BOLD;
            case 2:
                return Font.ITALIC;
            case 3:
                return Font.BOLD | Font.ITALIC;
            default:
                return Font.PLAIN;
        }
    }

    /**
     * Tests the bit returned by getStyle, so index 3 (bold and italic) makes both isBold and
     * isItalic true.
     */
    private boolean isBold() {
        return (getStyle() & Font.BOLD) != 0;
    }

    private boolean isItalic() {
        return (getStyle() & Font.ITALIC) != 0;
    }

    private boolean isUnderlined() {
        return _underlineChbx.isSelected();
    }

    /**
     * Combines the selected vertical and horizontal buttons into one GridBag anchor: for example
     * top with right gives NORTHEAST, and middle with left gives WEST. If either row has nothing
     * selected, it falls back to CENTER.
     */
    private int getAlignment() {
        if (_alignTop.isSelected()) {
            if (_alignLeft.isSelected()) {
                return GBC.NORTHWEST;
            }
            if (_alignCenterX.isSelected()) {
                return GBC.NORTH;
            }
            if (_alignRight.isSelected()) {
                return GBC.NORTHEAST;
            }
        } else if (_alignCenterY.isSelected()) {
            if (_alignLeft.isSelected()) {
                return GBC.WEST;
            }
            if (_alignCenterX.isSelected()) {
                return GBC.CENTER;
            }
            if (_alignRight.isSelected()) {
                return GBC.EAST;
            }
        } else if (_alignBottom.isSelected()) {
            if (_alignLeft.isSelected()) {
                return GBC.SOUTHWEST;
            }
            if (_alignCenterX.isSelected()) {
                return GBC.SOUTH;
            }
            if (_alignRight.isSelected()) {
                return GBC.SOUTHEAST;
            }
        }
        return GBC.CENTER;
    }


}

/*
 * A single tool of a ToolsMode: it keeps the identifier, name, help ID, tooltip key, icon,
 * shortcut and graphic tool given at construction, builds toggle buttons from them, and records
 * each button it builds so they can be enabled, disabled, selected or cleared together. Pressing
 * any of its buttons asks the central mode to switch to the parent mode and, if the central mode
 * then reports that mode, makes this tool the current one; otherwise the current tool is cleared.
 * Equality, hashing and toString rely only on the tool identifier, and the mouse callbacks do
 * nothing.
 */
package Cvt.ToolsMode;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Graphic.ToolGraph;
import Cvt.Help.CvtHelp;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.ResCvt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Default implementation of tool.
 */
public class DefaultTool implements ActionListener, Tool {

    /**
     * Parent mode holding the mode logic
     */
    private final ToolsMode _parentMode;

    /**
     * Identifer of this tool in mode
     */
    private final String _toolId;

    /**
     * Name of tool
     */
    private final String _toolName;

    /**
     * Name of help target
     */
    private final String _helpID;

    /**
     * Tooltip key
     */
    private String _toolTipKey;

    /**
     * Icon of tool
     */
    private final Icon _icon;

    /**
     * Keyboard shortcut associated to tool
     */
    private KeyStroke _keyStroke;

    /**
     * GraphToole associated to this tool
     */
    private final ToolGraph _toolGraph;

    /**
     * Buttons created for this tool
     */
    private final List<AbstractButton> _buttonsOfTool;

    /**
     * Tool constructor, only accessible from parent mode.
     *
     * @param parentMode parent mode
     * @param id         tool identifer
     * @param tool       graphic tool
     * @param name       tool name
     * @param helpID     tool help ID
     * @param toolTip    tool tooltip translation key
     * @param icon       tool icon
     * @param keyStroke  keyboard shortcut associated to tool, can be null
     */
    DefaultTool(ToolsMode parentMode, String id, ToolGraph tool, String name, String helpID, String toolTip, Icon icon, KeyStroke keyStroke) {
        _parentMode = parentMode;
        _toolId = id;
        _toolName = name;
        _helpID = helpID;
        // A null tooltip key falls back to the tool name, so the name is what gets looked up for
        // the tooltip.
        if (toolTip != null)
            _toolTipKey = toolTip;
        else
            _toolTipKey = _toolName;
        _icon = icon;
        _toolGraph = tool;
        // Starts empty; createToogleButton adds to it and clearButtonsOfTool empties it.
        _buttonsOfTool = new ArrayList<AbstractButton>();
        _keyStroke = keyStroke;
    }

    DefaultTool(ToolsMode parentMode, String id, ToolGraph tool, String name, Icon icon) {
        // Uses the help ID "UserManual"; the chain of constructors then passes a null tooltip key
        // and a null shortcut, so the name becomes the tooltip key.
        this(parentMode, id, tool, name, "UserManual", icon);
    }

    DefaultTool(ToolsMode parentMode, String id, ToolGraph tool, String name, String helpID, Icon icon) {
        this(parentMode, id, tool, name, helpID, null, icon);
    }

    DefaultTool(ToolsMode parentMode, String id, ToolGraph tool, String name, String helpID, String toolTip, Icon icon) {
        this(parentMode, id, tool, name, helpID, toolTip, icon, null);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy goes through the seven-argument constructor, so it gets no keyboard shortcut
        // and a new, empty button list; the tooltip key passed is the one already resolved.
        return new DefaultTool(_parentMode, this._toolId, this._toolGraph, this._toolName, this._helpID, this._toolTipKey, this._icon);
    }

    @Override
    public String getToolId() {
        return _toolId;
    }

    @Override
    public String getName() {
        return _toolName;
    }

    @Override
    public String getHelpID() {
        return _helpID;
    }

    @Override
    public String getToolTipKey() {
        return _toolTipKey;
    }

    @Override
    public Icon getIcon() {
        return _icon;
    }

    @Override
    public KeyStroke getKeyStroke() {
        return _keyStroke;
    }

    @Override
    public ToolGraph getToolGraph() {
        return _toolGraph;
    }

    @Override
    public List<AbstractButton> getButtonsOfTool() {
        return _buttonsOfTool;
    }

    @Override
    public void setEnable(boolean enable) {
        // Reaches only the buttons recorded so far; a button created later takes its first state
        // from the graphic tool's canBeEnable instead.
        _buttonsOfTool.forEach(btn -> btn.setEnabled(enable));
    }

    @Override
    public JToggleButton createToogleButton(boolean withTriangle,boolean inMultiTool) {
        Icon icon = getIcon();
        JToggleButton button = new JToggleButton();
        // The button icon is 8 pixels larger in each dimension than the tool icon, leaving a
        // 4-pixel pad on every side; a 16x16 icon gives w = h = 24.
        int w = icon.getIconWidth()+8, h = icon.getIconHeight()+8;

        // Three looks: the padded icon with a corner triangle (multi-tool face), the padded icon
        // alone (standalone button), or the raw icon (button inside the multi-tool pop-up); the
        // first two get an etched border.
        if(withTriangle) {
            CvtIcon iconWithTriangle = new CvtIcon(w,h) {
                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    // Cast graphics to 2D graphics
                    Graphics2D g2d = (Graphics2D) g;

                    // Paint icon
                    icon.paintIcon(c, g, x+4, y+4);

                    // Paint triangle
                    Polygon triangle = new Polygon(
                            new int[]{x+w-7, x+w-1, x+w-1},
                            new int[]{y+h-1, y+h-1, y+h-7},
                            3);

                    // Fill color
                    g2d.setColor(Color.GRAY);

                    // Fill polygon
                    g2d.fill(triangle);

                    // The triangle sits in the bottom-right corner with 6-pixel legs; for w = h =
                    // 24 drawn at (0,0) its points are (17,23), (23,23) and (23,17). Its outline
                    // is dark gray while the component is enabled and light gray otherwise.
                    g2d.setColor((c.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY));
                    g2d.draw(triangle);
                }

            };
            button.setIcon(iconWithTriangle);
            button.setBorder(BorderFactory.createEtchedBorder());
        } else if(!inMultiTool) {
            // Same padding as the triangle face but no triangle, so this button has the same size
            // as one with it.
            CvtIcon iconWithTriangle = new CvtIcon(w,h) {
                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    // Cast graphics to 2D graphics
                    Graphics2D g2d = (Graphics2D) g;

                    // Paint icon
                    icon.paintIcon(c, g, x + 4, y + 4);
                }
            };

            button.setIcon(iconWithTriangle);
            button.setBorder(BorderFactory.createEtchedBorder());
        }
        else {
            // Inside the pop-up the tool icon is used unpadded and the button keeps its default
            // border.
            button.setIcon(icon);
        }

        Insets marge = button.getMargin();
        // Left and right margins are set to the top margin, so a top margin of 2 gives 2 on each
        // side.
        marge.left = marge.right = marge.top;
        button.setMargin(marge);

        button.setName(getName());
        button.setFocusPainted(false);

        // This tool handles the button's action, so a press runs actionPerformed below.
        button.addActionListener(this);
        button.setAlignmentY(0.5f);
        button.setAlignmentX(0.5f);

        // Forward unconsumed key releases to the main view
        button.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                // Keys already consumed are left alone; the rest are re-sent to the application's
                // main view with that view set as their source.
                if(e.isConsumed()) return;
                java.awt.Component source = Appl.getAppl().getView();
                e.setSource(source);
                source.dispatchEvent(e);
            }
        });

        button.setToolTipText(ResCvt.getString(getToolTipKey()));
        // The initial enabled state comes from the graphic tool, not from the last setEnable call.
        button.setEnabled(getToolGraph().canBeEnable());
        CvtHelp.setHelpID(button, getHelpID());

        // Recorded so setEnable, clearButtonsOfTool and the interface's setSelected reach this
        // button.
        _buttonsOfTool.add(button);

        return button;
    }

    @Override
    public boolean equals(Object obj) {
        // Tools are equal by identifier; anything that is not a Tool is never equal.
        if (!(obj instanceof Tool)) return false;
        // Two tools with the same identifier are equal even across classes, so a MultiTool
        // currently showing this tool equals it.
        return getToolId().equals( ((Tool)obj).getToolId() );
    }

    @Override
    public int hashCode() {
        return getToolId().hashCode();
    }

    @Override
    public String toString() {
        return getToolId();
    }

    @Override
    public void clearButtonsOfTool() {
        _buttonsOfTool.clear();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        /*
         * Set current tool
         */
        Appl appl = Appl.getAppl();
        CentralizedMode _centralMode = appl.getModes();
        // The switch may not take effect, which is why the mode is read back below.
        _centralMode.setValue(_parentMode);

        // When the central mode did not become the parent mode, the parent mode is left with no
        // current tool.
        if (_centralMode.getMode() == _parentMode)
            _parentMode.setCurrentTool(_toolId);
        else
            _parentMode.setCurrentTool(null);
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}
}

/*
 * Provides a thin toolbar button with an arrow icon that opens a pop-up menu of the colors in
 * ColorWithName.COLORS. Each menu entry is an inner action. When picked, it asks the shared
 * command factory for a command on the current document, gives it the entry's color, runs it with
 * firstdo and hands it to the document's undo list. The pop-up menu is built on the first click
 * and then reused.
 */
package Cvt.Action;

import Cvt.Cmd.CmdGraphEditCfg;
import Cvt.Cmd.CmdGraphEditCfgFactory;
import Cvt.Cmd.Command;
import Cvt.Courbe.ColorWithName;
import Cvt.Document;
import Cvt.Res.Icon.OptionArrowIcon;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ColorChooserAction extends ContextualGrifAbstractAction {


    /**
     * The colors table pop-up menu. Builds the menu lazily.
     */
    private JPopupMenu _popupMenu;
    /**
     * Shared with every ColorChooserActionItem, which calls it again each time a color is picked.
     */
    CmdGraphEditCfgFactory _cmdFactory;


    public ColorChooserAction(String name, CmdGraphEditCfgFactory cmdFactory) {
        super(name, new OptionArrowIcon());
        _cmdFactory = cmdFactory;
    }

    @Override
    public Component addTo(JComponent bar) {
        AbstractButton but = (AbstractButton) super.addTo(bar);
        ToolBarButtonUtils.configureThinSize(but);
        return but;
    }

    /**
     * Pop-up Menu handling method.
     */
    @Override
    public void actionPerformed(Document doc, java.awt.event.ActionEvent ae) {
        // Built only once: the icons come from a command made for the document that is current at
        // the first click, and later clicks reuse them.
        if (_popupMenu == null) {
            // Build the pop-up menu only when necessary.
            _popupMenu = new JPopupMenu();

            for (int i = 0; i < ColorWithName.COLORS.length; i++) {
                ColorWithName colorWithName = ColorWithName.COLORS[i];
                _popupMenu.add(new ColorChooserActionItem(colorWithName, _cmdFactory.createCommand(doc).createIcon(colorWithName.getColor())));
            }
        }

        // show the pop-up menu at the desired location.
        Component src = (Component) ae.getSource();
        // Offset (0, 0) places the menu's top-left corner at the source component's top-left
        // corner.
        _popupMenu.show(src, 0, 0);
    }

    public class ColorChooserActionItem extends ContextualGrifAbstractAction {
        private Color _color;

        public ColorChooserActionItem(ColorWithName color, Icon icon) {
            super(color.getKeyName(), icon);
            _color = color.getColor();
        }

        @Override
        public void actionPerformed(Document doc, java.awt.event.ActionEvent e) {
            CmdGraphEditCfg cmd = _cmdFactory.createCommand(doc);
            // Turns off the ask flag and stores this item's color as the last-used value before
            // the command runs.
            cmd.setAskCfgObject(false);
            cmd.setLastUsedCfgObject(_color);
            ((Command) cmd).firstdo();
            doc.addCommandUndo((Command) cmd);
            // repaint all buttons because color can change and icon too 
            for (AbstractButton abstractButton : getButtonList()) {
                abstractButton.getParent().repaint();
            }

        }
    }
}

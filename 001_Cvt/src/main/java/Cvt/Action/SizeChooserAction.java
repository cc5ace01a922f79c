/*
 * Toolbar button, drawn with an arrow icon at thin size, that pops up a list of sizes. Picking one
 * runs a graph edit command from the factory with that size as its value, without asking, and
 * records the command for undo. The popup and its icons are built once, on the first click, from a
 * command made for the document of that click.
 */
package Cvt.Action;

import Cvt.Cmd.CmdGraphEditCfg;
import Cvt.Cmd.CmdGraphEditCfgFactory;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.Icon.OptionArrowIcon;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class SizeChooserAction extends ContextualGrifAbstractAction
{
    private JPopupMenu _popupMenu;
    CmdGraphEditCfgFactory _cmdFactory;

    public SizeChooserAction(String name, CmdGraphEditCfgFactory cmdFactory) {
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
     * The popup lists these eleven sizes in this order, smallest first.
     */
    public static final Integer[] POSSIBLE_SIZES = new Integer[] { 6, 8, 10, 12, 14, 16, 18, 20, 24, 28, 32 };

    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {
        // Built on the first click and then kept, so later clicks, even in other documents, reuse
        // the same items and icons.
        if (_popupMenu == null) {
            _popupMenu = new JPopupMenu();
            for (int i = 0; i < POSSIBLE_SIZES.length; i++) {
                Integer size = POSSIBLE_SIZES[i];
                _popupMenu.add(new SizeChooserActionItem(size, _cmdFactory.createCommand(doc).createIcon(size)));
            }
        }
        Component src = (Component) ae.getSource();
        // Opens with the popup's top-left corner at the top-left corner of the clicked component.
        _popupMenu.show(src, 0, 0);
    }

    public class SizeChooserActionItem extends ContextualGrifAbstractAction
    {
        private Integer _size;

        public SizeChooserActionItem(Integer size, Icon icon) {
            super(null, icon);
            _size = size;
        }

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
            // Each selection makes a new command for the current document, sets the size as its
            // last used value with no prompt, executes it once and adds it to the document's undo
            // list. The command must also be a Command for the casts to succeed.
            CmdGraphEditCfg cmd = _cmdFactory.createCommand(doc);
            cmd.setAskCfgObject(false);
            cmd.setLastUsedCfgObject(_size);
            ((Command) cmd).firstdo();
            doc.addCommandUndo((Command) cmd);
            // Repaints the parent of each button in getButtonList.
            for (AbstractButton abstractButton : getButtonList()) {
                abstractButton.getParent().repaint();
            }
        }
    }
}

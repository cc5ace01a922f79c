/*
 * Context menu for one logical shown as a card, offering remove and duplicate actions within its
 * document.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.Action.RemoveAction;

import Wind.Ui.Component.WPopupMenu;

import java.util.List;

public class CardPanelPopupMenu extends WPopupMenu
{
    private Document doc;
    private Logical log;


    public CardPanelPopupMenu(Appl appl, Document doc, Logical log)
    {
        super(appl);
        this.doc = doc;
        this.log = log;
        doCreate();
    }

    @Override
    public void doCreate()
    {
        // Both actions get suppliers returning the same document and a one-item list holding this
        // logical; the duplicate override only calls the base clone.
        add(new RemoveAction(() -> doc, () -> List.of(log)));
        add(new DuplicateAction(() -> doc, () -> List.of(log)) {
            @Override
            protected Logical clone(Logical logical, String newName, long nextId) {
                return super.clone(logical, newName, nextId);
            }
        });
    }
}

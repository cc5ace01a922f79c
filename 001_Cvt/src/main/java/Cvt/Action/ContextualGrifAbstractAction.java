/*
 * Base class for actions that run against the current document and a selection of graph elements.
 * The Swing entry point is final: it fetches the document from Appl and does nothing when there is
 * none. Otherwise it notifies ApplPublisher with the action key and then calls the subclass's
 * actionPerformed(Document, ActionEvent). The selection and click point are pushed in through
 * setSelection and setOriginalPoint, and helpers read the first selected element or its Logical.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Events.ApplPublisher;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ContextualGrifAbstractAction extends GrifAbstractAction implements GrifContextualAction {

    protected List<ToolGraph> _selection;
    protected Point _originalPoint;

    public ContextualGrifAbstractAction(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);

    }

    public ContextualGrifAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    public ContextualGrifAbstractAction(String name) {
        super(name);
    }

    @Override
    public void setSelection(List<ToolGraph> selection) {
        _selection = selection;
    }

    @Override
    public void setOriginalPoint(Point pt) {
        _originalPoint = pt;
    }

    protected Point getOriginalPoint() {
        return _originalPoint;
    }

    public ToolGraph getFirst() {
        return getFirst(_selection);
    }

    protected ToolGraph getFirst(List<ToolGraph> tgs) {
        if (tgs == null || tgs.isEmpty()) {
            return null;
        }
        return tgs.get(0);
    }

    /**
     * Returns null for a null or empty list; a ToolNode is first replaced by its source before the
     * document's mediator is asked for the Logical.
     */
    protected Logical getFirstLog(List<ToolGraph> tgs) {
        ToolGraph tg;
        tg = getFirst(tgs);
        if (tg == null) {
            return null;
        }
        if (tg instanceof ToolNode) {
            tg = ((ToolNode) tg).getSource();
        }
        Logical logical = tg.getParentDoc().getMediator().getLogical(tg);
        return logical;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Document doc = Appl.getAppl().getDocument();
        if (doc != null) {
            // Listeners learn the key before the action itself runs.
            ApplPublisher.getInstance().notifyActionPerformed(getKey());

            actionPerformed(doc, e);
        }
    }

    public abstract void actionPerformed(Document doc, ActionEvent evt);

}

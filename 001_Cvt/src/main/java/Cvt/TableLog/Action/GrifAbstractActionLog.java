package Cvt.TableLog.Action;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * will abstract the getParent method
 * but will give ability to work with Edit panel or with Document
 */
public abstract class GrifAbstractActionLog extends GrifAbstractAction {
    private final Supplier<Document> documentSupplier;
    private final Supplier<List<Logical>> selectionSupplier;
    /**
     * Set only by the panel constructor; otherwise the dialog parent is looked up from the event
     * at each action.
     */
    private Component parent;

    public GrifAbstractActionLog(String key, Icon icon, PanelEditLog panelEditLogWithUsers) {
        this(key, icon, panelEditLogWithUsers::getDocument, panelEditLogWithUsers::getSelectedLogs);
        parent = panelEditLogWithUsers;
    }

    public GrifAbstractActionLog(String key, Icon icon, Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier) {
        super(key, icon);
        this.documentSupplier = documentSupplier;
        this.selectionSupplier = selectionSupplier;
    }

    /**
     * @param e the action event
     * @return the parent component for dialogs, or null
     */
    protected Component getParent(ActionEvent e) {
        // The panel given at construction takes precedence over the event source and the focused
        // window.
        if (parent != null) {
            return parent;
        }

        // essaye de le récupérer via l'event
        Object o = e.getSource();
        if (o instanceof Component) { // est idéalement un composant Swing
            return (Component) o;
        }
        // sinon tente de le récupérer depuis globals
        Appl appl = Appl.getAppl();
        if (appl == null) {
            return null;
        }
        // May be null too; dialogs then open with no parent.
        return appl.getCurrentWindowFocusOwner();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Document doc = documentSupplier.get();
        // Nothing is done without a document or on a read-only one, so subclasses always get a
        // writable document.
        if (doc == null || doc.isReadOnly()) {
            return;
        }
        List<Logical> logicals = selectionSupplier.get();
        // Subclasses can rely on a non-empty selection.
        if (logicals.isEmpty()) {
            return;
        }
        actionPerformed(getParent(e), doc, logicals);
    }

    protected abstract void actionPerformed(Component parent, Document doc, List<Logical> logicals);
}

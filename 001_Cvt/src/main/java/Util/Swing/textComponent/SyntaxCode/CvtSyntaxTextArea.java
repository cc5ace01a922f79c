/*
 * Extends RSyntaxTextArea so that every constructor ends by installing a fixed set of decorators
 * and setting the syntax style, folding, hyperlink and occurrence-marking options. Replacing the
 * text through setText then tells each decorator to refresh, which for the undo decorator clears
 * its history. Tooltips go first to an optional ToolTipTextProvider and fall back to the parent's
 * behavior, while file opening and line lookups are handed to the installed JTextComponentActions
 * decorator.
 */
package Util.Swing.textComponent.SyntaxCode;

import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentActions;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.JTextComponentFormatter;
import Util.Swing.textComponent.JTextComponentUndo;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Set of improvement and Coupling of RSyntaxTextArea with {@link JTextComponentDecorator}
 * 
 */
public class CvtSyntaxTextArea extends RSyntaxTextArea implements CvtTextComponent {

    private ToolTipTextProvider _evaluator;
    private final List<JTextComponentDecorator> _decorators = new ArrayList<>();

    public CvtSyntaxTextArea() {
        super();
        initDecorators();
    }

    public CvtSyntaxTextArea(String text) {
        super(text);
        initDecorators();
    }

    public CvtSyntaxTextArea(int rows, int columns) {
        super(rows, columns);
        initDecorators();
    }

    public CvtSyntaxTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        initDecorators();
    }

    @Override
    public final void setRows(int rows) {
        super.setRows(rows);
    }

    /**
     * Runs after the superclass constructor in each constructor; the decorators are installed in
     * this order, and later setText calls reach them through notifyDecoratorsNewText.
     */
    protected void initDecorators() {
        // resolution des decorateur
        installDecorator(new JTextComponentDefaultDecorator(this));
        installDecorator(new JTextComponentEditionColored(this));
        installDecorator(new JTextComponentActions(this));
        installDecorator(new JTextComponentUndo(this));
        installDecorator(new JTextComponentFormatter(this));

        setSyntaxEditingStyle("code/moca");
        setCodeFoldingEnabled(true);
        setHyperlinksEnabled(false);
        setMarkOccurrences(true);

    }

    @Override
    public void setText(String text) {
        // The text is set first and the decorators refreshed after; for JTextComponentUndo the
        // edits produced by this replacement are recorded and then discarded, so the replacement
        // itself cannot be undone.
        super.setText(text);
        notifyDecoratorsNewText();
    }

    @Override
    public final List<JTextComponentDecorator> getDecorators() {
        return _decorators;
    }

    @Override
    public final void setToolTipManager(ToolTipTextProvider provider) {
        _evaluator = provider;
    }

    @Override
    public void setAutoCompletionManager(AbstractTextCompletion completion) {
        // TODO RSyntaxTextArea
    }

    @Override
    public void removeAutoCompletionMng() {
        // TODO RSyntaxTextArea

    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        String tooltip = null;

        // A provider's non-null text wins; a null from it, or no provider at all, falls back to
        // RSyntaxTextArea's own tooltip text.
        if (_evaluator != null) {
            tooltip = _evaluator.getToolTipText(e);
        }

        return (tooltip != null) ? tooltip : super.getToolTipText(e);
    }

    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        // With a provider set, its result is returned as is, even null, which Swing treats as its
        // default placement.
        if (_evaluator != null) {
            return _evaluator.getToolTipLocation(event);
        }

        return super.getToolTipLocation(event);
    }

    public void openFile(File selectedFile) throws IOException {
        // Delegates to the JTextComponentActions decorator installed by initDecorators.
        JTextComponentActions actions = getDecorator(JTextComponentActions.class);
        actions.openFile(selectedFile);
    }

    public int getPositionOfLine(int line) {
        JTextComponentActions actions = getDecorator(JTextComponentActions.class);
        return actions.getPositionOfLine(line);
    }

    private void notifyDecoratorsNewText() {
        // If setText runs from the superclass constructor, this class's field initializers have
        // not run yet and the list is still null, so there is nothing to notify.
        if (getDecorators() == null) {// modification du text dans la construction joue le listening des
                                      // decorators
            return;
        }

        for (JTextComponentDecorator decorator : getDecorators()) {
            decorator.refreshText();
        }
    }

}

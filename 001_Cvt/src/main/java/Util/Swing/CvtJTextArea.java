/*
 * Provides a text area that installs four decorators at construction and tells them all to refresh
 * after each setText. Tooltip text and location come from an optional provider, and only the text
 * falls back to the standard Swing tooltip. Opening a file and finding where a line starts are
 * handed to the installed JTextComponentActions decorator.
 */
package Util.Swing;

import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentActions;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.JTextComponentUndo;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public class CvtJTextArea extends JTextArea
                          implements CvtTextComponent {

    private AbstractTextCompletion        _autocomplete;
    private ToolTipTextProvider           _evaluator;
    /**
     * The list is created by a field initializer, which runs after the JTextArea constructor
     * returns. The JTextArea constructor calls setText for non-null text, so that early call meets
     * a list that is still null.
     */
    private final List<JTextComponentDecorator> _decorators = new ArrayList<JTextComponentDecorator>();

    public CvtJTextArea() {
        super();
        init();
    }
    public CvtJTextArea(String text) {
        super(text);
        init();
    }
    public CvtJTextArea(int rows, int columns) {
        super(rows, columns);
        init();
    }
    public CvtJTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        init();
    }

    @Override
    public final void setRows(int rows) {
        super.setRows(rows);
    }

    /**
     * Each constructor calls this after super, so text passed to a constructor is already set
     * before any decorator exists.
     */
    protected void init() {
        installDecorator(new JTextComponentDefaultDecorator(this));
        installDecorator(new JTextComponentEditionColored(this));
        installDecorator(new JTextComponentActions(this));
        installDecorator(new JTextComponentUndo(this));
    }

    @Override
    public void setText(String t) {
    	// Decorators are refreshed after the document holds the new text, so they see the new
    	// content.
    	super.setText(t);
    	notifyDecoratorsNewText();
    }

    @Override
    public final List<JTextComponentDecorator> getDecorators() {
        return _decorators;
    }

    @Override
    public final void setAutoCompletionManager(AbstractTextCompletion more) {
        this._autocomplete = more;
    }

    @Override
    public void removeAutoCompletionMng() {
        this._autocomplete = null;
    }

    @Override
    public final void setToolTipManager(ToolTipTextProvider more) {
        this._evaluator = more;
    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        String tooltip = null;
        if (_evaluator != null) {
            tooltip = _evaluator.getToolTipText(e);
        }
        // A null answer from the provider falls back to the standard JComponent tooltip.
        return (tooltip != null) ? tooltip : super.getToolTipText(e);
    }

    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        if (_evaluator != null) {
            // Unlike the tooltip text, the location has no fallback: the provider's answer, null
            // included, is used as it is.
            return _evaluator.getToolTipLocation(event);
        }
        return super.getToolTipLocation(event);
    }

    public void openFile(File selectedFile) throws IOException {
        // Depends on init having installed a JTextComponentActions decorator; the CvtJTextField
        // class of this package, for example, installs none.
        JTextComponentActions actions = this.getDecorator(JTextComponentActions.class);
        actions.openFile(selectedFile);
    }

    public int getPositionOfLine(int line) {
        JTextComponentActions actions = this.getDecorator(JTextComponentActions.class);
        return actions.getPositionOfLine(line);
    }

    private void notifyDecoratorsNewText() {
        // Null only while setText runs from inside the JTextArea constructor, before the field
        // initializer has run.
        if (getDecorators() == null) {
            return;
        }
        for (JTextComponentDecorator decorator : getDecorators()) {
            decorator.refreshText();
        }
    }

}

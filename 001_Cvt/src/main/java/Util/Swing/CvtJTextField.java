/*
 * Provides a text field with two decorators and optional tooltip delegation, whose tooltip falls
 * back to the field's own text when no tip is set. It also offers helpers that parse the text as a
 * long or a double, optionally check the value against an Interval, and throw a DialogException
 * that names this field. getDoubleString checks the text but returns it in its trimmed typed form,
 * where getLong and getDouble return the parsed number.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.text.Document;

public class CvtJTextField extends JTextField
                           implements CvtTextComponent {

    private AbstractTextCompletion _autocomplete;
    private ToolTipTextProvider    _evaluator;
    private final List<JTextComponentDecorator> _decorators = new ArrayList<JTextComponentDecorator>();

    public CvtJTextField() {
        super();
        init();
    }

    public CvtJTextField(String text) {
        super(text);
        init();
    }

    public CvtJTextField(int columns) {
        super(columns);
        init();
    }

    public CvtJTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    public CvtJTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }

    /**
     * Installs only the default and edition-colored decorators; actions and undo are not installed
     * here.
     */
    protected void init() {
        this.installDecorator(new JTextComponentDefaultDecorator(this));
        this.installDecorator(new JTextComponentEditionColored(this));
    }


    @Override
    public List<JTextComponentDecorator> getDecorators() {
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
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        // JComponent.setToolTipText(null) unregisters the component from the shared
        // ToolTipManager. Registering again keeps tooltips working, so a field with no tip still
        // shows its text through getToolTipText().
        toolTipManager.registerComponent(this);
    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        String tooltip = null;
        if (_evaluator != null) {
            tooltip = _evaluator.getToolTipText(e);
        }
        // The fallback, JComponent.getToolTipText(MouseEvent), calls getToolTipText(), so a field
        // with no provider and no tip shows its own text.
        return (tooltip != null) ? tooltip : super.getToolTipText(e);
    }

    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        if (_evaluator != null) {
            return _evaluator.getToolTipLocation(event);
        }
        return super.getToolTipLocation(event);
    }

    @Override
    public String getToolTipText() {
        String tip = super.getToolTipText();
        // A blank or missing tip is replaced by the current text; with tip "  " and text "42", the
        // tooltip is "42".
        if ( tip == null || tip.isBlank() ) {
            tip = getText();
        }
        return tip;
    }


    public long getLong()
            throws DialogException {
        String txt = this.getText();
        try {
            // CvtLong.parseLong does the parsing, and only a NumberFormatException is turned into
            // the generic localized error.
            return CvtLong.parseLong(txt);
        } catch (NumberFormatException except) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), this);
        }
    }

    public long getLong(Interval interval, String errorMsg)
            throws DialogException {
        String txt = this.getText();
        try {
            long val = CvtLong.parseLong(txt);
            // The long is widened to double for the interval check. A DialogException from
            // checkInterval is not a NumberFormatException, so it passes through the catch
            // unchanged.
            checkInterval(interval, errorMsg, val);
            return val;
        } catch (NumberFormatException except) {
            StringBuilder msg = new StringBuilder();

            // The message is errorMsg, a newline, then the raw text and " ∉ Z"; for text "1.5" the
            // second line reads "1.5 ∉ Z".
            msg.append(errorMsg);
            msg.append("\n");
            msg.append(txt);
            msg.append(" ∉ Z");

            throw new DialogException(msg.toString(), this);
        }
    }

    public double getDouble(Interval interval, String errorMsg)
            throws DialogException {
        return checkDouble(interval, errorMsg, this.getText());
    }

    public String getDoubleString(Interval interval, String errorMsg)
            throws DialogException {
        String userTxt = getText().trim();
        String testinfTxt = userTxt;
        // Only one trailing minus is removed, and only for validation: "3.5-" is checked as 3.5,
        // yet "3.5-" is returned.
        if ( testinfTxt.endsWith("-")) {
            testinfTxt = testinfTxt.substring(0, testinfTxt.length()-1);
        }
        checkDouble(interval, errorMsg, testinfTxt);
        return userTxt;
    }

    private double checkDouble(Interval interval, String errorMsg, String txt)
            throws DialogException {
        try {
            // Double.parseDouble ignores surrounding whitespace and also accepts forms such as
            // "1e3", "NaN" and "Infinity". The interval then decides whether such a value is
            // allowed.
            double val = Double.parseDouble(txt);
            checkInterval(interval, errorMsg, val);
            return val;
        } catch (NumberFormatException except) {
            StringBuilder msg = new StringBuilder();

            // Here the errorMsg line is left out when errorMsg is null, so only the text and " ∉
            // R" remain.
            if ( errorMsg != null ) {
                msg.append(errorMsg);
                msg.append("\n");
            }
            msg.append(txt);
            msg.append(" ∉ R");

            throw new DialogException(msg.toString(), this);
        }
    }

    private void checkInterval(Interval interval, String errorMsg, double value)
            throws DialogException {
        // A null interval means no bounds are checked.
        if ( interval != null ) {
            if ( interval.contains(value) == false ) {
                StringBuilder msg = new StringBuilder();

                msg.append(errorMsg);
                msg.append("\n");
                // The message shows the field's whole current text rather than the parsed value.
                // For getDoubleString, that includes any trailing minus removed before parsing.
                msg.append(this.getText());
                msg.append(" ∉ ");
                msg.append(interval.toString());
                throw new DialogException(msg.toString(), this);
            }
        }
    }


}

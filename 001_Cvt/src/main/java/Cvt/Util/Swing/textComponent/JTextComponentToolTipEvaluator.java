package Cvt.Util.Swing.textComponent;

import Cvt.Action.GrifAbstractAction;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Petri.Doc.PLogPlace;

import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;

import Util.Event.CvtEvent;
import Util.Math.CvtUnitUtils;
import Util.Swing.CvtOptionPane;
import Util.Swing.textComponent.ToolTipTextProvider;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;

/**
 * Implements a tooltip provider for JTextComponent allowing to evaluate sub numeric parts of the text
 * regupon current text state.
 *<p>
 * After {@link #registerComponent(JTextComponent,Supplier)} is applied on a {@link JTextComponent} <br>
 * user may obtain some evaluations by making rigth click on the {@link JTextComponent} and <br>
 * then selecting an expression in the edited text then click {@code Evaluate} menu item in the popup menu.
 * <br>
 * A tooltip is evaluated under cursor just above the edited text, giving sub numeric expressions evaluation
 */
public class JTextComponentToolTipEvaluator implements ToolTipTextProvider
{
    //patterns
    private static final Pattern __pattern_double = EvaluateHelper.DOUBLE_PATTERN;
    /**
     * Names start with a letter or underscore and may go on with digits, underscores, dots and
     * dashes, so "a.b-c" matches as one name.
     */
    protected static final String __VAR_REGEXP = "[A-Za-z_][A-Za-z0-9_\\.\\-]*";
    /**
     * Group 1 wraps the whole name, so isMatching in var-only mode reads group(1) and gets the
     * same text as group().
     */
    private static final Pattern __pattern_vars = Pattern.compile( "(" + __VAR_REGEXP + ")" );
    /**
     * Matches "#" followed by digits; group 1 holds all the digits, so isMatching in var-only mode
     * reads the number, e.g. "12" from "#12".
     */
    protected static final String __PLACES_REGEXP = "#([0-9]+)";
    private static final Pattern __pattern_places = Pattern.compile( __PLACES_REGEXP );
    private Pattern _pattern_functions = null;
    private Pattern _pattern_vars = null;

    // matchers (one per pattern)
    private Matcher _matcherDoubles, _matcherVars, _matcherPlaces, _matcherFunctions, _matcherMacro;

    //used for bold matched regexp
    private final SimpleAttributeSet _attributSet;
    
    /**
     * Held weakly so this shared evaluator does not keep a data manager alive; when it is
     * collected, the next update counts as a manager change and rebuilds the patterns.
     */
    private WeakReference<DataManager> _previousCompiledManager;

    /**
     * Attach a data manager to each {@link JTextComponent} displaying tooltips
     */
    private final WeakHashMap<JTextComponent, Supplier<DataManager> > datamanagerProviders = new WeakHashMap<JTextComponent, Supplier<DataManager>>();

    /**
     * Constructor
     */
    public JTextComponentToolTipEvaluator()
    {
        // Style for the word under evaluation: bold italic Dialog 12 on a blue background with
        // alpha 100 of 255.
        _attributSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(_attributSet, "Dialog");
        StyleConstants.setFontSize(_attributSet, 12);
        StyleConstants.setBold(_attributSet, true);
        StyleConstants.setItalic(_attributSet, true);
        StyleConstants.setBackground(_attributSet, new Color(0, 0, 255, 100));
    }

    /**
     * @return  shared instance of this evaluator
     */
    private static JTextComponentToolTipEvaluator __instance = null;

    /**
     * Lazily builds the instance from the class stored under "JTextComponentToolTipEvaluator" in
     * UIManager, so a subclass can be installed there. Returns null if the key is missing or the
     * class cannot be built, and then retries on the next call.
     */
    public static JTextComponentToolTipEvaluator sharedInstance()
    {
        if (__instance == null) {
            Class clazz = (Class)UIManager.get("JTextComponentToolTipEvaluator");
            if (clazz == null) {
               assert(false); //Undefined in UIManager ?!
                return null;
            }
            try {
                __instance = (JTextComponentToolTipEvaluator)clazz.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
                assert(false);
            }
        }
        return __instance;
    }

    /**
    * Register the specified {@code JTextComponent} to display tooltips 
    * giving sub numeric expressions evaluation.
    * @param   jTxtComponent the given text component which contents has to be evaluated as it is edited
    * @param   datamanagerProvider provide a current data manager needed for doing evaluations
    **/
    public void registerComponent(JTextComponent jTxtComponent, Supplier<DataManager> datamanagerProvider) {
        // The component is a weak key, so the entry goes away once the component is collected.
        // Registering the same component again replaces its supplier.
        this.datamanagerProviders.put(jTxtComponent,datamanagerProvider);
        ToolTipManager.sharedInstance().registerComponent(jTxtComponent);
        // Remove before add so registering twice does not attach the same listener twice.
        jTxtComponent.removeMouseListener(_popupTrigger);
        jTxtComponent.addMouseListener(_popupTrigger);
        jTxtComponent.removeKeyListener(_resetEvalTrigger);
        jTxtComponent.addKeyListener(_resetEvalTrigger);
    }
    
    /**
     * Return the data manager that can be used to resolve references contained in a {@link JTextComponent}
     * @param jTxtComponent
     * @return an instance of data manager or {@code null}
     */
    protected DataManager getDataManager(JTextComponent jTxtComponent) {
    	// Throws NullPointerException for a component never registered; a registered supplier may
    	// still return null.
    	return this.datamanagerProviders.get(jTxtComponent).get();
    }    

    /**
     * Evaluates a text contained in a {@link JTextComponent} and shows the value in a dialog.
     */
    private final MouseAdapter _popupTrigger = new MouseAdapter() {
        // The popup trigger fires on press on some platforms and on release on others, so both are
        // checked.
        public void mousePressed(MouseEvent e) {
            if (CvtEvent.isPopupTrigger(e)) {
                evaluate(e);
                e.consume();
            }
        }
        public void mouseReleased(MouseEvent e) {
            if (CvtEvent.isPopupTrigger(e)) {
                evaluate(e);
                e.consume();
            }
        }
    };

    /**
     * Reset the previous memorized evaluation
     */
    private final KeyListener _resetEvalTrigger = new KeyAdapter() {
        // Any key press drops the remembered word, because its start index and text may no longer
        // match the edited document.
        public void keyPressed(KeyEvent e) {
            resetEvaluation();
        }
    };

    /**
     * Shows the menu only when text is selected; the selection is read when the menu opens, not
     * when the item is run.
     */
    private void evaluate(MouseEvent e) {
        final JTextComponent jTxtComponent = (JTextComponent)e.getSource();
        String selectedText = jTxtComponent.getSelectedText();
        if (selectedText == null)
            return;
        JPopupMenu menu = new JPopupMenu();
        menu.add(new GrifAbstractAction("GLOBAL_EVALUATE") {
            public void actionPerformed(ActionEvent ae) {
                DataManager mng = getDataManager(jTxtComponent);
                if (mng == null)
                    return;
                String value = evaluate(jTxtComponent, selectedText);
                if (value != null) {
                    CvtOptionPane.showMessageDialog(jTxtComponent, new JTextField(value));
                }
            }
       });
        menu.show(jTxtComponent, e.getX(), e.getY());
    }

    /**
     * Called before a new matching occurs with the current text state<br>
     * to keep up to date the matchers of the current text.
     * Subclasses must call {@code super.updateEvaluator(JTextComponent)} when overriding this method 
     * @param jTxtComponent
     */
    protected void updateEvaluator(JTextComponent jTxtComponent) {
        // Patterns are rebuilt only when the data manager changes, but matchers are rebuilt on
        // every call because the text may have changed.
        String txtComp = jTxtComponent.getText();
        DataManager mng = this.getDataManager(jTxtComponent); 
        DataManager old = _previousCompiledManager == null ? null : _previousCompiledManager.get();
        if (mng != old) {
            _pattern_functions = CvtTextComponentFactory.createPatternFunctions(mng);
            _pattern_vars = mng == null ? __pattern_vars
                                        : mng.getPattern(DataTypes.CSTS);
            _previousCompiledManager = mng == null ? null : new WeakReference<DataManager>(mng);
        }
        _matcherDoubles = __pattern_double.matcher(txtComp);
        _matcherVars = _pattern_vars.matcher(txtComp);
        _matcherPlaces = __pattern_places.matcher(txtComp);
        _matcherFunctions = _pattern_functions.matcher(txtComp);
        // Stays null when the manager has no type 33 defined; getToolTipText checks for this
        // before using it.
        _matcherMacro = mng != null && mng.isTypeDefined(DataTypes.MACRO) 
                        ? mng.getPattern(DataTypes.MACRO).matcher(txtComp) : null;
    }

    private MouseEvent _currentEvent = null;
    private String _currentTooltip = null;

    /**
     * Implementation of {@link ToolTipTextProvider} 
     */
    public String getToolTipText(MouseEvent e) {
        // Cached so getToolTipLocation can reuse this result for the same event instead of
        // evaluating again.
        _currentEvent = e;
        _currentTooltip = null;
        JTextComponent jTxtComponent = ((JTextComponent)e.getSource());
        if (getDataManager(jTxtComponent) == null)
            return null;
        updateEvaluator(jTxtComponent);
        String tooltip = null;
        int caretPosition = jTxtComponent.viewToModel(e.getPoint());
        // A point past the last character gives no tooltip.
        if (caretPosition < jTxtComponent.getText().length())
        {
            // Order sets priority: function call, then name, then macro, then place, then number.
            // The first non-null result wins. Each step also refreshes the highlight, so a later
            // step clears an earlier step's highlight.
            tooltip = displayTooltipFunction(jTxtComponent, caretPosition);
            if (tooltip == null) {
                tooltip = displayTooltipVar(jTxtComponent, caretPosition);
            }

            if (tooltip == null && _matcherMacro != null) {
                tooltip = displayToolTipFuncMacro(jTxtComponent, caretPosition);
            }
            if (tooltip == null) {
                tooltip = displayTooltipPlace(jTxtComponent, caretPosition);
            }
            if (tooltip == null) {
                tooltip = displayTooltipDouble(jTxtComponent, caretPosition);
            }
        }
        _currentTooltip = tooltip;
        return tooltip;
    }
 
    /**
     * Offsets the tooltip 10 px right and 20 px down from the mouse; returns null when there is no
     * text, so Swing uses its default placement.
     */
    public Point getToolTipLocation(MouseEvent event) {
        String text = null;
        if (event == _currentEvent) {
            text = _currentTooltip;
        } else {
            text = getToolTipText(event);
        }
        if (text == null || text.isEmpty())
            return null;
        else
            return new Point(event.getX() + 10, event.getY() + 20);
    }

    private int _currentWordStartIdx = -1;
    private String _currentWord = null;

    /**
     * Reset memorized evaluation
     */
    public void resetEvaluation() {
        _currentWordStartIdx = -1;
        _currentWord = null;
    }

    /**
     * Keep up to date the evaluation bold display 
     * @param jTxtComponent
     * @param tooltip the evaluated tooltip
     * @param word the evaluated word
     * @param wordStartIdx the begin index of the evaluated word
     */
    protected void memorizedEvaluation(JTextComponent jTxtComponent, String tooltip, String word, int wordStartIdx) {
        // Removes the old highlight before the fields are overwritten; otherwise the old word
        // would keep its styling.
        diplayBold(jTxtComponent, false);
        _currentWordStartIdx = -1;
        _currentWord = null;
        if (tooltip != null) {
            _currentWordStartIdx = wordStartIdx;
            _currentWord = word;
            diplayBold(jTxtComponent, true);
        }
    }

    /**
     * Display bold or not a part of text specified for evaluation.
     * @param jTxtComponent
     * @param toBold bold part if {@code true} or not bold otherwise
     */
    private void diplayBold(JTextComponent jTxtComponent, boolean toBold) {
        // TODO format by undo / redo
        if (_currentWord == null || _currentWordStartIdx == -1 || jTxtComponent.getSelectedText() != null)
            return;
        // Only styled documents are restyled. The word is removed and inserted again with the new
        // attributes, which counts as a real edit and fires document events. A stale index throws
        // BadLocationException, which is ignored.
        AbstractDocument doc = (AbstractDocument)jTxtComponent.getDocument();
        if (doc instanceof DefaultStyledDocument) {
            try {
                doc.remove(_currentWordStartIdx, _currentWord.length());
                doc.insertString(_currentWordStartIdx, _currentWord, toBold ? _attributSet : null);
            } catch (BadLocationException e) {
                // ok
            }
        }
    }

    /**
     * Called to obtain an instance of {@link EvaluateHelper} to do evaluations
     * @param mng
     * @return an evaluation helper witch may evaluate text depending on given data manager
     */
    protected EvaluateHelper getEvaluateHelper(DataManager mng) {
        if (mng == null)
            return null;
        return mng.getEvaluateHelper();
    }

    /**
     * Evaluate the given text in the given manager context
     * @param jTxtComponent current text component
     * @param text text to evaluate in an arithmetic and data context 
     * @return the text value evaluated according to given text context
     */
    protected final String evaluate(JTextComponent jTxtComponent, String text) {
        DataManager mng = this.getDataManager(jTxtComponent); 
        if (mng == null)
            return null;
        // Lookup order: a type 101 name gives its uncertainty law, or else its value with unit. A
        // type 3 name gives the place name. Anything else is computed as an arithmetic expression,
        // and null is returned if that fails.
        LogCst cst = (LogCst)mng.findByName(DataTypes.CSTS, text);
        if (cst != null) {
            String uncertaintyLaw = getUncertaintyLawFromParameter(cst);
            if (uncertaintyLaw != null && !uncertaintyLaw.isEmpty()) {
                return uncertaintyLaw;
            }
            return CvtUnitUtils.getBaseAndUnit(cst, mng.getDoc().getDocOptions().getFormater(), true);
        }
        PLogPlace place = (PLogPlace)mng.findByName(DataTypes.PLACES, text);
        if (place != null) {
            return place.getUserUnderstandableName();
        }
        EvaluateHelper helper = getEvaluateHelper(mng);
        if (helper == null)
            return null;
        try {
            double value = helper.evaluate(text);
            return String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Match result. _text is null when nothing matched. _begin and _end hold the last match tried,
     * even if it did not qualify.
     */
    protected class MatchInfos {
        public String _text;
        public int _begin;
        public int _end;
        MatchInfos(String text, int begin, int end) {
            _text = text;
            _begin = begin;
            _end = end;
        }
    }

    /**
     * test if caretPosition match on a pattern
     * @param jTxtComponent jTextComponent displaying a regex
     * @param caretPosition current cursor position
     * @param matcher All matcher are initialized by updateEvaluator()
     * @param varSearchOnly iff {@code true} get value of only names defined as var, param, macro, function or place
     * @return the matched words
     */
    protected MatchInfos isMatching(JTextComponent jTxtComponent, int caretPosition, Matcher matcher, boolean varSearchOnly)
    {
        // Searches only the row that holds the caret. A caret right at a match's end still counts,
        // e.g. a match over 4..7 accepts caret 7.
        int offs = caretPosition,
        begin = -1, end=-1;
        String text = null;
        DataManager mng = this.getDataManager(jTxtComponent);
        try
        {
            int begOffs = Utilities.getRowStart(jTxtComponent, offs);
            int endOffs = Utilities.getRowEnd(jTxtComponent, offs);
            matcher.region(begOffs, endOffs);
            while( matcher.find() )
            {
                begin = matcher.start();
                end = matcher.end();
                if ( (begin <= caretPosition) && (caretPosition <= end) )
                {
                    if (varSearchOnly && matcher.groupCount() > 0) {
                        text = matcher.group(1);
                    }
                    if (text == null)
                        text = matcher.group();
                    // In var-only mode a match is kept if it is a type 101 or 100 name, or a type
                    // 33 or 34 name whose next character is "(". Otherwise
                    // it is tried as a type 3 id, which turns "#12" style text into a place name.
                    if (! varSearchOnly ||
                        (mng != null) && ((mng.findByName(DataTypes.CSTS, text) != null)
                                             || (mng.findByName(DataTypes.VARS, text) != null))
                        || (mng != null) && ((mng.findByName(DataTypes.MACRO, text) != null)
                        						 || (mng.findByName(DataTypes.FUNCTION, text) != null))
                             && (end < jTxtComponent.getText().length()) && (jTxtComponent.getText().charAt(end) == '('))
                        break;
                    else if (mng != null && mng.findById(DataTypes.PLACES, Integer.parseInt(text)) != null) {
                    	// Integer.parseInt throws NumberFormatException on names; it is caught
                    	// below and ends the whole search with the text found so far, which is
                    	// null.
                    	text = mng.findById(DataTypes.PLACES, Integer.parseInt(text)).getUserUnderstandableName();
                        break;
                    }
                    text = null;
                }
            }
        } catch (BadLocationException | NumberFormatException e) { } // silent catch
        return new MatchInfos(text,begin,end);
    }

    /**
     * test function tooltip
     * @param jTxtComponent jTextComponent displaying a math expression 
     * @param caretPosition current cursor position
     * @return String the function evaluation (if no number) 
     */
    protected String displayTooltipFunction(JTextComponent jTxtComponent, int caretPosition) {
        String tooltip = null;
        MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherFunctions, false);
        if (infos._text != null) {
            // Scans forward from the function name to the matching ")". Nesting starts at 0, so
            // the opening "(" brings it to 1, and a ")" at depth 1 closes the call. Example:
            // "f(g(1))" ends at the last ")". With no closing parenthesis, nothing is evaluated.
            int bracetsIn = 0;
            String textArea = jTxtComponent.getText();
            int maxCount = textArea.length();
            int lastIndex = -1;
            for (int i = infos._end; i < maxCount; i++) {
                char c = textArea.charAt(i);
                if (')' == c) {
                    if (bracetsIn==1) {
                        lastIndex = i;
                        break;
                    }
                    bracetsIn--;
                }
                else if ('(' == c) {
                    bracetsIn++;
                }
            }
            if (lastIndex != -1) {
                infos._text = textArea.substring(infos._begin, lastIndex+1);
                tooltip = evaluate(jTxtComponent, infos._text);
            }
        }
        memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
        return tooltip;
    }
    
    /**
     * test var tooltip
     * @param jTxtComponent jTextComponent displaying a var name
     * @param caretPosition current cursor position
     * @return String the var evaluation (if no number) 
     */
    protected String displayTooltipVar(JTextComponent jTxtComponent, int caretPosition) {
        String tooltip = null;
        MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherVars, true);
        if (infos._text != null) {
            tooltip = evaluate(jTxtComponent, infos._text);
        }
        memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
        return tooltip;
    }

    /**
     * test macro tooltip
     * @param jTxtComponent jTextComponent displaying a math expression 
     * @param caretPosition current cursor position
     * @return String the macro code (if macro) 
     */
    protected String displayToolTipFuncMacro(JTextComponent jTxtComponent, int caretPosition) {
        String tooltip = null;
        MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherMacro, true);
        if (infos._text != null) {
            DataManager mng = getDataManager(jTxtComponent);
            // A type 34 function shows its code as HTML; otherwise a type 33 macro shows its
            // formatted "code" property.
            Logical log = mng.findByName(DataTypes.FUNCTION, infos._text);
            if (log instanceof QLogFunction) {
                QLogFunction func = (QLogFunction)log;
                tooltip = TextWrapper.toHtml(func.toMocaCode());
            }
            else {
                log = mng.findByName(DataTypes.MACRO, infos._text);
                if (log instanceof LogMacro) {
                    FormatLogicals fl = log.getFLProperty("code");
                    tooltip = fl.getFormatedText();
                }
            }
        }
        memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
        return tooltip;
    }
    
    /**
     * test place tooltip
     * @param jTxtComponent jTextComponent displaying a place identifier 
     * @param caretPosition current cursor position
     * @return String the place name (if a place) 
     */
    protected String displayTooltipPlace(JTextComponent jTxtComponent, int caretPosition) {
        String tooltip = null;
        MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherPlaces, true);
        if (infos._text != null) {
            tooltip = evaluate(jTxtComponent, infos._text);
        }
        memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
        return tooltip;
    }
    
    /**
     * test double tooltip
     * @param jTxtComponent jTextComponent displaying a double
     * @param caretPosition current cursor position
     * @return String the double evaluation (if no number) 
     */
    protected String displayTooltipDouble(JTextComponent jTxtComponent, int caretPosition) {
        String tooltip = null;
        MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherDoubles, false);
        if (infos._text != null) {
            tooltip = evaluate(jTxtComponent, infos._text);
        }
        memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
        return tooltip;
    }
    
    //return name of uncertainty law associated to the parameter
    private String getUncertaintyLawFromParameter(LogCst cst) {
        // Only parameters with "UncertActivate" set report a law.
        if (! cst.getBoolProperty("UncertActivate"))
            return null;
        FormatLogicals law = cst.getFLProperty("Uncert");
        
        return law != null ? law.toString() : null;
    }
}

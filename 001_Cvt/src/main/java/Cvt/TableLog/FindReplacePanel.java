/*
 * Builds a dialog panel that collects a find-and-replace request for a table of logicals, either
 * as a find/replace pair (literal or regular expression) or as a prefix or suffix that is turned
 * into an equivalent regular expression. doCreate lays out the controls. copyToCtrl pushes the
 * public _findTxt, _replaceTxt and _useRegExpr fields into them, and copyFromCtrl reads them back,
 * so the caller exchanges data through those fields. Two radio sub-panels record in _rowsMode and
 * _colsMode whether all, filtered or selected rows and columns are targeted, and getMode exposes
 * that choice. The column sub-panel previews the affected column names from _table, so setTable
 * must be called before doCreate builds it.
 */
package Cvt.TableLog;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * Cette classe représente un panel permettant d'indiquer les paramètres d'un 'Find and Replace' (ou un suffixe ou un prefixe)
 */
@SuppressWarnings("serial")
public class FindReplacePanel extends BoxDialogEXPanel {
    /** La table dans laquelle le FindReplace sera appliqué */
    private CvtJXTableLog _table;
    /** Boutons de sélection entre Find/Replace et Suffixe/Préfixe */
    private JRadioButton _findReplaceRadio, _prefixRadio, _suffixRadio;
    /** Champs de saisie du find/replace */
    private CvtJPanel _findReplacePanel;
    private JTextField _findJTF;
    /**
     * Loaded into the find field by copyToCtrl and written by copyFromCtrl; in prefix or suffix
     * mode it receives the generated pattern rather than user text.
     */
    public String _findTxt;
    private JTextField _replaceJTF;
    public String _replaceTxt;
    private JCheckBox _useRegExprCBx;
    /**
     * Forced to true by copyFromCtrl in prefix and suffix modes, because their generated
     * replacement uses a group reference.
     */
    public boolean _useRegExpr;
    /** Champs de saisie des suffixes et préfixes */
    private JTextField _prefixJTF, _suffixJTF;
    /** Indique quels éléments seront affectés par le find replace */
    private int _rowsMode = 0;
    /**
     * Both modes hold one of the MODE_* constants; the default 0 is MODE_ALL, which matches the
     * "all" button that createConfigPanel preselects.
     */
    private int _colsMode = 0;
    /** Constantes pour les modes d'affectation */
    public static final int MODE_ALL = 0;
    public static final int MODE_FILTERED = 1;
    public static final int MODE_SELECTED = 2;

    /**
     * The grid has the header label across two columns, the rows and columns sub-panels side by
     * side, then the find/replace radio with its indented fields, and then one row each for prefix
     * and suffix.
     */
    @Override
    public void doCreate() {

        // En tète
        JLabel onStringLbl = new JLabel(ResCvt.getString("DLG_PANEL_FIND_REPLACE_ONLY_ON_STR_COL"));

        // Panel rows config
        JPanel rowsPanel = createConfigPanel(ResCvt.getString("GLOBAL_ROW"), true);

        // Panel columns config
        JPanel colsPanel = createConfigPanel(ResCvt.getString("GLOBAL_COLUMN"), false);

        // -- Disposition générale --
        int y = 0;
        add(onStringLbl, new GBC(0, y++, 2, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(5));
        add(rowsPanel, new GBC(0, y).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0, 100).setInsets(5, 5, 5, 0));
        // Only the columns sub-panel gets horizontal weight, so extra width goes to it and its
        // preview area.
        add(colsPanel, new GBC(1, y++).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHEAST).setWeight(100, 100).setInsets(5, 0, 5, 5));

        // ---- Zone find/replace

        // Radio bouton
        _findReplaceRadio = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_CHOICE_FIND_REPLACE"));
        // The same listener on all three radios keeps only the chosen input area enabled whenever
        // the selection changes.
        _findReplaceRadio.addItemListener(e -> updateJTF());
        add(_findReplaceRadio, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 2, 5));

        // Champs de saisie
        _findJTF = new CvtJTextField(10);
        _replaceJTF = new CvtJTextField(10);

        _findReplacePanel = new CvtJPanel();
        JLabel findLabel = new JLabel(ResCvt.getString("DLG_DUPLICATE_FIND_EXPR"));
        JLabel replaceLabel = new JLabel(ResCvt.getString("DLG_DUPLICATE_REPLACE_EXPR"));
        _useRegExprCBx = new JCheckBox(ResCvt.getString("DLG_DUPLICATE_USE_REGEXP"));
        _findReplacePanel.add(findLabel,    new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5,   2, 5));
        _findReplacePanel.add(_findJTF,     new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 2, 5));
        _findReplacePanel.add(replaceLabel, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 5, 5));
        _findReplacePanel.add(_replaceJTF,  new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 5, 5));
        _findReplacePanel.add(_useRegExprCBx, new GBC(0, 2, 2, 1).setAnchor(GridBagConstraints.WEST));
        // The left inset of 25 indents the find/replace fields under their radio button.
        add(_findReplacePanel, new GBC(0, y++, 2, 1).setFill(GridBagConstraints.BOTH).setInsets(2, 25, 5, 5));

        // ---- Zone prefixe
        // Radio button
        _prefixRadio = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_CHOICE_PREFIX"));
        _prefixJTF = new CvtJTextField();
        _prefixRadio.addItemListener(e -> updateJTF());
        add(_prefixRadio, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 5, 5).setWeight(0,0));
        add(_prefixJTF, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 5, 5));
        // ---- Zone suffixe
        // Radio button
        _suffixRadio = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_CHOICE_SUFFIX"));
        _suffixJTF = new CvtJTextField();
        _suffixRadio.addItemListener(e -> updateJTF());
        add(_suffixRadio, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2, 5, 5, 5).setWeight(0,0));
        // The suffix row is the last one, so y is not incremented.
        add(_suffixJTF,   new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 5, 5, 5));

        // Buttonbgroup
        ButtonGroup grp = new ButtonGroup();
        grp.add(_findReplaceRadio);
        grp.add(_prefixRadio);
        grp.add(_suffixRadio);
        // This is done only after every field exists, because selecting the radio fires the item
        // listener and updateJTF reads all three input areas.
        _findReplaceRadio.setSelected(true);

        // Taille
        setPreferredSize(new Dimension(550, 350));
    }

    /**
     * Null texts are shown as empty fields, and updateJTF reapplies the enabled state. The prefix
     * and suffix fields and the radio choice are not restored here.
     */
    @Override
    public void copyToCtrl() {
        _findJTF.setText(_findTxt == null ? "" : _findTxt);
        _replaceJTF.setText(_replaceTxt == null ? "" : _replaceTxt);
        _useRegExprCBx.setSelected(_useRegExpr);
        updateJTF();
    }

    /**
     * Only the mode whose radio is selected writes the shared fields. A blank or whitespace-only
     * prefix or suffix raises a DialogException that points at the faulty field, while
     * find/replace mode accepts any text, including an empty one. Example: suffix "_x" gives find
     * "(^.*)" and replacement "$1_x".
     */
    @Override
    public void copyFromCtrl() throws DialogException {
        if (_findReplaceRadio.isSelected()) {
            _findTxt = _findJTF.getText();
            _replaceTxt = _replaceJTF.getText();
            _useRegExpr = _useRegExprCBx.isSelected();
        }
        else if (_suffixRadio.isSelected()) {
            String suffix = _suffixJTF.getText();
            if (suffix.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _suffixJTF);
            // Group 1 captures the text from the start of the value, so the replacement can
            // re-emit it with the suffix appended.
            _findTxt = "(^.*)";
            // quoteReplacement escapes '$' and '\', so a suffix such as "$2" is appended literally
            // and is not read as a group reference.
            _replaceTxt = "$1" + Matcher.quoteReplacement(suffix);
            _useRegExpr = true;
        }
        else if (_prefixRadio.isSelected()) {
            String prefix = _prefixJTF.getText();
            if (prefix.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _prefixJTF);
            _findTxt = "(^.*)";
            // Same pattern as the suffix case, with the escaped prefix placed before the captured
            // group.
            _replaceTxt = Matcher.quoteReplacement(prefix) + "$1";
            _useRegExpr = true;
        }
    }

    /**
     * This must be set before doCreate, because building the columns sub-panel immediately reads
     * the table to fill the preview.
     */
    public void setTable(CvtJXTableLog table) {
        _table = table;
    }

    /** Met à jour l'ihm en fonction du type de saisie */
    private void updateJTF() {
        // Text find replace
        _findReplacePanel.setEnabled(_findReplaceRadio.isSelected());
        // Exactly one radio in the group is selected, so only one of the three input areas is
        // enabled at a time.
        _suffixJTF.setEnabled(_suffixRadio.isSelected());
        _prefixJTF.setEnabled(_prefixRadio.isSelected());
    }

    /**
     * Crée un panel permettant de configurer les éléments à modifier lors du remplacement du find
     */
    private JPanel createConfigPanel(String borderTitle, boolean forRows) {
        ButtonGroup grp = new ButtonGroup();
        JRadioButton btnAll = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_ALL"));
        btnAll.setSelected(true);
        JRadioButton btnFiltered = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_ON_FILTERED"));
        JRadioButton btnSelected = new JRadioButton(ResCvt.getString("DLG_PANEL_FIND_REPLACE_ON_SELECTED"));
        grp.add(btnAll);
        grp.add(btnFiltered);
        grp.add(btnSelected);

        CvtJPanel panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(borderTitle));
        int yRows = 0;
        panel.add(btnAll,      new GBC(0, yRows++).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(0, 0));
        panel.add(btnFiltered, new GBC(0, yRows++).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(0, 0));
        panel.add(btnSelected, new GBC(0, yRows++).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(0, 0));
        // This empty filler takes all the vertical weight, which keeps the three radios packed at
        // the top.
        panel.add(new JPanel(), new GBC(0, yRows).setFill(GridBagConstraints.VERTICAL).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(0, 100));
        if (!forRows) {
            // Ajoute un panel d'apercu
            JLabel onStringLbl = new JLabel(ResCvt.getString("DLG_PANEL_FIND_REPLACE_PREVIEW"));
            panel.add(onStringLbl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0).setInsets(0, 1, 0, 1));
            JTextArea colsAffectedArea = new JTextArea();
            btnAll.addActionListener(e -> {
                updateMode(forRows, MODE_ALL);
                updateText(colsAffectedArea);
            });
            btnSelected.addActionListener(e -> {
                updateMode(forRows, FindReplacePanel.MODE_SELECTED);
                updateText(colsAffectedArea);
            });
            btnFiltered.addActionListener(e -> {
                updateMode(forRows, FindReplacePanel.MODE_FILTERED);
                updateText(colsAffectedArea);
            });
            // The preview spans grid rows 1 to 3, beside the radio buttons and under its label.
            panel.add(new JScrollPane(colsAffectedArea), new GBC(1, 1, 1, 3).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
            // The first fill runs with the current _colsMode, which is MODE_ALL at build time, and
            // it needs _table.
            updateText(colsAffectedArea);
        }
        else {
            // Rows have no preview, so these buttons only record the mode.
            btnAll.addActionListener(e -> updateMode(forRows, FindReplacePanel.MODE_ALL));
            btnFiltered.addActionListener(e -> updateMode(forRows, FindReplacePanel.MODE_FILTERED));
            btnSelected.addActionListener(e -> updateMode(forRows, FindReplacePanel.MODE_SELECTED));
        }
        return panel;
    }

    /** Mise à jour du mode dans lequel le Find/Replace sera effectué */
    private final void updateMode(boolean forRows, int mode) {
        // forRows chooses which mode field to set; mode is not range-checked here.
        if (forRows)
            _rowsMode = mode;
        else
            _colsMode = mode;
    }

    /** Mise à jour du texte listant les colonnes pouvant être modifiées par le remplacement */
    private final void updateText(JTextArea area) {
        // The current column mode picks an index list from CmdFindReplaceInTableLog (false is the
        // column flag, as the column preview uses). Each index is passed to the table model's
        // getColumnName, and the names are joined one per line. For example, columns "A" and "B"
        // give "A\nB". An unknown mode returns early and leaves the text unchanged.
        List<Integer> cols = null;
        switch (_colsMode) {
            case MODE_ALL :
                cols = CmdFindReplaceInTableLog.getAllElements(_table, false);
                break;
            case MODE_FILTERED:
                cols = CmdFindReplaceInTableLog.getFilteredElements(_table, false);
                break;
            case MODE_SELECTED:
                cols = CmdFindReplaceInTableLog.getSelectedElements(_table, false);
                break;
            default:
                return;
        }
        TableModel model = _table.getModel();
        StringBuilder sb = new StringBuilder();
        for (int col : cols) {
            String columnName = model.getColumnName(col);
            sb.append(columnName).append('\n');
        }
        // This drops the trailing newline; an empty list leaves the area empty.
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        area.setText(sb.toString());
        // Re-lays out the panel after the preview text changes.
        revalidate();
    }

    /** Retourne le mode correspondant aux lignes/colonnes */
    public int getMode(boolean forRows) {
        // Callers read the chosen scope after the dialog closes: true gives the row mode and false
        // the column mode.
        return forRows ? _rowsMode : _colsMode;
    }

}

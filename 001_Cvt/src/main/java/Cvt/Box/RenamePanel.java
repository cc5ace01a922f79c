/*
 * Lets the user pick how names are changed: automatic, no rename, prefix, suffix, or a
 * find/replace expression. copyFromCtrl turns the choice into a regular-expression pair that
 * callers read through getFindRegExp and getReplaceRegExp. setAllowNoRename, setApplyOnDescVisible
 * and setAdvancedMode only set flags, and copyToCtrl turns them into control visibility.
 * setAdvancedMode also applies at once when the controls already exist. doCreate must run before
 * setChoice, setPrefix, setSuffix, copyToCtrl or copyFromCtrl, since those dereference the
 * controls it creates.
 */
package Cvt.Box;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer.RenamerType;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RenamePanel extends BoxDialogEXPanel {
    private JRadioButton _automaticRadio;
    private JRadioButton _prefixRadio;
    private JRadioButton _suffixRadio;
    private JRadioButton _manualRadio;
    private JRadioButton _noRenameRadio;
    private JTextField _prefixJTF;
    private JTextField _suffixJTF;
    private JTextField _searchJTF;
    private JTextField _replaceByJTF;
    private JCheckBox _regExpCbx;
    private JCheckBox _applyOnDescCtrl;
    private JCheckBox _autoRenameIfNoMatchCtrl;
    private CvtJPanel _findReplacePanel;
    /**
     * Apply-on-description is shown only when both this flag and _advancedMode are true; callers
     * set it before the dialog is shown.
     */
    private boolean _applyOnDescVisible = false;
    private boolean _advancedMode = false;
    private boolean _allowNoRename = false;

    /**
     * Results of the last copyFromCtrl. Both are empty for no-rename, and the automatic choice
     * leaves whatever the previous call stored.
     */
    private String _findRegExp = "";
    private String _replaceRegExp = "";

    @Override
    public void doCreate() {
        // Row counter for the outer grid; each post-increment moves the next control to a new row,
        // while prefix and suffix share a row with their text field.
        int y = 0;

        _automaticRadio = new JRadioButton(ResCvt.getString("DLG_DUPLICATE_AUTO_NAME"));
        add(_automaticRadio, new GBC(0, y ++, 2, 1).setAnchor(GBC.WEST));

        _noRenameRadio = new JRadioButton(ResCvt.getString("DLG_DUPLICATE_NO_RENAME"));
        add(_noRenameRadio, new GBC(0, y ++, 2, 1).setAnchor(GBC.WEST));

        _prefixRadio = new JRadioButton(ResCvt.getString("DLG_DUPLICATE_WITH_PREFIX"));
        _prefixJTF = new CvtJTextField(10);
        // Sélectionner le radio automatiquement lors de modif du textfield
        _prefixJTF.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Clicking the prefix field selects its radio; doClick goes through the button
                // model, so the group and item listeners react as if the user had clicked.
                if(!_prefixRadio.isSelected())
                    _prefixRadio.doClick();
            }
        });
        // Any key press, navigation keys included, selects the prefix radio before the text
        // changes.
        _prefixJTF.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if(!_prefixRadio.isSelected())
                    _prefixRadio.doClick();
            }
        });
        add(_prefixRadio, new GBC(0, y).setAnchor(GBC.WEST).setWeight(100., 0.).setFill(GBC.HORIZONTAL));
        add(_prefixJTF, new GBC(1, y ++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 2, 2, 5));

        _suffixRadio = new JRadioButton(ResCvt.getString("DLG_DUPLICATE_WITH_SUFFIX"));
        _suffixJTF = new CvtJTextField(10);
        // Sélectionner le radio automatiquement lors de modif du textfield
        _suffixJTF.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Same behaviour as the prefix field: clicking or typing in the suffix field
                // selects the suffix radio.
                if(!_suffixRadio.isSelected())
                    _suffixRadio.doClick();
            }
        });
        _suffixJTF.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if(!_suffixRadio.isSelected())
                    _suffixRadio.doClick();
            }
        });
        add(_suffixRadio, new GBC(0, y).setAnchor(GBC.WEST).setWeight(100., 0.).setFill(GBC.HORIZONTAL));
        add(_suffixJTF, new GBC(1, y ++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 2, 2, 5));

        _manualRadio = new JRadioButton(ResCvt.getString("DLG_DUPLICATE_MANUAL_NAME"));
        _manualRadio.setName("_manualRadio");
        add(_manualRadio, new GBC(0, y ++, 2, 1).setAnchor(GBC.WEST));

        // The group keeps at most one of the five choices selected.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_noRenameRadio);
        grp.add(_automaticRadio);
        grp.add(_prefixRadio);
        grp.add(_suffixRadio);
        grp.add(_manualRadio);

        _findReplacePanel = new CvtJPanel();
        CvtJLabel findLbl = new CvtJLabel(ResCvt.getString("DLG_DUPLICATE_FIND_EXPR"));
        _searchJTF = new CvtJTextField(5);
        _searchJTF.setName("_searchJTF");
        CvtJLabel replaceLbl = new CvtJLabel(ResCvt.getString("DLG_DUPLICATE_REPLACE_EXPR"));
        _replaceByJTF = new CvtJTextField(5);
        _replaceByJTF.setName("_replaceByJTF");
        _regExpCbx = new JCheckBox(ResCvt.getString("DLG_DUPLICATE_USE_REGEXP"));
        _regExpCbx.setToolTipText(ResCvt.getString("DLG_DUPLICATE_USE_REGEXP_TOOLTIP"));
        _applyOnDescCtrl = new JCheckBox(ResCvt.getString("DLG_DUPLICATE_USE_REGEXP_IN_DESC"));
        _applyOnDescCtrl.setName("_applyOnDescCtrl");
        _applyOnDescCtrl.setToolTipText(ResCvt.getString("DLG_DUPLICATE_USE_REGEXP_IN_DESC_TOOLTIP"));
        _autoRenameIfNoMatchCtrl = new JCheckBox(ResCvt.getString("DLG_PASTERENUM_OPTION_AUTORENAME_IF_REGEXNOMATCH"));
        _autoRenameIfNoMatchCtrl.setName("_autoRenameIfNoMatchCtrl");
        _autoRenameIfNoMatchCtrl.setToolTipText(ResCvt.getString("DLG_PASTERENUM_OPTION_AUTORENAME_IF_REGEXNOMATCH_TOOLTIP"));
        _autoRenameIfNoMatchCtrl.setSelected(false);

        int gridy = 0;
        _findReplacePanel.add(findLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2));
        _findReplacePanel.add(_searchJTF, new GBC(1, gridy ++).setAnchor(GBC.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));

        _findReplacePanel.add(replaceLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2));
        _findReplacePanel.add(_replaceByJTF, new GBC(1, gridy ++).setAnchor(GBC.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));

        _findReplacePanel.add(_regExpCbx, new GBC(0, gridy ++, 2, 1).setAnchor(GBC.WEST));
        _findReplacePanel.add(_autoRenameIfNoMatchCtrl, new GBC(0, gridy ++, 2, 1).setAnchor(GBC.WEST));
        _findReplacePanel.add(_applyOnDescCtrl, new GBC(0, gridy ++, 2, 1).setAnchor(GBC.WEST));

        // The find/replace block starts disabled and is enabled only while the manual radio is
        // selected, through the item listener below.
        _findReplacePanel.setEnabled(false);
        add(_findReplacePanel, new GBC(0, y ++, 2, 1).setAnchor(GBC.WEST).setFill(GridBagConstraints.BOTH).setInsets(0, 20, 0, 15));

        _manualRadio.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                _findReplacePanel.setEnabled(_manualRadio.isSelected());
            }
        });
        // Automatic is the default choice until setChoice or the user changes it.
        _automaticRadio.setSelected(true);
        _applyOnDescCtrl.setVisible(_applyOnDescVisible);
    }

    public String getReplaceRegExp() {
        return _replaceRegExp;
    }

    public String getFindRegExp() {
        return _findRegExp;
    }

    /**
     * Checks the visibility flag and the checkbox but not _advancedMode, so a value ticked earlier
     * still counts after advanced mode is turned off.
     */
    public boolean getApplyFindReplaceOnDesc() {
        return _applyOnDescVisible && _applyOnDescCtrl.isSelected();
    }

    public void setApplyOnDescVisible(boolean more) {
        _applyOnDescVisible = more;
    }

    public boolean getAutoRenameIfNoMatch() {
        return _autoRenameIfNoMatchCtrl.isSelected();
    }

    public void setAllowNoRename(boolean allow) {
        _allowNoRename = allow;
    }

    /**
     * The null checks let this run before doCreate; the flag is then applied later by copyToCtrl.
     */
    public void setAdvancedMode(boolean advancedMode) {
        _advancedMode = advancedMode;
        if(_applyOnDescCtrl != null)
            _applyOnDescCtrl.setVisible(_applyOnDescVisible && _advancedMode);
        if(_regExpCbx != null)
            _regExpCbx.setVisible(_advancedMode);
        if(_autoRenameIfNoMatchCtrl != null)
            _autoRenameIfNoMatchCtrl.setVisible(_advancedMode);
        validate();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Each branch validates its own fields and throws DialogException with the field at fault.
        // When it throws, the stored pair keeps its previous values.
        if(_noRenameRadio.isSelected()) {
            _findRegExp = "";
            _replaceRegExp = "";
        } else if(_suffixRadio.isSelected()) {
            String suffix = _suffixJTF.getText();
            if(suffix.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _suffixJTF);
            // The whole name is captured and the literal suffix appended: suffix "_copy" gives
            // find "(^.*)" and replace "$1_copy", so "abc" becomes "abc_copy". quoteReplacement
            // escapes "$" and "\", so a suffix like "$2" stays literal text.
            _findRegExp = "(^.*)";
            _replaceRegExp = "$1" + Matcher.quoteReplacement(suffix);
        } else if(_prefixRadio.isSelected()) {
            String prefix = _prefixJTF.getText();
            if(prefix.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _prefixJTF);
            _findRegExp = "(^.*)";
            _replaceRegExp = Matcher.quoteReplacement(prefix) + "$1";
        } else if(_manualRadio.isSelected()) {
            // The replacement is checked before the search text, so when both are blank the error
            // points at the replacement field.
            String userReplace = _replaceByJTF.getText();
            if(userReplace.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _replaceByJTF);
            String userFind = _searchJTF.getText();
            if(userFind.trim().length() == 0)
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _searchJTF);
            // With the checkbox ticked, both strings are used as raw regex syntax. Otherwise they
            // are quoted, so a search of "a.b" matches only the literal "a.b" and a "$1" in the
            // replacement is inserted as text.
            if(_regExpCbx.isSelected()) {
                _findRegExp = userFind;
                _replaceRegExp = userReplace;
            } else {
                _findRegExp = Pattern.quote(userFind);
                _replaceRegExp = Matcher.quoteReplacement(userReplace);
            }
        }
    }

    @Override
    public void copyToCtrl() {
        // If no-rename is not allowed but was selected before, the choice falls back to automatic
        // before the radio is hidden. Otherwise a hidden choice would stay in effect.
        if(!_allowNoRename && _noRenameRadio.isSelected())
            _automaticRadio.setSelected(true);
        _noRenameRadio.setVisible(_allowNoRename);
        _applyOnDescCtrl.setVisible(_applyOnDescVisible && _advancedMode);
        _regExpCbx.setVisible(_advancedMode);
        _autoRenameIfNoMatchCtrl.setVisible(_advancedMode);
        // validate re-lays out the panel after the visibility changes, so the space of hidden
        // controls is reclaimed.
        validate();
    }

    @Override
    public void onCancel() {
    }

    public void setSuffix(String suffix) {
        _suffixJTF.setText(suffix);
    }

    public void setPrefix(String suffix) {
        _prefixJTF.setText(suffix);
    }

    /**
     * Selecting a radio unselects the others through the group; selecting REGEXPR also enables the
     * find/replace block through its listener. Any other value leaves the selection unchanged.
     */
    public void setChoice(RenamerType choice) {
        switch(choice) {
            case AUTO: {
                _automaticRadio.setSelected(true);
                break;
            }
            case PREFIX: {
                _prefixRadio.setSelected(true);
                break;
            }
            case SUFFIX: {
                _suffixRadio.setSelected(true);
                break;
            }
            case REGEXPR: {
                _manualRadio.setSelected(true);
                break;
            }
            case NORENAME: {
                _noRenameRadio.setSelected(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns null only when no radio in the group is selected.
     */
    public RenamerType getChoice() {
        if(_automaticRadio.isSelected())
            return RenamerType.AUTO;
        if(_prefixRadio.isSelected())
            return RenamerType.PREFIX;
        if(_suffixRadio.isSelected())
            return RenamerType.SUFFIX;
        if(_manualRadio.isSelected())
            return RenamerType.REGEXPR;
        if(_noRenameRadio.isSelected())
            return RenamerType.NORENAME;
        return null;
    }

    /**
     * Returns the raw, untrimmed field text, unlike copyFromCtrl, which rejects blank values and
     * quotes the text.
     */
    public String getPrefixValue() {
        return _prefixJTF.getText();
    }

    public String getSuffixValue() {
        return _suffixJTF.getText();
    }
}

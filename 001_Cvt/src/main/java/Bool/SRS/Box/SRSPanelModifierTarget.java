/*
 * Edits the target requirement of a logical (PFD, PFH and RRF values and the SIL choice) inside
 * the requirement editor panel it extends. copyToCtrl loads either the plugin-supplied
 * requirement, when the logical is locked by a plugin, or a clone of the user requirement, and
 * fills the controls. copyFromCtrl reads the controls back and, if the value changed, runs and
 * registers an undoable command on "requirementUser". setLogicalManager, setLogical and
 * setCmdRegister must be called before copyToCtrl. With save on focus loss, addComponents attaches
 * verifiers and listeners that commit each edit as the user leaves a field or changes the combo.
 */
package Bool.SRS.Box;

import Bool.LogProp.Requirement;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;

import Risk.Box.DPanelEditRequirement;
import Risk.Cmd.DCmdLogModifierRequirement;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentEditionColored;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

public class SRSPanelModifierTarget extends DPanelEditRequirement implements ILogModifierBox {
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Data
    ////
    ////////////////////////////////////////////////////////////////

    private CmdRegister _cmdRegister;

    /**
     * Must be set before addComponents runs, since that is the only place the commit-on-edit
     * listeners are installed.
     */
    private boolean _saveOnFocusLoss = false;

    /**
     * Cleared while copyToCtrl fills the controls, so verifier and listener callbacks fired by
     * those programmatic changes do nothing.
     */
    private boolean activateListener = true;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Accessors
    ////
    ////////////////////////////////////////////////////////////////

    @Override
    public void setLogicalManager(DataManager mng) {
        _mng = mng;
    }

    @Override
    public void setLogical(Logical log) {
        _log = log;
    }

    @Override
    public void setCmdRegister(CmdRegister cmdRegister) {
        _cmdRegister = cmdRegister;
    }

    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
        _saveOnFocusLoss = saveOnFocusLoss;
    }

    /**
     * Returning true lets the focus-loss assertion in copyToCtrl pass whenever save on focus loss
     * is on.
     */
    public boolean focusLossImplemented() {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Copy
    ////
    ////////////////////////////////////////////////////////////////

    @Override
    public void copyToCtrl() {
        // The assertions check that the manager, logical and command register setters were called
        // first.
        assert _log != null;
        assert _mng != null;
        assert _cmdRegister != null;
        assert !_saveOnFocusLoss || focusLossImplemented();
        ////
        //// On verifie que l'on n' modifie pas une valeur hérité. (case non cochée)
        ////
        Requirement req = null;
        // The cast requires the logical to implement WithPluginDefine. A locked requirement is
        // shown as it is, because updatePanels disables the panel and copyFromCtrl never writes it
        // back.
        boolean locked = ((WithPluginDefine) _log)
                .isLockedByPlugin("requirementPluginValue");
        if (locked) {
            //// On a des donnée superieure, on laisse faire à la zone superieure
            req = (Requirement) _log.getProperty("requirementPluginValue");
        } else {
            //// Copie de la valeur utilisateur pour l'édition
            req = (Requirement) _log.getProperty("requirementUser");
        // Cloned so that editing the controls does not alter the stored user requirement before
        // the command runs; a missing requirement stays null.
        if (req != null) req = req.clone();
        }
        Document doc = _mng.getDoc();
        // A fresh command array on each load collects extra commands, which copyFromCtrl attaches
        // to the requirement command.
        CmdArray otherCmds = new CmdArray(doc);
        DigitsFormater formater = doc.getDocOptions().getFormater();

        init(_mng, _log, formater, req, otherCmds);
        try {
            // The flag is restored in finally, so an exception while filling the controls does not
            // leave the listeners switched off.
            activateListener = false;
            super.copyToCtrl();
        } finally {
            activateListener = true;
        }
    }

    @Override
    public void updatePanels() {
        ////
        //// On verifie que l'on n' modifie pas une valeur hérité. (case non cochée)
        ////
        boolean locked = ((WithPluginDefine) _log)
                .isLockedByPlugin("requirementPluginValue");
        // When locked, the panel is disabled after super.updatePanels so that it ends disabled.
        // When unlocked, it is enabled before the sub-panels are updated.
        if (locked) {
            //// On a des donnée superieures, on laisse faire à la zone superieure
            super.updatePanels();
            setEnabled(false);
        } else {
            setEnabled(true);
            super.updatePanels();
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        ////
        //// Test on plugin lock
        ////
        boolean locked = ((WithPluginDefine) _log)
                .isLockedByPlugin("requirementPluginValue");
        // A locked requirement belongs to the plugin, so nothing is read back or sent.
        if (locked) {
            //// On a des donnée superieures, on laisse faire à la zone superieure
            return;
        }
        super.copyFromCtrl();
        ////
        //// Comparaison avec l'ancienne valeur
        ////
        Requirement oldReq = (Requirement) _log.getProperty("requirementUser");
        // No command is created when the edited requirement equals the stored one; for example,
        // leaving a field unchanged adds no undo entry.
        if (_req.equals(oldReq)) return;
        ////
        //// Et on envoie la commande
        ////
        DCmdLogModifierRequirement cmd = new DCmdLogModifierRequirement(_mng.getDoc(), _log, "requirementUser", _req);
        cmd.setExternalCommands(_otherCmds);
        ////
        //// On execute puis on enregistre
        cmd.firstdo();
        _cmdRegister.addCommandUndo(_mng.getDoc(), cmd, "requirementUser");
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Overriding
    ////
    ////////////////////////////////////////////////////////////////

    @Override
    public void refreshUI() {
    }

    @Override
    protected void addComponents() {
        // Worked layout: row 0 puts the PFD button, label and field in columns 0-2, and the PFH
        // button spans columns 3-4 (x becomes 4). Then ++x puts the PFH label in 5 and its field
        // in 6. Row 1 repeats columns 0-2 for RRF, puts the SIL button in 3 and the combo in 4,
        // under the PFH button, and the SIL label and field in 5 and 6.
        int y = 0;
        int x = 0;
        add(_pfdBtn, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        add(_pfdLbl, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        add(_pfdCtrl, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));

        add(_pfhBtn, new GBC(x++, y, 2, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        add(_pfhLbl, new GBC(++x, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        add(_pfhCtrl, new GBC(++x, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));

        x = 0;
        add(_rrfBtn, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        add(_rrfLbl, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        add(_rrfCtrl, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));

        add(_silBtn, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        add(_silCombo, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        add(_silLbl, new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        add(_silCtrl, new GBC(x, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 5, 5));

        ////
        //// Remplissage automatique de la SIL à 100 si vide
        ////
        _silBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // isBlank also treats a field of only spaces as empty; this listener is added
                // whatever the save-on-focus-loss setting is.
                if (_silCtrl.getText().isBlank()) {
                    _silCtrl.setText("100");
                }
            }
        });
        // Each radio button is paired with its text field, and the combo commits directly on
        // selection.
        if (_saveOnFocusLoss) {
            installLogModifier(_pfdCtrl);
            installLogModifier(_pfdBtn, _pfdCtrl);
            installLogModifier(_pfhCtrl);
            installLogModifier(_pfhBtn, _pfhCtrl);
            installLogModifier(_rrfCtrl);
            installLogModifier(_rrfBtn, _rrfCtrl);
            installLogModifier(_silCombo);
            installLogModifier(_silCtrl);
            installLogModifier(_silBtn, _silCtrl);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Implementations
    ////
    ////////////////////////////////////////////////////////////////

    private void installLogModifier(JTextComponent textComponent) {

        // The verifier commits with notification: a failing value colours the field and shows the
        // error, and returning false keeps focus in the field, as Swing input verification does.
        textComponent.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                if (!activateListener) return true;

                return verifyEx(textComponent, true);
            }
        });
        // On a real focus loss the value is committed silently; on failure, verifyEx reloads the
        // controls from the logical, discarding the bad entry.
        textComponent.addFocusListener(new CvtFocusAdapter() {
            @Override
            public void focusReallyLost(FocusEvent e) {
                if (!activateListener) return;

                verifyEx(textComponent, false);
            }
        });
    }

    private void installLogModifier(JRadioButton btn, JTextComponent textComponent) {

        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!activateListener) return;

                // Moving focus into the paired field means its verifier and focus listener commit
                // the choice when the user leaves it.
                textComponent.requestFocusInWindow();
            }
                              }
        );
    }

    private void installLogModifier(JComboBox btn) {
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A combo selection is committed at once, and any error is shown next to the
                // combo.
                if (!activateListener) return;
                try {
                    copyFromCtrl();
                } catch (DialogException err) {
                    GRIFMessagesBox.showMessages(btn, err);
                }
            }
        });
    }


    /**
     * Returns false when copyFromCtrl throws; notify chooses between reporting the error in place
     * and restoring the stored values through copyToCtrl. On success the background goes back to
     * the normal colour and true is returned.
     */
    private boolean verifyEx(JTextComponent textComponent, boolean notify) {
        try {
            copyFromCtrl();
        } catch (DialogException e) {
            if (notify) {
                textComponent.setBackground(JTextComponentEditionColored.ERROR_COLOR);
                GRIFMessagesBox.showMessages(textComponent, e);
            } else {
                textComponent.setBackground(JTextComponentEditionColored.NOT_EDITING_COLOR);
                copyToCtrl();
            }
            return false;
        }
        textComponent.setBackground(JTextComponentEditionColored.NOT_EDITING_COLOR);
        return true;
    }

}

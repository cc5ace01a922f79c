/*
 * Edits a state and its state node through one dialog. The base command edits the state logical,
 * while this class also writes node properties such as type, KofN, CCE and behavior. toDlg loads
 * node and state values, the consequence coefficients and the consequence color into the box, and
 * keeps the old coefficients. fromDlg runs one property command per edited value into _innerCmds,
 * updates the probabilities of the outgoing links, propagates a name change to the consequence,
 * and applies attribute changes. Undo and redo go through the inherited handling of _innerCmds.
 */
package Risk.Cmd;

import Bool.Doc.LogConsequence;
import Bool.Doc.MatrixCoeff;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;

import ETree.Box.EPanelEditCoeff;
import ETree.Cmd.ECmdUpdateConsequenceName;
import ETree.Doc.StateCharacter;

import Risk.Box.DBoxEditState;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JTable;

/**
 *
 * Command for edit state properties.
 */
public class DCmdEditState extends DCmdEditVarAralia {

    /**
     * The node that owns the edited state; node-level properties are written here, and state-level
     * ones on the base command's logical.
     */
    private DLogStateNode _logNode;

    /**
     * Old coefficients map;
     */
    private Map<MatrixCoeff, String> _oldCoeffs;

    /**
     * New coefficient map.
     */
    private Map<MatrixCoeff, String> _newCoeffs;

    public DCmdEditState(Document doc, DLogStateNode logNode) {
        // The state of the node, not the node itself, becomes the logical that the base command
        // edits.
        super(doc, logNode.getState());
        this._logNode = logNode;
    }

    private static DBoxEditState _dlg = null;

    private static int _codeRefresh = -1;

    @Override
    protected BoxEditLogNameIDDesc getDlg() {
        Appl appl = this._doc.getAppl();
        // The static box is shared by all state edits and rebuilt only when the application
        // reports that a refresh is needed.
        if (appl.needRefresh(_dlg, _codeRefresh)) {
            _dlg = new DBoxEditState(appl.getCurrentModal());
            _codeRefresh = appl.getCodeRefresh();
        }
        return _dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        DBoxEditState box = (DBoxEditState) dlg;
        DLogStateNode logNode = this._logNode;
        DLogState log = (DLogState) this.log;
        /* Logical node */
        box._type = logNode.getType();
        // KofN, CCE and behavior come from the node, while description, character and CCE
        // description come from the state.
        box._koon = logNode.getLongProperty("KofN");
        box._cce = logNode.isBoolProperty("CCE");
        box._behavior = (StateBehavior) logNode.getProperty("BehaviorState");

        // fills the box with the "Desc" old values.
        box.setDesc((String) log.getProperty("Desc"));
        box._character = (StateCharacter) log.getProperty("Character");
        box._cceDesc = (String) log.getProperty("CCEDescription");

        // coeffs
        LogConsequence csq = log.getConsequence();
        // records the old Coeff values
        this._oldCoeffs = EPanelEditCoeff.getMapCoeffs(_doc, csq);
        box._coeffs = EPanelEditCoeff.getMapCoeffs(_doc, csq);

        // color
        if (csq != null)
            box._col = (Color) csq.getProperty("Color");
        else
            box._col = null;

        // The box receives _innerCmds, so commands it runs are rolled back together with this
        // edit.
        box.init(_doc.getLogicalManager(), _innerCmds, logNode, log);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        DBoxEditState box = (DBoxEditState) dlg;
        DLogStateNode logNode = this._logNode;
        DLogState log = (DLogState) this.log;
        /* Consequence node edit */

        String newDesc2 = box._cceDesc;
        CmdLogChgDataProperty cmdDesc2 = new CmdLogChgDataProperty(_doc, log, "CCEDescription", newDesc2);
        cmdDesc2.firstdo();
        this._innerCmds.add(cmdDesc2);

        StateCharacter newCharacter = box._character;
        DCmdLogModifierStateCharacter cmdChar = new DCmdLogModifierStateCharacter(_doc, log, newCharacter);
        cmdChar.firstdo();
        this._innerCmds.add(cmdChar);

        // coeffs
        this._newCoeffs = box._coeffs;
        // there are coeffs only when consequence not null
        LogConsequence csq = log.getConsequence();
        // Coefficients and color belong to the consequence, so both are skipped when the state has
        // none.
        if (csq != null) {
            // update new coeffs
            CmdArray cmdUpdateCoeffs = EPanelEditCoeff.getModificationCmd(_doc, csq, _oldCoeffs, _newCoeffs);
            this._innerCmds.add(cmdUpdateCoeffs);

            // color
            CmdLogChgDataProperty cmdCol = new CmdLogChgDataProperty(_doc, csq, "Color",
                    (box._col == null) ? null : new CvtColor(box._col));
            cmdCol.firstdo();
            this._innerCmds.add(cmdCol);
        }

        // Behavior
        StateBehavior newBehavior = box._behavior;
        CmdLogChgDataProperty cmdBehavior = new CmdLogChgDataProperty(_doc, logNode, "BehaviorState", newBehavior);
        cmdBehavior.firstdo();
        this._innerCmds.add(cmdBehavior);

        // TYPE
        CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(_doc, logNode, "Type",
                box._type);
        cmdType.firstdo();
        this._innerCmds.add(cmdType);

        // kofN
        CmdLogChgDataProperty cmdKoon = new CmdLogChgDataProperty(_doc, logNode, "KofN",
                new CvtLong(box._koon));
        cmdKoon.firstdo();
        this._innerCmds.add(cmdKoon);

        // CCE
        CmdLogChgDataProperty cmdCCE = new CmdLogChgDataProperty(_doc, logNode, "CCE",
                new CvtBool(box._cce));
        cmdCCE.firstdo();
        this._innerCmds.add(cmdCCE);

        // Link proba
        EvaluateHelper helper = this._logNode.getDoc().getLogicalManager().getEvaluateHelper();
        // Link probabilities are updated only when the outputs panel is visible; otherwise the
        // outgoing links are left unchanged.
        if (box._stateOutputsPanel.isVisible()) {
            JTable table = box._stateOutputsPanel.getOutputsTable();
            if (box._stateOutputsPanel.withProbaOnOutputs()) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Table row i is paired with the i-th outgoing link, and column 1 holds the
                    // probability text for that row.
                    DLogLink link = (DLogLink) logNode.getOutLinks().get(row);
                    String oldValStr = link.getFLProperty("Proba").getFormatedText();
                    String newValStr = (String) table.getModel().getValueAt(row, 1);

                    // If evaluation throws, the error is logged and newVal stays at -1 for the
                    // comparison below.
                    double newVal = -1;
                    try {
                        newVal = helper.evaluate(newValStr);
                    } catch (GrifException error) {
                        Loggeur.log(Level.SEVERE, error.getMessage());
                    }
                    // A command is issued when the evaluated value differs from the link's
                    // probability, or when the text is not a plain number and differs from the old
                    // text; for example, a formula whose value is unchanged but whose text changed
                    // is still stored.
                    if (newVal != link.getProba() || !CvtFloat.NUMBER_PATTERN.matcher(newValStr).matches()
                            && !newValStr.equals(oldValStr)) {
                        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(logNode.getDoc(), link,
                                "Proba", new FormatLogicals(newValStr));
                        cmd.firstdo();
                        this._innerCmds.add(cmd);
                    }
                }
            } else {
                // set at 1 all outputs links.
                for (LogLink link : logNode.getOutLinks()) {
                    // Without probabilities on outputs, each outgoing link is set to "1.0", and
                    // links already at 1.0 are skipped so no empty commands are recorded.
                    if (((DLogLink) link).getProba() == 1.0)
                        continue;
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(logNode.getDoc(), link,
                            "Proba", new FormatLogicals(String.valueOf(1.0)));
                    cmd.firstdo();
                    this._innerCmds.add(cmd);
                }
            }
        }

        // Propagate change for consquence name
        if (csq != null) {
            // oldName and newName are inherited from the base command; the consequence is told
            // about the state's rename so its name follows.
            ECmdUpdateConsequenceName cmdCsqName = new ECmdUpdateConsequenceName(_doc, log, oldName, newName);
            cmdCsqName.firstdo();
            this._innerCmds.add(cmdCsqName);
        }

        // attribut
        Map<Attribut, Object> newvalues = box.getAttValues();
        // If the attribute change fails, the attribute commands and every inner command run above
        // are undone and the edit has no effect.
        boolean attChangeOK = CmdEditVarAralia.changeAttValue(this.log, newvalues, cmds);
        if (!attChangeOK) {
            cmds.undo();
            _innerCmds.undo();
            withoutEffect = true;
        }
    }

}

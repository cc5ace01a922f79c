/*
 * Edits a block tool group as an undoable command. It reads the group's current values into a
 * shared modal dialog. When the group has rotating machines, it also reads the capacity settings
 * of the first one. On acceptance it records the new values and queues capacity property changes
 * in a command array, but only for machines whose settings differ, and only after the user
 * confirms a list of their names. firstdo must run first, because its toDlg/fromDlg calls fill the
 * old and new fields that undo and redo later apply, together with the queued sub-commands.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditGroup;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petro.Box.OBoxEditGroup;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implantation de CmdEditGroup pour l'édition d'un groupe d'outils de type bloc.
 */
public class OCmdEditBlocToolGroup extends CmdEditGroup {

    /**
     * Sub-commands that change machine properties. It starts empty in both constructors and is
     * filled only in fromDlg. It is run, undone and redone right after the group's own setters, so
     * the group and its machines change as one step.
     */
    private final CmdArray _cmds;

    /**
     * Each field comes as an old/new pair: toDlg captures the old value and fromDlg the new one.
     * undo applies the old set, and myFirstdo and redo apply the new set.
     */
    private boolean _oldWithNkRel;
    private boolean _newWithNkRel;

    private double _oldNkReal;
    private double _newNkReal;
    private double _oldNkRel;
    private double _newNkRel;

    private long _oldNkRelTo;
    private long _newNkRelTo;

    private OComponentWithFlow.FlowDir _oldDir;
    private OComponentWithFlow.FlowDir _newDir;

    /**
     * The old capacity values are set only when the group has machine references. The new ones are
     * set only when _tools is not empty; otherwise they keep their defaults.
     */
    private boolean _oldWithCapacityFlow, _newWithCapacityFlow;
    private OComponentWithFlow.ComponentFlowType _oldCapacityFlowType, _newCapacityFlowType;
    private FormatLogicals _oldCapacityFlow, _newCapacityFlow;

    /**
     * Both sets are taken from the group in toDlg. fromDlg reads _tools, so toDlg must have run
     * before it.
     */
    private Set<ToolGraph> _tools;
    private Set<OLogRotatingMachine> _logs;

    /**
     * Constructeur
     *
     * @param doc document
     */
    public OCmdEditBlocToolGroup(final Document doc) {
        super(doc);
        this._cmds = new CmdArray(doc);
    }

    public OCmdEditBlocToolGroup(final Document doc, final OBlocToolGroup tgg) {
        super(doc, tgg);
        this._cmds = new CmdArray(doc);
    }

    /**
     * Dialogue d'édition de la commande
     */
    private static OBoxEditGroup __dlg = null;

    /**
     * Code de rafraichissement de la boite de dialogue
     */
    private static int __codeRefresh = -1;

    /**
     * getDlg
     *
     * @return OBoxEditGroup
     */
    private OBoxEditGroup getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        // The dialog sits in a static field shared by all instances. It is rebuilt when none
        // exists yet, when the application's refresh code has changed since it was built, or when
        // the current modal window is no longer its parent.
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            __dlg = new OBoxEditGroup(currentModal);
            __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * exécution de la commande
     */
    @Override
    public void firstdo() {
        // toDlg must fill the box before DoModal shows it. fromDlg runs only when the dialog is
        // accepted.
        initFromSelection();
        BoxEditGroup dlg = getDlg();
        toDlg(dlg);
        if (!dlg.DoModal()) {
            // The command is marked without effect, so myFirstdo never runs: nothing changes on
            // the group and no queued sub-command is executed. The same happens when the user
            // declines the capacity confirmation, because fromDlg then returns false.
            withoutEffect = true; // abandon de la commande
            return;
        } else {
            if (!fromDlg(dlg)) {
                withoutEffect = true; // abandon de la commande
                return;
            }
        }
        myFirstdo();
    }

    /**
     * Remplissage de la boite de dialogue
     */
    @Override
    protected void toDlg(final BoxEditGroup dlg) {
        super.toDlg(dlg);
        OBoxEditGroup box = (OBoxEditGroup) dlg;

        box.setDataManager(_doc.getLogicalManager());

        // commandes des logiques
        box.setOtherCommands(_cmds);

        OBlocToolGroup tgg = (OBlocToolGroup) _toolGroup;
        _tools = tgg.getNkReferences();
        _logs = tgg.getNkLogicalReferences();
        
        // Each chained assignment stores the current value both as the old value for undo and as
        // the dialog's starting value.
        _oldNkReal = box._nkReal = tgg.getNkReal();
        _oldNkRel = box._nkRel = tgg.getNkRel();
        _oldNkRelTo = box._nkRelTo = tgg.getNkRelTo();
        _oldDir = box._specDir = tgg.getDirection();
        _oldWithNkRel = box._withNkRel = tgg.getWithNkRel();
        
        // With no machines, capacity editing is turned off and the old capacity fields stay unset.
        if (_logs.isEmpty()) {
            box._withCapacityEdition = false;
            box._concernedTools = _tools;
        } else {
            // la première machine tournante sert de référence pour la capacité
            OLogRotatingMachine firstLog = _logs.iterator().next();
            box._withCapacityEdition = true;
            // The dialog shows the capacity of whichever machine the set's iterator yields first.
            // Other machines may hold different values, and buildSubSetDiff later finds those.
            _oldCapacityFlowType = box._capacityFlowType = (OComponentWithFlow.ComponentFlowType) firstLog.getProperty("CapacityFlowType");
            _oldWithCapacityFlow = box._withCapacityFlow = firstLog.getBoolProperty("WithCapacityFlow");
            _oldCapacityFlow = firstLog.getFLProperty("CapacityFlow");
            // The dialog receives only the first logical of the stored capacity expression.
            box._capacityFlow = _oldCapacityFlow.getFirstLogical();
            box._concernedTools = _tools;
        }
    }

    /**
     * Réction à la validation de la boite de dialogue remplissage des
     * attributs depuis ceux de l'élément : met spécialement à jour les
     * attributs changeant alors du générique
     */
    @Override
    protected boolean fromDlg(final BoxEditGroup dlg) {
        super.fromDlg(dlg); // traitement de base
        OBoxEditGroup box = (OBoxEditGroup) dlg;
        _newNkReal = box._nkReal;
        _newNkRel = box._nkRel;
        _newNkRelTo = box._nkRelTo;
        _newWithNkRel = box._withNkRel;
        _newDir = box._specDir;
        // With no referenced tools there is no machine capacity to change.
        if (_tools.isEmpty()) {
            return true; // rien à faire
        } else {
            // traitement spéfique
            _newCapacityFlowType = box._capacityFlowType;
            _newWithCapacityFlow = box._withCapacityFlow;
            // The new expression is built from the Name property of the logical chosen in the
            // dialog. If none is chosen, it is built from empty text.
            _newCapacityFlow = new FormatLogicals(box._capacityFlow == null ? "" : box._capacityFlow.getProperty("Name").toString());
            // For example, with three machines where only one has a different CapacityFlowType,
            // the subset holds just that one machine and only its name appears in the
            // confirmation.
            Set<OLogRotatingMachine> subset = buildSubSetDiff(_logs, _newCapacityFlowType, _newWithCapacityFlow, _newCapacityFlow);
            if (!subset.isEmpty()) {
                // liste des machines dont la capacité va changer
                StringBuffer warningSb = new StringBuffer();
                // Joins the names with ", " and no trailing separator, for example "P1, P2".
                for (Iterator<OLogRotatingMachine> itLogs = subset.iterator(); itLogs.hasNext();) {
                    OLogRotatingMachine log = itLogs.next();
                    warningSb.append(log.getProperty("Name"));
                    if (itLogs.hasNext()) {
                        warningSb.append(", ");
                    }
                }
                int res = CvtOptionPane.showConfirmDialog(dlg, ResCvt.msgFormat("DLG_EDIT_BLOC_TOOLGROUP_CONFIRMATION", warningSb.toString()));
                // Only a result of 0 counts as acceptance. Any other answer returns false, which
                // abandons the whole command, including the group field edits.
                if (res != 0) {
                    return false;
                } else {
                    // Queues three property changes per machine. The capacity expression is cloned
                    // and parented to that machine, so each machine gets its own instance,
                    // configured with the flow parsing type and target type 1.
                    for (OLogRotatingMachine log : subset) {
                        CmdLogChgDataProperty cmd1 = new CmdLogChgDataProperty(_doc, log, "CapacityFlowType", _newCapacityFlowType);
                        _cmds.add(cmd1);
                        CmdLogChgDataProperty cmd2 = new CmdLogChgDataProperty(_doc, log, "WithCapacityFlow", new CvtBool(_newWithCapacityFlow));
                        _cmds.add(cmd2);
                        FormatLogicals flSpec = _newCapacityFlow.clone();
                        flSpec.setParent(log);
                        CmdLogModifierFLOParamCompiler cmd3 = new CmdLogModifierFLOParamCompiler(_doc, log, "CapacityFlow", flSpec);
                        cmd3.setParsingType(OCompilHelper.FLOWPARSING);
                        cmd3.setTargetType(1);
                        _cmds.add(cmd3);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Action correspondant au first do
     */
    private void myFirstdo() {
        addClipAreaWithGlue();
        // Applies the new values to the group, renames its group with the inherited _newName, then
        // updates its resources before running the queued machine commands.
        OBlocToolGroup tgg = (OBlocToolGroup) _toolGroup;
        tgg.setNkReal(_newNkReal);
        tgg.setNkRel(_newNkRel);
        tgg.setNkRelTo(_newNkRelTo);
        tgg.setWithNkRel(_newWithNkRel);
        tgg.setDirection(_newDir);
        tgg.getGroup().setName(_newName);
        tgg.updateRessources(null);

        _cmds.firstdo();
        addClipAreaWithGlue();

        ((PetroDoc) _doc).invalideComputeCache();
        _doc.setModified(true);

        refresh();

    }

    /**
     * Action undo
     */
    @Override
    public void undo() {

        // Mirrors myFirstdo with the old values captured in toDlg. The sub-commands are undone in
        // the same position in the sequence.
        addClipAreaWithGlue();
        OBlocToolGroup tgg = (OBlocToolGroup) _toolGroup;
        tgg.setNkReal(_oldNkReal);
        tgg.setNkRel(_oldNkRel);
        tgg.setNkRelTo(_oldNkRelTo);
        tgg.setWithNkRel(_oldWithNkRel);
        tgg.setDirection(_oldDir);
        tgg.getGroup().setName(_oldName);
        tgg.updateRessources(null);

        _cmds.undo();
        addClipAreaWithGlue();

        ((PetroDoc) _doc).invalideComputeCache();
        _doc.setModified(true);

        refresh();
    }

    /**
     * Action redo
     */
    @Override
    public void redo() {

        // Same steps as myFirstdo, except that the sub-commands are redone rather than first-run.
        addClipAreaWithGlue();
        OBlocToolGroup tgg = (OBlocToolGroup) _toolGroup;
        tgg.setNkReal(_newNkReal);
        tgg.setNkRel(_newNkRel);
        tgg.setNkRelTo(_newNkRelTo);
        tgg.setWithNkRel(_newWithNkRel);
        tgg.setDirection(_newDir);
        tgg.getGroup().setName(_newName);
        tgg.updateRessources(null);

        _cmds.redo();
        addClipAreaWithGlue();

        ((PetroDoc) _doc).invalideComputeCache();
        _doc.setModified(true);

        refresh();
    }

    // égalité tolérant les valeurs nulles
    private boolean equalsProperty(Object o1, Object o2) {
        // The identity test comes first, so two nulls compare equal. When exactly one side is
        // null, the result is false.
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    // machines dont au moins une propriété de capacité diffère des nouvelles valeurs
    private Set<OLogRotatingMachine> buildSubSetDiff(Set<OLogRotatingMachine> logs, OComponentWithFlow.ComponentFlowType newCapacityFlowType, boolean newWithCapacityFlow, FormatLogicals newCapacityFlow) {
        // For each machine it compares flow type, then the flag, then the formatted expression
        // text, and adds the machine at the first difference. A machine with no stored expression
        // counts as empty text, so when the new text is empty too, that machine is left out.
        Set<OLogRotatingMachine> subset = new HashSet();
        for (OLogRotatingMachine log : logs) {
            boolean modif = false;
            OComponentWithFlow.ComponentFlowType oldCapacityFlowType = (OComponentWithFlow.ComponentFlowType) log.getProperty("CapacityFlowType");
            modif |= (!equalsProperty(newCapacityFlowType, oldCapacityFlowType));
            if (modif) {
                subset.add(log);
                continue;
            }
            boolean oldWithCapacityFlow = log.getBoolProperty("WithCapacityFlow");
            // Both booleans are autoboxed to Boolean, so equals compares their values.
            modif |= (!equalsProperty(newWithCapacityFlow, oldWithCapacityFlow));
            if (modif) {
                subset.add(log);
                continue;
            }
            FormatLogicals oldCapacityFlow = log.getFLProperty("CapacityFlow");
            modif |= (!equalsProperty(newCapacityFlow.getFormatedText(), oldCapacityFlow == null ? "" : oldCapacityFlow.getFormatedText()));
            if (modif) {
                subset.add(log);
                continue;
            }
        }
        return subset;
    }

}

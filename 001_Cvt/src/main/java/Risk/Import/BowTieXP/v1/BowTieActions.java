/*
 * Builds action logicals from rows and links each one to the barrier laws of its parent controls.
 * generateActions names ACTION rows by their code and other rows "Activity_" plus the code, and
 * rows with equal code, name and description share one action. When a row's parent is a registered
 * bowtie control, that control's law joins the action's set. linkActionsToImpactedLaws then writes
 * each set as the action's LogsImpacted, so controls must already be in the shared ID map when
 * start runs.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogAction;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Actions & interventions
 */
public class BowTieActions extends BowTieAbs {


    /**
     * Created once, on the first row that carries a sign-off comment, and reused for later rows.
     */
    private Attribut _signOffCommentAttr;

    /**
     * Each set keeps first-seen order and holds a law only once per action.
     */
    private final Map<LogAction, Set<ELogBarrierLaw>> _mapActionToImpactedLaws = new HashMap<>();
    /**
     * Maps code, name and description to the ID of the row that created the action, so later equal
     * rows reuse it.
     */
    private final Map<ActionEntity, String> _actions = new HashMap<>();


    public BowTieActions(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogToID, Map<String, Element> mapIDToElem) {
        super(doc, msgs, rows, mapLogToID, mapIDToElem);
    }

    @Override
    public void start() throws GrifException {
        generateActions();
        linkActionsToImpactedLaws();
    }


    private void generateActions() throws GrifException {
        for (BowTieRow row : _rows) {
            String code = row.getCode();
            String name = row.getEntity() == BowTieEntityEnum.ACTION ? code : "Activity_" + code;
            String desc = row.getName();

            Logical log = null;

            ActionEntity actionEnt = new ActionEntity(row.getCode(), row.getName(), row.getDescription());
            // An equal row reuses the existing action rather than creating one, and only adds its
            // own parent's law.
            if (!_actions.containsKey(actionEnt)) {
                log = startElement(row, name, desc);
            } else {
                String id = _actions.get(actionEnt);
                log = _mapIDToElem.get(id).getLog();
            }
            // startElement may return null for a skipped row; such a row links no law here.
            if (log != null) {
                addImpactedLawInAction(row, (LogAction) log);
            }
        }
    }

    private void linkActionsToImpactedLaws() {
        for (Map.Entry<LogAction, Set<ELogBarrierLaw>> entry : _mapActionToImpactedLaws.entrySet()) {
            LogAction action = entry.getKey();
            Set<ELogBarrierLaw> laws = entry.getValue();

            FormatLogicals impactedLaws = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(laws), action);
            action.setProperty("LogsImpacted", impactedLaws);
            impactedLaws.attachs();
        }

    }

    /**
     * Picks the ID as follows: a numeric code is used as the ID; a code starting with "ACTION"
     * takes the last action ID plus one; any other code reports the parse error and keeps the last
     * action ID unchanged. Examples with last ID 9: "17" gives 17, "ACTION_A" gives 10, "X1" gives
     * 9.
     */
    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        String code = row.getCode();
        long codeID = _doc.getLogicalManager().getLastID(DataTypes.ACTIONS);
        try {
            codeID = Long.parseLong(code);
        } catch (NumberFormatException error) {
            if (!code.startsWith("ACTION")) {
                _msgs.addException(error);
            } else {
                codeID = _doc.getLogicalManager().getLastID(DataTypes.ACTIONS) + 1;
            }
        }
        LogAction action = null;
        boolean instanciated = false;
        // Only codes starting with "ACTION" are looked up among known actions; a match is returned
        // as it is, without being changed or added again.
        if (!code.startsWith("ACTION")) {
            action = new LogAction();
        } else {
            ActionEntity actionEnt = new ActionEntity(row.getCode(), row.getName(), row.getDescription());
            if (_actions.containsKey(actionEnt)) {
                String logID = _actions.get(actionEnt);
                action = (LogAction) _mapIDToElem.get(logID).getLog();
                instanciated = true;
            } else {
                action = new LogAction();
            }
        }
        if (!instanciated) {
            ((CvtLong) action.getProperty("ID")).setValue(codeID);
            action.setProperty("AutoName", CvtBool.False);
            action.setProperty("Name", name);
            action.setProperty("Desc", desc);
            action.setProperty("Informations", row.getDescription());
            String category = row.getCategory();
            // A value longer than 36 characters keeps only the part after the first 36 characters,
            // so 40 characters leave the last 4; shorter values are stored whole.
            if (category != null && category.length() > 36) {
                category = category.substring(36);
            }
            action.setProperty("Category", category);
            String responsible = row.getResponsible();
            if (responsible != null && responsible.length() > 36) {
                responsible = responsible.substring(36);
            }
            action.setProperty("Creator", responsible);

            CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), action);
            cmd.firstdo();

            if (row.getSignOffComment() != null) {
                if (_signOffCommentAttr == null)
                    _signOffCommentAttr = createAttribut("SignOffComment", AttDomain.STRING, List.of(56));
                assignAssocValues(action, new Attribut[]{_signOffCommentAttr}, new String[]{row.getSignOffComment()});
            }
        }
        return action;
    }

    /**
     * Also records the row under its code, name and description, so equal rows later reuse this
     * action.
     */
    @Override
    protected void addLog(BowTieRow row, Logical log) {
        super.addLog(row, log);
        _actions.put(new ActionEntity(row.getCode(), row.getName(), row.getDescription()), row.getId());
    }

    /**
     * When the base rejects the row, an ACTIVITY already registered under this ID still gains the
     * law of this row's parent. This matters because generateActions links nothing for rows where
     * startElement returns null.
     */
    @Override
    protected String verifyNewName(BowTieRow row, String name) throws GrifException {
        String newName = super.verifyNewName(row, name);
        if (newName == null) {
            Element elem = _mapIDToElem.get(row.getId());
            if (elem != null && elem._entity == BowTieEntityEnum.ACTIVITY && elem._log != null) {
                addImpactedLawInAction(row, (LogAction) elem._log);
            }
        }
        return newName;
    }

    /**
     * Does nothing when there is no parent ID, or when the parent is not a registered bowtie
     * control that has a logical.
     */
    private void addImpactedLawInAction(BowTieRow row, LogAction action) {
        String parentID = row.getParentId();
        if (parentID == null) {
            return;
        }
        Element elem = _mapIDToElem.get(parentID);
        if (elem != null && elem._entity == BowTieEntityEnum.BOWTIECONTROL && elem._log != null) {
            ELogBarrierLaw law = (ELogBarrierLaw) elem._log;
            _mapActionToImpactedLaws.computeIfAbsent(action, act -> new LinkedHashSet<>());
            _mapActionToImpactedLaws.get(action).add(law);
        }
    }

    /**
     * Value key over code, name and description; any of the three may be null.
     */
    private class ActionEntity {
        String _code;
        String _name;
        String _desc;

        public ActionEntity(String code, String name, String desc) {
            _code = code;
            _name = name;
            _desc = desc;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActionEntity that = (ActionEntity) o;
            return Objects.equals(_code, that._code) && Objects.equals(_name, that._name) && Objects.equals(_desc, that._desc);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_code, _name, _desc);
        }
    }
}

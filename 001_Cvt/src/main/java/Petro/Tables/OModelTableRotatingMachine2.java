/*
 * Builds the column model of an editable table whose rows are rotating-machine logicals. Each
 * column is a delegate that reads one named property of the row, decides per row whether the cell
 * can be edited, and may turn an edit into a command object. Delegates are gathered into named
 * groups whose keys sit in a static, insertion-ordered map shared by every instance, so the list
 * of shortcuts exists before any table is built. Most columns in a group are unlocked by one
 * boolean toggle of the row, often combined with the Perfect flag, through the private with...
 * predicates at the end. Once a data manager is set, the model also listens to the application's
 * simulator and fires a full table data change on every simulation change.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropListHTMLExportable;
import Cvt.TableLog.Delegates.ModelTableLogPropListLogs;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Petri.ApplSimul;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Cmd.OCmdInsertPerfectComponent;
import Petro.Cmd.OCmdLogModifierRMWithAF;
import Petro.Cmd.OCmdLogModifierRMWithCCF;
import Petro.Cmd.OCmdLogModifierRMWithCF;
import Petro.Cmd.OCmdLogModifierRMWithCapaFlow;
import Petro.Cmd.OCmdLogModifierRMWithDF;
import Petro.Cmd.OCmdLogModifierRMWithHF;
import Petro.Cmd.OCmdLogModifierRMWithNkRel;
import Petro.Cmd.OCmdLogModifierRMWithPM;
import Petro.Cmd.OCmdLogModifierRMWithSimops;
import Petro.Cmd.OCmdLogModifierRMWithStartUp;
import Petro.Cmd.OCmdLogModifierRMWithTeething;
import Petro.Cmd.OCmdLogModifierRMWithUtilities;
import Petro.Cmd.OCmdModifierRMWithByPass;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.PetroManager;
import Petro.Tables.Delegates.OModelTableDelegateBlocBasic;
import Petro.Tables.Delegates.OModelTableDelegateLogFieldSimu;
import Petro.Tables.Delegates.OModelTableLogPropCondition;
import Petro.Tables.Delegates.OModelTableLogPropFLExpr;
import Petro.Tables.Delegates.RM.OModelTableLogPropBlocTypeIcon;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogCCF;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogFlow;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogSpare;
import Petro.Tables.Delegates.RM.OModelTableLogPropFLOneLogTeam;
import Petro.Tables.Delegates.RM.OModelTableLogPropFile;
import Petro.Tables.Delegates.RM.OModelTableLogPropRelTo;
import Petro.Tables.Delegates.RM.OModelTableLogPropRelToSpec;
import Petro.Tables.Delegates.RM.OModelTableLogPropZoneGeo;
import Petro.Tables.Editors.AdditionalFailuresEditor;
import Petro.Tables.Editors.CriticalFailuresCFEditor;
import Petro.Tables.Editors.CriticalFailuresOFEditor;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.OSimulField;

import Util.Bean.CvtBool;
import Util.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

/**
 * Implementing the grouped-column interface means exposing getGroups. The groups and their
 * shortcut keys come from the static map below, not from per-instance state.
 */
public class OModelTableRotatingMachine2 extends OModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol {
    /**
     * Each SHORTCUT constant is both a resource key and the key of one group in __groups. Five of
     * them are public so that other classes can address those groups directly.
     */
    private static final String SHORTCUT_DESCRIPTION = "DLG_EDIT_TAB_DESCRIPTION";
    private static final String SHORTCUT_CAPACITY = "DLG_EDIT_TAB_DESCRIPTION_TAB_CAPACITY";
    private static final String SHORTCUT_UTILITY = "DLG_EDIT_TAB_UTILITY";
    private static final String SHORTCUT_STARTUP = "DLG_EDIT_TAB_START";
    public static final String SHORTCUT_D = "DLG_EDIT_TAB_DEGRADED_FAILURE";
    public static final String SHORTCUT_C = "DLG_EDIT_TAB_CRITICAL_FAILURE";
    public static final String SHORTCUT_CCF = "DLG_EDIT_TAB_CC_FAILURE";
    public static final String SHORTCUT_PM = "DLG_EDIT_TAB_PERIOD_MAINTENANCE";
    private static final String SHORTCUT_TEETHING = "DLG_EDIT_TAB_DESCRIPTION_WITH_TEETHING";
    private static final String SHORTCUT_BP = "DLG_EDIT_TAB_BY_PASS";
    private static final String SHORTCUT_SIMOPS = "DLG_EDIT_TAB_SIMOPS";
    private static final String SHORTCUT_ATTRIBUTS = "DLG_EDIT_TAB_DESCRIPTION_TAB_ATTIBUTS";
    private static final String SHORTCUT_AF = "DLG_EDIT_TAB_ADDITIONALFAILURES";
    private static final String SHORTCUT_HF = "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE";
    public static final String SHORTCUT_SIMULATION = "DLG_VIEW_SIMUL";
    /**
     * Static and shared by all instances. The key order is fixed by the static block. Each value
     * stays null until some instance's addGroup stores a Group there, and that Group must be
     * usable as a List<String> to fit the declared value type.
     */
    private final static java.util.Map<String, List<String>> __groups = new LinkedHashMap();
    /**
     * Returns a fresh ArrayList copy of the keys in static-block order, with DESCRIPTION first and
     * SIMULATION last. Callers can change the list without touching the map. It works before any
     * table exists because only the keys are read.
     */
    public static Collection<String> getShortcuts() {
        return new ArrayList<>(__groups.keySet());
    }

    static {
        // Pre-inserting every key with a null value fixes the order. Putting an existing key again
        // into a LinkedHashMap keeps its original position, so addGroup only replaces values. The
        // attributes group therefore stays twelfth even though addDelegates builds it last.
        __groups.put(SHORTCUT_DESCRIPTION, null);
        __groups.put(SHORTCUT_CAPACITY, null);
        __groups.put(SHORTCUT_UTILITY, null);
        __groups.put(SHORTCUT_STARTUP, null);
        __groups.put(SHORTCUT_D, null);
        __groups.put(SHORTCUT_C, null);
        __groups.put(SHORTCUT_CCF, null);
        __groups.put(SHORTCUT_PM, null);
        __groups.put(SHORTCUT_TEETHING, null);
        __groups.put(SHORTCUT_BP, null);
        __groups.put(SHORTCUT_SIMOPS, null);
        __groups.put(SHORTCUT_ATTRIBUTS, null);
        __groups.put(SHORTCUT_AF, null);
        __groups.put(SHORTCUT_HF, null);
        __groups.put(SHORTCUT_SIMULATION, null);
    }

    public OModelTableRotatingMachine2(Appl app) {
        super(app, 80);
    }

    /**
     * After the superclass has initialised, every delegate that is a ModelTableLogProp gets
     * setDefault(false). Delegates of any other kind are skipped by the instanceof test.
     */
    public void init() {
        // Must run before the loop so the loop acts on the list that getDelegates returns once the
        // superclass is set up.
        super.init();
        List<ModelTableLogDelegateInterface> lst = getDelegates();
        for (ModelTableLogDelegateInterface m : lst) {
            if (m instanceof ModelTableLogProp) {
                ((ModelTableLogProp) m).setDefault(false);
            }
        }
    }


    /**
     * Kept in a field so that setDataManager can pass the very same instance to
     * removeChangeListener; a newly created lambda would not match the registered one. Each
     * simulator change refreshes the whole table, not a single row.
     */
    private final ChangeListener listener = e -> {
        fireTableDataChanged();
    };


    /**
     * Moves the simulator listener from the old data manager's application to the new one, in
     * three steps whose order matters.
     */
    @Override
    public void setDataManager(DataManager mng) {
        // Detach while _dataManager still points at the old manager. After the superclass replaces
        // it, the old simulator can no longer be reached from here and would keep calling the
        // listener. The cast throws ClassCastException if the application is not an ApplSimul.
        if (!(_dataManager == null)) {
            ((ApplSimul) _dataManager.getDoc().getAppl()).getSimul().removeChangeListener(listener);
        }

        // _dataManager is read again after this call, so the listener is attached to whatever the
        // superclass stored. Passing null leaves the model detached from any simulator.
        super.setDataManager(mng);

        if (!(_dataManager == null)) {
            ((ApplSimul) _dataManager.getDoc().getAppl()).getSimul().addChangeListener(listener);
        }
    }

    /**
     * Builds one group per call. The attributes group is built last although its key comes earlier
     * in the map; the map order, and so getShortcuts, stays as the static block set it.
     */
    protected void addDelegates() {
        addGrpDescription();
        addGrpCapacity();
        addGrpUtilitaire();
        addGrpStartUp();
        addGrpDF();
        addGrpCF();
        addGrpCCF();
        addGrpPM();
        addGrpTeething();
        addGrpBP();
        addGrpSIMOPS();
        addGrpAF();
        addGrpHF();
        addGrpSimulation();
        addGrpAttributs();
    }

    /**
     * Stores grp under its key, replacing the null placeholder or the Group of an earlier
     * instance, because the map is static. With two tables alive, getGroups on either returns the
     * groups of the one built most recently. Returns grp so that callers can add delegates to it
     * at once.
     */
    private Group addGroup(Group grp) {
        __groups.put(grp.getKey(), grp);
        return grp;
    }

    /**
     * Returns the live shared map, not a copy. Any group not yet built by an instance appears with
     * a null value, and changes made through it are seen by every instance.
     */
    public Map<String, List<String>> getGroups() {
        return __groups;
    }


    /**
     * Basic block columns, type icon, equipment cost, Petri file and geographic zone, none of them
     * gated by a row flag.
     */
    private void addGrpDescription() {
        Group grp = addGroup(new Group(this, SHORTCUT_DESCRIPTION));
        grp.addDelegate(new OModelTableDelegateBlocBasic(this));
        grp.addDelegate(new OModelTableLogPropBlocTypeIcon(this));
        // The column title is formatted on each call with the outer model's current currency, and
        // visibility follows withCost on each call, so both can change without rebuilding the
        // delegates.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_COST", "EquipmentCost") {
            public String getColumnName(int column) {
                return ResCvt.msgFormat("TABLEMODEL_COST", OModelTableRotatingMachine2.this.getCurrency());
            }

            public boolean isVisible(int column) {
                return OModelTableRotatingMachine2.this.withCost();
            }
        }.setToolTipKey("DLG_EDIT_EQUIPMENT_COST_TOOLTIP"));
        grp.addDelegate(new OModelTableLogPropFile(this, "PetriFile"));
        grp.addDelegate(new OModelTableLogPropZoneGeo(this, "MENU_NET_ZONEGEOS"));

    }

    /**
     * Capacity columns. Editability depends on the utility status, on WithNkRel, on whether
     * NkRelTo is negative, and on WithCapacityFlow, as the overrides below combine them.
     */
    private void addGrpCapacity() {
        Group grp = addGroup(new Group(this, SHORTCUT_CAPACITY));
        // An edit unboxes the value as a Boolean, so it must be a non-null Boolean, and becomes an
        // OCmdLogModifierRMWithNkRel command. The toggle is locked on rows whose machine reports
        // isUtility.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_WITH_NK_REL", "WithNkRel") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithNkRel(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return !log.isUtility();
            }
        }.setHideIfDesable(true));
        // Editable only while WithNkRel is false, and it does not check isUtility. For a
        // non-utility row, WithNkRel false unlocks Nk and locks NkRel, and true does the reverse.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE", "Nk") {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return !log.getBoolProperty("WithNkRel");
            }
        });
        // Relative capacity uses the 0 to 100 percentage check and is marked constant. It needs
        // both a non-utility machine and WithNkRel set.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_REL", "NkRel") {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return !log.isUtility() && log.getBoolProperty("WithNkRel");
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));
        grp.addDelegate(new OModelTableLogPropRelTo(this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_RELTO", "NkRelTo"));
        grp.addDelegate(new OModelTableLogPropRelToSpec(this));
        // calibration is true when WithNkRel is off or NkRelTo is negative. With WithNkRel on and
        // NkRelTo = -1 it is true and the mode is editable; with NkRelTo = 3 it is false and the
        // mode is locked.
        grp.addDelegate(new ModelTableLogPropEnum(this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_COMPUTEMODE", "NkMode", CapacityRelativeToUtils.ComputeMode.class) {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                //idx of capacity equipement is <0 if calibration of  is done with a % of potential nominal capa
                final boolean calibration = !log.getBoolProperty("WithNkRel") || (log.getLongProperty("NkRelTo").intValue() < 0);
                return !log.isUtility() && calibration;
            }
        }.setHideIfDesable(true));
        // Uses the same calibration test as the compute mode, so the flow toggle and the compute
        // mode are locked together on rows that are relative to a real capacity equipment.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_WITH_FLOW", "WithCapacityFlow") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithCapaFlow(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                //idx of capacity equipement is <0 if calibration of  is done with a % of potential nominal capa
                final boolean calibration = !log.getBoolProperty("WithNkRel") || (log.getLongProperty("NkRelTo").intValue() < 0);
                return !log.isUtility() && calibration;
            }
        }.setHideIfDesable(true));
        // Editable only while WithCapacityFlow is off, whereas the CapacityFlow column below needs
        // it on. So for a calibrated non-utility row exactly one of the two is editable.
        grp.addDelegate(new ModelTableLogPropEnum(this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE", "CapacityFlowType", OComponentWithFlow.ComponentFlowType.class) {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                final boolean calibration =
                        !log.getBoolProperty("WithNkRel") || (log.getLongProperty("NkRelTo").intValue() < 0);
                return !log.isUtility() && calibration && !log.getBoolProperty("WithCapacityFlow");
            }
        }.setHideIfDesable(true));

        grp.addDelegate(new OModelTableLogPropFLOneLogFlow(this, "DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW", "CapacityFlow") {
            // Hides the stored value whenever the cell is locked. A utility row, or a row with
            // WithCapacityFlow off, shows null even if CapacityFlow still holds data.
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (isCellEditable(rowIndex, columnIndex)) {
                    Object obj = super.getValueAt(rowIndex, columnIndex);
                    return obj;
                }
                return null;
            }

            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                final boolean calibration =
                        !log.getBoolProperty("WithNkRel") || (log.getLongProperty("NkRelTo").intValue() < 0);
                return !log.isUtility() && calibration && log.getBoolProperty("WithCapacityFlow");
            }
        }.setHideIfDesable(true));
    }

    /**
     * Utility columns: the toggle and the utility condition it unlocks.
     */
    private void addGrpUtilitaire() {
        Group grp = addGroup(new Group(this, SHORTCUT_UTILITY));
        // Not gated by Perfect or isUtility. An edit becomes an OCmdLogModifierRMWithUtilities
        // command carrying the unboxed Boolean.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_UTILITIES", "withUtilities") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithUtilities(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }
        }.setHideIfDesable(true));
        // The condition is editable only while withUtilities is set, and it is flagged with
        // setIsUtility(true).
        grp.addDelegate(new OModelTableLogPropCondition(this, "TABLEMODEL_ROTATINGMACHINE_UTILITIES_COND", "Utilities") {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return log.getBoolProperty("withUtilities");
            }
        }.setIsUtility(true));
    }

    /**
     * Start-up columns. Every column except the toggle is gated by withStartUp, which does not
     * look at Perfect. The five failure-to-start columns from GammaFTS to TeamFTS also require a
     * non-perfect row.
     */
    private void addGrpStartUp() {
        Group grp = addGroup(new Group(this, SHORTCUT_STARTUP));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_WITH_START", "withStartUp") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithStartUp(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }
        }.setHideIfDesable(true));

        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_RESTART_DELAY", "RestartDelay") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        });
        // Restart coefficient uses the 0 to 100 percentage check but, unlike NkRel, is not marked
        // constant.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_RESTART_NK", "NkRestartCoef") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        }.setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));

        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_STARTUP_DELAY", "StartUpDelay") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }

        });

        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_NBSTEP", "NbStep") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }

        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_COOLDOWN_DELAY", "CoolDownDelay") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }

        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_PRIO", "SbToWorkPrio") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        });
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_START_EQP", "SbToWorkEqp") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        }.setHideIfDesable(true));
        // From here through TeamFTS, a perfect row locks the column even when start-up is enabled.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_GAMMA", "GammaFTS") {
            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r) && withStartUp(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_DELAY_BEFORE_FTS", "DelayBeforeFTS") {
            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r) && withStartUp(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_START_MTTR", "MttrFTS") {
            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r) && withStartUp(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogSpare(this, "DLG_EDIT_TAB_FAILURE_SPARE", "SpareFTS") {
            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r) && withStartUp(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamFTS") {
            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r) && withStartUp(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_START_CONDTOSTART", "UserCondStart") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        });
        // When InvUserCondStart is set, the stop condition below is locked even though start-up is
        // enabled.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP_WITHOUT", "InvUserCondStart") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropCondition(this, "TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP", "UserCondStop") {
            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return !log.getBoolProperty("InvUserCondStart") && withStartUp(r);
            }
        });
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_START_STANDBYAUTO", "StandByAuto") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairFTS") {
            public boolean isCellEditable(int r, int c) {
                return withStartUp(r);
            }
        });
    }

    /**
     * Degraded-failure columns. Apart from the toggle, each is gated by withDF, which needs the
     * row not to be perfect and WithDegradedFailure to be set.
     */
    private void addGrpDF() {
        Group grp = addGroup(new Group(this, SHORTCUT_D));
        // The same property and command also appear in the attributes group, so either column
        // changes the same flag.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_DEGRADED_FAILURE", "WithDegradedFailure") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithDF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        // Degraded capacity is marked constant and goes through the 0 to 100 percentage check,
        // like the other Nk columns.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_BLOC_PROCESS_NK_DEG", "NkDeg") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));

        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_DF_NK_DEG_REPAIR", "NkDegRepair") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_LAMBDAD", "LambdaD") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_COEFFDCD", "CoeffDCD") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_MTTR_TOOLTIP", "MttrD") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamD") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogSpare(this, "DLG_EDIT_TAB_FAILURE_SPARE", "SpareD") {
            public boolean isCellEditable(int r, int c) {
                return withDF(r);
            }
        });
        // No isCellEditable override, so this repair condition keeps the editability inherited
        // from OModelTableLogPropCondition rather than following withDF.
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairD"));
    }

    /**
     * Critical-failure columns. Apart from the toggle, each is gated by withCF.
     */
    private void addGrpCF() {
        Group grp = addGroup(new Group(this, SHORTCUT_C));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_PC", "WithCF") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithCF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_LAMBDA", "LambdaC") {
            public boolean isCellEditable(int r, int c) {
                return withCF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_MTTR", "MttrC") {
            public boolean isCellEditable(int r, int c) {
                return withCF(r);
            }
        });
        // List edits are wrapped in a CmdLogModifierVirtualCollectionsOParamCompiler instead of
        // the inherited command. Each getColumnCellEditor call returns a new
        // CriticalFailuresOFEditor bound to this delegate.
        grp.addDelegate(new ModelTableLogPropListHTMLExportable(this, "DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS", "OtherFailures", OtherFailure.class) {
            protected CmdLogModifierVirtualCollections getCmdLogModifierVirtualCollections(Document doc, Logical log, String key, List lst) {
                return new CmdLogModifierVirtualCollectionsOParamCompiler(doc, log, key, lst);
            }

            public TableCellEditor getColumnCellEditor(int column) {
                return new CriticalFailuresOFEditor(this);
            }

            public boolean isCellEditable(int r, int c) {
                return withCF(r);
            }
        });
        // Same pattern as the other-failures list, with CriticalFailure items and a new
        // CriticalFailuresCFEditor for each request.
        grp.addDelegate(new ModelTableLogPropListHTMLExportable(this, "DLG_EDIT_TAB_CRITICAL_FAILURE", "CriticalFailures", CriticalFailure.class) {
            @Override
            protected CmdLogModifierVirtualCollections getCmdLogModifierVirtualCollections(Document doc, Logical log, String key, List lst) {
                return new CmdLogModifierVirtualCollectionsOParamCompiler(doc, log, key, lst);
            }

            public TableCellEditor getColumnCellEditor(int column) {
                return new CriticalFailuresCFEditor(this);
            }

            public boolean isCellEditable(int r, int c) {
                return withCF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairC") {
            public boolean isCellEditable(int r, int c) {
                return withCF(r);
            }
        });
    }

    /**
     * Common-cause failure columns. Apart from the toggle, each is gated by withCCF, which
     * requires a non-perfect row.
     */
    private void addGrpCCF() {
        Group grp = addGroup(new Group(this, SHORTCUT_CCF));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_DESCRIPTION_WITH_CCF", "WithCCF") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithCCF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropFLOneLogCCF(this, "DLG_EDIT_TAB_CC_FAILURE", "CCF") {
            public boolean isCellEditable(int r, int c) {
                return withCCF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogSpare(this, "DLG_EDIT_TAB_FAILURE_SPARE", "SpareCCF") {
            public boolean isCellEditable(int r, int c) {
                return withCCF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamCCF") {
            public boolean isCellEditable(int r, int c) {
                return withCCF(r);
            }
        });
    }

    /**
     * Preventive maintenance columns: the toggle, the condition that triggers maintenance, and the
     * team, the last two gated by withPM.
     */
    private void addGrpPM() {
        Group grp = addGroup(new Group(this, SHORTCUT_PM));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_PM", "withPM") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithPM(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_PM_CONDITION_TO_PM", "CondToPM") {
            public boolean isCellEditable(int r, int c) {
                return withPM(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_FAILURE_TEAM", "TeamPM") {
            public boolean isCellEditable(int r, int c) {
                return withPM(r);
            }
        });
    }

    /**
     * Teething-problem columns. Apart from the toggle, each is gated by withTeething, and the
     * numeric ones use the constant check mode.
     */
    private void addGrpTeething() {
        Group grp = addGroup(new Group(this, SHORTCUT_TEETHING));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_START_TEETHING", "WithTeethingProblems") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithTeething(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        // Adds six columns interleaved as Period1, Coef1, Period2, Coef2, Period3, Coef3. idx is
        // final so the anonymous classes can capture it. For i = 2 the titles are "T2 (h)" and the
        // coefficient message formatted with "2". The null title key works because getColumnName
        // is overridden.
        for (int i = 1; i <= 3; i++) {
            final String idx = String.valueOf(i);
            grp.addDelegate(new OModelTableLogPropFLExpr(this, null, "TeethingPeriod" + idx) {
                public String getColumnName(int column) {
                    return "T" + idx + " (h)";
                }

                public boolean isCellEditable(int r, int c) {
                    return withTeething(r);
                }
            }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_CST));
            grp.addDelegate(new OModelTableLogPropFLExpr(this, null, "TeethingCoef" + idx) {
                public String getColumnName(int column) {
                    return ResCvt.msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", idx);
                }

                public boolean isCellEditable(int r, int c) {
                    return withTeething(r);
                }
            }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_CST));
        }
        // When set, this flag locks the t0 column below.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_TEETHING_START_WITH_COMP", "TeethingStartWithComp") {
            public boolean isCellEditable(int r, int c) {
                return withTeething(r);
            }
        }.setHideIfDesable(true));
        // Editable only for a teething row whose TeethingStartWithComp is false. The title is the
        // literal "t0", so no resource key is passed.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, null, "TeethingStartT0") {
            public String getColumnName(int column) {
                return "t0";
            }

            public boolean isCellEditable(int r, int c) {
                OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
                return withTeething(r) && !log.getBoolProperty("TeethingStartWithComp");
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_CST));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_TEETHING_COEF_SUPPL", "TeethingCoefSuppl") {
            public boolean isCellEditable(int r, int c) {
                return withTeething(r);
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_CST));
    }

    /**
     * Bypass columns in two levels: the second bypass toggle and its values open only once the
     * first bypass is active.
     */
    private void addGrpBP() {
        Group grp = addGroup(new Group(this, SHORTCUT_BP));
        // The command class takes the property name, so the same class serves WithByPass and
        // WithByPass2. The logical is passed without a cast to OLogRotatingMachine.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP", "WithByPass") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdModifierRMWithByPass(getDoc(), log, "WithByPass", ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_NK_BP", "NkBp") {
            public boolean isCellEditable(int r, int c) {
                return withBP(r);
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP", "DelayBP") {
            public boolean isCellEditable(int r, int c) {
                return withBP(r);
            }
        });
        // The second toggle is editable only through withBP, so it cannot be switched while the
        // first bypass is off or the row is perfect.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP_2", "WithByPass2") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdModifierRMWithByPass(getDoc(), log, "WithByPass2", ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return withBP(r);
            }
        }.setHideIfDesable(true));
        // Needs all three conditions of withBP2. With WithByPass off, NkBp2 stays locked even when
        // WithByPass2 is still true.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_NK_BP_2", "NkBp2") {
            public boolean isCellEditable(int r, int c) {
                return withBP2(r);
            }
        }.setConstant(true).setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP_2", "DelayBP2") {
            public boolean isCellEditable(int r, int c) {
                return withBP2(r);
            }
        });
    }


    /**
     * Accepts only objects that are OComponentWithSIMOPS. The SIMOPS list editors use it to limit
     * which logicals can be picked.
     */
    public static final Filter SIMOPS_ALLOWED_FILTER = obj -> obj instanceof OComponentWithSIMOPS;

    /**
     * SIMOPS columns. The toggle is not gated by Perfect; the delay and both logical lists follow
     * withSimops.
     */
    private void addGrpSIMOPS() {
        Group grp = addGroup(new Group(this, SHORTCUT_SIMOPS));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_SIMOPS", "WithSIMOPS") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithSimops(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY", "SimopsDelay") {
            public boolean isCellEditable(int r, int c) {
                return withSimops(r);
            }
        });
        // A new editor is built on each request. Component types are given to its tree only when a
        // data manager is set, and that manager is cast to PetroManager, so any other manager type
        // throws ClassCastException.
        grp.addDelegate(new ModelTableLogPropListLogs(this, "DLG_EDIT_TAB_SIMOPS_APPROACH", "SimopsApproach", 20) {
            public TableCellEditor getColumnCellEditor(int column) {
                LogicalSelectEditor editor = new LogicalSelectEditor(this, SIMOPS_ALLOWED_FILTER);
                if (!(getDataManager() == null)) {
                    editor.setTypesInTree(((PetroManager) getDataManager()).getComponentTypes());
                }
                return editor;
            }

            public boolean isCellEditable(int r, int c) {
                return withSimops(r);
            }
        });
        // Same editor setup as the approach list, for the intervention list.
        grp.addDelegate(new ModelTableLogPropListLogs(this, "DLG_EDIT_TAB_SIMOPS_INTERVENTION", "SimopsIntervention", 20) {
            public TableCellEditor getColumnCellEditor(int column) {
                LogicalSelectEditor editor = new LogicalSelectEditor(this, SIMOPS_ALLOWED_FILTER);
                if (!(getDataManager() == null)) {
                    editor.setTypesInTree(((PetroManager) getDataManager()).getComponentTypes());
                }
                return editor;
            }

            public boolean isCellEditable(int r, int c) {
                return withSimops(r);
            }
        });
    }

    /**
     * Additional-failure columns. The toggle is locked for perfect rows, but the list and the
     * repair condition follow withAF, which ignores Perfect.
     */
    private void addGrpAF() {
        Group grp = addGroup(new Group(this, SHORTCUT_AF));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_AF", "withAdditionalFailures") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithAF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        // Like the critical-failure lists, edits go through
        // CmdLogModifierVirtualCollectionsOParamCompiler, and each request returns a new
        // AdditionalFailuresEditor.
        grp.addDelegate(new ModelTableLogPropListHTMLExportable(this, "DLG_EDIT_TAB_ADDITIONALFAILURES", "AdditionalFailures", AdditionalFailure.class) {
            @Override
            protected CmdLogModifierVirtualCollections getCmdLogModifierVirtualCollections(Document doc, Logical log, String key, List lst) {
                return new CmdLogModifierVirtualCollectionsOParamCompiler(doc, log, key, lst);
            }

            public TableCellEditor getColumnCellEditor(int column) {
                return new AdditionalFailuresEditor(this);
            }

            public boolean isCellEditable(int r, int c) {
                return withAF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR", "UserCondRepairA") {
            public boolean isCellEditable(int r, int c) {
                return withAF(r);
            }
        });
    }

    /**
     * Hidden-failure columns. The toggle is locked for perfect rows, while every other column
     * follows withHF, which does not check Perfect.
     */
    private void addGrpHF() {
        Group grp = addGroup(new Group(this, SHORTCUT_HF));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_HF", "WithHidenFailure") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithHF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        // pairs of (column title key, property name)
        final String keys[] = {"DLG_EDIT_TAB_HIDEN_GAMMA_H", "GammaH", "DLG_EDIT_TAB_HIDEN_LAMBDA_H", "LambdaH", "DLG_EDIT_TAB_HIDEN_LAMBDA2_H", "Lambda2H", "DLG_EDIT_TAB_HIDEN_MU_H",
                "Mu2H", "DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H", "Omega1TestH", "DLG_EDIT_TAB_HIDEN_OMEGA2REP_H", "Omega2RepH", "DLG_EDIT_TAB_HIDEN_PI_H", "PiH", "DLG_EDIT_TAB_HIDEN_SIGMA_H",
                "SigmaH", "DLG_EDIT_TAB_HIDEN_TAU_H", "TauH", "DLG_EDIT_TAB_HIDEN_THETA_H", "TetaH", "DLG_EDIT_TAB_HIDEN_X_H", "XH", "DLG_EDIT_TAB_HIDEN_X2_H",
                "X2H"};
        // Steps by two through the pairs, so the 24 strings give 12 columns, from GammaH to X2H.
        // An array of odd length would throw ArrayIndexOutOfBoundsException on keys[i + 1].
        for (int i = 0; i < keys.length; i += 2) {
            grp.addDelegate(new OModelTableLogPropFLExpr(this, keys[i], keys[i + 1]) {
                public boolean isCellEditable(int r, int c) {
                    return withHF(r);
                }
            });
        }
        // The repair condition, spare, team and common-cause columns that follow share the withHF
        // gate of the parameter columns.
        grp.addDelegate(new OModelTableLogPropCondition(this, "DLG_EDIT_TAB_HIDEN_USERCOND_REPAIR_H", "UserCondRepairH") {
            public boolean isCellEditable(int r, int c) {
                return withHF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogSpare(this, "DLG_EDIT_TAB_HIDEN_SPARE_H", "SpareH") {
            public boolean isCellEditable(int r, int c) {
                return withHF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogTeam(this, "DLG_EDIT_TAB_HIDEN_TEAM_H", "TeamH") {
            public boolean isCellEditable(int r, int c) {
                return withHF(r);
            }
        });
        grp.addDelegate(new OModelTableLogPropFLOneLogCCF(this, "DLG_EDIT_TAB_HIDEN_DCC_H", "CCFH") {
            public boolean isCellEditable(int r, int c) {
                return withHF(r);
            }
        });
    }

    /**
     * Six simulation field columns: state, current, potential and nominal capacity, and two
     * condition fields. Each simulator change reaches them through the listener, which refreshes
     * the whole table.
     */
    private void addGrpSimulation() {
        Group grp = addGroup(new Group(this, SHORTCUT_SIMULATION));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.STATE));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.CURRENT_CAPACITY));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.POTENTIAL_CAPACITY));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.NOMINAL_CAPACITY));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.COND_TO_START));
        grp.addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.COND_UTILITIES_K));
    }

    /**
     * Gathers in one group the toggles that also head the other groups, each built with the same
     * property name and command as its original. Editing either copy therefore changes the same
     * flag.
     */
    private void addGrpAttributs() {
        Group grp = addGroup(new Group(this, SHORTCUT_ATTRIBUTS));
        // Setting the flag delegates to OCmdInsertPerfectComponent.changeToPerfectComponent.
        // Clearing it only writes a false CvtBool to Perfect through CmdLogChgDataProperty and
        // touches no other property.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_DESCRIPTION_PERFECT_COMPONENT", "Perfect") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                if (((Boolean) value).booleanValue()) {
                    return OCmdInsertPerfectComponent.changeToPerfectComponent(getDoc(), (OLogRotatingMachine) log);
                } else {
                    return new CmdLogChgDataProperty(getDoc(), log, "Perfect", new CvtBool(false));
                }
            }
        }.setHideIfDesable(true));
        // Repair priority has no override, so its editability is whatever OModelTableLogPropFLExpr
        // provides.
        grp.addDelegate(new OModelTableLogPropFLExpr(this, "DLG_EDIT_TAB_DESCRIPTION_PRIO_TITLE", "PrioRepair"));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_DEGRADED_FAILURE", "WithDegradedFailure") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithDF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        // Unlike most toggles in this group, utilities and SIMOPS stay editable on perfect rows,
        // matching their own groups.
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_UTILITIES", "withUtilities") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithUtilities(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_DESCRIPTION_WITH_CCF", "WithCCF") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithCCF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_PM", "withPM") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithPM(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_START_TEETHING", "WithTeethingProblems") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithTeething(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_BP", "WithByPass") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdModifierRMWithByPass(getDoc(), log, "WithByPass", ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_TAB_SIMOPS", "WithSIMOPS") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithSimops(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_AF", "withAdditionalFailures") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithAF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));
        grp.addDelegate(new ModelTableLogPropCvtBool(this, "TABLEMODEL_ROTATINGMACHINE_WITH_HF", "WithHidenFailure") {
            public CmdLogModifier getModificationCommand(Object value, Logical log, int c) {
                return new OCmdLogModifierRMWithHF(getDoc(), (OLogRotatingMachine) log, ((Boolean) value).booleanValue());
            }

            public boolean isCellEditable(int r, int c) {
                return !isPerfect(r);
            }
        }.setHideIfDesable(true));

    }

    /**
     * Casts the row's logical to OLogRotatingMachine, so a row of another type throws
     * ClassCastException. It locks every failure-related toggle for perfect rows.
     */
    private boolean isPerfect(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return log.getBoolProperty("Perfect");
    }

    /**
     * Needs both the row not to be perfect and WithDegradedFailure to be set. A perfect row with
     * WithDegradedFailure still true gives false.
     */
    private boolean withDF(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithDegradedFailure");
    }

    /**
     * Same rule as withDF, on the WithCF flag.
     */
    private boolean withCF(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithCF");
    }

    /**
     * Reads only withStartUp. A perfect row with start-up enabled still unlocks the start-up
     * columns that do not also check isPerfect.
     */
    private boolean withStartUp(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return log.getBoolProperty("withStartUp");
    }

    /**
     * Same rule on WithCCF, so the common-cause columns are locked for perfect rows whatever the
     * flag holds.
     */
    private boolean withCCF(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithCCF");
    }

    /**
     * Same rule on withPM, which gates the maintenance condition and team.
     */
    private boolean withPM(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("withPM");
    }

    /**
     * Same rule on WithTeethingProblems, which gates the period, coefficient, t0 and extra
     * coefficient columns.
     */
    private boolean withTeething(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithTeethingProblems");
    }

    /**
     * Same rule on WithByPass. It also gates the WithByPass2 toggle itself.
     */
    private boolean withBP(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithByPass");
    }

    /**
     * All three must hold. Perfect false, WithByPass false and WithByPass2 true gives false, so
     * clearing the first bypass locks the second bypass values without changing WithByPass2.
     */
    private boolean withBP2(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return !log.getBoolProperty("Perfect") && log.getBoolProperty("WithByPass") && log.getBoolProperty("WithByPass2");
    }

    /**
     * Reads only WithSIMOPS, with no Perfect check, like its toggle.
     */
    private boolean withSimops(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return log.getBoolProperty("WithSIMOPS");
    }

    /**
     * Reads only withAdditionalFailures. The list stays editable on a perfect row whose flag is
     * still set, although the toggle itself is locked there.
     */
    private boolean withAF(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return log.getBoolProperty("withAdditionalFailures");
    }

    /**
     * Reads only WithHidenFailure, so the hidden-failure parameters behave like the
     * additional-failure list on perfect rows.
     */
    private boolean withHF(int r) {
        OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        return log.getBoolProperty("WithHidenFailure");
    }
}

/*
 * Implements an undoable command that edits the properties of a rotating-machine logical block,
 * and the image settings of its graph node, through one shared modal dialog. firstdo calls toDlg
 * to snapshot the current values into the _old fields and fill the dialog. It then calls fromDlg
 * to read the edited values into the _new fields, compares the two snapshots through
 * getProperties, compiles the new FormatLogicals with shared static compilers and applies them in
 * myRedo. undo and redo swap the two snapshots on the logical, move FormatLogicals user
 * registrations between two collections, and undo or redo the commands the dialog recorded in
 * _otherCmds.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Law.Law;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petro.Box.OBoxEditRotatingMachine;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OToolBloc;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Each editable value is held twice, once as read before editing and once as chosen in the dialog,
 * so undo and redo only reassign stored objects and never reopen the dialog.
 */
public class OCmdEditRotatingMachine extends Command {

    /**
     * Graph node whose image list and zoom are edited alongside the logical; each constructor is
     * given one of _graph and _log and derives the other through the document mediator.
     */
    protected OToolBloc _graph;
    /**
     * Logical block that toDlg reads and that undoProperties and redoProperties write.
     */
    protected OLogRotatingMachine _log;
    /**
     * FormatLogicals referenced by the values before editing, gathered at the end of toDlg; myRedo
     * removes their user registration and undo adds it back.
     */
    protected Collection<FormatLogicals> _oldFormatLogicals;
    /**
     * FormatLogicals referenced by the edited values, gathered at the end of compile; myRedo
     * registers them as users and undo unregisters them, the mirror of _oldFormatLogicals.
     */
    protected Collection<FormatLogicals> _newFormatLogicals;

    /**
     * Commands run from inside the dialog, handed to it by toDlg; they are undone when the dialog
     * is cancelled, and they follow this command's own undo and redo.
     */
    protected CmdArray _otherCmds;

    /**
     * From here on each _old/_new pair holds one property: toDlg fills the _old side, fromDlg
     * fills the _new side, and the pair is compared in getProperties and written in undoProperties
     * or redoProperties.
     */
    protected long _oldID;
    protected long _newID;
    protected String _oldName;
    protected String _newName;
    protected boolean _oldAutoName;
    protected boolean _newAutoName;
    protected String _oldDesc;
    protected String _newDesc;
    /**
     * Image list of the graph node; only its first image reaches the dialog, and fromDlg builds a
     * new one-element list only when the dialog returns a specific image.
     */
    protected ToolNodeImagesList _oldToolImgList;
    protected ToolNodeImagesList _newToolImgList;
    /**
     * Zoom of the node image, stored on the graph rather than on the logical; ModifiableProp
     * compares it boxed as a Double.
     */
    protected double _oldImgZoom;
    protected double _newImgZoom;
    protected String _oldPath;
    protected String _newPath;
    protected FormatLogicals _oldCost;
    protected FormatLogicals _newCost;
    protected FormatLogicals _oldNk;
    protected FormatLogicals _newNk;
    protected FormatLogicals _oldNkRel;
    protected FormatLogicals _newNkRel;
    protected boolean _oldWithNkRel;
    protected boolean _newWithNkRel;
    /**
     * Kept as a primitive long and wrapped in a CvtLong when written back to the logical.
     */
    protected long _oldNkRelTo;
    protected long _newNkRelTo;
    /**
     * Read from the logical by a cast and stored without conversion, as are the other enum-typed
     * pairs below.
     */
    protected OComponentWithFlow.FlowDir _oldNkSpecDir;
    protected OComponentWithFlow.FlowDir _newNkSpecDir;
    protected FormatLogicals _oldNkSpecComp;
    protected FormatLogicals _newNkSpecComp;
    protected CapacityRelativeToUtils.ComputeMode _oldNkComputeMode;
    protected CapacityRelativeToUtils.ComputeMode _newNkComputeMode;
    protected OComponentWithFlow.ComponentFlowType _oldCapacityFlowType;
    protected OComponentWithFlow.ComponentFlowType _newCapacityFlowType;
    protected boolean _oldWithCapacityFlow;
    protected boolean _newWithCapacityFlow;
    protected FormatLogicals _oldCapacityFlow;
    protected FormatLogicals _newCapacityFlow;
    protected boolean _oldWithUtilities;
    protected boolean _newWithUtilities;
    protected boolean _oldWithCF;
    protected boolean _newWithCF;
    protected boolean _oldWithDegradedFailure;
    protected boolean _newWithDegradedFailure;
    protected boolean _oldWithCCF;
    protected boolean _newWithCCF;
    protected boolean _oldWithTeethingProblems;
    protected boolean _newWithTeethingProblems;
    protected boolean _oldWithSIMOPS;
    protected boolean _newWithSIMOPS;
    protected boolean _oldPerfectComponent;
    protected boolean _newPerfectComponent;
    protected boolean _oldAgeingComponent;
    protected boolean _newAgeingComponent;
    protected boolean _oldWithAdditionalFailures;
    protected boolean _newWithAdditionalFailures;
    protected boolean _oldWithBP;
    protected boolean _newWithBP;
    protected FormatLogicals _oldNkBP;
    protected FormatLogicals _newNkBP;
    protected FormatLogicals _oldDelayBP;
    protected FormatLogicals _newDelayBP;
    protected boolean _oldWithBP2;
    protected boolean _newWithBP2;
    protected FormatLogicals _oldNkBP2;
    protected FormatLogicals _newNkBP2;
    protected FormatLogicals _oldDelayBP2;
    protected FormatLogicals _newDelayBP2;
    protected FormatLogicals _oldPrio;
    protected FormatLogicals _newPrio;
    protected boolean _oldWithPM;
    protected boolean _newWithPM;
    /**
     * Condition sets are shared with the dialog by reference; ModifiableProp compares them by
     * their formatted text only.
     */
    protected OConditionSet _oldCondToPM;
    protected OConditionSet _newCondToPM;
    protected boolean _oldWithCondToEffectivePM;
    protected boolean _newWithCondToEffectivePM;
    protected OConditionSet _oldCondToEffectivePM;
    protected OConditionSet _newCondToEffectivePM;
    protected FormatLogicals _oldTeamPM;
    protected FormatLogicals _newTeamPM;
    protected FormatLogicals _oldTeamPMCost;
    protected FormatLogicals _newTeamPMCost;
    protected CvtPeriodSet _oldPeriodsDetailed;
    protected CvtPeriodSet _newPeriodsDetailed;
    /**
     * Periodic planning sets; toDlg hands the dialog the result of CvtList.clone, and fromDlg
     * copies the dialog list into a new ArrayList, so the stored list object is never the list the
     * dialog holds.
     */
    protected List<CvtPeriodSet> _oldPeriodsPeriodics;
    protected List<CvtPeriodSet> _newPeriodsPeriodics;
    /**
     * Unlike the fields around them these two pairs are public; they are read from the
     * fusionPeriod and fusionType properties by a cast.
     */
    public FusionUtils.FusionPeriod _oldFusionPeriod, _newFusionPeriod;
    public FusionUtils.FusionType _oldFusionType, _newFusionType;
    protected OConditionSet _oldUtilities;
    protected OConditionSet _newUtilities;
    protected boolean _oldWithStartUpPhase;
    protected boolean _newWithStartUpPhase;
    protected FormatLogicals _oldRestartDelay;
    protected FormatLogicals _newRestartDelay;
    protected FormatLogicals _oldRestartNkCoef;
    protected FormatLogicals _newRestartNkCoef;
    protected FormatLogicals _oldStartUpDelay;
    protected FormatLogicals _newStartUpDelay;
    protected FormatLogicals _oldNbStep;
    protected FormatLogicals _newNbStep;
    protected FormatLogicals _oldCoolDownDelay;
    protected FormatLogicals _newCoolDownDelay;
    protected FormatLogicals _oldSbtoworkPrio;
    protected FormatLogicals _newSbtoworkPrio;
    protected boolean _oldSbtoworkEqp;
    protected boolean _newSbtoworkEqp;
    protected FormatLogicals _oldMttrFTS;
    protected FormatLogicals _newMttrFTS;
    protected FormatLogicals _oldDelayBeforeFTS;
    protected FormatLogicals _newDelayBeforeFTS;
    protected FormatLogicals _oldGammaFTS;
    protected FormatLogicals _newGammaFTS;
    protected FormatLogicals _oldTeamFTS;
    protected FormatLogicals _newTeamFTS;
    protected FormatLogicals _oldSpareFTS;
    protected FormatLogicals _newSpareFTS;
    protected FormatLogicals _oldCostFTS;
    protected FormatLogicals _newCostFTS;
    protected OConditionSet _oldCondToStart;
    protected OConditionSet _newCondToStart;
    protected boolean _oldInvCondToStart;
    protected boolean _newInvCondToStart;
    protected boolean _oldStandByAuto;
    protected boolean _newStandByAuto;
    protected OConditionSet _oldCondToStop;
    protected OConditionSet _newCondToStop;
    protected FormatLogicals _oldTeethingPeriod1;
    protected FormatLogicals _newTeethingPeriod1;
    protected FormatLogicals _oldTeethingCoef1;
    protected FormatLogicals _newTeethingCoef1;
    protected FormatLogicals _oldTeethingPeriod2;
    protected FormatLogicals _newTeethingPeriod2;
    protected FormatLogicals _oldTeethingCoef2;
    protected FormatLogicals _newTeethingCoef2;
    protected FormatLogicals _oldTeethingPeriod3;
    protected FormatLogicals _newTeethingPeriod3;
    protected FormatLogicals _oldTeethingCoef3;
    protected FormatLogicals _newTeethingCoef3;
    protected boolean _oldTeethingStartComp;
    protected boolean _newTeethingStartComp;
    protected FormatLogicals _oldTeethingStartT0;
    protected FormatLogicals _newTeethingStartT0;
    /**
     * Optional coefficient: null means both that the logical has no value for it and that the
     * dialog's supplementary-coefficient checkbox is cleared.
     */
    protected FormatLogicals _oldTeethingCoefSuppl;
    protected FormatLogicals _newTeethingCoefSuppl;
    protected OConditionSet _oldCondToRepearFTS;
    protected OConditionSet _newCondToRepearFTS;
    protected FormatLogicals _oldLambdaC;
    protected FormatLogicals _newLambdaC;
    protected FormatLogicals _oldEtaC;
    protected FormatLogicals _newEtaC;
    protected FormatLogicals _oldBetaC;
    protected FormatLogicals _newBetaC;
    /**
     * Efficiency models are passed to and from the dialog as objects, with no text conversion.
     */
    protected EfficiencyModel _oldEffModelC;
    protected EfficiencyModel _newEffModelC;
    protected FormatLogicals _oldAgeingRepEffC;
    protected FormatLogicals _newAgeingRepEffC;
    protected FormatLogicals _oldMttrC;
    protected FormatLogicals _newMttrC;
    /**
     * Failure lists: toDlg hands the dialog clones, and fromDlg copies the dialog lists into new
     * ArrayLists, so the _old list is never the list the dialog edits.
     */
    protected List<OtherFailure> _oldOtherFailures;
    protected List<OtherFailure> _newOtherFailures;
    protected List<CriticalFailure> _oldCriticalFailures;
    protected List<CriticalFailure> _newCriticalFailures;
    protected List<AdditionalFailure> _oldAdditionalFailures;
    protected List<AdditionalFailure> _newAdditionalFailures;
    protected OConditionSet _oldCondToRepearC;
    protected OConditionSet _newCondToRepearC;
    protected OConditionSet _oldCondToRepearA;
    protected OConditionSet _newCondToRepearA;
    protected FormatLogicals _oldNkDeg;
    protected FormatLogicals _newNkDeg;
    protected boolean _oldNkDegRepair;
    protected boolean _newNkDegRepair;
    protected boolean _oldRepairDuringPrevMaint;
    protected boolean _newRepairDuringPrevMaint;
    protected FormatLogicals _oldLambdaD;
    protected FormatLogicals _newLambdaD;
    protected FormatLogicals _oldEtaD;
    protected FormatLogicals _newEtaD;
    protected FormatLogicals _oldBetaD;
    protected FormatLogicals _newBetaD;
    protected EfficiencyModel _oldEffModelD;
    protected EfficiencyModel _newEffModelD;
    protected FormatLogicals _oldAgeingRepEffD;
    protected FormatLogicals _newAgeingRepEffD;
    protected FormatLogicals _oldCoeffDCD;
    protected FormatLogicals _newCoeffDCD;
    protected FormatLogicals _oldMttrD;
    protected FormatLogicals _newMttrD;
    protected FormatLogicals _oldTeamD;
    protected FormatLogicals _newTeamD;
    protected FormatLogicals _oldSpareD;
    protected FormatLogicals _newSpareD;
    protected OConditionSet _oldCondToRepearD;
    protected OConditionSet _newCondToRepearD;
    protected FormatLogicals _oldDegradedFailureCost;
    protected FormatLogicals _newDegradedFailureCost;
    protected FormatLogicals _oldCCF;
    protected FormatLogicals _newCCF;
    protected FormatLogicals _oldTeamCCF;
    protected FormatLogicals _newTeamCCF;
    protected FormatLogicals _oldSpareCCF;
    protected FormatLogicals _newSpareCCF;
    protected FormatLogicals _oldMttrCCF;
    protected FormatLogicals _newMttrCCF;
    protected boolean _oldOccureSBCCF;
    protected boolean _newOccureSBCCF;
    protected EfficiencyModel _oldEffModelCCF;
    protected EfficiencyModel _newEffModelCCF;
    protected FormatLogicals _oldAgeingRepEffCCF;
    protected FormatLogicals _newAgeingRepEffCCF;
    protected FormatLogicals _oldSimopsDelay;
    protected FormatLogicals _newSimopsDelay;
    protected FormatLogicals _oldSimopsApproach;
    protected FormatLogicals _newSimopsApproach;
    protected FormatLogicals _oldSimopsIntervention;
    protected FormatLogicals _newSimopsIntervention;
    protected boolean _oldWithHiddenFailure;
    protected boolean _newWithHiddenFailure;
    protected FormatLogicals _oldLambdaH;
    protected FormatLogicals _newLambdaH;
    protected FormatLogicals _oldLambdaStarH;
    protected FormatLogicals _newLambdaStarH;
    protected FormatLogicals _oldMuH;
    protected FormatLogicals _newMuH;
    protected FormatLogicals _oldTauH;
    protected FormatLogicals _newTauH;
    protected FormatLogicals _oldThetaH;
    protected FormatLogicals _newThetaH;
    protected FormatLogicals _oldGammaH;
    protected FormatLogicals _newGammaH;
    protected FormatLogicals _oldPiH;
    protected FormatLogicals _newPiH;
    protected FormatLogicals _oldXH;
    protected FormatLogicals _newXH;
    protected FormatLogicals _oldX2H;
    protected FormatLogicals _newX2H;
    protected FormatLogicals _oldSigmaH;
    protected FormatLogicals _newSigmaH;
    protected FormatLogicals _oldOmega1TestH;
    protected FormatLogicals _newOmega1TestH;
    protected FormatLogicals _oldOmega2RepH;
    protected FormatLogicals _newOmega2RepH;
    protected FormatLogicals _oldSpareH;
    protected FormatLogicals _newSpareH;
    protected FormatLogicals _oldTeamH;
    protected FormatLogicals _newTeamH;
    protected FormatLogicals _oldCCFH;
    protected FormatLogicals _newCCFH;
    protected OConditionSet _oldCondToRepairH;
    protected OConditionSet _newCondToRepairH;
    /**
     * Generic model variables keyed by petro property name; each GenericPropDefine carries a
     * define value and a switchable flag, which undoProperties and redoProperties write as two
     * logical properties per key.
     */
    protected Map<String, GenericPropDefine> _oldLogVarsProperties;
    protected Map<String, GenericPropDefine> _newLogVarsProperties;

    /**
     * Builds the command from a graph node and looks up its logical through the mediator; the cast
     * throws ClassCastException if that logical is not an OLogRotatingMachine. The nested command
     * array is bound to the same document and starts empty.
     */
    public OCmdEditRotatingMachine(Document doc, OToolBloc grph) {
        super(doc);
        _graph = grph;
        _log = (OLogRotatingMachine)doc.getMediator().getLogical(grph);
        _oldFormatLogicals = new ArrayList<FormatLogicals>();
        _newFormatLogicals = new ArrayList<FormatLogicals>();
        _otherCmds = new CmdArray(doc);
    }

    /**
     * Builds the command from the logical and resolves its graph node through the mediator; as
     * with the other constructor, both FormatLogicals collections stay empty until toDlg and
     * compile fill them.
     */
    public OCmdEditRotatingMachine(Document doc, OLogRotatingMachine log) {
        super(doc);
        _graph = (OToolBloc)doc.getMediator().getGraph(log);
        _log = log;
        _oldFormatLogicals = new ArrayList<FormatLogicals>();
        _newFormatLogicals = new ArrayList<FormatLogicals>();
        _otherCmds = new CmdArray(doc);
    }

    /**
     * One dialog is shared by every instance of this command; _codeRefresh holds the application's
     * refresh code at the time the dialog was built, and starts at -1.
     */
    private static OBoxEditRotatingMachine _dlg = null;
    private static int _codeRefresh = -1;
    /**
     * Returns the shared dialog, building a new one on the current modal parent whenever the
     * application's needRefresh reports that _dlg is out of date for _codeRefresh, and then
     * recording the current refresh code.
     */
    public static OBoxEditRotatingMachine getDlg(Document doc) {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlg, _codeRefresh)) {
            _dlg = new OBoxEditRotatingMachine(appl.getCurrentModal());
            _codeRefresh = appl.getCodeRefresh();
        }
        return _dlg;
    }

    private static OCompilHelper _oCompil = null;
    /**
     * Lazily creates a single helper shared by all instances; compile calls init on it with this
     * document's manager and logical before parsing anything.
     */
    public static OCompilHelper getCompilHelper() {
        if (_oCompil == null) {
            _oCompil = new OCompilHelper();
        }
        return _oCompil;
    }

    private static FormatLogsCollectionCompiler _compiler = null;
    /**
     * Lazily creates one shared collection compiler, then on every call initialises it with this
     * document's PetroManager, this command's logical and the manager's component types, so the
     * caller always gets it bound to the current logical. The cast throws if the logical manager
     * is not a PetroManager.
     */
    protected FormatLogsCollectionCompiler getCollectionCompiler() {
        if (_compiler == null) {
            _compiler = new FormatLogsCollectionCompiler();
        }
        PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        _compiler.init(mng, _log, mng.getComponentTypes());
        return _compiler;
    }

    /**
     * Pairs a property key with its value before and after editing, so firstdo can tell whether
     * the dialog changed anything; primitive fields arrive boxed, for example the long ID as a
     * Long and each boolean flag as a Boolean.
     */
    public class ModifiableProp {

        String _property;
        Object _oldProp, _newProp;

        public ModifiableProp(String prop, Object oldProp, Object newProp) {
            _property = prop;
            _oldProp = oldProp;
            _newProp = newProp;
        }

        /**
         * Both values null counts as unchanged and exactly one null as changed. Otherwise the
         * overload is chosen from the type of the old value: condition sets, maps and image lists
         * use the equals methods below, and anything else goes to CvtProperties.equals. Example:
         * an old image list against a null new one is reported as changed.
         */
        private boolean modified() {
            if (_oldProp == null && _newProp == null)
                return false;
            if (_oldProp == null || _newProp == null)
                return true;
            if (_oldProp instanceof OConditionSet)
                return !equals((OConditionSet)_oldProp, (OConditionSet)_newProp);
            if (_oldProp instanceof Map)
                return !equals((Map)_oldProp, (Map)_newProp);
            if (_oldProp instanceof ToolNodeImagesList)
                return !equals((ToolNodeImagesList)_oldProp, (ToolNodeImagesList)_newProp);
            return !CvtProperties.equals(_oldProp, _newProp);
        }

        /**
         * Condition sets are compared only through getFormatedText, so two distinct objects with
         * the same text count as unchanged.
         */
        private boolean equals(OConditionSet oldCond, OConditionSet newCond) {
            if (oldCond == null && newCond == null)
                return true;
            if (oldCond == null || newCond == null)
                return false;
            if (oldCond.getFormatedText().equals(newCond.getFormatedText()))
                return true;
            return false;
        }

        /**
         * Generic maps are equal when both are null or both are empty. Otherwise the sorted key
         * sets must match and, key by key, the switchable flags and define values must be equal.
         * Example: {A} against {A,B} fails on the key sets before any value is read.
         */
        private boolean equals(Map<String, GenericPropDefine> o, Map<String, GenericPropDefine> n) {
            if (o == null && n == null)
                return true;
            if (o == null || n == null)
                return false;
            if (o.isEmpty() && n.isEmpty())
                return true;
            // Copies the keys into sorted sets so they can be compared as sets and then walked in
            // key order.
            TreeSet<String> s1 = new TreeSet<String>(o.keySet());
            TreeSet<String> s2 = new TreeSet<String>(n.keySet());
            if (!CvtProperties.equals(s1, s2))
                return false;
            // The key sets matched, so each key k has an entry in both maps when its values are
            // compared.
            Iterator<String> it1 = s1.iterator();
            while (it1.hasNext()) {
                String k = it1.next();
                GenericPropDefine o1 = o.get(k);
                GenericPropDefine o2 = n.get(k);
                if (!CvtProperties.equals(o1.getSwitchable(), o2.getSwitchable()))
                    return false;
                if (!CvtProperties.equals(o1.getDefine(), o2.getDefine()))
                    return false;
            }
            return true;
        }

        /**
         * Once the null cases are settled, image lists are compared with their own equals.
         */
        private boolean equals(ToolNodeImagesList o, ToolNodeImagesList n) {
            if (o == null && n == null)
                return true;
            if (o == null || n == null)
                return false;
            return o.equals(n);
        }
    }

    /**
     * Builds a fresh array on each call from the current field values, so it reflects whatever
     * fromDlg stored. Most keys are the property names that undoProperties and redoProperties
     * write; tools.imageLst and tools.imageZoom stand for the graph image settings, and Generics
     * stands for the whole generic map.
     */
    public ModifiableProp[] getProperties() {
        return new ModifiableProp[]{
    		new ModifiableProp("ID", _oldID, _newID),
    		new ModifiableProp("Name", _oldName, _newName),
    		new ModifiableProp("AutoName", _oldAutoName, _newAutoName),
    		new ModifiableProp("Desc", _oldDesc, _newDesc),
    		new ModifiableProp("PetriFile", _oldPath, _newPath),
    		new ModifiableProp("tools.imageLst", _oldToolImgList, _newToolImgList),
    		new ModifiableProp("tools.imageZoom", _oldImgZoom, _newImgZoom),
    		new ModifiableProp("EquipmentCost", _oldCost, _newCost),
    		new ModifiableProp("Nk", _oldNk, _newNk),
    		new ModifiableProp("NkRel", _oldNkRel, _newNkRel),
    		new ModifiableProp("WithNkRel", _oldWithNkRel, _newWithNkRel),
    		new ModifiableProp("NkRelTo", _oldNkRelTo, _newNkRelTo),
    		new ModifiableProp("NkSpecDir", _oldNkSpecDir, _newNkSpecDir),
    		new ModifiableProp("NkSpecComp", _oldNkSpecComp, _newNkSpecComp),
    		new ModifiableProp("NkMode", _oldNkComputeMode, _newNkComputeMode),
    		new ModifiableProp("CapacityFlowType", _oldCapacityFlowType, _newCapacityFlowType),
    		new ModifiableProp("CapacityFlow", _oldCapacityFlow, _newCapacityFlow),
    		new ModifiableProp("WithCapacityFlow", _oldWithCapacityFlow, _newWithCapacityFlow),
    		new ModifiableProp("withUtilities", _oldWithUtilities, _newWithUtilities),
            new ModifiableProp("WithDegradedFailure", _oldWithDegradedFailure, _newWithDegradedFailure),
    		new ModifiableProp("WithCF", _oldWithCF, _newWithCF),
    		new ModifiableProp("WithCCF", _oldWithCCF, _newWithCCF),
            new ModifiableProp("WithTeethingProblems", _oldWithTeethingProblems, _newWithTeethingProblems),
    		new ModifiableProp("withPM", _oldWithPM, _newWithPM),
    		new ModifiableProp("WithByPass", _oldWithBP, _newWithBP),
    		new ModifiableProp("NkBp", _oldNkBP, _newNkBP),
    		new ModifiableProp("DelayBP", _oldDelayBP, _newDelayBP),
    		new ModifiableProp("WithByPass2", _oldWithBP2, _newWithBP2),
    		new ModifiableProp("NkBp2", _oldNkBP2, _newNkBP2),
    		new ModifiableProp("DelayBP2", _oldDelayBP2, _newDelayBP2),
    		new ModifiableProp("PrioRepair", _oldPrio, _newPrio),
            new ModifiableProp("WithSIMOPS", _oldWithSIMOPS, _newWithSIMOPS),
    		new ModifiableProp("Perfect", _oldPerfectComponent, _newPerfectComponent),
    		new ModifiableProp("WithAgeing", _oldAgeingComponent, _newAgeingComponent),
            new ModifiableProp("withAdditionalFailures", _oldWithAdditionalFailures, _newWithAdditionalFailures),
            new ModifiableProp("WithHidenFailure", _oldWithHiddenFailure, _newWithHiddenFailure),
    		new ModifiableProp("detailed", _oldPeriodsDetailed, _newPeriodsDetailed),
    		new ModifiableProp("periodic", _oldPeriodsPeriodics, _newPeriodsPeriodics),
            new ModifiableProp("fusionPeriod", _oldFusionPeriod, _newFusionPeriod),
            new ModifiableProp("fusionType", _oldFusionType, _newFusionType),
    		new ModifiableProp("CondToPM", _oldCondToPM, _newCondToPM),
    		new ModifiableProp("CondToEffectivePM", _oldCondToEffectivePM, _newCondToEffectivePM),
    		new ModifiableProp("WithCondToEffectivePM", _oldWithCondToEffectivePM, _newWithCondToEffectivePM),
            new ModifiableProp("TeamPM", _oldTeamPM, _newTeamPM),
            new ModifiableProp("TeamPMCost", _oldTeamPMCost, _newTeamPMCost),
    		new ModifiableProp("Utilities", _oldUtilities, _newUtilities),
    		new ModifiableProp("withStartUp", _oldWithStartUpPhase, _newWithStartUpPhase),
    		new ModifiableProp("RestartDelay", _oldRestartDelay, _newRestartDelay),
    		new ModifiableProp("NkRestartCoef", _oldRestartNkCoef, _newRestartNkCoef),
    		new ModifiableProp("StartUpDelay", _oldStartUpDelay, _newStartUpDelay),
    		new ModifiableProp("NbStep", _oldNbStep, _newNbStep),
    		new ModifiableProp("CoolDownDelay", _oldCoolDownDelay, _newCoolDownDelay),
    		new ModifiableProp("SbToWorkPrio", _oldSbtoworkPrio, _newSbtoworkPrio),
    		new ModifiableProp("SbToWorkEqp", _oldSbtoworkEqp, _newSbtoworkEqp),
    		new ModifiableProp("GammaFTS", _oldGammaFTS, _newGammaFTS),
    		new ModifiableProp("MttrFTS", _oldMttrFTS, _newMttrFTS),
    		new ModifiableProp("DelayBeforeFTS", _oldDelayBeforeFTS, _newDelayBeforeFTS),
    		new ModifiableProp("TeamFTS", _oldTeamFTS, _newTeamFTS),
    		new ModifiableProp("SpareFTS", _oldSpareFTS, _newSpareFTS),
    		new ModifiableProp("UserCondStart", _oldCondToStart, _newCondToStart),
    		new ModifiableProp("InvUserCondStart", _oldInvCondToStart, _newInvCondToStart),
    		new ModifiableProp("UserCondStop", _oldCondToStop, _newCondToStop),
    		new ModifiableProp("StandByAuto", _oldStandByAuto, _newStandByAuto),
    		new ModifiableProp("UserCondRepairFTS", _oldCondToRepearFTS, _newCondToRepearFTS),
            new ModifiableProp("CostFTS", _oldCostFTS, _newCostFTS),
    		new ModifiableProp("LambdaC", _oldLambdaC, _newLambdaC),
    		new ModifiableProp("EtaC", _oldEtaC, _newEtaC),
    		new ModifiableProp("BetaC", _oldBetaC, _newBetaC),
    		new ModifiableProp("EfficiencyModelC", _oldEffModelC, _newEffModelC),
    		new ModifiableProp("AgeingRepEffC", _oldAgeingRepEffC, _newAgeingRepEffC),
    		new ModifiableProp("MttrC", _oldMttrC, _newMttrC),
    		new ModifiableProp("OtherFailures", _oldOtherFailures, _newOtherFailures),
    		new ModifiableProp("CriticalFailures", _oldCriticalFailures, _newCriticalFailures),
            new ModifiableProp("AdditionalFailures", _oldAdditionalFailures, _newAdditionalFailures),
    		new ModifiableProp("NkDeg", _oldNkDeg, _newNkDeg),
    		new ModifiableProp("NkDegRepair", _oldNkDegRepair, _newNkDegRepair),
            new ModifiableProp("RepairDuringPrevMaint", _oldRepairDuringPrevMaint, _newRepairDuringPrevMaint),
    		new ModifiableProp("LambdaD", _oldLambdaD, _newLambdaD),
    		new ModifiableProp("EtaD", _oldEtaD, _newEtaD),
    		new ModifiableProp("BetaD", _oldBetaD, _newBetaD),
    		new ModifiableProp("EfficiencyModelD", _oldEffModelD, _newEffModelD),
    		new ModifiableProp("AgeingRepEffD", _oldAgeingRepEffD, _newAgeingRepEffD),
    		new ModifiableProp("CoeffDCD", _oldCoeffDCD, _newCoeffDCD),
    		new ModifiableProp("MttrD", _oldMttrD, _newMttrD),
    		new ModifiableProp("TeamD", _oldTeamD, _newTeamD),
    		new ModifiableProp("SpareD", _oldSpareD, _newSpareD),
    		new ModifiableProp("UserCondRepairD", _oldCondToRepearD, _newCondToRepearD),
    		new ModifiableProp("UserCondRepairC", _oldCondToRepearC, _newCondToRepearC),
    		new ModifiableProp("UserCondRepairA", _oldCondToRepearA, _newCondToRepearA),
    		new ModifiableProp("DegradedFailureCost", _oldDegradedFailureCost, _newDegradedFailureCost),
    		new ModifiableProp("CCF", _oldCCF, _newCCF),
    		new ModifiableProp("TeamCCF", _oldTeamCCF, _newTeamCCF),
    		new ModifiableProp("SpareCCF", _oldSpareCCF, _newSpareCCF),
    		new ModifiableProp("MttrCCF", _oldMttrCCF, _newMttrCCF),
    		new ModifiableProp("occurEvenIfSBCCF", _oldOccureSBCCF, _newOccureSBCCF),
    		new ModifiableProp("EfficiencyModelCCF", _oldEffModelCCF, _newEffModelCCF),
    		new ModifiableProp("AgeingRepEffCCF", _oldAgeingRepEffCCF, _newAgeingRepEffCCF),
    		new ModifiableProp("TeethingPeriod1", _oldTeethingPeriod1, _newTeethingPeriod1),
    		new ModifiableProp("TeethingCoef1", _oldTeethingCoef1, _newTeethingCoef1),
    		new ModifiableProp("TeethingPeriod2", _oldTeethingPeriod2, _newTeethingPeriod2),
    		new ModifiableProp("TeethingCoef2", _oldTeethingCoef2, _newTeethingCoef2),
    		new ModifiableProp("TeethingPeriod3", _oldTeethingPeriod3, _newTeethingPeriod3),
    		new ModifiableProp("TeethingCoef3", _oldTeethingCoef3, _newTeethingCoef3),
    		new ModifiableProp("TeethingStartWithComp", _oldTeethingStartComp, _newTeethingStartComp),
    		new ModifiableProp("TeethingStartT0", _oldTeethingStartT0, _newTeethingStartT0),
    		new ModifiableProp("TeethingCoefSuppl", _oldTeethingCoefSuppl, _newTeethingCoefSuppl),
    		new ModifiableProp("SimopsDelay", _oldSimopsDelay, _newSimopsDelay),
    		new ModifiableProp("SimopsApproach", _oldSimopsApproach, _newSimopsApproach),
    		new ModifiableProp("SimopsIntervention", _oldSimopsIntervention, _newSimopsIntervention),
            new ModifiableProp("LambdaH", _oldLambdaH, _newLambdaH),
            new ModifiableProp("Lambda2H", _oldLambdaStarH, _newLambdaStarH),
            new ModifiableProp("Mu2H", _oldMuH, _newMuH),
            new ModifiableProp("TauH", _oldTauH, _newTauH),
            new ModifiableProp("TetaH", _oldThetaH, _newThetaH),
            new ModifiableProp("GammaH", _oldGammaH, _newGammaH),
            new ModifiableProp("PiH", _oldPiH, _newPiH),
            new ModifiableProp("XH", _oldXH, _newXH),
            new ModifiableProp("X2H", _oldX2H, _newX2H),
            new ModifiableProp("SigmaH", _oldSigmaH, _newSigmaH),
            new ModifiableProp("Omega1TestH", _oldOmega1TestH, _newOmega1TestH),
            new ModifiableProp("Omega2RepH", _oldOmega2RepH, _newOmega2RepH),
            new ModifiableProp("CCFH", _oldCCFH, _newCCFH),
    		new ModifiableProp("TeamH", _oldTeamH, _newTeamH),
    		new ModifiableProp("SpareH", _oldSpareH, _newSpareH),
    		new ModifiableProp("UserCondRepairH", _oldCondToRepairH, _newCondToRepairH),
            new ModifiableProp("Generics", _oldLogVarsProperties, _newLogVarsProperties),
        };
    }
    
    /**
     * Every instance reports itself undoable; undo and redo below carry out the reversal.
     */
    public boolean isUndoable() {
        return true;
    }

    /**
     * Snapshots each property of the logical into the _old fields and fills the dialog from them.
     * A FormatLogicals becomes its formatted text for a free-text field, or its first logical for
     * a field that picks another block; lists and planning go over as clones. It then gathers the
     * FormatLogicals the old values reference into _oldFormatLogicals, and passes the logical,
     * manager, nested commands and initial panels to the dialog. The initial-panel setters must
     * therefore run before firstdo.
     */
    protected void toDlg(OBoxEditRotatingMachine dlg) {
    	// The ID and AutoName flag go through dialog setters, while most other values are written
    	// straight into public dialog fields.
    	_oldID = _log.getLongProperty("ID");
    	dlg.setId(_oldID);
    	_oldAutoName = _log.getBoolProperty("AutoName");
    	dlg.setAutoName(_oldAutoName);
    	_oldName = (String)_log.getProperty("Name");
    	dlg.setName(_oldName);
    	// The chained assignment stores the same String in the snapshot and in the dialog field.
    	_oldDesc = dlg._desc = (String)_log.getProperty("Desc");
    	_oldPath = dlg._filePath = (String)_log.getProperty("PetriFile");
    	_oldCost = _log.getFLProperty("EquipmentCost");
    	// The dialog edits text, not the FormatLogicals itself; fromDlg builds a new
    	// FormatLogicals from the text, so the old object stays untouched as the undo value.
    	dlg._cost = _oldCost.getFormatedText();
    	_oldToolImgList = _graph.getImagesList();
    	// Only the first image reaches the dialog; a null or empty list shows no specific image,
    	// and fromDlg then leaves _newToolImgList unset.
    	if (_oldToolImgList != null &&_oldToolImgList.size() != 0) {
    		dlg._specificImage = _oldToolImgList.get(0);
    	} else {
    		dlg._specificImage = null;
    	}
    	dlg._imgZoom = _oldImgZoom = _graph.getImageZoom();
    	_oldNk = _log.getFLProperty("Nk");
    	dlg._nk = _oldNk.getFormatedText();

    	_oldNkRel = _log.getFLProperty("NkRel");
    	dlg._nkRel = _oldNkRel.getFormatedText();
    	// Flags are assigned to the snapshot and the dialog in one chained statement, so both hold
    	// the same primitive value.
    	_oldWithNkRel = dlg._withNkRel = _log.getBoolProperty("WithNkRel");
    	_oldNkRelTo = dlg._nkRelTo = _log.getLongProperty("NkRelTo");
        _oldNkSpecDir = dlg._specDir = (OComponentWithFlow.FlowDir)_log.getProperty("NkSpecDir");
        _oldNkSpecComp = _log.getFLProperty("NkSpecComp");
        // For a field that names another block, the dialog holds the first logical that the
        // FormatLogicals refers to; fromDlg turns the selection back into text from that block's
        // Name property.
        dlg._specComp = _oldNkSpecComp.getFirstLogical();
        _oldNkComputeMode = dlg._computeMode = (CapacityRelativeToUtils.ComputeMode) _log.getProperty("NkMode");
    	_oldCapacityFlowType = dlg._capacityFlowType = (OComponentWithFlow.ComponentFlowType) _log.getProperty("CapacityFlowType");
    	_oldWithCapacityFlow = dlg._withCapacityFlow = _log.getBoolProperty("WithCapacityFlow");
    	_oldCapacityFlow = _log.getFLProperty("CapacityFlow");
        dlg._capacityFlow = _oldCapacityFlow.getFirstLogical();
    	_oldWithUtilities = dlg._withUtilities = _log.getBoolProperty("withUtilities");
    	_oldWithCF = dlg._withCF = _log.getBoolProperty("WithCF");
    	_oldWithDegradedFailure = dlg._withDegradedFailure = _log.getBoolProperty("WithDegradedFailure");
    	_oldWithCCF = dlg._withCCF = _log.getBoolProperty("WithCCF");
    	_oldWithTeethingProblems = dlg._withTeethingProblems = _log.getBoolProperty("WithTeethingProblems");
    	_oldWithPM = dlg._withPM = _log.getBoolProperty("withPM");
    	_oldWithBP = dlg._withBP = _log.getBoolProperty("WithByPass");
    	_oldNkBP = _log.getFLProperty("NkBp");
    	dlg._nkBP = _oldNkBP.getFormatedText();
    	_oldDelayBP = _log.getFLProperty("DelayBP");
    	dlg._delayBP = _oldDelayBP.getFormatedText();
    	_oldWithBP2 = dlg._withBP2 = _log.getBoolProperty("WithByPass2");
    	_oldNkBP2 = _log.getFLProperty("NkBp2");
    	dlg._nkBP2 = _oldNkBP2.getFormatedText();
    	_oldDelayBP2 = _log.getFLProperty("DelayBP2");
    	dlg._delayBP2 = _oldDelayBP2.getFormatedText();
    	_oldPrio = _log.getFLProperty("PrioRepair");
    	dlg._repairPriority = _oldPrio.getFormatedText();
        _oldWithSIMOPS = dlg._withSIMOPS = _log.getBoolProperty("WithSIMOPS");
    	_oldWithAdditionalFailures = dlg._withAdditionalFailure = _log.getBoolProperty("withAdditionalFailures");
        _oldWithHiddenFailure = dlg._withHiddenFailure = _log.getBoolProperty("WithHidenFailure");
    	_oldPerfectComponent = dlg._perfectComponent = _log.getBoolProperty("Perfect");
    	_oldAgeingComponent = dlg._ageingComponent = _log.getBoolProperty("WithAgeing");
    	_oldPeriodsDetailed = _log.getPlanningDetailed();
    	// The dialog gets the result of clone() rather than the stored planning, which keeps
    	// _oldPeriodsDetailed as the value for undo.
    	dlg._periodsDetailed = _oldPeriodsDetailed.clone();
    	_oldPeriodsPeriodics = _log.getPlanningPeriodic();
    	dlg._periodsPeriodic = CvtList.clone(_oldPeriodsPeriodics);
        _oldFusionPeriod = dlg._fusionPeriod = (FusionUtils.FusionPeriod)_log.getProperty("fusionPeriod");
        _oldFusionType = dlg._fusionType = (FusionUtils.FusionType)_log.getProperty("fusionType");
        _oldTeamPM = _log.getFLProperty("TeamPM");
        dlg._teamPM = _oldTeamPM.getFirstLogical();
        _oldTeamPMCost = _log.getFLProperty("TeamPMCost");
        dlg._teamPMCostHour = _oldTeamPMCost.getFormatedText();
    	// Condition sets are assigned by reference to both the snapshot and the dialog, not cloned
    	// here.
    	_oldCondToPM = dlg._condToPM = (OConditionSet)_log.getProperty("CondToPM");
    	_oldCondToEffectivePM = dlg._condToEffectivePM = (OConditionSet)_log.getProperty("CondToEffectivePM");
    	_oldWithCondToEffectivePM = dlg._withCondToEffectivePM = _log.getBoolProperty("WithCondToEffectivePM");
    	_oldUtilities = dlg._condUtility = (OConditionSet)_log.getProperty("Utilities");
    	_oldWithStartUpPhase = dlg._withStartUpPhase = _log.getBoolProperty("withStartUp");
    	_oldRestartDelay = _log.getFLProperty("RestartDelay");
    	dlg._restartDelay = _oldRestartDelay.getFormatedText();
    	_oldRestartNkCoef = _log.getFLProperty("NkRestartCoef");
    	dlg._restartNkCoef = _oldRestartNkCoef.getFormatedText();
    	_oldStartUpDelay = _log.getFLProperty("StartUpDelay");
    	dlg._startUpDelay = _oldStartUpDelay.getFormatedText();
    	_oldNbStep = _log.getFLProperty("NbStep");
    	dlg._nbStep = _oldNbStep.getFormatedText();
    	_oldCoolDownDelay = _log.getFLProperty("CoolDownDelay");
    	dlg._coolDownDelay = _oldCoolDownDelay.getFormatedText();
    	_oldSbtoworkPrio = _log.getFLProperty("SbToWorkPrio");
    	dlg._sbtoworkPrio = _oldSbtoworkPrio.getFormatedText();
    	_oldSbtoworkEqp = dlg._sbtoworkEqp = _log.getBoolProperty("SbToWorkEqp");
    	_oldGammaFTS = _log.getFLProperty("GammaFTS");
    	dlg._gammaFTS = _oldGammaFTS.getFormatedText();
    	_oldMttrFTS = _log.getFLProperty("MttrFTS");
    	dlg._mttrFTS = _oldMttrFTS.getFormatedText();
    	_oldDelayBeforeFTS = _log.getFLProperty("DelayBeforeFTS");
    	dlg._delayBeforeFTS = _oldDelayBeforeFTS.getFormatedText();
    	_oldTeamFTS = _log.getFLProperty("TeamFTS");
        dlg._teamFTS = _oldTeamFTS.getFirstLogical();
    	_oldSpareFTS = _log.getFLProperty("SpareFTS");
        dlg._spareFTS = _oldSpareFTS.getFirstLogical();
    	_oldCostFTS = _log.getFLProperty("CostFTS");
    	dlg._costFTS = _oldCostFTS.getFormatedText();
    	_oldTeethingPeriod1 = _log.getFLProperty("TeethingPeriod1");
    	// Teething values live on a separate panel object inside the dialog, but they follow the
    	// same text round trip as the other fields.
    	dlg._tabTeethingProblemsPanel._teethingPeriod1 = _oldTeethingPeriod1.getFormatedText();
    	_oldTeethingCoef1 = _log.getFLProperty("TeethingCoef1");
    	dlg._tabTeethingProblemsPanel._teethingCoef1 = _oldTeethingCoef1.getFormatedText();
    	_oldTeethingPeriod2 = _log.getFLProperty("TeethingPeriod2");
    	dlg._tabTeethingProblemsPanel._teethingPeriod2 = _oldTeethingPeriod2.getFormatedText();
    	_oldTeethingCoef2 = _log.getFLProperty("TeethingCoef2");
    	dlg._tabTeethingProblemsPanel._teethingCoef2 = _oldTeethingCoef2.getFormatedText();
    	_oldTeethingPeriod3 = _log.getFLProperty("TeethingPeriod3");
    	dlg._tabTeethingProblemsPanel._teethingPeriod3 = _oldTeethingPeriod3.getFormatedText();
    	_oldTeethingCoef3 = _log.getFLProperty("TeethingCoef3");
    	dlg._tabTeethingProblemsPanel._teethingCoef3 = _oldTeethingCoef3.getFormatedText();
    	_oldTeethingStartComp = dlg._tabTeethingProblemsPanel._teethingStartWithComp = _log.getBoolProperty("TeethingStartWithComp");
    	_oldTeethingStartT0 = _log.getFLProperty("TeethingStartT0");
    	dlg._tabTeethingProblemsPanel._teethingStartT0 = _oldTeethingStartT0.getFormatedText();
    	_oldTeethingCoefSuppl = _log.getFLProperty("TeethingCoefSuppl");
    	// A missing supplementary coefficient shows as the text 1.0 with its checkbox cleared;
    	// fromDlg maps a cleared checkbox back to null, so a missing value left untouched stays
    	// missing.
    	if (_oldTeethingCoefSuppl == null) {
    		dlg._tabTeethingProblemsPanel._teethingCoefSuppl = "1.0";
    		dlg._tabTeethingProblemsPanel._teethingWithCoeffSuppl = false;
    	} else {
    		dlg._tabTeethingProblemsPanel._teethingCoefSuppl = _oldTeethingCoefSuppl.getFormatedText();
    		dlg._tabTeethingProblemsPanel._teethingWithCoeffSuppl = true;
    	}
        _oldStandByAuto = dlg._standByAuto = _log.getBoolProperty("StandByAuto");
    	_oldCondToStart = dlg._condToStart = (OConditionSet)_log.getProperty("UserCondStart");
    	_oldInvCondToStart = dlg._invCondToStart = _log.getBoolProperty("InvUserCondStart");
    	_oldCondToStop = dlg._condToStop = (OConditionSet)_log.getProperty("UserCondStop");
    	_oldCondToRepearFTS = dlg._condToRepearFTS = (OConditionSet)_log.getProperty("UserCondRepairFTS");
    	_oldLambdaC = _log.getFLProperty("LambdaC");
    	dlg._lambdaC = _oldLambdaC.getFormatedText();
    	_oldEtaC = _log.getFLProperty("EtaC");
    	dlg._etaC = _oldEtaC.getFormatedText();
    	_oldBetaC = _log.getFLProperty("BetaC");
    	dlg._betaC = _oldBetaC.getFormatedText();
    	// Efficiency models are shared with the dialog as objects, with no text form.
    	_oldEffModelC = dlg._ageingEffModelC = (EfficiencyModel) _log.getProperty("EfficiencyModelC");
    	_oldAgeingRepEffC = _log.getFLProperty("AgeingRepEffC");
    	dlg._ageingRepEffC = _oldAgeingRepEffC.getFormatedText();
    	_oldMttrC = _log.getFLProperty("MttrC");
    	dlg._mttrC = _oldMttrC.getFormatedText();
    	_oldOtherFailures = _log.getOtherFailures();
    	dlg._otherFailures = CvtList.clone(_oldOtherFailures);
    	_oldCriticalFailures = _log.getCriticalFailures();
    	dlg._criticalFailures = CvtList.clone(_oldCriticalFailures);
    	_oldCondToRepearC = dlg._condToRepearC = (OConditionSet)_log.getProperty("UserCondRepairC");
    	_oldNkDeg = _log.getFLProperty("NkDeg");
    	dlg._nkDeg = _oldNkDeg.getFormatedText();
    	_oldNkDegRepair = dlg._nkDegRepair = _log.getBoolProperty("NkDegRepair");
        _oldRepairDuringPrevMaint = dlg._repairDuringPrevMaint = _log.getBoolProperty("RepairDuringPrevMaint");
    	_oldLambdaD = _log.getFLProperty("LambdaD");
    	dlg._lambdaD = _oldLambdaD.getFormatedText();
    	_oldEtaD = _log.getFLProperty("EtaD");
    	dlg._etaD = _oldEtaD.getFormatedText();
    	_oldBetaD = _log.getFLProperty("BetaD");
    	dlg._betaD = _oldBetaD.getFormatedText();
    	_oldEffModelD = dlg._ageingEffModelD = (EfficiencyModel)_log.getProperty("EfficiencyModelD");
    	_oldAgeingRepEffD = _log.getFLProperty("AgeingRepEffD");
    	dlg._ageingRepEffD = _oldAgeingRepEffD.getFormatedText();
    	_oldCoeffDCD = _log.getFLProperty("CoeffDCD");
    	dlg._coeffDCD = _oldCoeffDCD.getFormatedText();
    	_oldMttrD = _log.getFLProperty("MttrD");
    	dlg._mttrD = _oldMttrD.getFormatedText();
    	_oldTeamD = _log.getFLProperty("TeamD");
        dlg._teamD = _oldTeamD.getFirstLogical();
    	_oldSpareD = _log.getFLProperty("SpareD");
        dlg._spareD = _oldSpareD.getFirstLogical();
    	_oldCondToRepearD = dlg._condToRepearD = (OConditionSet)_log.getProperty("UserCondRepairD");
        _oldDegradedFailureCost = _log.getFLProperty("DegradedFailureCost");
        dlg._degradedFailureCostHour = _oldDegradedFailureCost.getFormatedText();
    	_oldCCF = _log.getFLProperty("CCF");
        dlg._CCF = _oldCCF.getFirstLogical();
    	_oldTeamCCF = _log.getFLProperty("TeamCCF");
        dlg._teamCCF = _oldTeamCCF.getFirstLogical();
    	_oldSpareCCF = _log.getFLProperty("SpareCCF");
        dlg._spareCCF = _oldSpareCCF.getFirstLogical();
    	_oldMttrCCF = _log.getFLProperty("MttrCCF");
    	dlg._mttrCCF = _oldMttrCCF.getFormatedText();
    	_oldOccureSBCCF = dlg._occureEvenIfSBCCF = _log.getBoolProperty("occurEvenIfSBCCF");
    	_oldEffModelCCF = dlg._ageingEffModelCCF = (EfficiencyModel)_log.getProperty("EfficiencyModelCCF");
    	_oldAgeingRepEffCCF = _log.getFLProperty("AgeingRepEffCCF");
    	dlg._ageingRepEffCCF = _oldAgeingRepEffCCF.getFormatedText();
        _oldSimopsDelay = _log.getFLProperty("SimopsDelay");
    	dlg._simopsDelay = _oldSimopsDelay.getFormatedText();
    	// SimopsApproach and SimopsIntervention are handed to the dialog as FormatLogicals objects
    	// rather than text, and fromDlg takes the dialog's objects back as they are.
    	_oldSimopsApproach = dlg._simopsApproach = _log.getFLProperty("SimopsApproach");
    	_oldSimopsIntervention = dlg._simopsIntervention = _log.getFLProperty("SimopsIntervention");
    	_oldAdditionalFailures = _log.getAdditionalFailures();
    	// Additional failures are cloned one by one into a fresh list for the dialog, rather than
    	// copied through CvtList.clone.
    	dlg._additionalFailures = new ArrayList<AdditionalFailure>();
    	for (AdditionalFailure af : _oldAdditionalFailures) dlg._additionalFailures.add(af.clone());
    	_oldCondToRepearA = dlg._condToRepearA = (OConditionSet)_log.getProperty("UserCondRepairA");
    	_oldLambdaH = _log.getFLProperty("LambdaH");
        dlg._lambdaH = _oldLambdaH.getFormatedText();
        _oldLambdaStarH = _log.getFLProperty("Lambda2H");
        dlg._lambdaStarH = _oldLambdaStarH.getFormatedText();
        _oldMuH = _log.getFLProperty("Mu2H");
        dlg._muH = _oldMuH.getFormatedText();
        _oldTauH = _log.getFLProperty("TauH");
        dlg._tauH = _oldTauH.getFormatedText();
        _oldThetaH = _log.getFLProperty("TetaH");
        dlg._thetaH = _oldThetaH.getFormatedText();
        _oldGammaH = _log.getFLProperty("GammaH");
        dlg._gammaH = _oldGammaH.getFormatedText();
        _oldPiH = _log.getFLProperty("PiH");
        dlg._piH = _oldPiH.getFormatedText();
        _oldXH = _log.getFLProperty("XH");
        dlg._XH = _oldXH.getFormatedText();
        _oldX2H = _log.getFLProperty("X2H");
        dlg._X2H = _oldX2H.getFormatedText();
        _oldSigmaH = _log.getFLProperty("SigmaH");
        dlg._sigmaH = _oldSigmaH.getFormatedText();
        _oldOmega1TestH = _log.getFLProperty("Omega1TestH");
        dlg._omega1TestH = _oldOmega1TestH.getFormatedText();
        _oldOmega2RepH = _log.getFLProperty("Omega2RepH");
        dlg._omega2RepH = _oldOmega2RepH.getFormatedText();
        _oldCCFH = _log.getFLProperty("CCFH");
        dlg._ccfH = _oldCCFH.getFirstLogical();
        _oldTeamH = _log.getFLProperty("TeamH");
        dlg._teamH = _oldTeamH.getFirstLogical();
        _oldSpareH = _log.getFLProperty("SpareH");
        dlg._spareH = _oldSpareH.getFirstLogical();
    	_oldCondToRepairH = dlg._condToRepairH = (OConditionSet)_log.getProperty("UserCondRepairH");
        // Generic model properties are read through OLogBlocGenericUtils, and the same map object
        // is given to the dialog.
        _oldLogVarsProperties = dlg._logVarsProperties = OLogBlocGenericUtils.getModelProperties(_log);

        // tous les FormatLogicals
        RecupFL recupFl = new RecupFL(_oldFormatLogicals);
        // recupFl is built over _oldFormatLogicals and passed to compilFormatPlanning, and later
        // to the failure-list compilFormat calls; through it the FormatLogicals found in the
        // planning and failure lists join the same collection as the direct add calls.
        _log.compilFormatPlanning(recupFl);
        _oldFormatLogicals.add(_oldCost);
        _oldFormatLogicals.add(_oldNk);
        _oldFormatLogicals.add(_oldNkRel);
        _oldFormatLogicals.add(_oldNkSpecComp);
        _oldFormatLogicals.add(_oldCapacityFlow);
        _oldFormatLogicals.add(_oldNkBP);
        _oldFormatLogicals.add(_oldDelayBP);
        _oldFormatLogicals.add(_oldNkBP2);
        _oldFormatLogicals.add(_oldDelayBP2);
        _oldFormatLogicals.add(_oldPrio);
        _oldFormatLogicals.add(_oldTeamPM);
        _oldFormatLogicals.add(_oldTeamPMCost);
        // Condition sets contribute all of their FormatLogicals through getAllFls rather than as a
        // single object.
        _oldFormatLogicals.addAll(_oldCondToPM.getAllFls());
        _oldFormatLogicals.addAll(_oldCondToEffectivePM.getAllFls());
        _oldFormatLogicals.addAll(_oldUtilities.getAllFls());
        _oldFormatLogicals.add(_oldRestartDelay);
        _oldFormatLogicals.add(_oldRestartNkCoef);
        _oldFormatLogicals.add(_oldStartUpDelay);
        _oldFormatLogicals.add(_oldNbStep);
        _oldFormatLogicals.add(_oldCoolDownDelay);
        _oldFormatLogicals.add(_oldSbtoworkPrio);
        _oldFormatLogicals.add(_oldGammaFTS);
        _oldFormatLogicals.add(_oldMttrFTS);
        _oldFormatLogicals.add(_oldDelayBeforeFTS);
        _oldFormatLogicals.add(_oldTeamFTS);
        _oldFormatLogicals.add(_oldSpareFTS);
        _oldFormatLogicals.add(_oldCostFTS);
        _oldFormatLogicals.add(_oldTeethingPeriod1);
        _oldFormatLogicals.add(_oldTeethingCoef1);
        _oldFormatLogicals.add(_oldTeethingPeriod2);
        _oldFormatLogicals.add(_oldTeethingCoef2);
        _oldFormatLogicals.add(_oldTeethingPeriod3);
        _oldFormatLogicals.add(_oldTeethingCoef3);
        _oldFormatLogicals.add(_oldTeethingStartT0);
        // The supplementary coefficient is collected only when present, in line with its nullable
        // handling above.
        if (_oldTeethingCoefSuppl != null) _oldFormatLogicals.add(_oldTeethingCoefSuppl);
        _oldFormatLogicals.add(_oldLambdaC);
        _oldFormatLogicals.add(_oldEtaC);
        _oldFormatLogicals.add(_oldBetaC);
        _oldFormatLogicals.add(_oldAgeingRepEffC);
        _oldFormatLogicals.add(_oldMttrC);
        _oldFormatLogicals.addAll(_oldCondToStart.getAllFls());
        _oldFormatLogicals.addAll(_oldCondToStop.getAllFls());
        _oldFormatLogicals.addAll(_oldCondToRepearFTS.getAllFls());
        // Other and critical failures contribute their FormatLogicals through recupFl instead of
        // direct adds.
        CvtList.compilFormat(_oldOtherFailures, recupFl);
        CvtList.compilFormat(_oldCriticalFailures, recupFl);
        _oldFormatLogicals.add(_oldNkDeg);
        _oldFormatLogicals.add(_oldLambdaD);
        _oldFormatLogicals.add(_oldEtaD);
        _oldFormatLogicals.add(_oldBetaD);
        _oldFormatLogicals.add(_oldAgeingRepEffD);
        _oldFormatLogicals.add(_oldCoeffDCD);
        _oldFormatLogicals.add(_oldMttrD);
        _oldFormatLogicals.add(_oldTeamD);
        _oldFormatLogicals.add(_oldSpareD);
        _oldFormatLogicals.add(_oldDegradedFailureCost);
        _oldFormatLogicals.addAll(_oldCondToRepearD.getAllFls());
        _oldFormatLogicals.addAll(_oldCondToRepearC.getAllFls());
        _oldFormatLogicals.addAll(_oldCondToRepearA.getAllFls());
        _oldFormatLogicals.add(_oldCCF);
        _oldFormatLogicals.add(_oldTeamCCF);
        _oldFormatLogicals.add(_oldSpareCCF);
        _oldFormatLogicals.add(_oldMttrCCF);
        _oldFormatLogicals.add(_oldAgeingRepEffCCF);
        _oldFormatLogicals.add(_oldSimopsDelay);
        _oldFormatLogicals.add(_oldSimopsApproach);
        _oldFormatLogicals.add(_oldSimopsIntervention);
    	CvtList.compilFormat(_oldAdditionalFailures, recupFl);
        _oldFormatLogicals.add(_oldLambdaH);
        _oldFormatLogicals.add(_oldLambdaStarH);
        _oldFormatLogicals.add(_oldMuH);
        _oldFormatLogicals.add(_oldTauH);
        _oldFormatLogicals.add(_oldThetaH);
        _oldFormatLogicals.add(_oldGammaH);
        _oldFormatLogicals.add(_oldPiH);
        _oldFormatLogicals.add(_oldXH);
        _oldFormatLogicals.add(_oldX2H);
        _oldFormatLogicals.add(_oldSigmaH);
        _oldFormatLogicals.add(_oldOmega1TestH);
        _oldFormatLogicals.add(_oldOmega2RepH);
        _oldFormatLogicals.add(_oldCCFH);
        _oldFormatLogicals.add(_oldTeamH);
        _oldFormatLogicals.add(_oldSpareH);
        _oldFormatLogicals.addAll(_oldCondToRepairH.getAllFls());
        // The FormatLogicals of the generic properties are collected last, as compile also does
        // for the new values.
        _oldFormatLogicals.addAll(OLogBlocGenericUtils.getFLs(_oldLogVarsProperties.values()));

        // The dialog gets the logical, the manager and _otherCmds, so that actions taken inside it
        // are recorded where firstdo and undo can roll them back.
        dlg.setLog(_log);
        dlg.setMng(_doc.getLogicalManager());
        dlg.setOtherCommands(_otherCmds);
    	// These values come from the setters below and are null when those setters were never
    	// called.
    	dlg.setInitialPanel(_initialPanel);
    	dlg.setInitialsubPanel(_initialSubPanel);
    }

    /**
     * Reads the dialog back into the _new fields. Each text field becomes a new FormatLogicals,
     * and each block selection becomes a FormatLogicals holding the chosen block's Name, or an
     * empty string when nothing is selected. These objects are not compiled yet; compile must run
     * before myRedo applies them.
     */
    protected void fromDlg(OBoxEditRotatingMachine dlg) {
    	_newID	 = dlg.getId();
    	_newName = dlg.getName();
    	_newAutoName = dlg.isAutoName();
    	_newDesc = dlg._desc;
    	_newPath = dlg._filePath;
    	// With no specific image, _newToolImgList keeps its earlier value, which is null on the
    	// first run; myRedo then passes null to setImagesList, and ModifiableProp reports a change
    	// if the old list was not null.
    	if (dlg._specificImage != null) {
            _newToolImgList = new ToolNodeImagesList(); _newToolImgList.add(dlg._specificImage);
    	}
    	_newImgZoom = dlg._imgZoom;
    	_newCost = new FormatLogicals(dlg._cost);
    	_newNk = new FormatLogicals(dlg._nk);
    	_newNkRel = new FormatLogicals(dlg._nkRel);
    	_newNkRelTo = dlg._nkRelTo;
    	_newWithNkRel = dlg._withNkRel;
        _newNkSpecDir = dlg._specDir;
        // Example: selecting a block named P1 stores FormatLogicals("P1"), while no selection
        // stores FormatLogicals(""), which the text-length guard in compile skips.
        _newNkSpecComp = new FormatLogicals(dlg._specComp == null ? "" : dlg._specComp.getProperty("Name").toString());
        _newNkComputeMode = dlg._computeMode;
        _newCapacityFlowType = dlg._capacityFlowType;
    	_newWithCapacityFlow = dlg._withCapacityFlow;
    	_newCapacityFlow = new FormatLogicals(dlg._capacityFlow == null ? "" : dlg._capacityFlow.getProperty("Name").toString());
    	_newPrio = new FormatLogicals(dlg._repairPriority);
    	_newWithUtilities = dlg._withUtilities;
        _newWithDegradedFailure = dlg._withDegradedFailure;
    	_newWithCF = dlg._withCF;
    	_newWithCCF = dlg._withCCF;
        _newWithTeethingProblems = dlg._withTeethingProblems;
    	_newWithPM = dlg._withPM;
        _newWithSIMOPS = dlg._withSIMOPS;
        _newWithAdditionalFailures = dlg._withAdditionalFailure;
        _newWithHiddenFailure = dlg._withHiddenFailure;
    	_newPerfectComponent = dlg._perfectComponent;
    	_newAgeingComponent = dlg._ageingComponent;
    	_newWithStartUpPhase = dlg._withStartUpPhase;
    	_newWithBP = dlg._withBP;
    	_newNkBP = new FormatLogicals(dlg._nkBP);
    	_newDelayBP = new FormatLogicals(dlg._delayBP);
    	_newWithBP2 = dlg._withBP2;
    	_newNkBP2 = new FormatLogicals(dlg._nkBP2);
    	_newDelayBP2 = new FormatLogicals(dlg._delayBP2);
    	// The periodic list is copied into a new ArrayList, with null kept as null; the detailed
    	// planning object is taken as it is.
    	_newPeriodsPeriodics = dlg._periodsPeriodic == null ? null : new ArrayList<CvtPeriodSet>(dlg._periodsPeriodic);
    	_newPeriodsDetailed = dlg._periodsDetailed;
        _newFusionPeriod = dlg._fusionPeriod;
        _newFusionType = dlg._fusionType;
    	_newCondToPM = dlg._condToPM;
    	_newCondToEffectivePM = dlg._condToEffectivePM;
    	_newWithCondToEffectivePM = dlg._withCondToEffectivePM;
        _newTeamPM = new FormatLogicals(dlg._teamPM == null ? "" : dlg._teamPM.getProperty("Name").toString());
        _newTeamPMCost = new FormatLogicals(dlg._teamPMCostHour);
    	_newUtilities = dlg._condUtility;
    	_newRestartDelay = new FormatLogicals(dlg._restartDelay);
    	_newRestartNkCoef = new FormatLogicals(dlg._restartNkCoef);
    	_newStartUpDelay = new FormatLogicals(dlg._startUpDelay);
    	_newNbStep = new FormatLogicals(dlg._nbStep);
    	_newCoolDownDelay = new FormatLogicals(dlg._coolDownDelay);
    	_newSbtoworkPrio = new FormatLogicals(dlg._sbtoworkPrio);
    	_newSbtoworkEqp = dlg._sbtoworkEqp;
    	_newGammaFTS = new FormatLogicals(dlg._gammaFTS);
    	_newMttrFTS = new FormatLogicals(dlg._mttrFTS);
    	_newDelayBeforeFTS = new FormatLogicals(dlg._delayBeforeFTS);
    	_newTeamFTS = new FormatLogicals(dlg._teamFTS == null ? "" : dlg._teamFTS.getProperty("Name").toString());
    	_newSpareFTS = new FormatLogicals(dlg._spareFTS == null ? "" : dlg._spareFTS.getProperty("Name").toString());
        _newCostFTS = new FormatLogicals(dlg._costFTS);
    	_newTeethingPeriod1 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingPeriod1);
    	_newTeethingCoef1 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingCoef1);
    	_newTeethingPeriod2 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingPeriod2);
    	_newTeethingCoef2 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingCoef2);
    	_newTeethingPeriod3 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingPeriod3);
    	_newTeethingCoef3 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingCoef3);
    	_newTeethingStartComp = dlg._tabTeethingProblemsPanel._teethingStartWithComp;
    	_newTeethingStartT0 = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingStartT0);
    	// The checkbox decides whether the coefficient exists at all: when it is cleared the value
    	// is null, compile leaves it out of the constants, and redoProperties writes null.
    	if (dlg._tabTeethingProblemsPanel._teethingWithCoeffSuppl) _newTeethingCoefSuppl = new FormatLogicals(dlg._tabTeethingProblemsPanel._teethingCoefSuppl);
    	else _newTeethingCoefSuppl = null;
    	_newCondToStart = dlg._condToStart;
        _newStandByAuto = dlg._standByAuto;
    	_newInvCondToStart = dlg._invCondToStart;
    	_newCondToStop = dlg._condToStop;
    	_newCondToRepearFTS = dlg._condToRepearFTS;
    	_newLambdaC = new FormatLogicals(dlg._lambdaC);
    	_newEtaC = new FormatLogicals(dlg._etaC);
    	_newBetaC = new FormatLogicals(dlg._betaC);
    	_newEffModelC = dlg._ageingEffModelC;
    	_newAgeingRepEffC = new FormatLogicals(dlg._ageingRepEffC);
    	_newMttrC = new FormatLogicals(dlg._mttrC);
    	// The new failure lists are shallow copies: new list objects holding the dialog's own
    	// failure objects.
    	_newOtherFailures = new ArrayList<OtherFailure>(dlg._otherFailures);
    	_newCriticalFailures = new ArrayList<CriticalFailure>(dlg._criticalFailures);
    	_newCondToRepearC = dlg._condToRepearC;
    	_newNkDeg = new FormatLogicals(dlg._nkDeg);
    	_newNkDegRepair = dlg._nkDegRepair;
        _newRepairDuringPrevMaint = dlg._repairDuringPrevMaint;
    	_newLambdaD = new FormatLogicals(dlg._lambdaD);
    	_newEtaD = new FormatLogicals(dlg._etaD);
    	_newBetaD = new FormatLogicals(dlg._betaD);
    	_newEffModelD = dlg._ageingEffModelD;
    	_newAgeingRepEffD = new FormatLogicals(dlg._ageingRepEffD);
    	_newCoeffDCD = new FormatLogicals(dlg._coeffDCD);
    	_newMttrD = new FormatLogicals(dlg._mttrD);
    	_newTeamD = new FormatLogicals(dlg._teamD == null ? "" : dlg._teamD.getProperty("Name").toString());
    	_newSpareD = new FormatLogicals(dlg._spareD == null ? "" : dlg._spareD.getProperty("Name").toString());
    	_newCondToRepearD = dlg._condToRepearD;
        _newDegradedFailureCost = new FormatLogicals(dlg._degradedFailureCostHour);
    	_newCCF = new FormatLogicals(dlg._CCF == null ? "" : dlg._CCF.getProperty("Name").toString());
    	_newTeamCCF = new FormatLogicals(dlg._teamCCF == null ? "" : dlg._teamCCF.getProperty("Name").toString());
    	_newSpareCCF = new FormatLogicals(dlg._spareCCF == null ? "" : dlg._spareCCF.getProperty("Name").toString());
    	_newMttrCCF = new FormatLogicals(dlg._mttrCCF);
    	_newOccureSBCCF = dlg._occureEvenIfSBCCF;
    	_newEffModelCCF = dlg._ageingEffModelCCF;
    	_newAgeingRepEffCCF = new FormatLogicals(dlg._ageingRepEffCCF);
        _newSimopsDelay = new FormatLogicals(dlg._simopsDelay);
    	_newSimopsApproach = dlg._simopsApproach;
    	_newSimopsIntervention = dlg._simopsIntervention;
    	_newAdditionalFailures = new ArrayList<AdditionalFailure>(dlg._additionalFailures);
    	_newCondToRepearA = dlg._condToRepearA;
    	_newLambdaH = new FormatLogicals(dlg._lambdaH);
        _newLambdaStarH = new FormatLogicals(dlg._lambdaStarH);
        _newMuH = new FormatLogicals(dlg._muH);
        _newTauH = new FormatLogicals(dlg._tauH);
        _newThetaH = new FormatLogicals(dlg._thetaH);
        _newGammaH = new FormatLogicals(dlg._gammaH);
        _newPiH = new FormatLogicals(dlg._piH);
        _newXH = new FormatLogicals(dlg._XH);
        _newX2H = new FormatLogicals(dlg._X2H);
        _newSigmaH = new FormatLogicals(dlg._sigmaH);
        _newOmega1TestH = new FormatLogicals(dlg._omega1TestH);
        _newOmega2RepH = new FormatLogicals(dlg._omega2RepH);
    	_newCCFH = new FormatLogicals(dlg._ccfH == null ? "" : dlg._ccfH.getProperty("Name").toString());
    	_newTeamH = new FormatLogicals(dlg._teamH == null ? "" : dlg._teamH.getProperty("Name").toString());
    	_newSpareH = new FormatLogicals(dlg._spareH == null ? "" : dlg._spareH.getProperty("Name").toString());
    	_newCondToRepairH = dlg._condToRepairH;
        // The generic map is taken by reference from the dialog.
        _newLogVarsProperties = dlg._logVarsProperties;
    }

    /**
     * Sorts each new FormatLogicals into a list according to how it must be parsed, and runs the
     * shared OCompilHelper over each list with the matching parsing type and target. It then
     * records every compiled object in _newFormatLogicals for myRedo and undo. The lists are
     * parsed in a fixed order: components, flows, constants, expressions, logical collections,
     * conditions, laws, then assignment code.
     */
    private void compile() {
        List<FormatLogicals> lstCst = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstComponents = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstFlows = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstCondComplexeAll = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstCondComplexeBlocs = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstLogsCollection = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstAssignCode = new ArrayList<FormatLogicals>();
        // Laws are compiled through their own compilFormat, with the helper passed in, rather than
        // through oCompil.action.
        List<Law> lstLaw = new ArrayList<Law>();

        // we prepare the list of objects to compile
        lstExprs.add(_newCost);
        lstExprs.add(_newNk);
        lstExprs.add(_newNkRel);
        // A referenced block goes to the component list, and the capacity flow goes to the flow
        // list; the numeric fields are expressions.
        lstComponents.add(_newNkSpecComp);
        lstFlows.add(_newCapacityFlow);
        lstExprs.add(_newNkBP);
        lstExprs.add(_newDelayBP);
        lstExprs.add(_newNkBP2);
        lstExprs.add(_newDelayBP2);
        lstExprs.add(_newPrio);
        
        // Utility conditions are kept in a separate list from the other conditions, although both
        // lists are parsed with COMPONENTPARSING.
        lstCondComplexeBlocs.addAll(_newUtilities.getAllFls());
        lstCondComplexeAll.addAll(_newCondToPM.getAllFls());
        lstCondComplexeAll.addAll(_newCondToEffectivePM.getAllFls());
        lstComponents.add(_newTeamPM);
        lstExprs.add(_newTeamPMCost);

        // newFLs is built over lstExprs, so the FormatLogicals found in the detailed and periodic
        // planning are added to lstExprs and compiled as expressions together with the items added
        // before and after.
        RecupFL newFLs = new RecupFL(lstExprs);
        _newPeriodsDetailed.compilFormat(newFLs);
        CvtList.compilFormat(_newPeriodsPeriodics, newFLs);

        lstExprs.add(_newRestartDelay);
        lstExprs.add(_newRestartNkCoef);
        lstExprs.add(_newStartUpDelay);
        lstExprs.add(_newNbStep);
        lstExprs.add(_newCoolDownDelay);
        lstExprs.add(_newSbtoworkPrio);
        lstExprs.add(_newGammaFTS);
        lstExprs.add(_newMttrFTS);
        lstExprs.add(_newCostFTS);
        lstExprs.add(_newDelayBeforeFTS);
        lstComponents.add(_newTeamFTS);
        lstComponents.add(_newSpareFTS);

        // Teething periods, coefficients and start time are parsed as constants, not as
        // expressions.
        lstCst.add(_newTeethingPeriod1);
        lstCst.add(_newTeethingCoef1);
        lstCst.add(_newTeethingPeriod2);
        lstCst.add(_newTeethingCoef2);
        lstCst.add(_newTeethingPeriod3);
        lstCst.add(_newTeethingCoef3);
        lstCst.add(_newTeethingStartT0);
        if (_newTeethingCoefSuppl != null) lstCst.add(_newTeethingCoefSuppl);
        
        // Start, stop and FTS repair conditions all go to lstCondComplexeAll.
        lstCondComplexeAll.addAll(_newCondToStart.getAllFls());
        lstCondComplexeAll.addAll(_newCondToStop.getAllFls());
        lstCondComplexeAll.addAll(_newCondToRepearFTS.getAllFls());
        
        lstExprs.add(_newLambdaC);
        lstExprs.add(_newEtaC);
        lstExprs.add(_newBetaC);
        lstExprs.add(_newAgeingRepEffC);
        lstExprs.add(_newMttrC);
        lstExprs.add(_newSimopsDelay);
        
        // Each other failure contributes its lambda and its MTTR as expressions.
        for (OtherFailure of : _newOtherFailures) {
            lstExprs.add(of.getLambda());
            lstExprs.add(of.getMttr());
        }
        
        // Critical-failure percentages and costs are expressions, while their team and spare are
        // component references.
        for (CriticalFailure cf : _newCriticalFailures) {
            lstExprs.add((FormatLogicals)cf.getProperty("lambdaPrct"));
            lstExprs.add((FormatLogicals)cf.getProperty("cost"));
            lstComponents.add(cf.getTeam());
            lstComponents.add(cf.getSpare());
        }
        
        // Degraded-failure values are expressions, and their team and spare are components.
        lstExprs.add(_newNkDeg);
        lstExprs.add(_newLambdaD);
        lstExprs.add(_newEtaD);
        lstExprs.add(_newBetaD);
        lstExprs.add(_newAgeingRepEffD);
        lstExprs.add(_newCoeffDCD);
        lstExprs.add(_newMttrD);
        lstExprs.add(_newDegradedFailureCost);
        lstComponents.add(_newTeamD);
        lstComponents.add(_newSpareD);
        lstCondComplexeAll.addAll(_newCondToRepearD.getAllFls());
        lstCondComplexeAll.addAll(_newCondToRepearC.getAllFls());
        lstCondComplexeAll.addAll(_newCondToRepearA.getAllFls());
        
        // Common-cause failure references are components, and their MTTR and ageing repair
        // efficiency are expressions.
        lstComponents.add(_newCCF);
        lstComponents.add(_newTeamCCF);
        lstComponents.add(_newSpareCCF);
        lstExprs.add(_newMttrCCF);
        lstExprs.add(_newAgeingRepEffCCF);
        
        // Approach and intervention are compiled by the collection compiler, not by oCompil.
        lstLogsCollection.add(_newSimopsApproach);
        lstLogsCollection.add(_newSimopsIntervention);

        // Each additional failure spreads its properties over five lists: spare, team and ccf as
        // components, the two nkRel values as constants, the failure and repair laws, five
        // expressions that include its inhibit, repair and memory conditions, and two assignment
        // codes.
        for (AdditionalFailure af : _newAdditionalFailures) {
            lstComponents.add((FormatLogicals)af.getProperty("spare"));
            lstComponents.add((FormatLogicals)af.getProperty("team"));
            lstComponents.add((FormatLogicals)af.getProperty("ccf"));
            lstCst.add((FormatLogicals)af.getProperty("nkRelFailure"));
            lstCst.add((FormatLogicals)af.getProperty("nkRelRep"));
            lstLaw.add((Law)af.getProperty("lawFailure"));
            lstLaw.add((Law)af.getProperty("lawRep"));
            lstExprs.add((FormatLogicals)af.getProperty("repairPriority"));
            lstExprs.add((FormatLogicals)af.getProperty("FailInhibCond"));
            lstExprs.add((FormatLogicals)af.getProperty("RepairCond"));
            lstExprs.add((FormatLogicals)af.getProperty("MemCond"));
            lstExprs.add((FormatLogicals)af.getProperty("FailureCost"));
            lstAssignCode.add((FormatLogicals)af.getProperty("FailAssign"));
            lstAssignCode.add((FormatLogicals)af.getProperty("RepairAssign"));
        }
        
        // Hidden-failure parameters are expressions, and their CCF, team and spare are components.
        lstExprs.add(_newLambdaH);
        lstExprs.add(_newLambdaStarH);
        lstExprs.add(_newMuH);
        lstExprs.add(_newTauH);
        lstExprs.add(_newThetaH);
        lstExprs.add(_newGammaH);
        lstExprs.add(_newPiH);
        lstExprs.add(_newXH);
        lstExprs.add(_newX2H);
        lstExprs.add(_newSigmaH);
        lstExprs.add(_newOmega1TestH);
        lstExprs.add(_newOmega2RepH);
        lstComponents.add(_newCCFH);
        lstComponents.add(_newTeamH);
        lstComponents.add(_newSpareH);
        lstCondComplexeAll.addAll(_newCondToRepairH.getAllFls());

        // compilAll starts
        OCompilHelper oCompil = getCompilHelper();
        // init binds the static helper to this document's manager and this logical before any
        // parsing, since the same helper serves every instance.
        oCompil.init(_doc.getLogicalManager(), _log);
        // The parsing type and target are set again before every loop, so each list is parsed with
        // its own settings whatever the previous loop used.
        oCompil.setParsingType(OCompilHelper.COMPONENTPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstComponents) {
            // Null objects and null or empty texts are skipped, so unselected references and blank
            // fields are never parsed.
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        oCompil.setParsingType(OCompilHelper.FLOWPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstFlows) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        oCompil.setParsingType(OCompilHelper.CSTPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstCst) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        oCompil.setParsingType(OCompilHelper.EXPRPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstExprs) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        // getCollectionCompiler binds the shared collection compiler to this logical before it is
        // used.
        FormatLogsCollectionCompiler collectionCompiler = getCollectionCompiler();
        for (FormatLogicals fl : lstLogsCollection) {
            // Each collection FormatLogicals is parented to _log before its content is checked.
            fl.setParent(_log);
            // Unlike the other loops, a collection is compiled only when it refers to at least one
            // logical, not merely when it has text.
            if (fl != null && fl.getText() != null && fl.getLogicals() != null && fl.getLogicals().size() > 0)
                collectionCompiler.action(fl);
        }

        // Conditions from every condition set are parsed in component mode, as are the utility
        // conditions in the next loop.
        oCompil.setParsingType(OCompilHelper.COMPONENTPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstCondComplexeAll) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        oCompil.setParsingType(OCompilHelper.COMPONENTPARSING); oCompil.setTarget(1);
        for (FormatLogicals fl : lstCondComplexeBlocs) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        // Laws are compiled by passing the helper to law.compilFormat, and null laws are skipped.
        oCompil.setParsingType(OCompilHelper.LAWPARSING); oCompil.setTarget(2);
        for (Law law : lstLaw) {
            if (law != null)
                law.compilFormat(oCompil);
        }

        // Assignment code from additional failures is parsed last, with its own parsing type and
        // target.
        oCompil.setParsingType(OCompilHelper.AFFECTATION_TR_PARSING); oCompil.setTarget(7);
        for (FormatLogicals fl : lstAssignCode) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0)
                oCompil.action(fl);
        }

        // recupFl is built over _newFormatLogicals; the addAll calls then register the contents of
        // every list, and the final loop feeds the FormatLogicals of the laws into the same
        // collection.
        RecupFL recupFl = new RecupFL(_newFormatLogicals);
        _newFormatLogicals.addAll(lstFlows);
        _newFormatLogicals.addAll(lstCondComplexeAll);
        _newFormatLogicals.addAll(lstCondComplexeBlocs);
        _newFormatLogicals.addAll(lstComponents);
        _newFormatLogicals.addAll(lstCst);
        _newFormatLogicals.addAll(lstExprs);
        _newFormatLogicals.addAll(lstLogsCollection);
        _newFormatLogicals.addAll(lstAssignCode);
        // The FormatLogicals of the generic properties are registered for user tracking but are
        // not parsed by this method.
        _newFormatLogicals.addAll(OLogBlocGenericUtils.getFLs(_newLogVarsProperties.values()));
        // As in the compile loop above, null laws are skipped.
        for (Law law : lstLaw) {
            if (law != null)
                law.compilFormat(recupFl);
        }
    }

    // whether firstdo shows the dialog
    private boolean _showDialog = true;
    public void setShowDialog(boolean showDialog) {
        _showDialog = showDialog;
    }
    /**
     * Title key of the dialog panel to open first; toDlg passes it on, so it must be set before
     * firstdo.
     */
    private String _initialPanel = null;
    public void setInitialPanel(String panelTitleKey) {
        _initialPanel = panelTitleKey;
    }
    /**
     * Title key of the sub-panel to open first, passed on by toDlg in the same way.
     */
    private String _initialSubPanel = null;
    public void setInitialsubPanel(String panelTitleKey) {
        _initialSubPanel = panelTitleKey;
    }
    /**
     * Runs the edit once: fills the dialog, shows it when _showDialog is set, reads it back, then
     * compiles and applies the result. With _showDialog false the dialog is never shown, fromDlg
     * reads back the values toDlg just wrote, and the result is applied without the modified
     * check.
     */
    public void firstdo() {
        OBoxEditRotatingMachine dlg = getDlg(_doc);
        toDlg(dlg);
        // On cancel, the nested commands the dialog ran are undone and the command is flagged
        // withoutEffect; nothing is written to the logical.
        if (_showDialog && !dlg.DoModal()) {
            _otherCmds.undo();
            withoutEffect = true;
            return;
        }
        fromDlg(dlg);
    	// Accepting the dialog with every ModifiableProp unchanged also ends without effect, so
    	// nothing is compiled or applied.
    	if (_showDialog && !modified()) {
    		withoutEffect = true;
    		return;
    	}
        // compile must run before myRedo so that the FormatLogicals stored on the logical are
        // already parsed and _newFormatLogicals is complete when users are registered.
        compile();
        myRedo();
    }
    /**
     * Applies the new values between willBeModified and modified notifications that carry the same
     * LogEvent: first the properties, then the graph image list and zoom, then a rebuild of the
     * buffered image from the list.
     */
    private void myRedo() {
        DataManager dataManager = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(_log, true);
        dataManager.willBeModified(evt);
    	redoProperties();
        _graph.setImagesList(_newToolImgList);
        _graph.setImageZoom(_newImgZoom);
        _graph.updateBufferedImgFromList();
        // Old FormatLogicals lose this use and new ones gain it, which keeps user registrations in
        // step with what the logical now references.
        FormatLogicals.delUsers(_oldFormatLogicals);
        FormatLogicals.addUsers(_newFormatLogicals);
        dataManager.modified(evt);
        // The document is marked modified and refreshed after the modified notification.
        _doc.setModified(true);
        refresh();
    }
    /**
     * Works in the opposite order to redo: the nested dialog commands are undone first, then the
     * logical gets its old properties, image list and zoom back, and user registrations move from
     * the new FormatLogicals to the old ones.
     */
    public void undo() {
        _otherCmds.undo();
        DataManager dataManager = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(_log, true);
        dataManager.willBeModified(evt);
    	undoProperties();
        _graph.setImagesList(_oldToolImgList);
        _graph.setImageZoom(_oldImgZoom);
        _graph.updateBufferedImgFromList();
        FormatLogicals.delUsers(_newFormatLogicals);
        FormatLogicals.addUsers(_oldFormatLogicals);
        dataManager.modified(evt);
        _doc.setModified(true);
        refresh();
    }

    /**
     * Reapplies this command's values before redoing the nested commands, the reverse of the order
     * undo uses.
     */
    public void redo() {
    	myRedo();
        _otherCmds.redo();
    }

    /**
     * Stops at the first changed property, and returns false only when every ModifiableProp
     * compares unchanged.
     */
    private boolean modified() {
        ModifiableProp[] props = getProperties();
        for (ModifiableProp prop : props) {
            if (prop.modified())
                return true;
        }
        return false;
    }

    /**
     * Writes each old value back to the logical; booleans and longs are wrapped in CvtBool and
     * CvtLong, and a null TeethingCoefSuppl is written as null. Image list and zoom are not set
     * here; undo sets them on the graph.
     */
    private void undoProperties() {
    	_log.setProperty("ID", new CvtLong(_oldID));
    	_log.setProperty("Name", _oldName);
    	_log.setProperty("AutoName", new CvtBool(_oldAutoName));
    	_log.setProperty("Desc", _oldDesc);
    	_log.setProperty("PetriFile", _oldPath);
    	_log.setProperty("EquipmentCost", _oldCost);
    	_log.setProperty("Nk", _oldNk);
    	_log.setProperty("NkRel", _oldNkRel);
    	_log.setProperty("WithNkRel", new CvtBool(_oldWithNkRel));
    	_log.setProperty("NkRelTo", new CvtLong(_oldNkRelTo));
        _log.setProperty("NkSpecDir", _oldNkSpecDir);
        _log.setProperty("NkSpecComp", _oldNkSpecComp);
        _log.setProperty("NkMode", _oldNkComputeMode);
        _log.setProperty("CapacityFlowType", _oldCapacityFlowType);
    	_log.setProperty("CapacityFlow", _oldCapacityFlow);
    	_log.setProperty("WithCapacityFlow", new CvtBool(_oldWithCapacityFlow));
    	_log.setProperty("withUtilities", new CvtBool(_oldWithUtilities));
    	_log.setProperty("WithCF", new CvtBool(_oldWithCF));
        _log.setProperty("WithDegradedFailure", new CvtBool(_oldWithDegradedFailure));
    	_log.setProperty("WithCCF", new CvtBool(_oldWithCCF));
    	_log.setProperty("WithTeethingProblems", new CvtBool(_oldWithTeethingProblems));
    	_log.setProperty("withPM", new CvtBool(_oldWithPM));
    	_log.setProperty("WithByPass", new CvtBool(_oldWithBP));
    	_log.setProperty("NkBp", _oldNkBP);
    	_log.setProperty("DelayBP", _oldDelayBP);
    	_log.setProperty("WithByPass2", new CvtBool(_oldWithBP2));
    	_log.setProperty("NkBp2", _oldNkBP2);
    	_log.setProperty("DelayBP2", _oldDelayBP2);
        _log.setProperty("withStartUp", new CvtBool(_oldWithStartUpPhase));
        _log.setProperty("PrioRepair", _oldPrio);
        _log.setProperty("WithSIMOPS", new CvtBool(_oldWithSIMOPS));
    	_log.setProperty("Perfect", new CvtBool(_oldPerfectComponent));
    	_log.setProperty("WithAgeing", new CvtBool(_oldAgeingComponent));
    	_log.setProperty("withAdditionalFailures", new CvtBool(_oldWithAdditionalFailures));
        _log.setProperty("WithHidenFailure", new CvtBool(_oldWithHiddenFailure));
    	// The old planning objects and failure lists are put back as they were read, since the
    	// dialog only ever edited copies of them.
    	_log.setProperty("detailed", _oldPeriodsDetailed);
    	_log.setProperty("periodic", _oldPeriodsPeriodics);
        _log.setProperty("fusionPeriod", _oldFusionPeriod);
        _log.setProperty("fusionType", _oldFusionType);
    	_log.setProperty("CondToPM", _oldCondToPM);
    	_log.setProperty("CondToEffectivePM", _oldCondToEffectivePM);
    	_log.setProperty("WithCondToEffectivePM", new CvtBool(_oldWithCondToEffectivePM));
    	_log.setProperty("TeamPM", _oldTeamPM);
    	_log.setProperty("TeamPMCost", _oldTeamPMCost);
    	_log.setProperty("Utilities", _oldUtilities);
    	_log.setProperty("RestartDelay", _oldRestartDelay);
    	_log.setProperty("NkRestartCoef", _oldRestartNkCoef);
    	_log.setProperty("StartUpDelay", _oldStartUpDelay);
    	_log.setProperty("NbStep", _oldNbStep);
    	_log.setProperty("CoolDownDelay", _oldCoolDownDelay);
    	_log.setProperty("SbToWorkPrio", _oldSbtoworkPrio);
    	_log.setProperty("SbToWorkEqp", new CvtBool(_oldSbtoworkEqp));
    	_log.setProperty("GammaFTS", _oldGammaFTS);
    	_log.setProperty("MttrFTS", _oldMttrFTS);
    	_log.setProperty("DelayBeforeFTS", _oldDelayBeforeFTS);
    	_log.setProperty("TeamFTS", _oldTeamFTS);
    	_log.setProperty("SpareFTS", _oldSpareFTS);
    	_log.setProperty("CostFTS", _oldCostFTS);
    	_log.setProperty("UserCondStart", _oldCondToStart);
    	_log.setProperty("InvUserCondStart", new CvtBool(_oldInvCondToStart));
    	_log.setProperty("UserCondStop", _oldCondToStop);
        _log.setProperty("StandByAuto", new CvtBool(_oldStandByAuto));
    	_log.setProperty("UserCondRepairFTS", _oldCondToRepearFTS);
    	_log.setProperty("LambdaC", _oldLambdaC);
    	_log.setProperty("EtaC", _oldEtaC);
    	_log.setProperty("BetaC", _oldBetaC);
    	_log.setProperty("EfficiencyModelC", _oldEffModelC);
    	_log.setProperty("AgeingRepEffC", _oldAgeingRepEffC);
    	_log.setProperty("MttrC", _oldMttrC);
    	_log.setProperty("OtherFailures", _oldOtherFailures);
    	_log.setProperty("CriticalFailures", _oldCriticalFailures);
        _log.setProperty("AdditionalFailures", _oldAdditionalFailures);
    	_log.setProperty("NkDeg", _oldNkDeg);
    	_log.setProperty("NkDegRepair", new CvtBool(_oldNkDegRepair));
        _log.setProperty("RepairDuringPrevMaint", new CvtBool(_oldRepairDuringPrevMaint));
    	_log.setProperty("LambdaD", _oldLambdaD);
    	_log.setProperty("EtaD", _oldEtaD);
    	_log.setProperty("BetaD", _oldBetaD);
    	_log.setProperty("EfficiencyModelD", _oldEffModelD);
    	_log.setProperty("AgeingRepEffD", _oldAgeingRepEffD);
    	_log.setProperty("CoeffDCD", _oldCoeffDCD);
    	_log.setProperty("MttrD", _oldMttrD);
    	_log.setProperty("TeamD", _oldTeamD);
    	_log.setProperty("SpareD", _oldSpareD);
    	_log.setProperty("UserCondRepairD", _oldCondToRepearD);
    	_log.setProperty("UserCondRepairC", _oldCondToRepearC);
    	_log.setProperty("UserCondRepairA", _oldCondToRepearA);
        _log.setProperty("DegradedFailureCost", _oldDegradedFailureCost);
    	_log.setProperty("CCF", _oldCCF);
    	_log.setProperty("TeamCCF", _oldTeamCCF);
    	_log.setProperty("SpareCCF", _oldSpareCCF);
    	_log.setProperty("MttrCCF", _oldMttrCCF);
    	_log.setProperty("occurEvenIfSBCCF", new CvtBool(_oldOccureSBCCF));
    	_log.setProperty("EfficiencyModelCCF", _oldEffModelCCF);
    	_log.setProperty("AgeingRepEffCCF", _oldAgeingRepEffCCF);
    	_log.setProperty("TeethingPeriod1", _oldTeethingPeriod1);
    	_log.setProperty("TeethingCoef1", _oldTeethingCoef1);
    	_log.setProperty("TeethingPeriod2", _oldTeethingPeriod2);
    	_log.setProperty("TeethingCoef2", _oldTeethingCoef2);
    	_log.setProperty("TeethingPeriod3", _oldTeethingPeriod3);
    	_log.setProperty("TeethingCoef3", _oldTeethingCoef3);
    	_log.setProperty("TeethingStartWithComp", new CvtBool(_oldTeethingStartComp));
    	_log.setProperty("TeethingStartT0", _oldTeethingStartT0);
    	_log.setProperty("TeethingCoefSuppl", _oldTeethingCoefSuppl);
    	_log.setProperty("SimopsDelay", _oldSimopsDelay);
    	_log.setProperty("SimopsApproach", _oldSimopsApproach);
    	_log.setProperty("SimopsIntervention", _oldSimopsIntervention);
        // Generic properties are cleared for every key of the new map, both the value and its
        // switchable companion, before the old map is written back. Example: new {A,B}, old {A}: A
        // and B are cleared, then A is restored with its old define and switchable flag, so B ends
        // up null.
        for (String petroPropName : _newLogVarsProperties.keySet()) {
            _log.setProperty(petroPropName, null);
            // The name of the switchable companion is derived by converting the petro name to a
            // petri name and then to the petro switchable form.
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            _log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), null);
        }
        for (String petroPropName : _oldLogVarsProperties.keySet()) {
            GenericPropDefine define = _oldLogVarsProperties.get(petroPropName);
            _log.setProperty(petroPropName, define.getDefine());
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            _log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), new CvtBool(define.getSwitchable()));
        }
        _log.setProperty("LambdaH", _oldLambdaH);
        _log.setProperty("Lambda2H", _oldLambdaStarH);
        _log.setProperty("Mu2H", _oldMuH);
        _log.setProperty("TauH", _oldTauH);
        _log.setProperty("TetaH", _oldThetaH);
        _log.setProperty("GammaH", _oldGammaH);
        _log.setProperty("PiH", _oldPiH);
        _log.setProperty("XH", _oldXH);
        _log.setProperty("X2H", _oldX2H);
        _log.setProperty("SigmaH", _oldSigmaH);
        _log.setProperty("Omega1TestH", _oldOmega1TestH);
        _log.setProperty("Omega2RepH", _oldOmega2RepH);
        _log.setProperty("CCFH", _oldCCFH);
        _log.setProperty("TeamH", _oldTeamH);
        _log.setProperty("SpareH", _oldSpareH);
    	_log.setProperty("UserCondRepairH", _oldCondToRepairH);
    }
    /**
     * Mirror of undoProperties using the _new fields; the generic block runs after the fixed
     * properties, clearing the keys of the old map and then writing the new map.
     */
    private void redoProperties() {
    	_log.setProperty("ID", new CvtLong(_newID));
    	_log.setProperty("Name", _newName);
    	_log.setProperty("AutoName", new CvtBool(_newAutoName));
    	_log.setProperty("Desc", _newDesc);
    	_log.setProperty("PetriFile", _newPath);
    	_log.setProperty("EquipmentCost", _newCost);
    	_log.setProperty("Nk", _newNk);
    	_log.setProperty("NkRel", _newNkRel);
    	_log.setProperty("WithNkRel", new CvtBool(_newWithNkRel));
    	_log.setProperty("NkRelTo", new CvtLong(_newNkRelTo));
        _log.setProperty("NkSpecDir", _newNkSpecDir);
        _log.setProperty("NkSpecComp", _newNkSpecComp);
        _log.setProperty("NkMode", _newNkComputeMode);
        _log.setProperty("CapacityFlowType", _newCapacityFlowType);
    	_log.setProperty("CapacityFlow", _newCapacityFlow);
    	_log.setProperty("WithCapacityFlow", new CvtBool(_newWithCapacityFlow));
    	_log.setProperty("withUtilities", new CvtBool(_newWithUtilities));
        _log.setProperty("WithDegradedFailure", new CvtBool(_newWithDegradedFailure));
    	_log.setProperty("WithCF", new CvtBool(_newWithCF));
    	_log.setProperty("WithCCF", new CvtBool(_newWithCCF));
    	_log.setProperty("WithTeethingProblems", new CvtBool(_newWithTeethingProblems));
    	_log.setProperty("withPM", new CvtBool(_newWithPM));
    	_log.setProperty("WithByPass", new CvtBool(_newWithBP));
    	_log.setProperty("NkBp", _newNkBP);
    	_log.setProperty("DelayBP", _newDelayBP);
    	_log.setProperty("WithByPass2", new CvtBool(_newWithBP2));
    	_log.setProperty("NkBp2", _newNkBP2);
    	_log.setProperty("DelayBP2", _newDelayBP2);
    	_log.setProperty("PrioRepair", _newPrio);
        _log.setProperty("WithSIMOPS", new CvtBool(_newWithSIMOPS));
    	_log.setProperty("Perfect", new CvtBool(_newPerfectComponent));
    	_log.setProperty("WithAgeing", new CvtBool(_newAgeingComponent));
    	_log.setProperty("withAdditionalFailures", new CvtBool(_newWithAdditionalFailures));
        _log.setProperty("WithHidenFailure", new CvtBool(_newWithHiddenFailure));
    	_log.setProperty("detailed", _newPeriodsDetailed);
    	_log.setProperty("periodic", _newPeriodsPeriodics);
        _log.setProperty("fusionPeriod", _newFusionPeriod);
        _log.setProperty("fusionType", _newFusionType);
    	_log.setProperty("CondToPM", _newCondToPM);
    	_log.setProperty("CondToEffectivePM", _newCondToEffectivePM);
        _log.setProperty("WithCondToEffectivePM", new CvtBool(_newWithCondToEffectivePM));
    	_log.setProperty("TeamPM", _newTeamPM);
    	_log.setProperty("TeamPMCost", _newTeamPMCost);
    	_log.setProperty("Utilities", _newUtilities);
    	_log.setProperty("withStartUp", new CvtBool(_newWithStartUpPhase));
    	_log.setProperty("RestartDelay", _newRestartDelay);
    	_log.setProperty("NkRestartCoef", _newRestartNkCoef);
    	_log.setProperty("StartUpDelay", _newStartUpDelay);
    	_log.setProperty("NbStep", _newNbStep);
    	_log.setProperty("CoolDownDelay", _newCoolDownDelay);
    	_log.setProperty("SbToWorkPrio", _newSbtoworkPrio);
    	_log.setProperty("SbToWorkEqp", new CvtBool(_newSbtoworkEqp));
    	_log.setProperty("GammaFTS", _newGammaFTS);
    	_log.setProperty("MttrFTS", _newMttrFTS);
    	_log.setProperty("DelayBeforeFTS", _newDelayBeforeFTS);
    	_log.setProperty("TeamFTS", _newTeamFTS);
    	_log.setProperty("SpareFTS", _newSpareFTS);
    	_log.setProperty("CostFTS", _newCostFTS);
    	_log.setProperty("UserCondStart", _newCondToStart);
    	_log.setProperty("InvUserCondStart", new CvtBool(_newInvCondToStart));
    	_log.setProperty("UserCondStop", _newCondToStop);
    	_log.setProperty("StandByAuto", new CvtBool(_newStandByAuto));
    	_log.setProperty("UserCondRepairFTS", _newCondToRepearFTS);
    	_log.setProperty("LambdaC", _newLambdaC);
    	_log.setProperty("EtaC", _newEtaC);
    	_log.setProperty("BetaC", _newBetaC);
    	_log.setProperty("EfficiencyModelC", _newEffModelC);
    	_log.setProperty("AgeingRepEffC", _newAgeingRepEffC);
    	_log.setProperty("MttrC", _newMttrC);
    	_log.setProperty("OtherFailures", _newOtherFailures);
    	_log.setProperty("CriticalFailures", _newCriticalFailures);
    	_log.setProperty("AdditionalFailures", _newAdditionalFailures);
    	_log.setProperty("NkDeg", _newNkDeg);
    	_log.setProperty("NkDegRepair", new CvtBool(_newNkDegRepair));
        _log.setProperty("RepairDuringPrevMaint", new CvtBool(_newRepairDuringPrevMaint));
    	_log.setProperty("LambdaD", _newLambdaD);
    	_log.setProperty("EtaD", _newEtaD);
    	_log.setProperty("BetaD", _newBetaD);
    	_log.setProperty("EfficiencyModelD", _newEffModelD);
    	_log.setProperty("AgeingRepEffD", _newAgeingRepEffD);
    	_log.setProperty("CoeffDCD", _newCoeffDCD);
    	_log.setProperty("MttrD", _newMttrD);
    	_log.setProperty("TeamD", _newTeamD);
    	_log.setProperty("SpareD", _newSpareD);
    	_log.setProperty("UserCondRepairD", _newCondToRepearD);
    	_log.setProperty("UserCondRepairC", _newCondToRepearC);
    	_log.setProperty("UserCondRepairA", _newCondToRepearA);
        _log.setProperty("DegradedFailureCost", _newDegradedFailureCost);
    	_log.setProperty("CCF", _newCCF);
    	_log.setProperty("TeamCCF", _newTeamCCF);
    	_log.setProperty("SpareCCF", _newSpareCCF);
    	_log.setProperty("MttrCCF", _newMttrCCF);
    	_log.setProperty("occurEvenIfSBCCF", new CvtBool(_newOccureSBCCF));
    	_log.setProperty("EfficiencyModelCCF", _newEffModelCCF);
    	_log.setProperty("AgeingRepEffCCF", _newAgeingRepEffCCF);
    	_log.setProperty("TeethingPeriod1", _newTeethingPeriod1);
    	_log.setProperty("TeethingCoef1", _newTeethingCoef1);
    	_log.setProperty("TeethingPeriod2", _newTeethingPeriod2);
    	_log.setProperty("TeethingCoef2", _newTeethingCoef2);
    	_log.setProperty("TeethingPeriod3", _newTeethingPeriod3);
    	_log.setProperty("TeethingCoef3", _newTeethingCoef3);
    	_log.setProperty("TeethingStartWithComp", new CvtBool(_newTeethingStartComp));
    	_log.setProperty("TeethingStartT0", _newTeethingStartT0);
    	_log.setProperty("TeethingCoefSuppl", _newTeethingCoefSuppl);
    	_log.setProperty("SimopsDelay", _newSimopsDelay);
    	_log.setProperty("SimopsApproach", _newSimopsApproach);
    	_log.setProperty("SimopsIntervention", _newSimopsIntervention);
        _log.setProperty("LambdaH", _newLambdaH);
        _log.setProperty("Lambda2H", _newLambdaStarH);
        _log.setProperty("Mu2H", _newMuH);
        _log.setProperty("TauH", _newTauH);
        _log.setProperty("TetaH", _newThetaH);
        _log.setProperty("GammaH", _newGammaH);
        _log.setProperty("PiH", _newPiH);
        _log.setProperty("XH", _newXH);
        _log.setProperty("X2H", _newX2H);
        _log.setProperty("SigmaH", _newSigmaH);
        _log.setProperty("Omega1TestH", _newOmega1TestH);
        _log.setProperty("Omega2RepH", _newOmega2RepH);
        _log.setProperty("CCFH", _newCCFH);
        _log.setProperty("TeamH", _newTeamH);
        _log.setProperty("SpareH", _newSpareH);
    	_log.setProperty("UserCondRepairH", _newCondToRepairH);
        // Because clearing comes before writing, a key present in both maps ends with its new
        // value, while a key found only in the old map is left null.
        for (String petroPropName : _oldLogVarsProperties.keySet()) {
            _log.setProperty(petroPropName, null);
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            _log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), null);
        }
        for (String petroPropName : _newLogVarsProperties.keySet()) {
            GenericPropDefine define = _newLogVarsProperties.get(petroPropName);
            _log.setProperty(petroPropName, define.getDefine());
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            _log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), new CvtBool(define.getSwitchable()));
        }
    }
}

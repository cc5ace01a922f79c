/*
 * Recomputes the common-cause-failure (CCF) settings of parts, channels and component groups as
 * one undoable command. firstdo gathers the target node, plus the set filled by
 * LogSILBDDVariable.getParentRec when updateParents is true. For each node, updateCCF chooses
 * which CCF group types and beta values apply and which descendant components feed each group.
 * updateCCF_AllSons then queues property-change commands for each existing CCF logical into the
 * shared CmdArray, which firstdo runs only after every node is processed. undo and redo replay
 * that same array, and updateAllCCFs builds one non-propagating command per part, channel and
 * group.
 */
package SIL.Cmd;

import Bool.BooleanReferenceUtils;
import Bool.Cmd.CmdAttachLog;
import Bool.Cmd.CmdLogModifierFactors;
import Bool.Doc.CCFGroupTypes;
import Bool.Doc.Factor;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;

import Util.Bean.CvtBool;
import Util.Collection.CvtCollections;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

public class SCmdUpdateCCF extends Command {
	private SLogWithSons _logWithSons;
	/**
	 * Sub-commands accumulated by updateCCF_AllSons; none of them runs until firstdo calls this
	 * array's firstdo, and undo, redo and noEffect all delegate to it.
	 */
	private CmdArray _cmds;
	/**
	 * When true, firstdo updates every node that getParentRec puts in the set rather than only the
	 * given node; updateAllCCFs passes false because it already visits every node itself.
	 */
	private boolean _updateParents;

	public SCmdUpdateCCF(Document doc, SLogWithSons parent) {
		this(doc, parent, true);
	}

	public SCmdUpdateCCF(Document doc, SLogWithSons parent,
			boolean updateParents) {
		super(doc);
		_logWithSons = parent;
		_cmds = new CmdArray(_doc);
		_updateParents = updateParents;
	}

	@Override
	public void firstdo() {
		// LinkedHashSet keeps the order in which nodes are added and drops duplicates, so each
		// node's CCF commands are queued only once.
		Set<SLogWithSons> set = new LinkedHashSet<SLogWithSons>();
		if (_updateParents) {

			LogSILBDDVariable.getParentRec(set, _logWithSons, UniqFlag.get());
		} else {
			set.add(_logWithSons);
		}
		for (SLogWithSons parent : set) {
			updateCCF(parent);
		}
		// The queued sub-commands run only after every node has been processed, so all of them are
		// built from the state before any change is applied.
		_cmds.firstdo();
	}

	/**
	 * @param parent
	 */
	private void updateCCF(SLogWithSons parent) {
		// For a part, all four part-level CCF types use the same component list; the DD type takes
		// getEffectiveBeta(true) and the three DU variants take getEffectiveBeta(false).
		if (parent instanceof SPart) {// PARTS DD DU
			SPart part = (SPart) parent;
			List<SLogComponent> sons = getImpactedCCFComps(part);
			updateCCF_AllSons(parent, _cmds, sons, CCFGroupTypes.CCF_PART_DD,
					part.getEffectiveBeta(true));
			updateCCF_AllSons(parent, _cmds, sons, CCFGroupTypes.CCF_PART_DU,
					part.getEffectiveBeta(false));
			updateCCF_AllSons(parent, _cmds,
					sons,
					CCFGroupTypes.CCF_PART_DU_PARTIAL,
					part.getEffectiveBeta(false));
			updateCCF_AllSons(parent, _cmds,
					sons,
					CCFGroupTypes.CCF_PART_DU_NEVER_DETECTED,
					part.getEffectiveBeta(false));
		} else if (parent instanceof SChanel) {
			SChanel chanel = (SChanel) parent;
			// A channel without a parent has no part ID to choose from, so it is skipped entirely.
			if(chanel.getParent()==null){
				return;
			}
			SPart.PartID id = (SPart.PartID)chanel.getParent().getProperty("partid");
			// Sensor and solver channels treat all descendant components alike; a channel under a
			// part whose ID is neither of these nor ACTUATORS gets no CCF update.
			if (id==SPart.PartID.SENSORS || id==SPart.PartID.SOLVERS) {
				List<SLogComponent> sons = getImpactedCCFComps(chanel);
				updateCCF_AllSons(parent, _cmds, sons, CCFGroupTypes.CCF_CHAN_DD,
						chanel.getEffectiveBeta1(true));
				updateCCF_AllSons(parent, _cmds, sons, CCFGroupTypes.CCF_CHAN_DU,
						chanel.getEffectiveBeta1(false));
				updateCCF_AllSons(parent, _cmds, sons,
						CCFGroupTypes.CCF_CHAN_DU_PARTIAL,
						chanel.getEffectiveBeta1(false));
				updateCCF_AllSons(parent, _cmds, sons,
						CCFGroupTypes.CCF_CHAN_DU_NEVER_DETECTED,
						chanel.getEffectiveBeta1(false));
			}else if(id==SPart.PartID.ACTUATORS){
				// Actuator channels split their components: secondary actuators feed the _SUB
				// types with getEffectiveBeta2, and all others feed the plain channel types with
				// getEffectiveBeta1.
				List<SLogComponent> sons = getImpactedCCFComps(chanel);
				List<SLogComponent> primes = new ArrayList<>();
				List<SLogComponent> secs = new ArrayList<>();
				for (SLogComponent comp : sons) {
					if(comp instanceof SLogComponentSecActuator){
						secs.add(comp);
					}else{
						primes.add(comp);
					}
				} 
				updateCCF_AllSons(parent, _cmds, primes, CCFGroupTypes.CCF_CHAN_DD,
						chanel.getEffectiveBeta1(true));
				updateCCF_AllSons(parent, _cmds, primes, CCFGroupTypes.CCF_CHAN_DU,
						chanel.getEffectiveBeta1(false));
				updateCCF_AllSons(parent, _cmds, primes,
						CCFGroupTypes.CCF_CHAN_DU_PARTIAL,
						chanel.getEffectiveBeta1(false));
				updateCCF_AllSons(parent, _cmds, primes,
						CCFGroupTypes.CCF_CHAN_DU_NEVER_DETECTED,
						chanel.getEffectiveBeta1(false));
				
				updateCCF_AllSons(parent, _cmds, secs, CCFGroupTypes.CCF_CHAN_DD_SUB,
						chanel.getEffectiveBeta2(true));
				updateCCF_AllSons(parent, _cmds, secs, CCFGroupTypes.CCF_CHAN_DU_SUB,
						chanel.getEffectiveBeta2(false));
				updateCCF_AllSons(parent, _cmds, secs,
						CCFGroupTypes.CCF_CHAN_DU_SUB_PARTIAL,
						chanel.getEffectiveBeta2(false));
				updateCCF_AllSons(parent, _cmds, secs,
						CCFGroupTypes.CCF_CHAN_DU_SUB_NEVER_DETECTED,
						chanel.getEffectiveBeta2(false));
			}
		} else if (parent instanceof SComponentGroup) {
			SComponentGroup grp = (SComponentGroup) parent;
			List<SLogComponent> sons = getImpactedCCFComps(grp);
			// Only secondary actuators take part in group CCFs; other components of the group are
			// ignored.
			List<SLogComponent> secs = new ArrayList<>();
			for (SLogComponent comp : sons) {
				if(comp instanceof SLogComponentSecActuator){
					secs.add(comp);
				}
			} 
			updateCCF_AllSons(parent, _cmds, secs, CCFGroupTypes.CCF_GROUP_DD_SUB,
					grp.getEffectiveBeta(true));
			updateCCF_AllSons(parent, _cmds, secs, CCFGroupTypes.CCF_GROUP_DU_SUB,
					grp.getEffectiveBeta(false));
			updateCCF_AllSons(parent, _cmds, secs,
					CCFGroupTypes.CCF_GROUP_DU_SUB_PARTIAL,
					grp.getEffectiveBeta(false));
			updateCCF_AllSons(parent, _cmds, secs,
					CCFGroupTypes.CCF_GROUP_DU_SUB_NEVER_DETECTED,
					grp.getEffectiveBeta(false));
		}
	}

	/**
	 * @param parent
	 * @param cmds
	 * @param sons
	 * @param ccfType
	 * @param beta
	 */
	private void updateCCF_AllSons(SLogWithSons parent, CmdArray cmds,
			List<SLogComponent> sons, CCFGroupTypes ccfType, double beta) {
		// Queues three commands on the node's CCF logical of the given type: its Desable flag, its
		// attached failure modes and a single beta factor. Nothing is queued when the node is null
		// or has no CCF of that type.
		if (parent == null) {
			return;
		}
		LogCCF ccfPart = parent.getCCF(ccfType);
		if (ccfPart == null) {
			return;
		}
		boolean desable = false;
		// TreeSet keeps the collected failure modes sorted and unique, so a mode reached through
		// several components is attached once; this needs SLogFailureMode to be comparable.
		Set<SLogFailureMode> impacted = new TreeSet<>();
		// A node with a boolean reference never gets CCF applied: the CCF is disabled with an
		// empty mode list, and a severe log entry is written if there were components to apply it
		// to.
		if (parent instanceof WithBooleanReference
				&& BooleanReferenceUtils
						.getBooleanReference((WithBooleanReference) parent) != null) {
			if (!sons.isEmpty()) {
				Loggeur.log(Level.SEVERE,
						parent.getUserUnderstandableName()
								+ "is using boolean reference and is trying to applying CCF on "
								+ CvtCollections.toString(sons));
			}
			desable = true;
		} else {
			for (SLogComponent sLogComponent : sons) {
				Collection<FailureMode> modes = sLogComponent
						.getTrueFailureModes();
				for (FailureMode mode : modes) {
					if (mode instanceof SLogFailureMode) {
						SLogFailureMode fm = (SLogFailureMode) mode;
						// Only modes whose type equals the failure-mode type of this CCF group are
						// collected.
						if (fm.getFMType().equals(ccfType.getFailureModeType())) {
							impacted.add((SLogFailureMode) mode);
						}
					}
				}
			}
			// A beta of exactly 0 disables the CCF. Otherwise it is disabled when no impacted mode
			// is unforced, which includes an empty set: three forced modes give notForcedCount 0
			// and disable it, while one unforced mode keeps it enabled.
			if (beta == 0) {
				desable = true;
			} else {
				int notForcedCount = 0;
				for (SLogFailureMode fm : impacted) {
					notForcedCount += fm.isNotForced() ? 1 : 0;
				}
				if (notForcedCount == 0) {
					desable = true ;
				}
			}
		}
		// The three commands are queued even when the CCF is disabled, so a disabled CCF still has
		// its attached modes and factor replaced.
		CmdLogChgDataProperty cmdDesable = new CmdLogChgDataProperty(_doc,
				ccfPart, "Desable", new CvtBool(desable));
		cmds.add(cmdDesable);
		CmdAttachLog cmdAttachLog = new CmdAttachLog(_doc, ccfPart, "Logicals",
				new ArrayList<FailureMode>(impacted));
		cmds.add(cmdAttachLog);
		List<Factor> newFactors = new ArrayList<>();
		// The factor list is replaced by a single factor holding beta as text, e.g. a beta of 0.05
		// becomes "0.05" through String.valueOf.
		Factor factorBeta = new Factor(0, new FormatLogicals(String.valueOf(beta)));
		newFactors.add(factorBeta);
		CmdLogModifierFactors cmdFactors = new CmdLogModifierFactors(_doc,
				ccfPart, "Factors", newFactors);
		cmds.add(cmdFactors);
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	/**
	 * @param parent
	 * @return
	 */
	private List<SLogComponent> getImpactedCCFComps(SLogWithSons parent) {
		// Collects the node's components with getAllComponentsRec(true) and casts the result to a
		// list of components.
		return (List<SLogComponent>) parent.getAllComponentsRec(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public boolean noEffect() {
		// The command has no effect exactly when its queued sub-commands have none.
		return _cmds.noEffect();
	}

	/**
	 * @param doc
	 * @return
	 */
	public static Command updateAllCCFs(Document doc) {
		// parts, channels and component groups
		Iterator it = doc.getLogicalManager().getSubManager(DataManagerTypes.SIL)
				.iterator(DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP);
		// Each node gets its own SCmdUpdateCCF with updateParents false, so each node is updated
		// by its own command; the nested commands are only built here and run when the returned
		// array's firstdo is called.
		CmdArray cmds = new CmdArray(doc);
		while (it.hasNext()) {
			SLogWithSons log = (SLogWithSons) it.next();
			Command cmdUpdate = new SCmdUpdateCCF(doc, log, false);
			cmds.add(cmdUpdate);
		}
		return cmds;
	}

}

/*
 * Checks the integrity of the SIL logical tree and can repair it. verifyLog collects
 * parent-uniqueness and SIF-name problems into one GRIFMessages and throws a GrifException if any
 * were found, without correcting anything. removeOrphelins deletes parts, channels, groups and
 * components whose parent is null or missing from the logical manager, and then failure modes that
 * have no component; each is detached from its users before removal. verifyParentUnique and
 * verifyAndCorrectSIFNames take a correct flag: when it is true they rebuild a son shared by
 * several parents or rename mis-prefixed descendants, and otherwise they only report.
 */
package SIL;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdAddSon;
import SIL.Cmd.SCmdCreateChanel;
import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SDocVerifier {

	/**
	 * Both checks run in report-only mode (correct = false). A log that is both an SLogWithSons
	 * and an SSIF gets both checks, and all messages accumulate before the single throw.
	 */
	public static void verifyLog(Logical log) throws GrifException {
		GRIFMessages errors = new GRIFMessages();
		if (log instanceof SLogWithSons) {
			SDocVerifier.verifyParentUnique(errors, (SLogWithSons) log, false);
		}
		if (log instanceof SSIF) {
			SDocVerifier.verifyAndCorrectSIFNames(errors, (SSIF) log, false);
		}
		if (!errors.isEmpty()) {
			throw new GrifException(errors);
		}
	}
	
    public static void removeOrphelins(Document doc) {
		// The orphans are gathered first and deleted afterwards, so the manager's iterator in
		// onErrors is never walked while logicals are being removed.
		List<LogSILBDDVariable> toRemove = SDocVerifier.onErrors(doc);
		for (LogSILBDDVariable log : toRemove)
			delete(doc, log);

		// Supprime les modes de défaillance sans composant
		Collection<?> fms = doc.getLogicalManager().logicals(DataTypes.FAILURE_MODE);
		// Entries that are not SLogFailureMode map to false, so only failure modes with a null
		// component are kept.
		List<?> orphanFMs = fms.stream().filter(fm -> fm instanceof SLogFailureMode ? ((SLogFailureMode) fm).getSLogComponent() == null : false).collect(Collectors.toList());
		orphanFMs.forEach(fm->delete(doc, (Logical) fm));

		// With assertions enabled, this recheck requires that the deletions left no part, channel,
		// group or component whose parent is now missing.
		toRemove = SDocVerifier.onErrors(doc);
		assert toRemove.isEmpty();
	}

	private static void delete(Document doc, Logical log) {
		Collection<LogUser> users = log.getUsers();
		if(users != null && !users.isEmpty()) {
			// Logical.detachLog modifie les Users
			List<LogUser> cpyUsers = new ArrayList<LogUser>(log.getUsers());
			for(LogUser user : cpyUsers) {
				// The user detaches the log first, and the log then drops the user; only after
				// that is the log removed from the manager.
				user.detach(log);
				log.delUser(user);
			}
		}
		doc.getLogicalManager().removeLogical(log);
	}

	/**
	 * Returns the logs of the four SIF types whose parent is null or is not registered under its
	 * own data type. The method only collects them and changes nothing.
	 */
	private static List<LogSILBDDVariable> onErrors(Document doc) {
		
		Iterator<?> itLogs = doc.getLogicalManager().iterator(DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP, DataTypes.SIF_COMP);
		List<LogSILBDDVariable> toRemove = new ArrayList<LogSILBDDVariable>();
		while (itLogs.hasNext()) {
			LogSILBDDVariable log = (LogSILBDDVariable) itLogs.next();
			Logical parent = log.getParent();
			if (parent == null) {
				Loggeur.log(Loggeur.SEVERE, "Null parent " + log.getProperty("Name").toString());
				toRemove.add(log);
				continue;
			}
			if (!doc.getLogicalManager().contains(parent.getDataType(), parent)) {
				Loggeur.log(Loggeur.SEVERE, "Parent not in manager " + parent.getProperty("Name").toString());
				toRemove.add(log);
				continue;
			}
		}
		return toRemove;
	}

	/**
	 * Each son must have exactly one "sons" parent, and that parent must be parentLog. No parent,
	 * or a single different parent, is always reported. Several parents are repaired when correct
	 * is true, or listed with their $Create index when it is false. A parent that has both sons
	 * and a boolean reference is also reported.
	 */
	public static void verifyParentUnique(GRIFMessages errors, SLogWithSons parentLog, boolean correct) {
		FormatLogicals fl = parentLog.getFLProperty("sons");
		List<Logical> sons = fl.getLogicals();
		if ((sons != null) && !sons.isEmpty()) {
			if (parentLog instanceof WithBooleanReference) {
				BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) parentLog);
				if (ref != null) 
					errors.addMessage(new GRIFMessageLog(parentLog, "SLogWithSons with sons and boolRef : son " + parentLog.getProperty("Name")));
			}
			for (Iterator<Logical> it = sons.iterator(); it.hasNext();) {
				Logical son = it.next();
				Collection<Logical> parents = son.getParentUsers("sons");
				if (parents.isEmpty()) {
					errors.addMessage(new GRIFMessageLog(parentLog, "SLogWithSons with invalid parent : son " + son.getProperty("Name") + " - " + parentLog.getProperty("Name")));
					continue;
				}
				else if (parents.size() > 1) {
					if (correct) {
						// The cast assumes every son in a "sons" list is a LogSILBDDVariable.
						LogSILBDDVariable newSon = createNewSonAndAttach(parentLog, (LogSILBDDVariable) son);
						StringBuilder sb = new StringBuilder();
						sb.append("Invalid son detected on " + parentLog.getProperty("Name") + " son : " + son.getProperty("Name"));
						sb.append("\n");
						sb.append("This son has multiple parents.");
						sb.append("A new son will be created (" + newSon.getProperty("Name") + ") with defaults values and affected to " + parentLog.getProperty("Name") + ".");
						errors.addMessage(new GRIFMessageLog(parentLog, Loggeur.WARNING, sb.toString()));
						continue;
					}
					else {
						StringBuilder sb = new StringBuilder();
						for (Logical parent : parents) {
							sb.append(parent.getProperty("Name") + " - createIdx = " + parent.getProperty("$Create"));
							sb.append("\n");
						}
						errors.addMessage(new GRIFMessageLog(parentLog, "SLogWithSons with " + parents.size() + " parents :\n" + sb.toString()));
						continue;
					}
				}
				else if (parents.iterator().next() != parentLog) {
					errors.addMessage(new GRIFMessageLog(parentLog, "SLogWithSons with invalid parent : son " + son.getProperty("Name") + " - " + parentLog.getProperty("Name")));
					continue;
				}
			}
		}
	}

	/**
	 * The SIF graph is disconnected during the edit and reconnected and refreshed afterwards. The
	 * bad son is taken out of this parent's list through a command, and a fresh replacement is
	 * then built according to the son's type.
	 */
	private static LogSILBDDVariable createNewSonAndAttach(SLogWithSons parent, LogSILBDDVariable badSon) {
		Document doc = parent.getDoc();
		LogSILBDDVariable ret = null;
		
		SSIF sif = parent.getSif();
		ToolSIF tgrp = (ToolSIF) doc.getMediator().getGraph(sif);
		if (tgrp != null)
			doc.getMediator().removeConnect(tgrp, sif);
		
		FormatLogicals fl = parent.getFLProperty("sons");
		List<Logical> lst = new ArrayList<Logical>();
		if ((fl != null) && (fl.getLogicals() != null))
			lst.addAll(fl.getLogicals());
		
		// Removes only the first occurrence; the bad son stays attached to its other parents.
		lst.remove(badSon);
		CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(doc, parent, "sons", lst);
		cmdMod.firstdo();
		
		if (badSon instanceof SPart) {
			// The new part reuses the bad son's partid, is added as a son, and is given channel 0.
			SPart newPart = new SPart((SPart.PartID) badSon.getProperty("partid"));
			SCmdAddSon cmdAddSon = new SCmdAddSon(doc, parent, newPart);
			cmdAddSon.firstdo();
			SCmdCreateChanel cmdChan = new SCmdCreateChanel(doc, newPart, 0);
			cmdChan.firstdo();
			ret = newPart;
		}
		else if (badSon instanceof SChanel) {
			// The parent must be an SPart; the new channel index is getTrueSonsCount(), which
			// places it after the existing sons.
			SCmdCreateChanel cmdChan = new SCmdCreateChanel(doc, (SPart) parent, parent.getTrueSonsCount());
			cmdChan.firstdo();
			ret = cmdChan.getCreatedLog();
		}
		else if (badSon instanceof SComponentGroup) {
			// A group's parent must be an SChanel, and the partid comes from that channel's part.
			SChanel chanel = ((SChanel) parent);
			SPart part = chanel.getParent();
			SPart.PartID partid = (SPart.PartID) part.getProperty("partid");
			int idxInChanel = chanel.getSons().indexOf(badSon);
			SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, chanel, idxInChanel, 0L);
			cmd.firstdo();
			ret = cmd.getCreatedLog();
		}
		else {
			assert false;
		}
		
		if (tgrp != null) {
			doc.getMediator().addConnect(tgrp, sif);
			tgrp.refreshSIFImg(sif);
		}
		return ret;
	}

	/**
	 * find() locates "SIF" plus the digits that follow it anywhere in a name. The greedy digit run
	 * means "SIF123_P" yields "123".
	 */
	private static Pattern _sifVarNamePattern = Pattern.compile("SIF([0-9]+)");

	/**
	 * Descendants whose embedded SIF number differs from this SIF's ID are renamed, or reported,
	 * with the expected name. Names that contain no SIF number are skipped. The comparison is
	 * textual: with ID 12, "SIF012_X" gives "012", which is not "12", so it is flagged.
	 */
	public static void verifyAndCorrectSIFNames(GRIFMessages errors, SSIF sif, boolean correct) {
		List<LogSILBDDVariable> sons = sif.getAllSonsRec(false);
		Long sifID = sif.getLongProperty("ID");
		String sifVarname = "SIF" + sifID;
		for (LogSILBDDVariable log : sons) {
			String name = log.getProperty("Name").toString();
			Matcher matcher = _sifVarNamePattern.matcher(name);
			if (matcher.find()) {
				if (!matcher.group(1).equals(String.valueOf(sifID))) {
					StringBuilder sb = new StringBuilder();
					sb.append(sifVarname);
					sb.append("_");
					// The expected name prefixes the codes up the tree. A component or part gives
					// SIF12_<code>, a channel gives SIF12_<part>_<chan>, and a group gives
					// SIF12_<part>_<chan>_<group>.
					if ((log instanceof SLogComponent) || (log instanceof SPart)) {
						sb.append(log.getCode());
					} else if (log instanceof SChanel) {
						sb.append(log.getParent().getCode());
						sb.append("_");
						sb.append(log.getCode());
					} else if (log instanceof SComponentGroup) {
						sb.append(log.getParent().getParent().getCode());
						sb.append("_");
						sb.append(log.getParent().getCode());
						sb.append("_");
						sb.append(log.getCode());
					}
					if (correct) {
						String msg = "invalid name found on SIF " + sif.getProperty("Name") + " (" + sifVarname + ") - " + log.getProperty("Name") + " changed to " + sb.toString();
						// Only renamed components produce a message in errors, at INFO level;
						// other renames go to the log at FINER level.
						if (log instanceof SLogComponent)
							errors.addMessage(new GRIFMessageLog(sif, Loggeur.INFO, msg));
						else
							Loggeur.log(Loggeur.FINER, msg);
						log.setProperty("Name", sb.toString());
					} else {
						errors.addMessage(
								new GRIFMessageLog(sif,
										Loggeur.WARNING,
										"invalid name found on SIF " + sif.getProperty("Name") + " (" + sifVarname + ")"
												+ " - " + log.getProperty("Name") + " should be " + sb.toString()));
					}
				}
			}
		}
	}
	
}

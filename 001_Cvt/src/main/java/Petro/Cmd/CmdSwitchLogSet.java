/*
 * Command that moves a logical out of the parent sets that currently list it under a property key
 * and into a new parent set, or only detaches it when the destination is null. firstdo finds the
 * current parents of the given class. For each one it builds a CmdLogModifierFormatLogical that
 * rewrites that parent's membership, runs it at once and stores it in a CmdArray; undo and redo
 * replay that array as a block. The command writes and reads itself as a modifier-cmd XML element
 * that identifies logicals by creation id.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.DefaultCmdLogModifier;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Retire un logique de ses ensembles parents actuels et le rattache à un nouvel ensemble parent.
 */
public class CmdSwitchLogSet extends DefaultCmdLogModifier {
	private Logical _log;
	private String _propKey;
	/**
	 * Parent type used to find the current parents. It defaults to LogSet in the document-only
	 * constructor and is neither written nor read in XML, so a command restored from XML searches
	 * all LogSet parents.
	 */
	private Class<? extends LogSet> _clazz;
	/**
	 * logical destination ou null si la tranche n'a plus de parent.
	 */
	private LogSet _dest;

	/**
	 * Sub-commands in the order firstdo builds them: removals from old parents first, then the
	 * addition to _dest.
	 */
	private CmdArray _cmds;

	public CmdSwitchLogSet(Document doc) {
		super(doc);
		_clazz = LogSet.class;
		_cmds = new CmdArray(_doc);
	}

	public CmdSwitchLogSet(Document doc, Logical log, String key, Class<? extends LogSet> parentClazz, LogSet newDest) {
		super(doc);
		_log = log;
		_propKey = key;
		_clazz = parentClazz;
		_dest = newDest;
		_cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() {
		Collection<? extends LogSet> parentLogSets = _log.getParentUsers(_clazz, _propKey);
		// A null or empty parent collection means nothing to remove, so only the addition below
		// can have an effect.
		if (parentLogSets != null && !parentLogSets.isEmpty()) {
			for (LogSet parent : parentLogSets) {
				Logical logParent = (Logical) parent;
				_cmds.add(modify(logParent, false));
			}
		}
		if (_dest != null) {
			Logical logParentDest = (Logical) _dest;
			_cmds.add(modify(logParentDest, true));
		}
		// The command is without effect exactly when the sub-command array reports no effect.
		withoutEffect = _cmds.noEffect();
	}

	private CmdLogModifierFormatLogical modify(Logical logParent, boolean addElseRemove) {
		// Membership is rebuilt from the parent's current list through a HashSet. This drops
		// duplicates and makes the step idempotent: adding a logical already present, or removing
		// one that is absent, yields the same members. The set carries no order of its own.
		FormatLogicals fl = logParent.getFLProperty(_propKey);
		List<Logical> flLogs = fl.getLogicals();
		Set<Logical> set = new HashSet<>();
		if (flLogs != null && !flLogs.isEmpty())
			set.addAll(flLogs);
		if (addElseRemove)
			set.add(_log);
		else
			set.remove(_log);
		CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, logParent, _propKey, set);
		// Each sub-command is executed as soon as it is built. The CmdArray later only undoes and
		// redoes it.
		cmdMod.firstdo();
		return cmdMod;
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public String getXMLID() {
		return " Petro.Cmd.CmdSwitchLogSet";
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	@Override
	public String getPropertyKey() {
		return _propKey;
	}

	@Override
	public void setPropertyKey(String key) {
		_propKey = key;
	}

	@Override
	public Object getNewProperty() {
		return _dest;
	}

	@Override
	public void setNewProperty(Object logProp) {
		_dest = (LogSet) logProp;
	}

	@Override
	public DefaultCmdLogModifier clone() {
		return new CmdSwitchLogSet(_doc, _log, _propKey, _clazz, _dest);
	}

	@Override
	public void saveCommandToXML(IndentWriter out) throws IOException {
		out.append("<modifier-cmd ");
		writeAttributs(out);
		out.append(" />");
	}

	@Override
	protected void writeAttributs(IndentWriter out) throws IOException {
		out.append("class=\"");
		out.append(getXMLID());
		out.append("\" log=\"");
		// Logicals are identified by their $Create property. A null destination is written as -1.
		out.append(getLogical().getProperty("$Create").toString());
		out.append("\" log2=\"");
		out.append(_dest == null ? "-1" : ((Logical) _dest).getProperty("$Create").toString());
		out.append("\"  propkey=\"");
		out.append(_propKey);
		out.append("\" ");
	}

	@Override
	public void readCommandXML(Map attMAp, XMLHelperReader helper) throws SAXParseException {
		// Both ids are resolved through the reader's logical map. An unknown source id aborts
		// parsing.
		Logical log = (Logical) helper.getLogicalsMap().get(helper.getLongAttribut(attMAp, "log"));
		if (log == null) {
			throw new SAXParseException("Bad logical", helper.getLocator());
		}
		long id2 = helper.getLongAttribut(attMAp, "log2");
		Logical log2 = (Logical) helper.getLogicalsMap().get(id2);
		// A log2 of -1 stands for a null destination.
		if (log2 == null && id2 != -1) {
			throw new SAXParseException("Bad logical", helper.getLocator());
		}
		setLogical(log);
		setNewProperty(log2);
		setPropertyKey(helper.getAttribut(attMAp, "propkey"));
	}
}

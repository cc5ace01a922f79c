/*
 * Extends the generic XML connect pass for simulation documents. When an element starts, it either
 * prepares an empty holder or builds an object (a simulation action, a history, a command modifier
 * or a macro parameter) and stores it in that element's attribute map under keys such as
 * "@LogProp", "@LogPropParent", "@TabArgs" or "@Modifiers". When the element ends, it reads these
 * keys back from its own, its parent's or its children's maps, wires the objects together and
 * registers finished logicals through addDataToManager. The end handler therefore depends on the
 * start handler having filled the map for the same element or for the enclosing one. Elements it
 * does not match go to the base handler.
 */
package Petri.Import;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CommandAutoFactory;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Macro.MacroParam;
import Petri12.SimulLog.LogSimulTestCase;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.SimulLog.SimulTestHistory;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handler permettant de lire un fichier document XML.
 */
public abstract class MocaXMLDocConnectHandler extends XMLDocConnectHandler {
	/**
	 * Constructeur
	 * 
	 * @param helper
	 *            Helper principal
	 */
	public MocaXMLDocConnectHandler(XMLHelperReader helper, String dtdVersion, String dtdBaseVersion) {
		super(helper, dtdVersion, dtdBaseVersion);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// These five element kinds read their logical attributes here, but the chain below still
		// runs, so "tab", "macro" and the others also reach super.startLogical.
		if(realName.equals("tab") || realName.equals("tabp") || "simultestcase".equals(realName) || "macro".equals(realName) || "function".equals(realName)) {
			readLogical(attribMap);
		}

		// "args" and "colnames" each get an empty list, and every nested "lf" appends its result
		// to that list when it ends.
		if(realName.equals("args")) {
			attribMap.put("@TabArgs", new ArrayList());
		} else if(realName.equals("colnames")) {
			attribMap.put("@TabColNames", new ArrayList());
		} else if("simultestaction".equals(realName)) {
			String type = getAttribut(attribMap, "t");
			// The "t" attribute picks the action class from the register; an unknown id gives null
			// and aborts parsing at the current locator position.
			SimulAction action = SimulActionsRegister.createFromIdXML(type);
			if(action == null) throw new SAXParseException("simulaction type " + type, _locator);
			action.readAttributsXML(attribMap, this);
			// The object is stored both as the property value and as the parent, so nested
			// property elements can attach to it and its own end step can attach it upward.
			attribMap.put("@LogProp", action);
			attribMap.put("@LogPropParent", action);
		} else if("simulhistory".equals(realName)) {
			SimulTestHistory h = new SimulTestHistory();
			h.readAttributsXML(attribMap, this);
			attribMap.put("@LogProp", h);
			attribMap.put("@LogPropParent", h);
		} else if("modifiers".equals(realName)) {
			ModelModifiers modifiers = new ModelModifiers();
			attribMap.put("@Modifiers", modifiers);
		} else if(realName.equals("modifier-cmd")) {
			String className = getAttribut(attribMap, "class");
			// The command is built by class name from the document's factory; on failure only an
			// assertion and a severe log report it, and the null is still stored, so the
			// "modifier" end step adds nothing.
			CmdLogModifier cmd = CommandAutoFactory.getFactory(_doc).createCommand(className, _doc);
			assert (cmd != null) : "No Class for " + className;
			if(cmd == null) {
				Loggeur.log(Loggeur.SEVERE, "No Class for " + className);
			} else {
				cmd.readCommandXML(attribMap, this);
			}
			attribMap.put("@LogProp", cmd);
			attribMap.put("@LogPropParent", cmd);
		} else if("param".equals(realName)) {
			MacroParam param = new MacroParam();
			param.readAttributsXML(attribMap, this);
			attribMap.put("@LogProp", param);
			attribMap.put("@LogPropParent", param);
		} else {
			super.startLogical(realName, attribMap);
		}
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {

		// With base DTD 10, a "propfl" named colnames inside a QLogTab is dropped completely and
		// never reaches super.endLogical.
		if(getBaseDtdVersion() == 10 && realName.equals("propfl")) {
			Logical log = (Logical) getFatherAttribut("@Log");
			String resNAme = getAttribut(attribMap, "name");
			if(log instanceof QLogTab && resNAme.equals("colnames")) return;
		}

		if("lf".equals(realName)) {
			// After the formula closes, its "@Result" goes to an argument list if one is found,
			// otherwise to a column-name list; if neither is found, control falls through to the
			// checks below and ends in super.endLogical.
			endLawOrFL(realName, attribMap);

			List lstArgs = (List) getFatherAttribut("@TabArgs");
			if(lstArgs != null) {
				lstArgs.add(attribMap.get("@Result"));
				return;
			}
			List lstCols = (List) getFatherAttribut("@TabColNames");
			if(lstCols != null) {
				lstCols.add(attribMap.get("@Result"));
				return;
			}

		} else

		if("args".equals(realName)) {
			Logical log = (Logical) getFatherAttribut("@Log");
			List args = (List) attribMap.get("@TabArgs");
			log.setProperty("Args", args);
			return;
		} else

		if("colnames".equals(realName)) {
			Logical log = (Logical) getFatherAttribut("@Log");
			List args = (List) attribMap.get("@TabColNames");
			log.setProperty("colnames", args);
			return;
		} else

		if("var".equals(realName)) {
			addDataToManager(100, getLogical(attribMap));
			return;
		} else

		if("tab".equals(realName)) {
			Logical log = getLogical(attribMap);
			if(log instanceof QLogTabProfils) {
				List<FormatLogicals> lst = (List) log.getProperty("colnames");
				// Example: 2 columns with no column names gives TIME_VALUE, while 2 named columns,
				// or 3 columns, give FLOWS.
				boolean isTimeValue = ((QLogTabProfils) log).getColumnCount() == 2 && lst.isEmpty();
				log.setProperty("Type", isTimeValue ? ProfilsType.TIME_VALUE : ProfilsType.FLOWS);
				addDataToManager(107, log);
			} else {
				addDataToManager(105, log);
			}
			return;
		} else

		if("tabp".equals(realName)) {
			Logical log = getLogical(attribMap);
			addDataToManager(107, log);
			return;
		} else

		if(realName.equals("simultestaction") || realName.equals("simulhistory") || "param".equals(realName)) {
			// The object built at start is attached to the enclosing property parent under this
			// element's "name" attribute.
			LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
			Object prop = attribMap.get("@LogProp");
			String propName = getAttribut(attribMap, "name");
			propParent.setProperty(propName, prop);
			return;
		} else if("modifiers".equals(realName)) {
			// There is no return in this branch: the list is set only on a LogSimulTestCase
			// parent, and control then reaches the final else and super.endLogical.
			LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
			ModelModifiers modifiers = (ModelModifiers) attribMap.get("@Modifiers");
			if(propParent instanceof LogSimulTestCase) {
				propParent.setProperty("modifiers", modifiers);
			}
		}

		if("modifier".equals(realName)) {
			// A "modifier" wraps the command created by its child "modifier-cmd" and adds it to
			// the list of the enclosing "modifiers"; a null command is skipped.
			CmdLogModifier cmd = (CmdLogModifier) getSonsAttribut("@LogProp");
			if(cmd != null) {
				DefaultModelModifier modifier = new DefaultModelModifier(cmd);
				ModelModifiers modifiers = (ModelModifiers) getFatherAttribut("@Modifiers");
				modifiers.addModifier(modifier);
			}
		}

		if("simultestcase".equals(realName)) {
			addDataToManager(32, getLogical(attribMap));
			return;
		} else if("macro".equals(realName) || "function".equals(realName)) {
			// Macros and functions share one path and differ only in the data type passed to
			// addDataToManager.
			int dataType = "macro".equals(realName) ? 33 : 34;
			addDataToManager(dataType, getLogical(attribMap));
			return;
		} else {
			super.endLogical(realName, attribMap);
		}
	}

}

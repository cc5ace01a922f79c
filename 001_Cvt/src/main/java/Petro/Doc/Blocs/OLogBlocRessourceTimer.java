/*
 * Models a timer resource block as a set of named properties that its methods all walk in
 * parallel. The constructor seeds four condition sets, three assignment expressions, a delay
 * expression defaulting to "0.0" and a delay-memory flag set to false. compilFormat,
 * writeContentXML and isCorrect each run the superclass step first and then handle the expressions
 * and the four condition sets. The delay-memory flag is stored as an XML attribute instead:
 * writeAttributXML writes it and readExternalXML reads it back. Export uses a separate exporter
 * object and a file path taken from the "Timer" option.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceTimer;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRessourceTimer extends OLogBlocRessource {

	// logicals properties
	public final static String PROP_USERCOND_START = "UserCondStart";
	public final static String PROP_AFFECT_START = "affectStart";
	public final static String PROP_DELAY = "delay";
	public final static String PROP_DELAY_MEM = "delayMem";
	public final static String PROP_USERCOND_END = "UserCondEnd";
	public final static String PROP_AFFECT_END = "affectEnd";
	/**
	 * This key string is also the name passed to writeExternalXML in writeContentXML, so changing
	 * its spelling changes the written XML.
	 */
	public final static String PROP_USERCOND_RESET_WAINTING = "UserCondResetWaiting";
	public final static String PROP_USERCOND_RESET = "UserCondReset";
	public final static String PROP_AFFECT_RESET = "affectReset";
	
	/** Creates a new instance of OLogBlocRessourceTimer */
	public OLogBlocRessourceTimer() {
		super();
		// Every property that later code reads through an OConditionSet cast or getFLProperty is
		// seeded here, so those casts and calls find a value on a fresh instance.
		setProperty(PROP_USERCOND_START, new OConditionSet());
		setProperty(PROP_USERCOND_END, new OConditionSet());
		setProperty(PROP_USERCOND_RESET, new OConditionSet());
		setProperty(PROP_USERCOND_RESET_WAINTING, new OConditionSet());
		setProperty(PROP_AFFECT_START, new FormatLogicals(""));
		setProperty(PROP_AFFECT_END, new FormatLogicals(""));
		setProperty(PROP_AFFECT_RESET, new FormatLogicals(""));
		// The delay starts as the constant text "0.0", whereas the three assignment expressions
		// start empty.
		setProperty(PROP_DELAY, new FormatLogicals("0.0"));
		setProperty(PROP_DELAY_MEM, new CvtBool(false));
	}
	
	public Logical clone() {
		OLogBlocRessourceTimer clone = new OLogBlocRessourceTimer();
		// The new instance already holds the constructor defaults, and copy then takes this
		// block's state.
		clone.copy(this);
		return clone;
	}
	
	public String getBaseName() {
		return "timer";
	}

	public Class getToolClass() {
		return OToolBlocRessourceTimer.class;
	}

	public String getXMLKey() {
		return "blocr-timer";
	}

	public int getDataType() {
		return 95;
	}
	
	protected String getComponentTypeKeyName() {
		return "MENU_NET_BLOC_TIMER";
	}
	
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// After the superclass part, the delay and the three assignments are compiled, followed by
		// the four condition sets.
		lfc.action(getFLProperty(PROP_DELAY));
		lfc.action(getFLProperty(PROP_AFFECT_START));
		lfc.action(getFLProperty(PROP_AFFECT_END));
		lfc.action(getFLProperty(PROP_AFFECT_RESET));
		OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
		cond.compilFormat(lfc);
		cond = (OConditionSet) getProperty(PROP_USERCOND_END);
		cond.compilFormat(lfc);
		cond = (OConditionSet) getProperty(PROP_USERCOND_RESET);
		cond.compilFormat(lfc);
		cond = (OConditionSet) getProperty(PROP_USERCOND_RESET_WAINTING);
		cond.compilFormat(lfc);
	}
	
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Only the delay-memory flag is added as an attribute, passed with CvtBool.False.
		// readExternalXML reads the same key and passes false, matching the constructor default.
		super.writePropertyXML(out, PROP_DELAY_MEM, CvtBool.False);
	}
	
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// Writes the delay and the assignment expressions as resources first, then each condition
		// set under its own property key.
		writeFLRessource(out, PROP_DELAY);
		writeFLRessource(out, PROP_AFFECT_START);
		writeFLRessource(out, PROP_AFFECT_END);
		writeFLRessource(out, PROP_AFFECT_RESET);
		OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
		cond.writeExternalXML(out, PROP_USERCOND_START);
		cond = (OConditionSet) getProperty(PROP_USERCOND_END);
		cond.writeExternalXML(out, PROP_USERCOND_END);
		cond = (OConditionSet) getProperty(PROP_USERCOND_RESET);
		cond.writeExternalXML(out, PROP_USERCOND_RESET);
		cond = (OConditionSet) getProperty(PROP_USERCOND_RESET_WAINTING);
		cond.writeExternalXML(out, PROP_USERCOND_RESET_WAINTING);
	}
	
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		super.readBoolPropertyXML(attMap, helper, PROP_DELAY_MEM, false);
	}

	@Override
	public String getPetriFilePath() throws GrifException {
		return getPetriFilePathFromOption("Timer");
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessourceTimer();
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// A non-short-circuit &= is used, so every condition set is still checked after one fails
		// and all their messages reach mess. Each check receives its own resource label.
		boolean result = super.isCorrect(mess,opts);
		OConditionSet condSet = (OConditionSet) getProperty(PROP_USERCOND_START);
		result &= condSet.isCorrect(this, mess, opts,ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_START"));
		condSet = (OConditionSet) getProperty(PROP_USERCOND_END);
		result &= condSet.isCorrect(this, mess, opts,ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_DELAY"));
		condSet = (OConditionSet) getProperty(PROP_USERCOND_RESET);
		result &= condSet.isCorrect(this, mess, opts,ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET"));
		condSet = (OConditionSet) getProperty(PROP_USERCOND_RESET_WAINTING);
		result &= condSet.isCorrect(this, mess, opts,ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING"));
		return result;
	}
}

/*
 * Command that replaces one of a logical's virtual collections, then compiles every
 * formula-bearing field of the new elements. compileCollection reads the property key to know the
 * element type: other, critical or additional failures, events, or periodic sets. It sorts each
 * element's FormatLogicals and Law fields into buckets by parsing kind. One OCompilHelper then
 * runs over each bucket with the matching parsing type and target. A key other than those five
 * leaves every bucket empty, so nothing is compiled.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Planning.CvtPeriodSet;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.List;

public class CmdLogModifierVirtualCollectionsOParamCompiler extends CmdLogModifierVirtualCollections {

	public CmdLogModifierVirtualCollectionsOParamCompiler(Document doc, Logical log, String propKey, Object newVal) {
		super(doc, log, propKey, newVal);
	}

	public CmdLogModifierVirtualCollectionsOParamCompiler(Document doc) {
		super(doc);
	}

	@Override
	public CmdLogModifierVirtualCollectionsOParamCompiler clone() {
		return new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log, _key, _nVal);
	}

	/**
	 * Created lazily per instance and reused on later compiles. getCompiler does no
	 * initialisation; compileCollection does it before each use.
	 */
	private OCompilHelper _oCompil = null;

	public OCompilHelper getCompiler() {
		if (_oCompil == null)
			_oCompil = new OCompilHelper();
		return _oCompil;
	}

	@Override
	public boolean compileCollection() {
		// Buckets filled below according to the key and consumed in a fixed order: expressions,
		// components, constants, laws, assignments.
		List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
		List<FormatLogicals> lstComponents = new ArrayList<FormatLogicals>();
		List<FormatLogicals> lstCst = new ArrayList<FormatLogicals>();
		List<Law> lstLaw = new ArrayList<>();
		List<FormatLogicals> lstAssignCode = new ArrayList<FormatLogicals>();
		// Each branch assumes _nVal is a List of the element type that matches the key.
		if ("OtherFailures".equals(_key)) {
			// parcours les autres défaillances
			List<OtherFailure> newOtherFailures = (List<OtherFailure>) _nVal;
			for (OtherFailure of : newOtherFailures) {
				lstExprs.add(of.getLambda());
				lstExprs.add(of.getMttr());
			}
		} else if ("CriticalFailures".equals(_key)) {
			// parcours les défaillances critiques
			List<CriticalFailure> newCriticalFailures = (List<CriticalFailure>) _nVal;
			for (CriticalFailure cf : newCriticalFailures) {
				// Critical failures expose their formulas as named generic properties. Team and
				// spare come from typed getters and are parsed as component references.
				lstExprs.add((FormatLogicals) cf.getProperty("lambdaPrct"));
				lstExprs.add((FormatLogicals) cf.getProperty("cost"));
				lstComponents.add(cf.getTeam());
				lstComponents.add(cf.getSpare());
			}
		} else if ("AdditionalFailures".equals(_key)) {
			// parcours les défaiillances additionelles
			List<AdditionalFailure> newFailures = (List<AdditionalFailure>) _nVal;
			for (AdditionalFailure af : newFailures) {
				// Each additional failure contributes fourteen fields: three component references,
				// two constants, two laws, five expressions and two assignment blocks.
				lstComponents.add((FormatLogicals) af.getProperty("spare"));
				lstComponents.add((FormatLogicals) af.getProperty("team"));
				lstComponents.add((FormatLogicals) af.getProperty("ccf"));
				lstCst.add((FormatLogicals) af.getProperty("nkRelFailure"));
				lstCst.add((FormatLogicals) af.getProperty("nkRelRep"));
				lstLaw.add((Law) af.getProperty("lawFailure"));
				lstLaw.add((Law) af.getProperty("lawRep"));
				lstExprs.add((FormatLogicals) af.getProperty("repairPriority"));
				lstExprs.add((FormatLogicals) af.getProperty("FailInhibCond"));
				lstExprs.add((FormatLogicals) af.getProperty("RepairCond"));
				lstExprs.add((FormatLogicals) af.getProperty("MemCond"));
				lstExprs.add((FormatLogicals) af.getProperty("FailureCost"));
				lstAssignCode.add((FormatLogicals) af.getProperty("FailAssign"));
				lstAssignCode.add((FormatLogicals) af.getProperty("RepairAssign"));
			}
		} else if ("Events".equals(_key)) {
			List<OStatEvent> newEvents = (List<OStatEvent>) _nVal;
			for (OStatEvent e : newEvents) {
				lstCst.add(e.getDelayMin());
				lstCst.add(e.getDelayMax());
			}
		} else if ("periodic".equals(_key)) {
			// parcours les périodiqueds
			List<CvtPeriodSet> lst = (List<CvtPeriodSet>) _nVal;
			// Periodic sets push their own format logicals into lstExprs through RecupFL, so all
			// of them are compiled as expressions.
			RecupFL recupFL = new RecupFL(lstExprs);
			for (CvtPeriodSet of : lst) {
				of.compilFormat(recupFL);
			}
		}
		// compilation des tableaux
		OCompilHelper oCompil = getCompiler();
		// init runs on every compile, so the reused helper always points at the current document
		// and logical.
		oCompil.init(_doc.getLogicalManager(), _log);
		oCompil.setParsingType(OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstExprs) {
			// Null entries and null or empty text are skipped, so a blank field is never parsed.
			// The same guard is applied to every FormatLogicals bucket.
			if (fl != null && fl.getText() != null && fl.getText().length() > 0)
				oCompil.action(fl);
		}
		oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstComponents) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0)
				oCompil.action(fl);
		}
		oCompil.setParsingType(OCompilHelper.CSTPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstCst) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				oCompil.action(fl);
			}
		}

		// les lois
		oCompil.setParsingType(OCompilHelper.LAWPARSING);
		// Laws compile themselves with the helper passed as visitor, using target 2 rather than
		// the target 1 of the three previous buckets. Only null laws are skipped.
		oCompil.setTarget(2);
		for (Law law : lstLaw) {
			if (law != null)
				law.compilFormat(oCompil);
		}
		// Les assignations
		oCompil.setParsingType(OCompilHelper.AFFECTATION_TR_PARSING);
		// Assignment code has its own parsing mode and uses target 7.
		oCompil.setTarget(7);
		for (FormatLogicals fl : lstAssignCode) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0)
				oCompil.action(fl);
		}
		// Returns true in every case, whatever action and compilFormat did.
		return true;
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler";
	}

}

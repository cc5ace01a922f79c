/*
 * Builds the solver table of the SIF configuration export. Every solver row carries every column
 * group: identification, configuration mode, the advanced-law groups, and the simple-law and
 * specific-law columns. The law type decides which groups hold real values and which are padded
 * with N/A cells, so all rows keep the same width. Header groups in getTitleAndSubtitles and value
 * lists in getCompParametersValues are built in the same order and must stay aligned.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Law.Law;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SolverFailureType;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class SifTableCompSolver2 extends SifTableComp {

	/**
	 * N/A padding widths for the simple and specific law groups; they must equal the header counts
	 * from getSimpleSubTitle and getSpecLawSubTitle, or padded rows would shift later columns.
	 */
	protected static final int SIMPLE_SOLVER_NB_COL = 10;
	protected static final int SPECIFIC_SOLVER_NB_COL = 4;

	public SifTableCompSolver2(SifSheets exporter) {
		super(exporter);
	}

	@Override
	protected String getCompTypeName() {
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_SOLVER");
	}

	@Override
	protected SPart.PartID getPartID() {
		return SPart.PartID.SOLVERS;
	}

	@Override
	protected LinkedHashMap<String, LinkedList<String>> getTitleAndSubtitles() {
		Map.Entry<String, LinkedList<String>> identificationTitles = getIdentificationTitles();
		return new LinkedHashMap<String, LinkedList<String>>() {{
			put(identificationTitles.getKey(), identificationTitles.getValue());
			// The mode group has an empty subtitle list; its value is the single cell from
			// getModeConfigurationValue.
			put(ResSIL.getString("EXPORT_XLS_COMP_CFG_MODE"), new LinkedList<String>());
			put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR") + "(" + ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW") + ")", getInstrumentParamSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_TEST") + "(" + ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW") + ")", getTestSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV") + "(" + ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW") + ")", getAdvancedParamSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE") + "(" + ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW") + ")", getPartialStrokingSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_SIMPLE_LAW"), getSimpleSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_SPECIFIC_LAW"), getSpecLawSubTitle());
		}};
	}

	@Override
	protected LinkedList<LinkedList<String>> getCompParametersValues(SPart spart, SPart sifReference, SChanel chanel,
			SChanel chanelReference, SLogComponentActuSensor comp, SLogComponentActuSensor compReference) {
		LawType lawType = (LawType)comp.getTrueProperty("LawType");
		// Advanced mode is any law other than LAW_SPEC and CST; only then are the test,
		// advanced-parameter and partial-stroking columns filled.
		boolean isAdvancedMode = (lawType != LawType.LAW_SPEC && lawType != LawType.CST);
		return new LinkedList<LinkedList<String>>() {{
			add(getIdentificationCompValues(sifReference, comp, compReference, chanelReference));
			add(getModeConfigurationValue(comp));
			// Instrument parameters are filled for CST too, with the flag set to true; for
			// LAW_SPEC, 11 N/A cells are written.
			add(lawType != LawType.LAW_SPEC ? getParamInstrumentCompValues(comp, lawType == LawType.CST) : getNAValues(11));
			// Example: a CST solver gets real instrument and simple-law values and N/A cells in
			// the test, advanced, partial-stroking and specific-law groups.
			add(isAdvancedMode ? getTestValues(comp) : getNAValues(3));
			add(isAdvancedMode ? getAdvancedParamValues(comp) : getNAValues(8));
			add(isAdvancedMode ? getPartialStrokingValues(comp) : getNAValues(5));
			add((lawType == LawType.CST) ? getSimpleValues((SLogComponentSolver)comp) : getNAValues(SifTableCompSolver2.SIMPLE_SOLVER_NB_COL));
			add((lawType == LawType.LAW_SPEC) ? getSpecLawValues((SLogComponentSolver)comp) : getNAValues(SifTableCompSolver2.SPECIFIC_SOLVER_NB_COL));
		}};
	}

	/**
	 * Returns a single cell naming the configuration: CST maps to the simple-law label, LAW_SPEC
	 * to the specific-law label and every other law type to the advanced label.
	 */
	protected LinkedList<String> getModeConfigurationValue(SLogComponentActuSensor comp) {
		LawType lawType = (LawType)comp.getTrueProperty("LawType");
		LinkedList<String> res = new LinkedList<String>();
		switch(lawType) {
		case CST:
			res.add(ResSIL.getString("EXPORT_XLS_COMP_SIMPLE_LAW"));
			break;
		case LAW_SPEC:
			res.add(ResSIL.getString("EXPORT_XLS_COMP_SPECIFIC_LAW"));
			break;
		default:
			res.add(ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW"));
			break;
		}
		return res;
	}	
	
	/**
	 * Solvers add nothing to the base advanced-parameter columns, unlike actuators and sensors.
	 */
	@Override
	protected LinkedList<String> getAdvancedParamSubTitle() {
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseSubTitle());
		}};
	}
	
	@Override
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp) {
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseValues(comp));
		}};
	}	
	
	/**
	 * Builds two headers per failure type in enum order, PFD then PFH, followed by MTTR and HFT.
	 */
	protected LinkedList<String> getSimpleSubTitle() {
		LinkedList<String> res = new LinkedList<String>();
		for (SolverFailureType type:SolverFailureType.values()) {
			res.add(type.getTableModelParam("PFD"));
			res.add(type.getTableModelParam("PFH"));
		}
		res.add(ResSIL.getString("DLG_SIF_MTTR"));
		res.add(ResSIL.getString("DLG_SIF_HFT"));
		return res;
	}

	/**
	 * Values follow the order of getSimpleSubTitle; a disabled failure type still takes its two
	 * columns as N/A so later columns do not shift.
	 */
	protected LinkedList<String> getSimpleValues(SLogComponentSolver comp) {
		LinkedList<String> res = new LinkedList<String>();
		for (SolverFailureType type:SolverFailureType.values()) {
			if (comp.isFailureEnable(type, true)) {
				res.add(comp.getPFD(type));
				res.add(comp.getPFH(type));
			} else {
				res.addAll(getNAValues(2));
			}
		}
		// MTTR is shown with its time-unit symbol only when DD or SD failures are enabled;
		// otherwise it is N/A.
		if (comp.isFailureEnable(SolverFailureType.DD, true) || comp.isFailureEnable(SolverFailureType.SD, true)) {	
			res.add(_dformat.format(comp.getNumericValue("MTTR")) + " " + ((TimeUnit)getRealUnit(comp, "MTTR", "MTTRUnit")).getSymbol());
		} else {
			res.add(getNA());
		}
		// HFT is written from ManualHFT whatever failures are enabled.
		res.add(_dformat.format(comp.getNumericValue("ManualHFT")));

		return res;
	}

	/**
	 * One header per failure type, taken from its Law parameter.
	 */
	protected LinkedList<String> getSpecLawSubTitle() {
		LinkedList<String> res = new LinkedList<String>();
		for (SolverFailureType type:SolverFailureType.values()) {
			res.add(type.getTableModelParam("Law"));
		}
		return res;
	}

	protected LinkedList<String> getSpecLawValues(SLogComponentSolver comp) {
		LinkedList<String> res = new LinkedList<String>();
		for (SolverFailureType type:SolverFailureType.values()) {
			// isFailureEnable is called with false here, whereas the simple-law values pass true.
			if (comp.isFailureEnable(type, false)) {
				StringBuilder sb = new StringBuilder();
				Law law = comp.getLawProperty(type.getLawKeyProp());
				try {
					// The law is written as user-readable text into sb; an IOException turns the
					// cell into N/A instead of ending the export.
					law.getManager().writeForUser(law, sb, comp.getDoc().getLogicalManager().getEvaluateHelper(), false, null, comp.getDoc().getDocOptions());
					res.add(sb.toString());
				} catch (IOException e) {
					res.add(getNA());
				}
			} else {
				res.add(getNA());
			}
		}
		return res;
	}

}

/*
 * Builds the shared column layout for actuator and sensor component tables in the SIF spreadsheet
 * export. There are five column groups: identification, instrument parameters, tests, advanced
 * parameters and partial stroking. Header groups and per-component value lists are built in the
 * same order, so each value list lines up with its header group. Subclasses supply the
 * type-specific pieces, such as the advanced-parameter columns.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.SChanel;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class SifTableCompActuSensor2 extends SifTableComp {

	public SifTableCompActuSensor2(SifSheets exporter) {
		super(exporter);
	}

	/**
	 * LinkedHashMap keeps insertion order, which fixes the left-to-right order of the header
	 * groups.
	 */
	@Override
	protected LinkedHashMap<String, LinkedList<String>> getTitleAndSubtitles() {
		Map.Entry<String, LinkedList<String>> identificationTitles = getIdentificationTitles();
		return new LinkedHashMap<String, LinkedList<String>>() {{
			put(identificationTitles.getKey(), identificationTitles.getValue());
			put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR"), getInstrumentParamSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_TEST"), getTestSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV"), getAdvancedParamSubTitle());
			put(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE"), getPartialStrokingSubTitle());
		}};
	}

	@Override
	protected LinkedList<LinkedList<String>> getCompParametersValues(SPart spart, SPart sifReference, SChanel chanel,
			SChanel chanelReference, SLogComponentActuSensor comp, SLogComponentActuSensor compReference) {
		return new LinkedList<LinkedList<String>>() {{
			add(getIdentificationCompValues(sifReference, comp, compReference, chanelReference));
			// false is passed as the flag here, whereas the solver table passes true for a CST
			// law.
			add(getParamInstrumentCompValues(comp, false));
			add(getTestValues(comp));
			add(getAdvancedParamValues(comp));
			add(getPartialStrokingValues(comp));
		}};
	}

}

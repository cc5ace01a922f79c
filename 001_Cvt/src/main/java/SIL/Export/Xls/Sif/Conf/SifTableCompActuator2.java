/*
 * Actuator variant of the actuator/sensor table: it names the type, selects the ACTUATORS part and
 * adds one repair column after the base advanced parameters. Rows are produced by walking the
 * component groups under a parent channel and writing one spreadsheet row per component, returning
 * the next free row index.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;

import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableCompActuator2 extends SifTableCompActuSensor2 {

	public SifTableCompActuator2(SifSheets exporter) {
		super(exporter);
	}

	@Override
	protected String getCompTypeName() {
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_ACTUATOR");
	}

	@Override
	protected SPart.PartID getPartID() {
		return SPart.PartID.ACTUATORS;
	}

	@Override
	protected LinkedList<String> getAdvancedParamSubTitle() {
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseSubTitle());
			add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS"));
		}};
	}

	@Override
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp) {
		LawType lawType = (LawType)comp.getTrueProperty("LawType");
		String repairPrs;
		// An EXP law gets N/A in the repair column; any other law reads the SafePRsRepair flag and
		// shows the localized yes or no.
		if (lawType == LawType.EXP) {
			repairPrs = ResSIL.getString("EXPORT_XLS_COMP_NA");
		} else {
			boolean yesno = ((CvtBool)comp.getTrueProperty("SafePRsRepair")).Bool();
			repairPrs = (yesno ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N"));
		}
		// The repair value goes after the base values so it lines up with the extra header added
		// in getAdvancedParamSubTitle.
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseValues(comp));
			add(repairPrs);
		}};
	}

	/**
	 * Writes one row per component of each group under chanelParent, starting at row j0 and column
	 * i0; rowIndex counts rows already written against rowsCount so that the table's final row can
	 * be styled as the last. Returns the row just past the last one written, e.g. j0 = 5 with
	 * three components writes rows 5 to 7 and returns 8.
	 */
	@Override
	protected int getAndProcessRows(Workbook wb, Sheet sheet, int i0, int j0, int rowsCount, int rowIndex,
			SChanel chanel, SChanel chanelReference, SChanel chanelParent, CellStyle csData, SPart sifReference, SPart sifClone) {
		int j = j0;
		List<SComponentGroup> groups = (List<SComponentGroup>)chanelParent.getFLProperty("sons").getAttachedLogicals();
		for (SComponentGroup group:groups) {
			List<SLogComponentActuSensor> components = (List<SLogComponentActuSensor>)group.getFLProperty("sons").getAttachedLogicals();
			for (SLogComponentActuSensor comp:components) {
				// The reference component is passed on for the identification columns.
				SLogComponentActuSensor compReference = (SLogComponentActuSensor)comp.getBooleanReference();
				// True only for the component that brings rowIndex up to rowsCount, e.g. rowsCount
				// 4 and rowIndex 3.
				boolean lastRow = (rowIndex+1 == rowsCount);
				// sifClone goes into the spart slot of getCompParametersValues.
				LinkedList<LinkedList<String>> compParametersValues = getCompParametersValues(sifClone, sifReference, chanel, chanelReference, comp, compReference);
				exportRowComponent(wb, sheet, i0, j++, compParametersValues, lastRow);
				rowIndex++;
			}
		}
		return j;
	}

}

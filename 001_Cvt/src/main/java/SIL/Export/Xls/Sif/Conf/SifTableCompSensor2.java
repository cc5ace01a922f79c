/*
 * Sensor variant of the actuator/sensor table: it names the type, selects the SENSORS part and
 * adds a DC alarmed-only column after the base advanced parameters.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import java.util.LinkedList;

public class SifTableCompSensor2 extends SifTableCompActuSensor2 {

	public SifTableCompSensor2(SifSheets exporter) {
		super(exporter);
	}

	@Override
	protected String getCompTypeName() {
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_SENSOR");
	}

	@Override
	protected SPart.PartID getPartID() {
		return SPart.PartID.SENSORS;
	}

	@Override
	protected LinkedList<String> getAdvancedParamSubTitle() {
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseSubTitle());
			add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_DC_ALARMED"));
		}};
	}

	@Override
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp) {
		LawType lawType = (LawType)comp.getTrueProperty("LawType");
		// The cast relies on this table receiving only sensor components.
		boolean mMode = ((SLogComponentSensor)comp).isInMModeChanel();
		String dcAlarmed;
		// The column is N/A for an EXP law or when the sensor is not in an M-mode channel.
		// Otherwise the stored DCAlarmedOnly number is divided by 100 before _pformat formats it,
		// e.g. a stored 60 is passed as 0.6.
		if (lawType == LawType.EXP || mMode == false) {
			dcAlarmed = ResSIL.getString("EXPORT_XLS_COMP_NA");
		} else {
			dcAlarmed = _pformat.format(comp.getNumericValue("DCAlarmedOnly")/100.0);
		}
		return new LinkedList<String>() {{
			addAll(getAdvancedParamBaseValues(comp));
			add(dcAlarmed);
		}};
	}
}

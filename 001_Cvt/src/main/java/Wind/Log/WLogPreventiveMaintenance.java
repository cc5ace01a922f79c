/*
 * Preventive maintenance data with periodicity, repair duration, maximum wind speed and priority
 * properties, plus weather-condition and resource parts. compilFormat compiles the parent's
 * formats, then the weather and resource parts, then those four formula properties.
 * writeContentXML appends resource content after the parent's, and the two needed-resource names
 * are reported as ignored to the parent's property writer. Its mobilisation date is its own
 * operational start date property, not a value derived from other logicals.
 */
package Wind.Log;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Util.IO.IndentWriter;

import Wind.Log.Resource.WithResource;

import java.io.IOException;

/**
 * Maintenance préventive.
 *
 */
public class WLogPreventiveMaintenance  extends LogDataWithDefine implements WLogical, WithWeatherCondition , WithResource {
	public static final String ID_XML = "preventive_maintenance";
	public static final String PROP_OPERATIONAL_STARTDATE = "operationalStartdate";
	public static final String PROP_PERIODICITY_MAINTENANCE = "periodicityMaintenance";
	public static final String PROP_PERIODICITY_MAINTENANCE_UNIT = "periodicityMaintenanceUnit";
	public static final String PROP_DURATION_REPARATION = "durationReparation";
	public static final String PROP_DURATION_REPARATION_UNIT = "durationReparationUnit";
	public static final String PROP_PM_IMPACT_PROD = "impactProduction";
	public static final String PROP_PM_OPPORTUNIST = "opportunist";
	public static final String PROP_PRIORITY = "priority";
	public static final String PROP_MAX_WIND_SPEED = "maxWindSpeed";
	public static final String PROP_MAX_WIND_SPEED_UNIT = "maxWindSpeedUnit";

	public WLogPreventiveMaintenance(){
		super(DataTypes.WIND_PREVENTIVE_MAINTENANCE, DataManagerTypes.WIND);
	}

	@Override
	public WLogPreventiveMaintenance clone() {
		WLogPreventiveMaintenance clone = new WLogPreventiveMaintenance();
		clone.copy(this);
		return clone;
	}


	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithWeatherCondition.compilFormat(this, lfc);
		WithResource.compilFormat(this, lfc);
		// Only these four properties are compiled here; the impact, opportunist and unit
		// properties are not compiled by this method.
		lfc.action(getFLProperty(PROP_PERIODICITY_MAINTENANCE));
		lfc.action(getFLProperty(PROP_DURATION_REPARATION));
		lfc.action(getFLProperty(PROP_MAX_WIND_SPEED));
		lfc.action(getFLProperty(PROP_PRIORITY));
	}
	@Override
	public void writeContentXML(IndentWriter out) throws IOException{
		super.writeContentXML(out);
		WithResource.writeContentsXML(this, out);
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String prop)
	{
		// The parent's rules are checked first, so this override only extends them with two names.
		if(super.writeContentXMLIgnoreProperty(prop)){
			return true;
		}
		if("neededRepairer".equals(prop)) return true;
		if("neededSparePart".equals(prop)) return true;
		return false;
	}

	@Override
	public long getMobilisationStartDate() {
		// Read directly from the property, unlike the failure mode, which looks at the logicals
		// that use it.
		return getLongProperty(PROP_OPERATIONAL_STARTDATE);
	}
}

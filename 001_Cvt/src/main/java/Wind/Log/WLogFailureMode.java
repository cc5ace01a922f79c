/*
 * Describes a failure mode as wind-manager data with lambda, beta, MTTR, priority and
 * detection-delay formulas, plus optional failure and repair laws. compilFormat compiles the
 * parent's formats first, then the weather-condition and resource parts, then each formula
 * property and any law that is set. writeContentXML appends resource content after the parent's,
 * and the two needed-resource property names are reported as ignored to the parent's property
 * writer. Its mobilisation date is the earliest date among the logicals that list it under
 * failure_modes.
 */
package Wind.Log;

import Cvt.Law.Law;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Util.IO.IndentWriter;

import Wind.Log.Resource.WithResource;

import java.io.IOException;
import java.util.Collection;

/**
 * Mode de défaillance.
 *
 */
public class WLogFailureMode extends LogDataWithDefine implements WLogical, WithWeatherCondition, WithResource {
	public static final String ID_XML = "failure_mode";
	public static final String PROP_LAMBDA = "lambda";
	public static final String PROP_BETA = "beta";
	public static final String PROP_MTTR = "mttr";
	public static final String PROP_MTTR_UNIT = "mttr_unit";
	public static final String PROP_FAILURELAW ="failureLaw";
	public static final String PROP_REPAIRLAW ="repairLaw";
	public static final String PROP_PRIORITY = "priority";
	public static final String PROP_DETECTION_DELAY = "time_crda";
	public static final String PROP_DETECTION_DELAY_UNIT = "time_crda_unit";
	public static final String PROP_FAIL_STANDBY = "failInStandby";

	public WLogFailureMode(){
		super(DataTypes.WIND_FAILURE_MODES, DataManagerTypes.WIND);
	}

	@Override
	public WLogFailureMode clone() {
		WLogFailureMode clone = new WLogFailureMode();
		// copy(this) carries the property values over; without it the clone holds only what the
		// constructor sets.
		clone.copy(this);
		return clone;
	}


	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithWeatherCondition.compilFormat(this, lfc);
		WithResource.compilFormat(this, lfc);
		lfc.action(getFLProperty(PROP_LAMBDA));
		lfc.action(getFLProperty(PROP_BETA));
		lfc.action(getFLProperty(PROP_MTTR));
		lfc.action(getFLProperty(PROP_PRIORITY));
		lfc.action(getFLProperty(PROP_DETECTION_DELAY));
		Law law = getLawProperty(PROP_FAILURELAW);
		// Both laws are optional, and a null law is skipped rather than compiled.
		if(law != null){
			law.compilFormat(lfc);
		}
		law = getLawProperty(PROP_REPAIRLAW);
		if(law != null){
			law.compilFormat(lfc);
		}
	}
	@Override
	public void writeContentXML(IndentWriter out) throws IOException{
		super.writeContentXML(out);
		WithResource.writeContentsXML(this, out);
	}
	@Override
	public boolean writeContentXMLIgnoreProperty(String prop)
	{
		// The parent's ignore rules are checked first, so this override only adds two names to
		// them.
		if(super.writeContentXMLIgnoreProperty(prop)){
			return true;
		}
		if("neededRepairer".equals(prop)) return true;
		if("neededSparePart".equals(prop)) return true;
		return false;
	}

	@Override
	public long getMobilisationStartDate() {
		Collection<WLogical> logs = getParentUsers(WLogical.class, "failure_modes");
		// With no user the result is 0, not Long.MAX_VALUE, so an unused mode reads as undated.
		if(logs.isEmpty()) return 0l;
		long startDate = Long.MAX_VALUE;
		// Takes the minimum over users: users at 300 and 500 give 300, and a user returning 0
		// pulls the result to 0.
		for(WLogical log : logs) {
			startDate = Math.min(startDate, log.getMobilisationStartDate());
		}
		return startDate;
	}
}

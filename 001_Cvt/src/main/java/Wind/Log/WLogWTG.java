/*
 * Turbine node placed in a farm through a WLogWTGTemplate. Its start date is its own
 * operational_start_date when that is positive, and otherwise the template's. The farm also comes
 * from that template, and compilFormat adds the template's formats and the site-specific
 * production profile to the node's own.
 */
package Wind.Log;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Wind.Log.Cable.WithCable;
import Wind.Log.Location.WLogFarm;

public class WLogWTG extends WLogNode implements WithCable, WithTemplate {
	public static final String ID_XML = "wtg";

	/** Date de démarrage spécifique à l'emplacement */
	public static final String PROP_START_DATE = "operational_start_date";
	
	/** profil de production spécifique à l'emplacement */
	public static final String PROP_PRODUCTION_PROFILE = "prod_profil";
	



	public WLogWTG(){
		super(DataTypes.WIND_TURBINE, DataManagerTypes.WIND);
	}

	@Override
	public WLogWTG clone() {
		WLogWTG clone = new WLogWTG();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithTemplate.compilFormat(this, lfc);
		lfc.action(getFLProperty(PROP_PRODUCTION_PROFILE));
	}

	/**
	 * Date de démarrage spécifique si définie, sinon la date du template
	 * @return 0 si aucune date
	 */
	public long getStartDate() {
		// A value of zero or below counts as unset, so -5 falls through to the template.
		long specDate = getLongProperty(PROP_START_DATE, 0l);
		if(specDate > 0) return specDate;
		Logical template = getTemplate();
		// With no template the unset own value is returned.
		if(template == null) return specDate;
		// A template that is not a WLogWTGTemplate throws ClassCastException here.
		return ((WLogWTGTemplate)template).getStartDate();
	}
	
	public boolean withStartDateDefined() {
		// Uses the same positivity rule as getStartDate, so WLogWTGTemplate counts only turbines
		// whose own date is above 0.
		long specDate = getLongProperty(PROP_START_DATE, 0l);
		return specDate > 0l;
	}

	@Override
	public WLogFarm getFarm() {
		WLogWTGTemplate tem = (WLogWTGTemplate) getTemplate();
		if(tem == null) return null;
		return tem.getFarm();
	}

	@Override
	public long getMobilisationStartDate() {
		return getStartDate();
	}
}

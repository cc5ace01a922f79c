package Wind.Log;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Exception.GrifException;

import Wind.Log.Location.WithFarm;

import java.util.Collection;

/**
 * Turbine template, holding the power curve, production profile, substructure and farm, and owning
 * its turbine instances.
 */
public class WLogWTGTemplate extends LogDataWithDefine
implements WLogical, LogSet, WithCapacity, WithStartUp, WithFailure, WithFarm, WithIconCustom.Log
{
	public static final String ID_XML = "wtg_template";
	
	/** curve de puissance,
	 * Tableau à 2 colonnes: 1ère vitesse du vent, 2ème puissance produite. Compilé en QLogTab
	 */
	public static final String PROP_POWER_CURVE = "power_curve";
	public static final String PROP_POWER_CURVE_WIND_UNIT = "power_curve_wind_unit";
	public static final String PROP_POWER_CURVE_POWER_UNIT = "power_curve_power_unit";
	/** Type de sous-structure */
	public static final String PROP_SUBSTRUCTURE = "substructure";
	/** prise en compte du profil de production */
	public static final String PROP_WITH_PRODUCTION_PROFILE = "with_prod_profile";
	/** profil de production
	 * Compilé en QLogTab
	 */
	public static final String PROP_PRODUCTION_PROFILE = "prod_profile";
	/** seuil du profil de production */
	public static final String PROP_PRODUCTION_PROFILE_THRESHOLD = "prod_profile_threshold";


	public WLogWTGTemplate() {
		super(DataTypes.WIND_TURBINE_TEMPLATE, DataManagerTypes.WIND);
	}

	@Override
	public WLogWTGTemplate clone() {
		WLogWTGTemplate clone = new WLogWTGTemplate();
		// The instance list is left out, so the clone starts with no turbines of its own.
		clone.copy(this, "$Create", "Logicals");
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The compilation order is the set, farm, start-up, failure, capacity, then this type's
		// own tables.
		LogSet.compilFormat(this, lfc);
		WithFarm.compilFormat(this, lfc);
		WithStartUp.compilFormat(this, lfc);
		WithFailure.compilFormat(this, lfc);
		WithCapacity.compilFormat(this, lfc);
		lfc.action(getFLProperty(PROP_PRODUCTION_PROFILE));
		lfc.action(getFLProperty(PROP_PRODUCTION_PROFILE_THRESHOLD));
		lfc.action(getFLProperty(PROP_POWER_CURVE));
		lfc.action(getFLProperty(PROP_SUBSTRUCTURE));
	}

	public QLogTab getProductionProfile() {
		// Cast to QLogTab; the property is meant to be compiled into a table.
		return (QLogTab) getLogicalUsed(PROP_PRODUCTION_PROFILE);
	}

	public QLogTab getWeatherProfile() {
		Logical farm = getFarm();
		// The weather profile belongs to the farm, so without a farm this returns null.
		FormatLogicals fl = farm == null ? null : farm.getFLProperty("weather_profile");
		return fl == null ? null : (QLogTab) fl.getFirstLogical();
	}	
	
	public QLogTab getPowerCurve() {
		FormatLogicals fl = getFLProperty(PROP_POWER_CURVE);
		// Only the first logical of the formula is used as the curve table.
		return fl == null ? null : (QLogTab) fl.getFirstLogical();
	}

	public double getThreshold() {
		FormatLogicals fl = getFLProperty(PROP_PRODUCTION_PROFILE_THRESHOLD);
		// An unset threshold, or one whose evaluation throws GrifException, reads as 0.
		if(fl == null) return 0d;
		EvaluateHelper evaluateHelper = getDoc().getLogicalManager().getEvaluateHelper();
		try {
			return evaluateHelper.evaluate(fl);
		} catch (GrifException e) {
			return 0d;
		}
	}

	@Override
	public long getMobilisationStartDate() {
		// The template date defaults to 0. Turbines lower it through min, or supply it when it is 0,
		// and only those with their own positive date count. For example, a template at 500 with
		// turbines at 300 and unset gives 300.
		long startDate = getLongProperty("operational_start_date", 0l);
		if(isEmpty()) return startDate;
		Collection<WLogWTG> wtgs = getLogChildren(WLogWTG.class);
		for(WLogWTG log : wtgs){
			if(log.withStartDateDefined())
				startDate = startDate == 0 ? log.getStartDate() : Math.min(startDate, log.getStartDate());
		}
		return startDate;
	}
}

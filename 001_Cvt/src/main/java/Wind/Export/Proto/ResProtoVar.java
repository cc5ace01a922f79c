/*
 * Variables for the prototype export, each with an export name; the two flow constants add an
 * index, and others add a CvtDomain and a definition expression. Fields not set by the chosen
 * constructor keep Java defaults.
 */
package Wind.Export.Proto;

import Cvt.Logical.CvtDomain;

import lombok.Getter;

public enum ResProtoVar implements ResProto {
	FLOW_ENERGY("Energy", 0), FLOW_POTENTIAL("Potential", 1), EPSILON("epsilon", CvtDomain.FLOAT, "1E-12")
	, TABLES("tables")
	, HOUR("hour", CvtDomain.FLOAT, "floor(time()%24)")
	, FORECAST_TIME("forecast_time", CvtDomain.FLOAT, "int(time()) + 3")
	, FORECAST_IDX("forecast_idx", CvtDomain.INT, "0")
	, POWER("power",CvtDomain.FLOAT, "0.0")
	, INSTANTANEOUS_POWER_TIME_SERIE("instantaneous_power_time_serie")
	, WEATHER_PROFILES("weather_profiles")
	, WEATHER_PROFILES_TIME("_weather_profiles_time", CvtDomain.FLOAT, "0.0")
	, WAVE("_wave_height_var", CvtDomain.FLOAT, "0.0")
	, WIND_SEA("_wind_speed_sea_level", CvtDomain.FLOAT, "0.0")
	, WIND_HUB("_wind_speed_hub_height",CvtDomain.FLOAT, "0.0")
	, WAVE_FORECAST("_wave_height_var_forecast", CvtDomain.FLOAT, "0.0")
	, WIND_SEA_FORECAST("_wind_speed_sea_level_forecast", CvtDomain.FLOAT, "0.0");
	
	
	@Getter
	private String exportName;
	@Getter
	private String definition;
	@Getter
	private CvtDomain domain;
	@Getter
	private int index;
	
	/**
	 * Used by TABLES, INSTANTANEOUS_POWER_TIME_SERIE and WEATHER_PROFILES, which leaves domain and
	 * definition null.
	 */
	private ResProtoVar(String exportName) {
		this.exportName = exportName;
	}
	
	/**
	 * Every other constant keeps index 0, so an index of 0 alone does not identify FLOW_ENERGY.
	 */
	private ResProtoVar(String exportName, int index) {
		this.exportName = exportName;
		this.index = index;
	}
	
	private ResProtoVar(String exportName, CvtDomain domain, String definition) {
		this.exportName = exportName;
		this.definition = definition;
		this.domain = domain;
	}

	
}

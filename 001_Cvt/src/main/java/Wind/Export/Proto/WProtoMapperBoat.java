/*
 * Collects the constant properties exported for one boat into a map and hands them, with the
 * resource log, to the inherited configure overload. configure first adds identity keys (vessel
 * type, vessel id, farm, and the types of up to three linked vessels). It then runs the configure
 * helpers in a fixed order, each writing into the same map. Which keys appear depends on the
 * vehicle's concrete class (SOV, onshore CTV, daughter craft) and on the With* interfaces it
 * implements. The concrete subclasses differ only in the prototype model they return.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogPort;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithBoatSchedule;
import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithEnvironment;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Math.ConsumptionUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WProtoMapperBoat extends WProtoMapper {

	/**
	 * Protected, so only the concrete vessel mappers create instances; configure later casts the
	 * stored vehicle back to WLogVehicle.
	 */
	protected WProtoMapperBoat(WExportDocFlex exporter, WLogVehicle wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public void configure() throws GrifException {
		// A fresh map for each call; every helper below adds its keys to it before it is passed on
		// at the end.
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();

		defineCst(newGenerics, "vessel_type", getVesselType((WLogVehicle) getWLog()));
		
		// Only SOV and onshore CTV vessels export their own identifier.
		if (getWLog() instanceof WLogBoatSOV || getWLog() instanceof WLogBoatCTVonshore) {
			defineCst(newGenerics, "vessel_id", getVesselId((WLogVehicle) getWLog()));
		}
		
		if(getWLog() instanceof WithFarm) {
			defineCst(newGenerics, "farm_id", getFarmId());
		}
		
		// Vehicles that point to this one through their mother_vessel property, seen as WithSOV
		// users.
		Collection<WithSOV> dcs = getWLog().getParentUsers(WithSOV.class, "mother_vessel");

		// i counts exported entries, not visited users, so skipped daughter crafts do not use up
		// an index.
		int i=1;
		int max_vessel_add = 3;

		// exports at most max_vessel_add users of this mother vessel, daughter crafts excluded
		for(WithSOV dc : dcs) {
			if(dc instanceof WLogBoatDC) {
				continue;
			}
			// Example: users DC, CTV, CTV, CTV, CTV give vessel_additional_1_type to
			// vessel_additional_3_type for the first three CTVs; the fourth CTV finds i at 4 and
			// ends the loop.
			if(i<=max_vessel_add)
				defineCst(newGenerics, "vessel_additional_"+(i++)+"_type", getVesselType((WLogVehicle) dc));
			else 
				break;
				
		}


		// Each helper decides for itself whether this vehicle type needs its keys.
		configureCapacity(newGenerics);
		configureDynamicPosition(newGenerics);
		configureFuelConso(newGenerics);
		configureEnvironment(newGenerics);
		configureLocation(newGenerics);
		configureMotherVessel(newGenerics);
		configureSchedule(newGenerics);
		configureSpeed(newGenerics);
		configureTaskDuration(newGenerics);
		configureWeatherCondition(newGenerics);

		// The map is passed on only after every helper has added its entries.
		configure(getULog(), newGenerics);
	}

	/**
	 * Two export shapes: SOV and onshore CTV get one capacity value per spare type, and SOV also
	 * gets one initial stock per spare type; all other boats get the flat cap_max_spare and
	 * cap_max_tech values, which default to 0.0.
	 */
	protected void configureCapacity(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		// Read for every boat but used only in the flat branch at the end.
		double capaMaxSpare = getFLPropertyToDouble(getWLog(), "cap_max_spare", 0.0);
		double capaMaxTech = getFLPropertyToDouble(getWLog(), "cap_max_tech", 0.0);

		Map<WSpareType, CvtPair<Long, Long>> mapBySpareType = new HashMap<>();
		// Seeds a (0, 0) pair for every spare type, so each type is exported even when no
		// requirement names it, and the lookup below finds a pair.
		for(WSpareType type : WSpareType.values()) {
			mapBySpareType.computeIfAbsent(type, t -> new CvtPair<>(0L, 0L));
		}
		
		List<WCapacityRequirement> capas = getWLog().getLstProperty("capacity", WCapacityRequirement.class);

		// Per spare type, E1 keeps the largest cap_max_spare_i and E2 the largest
		// nb_spare_i_initial; e.g. two requirements of one type with caps 5 and 8 and initial
		// counts 2 and 1 leave (8, 2). Missing values count as 0.
		capas.forEach(capa -> {
			CvtPair<Long, Long> p = mapBySpareType.get(capa.getEnumProperty("type_spare", WSpareType.class));
			p.setE1(Math.max(p.getE1(), capa.getLongProperty("cap_max_spare_i", 0L)));
			p.setE2(Math.max(p.getE2(), capa.getLongProperty("nb_spare_i_initial", 0L)));
		});

		if(getWLog() instanceof WLogBoatSOV || getWLog() instanceof WLogBoatCTVonshore) {
			for(WSpareType type : WSpareType.values()) {
				// The key suffix is the type's export value, not its enum name.
				String idx = ""+type.getExportValue();
				defineCst(newGenerics, "cap_max_spare_"+idx, mapBySpareType.get(type).getE1().longValue());
			}
			if(getWLog() instanceof WLogBoatSOV) {
				for(WSpareType type : WSpareType.values()) {
					String idx = ""+type.getExportValue();
					defineCst(newGenerics, "nb_spare_"+idx+"_initial", mapBySpareType.get(type).getE2().longValue());
				}
			}
		} else {
			defineCst(newGenerics, "cap_max_spare", capaMaxSpare);
			defineCst(newGenerics, "cap_max_tech", capaMaxTech);
		}
	}

	protected void configureDynamicPosition(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		// The five DP values are exported only for vehicles with dynamic positioning; each
		// getUnitValue call names the value property, its unit property and a unit (hours, meters,
		// litres per hour, knots).
		if(getWLog() instanceof WithDynamicPosition) {
			defineCst(newGenerics, "time_dynamic_positioning_activation",
					getUnitValue(getWLog(),
							 "timeDynamicPositioningActivation", 
							 "timeDynamicPositioningActivationUnit",
							 TimeUnit.HOUR));

			defineCst(newGenerics, "approach_distance_dp",
					getUnitValue(getWLog(),
							 "approachDistanceDp", 
							 "approachDistanceDpUnit",
							 RangeUnit.METER));

			defineCst(newGenerics, "fuel_dp_mode",
					getUnitValue(getWLog(),
							 "fuelDpMode", 
							 "fuelDpModeUnit",
							 ConsumptionUnit.LITERPERHOUR));

			defineCst(newGenerics, "speed_dp_approach",
					getUnitValue(getWLog(),
							 "speedDpApproach", 
							 "speedDpApproachUnit",
							 SpeedUnit.KNOTS));

			defineCst(newGenerics, "speed_dp_remoteness",
					getUnitValue(getWLog(),
							 "speedDpRemoteness", 
							 "speedDpRemotenessUnit",
							 SpeedUnit.KNOTS));
		}
	}

	/**
	 * Idle and transit consumption are exported for every boat; transit passes litres per knot
	 * rather than litres per hour.
	 */
	protected void configureFuelConso(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		defineCst(newGenerics, "fuel_idle_mode",
				getUnitValue(getWLog(),
						 "consumptionIdleMode", 
						 "consumptionIdleModeUnit",
						 ConsumptionUnit.LITERPERHOUR));

		defineCst(newGenerics, "fuel_transit_mode",
				getUnitValue(getWLog(),
						 "consumptionTransitMode", 
						 "consumptionTransitModeUnit",
						 ConsumptionUnit.LITERPERKNOTS));
	}

	protected void configureEnvironment(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		if(getWLog() instanceof WithEnvironment) {
			
		}
	}
	
	protected void configureLocation(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		// Port coordinates need both a port-capable vehicle and an SOV or onshore CTV class.
		if(getWLog() instanceof WithPort && 
			(getWLog() instanceof WLogBoatSOV || getWLog() instanceof WLogBoatCTVonshore)) {

			WLogPort port = ((WithPort) getWLog()).getPort();
			
			defineCst(newGenerics,"port_latitude", port.getLatitude());
			defineCst(newGenerics,"port_longitude", port.getLongitude());
		}
		
		// The waiting point is exported only when the vehicle supports one and also reports that
		// it has one.
		if (getWLog() instanceof WithGPSWaitingPoint && ((WithGPSWaitingPoint) getWLog()).withWaitingPoint()) {
			defineCst(newGenerics, "waiting_point_latitude", ((WithGPSWaitingPoint) getWLog()).getWaitingPointLatitude());
			defineCst(newGenerics, "waiting_point_longitude", ((WithGPSWaitingPoint) getWLog()).getWaitingPointLongitude());
		}
	}
	
	protected void configureMotherVessel(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		if(getWLog() instanceof WithSOV) {
			WLogVehicle vehicle = ((WithSOV) getWLog()).getMotherVessel();
			
			// A WithSOV vehicle must reference its mother vessel; a null reference aborts the
			// whole configure with GRIFExportException.
			if(vehicle == null) {
				throw new  WProtoMapper.GRIFExportException("Mother vessel reference is missing");
			}
			defineCst(newGenerics, "mother_vessel_id", getVesselId(vehicle));
		}
	}

	protected void configureSchedule(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		if (getWLog() instanceof WithBoatSchedule) {
			WLogVehicle boat = (WLogVehicle) getWLog();

			// The mobilisation start date is turned into hours by getHoursFromStartDate; the hour
			// properties fall back to 0.0 when absent.
			defineCst(newGenerics, "time_mobilization_start", getHoursFromStartDate(boat.getMobilisationStartDate()));
			defineCst(newGenerics, "hour_to_start", 
					getDoubleProperty(getWLog(), "hour_to_start", 0.0));
			defineCst(newGenerics, "hour_to_stop_drop", 
					getDoubleProperty(getWLog(), "hour_to_stop_drop", 0.0));

			// hour_to_stop is optional and controlled by the vehicle's withHourToStop flag, while
			// hour_to_stop_drop is always written for schedule-capable boats.
			if(((WithBoatSchedule) getWLog()).withHourToStop()) {
				defineCst(newGenerics, "hour_to_stop",
						getDoubleProperty(getWLog(), "hour_to_stop", 0.0));
			}
		}
		
		// SOV rotation settings: the first-rotation time is passed with hours and the rotation
		// frequency with days.
		if(getWLog() instanceof WLogBoatSOV) {

			defineCst(newGenerics, "first_day_additional_time_at_sea", 
					getUnitValue(getWLog(),
					"day_first_rotation", 
					"day_first_rotation_unit", 
					TimeUnit.HOUR));
			
			defineCst(newGenerics, "days_at_sea_before_rotation_start", 
					getUnitValue(getWLog(),
					"rotation_frequency", 
					"rotation_frequency_unit", 
					TimeUnit.DAY));
						
		}
		// Runs for every boat, whatever schedule interfaces it implements, with the
		// campaign_start_date key.
		configureWithCampaign(newGenerics, "campaign_start_date");
	}

	protected void configureSpeed(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		defineCst(newGenerics, "speed_in_farm",
				getUnitValue(getWLog(), 
						 "maxSpeedLimitInFarm", 
						 "maxSpeedLimitInFarmUnit", 
						 SpeedUnit.KNOTS));

		// Daughter crafts export only the in-farm speed limit.
		if (! (getWLog() instanceof WLogBoatDC)) {
			defineCst(newGenerics, "speed_out_farm",
				getUnitValue(getWLog(), 
						 "maxSpeedLimitOutFarm", 
						 "maxSpeedLimitOutFarmUnit", 
						 SpeedUnit.KNOTS));
		}
	}
	
	/**
	 * Requires the vehicle to implement WithTaskDuration, since the casts below are unchecked and
	 * throw ClassCastException otherwise. Each with* flag gates a group of times, and the seven
	 * times after the flag groups are exported for every boat, all passed with hours.
	 */
	protected void configureTaskDuration(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
		
		if(((WithTaskDuration) getWLog()).withLeadTime()) {
			defineCst(newGenerics, "lead_time",
					getUnitValue(getWLog(),
							 "taskLeadTime", 
							 "taskLeadTimeUnit",
							 TimeUnit.HOUR));
		}
		
		// The withSOV flag gates the mother-vessel times: response limit and boat landing.
		if(((WithTaskDuration) getWLog()).withSOV()) {
			defineCst(newGenerics, "response_time_limit",
					getUnitValue(getWLog(),
							 "responseTimeLimit", 
							 "responseTimeLimitUnit",
							 TimeUnit.HOUR));
			
			defineCst(newGenerics, "time_boat_landing_mv",
					getUnitValue(getWLog(),
							 "timeBoatLandingMv", 
							 "timeBoatLandingMvUnit",
							 TimeUnit.HOUR));
		}
		
		if(((WithTaskDuration) getWLog()).withMobilizationOnPort()) {
			defineCst(newGenerics, "time_mobilization_in_port",
					getUnitValue(getWLog(),
							 "taskTimeMobilizationInPort", 
							 "taskTimeMobilizationInPortUnit",
							 TimeUnit.HOUR));

			defineCst(newGenerics, "time_demobilization_in_port",
					getUnitValue(getWLog(),
							 "taskTimeDemobilizationInPort", 
							 "taskTimeDemobilizationInPortUnit",
							 TimeUnit.HOUR));
		}
		
		if(((WithTaskDuration) getWLog()).withLaunchingDC()) {
			defineCst(newGenerics, "time_back_on_board_daughter_craft",
					getUnitValue(getWLog(),
							 "taskTimeBackOnBoardDaughterCraft", 
							 "taskTimeBackOnBoardDaughterCraftUnit",
							 TimeUnit.HOUR));

			defineCst(newGenerics, "time_launching_daughter_craft",
					getUnitValue(getWLog(),
							 "taskTimeLaunchingDaughterCraft", 
							 "taskTimeLaunchingDaughterCraftUnit",
							 TimeUnit.HOUR));
		}

		defineCst(newGenerics, "time_minimum_working_length",
				getUnitValue(getWLog(),
						 "taskTimeMinimumWorkingLength", 
						 "taskTimeMinimumWorkingLengthUnit",
						 TimeUnit.HOUR));

		defineCst(newGenerics, "connection_time",
				getUnitValue(getWLog(),
						 "taskConnectionTime", 
						 "taskConnectionTimeUnit",
						 TimeUnit.HOUR));

		defineCst(newGenerics, "disconnetion_time",
				getUnitValue(getWLog(),
						 "taskDeconnectionTime", 
						 "taskDeconnectionTimeUnit",
						 TimeUnit.HOUR));

		defineCst(newGenerics, "connection_drop_off_additional_time",
				getUnitValue(getWLog(),
						 "taskConnectionDropOffAdditionalTime", 
						 "taskConnectionDropOffAdditionalTimeUnit",
						 TimeUnit.HOUR));

		defineCst(newGenerics, "deconnection_pick_up_additional_time",
				getUnitValue(getWLog(),
						 "taskDeconnectionPickUpAdditionalTime", 
						 "taskDeconnectionPickUpAdditionalTimeUnit",
						 TimeUnit.HOUR));
		
		defineCst(newGenerics, "time_spare_transfer",
				getUnitValue(getWLog(),
						"taskTimeSpareTransfer", 
						"taskTimeSpareTransferUnit",
						TimeUnit.HOUR));
		
		defineCst(newGenerics, "time_technician_transfer",
				getUnitValue(getWLog(),
						"taskTimeTechnicianTransfer", 
						"taskTimeTechnicianTransferUnit",
						TimeUnit.HOUR));
	}
	
}

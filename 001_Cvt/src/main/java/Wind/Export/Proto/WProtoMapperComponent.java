/*
 * Collects the export constants of one wind-farm component into a map and hands it, with the
 * connected ulog, to the base mapper's configure. configure first writes the a1gen_ block from
 * overridable getters, then one fm_N_ block per failure mode and one pm_N_ block per preventive
 * maintenance, each followed by its resource needs through defineWithResources. Failure modes and
 * maintenances come from the wlog itself when it implements WithFailure, otherwise from its
 * template. Subclasses must supply the nominal capacity and may override location, start-up,
 * mobilisation, farm and prefix values, while getParamPrefix prefers a family prefix built from
 * farm and template export names.
 */
package Wind.Export.Proto;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithResourceType;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogical;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remap all generic property for components (WTG, Sub-Structures, Cables and SubStation) in export format
 */
@SuppressWarnings("squid:S1192")
public abstract class WProtoMapperComponent extends WProtoMapper {

    public WProtoMapperComponent(WExportDocFlex exporter, WLogical wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    /**
     * Shared by the cable, substation, sub-structure and WTG mappers, none of which override it.
     */
    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_COMPONENT;
    }

    @Override
    public void configure() throws GrifException {
        // Generic keys all share this prefix, giving names such as a1gen_farm_id; pref is
        // reassigned below for the fm_ and pm_ blocks.
        String pref = "a1gen_";
        // The map reaches configure only at the very end, so a getter that throws stops the call
        // before that hand-off.
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        //begin generic
        defineCst(newGenerics, pref + "nominal_capacity", getNominalCapacity());
        // Unlike the other constants, the value here is the export name of the EPSILON variable,
        // not a number.
        defineCst(newGenerics, pref + "epsilon", ResProtoVar.EPSILON.getExportName(), false, true);

        defineCst(newGenerics, pref + "farm_id", getFarmId());
        defineCst(newGenerics, pref + "item_id", getItemId(), false, false);
        defineCst(newGenerics, pref + "item_is_wtg", getItemIsWtg());

        defineCst(newGenerics, pref + "latitude", getLatitude(), false, false);
        defineCst(newGenerics, pref + "longitude", getLongitude(), false, false);

        // The fourth argument comes from isGlobalMobStart, which defaults to true here and follows
        // whether a start date is defined in the WTG and sub-structure mappers.
        defineCst(newGenerics, pref + "mob_start", getMobStart(), isGlobalMobStart(), true);

        defineCst(newGenerics, pref + "coeff_start_up", getCoeffStartUp());
        defineCst(newGenerics, pref + "time_start_up", getTimeStartUp());


        // The ramp-up pair is written as zero for every component type.
        defineCst(newGenerics, pref + "ramp_up_delay", 0.0);
        defineCst(newGenerics, pref + "ramp_up_duration", 0.0);
        //end generic

        WithFailure withFailure = getWithFailure();

        //beginFailure
        List<WLogFailureMode> fms = ((Logical) withFailure).getLogicalsUsed("failure_modes", WLogFailureMode.class);
        // Only the first 18 failure modes are exported, in list order: with 20 in the list fm_19
        // and fm_20 are dropped, and an empty list writes no fm_ keys at all.
        int n = Math.min(18, fms.size());
        for (int i = 0; i < n; i++) {
            // Numbering is 1-based, so index 0 yields the prefix fm_1_.
            pref = "fm_" + (i + 1) + "_";

            WLogFailureMode fm = fms.get(i);

            // activation is true for each exported slot; slots past the list size get no keys from
            // this loop.
            defineCst(newGenerics, pref + "activation", true);

            defineCst(newGenerics, pref + "lambda", getFmLambda(fm));
            defineCst(newGenerics, pref + "beta", getFmBeta(fm));
            defineCst(newGenerics, pref + "mu", getFmMu(fm));

            //masque
            defineCst(newGenerics, pref + "max_hs_work", getFmMaxHsWork(fm));
            defineCst(newGenerics, pref + "max_wind_hub_work", getFmMaxWindHubWork(fm));
            defineCst(newGenerics, pref + "max_wind_sea_work", getFmMaxWindSeaWork(fm));

            //divers
            defineCst(newGenerics, pref + "fail_standby", getFmFailStandBy(fm));
            defineCst(newGenerics, pref + "priority_level", getFmPriorityLevel(fm));

            // time_crda is read with its unit property and exported in hours.
            defineCst(newGenerics, pref + "time_crda", getFmTimeCrda(fm));
            // From here to wop_coeff_fm the values are fixed constants, whatever the failure mode
            // holds.
            defineCst(newGenerics, pref + "remote_failure", false);
            defineCst(newGenerics, pref + "repair_stop_item", false);
            defineCst(newGenerics, pref + "profiled_failure_rate", false);
            defineCst(newGenerics, pref + "profiled_failure_rate_column", 0L);
            defineCst(newGenerics, pref + "early_life_defaults", getFmEarlyLifeDefaults(fm));
            defineCst(newGenerics, pref + "degraded_failure", false);
            defineCst(newGenerics, pref + "capacity_degraded", 0.0);
            defineCst(newGenerics, pref + "wear_out_period", false);
            defineCst(newGenerics, pref + "wop_design_life", 0.0);
            defineCst(newGenerics, pref + "wop_coeff_fm", 0.);

            //begin need FM
            defineWithResources(newGenerics, fm, pref, "_rep");
            //end need FM
        }

        //beginPrevMaintenances
        List<WLogPreventiveMaintenance> pms = ((Logical) withFailure).getLogicalsUsed("preventive_maintenances", WLogPreventiveMaintenance.class);
        // At most 10 preventive maintenances are exported, numbered pm_1_ to pm_10_; n is reused
        // from the failure-mode loop.
        n = Math.min(10, pms.size());
        for (int i = 0; i < n; i++) {
            pref = "pm_" + (i + 1) + "_";

            WLogPreventiveMaintenance pm = pms.get(i);
            defineCst(newGenerics, pref + "activation", true);

            // delay is the maintenance periodicity and repair_time below is its duration, both in
            // hours.
            defineCst(newGenerics, pref + "delay", getPmDelay(pm));
            defineCst(newGenerics, pref + "impact_production", getPmImpactProduction(pm));
            defineCst(newGenerics, pref + "max_hs_work", getPmMaxHsWork(pm));
            defineCst(newGenerics, pref + "max_wind_hub_work", getPmMaxWindHubWork(pm));
            defineCst(newGenerics, pref + "max_wind_sea_work", getPmMaxWindSeaWork(pm));
            defineCst(newGenerics, pref + "max_wind_speed", getPmMaxWindSpeed(pm));
            defineCst(newGenerics, pref + "opportunist_task", getPmOpportunistTask(pm));
            // Unlike fm_N_priority_level, this value stays a double, so a priority of 2.7 is
            // exported as 2.7 rather than 2.
            defineCst(newGenerics, pref + "priority_level", getPmPriorityLevel(pm));
            defineCst(newGenerics, pref + "repair_time", getPmRepairTime(pm));
            // Hours obtained by getHoursFromStartDate from the operationalStartdate property.
            defineCst(newGenerics, pref + "time_first", getPmTimeFirst(pm));

            // These four are fixed: restart_night is always true, the others false or zero.
            defineCst(newGenerics, pref + "restart_night", true);
            defineCst(newGenerics, pref + "repair_stop_item", false);
            defineCst(newGenerics, pref + "wear_out_period", false);
            defineCst(newGenerics, pref + "wop_design_life", 0.0);

            // An empty suffix gives keys such as pm_1_nb_technician_1, where failure modes get
            // fm_1_nb_technician_1_rep.
            defineWithResources(newGenerics, pm, pref, "");
        }

        // Hands the completed map to the base overload together with the connected ulog.
        configure(getULog(), newGenerics);
    }

    //beginGENERIC
    protected long getItemId() {
        // The item id is the ulog's $Create long property; the sub-structure mapper reads it from
        // its turbine's ulog instead.
        return getULog().getLongProperty("$Create");
    }

    /**
     * Base default; the WTG mapper overrides this to return true.
     */
    protected boolean getItemIsWtg() {
        return false;
    }

    /**
     * Components without a GPS position export 0.0 for both latitude and longitude.
     */
    protected double getLatitude() throws GrifException {
        if (getWLog() instanceof WithGPSPos) {
            return ((WithGPSPos) getWLog()).getLatitude();
        } else {
            return 0.0;
        }
    }

    protected double getLongitude() throws GrifException {
        if (getWLog() instanceof WithGPSPos) {
            return ((WithGPSPos) getWLog()).getLongitude();
        } else {
            return 0.0;
        }
    }

    /**
     * Each concrete mapper must supply this: the cable, turbine and sub-structure versions read a
     * template, the substation sums its incoming cables.
     */
    protected abstract double getNominalCapacity() throws GrifException;

    /**
     * Start-up coefficient, mobilisation start and start-up time default to 0.0, and mobilisation
     * start counts as global; the WTG mapper overrides all four.
     */
    protected double getCoeffStartUp() throws GrifException {
        return 0.0;
    }

    protected double getMobStart() throws GrifException {
        return 0.0;
    }

    protected boolean isGlobalMobStart() {
        return true;
    }

    protected double getTimeStartUp() throws GrifException {
        return 0.0;
    }
    //end GENERIC


    //begin ======== FAILURE ===========

    protected WithFailure getWithFailure() {
        // The wlog is used directly when it carries failure data; otherwise its template is cast
        // to WithFailure, which throws ClassCastException if the template does not implement it,
        // and any other wlog yields null.
        if (getWLog() instanceof WithFailure) {
            return (WithFailure) getWLog();
        } else if (getWLog() instanceof WithTemplate) {
            return (WithFailure) ((WithTemplate) getWLog()).getTemplate();
        } else {
            return null;
        }
    }

    private double getFmLambda(WLogFailureMode fm) throws GrifException {
        return getFLPropertyToDouble(fm, "lambda", 1.0);
    }

    private double getFmBeta(WLogFailureMode fm) throws GrifException {
        return getFLPropertyToDouble(fm, "beta", 1.0);
    }

    // input is a repair time, converted to hours
    private double getFmMu(WLogFailureMode fm) throws GrifException {
        // The repair time is inverted into a rate, so an mttr of 4 hours gives 0.25 per hour.
        return 1 / getUnitValue(fm, "mttr", "mttr_unit", TimeUnit.HOUR);
    }

    private boolean getFmEarlyLifeDefaults(WLogFailureMode fm) {
        //TODO something ?
        return false;
    }

    private boolean getFmFailStandBy(WLogFailureMode fm) {
        return fm.isBoolProperty("failInStandby");
    }

    private double getFmMaxWindSeaWork(WLogFailureMode fm) throws GrifException {
        // Wind limits here and below are read in metres per second, wave heights in metres.
        return getUnitValue(fm, "maxWindSpeedSea", "maxWindSpeedSeaUnit", SpeedUnit.METERSPERSECOND);
    }

    private double getFmMaxWindHubWork(WLogFailureMode fm) throws GrifException {
        return getUnitValue(fm, "maxWindSpeedHub", "maxWindSpeedHubUnit", SpeedUnit.METERSPERSECOND);
    }

    private double getFmMaxHsWork(WLogFailureMode fm) throws GrifException {
        return getUnitValue(fm, "maxWaveHeight", "maxWaveHeightUnit", RangeUnit.METER);
    }

    private int getFmPriorityLevel(WLogFailureMode fm) throws GrifException {
        // The cast truncates the double priority, so 2.7 becomes 2.
        return (int) getFLPropertyToDouble(fm, "priority", 0.0);
    }

    private double getFmTimeCrda(WLogFailureMode fm) throws GrifException {
        return getUnitValue(fm, "time_crda", "time_crda_unit", TimeUnit.HOUR);
    }
    //end FAILURE

    //begin ======== PM ================
    private double getPmTimeFirst(WLogPreventiveMaintenance pm) {
        return getHoursFromStartDate(pm, "operationalStartdate");
    }

    private double getPmDelay(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "periodicityMaintenance", "periodicityMaintenanceUnit", TimeUnit.HOUR);
    }

    private double getPmRepairTime(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "durationReparation", "durationReparationUnit", TimeUnit.HOUR);
    }

    private boolean getPmImpactProduction(WLogPreventiveMaintenance pm) {
        return pm.isBoolProperty("impactProduction");
    }

    private boolean getPmOpportunistTask(WLogPreventiveMaintenance pm) {
        return pm.isBoolProperty("opportunist");
    }

    private double getPmPriorityLevel(WLogPreventiveMaintenance pm) throws GrifException {
        return getFLPropertyToDouble(pm, "priority", 0.0);
    }

    private double getPmMaxHsWork(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "maxWaveHeight", "maxWaveHeightUnit", RangeUnit.METER);
    }

    private double getPmMaxWindHubWork(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "maxWindSpeedHub", "maxWindSpeedHubUnit", SpeedUnit.METERSPERSECOND);
    }

    private double getPmMaxWindSeaWork(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "maxWindSpeedSea", "maxWindSpeedSeaUnit", SpeedUnit.METERSPERSECOND);
    }

    private double getPmMaxWindSpeed(WLogPreventiveMaintenance pm) throws GrifException {
        return getUnitValue(pm, "maxWindSpeed", "maxWindSpeedUnit", SpeedUnit.METERSPERSECOND);
    }

    //end PM

    //=========== RESOURCE ====================


    protected void defineWithResources(Map<String, ExportablePropDefine> newGenerics, WithResource wr, String pref, String suffix) throws GrifException {
        // Exports the resource needs of one failure mode or maintenance under its prefix, with the
        // suffix appended only to technician and spare keys; wr must also be a Logical for this
        // cast.
        Logical log = ((Logical) wr);
        WithResourceType resourcesType = log.getEnumProperty("neededResourcesType", WithResourceType.class);
        WLogFarm farm = getFarm();
        // A vendor-based need exports only vendor_type; vessel, technician and spare keys are
        // written only for the other resource types.
        if (resourcesType == WithResourceType.VENDORS) {
            defineCst(newGenerics, pref + "vendor_type", getVendorType(wr));
        } else {
            // typeIdx is shared by all five vessel categories, so at most five vessel_type_ keys
            // are written across them, filled in the order SOV, CTVM, CTVO, DC, ROV. Example:
            // three SOV and four CTVM vessels fill slots 1 to 3 from SOV and 4 to 5 from the first
            // two CTVM vessels, and the rest are skipped.
            int typeIdx = 1;
            int max_vessel_type = 5;
            final String vesselTypeStr = "vessel_type_";
            // vessels are looked up on the farm by vehicle sub-family id
            if (log.isBoolProperty("neededVesselSOV")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 613);
                for (WLogVehicle vehicle : vehicles) {
                    // The check runs before writing, so the post-increment never produces a sixth
                    // slot.
                    if (typeIdx > max_vessel_type) {
                        break;
                    }

                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            if (log.isBoolProperty("neededVesselCTVM")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 610);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > max_vessel_type) {
                        break;
                    }

                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            if (log.isBoolProperty("neededVesselCTVO")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 611);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > max_vessel_type) {
                        break;
                    }

                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            if (log.isBoolProperty("neededVesselDC")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 612);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > max_vessel_type) {
                        break;
                    }

                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            if (log.isBoolProperty("neededVesselROV")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 623);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > max_vessel_type) {
                        break;
                    }

                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            // The same manager supplies the technician type list below, so counts and keys refer
            // to the same type objects.
            DataManager mng = log.getDoc().getLogicalManager();
            // Technician quantities are summed per technician type over the neededRepairer list.
            Map<WLogTechnicianType, Integer> mapTechs = mapCountLogFromLst(log, "neededRepairer", WTechnicianRequirement.class, "typetechnician", "quantitytechnician", mng);
            //force tech type to have a valid key
            int max_tech_type = 6;
            Collection<WLogTechnicianType> technicianTypes = mng.logicals(DataTypes.WIND_TECHNICIAN_TYPE);
            // Every technician type in the manager is visited, not only the requested ones, so
            // each existing type with id up to 6 gets a key, set to zero when not requested.
            for (WLogTechnicianType type : technicianTypes) {
                // typeIdx is reused as the technician type id; ids above 6 are skipped, not
                // clamped.
                typeIdx = getWLogId(type);
                if (typeIdx > max_tech_type) {
                    continue;
                }

                // computeIfAbsent puts 0 into mapTechs for an unrequested type before its count is
                // written.
                defineCst(newGenerics, pref + "nb_technician_" + typeIdx + suffix, mapTechs.computeIfAbsent(type, k -> 0).intValue());
            }

            // Spare quantities are keyed by the WSpareType read from each neededSparePart entry.
            Map<WSpareType, Integer> mapSpares = mapCountEnumFromLst(log, "neededSparePart", WSpareRequirement.class, "typespare", WSpareType.class, "quantityspare");
            //force parts type to have a valid key
            int max_spare_type = 5;
            // Every enum constant whose export value is at most 5 gets a key, zero when no spare
            // of that type is required.
            for (WSpareType type : WSpareType.values()) {
                typeIdx = type.getExportValue();
                if (typeIdx <= max_spare_type) {
                    defineCst(newGenerics, pref + "nb_spare_" + typeIdx + suffix, mapSpares.computeIfAbsent(type, k -> 0).intValue());
                }
            }
        }
    }

    /**
     * Throws GRIFExportException when needVendor is not set; otherwise the vendor's export id
     * becomes the vendor_type value.
     */
    private int getVendorType(WithResource wr) throws GrifException {
        Logical log = ((Logical) wr);

        WLogVendor wLogVendor = (WLogVendor) log.getLogicalUsed("needVendor");
        if (wLogVendor == null) {
            throw new GRIFExportException("Vendor reference is missing");
        }
        return getWLogId(wLogVendor);
    }

    /**
     * Sums countProp per enum value over the list lstProp, so two entries of one type with
     * quantities 2 and 3 give 5; an empty list gives an empty map.
     */
    protected <T extends Enum<T>, U extends CvtProperties> Map<T, Integer> mapCountEnumFromLst(Logical log, String lstProp, Class<U> lstClass, String enumProp, Class<T> enumClass, String countProp) {
        List<U> lstTechs = log.getLstProperty(lstProp, lstClass);
        EnumMap<T, Integer> map = new EnumMap<>(enumClass);
        for (U wTech : lstTechs) {
            T type = wTech.getEnumProperty(enumProp, enumClass);
            // Integer is immutable, so the sum has to be put back after computeIfAbsent stores the
            // initial 0.
            Integer count = map.computeIfAbsent(type, k -> 0);

            count += wTech.getIntProperty(countProp);

            map.put(type, count);
        }
        return map;
    }

    /**
     * Same summing as mapCountEnumFromLst, but the key is the first logical referenced by
     * enumProp, cast unchecked to T, and a LinkedHashMap keeps the order in which types first
     * appear.
     */
    protected <T extends LogDataWithDefine, U extends CvtProperties> Map<T, Integer> mapCountLogFromLst(Logical log, String lstProp, Class<U> lstClass, String enumProp, String countProp, DataManager mng) {
        List<U> lstTechs = log.getLstProperty(lstProp, lstClass);
        HashMap<T, Integer> map = new LinkedHashMap<>();
        for (U wTech : lstTechs) {
            //for export, we only want the first
            T type = (T) wTech.getFLProperty(enumProp).getFirstLogical();

            Integer count = map.computeIfAbsent(type, k -> 0);
            count += wTech.getIntProperty(countProp);

            map.put(type, count);
        }
        return map;
    }
    //end RESOURCE

    //begin PREFIX
    @Override
    protected final String getParamPrefix(boolean withFamilyPrefix) {
        // The family prefix wins only when requested and not blank; otherwise the base prefix is
        // built without a family part. Being final, the result can change only through
        // getFamilyPrefix.
        if (withFamilyPrefix) {
            String pref = getFamilyPrefix();
            if (!pref.isBlank()) {
                return pref;
            }
        }
        return super.getParamPrefix(false);
    }

    /**
     * Default prefix for component prototypes, will be used if #getParamPrefix(true) is called
     *
     * @return Prefix built from the farm and template export names, empty string if none
     */
    protected String getFamilyPrefix() {
        // Example: a wlog on farm F1 with template T3 gives F1_T3, one with only a template gives
        // T3, and one with neither gives the empty string, which makes getParamPrefix fall back.
        StringBuilder sb = new StringBuilder();
        Logical wLog = getWLog();

        if (wLog instanceof HasFarm) {
            sb.append(((HasFarm) wLog).getFarm().getExport());
        }

        if (wLog instanceof WithTemplate) {

            // The separator follows only a non-empty farm part, so a template-only prefix has no
            // leading underscore.
            if (sb.length() > 0) {
                sb.append("_");
            }
            Logical template = ((WithTemplate) wLog).getTemplate();

            sb.append(template.getExport());
        }

        return sb.toString();
    }
    //end PREFIX
}

/*
 * Registers the wind-domain object types for a document whose data manager reports
 * DataManagerTypes.WIND, on top of SimulLogDefineFactory. createDefines takes the parent's list,
 * appends the shared flow define from PetroLogDefineFactory, then appends one LogTypeDefine per
 * wind type, each built by its own protected create method. Most of those methods follow one
 * order: a fresh builder, WLogical.define for the shared properties, type metadata (data type,
 * keys, names, log class, tool or form, icon), the type's own properties, then With... mixins that
 * add whole property groups. Several methods afterwards fetch a property a mixin added with
 * getProperty and hand back an edited copy, so they must run after that mixin. Some properties
 * also carry converters that, when a typed name has no match, create the missing object and push
 * its creation onto the caller's undo list.
 */
package Wind.Doc;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Petri.Doc.SimulLogDefineFactory;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Tables.ModelTableLogPropLawQ;
import Petri12.Tables.QModelTableVar;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdTabProfilsDefine;
import Petro.Doc.PetroLogDefineFactory;
import Petro.Tables.OModelTableTab;
import Petro.Tables.OModelTableTabProfil;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Cable.WithCable;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithGPSArea;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WSupplyMode;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.SubStructureType;
import Wind.Log.Vehicule.HeliportType;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatROV;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithBoatSchedule;
import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithEnvironment;
import Wind.Log.Vehicule.WithFuelConsumption;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.Vehicule.WithSpeedLimit;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSS;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.WithIconCustom;
import Wind.Log.WithStartUp;
import Wind.Log.WithTemplate;
import Wind.Log.WithWeatherCondition;
import Wind.Math.PowerUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Tools.WToolBoatCTVmixed;
import Wind.Tools.WToolBoatCTVonshore;
import Wind.Tools.WToolBoatDC;
import Wind.Tools.WToolBoatROV;
import Wind.Tools.WToolBoatSOV;
import Wind.Tools.WToolCable;
import Wind.Tools.WToolHelicopter;
import Wind.Tools.WToolOFSS;
import Wind.Tools.WToolONSS;
import Wind.Tools.WToolPort;
import Wind.Tools.WToolWTG;
import Wind.Ui.Forms.WFormFailureMode;
import Wind.Ui.Forms.WFormFarm;
import Wind.Ui.Forms.WFormHelicopter;
import Wind.Ui.Forms.WFormPort;
import Wind.Ui.Forms.WFormPreventiveMaintenance;
import Wind.Ui.Forms.WFormWTGSubStructure;
import Wind.Ui.Forms.WFormWTGTemplate;
import Wind.Ui.WBoat.Forms.WFormBoatCTVmixed;
import Wind.Ui.WBoat.Forms.WFormBoatCTVonshore;
import Wind.Ui.WBoat.Forms.WFormBoatDC;
import Wind.Ui.WBoat.Forms.WFormBoatSOV;
import Wind.Ui.WCable.Forms.WFormCableTemplateEXC;
import Wind.Ui.WCable.Forms.WFormCableTemplateIAC;
import Wind.Ui.WSpare.WFormSparePart;
import Wind.Ui.WStation.Forms.WFormOFSSTemplate;
import Wind.Ui.WStation.Forms.WFormONSSTemplate;
import Wind.Ui.WTechnician.Forms.WFormTechnician;
import Wind.Ui.WTechnician.Forms.WFormTechnicianType;
import Wind.Ui.WTechnician.Forms.WFormVendor;

import com.fasterxml.jackson.core.type.TypeReference;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Every create method is protected and starts from a fresh builder, or from a fresh shared base
 * builder, on each call, so a subclass can override one type's define without affecting the
 * others.
 */
public class WLogDefineFactory extends SimulLogDefineFactory {

    @Override
    public int getDataManagerType() {
        return DataManagerTypes.WIND;
    }

    /**
     * Entries are appended directly to the list returned by super.createDefines(), so that list
     * must be modifiable. Twenty-five entries follow in a fixed order: the Petro flow define, then
     * farm, failure modes, maintenance, turbine templates and turbine, cable templates and cable,
     * station templates and stations, port, the five boat types, helicopter, technician type,
     * technician, spare part and vendor.
     */
    @Override
    protected List<LogTypeDefine> createDefines() {
        List<LogTypeDefine> defines = super.createDefines();
        defines.add(PetroLogDefineFactory.createFlows());
        defines.add(createFarm());
        defines.add(createFailureModes());
        defines.add(createPreventiveMaintenance());
        defines.add(createWindTurbineTemplate());
        defines.add(createWindTurbineSubStructTemplate());
        defines.add(createWindTurbine());
        defines.add(createCableTemplateIAC());
        defines.add(createCableTemplateEXC());
        defines.add(createCable());
        defines.add(createOffshoreSubStationTemplate());
        defines.add(createOnshoreSubStationTemplate());
        defines.add(createOffshoreSubStation());
        defines.add(createOnshoreSubStation());
        defines.add(createPort());
        defines.add(createBoatCTVmixed());
        defines.add(createBoatCTVonshore());
        defines.add(createBoatDC());
        defines.add(createBoatSOV());
        defines.add(createBoatROV());
        defines.add(createHelicopter());
        defines.add(createTechnicianType());
        defines.add(createTechnician());
        defines.add(createSparePart());
        defines.add(createVendor());
        return defines;
    }

    /**
     * Keeps everything the parent sets on the variable define and only swaps in QModelTableVar as
     * table model and QLogVar as log class.
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createVars() {
        return super.createVars()
                .tableModel(QModelTableVar.class)
                .logClass(QLogVar.class);
    }

    /**
     * Same pattern as createVars: the parent's tab define is reused unchanged except for
     * OModelTableTab and QLogTab.
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
        return super.createTabs()
                .tableModel(OModelTableTab.class)
                .logClass(QLogTab.class);
    }

    /**
     * Starts from the parent's tab-profile builder, swaps the table model and log class, then
     * rebuilds the existing "Args" property so it is typed as a list of FormatLogicals and edited
     * through OCmdTabProfilsDefine.
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
        LogTypeDefine.LogTypeDefineBuilder builder = super.createTabsProfil();
        builder.tableModel(OModelTableTabProfil.class);
        builder.logClass(QLogTabProfils.class);
        // The empty anonymous TypeReference subclass is the Jackson idiom for keeping the generic
        // type List<FormatLogicals> at run time, which a plain Class cannot carry because of
        // erasure. getProperty("Args") only finds a property because the parent builder already
        // defined that key; the edited copy is then passed back to builder.property.
        builder.property(
                builder.getProperty("Args")
                        .typeReference(new TypeReference<List<FormatLogicals>>() {
                        })
                        .cmdLogModifierClass(OCmdTabProfilsDefine.class)
                        .build());
        return builder;
    }

    /**
     * Farm type: the shared properties, a weather profile chosen from a single-log table, and a
     * GPS area.
     */
    protected LogTypeDefine createFarm() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_FARM)
                .typeNameKey("MENU_NET_FARM")
                .shortName("farm")
                .baseName("Farm")
                .xmlKey("farm")
                .logClass(WLogFarm.class)
                .form(WFormFarm.class)
                .icon(ResIcon.getIcon("FARM"));

        // Unlike most FormatLogicals properties in this class, weather_profile has no
        // defaultValueSupplier. Its table model is ModelTableLogPropFLOneLog built with the array
        // {105}, the same array the turbine template's prod_profile and power_curve use.
        builder.property(LogPropDefine.builder()
                .key("weather_profile")
                .type(FormatLogicals.class)
                .descKey("WEATHER_PROFILE")
                .tipKey("WEATHER_PROFILE_TIP")
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{105}
                        )
                )
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        // Only the farm uses WithGPSArea; stations, port, vehicles and turbines use WithGPSPos
        // instead.
        WithGPSArea.define(builder);

        return builder.build();
    }

    /**
     * Failure-mode type: rate, shape and repair-time parameters as editable FormatLogicals, two
     * hidden Law objects, priority and detection delay, a standby flag, then resource and
     * weather-condition groups.
     */
    protected LogTypeDefine createFailureModes() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_FAILURE_MODES)
                .typeNameKey("MENU_NET_FAILUREMODE")
                .shortName("cf")
                .baseName("CF #")
                .xmlKey("failure_mode")
                .logClass(WLogFailureMode.class)
                .form(WFormFailureMode.class)
                .icon(ResIcon.getIcon("CF"));

        // Numeric defaults throughout this class are given as text because FormatLogicals is built
        // from a string. Here the default is "1E-3" and user edits are validated by
        // ValueChecker.rateChecker.
        builder.property(LogPropDefine.builder()
                .key("lambda")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("1E-3"))
                .descKey("FAILURELAW_LAMBDA")
                .tipKey("FAILURELAW_LAMBDA_TIP")
                .valueChecker(ValueChecker.rateChecker)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // beta starts at "1" and is checked by positiveStrictChecker, a different checker from the
        // ones lambda and mttr use.
        builder.property(LogPropDefine.builder()
                .key("beta")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("1"))
                .descKey("FAILURELAW_BETA")
                .tipKey("FAILURELAW_BETA_TIP")
                .valueChecker(ValueChecker.positiveStrictChecker)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // mttr starts at "100" and its unit sits in the separate mttr_unit property, so the number
        // alone does not fix the duration; with the default TimeUnit.HOUR it reads as 100 hours.
        builder.property(LogPropDefine.builder()
                .key("mttr")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("100"))
                .descKey("REPAIRLAW_MTTR")
                .tipKey("REPAIRLAW_MTTR_TIP")
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // Every unit property defined in this class is a plain value edited through
        // CmdLogChgDataProperty, while the numeric values beside them go through
        // CmdLogModifierFormatLogical.
        builder.property(LogPropDefine.builder()
                .key("mttr_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("REPAIRLAW_MTTR_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // Hidden law whose default comes from LawManager.getManager("Delay12").createLaw(20); the
        // manager is looked up when the supplier runs, not when this define is built. Edits go
        // through CmdLogModifierLawQParamCompiler.
        builder.property(LogPropDefine.builder()
                .key("failureLaw")
                .type(Law.class)
                .defaultValueSupplier(
                        () -> LawManager
                                .getManager("Delay12")
                                .createLaw(20)
                )
                .descKey("FAILURELAW")
                .tipKey("FAILURELAW_TIP")
                .cmdLogModifierClass(CmdLogModifierLawQParamCompiler.class)
                .visible(false)
                .build());

        // Same shape as failureLaw, but the hidden default is createLaw(5) from the same "Delay12"
        // manager.
        builder.property(LogPropDefine.builder()
                .key("repairLaw")
                .type(Law.class)
                .defaultValueSupplier(
                        () -> LawManager
                                .getManager("Delay12")
                                .createLaw(5)
                )
                .descKey("REPAIRLAW")
                .tipKey("REPAIRLAW_TIP")
                .cmdLogModifierClass(CmdLogModifierLawQParamCompiler.class)
                .visible(false)
                .build());

        // Priority starts at "0" and uses POSITIV_OR_NULL_INTERVAL_CHECKER, the same checker as
        // the preventive-maintenance priority; isDefault(false) is set here as on most optional
        // properties in this class.
        builder.property(LogPropDefine.builder()
                .key("priority")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("FM_PRIORITY")
                .tipKey("FM_PRIORITY_TIP")
                .valueChecker(ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());

        // Detection delay defaults to "0" and, like mttr, accepts values that pass
        // positiveOrNullChecker; its unit is held in time_crda_unit.
        builder.property(LogPropDefine.builder()
                .key("time_crda")
                .type(FormatLogicals.class)
                .defaultValueSupplier(
                        () -> new FormatLogicals("0")
                )
                .descKey("FM_DETECTION_DELAY")
                .tipKey("FM_DETECTION_DELAY_TIP")
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());

        // time_crda_unit reuses the FM_DETECTION_DELAY desc key, so its label text matches
        // time_crda, and it sets no tip key.
        builder.property(LogPropDefine.builder()
                .key("time_crda_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("FM_DETECTION_DELAY")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // The supplier returns the shared CvtBool.False constant, whereas the turbine template's
        // with_prod_profile builds a new CvtBool(false) on each call.
        builder.property(LogPropDefine.builder()
                .key("failInStandby")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> CvtBool.False)
                .descKey("FM_FAIL_SB")
                .tipKey("FM_FAIL_SB_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // WithWeatherCondition gets true here and for preventive maintenance, while the vehicle
        // base and the vendor pass false.
        WithResource.define(builder);
        WithWeatherCondition.define(builder, true);
        return builder.build();
    }

    /**
     * Preventive-maintenance type: start date, periodicity and repair duration each paired with a
     * unit, priority, three flags, a wind-speed limit with its unit, then the same resource and
     * weather groups as failure modes.
     */
    protected LogTypeDefine createPreventiveMaintenance() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_PREVENTIVE_MAINTENANCE)
                .typeNameKey("MENU_NET_MAINTENANCE_SHEDULE")
                .shortName("pm")
                .baseName("PM #")
                .xmlKey("preventive_maintenance")
                .logClass(WLogPreventiveMaintenance.class)
                .form(WFormPreventiveMaintenance.class)
                .icon(ResIcon.getIcon("PM"));

        // CvtLong with no default supplier, unlike the turbine's operational_start_date, which
        // sets a supplier that returns null.
        builder.property(LogPropDefine.builder()
                .key("operationalStartdate")
                .type(CvtLong.class)
                .descKey("OPERATIONAL_STARTDATE")
                .tipKey("OPERATIONAL_STARTDATE_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // Periodicity starts at "0" with no value checker; its default unit in
        // periodicityMaintenanceUnit is TimeUnit.MONTH.
        builder.property(LogPropDefine.builder()
                .key("periodicityMaintenance")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("PERIODICITY_MAINTENANCE")
                .tipKey("PERIODICITY_MAINTENANCE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // The tip key is the same string as the desc key, so tooltip and label use one resource
        // entry.
        builder.property(LogPropDefine.builder()
                .key("periodicityMaintenanceUnit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.MONTH)
                .descKey("PERIODICITY_MAINTENANCE_UNIT")
                .tipKey("PERIODICITY_MAINTENANCE_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // Repair duration defaults to "0" in TimeUnit.HOUR, held by durationReparationUnit.
        builder.property(LogPropDefine.builder()
                .key("durationReparation")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("DURATION_REPARATION")
                .tipKey("DURATION_REPARATION_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        builder.property(LogPropDefine.builder()
                .key("durationReparationUnit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("DURATION_REPARATION_UNIT")
                .tipKey("DURATION_REPARATION_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // Same key, default and checker as the failure-mode priority, but with its own PM_PRIORITY
        // texts.
        builder.property(LogPropDefine.builder()
                .key("priority")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("PM_PRIORITY")
                .tipKey("PM_PRIORITY_TIP")
                .valueChecker(ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER)
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());

        // Both flags default to the shared CvtBool.False constant and are marked isDefault(false).
        builder.property(LogPropDefine.builder()
                .key("impactProduction")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> CvtBool.False)
                .descKey("PM_IMPACT_PROD")
                .tipKey("PM_IMPACT_PROD_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        builder.property(LogPropDefine.builder()
                .key("opportunist")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> CvtBool.False)
                .descKey("PM_OPPORTUNIST")
                .tipKey("PM_OPPORTUNIST_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // Wind-speed limit defaults to "0" with no checker; the unit defaults to
        // SpeedUnit.METERSPERSECOND.
        builder.property(LogPropDefine.builder()
                .key("maxWindSpeed")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() ->
                        new FormatLogicals("0"))
                .descKey("MAX_WIND_SPEED")
                .tipKey("MAX_WIND_SPEED_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());

        builder.property(LogPropDefine.builder()
                .key("maxWindSpeedUnit")
                .type(SpeedUnit.class)
                .defaultValueSupplier(() -> SpeedUnit.METERSPERSECOND)
                .descKey("MAX_WIND_SPEED_UNIT")
                .tipKey("MAX_WIND_SPEED_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        WithResource.define(builder);
        WithWeatherCondition.define(builder, true);
        return builder.build();
    }

    /**
     * Substructure template: one enum property plus the WithFailure group; unlike the other
     * template types, no icon is set.
     */
    protected LogTypeDefine createWindTurbineSubStructTemplate() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_SUBSTRUCTURE_TEMPLATE)
                .typeNameKey("MENU_NET_SUBSTRUCTURE_TEMPLATE")
                .shortName("substructure")
                .baseName("Sub-struct. #")
                .xmlKey("wtg_substructure")
                .logClass(WLogWTGSubStructureTemplate.class)
                .form(WFormWTGSubStructure.class);

        // SubStructureType has neither a default supplier nor desc or tip keys.
        builder.property(LogPropDefine.builder()
                .key("SubStructureType")
                .type(SubStructureType.class)
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        WithFailure.define(builder);

        return builder.build();
    }

    /**
     * Offshore-station template: an instance list, then farm, failure and custom-icon groups; the
     * onshore template below repeats the same layout with its own keys.
     */
    protected LogTypeDefine createOffshoreSubStationTemplate() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_OFSS_TEMPLATE)
                .typeNameKey("MENU_NET_OFSS_TEMPLATE")
                .shortName("ofss_template")
                .baseName("OFSS")
                .xmlKey("station_offshore_template")
                .logClass(WLogOFSSTemplate.class)
                .form(WFormOFSSTemplate.class)
                .icon(ResIcon.getIcon("OFSST"));

        // The key comes from WLogOFSSTemplate.PROP_INSTANCES, so the log class and this define
        // share one constant rather than two string literals.
        builder.property(LogPropDefine.builder()
                .key(WLogOFSSTemplate.PROP_INSTANCES)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .type(FormatLogicals.class)
                .descKey("OFSS_TEMPLATE_OCCURENCES")
                .tipKey("OFSS_TEMPLATE_OCCURENCES_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // WithFarm, WithFailure and WithIconCustom.Log are added in the same order for both
        // station templates.
        WithFarm.define(builder);

        WithFailure.define(builder);

        WithIconCustom.Log.define(builder);

        return builder.build();
    }

    /**
     * Mirror of createOffshoreSubStationTemplate with ONSS data type, keys, log class, form and
     * icon.
     */
    protected LogTypeDefine createOnshoreSubStationTemplate() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_ONSS_TEMPLATE)
                .typeNameKey("MENU_NET_ONSS_TEMPLATE")
                .shortName("onss_template")
                .baseName("ONSS")
                .xmlKey("station_onshore_template")
                .logClass(WLogONSSTemplate.class)
                .form(WFormONSSTemplate.class)
                .icon(ResIcon.getIcon("ONSST"));

        // Key taken from WLogONSSTemplate.PROP_INSTANCES, matching the offshore pattern.
        builder.property(LogPropDefine.builder()
                .key(WLogONSSTemplate.PROP_INSTANCES)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .type(FormatLogicals.class)
                .descKey("ONSS_TEMPLATE_OCCURENCES")
                .tipKey("ONSS_TEMPLATE_OCCURENCES_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        WithFarm.define(builder);

        WithFailure.define(builder);

        WithIconCustom.Log.define(builder);

        return builder.build();
    }

    /**
     * Offshore-station instance: sets a tool class and no form, and reuses the template's OFSST
     * icon; WithTemplate and WithGPSPos supply the rest.
     */
    protected LogTypeDefine createOffshoreSubStation() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_OFSS)
                .typeNameKey("MENU_NET_OFSS")
                .shortName("ofss")
                .baseName("of")
                .xmlKey("ofss")
                .logClass(WLogOFSS.class)
                .toolClass(WToolOFSS.class)
                .icon(ResIcon.getIcon("OFSST"));

        WithTemplate.define(builder);

        WithGPSPos.define(builder);

        return builder.build();
    }

    /**
     * Onshore-station instance, built exactly like the offshore one with ONSS data type, names,
     * log and tool classes.
     */
    protected LogTypeDefine createOnshoreSubStation() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_ONSS)
                .typeNameKey("MENU_NET_ONSS")
                .shortName("onss")
                .baseName("on")
                .xmlKey("onss")
                .logClass(WLogONSS.class)
                .toolClass(WToolONSS.class)
                .icon(ResIcon.getIcon("ONSST"));

        WithTemplate.define(builder);

        WithGPSPos.define(builder);

        return builder.build();
    }

    /**
     * Port type: unlike the station instances, it sets both a tool class and a form, and adds only
     * a GPS position.
     */
    protected LogTypeDefine createPort() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_PORT)
                .typeNameKey("MENU_NET_PORT")
                .shortName("port")
                .baseName("Port")
                .xmlKey("port")
                .logClass(WLogPort.class)
                .toolClass(WToolPort.class)
                .form(WFormPort.class)
                .icon(ResIcon.getIcon("PORT"));

        WithGPSPos.define(builder);

        return builder.build();
    }

    /**
     * Shared base for the boats and the helicopter. It returns the builder unbuilt so callers can
     * add data type, names and classes. The name pattern comes from the inherited __patternNode
     * field, and every vehicle gets a GPS position plus weather conditions with the flag false.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderVehicule() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder.namePattern(__patternNode);

        WithGPSPos.define(builder);

        WithWeatherCondition.define(builder, false);

        return builder;
    }

    /**
     * Adds the boat groups to the vehicle base, switching some on boatType. Callers pass 610 for
     * the CTV mixed boat, 611 for the CTV onshore boat, 612 for the DC boat, and
     * DataTypes.WIND_BOAT_SOV or WIND_BOAT_ROV through createBoatSOV(int). For the three literal
     * values: 610 gets port, environment, SOV and campaign with seasonal defaulting to true; 611
     * gets port, environment and campaign; 612 skips port and environment but gets SOV.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderBoat(int boatType) {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderVehicule();

        // Only 612, the value createBoatDC passes, skips the port group; every other boatType gets
        // it.
        if (boatType != 612) {
            WithPort.define(builder);
        }

        // WithGPSWaitingPoint, WithBoatSchedule and WithTaskDuration receive boatType, so their
        // content can depend on it; WithSpeedLimit, WithFuelConsumption and WithResourceCapacity
        // are added the same way for every boat.
        WithGPSWaitingPoint.define(builder, boatType);

        WithBoatSchedule.define(builder, boatType);

        WithTaskDuration.define(builder, boatType);

        WithSpeedLimit.define(builder);

        WithFuelConsumption.define(builder);

        WithResourceCapacity.define(builder);

        // Same exclusion as the port: only 612 leaves out WithEnvironment.
        if (boatType != 612) {
            WithEnvironment.define(builder);
        }

        // Whether a boat gets the dynamic-position or farm group is decided by those classes'
        // isDefined(boatType), not by a test in this method.
        if (WithDynamicPosition.isDefined(boatType)) {
            WithDynamicPosition.define(builder);
        }

        if (WithFarm.isDefined(boatType)) {
            WithFarm.define(builder);
        }

        // The SOV group is tested on the numeric boatType, so for the SOV and ROV builders it
        // applies only if their DataTypes value matches 610 or 612.
        if (boatType == 610 || boatType == 612) {
            WithSOV.define(builder);
        }

        // Campaign properties go to 610 and 611 only. Hiding start_season right after works only
        // because WithCampaign.define has just added that key to the builder.
        if (boatType == 610 || boatType == 611) {
            WithCampaign.define(builder);

            builder.property(
                    builder.getProperty("start_season")
                            .visible(false)
                            .build()
            );
            // For 610 alone, the campaign's seasonal flag is rebuilt with a default of
            // CvtBool.True and hidden, so the CTV mixed boat starts seasonal without showing the
            // flag.
            if (boatType == 610) {
                builder.property(
                        builder.getProperty("seasonal")
                                .defaultValueSupplier(() -> CvtBool.True)
                                .visible(false)
                                .build()
                );
            }
        }

        return builder;
    }

    /**
     * Shared base for the two cable templates: diameter with unit, an occurrence list, custom icon
     * with a black default colour, then capacity and failure groups. The builder is returned
     * unbuilt so each caller sets its own type metadata.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createCommonBuilderCableTemplate() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        // Diameter defaults to "0" with no checker; diameter_unit defaults to RangeUnit.MILLIMETER
        // and shares the diameter's desc and tip keys.
        builder.property(LogPropDefine.builder()
                .key("diameter")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("CABLE_TEMPLATE_DIAMETER")
                .tipKey("CABLE_TEMPLATE_DIAMETER_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());
        builder.property(LogPropDefine.builder()
                .key("diameter_unit")
                .type(RangeUnit.class)
                .defaultValueSupplier(() -> RangeUnit.MILLIMETER)
                .descKey("CABLE_TEMPLATE_DIAMETER")
                .tipKey("CABLE_TEMPLATE_DIAMETER_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());
        // Occurrence list under the key "Logicals", the same key the turbine template uses for its
        // own occurrences.
        builder.property(LogPropDefine.builder()
                .key("Logicals")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("CABLE_TEMPLATE_OCCURENCES")
                .tipKey("CABLE_TEMPLATE_OCCURENCES_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        WithIconCustom.Log.define(builder);

        // Only overrides the default of an already defined "Color" property to CvtColor.CVT_BLACK,
        // so it has to stay after the define calls that add that key, here
        // WithIconCustom.Log.define.
        builder.property(
                builder.getProperty("Color")
                        .defaultValueSupplier(() -> CvtColor.CVT_BLACK)
                        .build());

        // Capacity and failure groups are added after the colour override; the turbine template
        // uses the same pair plus farm and start-up.
        WithCapacity.define(builder);

        WithFailure.define(builder);

        return builder;
    }

    /**
     * CTV mixed boat: passes 610, which turns on port, environment, SOV, and campaign with hidden
     * start_season and seasonal defaulting to true.
     */
    protected LogTypeDefine createBoatCTVmixed() {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(610);

        builder
                .dataType(DataTypes.WIND_BOAT_CTV_MIXED)
                .typeNameKey("MENU_NET_NEEDED_VESSEL_CTVM")
                .shortName("boat_CTV_m")
                .baseName("CTVM")
                .xmlKey("boat_ctv_mixed")
                .logClass(WLogBoatCTVmixed.class)
                .toolClass(WToolBoatCTVmixed.class)
                .form(WFormBoatCTVmixed.class)
                .icon(ResIcon.getIcon("BOAT_CTV"));

        return builder.build();
    }

    /**
     * CTV onshore boat: passes 611, which gets port, environment and campaign with hidden
     * start_season, but not the SOV group or the seasonal override.
     */
    protected LogTypeDefine createBoatCTVonshore() {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(611);

        builder
                .dataType(DataTypes.WIND_BOAT_CTV_ONSHORE)
                .typeNameKey("MENU_NET_NEEDED_VESSEL_CTVO")
                .shortName("boat_CTV_o")
                .baseName("CTVO")
                .xmlKey("boat_ctv_onshore")
                .logClass(WLogBoatCTVonshore.class)
                .toolClass(WToolBoatCTVonshore.class)
                .form(WFormBoatCTVonshore.class)
                .icon(ResIcon.getIcon("BOAT_CTV"));

        return builder.build();
    }

    /**
     * DC boat: passes 612, which drops the port and environment groups and adds the SOV group.
     */
    protected LogTypeDefine createBoatDC() {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(612);

        builder
                .dataType(DataTypes.WIND_BOAT_DC)
                .typeNameKey("MENU_NET_BOAT_DC")
                .shortName("boat_DC")
                .baseName("DC")
                .xmlKey("boat_dc")
                .logClass(WLogBoatDC.class)
                .toolClass(WToolBoatDC.class)
                .form(WFormBoatDC.class)
                .icon(ResIcon.getIcon("BOAT_DC"));

        return builder.build();
    }

    /**
     * ROV boat reuses createBoatSOV with its own data type, so it gets the same rotation
     * properties, the WFormBoatSOV form and the BOAT_SOV icon as the SOV, differing only in data
     * type, names, log and tool classes.
     */
    protected LogTypeDefine createBoatROV() {
        LogTypeDefine.LogTypeDefineBuilder builder = createBoatSOV(DataTypes.WIND_BOAT_ROV);

        builder
                .dataType(DataTypes.WIND_BOAT_ROV)
                .typeNameKey("MENU_NET_BOAT_ROV")
                .shortName("ROV")
                .baseName("ROV")
                .xmlKey("boat_rov")
                .logClass(WLogBoatROV.class)
                .toolClass(WToolBoatROV.class)
                .form(WFormBoatSOV.class)
                .icon(ResIcon.getIcon("BOAT_SOV"));

        return builder.build();
    }

    /**
     * SOV boat built on createBoatSOV(int) with DataTypes.WIND_BOAT_SOV, then given its own
     * metadata.
     */
    protected LogTypeDefine createBoatSOV() {
        LogTypeDefine.LogTypeDefineBuilder builder = createBoatSOV(DataTypes.WIND_BOAT_SOV);

        builder
                .dataType(DataTypes.WIND_BOAT_SOV)
                .typeNameKey("MENU_NET_BOAT_SOV")
                .shortName("boat_SOV")
                .baseName("SOV")
                .xmlKey("boat_sov")
                .logClass(WLogBoatSOV.class)
                .toolClass(WToolBoatSOV.class)
                .form(WFormBoatSOV.class)
                .icon(ResIcon.getIcon("BOAT_SOV"));

        return builder.build();
    }

    /**
     * Adds the rotation properties to the common boat builder. The data type is forwarded as
     * boatType, so the branches in createCommonBuilderBoat compare that DataTypes value with 610,
     * 611 and 612.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createBoatSOV(int dataType) {
        LogTypeDefine.LogTypeDefineBuilder builder = createCommonBuilderBoat(dataType);

        // First-rotation day defaults to "0" with unit TimeUnit.DAY; both properties are marked
        // isDefault(false).
        builder.property(LogPropDefine.builder()
                .key("day_first_rotation")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("DAY_FIRST_ROTATION")
                .tipKey("DAY_FIRST_ROTATION_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());

        // The unit property borrows DAY_FIRST_ROTATION as its desc key and uses
        // DAY_FIRST_ROTATION_UNIT only as its tip.
        builder.property(LogPropDefine.builder()
                .key("day_first_rotation_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.DAY)
                .descKey("DAY_FIRST_ROTATION")
                .tipKey("DAY_FIRST_ROTATION_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // Rotation frequency defaults to "0" with TimeUnit.DAY and has no value checker.
        builder.property(LogPropDefine.builder()
                .key("rotation_frequency")
                .type(FormatLogicals.class)
                .defaultValueSupplier(
                        () -> new FormatLogicals("0")
                )
                .descKey("WORK_SHEDULE_ROTATION_FREQUENCY")
                .tipKey("WORK_SHEDULE_ROTATION_FREQUENCY_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build());
        builder.property(LogPropDefine.builder()
                .key("rotation_frequency_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.DAY)
                .descKey("WORK_SHEDULE_ROTATION_FREQUENCY_UNIT")
                .tipKey("WORK_SHEDULE_ROTATION_FREQUENCY_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        return builder;
    }

    /**
     * Helicopter type built in one chain on the vehicle base, so it gets GPS position and weather
     * conditions but none of the boat groups. Its own properties are the heliport location,
     * defaulting to HeliportType.STATION, and technician capacity, spare capacity and speed, each
     * defaulting to "0" with no value checker.
     */
    protected LogTypeDefine createHelicopter() {
        return createCommonBuilderVehicule().dataType(DataTypes.WIND_HELICOPTER)
                .typeNameKey("MENU_NET_HELICOPTER")
                .shortName("helicopter")
                .baseName("Copter")
                .xmlKey("helicopter")
                .logClass(WLogHelicopter.class)
                .toolClass(WToolHelicopter.class)
                .form(WFormHelicopter.class)
                .icon(ResIcon.getIcon("HELICOPTER"))
                .property(LogPropDefine.builder()
                        .key("location")
                        .type(HeliportType.class)
                        .defaultValueSupplier(() -> HeliportType.STATION)
                        .descKey("HELICOPTER_HELIPORT")
                        .tipKey("HELICOPTER_HELIPORT_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key("technician")
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("TECHNICIAN_CAPACITY")
                        .tipKey("TECHNICIAN_CAPACITY_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key("spare")
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("SPARE_CAPACITY")
                        .tipKey("SPARE_CAPACITY_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key("speed")
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("SPEED")
                        .tipKey("SPEED_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .build())
                .build();
    }

    /**
     * Turbine template: production profile switch and table, threshold, power curve with wind and
     * power units, substructure link and occurrence list, then custom icon, capacity, farm,
     * failure and start-up groups; WithStartUp is used by no other type in this class.
     */
    protected LogTypeDefine createWindTurbineTemplate() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_TURBINE_TEMPLATE)
                .typeNameKey("MENU_NET_TURBINE_TEMPLATE")
                .shortName("wtg_template")
                .baseName("WTG")
                .xmlKey("wtg_template")
                .logClass(WLogWTGTemplate.class)
                .form(WFormWTGTemplate.class)
                .icon(ResIcon.getIcon("WTGT"));

        // Built with new CvtBool(false) on each supplier call, and has no desc or tip key.
        builder.property(LogPropDefine.builder()
                .key("with_prod_profile")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> new CvtBool(false))
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());// toujours 0 par defaut.

        // Production profile picked through a single-log table built with the array {105}, the
        // same one as the farm's weather profile.
        builder.property(LogPropDefine.builder()
                .key("prod_profile")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_PRODUCTION_PROFILE")
                .tipKey("WTG_PRODUCTION_PROFILE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{105}
                        )
                )
                .build());

        // Threshold default is the text "1." with a trailing dot, not "1".
        builder.property(LogPropDefine.builder()
                .key("prod_profile_threshold")
                .type(FormatLogicals.class)
                .defaultValueSupplier(
                        () -> new FormatLogicals("1.")
                )
                .descKey("WTG_PRODUCTION_PROFILE_THRESHOLD")
                .tipKey("WTG_PRODUCTION_PROFILE_THRESHOLD_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // Power curve uses the same single-log table with {105}; its axes' units sit in
        // power_curve_wind_unit, defaulting to SpeedUnit.METERSPERSECOND, and
        // power_curve_power_unit, defaulting to PowerUnit.KILOWATT.
        builder.property(LogPropDefine.builder()
                .key("power_curve")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_TEMPLATE_POWERCURVE")
                .tipKey("WTG_TEMPLATE_POWERCURVE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{105}
                        )
                )
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("power_curve_wind_unit")
                .type(SpeedUnit.class)
                .defaultValueSupplier(() -> SpeedUnit.METERSPERSECOND)
                .descKey("WTG_TEMPLATE_POWERCURVE_WIND_UNIT")
                .tipKey("WTG_TEMPLATE_POWERCURVE_WIND_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // Tip key repeats the desc key, as for the wind unit above.
        builder.property(LogPropDefine.builder()
                .key("power_curve_power_unit")
                .type(PowerUnit.class)
                .defaultValueSupplier(() -> PowerUnit.KILOWATT)
                .descKey("WTG_TEMPLATE_POWERCURVE_POWER_UNIT")
                .tipKey("WTG_TEMPLATE_POWERCURVE_POWER_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // The substructure table uses the array {603}, not the {105} of the profile and curve
        // tables.
        builder.property(LogPropDefine.builder()
                .key("substructure")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_TEMPLATE_SUBSTRUCTURE")
                .tipKey("WTG_TEMPLATE_SUBSTRUCTURE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{603}
                        )
                )
                .build());

        // Occurrence list for the template under the key "Logicals", defaulting to a
        // FormatLogicals built from an empty string.
        builder.property(LogPropDefine.builder()
                .key("Logicals")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_TEMPLATE_OCCURENCES")
                .tipKey("WTG_TEMPLATE_OCCURENCES_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // Group order matters where a later group edits a key an earlier one added; none of the
        // following calls do that here.
        WithIconCustom.Log.define(builder);

        WithCapacity.define(builder);

        WithFarm.define(builder);

        WithFailure.define(builder);

        WithStartUp.define(builder);

        return builder.build();
    }

    /**
     * Turbine instance: GPS position, start date, and a production-profile link that can create
     * the profile on the fly, plus the template group. Like the other instances it sets a tool
     * class and no form.
     */
    protected LogTypeDefine createWindTurbine() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        // WithGPSPos is added before the type metadata here, while the station and port methods
        // add it after.
        WithGPSPos.define(builder);

        builder
                .dataType(DataTypes.WIND_TURBINE)
                .typeNameKey("MENU_NET_TURBINE")
                .shortName("wtg")
                .baseName("w")
                .xmlKey("wtg")
                .logClass(WLogWTG.class)
                .toolClass(WToolWTG.class)
                .icon(ResIcon.getIcon("WTG"));

        builder.property(LogPropDefine.builder()
                .key("operational_start_date")
                .type(CvtLong.class)
                .defaultValueSupplier(() -> null)// pour etre null et non 0, donc pas de date de debut.
                .descKey("WTG_DATE_START")
                .tipKey("WTG_DATE_START_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // The production profile link offers logs through a table built with {107} and an extra
        // action that creates a new flows profile. Typed text is resolved by name to a TABS_PROFIL
        // log, which is created when none matches. It is the only property in this class marked
        // isDefault(true).
        builder.property(LogPropDefine.builder()
                .key("prod_profil")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_PRODUCTION_PROFILE")
                .tipKey("WTG_PRODUCTION_PROFILE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> {
                            // The model is built first so the creation action can be attached
                            // before it is returned to the editor.
                            ModelTableLogPropFLOneLog model = new ModelTableLogPropFLOneLog(baseModel, b,
                                    new int[]{107}
                            );
                            // Creates a flows profile from the combo. The command runs at once
                            // through firstdo, and only when it changed something and produced a
                            // log is it registered for undo and the new log put in the cell.
                            // Otherwise the command is dropped with no undo entry and the cell
                            // keeps its value.
                            model.addAction(new CvtComboAction("WTG_PRODUCTION_PROFILE_ADD") {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // The document comes from baseModel, so the profile is created
                                    // in the same document that owns the edited turbine.
                                    OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(
                                            baseModel.getDoc(),
                                            ProfilsType.FLOWS
                                    );
                                    cmd.firstdo();
                                    // Both checks are needed: noEffect covers a command that did
                                    // nothing, and the null test covers one that reported an
                                    // effect without a created log.
                                    if (!cmd.noEffect() && cmd.getCreateLog() != null) {
                                        baseModel.getCmdRegister().addCommandUndo(baseModel.getDoc(), cmd);
                                        setCellEditorValue(cmd.getCreateLog());
                                    }
                                }
                            });
                            return model;
                        }
                )
                .stringToLogConverter(
                        (cmds, doc, logParent, profileName) -> {
                            // A null name yields null without any lookup or creation.
                            if (profileName == null) return null;
                            // Lookup is restricted to DataTypes.TABS_PROFIL, so a log of another
                            // type with the same name is not matched.
                            Logical log = doc.getLogicalManager().findByName(
                                    DataTypes.TABS_PROFIL,
                                    profileName
                            );
                            // No profile with that name exists, so a QLogTabProfils is built,
                            // named after the text and added to the document.
                            if (log == null) {
                                DataManager mng = doc.getLogicalManager();
                                log = new QLogTabProfils();
                                // The new ID is one past the manager's last ID for the log's data
                                // type: with a last ID of 7 the new profile gets 8. This relies on
                                // the add below running before the next converter call, so the
                                // next lookup of getLastID sees 8.
                                long id = mng.getLastID(log.getDataType()) + 1;
                                ((CvtLong) log.getProperty("ID")).setValue(id);
                                log.setProperty("Name", profileName);

                                log.updateAutoname();

                                // firstdo applies the add immediately, and registering it on cmds
                                // lets the caller undo it together with the rest of the edit.
                                CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                                cmdAdd.firstdo();
                                cmds.addCommandUndo(doc, cmdAdd);
                            }
                            // Returns the profile Logical itself, whereas the technician
                            // converters wrap their result with
                            // FormatLogicals.createUnAttachedFormatLogicals.
                            return log;
                        }
                )
                .isDefault(true)
                .build());

        // Turbines get the template group here, as stations and cables do.
        WithTemplate.define(builder);

        return builder.build();
    }

    /**
     * IAC cable template: the common cable-template base with the CABLET icon.
     */
    protected LogTypeDefine createCableTemplateIAC() {
        return createCommonBuilderCableTemplate().dataType(DataTypes.WIND_CABLE_TEMPLATE_IAC)
                .typeNameKey("MENU_NET_CABLE_TEMPLATE_IAC")
                .shortName("iac_template")
                .baseName("IAC")
                .xmlKey("cable_template_iac")
                .logClass(WLogCableTemplateIAC.class)
                .form(WFormCableTemplateIAC.class)
                .icon(ResIcon.getIcon("CABLET"))
                .build();
    }

    /**
     * EXC cable template: same base as IAC but with the CABLE icon, which the cable instance also
     * uses.
     */
    protected LogTypeDefine createCableTemplateEXC() {
        return createCommonBuilderCableTemplate().dataType(DataTypes.WIND_CABLE_TEMPLATE_EXC)
                .typeNameKey("MENU_NET_CABLE_TEMPLATE_EXC")
                .shortName("exc_template")
                .baseName("EXC")
                .xmlKey("cable_template_exc")
                .logClass(WLogCableTemplateEXC.class)
                .form(WFormCableTemplateEXC.class)
                .icon(ResIcon.getIcon("CABLE"))
                .build();
    }

    /**
     * Cable instance between two endpoints: upstream and downstream links with filtered pickers
     * and a name converter, an optional specific law, and the template group. The xmlKey is
     * "link", not "cable".
     */
    protected LogTypeDefine createCable() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_CABLE)
                .typeNameKey("MENU_NET_CABLE")
                .shortName("cable")
                .baseName("c")
                .xmlKey("link")
                .logClass(WLogCable.class)
                .toolClass(WToolCable.class)
                .icon(ResIcon.getIcon("CABLE"));

        // Upstream picker: the filter receives the cable log and a candidate. It accepts any
        // candidate while the cable is null and otherwise rejects the object that is already the
        // cable's getDest(), compared by reference. Candidates come from
        // WithCable.DATATYPES_WITH_CABLE and edits go through CmdLogModifierFLLink.
        builder.property(LogPropDefine.builder()
                .key("upstream")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_UPSTREAM")
                .tipKey("WTG_UPSTREAM_TIP")
                .cmdLogModifierClass(CmdLogModifierFLLink.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                (rawLog, selectedLog) -> rawLog == null || ((WLogCable) rawLog).getDest() != selectedLog,
                                WithCable.DATATYPES_WITH_CABLE
                        )
                )
                .stringToLogConverter(WithCable.stringToLogConverter)
                .build());

        // Mirror of upstream: the candidate that is already the cable's getSrc() is rejected, so
        // the same object is not offered for both ends through these pickers.
        builder.property(LogPropDefine.builder()
                .key("downstream")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("WTG_DOWNSTREAM")
                .tipKey("WTG_DOWNSTREAM_TIP")
                .cmdLogModifierClass(CmdLogModifierFLLink.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                (rawLog, selectedLog) -> rawLog == null || ((WLogCable) rawLog).getSrc() != selectedLog,
                                WithCable.DATATYPES_WITH_CABLE
                        )
                )
                .stringToLogConverter(WithCable.stringToLogConverter)
                .build());

        // The cable's own law defaults to null, unlike the failure-mode laws that build defaults
        // from the "Delay12" manager; its table model is ModelTableLogPropLawQ built with 5.
        builder.property(LogPropDefine.builder()
                .key("Law")
                .type(Law.class)
                .defaultValueSupplier(() -> null)
                .descKey("CABLE_SPECIFIC_FAILURE_LAW")
                .tipKey("CABLE_SPECIFIC_FAILURE_LAW_TIP")
                .cmdLogModifierClass(CmdLogModifierLawQParamCompiler.class)
                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropLawQ(baseModel, b, 5))
                .build());

        // The template group is added last, after the link and law properties.
        WithTemplate.define(builder);

        return builder.build();
    }

    /**
     * Technician type: a type link, counts, port and vessel links with converters that create
     * missing targets, then campaign and schedule groups with two of their properties hidden.
     */
    protected LogTypeDefine createTechnician() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_TECHNICIAN)
                .typeNameKey("MENU_NET_TECHNICIAN")
                .shortName("tech")
                .baseName("Tech")
                .xmlKey("tech")
                .logClass(WLogTechnician.class)
                .form(WFormTechnician.class)
                .icon(ResIcon.getIcon("TECHNICIAN"));

        // No default supplier is set for the type link. The picker uses the array {619}, and typed
        // text is resolved to a WIND_TECHNICIAN_TYPE log.
        builder.property(LogPropDefine.builder()
                .key("type")
                .type(FormatLogicals.class)
                .descKey("TECHNICIAN_TYPE")
                .tipKey("TECHNICIAN_TYPE_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{619}
                        )
                )
                .stringToLogConverter(
                        (cmds, doc, logParent, technicianTypeName) -> {
                            // A null name returns null without lookup or creation.
                            if (technicianTypeName == null) return null;
                            Logical log = doc.getLogicalManager().findByName(
                                    DataTypes.WIND_TECHNICIAN_TYPE,
                                    technicianTypeName
                            );
                            // A missing type is created as a WLogTechnicianType with the next ID,
                            // named after the text, autonamed, then added through CmdLogDataAdd
                            // applied at once and recorded on cmds, the same steps as the
                            // production-profile converter.
                            if (log == null) {
                                DataManager mng = doc.getLogicalManager();
                                log = new WLogTechnicianType();
                                // With a last technician-type ID of 3, the new type gets 4.
                                long id = mng.getLastID(log.getDataType()) + 1;
                                ((CvtLong) log.getProperty("ID")).setValue(id);
                                log.setProperty("Name", technicianTypeName);

                                log.updateAutoname();

                                CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                                cmdAdd.firstdo();
                                cmds.addCommandUndo(doc, cmdAdd);
                            }
                            // The found or new type is wrapped with logParent by
                            // createUnAttachedFormatLogicals rather than returned bare.
                            return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                        }
                )
                .build());

        // Initial count and new-campaign count both default to "0".
        builder.property(LogPropDefine.builder()
                .key("number_initial")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("NUMBER_INITIAL")
                .tipKey("NUMBER_INITIAL_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("number_new_campaign")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("NUMBER_NEW_CAMPAIGN")
                .tipKey("NUMBER_NEW_CAMPAIGN_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        // Port link: the picker uses the array {601}, and typed text is resolved to a WIND_PORT
        // log.
        builder.property(LogPropDefine.builder()
                .key("location")//PORT
                .type(FormatLogicals.class)
                .descKey("WTG_PORT")
                .tipKey("WTG_PORT_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                new int[]{601}
                        )
                )
                .stringToLogConverter(
                        (cmds, doc, logParent, portName) -> {
                            // Null name returns null, as in the other converters.
                            if (portName == null) return null;
                            Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_PORT, portName);
                            // A missing port is created as a WLogPort with the next port ID and
                            // the given name, then added and recorded on cmds.
                            if (log == null) {
                                DataManager mng = doc.getLogicalManager();
                                log = new WLogPort();
                                long id = mng.getLastID(log.getDataType()) + 1;
                                ((CvtLong) log.getProperty("ID")).setValue(id);
                                log.setProperty("Name", portName);

                                log.updateAutoname();

                                CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                                cmdAdd.firstdo();
                                cmds.addCommandUndo(doc, cmdAdd);
                            }
                            // Wrapped with logParent, like the technician-type result.
                            return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                        }
                )
                .build());

        // Vessel link: both the picker and the converter use WLogVehicle.getVehiculesDataTypes(),
        // so any vehicle type can be chosen or matched by name.
        builder.property(LogPropDefine.builder()
                .key("vessel")//BOAT
                .type(FormatLogicals.class)
                .descKey("WTG_BOAT")
                .tipKey("WTG_BOAT_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier(
                        (baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,
                                WLogVehicle.getVehiculesDataTypes()
                        )
                )
                .stringToLogConverter(
                        (cmds, doc, logParent, boatName) -> {
                            if (boatName == null) return null;
                            // Here the name comes first and the type list second, the reverse of
                            // the single-type findByName calls above.
                            Logical log = doc.getLogicalManager().findByName(
                                    boatName,
                                    WLogVehicle.getVehiculesDataTypes()
                            );
                            // When no vehicle matches, an onshore CTV is created, named after the
                            // text, with the next ID. The creation is applied immediately and
                            // recorded on the caller's undo list.
                            if (log == null) {
                                log = new WLogBoatCTVonshore();
                                log.setProperty("Name", boatName);
                                // Unlike the port and type converters, creation goes through
                                // CmdCreateLogForm, and no ID or autoname is set in this
                                // converter.
                                CmdCreateLogForm cmdAdd = new CmdCreateLogForm(doc, log);
                                cmdAdd.firstdo();
                                cmds.addCommandUndo(doc, cmdAdd);
                            }
                            // Whether found or newly created, the vehicle is wrapped with
                            // logParent before returning.
                            return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                        }
                )
                .build());

        // Hiding start_season next relies on WithCampaign.define having just added that key.
        WithCampaign.define(builder);

        builder.property(
                builder.getProperty("start_season")
                        .visible(false)
                        .build()
        );

        // work_24_24 comes from WithTechnicianSchedule, so the hide below must follow this call.
        WithTechnicianSchedule.define(builder);

        builder.property(
                builder.getProperty("work_24_24")
                        .visible(false)
                        .build()
        );

        return builder.build();
    }

    /**
     * Technician type has no properties of its own; its define carries only WLogical's shared
     * properties and the type metadata.
     */
    protected LogTypeDefine createTechnicianType() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_TECHNICIAN_TYPE)
                .typeNameKey("MENU_NET_TECHNICIAN_TYPE")
                .shortName("tech_type")
                .baseName("Tech_Type")
                .xmlKey("tech_type")
                .logClass(WLogTechnicianType.class)
                .form(WFormTechnicianType.class)
                .icon(ResIcon.getIcon("TECHNICIAN"))
                .build();

        return builder.build();
    }

    /**
     * Vendor type: concurrent-task count, costs, mobilization and demobilization times with units,
     * then campaign with hidden start_season, technician schedule, and weather conditions with the
     * flag false.
     */
    protected LogTypeDefine createVendor() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_VENDOR)
                .typeNameKey("MENU_NET_VENDOR")
                .shortName("vendor")
                .baseName("Vendor")
                .xmlKey("vendor")
                .logClass(WLogVendor.class)
                .form(WFormVendor.class)
                .icon(ResIcon.getIcon("EXTERNAL_SERVICE"));

        // Concurrent tasks default to "1", while the cost and time values below default to "0.0".
        builder.property(LogPropDefine.builder()
                .key("nb_concurrent_tasks")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("1"))
                .descKey("VENDOR_NBTASKS")
                .tipKey("VENDOR_NBTASKS_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("intervention_cost")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                .descKey("VENDOR_INTERVENTION_COST")
                .tipKey("VENDOR_INTERVENTION_COST_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("daily_cost")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                .descKey("VENDOR_DAILY_COST")
                .tipKey("VENDOR_DAILY_COST_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        // Mobilization and demobilization times each pair with a TimeUnit defaulting to HOUR, and
        // each unit shares its value's desc and tip keys.
        builder.property(LogPropDefine.builder()
                .key("mobilization_time")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                .descKey("VENDOR_MOBILIZATION_TIME")
                .tipKey("VENDOR_MOBILIZATION_TIME_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("mobilization_time_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("VENDOR_MOBILIZATION_TIME")
                .tipKey("VENDOR_MOBILIZATION_TIME_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("demobilization_time")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                .descKey("VENDOR_DEMOBILIZATION_TIME")
                .tipKey("VENDOR_DEMOBILIZATION_TIME_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("demobilization_time_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("VENDOR_DEMOBILIZATION_TIME")
                .tipKey("VENDOR_DEMOBILIZATION_TIME_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());// no valueChecker

        // As for technicians, start_season is hidden right after the campaign group adds it.
        WithCampaign.define(builder);

        builder.property(
                builder.getProperty("start_season")
                        .visible(false)
                        .build()
        );

        WithTechnicianSchedule.define(builder);

        WithWeatherCondition.define(builder, false);

        return builder.build();
    }

    /**
     * Spare-part type: type, stock levels, port mobilization time, cost, supply mode with request
     * time and supply periods, then a campaign group whose delay properties are reset and hidden.
     */
    protected LogTypeDefine createSparePart() {
        LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder();

        WLogical.define(getPropertyFactory(), builder);

        builder
                .dataType(DataTypes.WIND_SPARE_PART)
                .typeNameKey("MENU_NET_STOCK_PART")
                .shortName("stock")
                .baseName("Stock")
                .xmlKey("part")
                .logClass(WLogSparePart.class)
                .form(WFormSparePart.class)
                .icon(ResIcon.getIcon("STOCK_PART"));

        // Spare type defaults to WSpareType.TYPE_1, with no checker.
        builder.property(LogPropDefine.builder()
                .key("spare_type")
                .type(WSpareType.class)
                .defaultValueSupplier(() -> WSpareType.TYPE_1)
                .descKey("SPARE_TYPE")
                .tipKey("SPARE_TYPE_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());// no valueChecker

        // Initial, nominal and minimal stock and the new-campaign count all default to "0" with no
        // checker.
        builder.property(LogPropDefine.builder()
                .key("initial_stock")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_INITIAL_STOCK")
                .tipKey("SPARE_INITIAL_STOCK_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("nominal_stock")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_NOMINAL_STOCK")
                .tipKey("SPARE_NOMINAL_STOCK_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("number_new_campaign")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_NUMBER_NEW_CAMPAIGN")
                .tipKey("SPARE_NUMBER_NEW_CAMPAIGN_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        // Port mobilization time defaults to "0" with the unit in mob_time_in_port_unit,
        // defaulting to TimeUnit.HOUR.
        builder.property(LogPropDefine.builder()
                .key("mob_time_in_port")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_MOB_TIME_IN_PORT")
                .tipKey("SPARE_MOB_TIME_IN_PORT_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("mob_time_in_port_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("SPARE_MOB_TIME_IN_PORT_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        builder.property(LogPropDefine.builder()
                .key("cost")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_COST")
                .tipKey("SPARE_COST_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());// no valueChecker

        // Supply mode defaults to WSupplyMode.ONDEMAND and has no tip key.
        builder.property(LogPropDefine.builder()
                .key("supply_mode")
                .type(WSupplyMode.class)
                .defaultValueSupplier(() -> WSupplyMode.ONDEMAND)
                .descKey("SPARE_SUPPLY_MODE")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());// no valueChecker

        builder.property(LogPropDefine.builder()
                .key("minimal_stock")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_MINIMAL_STOCK")
                .tipKey("SPARE_MINIMAL_STOCK_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        // Request time defaults to "0" with its unit defaulting to TimeUnit.DAY.
        builder.property(LogPropDefine.builder()
                .key("request_time")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_REQUEST_TIME")
                .tipKey("SPARE_REQUEST_TIME_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        builder.property(LogPropDefine.builder()
                .key("request_time_unit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.DAY)
                .descKey("SPARE_REQUEST_TIME_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // SupplyPeriod is a CvtLong whose supplier returns null, so it starts empty rather than at
        // 0.
        builder.property(LogPropDefine.builder()
                .key("SupplyPeriod")
                .type(CvtLong.class)
                .defaultValueSupplier(() -> null)
                .descKey("SPARE_SUPPLY_PERIOD_TAU")
                .tipKey("SPARE_SUPPLY_PERIOD_TAU_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // SupplyPeriodTheta defaults to "0" with unit TimeUnit.YEAR in SupplyPeriodThetaUnit.
        builder.property(LogPropDefine.builder()
                .key("SupplyPeriodTheta")
                .type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("SPARE_SUPPLY_PERIOD_THETA")
                .tipKey("SPARE_SUPPLY_PERIOD_THETA_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .build());

        builder.property(LogPropDefine.builder()
                .key("SupplyPeriodThetaUnit")
                .type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.YEAR)
                .descKey("SPARE_SUPPLY_PERIOD_THETA_UNIT")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .build());

        // The two overrides below edit keys added by WithCampaign.define, so they must follow it.
        WithCampaign.define(builder);

        // delay_season is rebuilt with a default of "1" and hidden; together with the unit
        // override below, a new spare part starts with a delay of one TimeUnit.YEAR.
        builder.property(
                builder.getProperty("delay_season")
                        .defaultValueSupplier(() -> new FormatLogicals("1"))// default : 1 year
                        .visible(false)
                        .build()
        );
        // The unit is reset to TimeUnit.YEAR and hidden as well, so neither part of the delay is
        // shown.
        builder.property(
                builder.getProperty("delay_season_unit")
                        .defaultValueSupplier(() -> TimeUnit.YEAR)
                        .visible(false)
                        .build()
        );

        return builder.build();
    }

}

/*
 * Builds the prototype-constant settings for one exported component and writes them onto a target
 * logical. It reads values from the source logical wLog, falling back through WithTemplate
 * templates, and converts units and dates. The defineCst helpers fill a map keyed by petro
 * property name, checking each constant against the prototype content of getResProto.
 * configure(Logical, Map) then sends each entry to one of three places: a plain property on uLog,
 * a constant in the destination document, or a constant linked to the parameter database. A static
 * lock shared by all instances serializes edits to the destination document when the export mode
 * is multi-threaded.
 */
package Wind.Export.Proto;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Petro.Export.OExportUtils;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessageException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;

import Wind.Export.WExportDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithTemplate;
import Wind.Log.WithWeatherCondition;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

import java.time.LocalDate;
import java.time.temporal.Temporal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.Getter;

public abstract class WProtoMapper {

    /**
     * Export context: source and destination documents, export mode, prototype content, error
     * list, database records and the queue of linking commands.
     */
    @Getter
    private final WExportDoc exporter;
    /**
     * Source logical being exported; the constructor casts the WLogical argument to Logical, so an
     * argument that is not a Logical fails with ClassCastException.
     */
    @Getter
    private final Logical wLog;
    /**
     * Target logical that receives each definition and its switchable flag.
     */
    @Getter
    private final Logical uLog;

    /**
     * Static, so every mapper instance and subclass shares one lock; it is taken only when the
     * export mode is multi-threaded, around the find-or-create steps on destination constants and
     * database records.
     */
    private static final ReentrantLock readEditMutex = new ReentrantLock();

    protected WProtoMapper(WExportDoc exporter, WLogical wLog, Logical uLog) {
        this.exporter = exporter;
        this.wLog = (Logical) wLog;
        this.uLog = uLog;
    }

    /**
     * Prototype model whose constant content is looked up via the exporter; it also appears in
     * GRIFExportException messages.
     */
    public abstract ResProtoModel getResProto();

    public abstract void configure() throws GrifException;

    protected EvaluateHelper getEvaluateHelper() {
        return getExporter().getDstDoc().getLogicalManager().getEvaluateHelper();
    }

    /**
     * The date property is read as a long and handed on as an epoch-day count.
     */
    protected double getHoursFromStartDate(Logical log, String propDate) {
        return getHoursFromStartDate(log.getLongProperty(propDate));
    }

    /**
     * Turns an epoch-day count into hours since the exporter's compute start date; a negative
     * result, meaning the component date is before the model start, is clamped to 0, so a
     * difference of -24 returns 0.0.
     */
    protected double getHoursFromStartDate(long componentStartDate) {
        Temporal modelStartDate = getExporter().getComputeStartDate();
        // LocalDate.ofEpochDay counts days from 1970-01-01, so a value of 0 means that date.
        LocalDate componentDate = LocalDate.ofEpochDay(componentStartDate);
        long diff = DateTimeUtility.calculateHoursBetween(modelStartDate, componentDate);
        if (diff < 0) return 0d;
        return diff;
    }

    /**
     * The numeric and boolean overloads stringify with String.valueOf (true becomes "true", 2.5
     * becomes "2.5"), so the String overload can both compare with the prototype value and build a
     * FormatLogicals.
     */
    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, double value, boolean shortPrefix, boolean isBdd) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), shortPrefix, isBdd);
    }

    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, long value, boolean shortPrefix, boolean isBdd) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), shortPrefix, isBdd);
    }

    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, boolean value, boolean shortPrefix, boolean isBdd) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), shortPrefix, isBdd);
    }

    /**
     * The three-argument overloads fix shortPrefix and isBdd to true, so their entries can take
     * the database branch in configure.
     */
    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, double value) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), true, true);
    }

    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, long value) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), true, true);
    }

    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, boolean value) throws GrifException {
        defineCst(newGenerics, protoName, String.valueOf(value), true, true);
    }

    protected final void defineCst(Map<String, ExportablePropDefine> newGenerics, String protoName, String value, boolean shortPrefix, boolean isBdd) throws GrifException {
        OGenericContentHelper content = getExporter().getProtoContent(getResProto());
        // Prototype constants are keyed by petro property name, so protoName is converted first;
        // the same key is used in newGenerics.
        String petroPropName = OLogBlocGenericUtils.toPetroPropName(protoName);
        // A missing content or constant throws GRIFExportException, which carries wLog and the
        // prototype as context.
        if (content == null || content.getCsts() == null)
            throw new GRIFExportException("Undefined content " + getResProto());
        LogVar uLogVar = content.getCsts().get(petroPropName);
        if (uLogVar == null)
            throw new GRIFExportException("Undefined constant " + protoName);
        double protoValue = uLogVar.getValue();
        // When the mode does not export default-equal values and the value equals the prototype
        // value by exact double equality, nothing is stored, so the entry stays absent; configure
        // may still add it from "Init" if unmapped constants are exported.
        if (!exporter.getExportMode().isExportIfValueEqualToDefaultValue() && protoValue == CvtNumber.getDoubleValue(value)) {
            return;
        }

        // The formula is parented to uLog, and Map.put replaces any earlier entry with the same
        // key.
        FormatLogicals fl = new FormatLogicals(value);
        fl.setParent(getULog());
        newGenerics.put(petroPropName, new ExportablePropDefine(protoName, uLogVar, fl, false, getParamPrefix(shortPrefix), isBdd));
    }

    /**
     * The base version returns uLog's user-facing name whatever the flag; subclasses may override
     * it to use the flag.
     */
    protected String getParamPrefix(boolean withFamilyPrefix) {
        return getULog().getUserUnderstandableName();
    }

    /**
     * Runs in two phases. First, if the mode exports unmapped constants, each prototype constant
     * with no entry yet is added with its "Init" value; the content and its constants must exist
     * then, since they are dereferenced. Second, each entry is routed: database if the mode allows
     * it and the entry is flagged isBdd, else a destination-document constant if constants export
     * as parameters, else a plain property. Errors are gathered in a local list and added to the
     * exporter's errors once at the end.
     */
    protected final void configure(Logical uLog, Map<String, ExportablePropDefine> newGenerics) {
        GRIFMessages msgs = new GRIFMessages();
        EvaluateHelper helper = getEvaluateHelper();
        DataManager dstMng = getExporter().getDstDoc().getLogicalManager();
        Document dstDoc = exporter.getDstDoc();
        OGenericContentHelper content = getExporter().getProtoContent(getResProto());
        if (exporter.getExportMode().isExportCstIfNotMapped()) {
            content.getCsts().forEach((k, v) -> {
                        String petroPropName = OLogBlocGenericUtils.toPetroPropName(k);
                        ExportablePropDefine protoDefine = newGenerics.get(petroPropName);
                        if (protoDefine == null) {
                            // The "Init" property is cast to CvtNumber; its toString becomes the
                            // formula text.
                            CvtNumber value = (CvtNumber) v.getProperty("Init");
                            FormatLogicals fl = new FormatLogicals(value.toString());
                            fl.setParent(getULog());
                            // Entries added here have isBdd false and the long prefix, so they
                            // never take the database branch.
                            protoDefine = new ExportablePropDefine(k, v, fl, false, getParamPrefix(false), false);
                            newGenerics.put(petroPropName, protoDefine);
                        }
                    }
            );
        }
        for (Map.Entry<String, ExportablePropDefine> entry : newGenerics.entrySet()) {
            ExportablePropDefine define = entry.getValue();
            if (exporter.getExportMode().isExportParamsAsBDD() && define.isBdd()) {
                configureParamInBdd(dstDoc, helper, msgs, dstMng, define);
            } else if (exporter.getExportMode().isExportCstAsParams()) {
                configureParamInDoc(dstDoc, helper, msgs, define);
            } else {
                configureParam(define);
            }
        }
        exporter.getErrorMessages().addMessages(msgs);
    }

    /**
     * Joins the prefix and the petri property name with "_" only when the prefix is non-empty,
     * then normalizes the result for the constants data type; with an empty prefix the name is
     * just the converted property name.
     */
    private String getPetriProp(ExportablePropDefine define, Document dstDoc) {
        StringBuilder sb = new StringBuilder();
        sb.append(define.getPrefix());
        if (sb.length() > 0) {
            sb.append("_");
        }
        sb.append(OLogBlocGenericUtils.toPetriPropName(define.getPetroPropName()));
        return dstDoc.getLogicalManager().normalizeName(DataTypes.CSTS, sb.toString());
    }

    /**
     * Stores the raw formula directly on uLog with its switchable flag; no constant is created in
     * the destination document.
     */
    private void configureParam(ExportablePropDefine define) {
        uLog.setProperty(define.getPetroPropName(), define.getDefine());
        String petriProp = OLogBlocGenericUtils.toPetriPropName(define.getPetroPropName());
        uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), new CvtBool(define.getSwitchable()));
    }

    /**
     * Evaluates the definition and finds or creates a same-named constant in the destination
     * document. A new constant copies the domain and "Dimension" of the prototype constant. An
     * existing constant with the same value is shared; one with a different value yields an error
     * message and uLog is left unchanged. uLog then refers to the constant through an unattached
     * FormatLogicals.
     */
    private void configureParamInDoc(Document dstDoc, EvaluateHelper helper, GRIFMessages msgs, ExportablePropDefine define) {
        try {
            // The lock is taken inside try and released in finally under the same mode test, so
            // the mode must not change during the call or lock and unlock would not pair.
            if (getExporter().getExportMode().isMultiThread()) {
                readEditMutex.lock();
            }
            DataManager dstMng = dstDoc.getLogicalManager();
            String varName = getPetriProp(define, dstDoc);
            // The value is evaluated before the lookup so the conflict check compares numbers, not
            // formulas.
            double val = helper.evaluate(define.getDefine());
            LogCst cst = (LogCst) dstMng.findByName(DataTypes.CSTS, varName);
            if (cst == null) {
                LogCst protoCst = (LogCst) define.getULogVar();

                CvtDomain domain = protoCst.getDomain();
                CvtDimension dim = (CvtDimension) protoCst.getProperty("Dimension");
                cst = (LogCst) dstMng.createVar(varName, val, domain, dim, true);
                OExportUtils.addToManager(dstMng, cst);
            } else {
                // there is already a parameter definition with this name
                CvtNumber existingCstValue = cst.getBaseValue();
                // Double.compare is exact: 1.0 and 1.0000001 conflict, NaN matches NaN, and 0.0
                // differs from -0.0.
                if (Double.compare(existingCstValue.Float(), val) != 0) {
                    msgs.addMessage(new GRIFMessageException(new Exception(varName + " parameter is already define with distinct value: " + existingCstValue + " != " + val + "\n Raw paramName is " + uLog.getExport() + "_" + define.getPetriPropName() + ".\n Change the component name to avoid the mismatch")));
                    // Returning here skips the uLog update, while finally still releases the lock.
                    return;
                }
            }
            uLog.setProperty(define.getPetroPropName(), FormatLogicals.createUnAttachedFormatLogicals(cst, uLog));
            uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(define.getPetriPropName()), new CvtBool(define.getSwitchable()));
        } catch (GrifException e) {
            Loggeur.log(e);
            msgs.addError(e.getMessage());
        } finally {
            if (getExporter().getExportMode().isMultiThread()) {
                readEditMutex.unlock();
            }
        }
    }

    /**
     * Like configureParamInDoc, but conflicts are checked against the exporter's database records.
     * A new name gets a record and a new destination constant; a known name reuses its constant.
     * Two commands are queued on the exporter: one sets the constant's "Init" plugin choice to
     * "db-cst", the other sets that plugin's "database" and "id" properties.
     */
    private void configureParamInBdd(Document dstDoc, EvaluateHelper helper, GRIFMessages msgs, DataManager dstMng, ExportablePropDefine define) {
        // These property keys depend only on constants, so they are built before the lock is
        // taken.
        String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");
        String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
        try {
            if (getExporter().getExportMode().isMultiThread()) {
                readEditMutex.lock();
            }
            double val = helper.evaluate(define.getDefine());
            String bddVarName = getPetriProp(define, dstDoc);
            // The record's ID is cast to Long; a missing record leaves id null, which later
            // selects creation.
            Long id = Optional.ofNullable(exporter.getParamsBddRecords().get(bddVarName)).map(r -> (Long) r.getID()).orElse(null);
            if (id != null) {
                Double bddValue = exporter.getParamsBddRecords().get(bddVarName).getValue();
                // val is boxed to Double, and Double.equals compares exactly, as Double.compare
                // does.
                if (!bddValue.equals(val)) {
                    msgs.addMessage(new GRIFMessageException(new Exception(bddVarName + " parameter is already define with distinct value: " + bddValue + " != " + val + "\n Raw paramName is " + uLog.getExport() + "_" + define.getPetriPropName() + ".\n Change the component name to avoid the mismatch")));
                    return;
                }
            }
            LogCst cst;
            if (id == null) {
                // Ids come from the record count, so with three records the next id is 3; ids stay
                // unique only while records are never removed.
                id = (long) exporter.getParamsBddRecords().size();
                LogCst protoCst = (LogCst) define.getULogVar();
                CvtDomain domain = protoCst.getDomain();
                CvtDimension dim = (CvtDimension) protoCst.getProperty("Dimension");
                // The record stores the name, value, the "Desc" property as text, the dimension
                // and the unit of the prototype constant.
                exporter.getParamsBddRecords().put(bddVarName, new BDDRecord(id, bddVarName, val, protoCst.getProperty("Desc").toString(), dim, protoCst.getUnit()));
                cst = (LogCst) dstMng.createVar(bddVarName, val, domain, dim, true);
                OExportUtils.addToManager(dstMng, cst);
            } else {
                // This lookup uses data type 101, like creation and the lookup in
                // configureParamInDoc.
                cst = (LogCst) dstMng.findByName(DataTypes.CSTS, bddVarName);
            }
            DBLogProps newProps = new DBLogProps();
            newProps.setProperty("database", exporter.getBddParamsName());
            newProps.setProperty("id", String.valueOf(id));
            CmdLogChgDataProperty linkCmd = new CmdLogChgDataProperty(dstDoc, cst, propKeyPluginChoice, "db-cst");
            CmdLogChgDataProperty pluginCmd = new CmdLogChgPluginDefineProperty(dstDoc, cst, propKeyPlugin, newProps, msgs);
            // The commands are added to the exporter's list here; this method does not run them.
            exporter.getCmdsLinkBddDoc().addAll(List.of(linkCmd, pluginCmd));
            // The same uLog update as the document branch, now pointing at the database-linked
            // constant.
            uLog.setProperty(define.getPetroPropName(), FormatLogicals.createUnAttachedFormatLogicals(cst, uLog));
            uLog.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(define.getPetriPropName()), new CvtBool(define.getSwitchable()));
        } catch (GrifException e) {
            Loggeur.log(e);
            msgs.addError(e.getMessage());
        } finally {
            if (getExporter().getExportMode().isMultiThread()) {
                readEditMutex.unlock();
            }
        }
    }

    /**
     * Looks for a formula property on the logical, then recursively on its template chain; null
     * means no level defined it.
     */
    protected FormatLogicals getFLProperty(Logical log, String prop) throws GrifException {
        FormatLogicals fl = log.getFLProperty(prop);
        if (fl != null) return fl;

        if (log instanceof WithTemplate) {
            Logical wLogTemplate = ((WithTemplate) log).getTemplate();
            return getFLProperty(wLogTemplate, prop);
        }
        return null;
    }

    /**
     * The default is used only when no level of the template chain has the property; otherwise the
     * formula is evaluated.
     */
    protected double getFLPropertyToDouble(Logical log, String prop, double defaultValue) throws GrifException {
        FormatLogicals fl = getFLProperty(log, prop);
        return fl == null ? defaultValue : getEvaluateHelper().evaluate(fl);
    }


    /**
     * The cast to T is unchecked, so a wrong type surfaces as ClassCastException where the caller
     * assigns the result.
     */
    protected <T extends Logical> T getFLPropertyToT(Logical log, String prop) throws GrifException {
        FormatLogicals fl = getFLProperty(log, prop);
        return fl == null ? null : (T) fl.getFirstLogical();
    }

    /**
     * The property must be a CvtLong or the cast fails; the template chain is searched before the
     * default is returned.
     */
    protected long getLongProperty(Logical log, String prop, long defaultValue) throws GrifException {
        CvtLong fl = (CvtLong) log.getProperty(prop);
        if (fl != null) return fl.Long();

        if (log instanceof WithTemplate) {
            Logical wLogTemplate = ((WithTemplate) log).getTemplate();
            return getLongProperty(wLogTemplate, prop, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same lookup as getLongProperty, for CvtFloat values.
     */
    protected double getDoubleProperty(Logical log, String prop, double defaultValue) throws GrifException {
        CvtFloat fl = (CvtFloat) log.getProperty(prop);
        if (fl != null) return fl.Float();

        if (log instanceof WithTemplate) {
            Logical wLogTemplate = ((WithTemplate) log).getTemplate();
            return getDoubleProperty(wLogTemplate, prop, defaultValue);
        }
        return defaultValue;
    }

    /**
     * One-based position of the logical among its own document's logicals of its data type: index
     * 0 gives 1.
     */
    protected int getWLogId(WLogical wLog) throws GrifException {
        Logical log = (Logical) wLog;
        if (log == null) throw new GRIFExportException("Can't found log id for null");
        return log.getDoc().getLogicalManager().indice(log.getDataType(), log) + 1;
    }

    /**
     * One-based position counted across all given data types in iterator order, matched by
     * identity; the second logical met gives 2. A logical not found throws.
     */
    protected int getWLogId(WLogical callerLog, int... dataTypes) throws GrifException {
        DataManager mng = getExporter().getSrcDoc().getLogicalManager();
        int typeIdx = 1;
        for (Iterator<? extends Logical> it = mng.iterator(dataTypes); it.hasNext(); ) {
            Logical logVessel = it.next();
            if (logVessel == callerLog) return typeIdx;
            typeIdx++;
        }

        throw new GRIFExportException("Missing ressource definition " + ((Logical) callerLog).getUserUnderstandableName());
    }

    /**
     * The first logical of wLog's "farm" formula, looked up through templates; null if absent.
     */
    protected WLogFarm getFarm() throws GrifException {
        return getFLPropertyToT(getWLog(), "farm");
    }

    /**
     * A missing farm throws instead of returning an id.
     */
    protected int getFarmId() throws GrifException {
        WLogFarm farm = getFarm();
        if (farm == null) {
            throw new GRIFExportException("Farm reference is missing");
        }
        return getWLogId(farm);
    }

    /**
     * Farms are matched by identity, so only vehicles referring to this exact farm instance are
     * kept.
     */
    protected List<WLogVehicle> getVesselsOnFarm(WLogFarm farm, int vesselDataType) {
        DataManager mng = getExporter().getSrcDoc().getLogicalManager();
        return mng.stream(WLogVehicle.class, vesselDataType)
                .filter(log -> log.getFarm() == farm).collect(Collectors.toList());
    }

    /**
     * Both this and getVesselId yield the same number: the vehicle's position across all vehicle
     * data types.
     */
    protected int getVesselType(WLogVehicle callerLog) throws GrifException {
        return getWLogId(callerLog, WLogVehicle.getVehiculesDataTypes());
    }

    protected int getVesselId(WLogVehicle callerLog) throws GrifException {
        return getWLogId(callerLog, WLogVehicle.getVehiculesDataTypes());
    }

    /**
     * Reads the unit property and the value formula (both required), evaluates the value and
     * converts it to the standard unit. If stdUnit is not itself standard, the value is then
     * converted into stdUnit, so value 2 in unit u becomes
     * stdUnit.fromStandardValue(u.toStandardValue(2)).
     */
    protected double getUnitValue(Logical log, String prop, String propUnit, CvtUnit stdUnit) throws GrifException {
        CvtUnit unit = (CvtUnit) log.getProperty(propUnit);
        if (unit == null) {
            throw new GRIFExportException("Invalid enum null value for property " + propUnit + " on " + log.getUserUnderstandableName());
        }
        FormatLogicals fl = log.getFLProperty(prop);
        if (fl == null) {
            throw new GRIFExportException("Invalid null value for property " + prop + " on " + log.getUserUnderstandableName());
        }
        if (stdUnit.isStandardUnit()) {
            return unit.toStandardValue(getEvaluateHelper().evaluate(fl));
        }
        return stdUnit.fromStandardValue(unit.toStandardValue(getEvaluateHelper().evaluate(fl)));
    }

    /**
     * Inner class, so each exception carries this mapper's wLog and prototype at SEVERE level.
     */
    protected class GRIFExportException extends GrifException {
        public GRIFExportException(String message) {
            super(new DefaultGRIFMessage(Level.SEVERE, WProtoMapper.this.getWLog(), getResProto(), message));
        }
    }

    /**
     * Only logicals with weather conditions export these; heights go to meters and wind speed to
     * meters per second, and a missing value or unit throws.
     */
    protected void configureWeatherCondition(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
        if (getWLog() instanceof WithWeatherCondition) {
            defineCst(newGenerics, "max_wave_height", getUnitValue(getWLog(), "maxWaveHeight", "maxWaveHeightUnit", RangeUnit.METER));
            defineCst(newGenerics, "max_wind_speed", getUnitValue(getWLog(), "maxWindSpeedSea", "maxWindSpeedSeaUnit", SpeedUnit.METERSPERSECOND));
        }
    }

    /**
     * Exports one flag per weekday plus work_7_7, which is true only when all seven are true; a
     * false Saturday makes it false.
     */
    protected void configureWork7_7(Map<String, ExportablePropDefine> newGenerics) throws GrifException {
        defineCst(newGenerics, "d1_work_on_monday", getWLog().isBoolProperty("work_schedule_monday"));
        defineCst(newGenerics, "d2_work_on_tuesday", getWLog().isBoolProperty("work_schedule_tuesday"));
        defineCst(newGenerics, "d3_work_on_wednesday", getWLog().isBoolProperty("work_schedule_wednesday"));
        defineCst(newGenerics, "d4_work_on_thursday", getWLog().isBoolProperty("work_schedule_thursday"));
        defineCst(newGenerics, "d5_work_on_friday", getWLog().isBoolProperty("work_schedule_friday"));
        defineCst(newGenerics, "d6_work_on_saturday", getWLog().isBoolProperty("work_schedule_saturday"));
        defineCst(newGenerics, "d7_work_on_sunday", getWLog().isBoolProperty("work_schedule_sunday"));
        defineCst(newGenerics, "work_7_7", getWLog().isBoolProperty("work_schedule_monday") &&
                getWLog().isBoolProperty("work_schedule_tuesday") &&
                getWLog().isBoolProperty("work_schedule_wednesday") &&
                getWLog().isBoolProperty("work_schedule_thursday") &&
                getWLog().isBoolProperty("work_schedule_friday") &&
                getWLog().isBoolProperty("work_schedule_saturday") &&
                getWLog().isBoolProperty("work_schedule_sunday"));
    }

    /**
     * work24_24 is true when with24 is set and the "work_24_24" property is true, matching the
     * expression below. When it is true, the start and stop hours export as 0.
     */
    protected void configureWork24_24(Map<String, ExportablePropDefine> newGenerics, boolean with24) throws GrifException {
        boolean work24_24 = with24 && getWLog().isBoolProperty("work_24_24");
        // When with24 is false the work_24_24 constant is not defined at all, and the hours come
        // from the schedule properties, defaulting to 0.
        if (with24)
            defineCst(newGenerics, "work_24_24", work24_24);
        defineCst(newGenerics, "hour_to_start", work24_24 ? 0d : getDoubleProperty(getWLog(), "work_schedule_start_hour", 0d));
        defineCst(newGenerics, "hour_to_stop", work24_24 ? 0d : getDoubleProperty(getWLog(), "work_schedule_end_hour", 0d));
    }

    /**
     * Only for logicals with campaigns; the caller chooses the start-date constant name. When
     * seasonal is false, the three numeric constants are exported as 0. Returns the seasonal flag,
     * or false with nothing defined for other logicals.
     */
    protected boolean configureWithCampaign(Map<String, ExportablePropDefine> newGenerics, String campaign_start_date) throws GrifException {
        if (getWLog() instanceof WithCampaign) {
            boolean withCampaign = getWLog().isBoolProperty("seasonal");
            defineCst(newGenerics, "seasonal_campaign", withCampaign);
            // A missing mobilization date defaults to epoch day 0, which getHoursFromStartDate
            // clamps to 0 hours if it falls before the model start.
            defineCst(newGenerics, campaign_start_date, withCampaign ? getHoursFromStartDate(getLongProperty(getWLog(), "time_mobilization_start_date", 0L)) : 0d);
            defineCst(newGenerics, "campaign_duration_time", withCampaign ? getUnitValue(getWLog(), "duration_season", "duration_season_unit", TimeUnit.HOUR) : 0d);
            defineCst(newGenerics, "campaign_delay", withCampaign ? getUnitValue(getWLog(), "delay_season", "delay_season_unit", TimeUnit.HOUR) : 0d);
            return withCampaign;
        }
        return false;
    }
}

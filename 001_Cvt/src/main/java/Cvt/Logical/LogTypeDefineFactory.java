/*
 * Keeps a registry of per-data-manager-type factories, each holding a table of LogTypeDefine
 * entries that describe one data type: its logical class, behaviour flags, name pattern and
 * property definitions. getDefineFactory returns a cached factory, or instantiates by reflection
 * the class named in the static table and caches it; getDefine then reads one entry from that
 * factory's table. Each instance fills its table once, in its constructor, from createDefines,
 * whose shared builders cover comments, dynamic fields, curves, pages, constants, attributes,
 * files, assumptions and actions, and which subclasses may override or extend.
 */
package Cvt.Logical;

import Cvt.Assumption.Cmd.CmdLogAssumptionModifierProcessed;
import Cvt.Assumption.LogAssumption;
import Cvt.Assumption.ModelTableLogAssumption;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Cmd.CmdLogModifierAttDomain;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Tables.ModelTableAttribut;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Courbe.CourbeControleur;
import Cvt.File.LogFile;
import Cvt.File.LogFileType;
import Cvt.File.ModelTableLogFile;
import Cvt.Graphic.ToolCourbe;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.NumberListOption;
import Cvt.TableLog.ModelTableLogAction;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class LogTypeDefineFactory {

    /**
     * Maps a data manager type to the fully qualified name of the factory class to load; written
     * only by the static block below, so a type missing there cannot be loaded through
     * getDefineFactory.
     */
    private final static Map<Integer, String> __classFactories = new HashMap<>();
    /**
     * Instantiated factories by data manager type, filled lazily by getDefineFactory or directly
     * by addDefineFactory; one instance may sit under two keys when the type it reports differs
     * from the requested one.
     */
    private final static Map<Integer, LogTypeDefineFactory> __logFactories
            = new LinkedHashMap<>();

    /**
     * File names: zero or more letters, digits, underscores, dots, hyphens or whitespace, so "my
     * file-1.txt" fits while a name containing a slash does not.
     */
    private final static Pattern __patternFiles = Pattern.compile("[A-Za-z0-9_\\.\\-\\s]*");
    /**
     * Assumption and action names: a leading letter, then letters, digits, underscores, dots or
     * hyphens and no whitespace, so "H1.a" fits but "1H" and "my h" do not.
     */
    private final static Pattern __patternAssumption = Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*");

    /**
     * Synchronized, so lookups through this method run one at a time. The loaded class needs a
     * public no-argument constructor; any reflection failure, an exception from that constructor,
     * or a type absent from __classFactories (a null class name, which Class.forName rejects) ends
     * as a RuntimeException wrapping the cause.
     */
    public static synchronized LogTypeDefineFactory getDefineFactory(int dataManagerType) {
        LogTypeDefineFactory factory = __logFactories.get(dataManagerType);
        if (factory == null) {
            String cl = __classFactories.get(dataManagerType);
            try {
                factory = (LogTypeDefineFactory) Class.forName(cl).getConstructor().newInstance();
                // Cached under the type the factory reports about itself; with assertions enabled,
                // an instance already cached under that key makes the assert fail.
                LogTypeDefineFactory old = __logFactories.put(factory.getDataManagerType(), factory);
                assert old == null;
                // When the reported type differs from the requested one, the instance is also
                // cached under the requested key so the next lookup for it hits the cache: for
                // example, if a request for 14 is answered by a factory reporting 8, it is stored
                // under both 8 and 14.
                if (factory.getDataManagerType() != dataManagerType) {
                    old = __logFactories.put(dataManagerType, factory);
                    assert old == null;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return factory;
    }

    /**
     * The asserts only run with assertions enabled; without them a data type missing from the
     * factory's table comes back as null, while an unknown manager type still fails inside
     * getDefineFactory.
     */
    public static LogTypeDefine getDefine(int dataManagerType, int dataType) {
        LogTypeDefineFactory factory = getDefineFactory(dataManagerType);
        assert factory != null;
        LogTypeDefine define = factory.getTypeDefine(dataType);
        assert define != null;
        return define;
    }

    /**
     * Drops only the cached instances; the class-name table stays, so the next getDefineFactory
     * call for a type builds a fresh factory by reflection, whose constructor rebuilds its
     * defines.
     */
    public static void clearFactories() {
        __logFactories.clear();
    }

    /**
     * Registers a ready-made instance under the type it reports, without reflection, so later
     * getDefineFactory calls for that type return it. A second factory for the same type replaces
     * the first and, with assertions enabled, fails the assert.
     */
    public static void addDefineFactory(LogTypeDefineFactory factory) {
        LogTypeDefineFactory old = __logFactories.put(factory.getDataManagerType(), factory);
        assert old == null;
    }

    /**
     * Defines of this factory keyed by data type; the linked map keeps the order createDefines
     * produced, and getDefines iterates in that order.
     */
    private final Map<Integer, LogTypeDefine> defines = new LinkedHashMap<>();

    /**
     * createDefines runs here, before any subclass field initializers, so an override must not
     * depend on subclass instance fields; this class's own propDefineFactory initializer has
     * already run. Two defines with the same data type leave the later one in the map and fail the
     * assert when assertions are enabled.
     */
    protected LogTypeDefineFactory() {
        this.createDefines().forEach((LogTypeDefine define) -> {
            LogTypeDefine oldDef = defines.put(define.getDataType(), define);
            assert oldDef == null;
        });
    }

    /**
     * Returns null for a data type this factory did not define.
     */
    public LogTypeDefine getTypeDefine(int dataType) {
        return defines.get(dataType);
    }

    /**
     * A live view of the map's values in creation order, not a copy; removing through it removes
     * entries from this factory.
     */
    public Collection<LogTypeDefine> getDefines() {
        return defines.values();
    }

    /**
     * Key under which getDefineFactory and addDefineFactory cache this instance.
     */
    public abstract int getDataManagerType();

    /**
     * Created on first use by getPropertyFactory, so an override of createPropertyFactory is
     * already used while the constructor builds the defines.
     */
    private LogPropDefineFactory propDefineFactory = null;

    // factory class names by data manager type, loaded by reflection
    static {
        __classFactories.put(1, "Tree.Doc.TreeLogDefineFactory");
        __classFactories.put(3, "TalveVel.Doc.BBlocLogDefineFactory");
        __classFactories.put(2, "SIL.Doc.SLogDefineFactory");
        __classFactories.put(10, "ETree.Doc.ETreeLogDefineFactory");
        __classFactories.put(12, "Risk.Doc.DNetLogDefineFactory");
        __classFactories.put(4, "Torsalio.Doc.RNetLogDefineFactory");
        __classFactories.put(9, "Bool.Doc.BoolMultiLogDefineFactory");
        __classFactories.put(5, "Markov.Doc.MNetLogDefineFactory");
        __classFactories.put(6, "Petri12.Doc.QNetLogDefineFactory");
        // Types 11, 8 and 14 name the same class, so the value one instance reports from
        // getDataManagerType decides under which keys getDefineFactory caches it.
        __classFactories.put(11, "Petro.Doc.PetroLogDefineFactory");
        __classFactories.put(8, "Petro.Doc.PetroLogDefineFactory");
        __classFactories.put(14, "Petro.Doc.PetroLogDefineFactory");
        __classFactories.put(13, "Flex.Doc.ULogDefineFactory");
        __classFactories.put(15, "Wind.Doc.WLogDefineFactory");
    }

    /**
     * Lazy getter that each create method below uses for its common properties; it is final, so a
     * subclass changes the property factory by overriding createPropertyFactory instead.
     */
    protected final LogPropDefineFactory getPropertyFactory() {
        if (propDefineFactory == null) {
            propDefineFactory = createPropertyFactory();
        }
        return propDefineFactory;
    }

    /**
     * Hook called once, on the first getPropertyFactory call; the default is a plain
     * LogPropDefineFactory, which supplies the ID, name, auto-name, description and attribute
     * property builders used below.
     */
    protected LogPropDefineFactory createPropertyFactory() {
        return new LogPropDefineFactory();
    }

    /**
     * Builds the nine shared defines in a fixed order, which becomes the iteration order of
     * getDefines. createLogCst and createLogAttribut return builders, so build() is called here,
     * and an override can take those builders and add settings before building; the other seven
     * return finished defines.
     */
    protected List<LogTypeDefine> createDefines() {
        List<LogTypeDefine> newDefines = new ArrayList<>();
        newDefines.add(createLogComment());
        newDefines.add(createLogDynaFields());
        newDefines.add(createLogCourbeControleur());
        newDefines.add(createLogPage());
        newDefines.add(createLogCst().build());
        newDefines.add(createLogAttribut().build());
        newDefines.add(createLogFile());
        newDefines.add(createLogAssumption());
        newDefines.add(createLogAction());
        return newDefines;
    }

    /**
     * Comment type: only the ID, name and description properties and no flags or table model;
     * final, so every factory builds it the same way.
     */
    protected final LogTypeDefine createLogComment() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.COMMENTS)
                .logClass(LogComment.class)
                .typeNameKey("GLOBAL_TEXTAREAS")
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .build();
    }

    /**
     * Dynamic field type: the three common properties plus ScriptCode, a String whose supplier
     * returns an empty string.
     */
    protected final LogTypeDefine createLogDynaFields() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.DYNAFIELDS)
                .logClass(LogDynaField.class)
                .typeNameKey("GLOBAL_DYNAFIELDS")
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("ScriptCode").type(String.class)
                .defaultValueSupplier(() -> "").build())
                .build();
    }

    /**
     * Curve type, the only one here that sets a toolClass; besides the common properties it adds
     * two CvtBool flags, dgene and dtitle, both defaulting to true.
     */
    protected final LogTypeDefine createLogCourbeControleur() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.COURBES)
                .logClass(CourbeControleur.class)
                .toolClass(ToolCourbe.class)
                .typeNameKey("GLOBAL_CURVES")
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("dgene").type(CvtBool.class).defaultValueSupplier(() -> new CvtBool(true)).build())
                .property(LogPropDefine.builder().key("dtitle").type(CvtBool.class).defaultValueSupplier(() -> new CvtBool(true)).build())
                .build();
    }

    /**
     * Page type: Revision, DatasourceFooter and Proportional are declared without a default
     * supplier, unlike IsCached (false) and Logo, a FormatLogicals built from an empty string.
     * Each supplier call creates a new object, so no default instance is shared between pages.
     */
    protected final LogTypeDefine createLogPage() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.PAGES)
                .logClass(LogPage.class)
                .typeNameKey("GLOBAL_PAGE")
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("Revision").type(String.class).build())
                .property(LogPropDefine.builder().key("DatasourceFooter").type(String.class).build())
                .property(LogPropDefine.builder().key("IsCached").type(CvtBool.class).defaultValueSupplier(() -> new CvtBool(false)).build())
                .property(LogPropDefine.builder().key("Logo").type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("")).build())
                .property(LogPropDefine.builder().key("Proportional").type(CvtBool.class).build())
                .build();
    }

    /**
     * Constant type, returned as an unbuilt builder so a subclass can extend it. It sets
     * propNameDefined with autonaming off, enables renaming, data renaming, switching, cleaning,
     * batch modification and attributes, and sets the table model explicitly to null. Init is a
     * batchable CvtNumber defaulting to CvtNumber.createNumber("0"); text input goes through the
     * same call, so an entry of "2.5" becomes CvtNumber.createNumber("2.5"). Dimension and Domain
     * have no default supplier.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createLogCst() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.CSTS)
                .logClass(LogCst.class)
                // logical properties
                .propNameDefined(true)
                .isAutonameAllowed(false)
                .isRenamable(true)
                .isData(true)
                .withDataRenamer(true)
                .isSwitchable(true)
                .isCleanable(true)
                .typeNameKey("GLOBAL_CONSTANTS")
                .shortName("parameter")
                .withBatchModifier(true)
                .withAttribut(true)
                .tableModel(null)
                // fields
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(getPropertyFactory().createAttribut().build())
                .property(LogPropDefine.builder().key("Init").type(CvtNumber.class)
                .descKey("GLOBAL_VALUE").scriptCode("value").batchable(true)
                .defaultValueSupplier(() -> CvtNumber.createNumber("0"))
                .stringToLogConverter((cmds, doc, log, s) -> CvtNumber.createNumber(s))
                .cmdLogModifierClass(CmdLogModifierPropInit.class).build())
                .property(LogPropDefine.builder().key("Dimension").type(CvtDimension.class)
                .descKey("DLG_DIM_DIMENSION").shortDescKey("DLG_DIM_DIMENSION")
                .scriptCode("dimension")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Domain").type(CvtDomain.class)
                .descKey("GLOBAL_DOMAIN").scriptCode("domain").build());
    }

    /**
     * Attribute type, also returned unbuilt. It adds the auto-name property, uses
     * ModelTableAttribut as table model and gives each editable property its own modifier command
     * class: Domain defaults to AttDomain.STRING, Constraint receives a null supplier explicitly,
     * DefValue starts as an empty FormatLogicals and LinkedTypes as a new NumberListOption.
     * MultiplesLines defaults to false and names no modifier class.
     */
    protected LogTypeDefine.LogTypeDefineBuilder createLogAttribut() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.ATTRIBUTS)
                .logClass(Attribut.class)
                .propNameDefined(true)
                .isAutonameAllowed(false)
                .isRenamable(true)
                .isData(true)
                .isSwitchable(true)
                .isCleanable(true)
                .typeNameKey("GLOBAL_ATTRIBUTS")
                .tableModel(ModelTableAttribut.class)
                // fields
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createAutoName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("Domain").type(AttDomain.class)
                .defaultValueSupplier(() -> AttDomain.STRING)
                .descKey("GLOBAL_DOMAIN")
                .cmdLogModifierClass(CmdLogModifierAttDomain.class).build())
                .property(LogPropDefine.builder().key("Constraint").type(AttConstraint.class)
                .defaultValueSupplier(null)
                .descKey("DLG_ATTRIBUT_CONSTRAINT")
                .cmdLogModifierClass(CmdLogModifierAttConstraint.class).build())
                .property(LogPropDefine.builder().key("DefValue").type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("DLG_ATTRIBUT_DEFAULT_VALUE")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class).build())
                .property(LogPropDefine.builder().key("LinkedTypes").type(NumberListOption.class)
                .defaultValueSupplier(NumberListOption::new)
                .descKey("DLG_ATTRIBUT_DATATYPES")
                .tipKey("DLG_ATTRIBUT_DATATYPES_TOOLTIP")
                .cmdLogModifierClass(CmdLogModifierAttLinkedDataTypes.class).build())
                .property(LogPropDefine.builder().key("MultiplesLines").type(CvtBool.class)
                .defaultValueSupplier(() -> new CvtBool(false)).build());
    }

    /**
     * File type, not final: names must match __patternFiles, and it is the only type here marked
     * renumberable and not PDF-printable as data. SrcPath starts empty, Type as LogFileType.UNDEF,
     * and Size and DateLastMod as CvtLong 0; only Type names a modifier command.
     */
    protected LogTypeDefine createLogFile() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.FILES)
                .logClass(LogFile.class)
                .propNameDefined(true)
                .isAutonameAllowed(false)
                .namePattern(__patternFiles)
                .typeNameKey("GLOBAL_FILES")
                .isNotPDFPrintableAsData(true)
                .tableModel(ModelTableLogFile.class)
                .isData(true)
                .isSwitchable(true)
                .isRenumberable(true)
                .isRenamable(true)
                // fields
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("SrcPath").type(String.class)
                .defaultValueSupplier(() -> "").descKey("DLG_FILE_PATH").shortDescKey("DLG_FILE_PATH")
                .build())
                .property(LogPropDefine.builder().key("Type").type(LogFileType.class)
                .defaultValueSupplier(() -> LogFileType.UNDEF).descKey("DLG_FILE_TYPE")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Size").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(0L)).descKey("DLG_FILE_SIZE")
                .shortDescKey("DLG_FILE_SIZE").build())
                .property(LogPropDefine.builder().key("DateLastMod").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(0L)).descKey("DLG_FILE_LASTMOD")
                .shortDescKey("DLG_FILE_LASTMOD").build())
                .build();
    }

    /**
     * Assumption type, final: names must match __patternAssumption and it keeps the auto-name
     * property. ProcDate starts as CvtLong 0 and names no modifier command; Info, File and
     * Processed each name one, Processed its own CmdLogAssumptionModifierProcessed. File is a
     * FormatLogicals starting from an empty string.
     */
    protected final LogTypeDefine createLogAssumption() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.ASSUMPTIONS)
                .logClass(LogAssumption.class)
                .propNameDefined(true)
                .namePattern(__patternAssumption)
                .isData(true)
                .isSwitchable(true)
                .typeNameKey("GLOBAL_ASSUMPTIONS")
                .tableModel(ModelTableLogAssumption.class)
                // fields
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createAutoName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(LogPropDefine.builder().key("ProcDate").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(0L))
                .descKey("DLG_ASSUMPTION_PROCESSED_DATE")
                .shortDescKey("DLG_ASSUMPTION_PROCESSED_DATE")
                .tipKey("DLG_ASSUMPTION_PROCESSED_DATE_TOOLTIP").build())
                .property(LogPropDefine.builder().key("Info").type(String.class)
                .defaultValueSupplier(() -> "")
                .descKey("DLG_ASSUMPTION_INFO")
                .shortDescKey("DLG_ASSUMPTION_INFO")
                .tipKey("DLG_ASSUMPTION_INFO_TOOLTIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("File").type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("DLG_ASSUMPTION_FILE")
                .shortDescKey("DLG_ASSUMPTION_FILE")
                .tipKey("DLG_ASSUMPTION_FILE_TOOLTIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class).build())
                .property(LogPropDefine.builder().key("Processed").type(CvtBool.class)
                .defaultValueSupplier(() -> new CvtBool(false))
                .descKey("DLG_ASSUMPTION_PROCESSED")
                .shortDescKey("DLG_ASSUMPTION_PROCESSED")
                .tipKey("DLG_ASSUMPTION_PROCESSED_TOOLTIP")
                .cmdLogModifierClass(CmdLogAssumptionModifierProcessed.class).build())
                .build();
    }

    /**
     * Action type, not final: it reuses the assumption name pattern and enables attributes.
     * Dateverif, Dateplanned and Daterealised default to CvtLong -1 rather than the 0 used for
     * assumption and file dates; Category, Informations, Creator and Verificator start empty.
     * LogsImpacted, Assumptions and Files are FormatLogicals values sharing
     * CmdLogModifierFormatLogical, and every other property it adds uses CmdLogChgDataProperty.
     */
    protected LogTypeDefine createLogAction() {
        return LogTypeDefine.builder()
                .dataType(DataTypes.ACTIONS)
                .logClass(LogAction.class)
                .propNameDefined(true)
                .namePattern(__patternAssumption)
                .isData(true)
                .isSwitchable(true)
                .typeNameKey("GLOBAL_ACTIONS")
                .tableModel(ModelTableLogAction.class)
                .withAttribut(true)
                // fields
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(getPropertyFactory().createAttribut().build())
                .property(LogPropDefine.builder().key("Category").type(String.class)
                .defaultValueSupplier(() -> "")
                .descKey("DLG_LOGACTION_CATEGORY")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Informations").type(String.class)
                .defaultValueSupplier(() -> "")
                .descKey("GLOBAL_INFORMATION")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Dateverif").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(-1L))
                .descKey("DLG_LOGACTION_VERIFDATE")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Dateplanned").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(-1L))
                .descKey("DLG_LOGACTION_STARTDATE")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Creator").type(String.class)
                .defaultValueSupplier(() -> "")
                .descKey("DLG_LOGACTION_CREATOR")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Daterealised").type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(-1L))
                .descKey("DLG_LOGACTION_REALDATE")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("Verificator").type(String.class)
                .defaultValueSupplier(() -> "")
                .descKey("DLG_LOGACTION_VERIFIER")
                .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                .property(LogPropDefine.builder().key("LogsImpacted").type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("DLG_LOGACTION_LOGSIMPACTED")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class).build())
                .property(LogPropDefine.builder().key("Assumptions").type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("GLOBAL_ASSUMPTIONS")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class).build())
                .property(LogPropDefine.builder().key("Files").type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals(""))
                .descKey("GLOBAL_FILES")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class).build())
                .build();
    }
}

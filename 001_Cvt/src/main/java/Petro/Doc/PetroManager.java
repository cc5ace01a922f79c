/*
 * Manages the logical objects of a document and turns the bloc and connector defines of an
 * application-selected factory into lookup maps, so that components can be created from a
 * graphical tool class or an XML key. It adds naming rules on top of BlocManager: shared
 * namespaces and id spaces for fixed data-type groups, generated unique names, Moca keyword checks
 * and reserved name suffixes. Evaluation, syntax verification, compilation and computation helpers
 * are created lazily and reused per manager. Simulation follows a set order: createSimulator, then
 * initSimulation and startSimulation, then stopSimulation, with clearSimulator dropping the
 * simulator.
 */
package Petro.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Bloc.BlocManager;
import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithDataManager;

import Moca.Functions.Moca12FuncRetriever;
import Moca.Moca12ManagerEx;
import Moca.MocaCodeEditor;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogTab;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QNetManager;
import Petri12.QCodeEditor;
import Petri12.QDoc;
import Petri12.QEvaluateHelper;
import Petri12.QRecursiveEvaluator;

import Petro.Computation.PetroComputeHelper;
import Petro.OAppl;
import Petro.Simul.OSimulator;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.Compiler.OVerifyHelper;
import Petro.Util.ConditionUser.LineModelData;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;
import Util.Txt.StringComparator;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

public class PetroManager extends BlocManager
        implements Moca12ManagerEx {

    /**
     * Maps each component log class to its data type and is filled by addToComponentMaps; its
     * values also join the static VARS_NODES_NAMESPACE at the end of create. Two classes with the
     * same data type both stay as keys, so getComponentTypes can repeat a type.
     */
    private final Map<Class, Integer> _logClass2DataType = new HashMap<>();
    /**
     * Maps an XML key to a component log class and is read by isComponent, createLogical and
     * createTool; a later define with the same key replaces the earlier class.
     */
    private final Map<String, Class> _xmlKey2LogClass = new HashMap<>();
    /**
     * Maps the exact runtime class of a graphical tool to the log class it creates, and is read by
     * createComponent.
     */
    private final Map<Class, Class> _toolClass2LogClass = new HashMap<>();
    /**
     * Holds the data types of the factory's bloc defines; besides getBlocTypes, normalizeName uses
     * this set and the connector set to choose the CSTS naming rules.
     */
    private final Set<Integer> _blocSubTypes = new HashSet<>();
    private final Set<Integer> _connectorSubTypes = new HashSet<>();

    /// CONSTRUCTORS ----------------------------
    public PetroManager(Document doc) {
        // The maps and sets above are already initialized when create() runs here, since field
        // initializers execute after super(doc) returns and before the rest of the constructor
        // body.
        super(doc);
        create();
    }

    /**
     * Without a document, getFactory falls to its last branch and uses getType(); methods that
     * read _doc directly, such as findAvailableName or getUnallowedKeys, need a document to be
     * set.
     */
    public PetroManager() {
        this(null);
    }

    @Override
    public LogTypeDefineFactory getFactory() {
        // Only "Flex" gets a different factory, since getType() already returns 11, the same as
        // "SelbeNex".
        if (_doc != null && "Flex".equals(_doc.getApplID())) {
            return LogTypeDefineFactory.getDefineFactory(DataManagerTypes.FLEX);
        } else if (_doc != null && "SelbeNex".equals(_doc.getApplID())) {
            return LogTypeDefineFactory.getDefineFactory(DataManagerTypes.PETRO);
        } else {
            // Reached for a null document and for any application id other than the two above.
            return LogTypeDefineFactory.getDefineFactory(getType());
        }
    }

    /**
     * Registers the bloc defines first, then the connector defines; each define's data type goes
     * into the matching sub-type set and its log class into the three component maps.
     */
    @Override
    protected void create() {
        super.create();
        // The cast requires getFactory to return a PetroLogDefineFactory for this manager's
        // application id; any other factory makes construction fail with a ClassCastException.
        PetroLogDefineFactory factory = (PetroLogDefineFactory) getFactory();
        List<LogTypeDefine> defines = factory.getBlocDefines();
        for (LogTypeDefine define : defines) {
            _blocSubTypes.add(define.getDataType());
            addToComponentMaps(define);
        }
        defines = factory.getConnectDefines();
        for (LogTypeDefine define : defines) {
            _connectorSubTypes.add(define.getDataType());
            addToComponentMaps(define);
        }
        // Adds each component data type to the static namespace set shared by all instances, so
        // getDataTypesOfSameNamespace reports these types together with the fixed types of that
        // set.
        VARS_NODES_NAMESPACE.addAll(_logClass2DataType.values());
    }

    /**
     * Lists all define keys except 20 and 21; with keys 3, 20, 21 and 100, the result holds 3 and
     * 100 in the key set's iteration order.
     */
    @Override
    public int[] getTypesLogical() {
        return _defines.keySet().stream().mapToInt(Integer::intValue)
                .filter(e -> e != 20 && e != 21).toArray();
    }

    /**
     * Creates a throwaway instance of the define's log class through its no-arg constructor, only
     * to read its data type, tool class and XML key, so each log class must be an OComponent with
     * an accessible no-arg constructor. On any exception the error is logged and the assertion
     * fails when assertions are enabled; otherwise the define is skipped, and map entries already
     * put for it stay.
     */
    private void addToComponentMaps(LogTypeDefine define) {
        try {
            Class logClass = define.getLogClass();
            OComponent component = (OComponent) logClass.newInstance();
            _logClass2DataType.put(logClass, component.getDataType());
            _toolClass2LogClass.put(component.getToolClass(), logClass);
            _xmlKey2LogClass.put(component.getXMLKey(), logClass);
        } catch (Exception e) {
            Loggeur.log(e);
            assert false;
        }
    }

    /**
     * Also used by getFactory as the factory key when the application id is neither Flex nor
     * SelbeNex.
     */
    @Override
    public int getType() {
        return 11;
    }

    @Override
    public String getModelName() {
        return "MODEL_NAME";
    }

    /**
     * Order follows the collection's iteration order, which is unspecified for the HashSet and
     * HashMap values passed here, and duplicate values are kept.
     */
    private static int[] toArray(Collection<Integer> values) {
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    public int[] getComponentTypes() {
        return toArray(_logClass2DataType.values());
    }

    public int[] getBlocTypes() {
        return toArray(_blocSubTypes);
    }

    public int[] getConnectorTypes() {
        return toArray(_connectorSubTypes);
    }

    /**
     * Scans the defines and keeps those whose log class is assignableCl or a subclass or
     * implementor of it; defines without a log class are skipped. Passing LogBloc.class, for
     * instance, yields the data types of the defines whose log class extends LogBloc.
     */
    public int[] getTypesOf(Class assignableCl) {
        return _defines.values().stream()
                .filter(o -> o.getLogClass() != null && assignableCl.isAssignableFrom(o.getLogClass()))
                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    /**
     * Looks up the tool's exact runtime class, so a subclass of a registered tool class is not
     * matched and yields null. Each call returns a new logical; reflection failures are logged and
     * also give null.
     */
    public Logical createComponent(ToolGraph grpf) {
        Class logClass = _toolClass2LogClass.get(grpf.getClass());
        if (logClass == null) {
            return null;
        }
        try {
            return (Logical) logClass.newInstance();
        } catch (InstantiationException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        } catch (IllegalAccessException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
        return null;
    }

    public boolean isComponent(String xmlKey) {
        return _xmlKey2LogClass.containsKey(xmlKey);
    }

    /**
     * Uses the same lookup as createComponent but keyed by XML key; an unknown key or a failed
     * instantiation gives null.
     */
    public Logical createLogical(String xmlKey) {
        Class logClass = _xmlKey2LogClass.get(xmlKey);
        if (logClass == null) {
            return null;
        }
        try {
            return (Logical) logClass.newInstance();
        } catch (InstantiationException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        } catch (IllegalAccessException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
        return null;
    }

    /**
     * Builds a component instance only to ask it for its tool class, then instantiates that tool
     * class; both classes need accessible no-arg constructors.
     */
    public ToolGraph createTool(String xmlKey) {
        Class logClass = _xmlKey2LogClass.get(xmlKey);
        if (logClass == null) {
            return null;
        }
        try {
            OComponent log = (OComponent) logClass.newInstance();
            Class toolClass = log.getToolClass();
            return (ToolGraph) toolClass.newInstance();
        } catch (InstantiationException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        } catch (IllegalAccessException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
        return null;
    }

    /**
     * After the inherited registration, blocs go into the BLOCS collection and connectors into
     * CONNECTORS; LogBloc is tested first, and other logicals change neither collection.
     */
    @Override
    public void addLogicalExt(Logical log) {
        super.addLogicalExt(log);
        if (log instanceof LogBloc) {
            collect(DataTypes.BLOCS).add(log);
        } else if (log instanceof LogConnect) {
            collect(DataTypes.CONNECTORS).add(log);
        }
    }

    /**
     * Mirrors addLogicalExt with the same tests, so a logical leaves the same collection it
     * entered.
     */
    @Override
    public void removeLogicalExt(Logical log) {
        super.removeLogicalExt(log);
        if (log instanceof LogBloc) {
            collect(DataTypes.BLOCS).remove(log);
        } else if (log instanceof LogConnect) {
            collect(DataTypes.CONNECTORS).remove(log);
        }
    }

    /**
     * Static group of data types that share one namespace, extended with component data types by
     * every create call; getDataTypesOfSameNamespace returns this set itself, so a name is checked
     * against all these types together.
     */
    private static final Set<Integer> VARS_NODES_NAMESPACE = new HashSet<>(Arrays.asList(
            100,
            101,
            107,
            89,
            105,
            93));
    /**
     * Static group of two data types that share one id space, returned as it stands by
     * getDataTypesOfSameIdspace.
     */
    private static final Set<Integer> ROTATING_GENERIC_IDSPACE = new HashSet<>(Arrays.asList(
            80,
            70));

    @Override
    public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
        // A type in the group gets the whole group; any other type uses the inherited rule.
        if (VARS_NODES_NAMESPACE.contains(dataType)) {
            return VARS_NODES_NAMESPACE;
        } else {
            return super.getDataTypesOfSameNamespace(dataType);
        }
    }

    @Override
    public Set<Integer> getDataTypesOfSameIdspace(int dataType) {
        if (ROTATING_GENERIC_IDSPACE.contains(dataType)) {
            return ROTATING_GENERIC_IDSPACE;
        } else {
            return super.getDataTypesOfSameIdspace(dataType);
        }
    }

    @Override
    public String findAvailableName(String baseName, int dataType, long startIdx,
            Collection<String> forbidenNames) {
        // For these four types, a counter is appended to baseName and each candidate is tested
        // against the document's namespace lookup and the optional forbidden names. With baseName
        // V, startIdx 1 and only V1 taken, the loop ends on V2. Types 89 and 93 share the
        // namespace set but use the inherited search.
        if (dataType == 100
                || dataType == 101
                || dataType == 107
                || dataType == 105) {
            String newName = baseName + startIdx;
            long num = startIdx;
            while (_doc.getLogicalManager().findByNamespace(dataType, newName) != null
                    || (forbidenNames != null && forbidenNames.contains(newName))) {
                StringBuffer sb = new StringBuffer();
                sb.append(baseName);
                sb.append(String.valueOf(num));
                newName = sb.toString();
                ++num;
            }
            return newName;

        } else {
            return super.findAvailableName(baseName, dataType, startIdx, forbidenNames);
        }
    }

    /**
     * Retourne une nouvelle variable du type demande avec la valeur specifiee et le nom donné.
     *
     * @param name nom
     * @param value valeur
     * @param domain domaine de la variable
     * @param dim dimension
     * @param cst vrai pour creer une constante
     * @return variable
     */
    @Override
    public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim,
            boolean cst) {
        // Constants become PLogCst and variables become OLogVar, typed by domain. BOOL is true for
        // any non-zero value (0.5 gives true), INT truncates toward zero through longValue (2.9
        // gives 2, -2.9 gives -2), and FLOAT keeps the value. The value must be non-null, because
        // every branch unboxes it.
        LogVar log = null;
        if (cst) {
            switch (domain) {
                case BOOL:
                    log = new PLogCst(name, value != 0.);
                    break;
                case INT:
                    log = new PLogCst(name, value.longValue());
                    break;
                case FLOAT:
                    log = new PLogCst(name, value.doubleValue());
                    break;
            }
        } else {
            switch (domain) {
                case BOOL:
                    log = new OLogVar(name, value != 0.);
                    break;
                case INT:
                    log = new OLogVar(name, value.longValue());
                    break;
                case FLOAT:
                    log = new OLogVar(name, value.doubleValue());
                    break;
            }
        }
        log.setProperty("Dimension", dim);
        return log;
    }

    @Override
    protected Pattern getParamAutorizedChar() {
        return PARAM_PATTERN_SIMPLE_AUTORIZEDCHAR;
    }

    @Override
    public String normalizeName(int dataType, String name) {
        // Types 20 and 21 and every bloc or connector sub-type use the inherited normalization for
        // CSTS instead of their own, so component names follow the naming rules for constants.
        if (dataType == 20 || dataType == 21
                || _blocSubTypes.contains(dataType) || _connectorSubTypes.contains(dataType)) {
            return super.normalizeName(DataTypes.CSTS, name);
        } else {
            return super.normalizeName(dataType, name);
        }
    }

    /**
     * Any type other than 89 keeps the inherited separator.
     */
    @Override
    public String getAllowedSeperatorForDataType(int dataType) {
        if (dataType == 89) {
            return ""; // Aucun séparateur autorisé pour ce type
        } else {
            return super.getAllowedSeperatorForDataType(dataType);
        }
    }

    @Override
    public String isKeyWord(int dataType, String name) {
        // The inherited check runs first and its message wins; only then are Moca function names
        // and Moca language keywords rejected, with a message that names the data type. A null
        // result means the name is accepted.
        String error = super.isKeyWord(dataType, name);
        if (error != null) {
            return error;
        }
        if (Moca12FuncRetriever.isFunctionName(name)
                || Moca12FuncRetriever.isMocaLanguageKeyword(name)) {
            return ResCvt.msgFormat("VERIFY_NAME_EQUALS_TO_KEYWORD_MF", name, getTypeName(dataType));
        }
        return null;
    }

    @Override
    public String getCompliantName(int dataType, String name) {
        // A single underscore is appended when the inherited result is a Moca function name or
        // keyword; the new name is not checked again.
        String newName = super.getCompliantName(dataType, name);
        if (Moca12FuncRetriever.isFunctionName(newName)
                || Moca12FuncRetriever.isMocaLanguageKeyword(newName)) {
            newName = newName + "_";
        }
        return newName;
    }

    private int[] getComponentTypesForAttributs() {
        int[] blocTypes = getBlocTypes();
        // For the Flex application, data type 69 is appended to the bloc types, so bloc types [a,
        // b] become [a, b, 69]; other applications get the bloc types unchanged.
        if ("Flex".equals(_doc.getApplID())) {
            int[] types = Arrays.copyOf(blocTypes, blocTypes.length + 1);
            types[blocTypes.length] = 69;
            return types;
        } else {
            return blocTypes;
        }
    }

    @Override
    public Collection<Attribut> collectAttributs(int... dataTypes) {
        // Only a request for exactly type 20 is widened to the component types; a request such as
        // 20 and 21 goes to the inherited method unchanged. The assertion requires a non-empty
        // array.
        assert dataTypes != null && dataTypes.length > 0;
        if (dataTypes.length == 1 && dataTypes[0] == 20) {
            return super.collectAttributs(getComponentTypesForAttributs());
        } else {
            return super.collectAttributs(dataTypes);
        }
    }

    /// --------------------------- PROPRIETE ET CONDITIONS UTILISATEUR
    private final static Map<Integer, String[]> __dataTypesToConditionsProperties = new HashMap<>();

    static {
        // Maps a data type to the property keys that hold its user conditions; a type absent here
        // yields null from the map. getTypesForConditions returns this map.
        __dataTypesToConditionsProperties.put(80,
                new String[]{"UserCondStart", "UserCondStop", "UserCondRepairFTS",
                    "UserCondRepairC", "UserCondRepairA", "UserCondRepairD",
                    "CondToPM", "CondToEffectivePM", "UserCondRepairH", "Utilities"});

        __dataTypesToConditionsProperties.put(85,
                new String[]{"UserCondStart", "CondToInit"});

        __dataTypesToConditionsProperties.put(90,
                new String[]{"UserCondStart", "Utilities"});

        __dataTypesToConditionsProperties.put(95,
                new String[]{"UserCondStart", "UserCondEnd", "UserCondReset", "UserCondResetWaiting"});

        __dataTypesToConditionsProperties.put(84,
                new String[]{"AvailableCond"});

        __dataTypesToConditionsProperties.put(74,
                new String[]{"Utilities"});

        __dataTypesToConditionsProperties.put(70,
                new String[]{"Utilities"});

        __dataTypesToConditionsProperties.put(87,
                new String[]{"Utilities"});

        __dataTypesToConditionsProperties.put(88,
                new String[]{"UserCondStart"});

        // Variables
        __dataTypesToConditionsProperties.put(100,
                new String[]{"condition"});

    }

    private static final Map<Integer, String[]> __dataTypesToModelVarProperties = new HashMap<>();

    static {
        // Maps a data type to the property keys that hold its model data; type 100 is the only
        // entry. getTypesForVars returns this map.
        __dataTypesToModelVarProperties.put(100,
                new String[]{"modeldata"});

    }

    public Map<Integer, String[]> getTypesForConditions() {
        // Returns the static map itself, which every manager instance shares, not a copy.
        return __dataTypesToConditionsProperties;
    }

    public Map<Integer, String[]> getTypesForVars() {
        return __dataTypesToModelVarProperties;
    }

    /// FIN PROPRIETE ----------------------------
    @Override
    public Collection<Object> getCompletionList() {
        // Collects constants and variables, then three strings for each table or profile table:
        // with export name T these are $T, T[] and T.size(). The whole list is sorted at the end,
        // so the order of the three loops does not matter.
        List<Object> datas = new ArrayList<>();
        datas.addAll(logicals(DataTypes.CSTS, DataTypes.VARS));
        Collection<QLogTab> tabs = logicals(DataTypes.TABS, DataTypes.TABS_PROFIL);
        // One buffer is reused for every entry and emptied with setLength(0) before each string.
        StringBuffer sb = new StringBuffer();

        for (PLogTab tab : tabs) {
            sb.setLength(0);
            sb.append("$");
            sb.append(tab.getExport());
            datas.add(sb.toString());
        }
        for (PLogTab tab : tabs) {
            sb.setLength(0);
            sb.append(tab.getExport());
            sb.append("[]");
            datas.add(sb.toString());
        }
        for (PLogTab tab : tabs) {
            sb.setLength(0);
            sb.append(tab.getExport());
            sb.append(".size()");
            datas.add(sb.toString());
        }
        // The list mixes logicals and strings, so the comparator has to order both kinds.
        Collections.sort(datas, new StringComparator(false));
        return datas;
    }

    /// EVALUATION, VERIFICATION, COMPILATION
    /**
     * Methode qui evalue une expression.
     *
     * @param fl expression d'expressions sous format Logicals
     * @return valeur calculee par l'expression
     */
    public double evaluate(FormatLogicals fl) throws GrifException {
        // Goes through getEvaluateHelper, so the expression is evaluated with simulation values
        // switched off.
        return getEvaluateHelper().evaluate(fl);
    }

    /**
     * Utilise l'evaluator pour calculer une valeur.
     *
     * @param code code a evaluer
     * @return valeur de l'expression
     */
    public double evaluate(String code) throws GrifException {
        return getEvaluateHelper().evaluate(code);
    }

    /**
     * Created lazily by getEvaluateHelper and kept apart from _evaluateSimulationHelper, so each
     * helper keeps its own simulation flag.
     */
    protected QEvaluateHelper _evaluateHelper;
    protected QEvaluateHelper _evaluateSimulationHelper;

    /**
     * @return The helper used to evaluate expression
     */
    @Override
    public QEvaluateHelper getEvaluateHelper() {
        // The data manager and the simulation flag are set on every call, not only at creation, so
        // the helper comes back bound to this manager with simulation values off even if a caller
        // changed them.
        if (_evaluateHelper == null) {
            _evaluateHelper = new QEvaluateHelper();
        }
        _evaluateHelper.setDataManager(this);
        _evaluateHelper.setSimulationValues(false);
        return _evaluateHelper;
    }

    /**
     * @return The helper used to evaluate expression in simulation
     */
    @Override
    public QEvaluateHelper getEvaluateSimulationHelper() {
        // Follows the same pattern as getEvaluateHelper, with simulation values switched on.
        if (_evaluateSimulationHelper == null) {
            _evaluateSimulationHelper = new QEvaluateHelper();
        }
        _evaluateSimulationHelper.setDataManager(this);
        _evaluateSimulationHelper.setSimulationValues(true);
        return _evaluateSimulationHelper;
    }

    protected FormatLogsVerifyHelper _verifyHelper;
    protected MoK12HelpVerifySyntax _vSyntax;

    /**
     * @return The helper used to verify syntax expression
     */
    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
        // Created once and reused; unlike the evaluate and compile helpers, it is not reconfigured
        // on each call.
        if (_verifyHelper == null) {
            _verifyHelper = new OVerifyHelper();
        }
        return _verifyHelper;
    }

    /**
     * @return un evaluateur de syntaxe d'expression
     */
    public MoK12HelpVerifySyntax getSyntaxEvaluateHelper() {
        // Created on first call and reused, independently of getSyntaxVerifyHelper.
        if (_vSyntax == null) {
            _vSyntax = new MoK12HelpVerifySyntax();
        }
        return _vSyntax;
    }

    @Override
    public RecursiveEvaluator getRecursiveEvaluator() {
        // Returns a new evaluator on each call, wrapping the non-simulation evaluate helper and
        // this manager.
        return new QRecursiveEvaluator(getEvaluateHelper(), this);
    }

    private OCompilHelper _oCompilHelper = null;

    /// ---------------------------------- COMPILATION / VERIFICATION / EVALUATION
    /**
     * @return helper pour compiler des expressions.
     */
    @Override
    public FormatLogsCompileHelper getCompileHelper() {
        // The parsing type and target are reset on each call, so the shared helper comes back in
        // expression mode even after a caller switched it to another mode.
        if (_oCompilHelper == null) {
            _oCompilHelper = new OCompilHelper();
        }
        _oCompilHelper.setParsingType(OCompilHelper.EXPRPARSING);
        _oCompilHelper.setTarget(_oCompilHelper.getExpressionTarget()); // Signifie compilation d'une expression
        return _oCompilHelper;
    }

    /**
     * Verifie la syntaxe des formats logiques
     *
     * @param logs ensemble des formats a verifier
     * @param mess suivi de la verification
     * @param opts options de verification
     * @return vrai si le verification OK
     */
    @Override
    public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess,
            OptionsToolsInterface opts) {
        // The document-level verifier runs even when the inherited check fails, so its messages
        // are still reported, and &= keeps any false. _doc must be a PetroDoc, or the cast fails.
        boolean isCorrect = super.verifyLogicals(logs, mess, opts);
        isCorrect &= PetroDocVerifier.isCorrect((PetroDoc) _doc, mess, opts);
        return isCorrect;
    }

    /// ---------------------------------- IMPORTATION / EXPORTATION
    /**
     * Ecrit l'en-tête des donnees d'un schema Petri.
     *
     * @param out ecrivain du flux vers fichier
     * @exception IOException if error writing in file
     */
    @Override
    public void writeHeaderXML(IndentWriter out) throws IOException {
        super.writeHeaderXML(out);
    }

    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attribMap, helper);
    }

    /**
     * Exporte toutes les donnees du type fournit en parametre dans un format approprie.
     *
     * @param out output
     * @param type dataType to export
     * @exception IOException if error writing in file
     */
    @Override
    public void exportData(IndentWriter out, int type) throws IOException {
        // Type 107 exports only time-value profiles, framed by the header and the footer; every
        // logical of that type must be a QLogTabProfils, or the cast fails. Other types use the
        // inherited export.
        if (type == 107) {
            writeHeaderXML(out);
            Iterator<? extends Logical> i = iterator(type);
            while (i.hasNext()) {
                QLogTabProfils log = (QLogTabProfils) i.next();
                if (!log.isTimeValueProfile()) { // Ignore les profils bases sur la valeur
                    continue;
                }
                log.writeExternalXML(out);
                out.write("\n");
            }
            writeFooterXML(out);
        } else {
            super.exportData(out, type);
        }
    }

    /// ---------------------------------- COMPUTATION
    private PetroComputeHelper _computeHelper;

    /**
     *
     * @return The helper to compute from doc
     */
    @Override
    public EngineComputeHelper getComputeHelper() {
        // Created once, bound to this manager, and reused.
        if (_computeHelper == null) {
            _computeHelper = new PetroComputeHelper(this);
        }
        return _computeHelper;
    }

    /// ---------------------------------- EDITEUR
    /**
     * Retourne un editeur de companion code pour saisir le code dans une cellule du tableau. Cet
     * editeur doit etre personnalise selon le type de donnees.
     *
     * @param type type de donnees
     * @param model model of table where is cellule with companion code
     * @return editeur de code
     */
    @Override
    public MocaCodeEditor getCodeEditor(final int type, TableModelWithDataManager model) {
        // Returns a new editor on each call for the given type and table model.
        return new QCodeEditor(type, model);
    }

    /// ---------------------------------- MANAGER
    /**
     * @return Le type de Place reconnu par le manager
     */
    @Override
    public int getAllPlaceType() {
        return 3;
    }

    /// ---------------------------------- SIMULATION
    protected OSimulator _simul = null;

    @Override
    public OSimulator getSimulator() {
        // Null until createSimulator receives a non-null simulator, and null again after
        // clearSimulator or after createSimulator is called with null.
        return _simul;
    }

    /**
     * Fournit un simulateur pour le gestionnaire de donnees. Ce simulateur est associé a un docPetri
     * de simulation utilise pour la creation et la gestion du simulateur.
     *
     * @param qMng To link with petri manager
     * @param sim simulator
     */
    public void createSimulator(QNetManager qMng, MocaSimulator sim) throws MocaException {
        // A null simulator clears the current one; if the OSimulator constructor throws a
        // MocaException, the previous simulator is kept.
        if (sim == null) {
            _simul = null;
        } else {
            _simul = new OSimulator(this, qMng, sim);
        }
    }

    /**
     * Supprime le simulateur associe au gestionnaire de donnees.
     */
    @Override
    public void clearSimulator() {
        _simul = null;
    }

    /**
     * Initialise la simulation.
     *
     * @return vrai si pas de probleme
     */
    public boolean initSimulation() {
        // Requires createSimulator to have set a simulator, because a null one throws a
        // NullPointerException that is not caught here. A MocaException only yields false, and its
        // message is dropped.
        try {
            _simul.initSimulator();
            return true;
        } catch (MocaException e) { // Probleme a gerer pour que l'utilisateur puisse le comprendre
            return false;
        }
    }

    /**
     * Passe les documents en mode simulation et attache le simulateur au document de simulation.
     *
     * @return vrai si pas de probleme
     */
    public boolean startSimulation() {
        // Both documents enter simul mode, the simulator listens to the simulation document's
        // manager, tree ranks are locked, listeners of variables and tables are notified, and the
        // simulator is published to the application's CentralizedSimul. When the RunAtStart
        // simulation option is true, a PSimThreadGoInitialState thread is started on the
        // simulator. The method returns true whenever it does not throw.
        assert _simul != null;
        OAppl appl = (OAppl) Appl.getAppl();
        QDoc qDoc = _simul.getQDoc();
        qDoc.setDocMode("simul");
        _doc.setDocMode("simul");
        QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
        qMng.addLogicalListener(_simul);
        qMng.setTreeRankAccessible(false);
        qMng.fireLogicalModified(DataTypes.VARS);
        qMng.fireLogicalModified(DataTypes.TABS);
        CentralizedSimul centralizedSimul = appl.getSimul();
        centralizedSimul.setValue(_simul);
        if ((Boolean) qDoc.getDocOptions().getProperty("Simul", "RunAtStart")) {
            centralizedSimul.startSimulThread(new PSimThreadGoInitialState(_simul, true));
        }
        return true;
    }

    @Override
    public void stopSimulation() {
        // Undoes startSimulation: tree ranks are unlocked, listeners are notified,
        // changeCpt("#Simul", 0) runs on every page and the listener is removed, a part skipped
        // when the simulation document has no manager. The simulator is then stopped and
        // unpublished, and both documents return to create mode; _simul stays set until
        // clearSimulator.
        assert _simul != null;
        QDoc qDoc = _simul.getQDoc();
        assert qDoc != null; // stopSimulation doit arriver apres startSimulation
        if (qDoc != null && qDoc.getLogicalManager() != null) {
            QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
            qMng.setTreeRankAccessible(true);
            qMng.fireLogicalModified(DataTypes.VARS);
            qMng.fireLogicalModified(DataTypes.TABS);
            Iterator i = qDoc.getGraphicManager().pageIterator();
            while (i.hasNext()) {
                Page curPg = (Page) i.next();
                curPg.changeCpt("#Simul", 0);
            }
            qMng.removeLogicalListener(_simul);
        }
        _simul.stopSimulation();
        // Enleve l'exécuteur de simulation
        CentralizedSimul centralizedSimul = ((OAppl) Appl.getAppl()).getSimul();
        centralizedSimul.setValue(null);
        if (qDoc != null) {
            qDoc.setDocMode("create");
        }
        _doc.setDocMode("create");
    }

    @Override
    public void traceMocaException(MocaException e) {
        // Acts only on the event dispatch thread; off that thread, with assertions disabled, the
        // exception is neither shown nor logged. On that thread, the application switches to the
        // create mode for the current page's manager and page types, then shows the message in a
        // dialog.
        assert EventQueue.isDispatchThread();
        if (EventQueue.isDispatchThread()) {
            Page curPg = _doc.getAppl().getDocument().getCurrentPage();
            // On se replace en mode edition
            _doc.getAppl().getModes().setValue(
                    _doc.getAppl().getModes().getCreateMode(curPg.getMngType(), curPg.getPageType()));
            // On envoie le probleme a l'utilisateur
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), e.getMessage());
        }
    }

    /// ---------------------------------- GESTION ERREUR
    @Override
    public UnallowedKeys getUnallowedKeys() {
        // Adds reserved suffixes to the inherited keys: CSTS and VARS names may not end with a
        // component variable suffix such as _Ak, table names may not end with an output-flow
        // suffix such as _K, and the three listed data types may not end with _partial or _total.
        // keys is effectively final, so each reassigned lambda can capture it.
        UnallowedKeys keys = super.getUnallowedKeys();
        Consumer<String> addKey = str -> keys.add("Ends_With", str, DataTypes.CSTS, DataTypes.VARS);
        addKey.accept("_" + OComponentWithAttributs.ComponentVar.Ak.name());
        addKey.accept("_" + OComponentWithAttributs.ComponentVar.Pk.name());
        addKey.accept("_" + OComponentWithAttributs.ComponentVar.Nk.name());
        addKey.accept("_" + OComponentWithAttributs.ComponentVar.state.name());
        addKey.accept("_" + OComponentWithFlow.OutputFlow.Dp.name());

        addKey = str -> keys.add("Ends_With", str, DataTypes.TABS);
        addKey.accept("_" + OComponentWithFlow.OutputFlow.K.name());
        addKey.accept("_" + OComponentWithFlow.OutputFlow.P.name());
        addKey.accept("_" + OComponentWithFlow.OutputFlow.N.name());
        addKey.accept("_" + OComponentWithFlow.OutputFlow.Dr.name());

        addKey = str -> keys.add("Ends_With", str, DataTypes.PETRO_BLOC_PIQUAGE, DataTypes.PETRO_PROCESS_OUTPUT, DataTypes.PETRO_UTILITY_OUTPUT);
        addKey.accept("_partial");
        addKey.accept("_total");
        keys.add("Whole_Word", "TODELETE", DataTypes.ATTRIBUTS);
        // Ajout des mots cles OPEX et CAPEX
        keys.add("Whole_Word", LineModelData.OModelDataEnum._OPEX.getExport(), 0);
        keys.add("Whole_Word", LineModelData.OModelDataEnum._CAPEX.getExport(), 0);

        // This rule depends on the application: Petro forbids the whole word _loss for variables
        // and constants, and any other application forbids the attribute name TabName.
        if ("Petro".equals(_doc.getApplID())) {
            keys.add("Whole_Word", "_loss", DataTypes.VARS, DataTypes.CSTS);
        } else {
            keys.add("Whole_Word", "TabName", DataTypes.ATTRIBUTS);
        }
        return keys;
    }

    /**
     * Retourne le nom de la propriete.
     *
     * @param dataType Type de la donnee
     * @param propKey propriete
     *
     * @return Le nom de la propriete
     */
    @Override
    public String getPropertyName(int dataType, String propKey) {
        // A key of the form PetriProp_X gets the PETRI_PROP_LINK_TO_MF message formatted with X,
        // so PetriProp_level is formatted with level; null and other keys use the inherited name.
        if (propKey != null && propKey.startsWith("PetriProp_")) {
            String variable = propKey.substring("PetriProp_".length());
            return ResCvt.msgFormat("PETRI_PROP_LINK_TO_MF", variable);
        } else {
            return super.getPropertyName(dataType, propKey);
        }
    }

}

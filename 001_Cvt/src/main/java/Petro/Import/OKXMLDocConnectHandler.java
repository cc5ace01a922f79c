/*
 * Reads a SAX-parsed Petro document by extending the generic XMLDocConnectHandler with handling
 * for blocs, connectors, prototype sub-elements, private variables and legacy curve types. When a
 * bloc or conex element starts, it gets a lowercase-keyed property map stored under "@Properties"
 * in its attribute map. Nested proto, protgen, prot*, propfl, userdef and userlaw elements fill
 * that map through getFatherAttribut, and endLogical hands the finished map to one of the two
 * configurators built in the constructor. Variables closed in endLogical are registered under data
 * type 100, which endDocument later scans to turn private variables into model data, after
 * compiling data and before cleaning unused items. startMediator swaps generic graphics for
 * specialised tool classes before the base class handles the connect element.
 */
package Petro.Import;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdCleanUnused;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Courbe.CourbeData;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Moca.Courbe.MocaCourbeDataMemorized;
import Moca.MocaOptions;

import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Cmd.OCmdEditRotatingMachine;
import Petro.Cmd.OCmdLogChgLF;
import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Import.BStoK.FailureType;
import Petro.Import.BStoK.HidenTestType;
import Petro.Import.BStoK.InitialState;
import Petro.Util.Compiler.CompileDatasHelper;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Xml.XMLEscape;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OKXMLDocConnectHandler extends XMLDocConnectHandler {

    /**
     * Both configurators take the document and message log from the base class, so they can only
     * be built after super returns. endLogical uses them when it dispatches blocs and connectors.
     */
    public OKXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
        _rotatingMachineConfigurator = 
            new ConfiguratorOLogRotatingMachineFromBStoK(getDoc(), getMessages());
        _configurator =
            new ConfiguratorBlocsFromBStoK(getDoc(), getMessages());
    }

    /**
     * Keys are lowercased through toString on put and on get, so "FailureType" and "failuretype"
     * name the same entry; a null key stays null. Only get and put are overridden, so containsKey,
     * keySet and the other accessors see the stored lowercase forms unchanged.
     */
    private class HashMapLowerCase<K, V> extends HashMap<K, V> {

        public V get(Object key) {
            return super.get((key != null ? key.toString().toLowerCase() : null));
        }

        public V put(K key, V value) {
            return super.put((K) (key != null ? key.toString().toLowerCase() : key),
                             value);
        }
    }

    /**
     * Returns the toString form of the mapped value, or null when the key is absent or mapped to
     * null; the lookup uses the exact key given.
     */
    public String getAttribut(Map attributs, String key) throws SAXParseException {
        Object obj = attributs.get(key);
        if (obj == null)
            return null;
        return obj.toString();
    }

    /**
     * A missing attribute gives null just as an unparsable one does, because the Long string
     * constructor throws NumberFormatException for null text and the catch turns that into null.
     * Example: "42" gives 42, while "4.2" or an absent key gives null.
     */
    public Long getLongAttribut(Map attributs, String key) throws SAXParseException {
        String text = getAttribut(attributs, key);
        try {
            return new Long(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Follows the same rule as getLongAttribut for int values: absent, empty or non-numeric text
     * returns null rather than throwing.
     */
    public Integer getIntAttribut(Map attributs, String key) throws SAXParseException {
        String text = getAttribut(attributs, key);
        try {
            return new Integer(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Double getFloatAttribut(Map attributs, String key) throws SAXParseException {
        String text = getAttribut(attributs, key);
        // The explicit null check is needed here because the Double string constructor throws
        // NullPointerException, not NumberFormatException, on null text.
        if (text == null)
            return null;
        try {
            return new Double(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The Boolean string constructor never throws. It yields true only for "true" in any letter
     * case and false for anything else, including a missing attribute, so this method returns
     * Boolean.FALSE rather than null when the key is absent.
     */
    public Boolean getBoolAttribut(Map attributs, String key) throws SAXParseException {
        String text = getAttribut(attributs, key);
        try {
            return new Boolean(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Matches the text exactly and case-sensitively against the constant names of classeEnum;
     * absent text or a name with no matching constant returns null.
     */
    public Enum getEnumAttribut(Map attributs, String key, Class classeEnum) throws SAXParseException {
        String val = getAttribut(attributs, key);
        if (val == null)
            return null;
        try {
            return Enum.valueOf(classeEnum, val);
        } catch (IllegalArgumentException err) {
            return null;
        }
    }

    /**
     * These keys hold the initial state and the prototype model in a bloc's property map;
     * HashMapLowerCase stores them lowercased like every other key.
     */
    protected static final String INITIAL_STATE = "@InitialState";
    protected static final String PROTO_MODEL = "@ProtoModel";

    /**
     * MocaOptions post-processes the document options only after the base class has read them, so
     * the adjustment works on the values from the file.
     */
    protected void endOptions(String realName, Map attribMap) throws SAXException {
        super.endOptions(realName, attribMap);
        MocaOptions.postThreatment(_doc.getDocOptions());
    }

    protected void startLogical(String realName, Map attribMap) throws SAXException {
        if (realName.equals("var")) {
            // getBoolAttribut returns FALSE when priv is absent, so the null test below passes in
            // that case too and the private flag is then set to false.
            readLogical(attribMap);
            Logical log = this.getLogical(attribMap);
            Boolean priv = this.getBoolAttribut(attribMap, "priv");
            if(priv != null) {
                log.setProperty(PROP_PRIVATE_LOCKED, new
                                        CvtBool(priv.booleanValue()));
            }
        } else if (realName.equals("bloc")) {
            // The map is stored in this element's attribute map before any child element starts.
            // That lets proto, protgen and prot* children fill it, and lets endLogical("bloc")
            // pass the complete map to a configurator.
            HashMapLowerCase<String, Object> properties =
                new HashMapLowerCase<String, Object>();
            attribMap.put("@Properties", properties);
            Logical log = this.getLogical(attribMap);
            // $Create holds the id attribute and ID holds the num attribute; each is null when
            // absent or non-numeric.
            properties.put("$Create", this.getLongAttribut(attribMap, "id"));
            properties.put("ID", this.getLongAttribut(attribMap, "num"));
            properties.put("Name", this.getAttribut(attribMap, "name"));
            properties.put("AutoName", this.getBoolAttribut(attribMap, "autoname"));
            // The description is unescaped from its XML form before it is stored.
            properties.put("Desc", XMLEscape.fromXML(this.getAttribut(attribMap,
                                                                      "desc"),
                                                     true));
            // Rotating machines also carry a failure type, a hidden-test type and a set of boolean
            // switches. Each attribute name is looked up in lowercase; a boolean switch defaults
            // to FALSE when absent, while the two enum attributes default to null.
            if (log instanceof OLogRotatingMachine) {
                properties.put("FailureType",
                               this.getEnumAttribut(attribMap, "FailureType".toLowerCase(),
                                                    FailureType.class));
                properties.put("WithPM",
                               this.getBoolAttribut(attribMap,
                                                    "WithPM".toLowerCase()));
                properties.put("WithSB",
                               this.getBoolAttribut(attribMap,
                                                    "WithSB".toLowerCase()));
                properties.put("WithSBGamma",
                               this.getBoolAttribut(attribMap,
                                                    "WithSBGamma".toLowerCase()));
                properties.put("WithSBTeam",
                               this.getBoolAttribut(attribMap,
                                                    "WithSBTeam".toLowerCase()));
                properties.put("IsRevealedRep",
                               this.getBoolAttribut(attribMap,
                                                    "IsRevealedRep".toLowerCase()));
                properties.put("WithRevealedTeam",
                               this.getBoolAttribut(attribMap,
                                                    "WithRevealedTeam".toLowerCase()));
                properties.put("WithRevealedDCC",
                               this.getBoolAttribut(attribMap,
                                                    "WithRevealedDCC".toLowerCase()));
                properties.put("HidenTestType",
                               this.getEnumAttribut(attribMap, "HidenTestType".toLowerCase(),
                                                    HidenTestType.class));
                properties.put("WithHidenDCC",
                               this.getBoolAttribut(attribMap,
                                                    "WithHidenDCC".toLowerCase()));
                properties.put("IsHidenRep",
                               this.getBoolAttribut(attribMap,
                                                    "IsHidenRep".toLowerCase()));
                properties.put("WithHidenTeam",
                               this.getBoolAttribut(attribMap,
                                                    "WithHidenTeam".toLowerCase()));
                properties.put("IsDegradedRep",
                               this.getBoolAttribut(attribMap,
                                                    "IsDegradedRep".toLowerCase()));
            }
            else if (log instanceof OLogBlocRessourceTeam) {
                // Team resources read only the WithHours and WithMob switches in addition to the
                // common properties.
                properties.put("WithHours",
                               this.getBoolAttribut(attribMap,
                                                    "WithHours".toLowerCase()));
                properties.put("WithMob",
                               this.getBoolAttribut(attribMap,
                                                    "WithMob".toLowerCase()));
            }
        } else if (realName.equals("proto")) {
            // Stores the prototype's model attribute in the enclosing element's property map under
            // PROTO_MODEL.
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            properties.put(PROTO_MODEL, this.getAttribut(attribMap, "model"));
        } else if (realName.equals("protgen")) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            // The initial state combines the init code with the FailureType stored when the bloc
            // started; for a bloc that is not a rotating machine, FailureType was never put, so
            // null is passed. Because keys are lowercased on both sides, get("FailureType") finds
            // the entry put under that name.
            properties.put(INITIAL_STATE,
                           InitialState.getInitialState(this.getLongAttribut(attribMap,
                                                                             "init"),
                                                        (FailureType)properties.get("FailureType")));
        } else if ("protplace".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            // An absent id or an id of "-1" means there is no linked logical, but the name is
            // still stored with a null expression. Otherwise the expression "$1$" refers to the
            // single logical in the list.
            FormatLogicals fl = null;
            String id = (String)attribMap.get("id");
            if (id != null && !id.equals("-1")) {
                Logical log = this.getLogical(attribMap);
                ArrayList logicals = new ArrayList();
                logicals.add(log);
                fl = new FormatLogicals("$1$",
                                        logicals);
            }
            properties.put(this.getAttribut(attribMap, "name"), fl);
        } else if ("protvar".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            FormatLogicals fl = null;
            String id = (String)attribMap.get("id");
            if (id != null && !id.equals("-1")) {
                Logical log = this.getLogical(attribMap);
                Boolean neg = false;
                // Only the exact lowercase text "true" negates. For example, neg="true" gives
                // "!$1$" over the single logical, while "TRUE" or an absent attribute keeps "$1$".
                if ("true".equals(this.getAttribut(attribMap, "neg"))) {
                    neg = true;
                }
                ArrayList logicals = new ArrayList();
                logicals.add(log);
                fl =
new FormatLogicals(neg.booleanValue() ? "!$1$" : "$1$", logicals);
            }
            properties.put(this.getAttribut(attribMap, "name"), fl);
        } else if ("protcst".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            // Constants follow the same rule as places: an absent id or an id of "-1" leaves a
            // null expression under the name.
            FormatLogicals fl = null;
            String id = (String)attribMap.get("id");
            if (id != null && !id.equals("-1")) {
                Logical log = this.getLogical(attribMap);
                ArrayList logicals = new ArrayList();
                logicals.add(log);
                fl = new FormatLogicals("$1$",
                                        logicals);
            }
            properties.put(this.getAttribut(attribMap, "name"), fl);
        } else if ("prottrans".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            // Transitions store only their name, with a null value and no expression.
            properties.put(this.getAttribut(attribMap, "name"), null);
        } else if ("conex".equals(realName)) {
            // Connectors get their own property map, built the same way as a bloc's, which
            // endLogical later hands to the configurator.
            HashMapLowerCase<String, Object> properties =
                new HashMapLowerCase<String, Object>();
            attribMap.put("@Properties", properties);
            Logical log = this.getLogical(attribMap);
            properties.put("$Create", this.getLongAttribut(attribMap, "id"));
            properties.put("ID", this.getLongAttribut(attribMap, "num"));
            properties.put("Name", this.getAttribut(attribMap, "name"));
            properties.put("AutoName", this.getBoolAttribut(attribMap, "autoname"));
            // Only ConvDiv connectors read k, which is stored as KofN and is null when absent or
            // non-numeric.
            if (log instanceof OLogConnectConvDiv) {
                properties.put("KofN",
                               this.getLongAttribut(attribMap, "k"));
            }
        } else if ("con-model".equals(realName)) {
        } else if ("link".equals(realName)) {
            // A link is read as a logical here and is not passed to the base handler; con-model
            // start tags above are consumed with no action, so they do not reach the base handler
            // either.
            this.readLogical(attribMap);
        } else {
            super.startLogical(realName, attribMap);
        }
    }

    protected void endLogical(String realName, Map attribMap) throws SAXException {
        if (realName.equals("propfl")) {
            FormatLogicals fl =
                (FormatLogicals)this.getSonsAttribut("@Result");
            LogPropParent propParent =
                (LogPropParent)this.getFatherAttribut("@LogPropParent");
            // A propfl inside a LogPropParent is left to the base class's property handling. Only
            // otherwise is it stored in the enclosing bloc or conex map under its name attribute.
            if (propParent != null) {
                super.endLogical(realName, attribMap);
                return;
            }
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            properties.put(this.getAttribut(attribMap, "name").toString(), fl);
        } else if ("define".equals(realName)) {
            Logical log = this.getLogical(attribMap);
            FormatLogicals fl =
                (FormatLogicals)this.getSonsAttribut("@Result");
            // The expression is parented to the logical before it is set as the logical's Define
            // property.
            fl.setParent(log);
            log.setProperty("Define", fl);
        } else if ("userdef".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            FormatLogicals fl =
                (FormatLogicals)this.getSonsAttribut("@Result");
            // userdef, like userlaw below, takes its key from the parent element's name attribute,
            // not from its own.
            properties.put(this.getFatherAttribut("name").toString(), fl);
        } else if ("var".equals(realName)) {
            // Code 100 registers the variable under the data type that endDocument later iterates
            // when it processes private variables.
            this.addDataToManager(100, this.getLogical(attribMap));
        } else if ("node".equals(realName)) {
        } else if ("proto".equals(realName)) {
        } else if ("userlaw".equals(realName)) {
            Law userLaw = (Law)this.getSonsAttribut("@Law");
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            properties.put(this.getFatherAttribut("name").toString(), userLaw);
        } else if ("protvar".equals(realName)) {
        } else if ("protcst".equals(realName)) {
        } else if ("protplace".equals(realName)) {
        } else if ("con-model-prop".equals(realName)) {
            Map<String, Object> properties =
                (Map<String, Object>)this.getFatherAttribut("@Properties");
            // Type codes: 0 is boolean, 1 is long, 2 is float, 3 is the raw value, and 4 is the
            // expression built by child elements; any other code stores nothing. A missing type
            // attribute makes getLongAttribut return null, and intValue then throws
            // NullPointerException.
            int type = this.getLongAttribut(attribMap, "type").intValue();
            String name = this.getAttribut(attribMap, "name");
            Object value = attribMap.get("value");
            switch (type) {
            case 0:
                properties.put(name, new CvtBool(value));
                break;
            case 1:
                properties.put(name, new CvtLong(value));
                break;
            case 2:
                properties.put(name, new CvtFloat(value));
                break;
            case 3:
                properties.put(name, value);
                break;
            case 4:
                properties.put(name, this.getSonsAttribut("@Result"));
                break;
            }
        } else if ("bloc".equals(realName)) {
            // The bloc's accumulated property map goes to the configurator for its class. The
            // first matching instanceof test wins, so an earlier class takes precedence over a
            // later one the bloc might also satisfy, and a bloc of none of these classes gets no
            // configuration here.
            Logical log = this.getLogical(attribMap);
            Map<String, Object> properties =
                (Map<String, Object>)attribMap.get("@Properties");
            if (log instanceof OLogRotatingMachine)
                _rotatingMachineConfigurator.configureBloc((OLogRotatingMachine)log,
                                                           properties);
            else if (log instanceof OLogBlocProcessInput)
                _configurator.configureBloc((OLogBlocProcessInput)log,
                                                           properties);
            else if (log instanceof OLogBlocProcessOutput)
                _configurator.configureBloc((OLogBlocProcessOutput)log,
                                                           properties);
            else if (log instanceof OLogBlocRessourceTeam)
                _configurator.configureBloc((OLogBlocRessourceTeam)log,
                                                           properties);
            else if (log instanceof OLogBlocRessourceCCF)
                _configurator.configureBloc((OLogBlocRessourceCCF)log,
                                                           properties);
            else if (log instanceof OLogBlocRessourceSpare)
                _configurator.configureBloc((OLogBlocRessourceSpare)log,
                                                           properties);
            else if (log instanceof OLogBlocGeneric)
                _configurator.configureBloc((OLogBlocGeneric)log,
                                                           properties);
        } else if ("conex".endsWith(realName)) {
            Logical log = this.getLogical(attribMap);
            Map<String, Object> properties =
                (Map<String, Object>)attribMap.get("@Properties");
            // Only ConvDiv and separator connectors are configured; other connector classes get no
            // configuration here.
            if (log instanceof OLogConnectConvDiv) {
                _configurator.configureConnect((OLogConnectConvDiv)log, properties);
            }
            else if (log instanceof OLogConnectSep) {
                _configurator.configureConnect((OLogConnectSep)log, properties);
            }

        } else {
            super.endLogical(realName, attribMap);
        }
    }

    /**
     * Names the boolean property set on variables from their priv attribute; endDocument converts
     * only variables whose property is true.
     */
    public static final String PROP_PRIVATE_LOCKED = "Private";

    /**
     * Finishes loading. It first ensures a default moca case analysis exists; then, only when
     * _startingState is zero, it marks the document for bstock export, compiles data, converts
     * private variables, removes unused items and adjusts options. A nonzero _startingState
     * returns before super.endDocument is called.
     */
    public void endDocument() throws SAXException {
        ResultBank bank = _doc.getResultBank();
        // An empty result bank gets an empty case analysis named "default" from the moca engine.
        if (bank.getChildCount() == 0) {
            EngineManager mocaEM = ComputeManager.getEngine("moca");
            CaseAnalysis mocaCA = mocaEM.createEmptyCaseAnalysis("default");
            _doc.getResultBank().addDefautCaseAnalysis(mocaCA, "moca");
        }
        if (_startingState!=0)
            return;

        _doc.getDocOptions()
            .setProperty("Export", "bstock",new Boolean(true));

        PetroManager mng = (PetroManager)_doc.getLogicalManager();

        try {
            // Compilation errors are recorded in the message log instead of aborting the load, so
            // the rest of endDocument still runs.
            compilesDatas(mng);
        } catch (GrifException ex) {getMessages().addException(ex);}

        // Private variables named after a bloc or connector are turned into model data of that component
        Iterator it = mng.iterator(new int[] { 100 });
        // Only logicals of data type 100, which are the variables registered in endLogical("var"),
        // are scanned.
        while (it.hasNext()) {
            Logical log = (Logical)it.next();
            if (log.getBoolProperty(PROP_PRIVATE_LOCKED)) {
                String logName = log.getExport();
                String newName = null;
                String blocExport = null;
                Logical logBloc = null;
                OModelVar var = null;
                // Example: a private variable exported as "P1_AK" gives blocExport "P1". If the
                // variable is used and a bloc P1 with attributes exists, it is linked to P1's Ak
                // variable, and in either case it is renamed "P1_Ak_".
                if (logName.endsWith("_AK")) {
                    blocExport = logName.substring(0, logName.length() - "_AK".length());
                    logBloc = checkComponentWithAttributs(mng, log, blocExport);
                    if(logBloc != null) {
                        var = new OModelVarBloc(OComponentWithAttributs.ComponentVar.Ak.name());
                    }
                    newName = blocExport + "_Ak_";
                }
                else if (logName.endsWith("_Out")) {
                    // _Out variables may name either a bloc or a connector, and they are never
                    // renamed because newName stays null on this branch.
                    blocExport = logName.substring(0, logName.length() - "_Out".length());
                    logBloc = checkComponentWithFlow(mng, log, blocExport);
                    if(logBloc != null) {
                        if(logBloc instanceof OLogBloc) {
                            var = new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), 0);
                        }
                        else if(logBloc instanceof OLogConnect) {
                            List<LogNode> nextNodes = ((OLogConnect)logBloc).getNextNodes();
                            // A connector with exactly one next node is linked to its K output
                            // toward that node. Otherwise the first previous node is used as the
                            // component, with the bloc-level K output.
                            if(nextNodes.size() == 1) {
                                var = new OModelVarConnect(OComponentWithFlow.OutputFlow.K.name(), 0, nextNodes.get(0));
                            }
                            else {
                                List<LogNode> prevNodes = ((OLogConnect)logBloc).getPreviousNodes();
                                logBloc = prevNodes.get(0);
                                var = new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), 0);
                            }
                        }
                    }

                }
                else if (logName.endsWith("_State")) {
                    // Example: "V2_State" is linked to V2's state variable when V2 is found, and
                    // is renamed "V2_state_".
                    blocExport = logName.substring(0, logName.length() - "_State".length());
                    logBloc = checkComponentWithAttributs(mng, log, blocExport);
                    if(logBloc != null) {
                        var = new OModelVarBloc(
                            OComponentWithAttributs.ComponentVar.state.name());
                    }
                    newName = blocExport + "_state_";
                }
                // Linking builds a model-data set with an empty expression and the arguments
                // computed from the single line. The OCmdLogChgLF command is then run with "0.0"
                // on the variable, and after that the set is installed as the variable's modeldata
                // property.
                if (logBloc != null) {
                    List<LineModel> lines = new ArrayList<LineModel>();
                    // The cast requires the component found above to implement
                    // LineModelData.OModelData; any other class throws ClassCastException here.
                    lines.add(new LineModelData((LineModelData.OModelData)logBloc, var));
                    OModelDataSet set = new OModelDataSet();
                    set.setProperty("expression", new
                        FormatLogicals(""));
                    List<FormatLogicals> fls = LineModelData.computeModelDatas(lines);
                    set.setProperty("args", fls);
                    OCmdLogChgLF cmd = new OCmdLogChgLF(_doc, (OLogVar)log, "0.0");
                    cmd.firstdo();
                    CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression
                        (_doc, log, "modeldata", set);
                    cmdData.firstdo();
                }
                // The rename is applied even when no component was found, so an unused private _AK
                // or _State variable is still renamed.
                if(newName != null) {
                    CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, log,
                                                  "Name", newName);
                    cmdName.firstdo();
                }
            }
        }
        // Unused items of the manager's cleanable types are removed only after the
        // private-variable pass has finished.
        CmdCleanUnused cmd = new CmdCleanUnused(_doc, true,
                                                mng.getCleanableType());
        cmd.firstdo();

        // Options are adjusted for the version returned by getApplVersion before the base class
        // completes the document.
        MocaOptions.adjustOptions(this.getApplVersion(), _doc.getDocOptions());

        super.endDocument();
    }

    /**
     * Returns the bloc whose name equals blocExport when the variable has users and that bloc has
     * attributes. A used variable with no such bloc gets a SEVERE message and null, while an
     * unused variable returns null with no message.
     */
    private Logical checkComponentWithAttributs(PetroManager mng,
                                                Logical logVar,
                                                String blocExport) {
        if(logVar.getUsers() != null && logVar.getUsers().size() > 0) {
            Logical logBloc =  mng.findByName(
                DataTypes.BLOCS,
                blocExport);
            if(logBloc != null && logBloc instanceof OComponentWithAttributs) {
                return logBloc;
            }
            else {
                GRIFMessageLog.addLogicalMessage
                    (_msgs, logVar, "is used and can not be linked to a model data", Level.SEVERE);
            }
        }
        return null;
    }

    /**
     * Works like checkComponentWithAttributs but for components with a flow. It searches blocs
     * first and searches connectors only when no bloc has that name.
     */
    private Logical checkComponentWithFlow(PetroManager mng,
                                                Logical logVar,
                                                String blocExport) {
        if(logVar.getUsers() != null && logVar.getUsers().size() > 0) {
            Logical logBloc =  mng.findByName(
                                        DataTypes.BLOCS,
                                        blocExport);
            if(logBloc == null) {
                logBloc =  mng.findByName(
                                           DataTypes.CONNECTORS,
                                           blocExport);
            }
            if(logBloc != null && logBloc instanceof OComponentWithFlow) {
                return logBloc;
            }
            else {
                GRIFMessageLog.addLogicalMessage
                    (_msgs, logVar, "is used and can not be linked to a model data", Level.SEVERE);
            }
        }
        return null;
    }

    /**
     * The five legacy moca12 curve types are read into a memorized curve that records the old
     * type; every other type goes to the base class.
     */
    protected CourbeData createCourbeData(String type, Map attribMap) throws
        SAXParseException {
        if (type.equals("moca12") || type.equals("moca12Chro") ||
            type.equals("moca12HstFix") || type.equals("moca12HstEq") ||
            type.equals("moca12HstDef")) {
            MocaCourbeDataMemorized courbeData = new
                MocaCourbeDataMemorized();
            courbeData.setDoc(_doc);
            courbeData.setOldType(type);
            courbeData.readExternalXML(attribMap, this);
            return courbeData;
        } else {
            return super.createCourbeData(type, attribMap);
        }
    }

    /**
     * Because compilesDatas is private, endDocument is the only caller in this class that uses
     * this helper.
     */
    private final CompileDatasHelper _compilHelper =
        new CompileDatasHelper();

    /**
     * After the helper compiles the data, every logical of data type 80 goes through an edit
     * command with its dialog suppressed. The cast means data type 80 must hold only
     * OLogRotatingMachine instances, or a ClassCastException is thrown.
     */
    private void compilesDatas(PetroManager mng) throws
        GrifException {
        _compilHelper.compilesDatas(mng);
        Iterator it = mng.iterator(new int[] { 80 });
        while (it.hasNext()) {
            Logical log = (Logical)it.next();
            OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(getDoc(), (OLogRotatingMachine)log);
            cmd.setShowDialog(false);
            cmd.firstdo();
        }
    }

    /**
     * Replaces a graphic in place: the graphics map entry for graphId, the parent document and
     * page, the coordinates and the position in the page all carry over to newGrf. For nodes, each
     * arriving and outgoing link is detached from the old node and reattached to the new one,
     * keeping the same opposite end.
     */
    private void switchToolGraph(Long graphId, ToolGraph oldGrf,
                            ToolGraph newGrf) {
        Page page = oldGrf.getParentPage();
        getGraphicsMap().put(graphId, newGrf);
        newGrf.setParentDoc(getDoc());
        newGrf.setParentPage(page);
        Point2D coord = oldGrf.getCoord();
        newGrf.setCoord(coord.getX(), coord.getY());
        // Removing and then inserting at the same index keeps the graphic's position in the page's
        // order.
        int idx = page.indexOf(oldGrf);
        page.remove(idx);
        page.add(idx, newGrf);
        if (oldGrf instanceof ToolNode) {
            ToolNode oldNode = (ToolNode)oldGrf;
            ToolNode newNode = (ToolNode)newGrf;
            for (ToolLink link : oldNode.getArrivingLinks()) {
                oldNode.detach(link);
                link.setConnectAndAttach(link.getSource(), newNode, false);
            }
            for (ToolLink link : oldNode.getOutGoingLinks()) {
                oldNode.detach(link);
                link.setConnectAndAttach(newNode, link.getDestination(), false);
            }
        }
    }

    /**
     * For a connect mediator, a process input, process output or separator logical has its generic
     * graphic replaced by the specialised tool class before the base handler runs. The map entry
     * is swapped first, so any later getGraphicsMap lookup of the same grph id, including one in
     * super.startMediator, returns the replacement.
     */
    protected void startMediator(String realName, Map attMap) throws
        SAXException {
        if (realName.equals("connect")) {
            Long grphId = this.getLongAttribut(attMap, "grph");
            ToolGraph grf = (ToolGraph)getGraphicsMap().get(grphId);
            Logical log = (Logical)getLogicalsMap().get(this.
                getLongAttribut(attMap, "logic"));
            // Both ids must resolve: a missing or unknown grph or logic id aborts parsing with a
            // SAXParseException.
            if (log == null || grf == null)
                throw new SAXParseException("Invalid connect", getLocator());
            if (log instanceof OLogBlocProcessInput) {
                OToolBlocProcessInput newGrf = new OToolBlocProcessInput();
                switchToolGraph(grphId, grf, newGrf);
            }
            else if (log instanceof OLogBlocProcessOutput) {
                OToolBlocProcessOutput newGrf = new OToolBlocProcessOutput();
                switchToolGraph(grphId, grf, newGrf);
            }
            else if (log instanceof OLogConnectSep) {
                OToolConnectSep newGrf = new OToolConnectSep();
                switchToolGraph(grphId, grf, newGrf);
            }
        }
        super.startMediator(realName, attMap);
    }

    /**
     * Both are created in the constructor and used in endLogical: the first for rotating machines,
     * the second for the other bloc and connector classes it dispatches.
     */
    ConfiguratorOLogRotatingMachineFromBStoK _rotatingMachineConfigurator = null;
    ConfiguratorBlocsFromBStoK _configurator = null;

}

/*
 * Reads the logical part of a TALVEVEL XML import and adapts it to this document model.
 * readLogical fills in defaults for each data type before the superclass parses an element.
 * endLogical configures rotating machines from their laws and turns each CCF element into a
 * graphic bloc that is linked into the machines it affects. endDocument then works over the whole
 * document in one fixed order: it creates an "infinity" variable and recompiles expressions,
 * prepares output blocs and the $Src/$Neg blocs that OBXMLDocCreateHandler marked, and moves time
 * options from Aralia to Moca. It also relies on the "defaultFlow" logical that
 * OBXMLDocCreateHandler.endDocument adds.
 */
package Petro.Import;

import Bool.AraliaOptions;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Graphic.Page;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResGreek;

import Moca.MocaOptions;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.LineCondition;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.CvtDimension;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class OBXMLDocConnectHandler extends XMLDocConnectHandler {
    /**
     * Appended to each output bloc's export name to name its unavailability variable, so export
     * "Out1" gives "Out1_Unavailability".
     */
    private static final String UNAVAILABILTY_SUFFIX = "_Unavailability";

    // lecteur des paramètres des machines
    BlocConfiguratorFromBoolLaw _blocConfigurator = new BlocConfiguratorFromBoolLaw();

    public OBXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    @Override
    protected void startLogical(String realName, Map attribMap)
            throws SAXException {
        // Only these four tags take the direct readLogical path; every other tag keeps the
        // superclass handling.
        if (realName.equals("bloc") || realName.equals("conex") || realName.equals("link") ||
                realName.equals("ccf"))
            // no need for stack
            readLogical(attribMap);
        else
            super.startLogical(realName, attribMap);
    }

    @Override
    protected void readLogical(Map attribMap) throws SAXException {
        // Defaults are put into attribMap before super.readLogical runs, so they are parsed as if
        // the XML had them. Keys are lower-cased to match how attribute names are looked up.
        Logical log = getLogical(attribMap);
        int datatype = log.getDataType();
        switch (datatype) {
            case 80:
                attribMap.put("Type".toLowerCase(), OLogRotatingMachine.EngineType.ROTATING_GENERIC.name());
                attribMap.put("CapacityFlowType".toLowerCase(), OComponentWithFlow.ComponentFlowType.ALL.name());
                log.setProperty("WithCapacityFlow", new CvtBool(false));
                log.setProperty("WithNkRel", new CvtBool(false));
                log.setProperty("Nk", new FormatLogicals("100"));
                log.setProperty("WithSIMOPS", new CvtBool(false));
                break;
            case 77:
                attribMap.put("ConnectConvType".toLowerCase(), OLogConnectConvDiv.ConnectorConvType.CLASSIC.name());
                attribMap.put("ConnectDivType".toLowerCase(), OLogConnectConvDiv.ConnectorDivType.EQUI.name());
                // k becomes KofN only when it is above 1, so k=3 stores "3", while k of 0 or 1
                // leaves KofN unset.
                int k = getLongAttribut(attribMap, "k").intValue();
                if (k > 1)
                    log.setProperty("KofN", new FormatLogicals(String.valueOf(k)));
                break;
        }
        // no utilities in TALVEVEL
        attribMap.put("utility", "false");
        // A missing name leaves the map unchanged. Otherwise the name is normalized for
        // DataTypes.BLOCS before the superclass reads it.
        String talvevelName = (String) attribMap.get("name");
        if (talvevelName != null) // normalize name
            attribMap.put("name", _doc.getLogicalManager().normalizeName(DataTypes.BLOCS, talvevelName));
        super.readLogical(attribMap);
        // Runs after the superclass has applied the attributes, so the autoname reflects the
        // imported values.
        log.updateAutoname();
    }

    @Override
    protected void endLogical(String realName, Map attribMap)
            throws SAXException {
        // The superclass runs first so that the finished objects are in attribMap under "@Law" and
        // "@Log" before this method reads them.
        super.endLogical(realName, attribMap);
        if ("law".equals(realName)) {
            // The law's owner comes from the enclosing element. Input and output blocs keep their
            // law as read, and any other owner is cast to a rotating machine and configured by
            // _blocConfigurator.
            Logical logParent = (Logical) getFatherAttribut("@Log");
            if (logParent instanceof OLogBlocProcessOutput) {
                return;
            }
            if (logParent instanceof OLogBlocProcessInput) {
                return;
            }
            OLogRotatingMachine log = (OLogRotatingMachine) logParent;
            Law law = (Law) attribMap.get("@Law");
            _blocConfigurator.configureBloc(log, law, _msgs);
        } else if ("ccf-factor".equals(realName)) {
        } else if ("syscomp".equals(realName)) {
            // syscomp elements produce only a warning naming the element.
            _msgs.addWarning(ResCvt.msgFormat("MSG_IMPORT_TALVEVEL_COMPONENTS_NOT_IMPORTED_MF", getAttribut(attribMap, "name")));
        } else if ("ccf".equals(realName)) {
            // Each CCF element is flagged with a warning, given a graphic bloc on the first page,
            // and then wired into every machine listed in its Logicals property.
            Logical ccf = (Logical) attribMap.get("@Log");
            GRIFMessageLog
                    .addLogicalMessage(_msgs, ccf, ResPetro.getString("MSG_IMPORT_TALVEVEL_CCF_DIFFERENCE"), Level.WARNING);

            // add a bloc to represent its action
            OToolBlocRessourceCCF blocCCF = new OToolBlocRessourceCCF();
            blocCCF.setParentDoc(getDoc());
            Page firstPage = getDoc().getGraphicManager().pageAt(0);
            blocCCF.setParentPage(firstPage);
            // findAvailablePlace is called before the bloc is added, so the bloc does not sit on
            // top of existing tools on that page.
            blocCCF.setCoord(firstPage.findAvailablePlace());

            // fait le lien entre le bloc et la ressource externe de CCF
            getDoc().getMediator().addConnect(blocCCF, ccf);
            // add bloc
            firstPage.add(blocCCF);

            FormatLogicals impacted = ccf.getFLProperty("Logicals");
            // Without a Logicals property the method returns here, before lambdaCCF is set and
            // before the CCF is added under data type 82.
            if (impacted == null) {
                return;
            }
            List<Logical> impactedLog = impacted.getLogicals();
            for (Logical log : impactedLog) {
                OLogRotatingMachine bloc = (OLogRotatingMachine) log;
                List<Logical> ccfFLList = new ArrayList<Logical>();
                ccfFLList.add(ccf);
                // Each machine gets its own one-argument expression over the CCF logical, with its
                // parent set to that machine and then attached.
                FormatLogicals ccfFL = new FormatLogicals(FormatLogicals.dollars(1), ccfFLList);
                ccfFL.setParent(bloc);
                ccfFL.attachs();
                // Machines with WithHidenFailure take the expression as CCFH; others put it on the
                // "ccf" property of their first additional failure.
                if (bloc.getBoolProperty("WithHidenFailure")) {
                    bloc.setProperty("CCFH", ccfFL);
                } else {
                    AdditionalFailure failure = bloc.getAdditionalFailures().get(0);
                    if (failure != null) {
                        failure.setProperty("ccf", ccfFL);
                    }
                }
            }
            String lbd = (String) attribMap.get("fulllambda");
            // A missing or empty fulllambda becomes NaN, plus a warning that names beta.
            if (lbd == null || lbd.length() == 0) {
                lbd = String.valueOf(Double.NaN);
                GRIFMessageLog.addLogicalWarning(getMessages(), ccf,
                        ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " " + ResGreek.getString("BETA"));
            }
            ccf.setProperty("lambdaCCF", new FormatLogicals(lbd));
            addDataToManager(82, ccf);
        }
    }

    @Override
    protected void startBank(String realName, Map attribMap)
            throws SAXException {
        // do not read catalog and menu
    }

    @Override
    protected void endBank(String realName, Map attribMap) throws SAXException {
        // do not read catalog and menu
    }

    /**
     * terminaison in order to define the variable infinity and adapt the imported blocs and options
     */
    @Override
    public void endDocument() throws SAXException {
        // definition of infinity
        DataManager mng = _doc.getLogicalManager();
        // The variable holds Double.MAX_VALUE in the float domain. Later steps refer to it by its
        // export name.
        LogVar vInf = mng.createVar("infinity", Double.MAX_VALUE, CvtDomain.FLOAT, CvtDimension.OTHER, true);
        vInf.setDoc(_doc);
        mng.addLogical(vInf);
        // update all expressions of documents
        final List<FormatLogicals> fls = new ArrayList<>();
        // Collects every non-null expression whose lower-cased text contains "infinity". It
        // returns true each time so that compilFormat goes on through the logical's other
        // expressions.
        FormatLogsCompiler recup = new FormatLogsCompiler() {
            @Override
            public boolean action(FormatLogicals value) {
                if (value != null) {
                    String src = value.toString().toLowerCase();
                    if (src.contains("infinity")) {
                        fls.add(value);
                    }
                }
                return true;
            }
        };
        Iterator<? extends Logical> logs = mng.iterator(0);
        while (logs.hasNext()) {
            Logical log = logs.next();
            // The list is cleared for each logical, so each compiler only sees expressions that
            // belong to its own logical.
            fls.clear();
            log.compilFormat(recup);
            if (fls.isEmpty())
                continue;
            // Only logicals with a match are recompiled, in expression-parsing mode with target 1,
            // now that the infinity variable exists in the manager.
            OCompilHelper compiler = new OCompilHelper();
            compiler.init(mng, log);
            compiler.setParsingType(OCompilHelper.EXPRPARSING);
            compiler.setTarget(1);

            for (FormatLogicals fl : fls) {
                compiler.action(fl);
            }
        }
        // manage the default flow
        OLogFlow defaultFlow = (OLogFlow) mng.findByName(DataTypes.PETRO_FLOW, "defaultFlow");
        Iterator<? extends Logical> outs = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
        // outputbloc
        while (outs.hasNext()) {
            OLogBlocProcessOutput outputBloc = (OLogBlocProcessOutput) outs.next();
            // Each output bloc's computed flow for defaultFlow is set to 0.0 through a command
            // applied with firstdo.
            CmdLogChgComputedFlow cmdFlows = new CmdLogChgComputedFlow(_doc, outputBloc, defaultFlow, new FormatLogicals(
                    "0.0"));
            cmdFlows.firstdo();
            OLogVar indispoVar = new OLogVar(outputBloc.getExport() + UNAVAILABILTY_SUFFIX, false);
            indispoVar.setDoc(_doc);
            // The unavailability variable is observed, with TS1, TS2, TS4, TS5 and TS6 set true;
            // TS3 is left untouched.
            indispoVar.setProperty("Observed", new CvtBool(true));
            indispoVar.setProperty("TS1", new CvtBool(true));
            indispoVar.setProperty("TS2", new CvtBool(true));
            indispoVar.setProperty("TS4", new CvtBool(true));
            indispoVar.setProperty("TS5", new CvtBool(true));
            indispoVar.setProperty("TS6", new CvtBool(true));
            _doc.getLogicalManager().addLogical(indispoVar);
            // creation of a condition
            OConditionSet condition = new OConditionSet();
            condition.setProperty("expression", new FormatLogicals(""));
            // Builds the condition argument as the quoted text export + "§" + K + "[1]", followed
            // by the EQ symbol and 0, then sets it as the variable's condition through a command.
            StringBuffer code = new StringBuffer("");
            code.append("'");
            code.append(outputBloc.getExport());
            code.append("§");
            code.append(OComponentWithFlow.OutputFlow.K + "[1]");
            code.append("'");
            code.append(LineCondition.Op.EQ.getSymbol());
            code.append("0");
            List<FormatLogicals> defArgs = new ArrayList<>();
            defArgs.add(new FormatLogicals(code.toString()));
            condition.setProperty("args", defArgs);
            CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression(_doc, indispoVar,
                    "condition", condition);
            cmdData.firstdo();
        }
        // blocs referencing another bloc
        outs = mng.iterator(DataTypes.PETRO_ROTATINGMACHINE);
        while (outs.hasNext()) {
            OLogRotatingMachine bloc = (OLogRotatingMachine) outs.next();
            CvtLong src = (CvtLong) bloc.getProperty("$Src");
            if (src == null) {
                continue;
            }
            bloc.setProperty("$Src", null);
            OLogRotatingMachine blocRef = (OLogRotatingMachine) mng.findByCreate(DataTypes.PETRO_ROTATINGMACHINE,
                    src.Long());
            // the following assertion fails if the XML file is wrong
            assert (blocRef != null);
            if (blocRef == null) {
                continue;
            }
            // update description for report
            StringBuilder sb = new StringBuilder();
            // Keeps the existing description and adds a newline before "Ref = " only when the
            // description is not empty.
            sb.append(bloc.getProperty("Desc"));
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("Ref = ");
            sb.append(blocRef.getUserUnderstandableName());
            bloc.setProperty("Desc", sb.toString());
            // other attributes
            bloc.setProperty("WithCF", new CvtBool(true));
            // WithCF is set and LambdaC becomes the infinity variable, compiled in expression mode
            // with target 1 and MODE_NO_CHECK.
            FormatLogicals nFL = new FormatLogicals(vInf.getExport());
            CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, bloc, "LambdaC", nFL);
            cmd.setParsingType(OCompilHelper.EXPRPARSING);
            cmd.setTargetType(1);
            cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
            cmd.firstdo();
        }
        // change of Neg
        outs = mng.iterator(DataTypes.PETRO_ROTATINGMACHINE);
        while (outs.hasNext()) {
            OLogRotatingMachine bloc = (OLogRotatingMachine) outs.next();
            if (!bloc.isBoolProperty("$Neg")) {
                continue;
            }
            bloc.setProperty("$Neg", null);
            // update description for report
            StringBuilder sb = new StringBuilder();
            sb.append(bloc.getProperty("Desc"));
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("Negation");
            bloc.setProperty("Desc", sb.toString());
            bloc.setProperty("WithCF", new CvtBool(true));
            FormatLogicals nFL = new FormatLogicals(vInf.getExport());
            CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, bloc, "LambdaC", nFL);
            cmd.setParsingType(OCompilHelper.EXPRPARSING);
            cmd.setTargetType(1);
            cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
            cmd.firstdo();
        } // for blocs negative

        // options times
        OptionsTools opts = _doc.getDocOptions();
        // Explicit Aralia times and their unit are copied to Moca. "auto" instead builds a range
        // from 0 to the largest probability time, step 1, in the unit that getBestUnit picks for
        // that time.
        String boolTimes = (String) opts.getProperty("Aralia", "Times");
        if (!boolTimes.contains("auto")) {
            opts.setProperty("Moca", "ComputeTimes", boolTimes);
            opts.setProperty("Moca", "ComputeTimesUnit", opts.getProperty("Aralia", "TimesUnit"));
        } else {
            double max = AraliaOptions.getMaxProbaTime(opts);
            TimeUnit bestUnit = TimeUnit.getBestUnit(max);
            double maxInBestUnit = bestUnit.fromStandardValue(max);
            opts.setProperty("Moca", "ComputeTimes",
                    ComputationTimeUtil.createFromToStepOpt("0", String.valueOf(maxInBestUnit), "1"));
            opts.setProperty("Moca", "ComputeTimesUnit", bestUnit.name());
        }
        // The Moca history count is always set to 10000, whatever the imported options say.
        opts.setProperty("Moca", "NbrHistory", new Long(10000));

        // update cur case analysis
        if (_doc.getResultBank().getDefaultCaseAnalysis("moca") == null) {
            // add default for moca
            EngineManager moca = ComputeManager.getEngine("moca");
            CaseAnalysis caMoca = moca.createEmptyCaseAnalysis("default");
            _doc.getResultBank().addDefautCaseAnalysis(caMoca, "moca");
        }

        // adapt options for moca
        MocaOptions.adjustOptions(this.getApplVersion(), _doc.getDocOptions());
        super.endDocument();

    }
}

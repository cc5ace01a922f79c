package Bool.Law;

import Bool.Computation.AlbiziaMessages;
import Bool.Doc.BooleanManagerUtils;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ExpressionParser;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawMode;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Static helpers only; the private constructor prevents subclassing and instantiation.
 */
public abstract class LawUtils {

    private LawUtils() {
    }

    /** Sets the default law of this logical with respect to the Use Default Law property
     * in the options pane. This method calls {@link #setUserDefaultLaw(Cvt.Logical.Logical, Cvt.Option.OptionsTools, java.lang.String, boolean)} with false
     * for {@code updateLawMode}.
     * @param log the logical
     * @param opts the option
     * @param optKey the key of the property
     */
    public static void setUserDefaultLaw(Logical log, OptionsTools opts, String optKey){
        setUserDefaultLaw(log, opts, optKey, false);
    }

    /** Sets the default law of this logical with respect to the Use Default Law property
     * in the options pane.
     * @param log the logical
     * @param opts the option
     * @param optKey the key of the property
     * @param updateLawMode if true updates also the law mode property
     */
    public static void setUserDefaultLaw(Logical log, OptionsTools opts, String optKey, boolean updateLawMode){
        // Nothing happens unless the default-law option is enabled. A clone is stored so that
        // later edits to the logical do not change the option's law.
        if(opts.isProperty(optKey, "Law.Default.Used")){
            Law law = (Law)opts.getProperty(optKey, "Law.Default");
            log.setProperty("Law", law.clone());
            if(updateLawMode) {
                log.setProperty("LawMode", LawMode.getLawMode(law));
            }
        }
    }

    /** Returns the descriptions of the constants used as named parameters of a law property.
     * @param log the logical
     * @param property the law property
     * @param withParamNames if true adds parameter name
     * @return a String composed of the sources used for law properties
     * */
    public static String getSourceOfConstants(Logical log, String property, boolean withParamNames){
        // Returns null when there is no document or no such law property. Only named parameters
        // that resolve to type-101 logicals contribute.
        Document doc = log.getDoc();
        if(doc == null){
            return null;
        }
        DataManager mng = doc.getLogicalManager();
        Law law = log.getLawProperty(property);
        if(law == null){
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // first find csts object
        List<LogCst> listCsts = new ArrayList<>();
        for(int i = 0; i < law.getNbrParam(); i++){
            Cvt.Law.Param param = law.getParamAt(i);
            if(param instanceof ParamNamed){
                ParamNamed namedParam = (ParamNamed)param;
                String text = (String)namedParam.getValue();
                LogCst cst = (LogCst) mng.findByName(DataTypes.CSTS, text);
                if(cst != null){
                    listCsts.add(cst);
                }
            }
        }
        for(LogCst cst : listCsts){
            // Names are added only when more than one constant is listed. Each description ends
            // with a newline.
            if(listCsts.size() > 1 && withParamNames){
                sb.append(cst.getUserUnderstandableName());
                sb.append(" : ");
            }
            sb.append(cst.getProperty("Desc"));
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Returns true is the param is a mOrN kind.
     * @param  law the law (or null) to be checked
     * @return true is the param is a kind of mOorN
     */
    public static boolean isMorNLaw(Law law){
        if(law == null){
            return false;
        }
        switch(law.getID()){
            // Law IDs 50 through 54 count as m-out-of-n. Null yields false.
            case ArlLawManager.IDLAW_MARKOV_RA: case ArlLawManager.IDLAW_MARKOV_RP: case ArlLawManager.IDLAW_MARKOV_RDR: case ArlLawManager.IDLAW_MARKOV_RER: case ArlLawManager.IDLAW_MARKOV_RRR:
                return true;
            default:
                return false;
        }
    }

    /** Returns the value of a specific parameter or an empty String if math type is unknown for the law.
     * @param helper the helper to use
     * @param law the law
     * @param paramType the math type (K or D for instance)
     * @param format the format to use or null if num conversion should be used
     * @return a number or empty String if no parameter was found or the law was null
     */
    public static String getParamValue(EvaluateHelper helper, Law law, ParameterMathType paramType, NumberFormat format){
        if(law == null){
            return "";
        }
        Param param = law.getParamWithID(paramType);
        if(param == null){
            return "";
        }
        double val = param.getDoubleValue(helper);
        // With no format, String.valueOf output is used, for example "0.001".
        return format != null ? format.format(val) : String.valueOf(val);
    }

    public static AlbiExpression getAlbiExpression(Document doc, Law law, GRIFMessages msgs) {
        return getAlbiExpression(doc, law, msgs, null);
    }
    
    /** Returns the albizia distribution of a Grif law using logical array store, params ...
     * @param doc the document of the logical
     * @param law the law (not null)
     * @param msgs the messages (not null) filled with errors of conversion
     * @param storeName the store name to be used or null if a temporary store is adequate
     * @return the Albizia distribution or null if the document is null or there are errors
     */
    public static AlbiExpression getAlbiExpression(Document doc, Law law, GRIFMessages msgs, String storeName) {
        // Errors are first collected locally and merged into msgs only on the early return. A
        // later load failure leaves msgs untouched.
        GRIFMessages localMsgs = new GRIFMessages();
        if(doc == null){
            return null;
        }
        DataManager mng = doc.getLogicalManager();

        EvaluateHelper evaluator = doc.getLogicalManager().getEvaluateHelper();
        EngineManager engineManager = ComputeManager.getEngine("arnica");
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("RootForGrifEval := ;\n");
            sb.append("law RootForGrifEval ");
            law.writeForEngine(sb, evaluator, false, engineManager, doc.getDocOptions());
            sb.append(";\n");
        } catch (IOException e) {
            Loggeur.log(e);
            localMsgs.addException(e);
        }
        boolean withParam = false;
        // Every constant is exported only when the law uses at least one named parameter, because
        // that name may refer to any of them.
        for(int i = 0; i < law.getNbrParam(); i++){
            Param param = law.getParamAt(i);
            if(param instanceof ParamNamed){
                withParam = true;
                break;
            }
        }
        if(withParam){
            // export all parameters
            Collection<Logical> csts = mng.logicals(DataTypes.CSTS);
            for(Logical log : csts) {
                try {
                    // A non-uncertain constant must have an Init value that is neither null nor
                    // NaN. Otherwise it is reported and conversion stops before loading.
                    if(!log.isBoolProperty("UncertActivate")){
                        Object val = log.getProperty("Init");
                        if(val == null || (val instanceof CvtNumber && Double.isNaN(((CvtNumber)val).Float()))){
                            throw new IOException(ResCvt.msgFormat("DLG_ERROR_PARAMETER_NOT_DEFINED_MF", log.getUserUnderstandableName()));
                        }
                    }
                    BooleanManagerUtils.printDagParameter(log, sb);
                } catch (IOException e) {
                    Loggeur.log(e);
                    localMsgs.addException(e);
                }
            }
        }
        if(localMsgs.containsErrors()){
            msgs.addMessages(localMsgs);
            return null;
        }
        AlbiStore albiStore;
        if(storeName != null){
            albiStore = AlbiStoreFactory.getInstance().createStore(storeName);
            // A null result is taken to mean the name is already in use. The existing store is
            // deleted and the store is created again.
            if (albiStore == null){
                Loggeur.log(Level.WARNING, "Store " + storeName + " already exist.");
                AlbiStoreFactory.getInstance().deleteStore(AlbiStoreFactory.getInstance().getStores().get(storeName));
                albiStore = AlbiStoreFactory.getInstance().createStore(storeName);
            }
        }
        else{
            albiStore = AlbiStoreFactory.getInstance().createStore();
        }
        AlbiErrorHandler error = new AlbiErrorHandler();
        boolean res = albiStore.loadStream(AlbiStore.Format.ARALIA, new StringReader(sb.toString()), "Expression", error);
        if(!res){
            Loggeur.log(Level.SEVERE, error.toString());
            localMsgs.addError(error.toString());
            return null;
        }
        AlbiNode node = albiStore.getVariable("RootForGrifEval");
        // Assumes loading created RootForGrifEval; a missing node would throw a
        // NullPointerException.
        return node.getDistribution();
    }

    /** Verify law corresponding to a given logical.
     * @param law the law to verify
     * @param doc the document of the logical (must be not null)
     * @param msgs the messages to be filled
     * @return true is the law is valid
     * @see #getAlbiExpression(Cvt.Document, Cvt.Law.Law, Util.Logging.GRIFMessages)
     */
    public static boolean verifyLaw(Law law, Document doc, GRIFMessages msgs){
        GRIFMessages convertionMsg = new GRIFMessages();
        boolean resultOK;
        AlbiExpression expression = Bool.Law.LawUtils.getAlbiExpression(doc, law, msgs);
        // convertionMsg is never filled here, so this branch is never taken. Conversion errors
        // arrive directly in msgs and show up as a null expression.
        if(convertionMsg.containsErrors()){
            resultOK = false;
            msgs.addMessages(convertionMsg);
        }
        else if(expression == null){
            msgs.addError("Invalid distribution type:" + law);
            resultOK = false;
        }
        else{
            final AlbiErrorHandler albiziaErrors = new AlbiErrorHandler();
            expression.verify(albiziaErrors, new AlbiProperties.Default());
            resultOK = !albiziaErrors.withError();
            msgs.addMessages(new AlbiziaMessages(albiziaErrors));
        }
        return resultOK;
    }

    /** Verify given Arnica expression
     * @param param the parameter
     * @param mng the data manager
     * @param errorConsumer consume errors
     * @return true if the parameter is correctly defined
     */
    public static boolean verifyParamExpression(String param, DataManager mng, Consumer<String> errorConsumer){
        boolean resultOK;
        try {
            BoolVerifyHelper verifyHelper = new BoolVerifyHelper();
            // Any names the parser would need to create are reported as unknown. Otherwise the
            // expression is evaluated, and a NaN result fails it.
            ExpressionParser parseur = verifyHelper.startParse(param, 347, mng);
            Set<String> newVars = parseur.getNewVarsToBeCreated();
            if(!newVars.isEmpty()){
                errorConsumer.accept("Unknow parameters:" + newVars);
                resultOK = false;
            }
            else{
                double res = mng.getEvaluateHelper().evaluate(param);
                if(Double.isNaN(res)){
                    resultOK = false;
                    errorConsumer.accept("NaN law parameter:" + param);
                }
                else {
                    resultOK = true;
                }
            }
        } catch (Exception e) {
            // A parse or evaluation exception returns false without calling errorConsumer.
            resultOK = false;
        }
        return resultOK;
    }

}

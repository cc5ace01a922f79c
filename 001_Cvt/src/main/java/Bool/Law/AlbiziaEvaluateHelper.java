/*
 * Evaluates an expression to a double by writing a script that defines each needed parameter and
 * then a root parameter holding the expression, loading that script into a fresh Albizia store in
 * ARALIA format, and reading back the root's value. The public entry points first try shortcuts:
 * empty, detached or "<undef>" text, numeric literals and lone constants. Otherwise they gather
 * the logicals the expression needs, or all constants of the data manager, and pass them to the
 * private evaluate. That private path never throws and reports any failure as NaN. Lookups by
 * constant name need setDataManager to have been called first.
 */
package Bool.Law;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Parsing.BoolVerifyHelper;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.store.Store;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Use Albizia in order to evaluate the mathematical expression.
 */ 
public class AlbiziaEvaluateHelper implements EvaluateHelper {
    private DataManager _mng;
    /**
     * The root parameter is declared under this name in the generated script and read back from
     * the store by the same name.
     */
    private static final String ROOT_EVAL_NAME = "RootForGrifEval007";

    public void setDataManager(DataManager mng) {
        _mng=mng;
    }

    @Override
    public double evaluate(FormatLogicals lf) throws GrifException {
        String code= lf.getText();
        // None of these cases builds a script, so they cost nothing and always give NaN.
        if (code==null || code.isEmpty() || lf.withDetach() || code.contains("<undef>")) {
            return Double.NaN;
        }
        if (code.equals("$1$")) {
            Logical cst=lf.getFirstLogical();
            // A "$1$" text whose first logical is a constant without uncertainty is answered from
            // that constant's stored value, without Albizia.
            if (cst!=null && cst instanceof LogCst && !cst.isBoolProperty("UncertActivate")){
                return ((LogCst) cst).getValue();
            }
        }
        if (DOUBLE_PATTERN.matcher(code).matches()) {
            return Double.parseDouble(code);
        }
        List<Logical> params =lf.getLogicals();
        // A TreeSet removes duplicates, so a logical reached through several dependencies is
        // declared once.
        TreeSet<Logical> allNeededParams=new TreeSet<Logical>();
        if (params==null || params.isEmpty()) {
            // With no logicals in the expression and no data manager, the set stays empty and the
            // script holds only the root line.
            if (_mng!=null) {
                //if no logicals in the expression, use all logicals system
                Collection<LogCst> csts=_mng.logicals(DataTypes.CSTS);
                allNeededParams.addAll(csts);
            }
        }
        else {
            for(Logical logical: params) {
                allNeededParams.add(logical);
                // Adds the logicals this one depends on, so every name the engine meets in the
                // script is defined there.
                logical.findLogicalsUsed(allNeededParams);
            }
        }
        return evaluate(lf.getFormatedText(), allNeededParams);
    }

    /**
     * Doesn't throw exception
     * @return parameter value
     */
    public double evaluateParameter(FormatLogicals fl)  {
        TreeSet<Logical> allNeededParams=new TreeSet<Logical>();
        // Unlike evaluate(FormatLogicals), only the direct logicals are declared here, not their
        // dependencies.
        List<Logical> logicals=fl.getLogicals();
        if (logicals!=null && !logicals.isEmpty()) {
            allNeededParams.addAll(logicals);
        }
        return evaluate(fl.getFormatedText(), allNeededParams);
    }

    @Override
    public double evaluate(String code) throws GrifException {
        if (DOUBLE_PATTERN.matcher(code).matches()) {
            return Double.parseDouble(code);
        }
        //if a simple constant name
        if (_mng==null)
            return Double.NaN;
        // A bare constant name that is not a keyword is looked up directly; an unknown name gives
        // NaN. A constant with UncertActivate set falls through to a full evaluation over all
        // constants.
        if (AlbiziaEngineManager.getParameterPattern().matcher(code).matches() && !AlbiziaEngineManager.isKeyWord(code)) {
            LogCst log=(LogCst) _mng.findByName(DataTypes.CSTS, code);
            if (log==null)
                return Double.NaN;
            if (!log.isBoolProperty("UncertActivate"))
                return log.getValue();
            //TO DO:return Albizia uncertainty method
        }
        Collection csts=_mng.logicals(DataTypes.CSTS);
        return evaluate(code, csts);

    }

    @Override
    public double evaluateWithoutLogicals(String code) throws GrifException {
         //parse to see if undefined variables exist in code expression, if yes, returns NaN
        BoolVerifyHelper syntaxHelper=(BoolVerifyHelper) _mng.getSyntaxVerifyHelper();
        // Any name the parser would have to create is undefined, so the result is NaN before
        // Albizia is called.
        Set<String> newVars=syntaxHelper.startParse(code, 347, null).getNewVarsToBeCreated();
        if (newVars!=null && !newVars.isEmpty()) {
            //we have undefined variables parameter in expression, function and so on -> function undeterminate, this is not managed
            //Evaluation automatic can not be done !
            return Double.NaN;
        }
        return evaluate(code, null);
    }


    private double evaluate(String code, Collection<Logical> paramsUsed) {
        StringBuilder dag=new StringBuilder();
        try {
            if (paramsUsed!=null) {
                for (Logical log :paramsUsed) {
                    // Logicals named like an Albizia keyword, and constants whose value is NaN,
                    // are left out of the script.
                    boolean isCorrect=!AlbiziaEngineManager.isKeyWord((String)log.getProperty("Name"));
                    if (log instanceof LogCst) {
                        LogCst cst=(LogCst)log;
                        isCorrect&=!Double.isNaN(cst.getValue());
                    }
                    if (!isCorrect)
                        continue;
                    BooleanManagerUtils.printDagParameter(log, dag);
                }
            }
        } catch (IOException e) {
            // The IOException is only logged; evaluation goes on with whatever definitions were
            // written before it.
            Loggeur.log(e);
        }

        // For code "a*2" this line is "set parameter RootForGrifEval007 a*2;", which follows the
        // parameter definitions.
        dag.append("set parameter ");
        dag.append(ROOT_EVAL_NAME);
        dag.append(" ");
        dag.append(code);
        dag.append(";\n");
        // A new store on each call keeps definitions from one evaluation out of the next.
        AlbiStore store=new Store();
        AlbiErrorHandler err= new AlbiErrorHandler();
        boolean res=store.loadStream(AlbiStore.Format.ARALIA, new StringReader(dag.toString()), "TestBuffer", err);
        // A script that fails to load, for example because of a syntax error in code, gives NaN.
        if (!res) {
            return Double.NaN;
        }
        AlbiParameter root=store.getParameter(ROOT_EVAL_NAME);
        if (root==null)
            return Double.NaN;
        return root.getValue();
    }



    @Override
    public List<String> getFunctions() {
        return AlbiziaEngineManager.getFunctions();
    }
}

/*
 * Converts a parsed probability-law expression from the Albizia store API into a Law built by a
 * LawManager. getLaw is the core: predefined-test and Markov expressions get dedicated laws, while
 * built-in, empiric, constant and other expressions get a numeric law ID and an argument list that
 * must match the new law's parameter count. Each argument is turned into a Param by convertArgLaw,
 * either as a plain value or as named text. createLaw runs the same path from a text definition by
 * loading a two-line snippet into a fresh store and converting the distribution of its single law
 * node.
 */
package Bool.Law;

import Bool.Computation.AlbiziaMessages;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiData;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionBuiltIn;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.expression.ExpressionEmpiric;
import com.total.albizia.expression.ExpressionFunction;
import com.total.albizia.expression.ExpressionParameter;
import com.total.albizia.expression.ExpressionPredefineTests;
import com.total.albizia.expression.ExpressionRandomDeviate;
import com.total.albizia.expression.markov.ExpressionMarkovMatrix;
import com.total.albizia.expression.markov.ExpressionMarkovRA;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * <p>
 * This class is used to convert an Albizia law definition to a GRIF law.
 * </p>
 */
public class LawConverter {
    /**
     * Compiled pattern cached on the first call of getSimpleAlbiLawPattern and reused by every
     * later call.
     */
    private static Pattern __simpleAlbiLawPattern = null;
    /**
     * Name of the single variable declared in the text that createLaw loads, used again to look
     * that node up in the store.
     */
    private final static String TESTNAME = "a";

    /**
     * Returns the pattern to be used for simple Albizia law (no parenthesis for instance):
     * a law name followed by numbers separated by white spaces.
     */
    public static Pattern getSimpleAlbiLawPattern() {
        // Group 1 matches a possibly empty run of letters, digits and hyphens. Group 2 is
        // whitespace followed by a CvtFloat.NUMBER_PATTERN token and may repeat, so after a match
        // it holds only the last repetition.
        if(__simpleAlbiLawPattern == null){
            StringBuilder pattern = new StringBuilder();
            pattern.append("(");
            // lawname
            pattern.append("[a-zA-Z0-9\\-]*");
            pattern.append(")");
            pattern.append("(");
            pattern.append("\\s");
            pattern.append(CvtFloat.NUMBER_PATTERN.pattern());
            pattern.append(")+");
            __simpleAlbiLawPattern = Pattern.compile(pattern.toString());
        }
        return __simpleAlbiLawPattern;
    }

    /**
     * Maps a built-in expression type to the numeric ID passed to LawManager.createLaw. CST is the
     * only type whose ID depends on the expression: it gives 44 when time dependent and 23
     * otherwise.
     */
    private static int getGrifLawID(ExpressionBuiltIn expr) {
        ExpressionBuiltIn.Type albiziaType = expr.getType();
        switch (albiziaType) {
            case AGLM:
                return 7;
            case CMT:
                return 10;
            case CST:
                if(expr.isTimeDependant()){
                    return 44;
                }
                return 23;
            case DRM:
                return 8;
            case EPT:
                return 20;
            case EXP:
                return 1;
            case EXPDRM:
                return 28;
            case FPT:
                return 4;
            case GLM:
                return 2;
            case NRD:
                return 5;
            case SPT:
                return 6;
            case WEB:
                return 3;
            case WEBP:
                return 47;
            case WEBP11:
                return 55;
            case WEBD:
                return 48;
            case GPT:
                return 24;
            case CST0:
                return 0;
            default:
                assert false;
        }
        return -1;
    }

    private static boolean withSpecificMissionTimeParam(ExpressionBuiltIn expr) {
        ExpressionBuiltIn.Type albiziaType = expr.getType();
        switch (albiziaType) {
            case EPT:
            case EXP:
            case EXPDRM:
            case FPT:
            case GLM:
            case SPT:
            case WEB:
            case GPT:
                return true;
            default:
                break;
        }
        return false;
    }

     /**
      * <p>Convert an Albizia node in a ARAlia law.
      *
      * @param albiData
      * @param expr the expression of the node or null if unavailable
      * @param lawMng
      * @param errors to store conversion errors (if any)
      * @param log the logical the messages refer to, or null
      *
      * @return the law corresponding to the node or null if the law is not defined or cannot be converted
       */
      public static Law getLaw(AlbiData albiData, AlbiExpression expr, LawManager lawMng, GRIFMessages errors, Logical log) {
        // A null node can only trip the assertion; with assertions off it just yields no law.
        if (albiData == null) {
            assert false;
            return null;
        }
        // special case Null@Albizia
        if ("'Null@Albizia'".equals(albiData.getName())) {
            return null;
        }

        if (expr == null) {
            // The warning is attached to the given logical, which createLaw passes as null.
            String msg = ResCvt.msgFormat("DLG_INITIATOR_LAW_ADVANCED", albiData.getName());
            GRIFMessageLog.addLogicalMessage(errors, log, msg, Level.WARNING);
            return null;
        }
        if (expr instanceof ExpressionPredefineTests) {
            Law law = lawMng.createLaw(ArlLawManager.IDLAW_TPP);
            List<Expression> args = ((ExpressionPredefineTests) expr).getArgs();
            // The first nine arguments fill parameters 0 to 8, each converted with the ID already
            // held by that slot of the new law, so the expression must supply at least nine
            // arguments.
            for (int i = 0; i < 9; i++) {
                int lawParamID = law.getParamAt(i).getID();
                Expression arg = args.get(i);
                law.setParamAt(i, convertArgLaw(lawParamID, arg, lawMng, false, expr, albiData, errors));

            }
            StringBuilder testTimes = new StringBuilder();
            // Arguments from index 9 onwards are joined into one comma-separated text for
            // parameter 9. For example, eleven arguments x0..x10 give "x9,x10", and exactly nine
            // give an empty text.
            for (int i = 9; i < args.size(); i++) {
                if (i > 9) testTimes.append(",");
                testTimes.append(args.get(i).toString());
            }
            ParamNamed testTimesParam = new ParamNamed(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS, lawMng, testTimes.toString());
            law.setParamAt(9, testTimesParam);
            return law;
        }
        else if (expr instanceof ExpressionMarkovMatrix) {
            ExpressionMarkovMatrix markovMatrix = (ExpressionMarkovMatrix)expr;
            Law law = lawMng.createLaw(ArlLawManager.IDLAW_MARKOV_MATRIX);
            // The transitions, Pr and Eff lists are each rendered as comma-joined expression text
            // into parameters 0, 1 and 2; an empty list gives an empty text.
            List<Expression> transitions = markovMatrix.getTransitions();
            StringBuilder transitionsText = new StringBuilder();
            for(int i = 0; i < transitions.size() ; i++ ) {
                if(i > 0) transitionsText.append(",");
                transitionsText.append(transitions.get(i).toString());
            }
            ParamNamed transitionsParam = new ParamNamed(ArlLawManager.IDPARAM_MARKOV_MATRIX_P, lawMng, transitionsText.toString());
            law.setParamAt(0, transitionsParam);

            List<Expression> prArgs = markovMatrix.getPr();
            StringBuilder prText = new StringBuilder();
            for(int i = 0; i < prArgs.size() ; i++ ) {
                if(i > 0) prText.append(",");
                prText.append(prArgs.get(i).toString());
            }
            ParamNamed prParam = new ParamNamed(ArlLawManager.IDPARAM_MARKOV_MATRIX_PR, lawMng, prText.toString());
            law.setParamAt(1, prParam);

            List<Expression> effArgs = markovMatrix.getEff();
            StringBuilder effText = new StringBuilder();
            for(int i = 0; i < effArgs.size() ; i++ ) {
                if(i > 0) effText.append(",");
                effText.append(effArgs.get(i).toString());
            }
            ParamNamed effParam = new ParamNamed(ArlLawManager.IDPARAM_MARKOV_MATRIX_AVAILABILITY, lawMng, effText.toString());
            law.setParamAt(2, effParam);
            return law;
        }
        else if (expr instanceof ExpressionMarkovRA) {
            ExpressionMarkovRA markovRA = (ExpressionMarkovRA)expr;
            Law law = lawMng.createLaw(ArlLawManager.IDLAW_MARKOV_RA);

            List<Expression> args = markovRA.getArgs();
            // The loop bound is the law's own parameter count, so the argument list must be at
            // least that long.
            for (int i = 0; i < law.getNbrParam(); i++) {
                int lawParamID = law.getParamAt(i).getID();
                Expression arg = args.get(i);
                law.setParamAt(i, convertArgLaw(lawParamID, arg, lawMng, false, expr, albiData, errors));
            }
            return law;
        }

        // Possible factor attribute
        FormatLogicals factorModifier = null;
        // Every branch below assigns this ID and rebuilds the argument list, so both stay
        // consistent with the chosen case.
        int araliaLawId;
        List<Expression> albiArgsUsedByGRIF = new ArrayList<>();
        if (expr instanceof ExpressionBuiltIn) {
            ExpressionBuiltIn exprBuilIn = (ExpressionBuiltIn) expr;
            ExpressionBuiltIn.Type type = exprBuilIn.getType();

            // do not handle BTI
            if (type == ExpressionBuiltIn.Type.BTI) {
                // The law is reported as unsupported, but conversion continues with argument 2
                // cast to a built-in expression and treated as the law.
                String msg = MessageFormat.format("The {0} law for {1} is not handled by GRIF.", type.getExportName(), albiData);
                errors.addWarning(msg);

                exprBuilIn = (ExpressionBuiltIn) exprBuilIn.getArg(2);
                type = exprBuilIn.getType();
            }

            // Nested FACTOR wrappers are peeled off outermost first. Their argument 0 texts are
            // multiplied together, and argument 1 becomes the next expression. With factors f1
            // around f2 around a law, the text goes from "f1" to "f1 * (f2)".
            while (type == ExpressionBuiltIn.Type.FACTOR) {
                if (factorModifier == null) {
                    factorModifier = new FormatLogicals(exprBuilIn.getArgs().get(0).toString());
                } else {
                    factorModifier = new FormatLogicals(factorModifier.getText()
                            + " * ("+exprBuilIn.getArgs().get(0).toString() + ")");
                }
                exprBuilIn = (ExpressionBuiltIn) exprBuilIn.getArg(1);
                type = exprBuilIn.getType();
            }
            // The ID is taken from the innermost non-factor expression, so factors change only the
            // modifier, never the law kind.
            araliaLawId = getGrifLawID(exprBuilIn);
            albiArgsUsedByGRIF.addAll(exprBuilIn.getArgs());

            // ignore the mission time argument which has no correspondence in Araliaparameters
            int missionTimeIdx = exprBuilIn.getMissionTimeArgIndex();
            if (missionTimeIdx != -1) {
                // The index is an int, so this removes the element at that position rather than a
                // matching object.
                albiArgsUsedByGRIF.remove(missionTimeIdx);
            }

            // detach the demand id number
            if (type == ExpressionBuiltIn.Type.EXPDRM) {
                // Runs after the mission-time removal and drops whatever argument is then last.
                albiArgsUsedByGRIF.remove(albiArgsUsedByGRIF.size()-1);
            }

        }
        else if (expr instanceof ExpressionEmpiric) {
            araliaLawId = 25;
            albiArgsUsedByGRIF = new ArrayList<>();
            albiArgsUsedByGRIF.add((Expression) expr);
        }
        else if (expr instanceof ExpressionConstant) {
            // Same ID that getGrifLawID gives a CST that is not time dependent. The constant
            // becomes the first argument and a 0.0 constant fills the second parameter.
            araliaLawId = 23;
            albiArgsUsedByGRIF = new ArrayList<>();
            albiArgsUsedByGRIF.add((Expression) expr);
            albiArgsUsedByGRIF.add(new ExpressionConstant(0.0d));
        } else {
            // Same ID as a time-dependent CST: the whole expression is the first argument and 0.0
            // is the second.
            araliaLawId = 44;
            albiArgsUsedByGRIF = new ArrayList<>();
            albiArgsUsedByGRIF.add((Expression) expr);
            albiArgsUsedByGRIF.add(new ExpressionConstant(0.0d));
        }

        Law law = lawMng.createLaw(araliaLawId);
        // A count mismatch returns null with a warning instead of indexing past the argument list
        // in convertArgsLaw.
        if (law.getNbrParam() != albiArgsUsedByGRIF.size()) {
            String msg = ResCvt.msgFormat("DLG_LAW_CONVERTER_UNHANDLED_LAW", expr, albiData);
            errors.addWarning(msg);
            return null;
        }
        convertArgsLaw(law, albiArgsUsedByGRIF, false, expr, albiData, errors);

        // restore the law as a GPT or CST law
        if (araliaLawId == ArlLawManager.IDLAW_TPC) {
            Law lawTmp = lawMng.createLaw(ArlLawManager.IDLAW_TPC2);
            int nbrParam = law.getNbrParam();
            for (int i = 0; i < nbrParam; i++) {
                // Every parameter keeps its index except the last, which moves up by one. With
                // three parameters, 0→0, 1→1 and 2→3, leaving slot 2 of the new law as createLaw
                // set it.
                int idx = (i < nbrParam - 1 ? i : i + 1); // correspondance of indices
                lawTmp.setParamAt(idx, law.getParamAt(i).clone());
            }
            law = lawTmp;
        }
        else if (araliaLawId == ArlLawManager.IDLAW_ALD) {
            // Only parameter 0 is copied into the replacement law; the converted second parameter
            // is discarded.
            Law lawTmp = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
            lawTmp.setParamAt(0, law.getParamAt(0).clone());
            law = lawTmp;
        }
        
        // Set possible factor attribute: =NULL by default
        if (factorModifier != null) {
            // When no factor wrapper was found, the law keeps whatever modifier createLaw gave it.
            law.setFactorModifier(factorModifier);
        }

        return law;
    }

    /**
     * Replaces each parameter slot in order, reusing the slot's existing ID. The args list must
     * hold at least getNbrParam() entries.
     */
    private static void convertArgsLaw(Law law, List<Expression> args, boolean bRandom, AlbiExpression expr, AlbiData node, GRIFMessages errors) {
        LawManager lawMng = law.getManager();
        for (int i = 0; i < law.getNbrParam(); i++) {
            int lawParamID = law.getParamAt(i).getID();
            Expression arg = args.get(i);
            law.setParamAt(i, convertArgLaw(lawParamID, arg, lawMng, bRandom, expr, node, errors));
        }
    }

    /**
     * Returns the parameter corresponding to a Expression
     * @param lawParamID the param ID to be used for the parameter
     * @param arg the Expression to convert
     * @param lawMng used to create the parameter
     * @param bRandomDeviate if true, random deviates are not converted into named parameters
     * @return the parameter
     */
    private static Param convertArgLaw(int lawParamID, Expression arg, LawManager lawMng, boolean bRandomDeviate, AlbiExpression expr, AlbiData node, GRIFMessages errors) {
        // constant parameter
        if (arg instanceof ExpressionConstant) {
            double value = arg.getValue();
            // Infinite constants become named text, "Infinity" or "0-Infinity" by sign, instead of
            // a numeric value.
            if (Double.isInfinite(value)) {
                return new ParamNamed(lawParamID, lawMng, value > 0.0d ? "Infinity" : "0-Infinity");
            }
            return new ParamValue(lawParamID, lawMng, value);

        } else if (arg instanceof ExpressionParameter) {
            AlbiParameter paramAlbyzia = ((ExpressionParameter) arg).getParameter();
            return new ParamNamed(lawParamID, lawMng, paramAlbyzia.getName());

        } else if (arg instanceof ExpressionRandomDeviate && !bRandomDeviate) {
            // Renders the deviate as its export name followed by comma-joined arguments in
            // parentheses, e.g. a type with two arguments a and b gives "name(a,b)". In every
            // shown call the flag is false, so this branch is the one taken.
            ExpressionRandomDeviate randomArg = (ExpressionRandomDeviate) arg;
            String law = randomArg.getType().getExportName();
            List<Expression> args = randomArg.getArgs();
            StringBuilder paramNamedValue = new StringBuilder();
            paramNamedValue.append(law);
            paramNamedValue.append("(");
            for (int i = 0; i < args.size(); i++) {
                if (i > 0) paramNamedValue.append(",");
                paramNamedValue.append(args.get(i).toString());
            }
            paramNamedValue.append(")");
            return new ParamNamed(lawParamID, lawMng, paramNamedValue.toString());

        } else if (arg instanceof ExpressionFunction) {
            // Function expressions are kept as their own text in a named parameter.
            return new ParamNamed(lawParamID, lawMng, arg.toString());

        } else if (arg instanceof ExpressionEmpiric) {
        	// This ignores lawParamID and always uses the empiric-table ID. The text starts with
        	// "time()" and then appends ", " plus each argument, e.g. "time(), e1, e2".
        	ExpressionEmpiric exprEmp = (ExpressionEmpiric)arg;
        	List<Expression> exprs = exprEmp.getArgs();
            StringBuilder code = new StringBuilder("time()");
            
            for(int exprIdx=0;exprIdx<exprs.size();exprIdx++) {
            	code.append(", ");
            	code.append(exprs.get(exprIdx).toString());
            }
            return new ParamNamed(ArlLawManager.IDPARAM_EMPIRIC_TAB, lawMng, code.toString());
        } else {
            // do not abort the converter, but continue and export a default value
            String msg = ResCvt.msgFormat("DLG_LAW_CONVERTER_UNHANDLED_PARAM", arg == null ? "<null>" : arg.toString(),
                    expr.toString(), node.toString());
            // The message uses expr and node without a null check, so both must be non-null when
            // this branch is reached.
            errors.addWarning(msg);
            // An unsupported argument does not stop the conversion: the slot gets the value 0.001
            // and the warning records it.
            return new ParamValue(lawParamID, lawMng, 0.001d);
        }
    }

    /**
     * Any text starting with "undefined", in any letter case, gives the undefined law without
     * parsing.
     */
    public static Law createLaw(String law, LawManager lawMng, GRIFMessages errors) {
        if(law.toLowerCase().startsWith("undefined".toLowerCase())) {
            return lawMng.createLaw(ArlLawManager.IDLAW_UNDEFINED);
        }
        StringBuilder dag = new StringBuilder();
        // The snippet declares the test variable and then its law. With "exponential 0.1", the
        // text is "r := a;" followed by "law a exponential 0.1;".
        dag.append("r := ");dag.append(TESTNAME);dag.append(";\n");
        dag.append("law ");dag.append(TESTNAME);dag.append(" ");dag.append(law);dag.append(";\n");

        AlbiStore store = AlbiStoreFactory.getInstance().createStore();
        AlbiErrorHandler errorhandler = new AlbiErrorHandler();
        // A new store is created for each call. A parse failure copies the handler's errors into
        // errors and returns null.
        boolean res = store.loadStream(AlbiStore.Format.ARALIA, new StringReader(dag.toString()), "TextToLawConversion", errorhandler);
        if (!res) {
            errors.addMessages(new AlbiziaMessages(errorhandler));
            return null;
        }
        // A missing node after a successful load returns null without adding a message.
        AlbiNode node = store.getVariables().get(TESTNAME);
        if (node == null) {
            return null;
        }
        // No logical is available here, so any warning that getLaw attaches to a logical is
        // recorded against null.
        return getLaw(node, node.getDistribution(), lawMng, errors, null);
    }

    /**
     * Converts sample law texts and logs each resulting Law. Messages gathered by the first two
     * calls are logged as severe before the third conversion runs.
     */
    public static void main(String[] args) {
        GRIFMessages messages = new GRIFMessages();
        ArlLawManager lmng = new ArlLawManager();
        Loggeur.log(Loggeur.INFO, createLaw("Weibull 1E2 beta * 3 0", lmng, messages));
        Loggeur.log(Loggeur.INFO, createLaw("weibull 1E2 beta * 3 0", lmng, messages));
        if(!messages.isEmpty()) {
            Loggeur.log(Loggeur.SEVERE, messages.toString());
        }
        Loggeur.log(Loggeur.INFO, createLaw("exponential lognormal(0.1,3.0,0.9)", lmng, messages));
    }

}

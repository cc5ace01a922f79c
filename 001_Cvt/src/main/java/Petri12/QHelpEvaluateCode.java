package Petri12;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

import com.total.moca.MoK12HlpEvaluateCode;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class QHelpEvaluateCode implements MoK12HlpEvaluateCode {

    protected DataManager mng = null;
    @Setter
    private boolean simulationValues = false;

    @Getter
    @Setter
    String code = "";

    /**
     * Reusable key for id lookups; its value is overwritten on each findPlace or findTab(int)
     * call.
     */
    protected CvtLong finder = new CvtLong(0);
    private final StringBuilder errors = new StringBuilder();

    public void setManager(DataManager mng) {
        this.mng = mng;
    }

    /**
     * Example: a FLOAT variable with evaluate true and simulationValues false gives "F$" followed
     * by its Init value cast to FLOAT; with evaluate false it gives just "F". Any domain other
     * than BOOL, INT or FLOAT throws GrifException.
     */
    public static String getCodeVariable(LogVar logVar, boolean evaluate, boolean simulationValues) throws GrifException {
        if (logVar == null) {
            throw new GrifException("Error : null variable");
        }
        StringBuilder result = new StringBuilder(32);
        final CvtDomain domain = (CvtDomain) logVar.getProperty("Domain");
        switch (domain) {
            case BOOL:
                result.append("B");
                break;
            case INT:
                result.append("I");
                break;
            case FLOAT:
                result.append("F");
                break;
            default:
                throw new GrifException("Error : " + logVar.getExport() + " with invalid domain " + domain);
        }
        // Constant : add '=' and its value.
        if (logVar instanceof LogCst) {
            result.append("=");
            LogCst cst = (LogCst) logVar;
            final CvtUnit unit = cst.getUnit();
            // A constant with a unit uses getValue(), while a unitless constant uses its Init
            // property cast to the domain.
            if (unit != NoUnit.NO_UNIT) {
                result.append(cst.getValue());
            } else {
                result.append(Objects.requireNonNull(CvtNumber.castValue((CvtNumber) logVar.getProperty("Init"), domain)));
            }
        } else if (evaluate) {
            // Add the evaluated value if requested
            result.append("$");
            // In simulation mode the variable's current value is converted to text and parsed into
            // the domain type.
            if (simulationValues) {
                result.append(Objects.requireNonNull(CvtNumber.parseValue(String.valueOf(logVar.getValue()), domain)));
            } else {
                // Not in simulation values -> we're in the creation => value is the init value.
                result.append(Objects.requireNonNull(CvtNumber.castValue((CvtNumber) logVar.getProperty("Init"), domain)));
            }
        }
        return result.toString();
    }

    /**
     * An unknown name, or one that is not a variable, becomes a GrifRuntimeException, which
     * QEvaluateHelper.evaluateWithError turns into a MocaException.
     */
    public String findVariable(String name) {
        if (mng == null) {
            throw new GrifRuntimeException("Error : No Manager set for QHelpEvaluateCode");
        }
        Logical logVar = mng.findByNamespace(DataTypes.VARS, name);
        if (logVar instanceof LogVar) {
            try {
                return QHelpEvaluateCode.getCodeVariable((LogVar) logVar, true, simulationValues);
            } catch (GrifException e) {
                throw new GrifRuntimeException(e.getMessage());
            }
        }
        throw new GrifRuntimeException("Error :" + name + " is not a variable");
    }

    /**
     * Returns -1 when there is no manager or no place with that id; otherwise returns the
     * simulated token count or the Init value, each cut to int.
     */
    public int findPlace(int number) {
        if (mng == null) {
            return -1;
        }
        finder.setValue(number);
        final Logical log = mng.findByIdspace(DataTypes.PLACES, finder);
        if (log == null) {
            return -1;
        }
        if (simulationValues) {
            return (int) ((PLogPlace) log).getSimulJets();
        }
        return (int) ((CvtNumber) log.getProperty("Init")).Long();
    }

    /**
     * Joins the table's Args with ", ", so three args a, b and c give "a, b, c". An empty list
     * gives "" and an unknown id gives null.
     */
    public String findTab(int number) {
        if (mng == null) {
            throw new GrifRuntimeException("Error : No Manager set for QHelpEvaluateCode");
        }
        finder.setValue(number);
        PLogTab tab = (PLogTab) mng.findByIdspace(DataTypes.TABS, finder);
        if (tab == null) {
            return null;
        }
        final List<FormatLogicals> args = tab.getLstProperty("Args", FormatLogicals.class);
        StringBuilder sb = new StringBuilder(args.size() * 32);
        Iterator<FormatLogicals> i = args.iterator();
        while (i.hasNext()) {
            sb.append(i.next());
            if (i.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Examples: an INT one-dimension table with 3 args that is not a state table gives "I[3]={}";
     * a FLOAT multi-dimension state table with 4 columns and 2 rows gives "F[4,2]${}"; a BOOL
     * table with no args gives "B[]={}". The braces are always empty, so only the table's shape
     * and kind are declared.
     */
    public static String getCodeTab(PLogTab tab) {
        StringBuilder result = new StringBuilder(32);
        final CvtDomain type = (CvtDomain) tab.getProperty("Domain");
        switch (type) {
            case BOOL:
                result.append("B");
                break;
            case INT:
                result.append("I");
                break;
            case FLOAT:
                result.append("F");
                break;
            default:
                throw new GrifRuntimeException("Error : " + tab.getExport() + " with invalid domain " + tab);
        }
        result.append("[");
        int argsCount = tab.getArgsCount();
        int columnCount = tab.getColumnCount();
        if (argsCount > 0) {
            if (tab.isMultipleDimension()) {
                int rowCount = tab.getRowCount();
                result.append(columnCount);
                result.append(',');
                result.append(rowCount);
            } else {
                result.append(argsCount);
            }
        }
        result.append("]");
        if (!tab.isStateTable()) {
            result.append("={");
        } else {
            result.append("${");
        }
        result.append("}");
        return result.toString();
    }

    /**
     * A macro that is not a QLogFunction is declared with an empty body built from its signature.
     */
    public static String getCodeLog(LogMacro macro) {
        if (macro instanceof QLogFunction) {
            return macro.toMocaCode();
        } else {
            return "funct " + macro.getSignature() + " {}";
        }
    }

    /**
     * Plain tables are searched before profile tables; a name found in neither throws.
     */
    public String findTab(String name) {
        if (mng == null) {
            throw new GrifRuntimeException("Error");
        }
        PLogTab tab = (QLogTab) mng.findByName(DataTypes.TABS, name);
        if (tab != null) {
            return QHelpEvaluateCode.getCodeTab(tab);
        } else {
            tab = (QLogTabProfils) mng.findByName(DataTypes.TABS_PROFIL, name);
            if (tab != null) {
                return QHelpEvaluateCode.getCodeTab(tab);
            } else {
                throw new GrifRuntimeException("Error :" + name + " is not a table");
            }
        }
    }

    /**
     * Without a manager the mission time is 0.0; otherwise the Moca ComputeTimes option string and
     * its unit option are passed to TimeUnit.getMaximumTimeInHour, with 0.0 as the last argument.
     */
    public double getMissionTime() {
        if (mng == null) {
            return 0.0;
        }
        final OptionsTools opts = mng.getDoc().getDocOptions();
        final String times = opts.getProperty("Moca", "ComputeTimes").toString();
        final TimeUnit unit = TimeUnit.valueOf(opts.getProperty("Moca", "ComputeTimesUnit").toString());
        return TimeUnit.getMaximumTimeInHour(times, unit, 0.0d);
    }

    public void clearErrors() {
        errors.setLength(0);
    }

    public boolean hasErrors() {
        return (errors.length() > 0);
    }

    public String getErrors() {
        return errors.toString();
    }

    /**
     * Besides being logged, the message is recorded as an error, so a debug print makes
     * QEvaluateHelper reject the evaluation.
     */
    public void printMsgDebug(String msg) {
        Loggeur.log(Loggeur.WARNING, msg);
        errors.append(msg);
        errors.append('\n');
    }

    public void addError(String msg) {
        errors.append(msg);
        errors.append('\n');
    }

    /**
     * i and j are 1-based and are shifted to 0-based for getArg. A table with no args reads as 0,
     * and each cell is evaluated through the manager's own evaluate helper, which may evaluate
     * code again.
     */
    public double getTabAt(String name, int i, int j) {
        PLogTab tab = (PLogTab) mng.findByName(DataTypes.TABS, name);
        if (tab == null) {
            tab = (QLogTabProfils) mng.findByName(DataTypes.TABS_PROFIL, name);
        }
        if (tab == null) {
            throw new GrifRuntimeException(name + " does not exist");
        }
        if (tab.getArgsCount() == 0) {
            return 0;
        }
        try {
            return mng.getEvaluateHelper().evaluate(tab.getArg(i - 1, j - 1));
        } catch (GrifException e) {
            throw new GrifRuntimeException(e);
        }
    }

    /**
     * Functions are searched before macros; QHelpVerifyEvaluation searches in the opposite order.
     */
    public String findFct(String name) {
        LogMacro log = (LogMacro) mng.findByName(DataTypes.FUNCTION, name);
        if (log == null) {
            // macro ?
            log = (LogMacro) mng.findByName(DataTypes.MACRO, name);
        }
        if (log == null) {
            throw new GrifRuntimeException(name + " does not exist");
        }
        return QHelpEvaluateCode.getCodeLog(log);
    }

}

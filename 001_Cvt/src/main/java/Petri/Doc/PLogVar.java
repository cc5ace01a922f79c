/*
 * Models a Petri net variable whose value lives in two places. The "Init" property is used outside
 * simulation, and a working copy _value is used when the current mode id is "simul". Reads and
 * writes of the "Value" key go to whichever applies, and setting "Init" resets _value to a clone
 * of it. Outside simulation, updateData recomputes Init from the "Define" formula when the
 * variable or a logical the formula references changes, notifying the DataManager before and after
 * the write. The print methods emit Moca declaration and definition lines.
 */
package Petri.Doc;

import Cvt.Appl;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogUser;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cette classe repr&eacute;sente une variables (CvtNumber) du document d'un r&eacute;seau de petri.
 */
public class PLogVar extends LogVar {

    /* ****************************************************************** */
    /*  constantes                                                        */
    /* ****************************************************************** */

    public final static String PROP_VALUE = "Value";

    /* ****************************************************************** */
    /* attributs */
    /* ****************************************************************** */


    // 	variables
    /**
     * Valeur actuel de la variables
     */
    protected CvtNumber _value;

    static final long serialVersionUID = -5481108405547714418L;


    /**
     * constructeur vide reserv&eacute; pour la lecture du xml.
     */
    public PLogVar() {
        // _value stays null here until copy or a write to "Init" fills it.
        super();
    }

    protected PLogVar(String name, CvtDomain type, CvtNumber val) {
        super(name, type, val, CvtDimension.OTHER);
        // The clone keeps later changes to _value from writing through the val object given to the
        // base constructor.
        _value = val.clone();
    }

    public PLogVar(String name, boolean val) {
        this(name, CvtDomain.BOOL, new CvtBool(val));
    }

    public PLogVar(String name, long val) {
        this(name, CvtDomain.INT, new CvtLong(val));
    }

    public PLogVar(String name, double val) {
        this(name, CvtDomain.FLOAT, new CvtFloat(val));
    }


    /**
     * Cloneur.
     */
    @Override
    public Logical clone() {
        PLogVar clone = new PLogVar();
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(Logical src) {
        super.copy(src);
        // Any source that is not a PLogVar throws, but only after super.copy has already run.
        if (src instanceof PLogVar) {
            // Cloned so that source and copy never share the working CvtNumber.
            _value = ((PLogVar) src)._value.clone();
        } else {
            throw new IllegalArgumentException("Src must be instanceOf PLogVar");
        }
    }

    @Override
    public int getDataType() {
        return DataTypes.VARS;
    }

    /* ****************************************************************** */
    /* 	propri&eacute;t&eacute;s cach&eacute;es */
    /* ****************************************************************** */

    public final CvtNumber getValue(ToolsMode mode) {
        return getValueInMode(mode != null ? mode.getID() : null);
    }

    public final CvtNumber getValueInMode(String modeID) {
        // Only the id "simul" selects the working copy; null or any other id returns the Init
        // property.
        if ("simul".equals(modeID)) {
            return _value;
        } else {
            return (CvtNumber) getProperty("Init");
        }
    }

    public void setValue(double value) {
        // Writes to _value whatever the mode, so outside simulation this does not change what
        // "Value" reads.
        _value.setValue(value);
    }

    @Override
    public double getValue() {
        // Goes through getProperty, so the result depends on the current mode just as a "Value"
        // read does.
        return getFloatProperty(PROP_VALUE);
    }

    @Override
    public Object getProperty(String key) {
        if (key.equals(PROP_VALUE)) {
            // Needs _doc to be set, since the application's current mode picks the working copy or
            // Init.
            ToolsMode mode = _doc.getAppl().getCurrentMode();
            return getValue(mode);
        }
        return super.getProperty(key);
    }

    @Override
    public Object setProperty(String key, Object value) {
        if (key.equals(PROP_VALUE)) {
            assert (value != null);
            ToolsMode mode = _doc.getAppl().getCurrentMode();
            CvtNumber myValue = getValue(mode);
            Object old = myValue.clone();
            // Overwrites the number returned by getValue in place instead of replacing it; the
            // clone taken just before is the returned old value.
            myValue.copy((CvtNumber) value);
            return old;
        } else if (key.equals("Init")) {
            assert (value != null);
            CvtNumber old = (CvtNumber) super.setProperty(key, value);
            // The working copy restarts from a clone of the new Init, so simulation changes never
            // alter the stored initial value.
            _value = ((CvtNumber) getProperty("Init")).clone();
            return old;
        }
        return super.setProperty(key, value);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        FormatLogicals fL = (FormatLogicals) getProperty("Define");
        // Variables without a definition add nothing beyond the base formats.
        if (fL != null) {
            lfc.action(fL);
        }
    }


    @Override
    public boolean updateData(Logical logChg) {
        ToolsMode mode = Appl.getAppl().getCurrentMode();
        // No recalculation during simulation, so Init stays fixed while the working copy runs.
        if (mode.isMode(_doc, "simul")) {
            return false;
        }
        Object obj = getProperty("Define");
        // Only a FormatLogicals definition can drive an update; anything else reports no change.
        if (!(obj instanceof FormatLogicals lf))
            return false;
        if (lf.withDetach()) {
            // A definition with a detached reference sets Init to NaN; the check on NaN stops
            // an Init that is already NaN from being rewritten.
            if (!Double.isNaN(getFloatProperty("Init").doubleValue())) {
                modifyInitValue(Double.NaN);
                return true;
            } else {
                return false;
            }
        } else {
            //ca change
            if (logChg == this || lf.getLogicals().contains(logChg)) {
                // il faut recalculer la def...
                DataManager mng = _doc.getLogicalManager();
                double value = Double.NaN;
                try {
                    // An evaluation error leaves Init untouched and reports no change.
                    value = mng.getEvaluateHelper().evaluate(lf);
                } catch (GrifException e) {
                    return false;
                }
                // NaN never equals itself, so the second clause stops a NaN result from
                // overwriting a NaN Init; Init 2.0 with result 3.5 updates, while NaN with NaN
                // does not.
                if (value != getFloatProperty("Init").doubleValue() && !(Double.isNaN(value) && Double.isNaN(getFloatProperty("Init").doubleValue()))) {
                    modifyInitValue(value);
                    // Parents are notified only after Init has actually changed.
                    fireParentsUpdateData();
                    return true;
                }
            }
        }

        return false;
    }

    private void modifyInitValue(double value) {
        DataManager mng = _doc.getLogicalManager();
        CvtNumber oldInit = (CvtNumber) getProperty("Init");
        // A clone is modified so that oldInit still holds the previous number for the event.
        CvtNumber newInit = oldInit.clone();
        newInit.setValue(value);
        // One event covers both Init and Value with the same old and new objects; willBeModified
        // must come before the write and modified after it.
        LogEventMultiProp evt = new LogEventMultiProp(this,
                new String[]{"Init", PROP_VALUE},
                new Object[]{oldInit, oldInit},
                new Object[]{newInit, newInit});
        mng.willBeModified(evt);
        setProperty("Init", newInit);
        mng.modified(evt);
    }

    /* ****************************************************************** */
    /* 	Fonction de v&eacute;rification de la validit&eacute; du mod&egrave;le */
    /* ****************************************************************** */

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        FormatLogicals msg = ((FormatLogicals) getProperty("Define"));
        // The definition is checked even when the base check failed, so its messages are still
        // logged.
        boolean defineCorrect = FormatLogicals.isCorrect(this, mess, opts, msg, "definition", true, true);

        return result && defineCorrect;
    }


    /* ****************************************************************** */
    /* 	Exportation Moca */
    /* ****************************************************************** */

    public void printDeclToMoca(Appendable out) throws IOException {
        CvtDomain type = (CvtDomain) getProperty("Domain");
        // Any domain other than BOOL, INT or FLOAT gets no type keyword, only the name.
        switch (type) {
            case BOOL:
                out.append("  bool ");
                break;
            case INT:
                out.append("  int ");
                break;
            case FLOAT:
                out.append("  float ");
                break;
        }
        out.append((String) getProperty("Name"));
        out.append(";\n");
    }

    public void printDefToMoca(Appendable out) throws IOException {
        // Three outcomes: a constant definition with none of the listed function calls becomes an
        // "AI:" line, any other non-empty text a plain assignment, and a missing or empty
        // definition falls back to "AI:" with Init; with name x and accepted constant text 4 the
        // line is "  AI: x = 4;".
        boolean print = false; // indique si le champ définition est imprimé
        Object obj = getProperty("Define");
        if (obj != null) {

            // ************************************************
            // *** Prise en compte de la constante du champ ***
            // ************************************************

            if (obj instanceof FormatLogicals) {
                FormatLogicals def = (FormatLogicals) obj;
                if (LogCst.isCstLogicalFormats(def)) {
                    String msg = obj.toString();
                    if (!msg.isEmpty()) {
                        // find matches anywhere in the text, so any of these names followed by
                        // optional spaces and "(" keeps even a constant definition out of the AI
                        // form.
                        Pattern pattern = Pattern.compile("((time)|(story)|(nlog)|(unif)|(norm))\\s*\\(");
                        Matcher matcher = pattern.matcher(msg);
                        if (!matcher.find()) {
                            out.append("  AI: ");
                            out.append((String) getProperty("Name"));
                            out.append(" = ");
                            out.append(msg);
                            print = true;
                        }
                    }
                }
            }
            // Reached when the definition is not constant or calls a listed function; its raw text
            // is then printed without the AI prefix.
            if (!print) {
                String msg = obj.toString();
                if (!msg.isEmpty()) {
                    out.append("  ");
                    out.append((String) getProperty("Name"));
                    out.append(" = ");
                    out.append(msg);
                    print = true;
                }
            }
        }

        if (!print) {
            out.append("  AI: ");
            out.append((String) getProperty("Name"));
            out.append(" = ");
            out.append(getProperty("Init").toString());
        }
        out.append(";\n");
    }

    @Override
    public boolean isNotUseful() {
        // No users means not useful; otherwise the first user whose parent is null, is not a
        // PLogStat, or is a PLogStat used in a curve makes the variable useful, while users of
        // PLogStat parents unused in curves are ignored.
        if (getUsers() == null || getUsers().isEmpty()) {
            return true;
        }
        for (LogUser user : getUsers()) {
            Logical parentUser = user.getParent();
            if (parentUser == null) {
                return false;
            }
            if (parentUser instanceof PLogStat) {
                if (!((PLogStat) parentUser).isUsedInCourbe()) {
                    continue;
                }
            }
            return false;
        }

        return true;

    }
}

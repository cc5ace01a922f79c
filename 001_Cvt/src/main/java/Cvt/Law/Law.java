/*
 * Law holds a law id, the LawManager that defines it, a positional list of parameters and an
 * optional factor-modifier expression. At construction the manager sets how many parameter slots
 * exist. Writing for the engine, the user or the model is delegated to that manager. Comparison,
 * equality, cloning, compilation and validity checks walk the parameters in slot order. XML output
 * writes the law key prefixed by the manager id, then nests the parameters and the modifier.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtFloat;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class Law implements CloneableLogProperty, CompilFormater, Comparable<Law> {

    public static final String MODIFIER_FACTOR_XML_NAME = "modifier-factor";
    protected int _id;
    /**
     * Slot i matches the i-th id returned by _manager.getParams(_id). Slots start as null and are
     * filled later by setParamAt or setParamWithID.
     */
    protected ArrayList<Param> _params;
    protected LawManager _manager;
    /**
     * Optional; when null, writeExternalXML writes no modifier-factor element and compilFormat
     * skips it.
     */
    private FormatLogicals _factorModifier;

    /** Constructeur par defaut, n'importe quelle loi */
    @Deprecated
    public Law() {
        // With id -1 and no manager, the parameter list stays empty, the writers return false and
        // writeExternalXML throws.
        this(-1, null);
    }

    /** Constructeur, nouvelle loi */
    public Law(int id, LawManager manager) {
        _id = id;
        _manager = manager;
        _params = new ArrayList<Param>();
        // Slots are pre-filled with null because setParamAt uses ArrayList.set, which throws on an
        // index not yet added; without a manager the law has zero parameters.
        if (_manager != null) {
            int nbr = _manager.getNbrParam(_id);
            for (int i = 0; i < nbr; i++) {
                _params.add(null);
            }
        }
        _factorModifier = null;
    }

    @Override
    public int compareTo(Law o) {
        if (o == null) {
            // Returning -1 places this law before a null one.
            return -1;
        }
        // Ids sort in descending order: if this id is 3 and the other is 5, the result is 2, so
        // this law sorts after the other.
        int lawDif = o.getID() - getID();
        if (lawDif != 0) {
            return lawDif;
        }
        assert (o._params.size() == _params.size()) : "Law ID " + o.getID() + " with " + o._params.size()
                + " nb params vs " + this._params.size() + " nb params";
        // With assertions off, longer parameter lists sort first: this with 2 and the other with 3
        // gives 1.
        int paramNbDif = o._params.size() - _params.size();
        if (paramNbDif != 0) {
            return paramNbDif;
        }
        for (int i = 0; i < _params.size(); i++) {
            // Parameters are compared slot by slot and the first difference decides; every slot of
            // this law must be non-null here.
            int paramDif = _params.get(i).compareTo(o._params.get(i));
            if (paramDif != 0) {
                return paramDif;
            }
        }
        return 0;
    }

    public FormatLogicals getFactorModifier() {
        return _factorModifier;
    }

    public void setFactorModifier(FormatLogicals factorModifier) {
        _factorModifier = factorModifier;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        if (_manager != null) {
            out.write("<law id=\"");
            out.write('[');
            out.write(_manager.getID());
            out.write(']');
            out.write(_manager.getLawXmlKey(_id));
            // A law with no parameters and no modifier is written as a self-closing element.
            if (getNbrParam() == 0 && _factorModifier == null) {
                out.write("\"/>");
            } else {
                out.write("\">");

                // Parameters are written in slot order, and each must be non-null.
                for (int i = 0; i < getNbrParam(); i++) {
                    Param param = getParamAt(i);
                    param.writeExternalXML(out);
                }

                if (_factorModifier != null) {
                    out.write("<");
                    out.write(MODIFIER_FACTOR_XML_NAME);
                    out.write(">");
                    _factorModifier.writeExternalXML(out);
                    out.write("</");
                    out.write(MODIFIER_FACTOR_XML_NAME);
                    out.write(">");
                }
                out.write("</law>");
            }
        } else {
            // Without a manager there is no id or law key to write, so output is refused.
            throw new IOException("Internal error : No LawManager");
        }
    }

    public LawManager getManager() {
        return _manager;
    }

    /**
     * Accessors
     */
    public int getID() {
        return _id;
    }

    /**
     * Accessors
     */
    public int getNbrParam() {
        return _params.size();
    }

    public Param getParamAt(int idx) {
        return _params.get(idx);
    }

    public void setParamAt(int idx, Param par) {
        _params.set(idx, par);
    }

    public Param getParamWithID(int paramID) {
        // The index comes from the manager's id list, not from the slots, so this works even while
        // slots are still null.
        int idx = getParamIdx(paramID);
        if (idx < 0) {
            return null;
        }
        return getParamAt(idx);
    }

    public void setParamValue(ParameterMathType paramMathType, double val) {
        // A parameter of this math type must already be present, or getParamWithID returns null
        // and this line throws; it is then replaced by a ParamValue with the same id holding val.
        final int piParamID = getParamWithID(paramMathType).getID();
        setParamWithID(piParamID, new ParamValue(piParamID, _manager, val));
    }

    public void setParamWithID(int paramID, Param newParam) {
        int idx = getParamIdx(paramID);
        // An id the manager does not list for this law only trips the assertion; with assertions
        // off the call does nothing.
        if (idx < 0) {
            assert (false);
        } else {
            setParamAt(idx, newParam);
        }
    }

    private int getParamIdx(int paramID) {
        // The manager's id order must match slot order, or the index returned points at the wrong
        // slot.
        int[] paramIDs = _manager.getParams(this.getID());
        for (int paramIdx = 0; paramIdx < paramIDs.length; paramIdx++) {
            int id = paramIDs[paramIdx];
            if (id == paramID) {
                return paramIdx;
            }
        }
        return -1;
    }

    public Param getParamWithID(ParameterMathType mathType) {
        // Unlike the id lookup, this reads each slot's own id, so every slot must be non-null.
        int idx = getParamIdx(mathType);
        if (idx >= 0) {
            return getParamAt(idx);
        }
        return null;
    }

    public void setParamWithID(ParameterMathType mathType, Param newParam) {
        // If no slot has this math type the index is -1 and set throws IndexOutOfBoundsException.
        setParamAt(getParamIdx(mathType), newParam);
    }

    private int getParamIdx(ParameterMathType mathType) {
        // The first slot whose parameter id maps to the given math type wins.
        for (int i = 0; i < _params.size(); i++) {
            final Param param = _params.get(i);
            final int paramID = param.getID();
            final ParameterMathType type = _manager.getParamMathType(paramID);
            if (type == mathType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the same first-match search as getParamIdx(ParameterMathType) but returns the parameter
     * id, or -1 when none matches.
     */
    public int getParamID(ParameterMathType mathType) {
        for (int i = 0; i < _params.size(); i++) {
            final Param param = _params.get(i);
            final int paramID = param.getID();
            final ParameterMathType type = _manager.getParamMathType(paramID);
            if (type == mathType) {
                return paramID;
            }
        }
        return -1;
    }

    @Override
    public Law clone() {
        try {
            // super.clone copies fields shallowly, so the list is replaced and each parameter
            // cloned; edits to the clone's parameters then leave this law untouched.
            Law cloned = (Law) super.clone();
            cloned._id = this._id;
            cloned._manager = this._manager;
            cloned._params = new ArrayList<Param>();
            for  (int i = 0;i < getNbrParam();i++) {
                cloned._params.add(getParamAt(i).clone());
            }
            cloned._factorModifier = (_factorModifier != null) ? _factorModifier.clone() : null;
            return cloned;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Clones the law with uncompiled copies of its parameters and factor modifier.
     */
    public Law createUncompiledClone() {
        try {
            Law cloned = (Law) super.clone();
            cloned._id = this._id;
            cloned._manager = this._manager;
            cloned._params = new ArrayList<Param>();
            for  (int i = 0;i < getNbrParam();i++) {
                cloned._params.add(getParamAt(i).createUncompiledClone());
            }
            // The modifier is rebuilt from its formatted text instead of cloned, so the copy
            // starts uncompiled.
            cloned._factorModifier =  (_factorModifier != null) ? new FormatLogicals(_factorModifier.getFormatedText()) : null;
            return cloned;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    @Override
    public boolean equals(Object otherObject) {
         if (this == otherObject) {
            return true;
        }
        if (otherObject == null) {
            return false;
        }
        if (getClass() != otherObject.getClass()) {
            return false;
        }
        Law other = (Law) otherObject;
        // Equal means same id, same parameter count and every parameter comparing equal slot by
        // slot.
        return compareTo(other) == 0;
    }

    /**
     * <p>Write code for the computation engine.
     *
     * @return false if the law has no manager, otherwise the manager's result.
     */
    public final boolean writeForEngine(Appendable sb, final EvaluateHelper evaluator, boolean evaluate, final EngineManager engine, OptionsToolsInterface opts) throws IOException {
        if (_manager == null) {
            return false;
        }

        return _manager.writeForEngine(this, sb, evaluator, evaluate, engine, opts);
    }

    @Deprecated
    public final boolean writeForEngine(Appendable sb, final EvaluateHelper evaluator, boolean evaluate, final EngineManager engine) throws IOException {
        // This variant never writes law id 28, and it passes null options to the manager.
        if (this.getID() == 28) {
            return false; // la loi 28 n'est pas ecrite
        }
        if (_manager == null) {
            return false;
        }
        return _manager.writeForEngine(this, sb, evaluator, evaluate, engine, null);
    }

    /**
     * <p>Write code for displaying to user, without evaluation.
     */
    public final boolean writeForUser(Appendable sb, final EvaluateHelper evaluator, final EngineManager engine, OptionsToolsInterface opts) throws IOException {
        return writeForUser(sb, evaluator, false, engine, opts);
    }

    /**
     * <p>Write code for displaying to user.
     * <p>Numbers are formatted when the options provide a digits formater.
     */
    public final boolean writeForUser(Appendable sb, final EvaluateHelper evaluator, boolean evaluate, final EngineManager engine, OptionsToolsInterface opts) throws IOException {
        if (_manager == null) {
            return false;
        }

        // The manager writes into a buffer first so that numbers can be reformatted before
        // reaching sb.
        StringBuilder sbNotFormated = new StringBuilder();
        final boolean ret = _manager.writeForUser(this, sbNotFormated, evaluator, evaluate, engine, opts);
        if (opts != null && opts instanceof DigitsFormaterProvider) {
            DigitsFormater df = ((DigitsFormaterProvider) opts).getFormater();
            // Text is split on single spaces; a token matching the number pattern is reformatted,
            // any other is copied, and tokens are rejoined with one space. For example, "x + 1.50"
            // becomes "x", "+" and df.format(1.5), so runs of spaces collapse to one.
            StringTokenizer st = new StringTokenizer(sbNotFormated.toString(), " ");
            while (st.hasMoreTokens()) {
                String snf = st.nextToken();
                if (CvtFloat.NUMBER_PATTERN.matcher(snf).matches()) {
                    sb.append(df.format(Double.parseDouble(snf)));
                } else {
                    sb.append(snf);
                }
                if (st.hasMoreTokens()) {
                    sb.append(" ");
                }
            }
            return ret;
        }
        // Without a digits formater the buffered text is copied unchanged.
        sb.append(sbNotFormated.toString());
        return ret;
    }

    /** Attention ! ne pas utiliser ce code pour construire l'expression ! utiliser writeForUser
    ou writeForEngine selon le besoin */
    public final boolean writeForModel(Appendable sb, final EvaluateHelper evaluator, final EngineManager engine, OptionsToolsInterface opts) throws IOException {
        if (_manager == null) {
            return false;
        }
        // Evaluation is always off for model output.
        return _manager.writeForModel(this, sb, evaluator, false, engine, opts);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        try {
            // No evaluator, engine or options are given; an IOException is logged and whatever
            // text was written so far is returned.
            writeForModel(sb, null, null, null);
        } catch (IOException e) {
            Loggeur.log(e);
        }
        return sb.toString();
    }

    @Override
    public void compilFormat(FormatLogsCompiler compiler) {
        // Parameters are compiled first, then the modifier is handed to the compiler as one
        // action.
        for (int i = 0; i < getNbrParam(); i++) {
            getParamAt(i).compilFormat(compiler);
        }
        if (_factorModifier != null) {
            compiler.action(_factorModifier);
        }
    }

    /**
     * Return true if all parameters for this law is correctly formated.
     */
    public boolean isCorrect(Logical logical, GRIFMessages mess, String localisationPrefix, OptionsToolsInterface opts) {
        for (int i = 0; i < getNbrParam(); i++) {
            // Checking stops at the first incorrect parameter, so later parameters are not
            // checked.
            if (!getParamAt(i).isCorrect(logical, mess, opts, localisationPrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return Returns true.
     */
    @Override
    public boolean isComplexProperty() {
        return true;
    }

    public boolean isAttachedToModel() {
        // One attached parameter is enough to make the whole law attached.
        for (int i = 0; i < getNbrParam(); i++) {
            if (getParamAt(i).isAttachedToModel()) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpressionList() {
        // The flag comes from the manager's definition of this law id, not from this instance.
        return _manager.findLaw(_id)._expressionList;
    }

    /**
     * Version simple du readLogPropertyXML : retourne la loi elle-meme.
     */
    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
        // No attribute is read; the existing instance is returned as is.
        return this;
    }

    @Override
    @Deprecated
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
        // The law's external XML is wrapped in a logprop element that records the class name and
        // property name, with indentation raised around the body.
        out.append("<").append("logprop").append(" ").append("class").append("=\"").append(this.getClass().getCanonicalName()).append("\" ").append("name").append("=\"").append(propName).append("\">\n");
        out.addIndent(1);
        writeExternalXML(out);
        out.addIndent(-1);
        out.write("\n</");
        out.write("logprop");
        out.write(">");

    }
}

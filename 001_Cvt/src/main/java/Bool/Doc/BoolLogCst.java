package Bool.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.AlbiziaEvaluateHelper;
import Bool.Res.ResAralia;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/** Resource representing a logical constant of the system, a technical parameter.
 */
public class BoolLogCst extends LogCst {
    public static final String PROP_UNCERTAINTY_LAW = "Uncert";
    /** Option associated with laws of uncertainty : activate calculations */
    public static final String PROP_UNCERTAINTY_ACTIVATE = "UncertActivate";
    /** Option associated with laws of uncertainty : macro parameter flag */
    public static final String PROP_UNCERTAINTY_MACRO = "MacroParam";

    /** Constructor */
    public BoolLogCst(String name, boolean alive) {
        super(name, alive);
        // This constructor delegates to the three-argument one, which already calls init, so init
        // runs twice; both calls only reset the same properties to null.
        init();
    }

    /** Constructor */
    public BoolLogCst (String name, long l) {
        this(name, l, CvtDimension.OTHER);
        init();
    }

    /** Constructor */
    public BoolLogCst (String name, long l, CvtDimension dimension) {
        super(name, l, dimension);
        init();
    }

    /** Constructor */
    public BoolLogCst (String name, double d, CvtDimension dim) {
    	super(name, d, dim);
        init();
    }

    /** Constructor */
    public BoolLogCst(String name, double d) {
        super(name, d);
        init();
    }

    /** Constructor */
    public BoolLogCst() {
        super();
        init();
    }

    /**
     * Sets the uncertainty properties to null on every new constant so later reads see null rather
     * than an unset key.
     */
    private void init() {
        setProperty(PROP_UNCERTAINTY_LAW, null);
        setProperty(PROP_UNCERTAINTY_ACTIVATE, null);
        setProperty(PROP_UNCERTAINTY_MACRO, null);
    }

    /**  Clone */
    public Logical clone() {
        // Clones start from the no-arg constructor and then copy all properties from this
        // constant.
        BoolLogCst clone=new BoolLogCst();
        clone.copy(this);
        return clone;
    }

    /** Test si du content doit etre ecrit */
    protected boolean hasContentXML() {
    	FormatLogicals uncertLaw = getFLProperty(PROP_UNCERTAINTY_LAW);
        // An uncertainty law with empty text does not by itself force content to be written.
        if (uncertLaw != null && uncertLaw.getText().length() != 0) return true;
    	return super.hasContentXML();
    }

    /** Renvoi la valeur d'incertaintite ou la valeur */
    public CvtNumber getBaseValue() {
        FormatLogicals fl = getFLProperty(PROP_UNCERTAINTY_LAW);
        boolean uncertaintyActivated = getBoolProperty(PROP_UNCERTAINTY_ACTIVATE); 
    	// The uncertainty law is evaluated only when it is both activated and present; otherwise
    	// the plain value is returned.
    	if (uncertaintyActivated && fl != null) {
            AlbiziaEvaluateHelper helper = (AlbiziaEvaluateHelper)getDoc().getLogicalManager().getEvaluateHelper();
            return new CvtFloat(helper.evaluateParameter(fl));
    	} else {
            return super.getBaseValue();
    	}
    }

    /** Ecriture du FLLaw d'incertitude dans le content du xml */
    protected void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);

        // Written after the parent content so the uncertainty law follows the base content in the
        // XML.
        writeFLRessource(out, PROP_UNCERTAINTY_LAW, "");
    }

    /** Ecriture des valeurs dans le XML */
    public void writeAttributXML(IndentWriter out) throws IOException {
        writePropertyXML(out, PROP_UNCERTAINTY_ACTIVATE);
        writePropertyXML(out, PROP_UNCERTAINTY_MACRO);
        super.writeAttributXML(out);
    }

    /** Lecture des valeurs du XML */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Both flags default to false when the attribute is absent.
        readBoolPropertyXML(attMap, helper, PROP_UNCERTAINTY_ACTIVATE, false);
        readBoolPropertyXML(attMap, helper, PROP_UNCERTAINTY_MACRO, false);
        super.readExternalXML(attMap, helper);
    }
    
    
    /**
     * Return a string who write the logical as an humaniz serial name.
     * @return A humaniz serial name of logical
     */
    public String getExport() {
        // The name is quoted so it can be read back as an identifier by the computation engine.
        return AlbiziaEngineManager.quote(getProperty("Name").toString());
    }
    
	/**
	 * Compile la chaine associee au format si necessaire
	 * @param lfc le compilateur de formats
	 */
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		FormatLogicals uncertLaw = getFLProperty(PROP_UNCERTAINTY_LAW);
		if (uncertLaw != null) lfc.action(uncertLaw);
	}

	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// controle des formulas
		boolean result = true;
		
		// verif de la correction de la formule
        if (isBoolProperty(PROP_UNCERTAINTY_ACTIVATE)) {
        	result = FormatLogicals.isCorrect(this, mess, opts, getFLProperty(PROP_UNCERTAINTY_LAW), ResAralia.getString("VERTIFY_PARAM_UNCERTAINTY_WRONG_LAW"), false, false);
        }
		
        // With propagation on, a law that exists but is not activated is flagged; with it off, any
        // activated uncertainty is flagged because it will not be computed.
        if (opts.isProperty("Aralia", "Activatepropag")) {
            if (!isBoolProperty(PROP_UNCERTAINTY_ACTIVATE) && getFLProperty(PROP_UNCERTAINTY_LAW) != null) {
                GRIFMessageLog.addLogicalWarning(mess, this, ResAralia.getString("VERTIFY_PARAM_UNCERTAINTY_LAW_DESACTIVATED"));
                result = false;
            }
        } else {
            if (isBoolProperty(PROP_UNCERTAINTY_ACTIVATE)) {
                GRIFMessageLog.addLogicalWarning(mess, this, ResAralia.getString("VERTIFY_PARAM_UNCERTAINTY_LAW_ACTIVATED_NOT_COMPUTED"));
                result = false;
            }
        }
        
        // The parent check runs even when this level already failed, so all messages are
        // collected.
        return super.isCorrect(mess, opts) && result;
	}

    protected boolean isNaNValue() {
        // A NaN value counts as missing only when no uncertainty law can provide one.
        return Double.isNaN(getValue()) && getFLProperty(PROP_UNCERTAINTY_LAW) == null;
    }
}

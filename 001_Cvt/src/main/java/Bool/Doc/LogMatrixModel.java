package Bool.Doc;

import Bool.Indexing.LogIndexingUtils;
import Bool.Res.ResAralia;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.RateUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * An object of this class represents a matrix model.
 */
public class LogMatrixModel extends Logical implements DagVariable, Associable, WithPluginDefine {

    public static final String BASE_NAME = "MatrixModel";

    public static final String[] DEFAULT_RISK_INTERVALS = new String[] {
            "0.2", "1", "2", "5" };

    public static final String PROP_RISK_MODE_SIMPLIFIED   = "RiskModeSimplified";
    public static final String PROP_RISK_UNIT              = "RiskUnit";
    public static final String PROP_RISK_NAMES             = "RiskNames";
    public static final String PROP_RISK_NAMES_CODES       = "RiskNamesCodes";
    public static final String PROP_RISK_INTERVALS         = "RiskIntervals";
    public static final String PROP_FREQUENCE_NAMES        = "FrequenceNames";
    public static final String PROP_FREQUENCE_NAMES_CODES  = "FrequenceNamesCodes";
    public static final String PROP_FREQUENCE_INTERVALS    = "FrequenceIntervals";
    public static final String PROP_FREQUENCE_UNIT         = "FrequenceUnit";
    public static final String PROP_RISK_KEY_NAME          = "RiskKeyName";
    public static final String PROP_FREQ_COEFFS            = "FreqCoeffs";
    public static final String PROP_RISK_COEFFS            = "RiskCoeffs";
    public static final String PROP_LIST_ACCEPTABILITY     = "MatrixAcceptability";
    public static final String PROP_ICON                   = "MatIcon";
    public static final String PROP_CRG                    = "CrgDefine";
    public static final String PROP_HIDE_FOR_REPORT        = "HideForReport";



    public static final int MATRIX_ICON_SIZE = 14;

    private List<MatrixCoeff> _frequenceCoeffs;
    private List<MatrixCoeff> _riskCoeffs;
    private MatrixCoeff _riskKey;


    /**
     * List separator char 
     */
    public static final String SEPARATOR = ",";


    private String _compiledAcceptabilities;
    private List<Logical> _decompiledAcceptabilities;

    public static final String ID_XML = "matrixmod";

    /**
     * Creates a new matrix model with default settings
     */
    public LogMatrixModel() {
        super();
        setProperty("AutoName", new CvtBool(false));
        setProperty(PROP_RISK_MODE_SIMPLIFIED, new CvtBool(false));
        setProperty(PROP_RISK_UNIT, "Humans");
        setProperty(PROP_RISK_NAMES, "Moderate,Serious,Very Serious,Catastrophic,Disastrous");
        setProperty(PROP_RISK_NAMES_CODES, "Mod,Ser,VSer,Cat,Dis");
        setProperty(PROP_RISK_INTERVALS, "0.2,1,2,5");
        setProperty(PROP_FREQUENCE_NAMES, "Remote,Extremely Unlikely,Very Unlikely,Unlikely,Likely");
        setProperty(PROP_FREQUENCE_NAMES_CODES, "Rem,EU,VU,U,L");
        setProperty(PROP_FREQUENCE_INTERVALS, "1E-5,1E-4,1E-3,1E-2");
        setProperty(PROP_FREQUENCE_UNIT, RateUnit.HOUR_1);
        setProperty(PROP_LIST_ACCEPTABILITY, new FormatLogicals(""));


        setProperty(PROP_ICON, MatrixIcon.HEART);
        setProperty(PROP_HIDE_FOR_REPORT, CvtBool.False);


        _frequenceCoeffs = new ArrayList<MatrixCoeff>();
        _riskCoeffs = new ArrayList<MatrixCoeff>();
        _riskKey = new MatrixCoeff(this, -1L, "Risk key", "", MatrixCoeff.CoeffType.RISK_KEY);
    }

    /**
     * Returns the set of properties' keys owned by the object.
     * 
     * The returned set can be modified : add or remove keys.
     * 
     * @return the set of properties' keys owned by the object.
     */
    @Override
    public Set<String> getPropertiesKeys() {
        Set<String> akkKeys = super.getPropertiesKeys();
        akkKeys.add(PROP_RISK_KEY_NAME);
        akkKeys.add(PROP_FREQ_COEFFS);
        akkKeys.add(PROP_RISK_COEFFS);
        return akkKeys;
    }

    /**
     * Get a property given its String key. 
     * @param key the properties key
     * @return The property if found.
     * @return Null if not found.
     */
    @Override
    public Object getProperty(String key) {
        // The risk key name and both coefficient lists are not stored as properties; they are
        // mapped onto the fields, and getPropertiesKeys adds their keys so they are listed with
        // the rest.
        if( key.equals(PROP_RISK_KEY_NAME) ) return getRiskKey().getName();
        else if( key.equals(PROP_FREQ_COEFFS) ) return getFreqCoeffs();
        else if( key.equals(PROP_RISK_COEFFS) ) return getRiskCoeffs();
        else return super.getProperty(key);
    }

    @Override
    public Object setProperty(String key, Object value) {
        if( key.equals(PROP_RISK_KEY_NAME) )  {
            String old = getRiskKey().getName();
            // Only the name is changed; the risk key object and its id stay the same.
            getRiskKey().setName((String)value);
            return old;
        }
        else if( key.equals(PROP_FREQ_COEFFS) )  {
            List<MatrixCoeff> old = getFreqCoeffs();
            // The list passed in is kept as given, not copied, and the value must be a List of
            // MatrixCoeff or the cast fails.
            setFreqCoeffs((List<MatrixCoeff>)value);
            return old;
        }
        else if( key.equals(PROP_RISK_COEFFS) ) {
            List<MatrixCoeff> old = getRiskCoeffs();
            setRiskCoeffs((List<MatrixCoeff>)value);
            return old;
        }
        else return super.setProperty(key, value);
    }

    @Override
    public void copy(Logical log) {
        super.copy(log);
        LogMatrixModel src = (LogMatrixModel) log;
        // The coefficient lists and the risk key are rebuilt from clones of the source's own
        // entries, so the copy and the source never share coefficient objects.
        _frequenceCoeffs = new ArrayList<MatrixCoeff>();
        for (MatrixCoeff coeff : src._frequenceCoeffs) {
            MatrixCoeff clone = coeff.clone();
            _frequenceCoeffs.add(clone);
        }
        _riskCoeffs = new ArrayList<MatrixCoeff>();
        for (MatrixCoeff coeff : src._riskCoeffs) {
            MatrixCoeff clone = coeff.clone();
            _riskCoeffs.add(clone);
        }
        _riskKey = src._riskKey.clone();
    }

    @Override
    public Logical clone() {
        LogMatrixModel clone = new LogMatrixModel();
        // The default constructor first sets the standard properties and an empty coefficient
        // state, and copy then overwrites them with this object's values.
        clone.copy(this);
        return clone;
    }

    @Override
    public void setDocOnly(Document doc) {
        super.setDocOnly(doc);
        initCoeffs(doc);
    }

    /**
     * Init all coeffs owned by this matrix
     */
    private void initCoeffs(Document doc) {
        DataManager mng = doc.getLogicalManager();
        for (MatrixCoeff coeff : _frequenceCoeffs) {
            // Each coefficient, including the risk key, draws a fresh id from the document's
            // manager every time a document is attached. getRiskCoeff and getFreqCoeff look
            // coefficients up by that id, so any earlier id no longer matches.
            coeff.setId(mng.nextIdx());
            coeff.setParent(this);
        }
        for (MatrixCoeff coeff : _riskCoeffs) {
            coeff.setId(mng.nextIdx());
            coeff.setParent(this);
        }
        _riskKey.setId(mng.nextIdx());
        _riskKey.setParent(this); 
    }

    @Override
    public int getDataType() {
        return DataTypes.MATRIX_MODELS;
    }

    @Override
    public String getBaseName() { return BASE_NAME; }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(this.getFLProperty(PROP_LIST_ACCEPTABILITY));
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);

        // Acceptability matrix cannot be detached to the interface
        FormatLogicals lf = getFLProperty(PROP_LIST_ACCEPTABILITY);
        // A detached acceptability list is reported as an error and makes the model incorrect,
        // while the remaining checks from the parent still count.
        if ((lf != null) && (lf.withDetach())) {
            GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("VERIFY_MATRIX_ACCEPTABILITY_NOT_CONNECTED"));
            isCorrect = false;
        }

        return isCorrect;
    }

    /**
     * Joins the names into a separated list property value
     *
     * @return <code>String</code> formated list
     */
    public static String makeStringProperty(String[] names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            if ((i + 1) < names.length) {
                sb.append(SEPARATOR);
            }
        }
        return sb.toString();
    }

    /**
     * Splits the value of the given property into an array of <code>String</code> objects
     *
     * @return <code>Array</code> of <code>String</code> objects
     */
    public String[] makeArrayFromProperty(String propKey) {
        String prop = (String)getProperty(propKey);
        if (prop != null && !prop.isEmpty()) {
            // Entries are split on the comma with no trimming. An empty or missing property gives
            // an empty array, not one blank entry.
            return prop.split(SEPARATOR);
        }
        else{
            return new String[] {};
        }
    }


    /**
     * @return the number of rows of the matrix model
     */
    public int nbRows() {
        String prop = (String) getProperty(PROP_FREQUENCE_NAMES);
        // Unlike makeArrayFromProperty, this does not guard against null, and an empty string
        // still counts as one row. The same applies to nbCols.
        String [] names = prop.split(SEPARATOR);
        return names.length;
    }

    /**
     * @return the number of columns of the matrix model
     */
    public int nbCols() {
        String prop = (String) getProperty(PROP_RISK_NAMES);
        String [] names = prop.split(SEPARATOR);
        return names.length;
    }

    private int toInt(Object o) {
        return (int) Double.parseDouble(o.toString());
    }

    /**
     * Renvoie l'intervalle de risque sous forme de chaine de caracteres.
     * Prend en compte le mode simplifie.
     * @param o
     * @return la chaine de caracteres qui correspond a l'intervalle
     */
    public String getRiskInterval(Object o) {
        // Prise en compte de matrice simplifiée
        if (isBoolProperty(PROP_RISK_MODE_SIMPLIFIED)) {
            // The argument is parsed through its text as a double and truncated, so "2.7" selects
            // index 2. Text that does not parse throws NumberFormatException.
            int i = toInt(o);
            String[] names = makeArrayFromProperty(PROP_RISK_NAMES);
            // Out-of-range indexes, and any value outside simplified mode, fall back to the
            // argument's own text.
            if (i>=0 && i<names.length) {
                return names[i];
            }
        }
        return o.toString();
    }

    /**
     * Renvoie l'abbreviation d'un intervalle de risque, ou un substring de cet intervalle en
     * le premier element n'est pas prevu a cet effet
     * @param o : l'index (colonne) de l'intervalle
     * @return la chaine de caracteres resultante
     */
    public String getRiskIntervalShortcut(Object o) {
        if (isBoolProperty(PROP_RISK_MODE_SIMPLIFIED)) {
            int i = toInt(o);
            String[] codes = makeArrayFromProperty(PROP_RISK_NAMES_CODES);
            if (i>=0 && i<codes.length) {
                String code = codes[i];
                // An empty code falls through to the first three characters of the name, or the
                // whole name if it is shorter.
                if( !code.isEmpty() ) {
                    return code;
                }
            }
            String name = getRiskInterval(o);
            if (name.length()<3) {
                return name;
            }
            else {
                return name.substring(0, 3);
            }
        }
        else {
            return getRiskInterval(o);
        }
    }

    /**
     * Returns the coefficient whose id matches <code>key</code>
     * 
     * @param key the id of the coefficient
     * @return the coefficient or <code>null</code>
     */
    private final static MatrixCoeff getCoeff(List<MatrixCoeff> lst, String key) {
        assert lst != null;
        for( MatrixCoeff coeff : lst ) {
            // Ids are compared as decimal text, so the key must be the exact String.valueOf form
            // of the id.
            if( key.equals(String.valueOf(coeff.getId())) ) {
                return coeff;
            }
        }
        return null;
    }

    /**
     * 
     * @return the risk key coefficient
     */
    public MatrixCoeff getRiskKey() {
        return _riskKey;
    }

    public void setRiskKey(MatrixCoeff riskKey) {
        this._riskKey = riskKey;
    }

    /**
     * 
     * @return a list with all risk coefficients of this matrix
     */
    public List<MatrixCoeff> getRiskCoeffs() {
        return _riskCoeffs;
    }

    /**
     * Returns the risk coefficient whose id matches <code>key</code>
     * 
     * @param key the id of the coefficient
     * @return the coefficient or <code>null</code>
     */
    public MatrixCoeff getRiskCoeff(String key) {
        return getCoeff(_riskCoeffs, key);
    }

    /**
     * 
     * @return the list of all freq coefficients
     */
    public List<MatrixCoeff> getFreqCoeffs() {
        return _frequenceCoeffs;
    }

    /**
     * 
     * @param key the id of the coefficient
     * @return the freq coeff whose id matches <code>key</code>
     */
    public MatrixCoeff getFreqCoeff(String key) {
        return getCoeff(_frequenceCoeffs, key);
    }

    /**
     * Add a risk coefficient
     * 
     * @param coeff
     */
    public void addRiskCoeff(MatrixCoeff coeff) {
        _riskCoeffs.add(coeff);
    }

    /**
     * Add a freq coefficient
     * 
     * @param coeff
     */
    public void addFreqCoeff(MatrixCoeff coeff) {
        _frequenceCoeffs.add(coeff);
    }

    /**
     * @param coeffs the freqCoeffs to set
     */
    public void setFreqCoeffs(List<MatrixCoeff> coeffs) {
        _frequenceCoeffs = coeffs;
    }

    /**
     * @param coeffs the riskCoeffs to set
     */
    public void setRiskCoeffs(List<MatrixCoeff> coeffs) {
        _riskCoeffs = coeffs;
    }

    /**
     * 
     * @return a list with all coefficients of this matrix
     */
    public List<MatrixCoeff> getCoeffs() {
        List<MatrixCoeff> lst = new ArrayList<MatrixCoeff>();
        lst.addAll(getFreqCoeffs());
        lst.addAll(getRiskCoeffs());
        // The risk key is always the last element, after all frequency and then all risk
        // coefficients.
        lst.add(getRiskKey());
        return lst;
    }

    /**
     * Renvoie une liste des valeurs de coupures de classe depuis la liste 
     * de stringRiskIntervalValues
     * 
     * @return un tableau de valeurs de coupures
     */
    public double[] getRiskIntervalValues() {
        String[] valuesStr = makeArrayFromProperty(PROP_RISK_INTERVALS);
        return getDoubleValues(valuesStr);
    }

    /**
     * Renvoie une liste des valeurs de coupures de classe de frequence 
     * @return un tableau de valeurs de coupures
     */
    public double[] getFreqIntervalValues() {
        String[] valuesStr = makeArrayFromProperty(PROP_FREQUENCE_INTERVALS);
        return getDoubleValues(valuesStr);
    }


    /**
     * @param riskValue la valeur de risque
     * @return la valeur d'objectif associee a la colonne correspondant a riskValue
     */
    public double getObjectif(double riskValue) {
        int colIdx = getColumnIdx(riskValue);
        int rowIdx = -1;
        int nbRows = nbRows();
        for (int i=0; i<nbRows; i++) {
            LogAcceptability a = MatrixAcceptabilityUtils.getValueAt(this, i, colIdx);
            if (a != null) {
                if (a.isBoolProperty("Objectif")) {
                    rowIdx = i;
                    break;
                }
            }
        }
        // Row 0 holds the frequencies above the last threshold, so it has no upper cut-off to use
        // as an objective, and the fixed value 1 is returned.
        if (rowIdx == 0 ) {
            // objectif hors matrice
            return 1;
        }
        double objectif;
        double[] tab = getFreqIntervalValues();
        if (rowIdx == -1) {
            // extrapolation
            double objM1 = tab[0];
            double objM2 = (tab.length == 1) ? 1 : tab[1];
            // When no row carries the objective flag, a threshold one step below the first is
            // taken from the ratio of the first two. With 1E-5 and 1E-4 this gives 1E-5 * 0.1 =
            // 1E-6. With a single threshold the divisor is 1, and an empty interval list makes
            // tab[0] throw.
            objectif = objM1 * (objM1 / objM2);
        }
        else {
            // Rows are numbered from the top, so row r maps to threshold tab[length - r]. With the
            // default intervals 1E-5,1E-4,1E-3,1E-2, row 1 gives 1E-2 and row 4 gives 1E-5. rowIdx
            // is at least 1 here, so the index stays in range.
            objectif = tab[tab.length-rowIdx];
        }
        // Prise en compte de l'unite de frequence et du coefficient
        RateUnit freqUnit = (RateUnit)getProperty(PROP_FREQUENCE_UNIT);
        objectif = freqUnit.toStandardValue(objectif);
        // The threshold is first converted from the matrix frequency unit to the standard unit,
        // then scaled by the document option Objectif.Coeff. This requires the model to be
        // attached to a document.
        double coeff = _doc.getDocOptions().getFloatProperty("Consequence", "Objectif.Coeff");
        return objectif * coeff;
    }

    public double getObjectif(Object riskObj) {
        double riskValue = convertCoeffValueToDouble(riskObj);
        return getObjectif(riskValue);
    }

    /**
     * @param freqValue
     * @param riskValue
     * @return l'acceptabilite associee a une valeur de frequence et a un risque (en Humans)
     */
    public LogAcceptability getAcceptability(double freqValue, double riskValue) {
        int colIdx = getColumnIdx(riskValue);
        int rowIdx = getRowIdx(freqValue);
        // These assertions always pass, because both index methods return values of 0 or more.
        assert colIdx != -1;
        assert rowIdx != -1;
        return MatrixAcceptabilityUtils.getValueAt(this, rowIdx, colIdx);
    }

    public LogAcceptability getAcceptability(double freqValue, Object riskObj) {
        double riskValue = convertCoeffValueToDouble(riskObj);
        return getAcceptability(freqValue, riskValue);
    }

    /**
     * @return the acceptabilities contained in this matrix
     */
    public List<Logical> getAcceptabilities() {
        if( _compiledAcceptabilities == null ||
                !_compiledAcceptabilities.equals(getFLProperty(PROP_LIST_ACCEPTABILITY).getFormatedText())) {
            _compiledAcceptabilities = getFLProperty(PROP_LIST_ACCEPTABILITY).getFormatedText();
            _decompiledAcceptabilities = MatrixAcceptabilityUtils.decompile(getFLProperty(PROP_LIST_ACCEPTABILITY));
        }
        return _decompiledAcceptabilities;
    }

    /**
     * @param riskValue une valeur de risque (<code>Double</code> ou index, selon le format de la matrice)
     * @return l'indice de colonne de la matrice correspondant a riskValue interprete dans l'unite de la matrice
     */
    public int getColumnIdx(double riskValue) {
        int colIdx = -1;
        if (!getBoolProperty(PROP_RISK_MODE_SIMPLIFIED)) {
            // Typical case
            double[] tab = getRiskIntervalValues();

            // A CHANGER!! Gerer les cas limites de tab
            for (int i=0; i<tab.length; i++) {
                // Columns are cut on a strict less-than, so a value equal to a threshold falls
                // into the next column. With 0.2,1,2,5, a value of 1 gives column 2 and 0.5 gives
                // column 1. Anything at or over the last threshold goes to column tab.length, one
                // past the last cut-off.
                if (riskValue < tab[i]) {
                    colIdx = i;
                    break;
                }
            }
            if (colIdx == -1) {
                // extrapolation
                colIdx = tab.length;
            }
        }
        else {
            // Matrix row is direct row
            colIdx = (int) riskValue;
        }
        assert colIdx != -1;
        return colIdx;
    }

    /**
     * @param risk a risk value (double, index or String)
     * @return the value or {@link Double#NaN} if there is not an explicit value
     */
    public static double convertCoeffValueToDouble(Object risk) {
        if (risk == null) {
            // Text that is not numeric also gives NaN. A NaN risk value then lands past the last
            // column in normal mode, since NaN < x is always false, and in column 0 in simplified
            // mode, since (int) NaN is 0.
            return Double.NaN;
        }
        String s = risk.toString();
        try {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * @param freqValueInH
     * @return l'indice de ligne de la matrice correspondant a freqValueInH interprete dans l'unite de la matrice
     */
    private int getRowIdx(double freqValueInH) {
        RateUnit freqUnit = (RateUnit)getProperty(PROP_FREQUENCE_UNIT);
        double freqValue = freqUnit.fromStandardValue(freqValueInH);

        // On obtient directement l'index (!!!!!!! PEUT VARIER EN CONSTRUISANT UNE NOUVELLE MATRICE)
        double[] tab = getFreqIntervalValues();
        for (int i=0; i<tab.length; i++) {
            if (freqValue <= tab[i]) {
                // The row index is counted from the top, mirroring getObjectif: a frequency at or
                // under the first (smallest) threshold gives tab.length. With the default
                // intervals, 5E-4 is not <= 1E-5 or 1E-4 but is <= 1E-3 at i=2, which gives row 2.
                // A value above every threshold falls through to row 0.
                return (tab.length - i);
            }
        }
        return 0;
    }

    /**
     * @return l'icône de la matrice
     */
    public Icon getIcon() {
        return ((MatrixIcon)getProperty(LogMatrixModel.PROP_ICON)).getIcon();
    }

    /**
     * Save the object in XML format.
     */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);

        // The order inside the element is the acceptability list, then the risk key, then the risk
        // coefficients, then the frequency coefficients, then the plugin content.
        writeFLRessource(out, PROP_LIST_ACCEPTABILITY);

        _riskKey.writeExternalXML(out);
        out.write("\n");
        for (MatrixCoeff coeff : _riskCoeffs) {
            coeff.writeExternalXML(out);
            out.write("\n");
        }
        for (MatrixCoeff coeff : _frequenceCoeffs) {
            coeff.writeExternalXML(out);
            out.write("\n");
        }

        PluginLogProps.writeContentXML(out, this);

        out.addIndent(-1);
        out.write("</" + ID_XML + ">");
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_RISK_MODE_SIMPLIFIED); 
        writePropertyXML(out, PROP_RISK_UNIT);
        out.write("\n");

        writePropertyXML(out, PROP_RISK_NAMES);  out.write("\n");
        writePropertyXML(out, PROP_RISK_NAMES_CODES);  out.write("\n");
        writePropertyXML(out, PROP_RISK_INTERVALS);  out.write("\n");
        writePropertyXML(out, PROP_FREQUENCE_NAMES);  out.write("\n");
        writePropertyXML(out, PROP_FREQUENCE_NAMES_CODES);  out.write("\n");
        writePropertyXML(out, PROP_FREQUENCE_INTERVALS);  out.write("\n");

        writeEnumPropertyXML(out, PROP_FREQUENCE_UNIT);  out.write("\n");

        writePropertyXML(out, PROP_HIDE_FOR_REPORT);  out.write("\n");

        writeEnumPropertyXML(out, PROP_ICON);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        
        readBoolPropertyXML(attMap, helper, PROP_HIDE_FOR_REPORT, false);
        
        readBoolPropertyXML(attMap, helper, PROP_RISK_MODE_SIMPLIFIED, false);
        readStringPropertyXML(attMap, helper, PROP_RISK_UNIT, false);
        readStringPropertyXML(attMap, helper, PROP_RISK_NAMES, false); 
        readStringPropertyXML(attMap, helper, PROP_RISK_NAMES_CODES, false, ""); 
        readStringPropertyXML(attMap, helper, PROP_RISK_INTERVALS, false); 
        readStringPropertyXML(attMap, helper, PROP_FREQUENCE_NAMES, false); 
        readStringPropertyXML(attMap, helper, PROP_FREQUENCE_NAMES_CODES, false, ""); 
        readStringPropertyXML(attMap, helper, PROP_FREQUENCE_INTERVALS, false); 

        // DTDVERSION 9: Add frequency unit
        if( helper.getBaseDtdVersion() >= 9) {
            try {
                readEnumPropertyXML(attMap, helper, PROP_FREQUENCE_UNIT, RateUnit.class);
            }
            catch(Exception x) {
                // Error is ignored
            }
        }
        
        // Auto name disabled 
        setProperty("AutoName", new CvtBool(false));
        readEnumPropertyXML(attMap, helper, PROP_ICON, MatrixIcon.class, MatrixIcon.HEART);
    }

    /**
     * Get an array of <code>double</code>values themselves getting from an array of <code>String</code>
     * 
     * @param valuesStr the values to "double"ify
     * @return the "double"ified values
     */
    private static double[] getDoubleValues(String[] valuesStr) {
        double[] values = new double[valuesStr.length];
        for (int i=0; i<valuesStr.length; i++) {
            // Every entry must parse as a double. A blank or non-numeric entry throws
            // NumberFormatException and stops the whole conversion.
            values[i] = Double.parseDouble(valuesStr[i]);
        }
        return values;
    }

    // *******
    //  DagVariable interface implementation
    @Override
    public void flagDAGChildren(long flag, boolean incr,
            OptionsToolsInterface opts) {
        // Nothing to do
    }

    @Override
    public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
        // Nothing to do
    }

    @Override
    public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
        String variableName = getVariableName();
        // The index is post-incremented: the given starting index is used for this model and the
        // next free index is returned. NaN is returned when indexing fails.
        boolean indexingOK =  LogIndexingUtils.setIndexing(this, variableName, startingIdx++, overwriteIfExisting);
        return indexingOK? startingIdx : Double.NaN;
    }

    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
        return false;
    }

    // *******
    //  Global action interface
    public static GlobalActionType getGlobalAction() {
        return _globalAction;
    }

    /**
     * Global action
     */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(57);

    /* *******
     *  Plugins define interface 
     */
    @Override
    public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts,
            Logical parent, CloneableLogProperty value) {
        return true;
    }

    @Override
    public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey) {
        return null;
    }

    @Override
    public boolean isLockedByPlugin(String propKey) {
        return false;
    }

    @Override
    public boolean canBeDefinedByPlugin() {
        return true;
    }

    @Override
    public Command updateFromPlugin(GRIFMessages msgs) {
        return LogicalDefinePlugin.updateValues(this, msgs);
    }

    /* *******
     * Other methods 
     */


    /**
     * @param coeff
     * @param value
     * @return A simplified interval
     */
    public String getSimplifiedInterval(MatrixCoeff coeff, String value) {
        if( coeff.getType().equals(MatrixCoeff.CoeffType.RISK_KEY) &&
                (getBoolProperty(PROP_RISK_MODE_SIMPLIFIED))) {
            int riskIdx = getRiskIdx(value);
            if( riskIdx < 0 ) {
                return null;
            }
            String[] riskNames = makeArrayFromProperty(PROP_RISK_NAMES);
            // riskIdx has already been checked against the same names array, so this access is in
            // range.
            return riskNames[riskIdx];
        }
        return null;
    }

    /**
     * 
     * @param item
     * @return The corresponding risk index or -1 if not found
     */
    public int getRiskIdx(String item) {

        if( item == null || item.isEmpty() ) {
            return -1;
        }
        String[] riskNames = makeArrayFromProperty(PROP_RISK_NAMES);
        int riskIdx = -1;
        try {
            // Only an integer index is accepted. A non-numeric item is logged and treated as not
            // found, like an index outside the risk names.
            riskIdx = Integer.parseInt(item);
        }
        catch( NumberFormatException e ) {
            Loggeur.log(e);
        }
        if(  (riskIdx < 0) || (riskIdx >= riskNames.length) ) {
            riskIdx = -1;
        }
        return riskIdx;
    }

}

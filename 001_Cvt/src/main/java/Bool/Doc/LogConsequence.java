/*
 * A consequence node of a Boolean model that stores, per matrix model, coefficient values as its
 * own properties named "<prefix><coeff id>", and turns them into engine equations and parameters.
 * printEquation writes the consequence as the disjunction of its child sequences, then for each
 * matrix in the document emits frequency and risk "set parameter" lines built by
 * printModificationCoef, followed by the values of the parameters those lines use. getMatrixCoeff
 * maps a property name back to its MatrixCoeff by scanning the document's matrices, and the
 * getCoeffs family filters the property map by prefix and owning matrix. getMinimalValues uses
 * getValues per matrix to select the lowest frequency objective, then breaks ties in three further
 * stages. Every lookup goes through the document's logical manager, so _doc must be set before
 * these methods are called.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Indexing.LogIndexingUtils;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Risk.Computation.DComputeHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtMath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/** Consequence node: it stores risk coefficient properties in association with matrices.
 */
public class LogConsequence extends Logical implements DagVariable, BooleanReference, WithObservable {
  /**
   * Also passed as the filter name when child nodes are collected for flag propagation and
   * equation printing.
   */
  static public final String BASE_NAME = "Consequence"; 
  static final public String PROP_COLOR = "Color";
  
  // Property names are "<prefix><coeff id>" 
  static final public String PROP_COEFF_FREQ_PREFIX = "PROP_COEFF_FREQ_";
  /**
   * The risk-key prefix below begins with this one, so a plain startsWith test on this prefix also
   * matches risk-key names; getMatrixCoeff tests the risk key first and getRiskCoeffs excludes it
   * explicitly for that reason.
   */
  static final public String PROP_COEFF_RISK_PREFIX = "PROP_COEFF_RISK_";
  static final public String PROP_COEFF_RISK_KEY_PREFIX = "PROP_COEFF_RISK_KEY_";
  
  /**
   * Separates the consequence export name, the matrix export name and the coefficient suffix
   * inside parameter names; getMatrixExportName splits on it, so it relies on export names not
   * containing it.
   */
  static final public String SEP="::"; 
  
  static final public String ID_XML="conseq";
  
  /**
   * Defaults: auto-naming and observed flags on, and an empty attribute set under "Atts", which
   * writeExternalXML later casts to AssocValues and writes.
   */
  public LogConsequence() {
    setProperty("AutoName", new CvtBool(true));
    setProperty("Observed", new CvtBool(true));
    setProperty("Atts", new AssocValues());
  }
  
  /** Cloning a risk node
   */
  @Override
  public Logical clone() {
    // The fresh instance first gets the constructor defaults, then copy overwrites them with this
    // node's properties.
    LogConsequence clone = new LogConsequence();
    clone.copy(this);
    return clone;
  }
  
  @Override
  public int getDataType() { return DataTypes.CONSEQUENCES; }
  @Override
  public String getBaseName() {return BASE_NAME;}

  @Override
  public Object getKey() { return getProperty("Name"); }
  
  @Override
  public String getVariableName() {
    return DComputeHelper.getVariableName(this, getExport());
  }
  
  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    // After the base compilation, each coefficient value that is a formula is handed to the
    // compiler; values of any other type are skipped.
    super.compilFormat(lfc);
    
    Map<String, Object> map = getMapMatrixCoeffValues();
    for (String propName: map.keySet()) {
      Object o = map.get(propName);
      if (o instanceof FormatLogicals) {
        lfc.action((FormatLogicals)o);
      }
    }
  }
  
  @Override
  public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
    // Propagation stops at this node when changeFlag returns false; otherwise the flag is pushed
    // to each child node in turn.
    if (!changeFlag(flag, incr)) return;
    List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, BASE_NAME);
    for (DagVariable var: vars) {
      var.flagDAGChildren(flag, incr, opts);
    }
  }

  public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter)
  throws IOException {
    List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, BASE_NAME);
    // Sorting by natural order makes the written disjunction independent of the order in which
    // children were found.
    Collections.sort(vars);
    
    // Write <consequence> := (<seq1> | <seq2> ...)
    String csqVariableName = getVariableName();
    // With two children whose variable names are S1 and S2, this writes "<csq> := (S1 | S2);".
    // With no child, no formula line is written, but the root and observed attributes below still
    // are.
    if (!vars.isEmpty()) {
      formulaWriter.append(csqVariableName);
      formulaWriter.append(" := (");
        
      Iterator<DagVariable> itSequence = vars.iterator();
      while (itSequence.hasNext()) {
        DagVariable sequence = itSequence.next();
        formulaWriter.append(sequence.getVariableName());
        if (itSequence.hasNext()) formulaWriter.append(" | ");
      }
      formulaWriter.append(");\n");
    }
    
    // The root attribute goes to the laws/params writer while the observed attributes go to the
    // formula writer.
    BooleanManagerUtils.printAttribut(lawsAndParamsWriter, csqVariableName, "isroot_GRIF", "true");
    BooleanManagerUtils.printObservedAttributs(formulaWriter, this);
    
    String csqExportName = getExport();

    Iterator it = _doc.getLogicalManager().iterator(DataTypes.MATRIX_MODELS);
    while (it.hasNext()) {
      StringBuffer tmp = new StringBuffer();
      // Insertion order is kept, so the parameter values come out as frequency coefficients first,
      // then the risk key, then risk coefficients.
      Map<String, Object> mapCoeffs = new LinkedHashMap<String, Object>();
         
      LogMatrixModel matrix = (LogMatrixModel)it.next();
      
      String matExportName = matrix.getExport();
      
      // Without a key, this line reads "set parameter <freq param> 1;" when the consequence has no
      // frequency coefficient for this matrix, otherwise the product of those coefficients.
      String freqLine = printModificationCoef(null, matrix.getFreqCoeffs(), csqExportName, matExportName, MatrixCoeff.CoeffType.FREQUENCE.name(), mapCoeffs);
      tmp.append(freqLine);
      
      // The following line is only printed for the RISK KEY (one by matrix)
      MatrixCoeff riskKey = matrix.getRiskKey();
      String propName = getPropName(riskKey);
      Object valueForRiskKey = getProperty(propName);
      // A matrix with no risk-key value for this consequence contributes nothing to
      // lawsAndParamsWriter, even though its frequency line was already built in tmp.
      if (valueForRiskKey != null) {
        String keyVariableName = getCoeffParameterName(csqExportName, matExportName, propName);
        // The risk key is registered before the risk line is built, so its value is printed before
        // those of the risk coefficients.
        mapCoeffs.put(keyVariableName, valueForRiskKey);
            
        String riskLine = printModificationCoef(keyVariableName, matrix.getRiskCoeffs(), csqExportName, matExportName, MatrixCoeff.CoeffType.RISK.name(), mapCoeffs);
        tmp.append(riskLine);
        
        // Adding the needed parameters
        for (String variabletName: mapCoeffs.keySet()) {
          // Every collected value is cast to FormatLogicals, so coefficient properties must hold
          // formulas here or the cast throws.
          FormatLogicals fl = (FormatLogicals)mapCoeffs.get(variabletName);
  
          tmp.append("set parameter ");
          tmp.append(variabletName);
          tmp.append(" ");
          tmp.append(fl.getFormatedText());
          tmp.append(";\n");
        }
            
        // The whole block for one matrix is appended at once, only after all its lines and
        // parameters are built.
        lawsAndParamsWriter.append(tmp.toString());      
      }
      
    }
    
  }
  
  /**
   * Builds "<csq>::<mat>::<propName minus its first 5 characters>" and quotes it for the engine;
   * for example, csq "C1", matrix "M1" and "PROP_COEFF_FREQ_7" give the quoted form of
   * "C1::M1::COEFF_FREQ_7". propName must have at least 5 characters.
   */
  static public String getCoeffParameterName(String csqExportName, String matExportName, String propName) {
    StringBuffer sb=new StringBuffer();
    sb.append(csqExportName);
    sb.append(SEP);
    sb.append(matExportName);
    sb.append(SEP);
    sb.append(propName.substring(5));
    
    return AlbiziaEngineManager.quote(sb.toString());
  }
  
  static public String getMatrixExportName(String typeVariableName) {
    // Returns the second field, e.g. "M1" for "C1::M1::COEFF_FREQ_7"; a name without a separator
    // makes the index access throw.
    String[] names = typeVariableName.split(SEP);
    return names[1];
  }
  
  /**
   * Returns, for each matrix where this consequence has a risk-key value, the pair of frequency
   * and risk type parameter names that the engine is asked to compute, in matrix iteration order.
   */
  public List<CvtPair<String, String>> getEngineTargets() {
    List<CvtPair<String, String>> engineIDs = new ArrayList<CvtPair<String, String>>();
    
    String csqExportName = getExport();
    
    Iterator it = _doc.getLogicalManager().iterator(DataTypes.MATRIX_MODELS);
    while (it.hasNext()) {
      LogMatrixModel matrix = (LogMatrixModel)it.next();
      
      String matExportName = matrix.getExport();
            
      // Skipping the matrices without a risk key value for this consequence
      String propName = getPropName(matrix.getRiskKey());
      Object valueForRiskKey = getProperty(propName);
      if (valueForRiskKey == null) continue;
      
      // Built with a null map, so no parameter values are collected; only the resulting lines
      // matter here.
      String freqLine = printModificationCoef(null, matrix.getFreqCoeffs(), csqExportName, matExportName, MatrixCoeff.CoeffType.FREQUENCE.name(), null);
      String riskLine = printModificationCoef(null, matrix.getRiskCoeffs(), csqExportName, matExportName, MatrixCoeff.CoeffType.RISK.name(), null);
      
      if (!freqLine.isEmpty() && !riskLine.isEmpty()) {
        String e1 = CaseAnalysisRiskMatrix.getTypeParameterName(csqExportName, matExportName, MatrixCoeff.CoeffType.FREQUENCE.name());
        String e2 = CaseAnalysisRiskMatrix.getTypeParameterName(csqExportName, matExportName, MatrixCoeff.CoeffType.RISK.name());
        engineIDs.add(new CvtPair<String, String>(e1, e2));
      }
    }
    
    return engineIDs;
  }
  
  /**
   * Builds one "set parameter" line for a type parameter. With no key and no set coefficient it
   * ends in " 1"; with key K only, " K"; with key K and coefficients c1 and c2, " (K * c1 * c2)".
   * Coefficients whose property is null are left out, and each one used is recorded in mapCoeffs
   * when that map is not null.
   */
  private String printModificationCoef(String keyVariableName, List<MatrixCoeff> coeffs,
      String csqExportName, String matExportName, String typeName, Map<String, Object> mapCoeffs) {
    
    // set parameter <type param> (<key> * <coeff1> * <coeff2> ...);
    StringBuffer sbSetParam = new StringBuffer();
    String s = CaseAnalysisRiskMatrix.getTypeParameterName(csqExportName, matExportName, typeName);
    sbSetParam.append("set parameter ");
    sbSetParam.append(s);
    
    StringBuffer sbCoeffs = new StringBuffer();
    for (MatrixCoeff coeff: coeffs) {
      String propName = getPropName(coeff);
      Object value = getProperty(propName);
      if (value != null) {
        // The separator is added only between factors, never before the first.
        if (sbCoeffs.length() > 0) sbCoeffs.append(" * ");
        s = getCoeffParameterName(csqExportName, matExportName, propName);
        sbCoeffs.append(s);
        if (mapCoeffs != null) {
          mapCoeffs.put(s, value);
        }
      }
    }
    
    StringBuffer sb=new StringBuffer();
    sb.append(sbSetParam.toString());
    if (sbCoeffs.length() == 0 && keyVariableName == null) {
      sb.append(" 1");
    } else if (sbCoeffs.length() == 0) {
      sb.append(" ");
      sb.append(keyVariableName);
    } else {
      sb.append(" (");
      if (keyVariableName != null) {
        sb.append(keyVariableName);
        sb.append(" * ");
      }
      sb.append(sbCoeffs);
      sb.append(")");
    }
    sb.append(";\n");
    return sb.toString();
  }

  @Override
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    // Using &= keeps checking every coefficient formula after a failure, so all their messages are
    // reported.
    boolean result = super.isCorrect(mess, opts);
    Map<String, Object> mapCoeff = getMapMatrixCoeffValues();
    for (String key : mapCoeff.keySet()) {
      result &= FormatLogicals.isCorrect(this, mess, opts, getFLProperty(key), null, true, true);
    }
    return result;
  }
  
  @Override
  public void writeExternalXML(IndentWriter out)
  throws IOException
  {
    // Element order: opening tag with attributes, then one resource per coefficient property, then
    // the "Atts" values, then the closing tag.
    out.write("<" + ID_XML);
    writeAttributXML(out);
    out.write(" >\n");
    out.addIndent(1);
    
    // Saving matrix coeffs
    Map<String, Object> mapCoeff = getMapMatrixCoeffValues();
    for (String key : mapCoeff.keySet()) {
      writeFLRessource(out, key);
    }
    
    AssocValues attsvals = (AssocValues) getProperty("Atts");
    attsvals.writeExternalXML(out, "Atts");
    
    out.addIndent(-1);
    out.write("</" + ID_XML + ">");
  }
  
  @Override
  public void writeAttributXML(IndentWriter out)
  throws IOException
  {
    super.writeAttributXML(out);
    // Observable flags and the color are written in addition to the base attributes;
    // readExternalXML reads them back in the same order.
    writeObservableProperties(this, out);
    writeColorPropertyXML(out, PROP_COLOR, null);
  }
  
  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);
    readObservableProperties(this, attMap, helper);
    readColorPropertyXML(attMap, helper, PROP_COLOR, null);
  }
    
  @Override
  public Icon getDisplayedIcon()
  {
    return ResIcon.getIcon("TABLE_COLORED_HEADER");
  }

  // Static functions for keys
  static public String getPropName(MatrixCoeff coeff){
    // For example, a FREQUENCE coefficient with id 3 gives "PROP_COEFF_FREQ_3"; getMatrixCoeff
    // performs the reverse mapping.
    String s = null;
    switch (coeff.getType()) {
      case FREQUENCE:
        s = PROP_COEFF_FREQ_PREFIX;
        break;
      case RISK:
        s = PROP_COEFF_RISK_PREFIX;
        break;
      case RISK_KEY:
        s = PROP_COEFF_RISK_KEY_PREFIX;
        break;
      default:
        break;
    }
    s += String.valueOf(coeff.getId());
    return s;
  }
  static public MatrixCoeff getMatrixCoeff(DataManager mng, String propName){
    // The risk-key prefix is checked first because those names also start with the risk prefix;
    // each name is classified into exactly one kind. Names with none of the prefixes give null.
    boolean riskkey = propName.startsWith(PROP_COEFF_RISK_KEY_PREFIX);
    boolean freq = !riskkey && propName.startsWith(PROP_COEFF_FREQ_PREFIX);
    boolean risk = !riskkey && !freq && propName.startsWith(PROP_COEFF_RISK_PREFIX);
    if (! (risk || freq || riskkey)) return null;
    
    // Extracting the key from the name
    String key;
    if (riskkey) {
      // For "PROP_COEFF_RISK_KEY_5", the key is "5".
      key = propName.substring(PROP_COEFF_RISK_KEY_PREFIX.length());
    } else if (freq) {
      key = propName.substring(PROP_COEFF_FREQ_PREFIX.length());
    } else {
      key = propName.substring(PROP_COEFF_RISK_PREFIX.length());
    }
    
    // Now finding the matching matrix.
    Iterator it = mng.iterator(DataTypes.MATRIX_MODELS);
    MatrixCoeff coeff=null;
    while (it.hasNext()) {
      LogMatrixModel matrix = (LogMatrixModel)it.next();
      
      if (riskkey) {
        MatrixCoeff rk = matrix.getRiskKey();
        // A matrix has a single risk key, so it is matched by comparing the id as a string,
        // instead of by a lookup as for the other kinds.
        if (key.equals(String.valueOf(rk.getId()))) coeff=rk;
      } else if (freq) {
        coeff = matrix.getFreqCoeff(key);
      } else {
        coeff = matrix.getRiskCoeff(key);
      }
      
      if (coeff != null) return coeff;
    }

    return null;
  }
  
  public List<CvtPair<MatrixCoeff, Object>> getRiskKeysCoeffValues() {
    DataManager mng = getDoc().getLogicalManager();
    List<CvtPair<MatrixCoeff, Object>> mapMatrixCoeff = new ArrayList<CvtPair<MatrixCoeff, Object>>();
    
    // Collects risk-key values across all matrices; properties whose coefficient no longer exists
    // in any matrix are dropped.
    for (String key : _properties.keySet()) {

      if (key.startsWith(PROP_COEFF_RISK_KEY_PREFIX)) {
        MatrixCoeff coeff = getMatrixCoeff(mng, key);
        if (coeff != null) mapMatrixCoeff.add(new CvtPair<MatrixCoeff, Object>(coeff, _properties.get(key)));
      }
    }  
    
    return mapMatrixCoeff;
  }
  
  // Only one Risk Key per matrix
  public CvtPair<MatrixCoeff, Object> getRiskKeyCoeffValue(LogMatrixModel matModel) {
    List<CvtPair<MatrixCoeff,Object>> lst = getCoeffs(matModel, PROP_COEFF_RISK_KEY_PREFIX, null);
    // Each matrix has one risk key, and its property name comes from its id, so at most one entry
    // is expected.
    assert (lst.isEmpty() || lst.size() == 1);
    if (lst.isEmpty()) return null;
    return lst.get(0);
  }
  
  public List<CvtPair<MatrixCoeff, Object>> getRiskCoeffs(LogMatrixModel matModel) {
    // Risk-key names also carry the risk prefix, so they are excluded here to keep only
    // modification coefficients.
    return getCoeffs(matModel, PROP_COEFF_RISK_PREFIX, PROP_COEFF_RISK_KEY_PREFIX);
  }
  
  public List<CvtPair<MatrixCoeff, Object>> getFreqCoeffs(LogMatrixModel matModel) {
    return getCoeffs(matModel, PROP_COEFF_FREQ_PREFIX, null);
  }
  
  // excludePref, if not null, is a prefix that must be removed from results.
  // coeffPref is mandatory.
  private List<CvtPair<MatrixCoeff, Object>> getCoeffs(LogMatrixModel matModel, String coeffPref, String excludePref) {
    
    List<CvtPair<MatrixCoeff, Object>> lst = new ArrayList<CvtPair<MatrixCoeff, Object>>();
    DataManager mng = getDoc().getLogicalManager();
    
    for (String key : _properties.keySet()) {
      if (!key.startsWith(coeffPref)) continue;
      if (excludePref != null && key.startsWith(excludePref)) continue;
            
      MatrixCoeff coeff = getMatrixCoeff(mng, key);
      // The owner is compared by identity with the given matrix, and null values are skipped.
      if (coeff != null && coeff.getParent() == matModel) {
      	Object o = _properties.get(key);
      	if (o != null) {
      		lst.add(new CvtPair<MatrixCoeff, Object>(coeff, o));
      	}
      }
    }  
    
    return lst;
  }

  public Object getCoeffValue(MatrixCoeff coeff) {
    return getProperty(getPropName(coeff));
  }

  public Map<String, Object> getMapMatrixCoeffValues() {
    Map<String, Object> mapMatrixCoeff = new LinkedHashMap<String, Object>();
    
    // Returns every coefficient property whatever its matrix, including ones no matrix matches
    // anymore, in property iteration order.
    for (String key : _properties.keySet()) {
      if (key.startsWith(PROP_COEFF_FREQ_PREFIX)
          || key.startsWith(PROP_COEFF_RISK_PREFIX)
          || key.startsWith(PROP_COEFF_RISK_KEY_PREFIX)) {
        mapMatrixCoeff.put(key, _properties.get(key));
      }
    }  
    
    return mapMatrixCoeff;
  }
  
  public Map<String, Object> getMapMatrixCoeffValues(LogMatrixModel log) {
    // Keeps only coefficients owned by the given matrix, which must belong to this node's
    // document.
    assert (log != null);
    assert (log.getDoc() == getDoc());
    
    DataManager mng = getDoc().getLogicalManager();
    Map<String, Object> mapMatrixCoeff = new LinkedHashMap<String, Object>();
    
    for (String key : _properties.keySet()) {
      if (key.startsWith(PROP_COEFF_FREQ_PREFIX)
          || key.startsWith(PROP_COEFF_RISK_PREFIX)
          || key.startsWith(PROP_COEFF_RISK_KEY_PREFIX)) {
        MatrixCoeff coeff = getMatrixCoeff(mng, key);
        if (coeff != null && log == coeff.getParent()) mapMatrixCoeff.put(key, _properties.get(key));
      }
    }  
    
    return mapMatrixCoeff;
  }
  
  // Class containing the 2 corresponding values of a minimal objectif,
  // IN THIS COEFF, THE VALUES ARE INTERNAL (DOUBLE)
  public class MinimalObjectifFreq {
    /**
     * Frequency objective shared by every entry in _riskValues; several entries mean several
     * matrices tied at this frequency.
     */
    private final double _frequence; 
    private final List<MinimalObjectifGravity> _riskValues = new ArrayList<MinimalObjectifGravity>();
    
    public MinimalObjectifFreq(double frequence, double frequenceWithoutCoeff, MatrixCoeff riskKeyCoeff, double risk, double riskNoCoeff) {
      _frequence = frequence;
      add(riskKeyCoeff, risk, riskNoCoeff, frequenceWithoutCoeff);
    }
    
    public MinimalObjectifFreq(double frequence) {
      _frequence = frequence;
    }
    
    public void add(MatrixCoeff coeff,double risk, double riskNoCoeff,double frequenceNoCoeff){
      _riskValues.add(new MinimalObjectifGravity(coeff,risk, riskNoCoeff, frequenceNoCoeff));
    }
    
    public void add(MinimalObjectifGravity g){
      _riskValues.add(g);
    }
    
    public List<MinimalObjectifGravity> getRiskValues() {
      return _riskValues;
    }
    
    /**
     * An out-of-range index gives null, which the getters below turn into a null coefficient or
     * NaN.
     */
    public MinimalObjectifGravity getRiskValue(int i) {
      if(_riskValues.size()<=i)
        return null;
      else
        return _riskValues.get(i);
    }
    
    public double getFrequence() {
      return _frequence;
    }
    public MatrixCoeff getMatricCoeff() {
      // Index 0 is the entry retained by getMinimalValues after its tie-breaking and sorting.
      return getMatricCoeff(0);
    }
    public double getRisk() {
      return getRisk(0);
    }
    public MatrixCoeff getMatricCoeff(int i) {
      MinimalObjectifGravity g = getRiskValue(i);
      return g==null?null:g._riskKeyCoeff;
    }
    public double getRisk(int i) {
      MinimalObjectifGravity g = getRiskValue(i);
      return g==null?Double.NaN:g._risk;
    }
    public double getFrequenceNoCoeff() {
      MinimalObjectifGravity g = getRiskValue(0);
      return g==null?Double.NaN:g._frequenceNoCoeff;
    }
  }
  
  /**
   * Result for one matrix: its risk-key coefficient, the risk objective after the risk
   * coefficients, the risk-key value alone, and the frequency objective read from that value
   * alone.
   */
  public class MinimalObjectifGravity {
    private final MatrixCoeff _riskKeyCoeff;
    private final double _risk; 
    private final double _riskNoCoeff; 
    private final double _frequenceNoCoeff;
    
    public MinimalObjectifGravity(MatrixCoeff riskKeyCoeff, double risk, double riskNoCoeff, double frequenceNoCoeff) {
      _riskKeyCoeff = riskKeyCoeff;
      _risk = risk;
      _riskNoCoeff = riskNoCoeff;
      _frequenceNoCoeff = frequenceNoCoeff;
    }
    
    public MatrixCoeff getMatricCoeff() {
      return _riskKeyCoeff;
    }
    public double getRisk() {
      return _risk;
    }
  }
  
  // Returns null if no RisqueKey defined.
  // Returned minimalObjectif is int the internal coding
  public MinimalObjectifFreq getMinimalValues() {
    // Matrices are reached only through this consequence's risk keys, so a matrix without a
    // risk-key value is never considered.
    List<CvtPair<MatrixCoeff, Object>> risqKeys = getRiskKeysCoeffValues();
    if (risqKeys.isEmpty()) return null;
    
    // Minimal objectif has to be defined as the minimal frequency objectif achieved
    double minFreqObj = Double.MAX_VALUE;
    
    MinimalObjectifFreq candidates = null;

    //
    // Selecting matrix(s) achieving the minimum frequency objectif.
    //
    for (CvtPair<MatrixCoeff, Object> entry: risqKeys) {
      MatrixCoeff coeff = entry.getE1();
      LogMatrixModel mat = coeff.getParent();
      MinimalObjectifFreq candidates2 = getValues(mat);
      if (candidates2 == null) continue;
      
      // The first valid candidate is always taken; a lower frequency replaces the selection, while
      // an equal one (per CvtMath.equalsDouble) merges its entries. For frequencies 1e-4, 1e-5 and
      // 1e-5, the last two stay tied.
      if (candidates == null || candidates2._frequence < minFreqObj) {
        minFreqObj = candidates2._frequence;
        candidates = candidates2;
      } else if (CvtMath.equalsDouble(candidates2._frequence, minFreqObj)) { 
        // Merging mutates the current selection's list; each getValues call returns a new object,
        // so no stored state is changed.
        candidates.getRiskValues().addAll(candidates2.getRiskValues());
      }
    }
    if (candidates == null){
      return null;
    }
    
    //
    // More than one matrix: the process goes on selecting
    // the best matrix among the candidates, by taking
    // the matrix from which a criticality cell is the highest one.
    //
    if (candidates.getRiskValues().size() > 1) {
      MinimalObjectifFreq candidates2 = null;
      // The null check on candidates2 makes the first candidate win regardless of this starting
      // value.
      double maxRate = Double.MIN_VALUE;

      for (MinimalObjectifGravity candidat : candidates.getRiskValues()) {
        LogMatrixModel mat = candidat._riskKeyCoeff.getParent();
        int nbCols = mat.nbCols();
        int critIdx = mat.getColumnIdx(candidat._risk);
        //Transforming to right scale
        double rate = ((double) (critIdx + 1)/(nbCols + 1));

        if (candidates2 == null || rate > maxRate) {
          maxRate = rate;

          // A new holder keeps the tied frequency and restarts the list with the better candidate.
          candidates2 = new MinimalObjectifFreq(candidates._frequence);
          candidates2.add(candidat);
        } else if (CvtMath.equalsDouble(rate, maxRate)) {
          candidates2.add(candidat);
        }
      }

      candidates = candidates2;
    }
    
    //
    // More than one matrix: the process goes on selecting
    // the best matrix among the ties, by taking
    // the minimal frequency objectif without matrix modification factors.
    
    if (candidates.getRiskValues().size() > 1) {
      MinimalObjectifFreq candidates2 = null;
      minFreqObj = Double.MAX_VALUE;

      for (MinimalObjectifGravity candidat : candidates.getRiskValues()) {
        // Third stage: lowest frequency objective obtained from the risk key alone, without any
        // modification coefficient.
        double freqObj = candidat._frequenceNoCoeff;

        if (candidates2 == null || freqObj < minFreqObj) {
          minFreqObj = freqObj;

          candidates2 = new MinimalObjectifFreq(candidates._frequence);
          candidates2.add(candidat);
        } else if (CvtMath.equalsDouble(freqObj, minFreqObj)) {
          candidates2.add(candidat);
        }
      }

      candidates = candidates2;
    }
    
    //
    // More than one matrix: the remaining ties are sorted
    // by their matrices.
    //
    if (candidates.getRiskValues().size() > 1) {
      LogComparatorCreate comp = new LogComparatorCreate();
      
      // Last stage: remaining ties are sorted by their matrices so that entry 0 is deterministic;
      // all tied entries are kept.
      candidates._riskValues.sort((o1, o2)->{  
        return comp.compare(
            o1._riskKeyCoeff.getParent(), 
            o2._riskKeyCoeff.getParent());
      });
    }

    return candidates;
  }

  public MinimalObjectifFreq getValues(LogMatrixModel mat) {

    CvtPair<MatrixCoeff, Object> entry = getRiskKeyCoeffValue(mat);
    if (entry == null) return null;
    MatrixCoeff coeff = entry.getE1();
    Object riskKey = entry.getE2();
    // The risk-key value is the starting risk objective; a copy is kept before the risk
    // coefficients are applied.
    double riskObj = LogMatrixModel.convertCoeffValueToDouble(riskKey); 
    double riskObjNoCoeff = riskObj;

    // Risk Objective in the current case = product of risk coeffs
    List<CvtPair<MatrixCoeff, Object>> coeffs = getRiskCoeffs(mat);
    for (CvtPair<MatrixCoeff, Object> p : coeffs) {
      Object o = p.getE2();
      double cValue = LogMatrixModel.convertCoeffValueToDouble(o);
      // Coefficients that do not convert to a number are ignored rather than turning the product
      // into NaN.
      if (Double.isNaN(cValue)) continue;
      riskObj = riskObj * cValue;
    }
    // The matrix converts the coefficient-adjusted risk objective into a frequency objective,
    // which the frequency coefficients then divide: a risk key of 10 with risk coefficients 2 and
    // 0.5 looks up 10, and a frequency coefficient of 10 divides that result by 10. A zero
    // coefficient gives an infinite objective.
    double freqObj = mat.getObjectif(riskObj);
    
    // Applying the frequency coeffs
    coeffs = getFreqCoeffs(mat);
    for (CvtPair<MatrixCoeff, Object> p : coeffs) {
      Object o = p.getE2();
      double cValue = LogMatrixModel.convertCoeffValueToDouble(o);
      if (Double.isNaN(cValue)) continue;
      freqObj = freqObj / cValue;
    }
    // The uncorrected frequency uses the risk key alone, ignoring both coefficient kinds; it feeds
    // the third tie-break stage and getFreqTgtNoCoeff.
    double freqObjNoCoeff = mat.getObjectif(riskObjNoCoeff);
    MinimalObjectifFreq ret = new MinimalObjectifFreq(freqObj);
    ret.add(new MinimalObjectifGravity(coeff,riskObj,riskObjNoCoeff, freqObjNoCoeff));
    return ret;
  }
  
  
  /**
   * Maps each matrix kept by getMinimalValues, including all tied ones, to its frequency
   * coefficients; empty when no selection exists.
   */
  public Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> getFreqCoeffsForMinimalValues() {
    Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> freqCoeffs = new LinkedHashMap<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>>();
    
    MinimalObjectifFreq minimalValues = getMinimalValues();
    if (minimalValues == null) return freqCoeffs;
    
    for (MinimalObjectifGravity entry : minimalValues.getRiskValues()) {
      MatrixCoeff coeffRiskKey = entry._riskKeyCoeff;
      LogMatrixModel mat = coeffRiskKey.getParent();
  
      freqCoeffs.put(mat, getFreqCoeffs(mat));
    }
    
    return freqCoeffs;
  }

  
  /** Returns the frequency target in the computing scale, 
   *  with the modification coeffs applied.
   */
  public double getFreqTgt() {
    // Recomputes the whole selection on each call; NaN when no risk key gives a result.
    MinimalObjectifFreq minimalValues = getMinimalValues();
    if (minimalValues==null) {
        return Double.NaN;
    } else
        return minimalValues.getFrequence();
  }
  
  // Frequency target without the modification coeffs
  public double getFreqTgtNoCoeff() {
    // Reads entry 0 of the selection, which is the first after the final sort.
    MinimalObjectifFreq minimalValues = getMinimalValues();
    if (minimalValues==null) {
        return Double.NaN;
    } else
        return minimalValues.getFrequenceNoCoeff();
  }
  
  public void switchCoefProperties(Map<String, String> mapOldToNewPropCoeff) {
    // All old properties are removed before any new one is set, so a mapping that swaps two names
    // (A to B, B to A) does not overwrite a value it has yet to move.
    Map<String, Object> oldValues = new HashMap<String, Object>();
    
    for (String oldProp : mapOldToNewPropCoeff.keySet()) {
      Object oldCoef = _properties.remove(oldProp);
      oldValues.put(oldProp, oldCoef);
    }
    
    for (Map.Entry<String, Object> entry : oldValues.entrySet()) {
      String oldProp = entry.getKey();
      Object oldCoef = entry.getValue();
      
      // Names absent from the properties give null and are not carried over.
      if (oldCoef != null) {
        String newProp = mapOldToNewPropCoeff.get(oldProp);
        Object o = _properties.put(newProp, oldCoef);
        // The target name is expected to be unused once the old names are removed.
        assert(o == null);
      }
    }
  }
  
  @Override
  public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
    // Three consecutive indexes are assigned: the variable name, its "_P1" form and its "" form;
    // starting at 10 they get 10, 11 and 12 and 13 is returned. NaN is returned if any assignment
    // fails.
    String variableName = getVariableName();
    boolean indexingOK = LogIndexingUtils.setIndexing(this, variableName, startingIdx++, overwriteIfExisting);
    
    variableName = DComputeHelper.getVariableName("_P1", getExport());
    indexingOK &= LogIndexingUtils.setIndexing(this, variableName, startingIdx++, overwriteIfExisting);
    
    variableName = DComputeHelper.getVariableName("", getExport());
    indexingOK &= LogIndexingUtils.setIndexing(this, variableName, startingIdx++, overwriteIfExisting);
      
    return indexingOK ? startingIdx : Double.NaN;
  }
  
  
  public static GlobalActionType getGlobalAction() { return _globalAction; }

  /**
   * Static, so one action object is shared by all consequence nodes.
   */
  protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(44);
}

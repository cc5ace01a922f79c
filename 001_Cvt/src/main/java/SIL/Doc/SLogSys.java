/*
 * Models a system that combines several safety-loop logicals into one Boolean node, using a
 * serial, parallel or manually written configuration. The constructor seeds three properties: the
 * attached loop list, the configuration choice and the manual formula. printDAG and
 * printSpuriousDag read those properties to emit one reliability formula and one spurious-trip
 * formula. setIndexing gives those two formulas consecutive variable indices. The class also saves
 * the configuration to XML, validates the loop list, the manual formula and the selected IEC norm,
 * and derives PFD or PFH, RRF and SIL for reports through SILComputationUtils on the owning
 * document.
 */
package SIL.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Utils.SILUtils;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Util.SILComputationUtils;
import SIL.Util.SLogSysConfigExpressionCompiler;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;
import Util.Xml.XMLUtils;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Modelises a system instrumented safety (or loop) function, it is equivalent of a logic gate
 * like AND, OR, MIN_x_MAX_y, or more complex expression.
 */
public class SLogSys extends Logical
    implements WithSpuriousTrip, DagVariable, CvtTreeUserObject, WithReportProp {

  /**
   * Property holding the format list of attached loops; every formula, child list and report
   * method reads the loops from it.
   */
  public static final String PROP_SIFS = "Sifs";
  public static final String PROP_CONFIG = "Config";
  public static final String PROP_CONFIG_MANUAL = "ConfigManual"; // done with an arbitrary
                                                                  // expression's text

  public enum Config implements EnumWithDesc, WithToolTip {
    /**
     * Each constant carries resource keys rather than text, so its description and tooltip are
     * looked up in ResCvt on every call.
     */
    Serial("DLG_CONF_SERIAL", "DLG_CONF_SERIAL_TOOLTIP"),
    Parallel("DLG_CONF_PARALLEL", "DLG_CONF_PARALLEL_TOOLTIP"),
    Manual("DLG_CONF_MANUAL", "DLG_CONF_MANUAL_TOOLTIP");

    private String _key;
    private String _toolTipKey;

    private Config(String descKey, String toolTipKey) {
      _key = descKey;
      _toolTipKey = toolTipKey;
    }

    @Override
    public String getDesc() {
      return ResCvt.getString(_key);
    }

    @Override
    public String getToolTip() {
      return ResCvt.getString(_toolTipKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
      return Config.values();
    }
  }

  public static final String BASE_NAME = "system";

  /**
   * Defaults are a Serial configuration with empty loop and manual-formula lists, followed by the
   * report properties, so later code can read these properties without null checks.
   */
  public SLogSys() {
    setProperty(PROP_SIFS, new FormatLogicals(""));
    setProperty(PROP_CONFIG, Config.Serial);
    setProperty(PROP_CONFIG_MANUAL, new FormatLogicals(""));
    PropReport.createDefaultProps(this);
  }

  @Override
  public Logical clone() {
    // A fresh instance gets its defaults first, and then copy overwrites them with this object's
    // property values.
    SLogSys log = new SLogSys();
    log.copy(this);
    return log;
  }

  @Override
  public int getDataType() {
    return DataTypes.SIF_SYS;
  }

  @Override
  public String getBaseName() {
    return BASE_NAME;
  }

  @Override
  public Object getKey() {
    // The key is the raw Name property, so two systems with the same name share a key.
    return getProperty("Name");
  }

  // ==================================================
  // Save
  // ==================================================
  public static final String ID_XML = "sifsys";

  @Override
  public void writeExternalXML(IndentWriter out) throws IOException {
    // Emits an element shaped like <sifsys attributes> followed by the indented content and then
    // </sifsys>.
    out.write("<");
    out.write(ID_XML);
    writeAttributXML(out);
    out.write(">\n");
    out.addIndent(1);
    writeContentXML(out);
    out.addIndent(-1);
    out.write("</");
    out.write(ID_XML);
    out.write(">\n");
  }

  @Override
  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);
    // The configuration is stored as an attribute, which readExternalXML reads back as an enum of
    // type Config.
    writeEnumPropertyXML(out, PROP_CONFIG);
  }

  public void writeContentXML(IndentWriter out) throws IOException {
    // Both format lists and then every report property are written as child content, in that
    // order.
    writeFLRessource(out, PROP_SIFS);
    writeFLRessource(out, PROP_CONFIG_MANUAL);

    String[] props = PropReport.getProperties();
    for (int i = 0; i < props.length; i++) {
      XMLUtils.writeLogPropertyXML(out, props[i], getProperty(props[i]));
    }
  }

  // ===================================================
  // Chargement
  // ===================================================

  @SuppressWarnings("rawtypes")
  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);

    // Restores the configuration attribute written by writeAttributXML, after the base class has
    // read its own attributes.
    readEnumPropertyXML(attMap, helper, PROP_CONFIG, Config.class);
  }

  // ===================================================
  // Formatage des attributs
  // ===================================================
  @Override
  public void compilFormat(FormatLogsCompiler compiler) {
    // Runs the base compilation first, then compiles the loop list and the manual formula.
    super.compilFormat(compiler);
    compiler.action(getFLProperty(PROP_SIFS));
    compiler.action(getFLProperty(PROP_CONFIG_MANUAL));
  }

  // ==================================================
  // Configuration manuelle
  // ==================================================
  private static SLogSysConfigExpressionCompiler _dataCfgManual = null;

  /**
   * The compiler is held in a static field, so one instance is shared by every system; init
   * rebinds it to this object and its document on each call, and callers must use it before
   * another system asks for it.
   */
  public SLogSysConfigExpressionCompiler getCfgManualCompiler() {
    if (_dataCfgManual == null) {
      _dataCfgManual = new SLogSysConfigExpressionCompiler();
    }
    _dataCfgManual.init(_doc.getLogicalManager(), this);
    return _dataCfgManual;
  }

  @Override
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    // The checks are combined with &= and are never short-circuited, so every problem is appended
    // to mess even after the first failure.
    boolean isCorrect = super.isCorrect(mess, opts);
    FormatLogicals lf = getFLProperty(PROP_SIFS);
    boolean listIsCorrect = FormatLogicals.isCorrect(this, mess, opts, lf, PROP_SIFS, false, false);
    isCorrect &= listIsCorrect;
    // A list with no attached loops gets its own error, because the generic check above is called
    // with flags that do not reject an empty list.
    if (lf.getAttachedLogicals().isEmpty()) {
      FormatLogicals.appendError(this, lf, mess, PROP_SIFS, ResCvt.getString("VERIFY_EMPTY_SYS"));
      isCorrect = false;
    }

    // Syntaxe configurations
    Config conf = (Config) getProperty(PROP_CONFIG);
    // The manual formula is only checked when Manual is selected; a leftover formula under Serial
    // or Parallel is ignored.
    if (conf == Config.Manual) {
      // Formule manuelle
      lf = getFLProperty(PROP_CONFIG_MANUAL);
      final boolean manualCfgOK =
          FormatLogicals.isCorrect(this, mess, opts, lf, "DLG_CONF_MANUAL", false, false);
      isCorrect &= manualCfgOK;
    }

    // Check the norm verification
    String normKey = _doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString();
    // Enum.valueOf throws IllegalArgumentException if the stored option text names no constant of
    // StandardIEC.IEC.
    StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
    isCorrect &= norm.isCorrect(this, mess);

    return isCorrect;
  }

  // ===================================================
  // Interface de génération des expressions Booléennes
  // et combinaisons statistiques
  // ===================================================
  public void printDAG(Appendable formulaWriter, Appendable lawWriter) throws IOException {
    // With no attached loops nothing is written, so no variable is defined for this system.
    FormatLogicals fl = getFLProperty(PROP_SIFS);
    final List<? extends Logical> logs = fl.getAttachedLogicals();
    if (logs.isEmpty())
      return;

    formulaWriter.append(getVariableName());
    formulaWriter.append(" := (");
    Config conf = (Config) getProperty(PROP_CONFIG);
    if ((conf == Config.Serial) || (conf == Config.Parallel)) {
      // In the reliability formula, Serial joins the loops with OR and Parallel with AND; for
      // loops A and B under Serial the output is "A | B".
      final String sep = (conf == Config.Serial) ? " | " : " & ";
      Iterator<? extends Logical> it = logs.iterator();
      while (it.hasNext()) {
        Logical log = it.next();
        assert log instanceof DagVariable;
        formulaWriter.append(((DagVariable) log).getVariableName());
        if (it.hasNext())
          formulaWriter.append(sep);
      } // Iterator
    } else {
      // Config manuelle
      fl = getFLProperty(PROP_CONFIG_MANUAL);
      // Every logical referenced by the manual formula must be a DagVariable, because its variable
      // name replaces it in the text.
      String code = fl.getFormatedText((sb, logical) -> {
        assert (logical instanceof DagVariable);
        sb.append(((DagVariable) logical).getVariableName());
      });

      // The manual expression is written in dysfunctional terms: swap '&' and '|'
      // to get the reliability expression.
      code = code.replace('&', '$').replace('|', '&').replace('$', '|');
      // For example, a manual text "A & (B | C)" becomes "A | (B & C)" after the three-step swap
      // through '$'.
      formulaWriter.append(code);
    }
    formulaWriter.append(" );\n");

    // Marks this system's variable with the attribute ObservedTimeSpent_GRIF set to true in the
    // law output.
    BooleanManagerUtils.printAttribut(lawWriter, getVariableName(), "ObservedTimeSpent_GRIF",
        "true"); // $NON-NLS-1$
  }

  @Override
  public void printSpuriousDag(Appendable formulaWriter, EvaluateHelper evaluator)
      throws IOException {
    // Mirrors printDAG, but emits the spurious-trip variable and uses the loops' spurious names.
    FormatLogicals fl = getFLProperty(PROP_SIFS);
    final List<? extends Logical> logs = fl.getAttachedLogicals();
    if (logs.isEmpty())
      return;

    formulaWriter.append(getSpuriousVarName());
    formulaWriter.append(" := (");
    Config conf = (Config) getProperty(PROP_CONFIG);
    if ((conf == Config.Serial) || (conf == Config.Parallel)) {
      // The operators are the reverse of printDAG: Serial yields "A_Spurious & B_Spurious" and
      // Parallel yields the OR form.
      final String sep = (conf == Config.Serial) ? " & " : " | ";
      Iterator<? extends Logical> it = logs.iterator();
      while (it.hasNext()) {
        Logical log = it.next();
        formulaWriter.append(((WithSpuriousTrip) log).getSpuriousVarName());
        if (it.hasNext())
          formulaWriter.append(sep);
      } // Iterator
    } else {
      // Config manuelle
      fl = getFLProperty(PROP_CONFIG_MANUAL);
      // Each logical in the manual formula is cast to WithSpuriousTrip, so it must implement that
      // interface.
      String code = fl.getFormatedText((sb, logical) -> {
        sb.append(((WithSpuriousTrip) logical).getSpuriousVarName());
      });

      // Unlike printDAG, the manual text is used without swapping '&' and '|'.
      formulaWriter.append(code);
    }
    formulaWriter.append(" );\n");
  }

  // ==================================================
  // Les drapeaux de parcours des arbres
  // ==================================================
  @Override
  public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
    // If changeFlag reports that this node's flag did not change, recursion stops here, which
    // keeps a node from being walked twice for the same flag operation.
    if (!changeFlag(flag, incr))
      return;

    FormatLogicals fl = getFLProperty(PROP_SIFS);
    for (Logical log : fl.getAttachedLogicals()) {
      // Only attached loops that are DagVariables are flagged; other logicals are skipped.
      if (log instanceof DagVariable) {
        ((DagVariable) log).flagDAGChildren(flag, incr, opts);
      }
    }
  }

  /**
   * The system is treated as a root, so flags are never pushed upward.
   */
  @Override
  public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
    // Nothing to flag towards the parents
  }

  // ===================================================
  // Comparaison des informations à labl
  // ===================================================
  @Override
  public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
    // Always false: no other variable is treated as a Boolean parent of this system.
    return false;
  }

  // ===================================================
  // DagVariable interface
  // ===================================================
  @Override
  public String getVariableName() {
    // The variable name is the quoted export ID, so it stays valid in the formula text even if the
    // ID has special characters.
    return AlbiziaEngineManager.quote(getExportID());
  }

  @Override
  public String getSpuriousVarName() {
    // The spurious name derives from the quoted name, so renaming the export ID changes both
    // names.
    return getVariableName() + "_Spurious"; // $NON-NLS-1$
  }

  @Override
  public double setIndexing(OptionsToolsInterface opts, double startingIdx,
      boolean overwriteIfExisting) {
    // When flag 4 is not set on this node, no index is consumed and the starting index is returned
    // unchanged.
    if (!matchFlag(4L)) {
      return startingIdx;
    }

    String variableName = getVariableName();
    double currentIdx = startingIdx;
    // The counter is advanced before the checks, so the returned value is always the next free
    // index.
    startingIdx = currentIdx + 1; // Incrément avant les test de sortie
    final boolean indexingOK =
        LogIndexingUtils.setIndexing(this, variableName, currentIdx, overwriteIfExisting);
    // NaN signals that the indexing failed, and it stops the caller's numbering.
    if (!indexingOK) {
      return Double.NaN;
    }

    // Si besoin, le correspondant
    if (opts.isProperty("Bool", "SpuriousComp")) {
      // For example, with startingIdx 10 the system variable gets 10 and the spurious variable
      // gets 11, and 12 is returned; without SpuriousComp the result is 11.
      variableName = getSpuriousVarName();
      currentIdx = startingIdx;
      startingIdx = currentIdx + 1; // Incrément avant les test de sortie
      final boolean indexingOK2 =
          LogIndexingUtils.setIndexing(this, variableName, currentIdx, overwriteIfExisting);
      if (!indexingOK2) {
        return Double.NaN;
      }
    }

    // The returned index is the first one not used by this system.
    return startingIdx;
  }

  // ===================================================
  // Icones
  // ===================================================
  @Override
  public Icon getDisplayedIcon() {
    // Returning null leaves this logical without a specific displayed icon.
    return null;
  }

  // ===================================================
  // Tooltip
  // ===================================================
  @Override
  public String getToolTip(MouseEvent e) {
    // The tooltip has two lines: the displayed name, then "Conf. : " with the description, plus
    // the manual formula text when Manual is chosen.
    StringBuffer sb = new StringBuffer();
    // Titre
    sb.append(getDisplayedName());
    sb.append("\n"); // $NON-NLS-1$

    // Configuration
    Config conf = (Config) getProperty(PROP_CONFIG);

    sb.append("Conf. : "); // $NON-NLS-1$
    sb.append(conf.getDesc());

    // Formule manuelle (si la cas)
    if (conf == Config.Manual) {
      sb.append(" : "); // $NON-NLS-1$
      sb.append(getFLProperty(PROP_CONFIG_MANUAL).getFormatedText());
    }
    sb.append("\n"); // $NON-NLS-1$

    return sb.toString();
  }

  // ===================================================
  // Gestion CvtTreeUserObject
  // ===================================================
  @Override
  public Collection<CvtTreeUserObject> getChilds() {
    // The loops are copied into a new list, so changes the caller makes to it do not affect the
    // format property.
    FormatLogicals fl = getFLProperty(PROP_SIFS);
    List<? extends Logical> logs = fl.getAttachedLogicals();
    List<CvtTreeUserObject> childs = new ArrayList<>();
    // A null loop list yields an empty child list instead of an exception.
    if (logs != null) {
      for (Logical log : logs) {
        childs.add(log);
      }
    }
    return childs;
  }

  // ===================================================
  // Report utilities
  // ===================================================

  /**
   * @return the list of SIF separated by a coma
   */
  public String getDescLoops() {
    // Each attached logical is cast to SSIF, so the loop list must contain only SSIF instances;
    // for loops L1 and L2 the result is "L1, L2".
    @SuppressWarnings("unchecked")
    List<Logical> sifs =
        (List<Logical>) (getFLProperty(SLogSys.PROP_SIFS)).getAttachedLogicals();
    StringBuffer sb = new StringBuffer();
    int s = sifs.size();
    for (int i = 0; i < s; i++) {
      SSIF sif = (SSIF) sifs.get(i);
      sb.append(sif.getProperty("Name").toString());
      if (i + 1 < s) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }

  /**
   * @return the manual formula text, or the configuration description
   */
  public String getDescConfig() {
    // Under Manual the report shows the formula text itself; otherwise it shows the localized
    // configuration name.
    Config config = (Config) getProperty(SLogSys.PROP_CONFIG);
    if (config == Config.Manual) {
      FormatLogicals fl = getFLProperty(SLogSys.PROP_CONFIG_MANUAL);
      return fl.getFormatedText();
    }
    return config.getDesc();
  }

  // ==================================================
  // MANAGES PFH/PFD AND ACHIEVED SIL
  // ==================================================
  @Override
  public double getPFDorPFH(DagVariable variable) {
    // The mode property decides the measure: low-demand PFD for PFD_LOW, and PFH for every other
    // value.
    return isPFD() ? SILComputationUtils.getPFD(_doc, variable)
        : SILComputationUtils.getPFH(_doc, variable);
  }

  @Override
  public double getPFDorPFH() {
    return getPFDorPFH(this);
  }

  @Override
  public int getComputedSil() {
    // Reports the SIL reached by the computed measure alone, without the cap on architecture that
    // getAchievedSIL applies.
    if (isPFD()) {
      double pfd = SILComputationUtils.getPFD(_doc, this);
      return SILUtils.getSILfromPFD(pfd);
    } else {
      double pfh = SILComputationUtils.getPFH(_doc, this);
      return SILUtils.getSILfromPFH(pfh);
    }
  }

  @Override
  public double getComputedRRF() {
    if (isPFD()) {
      // A PFD of 0.001 gives an RRF of 1000; a PFD of zero gives infinity.
      return 1 / SILComputationUtils.getPFD(_doc, this);
    } else {
      double pfh = SILComputationUtils.getPFH(_doc, this);
      // For PFH the inverse is also divided by 10000; for example, a PFH of 1e-7 gives 1e7 / 10000
      // = 1000.
      return 1 / pfh / 10000d;
    }
  }

  @Override
  public int getAchievedSIL() {
    // The achieved SIL is the smaller of the architecture limit and the SIL obtained from the
    // computed PFD or PFH.
    return isPFD() ? getAchievedSILPFD() : getAchievedSILPFH();
  }

  private int getAchievedSILPFD() {
    return Math.min(getMaxSILOfArchitecture(), getMaxSILFromPFD());
  }

  private int getAchievedSILPFH() {
    return Math.min(getMaxSILOfArchitecture(), getMaxSILFromPFH());
  }

  @Override
  public int getMaxSILOfArchitecture() {
    // The architecture limit is fixed at 4, so the achieved SIL equals the SIL from the computed
    // measure.
    int sil = 4;
    return sil;
  }

  private int getMaxSILFromPFD() {
    double pfd = SILComputationUtils.getPFD(_doc, this);
    return SILUtils.getSILfromPFD(pfd);
  }

  private int getMaxSILFromPFH() {
    double pfh = SILComputationUtils.getPFH(_doc, this);
    return SILUtils.getSILfromPFH(pfh);
  }

  @Override
  public boolean isPFD() {
    // Compared by reference against the PFD_LOW constant, so any other value or a missing property
    // means PFH mode.
    return RequestModeType.PFD_LOW == getProperty("request"); // $NON-NLS-1$
  }

  @Override
  public String getConclusion() {
    // The conclusion and remark text are both built by SILComputationUtils from this system's
    // values.
    return SILComputationUtils.createConclusion(this);
  }

  @Override
  public String getRemark() {
    return SILComputationUtils.createComment(this);
  }

  // ==================================================
  // MANAGES INVALIDATE (for report)
  // ==================================================
  @Override
  public boolean isInvalidate() {
    // The report treats the system as invalid when it has no loop list, the list is empty, any
    // loop is invalid, there is no document, or no computed result exists.
    FormatLogicals fl = getFLProperty(SLogSys.PROP_SIFS);
    if (fl == null) {
      return true;
    }
    final List<? extends Logical> logs = fl.getAttachedLogicals();
    if ((null == logs) || logs.isEmpty()) {
      return true;
    }
    // Each attached logical is cast to SSIF here as well, so a loop of another type fails with
    // ClassCastException.
    for (Logical log : logs) {
      SSIF sif = (SSIF) log;
      if (sif.isInvalidate()) {
        return true;
      }
    }

    // The document check comes after the loop checks, because the result lookup below needs the
    // document's logical manager.
    if (getDoc() == null) {
      return true;
    }
    // A system whose loops are all valid still counts as invalid until a computation result exists
    // for it.
    if (!SILComputationUtils.withResult(getDoc().getLogicalManager(), this)) {
      return true;
    }

    return false;
  }
}

package ETree.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.LawMode;
import Cvt.Law.WithSimplifiedLaw;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Xml.LogXMLUtils;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * The law behind a barrier column: carries the probability law, the mode stored under the
 * "conditionalEvent" key, and the to-study flag.
 */
public class ELogBarrierLaw extends Logical implements DagVariable, WithBooleanReference,
    BooleanReference, LogDelegate, WithFailureMode, FailureMode, WithLawBehavior,
    WithSimplifiedLaw, WithObservable {

  public static final String OPTION_KEY = "ELogBarrierLaw";
  public static final String BASE_NAME = BarrierMode.BARRIER.getBaseName();
  public static final String ID_XML = "barrier-law";
  private static GlobalActionType __globalAction = new GlobalActionTypeForLogNodes(48);

  /**
   * Create a new barrier law in barrier mode.
   */
  public ELogBarrierLaw() {
    // Barrier mode is the default, matching the default used when reading XML.
    this(BarrierMode.BARRIER);
  }

  public ELogBarrierLaw(BarrierMode mode) {
    setProperty("AutoName", new CvtBool(true));
    // Starts with the "Aralia" manager's law 1; isCorrect requires law 23 in any non-barrier mode.
    setProperty("Law", LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP));
    setProperty("Behavior", ComputeBehavior.DEFAULT);
    setProperty(PROP_TOSTUDY, new CvtBool(false));
    setProperty(PROP_CONDITIONAL, mode);
    setProperty("Atts", new AssocValues());
    // The constructor uses SIMPLIFIED, but reading XML with the attribute absent gives ADVANCED,
    // and writing omits ADVANCED.
    setProperty("LawMode", LawMode.SIMPLIFIED);
    setProperty(PROP_SRC, "");
    setProperty(PROP_RMK, "");
  }

  /**
   * Clone this logical.
   *
   * @return the clone.
   */
  @Override
  public Logical clone() {
    ELogBarrierLaw clone = new ELogBarrierLaw();
    clone.copy(this);
    return clone;
  }

  @Override
  public int getDataType() {
    return DataTypes.ETREE_BARRIER_LAWS;
  }

  @Override
  public String getBaseName() {
    // The base name follows the current mode, so it can change when the mode changes.
    return getBarrierMode().getBaseName();
  }

  @Override
  public Object getKey() {
    return getProperty("Name");
  }

  /**
   * Return the user understandable name of this logical. Used in export.
   *
   * @return user understandable name.
   */
  @Override
  public String getUserUnderstandableName() {
    BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
    if (ref != null) {
      return ((Logical) ref).getUserUnderstandableName();
    }
    return super.getUserUnderstandableName();
  }

  /**
   * Make propagation to the children
   *
   * @param flag long flag
   * @param incr boolean true increment flag, false decrement flag
   * @param opts
   */
  @Override
  public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
    if (!changeFlag(flag, incr)) {
      return;
    }
    LogNodeUtils.flagDataUsedByDagVariable(this, flag, incr, opts);
  }

  /**
   * Make progagation to the parent
   *
   * @param flag long flag
   * @param incr boolean true increment flag, false decrement flag
   */
  @Override
  public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
    if (!parentOnly && !changeFlag(flag, incr)) {
      return;
    }
    BooleanReferenceUtils.flagReferenceParent(this, flag, incr);
  }

  /**
   * Check that this flagdable can be son of possibleParent.
   *
   * @param possibleParent possible flagdable parent.
   * @param chain flagdable detected in cycle.
   * @return true boolean if the flagdable can be son.
   */
  @Override
  public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
    // This is added before the tests and removed only on failure, so on success the chain holds
    // the path that forms the cycle.
    chain.add(this);
    if (this == possibleParent) {
      return true;
    }
    if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain)) {
      return true;
    }
    chain.remove(this);
    return false;
  }

  /**
   * Accepts a formatvisitor.
   *
   * @param lfc the formatvisitor
   */
  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    super.compilFormat(lfc);
    Law law = (Law) (getProperty("Law"));
    law.compilFormat(lfc);
    FormatLogicals ref = getFLProperty("Boolref");
    if (ref != null) {
      lfc.action(ref);
    }
  }

  /**
   * Verify correction of this and of its dependances
   *
   * @param mess message log
   * @param opts
   * @return boolean true if logical is valid, false otherwise.
   */
  @Override
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    boolean result = super.isCorrect(mess, opts);
    // Each check is evaluated before "&& result", so a prior failure never skips later checks and
    // their messages.
    result = BooleanReferenceUtils.isCorrectReference(this, mess) && result;
    result = BoolCCFUtils.isCorrect(this, mess) && result;
    result = ArlLawManager.isCorrectLaw(this, opts, mess) && result;
    BarrierMode mode = (BarrierMode) (getProperty(PROP_CONDITIONAL));
    boolean type = getBoolProperty(PROP_TOSTUDY);
    // Only plain barrier mode may be marked to study.
    if (!mode.equals(BarrierMode.BARRIER) && type) {
      GRIFMessageLog msg = new GRIFMessageLog(this, "");
      msg.append(ResCvt.getString("VERIFY_BARRIER_TO_STUDY"));
      mess.addMessage(msg);
      result = false;
    }
    Law law = (Law) (getProperty("Law"));
    // Any mode other than barrier requires law ID 23; the message names the mode and the actual
    // law.
    if (!mode.equals(BarrierMode.BARRIER) && law.getID() != ArlLawManager.IDLAW_CST2) {
      GRIFMessageLog msg = new GRIFMessageLog(this, "");
      msg.append(ResCvt.msgFormat("VERIFY_BARRIER_LAW_MF", mode.getDesc(),
          law.getManager().getLawLabel(law.getID())));
      mess.addMessage(msg);
      result = false;
    }
    return result;
  }

// Ressource
  /**
   * Write this logical in XML.
   *
   * @param out
   * @throws IOException
   */
  @Override
  public void writeExternalXML(IndentWriter out) throws IOException {
    out.write("<" + ID_XML);
    writeAttributXML(out);
    out.write(">\n");
    out.addIndent(1);
    Law law = (Law) (getProperty("Law"));
    if (law != null) {
      LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
      out.write("\n");
    }
    // Order inside the element is law, then reference, then attributes.
    writeFLRessource(out, "Boolref");
    AssocValues attsvals = (AssocValues) getProperty("Atts");
    attsvals.writeExternalXML(out, "Atts");
    out.addIndent(-1);
    out.write("</" + ID_XML + ">");
  }

  /**
   * Write attribut des balises XML.
   *
   * @param out
   * @throws IOException
   */
  @Override
  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);
    // The second argument is the default; a value equal to it is presumably omitted from output.
    writePropertyXML(out, PROP_TOSTUDY, CvtBool.False);
    writeEnumPropertyXML(out, PROP_CONDITIONAL, BarrierMode.BARRIER);
    writeEnumPropertyXML(out, "Behavior");
    writeEnumPropertyXML(out, "LawMode", LawMode.ADVANCED);
    writeStringPropertyXML(out, PROP_SRC, true);
    writeStringPropertyXML(out, PROP_RMK, true);
    writeObservableProperties(this, out);
  }

  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);
    readObservableProperties(this, attMap, helper);
    readBoolPropertyXML(attMap, helper, PROP_TOSTUDY, false);
    // Files at base DTD version 15 or lower may hold a boolean in this attribute instead of a mode
    // name: "true" maps to CONDITIONAL_MODIFIER, anything else to BARRIER.
    if (helper.getBaseDtdVersion() <= 15) {
      try {
        readEnumPropertyXML(attMap, helper, PROP_CONDITIONAL, BarrierMode.class, BarrierMode.BARRIER);
      } catch (SAXParseException e) {
        String str = (String) (attMap.get(PROP_CONDITIONAL.toLowerCase()));
        boolean conditionalp = Boolean.parseBoolean(str);
        setProperty(PROP_CONDITIONAL, conditionalp ? BarrierMode.CONDITIONAL_MODIFIER : BarrierMode.BARRIER);
      }
    } else {
      readEnumPropertyXML(attMap, helper, PROP_CONDITIONAL, BarrierMode.class, BarrierMode.BARRIER);
    }
    readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class,
        ComputeBehavior.DEFAULT);
    readEnumPropertyXML(attMap, helper, "LawMode", LawMode.class,
        LawMode.ADVANCED);
    readStringPropertyXML(attMap, helper, PROP_SRC, true, "");
    readStringPropertyXML(attMap, helper, PROP_RMK, true, "");
  }

  //  printLawEquation
  public void printLawEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter,
      EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
      OptionsToolsInterface computationOpts) throws IOException {
    BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter, evaluator,
        evaluate, engine, computationOpts, false);
  }

  // icones
  private static Icon _iconImg = null;

  /**
   * Give direct access to a node icone.
   *
   * @return l'icone du noeud
   */
  @Override
  public Icon getDisplayedIcon() {
    // The icon is loaded lazily and shared by all instances.
    if (_iconImg == null) {
      _iconImg = ResIcon.getIcon("barrier_on");
    }
    return _iconImg;
  }

  /**
   * Returns global action associated to this node.
   *
   * @return global action type that is associated to this node
   */
  public static GlobalActionType getGlobalAction() {
    return __globalAction;
  }

  public BarrierType getBarrierType() {
    // The to-study flag alone decides the type; the mode does not.
    if (getBoolProperty(PROP_TOSTUDY)) {
      return BarrierType.TOSTUDY;
    }
    return BarrierType.EXISTING;
  }

  public BarrierMode getBarrierMode() {
    return (BarrierMode) getProperty(PROP_CONDITIONAL);
  }

  public static final String PROP_TOSTUDY = "toStudy";
  public static final String PROP_CONDITIONAL = "conditionalEvent";

  public static enum BarrierType implements EnumWithDesc {

    EXISTING("DLG_BARRIER_TYPE_EXISTING"),
    TOSTUDY("DLG_BARRIER_TYPE_TOSTUDY");
    private String _descKey;

    private BarrierType(String descKey) {
      _descKey = descKey;
    }

    @Override
    public String getDesc() {
      return ResETree.getString(_descKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
      return BarrierType.values();
    }
  };

  public static final String PROP_SRC = "datasource";
  public static final String PROP_RMK = "remark";

  /**
   * Return the option key used to find the option Node that parameterize the computation of this
   * logical if any
   *
   * @return the option key
   */
  @Override
  public String getOptionKey() {
    return OPTION_KEY;
  }

}

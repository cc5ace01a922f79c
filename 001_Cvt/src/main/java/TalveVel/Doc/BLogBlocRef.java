/*
 * Logical model of a block in a Boolean block diagram, serving both as a failure mode and as a
 * Boolean reference. Its "Src" and "Tgt" flags give it one of three roles: source, target or
 * normal. The role decides its variable name, whether it may be referenced, whether it counts as a
 * failure mode, and how many indexes it takes. XML writing emits the law, attributes and Boolref
 * reference inside a "bloc" element. Reading restores behaviour and observable properties on top
 * of the base attributes.
 */
package TalveVel.Doc;

import TalveVel.Res.ResTalveVel;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Cvt.Bloc.LogBlocRef;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class BLogBlocRef extends LogBlocRef
        implements BooleanReference, WithBooleanReference, WithFailureMode, FailureMode, WithOutVarNode,
        WithLawBehavior, WithObservable {

  private static final String ID_XML = "bloc";

  public BLogBlocRef() {
    // A new block gets a fresh Aralia law, auto-naming on, an empty attribute set and the default
    // compute behaviour.
    setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
    setProperty("AutoName", new CvtBool(true));
    setProperty("Atts", new AssocValues());
    setProperty("Behavior", ComputeBehavior.DEFAULT);
  }

  public Logical clone() {
    // copy brings this block's properties onto a freshly constructed block, replacing the
    // constructor defaults wherever copy sets a value.
    BLogBlocRef clone = new BLogBlocRef();
    clone.copy(this);
    return clone;
  }

  public void writeExternalXML(IndentWriter out) throws IOException {
    out.write("<");
    out.write(ID_XML);
    writeAttributXML(out);
    out.write(">\n");

    out.addIndent(1);
    // Child elements are written in the order law, Atts, Boolref, one indent level inside the
    // element.
    LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
    out.write("\n");

    AssocValues attsvals = (AssocValues) this.getProperty("Atts");
    attsvals.writeExternalXML(out, "Atts");

    this.writeFLRessource(out, "Boolref", null);

    out.addIndent(-1);
    out.write("</");
    out.write(ID_XML);
    out.write(">");
  }

  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);
    this.writeEnumPropertyXML(out, "Behavior");
    this.writePropertyXML(out, "ObservedTimeSpent");
  }

  public void readExternalXML(Map att, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(att, helper);
    this.readEnumPropertyXML(att, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
    this.readObservableProperties(this, att, helper);
  }

  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface options) {
    // A negated block may not also be a source or target. This check returns at once, so none of
    // the later checks run and only this message is logged.
    if (this.isBoolProperty("Neg") && (this.isBoolProperty("Src") || this.isBoolProperty("Tgt"))) {
      GRIFMessageLog.addLogicalError(mess, this, ResTalveVel.getString("DLG_MSG_NEG_INPUT_OUTPUT"));
      return false;
    }

    boolean result = super.isCorrect(mess, options);

    // Using &= keeps every later check running after one fails, so all their errors are reported
    // together.
    result &= BooleanReferenceUtils.isCorrectReference(this, mess);
    result &= BoolCCFUtils.isCorrect(this, mess);
    result &= ArlLawManager.isCorrectLaw(this, options, mess);

    return result;
  }

  public void compilFormat(FormatLogsCompiler lc) {
    super.compilFormat(lc);
    ((Law) getProperty("Law")).compilFormat(lc);
    FormatLogicals ref = getFLProperty("Boolref");
    if (ref != null) {
      lc.action(ref);
    }
  }

  /**
   * Targets use their "Out." name, sources have no variable and return null, and normal blocks use
   * their quoted Name.
   */
  public String getVariableName() {
    if (this.getBoolProperty("Tgt")) {
      return getOutVariableName();
    } else if (this.getBoolProperty("Src")) {
      return null;
    }
    return AlbiziaEngineManager.quote(getProperty("Name").toString());
  }

  public boolean canBeRef(WithBooleanReference ref) {
    // Only an object of a different data type may reference this block, and never when the block
    // is a source.
    return this.getDataType() != ref.getDataType() && !this.getBoolProperty("Src");
  }

  public String getOutVariableName() {
    StringBuilder buf = new StringBuilder();
    buf.append("Out.");
    buf.append(getProperty("Name"));
    return AlbiziaEngineManager.quote(buf.toString());
  }

  public boolean isReferenceAllowed(StringBuffer msgs) {
    // msgs is not used. A reference is refused for sources, for targets, and for blocks that
    // BoolCCFUtils.hasCCF reports as having a CCF.
    return !getBoolProperty("Tgt") && !getBoolProperty("Src") && !BoolCCFUtils.hasCCF(this, null);
  }

  public Collection<FailureMode> getFailureModes() {
    List<FailureMode> fms = new ArrayList<FailureMode>();
    // Only normal blocks count as failure modes; sources and targets return an empty list.
    if (!this.getBoolProperty("Tgt") && !this.getBoolProperty("Src")) {
      fms.add(this);
    }
    return fms;
  }

  public void flagDAGParent(long flag, boolean etat, boolean onlyParent) {
    // Unless onlyParent is true, this node's flag is changed first, and the walk stops here when
    // changeFlag returns false. Otherwise the flag is passed to every DagVariable among the next
    // nodes and then to the objects referencing this block.
    if (!onlyParent && !this.changeFlag(flag, etat)) {
      return;
    }

    List<LogNode> parents = this.getNextNodes();
    for (LogNode obj : parents) {
      if (obj instanceof DagVariable) {
        ((DagVariable) obj).flagDAGParent(flag, etat, false);
      }
    }
    BooleanReferenceUtils.flagReferenceParent(this, flag, false);
  }

  @Override
  public boolean isReferenceSameTypeAllowed(BooleanReference bl) {
    // A block may reference only a target block of this same class.
    if (bl instanceof BLogBlocRef && ((Logical) bl).getBoolProperty("Tgt")) {
      return true;
    }
    return false;
  }

  @Override
  public double setIndexing(OptionsToolsInterface options, double FOnum, boolean def) {
    // Returns the next free index, or NaN on failure. Post-increment passes the current number and
    // then advances it. A target takes one index for its out name and a source takes none. A
    // normal block takes two: with FOnum 5, the out name gets 5, the reference name gets 6, and 7
    // is returned.
    if (getBoolProperty("Tgt")) {
      String out = getOutVariableName();
      boolean ok = LogIndexingUtils.setIndexing(this, out, FOnum++, def);
      return ok ? FOnum : Double.NaN;
    }
    if (getBoolProperty("Src")) {
      return FOnum;
    }

    // Normal block
    String out = getOutVariableName();
    boolean ok = LogIndexingUtils.setIndexing(this, out, FOnum++, def);
    String ref = getVariableName();
    boolean state = LogIndexingUtils.setIndexing(this, ref, FOnum++, def);
    // The assert runs only when assertions are enabled; otherwise ok alone decides the result.
    assert ok == state;
    return ok ? FOnum : Double.NaN;
  }
}

package ETree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A barrier is a column in the event tree whose boolean meaning comes from a referenced barrier
 * law under the "Boolref" property; name, variable name and equation are all taken from that law
 * when it is set.
 */
public class ELogBarrier extends ELogColumn implements DagVariable,
    WithBooleanReference, WithLogDelegate {

  public static final String BASE_NAME = "BarrierIntern";
  public static final String ID_XML = "barrier";

  /**
   * Clone this logical.
   *
   * @return the clone.
   */
  @Override
  public Logical clone() {
    ELogBarrier clone = new ELogBarrier();
    clone.copy(this);
    return clone;
  }

  @Override
  public int getDataType() {
    // Data type code 45 identifies this class; the referenced law uses 48, so the two must stay
    // distinct.
    return 45;
  }

  @Override
  public Logical getLogDelegate() {
    return (Logical) getBooleanReference();
  }

  @Override
  public String getLogDelegatePropKey() {
    return "Boolref";
  }

  @Override
  public String getBaseName() {
    return BASE_NAME;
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
      // The cast holds only because isCorrect requires the single referenced logical to be an
      // ELogBarrierLaw; an unchecked model with another reference type would fail here.
      return ((ELogBarrierLaw) ref).getUserUnderstandableName();
    }
    // With no reference the export name is used instead.
    return getExport();
  }

  /**
   * Accepts a formatvisitor.
   *
   * @param lfc the formatvisitor
   */
  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    super.compilFormat(lfc);
    FormatLogicals ref = getFLProperty("Boolref");
    if (ref != null) {
      lfc.action(ref);
    }
  }

  /**
   * Verify correctness of the detachable barrier.
   *
   * @param mess message log
   * @return true if logical is valid, false otherwise.
   */
  @Override
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    // The &= keeps running all checks after a failure so every error is reported, not just the
    // first.
    boolean result = super.isCorrect(mess, opts);
    result &= BooleanReferenceUtils.isCorrectReference(this, mess);
    FormatLogicals fl = getFLProperty("Boolref");
    // A missing reference and a detachable reference are both rejected with the same message.
    if (fl == null || fl.withDetach()) {
      result = false;
      GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
    } else {
      List<Logical> logs = fl.getLogicals();
      // Exactly one referenced logical is allowed, and it must be a barrier law.
      if (logs == null || logs.size() != 1 || !(logs.get(0) instanceof ELogBarrierLaw)) {
        result = false;
        GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
      }
    }
    return result;
  }

  /**
   * Check if reference is allowed.
   *
   * @param msg message with the reason why the reference is not allowed.
   * @return true if reference is allowed.
   */
  @Override
  public boolean isReferenceAllowed(StringBuffer msg) {
    // A reference is allowed only once one is already set; the message buffer is never filled.
    BooleanReference barrierRef = getBooleanReference();
    if (barrierRef != null) {
      return true;
    }
    return false;
  }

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
    // The only child element is the "Boolref" reference; prev and next travel as attributes.
    writeFLRessource(out, "Boolref");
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
    // Neighbours are written by their "$Create" identifier, which readExternalXML looks up in the
    // helper's logicals map, so those columns must be read before this one.
    if (_previous != null) {
      out.write(" prev=\"");
      out.write(_previous.getProperty("$Create").toString());
      out.write("\"");
    }
    if (_next != null) {
      out.write(" next=\"");
      out.write(_next.getProperty("$Create").toString());
      out.write("\"");
    }
  }

  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);
    // previous and next
    Logical prevNode = (Logical) (helper.getLogicalsMap().get(helper.
        getLongAttribut(attMap, "prev")));
    Logical nextNode = (Logical) (helper.getLogicalsMap().get(helper.
        getLongAttribut(attMap, "next")));
    // Both neighbours are required; a missing or non-column entry aborts the whole parse.
    if (prevNode == null || !(prevNode instanceof ELogColumn)) {
      throw new SAXParseException("bad logical previous", helper.getLocator());
    }
    if (nextNode == null || !(nextNode instanceof ELogColumn)) {
      throw new SAXParseException("bad logical next", helper.getLocator());
    }
    // Links are set before attach() because attach() dereferences both neighbours.
    setConnect((ELogColumn) prevNode, (ELogColumn) nextNode);
    // attach column to verification meshs
    attach();
  }

  /**
   * Make progagation to the parent
   *
   * @param flag long flag
   * @param incr boolean true increment flag, false decrement flag
   */
  @Override
  public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
    // When parentOnly is true the own flag is left unchanged and only the links are flagged.
    if (!parentOnly && !changeFlag(flag, incr)) {
      return;
    }
    // propagate to the single outgoing link of each node
    List<ELogNode> nodes = getNodes();
    for (ELogNode src : nodes) {
      Collection<LogLink> outGoingLinks = src.getOutLinks();
      int nbOutLinks = outGoingLinks.size();
      // Only nodes with exactly one outgoing link propagate; the zero test is covered by the
      // second condition.
      if (nbOutLinks == 0 || nbOutLinks != 1) {
        continue;
      }
      ELogLink link = (ELogLink) outGoingLinks.iterator().next();
      link.changeFlag(flag, incr);
    }
  }

  /**
   * Make propagation to the children
   *
   * @param flag long flag
   * @param incr boolean true increment flag, false decrement flag
   */
  @Override
  public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
    if (!changeFlag(flag, incr)) {
      return;
    }
    BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
    // Children are reached only through the referenced law, so an unreferenced barrier stops
    // propagation.
    if (ref != null) {
      ((DagVariable) ref).flagDAGChildren(flag, incr, opts);
    }
  }

  /**
   * Check that this DagVariable can be son of possibleParent.
   *
   * @param possibleParent possible DagVariable parent.
   * @param chain detected cycle chain.
   * @return true boolean if the DagVariable can be son.
   */
  @Override
  public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
    if (this == possibleParent) {
      return true;
    }

    // follow the links going out of the nodes of this column
    List<ELogNode> nodes = getNodes();
    for (ELogNode src : nodes) {
      Collection<LogLink> outGoingLinks = src.getOutLinks();
      // Nodes with up to two outgoing links are followed; larger fan-outs are ignored in the cycle
      // search.
      if (outGoingLinks.size() > 2) { // nodes with more than two outgoing links are skipped
        continue;
      }
      boolean specLaw = false;
      Iterator<LogLink> itOutLink = outGoingLinks.iterator();
      while (itOutLink.hasNext()) { // detect if one of the outgoing link has a specific law
        ELogLink outLink = (ELogLink) itOutLink.next();
        specLaw |= outLink.getBoolProperty("SpecificLaw");
      }
      // One link with a specific law blocks all links of that node, not only itself.
      if (specLaw) { // can't follow any link because there is a specific law
        continue;
      }
      itOutLink = outGoingLinks.iterator();
      while (itOutLink.hasNext()) {
        ELogLink outLink = (ELogLink) itOutLink.next();
        if (outLink.isBooleanSonOfRef(possibleParent, chain)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Return the variable name used to represent this gate in a logical equation
   *
   * @return the variable name
   */
  @Override
  public String getVariableName() {
    BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
    if (ref != null) {
      return ((DagVariable) ref).getVariableName();
    }
    // Null means the barrier has no variable of its own without a reference.
    return null;
  }

  /**
   * Print the equation of the law of the referenced barrier law, if any.
   *
   * @param formulaWriter
   * @param lawsAndParamsWriter
   * @throws IOException
   */
  public void printLawEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter,
      EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
      OptionsToolsInterface opts) throws IOException {
    BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
    if (ref != null) {
      ((ELogBarrierLaw) ref).printLawEquation(formulaWriter, lawsAndParamsWriter, evaluator,
          evaluate, engine, opts);
    }
  }

}

package Bool.Doc;

import Bool.BooleanReference;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.Icon;

/**
 * system component grouping logicals (and other system components)
 */
public class BoolLogSysComponent
        extends Logical
        implements LogSet, DagVariable {

  public static final String ID_XML = "syscomp";
  public static final String BASE_NAME = "Comp";
  public static final String ATTR_SYSTEM_NAME = "System";

  /**
   * Defaults here must match createLogSysComp in BoolLogDefineFactory, including Law
   * createLaw(23).
   */
  public BoolLogSysComponent() {
    super();
    this.setProperty("AutoName", new CvtBool(true));
    this.setProperty("Logicals", new FormatLogicals(""));
    this.setProperty("Law", LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2));
    this.setProperty("Atts", new AssocValues());
  }

  @Override
  public BoolLogSysComponent clone() {
    // A default instance is built first, then copy overwrites its properties from this one.
    BoolLogSysComponent clone = new BoolLogSysComponent();
    clone.copy(this);
    return clone;
  }

  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    super.compilFormat(lfc);
    lfc.action(this.getFLProperty("Logicals"));
  }

  /**
   * test if current object is a correct logical
   *
   * @param mess where to push error messages
   * @param opts tool information
   * @return true if correct
   */
  @Override
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    boolean isCorrect = super.isCorrect(mess, opts);
    // test if children is correct
    isCorrect = LogSetUtils.isCorrect(mess, opts, this, "Logicals") && isCorrect;

    List<Logical> sons = getLogChildren();
    for (Logical son : sons) {
      //test if only one system component for each children
      Collection<BoolLogSysComponent> comps = son.getUsers(BoolLogSysComponent.class);
      // A child may belong to one system component only; the message lists every component holding
      // it.
      if (comps.size() > 1) {
        isCorrect = false;
        GRIFMessageLog.addLogicalError(mess, son,
                ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, son)
                + comps.toString());
      }
    }
    return isCorrect;
  }

  /**
   * get the xml key
   *
   * @return the xml key
   */
  public String getXMLKey() {
    return ID_XML;
  }

  @Override
  public void writeExternalXML(IndentWriter out)
          throws IOException {
    out.write("<");
    out.write(this.getXMLKey());
    this.writeAttributXML(out);
    out.write(">\n");
    out.addIndent(1);
    this.writeContentXML(out);
    out.write("\n");
    out.addIndent(-1);
    // write the attribute values
    out.addIndent(1);
    AssocValues attsvals = (AssocValues) getProperty("Atts");
    attsvals.writeExternalXML(out, "Atts");
    out.write("\n");
    out.addIndent(-1);
    out.write("</");
    out.write(this.getXMLKey());
    out.write(">\n");
  }

  /**
   * if the logical has specific property, one should create a method toXML
   * which will be called by writeXML
   *
   * @param out the output stream
   * @throws IOException
   */
  public void writeContentXML(IndentWriter out)
          throws IOException {
    LogSetUtils.writeContentXML(out, this, "Logicals");
  }

  /**
   * test if current system component have a parent system component
   *
   * @return true if a parent system component exists
   */
  public boolean hasParentSysComp() {
    return this.hasUserOf(BoolLogSysComponent.class);
  }

  /**
   * @return parent system component
   */
  public BoolLogSysComponent getParentSysComp() {
    return this.getFirstUsers(BoolLogSysComponent.class);
  }

  /**
   * @return the most top parent system component
   */
  public BoolLogSysComponent getTopPrent() {
    // Terminates only if the parent chain has no cycle, which allowChildren checks when children
    // are added.
    BoolLogSysComponent comp = this;
    while (comp.hasParentSysComp()) {
      comp = comp.getParentSysComp();
    }
    return comp;
  }

  /**
   * Test if a log is acceptable as child
   *
   * @param log
   * @param errors
   * @return true if log is acceptable as child
   */
  public boolean allowChildren(Logical log, StringBuilder errors) {
    // A component cannot contain itself.
    if (log == this) {
      errors.append(ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, log));
      return false;
    }
    // Non-component children must carry a boolean reference holder whose reference is null.
    if (!(log instanceof BoolLogSysComponent)) {
      if (!(log instanceof WithBooleanReference)) {
        errors.append(ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, log));
        return false;
      }
      BooleanReference ref = ((WithBooleanReference) log).getBooleanReference();
      if (ref != null) {
        errors.append(ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, log));
        errors.append(" -> ref");
        return false;
      }
    } else {
      // instance of BoolLogSysComponent;
      Collection<BoolLogSysComponent> parents = log.getUsers(BoolLogSysComponent.class);
      // A component already held by a parent is accepted only when that first parent is this one.
      if (parents.size() > 0) {
        if (parents.iterator().next() != this) {
          errors.append(ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, log));
          errors.append(" -> already in another component");
          return false;
        }
      }
    }

    // Walk up the ancestors: if log is one of them, adding it would make a loop. Meeting this
    // again stops the walk on an existing cycle.
    BoolLogSysComponent comp = this;
    while (comp.hasParentSysComp()) {
      comp = comp.getParentSysComp();
      if (comp == log) {
        errors.append(ResCvt.msgFormat("DLG_MSG_BOOL_INVALID_COMP_CHILD_MF", this, log));
        errors.append(" -> loop");
        return false;
      }
      if (comp == this) {
        break;
      }
    }
    return true;
  }

  @Override
  public String getBaseName() {
    return BASE_NAME;
  }

  @Override
  public int getDataType() {
    return DataTypes.SYSCOMPS;
  }

/**
 * flagDAG, DagVariable interface
 * @param flag flag
 * @param incr increment
 * @param opts options
 */
  @Override
  public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
    // Tag myself
    if (!changeFlag(flag, incr)) {
      return;
    }
  }

  @Override
  public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
    // Tag myself
    if (!parentOnly && !changeFlag(flag, incr)) {
      return;
    }

    List<? extends Logical> evts = getLogChildren();
    for (Logical failureMode : evts) {
      // recursively process
      ((DagVariable) failureMode).flagDAGParent(flag, incr, true);
    }
  }

  @Override
  public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
    return false;
  }

  /**
   * get mode to generate the nodes
   *
   * @param opts options
   * @return mode to generate the nodes
   */
  public static final long getVariableMode(OptionsToolsInterface opts) {
    // The assert only runs with assertions enabled; otherwise a missing option yields 0, the
    // normal mode. A value that is not a Long throws ClassCastException.
    Long type = (Long) opts.getProperty("Bool", "SysCompMode");
    assert (type != null);
    if (type != null) {
      return type.longValue();
    }
    return 0L;
  }

  /**
   * is this mode is to generate all the variable
   *
   * @param opts options
   * @return true if mode is normal
   */
  public static final boolean isNormalVariableGenMode(OptionsToolsInterface opts) {
    long mode = getVariableMode(opts);
    return mode == 0L;
  }

  /**
   * Dump the law of this component
   *
   * @param formulaWriter - String formula result
   * @param lawsAndParamsWriter - String simple event laws
   * @param evaluator - Evaluation Object, may be null
   * @param evaluate - if true, then numeric evaluation will also be printed
   * @param engine - engine with assignments and laws
   * @param opts - options
   * @throws IOException
   */
  public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter,
          EvaluateHelper evaluator, boolean evaluate,
          EngineManager engine,
          OptionsToolsInterface opts)
          throws IOException {

    BooleanManagerUtils.printLaw(this, lawsAndParamsWriter, evaluator, evaluate, engine, opts);
  }

  /**
   * @return the icon used for search panel
   */
  @Override
  public Icon getDisplayedIcon() {
    // SYSTEMS when every child is itself a system component (type 52), an empty list included; any
    // other child, or no list, gives COMPONENTS.
    boolean isSystem = true;
    FormatLogicals fl = getFLProperty("Logicals");
    if (fl.getLogicals() != null) {
      for (Logical log : fl.getLogicals()) {
        if (log.getDataType() != DataTypes.SYSCOMPS) {
          isSystem = false;
        }
      }
    } else {
      isSystem = false;
    }
    return ResIcon.getIcon(isSystem ? "SYSTEMS" : "COMPONENTS");
  }

  /**
   * get the tool tip for tree view
   *
   * @param e mouse event
   * @return a tooltip
   */
  @Override
  public String getToolTip(MouseEvent e) {
    StringBuilder sb = new StringBuilder();
    sb.append(ResCvt.getString("GLOBAL_NAME"));
    sb.append(": ");
    sb.append(getUserUnderstandableName());
    sb.append('\n');
    sb.append(ResCvt.getString("GLOBAL_DESCRIPTION"));
    sb.append(": ");
    // A null description is appended as the text "null".
    sb.append(getProperty("Desc"));
    return sb.toString();
  }

  @Override
  public Collection<CvtTreeUserObject> getChilds() {
    // LinkedHashSet keeps the order of Logicals and drops duplicates; no list gives an empty
    // collection.
    Collection<CvtTreeUserObject> collec = new LinkedHashSet<>();
    // get childs from the logicals property
    FormatLogicals fl = getFLProperty("Logicals");
    if (fl.getLogicals() != null) {
      collec.addAll(fl.getLogicals());
    }
    return collec;
  }

}

/*
 * Logical node for a barrier in the Risk graph. Its type, mode, active flag, criticality and
 * status are read from a delegated ELogBarrierLaw stored under the "BarrierIntern" property, with
 * fixed fallbacks when there is no delegate. Verification requires both an incoming and an
 * outgoing link, and when the mode is not BARRIER a third outgoing link is refused. DAG traversals
 * reach children through in-links and parents through out-links via DLogLink, and the node's
 * equation is the OR of its in-link variables.
 */
package Risk.Doc;

import Bool.Doc.DagVariable;
import Bool.Indexing.LogIndexingUtils;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.GRIFAttributes;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DLogBarrierNode extends LogNodeWithDelegate implements DagVariable
{
  public static final String BASE_NAME = "NB";
  public static final String ID_XML = "barrier-node";
  public static final String PROP_BARRIER_INTERN = "BarrierIntern";

  public DLogBarrierNode()
  {
    super();
    // Each new barrier node starts with automatic naming switched on.
    setProperty("AutoName", new CvtBool(true));
  }

  @Override
  public Logical clone()
  {
    final DLogBarrierNode clone = new DLogBarrierNode();
    clone.copy(this);
    return clone;
  }

  @Override
  public int getDataType()
  {
    return DataTypes.RISK_BARRIER_NODE;
  }

  @Override
  public String getXMLKey()
  {
    return DLogBarrierNode.ID_XML;
  }

  @Override
  protected String getLogDegateDescKey()
  {
    return "GLOBAL_RISK_BARRIER_LAW";
  }

  public ELogBarrierLaw getBarrierLaw()
  {
    return (ELogBarrierLaw) getLogDelegate();
  }

  @Override
  public String getLogDelegatePropKey()
  {
    return DLogBarrierNode.PROP_BARRIER_INTERN;
  }

  @Override
  public String getBaseName()
  {
    return DLogBarrierNode.BASE_NAME;
  }

  @Override
  public boolean isCorrect(final GRIFMessages mess, final OptionsToolsInterface opts)
  {
    // Both link checks run even when the inherited check fails, so every error is logged in one
    // pass.
    boolean result = super.isCorrect(mess, opts);
    if (getCountPrev() == 0)
    {
      GRIFMessageLog.addLogicalError(mess, this, ResRisk.getString("VERIFY_NODE_NO_SRC"));
      result = false;
    }
    if (getCountNext() == 0)
    {
      GRIFMessageLog.addLogicalError(mess, this, ResRisk.getString("VERIFY_NODE_NO_DST"));
      result = false;
    }
    return result;
  }

  @Override
  public boolean canAddLink(final LogNode dst, final GRIFMessages msgs)
  {
    if (!super.canAddLink(dst, msgs))
    {
      return false;
    }
    // Any mode other than BARRIER caps outgoing links at two: with two already present, a third is
    // refused. With no law, the mode is BARRIER and there is no cap.
    if (!getBarrierMode().equals(BarrierMode.BARRIER) && getCountNext() == 2)
    {
      GRIFMessageLog.addLogicalError(msgs, this, ResCvt.getString("DLG_MSG_TWO_LINKS_ALREADY"));
      return false;
    }
    return true;
  }

  public ELogBarrierLaw.BarrierType getBarrierType()
  {
    final ELogBarrierLaw ref = getBarrierLaw();
    if (ref == null)
    {
      return ELogBarrierLaw.BarrierType.EXISTING;
    }
    return ref.getBarrierType();
  }

  public BarrierMode getBarrierMode()
  {
    final ELogBarrierLaw ref = getBarrierLaw();
    if (ref == null)
    {
      return BarrierMode.BARRIER;
    }
    return ref.getBarrierMode();
  }

  @Override
  public void flagDAGChildren(final long flag, final boolean incr, final OptionsToolsInterface opts)
  {
    // A false return from changeFlag stops propagation through this node; children are then
    // reached through the incoming links.
    if (!changeFlag(flag, incr))
    {
      return;
    }
    final ArrayList<LogLink> ins = getInLinks();
    for (final LogLink in : ins)
    {
      ((DLogLink) in).flagDAGChildren(flag, incr, opts);
    }
  }

  @Override
  public void flagDAGParent(final long flag, final boolean incr, final boolean parentOnly)
  {
    // With parentOnly set, this node's flag is left unchanged but the walk still continues; links
    // are called with false so every node above is flagged.
    if (!parentOnly && !changeFlag(flag, incr))
    {
      return;
    }
    final ArrayList<LogLink> outs = getOutLinks();
    for (final LogLink out : outs)
    {
      ((DLogLink) out).flagDAGParent(flag, incr, false);
    }
    // Le Link qui remonte a travers les liens lie le noeud child au noeud parent
  }

  @Override
  public boolean isBooleanSonOfRef(final DagVariable possibleParent, final List<Object> chain)
  {
    // A node already on the chain counts as a match, which also stops recursion on a revisit. The
    // node stays on the chain when a match is found, so the chain then holds the path, and it is
    // removed when the search backtracks.
    if (chain.contains(this))
    {
      return true;
    }
    chain.add(this);
    if (this == possibleParent)
    {
      return true;
    }
    final ArrayList<LogLink> outs = getOutLinks();
    for (final LogLink out : outs)
    {
      if (((DLogLink) out).isBooleanSonOfRef(possibleParent, chain))
      {
        return true;
      }
    }
    chain.remove(this);
    return false;
  }

  @Override
  public String getVariableName()
  {
    return DComputeHelper.getVariableName(this, getExport());
  }

  public void printEquation(final Appendable formulaWriter) throws IOException
  {
    // Writes "V := (a | -b);" style text, with a " -" prefix only for links whose source is a
    // state node and whose Negate property is set; with no in-links nothing is written.
    final ArrayList<LogLink> ins = getInLinks();
    if (!ins.isEmpty())
    {
      formulaWriter.append(getVariableName());
      formulaWriter.append(" := (");
      for (final Iterator<LogLink> itLink = ins.iterator(); itLink.hasNext();)
      {
        final DLogLink link = (DLogLink) itLink.next();
        if (link.getSrc() instanceof DLogStateNode && link.getBoolProperty("Negate"))
        {
          formulaWriter.append(" -");
        }
        formulaWriter.append(link.getVariableName());
        if (itLink.hasNext())
        {
          formulaWriter.append(" | ");
        }
      }
      formulaWriter.append(");\n");
    }
  }

  @Override
  public double setIndexing(final OptionsToolsInterface opts, double startingIdx, final boolean overwriteIfExisting)
  {
    // Takes two consecutive indices: the "_P1" name at startingIdx, then the plain name at the
    // next one. Starting at 10 uses 10 and 11 and returns 12; if either call fails, NaN is
    // returned. The &= still runs the second call after a failure.
    boolean indexingOK = LogIndexingUtils.setIndexing(this, DComputeHelper.getVariableName("_P1", getExport()), startingIdx++, overwriteIfExisting);
    indexingOK &= LogIndexingUtils.setIndexing(this, DComputeHelper.getVariableName("", getExport()), startingIdx++, overwriteIfExisting);
    return indexingOK ? startingIdx : Double.NaN;
  }

  @Override
  public String getOptionKey()
  {
    return "RiskBarrierNode";
  }

  public boolean isActive()
  {
    // Inactive when the node has no document or no barrier law; otherwise active unless the law is
    // forced to false.
    if (getDoc() == null)
    {
      return false;
    }
    final ELogBarrierLaw log = getBarrierLaw();
    if (log == null)
    {
      return false;
    }
    return !log.isForcedToFalse();
  }

  public boolean isCriticalBarrier()
  {
    if (getDoc() == null)
    {
      return false;
    }
    final Logical del = getLogDelegate();
    if (del == null)
    {
      return false;
    }
    return isCriticalBarrier(del);
  }
  
  public static boolean isCriticalBarrier(final Logical del)
  {
    // Reads the "val" property of the criticality enum value: a CvtNumber counts as critical only
    // if it equals CvtBool.True, a non-blank String counts as critical, and anything else,
    // including null, does not.
    final AttConstraintEnumValue cstr = GRIFAttributes.getEnumValue(del, GRIFAttributes.PredefinedAttr.ATT_CRITICALITY);
    if (cstr == null)
    {
      return false;
    }
    final Object value = cstr.getProperty("val");
    if (value == null)
    {
      return false;
    }
    if (value instanceof CvtNumber)
    {
      return CvtBool.True.equals(value);
    }
    if (value instanceof String)
    {
      return !((String) value).isBlank();
    }
    return false;
  }

  public AttConstraintEnumValue getStatus()
  {
    if (getDoc() == null)
    {
      return null;
    }
    final Logical del = getLogDelegate();
    if (del == null)
    {
      return null;
    }
    return GRIFAttributes.getEnumValue(del, GRIFAttributes.PredefinedAttr.ATT_STATUS);
  }
  
  public int getStatusOrdinal(final AttConstraintEnumValue status)
  {
    // Returns -1 when there is no document, no delegate, or no status attribute found by name in
    // the delegate's document; otherwise it returns that attribute's ordinal for the given status.
    if (getDoc() == null)
    {
      return -1;
    }
    final Logical del = getLogDelegate();
    if (del == null)
    {
      return -1;
    }
    
    final Attribut att = (Attribut) del.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, GRIFAttributes.PredefinedAttr.ATT_STATUS.getDefine().getName());
    if (att == null)
    {
      return -1;
    }
    return att.getOrdinal(status);
  }

  public AttConstraintEnumValue getStatusMode()
  {
    // Same null rules as getStatus, but reads the status-mode attribute of the delegate.
    if (getDoc() == null)
    {
      return null;
    }
    final Logical del = getLogDelegate();
    if (del == null)
    {
      return null;
    }
    return GRIFAttributes.getEnumValue(del, GRIFAttributes.PredefinedAttr.ATT_STATUS_MODE);
  }
}

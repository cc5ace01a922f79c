/*
 * Logical model of a connector gate that combines its inputs: a k-out-of-n threshold stored as
 * "KofN", with a gate type in "type". Validation checks the link counts against the gate type and
 * k. XML writes k only when it differs from 1, and older files get their gate type inferred from
 * k. As an IGate it exposes its previous nodes as children and supplies each child's formula name.
 * It has no at-most, if, then or else parts.
 */
package TalveVel.Doc;

import TalveVel.Res.ResTalveVel;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.LogIndexingUtils;
import Bool.WithBooleanReference;

import Cvt.Bloc.LogConnect;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class BLogConnect extends LogConnect
        implements BooleanReference, WithOutVarNode, WithObservable, IGate {

  public static final String PROP_TYPE = "type";

  public BLogConnect() {
    // A new connector defaults to k = 1 with gate type KOFN.
    setProperty("KofN", new CvtLong(1L));
    setProperty(PROP_TYPE, GateType.KOFN);
  }

  public Logical clone() {
    BLogConnect clone = new BLogConnect();
    clone.copy(this);
    return clone;
  }

  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface options) {
    boolean bReturn = super.isCorrect(mess, options);
    int nbPrev = this.getCountPrev();
    // A connector needs at least one input and at least one output.
    if (nbPrev == 0 || this.getCountNext() == 0) {
      GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("DLG_ERROR_CONNECTOR_NOT_LINKED"));
      bReturn = false;
    }
    // A NEG gate takes a single input. For other gate types, k is checked only with two or more
    // inputs: k 3 with 2 inputs is an error, while k 3 with 1 input passes.
    if (getGateType() == GateType.NEG && nbPrev > 1) {
      GRIFMessageLog.addLogicalError(mess, this, ResTalveVel.getString("ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS"));
      bReturn = false;
    } else {
      Object propK = getProperty("KofN");
      if (propK != null) {
        CvtLong k = (CvtLong) propK;
        if (nbPrev > 1 && k.Long() > nbPrev) {
          GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_CONNECTOR_KOFN"));
          bReturn = false;
        }
      }
    }
    return bReturn;
  }

  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);

    CvtLong k = (CvtLong) this.getProperty("KofN");
    // A k of 1 is left out of the XML, which matches the reader's fallback of 1 when the attribute
    // is missing.
    if (k != null && k.Long() != 1L) {
      out.write(" k=\"");
      out.write(k.toString());
      out.write("\"");
    }
    this.writeEnumPropertyXML(out, PROP_TYPE);
    this.writeObservableProperties(this, out);
  }

  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);

    int koon;
    try {
      // String.valueOf turns a missing attribute into "null", which fails to parse, so a missing
      // or non-numeric k falls back to 1.
      koon = Integer.parseInt(String.valueOf(attMap.get("k")));
    } catch (Exception e) {
      koon = 1;
    }

    setProperty("KofN", new CvtLong(koon));

    GateType gateType;
    // Files below DTD version 19 store no gate type: k 1 means OR, and any other k means KOFN. An
    // old default name "KooN" plus ID, or any auto-named connector, is renamed to the base name
    // plus ID.
    if (helper.getBaseDtdVersion() < 19) {
      gateType = (koon == 1) ? GateType.OR : GateType.KOFN;
      if (getProperty("Name").equals("KooN" + getProperty("ID")) || isBoolProperty("AutoName")) {
        setProperty("Name", getBaseName() + getProperty("ID"));
      }
    } else {
      gateType = GateType.readXML(attMap, helper, PROP_TYPE, GateType.KOFN);
    }
    setProperty(PROP_TYPE, gateType);
    this.readObservableProperties(this, attMap, helper);
  }

  public boolean canBeRef(WithBooleanReference ref) {
    // Only an object of a different data type may reference this connector, and only when the
    // connector has two or more inputs.
    return this.getDataType() != ref.getDataType() && this.getCountPrev() > 1;
  }

  public String getVariableName() {
    return this.getOutVariableName();
  }

  public String getOutVariableName() {
    StringBuffer buf = new StringBuffer();
    buf.append("Out.");
    buf.append(getProperty("Name"));
    return AlbiziaEngineManager.quote(buf.toString());
  }

  /**
   * Indexes the output variable, except for a connector with a single input.
   */
  public double setIndexing(OptionsToolsInterface opts, double FOnum, boolean def) {
    // With one input nothing is indexed and FOnum comes back unchanged; zero inputs still take an
    // index. With FOnum 4, index 4 is used and 5 is returned, or NaN when indexing fails.
    if (getCountPrev() == 1) {
      return FOnum;
    }
    String ref = getVariableName();
    boolean state = LogIndexingUtils.setIndexing(this, ref, FOnum++, def);
    return state ? FOnum : Double.NaN;
  }

  @Override
  public boolean canReceiveLink(LogNode obj, GRIFMessages mess) {
    // A NEG gate refuses any new link once it has an input; otherwise the check goes to the base
    // canAddLink.
    if (getGateType() == GateType.NEG && getCountPrev() != 0) {
      GRIFMessageLog.addLogicalError(mess, this, ResTalveVel.getString("ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS"));
      return false;
    }
    return super.canAddLink(obj, mess);
  }

  /**
   * IGate implementation
   */
  @Override
  public List<? extends Logical> getChildren() {
    return this.getPreviousNodes();
  }

  @Override
  public String getGateChildFormula(Logical op, OptionsToolsInterface opts) {
    // A child that is a WithOutVarNode gives its "Out." name, even if it is also a DagVariable.
    // Children of neither kind yield null.
    if (op instanceof WithOutVarNode) {
      return ((WithOutVarNode) op).getOutVariableName();
    } else if (op instanceof DagVariable) {
      return ((DagVariable) op).getVariableName();
    }
    return null;
  }

  @Override
  public GateType getGateType() {
    return (GateType) this.getProperty(PROP_TYPE);
  }

  @Override
  public int getK() {
    // Converts the stored long with Int(). The constructor and readExternalXML both set KofN, so
    // it is present on those paths.
    CvtLong k = (CvtLong) this.getProperty("KofN");
    return k.Int();
  }

  @Override
  public int getAtMost() {
    // This gate has no at-most bound and no if/then/else nodes, so it returns 0 here and null
    // below.
    return 0;
  }

  @Override
  public LogNode getIfNode() {
    return null;
  }

  @Override
  public LogNode getThenNode() {
    return null;
  }

  @Override
  public LogNode getElseNode() {
    return null;
  }
}

/*
 * Defines the Risk document type on top of the boolean document base. It supplies factory methods
 * for its logical manager, mediator, document action, XML read handlers and result bank, and
 * declares which tool classes, global actions and print options the document offers. Saving wraps
 * the body between writeHeaderXML and writeFooterXML, which open and close the root element and
 * move the indent in and out. Option changes trigger UI refreshes, and loading a risk case
 * analysis into the result bank rebuilds the computed model before requirement actions are read.
 */
package Risk.Doc;

import Bool.Doc.BoolDocument;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.Pdf.Options.OptPrintRiskMatrice;
import Cvt.Export.Pdf.Options.OptPrintRiskResults;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionsTools;
import Cvt.TableLog.PanelEditLog;

import ETree.Doc.ELogBarrierLaw;
import ETree.Res.ResETree;

import Risk.Box.DBoxComputationResults;
import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Import.DXMLDocConnectHandler;
import Risk.Import.DXMLDocCreateHandler;
import Risk.Res.ResRisk;
import Risk.Utils.DLopaBuilder;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionProvider;
import Util.Bean.CvtColor;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.RateUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

public class DDoc extends BoolDocument
{
  public static final String DOC_BASE_NAME = "Risk";
  public static final String XML_HEADER_NAME = "JaGrif-Risk";

  public DDoc()
  {
    super();
  }

  @Override
  public boolean isSizeUnderDemoLimit(final GRIFMessages msgs, final CvtHasp.GRIFVersion grifVersion, final boolean strictlyUnder)
  {
    // Delegates to the inherited overload with two fixed pairs of limits, so the same limits apply
    // to every call of this override.
    return isSizeUnderDemoLimit(msgs, new int[]{5,5}, new int[]{300,48}, strictlyUnder);
  }

  @Override
  protected int getDefaultMngType()
  {
    return DataManagerTypes.RISK;
  }

  @Override
  protected DataManager createLogicalManager(final Document doc)
  {
    return new DNetManager(doc);
  }

  @Override
  protected Mediator createMediator(final Document doc, final GraphManager graphManager, final DataManager dataManager)
  {
    return new DNetMediator(doc, graphManager, dataManager);
  }

  @Override
  protected DocumentAction createDocAction()
  {
    return new DDocAction(this);
  }

  @Override
  public String getBaseNameDoc()
  {
    return DOC_BASE_NAME;
  }

  @Override
  public String getExtNameDoc()
  {
    return "jri";
  }

  @Override
  protected void writeHeaderXML(final IndentWriter xmlIndent) throws IOException
  {
    // Writes the XML declaration, then a DOCTYPE naming the root element with the path from
    // getDtdLocation, then the root open tag, before the DTD version.
    xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
    xmlIndent.write("<!DOCTYPE " + DDoc.XML_HEADER_NAME +" SYSTEM \"file:");
    xmlIndent.write(getDtdLocation());
    xmlIndent.write("\">\n");
    xmlIndent.write("<" +DDoc.XML_HEADER_NAME +">\n");
    // Indent goes up one level so everything written after the header sits inside the root
    // element; writeFooterXML lowers it by one again, so the two calls must stay paired.
    xmlIndent.addIndent(1);
    writeDtdVersion(xmlIndent);
  }
  @Override
  public String getDtdLocation()
  {
    return "/Dtd/DDoc.dtd";
  }
  @Override
  protected void writeFooterXML(final IndentWriter xmlIndent) throws IOException
  {
    xmlIndent.addIndent(-1);
    xmlIndent.write("</" + DDoc.XML_HEADER_NAME + ">");
  }
  @Override
  public XMLDocumentHandler createXMLDocCreateHandler(final String version, final String baseVersion, final String doctype, final int flag) throws SAXException
  {
    return new DXMLDocCreateHandler(this, version, baseVersion);
  }
  @Override
  public XMLDocumentHandler createXMLDocConnectHandler(final XMLDocumentHandler create, final String version, final String baseVersion, final String doctype, final int flag) throws SAXException
  {
    // The connect handler receives the create handler instance along with the version strings.
    return new DXMLDocConnectHandler(create,version, baseVersion);
  }
  /**
   * Static so other document types can register risk-state global actions; it adds only the state
   * type.
   */
  public static void defineRiskGlobalAction(final BoxGlobalAction dlg)
  {
    dlg.addType(DLogState.getGlobalAction());
  }

  @Override
  public void defineGlobalAction(final BoxGlobalAction dlg)
  {
    // Risk states are registered first, then barrier laws, consequences, acceptability and matrix
    // models, and the inherited types are appended last.
    defineRiskGlobalAction(dlg);
    dlg.addType(ELogBarrierLaw.getGlobalAction());
    dlg.addType(LogConsequence.getGlobalAction());
    dlg.addType(LogAcceptability.getGlobalAction());
    dlg.addType( LogMatrixModel.getGlobalAction());
    super.defineGlobalAction(dlg);
  }

  @Override
  public void doAfterOptionChanged(final OptionsTools oldOpt, final OptionsTools newOpt)
  {
    // A null oldOpt means there is no earlier option set to compare with, so the whole UI is
    // refreshed and the method returns before oldOpt is dereferenced below.
    super.doAfterOptionChanged(oldOpt, newOpt);
    if (oldOpt == null)
    {
      getAppl().getModes().refreshUI();
      return;
    }
    // The barrier colour is compared only when both option sets define it, and the UI is refreshed
    // only when the colour actually differs.
    if (oldOpt.hasProperty("RiskBarrierNode", "Type1.Col") && newOpt.hasProperty("RiskBarrierNode", "Type1.Col"))
    {
      final CvtColor oldColorType1 = (CvtColor) oldOpt.getProperty("RiskBarrierNode", "Type1.Col");
      final CvtColor newColorType1 = (CvtColor) newOpt.getProperty("RiskBarrierNode", "Type1.Col");
      if (!oldColorType1.equals(newColorType1))
      {
        getAppl().getModes().refreshUI();
      }
    }
    if (oldOpt.hasProperty("Display", "PreferredUnitRate"))
    {
      // The unit strings are mapped through RateUnit.getUnit and compared by reference; when they
      // differ, each of the two log editing panels is refreshed if getFrame returns a pane for it.
      final RateUnit oldMin = RateUnit.getUnit((String) oldOpt.getProperty("Display", "PreferredUnitRate"));
      final RateUnit newMin = RateUnit.getUnit((String) newOpt.getProperty("Display", "PreferredUnitRate"));
      if (oldMin != newMin)
      {
        final Appl.ExternalPane paneER = Appl.getAppl().getFrame("MENU_PANEL_VERIF_ER", false);
        if (paneER != null)
        {
          ((PanelEditLog) paneER._content).refreshUI();
        }
        final Appl.ExternalPane paneSol = getAppl().getFrame("MENU_PANEL_BARRIER_SOL", false);
        if (paneSol != null)
        {
          ((PanelEditLog) paneSol._content).refreshUI();
        }
      }
    }
  }

  /**
   * Static so the list can be shared: the base document elements come first, then the three risk
   * tool classes; the instance overrides below collect into a fresh list each call.
   */
  public static void getAvalaibleElements(final Collection<Class> classes)
  {
    Document.getAvalaibleElements(classes);
    classes.add(DToolState.class);
    classes.add(DToolBarrier.class);
    classes.add(DToolLink.class);
  }

  public static void getDefaultElements(final Collection<Class> classes)
  {
    Document.getDefaultElements(classes);
    classes.add(DToolState.class);
    classes.add(DToolBarrier.class);
    classes.add(DToolLink.class);
  }

  /**
   * Maps the three risk tool classes to localized labels, with the barrier label taken from the
   * ETree resources; any other class falls back to the base document lookup.
   */
  public static String getElementFilterName(final Class eltClass)
  {
    if (eltClass == DToolState.class)
    {
      return ResRisk.getString("GLOBAL_RISK_STATE");
    }
    if (eltClass == DToolLink.class)
    {
      return ResRisk.getString("GLOBAL_LINKS");
    }
    if (eltClass == DToolBarrier.class)
    {
      return ResETree.getString("GLOBAL_RISK_BARRIER");
    }
    return Document.getElementFilterName(eltClass);
  }

  @Override
  public List<Class> getAvalaibleElements()
  {
    final List<Class> classes = new ArrayList<>();
    getAvalaibleElements(classes);
    return classes;
  }

  @Override
  public List<Class> getDefaultElements()
  {
    final List<Class> classes = new ArrayList<>();
    getDefaultElements(classes);
    return classes;
  }

  @Override
  public String getElementName(final Class eltClass)
  {
    // Element names and filter labels are the same strings.
    return getElementFilterName(eltClass);
  }
  
  /**
   * Adds two entries to the "Print" group: a check box for risk results and a combo listing every
   * PrintResultType value. The value passed with each is Boolean.FALSE for the check box and the
   * name string of BOTH for the combo, so the matrix choice is held as a string. Each entry sits
   * in its own block to scope its local.
   */
  public static void definePrintOptions(final PrintableOptions opts, final OptionProvider provider)
  {
    {
      final OptionItem printRiskResults = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_RESULTS_RISK", "Print", "PrintRiskResults",
          true);
      printRiskResults.setDocDescription("DLG_PRINT_OPTIONS_RESULTS_RISK_TOOLTIP");
      opts.defineProperty(printRiskResults, new OptPrintRiskResults(), Boolean.FALSE);
    }
    {
      final OptionItem printRiskMatrix = new OptionItemComboEnumToString("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_MATRIX", "Print", "PrintRiskMatrix",
          OptPrintRiskMatrice.PrintResultType.values());
      printRiskMatrix.setDocDescription("DLG_PRINT_OPTIONS_MATRIX_TOOLTIP");
      opts.defineProperty(printRiskMatrix, new OptPrintRiskMatrice(), OptPrintRiskMatrice.PrintResultType.BOTH.name());
    }
  }

  @Override
  protected void definePrintOptions()
  {
    // Base print options are defined first; the risk entries are then added to the same printable
    // set with this document as provider.
    super.definePrintOptions();
    final PrintableOptions opts = _printOptions.getOptionPrintables();
    DDoc.definePrintOptions(opts, this);
  }

  @Override
  protected void createResultBank()
  {
    // The factory builds a results dialog only for CaseAnalysisRisk; any other case analysis type
    // gets null.
    _resultBank = new ResultBank((doc, ca) -> {
      if (ca instanceof CaseAnalysisRisk)
      {
        return new DBoxComputationResults(Appl.getAppl().getFrame(), doc, (CaseAnalysisRisk) ca);
      }
      return null;
    }) {
      @Override
      public void loadCaseAnalysis(final Document doc, final CaseAnalysis ca) throws GrifException
      {
        // After the base load, a risk case that has a computed document gets its model rebuilt
        // from that document's logical manager before requirement actions are read. Any exception
        // from readAction is wrapped in GrifException, so callers only handle that type.
        super.loadCaseAnalysis(doc, ca);
        if (ca instanceof CaseAnalysisRisk && ca.getComputedDoc() != null)
        {
          DLopaBuilder.buildModelForResults(ca.getComputedDoc().getLogicalManager());
          try
          {
            DRequirementsDefineUtils.readAction((CaseAnalysisRisk) ca);
          }
          catch (final Exception e)
          {
            throw new GrifException(e);
          }
        }
      }
    };
    // Runs after _resultBank is assigned, since the default case is placed into that bank.
    initBankWithDefaultCase();
  }
}

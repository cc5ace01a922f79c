/*
 * Manages the logical side of a fault tree: its gates and events, plus float constants built by
 * createVar. Verification first takes the gates in the given collection that have no successor. It
 * clears flags and walks each such gate with findLoop, returning at the first loop found. If no
 * loop is found and this is the document's own manager, it then runs the inherited and boolean
 * checks, graphic node checks on tree pages, ID conflict checks and a cost-option check. In the
 * display tree, the children are the root gates followed by events that feed nothing. The verify,
 * compile and compute helpers are each built on first request and reused after that.
 */
package Tree.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.WithCost;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import Tree.TreeComputeHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class TreeManager extends DataManager
    implements Moca12Manager, CvtTreeUserObject, BooleanManager
{

  /**
   * Builds a manager with no document by passing null to the document constructor.
   */
  public TreeManager()
  {
    this(null);
  }

  public TreeManager(Document doc)
  {
    super(doc);
    create();
  }

  public String getModelName()
  {
    return "MENU_NET_MODEL_FAULT_TREE";
  }

  public int getType()
  {
    return DataManagerTypes.TREE;
  }

  public void readExternalXML(Map attribMap, XMLHelperReader helper)
      throws SAXParseException
  {
    super.readExternalXML(attribMap, helper);
    // Extra attributes are read only for DTD version 4 or later, so older files load with the base
    // attributes alone.
    if (helper.getDtdVersion() >= 4)
      Moca12XMLUtility.readAttributXML(attribMap, helper, this);
  }
  
  public void writeHeaderXML(IndentWriter out)
      throws IOException
  {
    // The header holds the attributes written by the Moca12 utility, together with the index
    // returned by getNextIdx.
    Moca12XMLUtility.writeAttributXML(this, getNextIdx(), out);
  }
  
  /**
   * Only data type 12 counts as a link, and getLinkDataType answers 12 for any manager type.
   */
  public boolean isLink(int type)
  {
    return type == 12;
  }

  public int getLinkDataType(int mngType)
  {
    return 12;
  }

  /**
   * Only constants in the FLOAT domain are accepted, as the asserts require. The value is unboxed,
   * so a null value throws NullPointerException.
   */
  public LogVar createVar(String name, Double value, CvtDomain domain, 
      CvtDimension dim, boolean cst)
  {
    assert cst;
    assert domain == CvtDomain.FLOAT;
    return new BoolLogCst(name, value.doubleValue(), dim);
  }

  /**
   * These data types share one name space: getDataTypesOfSameNamespace hands back this same set
   * for any member, and other types go to the base class.
   */
  private static final Set<Integer> DAGVAR_NAMESPACE =
      new HashSet<Integer>(Arrays.asList(new Integer[] { 10,
      101, 11, 51 }));

  public Set<Integer> getDataTypesInDagVarNameSpace()
  {
    return DAGVAR_NAMESPACE;
  }

  public Set<Integer> getDataTypesOfSameNamespace(int dataType)
  {
    if (DAGVAR_NAMESPACE.contains(dataType))
      return DAGVAR_NAMESPACE;
    return super.getDataTypesOfSameNamespace(dataType);
  }

  public boolean isEmptyManager()
  {
    // The manager counts as empty when it has no gates and no events; other data types are not
    // counted.
    return size(DataTypes.GATES) + size(DataTypes.EVENTS) == 0;
  }

  public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess,
      OptionsToolsInterface opts)
  {
    // Later checks combine into result with &=, so each one still runs and adds its messages after
    // an earlier failure; only a loop causes an early return.
    boolean result = true;
    List<LogGate> roots = new ArrayList<LogGate>();
    for (Iterator<Logical> gates = getConcernedLogicals(logs, DataTypes.GATES).iterator(); gates.hasNext();)
    {
      LogGate log = (LogGate)gates.next();
      // A gate with no successor is the top of a tree and serves as a starting point for the loop
      // search.
      if (log.getCountNext() == 0 )
        roots.add(log);
    }
    if ( !roots.isEmpty() )
    {
      // Flags are reset first so marks from an earlier pass do not disturb findLoop, which is
      // given the values 5 and 1.
      for (Iterator<? extends Logical> i = iterator(0); i.hasNext();)
      {
        Logical log = i.next();
        log.setFlag(0L);
      }
      for (Iterator<LogGate> i = roots.iterator(); i.hasNext();)
      {
        LogGate gate = i.next();
        List<Logical> listLogs = new ArrayList<Logical>();
        if (!gate.findLoop(listLogs, 5L, 1L))
        {
          // After the list is reversed, the logical that findLoop added last comes first and
          // receives the error; the message also holds the text of the whole logs collection.
          Collections.reverse(listLogs);
          GRIFMessageLog.addLogicalError(mess, listLogs.get(0), 
              ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
          return false;
        }
      }
    }

    // A manager that is not the document's own manager gets only the loop check.
    if ( !isManagerOfTheDoc() )
      return result;

    result &= super.verifyLogicals(logs, mess, opts);
    
    result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);

    GraphManager grMng = getDoc().getGraphicManager();

    // check the graphic nodes of the fault tree pages
    for(int i = 0; i < grMng.getNbrPage(); i++)
    {
      Page pg = grMng.pageAt(i);
      // Only pages owned by the tree manager type are scanned, and on them only ToolNode graphics
      // are checked.
      if ( pg.getMngType() == DataManagerTypes.TREE )
      {
        for(Iterator grphIt = pg.graphicIterator(); grphIt.hasNext(); )
        {
          ToolGraph tg = (ToolGraph)grphIt.next();
          if (tg instanceof ToolNode)
            result &= tg.isCorrect(mess, opts);
        }
      }
    }
    
    result &= verifyIDConflict(logs, mess, DataTypes.EVENTS);
    result &= verifyIDConflict(logs, mess, DataTypes.GATES);
    result &= verifyCost(logs, mess);
    return result;
  }

  /**
   * Passes at once when the Aralia Mean, Probability and Probaw options are all set. Otherwise it
   * returns false with a single warning at the first logical of type 10 or 11 that has a non-zero
   * cost property. For example, if Probaw is unset and an event has a cost of 2.5, it returns
   * false with one warning.
   */
  private boolean verifyCost(Collection<Logical> logs, GRIFMessages mess)
  {
    Document doc = getDoc();
    OptionsTools opts = doc.getDocOptions();
    boolean withOptions = true;
    withOptions &= opts.isProperty("Aralia", "Mean");
    withOptions &= opts.isProperty("Aralia", "Probability");
    withOptions &= opts.isProperty("Aralia", "Probaw");
    if (withOptions)
      return true;
    for (Logical log : logs)
    {
      int dataType = log.getDataType();
      if ((dataType != 11) && (dataType != 10))
        continue;
      for(String propCost : WithCost.COST_PROPS_LIST)
      {
        // A missing cost property reads as 0 because of the default, so it never triggers the
        // warning.
        double val = log.getFloatProperty(propCost,new Double(0));
        if (val != 0.0)
        {
          mess.addWarning(ResAralia.getString("VERIFY_OPTIONS_FOR_COST"));
          return false;
        }
      }
    }
    return true;
  }

  public Icon getDisplayedIcon()
  {
    return null;
  }

  public String getDisplayedName()
  {
    return ResCvt.getString("DLG_ARBO_LOGICAL");
  }

  public String getToolTip(MouseEvent e)
  {
    // The tooltip is the document's file name, whatever the mouse position.
    return _doc.getFileName();
  }

  public Collection<CvtTreeUserObject> getChilds()
  {
    Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
    List<LogNode> logRoots = getLogicalRoots();
    // With a null roots list the result is an empty collection rather than null.
    if ( logRoots != null )
    {
      for (Iterator<LogNode> it = logRoots.iterator(); it.hasNext(); )
      {
        CvtTreeUserObject child = it.next();
        childNodes.add(child);
      }
    }
    return childNodes;
  }

  public List<LogNode> getLogicalRoots()
  {
    // Root gates come first, then the orphan events; an event used by any node is left out.
    List<LogNode> roots = new ArrayList<LogNode>();
    roots.addAll(getRoots());
    roots.addAll(getOrphanEvents());
    return roots;
  }

  public List<LogGate> getRoots()
  {
    List<LogGate> roots = new ArrayList<LogGate>();
    for(Iterator<? extends Logical> gates = iterator(DataTypes.GATES); gates.hasNext();)
    {
      LogGate gate = (LogGate)gates.next();
      // Gates are selected by their isRoot test here, not by the successor count that
      // verifyLogicals uses.
      if ( gate.isRoot() )
        roots.add(gate);
    }
    return roots;
  }

  public List<LogNode> getOrphanEvents()
  {
    List<LogNode> roots = new ArrayList<LogNode>();
    for(Iterator<? extends Logical> evts = iterator(DataTypes.EVENTS); evts.hasNext();)
    {
      LogNode evt = (LogNode)evts.next();
      if ( evt.getCountNext() == 0 )
        roots.add(evt);
    }
    return roots;
  }
  
  public EvaluateHelper getEvaluateHelper()
  {
    return ArlLawManager.getEvaluator(this);
  }
  
  /**
   * Created on the first call to getSyntaxVerifyHelper and kept for the lifetime of this manager.
   */
  private FormatLogsVerifyHelper _verifyHelper = null;
  public FormatLogsVerifyHelper getSyntaxVerifyHelper()
  {
    if ( _verifyHelper == null )
      _verifyHelper = new BoolVerifyHelper();
    return _verifyHelper;
  }

  private FormatLogsCompileHelper _compiler = null;
  
  /**
   * Built on the first call to getComputeHelper, with this manager passed in.
   */
  private TreeComputeHelper _computeHelper;
  
  public FormatLogsCompileHelper getCompileHelper()
  {
    if ( _compiler == null )
      _compiler = new ParamCompiler();
    return _compiler;
  }
  
  public BoolComputeHelper getComputeHelper()
  {
    if ( _computeHelper == null )
      _computeHelper = new TreeComputeHelper(this);
    return _computeHelper;
  }

  @Override
  public int[] getTypesCost()
  {
    // The data types that can carry a cost: 11 and 10, the same two that verifyCost inspects.
    return new int[] { 11, 10 };
  }

  public UnallowedKeys getUnallowedKeys()
  {
    // The base keys are extended with reserved keywords and a Start_With entry for the prefix
    // "GRIF.ALLOC_", applied to gates and events.
    UnallowedKeys keys = super.getUnallowedKeys();
    keys.addAll(getAlbiziaReservedKeyword());
    keys.add("Start_With", "GRIF.ALLOC_", DataTypes.GATES, DataTypes.EVENTS);
    return keys;
  }

}

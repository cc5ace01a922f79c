/*
 * Reads tabular flow profiles and turns them into numeric time tables. Each table stores its cells
 * as a flat row-major list of formulas: column 0 holds times, durations or quantities depending on
 * the type, later columns hold flows, and loop profiles end with a next-row column. The normalize
 * methods evaluate the cells into matrices whose column 0 is a start time, and
 * getProfileValuesNormalized transposes them into per-flow series. computeSumTab adds chosen flows
 * of several profiles into one two-column step table, whose peak computeMax caches in the document
 * export data, while the getSum*Profiles methods build a textual sum expression instead.
 */
package Petro.Util;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportUtils;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

public class OTabProfilsUtils
{
  
  /**
   * Evaluates one column of the flat Args list through the manager; cell (row i, column col) sits
   * at index i*colCount+col. Returns null for a missing table or Args, or for col outside [0,
   * colCount).
   */
  public static double[] getColumn (PetroManager mng, QLogTabProfils tab, int col) throws GrifException
  {
    if (tab==null)
      return null;
    List<FormatLogicals> args = (List<FormatLogicals>)tab.getProperty("Args");
    if (args==null)
      return null;
    int colCount = tab.getColumnCount();
    if (col<0 || col>=colCount)
      return null;
    // Integer division drops a trailing partial row: with 3 columns and 7 args there are 2 rows,
    // and column 1 reads indexes 1 and 4.
    int rowCount = args.size()/colCount;
    double[] times = new double[rowCount];
    for (int i=0; i<rowCount; ++i) {
      FormatLogicals timeFL = args.get(i*colCount+col);
      double time = mng.evaluate(timeFL);
      times[i] = time;
    }
    return times;
  }
  
  public static double[] getTimes (PetroManager mng, QLogTabProfils tab) throws GrifException
  {
    return getColumn(mng, tab, 0);
  }
  
  /**
   * Reads the last column of a loop profile, where each row names the row to run next; values are
   * truncated, so 2.9 becomes 2.
   */
  public static int[] getNextPhases (PetroManager mng, QLogTabProfils tab) throws GrifException
  {
    if (tab==null)
      return null;
    if (!tab.isLoopProfile())
      return null;
    List<FormatLogicals> args = (List<FormatLogicals>)tab.getProperty("Args");
    if (args==null)
      return null;
    int colCount = tab.getColumnCount();
    int rowCount = args.size()/colCount;
    int[] times = new int[rowCount];
    int colTime = colCount-1;
    for (int i=0; i<rowCount; ++i) {
      FormatLogicals timeFL = args.get(i*colCount+colTime);
      double time = mng.evaluate(timeFL);
      times[i] = (int)time;
    }
    return times;
  }
  
  /**
   * Builds one evaluated series per flow column, keyed by the flow named in the matching colnames
   * entry; a flow named by two columns keeps only the later one. A null table or Args yields an
   * empty map, not null.
   */
  public static Map<OLogFlow, double[]> getProfileValues (PetroManager mng, QLogTabProfils tab) throws GrifException
  {
    Map<OLogFlow, double[]> map = new HashMap<>();
    if (tab==null)
      return map;
    List<FormatLogicals> args = (List<FormatLogicals>)tab.getProperty("Args");
    if (args==null)
      return map;
    List<FormatLogicals> colNames = (List<FormatLogicals>)tab.getProperty("colnames");
    int colCount = tab.getColumnCount();
    int rowCount = args.size()/colCount;
    // Column 0 is time and, for loop profiles, the last column is the next-row index, so neither
    // becomes a flow series.
    final int maxCol = (tab.isLoopProfile() ? colCount-1 : colCount);
    for (int i=1; i<maxCol; ++i) {
      FormatLogicals fl = colNames.get(i);
      OLogFlow flow = (OLogFlow)fl.getFirstLogical();
      double[] values = new double[rowCount];
      for (int j=0; j<rowCount; ++j) {
        FormatLogicals valFL = args.get(j*colCount+i);
        double val = mng.evaluate(valFL);
        values[j] = val;
      }
      map.put(flow, values);
    }
    return map;
  }
  
  public static Map<OLogFlow, double[]> getProfileValuesNormalized (QLogTabProfils tab)
  {
    return getProfileValuesNormalized(tab, normalizeProfile(tab));
  }
  
  /**
   * Transposes rows from normalizeProfile so row i holds every value of column i; normalizedTab
   * needs at least one row. Loop rows carry colCount-1 values, matching maxCol.
   */
  public static Map<OLogFlow, double[]> getProfileValuesNormalized (QLogTabProfils tab, double[][] normalizedTab)
  {
    Map<OLogFlow, double[]> map = new HashMap<>();
    if (tab==null)
      return map;
    List<FormatLogicals> args = (List<FormatLogicals>)tab.getProperty("Args");
    if (args==null)
      return map;
    List<FormatLogicals> colNames = (List<FormatLogicals>)tab.getProperty("colnames");
    int colCount = tab.getColumnCount();
    double[][] tabDouble = inverse(normalizedTab);
    final int maxCol = (tab.isLoopProfile() ? colCount-1 : colCount);
    for (int i=1; i<maxCol; ++i) {
      FormatLogicals fl = colNames.get(i);
      OLogFlow flow = (OLogFlow)fl.getFirstLogical();
      double[] values = tabDouble[i];
      map.put(flow, values);
    }
    return map;
  }
  
  /**
   * Prints a sample step table merged into a sample time grid, one tab-separated row per line.
   */
  public static void main (String[] args)
  {
    double[][] res =
    { { 0, 1000 }, { 50, 500 }, { 90, 200 }, { 100, 100 }, { 250, 50 }, { 300, 30 }, { 400, 20 }, { 500, 0 } };
    double[][] t1 =
    { { 50, 1500 }, { 90, 500 }, { 250, 200 }, { 400, 10 } };
    double[][] test = computeSum(res, t1);
    for (int i=0; i<test.length; ++i) {
      String s = "";
      for (int j=0; j<test[i].length; ++j)
        s += test[i][j]+"\t";
      System.out.println(s);
    }
  }
  
  /**
   * Adds step table tab into grid res in place; both are sorted by time in column 0, and every
   * time of tab must also appear in res or the scans run past its end. Each value applies from its
   * time up to the next one, the last value to the end, and rows before tab's first time become
   * positive infinity. With main's sample, rows 90 and 100 gain 500 and row 500 gains 10.
   */
  private static double[][] computeSum (double[][] res, double[][] tab)
  {
    double timeTab = tab[0][0];
    int iRes = 0;
    while (res[iRes][0]<timeTab)
      res[iRes++][1] = Double.POSITIVE_INFINITY;
    for (int iTab=0; iTab<tab.length-1; ++iTab) {
      while (res[iRes][0]<tab[iTab+1][0])
        res[iRes++][1] += tab[iTab][1];
    }
    // timeTab now holds the last value of tab, added to every remaining row.
    timeTab = tab[tab.length-1][1];
    while (iRes<res.length) {
      res[iRes++][1] += timeTab;
    }
    return res;
  }
  
  /**
   * Sums per time row the chosen flows of each distinct profile, weighted by how often it occurs
   * in tabProfils: a profile listed twice with flows 3 and 2 gives (3+2)*2 = 10. Every flow must
   * be a column of every profile, as its series is read unchecked. Returns null for no profiles.
   */
  public static double[][] computeSumTab (PetroManager mng, List<OLogFlow> flows, Collection<QLogTabProfils> tabProfils) throws GrifException
  {
    assert flows!=null;
    if (tabProfils.isEmpty())
      return null;
    // Counting duplicates lets each distinct profile be normalized once.
    Map<QLogTabProfils, Integer> countInstances = new HashMap<>();
    tabProfils.forEach(t ->
    {
      int count = countInstances.computeIfAbsent(t, k -> 0);
      countInstances.put(t, count+1);
    });
    List<double[][]> tabsProfiles = new ArrayList<>(countInstances.size());
    final int flowCount = flows.size();
    for (QLogTabProfils tabProf : countInstances.keySet()) {
      double[][] tabDoubles = normalizeProfile(tabProf);
      if (tabDoubles.length==0)
        throw new GrifException("Invalid profile:"+tabProf.getUserUnderstandableName());
      Map<OLogFlow, double[]> values = getProfileValuesNormalized(tabProf, tabDoubles);
      double[][] tab = new double[tabDoubles.length][2]; 
      for (int i=0; i<tabDoubles.length; ++i) {
        tab[i][0] = tabDoubles[i][0];
        tab[i][1] = 0;
        for (int j=0; j<flowCount; ++j) {
          OLogFlow flow = flows.get(j);
          tab[i][1] += values.get(flow)[i];
        }
        tab[i][1] *= countInstances.get(tabProf);
      }
      tabsProfiles.add(tab);
    }
    // One distinct profile keeps its own times; several are merged onto the union of their times.
    if (tabsProfiles.size()==1)
      return tabsProfiles.get(0);
    return computeSum(tabsProfiles);
  }
  
  /**
   * Returns the peak summed value of the chosen flows, or positive infinity with no profile. The
   * result is read from and stored in the export cache under the same flows and profiles, so
   * repeated calls skip the computation.
   */
  public static double computeMax (PetroManager mng, List<OLogFlow> flows, Collection<QLogTabProfils> tabProfils) throws GrifException
  {
    assert flows!=null;
    if (flows.isEmpty())
      throw new GrifException("Concerned flows is empty");
    if (tabProfils.isEmpty())
      return Double.POSITIVE_INFINITY;
    PetroDoc doc = (PetroDoc)mng.getDoc();
    Double val = doc.getExportData().getExportCache().getComputeMax(flows, tabProfils);
    if (val==null) {
      double[][] sumTab = computeSumTab(mng, flows, tabProfils);
      val = maxT(sumTab);
      doc.getExportData().getExportCache().setComputeMax(flows, tabProfils, val);
    }
    return val;
  }
  
  /**
   * Merges step tables onto the sorted union of their times, starting from zeros and folding each
   * table in with the private computeSum. The list and its first table must be non-empty; a row
   * before some table's first time ends up infinite.
   */
  public static double[][] computeSum (List<double[][]> tabProfils)
  {
    final int colCount = tabProfils.get(0)[0].length;
    TreeSet<Double> times = new TreeSet<>();
    for (double[][] tab : tabProfils) {
      for (int i=0; i<tab.length; ++i) {
        assert tab[i].length==colCount;
        times.add(tab[i][0]);
      }
    }
    double[][] res = new double[times.size()][2];
    Iterator<Double> itTime = times.iterator();
    for (int i=0; i<times.size(); ++i) {
      res[i][0] = itTime.next(); 
      res[i][1] = 0;
    }
    for (double[][] tab : tabProfils) {
      res = computeSum(res, tab);
    }
    return res;
  }
  
  /**
   * Returns the largest row total over columns 1 onward, never below 0; a NaN total makes the
   * result NaN, since Math.max propagates NaN.
   */
  private static double maxT (double[][] t)
  {
    double sumMaxt = 0;
    for (int i = 0; i < t.length; i++) {
      double sum = 0;
      for (int j = 1; j < t[i].length; j++) {
        sum += t[i][j];
      }
      sumMaxt = Math.max(sumMaxt, sum);
    }
    return sumMaxt;
  }
  
  /**
   * Builds the sum expression for profiles directly downstream of comp over its concerned flows,
   * throwing when no output has a profile; getSumOutputsProfiles is identical.
   */
  public static String getRef (PetroManager petroMng, OComponentWithFlow comp) throws GrifException
  {
    List<OLogFlow> flows = comp.getComponentConcernedFlows();
    Collection<LogNode> outputs = OComponentWithFlow.getOutputs(comp);
    List<OComponentWithProfile> comps = new ArrayList<>();
    for (LogNode n : outputs)
      if (n instanceof OComponentWithProfile)
        comps.add((OComponentWithProfile)n);
    if (comps.isEmpty())
      throw new GrifException(new GRIFMessageLog((Logical)comp, "No profile found in downstream of "+((Logical)comp).getUserUnderstandableName()));
    return getSumOfProfiles(petroMng, flows, comps);
  }
  
  public static String getSumOutputsProfiles (PetroManager petroMng, OComponentWithFlow comp) throws GrifException
  {
    List<OLogFlow> flows = comp.getComponentConcernedFlows();
    Collection<LogNode> outputs = OComponentWithFlow.getOutputs(comp);
    List<OComponentWithProfile> comps = new ArrayList<>();
    for (LogNode n : outputs)
      if (n instanceof OComponentWithProfile)
        comps.add((OComponentWithProfile)n);
    if (comps.isEmpty())
      throw new GrifException(new GRIFMessageLog((Logical)comp, "No profile found in downstream of "+((Logical)comp).getUserUnderstandableName()));
    return getSumOfProfiles(petroMng, flows, comps);
  }
  
  public static String getSumInputsProfiles (PetroManager petroMng, OComponentWithFlow comp, List<OLogFlow> flows) throws GrifException
  {
    Collection<LogNode> inputs = OComponentWithFlow.getInputs(comp);
    List<OComponentWithProfile> comps = new ArrayList<>();
    for (LogNode n : inputs)
      if (n instanceof OComponentWithProfile)
        comps.add((OComponentWithProfile)n);
    if (comps.isEmpty())
      throw new GrifException(new GRIFMessageLog((Logical)comp, "No profile found in upstream of "+((Logical)comp).getUserUnderstandableName()));
    return getSumOfProfiles(petroMng, flows, comps);
  }
  
  /**
   * Joins one variable term per component and flow with " + ", indexed by the flow's index, so 2
   * components and 3 flows give 6 terms. Empty flows give an empty string; empty comps log and
   * return "0" when assertions are off.
   */
  public static String getSumOfProfiles (PetroManager petroMng, List<OLogFlow> flows, Collection<OComponentWithProfile> comps)
  {
    if (comps==null || comps.isEmpty()) {
      assert false;
      Loggeur.log(Loggeur.SEVERE, "Creation d'une somme de profile sans profil");
      return "0";
    }
    final StringBuilder sum = new StringBuilder();
    boolean added = false;
    for (OComponentWithProfile p : comps) {
      OTabProfile tab = p.getTabProfils();
      OTabProfile.ProfilesMode mode = (OTabProfile.ProfilesMode)tab.getProperty("ProfilesMode");
      // A component in INFINI mode short-circuits to 1.0E9, discarding terms already built.
      if (mode==OTabProfile.ProfilesMode.INFINI) {
        return "1.0E9";
      }
      for (OLogFlow flow : flows) {
        if (added)
          sum.append(" + ");
        sum.append(OExportUtils.getTabVar(p.getVarNameQt(), petroMng.indice(DataTypes.PETRO_FLOW, flow)));
        added=true;
      }
    }
    return sum.toString();
  }
  
  /**
   * Transposes a rectangular matrix using row 0's width: 3x2 in gives 2x3 out. tab needs at least
   * one row.
   */
  public static double[][] inverse (double[][] tab)
  {
    double[][] inv = new double[tab[0].length][tab.length];
    for (int i=0; i<tab[0].length; ++i) {
      for (int j=0; j<tab.length; ++j)
        inv[i][j] = tab[j][i];
    }
    return inv;
  }
  
  /**
   * maxTime only bounds loop profiles; an unknown type yields an empty array.
   */
  public static double[][] normalizeProfile (QLogTabProfils tab, double maxTime)
  {
    ProfilsType type = (ProfilsType)tab.getProperty("Type");
    switch (type) {
    case FLOWS:
      return normalizeProfileFlow(tab);
    case FLOWS_LOOP:
      return normalizeProfileFlowLoop(tab, maxTime);
    case FLOWS_QTY:
      return normalizeProfileFlowQty(tab);
    default:
      assert false;
      return new double[0][];
    }
  }
  
  public static double[][] normalizeProfile (QLogTabProfils tab)
  {
    double maxTime = MocaOptions.getMaxTimeInHours(tab.getDoc().getDocOptions());
    return normalizeProfile(tab, maxTime);
  }
  
  /**
   * Turns an evaluation failure into NaN plus a warning, so one bad cell does not abort the table.
   */
  private static double evaluate (EvaluateHelper helper, FormatLogicals fl)
  {
    try {
      return helper.evaluate(fl);
    } catch (GrifException e) {
      Loggeur.log(Level.WARNING, e.getMessage());
      return Double.NaN;
    }
  }
  
  /**
   * Column 0 keeps the times as written in the table.
   */
  public static double[][] normalizeProfileFlow (QLogTabProfils tab)
  {
    ProfilsType type = (ProfilsType)tab.getProperty("Type");
    assert type==ProfilsType.FLOWS;
    EvaluateHelper helper = tab.getDoc().getLogicalManager().getEvaluateHelper();
    int colCount = tab.getColumnCount();
    int rowCount = tab.getArgsCount()/colCount;
    double[][] tabDouble = new double[rowCount][colCount];
    for (int j=0; j<rowCount; ++j) {
      for (int i=0; i<colCount; ++i) {
        FormatLogicals fl = tab.getArg(j*colCount+i);
        tabDouble[j][i] = evaluate(helper, fl);
      }
    }
    return tabDouble;
  }
  
  /**
   * Unrolls a loop profile: column 0 of each visited row is a duration, replaced by the
   * accumulated start time, and the dropped last column gives the next row. Durations 10 (next 1)
   * and 20 (next 0) with maxTime 50 give starts 0, 10, 30, 40, stopping once time reaches 60.
   */
  public static double[][] normalizeProfileFlowLoop (QLogTabProfils tab, double maxTime)
  {
    ProfilsType type = (ProfilsType)tab.getProperty("Type");
    assert type==ProfilsType.FLOWS_LOOP;
    EvaluateHelper helper = tab.getDoc().getLogicalManager().getEvaluateHelper();
    int colCount = tab.getColumnCount();
    int rowCount = tab.getArgsCount()/colCount;
    double time = 0;
    int r = 0;
    List<double[]> rowsDouble = new ArrayList<>();
    // The row that crosses maxTime is still kept; an index at or past rowCount ends the walk.
    while (time<maxTime && r<rowCount) {
      double[] row = new double[colCount-1];
      for (int i=0; i<colCount-1; ++i) {
        FormatLogicals fl = tab.getArg(r*colCount+i);
        row[i] = evaluate(helper, fl);
      }
      final double prevTime = time;
      time += row[0];
      row[0] = prevTime;
      FormatLogicals fl = tab.getArg(r*colCount+colCount-1);
      Double dr = evaluate(helper, fl);
      // A NaN next index ends the walk before storing the current row, so that row is dropped.
      if (dr.isNaN())
        break;
      r = dr.intValue();
      rowsDouble.add(row);
    }
    double[][] tabDouble = new double[rowsDouble.size()][];
    for (int i=0; i<rowsDouble.size(); ++i)
      tabDouble[i] = rowsDouble.get(i);
    return tabDouble;
  }
  
  /**
   * Turns quantities in column 0 into start times by dividing each by the reference flow's rate in
   * the same row. Returns null when column names are missing or no later column names the
   * reference flow.
   */
  public static double[][] normalizeProfileFlowQty (QLogTabProfils tab)
  {
    ProfilsType type = (ProfilsType)tab.getProperty("Type");
    assert type==ProfilsType.FLOWS_QTY;
    EvaluateHelper helper = tab.getDoc().getLogicalManager().getEvaluateHelper();
    int colCount = tab.getColumnCount();
    int rowCount = tab.getArgsCount()/colCount;
    double[][] tabDouble = new double[rowCount][colCount];
    for (int j=0; j<rowCount; ++j) {
      for (int i=0; i<colCount; ++i) {
        FormatLogicals fl = tab.getArg(j*colCount+i);
        tabDouble[j][i] = evaluate(helper, fl);
      }
    }
    List<FormatLogicals> columns = (List<FormatLogicals>)tab.getProperty("colnames");
    if (columns == null || columns.isEmpty()) {
      assert false;
      return null;
    }
    // The first column name designates the reference flow; its rate is the first later column
    // naming the same flow.
    OLogFlow flowRef = (OLogFlow)columns.get(0).getFirstLogical();
    if (flowRef == null) {
      assert false;
      return null;
    }
    int refFlowIdx = -1;
    for (int i=1; i<colCount; ++i) {
      OLogFlow flow = (OLogFlow)columns.get(i).getFirstLogical();
      if (flow==null) {
        assert false;
      } else if (flow==flowRef) {
        refFlowIdx = i;
        break;
      }
    }
    if (refFlowIdx==-1) {
      assert false;
      return null;
    }
    TimeUnit unit = (TimeUnit)flowRef.getProperty("TimeUnit");
    
    // Each start is the sum of earlier rows' durations: quantities 100 and 50 at a converted rate
    // of 10 give starts 0 and 10, and the last row's duration is unused.
    double prevQty = 0;
    double time = 0;
    for (int j = 0; j < rowCount; j++) {
        prevQty = tabDouble[j][0];
        tabDouble[j][0] = time;
        // The rate passes through the inverse of the flow's TimeUnit before dividing; a zero rate
        // makes later starts infinite or NaN.
        time += (prevQty / unit.getInverseUnit().toStandardValue(tabDouble[j][refFlowIdx]));
    }
    return tabDouble;
  }
  
}

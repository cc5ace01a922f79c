/*
 * Computes dependency counts among the variables, constants, tables and transitions of a net and
 * stores them in each element's UseCount property. This shared singleton must be given the net
 * manager through init first; init clears every cache and resets the counts. setNbLeaf walks from
 * each element of one type, following either what it uses or what uses it, and stores the number
 * of distinct elements reached. Transitions use the elements of their `MsgIn` formula, and their
 * users are the variables their `MsgOut` assigns. A variable uses its `Define` formula or, when
 * that is empty, the transitions that assign it. Results are cached per variable and per
 * transition until the next init.
 */
package Petri12.Box.TrDependancies;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.FormatLogsRecupAffects;

import Util.Bean.CvtLong;
import Util.Bean.CvtPair;
import Util.Filter;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DependanciesHelper
{
  private static final boolean __CONCURRENT = false;
  
  public static final String PROP_USE_COUNT = "UseCount";
  /**
   * A single shared instance, so all callers share the manager and the caches.
   */
  private static DependanciesHelper __instance = new DependanciesHelper();
  
  private FormatLogsRecupAffects _formatLogsRecupAffects;
  private QNetManager _mng;
  private final Map<QLogVar, Collection<Logical>> _varsLogicalUsed = new HashMap<>();
  private final Map<QLogVar, Collection<Logical>> _varsLogicalUsers = new HashMap<>();
  /**
   * Pair per transition: when E1 is false, E2 holds the names collected from `MsgOut`; when E1 is
   * true, E2 holds the variables resolved from those names.
   */
  private final Map<QLogTrans, CvtPair<Boolean, Collection>> _affectedLogsByTr = new HashMap<>();
  
  public static DependanciesHelper getInstance()
  {
    return __instance;
  }
  
  private DependanciesHelper()
  {
    // NOP
  }
  
  public void init(QNetManager mng)
  {
    _mng = mng;
    _formatLogsRecupAffects = mng.getRecupAffectHelper();
    _affectedLogsByTr.clear();
    _varsLogicalUsed.clear();
    _varsLogicalUsers.clear();
    // Must run after `_mng` is set, since resetUseCount iterates over it.
    resetUseCount();
  }
  
  public void resetUseCount()
  {
    // Clears the counts on all four types. setNbLeaf then sets counts only for the type it is
    // given, so the other types stay null.
    Iterator<? extends Logical> it = _mng.iterator(DataTypes.VARS, DataTypes.CSTS, DataTypes.TABS, DataTypes.TRANSS);
    while (it.hasNext())
    {
      Logical log = it.next();
      log.setProperty(PROP_USE_COUNT, null);
    }
  }
  
  public void setNbLeaf(int dataType, Filter filter, boolean usersp)
  {
    resetUseCount();
    Iterator<? extends Logical> it = _mng.iterator(dataType);
    while (it.hasNext())
    {
      Logical log = it.next();
      if (filter == null || filter.test(log))
      {
        // Each root gets a fresh flag, so visit marks left by earlier roots do not block this
        // walk.
        long flag = UniqFlag.get();
        int nbLeaf = getNbLeafRec(log, flag, filter, usersp, 0);
        // Minus one leaves out the root itself. Example: a root with two distinct leaf children
        // counts 1+1+1=3 and stores 2. A child reached twice is counted once.
        log.setProperty(PROP_USE_COUNT, new CvtLong(nbLeaf - 1));
      }
    }
  }
  
  private int getNbLeafRec(Logical log, long flag, Filter filter, boolean usersp, int current)
  {
    // An element already marked in this walk counts zero, which also stops cycles.
    if (log.getFlag() == flag)
      return 0;
    log.setFlag(flag);
    Collection<Logical> childs;
    if (usersp)
      childs = getLogicalUsers(filter, log);
    else
      childs = getLogicalUsed(filter, log);
    if (childs != null)
    {
      for (Logical logChild : childs)
      {
        // Each recursive call starts from 0 and returns the size of its own subtree, which is
        // summed here.
        current += getNbLeafRec(logChild, flag, filter, usersp, 0);
      }
    }
    // Adds one for the element itself.
    current++;
    return current;
  }
  
  public Collection<Logical> getLogicalUsed(Filter filter, Logical log)
  {
    // An element the filter rejects gives an empty list, so the walk stops there.
    if (filter == null || filter.test(log))
    {
      if (log instanceof QLogTrans)
      {
        return log.getFLProperty("MsgIn").getLogicals();
      }
      if (log instanceof QLogVar)
      {
        return getLogicalUsed((QLogVar) log);
      }
      // Constants have no dependencies in either direction.
      if (log instanceof PLogCst)
      {
        return new ArrayList<>();
      }
      return log.getLogicalsUsed();
    }
    return new ArrayList<>();
  }
  
  public Collection<Logical> getLogicalUsers(Filter filter, Logical log)
  {
    if (filter == null || filter.test(log))
    {
      if (log instanceof QLogTrans)
      {
        return getAffectedLogs((QLogTrans) log);
      }
      if (log instanceof QLogVar)
      {
        return getLogicalUsers((QLogVar) log);
      }
      if (log instanceof PLogCst)
      {
        return new ArrayList<>();
      }
      // Other element types use the manager's parent users.
      return log.getParentUsers();
    }
    return new ArrayList<>();
  }
  
  private Collection<Logical> getLogicalUsed(QLogVar log)
  {
    Collection<Logical> logUsed = _varsLogicalUsed.get(log);
    if (logUsed == null)
    {
      FormatLogicals fl = log.getFLProperty("Define");
      // With no `Define` formula, or one that has no elements, the variable depends on the
      // transitions that list it in `MsgOut` and really assign it.
      if (fl == null || fl.getLogicals() == null || fl.getLogicals().isEmpty())
      {
        Collection<QLogTrans> parentUsers = log.getParentUsers(QLogTrans.class, "MsgOut");
        logUsed = new ArrayList<>();
        for (QLogTrans tr : parentUsers)
        {
          if (isAffectedLog(tr, log))
          {
            logUsed.add(tr);
          }
        }
      }
      else
      {
        logUsed = fl.getLogicals();
      }
      // The result is cached even when empty, and it is kept until the next init.
      _varsLogicalUsed.put(log, logUsed);
    }
    return logUsed;
  }
  
  private Collection<Logical> getLogicalUsers(QLogVar log)
  {
    Collection<Logical> logUsers = _varsLogicalUsers.get(log);
    if (logUsers == null)
    {
      // The LinkedHashSet drops an element that appears in both queries and keeps the order in
      // which elements were found.
      logUsers = new LinkedHashSet<>();
      logUsers.addAll(log.getParentUsers(QLogTrans.class, "MsgIn"));
      logUsers.addAll(log.getParentUsers(QLogVar.class, "Define"));
      _varsLogicalUsers.put(log, logUsers);
    }
    return logUsers;
  }
  
  private CvtPair<Boolean, Collection> computeAffectedLogs(QLogTrans tr)
  {
    FormatLogicals flAssign = tr.getFLProperty("MsgOut");
    List<String> affectedLogs = new ArrayList<>();
    boolean seq = tr.getBoolProperty("Seq");
    // The helper is shared, so setType and init must come before every action call.
    FormatLogsRecupAffects formatLogsRecupAffects = _formatLogsRecupAffects;
    // The `Seq` property chooses which of the two helper modes is used to collect the assigned
    // names.
    formatLogsRecupAffects.setType(seq ? 7 : 4);
    formatLogsRecupAffects.init(affectedLogs);
    formatLogsRecupAffects.action(flAssign);
    // Stored unresolved (E1 false); getAffectedLogs later turns the names into variables.
    CvtPair<Boolean, Collection> p = new CvtPair<>(Boolean.FALSE, affectedLogs);
    _affectedLogsByTr.put(tr, p);
    return p;
  }
  
  private boolean isAffectedLog(QLogTrans tr, Logical log)
  {
    CvtPair<Boolean, Collection> p = _affectedLogsByTr.get(tr);
    if (p == null)
    {
      p = computeAffectedLogs(tr);
    }
    // Before resolution, E2 holds names and is compared with the element's export. After
    // resolution, it is compared with the element itself.
    if (p.getE1())
      return p.getE2().contains(log);
    else
      return p.getE2().contains(log.getExport());
  }
  
  @SuppressWarnings("unchecked")
  private Collection<Logical> getAffectedLogs(QLogTrans tr)
  {
    CvtPair<Boolean, Collection> p = _affectedLogsByTr.get(tr);
    if (p == null)
    {
      p = computeAffectedLogs(tr);
    }
    if (!p.getE1())
    {
      // resolve the collected names into variables once, then cache the result
      List<Logical> logs = new ArrayList<>();
      for (Object affectedLog : p.getE2())
      {
        // A name with no matching variable is skipped and does not appear in the resolved list.
        Logical logVar = _mng.findByName(DataTypes.VARS, (String) affectedLog);
        if (logVar == null)
          continue;
        logs.add(logVar);
      }
      p.setE1(true);
      p.setE2(logs);
      return logs;
    }
    return p.getE2();
  }
}

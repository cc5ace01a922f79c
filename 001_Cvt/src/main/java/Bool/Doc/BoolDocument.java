/*
 * Base for boolean-model documents, which attaches a BoolBDDCache in initDoc. The whole cache is
 * dropped when the document is trashed or when a changed option affects computation. When the
 * result bank is created, it is seeded with default analysis cases for the arnica engine and,
 * unless a subclass opts out, the moca engine. It also finds the built SIF on the current page and
 * reports files used by empirical Markov laws as external dependencies.
 */
package Bool.Doc;

import Bool.AraliaOptions;
import Bool.Law.ArlLawManager;

import Computation.Case.CaseAnalysis;
import Computation.ComputeCache;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.ParamFile;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BoolDocument
 extends Document
 implements ComputeCacheProvider
{
  /**
   * Null until initDoc sets it, hence the null checks in trash and doAfterOptionChanged.
   */
  private ComputeCache _cache;

  @Override
  public final void setCache(ComputeCache cache) {
    _cache = cache;
  }

  @Override
  public final ComputeCache getCache() {
    return _cache;
  }

  public final boolean isBoolMultiAppl()
  {
    return this instanceof BoolMultiDoc;
  }

  public void initDoc()
  {
    super.initDoc();
    // A fresh cache is set after the parent initialisation, replacing any cache set earlier.
    setCache(new BoolBDDCache());
  }

  @Override
	protected void defineGraphManager(Document doc)
  {
    super.defineGraphManager(doc);
    _graphicManager.addGraphListener(new AutoShowTabsListener());
  }
  @Override
	public void trash()
  {
    // Invalidating before the parent trash frees the cached BDDs while the document still exists.
    ComputeCache cache = getCache();
    if (cache != null)
      cache.invalidComputeCache();
    super.trash();
  }

	public  void defineGlobalAction(BoxGlobalAction dlg)
	{
    super.defineGlobalAction(dlg);
    dlg.addType(LogCst.getGlobalAction());
	}


	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt)
	{
		super.doAfterOptionChanged(oldOpt, newOpt);
    ComputeCache cache = getCache();
    if (cache != null) {
      Set<String> optionsKeys = newOpt.getKeys();
      // Keys starting with "Bool" or "ComputeResults" always count. Aralia keys count only when
      // AraliaOptions marks them, because && binds tighter than ||. The first counted key whose
      // value changed clears the whole cache and ends the scan. A null new value counts as
      // changed, and with no old options any non-null value compares unequal to null.
      for (String keyAndID : optionsKeys) {
        if (keyAndID.startsWith("Aralia") && AraliaOptions.isCacheInvalidatingOption(keyAndID)
         || keyAndID.startsWith("Bool")
         || keyAndID.startsWith("ComputeResults")) {
          Object oldAlbiOption = oldOpt == null ? null : oldOpt.getOptionTools(keyAndID);
          Object newAlbiOption = newOpt.getOptionTools(keyAndID);
          if (newAlbiOption == null || !newAlbiOption.equals(oldAlbiOption)) {
            cache.invalidComputeCache();
            break;
          }
        }
      }
    }
  }

  public SSIF getCurrentSif()
  {
    Page pg=getCurrentPage();
    // Only the first SIF tool on the page is checked; if its SIF is not built, null is returned
    // without looking further.
    for(ToolGraph tool:pg)
    {
      if(tool instanceof ToolSIF)
      {
        SSIF sif =(SSIF)getMediator().getLogical(tool);
        if(sif.isBuilded())
          return sif;
        return null;
      }
    }
    return null;
  }

  @Override
  protected void createResultBank()
  {
    super.createResultBank();
    initBankWithDefaultCase();
  }
  /**
   * Subclasses return false to skip the moca default case.
   */
  protected boolean isMocaCompatible(){ return true; }
  public void initBankWithDefaultCase()
  {
    EngineManager arnicaEM = ComputeManager.getEngine("arnica");
    CaseAnalysis arnicaCA = arnicaEM.createEmptyCaseAnalysis("default");
    getResultBank().addDefautCaseAnalysis(arnicaCA,"arnica");
    if (isMocaCompatible()) {
      EngineManager mocaEM = ComputeManager.getEngine("moca");
      CaseAnalysis mocaCA = mocaEM.createEmptyCaseAnalysis("default");
      getResultBank().addDefautCaseAnalysis(mocaCA, "moca");
    }
  }

  @Override
  public Set<File> getExternalsDependancies() {
    DataManager mng = getLogicalManager();
    Set<File> files = new HashSet<File>();
    Iterator<? extends Logical> logToBePreprocIt = mng.iterator();
    while (logToBePreprocIt.hasNext()) {
      Logical log = logToBePreprocIt.next();
      Law law = (Law) log.getProperty("Law");
      // Only elements whose "Law" property is the empirical Markov law contribute, and the file
      // path is read from that law's first parameter; the set keeps one entry per file.
      if (law == null || law.getID() != ArlLawManager.IDLAW_EMPIRIC_MARKOV)
        continue;
      ParamFile param = (ParamFile) law.getParamAt(0);
      files.add(new File(param.getFilePath()));
    }
    return files;
  }

  /**
   * Registered on the graph manager, but every callback is empty, so graph events pass through
   * with no effect.
   */
  class AutoShowTabsListener
   implements GraphListener
    {
      @Override
      public void removePage(GraphEvent evt) {
      }
      @Override
      public void removeGraph(GraphEvent evt) {
      }
      @Override
      public void modifyPage(GraphEvent evt) {
      }
      @Override
      public void modifyGraph(GraphEvent evt) {
      }
      @Override
      public void addPage(GraphEvent evt) {
      }
      @Override
      public void addGraph(GraphEvent evt) {
      }
    }
}

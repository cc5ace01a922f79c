/*
 * Holds a copy or cut selection as a list of InfoPage entries, each holding InfoGraph entries, and
 * offers it on the clipboard under one custom flavor. A map keyed by document, then by that
 * document's current page, keeps a counter that addDoc raises each time the same document and page
 * is registered again. Before counting, addDoc clears the _son link on every graphic.
 * GraphicIterator walks all graphics across the pages in list order, and the logical helpers use
 * it to collect the Logical objects behind the selected graphics.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InfoSelect implements Transferable
{
  protected ArrayList<InfoPage> _pages;

  protected Document _doc;
  /**
   * Maps each registered document to a per-page counter; the constructor seeds the origin
   * document's current page with a counter at zero.
   */
  protected Map<Document, Map<Page, Cpt>> _docs;

  /**
   * Mutable int box, so a counter can be incremented in place while it stays stored in the map.
   */
  class Cpt {
    int _cpt;
    Cpt() {
      _cpt = 0;
    }
  }

  /** Flag pour indiquer le coupé */
  protected boolean _flagcut;

  /**
   * The origin document is registered at once, so it never takes the first-time path in addDoc.
   */
  public InfoSelect(Document doc)
  {
    _flagcut = false;
    _pages = new ArrayList<InfoPage>();
    _doc = doc;
    _docs = new HashMap<Document, Map<Page, Cpt>>();
    _docs.put(doc, new HashMap<Page, Cpt>());
    _docs.get(doc).put(doc.getCurrentPage(), new Cpt());
  }
  public Document getOriginDoc()
  {
    return _doc;
  }
  /**
   * Returns 0 only for a document not yet in the map; otherwise the counter is incremented before
   * it is returned. A known document on a page it has no counter for gets a fresh one and so
   * returns 1; the origin document's first addDoc also returns 1, then 2, and so on.
   */
  public int addDoc(Document doc)
  {
    //On supprime les références de paternité
    Iterator i = graphicIterator();
    while (i.hasNext()) {
      InfoGraph iGrf = (InfoGraph)i.next();
      iGrf._son = null;
    }
    if (_docs.containsKey(doc)) {
      Cpt cpt = _docs.get(doc).get(doc.getCurrentPage());
      if (cpt == null) {
        cpt = new Cpt();
        _docs.get(doc).put(doc.getCurrentPage(), cpt);
      }
      return ++cpt._cpt;
    }
    _docs.put(doc, new HashMap<Page, Cpt>());
    _docs.get(doc).put(doc.getCurrentPage(), new Cpt());
    return 0;
  }
  public Cpt getDocCpt(Document doc)
  {
    // The document must already be registered, by the constructor or addDoc; returns null when its
    // current page has no counter yet.
    return _docs.get(doc).get(doc.getCurrentPage());
  }

  /**
   * Linear search comparing pages by identity; returns null when the page is not in the selection.
   */
  public InfoPage getInfoPage(Page pge)
  {
    for (int i = 0; i < size(); ++i) {
      InfoPage iPg = get(i);
      if (iPg._pge == pge)
        return iPg;
    }
    return null;
  }
  public void add(InfoPage pg)
  {
    _pages.add(pg);
  }

  public int size()
  {
    return _pages.size();
  }

  public InfoPage get(int idx)
  {
    return _pages.get(idx);
  }

  /**
   * Flattens the pages' graphics into one sequence, keeping the next element in _cur as a
   * lookahead, so hasNext only tests whether that lookahead is non-null.
   */
  class GraphicIterator implements Iterator<InfoGraph>
  {
    Iterator _iPg, _iGr;
    InfoGraph _cur;

    public GraphicIterator()
    {
      _cur = null;
      goFirst();
    }

    /**
     * Stops at the first page with a graphic; when no page has one, _cur stays null and the
     * iterator is empty from the start.
     */
    protected void goFirst()
    {
      for (_iPg = _pages.iterator(); _iPg.hasNext();) {
        InfoPage page = (InfoPage)_iPg.next();
        _iGr = page._grfs.iterator();
        if (_iGr.hasNext()) {
          _cur = (InfoGraph)_iGr.next();
          break;
        }
      }
    }

    /**
     * Clears _cur first, so if the remaining pages are all empty the loop returns with null and
     * iteration ends.
     */
    protected void goNext()
    {
      if (!_iGr.hasNext()) {
        _cur = null;
        do {
          if (!_iPg.hasNext())
            return;
          InfoPage page = (InfoPage)_iPg.next();
          _iGr = page._grfs.iterator();
        } while (!_iGr.hasNext());
        _cur = (InfoGraph)_iGr.next();
      }
      else
        _cur = (InfoGraph)_iGr.next();
    }

    public boolean hasNext()
    {
      return (_cur != null);
    }

    public InfoGraph next()
    {
      // Hands out the lookahead and prefetches the next one before returning.
      InfoGraph res = _cur;
      goNext();
      return res;
    }

    public void remove()
    {
      throw new UnsupportedOperationException();
    }
  }

  public Iterator<InfoGraph> graphicIterator()
  {
    return new GraphicIterator();
  }

  public Iterator pageIterator()
  {
    return _pages.iterator();
  }

  /**
   * First searches only the entries for the graphic's own parent page, then falls back to every
   * page, so a graphic recorded under another page is still found.
   */
  public InfoGraph findInfoGraph(ToolGraph grf)
  {
    Page parentPg = grf.getParentPage();
    int size = this.size();
    for (int j = 0; j < size; ++j) {
      InfoPage iPg = this.get(j);
      if (iPg._pge == parentPg) {
        InfoGraph iGrf = iPg.findInfoGraph(grf);
        if (iGrf != null)
          return iGrf;
      }
    }
    for (int j = 0; j < size; ++j) {
      InfoPage iPg = this.get(j);
      InfoGraph iGrf = iPg.findInfoGraph(grf);
      if (iGrf != null)
        return iGrf;
    }
    return null;
  }

  //permet de remettre à 0 les sons
  public void resetSon()
  {
      // Clears the _son link on every page, then on every graphic.
      Iterator i = pageIterator();
      while (i.hasNext()) {
          InfoPage iP = (InfoPage)i.next();
          iP._son = null;
      }
      i = graphicIterator();
      while (i.hasNext()) {
          InfoGraph iG = (InfoGraph)i.next();
          iG._son = null;
      }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("InfoSelect\n");
    for (InfoPage ipg:_pages) {
      if (ipg == null)
        continue;
      sb.append(ipg.toString());
    }
    return sb.toString();
  }

  // Transferable interface

  public final static DataFlavor __CvtGraphInfo = new DataFlavor(InfoSelect.class, "GraphInfo.Grif.Total.fr");

  /**
   * Single flavor used both to advertise and to check requests.
   */
  private static DataFlavor[] __flavors = {__CvtGraphInfo};

  public DataFlavor[] getTransferDataFlavors()
  {
    return __flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(__flavors[0]);
  }

  public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (!flavor.equals(__flavors[0]))
      throw new UnsupportedFlavorException(flavor);
    // Returns this object itself, so the receiver gets the live selection rather than a copy.
    return (Object)this;
  }

  public boolean getFlagCut()
  {
    return _flagcut;
  }


  /**
   * Collects only the directly attached logicals, skipping nulls; duplicates are kept.
   */
  public final List<Logical> getLogicals()
  {
    List<Logical> iLogSelect = new ArrayList<Logical>();
    Iterator i = graphicIterator();
    while (i.hasNext()) {
      InfoGraph iGrf = (InfoGraph)i.next();
      Logical logSrc = iGrf._log;
      if (logSrc != null)
        iLogSelect.add(logSrc);
    }
    return iLogSelect;
  }

  public List<ToolGlue> getSelectedGlues()
  {
    List<ToolGlue> selectedGlues = new ArrayList<ToolGlue>();
    for (int i =  0; i < size(); ++i) {
      InfoPage iPg = get(i);
      selectedGlues.addAll(getSelectedGlues(iPg));
    }
    return selectedGlues;
  }

  public List<ToolGlue> getSelectedGlues(InfoPage infoPage)
  {
    List<ToolGlue> selectedGlues = new ArrayList<ToolGlue>();
    Iterator i = infoPage.iterator();
    while (i.hasNext()) {
      InfoGraph iGrf = (InfoGraph)i.next();
      Object grf =  iGrf._grf;
      // Keeps only graphics whose _grf is a ToolGlue.
      if (grf instanceof ToolGlue)
        selectedGlues.add((ToolGlue)iGrf._grf);
    }
    return selectedGlues;
  }


  /**
   * Merges two sources: logicals resolved through the mediator for graphics with no _log but an
   * _obs, and everything findLogicalsUsed reports for the directly attached logicals. The
   * mediator-resolved ones are added as they are, without that expansion. The TreeSet removes
   * duplicates using Logical's natural ordering.
   */
  public Set<Logical> findLogicalUsed(boolean withBoolRef)
  {
    Set<Logical> logicalUsed = new TreeSet<Logical>();

    Iterator i = graphicIterator();
    while (i.hasNext()) {
      InfoGraph iGrf = (InfoGraph)i.next();
      Logical logSrc = iGrf._log;
      if (logSrc == null && iGrf._obs != null) {
        logSrc = _doc.getMediator().getLogical((ToolGraph)iGrf._obs);
        if (logSrc != null)
          logicalUsed.add(logSrc);
      }
    }    
    List<Logical> directSel = getLogicals();
    logicalUsed.addAll(findLogicalUsed(directSel, withBoolRef));

    return logicalUsed;
  }


  public Set<Logical> findLogicalUsed(Collection<Logical> logs, boolean withBoolRef)
  {
    Set<Logical> logicalUsed = new TreeSet<Logical>();
    Iterator<Logical> i = logs.iterator();
    while (i.hasNext()) {
      Logical logSrc = i.next();
      if (logSrc != null)
        logSrc.findLogicalsUsed(logicalUsed, withBoolRef ? null : Logical.FILTER_BOOLREF);
    }
    return logicalUsed;    
  }
}

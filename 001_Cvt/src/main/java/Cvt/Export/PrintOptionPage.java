/*
 * Holds how pages are chosen for printing: all pages, the current page, or pages picked in a tree,
 * plus a dig-in flag. computePrintablePages turns the mode into the list of pages to print and
 * must run before that list is used. XML output stores the mode, the flag and the paths of the
 * printable pages. readPagesExternalXML restores only the mode and the flag.
 */
package Cvt.Export;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Holder for pages selection
 * 
 */
public class PrintOptionPage
{
 /**
  * Selection mode values. computePrintablePages handles these three and leaves the list untouched
  * for any other value.
  */
 public static final int SELECT_MODE_ALL = 0;
 public static final int SELECT_MODE_CURRENT = 1;
 public static final int SELECT_MODE_TREE = 2;

 private int           _selectionMode;
 private boolean       _diginMode;
 private List<Page> _selectedPages  = null;
 private List<Page> _printablePages = null;

 public static final String ID_XML_PAGES = "printer-pages";
 public static final String ID_XML_PAGE = "printer-page";

  public PrintOptionPage()
  {
    super();
    _printablePages = new ArrayList<Page>();
    _selectionMode = SELECT_MODE_ALL;
    _selectedPages = null;
    _diginMode = true;
  }

  /**
   * This method has to be called before all prints
   * @param document
   */
  public void computePrintablePages(Document document)
  {
    // Tree mode copies _selectedPages, so setSelectedPages must have been called with a list
    // first. Later changes to that list do not affect the copy.
    if (_selectionMode == SELECT_MODE_TREE)
    {
      _printablePages = new ArrayList<Page>(_selectedPages);
    }
    else if (_selectionMode == SELECT_MODE_ALL)
    {
      _printablePages = new ArrayList<Page>();
			
      // All mode collects every page from the graphic manager, in iteration order.
      Iterator pageGroupIt = document.getGraphicManager().pageIterator();
      while (pageGroupIt.hasNext())
      {
        Page page = (Page)pageGroupIt.next();
        _printablePages.add(page);
      }
    }
    else if (_selectionMode == SELECT_MODE_CURRENT)
    {
      // Current mode prints only the document's current page.
      _printablePages = new ArrayList<Page>();
      _printablePages.add(document.getCurrentPage());
    }
  }

  public void writePagesXML(IndentWriter out) throws IOException
  {
    out.write("<"+PrintOptionPage.ID_XML_PAGES);
    XMLUtils.writePropertyXML(out, "selectionMode", _selectionMode);
    XMLUtils.writePropertyXML(out, "digin", _diginMode);
    out.write(">\n");
    out.addIndent(1);

    // Writes the printable pages, not the selected ones, so the output reflects the last
    // computePrintablePages call.
    for(Page page : _printablePages)
    {
      out.write("<"+PrintOptionPage.ID_XML_PAGE+" ");
      XMLUtils.writeStringPropertyXML(out, "path", true,page.getPath());
      out.write(" />\n");
    }
    out.addIndent(-1);
    out.write("</"+PrintOptionPage.ID_XML_PAGES+">\n");
  }

 public void readPagesExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
 {
   _selectionMode     = XMLUtils.readLongPropertyXML(attribMap, helper, "selectionMode").intValue();
   _diginMode         = XMLUtils.readBoolPropertyXML(attribMap, helper, "digin");
 }
	
  public void setSelectionMode(int selectionMode)
  {
    _selectionMode = selectionMode;
  }
  public int getSelectionMode()
  {
    return _selectionMode;
  }

  public void setDigInMode(boolean digIn)
  {
    _diginMode = digIn;
  }

  public boolean getDigInMode()
  {
    return _diginMode;
  }
	
  /**
   * Définition des pages sélectionnées lorsque l'arbre est utilisé pour la sélection
   * @param pages
   */
  public void setSelectedPages(List<Page> pages)
  {
    _selectedPages = pages;
  }

  public List<Page> getSelectedePages()
  {
    return _selectedPages;
  }

  /**
   * Pages à imprimer, calculées par computePrintablePages.
   * @return
   */
  public List<Page> getPrintablePages()
  {
    return _printablePages;
  }
}

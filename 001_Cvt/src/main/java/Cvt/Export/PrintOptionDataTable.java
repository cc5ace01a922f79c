/*
 * Print settings for one data table: either a data type number or a special table descriptor, plus
 * a title and an optional column filter, row filter and sort key. Each constructor sets one of the
 * two identifiers, and -1 is the data type when a special table is used. XML output puts the data
 * type and title in attributes and the descriptor, filters and sort key in child content.
 * readExternalXML restores only the attributes; the descriptor comes back through setProperty.
 */
package Cvt.Export;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogPropParent;
import Cvt.Util.Swing.table.CvtSortKey;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.EnumWithDesc;
import Util.Filters;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

public class PrintOptionDataTable implements LogPropParent
{
  private int _datatype;
  
  private EnumWithDesc _specTable;
  private String _title;
  private CvtJXTableColumnFilter _filterCol;
  private Filters _filterRow;
  private CvtSortKey _cvtSortKey;
  
  public static final String ID_XML = "printer-table";

  public PrintOptionDataTable()
  {
    
  }
  
  
  public PrintOptionDataTable(int dataType,String title)
  {
    _datatype = dataType;
    _specTable = null;
    _title = title;
  }
  
  public PrintOptionDataTable(EnumWithDesc specTable,String title)
  {
    _datatype = -1;
    _specTable = specTable;
    _title = title;
  }

  @Override
  public Set<String> getPropertiesKeys()
  {
    return null;
  }
  public int getDataType()
  {
    return _datatype;
  }

  public EnumWithDesc getSpecTable()
  {
    return _specTable;
  }
  
  public String getTitle()
  {
    return _title;
  }

  public CvtJXTableColumnFilter getFilterCol()
  {
    return _filterCol;
  }

  /**
   * A la lecture, le model n'est pas initialisé.
   * @param model
   * @return 
   */
  public CvtJXTableColumnFilter getFilterCol(TableModel model)
  {
    CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter(model);
    filter.setSelectedColums(_filterCol.getSelectedColumns());
    _filterCol = filter;
    return _filterCol;
  }

  public Filters getFilterRow()
  {
    return _filterRow;
  }

  public CvtSortKey getSortKey(){
    return _cvtSortKey;
  }
  public void setFilterCol(CvtJXTableColumnFilter filter)
  {
    _filterCol = filter;
  }

  public void setFilterRow(Filters filter)
  {
    _filterRow = filter;
  }
  
  /**
   * Wraps the sorter's keys. When the wrapper yields no key, it is dropped, so no empty sort key
   * is written to XML.
   */
  public void setSortKeys(List<? extends RowSorter.SortKey> sortKeys)
  {
    _cvtSortKey = new CvtSortKey(sortKeys);
    if(_cvtSortKey.getSortKey()==null)
    {
      //Dans le cas où on met null à getSortKey... On a un bug dans le XML ... 
      _cvtSortKey = null;
    }
  }
  
  /**
   * Returns a one-element list built from the stored key, or null when there is none, so at most
   * one sort key is restored to a sorter.
   */
  public List<? extends  RowSorter.SortKey> getSortKeys()
  { if(_cvtSortKey ==null || _cvtSortKey.getSortKey()==null) return null;
    
    List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
    sortKeys.add(new RowSorter.SortKey(_cvtSortKey.getSortKey().getColumn(),_cvtSortKey.getSortKey().getSortOrder()));
    return sortKeys;
  }
  
  public void setSortKey(CvtSortKey sortKey)
  {
    _cvtSortKey = sortKey;
  }

  public void writeExternalXML(IndentWriter out) throws IOException
  {
    out.write("<printer-table");
    writeAttributXML(out);
    out.write(">\n");
		
		//indent
    out.addIndent(1);
		
		//Writing
    writeContentXML(out);
		
		//out identation
    out.addIndent(-1);
    out.write("</printer-table>\n");
  }

  /**
   * The row filter is written only if it reports itself useful, and the column filter only if its
   * sort is activated.
   */
  private void writeContentXML(IndentWriter out) throws IOException
  {
    // spectable
    if (_specTable != null)
    {
      XMLUtils.writeLogPropertyXML(out, "spectable", _specTable);
    }
    // filterrow
    if (_filterRow != null && _filterRow.isUseFull())
    {
      _filterRow.writeExternalXML(out);
    }
    
    // filtercol
    if (_filterCol != null && _filterCol.getSortActivated())
    {
      _filterCol.writeExternalXML(out);
    }
    
    // sortkey
    if(_cvtSortKey !=null)
    {
      _cvtSortKey.writeExternalXML(out);
    }
  }

  public void writeAttributXML(IndentWriter out) throws IOException
  {
    XMLUtils.writePropertyXML(out, "datatype", _datatype);
    XMLUtils.writeStringPropertyXML(out,"title",true,  _title);
  }

  public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
  {
    _datatype = XMLUtils.readLongPropertyXML(attribMap, helper, "datatype").intValue();
    _title    = XMLUtils.readStringPropertyXML(attribMap, helper, "title",true);
  }

  /**
   * Returns the previous value. Only the spectable key is stored; other keys are ignored and read
   * back as null.
   */
  @Override
  public Object setProperty(String key, Object value)
  {
    Object ret = getProperty(key);

    if("spectable".equals(key))
    {
      _specTable= (EnumWithDesc)value;
    }
    //else  les autres propriété  ne sont pas mémorisée par des TreeSet
    
    return ret;
  }

  @Override
  public Object getProperty(String key)
  {
    if("spectable".equals(key)) return _specTable;
    return  null;
  }

  
}

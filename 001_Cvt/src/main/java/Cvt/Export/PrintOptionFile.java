/*
 * Holds an ordered list of formatted logicals for printed output files. They are written as
 * properties named file_0, file_1 and so on inside a printer-files element. Reading goes through
 * setProperty, which appends each value in arrival order. getLogicals and setLogicals convert
 * between that list and plain logicals, getLogicals doing so through compilFormat.
 */
package Cvt.Export;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PrintOptionFile implements LogPropParent,CompilFormater
{
  public static final String ID_XML ="printer-files";
  private static final String PROP_FILE ="file_";
  
  private List<FormatLogicals> _logFiles = new ArrayList<FormatLogicals>();

  @Override
  public Set<String> getPropertiesKeys()
  {
    return null;
  }

  public void writeExternalXML(IndentWriter out)throws IOException
  {
    out.write("<"+ID_XML+">\n");
    //indent
    out.addIndent(1);
    
    //Writing
    for(int i=0;i<_logFiles.size();i++)
    {
      FormatLogicals fl = _logFiles.get(i);
      XMLUtils.writeLogPropertyXML(out,PROP_FILE+i, fl);
    }
    //out identation
    out.addIndent(-1);
    out.write("</"+ID_XML+">\n");
  }

  @Override
  public Object setProperty(String key, Object value)
  {
    // The index suffix is not parsed, so the list order depends on the order in which properties
    // are delivered.
    if(key.startsWith(PROP_FILE)){
      _logFiles.add((FormatLogicals)value);
      
    }
    return null;
  }

  @Override
  public Object getProperty(String key)
  {
    if(key.startsWith(PROP_FILE)){
      assert(false);
      int i = Integer.parseInt(key.substring(PROP_FILE.length()));
      assert(i>=0 && i<_logFiles.size());
      return _logFiles.get(i);
    }
    return null;
  }

  public Collection<Logical> getLogicals()
  {
    RecupLogicals r = new RecupLogicals();
    // A RecupLogicals compiler visits every format in list order and collects their logicals.
    compilFormat(r);
    return r.getLogicals();
  }

  /**
   * On recopie dans les fichiers de sorties
   * 
   * @param logs
   */
  public void setLogicals(Collection<Logical> logs)
  {
    // Replaces the whole list. Each logical gets a fresh format that is attached before it is
    // stored.
    _logFiles.clear();
    for(Logical log : logs){
      FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(log, null);
      fl.attachs();
      _logFiles.add(fl);
    }
  }

  @Override
  public void compilFormat(FormatLogsCompiler lfc)
  {
      for(FormatLogicals fl : _logFiles)
      {
         lfc.action(fl);
      }
  }
  
}

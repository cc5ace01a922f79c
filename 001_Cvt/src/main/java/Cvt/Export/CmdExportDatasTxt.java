package Cvt.Export;

import Cvt.Document;
import Cvt.Export.Txt.TxtTableExport;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Class to export an editor grid to a text file
 */
public class CmdExportDatasTxt extends CmdExportDatas
{
  private CvtJXTable _table;
  private boolean _full;
  public CmdExportDatasTxt(Document doc, CvtJXTable table,boolean full)
  {
    super(doc);
    _table = table;
    _full = full;
  }

  @Override
	public void firstdo()
  {
    // Choose the file to save results
    File select = FileChooserUtility.chooserSaveAsFile(_table, "txt", null);
    // A cancelled file chooser ends the command without writing anything.
    if (select == null) return;
    try 
    {
      CvtJXTable table = _table;
      // Full mode exports a clone that shares the model but gets a fresh column filter, so the
      // visible table keeps its column selection.
      if (_full)
      {
        //ce clone se fait facilement, mais bon, peut être que c'est lourd ... à voir
       table = _table.clone();
       table.setModel(_table.getModel());

       // Row filters are copied before the column filter is replaced on the clone.
       table.copyFilters(_table);
       table.setColumnFilter(new CvtJXTableColumnFilter(_table.getModel()));
      }
      TxtTableExport.writeTable(table, select);
	
      FileUtility.open(select);
    }
    catch (Exception e) 
    { 
      // Any failure while writing or opening the file is reported in a dialog instead of being
      // thrown.
      StringBuffer sb = new StringBuffer(128);
      sb.append(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
      sb.append("\nMess : ");
      sb.append(e.getMessage());

      CvtOptionPane.showMessageDialog(_table, sb.toString(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
    }
  }
}

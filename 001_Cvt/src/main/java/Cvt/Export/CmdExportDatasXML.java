package Cvt.Export;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Class to export datas in XML format
 */
public class CmdExportDatasXML extends CmdExportDatas
{
  protected int     _type;
  protected File _file;

  public CmdExportDatasXML(Document doc, int type)
  {
    super(doc);
    _type = type;
  }
 
  /**
   * Incontournable avec les logicals, il faut que les valeurs physiques soient associées, pour l'import notamment.
   */
  protected boolean verifyExportation(int type, StringBuffer message)
  {
		//Iterate on the logicals
    Iterator it = _doc.getLogicalManager().iterator(type);
    while (it.hasNext())
    {
      Logical tmpLog = (Logical) it.next();
      if (tmpLog.useLogicals())
      {
        message.append(tmpLog.getExport()+" : "+ResCvt.getString("DLG_MSG_EXPORT_NOT_SIMPLE_DATA"));
        message.append("\n");
        return false;
      }
    }
    return true;
  }
  
  @Override
	public void firstdo()
  {
    StringBuffer errors = new StringBuffer();
    // Export stops before the file chooser when verification fails, and the command is flagged as
    // having no effect.
    if (!verifyExportation(_type, errors))
    {
      CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), errors.toString(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			withoutEffect = true;
      return;
    }
    
    _file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "xml", null);
    if (_file == null)
    {
			// Subclasses that extend firstdo must keep this flag current on every early exit.
			withoutEffect = true; //si on étend, mettre à jour ensuite
      return;
    }
    _doc.exportData(_file, _type, true);
  }
}

/*
 * Extends the variable edit command with an event's Type and AllocValue: toDlg loads them into the
 * dialog, fromDlg reads them back, and redoProperties and undoProperties write the new or old pair
 * after the base properties. The property and value arrays gain the same two entries at the same
 * positions.
 */
package Tree.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;

import Tree.Doc.EventType;
import Tree.Doc.ToolEvent;
import Tree.Ihm.TBoxEditVarAralia;

import Util.Bean.CvtFloat;

import java.awt.Window;
import java.util.Arrays;

public class TCmdEditVarAralia extends CmdEditVarAralia
{
  private EventType _oldType;
  private EventType _newType;

  private CvtFloat _oldAlloc;
  private CvtFloat _newAlloc;

  public TCmdEditVarAralia(Document doc, ToolEvent grph)
  {
    super(doc, grph);
  }

  @Override
  protected String[] getModifiedProps()
  {
    String[] origin=super.getModifiedProps();
    // Appends two entries after the base ones; e.g. four base properties give a six-element array
    // with Type at index 4 and AllocValue at index 5, matching the value arrays below.
    final String[] dest=Arrays.copyOf(origin, origin.length+2);
    dest[origin.length]="Type";
    dest[origin.length+1]="AllocValue";
    return dest;
  }

  @Override
  protected Object[] getOldValues()
  {
    Object[] origin=super.getOldValues();
    final Object[] dest=Arrays.copyOf(origin, origin.length+2);
    dest[origin.length]=_oldType;
    dest[origin.length+1]=_oldAlloc;
    return dest;
  }

  @Override
  protected Object[] getNewValues()
  {
    Object[] origin=super.getNewValues();
    final Object[] dest=Arrays.copyOf(origin, origin.length+2);
    dest[origin.length]=_newType;
    dest[origin.length+1]=_newAlloc;
    return dest;
  }

  /**
   * Shared dialog, rebuilt when missing, after the application's refresh code changes, or when the
   * current modal window differs from its parent.
   */
  protected static TBoxEditVarAralia _dlg=null;
  protected static int _codeRefresh=-1;

  @Override
  protected TBoxEditVarAralia getDlg()
  {
    final Window parent=_doc.getAppl().getCurrentModal();
    final int newCodeRefresh=_doc.getAppl().getCodeRefresh();
    if (_dlg==null||newCodeRefresh!=_codeRefresh||_dlg.getParentWindow()!=parent)
    {
      _dlg=new TBoxEditVarAralia(parent);
      _codeRefresh=newCodeRefresh;
    }
    return _dlg;
  }

  @Override
  protected void toDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.toDlg(dlg);

    // Type
    _oldType=(EventType)log.getProperty("Type");
    getDlg()._type=_oldType;

    // Allocation
    _oldAlloc=(CvtFloat)log.getProperty("AllocValue");
    // A missing allocation is treated as 0.0, and that default becomes the value undo writes back.
    if (_oldAlloc==null)
    {
      _oldAlloc=new CvtFloat(0.0);
    }
    getDlg()._allocation=_oldAlloc.Float();
  }

  @Override
  protected void fromDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.fromDlg(dlg);

    // Type
    _newType=getDlg()._type;

    _newAlloc=new CvtFloat(getDlg()._allocation);

  }

  @Override
  public void redoProperties()
  {
    super.redoProperties();
    log.setProperty("Type",_newType);
    log.setProperty("AllocValue",_newAlloc);
  }

  @Override
  public void undoProperties()
  {
    super.undoProperties();
    log.setProperty("Type",_oldType);
    log.setProperty("AllocValue",_oldAlloc);
  }

}

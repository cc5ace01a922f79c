/*
 * Creates a new cost logical by asking for a name in a loop until the user gives one that passes
 * verification and is not already used, or cancels. The default name is "cost" followed by the
 * next free id. The logical is then added through a CmdLogDataAdd, and an OCmdNewPeriodsCost lets
 * the user define its periods. Both sub-commands run at once and are stored in one CmdArray, so
 * undo and redo replay them together. If the period step is cancelled or yields no periods,
 * everything already done is undone and the command is flagged as without effect.
 */
package Petro.Planning.Impl.Cost.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command used to create a new cost logical object
 */
public class OCmdCreateLogCost extends Command
{
  // All the commands combined
  final private CmdArray _cmds;
  
  // The logical we added
  private OLogCost _log;
  
  /**
   * Constructor
   */
  public OCmdCreateLogCost(Document doc)
  {
    super(doc);
    // Holds every sub-command that was executed, so undo and redo act on them as one unit.
    _cmds = new CmdArray(doc);
    _log = null;
  }
  
  /**
   * Returns logical
   */
  public OLogCost getLogical(){return _log;}
  
  /**
   * Creates an logical given its name and id
   */
  final protected OLogCost createNew(String name,long id)
  {
    OLogCost log=new OLogCost();
    log.setProperty("Name", name);
    CvtLong ID=(CvtLong) log.getProperty("ID");
    ID.setValue(id);
    log.updateAutoname();
    return log;
  }
  
  public void firstdo()
  {
    // step 1 - create and add the cost logical (data type 94)
    DataManager mng=_doc.getLogicalManager();
    // The id is computed once, before the loop. If the last id is 4, the id is 5 and the proposed
    // name is "cost5", and the id stays 5 whatever name the user types.
    long id = mng.getLastID(DataTypes.PETRO_COST)+1;
    String name="cost"+id;
    boolean loop = true;
    while (loop)
    {
      // Ask for name
      name= (String) CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(), ResPetro.getString("DLG_NEW_COST_NAME"), ResPetro.getString("DLG_NEW_COST"), JOptionPane.QUESTION_MESSAGE, null, null, name);
      // A null result comes from cancelling the dialog, and an empty name is treated the same way.
      // Nothing has been added to _cmds at this point.
      if (name == null || name.length() == 0)
      {
        withoutEffect = true;
        return;
      }
            
      // Verifies input value (name or duplicate name)
      GRIFMessages msgs = new GRIFMessages();
      if (!mng.verifyName(msgs,DataTypes.PETRO_COST, name))
      {        
        CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),msgs.getMessages());
      }
      else
      {
        // Is name already in use
        _log=(OLogCost)mng.findByName(DataTypes.PETRO_COST,name);
        if (_log != null)
        {
          CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
        }
        else
          loop = false;
      }
    }
    _log = createNew(name,id);
    CmdLogDataAdd cmd = new CmdLogDataAdd(_doc,mng,_log);
    // Each sub-command is executed first and then stored, so that _cmds.undo() can reverse it.
    cmd.firstdo();
    _cmds.add(cmd);
        
    assert _doc.getLogicalManager().indice(_log.getDataType(),_log)>=0;
    
    // we init parameters of the period
    OCmdNewPeriodsCost cmdAdd = new OCmdNewPeriodsCost(_doc,_log,_log.getPlanning());
    cmdAdd.setDefaultName(name);
    cmdAdd.firstdo();
    _cmds.add(cmdAdd);
    
    // On cancel, undo removes the added logical along with any period changes. Clearing the array
    // leaves later undo and redo with nothing to do.
    if (cmdAdd.isCanceled())
    {
      _cmds.undo();
      _cmds.clear();
      withoutEffect = true;
      return;
    }
    
    List<CvtPeriod> periods=cmdAdd.getPeriods();
    // A planning with no periods is rolled back the same way as a cancel.
    if (periods == null || periods.isEmpty())
    {
      _cmds.undo();
      _cmds.clear();
      withoutEffect = true;
      return;
    }
  }  
  
  /**
   * Undo
   */
  public void undo()
  {
    _cmds.undo();
  }
  
  /**
   * Redo
   */
  public void redo()
  {
    _cmds.redo();
  }  
  
  /**
   * isUndoable
   */
  public boolean isUndoable()
  {
    return true;
  }
}

/*
 * Creates a geometric zone with the next free ID and the default name "Zone<ID>", adds it through
 * the data manager, then opens its edit dialog. If that dialog has no effect, the add is undone.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogZoneGeo;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

/**
 * Creation of a GEOMETRIC zone
 */
public class OCmdCreateZoneGeo extends CmdCreateLog {
  
  /**
   * Passed to the edit command; stays true unless setDisplayLogPanel is called before firstdo.
   */
  private boolean _displayLogPanels=true;
  
  public OCmdCreateZoneGeo(Document doc) {
    super(doc);
  }
  public void setDisplayLogPanel(boolean display) { _displayLogPanels=display;}

  @Override
  public void firstdo() {
    DataManager mng = _doc.getLogicalManager();
    // If the last zone ID is 4, the new zone gets ID 5 and the name "Zone5".
    long id = mng.getLastID(DataTypes.ZONEGEO) + 1;
    String name = "Zone" + id;
    _log = new LogZoneGeo();
    CvtLong ID = (CvtLong)_log.getProperty("ID");
    ID.setValue(id);
    _log.setProperty("Name", name);
    // Only the first zone created in an empty document is flagged as Default.
    if(mng.size(DataTypes.ZONEGEO) == 0)
      _log.setProperty("Default", new CvtBool(true));
    CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, _log);
    cmd.firstdo();
    _cmds.add(cmd);
    OCmdEditZoneGeo cmdEdit = new OCmdEditZoneGeo(_doc, (LogZoneGeo)_log);
    cmdEdit.setDisplayLogPanels(_displayLogPanels);
    cmdEdit.firstdo();
    if(cmdEdit.noEffect()) {
      _cmds.undo();
      withoutEffect = true;
      return;
    }
    _cmds.add(cmdEdit);
  }

}

/*
 * Sets the Default flag of a geographic zone. When the flag becomes true, it also clears the flag
 * on each other zone that reports itself as default. Every change is queued as a property-change
 * command and run by the inherited firstdo.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Iterator;

public class OCmdModifierZoneGeoDefault extends AbstractCmdListLogModifier {

  public OCmdModifierZoneGeoDefault(Document doc) {
    super(doc);
  }

  public OCmdModifierZoneGeoDefault(Document doc, Logical log, CvtBool defaut) {
    super(doc, log);
    _key = "Default";
    _nVal = defaut;
  }

  @Override
  public OCmdModifierZoneGeoDefault clone() {
    return new OCmdModifierZoneGeoDefault(_doc, _log, (CvtBool) _nVal);
  }

  @Override
  public void firstdo() {
    boolean newVal = ((CvtBool) _nVal).Bool();
    boolean oldVal = _log.getBoolProperty(_key);
    // An unchanged value marks the command as without effect, and no other zone is examined.
    if (oldVal == newVal) {
      withoutEffect = true;
      return;
    }

    _cmds.add(new CmdLogChgDataProperty(_doc, _log, _key, _nVal));
    if (newVal) {
      // Only one zone can be the default one
      Iterator<LogZoneGeo> it = (Iterator<LogZoneGeo>) _doc.getLogicalManager().iterator(DataTypes.ZONEGEO);
      while (it.hasNext()) {
        LogZoneGeo zg = it.next();
        // The reference check skips the zone being changed, so its own new true value is not
        // undone by the loop.
        if (zg != _log) {
          if (zg.isDefaultZone()) {
            _cmds.add(new CmdLogChgDataProperty(_doc, zg, _key, new CvtBool(false)));
          }
        }
      }
    }
    super.firstdo();
  }

  @Override
  public String getXMLID() {
    return "Petro.Cmd.OCmdModifierZoneGeoDefault";
  }
}

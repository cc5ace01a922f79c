/*
 * Sets up the generic info panel for places: bottom tabs for users and shortcuts, plus two extra
 * string property lines, Init and Jets, labelled by the keys `DLG_PLACE_INIT_JETS` and
 * `DLG_PLACE_JETS`.
 */
package Petri12.Box.InfoSelect;

import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.SelectionInfo.LogPropertyLineString;

public class QPlaceInfoPanel extends DefaultCvtLogInfoPanel
{
  
  @SuppressWarnings("serial")
  public QPlaceInfoPanel()
  {}
  
  @Override
  protected void createAdditionalBottomTabs()
  {
    // super is not called here, so the inherited bottom tabs are replaced by these two calls.
    createUsersPanel();
    createShorcutsPanel();
  }
  
  @Override
  protected void createAdditionalPropertyLines()
  {
    // super runs first, so the inherited property lines come before Init and Jets.
    super.createAdditionalPropertyLines();
    LogPropertyLineString initTokenProp = new LogPropertyLineString("Init", "DLG_PLACE_INIT_JETS");
    _additionalPropLines.add(initTokenProp);
    LogPropertyLineString currentTokenProp = new LogPropertyLineString("Jets", "DLG_PLACE_JETS");
    _additionalPropLines.add(currentTokenProp);
  }
}

/*
 * Team info panel with the users and shortcuts tabs, which appends TeamCount, MobTime and WithMob
 * string property lines after the inherited ones.
 */
package Petro.Box.InfoSelect;

import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.SelectionInfo.LogPropertyLineString;

/**
 * Team info panel
 *
 */
public class OTeamInfoPanel extends  DefaultCvtLogInfoPanel
{
    /**
     *  {@inheritDoc}
     */
    @Override
    protected void createAdditionalBottomTabs()
    {
        // Add users
        createUsersPanel();
        // Add shorcuts panel
        createShorcutsPanel();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    protected void createAdditionalPropertyLines()
    {
        // The superclass lines go in first, and the three team lines follow in the order they are
        // added.
        super.createAdditionalPropertyLines();
        
        LogPropertyLineString count = new LogPropertyLineString("TeamCount", "DLG_BLOC_TEAM_COUNT");
        _additionalPropLines.add(count);
        
        LogPropertyLineString modTime =  new LogPropertyLineString("MobTime", "DLG_BLOC_TEAM_MOBTIME");
        _additionalPropLines.add(modTime);
        
        LogPropertyLineString withMob = new LogPropertyLineString("WithMob", "DLG_BLOC_TEAM_WITHMOB");
        _additionalPropLines.add(withMob);
    }
}

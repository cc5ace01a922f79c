/*
 * Converts between an integer level and the scope it names relative to a tool. The negative
 * constants stand for the whole system, the sources and the targets, and a level of 0 or more
 * counts subsystem groups upward from the page holding the tool. getGroupForLvl and getLvlForGroup
 * are inverses over subsystem groups, and ComputeMode supplies resource-bundle labels and tooltips
 * for its two modes.
 */
package Petro.Util;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public class CapacityRelativeToUtils
{
    public static final int LVL_GLOBAL_SYSTEM = -1;
    public static final int LVL_SOURCES       = -2;
    public static final int LVL_CIBLES        = -3;
    
    public static enum ComputeMode implements EnumWithDesc, WithToolTip
    {
        MAX("NK_COMPUTE_MODE_MAX", "NK_COMPUTE_MODE_MAX_TOOLTIP"),
        DYN("NK_COMPUTE_MODE_DYN", "NK_COMPUTE_MODE_DYN_TOOLTIP");
        
        private String _descKey;
        private String _tipKey;
        
        private ComputeMode(String descKey, String tipKey) { _descKey = descKey; _tipKey = tipKey; }
        @Override public String getDesc()    { return ResPetro.getString(_descKey); }
        @Override public String getToolTip() { return ResPetro.getString(_tipKey ); }
        @Override public String toString() { return getDesc(); }
        @Override public EnumWithDesc[] getValues() { return values(); }
    }

    /**
     * Source and target levels map to FlowDir.AMONT and FlowDir.AVAL. The global level, or a
     * parent page that is missing or not a Group, gives the root page, which is null without a
     * parent page. Otherwise the method climbs from the parent page, counting subsystem groups
     * from -1. With level 0 and the tool in subsystem G1, the first step reaches 0 and returns G1.
     * Each page climbed is cast to Group, so the level must be reachable.
     */
    public static Object getGroupForLvl(ToolGraph tg, int parentLvl)
    {
        Page parentPage = tg.getParentPage();
        Page rootPage = (parentPage != null) ? parentPage.getRootPage() : null;
        
        if(parentLvl == LVL_SOURCES)
            return OComponentWithFlow.FlowDir.AMONT;
        
        if(parentLvl == LVL_CIBLES)
            return OComponentWithFlow.FlowDir.AVAL;
        
        if (parentLvl == LVL_GLOBAL_SYSTEM || parentPage == null || ! (parentPage instanceof Group))
            return rootPage;
        
        int currentLvl = LVL_GLOBAL_SYSTEM;
        Page prevPage = parentPage;
        
        while(currentLvl != parentLvl)
        {
            if(((Group)parentPage).isSubSystem())
                currentLvl++;
            prevPage = parentPage;
            parentPage = parentPage.getParentPage();
        }
        
        return prevPage;
    }
    
    /**
     * Counts subsystem groups from the tool's parent page up to, but not including, subsysPage, so
     * the tool's own subsystem group gives 0 and the next enclosing one gives 1; root pages, tools
     * outside a Group and non-subsystem groups fall back to the global level.
     */
    public static int getLvlForGroup(ToolGraph tg, Object subsysPage)
    {
        assert(subsysPage != null);
        
        if(subsysPage == OComponentWithFlow.FlowDir.AMONT)
            return LVL_SOURCES;
        
        if(subsysPage == OComponentWithFlow.FlowDir.AVAL)
            return LVL_CIBLES;
        
        assert(subsysPage instanceof Page);
        Page toolPage    = tg.getParentPage();
        if(toolPage == null)
            return LVL_GLOBAL_SYSTEM;
        
        Page rootToolPage    = toolPage.getRootPage();
        Page rootSubSysPage = ((Page)subsysPage).getRootPage();
        assert(rootToolPage == rootSubSysPage);
        
        if(subsysPage == rootSubSysPage)
            return LVL_GLOBAL_SYSTEM;
        
        if(!(toolPage instanceof Group))
            return LVL_GLOBAL_SYSTEM;
        
        assert(subsysPage instanceof Group);
        Group subsysGrp = (Group)subsysPage;
        if(!subsysGrp.isSubSystem())
            return LVL_GLOBAL_SYSTEM;
        int lvl = 0;
        while(subsysPage != toolPage && toolPage != null && (toolPage instanceof Group))
        {
            Group g = (Group) toolPage;
            if(g.isSubSystem())
                lvl++;
            toolPage = toolPage.getParentPage();
        }
        
        return lvl;
    }
}

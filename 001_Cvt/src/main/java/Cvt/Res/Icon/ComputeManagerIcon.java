/*
 * Shows the compute manager's state as a green, yellow or red icon. Every paint and size query is
 * delegated to one static icon field shared by all instances. The first instance registers itself
 * with the compute manager. On each status change it picks the icon and repaints its own parent
 * component. The progress and freeze callbacks leave the icon unchanged.
 */
package Cvt.Res.Icon;

import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Res.ResIcon;

import Util.Action.Action;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <B>The Icon which displays the current state of the computeManager<B>
 */
public class ComputeManagerIcon implements Icon, ComputeDriverListener
{   
    private static final Icon       __ico_green  = ResIcon.getIcon("COMPUTE_MANAGER_GREEN");
    private static final Icon       __ico_yellow = ResIcon.getIcon("COMPUTE_MANAGER_YELLOW");
    private static final Icon       __ico_red    = ResIcon.getIcon("COMPUTE_MANAGER_RED");
    
    /**
     * Static, so every instance paints, and reports the size of, whichever of the three
     * traffic-light icons was chosen last.
     */
    private static Icon          	__ico        = null;	
    
    private Component          		_parent;
	
	public ComputeManagerIcon(Component c)
	{
	    _parent = c;
		// Only the instance created while no icon is chosen registers as a listener, so later
		// instances share the state without adding more listeners.
		if(__ico==null)
		{
			ComputeManager computeManager = Appl.getAppl().getComputeManager();
            computeManager.addComputeListener(this);
            __ico = __ico_green;
		}
	}
	
	@Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
	   __ico.paintIcon(c, g, x, y);
    }
    
	@Override
    public int getIconWidth()
    {
	   return __ico.getIconWidth();
    }
    
	@Override
    public int getIconHeight()
    {
        return __ico.getIconHeight();
    }

    @Override
    public void actionProgress(Action action, ComputeDriver.ActionInfo infos)
    {
    }

    @Override
    public void statusChanged(Action action, ComputeDriver.ActionInfo infos)
    {
        ComputeManager computeManager = Appl.getAppl().getComputeManager();
        
        // Errors outrank running actions: with one error and three running actions the icon is
        // red, and it is green only when both counts are zero.
        if(computeManager.getNbErrorsActions()>0)
        {
            __ico = __ico_red;
        }
        else if(computeManager.getNbRunningActions()>0)
        {
            __ico = __ico_yellow;
        }
        else
        {
            __ico = __ico_green;
        }
        
        _parent.repaint();
    }

    @Override
    public void computesFrozen()
    {
        // do nothing
    }

    @Override
    public void computesUnFrozen()
    {
        // do nothing
    }
}

/*
 * Turns logical-data events into graphic refreshes for the manager's document, but only while it
 * is the application's current document. Before a change, the graph's area is marked for repaint.
 * After a change or an addition, the graph of the logical and of each of its parent users is
 * refreshed, repainted and reported to the manager.
 */
package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.View;

import java.util.Collection;

public class GraphManagerLogListener implements LogListener
{
	
	private GraphManager _mng;
	
	
  	public GraphManagerLogListener(GraphManager mng)
   	{
   		_mng = mng;
   	}

	/**
	 * Only graphs on the manager's current page are marked, and only when a view exists.
	 */
	private void addClipArea(ToolGraph tg)
  	{
  		if(tg.getParentPage()==_mng.getCurrentPage())
  		{
  			View view =Appl.getAppl().getView();
  			if (view!=null)
  				view.addClipArea(tg.getBounds());
  		}
  	}

	public void willBeAdded(LogEvent... evts)
	{
	}

	public void added(LogEvent... evts)
	{
		modified(evts);
	}

	public void willBeRemoved(LogEvent... evts){}
	
	public void removed(LogEvent... evts){}	
	public void willBeModified(LogEvent... evts)
	{
		if(Appl.getAppl()==null) return;
		if(_mng.getDocument()!=Appl.getAppl().getDocument()) return;
		
		for(LogEvent evt : evts)
		{
			Logical log=evt.getLogical();
			ToolGraph grf = _mng.getMediator().getGraph(log);
			if (grf !=null)	addClipArea(grf);
		}
	}

	public void modified(LogEvent... evts)
	{
		if(Appl.getAppl()==null) return;
		if(_mng.getDocument()!=Appl.getAppl().getDocument()) return;
		
		for(LogEvent evt : evts)
		{
			Logical	log=evt.getLogical();				
			// Only the changed logical's own graph notifies its observers; its parent users are
			// refreshed without notification.
			refresh(log,true);
			Collection<Logical> users=log.getParentUsers();
			if (users!=null)
				for(Logical logUser:users)
					refresh(logUser,false);
		}
	}
	
	private void refresh(Logical log,boolean notifyObserver)
	{
		ToolGraph grfUser = _mng.getMediator().getGraph(log);
		if (grfUser!=null)
		{
			// The area is marked before and after the resources are updated, so both the old and
			// the new bounds get repainted.
			addClipArea(grfUser);
			grfUser.updateRessources(null);
			if (notifyObserver && (grfUser instanceof NodeObservable))
				((NodeObservable)grfUser).notifyObservers(ToolNode.NOTIFY_PROPERTY);
			addClipArea(grfUser);
			_mng.fireGraphChange(grfUser.getParentPage(),grfUser);
		}
	}

	public void modified(int type)
	{
		// 103: dyna-field logicals
		if (type==DataTypes.DYNAFIELDS)
		{
			Collection logs=_mng.getDocument().getLogicalManager().logicals(type);
			for(Object log : logs)
				refresh((Logical)log,false);
		}
	}




	public void structureChange(int type){}
}

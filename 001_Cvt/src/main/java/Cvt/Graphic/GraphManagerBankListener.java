/*
 * Keeps graphics in step with a bank of case analyses. When a case node is added, removed or
 * changed, it refreshes the resources of logical graphics, re-targets and redraws the charts whose
 * data refers to that case, refreshes the dyna-field graphics that use it, and then updates the
 * views. When the default displayed case changes, charts linked to the displayed case are switched
 * to the new one. The graph manager given at construction supplies the document, and each pass
 * asks that document's mediator for the graphic of a logical.
 */
package Cvt.Graphic;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeWithCase;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.View;

import Util.Logging.Loggeur;

import java.util.Iterator;

public class GraphManagerBankListener implements BankListenner
{
	protected GraphManager _mng;


	
	public GraphManagerBankListener(GraphManager mng)
	{
		_mng=mng;
	}




	
	
	/**
	 * Adding and removing both go through changeBankNode, and the parent node is not used.
	 */
	public void addBankNode(BankNode ca,BankNode newParent)
	{
		changeBankNode(ca);
	}




	public void removeBankNode(BankNode ca,BankNode oldParent)
	{
		changeBankNode(ca);
	}




	/**
	 * Only nodes that are case analyses of the application's current document are handled;
	 * anything else returns before any view is touched.
	 */
	public void changeBankNode(BankNode ca)
	{		
		Document doc=_mng.getDocument();
		if (doc==null)
			return;
		Appl appl=doc.getAppl();
		if (doc!=appl.getDocument())
			return;

		if(!(ca instanceof CaseAnalysis))
			return;
		View view=appl.getView();
		Mediator mediator=doc.getMediator();
		DataManager mng=doc.getLogicalManager();

		// 0: every logical
		for(Iterator it=mng.iterator(DataTypes.LOGICALS);it.hasNext();)
		{
			Logical log=(Logical)it.next();
			ToolGraph tg=mediator.getGraph(log);
			// Charts are skipped here because the next loop refreshes only the charts that use the
			// case.
			if (tg!=null && ! (tg instanceof ToolCourbe))
				tg.updateRessources(null);
		}
	
		// 104: chart logicals
		for(Iterator itCourbes=mng.iterator(DataTypes.COURBES);itCourbes.hasNext();)
		{
			CourbeControleur logCourbe=(CourbeControleur)itCourbes.next();	
			ToolCourbe toolCourbe =(ToolCourbe)mediator.getGraph(logCourbe);	
			if (toolCourbe==null) continue;
			
			boolean needRefresh=false;
			try
			{
				for(CourbeData data : logCourbe.getDatas())
				{					
					if(data instanceof CourbeWithCase)
					{
						CourbeWithCase cadata =(CourbeWithCase)data;
						if (cadata.containsCA((CaseAnalysis)ca))
						{
							// Each CATarget in the result path gets its engine ID updated before
							// the chart is redrawn.
							Object[] path=cadata.getResultPath();
							if (path!=null)
								for(Object object : path)
									if (object instanceof CATarget)
										((CATarget)object).updateEngineID();
							
							if (!needRefresh)
								needRefresh=true;
						}
					}
				}	
			}
			catch(Exception e)
			{
				// On any failure the chart is not redrawn from data, but its area is still added
				// to the clip below.
				needRefresh=false;
				Loggeur.log(Loggeur.SEVERE, "Can't refresh chart "+logCourbe.getProperty("Name")+" probably because it it link to deleted data");
				Loggeur.log(e);
			}

			View.addClipArea(view,toolCourbe);
			if (needRefresh)
			{
				logCourbe.fireCourbeDataChanged();
				toolCourbe.setIndiceOption(doc.getDocOptions().getIndice());
			}
		}

		// 103: dyna-field logicals
		for(Iterator itDynafiled=doc.getLogicalManager().iterator(DataTypes.DYNAFIELDS); itDynafiled.hasNext();)
		{
			LogDynaField dynaField=(LogDynaField)itDynafiled.next();

			if (dynaField.use((CaseAnalysis)ca))
			{
				ToolDynaField toolDyn=(ToolDynaField)mediator.getGraph(dynaField);	
				if (toolDyn==null) continue;
				// The clip area is added both before and after the update, so the bounds from
				// before and after the update are both repainted.
				View.addClipArea(view, toolDyn);
				toolDyn.updateRessources(null);	
				View.addClipArea(view, toolDyn);					
			}
		}
		
		// A change to the displayed case updates every view; a change to any other case updates
		// only the current view.
		if (ca==doc.getResultBank().getDisplayedCase())
			appl.updateAllView();
		else appl.updateView();
	}



	/**
	 * Rebinds every CourbeCA linked to the displayed case to newActive, redraws the affected
	 * charts, then updates all views; the document is not null-checked here.
	 */
	public void changeDefaultDisplayedCase(CaseAnalysis oldActive, CaseAnalysis newActive)
	{
		View view =Appl.getAppl().getView();
		Document doc=_mng.getDocument();			
		Mediator mediator=doc.getMediator();
		DataManager mng=doc.getLogicalManager();
		
		// 104: chart logicals
		for(Iterator itCourbes=mng.iterator(DataTypes.COURBES);itCourbes.hasNext();)
		{
			CourbeControleur logCourbe=(CourbeControleur)itCourbes.next();	
			ToolCourbe toolCourbe =(ToolCourbe)mediator.getGraph(logCourbe);	
			if (toolCourbe==null) continue;
			
			boolean needRefresh=false;
			for(CourbeData data : logCourbe.getDatas())
				if(data instanceof CourbeCA)
				{
					CourbeCA cadata =(CourbeCA)data;
					if (cadata.isLinkedToCaDisplayed())
					{
						cadata.setCA(newActive);
						needRefresh=true;
					}
				}
			if(view!=null)
				View.addClipArea(view,toolCourbe);
			if(needRefresh)
			{				
				logCourbe.fireCourbeDataChanged();
				toolCourbe.setIndiceOption(doc.getDocOptions().getIndice());
			}
		}

		Appl.getAppl().updateAllView();
	}
}

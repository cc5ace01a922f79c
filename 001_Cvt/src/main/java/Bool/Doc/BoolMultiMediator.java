/*
 * Sends graphic-tool operations in a multi-domain document to one mediator per manager type. The
 * constructor builds those mediators on the same document, graph manager and data manager.
 * addLogical, initLogical and createLogical pick a manager type by testing the tool's class with
 * instanceof, delegate to the mediator for that type, and then do the generic association in this
 * mediator. Tool classes that match no branch fall back to the base Mediator.
 */
package Bool.Doc;

import TalveVel.Doc.BBlocMediator;

import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolBloc;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Doc.ETreeMediator;

import Torsalio.Doc.RNetMediator;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;

import Risk.Doc.DNetMediator;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import SIL.Doc.SMediator;
import SIL.Doc.SToolCourbe;
import SIL.Doc.SToolCourbeUser;

import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;
import Tree.Doc.TreeMediator;

import java.util.Map;
import java.util.TreeMap;

/** 
 * Mediateur entre le modele d'un document GRIF Flag et ses logiques des différents sous managers
 */
public class BoolMultiMediator
	extends Mediator
{
	/**
	 * Table de hashage : Type de manager -> mediateur associé 
	 */
	private Map<Integer, Mediator> _typeMediatorMap = new TreeMap<>();

	/** Constructeur 
	 * @param document Le document à interfacer
	 * @param mathMgr le DataManager de l'ensemble des logiques concernées 
	 * @param graphMgr Le graph manager
	 */
	public BoolMultiMediator(final Document document, final DataManager mathMgr, final GraphManager graphMgr)
	{
		super(document, graphMgr, mathMgr);
		
		// Remplissage de la table de hashage
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.TREE), new TreeMediator(document, graphMgr, mathMgr, false));
		// Every sub-mediator gets the combined data manager passed in, not one of its
		// sub-managers, and false as its last argument.
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.TALVEVEL), new BBlocMediator(document, graphMgr, mathMgr, false));
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.ETREE), new ETreeMediator(document, graphMgr, mathMgr, false));
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.RISK), new DNetMediator(document, graphMgr, mathMgr, false));
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.SIL), new SMediator(document, graphMgr, mathMgr, false));
		_typeMediatorMap.put(Integer.valueOf(DataManagerTypes.TORSALIO), new RNetMediator(document, graphMgr, mathMgr, false));
	}

	/**
	 * Renvoie un mediateur en fonction du type de manager
	 * @param mngType le type de manager
	 * @return Renvoie un mediateur approprie au type de manager donne
	 */
	private Mediator getMediator(final int mngType)
	{
		// Returns null for a manager type with no entry in the map.
		return  _typeMediatorMap.get(Integer.valueOf(mngType));
	}

	@Override
	public LogLink initLogical(LogLink link, final ToolLink graph)
	{
		// No SIL branch exists here, so a link must belong to one of the five listed tool
		// families. The assert checks this only when assertions are enabled.
		int mngType = -1;
		if (graph instanceof ToolBLink)
			mngType = DataManagerTypes.TALVEVEL;
		else if (graph instanceof ToolTLink)
			mngType = DataManagerTypes.TREE;
		else if (graph instanceof EToolLink)
			mngType = DataManagerTypes.ETREE;
		else if (graph instanceof DToolLink)
			mngType = DataManagerTypes.RISK; 
		else if (graph instanceof RToolLink)
			mngType = DataManagerTypes.TORSALIO;
		assert mngType != -1;

		// After the sub-mediator fills the link, both ends are resolved to their LogNode through
		// this mediator's tool-to-logical association and connected.
		link = getMediator(mngType).initLogical(link, graph);
		final LogNode src = (LogNode)getLogical(graph.getSource().getSource());
		final LogNode dst = (LogNode)getLogical(graph.getDestination().getSource());
		link.setConnect(src, dst);

		return link;
	}

	@Override
	public Logical addLogical(final ToolGraph tg)
	{
		Logical res = null;
		
		// Les liens vont dans le manager ad hoc
		if (tg instanceof ToolLink)
		{
			final ToolLink link = (ToolLink)tg;
			int mngType = -1;
			if (link instanceof ToolBLink)
				mngType = DataManagerTypes.TALVEVEL;
			else if (link instanceof ToolTLink)
				mngType = DataManagerTypes.TREE;
			else if (link instanceof EToolLink)
				mngType = DataManagerTypes.ETREE;
			else if (link instanceof RToolLink)
				mngType = DataManagerTypes.TORSALIO;
			else if (link instanceof DToolLink)
				mngType = DataManagerTypes.RISK;
			assert mngType != -1;

			// The sub-mediator only creates the link. initLogical then sets it up and connects its
			// ends, and addLogical(link, res) records the tool-to-logical association here.
			res = getMediator(mngType).createLogical(link);
			
			// Associations logiques
			initLogical((LogLink)res, link);
			addLogical(link, res);
			
			return res;
		}
		// As well as nodes
		else if (tg instanceof ToolNode)
		{
			final ToolNode node = (ToolNode) tg;
			int mngType = -1;
			if (node instanceof ToolEvent)
			  mngType = DataManagerTypes.TREE;
			else if (node instanceof ToolGate)
			  mngType = DataManagerTypes.TREE;
			else if (node instanceof ToolBloc)
				mngType = DataManagerTypes.TALVEVEL;
			else if (node instanceof ToolConnect)
				mngType = DataManagerTypes.TALVEVEL;
			else if (node instanceof EToolNode)
				mngType = DataManagerTypes.ETREE;
			else if (node instanceof EToolColumn)
				mngType = DataManagerTypes.ETREE;
			else if (node instanceof RToolNode)
				mngType = DataManagerTypes.TORSALIO;
			else if (node instanceof DToolState)
				  mngType = DataManagerTypes.RISK;
			else if (node instanceof DToolBarrier)
				  mngType = DataManagerTypes.RISK;
			assert mngType != -1;
			
			// If the sub-mediator returns null, no association is made and control falls through
			// to super.addLogical at the end.
			res = getMediator(mngType).addLogical(node);
			
			// Ajout générique
			if (res != null)
			{
				res.setDoc(node.getParentDoc());
				addLogical(node, res);
				
				return res;
			}
		}
		// Les pages ayant besoin d'un managers ad hoc
		else if (tg instanceof ToolDraw)
		{
			final ToolDraw node = (ToolDraw)tg;
			int mngType = -1;
			// ToolPage is the only drawing tool routed to a sub-mediator, the RISK one. Other
			// drawings go straight to super.
			if (node instanceof ToolPage)
			  mngType = DataManagerTypes.RISK;
			
			if (mngType != -1)
			{
				res = getMediator(mngType).addLogical(node);
				
				// Ajout générique
				if (res != null)
				{
					res.setDoc(node.getParentDoc());
					addLogical(node, res);
					
					return res;
				}
			}
		}
		return super.addLogical(tg);
	}


	/**
	 * Création d'un logique sans association à un tool (contraire de addLogical). 
	 */
	@Override
	public Logical createLogical(final ToolGraph tool)
	{
	  // Unlike addLogical, no tool association is recorded, and curve tools are also handled here.
	  // Example: an SToolCourbe goes to the SIL mediator, while an unlisted tool goes to super.
	  int mngType = -1;
    if (tool instanceof SToolCourbe)
      mngType = DataManagerTypes.SIL;
    else if (tool instanceof SToolCourbeUser)
      mngType = DataManagerTypes.SIL;
    else if (tool instanceof RiskMatrixToolCourbe)
    	mngType = DataManagerTypes.ETREE;
    else if (tool instanceof ToolBLink)
      mngType = DataManagerTypes.TALVEVEL;
    else if (tool instanceof ToolTLink)
      mngType = DataManagerTypes.TREE;
    else if (tool instanceof EToolLink)
      mngType = DataManagerTypes.ETREE;
    else if (tool instanceof RToolLink)
      mngType = DataManagerTypes.TORSALIO;
    else if (tool instanceof RToolNode)
      mngType = DataManagerTypes.TORSALIO;
    else if (tool instanceof DToolState)
      mngType = DataManagerTypes.RISK;
    else if (tool instanceof DToolBarrier)
      mngType = DataManagerTypes.RISK;
    else if (tool instanceof DToolLink)
      mngType = DataManagerTypes.RISK;
    if (mngType != -1)
    	return getMediator(mngType).createLogical(tool);
    else	
      return super.createLogical(tool);
	}
}

package Markov.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReportNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.geom.Rectangle2D;

public class MToolReport extends ToolReportNet
{
	/** Type d'outil */
	public static final String OPTION_KEY_STATE_REP = "StateRep";

	/** Type d'outil */
	public String getOptionKey()
	{
		return OPTION_KEY_STATE_REP;
	}

	/** Constantes d'origine */
	// Taille de la boite
	protected int getRectWidth()
	{
		return 30;
	}

	protected int getRectHeight()
	{
		return 15;
	}

	static final Color COLOR_FORE_NORM = Color.black;
	static final Color COLOR_BACK_NORM = new Color(253, 232, 202);
	static final Color COLOR_FORE_PROB = Color.white;
	static final Color COLOR_BACK_PROB = new Color(214, 145, 76);

	/**
	 * Création acceptée uniquement sur un noeud
	 */
	protected boolean acceptCreateOn(ToolGraph grf)
	{
		// A report may only be created on an MToolNode; null is rejected.
		return (grf != null && grf instanceof MToolNode);
	}

	/**
	 * Renvoyer les informations textuelles
	 * 
	 * @param g2D Contexte graphique
	 * @param forToolTip ToolTip
	 * @return Informations
	 */
	public String getInfo(Graphics2D g2D, boolean forToolTip)
	{
		// Récupérer le document parent
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();

		// Récupérer le logicel associé à la place source
		Logical log = mediator.getLogical(getSource());
		if (log == null)
		{
			// "?" is shown when the source node has no logical object.
			return "?";
		}

		// Retourner l'identificateur de la place
		return log.getProperty("ID").toString();
	}

	/**
	 * Dessiner la zone dans le document
	 * 
	 * @param g Contexte graphique
	 */
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		// Vérifier les options d'affichage
		VerifyOptions(g);

		// Récupérer les informations logiques de la place associée
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		// As in getInfo, a missing logical object is tolerated; the box is then drawn
		// without probability.
		Logical log = mediator.getLogical(getSource());
		double proba = (log == null) ? 0.0 : ((CvtNumber) log.getProperty("Proba")).Float();

		// Couleur de la boite
		Color back = (g instanceof PrintGraphics ? Color.white : (proba > 0.0) ? COLOR_BACK_PROB : COLOR_BACK_NORM);

		// Dessiner la boite
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		g.setColor(back);
		g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
		g.setColor(Color.black);
		g.draw(new Rectangle2D.Double(_x, _y, _width, _height));

		// Dessiner l'information
		drawInfo(g, back);

		// Dessiner les flêches entrantes
		drawIncomingArrows(g, drawingInfo, MToolLink.OPTION_KEY_MLINK);
	} // doDraw()

	public Object clone()
	{
		MToolReport clone = new MToolReport();
		clone.copy(this);
		return clone;
	}

} // End class

package Markov.Doc;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNodeNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Markov.Cmd.MCmdPropertyNode;
import Markov.Res.MToolNodeIcon;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * This is a Markov state drawn as an ellipse. Its fill colour comes from the efficiency and its
 * outline width from the probability.
 */
public class MToolNode extends ToolNodeNet
{
	/** Type d'outil */
	public static final String OPTION_KEY = "Node";

	/** Type d'outil */
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	/** Constantes d'origine */
	// Taille de la boite
	protected int getArcWidth()
	{
		return 30;
	}

	protected int getArcHeight()
	{
		return 30;
	}

	// Taille du renvoi
	protected int getReportWidth()
	{
		return 2;
	}

	final static Color COMMON_NODE_COLOR_IMMEDIATE = Color.black;
	final static Color COMMON_NODE_COLOR_FOREGROUND = Color.black;

	/**
	 * Sérialisable
	 */
	static final long serialVersionUID = 501951301210752646L;

	/**
	 * Constructeur par défaut
	 */
	public MToolNode()
	{
		super();

		// Initialiser la place
		initialize();
	} // constructeur()

	/**
	 * Clonage
	 * 
	 * @return Clone
	 */
	public Object clone()
	{
		MToolNode clone = new MToolNode();
		clone.copy(this);
		return clone;
	}

	/**
	 * Teste si l'on peut définir les propriétés de l'objet (si c'est modifiable)
	 * 
	 * @return True si c'est modifiable
	 */
	public boolean isPropertiesModificable()
	{
		return true;
	} // isPropertiesModificable()

	/**
	 * Renvoyer les informations textuelles
	 * 
	 * @param g2D Contexte graphique
	 * @param forToolTip Partie supérieur (ToolTip)
	 * @return Informations
	 */
	public String getInfo(Graphics2D g2D, boolean forToolTip)
	{
		// The text is built only from the options that are switched on, one line each; an empty
		// name or description adds no line.
		StringBuffer sb = new StringBuffer(64);

		// Récupérer les informations logiques de la place
		Mediator mediator = getParentDoc().getMediator();
		MLogNode log = (MLogNode) mediator.getLogical(this);
		if (log == null)
		{
			// This sentinel string is returned when no logical object is registered for this node.
			return "Internal Error : no find logical information"; //$NON-NLS-1$
		}

		// Montrer le nom ?
		if (((Boolean) getOption(OPTION_KEY, "Name")).booleanValue())
		{
			String key = log.getProperty("Name").toString(); //$NON-NLS-1$
			if (key.length() > 0)
			{
				sb.append(key);
				sb.append("\n");
			}
		}

		// Montrer la probabilité ?
		if (((Boolean) getOption(OPTION_KEY, "Proba")).booleanValue())
		{
			sb.append("prob = "); //$NON-NLS-1$
			sb.append(log.getProperty("Proba"));
			sb.append("\n");
		}

		// Montrer l'efficacité ?
		if (((Boolean) getOption(OPTION_KEY, "Effic")).booleanValue())
		{
			sb.append("eff = "); //$NON-NLS-1$
			sb.append(String.valueOf(log.getEffic()));
			sb.append("\n");
		}

		// Montrer la description ?
		if (((Boolean) getOption(OPTION_KEY, "Desc")).booleanValue())
		{
			String key = log.getProperty("Desc").toString(); //$NON-NLS-1$
			if (key.length() > 0)
			{
				sb.append(key);
				sb.append("\n");
			}
		}

		// Retourner la chaine
		return sb.toString();
	}

	/**
	 * Dessiner la boite de renvoi (zone)
	 * 
	 * @param g Contexte graphique
	 * @param proba Probabilité de la place
	 */
	private boolean drawRenvoi(Graphics2D g, double proba)
	{
		// À dessiner un renvoi ?
		if (isReference())
		{
			// Boite
			Color color = (g instanceof PrintGraphics ? COMMON_NODE_COLOR_FOREGROUND : (proba > 0.0) ? Color.white : Color.black);
			// The offset is applied on both sides, so the inner contour is inset by _renvoiOffsetY
			// from every edge.
			drawPlaceContour(g, _x + _renvoiOffsetY, _y + _renvoiOffsetY, _arcWidth - 2 * _renvoiOffsetY, _arcHeight - 2 * _renvoiOffsetY, color);
		}
		return true;
	} // drawRenvoi()

	/**
	 * Dessiner le contour de la place
	 * @param g Contexte graphique
	 * @param x Coord x
	 * @param y Coord y
	 * @param width Largeur de la boite
	 * @param height Hauteur de la boite
	 * @param color Couleur du trait
	 */
	private boolean drawPlaceContour(Graphics2D g, double x, double y, double width, double height, Color color)
	{

		// Récupérer les informations logicel de cet objet
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);

		// Fixer la couleur du trait
		g.setColor(color);
		Stroke oldStroke = g.getStroke();
		// Épaisseur du trait selon la probabilité
		float widht = Math.max(log.getFloatProperty("Proba").floatValue() * 2, 0.4f);
		g.setStroke(LinePaintConfiguration.getBasicStroke(widht));
		// Tracer l'ellipse
		g.draw(new Ellipse2D.Double(x, y, width, height));
		g.setStroke(oldStroke);

		return true;
	}

	public static final Color NODE_PROBA_10 = new Color(166, 83, 0);
	public static final Color NODE_PROBA_8 = new Color(186, 100, 35);
	public static final Color NODE_PROBA_6 = new Color(205, 138, 70);
	public static final Color NODE_PROBA_4 = new Color(235, 178, 110);
	public static final Color NODE_PROBA_2 = new Color(245, 198, 135);
	public static final Color NODE_PROBA_0 = new Color(250, 210, 150);
	
	private Color getStartingColor(double eff)
	{
		// Efficiency is bucketed in steps of 0.2. A value of 0 or below gives white, and 1 or
		// above gives the darkest shade.
		if(eff <= 0) return Color.WHITE;
		else if(eff < 0.2) return NODE_PROBA_0;
		else if(eff < 0.4) return NODE_PROBA_2;
		else if(eff < 0.6) return NODE_PROBA_4;
		else if(eff < 0.8) return NODE_PROBA_6;
		else if(eff < 1.0) return NODE_PROBA_8;
		else return NODE_PROBA_10;
	}
	
	private Color getEndingColor(double eff)
	{
		// The end colour is two buckets lighter. For example, eff 0.7 runs from NODE_PROBA_6 to
		// NODE_PROBA_2.
		return getStartingColor(eff - 0.4);
	}
	
	/**
	 * Dessiner la boite (la place)
	 * @param g Contexte graphique
	 * @param proba Probabilité de la place
	 */
	protected boolean drawPlace(Graphics2D g, double proba)
	{

		// Récupérer les informations logicel de cet objet
		Mediator mediator = getParentDoc().getMediator();
		MLogNode log = (MLogNode) mediator.getLogical(this);

		// Boite
		// ... de couleur différente si la place est immediate
		boolean immediateState = ((CvtBool) log.getProperty("Immediate")).Bool();
		if (!immediateState)
		{
			double eff = log.getEffic().Float();
			// The gradient runs horizontally across the ellipse's width at a fixed y.
			g.setPaint(new GradientPaint((int) _x, (int) _y, getStartingColor(eff), (int) (_x + _arcWidth + 1), (int) _y, getEndingColor(eff)));
			g.fill(new Ellipse2D.Double(_x, _y, _arcWidth, _arcHeight));
		}
		else
		{
			// Juste un point si la place est immédiate
			g.setColor(COMMON_NODE_COLOR_IMMEDIATE);
			// An immediate state is drawn as a black disc half the box size, centred in it; its ID
			// is then written in white.
			g.fill(new Ellipse2D.Double(_x + _arcWidth / 4, _y + _arcHeight / 4, _arcWidth / 2 + 1, _arcHeight / 2 + 1));
		}
		return true;
	} // drawPlace()

	/**
	 *  Dessiner l'identificateur de la place
	 *@param g Contexte graphique
	 *@param ID Identificateur de la place
	 */
	protected boolean drawPlaceString(Graphics2D g, String ID, double proba)
	{

		// Définir la fonte de dessin et la couleur du trait
		getInsideFont().configureGraphics(g);

		// Récupérer les informations logicel de cet objet
		// déterminer si la place est immédiate ou non
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		boolean immediateState = ((CvtBool) log.getProperty("Immediate")).Bool();

		// Texte blanc sur une place immédiate, noir sinon
		if(immediateState)
			g.setColor(Color.white);
		else
			g.setColor(Color.black);
		
		String txt = String.valueOf(ID);
		// Dessiner l'identificateur
		g.drawString(
			txt, 
			(float) (_x + (_arcWidth - g.getFontMetrics().stringWidth(txt)) / 2),
			(float) (_y + (_arcHeight - g.getFontMetrics().getHeight()) / 2 + g.getFont().getSize())
		);
		return true;
	} // drawPlaceString()

	/**
	 * Dessiner la place dans le document
	 * @param g Contexte graphique
	 */
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{

		// Récupérer les options d'afficahge disponible
		VerifyOptions(g);

		// Récupérer les informations logiques de la place
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		Logical log = mediator.getLogical(this);
		double proba = ((CvtNumber) log.getProperty("Proba")).Float();

		// Dessiner l'objet
		drawPlace(g, proba);
		drawPlaceContour(g, _x, _y, _arcWidth, _arcHeight, COMMON_NODE_COLOR_FOREGROUND);
		drawPlaceString(g, log.getProperty("ID").toString(), proba);
		drawRenvoi(g, proba);
		drawInfo(g, drawingInfo);
		drawIncomingArrows(g, drawingInfo, MToolLink.OPTION_KEY_MLINK);
	} // doDraw()

	/**
	 * Définir les propriétés
	 */
	public void setProperties()
	{
		MCmdPropertyNode cmd = new MCmdPropertyNode(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	} // setProperties();

	/**
	 * The icons are static and built once per kind, then shared by every node; the size is read on
	 * first use only.
	 */
	private static Icon _iconImg;
	private static Icon _iconImgEff;

	/**
	 * Icône affichée
	 * @return Icône
	 */
	public Icon getDisplayedIcon()
	{
		boolean eff = false;
		// Récupérer le logical associé à ce noeud
		MLogNode log = (MLogNode)getParentDoc().getMediator().getLogical(this);
		// Récupérer l'attribut lui-mêmee
		if (log != null)
		{
			boolean immediateState = ((CvtBool) log.getProperty("Immediate")).Bool();
			if(!immediateState)
			{
				// Icône d'efficacité si l'efficacité atteint 1
				double effic = (log.getEffic()).Float();
				// The efficiency icon appears only for non-immediate states with efficiency of at
				// least 1.
				if (effic >= 1.0)
				{
					eff = true;
				}
			}
		}
		// Choisir l'icône disponible
		if(eff)
		{
			if (_iconImgEff == null)
				_iconImgEff = new MToolNodeIcon(
					eff, 
					ApplFrame.getIconSize(),
					ApplFrame.getIconSize()
				);
			return _iconImgEff;
		}
		else
		{
			if (_iconImg == null)
				_iconImg = new MToolNodeIcon(
					eff, 
					ApplFrame.getIconSize(),
					ApplFrame.getIconSize()
				);
			return _iconImg;
		}
	}

} // end class

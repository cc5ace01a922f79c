package Markov.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Markov.Cmd.MCmdPropertyLink;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe des liens dans un document Markov : Un arc est tracé du point source vers le point destination. La courbe est comprise dans deux demi cercles reliant les
 * deux points source/dest. La position relative source/destination oriente la concavité de la courbe.
 * 
 */
public class MToolLink extends ToolLink
{
	/** Type d'outil */
	public static final String OPTION_KEY_MLINK = "mlink";

	/** Courbe, zone de détection et point de contrôle */
	protected QuadCurve2D.Double _arc;
	/**
	 * _arcBound is null until updateRessources runs; getBounds handles that case, but
	 * insideAlignBounds and updateAlignBounds read it directly.
	 */
	protected Area _arcBound;
	protected Point2D _pointMiddle;

	/** Invertion de la courbe (false -> CCW; true -> CW) */
	protected boolean _invertion = false;

	/** Gestion de la configuration du trait */
	private static final LinePaintConfiguration __configLeftToRight = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 10, 10);

	/** Tolérance */
	private static final double TOLERANCE = 8.0;

	/**
	 * Clonage
	 * 
	 * @return Clone
	 */
	public Object clone()
	{
		// Copying goes through copy so the base state and the inversion flag both reach the new
		// link.
		MToolLink linkNet = new MToolLink();
		linkNet.copy(this);
		return linkNet;
	}

	/**
	 * Copy
	 * 
	 * @param src Source
	 */
	public void copy(ToolGraph src)
	{
		super.copy(src);
		// The cast assumes src is an MToolLink; any other ToolGraph throws ClassCastException
		// here.
		MToolLink Src = (MToolLink) src;
		_invertion = Src._invertion;
	} // copy()

	/**
	 * Get option key
	 * 
	 * @return Type d'outil
	 */
	public String getOptionKey()
	{
		return OPTION_KEY_MLINK;
	}

	/**
	 * Retourne la configuration de la bordure
	 */
	public LinePaintConfiguration getConfiguration()
	{
		// The configuration is a single static instance shared by every link, so each call
		// overwrites the arrow size for all of them from the current options.
		__configLeftToRight.setArrowWidth(((Double) (getOption(getOptionKey(), "Arrow.Width"))).intValue());
		__configLeftToRight.setArrowHeight(((Double) (getOption(getOptionKey(), "Arrow.Height"))).intValue());
		return __configLeftToRight;
	}

	/**
	 * Teste si l'on peut définir les propriétés de l'objet
	 * 
	 * @return True
	 */
	public boolean isPropertiesModificable()
	{
		return true;
	} // isPropertiesModificable()

	/**
	 * Définir les propriétés
	 */
	public void setProperties()
	{
		MCmdPropertyLink cmd = new MCmdPropertyLink(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	} // setProperties();

	/**
	 * Output XML: write additional XML data
	 * 
	 * @param out Writer
	 * @throws IOException
	 */
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		out.write(" reverse=\""); // $NON-NLS-1$
		out.write(String.valueOf(_invertion));
		out.write("\""); // $NON-NLS-1$
	} // writeAttributXML()

	/**
	 * Input XML: external XML file
	 * 
	 * @param attMap Attribute table
	 * @param helper Helper
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		try
		{
			// A missing or unreadable "reverse" attribute is swallowed and the link keeps its
			// current inversion, which is false on a fresh link.
			Boolean reverse = helper.getBoolAttribut(attMap, "reverse");
			_invertion = reverse.booleanValue();
		}
		catch (Exception e)
		{
			/* Rien */
		}
	}

	/**
	 * Fixer l'inversion
	 * 
	 * @param val Valeur
	 */
	public void setInverse(boolean val)
	{
		_invertion = val;
	} // setInverse()

	/**
	 * Retourner l'inversion
	 * 
	 * @return true or false
	 */
	public boolean getInverse()
	{
		return _invertion;
	} // getInverse()

	/**
	 * Traits non bouclés
	 */
	protected boolean isAcyclicGraph()
	{
		return false;
	}

	/**
	 * Commentaire sous forme de texte
	 */
	protected boolean withText()
	{
		return true;
	}

	/**
	 * Obtenir les informations textuels
	 * 
	 * @param g Graphique
	 */
	public String getInfo(Graphics2D g)
	{
		String result = "";

		// The text stays empty unless the "Trans" option is on and a logical object exists for
		// this link.
		if (((Boolean) getOption(getOptionKey(), "Trans")).booleanValue())
		{
			Mediator mediator = getParentDoc().getMediator();
			Logical log = mediator.getLogical(this);
			if (log != null)
			{
				result += log.getProperty("Trans").toString();
			}
		}
		return result;
	} // getInfo()

	/**
	 * Dessine le trait
	 * 
	 * @param g Contexte graphique
	 * @param drawingInfo Info
	 * @param configuration Configuration
	 */
	protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration configuration)
	{
		g.draw(_arc);
	} // drawLine()

	/**
	 * Inside
	 * 
	 * @param x Coordonnée x
	 * @param y Coordonnée y
	 * @return true
	 */
	public boolean inside(double x, double y)
	{
		// A hit on the label rectangle also counts as a hit on the link.
		return insideAlignBounds(x, y) || (_drawTxt.getRectangle2D().contains(x, y));
	}

	/**
	 * Inside alignment bounds
	 * 
	 * @param x Coordonnée x
	 * @param y Coordonnée y
	 * @return true
	 */
	public boolean insideAlignBounds(double x, double y)
	{
		if ((_arrowSrc != null) && (_arrowSrc.contains(x, y)))
		{
			return true;
		}
		if ((_arrowDst != null) && (_arrowDst.contains(x, y)))
		{
			return true;
		}
		return _arcBound.contains(x, y);
	} // insideAlignBounds()

	/**
	 * Retourner les propriétés géométriques
	 * 
	 * @param withHP Avec les points de controle
	 * @return Propriétés géomtriques
	 */
	public Rectangle2D getBounds(boolean withHP)
	{
		if (_arcBound == null)
		{
			return new Rectangle();
		}
		return _arcBound.getBounds2D().createUnion(_drawTxt.getBounds());
	}

	/**
	 * Mise à jour
	 * 
	 * @param node Noeud ayant modifié ses propriétés
	 * @param type Type de modification sur le noeud
	 */
	public void update(NodeObservable node, int type)
	{
		// Only change type 1 on the source or destination node triggers a rebuild; every other
		// notification is ignored.
		if (type != ToolNode.NOTIFY_MOVE)
		{
			return;
		}
		if ((node == _src) || (node == _dest))
		{
			updateRessources(null);
		}
	}

	/**
	 * Mise à jour des ressources
	 * 
	 * @param g Graphique
	 */
	public void updateRessources(Graphics2D g)
	{
		// Sauver l'ancienne dimension
		Rectangle2D oldBound = _bounds.getBounds();
		// Whatever is assigned here is replaced at line 307; that second point sits halfway along
		// the bulge and is used to place the label.
		Point2D doubleMiddle = _pointMiddle;

		// Coord. des noeud source et destination
		Point2D src = _src.getPtSrc();
		Point2D dst = _dest.getPtDst();

		// Calculer le point central
		long excent = ((Long) getOption("mlink", "Excent")).longValue();
		// The control point uses the full excentricity and the label point uses half. With excent
		// 20, the label sits 10 units from the chord midpoint, on the same side as the control
		// point.
		_pointMiddle = computeMiddle(src, dst, _invertion, excent);
		doubleMiddle = computeMiddle(src, dst, _invertion, excent / 2);
		// Positionner les points extrèmes sur le diamêtre des cercles de la place
		// et de la transition.
		_pointSrc = new LinkPoint(_src.getRealPtSrc(this, _pointMiddle));
		_pointDst = new LinkPoint(_dest.getRealPtDst(this, _pointMiddle));

		// Mise à jour des points
		_points.clear();
		_points.add(_pointSrc);
		_points.add(new LinkPoint(_pointMiddle));
		_points.add(_pointDst);

		// Création de la courbe
		_arc = new QuadCurve2D.Double(_pointSrc.getX(), _pointSrc.getY(), _pointMiddle.getX(), _pointMiddle.getY(), _pointDst.getX(), _pointDst.getY());

		// Mise à jours des limites
		// -> Créer deux courbes avec un offset afin de créer une zone
		// qui déterminera d'une boite d'encadrement autour de l'arc
		// permettant une meilleure détection par la souris.
		Rectangle2D arcRect = _arc.getBounds2D();
		// With the default tolerance the hit zone is the arc shifted 8 units each way along both
		// axes, so about 16 units across along a diagonal.
		double TOLERANCEX = TOLERANCE;
		double TOLERANCEY = TOLERANCE;

		// calcule de l'angle
		double angle = Math.toDegrees(Math.abs(Math.atan(arcRect.getHeight() / arcRect.getWidth())));

		// Si l'angle est proche de 45 (la valeur comprise), alors agrandir
		// la boite d'autant de pixel qu'on le souhaite.
		if ((angle > 25) && (angle < 65))
		{
			// Near 45 degrees a diagonal offset runs almost along the curve and makes a thin zone,
			// so the offset is made purely horizontal and widened to 12.
			TOLERANCEY = 0;
			TOLERANCEX = 1.5 * TOLERANCE;
		}

		// Creer la boite
		GeneralPath path = new GeneralPath();
		// The outline is the arc shifted by -tol, a cap at the destination, the reversed arc
		// shifted by +tol, and a cap back to the source. Changing the order of these pieces breaks
		// the closed outline.
		path.moveTo(_arc.getX1() - TOLERANCEX, _arc.getY1() - TOLERANCEY);
		path.append(new QuadCurve2D.Double(_pointSrc.getX() - TOLERANCEX, _pointSrc.getY() - TOLERANCEY, _pointMiddle.getX() - TOLERANCEX, _pointMiddle.getY()
				- TOLERANCEY, _pointDst.getX() - TOLERANCEX, _pointDst.getY() - TOLERANCEY), true);
		path.append(new Line2D.Double(_pointDst.getX() - TOLERANCEX, _pointDst.getY() - TOLERANCEY, _pointDst.getX() + TOLERANCEX, _pointDst.getY() + TOLERANCEY), true);
		path.append(new QuadCurve2D.Double(_pointDst.getX() + TOLERANCEX, _pointDst.getY() + TOLERANCEY, _pointMiddle.getX() + TOLERANCEX, _pointMiddle.getY()
				+ TOLERANCEY, _pointSrc.getX() + TOLERANCEX, _pointSrc.getY() + TOLERANCEY), true);
		path.append(new Line2D.Double(_pointSrc.getX() + TOLERANCEX, _pointSrc.getY() + TOLERANCEY, _pointSrc.getX() - TOLERANCEX, _pointSrc.getY() - TOLERANCEY), true);
		path.closePath();

		// Calculer la boite
		_arcBound = new java.awt.geom.Area(path);

		// Mise à jour des flêches
		// Calculer params (w et h) en fonction du niveau de zoom
		double taux = ((Double) getOption("Element", "Zoom"));
		double width = taux * ((Double) getOption("mlink", "Arrow.Width"));
		double height = taux * ((Double) getOption("mlink", "Arrow.Height"));
		// Destination
		if (_arrowDst == null)
		{
			_arrowDst = new Path2D.Double();
		}
		// Only the destination arrow is rebuilt here; _arrowSrc is used by the hit test but is not
		// touched.
		makeArrow(_arrowDst, _pointMiddle, _pointDst, width, height);
		// Graphics correct?
		if (g == null)
		{
			// When this is called from update, g is null, so the view's graphics are used. If
			// those are null too, the text layout is skipped and keeps its earlier position.
			g = getViewGraphics();
		}

		// Annoter les distributions si besoin
		if (g != null)
		{
			computeDrawInfoDimension(g);
		}

		// Mettre à jour les textes associés
		if (g != null)
		{
			// Dimensionner la zone graphique porteuse du texte
			_drawTxt.computeDimension(g);
			// Zone de texte
			_drawTxt.setCoord(doubleMiddle.getX() - _drawTxt.getWidth() / 2.0,
					doubleMiddle.getY() - _drawTxt.getHeight() / 2.0);
		}

		// Mise à jour des limites
		updateAlignBounds();
		// Indiquer les limites
		_bounds.setRect(getBounds(true));

		// Si la zone de travail à été mise à jour, il faut en informer le document
		if (!oldBound.equals(_bounds))
		{
			getParentDoc().refresh(this);
		}
	} // updateRessources()

	/**
	 * Update align bounds
	 */
	protected void updateAlignBounds()
	{
		// Limites de la zone de détection de l'arc
		m_alignBounds.setRect(_arcBound.getBounds2D());
	} // updateAlignBounds()

	/**
	 * Calculer le point milieu de la courbe
	 * 
	 * @param src Source
	 * @param dst Destination
	 * @param invert Invertion de la courbe
	 * @param excent Excentricité
	 * @return Point de control pour la courbe
	 */
	private Point2D computeMiddle(Point2D src, Point2D dst, boolean invert, long excent)
	{

		// Récupérer les coordonnées de la source et de la destination
		double xSrc = src.getX();
		double ySrc = src.getY();
		double xDest = dst.getX();
		double yDest = dst.getY();

		// Dx, Dy
		double dx = Math.abs((xDest - xSrc) / 2.0);
		double dy = Math.abs((yDest - ySrc) / 2.0);
		double dx2 = dx / 2.0;
		double dy2 = dy / 2.0;

		// Coord dp centre, du centre
		double xMiddle = xSrc + (xDest - xSrc) / 2.0;
		double yMiddle = ySrc + (yDest - ySrc) / 2.0;

		// Création d'un rectangle pour déterminer la distance entre le centre de l'arc
		// et le point de contrôle sur celui-ci. Cette distance est alors ajustée en fonction
		// de l'excentricité demandée.
		double R = Math.sqrt(dx2 * dx2 + dy2 * dy2);
		// k scales the (w,h) pair to a length equal to excent, perpendicular to the chord. When
		// source equals destination, R is 0 and k becomes infinite or NaN.
		double k = excent / R;
		double h = dy2 * k;
		// h and w come from absolute deltas, so each branch picks the signs that put the control
		// point on the correct side of the chord.
		double w = dx2 * k;

		// Première coordonnée du point de contrôle
		double ctrlX = xSrc;
		double ctrlY = ySrc;

		// La construction se fait en fonction de la position de la source par rapport
		// à la destination. Si invert est true, on inverse la concavité.
		if (!invert)
		{
			// --
			// / \
			// ---
			// Source en bas à droite
			if ((src.getX() >= dst.getX()) && (src.getY() > dst.getY()))
			{
				ctrlX = xMiddle - h;
				ctrlY = yMiddle + w;
			}
			// Source en bas à gauche
			else if ((src.getX() < dst.getX()) && (src.getY() > dst.getY()))
			{
				ctrlX = xMiddle - h;
				ctrlY = yMiddle - w;
			}
			// Source en haut à droite
			else if ((src.getX() > dst.getX()) && (src.getY() < dst.getY()))
			{
				ctrlX = xMiddle + h;
				ctrlY = yMiddle + w;
			}
			// Source en haut à gauche
			else if ((src.getX() <= dst.getX()) && (src.getY() < dst.getY()))
			{
				ctrlX = xMiddle + h;
				ctrlY = yMiddle - w;
			}
			// Source à gauche de la destination et à la même hauteur
			else if ((src.getX() < dst.getX()) && (src.getY() == dst.getY()))
			{ // Alors on courbe vers le haut
				ctrlX = xMiddle + h;
				ctrlY = yMiddle - w;
			}
			// Source à droite de la destination et à la même hauteur
			else if ((src.getX() > dst.getX()) && (src.getY() == dst.getY()))
			{ // Alors on courbe vers le bas
				ctrlX = xMiddle + h;
				ctrlY = yMiddle + w;
			}
		}
		else
		{
			// ---
			// / \
			// --
			// Source en bas à droite
			if ((src.getX() >= dst.getX()) && (src.getY() > dst.getY()))
			{
				ctrlX = xMiddle + h;
				ctrlY = yMiddle - w;
			}
			// Source en bas à gauche
			else if ((src.getX() < dst.getX()) && (src.getY() > dst.getY()))
			{
				ctrlX = xMiddle + h;
				ctrlY = yMiddle + w;
			}
			// Source en haut à droite
			else if ((src.getX() > dst.getX()) && (src.getY() < dst.getY()))
			{
				ctrlX = xMiddle - h;
				ctrlY = yMiddle - w;
			}
			// Source en haut à gauche
			else if ((src.getX() <= dst.getX()) && (src.getY() < dst.getY()))
			{
				ctrlX = xMiddle - h;
				ctrlY = yMiddle + w;
			}
			// Source à gauche de la destination et à la même hauteur
			else if ((src.getX() < dst.getX()) && (src.getY() == dst.getY()))
			{ // Alors on courbe vers le bas
				ctrlX = xMiddle - h;
				ctrlY = yMiddle + w;
			}
			// Source à droite de la destination et à la même hauteur
			else if ((src.getX() > dst.getX()) && (src.getY() == dst.getY()))
			{ // Alors on courbe vers le haut
				ctrlX = xMiddle - h;
				ctrlY = yMiddle - w;
			}
		}

		// Construire le point et le retourner
		return new Point2D.Double(ctrlX, ctrlY);
	} // computeMiddle()

} // class MToolLink

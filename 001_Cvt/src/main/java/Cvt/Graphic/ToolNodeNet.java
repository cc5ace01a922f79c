package Cvt.Graphic;

import Cvt.Document;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Classe de base des noeuds circulaires dont le texte est dessiné sous la
 * forme.
 */
abstract public class ToolNodeNet extends ToolNode {

	// taille du contour global
	protected int _arcWidth;
	protected int _arcHeight;

	
	//Hauteur du renvoi quand il est dessiné
	protected int _renvoiOffsetY;
	
	// Retourne la forme par defaut
	protected abstract int getArcWidth();
	
	// Retourne la forme par défaut
	protected abstract int getArcHeight();

	/**
	 * Renvoi la largeur du report pour les décallage
	 * @return la largeur du report
	 */
	protected abstract int getReportWidth();
	

	
	
	/**
	 * Creation. Defaut des valeurs largeur et hauteur.
	 *
	 */
	public ToolNodeNet() {
		super();		
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		
		_x = 0;
		_y = 0;
		
		_arcWidth = getArcWidth();
		_arcHeight = getArcHeight();
		_width = _arcWidth;
		_height = _arcHeight;
		// Integer division: an odd arc width of 41 puts the centre at x + 20.
		_pointSrc = new Point2D.Double(_x + _arcWidth / 2, _y + _arcHeight / 2);
		_pointDst = new Point2D.Double(_x + _arcWidth / 2, _y + _arcHeight / 2);
		// Adds 10 pixels of height below the shape; updateRessources later replaces this with the
		// real text height.
		_height += Math.round((float) (10));
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		assert (src instanceof ToolNodeNet);
		ToolNodeNet Src = (ToolNodeNet) src;
		_arcWidth = Src._arcWidth;
		_arcHeight = Src._arcHeight;
	}

	/**
	 * Creation qui se porte par copie a partir d'une image. Les images sont des
	 * elements vides crees au demarrage. <br>
	 * Creation type "Like MS-Powerpoint", copy de SelectGraph
	 * 
	 * @param e
	 *            le MouseEvent de la main
	 * @param doc
	 *            le doc d'appartenance
	 * @param g
	 *            le contexte graphique
	 */
	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);

		// si image vide alors copie de style
		if (_selectGraph == null) {
			// A fresh creation has no document yet; setting it first lets getOption read the zoom
			// from this document.
			m_ParentDoc = doc;
			// on met à l'échelle automatiquement.
			double taux = (Double) getOption("Element", "Zoom");
			_arcWidth = (int) (getArcWidth() * taux);
			_arcHeight = (int) (getArcHeight() * taux);
			// Centres the scaled shape on the mouse position.
			_x = e.getX() - _arcWidth / 2;
			_y = e.getY() - _arcHeight / 2;
		}

	}
	
	/**
	 * Terminaison de la creation apres Drag and Drop. <br>
	 * 
	 * @param e
	 *            le MouseEvent de la main
	 * @param doc
	 *            le doc d'appartenance
	 */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		if (_selectGraph == null) {
			// Construit le nouveau noeud et l'ajoute au document
			create(doc);
		} else {
			super.onCreateRelease(e, doc, g);
		}
	}

	/**
	 * Mise à jour des ressources. Recalcule les dimensions de la forme, du
	 * texte et de la sélection, puis notifie les observateurs du déplacement.
	 */
	@Override
	public void updateRessources(Graphics2D drawGraph) {
		double taux = getZoomElement();
		_arcWidth = (int) (getArcWidth() * taux);
		_arcHeight = (int) (getArcHeight() * taux);
		_width = _arcWidth;
		_height = _arcHeight;
		// Alignment uses only the shape, before the text below it is added to the size.
		m_alignBounds.setRect(_x, _y, _width, _height);

		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);

		if (drawGraph == null) {
			// issu du modèle uniquement
			drawGraph = getViewGraphics();
		}
		if (drawGraph != null) {
			computeDrawInfoDimension(drawGraph);
		}
		// Texte centré sous la forme
			int drawWidth = (int) _drawTxt.getWidth();
			// The text is centred below the shape with a 3-pixel gap; a text wider than the shape
			// gets a negative offset and starts left of _x.
			_drawTxt.setCoord(_x + (_arcWidth - drawWidth) / 2, _y + _arcHeight + 3);
			_width = (int) Math.max(_drawTxt.getWidth(), _width);
			_height += _drawTxt.getHeight() + 3;
		int x = (int) Math.min(_drawTxt.getX(), _x);
		// The selection box is grown by _renvoiOffsetY on every side, making room for a drawn
		// report, plus half a heat point.
		_boundsSelect.setRect(x - _renvoiOffsetY - getWidthHeatPoint() / 2, _y
				- _renvoiOffsetY - getWidthHeatPoint() / 2, _width + 2
				* _renvoiOffsetY + getWidthHeatPoint(), _height + 2
				* _renvoiOffsetY + getWidthHeatPoint());

		refreshHeatPoint();
		// Observers are told about the move only after the anchor points are refreshed, so links
		// read the new centre.
		notifyObservers(NOTIFY_MOVE);

	}

	/**
	 * Update heat points
	 */
	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();

		if (_pointSrc == null) {
			_pointSrc = new Point2D.Double();
		}
		// Anchors sit at the centre of the shape only, not of the full bounds that include the
		// text.
		_pointSrc.setLocation(_x + (_arcWidth / 2), _y + _arcHeight / 2);
		if (_pointDst == null) {
			_pointDst = new Point2D.Double();
		}
		_pointDst.setLocation(_x + (_arcWidth / 2), _y + _arcHeight / 2);
	}
	/**
	 * Get the point on the circle of diameter _arcWidth centered on the source
	 * point, in the direction of the given point.
	 *
	 * @param direction
	 *            Point specifying the direction.
	 * @return the point on the border, or the center if the direction is the
	 *         center.
	 */
	private Point2D getExternPoint(Point2D direction) {

		double DX = direction.getX() - _pointSrc.getX();
		double DY = direction.getY() - _pointSrc.getY();
		// The coefficient scales the offset to a length of half the arc width; for example a
		// radius of 20 and a target 100 away give 0.2.
		double coef = ((double) _arcWidth) / Math.sqrt(DX * DX + DY * DY)
				/ 2d;
		// A zero offset makes the coefficient infinite or NaN above, so it is forced to 0 and the
		// centre is returned.
		if ((DX == 0d) && (DY == 0d)) {
			// Direction is center
			coef = 0.0;
		}
		return new Point2D.Double(_pointSrc.getX() + coef * DX,
				_pointSrc.getY() + coef * DY);

	}

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		if (specPoint == null) {
			return getExternPoint(askingLink.getDestination().getPtDst());
		} else {
			return getExternPoint(specPoint);
		}
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
		if (specPoint == null) {
			return getExternPoint(askingLink.getSource().getPtSrc());
		} else {
			return getExternPoint(specPoint);
		}
	}
	
	
	/**
	 * Compute internal datas since a report has been removed or added. The
	 * selection offset changes when the first report is added or the last one
	 * removed.
	 *
	 * @param lastNbr
	 *            the previous number of reports
	 * @return true if the resources have been updated
	 */
	@Override
	protected boolean changeFromRenvoi(int lastNbr) {
		// Only the first report added or the last one removed changes the offset; other count
		// changes need no refresh.
		if ((lastNbr==0)&&(_nbrRenvoi==1)){
			_renvoiOffsetY=getReportWidth();
			updateRessources(null);
			return true;
		} else if ((lastNbr==1)&&(_nbrRenvoi==0)){
			_renvoiOffsetY=0;
			updateRessources(null);
			return true;
		} 
		return false;
	}


}

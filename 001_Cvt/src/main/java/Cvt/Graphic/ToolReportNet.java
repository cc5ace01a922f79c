package Cvt.Graphic;

import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

/**
 * Classe mere des ToolReport en forme de rectangle
 */
public abstract class ToolReportNet extends ToolReport {


    static final long serialVersionUID = -5660797559507717769L;
    /**
     * Icône symbolisant le ReportNet
     */
    private static Icon _iconImg;

    /**
     * Largeur initiale du rectangle
     */
    protected abstract int getRectWidth();

    /**
     * Hauteur initiale du rectangle
     */
    protected abstract int getRectHeight();

    /**
     * Constructeur de base
     */
    protected ToolReportNet() {
        initialize();
    }

    /**
     * Initialisation du graphique à sa création.
     */
    public void initialize() {
        super.initialize();

        // Initialisation des dimensions du rectangle
        _x = 0;
        _y = 0;
        _width = getRectWidth();
        _height = getRectHeight();
    }

    public void updateRessources(Graphics2D g) {
        double taux = getZoomElement();

        // The size is rebuilt from the unzoomed values on every call, so repeated calls never
        // compound the zoom.
        _width = (int) (getRectWidth() * taux);
        _height = (int) (getRectHeight() * taux);

        // Initialisation du texte
        _drawTxt.setBorder(getTxtBorder());
        _drawTxt.setInterLine(1);

        // Without a graphics context the text is not measured, so the text size from the previous
        // measure is used.
        if (g == null)
            g = getViewGraphics();
        if (g != null) {
            computeDrawInfoDimension(g);
        }

        // Mise a niveau de _width et _height suivant la taille du texte
        _width = (int) Math.max(_drawTxt.getWidth(), _width);
        _height = (int) Math.max(_drawTxt.getHeight(), _height);

        // Centrage du texte
        _drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2,
                _y + (_height - _drawTxt.getHeight()) / 2);

        m_alignBounds.setRect(_x, _y, _width, _height);
        // The selection box extends 2 pixels on each side of the aligned bounds.
        _boundsSelect.setRect(_x - 2, _y - 2, _width + 4, _height + 4);

        // Heat points and observers are updated last so they see the final bounds.
        refreshHeatPoint();
        // Décallage des autres graphiques
        notifyObservers(NOTIFY_MOVE);
    }

    /**
     * Taille de la bordure du DrawInfo
     *
     * @return Taille de la bordure
     */
    protected int getTxtBorder() {
        return 1;
    }

    /**
     * Calcule le point du bord du rectangle situé dans la direction donnée
     */
    private Point2D getExternPoint(Point2D direction) {
        double DX = direction.getX() - _pointSrc.getX();
        double DY = direction.getY() - _pointSrc.getY();

        // Pt est extérieur, il s'agit de trouver le bord du rectangle concerné
        boolean dxCst;
        // The height-over-width ratio is integer division when both fields are int, so a 30 by 60
        // rectangle gives 0, atan gives 0 and every direction but a vertical one picks a vertical
        // side.
        double baseAngle = Math.atan(_height / _width);

        // A purely vertical direction always targets the top or bottom edge, which also avoids
        // dividing by a zero DX below.
        if (DX == 0) dxCst = false;
        else if (DX > 0)
            if (DY > 0) dxCst = (Math.atan(DY / DX) < baseAngle);
            else dxCst = (Math.atan(-DY / DX) < baseAngle);
        else if (DY > 0) dxCst = (Math.atan(DY / -DX) < baseAngle);
        else dxCst = (Math.atan(-DY / -DX) < baseAngle);

        double x = _pointSrc.getX();
        double y = _pointSrc.getY();
        // A vertical side sits at half the width from the source point, and y follows the slope:
        // with width 40 and a direction of (10, 5), x moves by 20 and y by 10.
        if (dxCst) {
            x += ((DX > 0) ? 1 : -1) * _width / 2d;
            y += ((DY > 0) ? 1 : -1) * Math.abs(DY / DX) * _width / 2d;
        } else {
            // On a horizontal side y moves half the height and x follows the inverse slope; a
            // direction equal to the source point gives 0/0 here and a NaN x.
            y += ((DY > 0) ? 1 : -1) * _height / 2d;
            x += ((DX > 0) ? 1 : -1) * Math.abs(DX / DY) * _height / 2d;
        }
        return new Point2D.Double(x, y);
    }

    /**
     * Décallage du point source
     *
     * @return Point source modifié
     */
    public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
        // si specPoint == null, le point d'où l'on vient est la destination du lien.
        //
        // Sinon il s'agit de trouver le point au bord du rectangle le plus directement
        // en contact avec specPoint
        if (specPoint == null)
            return getExternPoint(askingLink.getDestination().getPtDst());
        else
            return getExternPoint(specPoint);
    }

    /**
     * Décallage du point destination
     *
     * @return Point destination modifié
     */
    public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
        // si specPoint == null, le point d'où l'on vient est la source du lien.
        //
        // Sinon il s'agit de trouver le point au bord du rectangle le plus directement
        // en contact avec specPoint
        if (specPoint == null)
            return getExternPoint(askingLink.getSource().getPtSrc());
        else
            return getExternPoint(specPoint);
    }

    /**
     * Reinitialisation du DrawInfo si nécessaire
     */
    public void update(NodeObservable node, int type) {
        assert (_observed == node);
        switch (type) {
            case NOTIFY_PROPERTY:
                // The old and the new areas are both refreshed, since the resize can shrink or
                // move the drawing.
                getParentDoc().refresh(this);
                updateRessources(null);
                getParentDoc().refresh(this);
                break;
        }
    }

    @Override
    public final Icon getDisplayedIcon() {
        // One icon is shared by all instances and built on first use.
        if (_iconImg == null) _iconImg = new RepeatedPlaceIcon().configure(ToolIcon.IconConfiguration.TREENODE);

        return _iconImg;
    }
}

package SIL.Draw;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.View;

import SIL.Doc.SBDDVariable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

/**
 * Décrit une action associé à un objet Dessinable dont la représentation est
 * constante.
 */
public abstract class ActionDrawable {
    /**
     * La taille des actions.
     */
    public static final int ACTION_SIZE = 14;
    /**
     * Le code de l'action. ex : ACTION_MOVE_LEFT.
     */
    private final String    _key;
    /**
     * La clé du tooltip de l'action.
     */
    private final String    _tipKey;
    /**
     * Coordonnées X de l'action dans le sprite.
     */
    protected double        _x;
    /**
     * Coordonnées Y de l'action dans le sprite.
     */
    protected double        _y;
    /**
     * Largeur de l'action.
     */
    protected double        _w = ACTION_SIZE;
    /**
     * Hauteur de l'action.
     */
    protected double        _h = ACTION_SIZE;

    /**
     * Construit une action.
     * 
     * @param key
     *            la clé de l'action
     * @param tipKey
     *            la clé du tooltip de l'action
     */
    public ActionDrawable(final String key, final String tipKey) {
        _key = key;
        _tipKey = tipKey;
    }

    /**
     * Prend en paramètre un composant graphique et le dessine dessus.
     * 
     * @param comp
     *            la composant à dessiner
     * @param g2
     *            le Graphics2D à utiliser pour le dessin
     */
    public abstract void paint(Component comp, Graphics2D g2);

    /**
     * La méthode appelée quand l'action arrive suite à une interaction de
     * l'utilisateur. Ce sont les interaction sur les composant graphiques.
     * 
     * @param doc
     *            le document en cour
     * @param e
     *            l'évènement souris déclenchant l'action
     * @param varSelection
     *            l'objet sélectionné
     */
    public abstract void actionPerformed(final Document doc,
            final MouseEvent e, final SBDDVariable varSelection);

    /**
     * @return le code l'action
     */
    public String getKey() {
        return _key;
    }

    /**
     * @return le tooltip de l'action
     */
    public String getToolTip() {
        return ResCvt.getString(_tipKey);
    }

    /**
     * @return x
     */
    public double getX() {
        return _x;
    }

    /**
     * @param x
     *            à définir
     */
    public void setX(final double x) {
        this._x = x;
    }

    /**
     * @return y
     */
    public double getY() {
        return _y;
    }

    /**
     * @param y
     *            à définir
     */
    public void setY(final double y) {
        this._y = y;
    }

    /**
     * @return w
     */
    public double getW() {
        return _w;
    }

    /**
     * @param w
     *            à définir
     */
    public void setW(final double w) {
        this._w = w;
    }

    /**
     * @return h
     */
    public double getH() {
        return _h;
    }

    /**
     * @param h
     *            à définir
     */
    public void setH(final double h) {
        this._h = h;
    }

    /**
     * @param x
     *            coordonnée
     * @param y
     *            coordonnée
     * @return vrai si cette action possède les coordonnées (x,y)
     */
    public boolean contains(final double x, final double y) {
        // Both edges are inclusive, so a point exactly on the right or bottom border still counts
        // as inside; with the default 14x14 size at (0,0), x = 14 is a hit.
        return _x <= x && _x + _w >= x && _y <= y && _y + _h >= y;
    }

    /**
     * @return la configuration effective pour l'action
     */
    protected int getConf() {
        // Only 0 and 1 are handled by the painting code; any other value makes paintBackground
        // draw nothing and leaves AddActionDrawable's stroke and colour as they were.
        return 1;
    }

    /**
     * @param comp
     *            composant graphique utilisé pour récupérer la sourie
     * @param g2
     *            pour la récupération de la localisation de la sourie
     * @return si la souris est au dessus de l'action
     */
    protected boolean mouseover(final Component comp, final Graphics2D g2) {
        // The mouse position is only known for a View; for any other component, or when the
        // pointer is outside the view (null position), the action is never shown as hovered.
        Point p = null;
        if (comp != null && comp instanceof View) {
            final View view = (View) comp;
            // The position is converted to document coordinates so it can be compared with _x and
            // _y, which are stored in document space.
            p = view.mousePositionToDoc(view.getMousePosition());
        }
        return (p != null && this.contains(p.x, p.y));
    }

    /**
     * Dessine le fond de l'action.
     * 
     * @param comp
     *            composant graphique utilisé pour récupérer la sourie
     * @param g2
     *            pour la récupération de la localisation de la sourie
     * @param mouseover
     *            si la souris est au dessus de l'action
     */
    protected void paintBackground(final Component comp, final Graphics2D g2,
            final boolean mouseover) {
        // The ellipse is built from the unrotated bounds; the rotation below turns it about its
        // own centre, so for a square action it covers the same area.
        final Ellipse2D.Double ellipse = new Ellipse2D.Double(_x, _y, _w, _h);
        // The transform is saved so the 60 degree rotation does not leak into later drawing; it is
        // restored at the end.
        final AffineTransform old = g2.getTransform();
        g2.transform(AffineTransform.getRotateInstance(Math.toRadians(60),
                _x + _w / 2d, _y + _h / 2d));
        // Configuration 0 draws only an outline, filled in blue when hovered; configuration 1
        // always fills in white and thickens the outline when hovered.
        if (this.getConf() == 0) {
            if (mouseover) {
                g2.setColor(Color.BLUE);
                g2.fill(ellipse);
            }
            g2.setColor(Color.BLACK);
            g2.draw(ellipse);
        } else if (this.getConf() == 1) {
            g2.setColor(Color.WHITE);
            g2.fill(ellipse);
            g2.setColor(Color.BLACK);
            g2.setStroke(new BasicStroke(1));
            g2.draw(ellipse);
            if (mouseover) {
                g2.setColor(Color.DARK_GRAY);
                g2.setStroke(new BasicStroke(2));
                g2.draw(ellipse);
            }
        }
        // Only the transform is restored; colour and stroke stay changed, so callers save the full
        // graphics state around paint.
        g2.setTransform(old);
    }
}

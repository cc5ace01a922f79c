package Cvt.Bloc;

import Cvt.Res.Icon.CvtIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Classe statique pour la création d'icones spécifiques.<br>
 * Cette icone est destinée à être placée dans un icons spécifique.
 * 
 */
public class ConnectorInOutPairIcon extends CvtIcon
{
    /**
     * @param size le coté de l'icones graphique à construire.
     */
    public ConnectorInOutPairIcon(int size)
    {
        _w = size;
        _h = size;
    }

    /**
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int,
     *      int)
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Conversion du contexte graphique en contexte 2D
        Graphics2D g2d = (Graphics2D)g;
        // With coef 0.7 each connector takes 70% of the icon side, so at size 20 each is 14 px and
        // the second starts 6 px right and down; the two overlap by 8 px.
        double coef = 0.7;
        // Activation de l'antialiasing
        AntiAliasingUtility.setAA(g2d, true, true);

        // Premier connecteur (premier à être tracé)
        // -----------------------
        // Recupération des coordonnées du rectangle
        Rectangle2D rect1 = new Rectangle2D.Double(x, y, getIconWidth() * coef, getIconHeight() * coef);
        // Constructions du rapport s'adapant à la taille du rectangle
        Shape shape1 = ConnectorIcon.createShape(rect1, ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW);
        // Rectangle et forme du second connecteur, décalé vers le bas à droite
        Rectangle2D rect2 = new Rectangle2D.Double(x + getIconWidth() * (1 - coef), y + getIconHeight() * (1 - coef),
                getIconWidth() * coef, getIconHeight() * coef);
        // The second connector goes through ConnectorShortcutIcon with type 5, which is not 1, so
        // it gets form 5 of ConnectorIcon.
        Shape shape2 = ConnectorShortcutIcon.createShape(rect2, 5);

        // Tracé du premier connecteur
        // ----------------------
        ConnectorIcon.drawConnectorShape(g2d, shape1, ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW,
                "", (int)(rect1.getHeight() / 3.0), Color.BLACK,
            ConnectorIcon.DEFAULT_CFG);

        // Tracé du second connecteur, rempli avec la couleur de fond du composant
        ShapePaintConfiguration cfg = ConnectorIcon.DEFAULT_CFG.clone();
        // The second connector is painted after the first and filled with the component
        // background, so it hides the part of the first that it overlaps. This assumes c is not
        // null.
        cfg.setBgColor(c.getBackground());
        // drawType 0 is not 1, so it is drawn as form 5. The font size is taken from rect1, which
        // has the same height as rect2.
        ConnectorShortcutIcon.drawConnectorShape(g2d, shape2, 0,
                "1", (int)(rect1.getHeight() / 3.0), Color.BLACK, cfg);
    }

}

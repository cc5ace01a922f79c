package Tree;

import Cvt.View;

import java.awt.Color;

/**
 * Implémentation d'une vue pour l'application Bool.
 * 
 */
public class TView extends View {
    /**
     * Constructeur.
     * 
     * @param appl l'application
     */
    public TView (TAppl appl) {
        super (appl);
        // Couleur de fond
        _viewBackground = Color.white;
        // The contour is a dark gray-green, set after the super constructor so these values
        // replace whatever it assigned.
        _viewContour = new Color (30, 60, 60);
    }

}

package TalveVel;

import Cvt.View;

import java.awt.Color;

/**
 * Une vue specifique pour la classe Talvevel
 */
public class BView extends View {

    public static final Color COLOR_BACKGROUND = Color.WHITE;

    /**
     * Constructeur
     * @param appl l'application
     */
    public BView(BAppl appl) {
        super(appl);
        
        // Set after super(appl) so these values replace whatever the base view constructor set.
        _viewBackground = COLOR_BACKGROUND;
        // Contour colour given as RGB components.
        _viewContour = new Color(0x01, 0x3A, 0x4E);
    }
}

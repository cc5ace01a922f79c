/*
 * Paints a 16 by 16 plus sign made of two strokes crossing at the centre, in the color the
 * UIManager holds for the search field's clear icon. When drawn on a button that is pressed or
 * hovered, and button state is not ignored, the icon uses a 4-pixel stroke. Otherwise it keeps the
 * graphics context's current stroke.
 */
package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatAbstractIcon;
import com.formdev.flatlaf.ui.FlatStylingSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;

public class FlatCreateIcon extends FlatAbstractIcon {
    @FlatStylingSupport.Styleable protected Color clearIconColor = UIManager.getColor( "SearchField.clearIconColor" );

    private final boolean ignoreButtonState;

    public FlatCreateIcon() {
        this( false );
    }

    /**
     * @param ignoreButtonState: if false, line width is increased when pressed or hover
     */
    public FlatCreateIcon( boolean ignoreButtonState ) {
        super( 16, 16, null );
        this.ignoreButtonState = ignoreButtonState;
    }

    @Override
    protected void paintIcon( Component c, Graphics2D g ) {
        if( !ignoreButtonState && c instanceof AbstractButton) {
            ButtonModel model = ((AbstractButton)c).getModel();
            if( model.isPressed() || model.isRollover() )
                g.setStroke( new BasicStroke( 4 ) );
        }

        g.setColor( clearIconColor );

        // The second moveTo starts a separate segment, so the horizontal and vertical bars are
        // drawn as two lines, each spanning 2 to 14.
        Path2D path = new Path2D.Float( Path2D.WIND_EVEN_ODD, 4 );
        path.moveTo( 2, 8 );
        path.lineTo( 14, 8 );
        path.moveTo( 8, 2 );
        path.lineTo( 8, 14 );

        g.draw( path );
    }
}

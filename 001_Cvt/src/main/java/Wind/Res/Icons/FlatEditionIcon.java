package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;

import java.awt.Color;

public class FlatEditionIcon extends FlatFileChooserDetailsViewIcon {

    /**
     * Runs after the parent constructor, so it keeps the inherited color for restoring when
     * re-enabled.
     */
    private final Color initCol = color;

    public void setEnable(boolean state) {
        color = state ? initCol : Color.GRAY;
    }
}

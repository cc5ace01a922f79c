/*
 * Holds a cell's look: background, foreground, an optional border colour, and italic, bold and
 * underline flags. configureStyle applies these to a Swing component. The defaults are a white
 * background with black text and no border. equalsStyle and toString cover only the three flags
 * and the two colours; the border colour, font family and size are left out of both.
 */
package Util.Swing.Table.Renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class CellStyle {

    private Color _cellBackground;
    private Color _cellForeground;
    private Color _borderColor;

    /**
     * Package-visible flags; they start false, so a new style is plain text.
     */
    boolean _italic;
    boolean _bold;
    boolean _underlined;

    String _familyFont;
    /**
     * Stays 0 until set; configureStyle does not read the family or the size.
     */
    int _sizeFont;

    public CellStyle() {
        this(Color.WHITE, Color.BLACK);
    }

    public CellStyle(Color bg, Color fg) {
        _cellBackground = bg;
        _cellForeground = fg;
    }

    public Color getBorderColor() {
        return _borderColor;
    }

    public void setBorderColor(Color _borderColor) {
        this._borderColor = _borderColor;
    }

    public Color getBGColor() {
        return _cellBackground;
    }

    public void setBGColor(Color bg) {
        _cellBackground = bg;
    }

    public Color getFGColor() {
        return _cellForeground;
    }

    public void setFGColor(Color fg) {
        _cellForeground = fg;
    }

    public String getFamilyFont() {
        return _familyFont;
    }

    public void setFamilyFont(String familyFont) {
        _familyFont = familyFont;
    }

    public int getSizeFont() {
        return _sizeFont;
    }

    public void setSizeFont(int size) {
        _sizeFont = size;
    }

    public boolean isItalic() {
        return _italic;
    }

    public void setItalic(boolean italic) {
        _italic = italic;
    }

    public boolean isBold() {
        return _bold;
    }

    public void setBold(boolean bold) {
        _bold = bold;
    }

    public boolean isUnderlined() {
        return _underlined;
    }

    public void setUnderlined(boolean underlined) {
        _underlined = underlined;
    }

    
    /**
     * A null component is ignored.
     */
    public void configureStyle(JComponent comp) {
        if (comp == null)
            return;
        // A null colour leaves the component's current colour in place.
        if (getBGColor() != null)
            comp.setBackground(this._cellBackground);
        if (getFGColor() != null)
            comp.setForeground(this._cellForeground);

        // The map holds only the flags that are on, so a style with no flags gives an empty map.
        Map<TextAttribute, Object> obj = new HashMap<TextAttribute, Object>();

        if (isItalic())
            obj.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        if (isUnderlined())
            obj.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (isBold())
            obj.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

        // Font(Map) gives default values to any attribute missing from the map, so this replaces
        // the component's previous family and size as well.
        Font f = new Font(obj);

        comp.setFont(f);

        if (_borderColor != null) { //Carré de 1 pixel de haut
            // Without a border colour, the component's existing border is left as it is.
            comp.setBorder(BorderFactory.createLineBorder(_borderColor));
        }
    }

    /**
     * Expects obj to be non-null and this style's background and foreground to be non-null,
     * because they are dereferenced. The border colour and font fields are not compared.
     */
    public boolean equalsStyle(CellStyle obj) {
        boolean verif = true;

        verif = verif && (this.isBold() == obj.isBold());
        verif = verif && (this.isUnderlined() == obj.isUnderlined());
        verif = verif && (this.isItalic() == obj.isItalic());
        verif = verif && (this.getBGColor().equals(obj.getBGColor()));
        verif = verif && (this.getFGColor().equals(obj.getFGColor()));

        return verif;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CellStyle)
            return super.equals(obj) && equalsStyle((CellStyle) obj);
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(); // moins coûteux qu'une baston de chaine

        sb.append('[');

        sb.append("BackGround Color : ");
        sb.append(this.getBGColor());
        sb.append('|');
        sb.append("ForeGround Color : ");
        sb.append(this.getFGColor());
        sb.append('|');
        sb.append("is Bold:");
        sb.append(this.isBold());
        sb.append('|');
        sb.append("is Italic:");
        sb.append(this.isItalic());
        sb.append('|');
        sb.append("is Underlined:");
        sb.append(this.isUnderlined());

        sb.append(']');

        return sb.toString();
    }

    /**
     * Prints the default style: white background, black foreground and all three flags false.
     */
    public static void main(String[] args) {

        CellStyle style = new CellStyle();
        System.out.println(style.toString());
    }

}

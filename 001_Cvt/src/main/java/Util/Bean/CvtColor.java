/*
 * Wraps an AWT color as an option value that clones, compares and tests equality by its packed RGB
 * int. It saves itself as a logprop XML element and converts to and from #rrggbb text. The static
 * helpers work on plain Colors: a hue-opposite color, hex conversion and a linear gradient. A
 * contrast check built from relative luminance lets ensureReadableForeground replace an unreadable
 * foreground with its RGB inverse.
 */
package Util.Bean;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class CvtColor extends Color implements CvtCloneable, Comparable, CloneableLogProperty, HTMLExportable {

    public static CvtColor CVT_WHITE = new CvtColor(Color.WHITE);

    public static CvtColor CVT_BLACK = new CvtColor(Color.BLACK);

    public static Color DEFAULT_TE_COLORS[] = {
            new CvtColor(new Color(255, 255, 255)), // white
            new CvtColor(new Color(247, 249, 250)), // azure
            new CvtColor(new Color(183, 203, 211)), // bleu grisé

            new CvtColor(new Color(146, 234, 234)), // cyan fluo pastel
            new CvtColor(new Color(128, 205, 255)), // cyan fluo
            new CvtColor(new Color(40, 90, 255)), // blue fluo

            new CvtColor(new Color(114, 234, 197)), // vert fluo pastel
            new CvtColor(new Color(188, 244, 83)), // vert fluo
            new CvtColor(new Color(255, 231, 79)), // jaune fluo

            new CvtColor(new Color(255, 57, 0)), // orange rouge fluo

            new CvtColor(new Color(0, 0, 0)), // noir
    };

    /**
     * constructeur implicit : couleur noire.
     */

    public CvtColor() {
        this(BLACK);
    }

    public CvtColor(int rgb) {
        super(rgb);
    }

    public CvtColor(int r, int g, int b) {
        super(r, g, b);
    }

    public CvtColor(Color color) {
        // A null color gives black instead of failing.
        this(color == null ? Color.BLACK.getRGB() : color.getRGB());
    }

    /**
     * création d'un clone du bean consideré.
     */
    @Override
    public CvtColor clone() {
        return new CvtColor(getRGB());
    }

    @Override
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
        out.append("<");
        out.append(CloneableLogProperty.ENTITY_NAME);
        out.append(" ");
        out.append(CloneableLogProperty.ATTRIBUT_CLASS);
        out.append("=\"");
        out.append(getClass().getCanonicalName());
        out.append("\" ");
        out.append(CloneableLogProperty.ATTRIBUT_NAME);
        out.append("=\"");
        out.append(propName);
        out.append("\" ");
        out.append(CloneableLogProperty.ATTRIBUT_VALUE);
        out.append("=\"");
        // The value is getRGB() in decimal with alpha included, so opaque colors write negative
        // numbers. Example: white writes -1.
        out.append(String.valueOf(getRGB()));
        out.append("\"/>\n");
    }

    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
        // The number is read as a long and only its low 32 bits are kept, so -1 rebuilds white. A
        // new CvtColor is returned and this instance stays unchanged.
        Long rgdLong = helper.getLongAttribut(atts, CloneableLogProperty.ATTRIBUT_VALUE);
        return new CvtColor(rgdLong.intValue());
    }

    @Override
    public String toHTML() {
        return toHTMLString(this);
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        return new CvtColor(fromHTMLString(s));
    }

    @Override
    public boolean isComplexProperty() {
        return false;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by the signed packed int, whose top bits hold alpha. Anything that is not a
        // CvtColor compares as equal.
        if(o instanceof CvtColor)
            return Integer.compare(getRGB(), ((CvtColor) o).getRGB());
        return 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Only CvtColor instances can be equal, so a plain Color with the same RGB is not.
        if(obj instanceof CvtColor) 
            return getRGB() == ((CvtColor) obj).getRGB();
        return false;
    }
    
    @Override
    public String toString() {
        return toHTML();
    }

    /**
     * Turns the hue half a circle, keeps the saturation and lightens dark colors, and the result
     * carries no alpha. Example: hue 0.8 becomes 0.3, and brightness 0.2 becomes 0.8.
     */
    public static Color getOpposite(Color col) {
        int r = col.getRed();
        int g = col.getGreen();
        int b = col.getBlue();

        float[] hsb = new float[3];
        Color.RGBtoHSB(r, g, b, hsb);
        float h = hsb[0];
        float s = hsb[1];
        float v = hsb[2];

        // SI blanc ou noir, inverser fortement
        if (h == 0 && s == 0) {
            // RGBtoHSB gives hue 0 and saturation 0 for every gray, so white, black and all grays
            // end here and get red.
            return Color.RED;
        }

        // complément de teinte de 180°
        h = (h + 0.5f) % 1f;

        // Si la luminosité est faible, on éclaircit
        if (v < 0.5) {
            // Only brightness below 0.5 is mirrored, and brighter colors keep their brightness.
            v = 1f - v;
        }

        int c = Color.HSBtoRGB(h, s, v);
        return new Color(c);
    }

    public static String toHTMLString(Color color) {
        // Convertir chaque composante en hexadécimal
        String redPart = Integer.toHexString(color.getRed());
        String greenPart = Integer.toHexString(color.getGreen());
        String bluePart = Integer.toHexString(color.getBlue());

        // Integer.toHexString drops leading zeros, so each one-digit part gets a 0 prefix.
        // Example: (10, 255, 0) gives #0aff00.
        return "#" + (redPart.length() == 1 ? "0" + redPart : redPart) + (greenPart.length() == 1 ? "0" + greenPart : greenPart)
                + (bluePart.length() == 1 ? "0" + bluePart : bluePart);
    }

    /**
     * Null, empty text, or any length other than six characters after an optional # gives black.
     * Non-hex characters make Integer.parseInt throw NumberFormatException.
     */
    public static Color fromHTMLString(String color) {
        if (color == null || color.isEmpty()) {
            return Color.BLACK;
        }
        if (color.startsWith("#")) {
            color = color.substring(1);
        }
        if (color.length() != 6) {
            return Color.BLACK;
        }
        int redPart = Integer.parseInt(color.substring(0, 2), 16);
        int greenPart = Integer.parseInt(color.substring(2, 4), 16);
        int bluePart = Integer.parseInt(color.substring(4, 6), 16);
        return new Color(redPart, greenPart, bluePart);
    }

    /**
     * For a positive step count, returns steps + 1 colors from start to end inclusive. Each
     * channel is interpolated linearly and truncated toward zero, and alpha is not carried.
     * Example: black to white in 2 steps gives gray levels 0, 127 and 255.
     */
    public static List<Color> createGradient(Color start, Color end, int steps) {
        List<Color> gradient = new ArrayList<>();

        int startR = start.getRed();
        int startG = start.getGreen();
        int startB = start.getBlue();

        int endR = end.getRed();
        int endG = end.getGreen();
        int endB = end.getBlue();

        for (int i = 0; i <= steps; i++) {
            float ratio = (float) i / steps;

            int r = (int) (startR + ratio * (endR - startR));
            int g = (int) (startG + ratio * (endG - startG));
            int b = (int) (startB + ratio * (endB - startB));

            gradient.add(new Color(r, g, b));
        }

        return gradient;
    }

    /**
     * luminance relative d'une couleur, entre 0.0 (noir) et 1.0 (blanc).
     */
    private static double getRelativeLuminance(Color c) {
        // Each 0-255 channel is scaled to the range 0-1 and linearized before the weighted sum, in
        // which green weighs most.
        double r = linearize(c.getRed() / 255.0);
        double g = linearize(c.getGreen() / 255.0);
        double b = linearize(c.getBlue() / 255.0);
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    private static double linearize(double channel) {
        // Example: a channel of 0.5 linearizes to about 0.214, while values at or below 0.03928
        // are only divided by 12.92.
        return (channel <= 0.03928) ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    public static double getContrastRatio(Color c1, Color c2) {
        double l1 = getRelativeLuminance(c1);
        double l2 = getRelativeLuminance(c2);
        // The 0.05 offset keeps the ratio finite for black. The result runs from 1 for equal
        // luminance up to 21 for black against white.
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    public static boolean isContrastSufficient(Color background, Color foreground) {
        double contrast = getContrastRatio(background, foreground);
        // A pair with a ratio below 4.5 counts as unreadable.
        return contrast >= 4.5; // Conforme WCAG 2.1 AA
    }

    /**
     * Variante qui inverse la couleur de premier plan si le contraste est insuffisant.
     */
    public static Color ensureReadableForeground(Color background, Color foreground) {
        // The inverse is returned without its own contrast being tested.
        return isContrastSufficient(background, foreground) ? foreground : invertColorRGB(foreground);
    }

    public static Color invertColorRGB(Color c) {
        // Example: (255, 0, 10) becomes (0, 255, 245), and alpha is not kept.
        return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
    }
}

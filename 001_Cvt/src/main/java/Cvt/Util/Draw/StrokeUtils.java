/*
 * Supplies shared java.awt.BasicStroke objects for drawing: fixed solid and dashed constants, plus
 * caches that return one stroke per requested width or per width-and-pattern pair. getStroke is
 * the entry point for pattern-indexed strokes. Index 0 goes to getBasicStroke, whose map is
 * pre-filled with the solid constants. Any other index copies a STROKES template at the new width
 * into a second map. Both caches are static, so every caller shares the same instances.
 */
package Cvt.Util.Draw;

import java.awt.BasicStroke;
import java.util.Map;
import java.util.TreeMap;

public class StrokeUtils {

    /**
     * Solid strokes with butt caps and miter joins at fixed widths; each is also seeded into
     * __basicStrokeMap, so getBasicStroke returns these same objects for matching widths.
     */
    public static final BasicStroke BASIC_STROKE_0_2 = new BasicStroke(0.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_1 = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_1_1 = new BasicStroke(1.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_1_5 = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_2 = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_2_5 = new BasicStroke(2.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_3 = new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_4 = new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_5 = new BasicStroke(5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke BASIC_STROKE_6 = new BasicStroke(6f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

    /**
     * A one-element dash array repeats that length for both the drawn and the skipped part, so
     * this gives 1 unit on, 1 unit off.
     */
    public static final BasicStroke DASHED_1 = new BasicStroke(1f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{1f}, 0f);

    public static final BasicStroke DASHED_2 = new BasicStroke(2f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{2f}, 0f);

    /**
     * Line width is 1 while the dash length is 4, so the line stays thin with longer gaps.
     */
    public static final BasicStroke DASHED_4 = new BasicStroke(1f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4f, new float[]{4f}, 0f);

    public static final BasicStroke DASHED_5 = new BasicStroke(1f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f, 5f}, 0f);


    /**
     * Looks up the exact float width and creates and stores a new solid stroke on a miss, so later
     * calls with the same width share it. For example, 1.1f hits the prebuilt constant, while 7f
     * builds a stroke on the first call and reuses it afterwards.
     */
    protected static BasicStroke getBasicStroke(float width) {
        BasicStroke existingStroke = __basicStrokeMap.get(width);
        if (existingStroke != null) {
            return existingStroke;
        } else {
            BasicStroke newStroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            __basicStrokeMap.put(width, newStroke);
            return newStroke;
        }
    }

    /**
     * Declared after the BASIC_STROKE constants, so static initialization in text order has
     * already built them when the block below stores them.
     */
    static final Map<Float, BasicStroke> __basicStrokeMap = new TreeMap<Float, BasicStroke>();

    static {
        __basicStrokeMap.put(0.2f, BASIC_STROKE_0_2);
        __basicStrokeMap.put(1f, BASIC_STROKE_1);
        __basicStrokeMap.put(1.1f, BASIC_STROKE_1_1);
        __basicStrokeMap.put(1.5f, BASIC_STROKE_1_5);
        __basicStrokeMap.put(2f, BASIC_STROKE_2);
        __basicStrokeMap.put(2.5f, BASIC_STROKE_2_5);
        __basicStrokeMap.put(3f, BASIC_STROKE_3);
        __basicStrokeMap.put(4f, BASIC_STROKE_4);
        __basicStrokeMap.put(5f, BASIC_STROKE_5);
        __basicStrokeMap.put(6f, BASIC_STROKE_6);
    }

    /**
     * Keyed by width * 10 + pattern index, as computed in getStroke.
     */
    private static final Map<Integer, BasicStroke> __dashedStrokeMap = new TreeMap<Integer, BasicStroke>();


    /**
     * Pattern templates indexed by getStroke: 0 solid, 1 dashes of 5 on and 5 off, 2 dashes of 25
     * on and 25 off, 3 a 10-on, 3-off, 3-on, 3-off dash-dot cycle.
     */
    public static final BasicStroke[] STROKES = {
            BASIC_STROKE_1,
            DASHED_5,
            new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{25f, 25f}, 0f),
            new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 3f, 3f, 3f}, 0f)
    };


    /**
     * strokeIdx must lie within STROKES, or the template lookup throws
     * ArrayIndexOutOfBoundsException. Index 0 goes to the solid cache through int-to-float
     * widening. Other indexes use an int key, for example width 2 with index 3 gives key 23.
     * Because the index is below 10, each width and index pair gets its own key.
     */
    public static final BasicStroke getStroke(int strokeIdx, int width) {
        if (strokeIdx == 0)
            return getBasicStroke(width);
        // cache key combines the width and the pattern index
        int key = width * 10 + strokeIdx;
        BasicStroke cache = __dashedStrokeMap.get(key);
        if (cache == null) {
            // Keeps the template's cap, join, miter limit, dash array and phase and replaces only
            // the width, so the dash lengths do not scale with width.
            cache = new BasicStroke(width,
                    STROKES[strokeIdx].getEndCap(),
                    STROKES[strokeIdx].getLineJoin(),
                    STROKES[strokeIdx].getMiterLimit(),
                    STROKES[strokeIdx].getDashArray(),
                    STROKES[strokeIdx].getDashPhase()
            );
            __dashedStrokeMap.put(key, cache);
        }
        return cache;
    }


}

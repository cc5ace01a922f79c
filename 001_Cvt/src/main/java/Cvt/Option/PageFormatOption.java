package Cvt.Option;

import Util.Bean.CvtCloneable;
import Util.Logging.Loggeur;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * this class allows to store a PageFormat object
 */
@SuppressWarnings("serial")
public class PageFormatOption extends PageFormat implements CvtCloneable
{
    /**
     * centimètres par pouce
     */
    private static final double INCH_TO_CM = 2.54;

    /**
     * point (1/72ème de pouce)
     */
    private static final double INCH_TO_SIZE = 72.0;

    /**
     * la largeur A4 en page format
     */
    private static final double A4_WIDTH_IN_PAGE_FORMAT = 595.275590551181;

    /**
     * la hauteur A4 en page format
     */
    private static final double A4_HEIGHT_IN_PAGE_FORMAT = 841.8897637795275;

    /**
     * les marges par default en page format
     */
    private static final double DEFAULT_MARGIN_IN_PAGE_FORMAT = 56.69291338582677;

    /**
     * le pageFormat qui est encapsule
     */
    private PageFormat _pageFormat;

    /**
     * Creates new PageFormatOption pointing to _pageFormat
     * with default values
     */
    public PageFormatOption()
    {
        // The wrapper delegates every getter and setter to this instance, so the state inherited
        // from PageFormat itself stays unused.
        _pageFormat = createDefaultPageFormat();
    }

    /**
     * Creates new PageFormatOption pointing to pf
     */
    public PageFormatOption(PageFormat pf)
    {
       // The given PageFormat is shared, not copied: later setOrientation or setPaper calls here
       // change the caller's object too.
       _pageFormat = pf;
    }

    /**
     * create the default page format: A4 with default margins
     */
    protected PageFormat createDefaultPageFormat()
    {
        // Default is an A4 sheet in landscape with the same margin on all four sides.
        PageFormat pf = new PageFormat();
        pf.setOrientation(PageFormat.LANDSCAPE);
        Paper paper = new Paper();
        // Sizes are in points, 1/72 inch; 595.2756 pt is 21 cm, since 21 / 2.54 * 72 = 595.2756.
        paper.setSize(A4_WIDTH_IN_PAGE_FORMAT, A4_HEIGHT_IN_PAGE_FORMAT);
        // The margin of 56.69 pt is 2 cm, so the imageable area is 595.28 - 113.39 = 481.89 pt
        // wide and 841.89 - 113.39 = 728.50 pt high.
        paper.setImageableArea(DEFAULT_MARGIN_IN_PAGE_FORMAT, DEFAULT_MARGIN_IN_PAGE_FORMAT,
                A4_WIDTH_IN_PAGE_FORMAT - DEFAULT_MARGIN_IN_PAGE_FORMAT * 2,
                A4_HEIGHT_IN_PAGE_FORMAT - DEFAULT_MARGIN_IN_PAGE_FORMAT * 2);
        pf.setPaper(paper);
        return pf;
    }

    /**
     * returns the encapsulated page format
     */
    public PageFormat getPageFormat()
    {
        return _pageFormat;
    }

    /**
     * returns a copy of this option with its own copy of the encapsulated page format
     */
    @Override
    public Object clone()
    {
        PageFormatOption copy = (PageFormatOption) super.clone();
        copy._pageFormat = (PageFormat) _pageFormat.clone();
        return copy;
    }

    ///////////////////////////////////////
    // methods inherited from PageFormat //
    ///////////////////////////////////////

    /**
     * Returns the width of the page in points.
     * 72 points = 1 inch. The width includes the paper size
     * and orientation but not any printer margins.
     * The paper size is based on the current <code>Paper</code> object.
     */
    @Override
    public double getWidth()
    {
        return _pageFormat.getWidth();
    }

    /**
     * Returns the height of the page in points.
     * 72 points = 1 inch.  The height includes the paper size
     * and orientation but not any printer margins.
     * The base paper size is based on the current <code>Paper</code> object.
     */
    @Override
    public double getHeight()
    {
        return _pageFormat.getHeight();
    }

    /**
     * Returns the width, in points, of the imageable area of the page.
     * The width includes the paper size
     * and orientation but not any printer margins.
     * 72 points = 1 inch.
     */
    @Override
    public double getImageableWidth()
    {
        return _pageFormat.getImageableWidth();
    }

    /**
     * Returns the height, in points, of the imageable area of the page.
     * The height includes the paper size
     * and orientation but not any printer margins.
     * 72 points = 1 inch.
     */
    @Override
    public double getImageableHeight()
    {
        return _pageFormat.getImageableHeight();
    }

    /**
     * Returns the x coordinate of the upper left point of the
     * imageable area of the <code>Paper</code>.
     */
    @Override
    public double getImageableX()
    {
        return _pageFormat.getImageableX();
    }

    /**
     * Returns the y coordinate of the upper left point of the
     * imageable area of the <code>Paper</code>.
     */
    @Override
    public double getImageableY()
    {
        return _pageFormat.getImageableY();
    }

    /**
     * Returns the orientation of the page.
     */
    @Override
    public int getOrientation()
    {
        return _pageFormat.getOrientation();
    }

    /**
     * Returns a copy of <code>Paper</code> used by this
     * <code>PageFormat</code>.
     */
    @Override
    public Paper getPaper()
    {
        // PageFormat.getPaper returns a copy, so changing the result does not alter this format;
        // use setPaper instead.
        return _pageFormat.getPaper();
    }

    /**
     * Returns a transformation matrix that transforms user coordinates to
     * device coordinates given a page description, described
     * by this <code>PageFormat</code> object, and a device imaging
     * origin.
     *
     * @return a transform that represents a transformation from
     *           user coordinates to device coordinates
     */
    @Override
    public double[] getMatrix() {
        return _pageFormat.getMatrix();
    }

    /**
     * Sets the page orientation.  It must be one of the orientation constants
     * (<code> PORTRAIT </code>, <code> LANDSCAPE </code>, or
     * <code> REVERSE_LANDSCAPE </code>) defined in this class.
     * @param orientation the new orientation for the page.
     * @exception    IllegalArgumentException is thrown if orientation is not
     *                         a supported orientation.
     */
    @Override
    public void setOrientation(int orientation) throws IllegalArgumentException {
        _pageFormat.setOrientation(orientation);
    }

    /**
     * Sets the <code> Paper </code> object of the encapsulated
     * <code> PageFormat </code>.
     * @param paper the <code> Paper </code> object which describes the
     *           physical characteristics like size of the page.
     */
    @Override
    public void setPaper(Paper paper) {
        _pageFormat.setPaper(paper);
    }

    /////////////////////////////////////////////////////
    // methods inherited from option interface
    /////////////////////////////////////////////////////

   /**
     * parses the string 'txt' to read the data the option provider ('owner') is responsible of
     *
     *@param txt : the string to read.
     */
    public void readFromXML(String txt)
    {
        // A null text keeps the current format unchanged.
        if(txt == null) return;

        // Expected layout is seven space-separated fields in the order written by writeToXML:
        // width, height, imageable width, imageable height, imageable x, imageable y, orientation.
        StringTokenizer st = new StringTokenizer(txt, " ");
        try
        {
            double width    = Double.parseDouble(st.nextToken());
            double height   = Double.parseDouble(st.nextToken());
            double imgWidth = Double.parseDouble(st.nextToken());
            double imgHeight= Double.parseDouble(st.nextToken());
            double imgX     = Double.parseDouble(st.nextToken());
            double imgY     = Double.parseDouble(st.nextToken());
            int orientation = Integer.parseInt(st.nextToken());

            // All seven tokens are parsed before anything is set, so a bad or missing token leaves
            // the format untouched; an invalid orientation value still throws
            // IllegalArgumentException, which is not caught here.
            setOrientation(orientation);
            Paper paper = new Paper();
            paper.setSize (width,height);
            // Paper.setImageableArea takes x, y, width, height, unlike the stored order where
            // width and height come before x and y.
            paper.setImageableArea(imgX, imgY, imgWidth, imgHeight);
            setPaper(paper);
        }
        catch(NumberFormatException e)
        {
            Loggeur.log(Loggeur.SEVERE, "Invalid Page Format");
        }
        catch(NoSuchElementException e)
        {
            Loggeur.log(Loggeur.SEVERE, "Invalid Page Format");
        }
        return;
    }

    /**
     * generate  strings to save the data in a xml format.
     * (node in associatedID and data in text node like <node>txt</node>)
     */
    public String writeToXML()
    {
        StringBuffer sb = new StringBuffer();
        // Values come from the paper in portrait terms, not from getWidth or getHeight, which swap
        // with orientation.
        sb.append(String.valueOf(getPaper().getWidth()));
        sb.append(" ");
        sb.append(String.valueOf(getPaper().getHeight()));
        sb.append(" ");
        sb.append(String.valueOf(getPaper().getImageableWidth()));
        sb.append(" ");
        sb.append(String.valueOf(getPaper().getImageableHeight()));
        sb.append(" ");
        sb.append(String.valueOf(getPaper().getImageableX()));
        sb.append(" ");
        sb.append(String.valueOf(getPaper().getImageableY()));
        sb.append(" ");
        sb.append(String.valueOf(getOrientation()));

        return sb.toString();
    }
}

package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Launcher.GRIFSetup;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptContext;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.View;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtCloneableUtils;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Event.CvtEvent;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.IElementHandler;
import Util.Graphics.IRecupInfo;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

/**
 * Root of all graphical elements.<br>
 */
public abstract class ToolGraph
    implements IRecupInfo, CvtCloneable, CvtTreeNode
{
    /**
     * Constantes the perimettre a selectionnee un element.
     */
    public static final int RectSelect = -2;
    /**
     * Constantes the perimettre to n'selectionnee aucun element.
     */
    public static final int NoSelect = -1;
    /**
     * Constantes the indiquer an element a etee selectionnee
     */
    public static final int Selected = 1;
    // Heat point size (in pixels) when no heat point is drawn.
    protected static final int NODE_WIDTH_HEAT_POINT_NO_POINT = 1;
    // Heat point half width (in pixels) when isResizable() is FALSE.
    protected static final int NODE_WIDTH_HEAT_POINT = 4;

    // Heat point half width (in pixels) when isResizable() is TRUE.
    protected static final int NODE_WIDTH_HEAT_POINT_RESIZABLE = NODE_WIDTH_HEAT_POINT
            * 2;

    /**
     * Pour savoir the quelle page appartient l'element.
     */
    protected Page m_ParentPage;

    /**
     * pour information only
     */
    protected Document m_ParentDoc;

    /**
     * Unique creation index, used for undo/redo.
     */
    private CvtLong _createIdx;

    /**
     * gets the bounds aligne the similar when alignement graph is performed.
     */
    protected final Rectangle2D m_alignBounds;

    /**
     * Indique si l'element a etee selectionnee.
     */
    private boolean m_Select;

    /**
     * Selection state at mouse press, before refreshSelectionGraph clears the selection.
     */
    protected boolean _wasSelectedOnPress;

    /**
     * Indique l'indice courant the l'option utilisee to draw l'element.
     *
     * @see #VerifyOptions
     */
    protected long m_indiceOption;

    /**
     * gets the information to displayed.
     */
    protected UtilDrawText _drawTxt;

    /**
     * Mouse position at the last press, and the origin of the drag shifts.
     */
    protected int oldDx;
    protected int oldDy;

    /**
     * Flag used while traversing the graph, for example for cycles.
     * @see #propageFlag
     * @see #propageFlagGraphic
     */
    protected long _flag = 0;

    /**
     * Indique si l'element is an anchor.
     */
    protected boolean _isAnchor;

    /**
     * Build un element graphics.<br>
     */
    protected ToolGraph()
    {
        m_ParentPage = null;
        m_ParentDoc = null;
        _createIdx = null;
        // Created once here, and copy only updates its values.
        m_alignBounds = new Rectangle2D.Double();
        m_Select = false;
        m_indiceOption = -1;
        // The text drawer is bound to this element.
        _drawTxt = new UtilDrawText( this );
        oldDy = 0;
        oldDx = 0;
        _flag = 0;
        _isAnchor = false;
        // Do not import FontMap as we get it when a new instance is created
        // from current application settings.
        _fontMap = null;
        _shapePaintMap = null;
    }

    public void copy( ToolGraph src )
    {
        this.m_ParentPage = src.m_ParentPage;
        this.m_ParentDoc = src.m_ParentDoc;
        this.m_indiceOption = src.m_indiceOption;
        this.m_Select = src.m_Select;
        this._isAnchor = src._isAnchor;
        // setRect is used because m_alignBounds is final. The creation index, flag, glue and ALT
        // state are not copied.
        this.m_alignBounds.setRect( src.m_alignBounds );
        this._drawTxt.copy( src._drawTxt );

        // Maps are cloned, so later edits to src's configurations do not reach this element.
        this._fontMap =
            (src._fontMap == null) ? null : CvtCloneableUtils.clone( src._fontMap );

        this._shapePaintMap =
                (src._shapePaintMap == null) ? null :
                    CvtCloneableUtils.clone( src._shapePaintMap );
    }

    /**
     * Identity equality, and final, so elements stay distinct keys in sets and maps even when they
     * are equal in content.
     */
    public final int hashCode()
    {
        return super.hashCode();
    }

    public final boolean equals( Object obj )
    {
        return super.equals( obj );
    }

    /**
     * Checks the element; errors are reported into mess.
     * @return true si ok
     */
    public boolean isCorrect( GRIFMessages mess, OptionsToolsInterface opts )
    {
        return true;
    }

    /**
     * Install the header and delegates to writeContentXML to write the content.
     * @param out must be non null
     * @throws java.io.IOException
     */
    public final void writeExternalXML( IndentWriter out )
        throws IOException
    {
        // Output shape: <grf id=".." idx=".." t="TYPE"> followed by the content and then </grf>.
        // The indent is raised only around the content.
        out.write( "<" );
        out.write( getXMLKey() );

        writeAttributXML( out );
        out.write( ">" );

        out.addIndent( 1 );
        writeContentXML( out );
        // End of content.
        out.addIndent( -1 );

        out.write( "</" );
        out.write( getXMLKey() );
        out.write( ">" );
    }

    /**
     * Ecrit la clef (entoure elment) the l'XML.
     * @return the clef
     */
    protected final String getXMLKey() { return "grf"; }

    /**
     * @return the string quacy l'elment graphic
     *
     */
    protected abstract String getXMLType();

    /**
     * writes specific a specific element attribute.
     */
    protected void writeAttributXML( IndentWriter out )
        throws IOException
    {
        out.write( " id=\"" );
        out.write( String.valueOf( getCreateIdx() ) );
        out.write( "\" idx=\"" );
        // Stores the element's position in its page, which readExternalXML uses to restore
        // ordering. The parent page must be non-null.
        out.write( String.valueOf( getParentPage().indexOf( this ) ) );
        out.write( "\" t=\"" );
        out.write( getXMLType() );
        out.write( "\"" );
    }

    protected void writeContentXML( IndentWriter out )
        throws IOException
    {
        // Font entries are written before shape entries, each on a new line with its map key.
        // Iteration order within a map follows the map, which for a HashMap is unspecified. A null
        // map writes nothing.
        if( _fontMap != null )
        {
            final Set< Map.Entry< Integer, TextPaintConfiguration >> entries = _fontMap.entrySet();
            for( Map.Entry< Integer, TextPaintConfiguration > entry : entries )
            {
                out.write( "\n" );
                entry.getValue().writeXML( out, entry.getKey() );
            }
        }
        if( _shapePaintMap != null )
        {
            final Set< Map.Entry< Integer, ShapePaintConfiguration >> entries = _shapePaintMap.entrySet();
            for( Map.Entry< Integer, ShapePaintConfiguration > entry : entries )
            {
                out.write( "\n" );
                entry.getValue().writeExternalXML( out, entry.getKey() );
            }
        }
    }

    /**
     * Reads the shape information.
     * Les attributs commens a un shape are lus ici.
     * Subclasses must always call this method.
     */
    public void readExternalXML( Map map, XMLHelperReader helper )
        throws SAXParseException
    {
        // On paste, the stored id may collide with existing elements, so a fresh index is taken
        // from the document. Otherwise the saved id is kept.
        if( helper.appendDoc() )
        {
            // only for a copy/paste.
            _createIdx = new CvtLong(
                helper.getDoc().getGraphicManager().nextIdx() );
        }
        else
        {
            _createIdx = new CvtLong( helper.getLongAttribut( map, "id" ).longValue() );
        }
        setParentDoc( helper.getDoc() );
        Page curPage = helper.getCurPage();
        setParentPage( curPage );

        // The element is inserted into the page only when the starting state is 0. Without "idx"
        // it is appended. Otherwise it goes to the stored index, and the long is cast to int.
        if( helper.getStartingState() == 0 )
        {
            Object oidx = map.get( "idx" );
            if( oidx == null )
            {
                curPage.add( this );
            }
            else
            {
                // place the element at its stored index
                long idx = helper.getLongAttribut( map, "idx" );
                curPage.set( (int) idx, this );
            }
        }
    }

    // ----------------------------------------------------------------------------
    // Image
    // ----------------------------------------------------------------------------
    public BufferedImage getImage( double zoom )
    {

        // Info du graph
        Rectangle2D clip = getBounds( true );
        // The image size is the display bounds times zoom, truncated. For example, bounds of 50x30
        // at zoom 2 give 100x60. BufferedImage rejects a width or height of 0, so zoom times each
        // bound must reach at least 1 pixel.
        BufferedImage image = new BufferedImage( (int) (clip.getWidth() * zoom),
            (int) (clip.getHeight() * zoom), BufferedImage.TYPE_INT_RGB );
        Graphics2D g2D = new ProxyPrintGraphics2D( image.createGraphics(), null );
        // Configuration anti-aliasing
        AntiAliasingUtility.setAA( g2D, true, true );
        // The scale is applied first, so the fill and the translation use unzoomed units. The
        // translation maps the top-left of the bounds to the image origin.
        g2D.scale( zoom, zoom );
        // Background white
        g2D.setColor( Color.white );
        g2D.fill( new Rectangle2D.Double( 0, 0, clip.getWidth(), clip.getHeight() ) );
        g2D.translate( -clip.getX(), -clip.getY() );

        // Draw graph in image graphics
        final DrawingInfos infos = new DrawingInfos();
        infos.setOriginalPage( m_ParentPage );
        infos.setDrawSelectionBounds( false );
        draw( g2D, infos );
        return image;
    }

    public BufferedImage getImageWithWidth( double width )
    {
        // zoom is computed from the bounds without borders, while getImage sizes the image from
        // the display bounds. The result can therefore be wider than requested: width 200 with
        // bounds 100 gives zoom 2, and display bounds of 104 then give 208 px.
        double zoom = width / getBounds( false ).getWidth();
        return getImage( zoom );
    }

    // ----------------------------------------------------------------------------
    // Methods for l'options des elements and specially for
    // updateRessources.
    // ----------------------------------------------------------------------------

    /**
     * Verifie if l'option has change, si oui called actionOnOptionsChange puis updateRessources.<br>
     * Printing graphics are not checked.
     * @param g graphics used for the verification
     */
    public void VerifyOptions( Graphics2D g )
    {
        // Printing never triggers updates. An element without a document is never checked.
        if( !(g instanceof PrintGraphics) && (m_ParentDoc != null) )
        {
            long indiceDoc = m_ParentDoc.getDocOptions().getIndice();

            // Verifications des options
            if( m_indiceOption != indiceDoc )
            {
                // The index is stored before the callbacks, so each options change is handled only
                // once, even if a callback draws again.
                m_indiceOption = indiceDoc;
                actionOnOptionsChange( indiceDoc );
                updateRessources( null );
            }
        }
    }

    /**
     * Action a effectuer lors d'un changement the l'option.<br>
     * A by default, and do nothing.<br>
     * @param newIndice the new indice.
     * @see #VerifyOptions(Graphics2D)
     */
    protected void actionOnOptionsChange( long newIndice )
    {
    }

    /**
     * Sets the option indice the element was last updated with.
     */
    public void setIndiceOption( long indiceOptionDoc )
    {
        m_indiceOption = indiceOptionDoc;
    }

    /**
     * Return l'option demandee.
     * @param type le type
     * @param key la clef
     * @return l'option (peut be null)
     */
    public Object getOption( String type, String key )
    {
        // m_ParentDoc must be non-null.
        return m_ParentDoc.getDocOptions().getProperty( type, key );
    }
    /**
     * Return TRUE si l'option demandee exists
     * @param type le type
     * @param key la clef
     * @return TRUE s il exists
     */
    public boolean isOption( String type, String key )
    {
        return m_ParentDoc.getDocOptions().isProperty( type, key );
    }

    /**
     * Indique s'il exists une option pour le texte du tooltip and s'il
     * n'faut afficher le texte.
     * Si d'option est d'type ViewOrToolTipOption.
     * @param type le type
     * @param key la clef
     * @return TRUE si oui
     */
    public boolean isOption( String type, String key, boolean forToolTip )
    {
        // The option must be a ViewOrToolTipOption, otherwise the cast fails. A missing option
        // gives false.
        ViewOrToolTipOption opt = (ViewOrToolTipOption) getOption( type, key );
        if( opt != null )
        {
            return opt.getValue( forToolTip );
        }
        return false;
    }

    /**
     * gets the view associated to this graphical element
     * @return the view can be null if the view neither the document associated
     * is not created yet.
     */
    public View getView()
    {
        Document doc = getParentDoc();
        if( doc == null )
        {
            return null;
        }
        // the page is not displayed
        if( doc.getCurrentPage() != getParentPage() )
        {
            return null;
        }

        Appl appl = doc.getAppl();
        // the view only belongs to the application's current document
        if( appl.getDocument() != doc )
        {
            return null;
        }
        return appl.getView();
    }

    /**
     * Return la background de la view.
     * @return Color
     */
    private Color getViewBackGround()
    {
        Appl appl = Appl.getAppl();
        if( appl != null )
        {
            View view = appl.getView();
            if( view != null )
            {
                return view.getBackground();
            }
        }
        return Color.WHITE;
    }

    public Color getBackGround()
    {
        return getViewBackGround();
    }

    // -----------------------------------------------------------------------------
    // accesseurs
    // -----------------------------------------------------------------------------
    public Page getParentPage()
    {
        return m_ParentPage;
    }
    public void setParentPage( Page page )
    {
        m_ParentPage = page;
    }
    public Document getParentDoc()
    {
        return m_ParentDoc;
    }
    public void setParentDoc( Document doc )
    {
        m_ParentDoc = doc;
        // assign a creation index on first attachment to a document
        if( _createIdx == null )
        {
            assert( doc != null );
            final CvtLong newCreateIdx = new CvtLong( doc.getGraphicManager().nextIdx() );
            _createIdx = newCreateIdx;
        }

    }

    protected ScriptContext getScriptContext()
    {
        ScriptContext context = new ScriptContext();
        context.setPage( getParentPage() );
        context.setDoc( getParentDoc() );
        return context;
    }

    /**
     * Return l'element logic associated to cet element graphic.
     * @return l'element logic associated to cet element graphic.
     */
    public Logical getLogical()
    {
        Document doc = this.getParentDoc();
        if( doc == null )
        {
            return null;
        }
        Mediator mediator = doc.getMediator();
        return mediator.getLogical( this );
    }

    /**
     * Return l'indice <b>fixed</b> du graphic : this indice is always unique for graphical
     * elements.<br>
     * @return <b>-1</b> if l'indice n's is not encore initialise.
     */
    public long getCreateIdx()
    {
        // -1 means no index has been assigned yet.
        return (_createIdx == null) ? -1 : _createIdx.Long();
    }

    /**
     * Define l'indice de l'element.
     * @param createIdx l'indice.
     */
    public void setCreateIdx( long createIdx )
    {
        _createIdx = new CvtLong( createIdx );
    }

    /**
     * Return TRUE si l'element is selectionne.
     * @return TRUE si l'element is selectionne.
     */
    public boolean isSelected()
    {
        return m_Select;
    }
    /**
     * Define the etat of selection of the element.
     * @param select etat de selection of the element.
     */
    protected void setSelected( boolean select )
    {
        m_Select = select;
    }

    /**
     * gets the dessinateur of information.
     * @return the dessinateur of information.
     */
    public UtilDrawText getDrawTxt()
    {
        return _drawTxt;
    }

    /**
     * Donne le nombre of pixels a mettre en enclosant le texte of information.
     */
    public int getPreferedTxtBorder()
    {
        return 1;
    }

    /**
     * Return the bounding rectangle pour l'alignement.
     * @return the bounding rectangle pour l'alignement.
     */
    public final Rectangle2D getAlignBounds()
    {
        return m_alignBounds;
    }
    public final boolean isNode()
    {
        return this instanceof ToolNode;
    }
    public final boolean isLink()
    {
        return this instanceof ToolLink;
    }

    // ---------------------------------------------- flagging
    /**Return d'value of the flag pour ce parcourt. */
    public long getFlag()
    {
        return _flag;
    }

    /**
     * Set the flag of the element.
     * @param val the new value pour le flag
     * @return old flag
     */
    public long setFlag( long val )
    {
        long res = _flag;
        _flag = val;
        return res;
    }

    /**
     * propage le flag on playson flow/father elements.
     * Called for select all nexts/ previous elements.
     * @param val
     * @param src who appeal.
     */
    public void propageFlag( long val, Object src )
    {
        _flag = val;
    }

    /**
     * Indicate if the element can be deleted.
     *
     * @param selectedGlues glues that are selected
     * @param msgs messages class into which messages should be printed
     * @return if it can be deleted or not
     */
    public boolean canBeDeleted( final List< ToolGlue > selectedGlues, final GRIFMessages msgs )
    {
        // A glued element can be deleted only if its glue is deleted too. Otherwise an error is
        // added and false is returned.
        if( isInGlue() )
        {
            final ToolGlue glue = getGlue();
            if( selectedGlues.contains( glue ) )
            {
                return true;
            }
            else
            {
                msgs.addError( ResCvt.getString( "DLG_MSG_GLUE_CAN_NOT_DELETE_PART" ) );
                return false;
            }
        }
        return true;
    }

    /**
     * Internal call for propagation flag on all graphics and its children
     * @param val new flag value
     * @param src who propagates the flag 
     * @param bidir dircetion to where propagate the flag
     * @return bounds of all selected elements
     */
    public final Rectangle2D propageFlagGraphic( long val,
        Object src, GraphManager.Direction bidir )
    {
        return propageFlagGraphic( val, src, bidir, false );
    }

    /**
     * Performs propagation of the flag
     * @param val
     * @param src who propagates the flag
     * @param bidir propagation direction
     * @param selectedOnly set the flag for selectd elements
     * @return bounds of all selected elements
     */

    public Rectangle2D propageFlagGraphic( long val, Object src, GraphManager.Direction bidir, boolean selectedOnly )
    {
        // Bounds are returned even when the flag is not set.
        if( !selectedOnly || isSelected() )
        {
            _flag = val;
        }
        return getBounds( true );
    }

    /**
     * Called if l'element doit se nettoyer car it to etee supprime.
     */
    public void clear()
    {
    }

    /**
     * Indique si on peut afficher la fenetre the properties
     * @return if on peut afficher la fenetre the properties
     */
    public abstract boolean isPropertiesModificable();

    /**
     * Display properties
     */
    public void setProperties()
    {
    }

    /**
     * Initialization hook; does nothing by default.
     */
    public void initialize()
    {
    }

    /**
     * Update les resources for l'element.
     * @param g affichage device. Can be null.
     */
    public void updateRessources( Graphics2D g )
    {
    }

    // ----------------------------------------------------------------------------
    // Methodes graphiques...
    // ----------------------------------------------------------------------------
    /**
     * Draw a rectangle of selection
     */
    public void drawRectSelect( Graphics2D g, DrawingInfos drawingInfo )
    {
    }

    /**
     * Draw the element (dessin pur nonobstant de the selection of l'element
     * on ne draw pas the rectangle of selection).<br>
     * @param g affichage device.
     *
     * @see #draw
     */
    public abstract void doDraw( Graphics2D g, DrawingInfos drawingInfo );

    /**
     * Indique si l'element intersecte un rectangle donne.
     * @param clip the rectangle to test.
     * @return TRUE si intersects.
     */
    public abstract boolean intersect( Rectangle clip );

    /**
     * Draws toutes les parts de l'element :<br>
     * <ul>
     * <li>doDraw</li>
     * <li>drawRectSelect (if isSelected())</li>
     * </ul>
     */
    protected final void draw( Graphics2D g, DrawingInfos drawingInfo )
    {
        Rectangle clip = g.getClipBounds();

        // Print proxies bypass the clip test, and a null clip means "draw everything". Otherwise
        // only elements that intersect the clip are drawn.
        if( (g instanceof ProxyPrintGraphics2D) || (clip == null) || intersect( clip ) )
        {
            // Optimize drawing/rendering, avoid draw of glue
            // element, it is done by ToolGlue itself
            if( isInGlue() )
            {
                return;
            }

            // ToolGraph drawing callback.
            if( g instanceof IElementHandler )
            {
                ((IElementHandler) g).startElement( this );
            }

            // With two-pass drawing, the first pass (isPassForRectSelect false) draws only the
            // element body and the second pass draws only the selection rectangle, so every body
            // is painted before any selection frame. With single-pass drawing, both happen here in
            // sequence.
            if( !drawingInfo.isTwoPassForRectSelect() || !drawingInfo.isPassForRectSelect() )
                doDraw( g, drawingInfo );

            // The selection rectangle needs three things: this is the selection pass (or drawing
            // is single-pass), selection bounds are enabled in drawingInfo, and the element is
            // selected.
            if( (!drawingInfo.isTwoPassForRectSelect() || drawingInfo.isPassForRectSelect())
                && drawingInfo.isDrawSelectionBounds() && isSelected() )
            {
                drawRectSelect( g, drawingInfo );
            }

            if( g instanceof IElementHandler )
            {
                ((IElementHandler) g).endElement( this );
            }
        }

    }

    // ----------------------------------------------------------------------------
    // Tooltip
    // ----------------------------------------------------------------------------

    /**
     * gets the information to displayed when lorsque la souris s'shows over the corner.
     * @param g
     */
    public abstract String getInfo( Graphics2D g );

    /**
     * gets the text to utiliser for le tooltip.
     */
    public String getToolTip( MouseEvent e )
    {
        return getInfo( null );
    }

    // ----------------------------------------------------------------------------
    // Movemment
    // On receives l'information of translate of the element.
    // ----------------------------------------------------------------------------
    public abstract void translate( double dx, double dy, boolean withGrid );

    // ----------------------------------------------------------------------------
    // redimesionnement
    // ----------------------------------------------------------------------------
    /**
     * Draws a heat point centered on (x, y).
     * @param g device graphic.
     * @param x center abscissa.
     * @param y center ordinate.
     */
    protected void drawHeatPoint( Graphics g, int x, int y )
    {
        int width = getWidthHeatPoint();
        Color oldColor = g.getColor();
        g.setColor( Color.gray );
        // The square has a side of twice the half width, centered on (x, y). For example, a half
        // width of 4 gives an 8x8 square from x-4 to x+4, and a resizable element gets 16x16.
        g.fillRect( x - width, y - width, 2 * width, 2 * width );
        g.setColor( oldColor );
    }

    /**
     * gets the half width of a heat point.
     * @return the width.
     * @see #isResizable()
     */
    public final int getWidthHeatPoint()
    {
        return isResizable() ? NODE_WIDTH_HEAT_POINT_RESIZABLE
            : NODE_WIDTH_HEAT_POINT;
    }

    // -----------------------------------------------------------------------------
    // Creation
    // -----------------------------------------------------------------------------
    /**
     * Shallow copy of the element.
     */
    public Object clone()
    {
        try
        {
            // Shallow copy: the clone shares m_alignBounds, _drawTxt, both configuration maps and
            // the creation index object with the source.
            return super.clone();
        }
        catch( CloneNotSupportedException e )
        {
            throw new InternalError();
        }
    }

    /**
     * Creation of the corner from a copy of <code>this</code>.
     * @param doc
     *
     * @return the corner created
     */
    public ToolGraph create( Document doc )
    {
        // The fields are set directly, so setParentDoc's index assignment does not run and the
        // clone keeps the source's creation index object.
        ToolGraph create = (ToolGraph) clone();

        create.m_ParentDoc = doc;
        create.m_ParentPage = doc.getCurrentPage();
        CmdCreateGraph cmd = new CmdCreateGraph( doc, create );
        // The creation is executed once, then recorded for undo.
        cmd.firstdo();
        doc.addCommandUndo( cmd );

        return create;
    }

    // ----------------------------------------------------------------------------
    // Determine si on a peche on point d'updateing graphics.
    // ----------------------------------------------------------------------------
    // Must maintenir consistence with :
    // drawForDrag
    // performDrag
    /**
     * Number of the heat point under the mouse.
     */
    public abstract int getHeatPoint( MouseEvent e );

    /**
     * Draw les heat point ou le rectangle d'selection (si getHeatPoint returns heatPointID).
     * @param heatPointID Indique a update
     * @param dx_screen., dy_screen
     * @param g contexte graphic.
     * @see #performDrag
     */
    public abstract void drawForModifyHeatPoint( int heatPointID, int dx_screen,
        int dy_screen, Graphics2D g );

    /**
     * Effectue the mise consistence resize
     * @param heatPointID le numero of heat point.
     * @param dx_screen,dy_screen le deplacement in pixel.
     */
    public abstract void modifyHeatPoint( int heatPointID, int dx_screen,
        int dy_screen );

    public boolean insideAlignBounds( double x, double y )
    {
        if( m_alignBounds == null )
        {
            return false;
        }
        return m_alignBounds.contains( x, y );
    }
    /**
     * Indique si le point (x,y) est to l'interieur de l'element.
     * @param x,y
     * @return TRUE si (x,y) is inside the figure.
     */
    public abstract boolean inside( double x, double y );

    /**
     * Test si l'element intersecte le rectangle (x,y,width,height).
     * @param x,y,width,height
     * @see #includeIn
     */
    public abstract boolean includeIn( int x, int y, int width, int height );

    /**
     * Return the bounds (in real coords) of the elements.
     * @param forDisplay TRUE si must to be utiles par le drawing
     * - the bounds is expanded if borders are drawn.
     * @return the bounds
     */
    public abstract Rectangle2D getBounds( boolean forDisplay );

    public final Rectangle2D getBounds()
    {
        return getBounds( false );
    }

    /**
     * Return le coin superior to gauche or the coord top corner dans
     * le systeme of fixed coords.
     * in pixel (without prendre en compte the shift of the view).<br>
     * @return point top corner.
     */
    public abstract Point2D getCoord();

    /**
     * Set the coord (in pixel) of the corner left top.
     * @param x,y top coord
     * @return TRUE si changement
     */
    public abstract boolean setCoord( double x, double y );
    public abstract boolean setCoord( Point2D point );

    // ----------------------------------------------------------------------------
    // Draw the reticule of positionnement
    // ----------------------------------------------------------------------------
    /**
     * gestion du dessin the reticule a by default n's is no drawn.
     */
    protected boolean displayReticule()
    {
        return false;
    }

    // Anciennes valeurs du deplacement.
    private static int __oldDragDx = 0;
    private static int __oldDragDy = 0;

    /**
     * Corner in cours of movement.
     */
    protected static ToolGraph _selectGraph;

    /**
     * Draws the positioning reticle in XOR mode, erasing the previous one.
     *
     * @param dx horizontal shift
     * @param dy vertical shift
     * @param g
     */
    protected final static void drawReticuleDrag( int dx, int dy, Graphics g )
    {
        // When asserts are disabled, a null selection simply returns.
        assert( _selectGraph != null );
        if( _selectGraph == null )
        {
            return;
        }
        View view = _selectGraph.getView();
        if( view == null )
        {
            return;
        }
        Document doc = _selectGraph.getParentDoc();

        Rectangle2D r = _selectGraph.getAlignBounds();
        // The lines run across the whole current page size. They pass through the center of the
        // align bounds, truncated to int.
        Dimension d = doc.getCurrentSize();
        int x = (int) r.getCenterX();
        int y = (int) r.getCenterY();

        // XOR against the view background, so lines drawn twice restore the background pixels.
        g.setXORMode( view.getBackground() );
        g.setColor( Color.black );

        // XOR mode: drawing the same lines a second time erases them. The first block removes the
        // lines drawn at the previous offsets, the second draws the new ones. Offsets of (0, 0)
        // count as "no lines", so a call with (0, 0) only erases.
        if( (__oldDragDx != 0) || (__oldDragDy != 0) )
        {
            g.drawLine( 0, y + __oldDragDy, d.width, y + __oldDragDy );
            g.drawLine( x + __oldDragDx, 0, x + __oldDragDx, d.height );
        }

        // The new offsets must be stored before drawing, because the next call erases at exactly
        // these positions. If they drift out of step with what is on screen, stray lines remain.
        __oldDragDx = dx;
        __oldDragDy = dy;

        if( (__oldDragDx != 0) || (__oldDragDy != 0) )
        {
            g.drawLine( 0, y + __oldDragDy, d.width, y + __oldDragDy );
            g.drawLine( x + __oldDragDx, 0, x + __oldDragDx, d.height );
        }
        // Restores normal painting so later drawing on g is not XORed.
        g.setPaintMode();
    }

    // --------------------------------
    // Creation move of the element 
    // --------------------------------
    public static final int BASE_CONFIG_ID = 0;
    public static final int RMK_CONFIG_ID = 1;
    public static final int RMK2_CONFIG_ID = 2;

    /**
     * Mouse press event in creation mode.
     *
     * @param e [in] mouse event.
     * @param doc [in] document.
     * @param g
     */
    public void onCreatePress( MouseEvent e, Document doc, Graphics g )
    {
        refreshSelectionGraph( e, doc );
    }

    public void onMouseMove( MouseEvent e, Document doc, Graphics g )
    {

    }
    /**
     * Indique si l'on appuie ou non sur ALT
     */
    private boolean _altPressed;

    public void setAltPress( boolean pressed )
    {
        _altPressed = pressed;
    }

    public boolean getAltPress()
    {
        return _altPressed;
    }

    /**
     * Updates the selection of graphical elements when a mouse button is pressed:
     * only the element under the mouse stays selected.
     * @param e mouse event.
     * @param doc
     */
    protected final void refreshSelectionGraph( MouseEvent e, Document doc )
    {
        View vw = doc.getAppl().getView();
        if( !vw.hasFocus() ) vw.requestFocus();
        Page pg = doc.getCurrentPage();
        GraphManager grMng = doc.getGraphicManager();
        // Adds the previously selected area to the clip, so deselected elements are repainted.
        Rectangle2D rect = grMng.getSelectedBounds( grMng.getSelectedGraphs( pg ) );
        vw.addClipArea( rect );
        // recherche of the graph to selectionned
        _selectGraph = selectToConnect() ? grMng.findToolGraphForConnection( e )
                                         : grMng.findToolGraphForSelection( e );

        if( _selectGraph != null )
        {
            // The reset runs first, because it zeroes oldDx/oldDy, which are then set to the press
            // position. _wasSelectedOnPress must be read before setSelectAllGraph clears the
            // selection.
            this._selectGraph.resetOnPressFlags( doc );
            oldDx = e.getX();
            oldDy = e.getY();
            this._wasSelectedOnPress = _selectGraph.isSelected();
            grMng.setSelectAllGraph( pg, false );
            grMng.setSelected( _selectGraph, true );

            vw.addClipArea( _selectGraph );

            // A right click selects but does not set the drag limit or the grid.
            if( !CvtEvent.isRightClic( e ) )
            {
                vw.setLimitCursor( getPossibleLimit( e, doc, _selectGraph ) );
                vw.setActionWithGrid( true, e.getX(), e.getY() ); 
            }
        }
        else
        {
            // Nothing is under the mouse, so everything on the page is deselected.
            resetOnPressFlags( doc );
            grMng.setSelectAllGraph( pg, false );
        }
    }

    /**
     * Reset motion the flags.
     * @param doc
     */
    protected void resetOnPressFlags( Document doc )
    {
        oldDx = 0;
        oldDy = 0;
        __oldDragDx = 0;
        __oldDragDy = 0;
    }
    /**
     * Indique si l'on selectionne les elements par connecteur.<br>
     * @return TRUE si oui
     */
    protected boolean selectToConnect() { return false; }

    /**
     * Indique si l'on actif l'option for le reticule (de positionnement).
     * @param doc
     * @return TRUE si oui
     */
    private boolean displayReticule( Document doc )
    {
        // The reticle needs all four: the Display/Reticule option, create mode, an element under
        // the mouse, and that element's own opt-in.
        if( !doc.getDocOptions().isProperty( "Display", "Reticule" ) )
        {
            return false;
        }
        if( !doc.getAppl().getCurrentMode().isCreateMode() )
        {
            return false;
        }
        // no element found under the mouse
        if( _selectGraph == null )
        {
            return false;
        }
        return _selectGraph.displayReticule();
    }
    /**
     * Displays the reticles.
     * @param doc
     * @param e
     * @param g
     * @param heatpointID
     */
    public void displayReticule( Document doc, MouseEvent e, Graphics g, int heatpointID )
    {
        if( !displayReticule( doc ) ) return;

        // simple translation
        if( (heatpointID == ToolGraph.RMK_CONFIG_ID) || (heatpointID == -1) )
        {
            int dx = e.getX() - oldDx;
            int dy = e.getY() - oldDy;
            drawReticuleDrag( dx, dy, g );
            return;
        }

        // resizing: the center moves by half the shift
        int dx = (int) ((e.getX() - oldDx) / 2.0);
        int dy = (int) ((e.getY() - oldDy) / 2.0);
        drawReticuleDrag( dx, dy, g );
    }

    public void clearReticule( Graphics g )
    {
        // no element found under the mouse
        if( _selectGraph == null )
        {
            return;
        }
        View view = _selectGraph.getView();
        if( view == null )
        {
            return;
        }
        // erase the drawn reticle
        this.drawReticuleDrag( 0, 0, g );
        // The whole view is repainted after the reticle is erased.
        view.updateAllView();
    }

    /**
     * Indicate the range of possible restriction for current graph.
     *
     * return the rectangle defined different the top corner and the grapic and the lower corner the 
     * view.
     */
    protected Rectangle2D getPossibleLimit( MouseEvent e, Document doc, ToolGraph grf )
    {
        // Uses the bounds of _selectGraph, which refreshSelectionGraph sets just before calling
        // this.
        Rectangle2D rLim = _selectGraph.getBounds();
        Dimension s = doc.getCurrentSize();
        // La fenetre is la region where is restricted le deplacemment.
        Rectangle2D r = new Rectangle2D.Double( (e.getX() - rLim.getX()),
            (e.getY() - rLim.getY()), (s.width - rLim.getWidth()),
            (s.height - rLim.getHeight()) );
        return r;
    }

    /**
     * Mouse drag event in creation mode.
     * @param e [in] mouse event.
     * @param doc [in] document.
     * @param g
     *
     */
    public void onCreateDrag( MouseEvent e, Document doc, Graphics g )
    {
        drawForDrag( e, doc, g, ToolGraph.RMK_CONFIG_ID );
    }

    // --------------------------------
    // Event : mouse release in creation mode.
    // --------------------------------
    /**
     * Try to edit the graph properties on tablet.
     *
     * Returns true if an edition happened, false otherwise.
     *
     * @param e
     * @return
     */
    protected boolean tryTabletEdit( MouseEvent e )
    {
        final int dx = e.getX() - oldDx;
        final int dy = e.getY() - oldDy;
        final GRIFSetup setup = GRIFSetup.getInstance();
        final String tabletMode = String.valueOf( setup.getProperties().get( "Options.TabletMode" ) );
        final boolean bTablet = Boolean.parseBoolean( tabletMode );

        boolean edited = false;
        // A tablet edit needs a release at the exact press position on an element that was already
        // selected before the press, with tablet mode on. A missing property becomes the string
        // "null", and parseBoolean turns that into false.
        if( (dx == 0) && (dy == 0) && (_selectGraph != null) && (this._wasSelectedOnPress)
            && bTablet )
        {
            editPropertiesOnTablet( e );
            edited = true;
        }
        return edited;
    }

    /**
     * Edit properties on tablet
     *
     * @param e mouse event
     */
    protected void editPropertiesOnTablet( MouseEvent e )
    {
        if( _selectGraph != null ) _selectGraph.setProperties();
    }

    /**
     * Mouse release event in creation mode.
     * @param e [in] mouse event.
     * @param doc [in] document.
     * @param g
     *
     */
    public void onCreateRelease( MouseEvent e, Document doc, Graphics g )
    {
        // performDrag does nothing for a zero shift, so the release is either an edit or a move,
        // never both.
        tryTabletEdit( e );
        performDrag( e, doc, g, ToolGraph.RMK_CONFIG_ID );
    }

    // Draws the selected elements while dragging.
    protected final void drawForDrag( MouseEvent mouseEvent, Document doc,
        Graphics g, int heatPointID )
    {
        int dx_screen = (mouseEvent.getX() - oldDx);
        int dy_screen = (mouseEvent.getY() - oldDy);
        Page pg = doc.getCurrentPage();
        // draw for drag
        for( int i = 0; i < pg.size(); i++ )
        {
            ToolGraph graf = pg.graphAt( i );
            // Glued elements are skipped, and an element is drawn only if it can be resized or
            // dragged.
            if( graf.isSelected() && !graf.isInGlue() )
                if( graf.isResizable() || graf.isDraggable() )
                {
                    // g must be a Graphics2D.
                    graf.drawForModifyHeatPoint( heatPointID, dx_screen, dy_screen, (Graphics2D) g );
                }
        }
        // The reticle is drawn after the drag feedback, using the same heat point.
        displayReticule( doc, mouseEvent, g, heatPointID );
    }
    /**
     * Applies the drag: translation of the selection or resizing of the selected element.
     * @param mouseEvent mouse event.
     * @param doc document containing the elements.
     * @param g
     * @param heatPointID number of the point en cours of movement.
     * @see ToolGraph#getHeatPoint
     */
    protected final void performDrag( MouseEvent mouseEvent, Document doc,
        Graphics g, int heatPointID )
    {
        if( (_selectGraph == null) || !_selectGraph.isSelected() )
        {
            return;
        }
        // The reticle is erased before the move is applied and the view is repainted.
        clearReticule( g );

        int dx_screen = (mouseEvent.getX() - oldDx);
        int dy_screen = (mouseEvent.getY() - oldDy);
        if( (dx_screen != 0) || (dy_screen != 0) )
        {
            // RMK_CONFIG_ID means translation of the whole selection. Any other heat point resizes
            // only _selectGraph.
            if( heatPointID == ToolGraph.RMK_CONFIG_ID )
            {
                CmdArray cmds = new CmdArray( doc );
                cmds.add( getPerformDragCommandTranslateFromToolMode( doc, dx_screen, dy_screen ) );
                // selected comments get a zero translation command of their own
                for( int i = 0; i < doc.getCurrentPage().size(); i++ )
                {
                    ToolGraph graf = doc.getCurrentPage().graphAt( i );
                    if( graf.isSelected() && !graf.isInGlue() && graf != this )
                    {
                        if( graf instanceof ToolComment )
                        {
                            cmds.add( graf.getPerformDragCommandTranslate( doc, 0, 0 ) );
                        }
                    }
                }
                // The commands are executed once, then pushed as one undo step.
                cmds.firstdo();
                doc.addCommandUndo( cmds );
            }
            else
            {
                // The check is repeated so that nothing happens when asserts are disabled.
                assert( _selectGraph.isResizable() );
                if( (_selectGraph != null) && _selectGraph.isSelected()
                    && _selectGraph.isResizable() )
                {
                    _selectGraph.modifyHeatPoint( heatPointID, dx_screen, dy_screen );
                }
            }
        }
    }

    /**
     * Translation command of the selection, used by the tool mode.
     */
    protected Command getPerformDragCommandTranslateFromToolMode( Document doc, int dx_screen,
        int dy_screen )
    {
        return new CmdGraphicsTranslate( doc, dx_screen, dy_screen );
    }

    /**
     * CommandTranslate of the corner.
     * @param doc
     * @param dx_screen
     * @param dy_screen
     * @return commande by defaults translation.
     */
    protected Command getPerformDragCommandTranslate( Document doc, int dx_screen, int dy_screen )
    {
        return new CmdGraphicsTranslate( doc, this, dx_screen, dy_screen );
    }

    /**
     * Mouse click event in creation mode.
     * @param e [in] mouse event.
     * @param doc [in] document.
     */
    public void onCreateClick( MouseEvent e, Document doc ) { }

    public void onMouseEntered( MouseEvent e, Document doc ) { }
    public void onMouseExit( MouseEvent e, Document doc )
    { }

    /**
     * Event mouse move.
     * @param e [in] mouse event.
     * @param doc [in] document.
     */
    public void onMouseMove( MouseEvent e, Document doc )
    { }
    /**
     * Return si l'element peut be utilise comme parent
     */
    public boolean canBeEnable()
    {
        return true;
    }

    /**
     * Indique si l'element can be dragged.
     * @return TRUE Si l'element peut etee deplace.
     */
    public boolean isDraggable()
    {
        return true;
    }
    /**
     * Indique si the l'lement is resizable
     * @return TRUE Si l'element peut etee modifie.
     */
    public boolean isResizable()
    {
        return false;
    }

    /**
     * Method of debogage.
     * @param wr le flux d'ecriture
     * @throws IOException
     */
    public void dump( IndentWriter wr )
        throws IOException
    {
        wr.write( this.getClass().getSimpleName() );
        wr.write( ":" );
        wr.write( String.valueOf( hashCode() ) );
        wr.write( " doc=" );
        wr.write( (m_ParentDoc != null) ? String.valueOf( m_ParentDoc.hashCode() ) : "null" );
        wr.write( " page=" );
        wr.write( (m_ParentPage != null) ? String.valueOf( m_ParentPage.hashCode() ) : "null" );
    }

    @Override
    public String toString()
    {
        // Without a document there is no information to show, so the result is empty.
        if( m_ParentDoc == null ) return "";
        return getInfo( null );
    }

    // --implements CvtTreeNode--
    public TreeNode getChildAt( int childIndex )
    {
        return null;
    }

    public int getChildCount()
    {
        return 0;
    }

    public TreeNode getParent()
    {
        // The tree parent is the page, and elements are always leaves.
        return getParentPage();
    }

    public int getIndex( TreeNode node )
    {
        return 0;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }

    public boolean isLeaf()
    {
        return true;
    }

    public Enumeration children()
    {
        return new Enumeration()
        {
            public boolean hasMoreElements()
            {
                return false;
            }

            public Object nextElement()
            {
                return null;
            }
        };
    }

    public Icon getDisplayedIcon()
    {
        return null;
    }

    /**
     * Gives the displayed name: the user name of the associated logical object.
     * @return
     */
    public String getDisplayedName()
    {
        Document doc = getParentDoc();
        if( doc == null )
        {
            return "";
        }
        Logical log = doc.getMediator().getLogical( this );
        if( log != null )
        {
            return log.getUserUnderstandableName();
        }
        return "";
    }

    // -----------------------------------------------------------------------------
    // Text and shape paint configurations.
    // -----------------------------------------------------------------------------
    /** Return the key for the options of the element. */
    public abstract String getOptionKey();

    /** configuration info graphics fonts by defaults. */
    public static final TextPaintConfiguration DEFAULT_INFO_FONT_CFG =
        new TextPaintConfiguration( Color.BLACK, "SansSerif", false, false, 10 );

    /** configuration txt inside forme graphics fonts by defaults. */
    public static final TextPaintConfiguration DEFAULT_INSIDE_FONT_CFG =
        new TextPaintConfiguration( Color.BLACK, "SansSerif", false, false, 10 );

    protected Map< Integer, TextPaintConfiguration > _fontMap;
    protected Map< Integer, ShapePaintConfiguration > _shapePaintMap;

    public Map< Integer, TextPaintConfiguration > getFontMap()
    {
        return _fontMap;
    }

    public void setFontMap( Map< Integer, TextPaintConfiguration > fontMap )
    {
        this._fontMap = fontMap;
    }

    /**
     * Define la configuration associated to txt information on
     * le graphics courant.
     * @param config configuration.
     */
    public void setFontCfg( TextPaintConfiguration config, int cfgID )
    {
        // The map is created lazily. Null means "no overrides", and writeContentXML then writes
        // nothing.
        if( _fontMap == null )
            _fontMap = new HashMap< Integer, TextPaintConfiguration >();

        _fontMap.put( cfgID, config );
    }

    /**
     * Removes the font configurations of the element.
     * @return the previous configurations
     */
    public final Map< Integer, TextPaintConfiguration > resetFontCfg()
    {
        // Returns the removed map, or null when there were no overrides.
        Map< Integer, TextPaintConfiguration > oldCfg = _fontMap;
        _fontMap = null;
        return oldCfg;
    }

    /**
     * gets the configuration associated to txt information,
     * falling back to the default configuration.<br>
     * @param cfgID configuration id.
     * @return configuration to utiliser.
     */
    public TextPaintConfiguration getFontCfg( int cfgID )
    {
        // Lookup order: the element's own map, then the document option "TxtPaintCfg" under the
        // element's option key, then DEFAULT_INFO_FONT_CFG.
        if( _fontMap == null )
            return getDefaultFontCfg( cfgID );

        TextPaintConfiguration fontCfg = _fontMap.get( cfgID );

        if( fontCfg != null )
            return fontCfg;

        return getDefaultFontCfg( cfgID );
    }

    protected TextPaintConfiguration getDefaultFontCfg( int cfgID )
    {
        return getDefaultFontCfg( cfgID, getOptionKey() );
    }

    // Public so that a different option key can be given.
    public TextPaintConfiguration getDefaultFontCfg( final int cfgID, final String key )
    {
        // cfgID is not used here, and a parent document is required.
        TextPaintConfiguration cfg = (TextPaintConfiguration) getParentDoc().getDocOptions().
                getProperty( key, "TxtPaintCfg" );
        if( cfg != null )
            return cfg;
        return DEFAULT_INFO_FONT_CFG;
    }

    /**
     * gets the configuration associated to txt information inside le forme.
     * @return configuration to utiliser.
     */
    public final TextPaintConfiguration getInsideFont()
    {
        return DEFAULT_INSIDE_FONT_CFG;
    }

    public Map< Integer, ShapePaintConfiguration > getShapePaintMap()
    {
        return _shapePaintMap;
    }

    public void setShapePaintMap( Map< Integer, ShapePaintConfiguration > rectPaintMap )
    {
        this._shapePaintMap = rectPaintMap;
    }

    /**
     * Define la configuration associated to the rectangle d'selection.
     * @param config configuration.
     */
    public final void setShapePaintCfg( ShapePaintConfiguration config, int cfgID )
    {
        if( _shapePaintMap == null )
            _shapePaintMap = new HashMap< Integer, ShapePaintConfiguration >();

        _shapePaintMap.put( cfgID, config );
    }

    /**
     * Removes the shape paint configurations of the element.
     * @return the previous configurations
     */
    public final Map< Integer, ShapePaintConfiguration > resetShapePaintCfg()
    {
        Map< Integer, ShapePaintConfiguration > oldCfg = _shapePaintMap;
        _shapePaintMap = null;
        return oldCfg;
    }

    /**
     * gets the configuration associated to the rectangle d'selection on
     * l'element courant.
     * @return configuration to utiliser.
     */
    public ShapePaintConfiguration getShapePaintCfg( int cfgID )
    {
        if( _shapePaintMap == null )
            return getDefaultShapePainCfg( cfgID );

        ShapePaintConfiguration fontCfg = _shapePaintMap.get( cfgID );

        if( fontCfg != null )
            return fontCfg;

        return getDefaultShapePainCfg( cfgID );
    }

    protected ShapePaintConfiguration getDefaultShapePainCfg( int cfgID )
    {
        if( getParentDoc() != null )
        {
            OptionsToolsInterface opts = getParentDoc().getDocOptions();

            // For RMK2 the "RectRmk2PaintCfg" option is tried first, then "RectPaintCfg". Without
            // a document, the default shape configuration is used.
            if( cfgID == ToolGraph.RMK2_CONFIG_ID )
            {
                ShapePaintConfiguration cfg = (ShapePaintConfiguration)
                        opts.getProperty( getOptionKey(), "RectRmk2PaintCfg" );
                if( cfg != null )
                    return cfg;
            }

            ShapePaintConfiguration cfg =
                (ShapePaintConfiguration) opts.getProperty( getOptionKey(), "RectPaintCfg" );
            if( cfg != null )
                return cfg;
        }
        return ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION;
    }

    // Glue containing this element, null if none.
    private ToolGlue _parentGlue;

    public void setInGlue( ToolGlue glue )
    {
        _parentGlue = glue;
    }

    public ToolGlue getGlue()
    {
        return _parentGlue;
    }

    public ToolGlue getTopGlue()
    {
        if( _parentGlue == null )
            return null;
        return _parentGlue.getTopGlue();
    }

    public boolean isInGlue()
    {
        return _parentGlue != null;
    }
    /**
     * Indicate if the element can be an anchor.
     * @return false by defaults
     */
    public boolean isAnchorable()
    {
        return false;
    }

    /**
     * Indique si l'element est an anchor.
     *
     * @return the anchor indicator
     */
    public boolean isAnchor()
    {
        return _isAnchor;
    }

    /**
     * Set ou non l'element comme anchor.
     * @param isAnchor
     */
    public void setAnchor( boolean isAnchor )
    {
        this._isAnchor = isAnchor;
    }

    protected void drawInfo( Graphics2D g, final Color forcedBackGround )
    {
        TextPaintConfiguration font = getFontCfg( BASE_CONFIG_ID );

        // Configure le graphics such that
        // this drawn correctly le texte.
        font.configureGraphics( g );

        // Draw the texte.
        _drawTxt.draw( g, forcedBackGround, font.getColor() );
    }

    /**
     * Draws l'information relative a l'element.
     * @param g the device graphics
     * @param drawingInfo drawing settings, can be null.
     */
    public void drawInfo( Graphics2D g, DrawingInfos drawingInfo )
    {
        // A null drawingInfo means the information is drawn.
        if( (drawingInfo == null) || (drawingInfo.isDrawInfo()) )
        {
            drawInfo( g, (Color) null );
        }
    }

    // Calculate les dimensions of l'information.
    protected final void computeDrawTxtDimension( final Graphics2D g, final TextPaintConfiguration font,
        final UtilDrawText txt )
    {
        // Configure le graphics and le dessinateur such that
        // this computes correctly le texte.
        font.configureGraphics( g );
        font.configureDrawText( txt );
        // Actually, do the calculation
        txt.computeDimension( g );
    }

    // calls computeDrawTxtDimension.
    public final void computeDrawInfoDimension( Graphics2D g )
    {
        computeDrawTxtDimension( g, getFontCfg( BASE_CONFIG_ID ), _drawTxt );
    }

    /**
     * Graphics of the view, or the page dummy graphics when there is no view
     * or in console mode.
     */
    public final Graphics2D getViewGraphics()
    {
        View view = getParentDoc().getAppl().getView();
        // In console mode, or without a usable view, the page's dummy graphics are used. A parent
        // document is required.
        if( (view != null) && (view.getGraphics() != null) && !CvtDesktop.isConsoleMode() )
        {
            return view.getGraphics();
        }
        return getParentPage().getDummyGraphics2D();
    }

    public void getAllPrevious( Set< ToolGraph > previous, AcceptTool accepter, long flag )
    {
        // An element already carrying flag counts as visited and is skipped, which stops cycles. A
        // new traversal needs a flag value that no element holds yet. The flag is set even when
        // the element is rejected.
        if( getFlag() == flag )
        {
            return;
        }
        setFlag( flag );
        boolean accept = (accepter == null) || accepter.accept( this );
        if( accept )
        {
            previous.add( this );
        }
    }

    public void getAllNexts( Set< ToolGraph > nexts, AcceptTool accepter, long flag )
    {
        // Same visited rule as getAllPrevious.
        if( getFlag() == flag )
        {
            return;
        }
        setFlag( flag );
        boolean accept = (accepter == null) || accepter.accept( this );
        if( accept )
        {
            nexts.add( this );
        }
    }

    public interface AcceptTool
    {
        boolean accept( ToolGraph graph );

        /**
         * Not called by ToolGraph itself.
         */
        boolean stop( ToolGraph graph, boolean accepted );
    }
}

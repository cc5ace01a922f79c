/*
 * Sequence node of an event-tree diagram, whose size, position and hidden state are recomputed in
 * updateRessources from its ELogSequence, fetched through the document mediator. A sequence with a
 * column is sized from its text and state icon, bounded below by the Sequence Width/Height
 * options. A sequence without a column is intermediate: it is sized from its text alone and placed
 * beside the destination node of its RefLink link. The _isIntermediateSequence flag set there then
 * drives doDraw (frame, icon, tick line) and getInfo (export text or assembled description), so
 * updateRessources must run before them. Property editing goes through an undoable command.
 */
package ETree.Doc;

import Bool.Doc.BoolGetInfoUtils;
import Bool.ToolDecorationUtils;

import Cvt.ApplFrame;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.CvtIcon;

import ETree.Cmd.ECmdEditSequence;
import ETree.Res.ScenarioIcon;

import Util.Graphics.UtilDrawText;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.Icon;

public class EToolSequence extends EToolNode
{
	/**
	 * Size forced onto the character icon in getIcon each time it is fetched; doDraw places the
	 * icon using these values.
	 */
	private static final int STATE_ICON_HEIGHT = 18;
	private static final int STATE_ICON_WIDTH = 18;

	/**
	 * Written only by updateRessources, so it stays false until the first update; doDraw and
	 * getInfo branch on it.
	 */
	private boolean		_isIntermediateSequence;

	/**
	 * Offsets from the destination node for intermediate placement. With destination x=100, y=50,
	 * height 20, NodeBarrier Position 6 and width 40, the sequence goes to x=100-6-5-40=49 and
	 * y=50+10+10=70.
	 */
	private static final int __INTERMEDIATE_DX = 5;
	private static final int __INTERMEDIATE_DY = 10;
	public static final String ID_XML = "seq";
	
    // ===========================================================================================

    /**
     * constructeur à partir du fichier.
     */
    public EToolSequence()
    {
        super();
        initialize();
    }
    
    // ===========================================================================================

	/**
     * retourne le "code" des options particulières à cet outil
     * @return un identifiant : Sequence
     */
    @Override
    public String getOptionKey()
    {
        return "Sequence";
    }

    /**
     * initialisation complète.
     */
    @Override
    public void initialize()
    {
        super.initialize();
        
        // Geometry starts at zero; the real size and position are computed in updateRessources.
        _x = 0;
        _y = 0;
        _width = 0;
        _height = 0;
    }
    
    /**
     * retourne true.
     * @return true
     */
    @Override
    public boolean isPropertiesModificable()
    {
        return true;
    }

    @Override
    public boolean inside(double x, double y)
    {
    	// A hidden sequence cannot be hit, whatever its bounds.
    	if (getHidden())
    		return false;
    	
        return super.inside(x,y);
    }

    @Override
    public boolean insideAlignBounds(double x, double y)
    {
    	// Alignment uses the same test as hit-testing, so hidden sequences are left out of
    	// alignment too.
    	return inside(x,y);
    }

    /**
         * recopie: quasi constructeur par recopie.
         * 
         * @param src
         *                origine de la recopie
         */
    @Override
    public void copy(ToolGraph src)
    {
        super.copy(src);
    }

    /**
         * clônage: appel de l'opérateur de recopie.
         * 
         * @return copie de l'objet
         */
    @Override
    public Object clone()
    {
        EToolSequence clone = new EToolSequence();

        clone.copy(this);

        return clone;
    }
    
    @Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
	{
		// Incoming links always end at the middle of the left edge; askingLink and specPoint are
		// not used.
		return new Point2D.Double(_x,_y+_height/2);
	}    
    
	protected boolean isIntermediateSequence()
	{
		return _isIntermediateSequence;
	}

	// ===========================================================================================
    //  INTERNES
    // ===========================================================================================

    /**
     * actualiser les objets graphiques.
     * @param g Graphic
     */
    @Override
    public void updateRessources(Graphics2D g)
    {
    	// Without a logical counterpart, nothing is recomputed, the superclass update is skipped
    	// and observers are not notified.
    	ELogSequence log = (ELogSequence)m_ParentDoc.getMediator().getLogical(this);

    	if (log==null)
    		 return;
    	
        if (g == null)
        	g = getViewGraphics();

        // The absence of a column is what selects the intermediate layout.
        if (log.getColumn()==null)
        {
        	_isIntermediateSequence = true;
        	updateRessourceEToolSequenceIntermediaire(g,log);
        }
        else
        {
        	_isIntermediateSequence = false;
        	updateRessourceEToolSequence(g,log);
        }
        
        super.updateRessources(g);
        
        // Observers hear of a move after each successful recompute, since both layouts may change
        // the position or size.
        notifyObservers(NOTIFY_MOVE);
    }

    protected void updateRessourceEToolSequence(Graphics2D g, ELogSequence log)
    {
    	// The text border is 2 only when the shape configuration has a border colour.
    	boolean withOuline = getShapePaintCfg(0).getBorderColor() != null;
    	
        getFontCfg(0).configureDrawText(_drawTxt); //synchronisation specifications de base
        _drawTxt.setBorder(withOuline ? 2 : 0);
        _drawTxt.setInterLine(1); // proprietes textuelles

        _drawTxt.setEncadreZone(false);
        _drawTxt.computeDimension(g);
        
        CvtIcon ico = getIcon();
        int iconWidth = ico==null ? 0 : ico.getIconWidth();

        double minWidth = ((Long)getOption("Sequence","Width")).doubleValue();
        double minHeight = ((Long)getOption("Sequence","Height")).doubleValue();

        // Forced sizes are cleared before the text size is read. The node width is the larger of
        // the option minimum and the text width plus the icon width: with minimum 80, text 60 and
        // icon 18 it is 80; with text 70 it is 88.
        _drawTxt.forceWidth(0);
        _drawTxt.forceHeight(0);

        _width =  Math.max(minWidth, _drawTxt.getWidth()+iconWidth);
        _height = Math.max(minHeight, _drawTxt.getHeight());

        // The text box is narrowed by the icon width, which leaves a strip on the right where
        // doDraw puts the icon.
        _drawTxt.forceWidth(_width-iconWidth); // forcer une dimension
        _drawTxt.forceHeight(_height); // forcer une dimension

        _drawTxt.setCoord(_x, _y);
   }

    protected void updateRessourceEToolSequenceIntermediaire(Graphics2D g, ELogSequence log)
    {
        _drawTxt.setBorder(1); 
        _drawTxt.setInterLine(1);

        _drawTxt.setEncadreZone(true);
        _drawTxt.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
        _drawTxt.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);

        _drawTxt.computeDimension(g); 

        // on utilise le RefLink pour essayer de placer la sequence sur la liaison
        FormatLogicals fl = log.getFLProperty("RefLink");

        // Returning here keeps the previous size, position and hidden state.
        if (fl==null || fl.getAttachedCount()==0)
            return; // invalide car la fleche n'a pas ete initialise
        
        // Only the first logical attached to RefLink is used.
        ELogLink link = (ELogLink)fl.getFirstLogical();
        EToolLink toolLink = (EToolLink) m_ParentDoc.getMediator().getGraph(link);
        
        if (toolLink==null)
            return; // invalide car la fleche n'a pas ete initialise

        EToolNode src = (EToolNode)toolLink.getSource();
        EToolNode dst = (EToolNode)toolLink.getDestination();
        
        // The sequence is hidden only when both ends of its link are hidden.
        if (src.getHidden() && dst.getHidden())
        	setHidden(true);
        else
        	setHidden(false);
        
        _width = _drawTxt.getWidth();
        _height = _drawTxt.getHeight();

        // NodeBarrier Position is read as a Double, whereas the Sequence sizes above are read as
        // Long values.
        double nodeAlign = (Double)getOption("NodeBarrier","Position");
        setCoord(dst.getX() - nodeAlign - __INTERMEDIATE_DX - _width, dst.getY()+dst.getHeight()/2+__INTERMEDIATE_DY);
        
        _drawTxt.setCoord(_x, _y);
   }
 
    // ===========================================================================================
    //  INTERNES
    // ===========================================================================================

    
    /**
     * dessiner la séquence avec son nom.
     * @param g le contexte graphique
     */
    @Override
    public final void doDraw(Graphics2D g, DrawingInfos drawingInfo)
    {
    	// Options are checked even when the sequence is hidden and nothing is drawn.
    	VerifyOptions(g);
    	
       	if (getHidden())
    		return;

       	// The text zone is framed only for intermediate sequences, matching the frame requested in
       	// their layout.
       	_drawTxt.setEncadreZone(_isIntermediateSequence);	// TxtMultiLine
       	
       	// The background rectangle is drawn with ForceDraw set, before the icon and text so that
       	// they paint over it.
       	getShapePaintCfg(0).drawAndFillShape(g, new Rectangle2D.Double(_x,_y,_width, _height), true/*ForceDraw*/);
       	
    	if (!isIntermediateSequence())
    	{
	        CvtIcon ico = getIcon();
	
	        if (ico!=null)
	        {	
	        	// The icon sits in the bottom-right corner: with _x=10, _width=80 and an 18-pixel
	        	// icon, x=72.
	        	double x = _x + _width - ico.getIconWidth();
	        	double y = _y + _height - ico.getIconHeight();
	        
	        	ToolDecorationUtils.drawIcon(g, ico, x, y);
	        }
    	}

        drawInfo(g,drawingInfo);

        if (isIntermediateSequence())
        {
        	// Intermediate sequences get a short black vertical tick, rising 10 pixels above the
        	// top edge, 10 pixels in from the right edge.
        	double x = _x+_width-10;
        	double yStart = _y;
        	double yEnd = _y-10;

        	g.setColor(Color.BLACK);
        	g.draw(new Line2D.Double(x, yStart, x, yEnd));
        }
    }
	
	private CvtIcon getIcon()
	{
        Mediator mediator = getParentDoc().getMediator();
        ELogSequence log = (ELogSequence)mediator.getLogical(this);
        
        // The Character property decides the icon; without a character, or when it has no icon, no
        // icon is drawn and its width counts as 0 in the layout.
        StateCharacter chara = (StateCharacter)log.getProperty("Character");
        CvtIcon ico = null;
        
        if (chara!=null)
        {
        	ico = chara.getIcon();
        	
        	if (ico!=null)
        	{
	            ico.setIconWidth(STATE_ICON_WIDTH);
	            ico.setIconHeight(STATE_ICON_HEIGHT);
	        }
        }
        
        return ico;
	}

    /**
     * retourne le commentaire Vérification que commentaire est non vide, sinon, rajouter le nom de la variable.
     * @return le commentaire ; jamais null retour de la chaine
     */
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
        Mediator mediator = getParentDoc().getMediator();
        ELogSequence log = (ELogSequence)mediator.getLogical(this);

        if (log==null)
            return "";

        // Outside tooltips, an intermediate sequence shows only its export text.
        if (!forToolTip && isIntermediateSequence())
        {
        	return log.getExport();
        }
        
        // Otherwise the text is built as ID, then name or reference, then description, optional
        // consequences and finally script items.
        StringBuilder sb = new StringBuilder(64);
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		params.logical = log;

		GetInfoUtils.appendID(sb, params);
		BoolGetInfoUtils.appendNameOrRef(sb, params);
		GetInfoUtils.appendDesc(sb, params);

		ViewOrToolTipOption opBCSeq = (ViewOrToolTipOption)getOption("Sequence","Consequence");
		
		// The Consequence option is read separately for the view and for the tooltip. Consequence
		// names are joined on one line, e.g. "C1, C2\n"; nothing is appended when there are none.
		if (opBCSeq.getValue(forToolTip))
		{	
			FormatLogicals fl = log.getFLProperty("Consequence");
			
	        if (fl!=null)
	        {
	            List<? extends Logical> conseq = fl.getAttachedLogicals();
	
	            if (!conseq.isEmpty())
	            {
	                for (int i=0; i<conseq.size(); i++)
	                {
	                    if (i>0)
	                        sb.append(", ");
	                    
	                    sb.append(conseq.get(i).getUserUnderstandableName());
	                }
	                sb.append("\n");
	            }
	        }
		}

		BoolGetInfoUtils.appendScriptItems(sb, params);
        
        return sb.toString();
    }

    /**
     * initialisation des propriétés de l'outil (à partir d'une boite de dialogue).
     */
    @Override
    public void setProperties()
    {
        ECmdEditSequence cmd = new ECmdEditSequence(getParentDoc(),this);

        // The edit command is applied at once and then put on the document's undo stack.
        cmd.firstdo();

        getParentDoc().addCommandUndo(cmd);
    }
    
    // ===========================================================================================
    // XML & sauvegarde/restauration
    //	===========================================================================================

	@Override
	protected String getXMLType()
	{
		return ID_XML;
    }
	
	@Override
	public Icon getDisplayedIcon()
	{
		// A new scenario icon is created on each call, sized by the current tool mode size.
		return new ScenarioIcon(ApplFrame.getToolModeSize(),ApplFrame.getToolModeSize());
	}
}

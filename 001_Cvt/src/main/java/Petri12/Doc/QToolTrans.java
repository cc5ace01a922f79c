/*
 * Draws and describes one transition node, reading its state from the logical object that the
 * parent document's mediator maps to it. updateRessources computes the zoomed rectangle, the text
 * block below it and the selection bounds. doDraw then fills the shape, outlines it, and draws the
 * info text and incoming arrows. getInfo builds the multi-line text from logical properties and
 * view options, and getDisplayedIcon picks an icon from the simulation state. Property edits and
 * node creation run as commands that are applied once and then registered for undo on the
 * document.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.StrokeUtils;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolTrans;
import Petri.Res.TransIcon;

import Petri12.Cmd.QCmdAddNewSonOrFather;
import Petri12.Cmd.QCmdPropertyTransition;
import Petri12.Option.OptionItemResultDisplayForTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class QToolTrans extends PToolTrans
{
    public QToolTrans()
    {
	super ();
    }
    
    @Override
    public Object clone()
    {
        // Builds a fresh instance and lets copy fill it from this one, so the clone keeps the
        // concrete QToolTrans type.
        QToolTrans res = new QToolTrans();
        res.copy(this);
        return res;
    }
    
    @Override
    public String getInfo(final java.awt.Graphics2D g2D, boolean forToolTip)
    {
	// Each section below ends its own line with "\n", so the order of the appends fixes the order
	// of lines in the text.
	StringBuilder sb = new StringBuilder(64);
        Mediator mediator = getParentDoc().getMediator();
	Logical log = mediator.getLogical(this);
	// With no logical mapped to this node, an error text is returned in place of any info.
	if (log == null)
	{
	    return "Internal Error : no find logical information";
	}
	OptionsTools opts = log.getDoc().getDocOptions();
        
	GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
	params.forToolTip = forToolTip;
	GetInfoUtils.appendID(sb, params);
	GetInfoUtils.appendName(sb, params);
	GetInfoUtils.appendDesc(sb, params);
        
	// The "Trans"/"Law" option decides separately for tooltip and view whether the delay and fire
	// laws are shown.
	if (((ViewOrToolTipOption)getOption("Trans", "Law")).getValue(forToolTip))
	{
            Law delay = (Law)log.getProperty("Delay");
            if (delay != null)
            {
                try
                {
                    // A failure while writing the delay still yields a placeholder, and the
                    // newline below is appended in both cases.
                    delay.writeForUser(sb, log.getDoc().getLogicalManager().getEvaluateHelper(), null, opts);
                }
                catch (Exception e)
                {
                    sb.append("Law : <error>");
                }
                sb.append("\n");
            }
	    Law fire = (Law) log.getProperty("Fire");
	    // A fire law whose ID is 0 is not listed.
	    if ((fire != null) && (fire.getID() != 0))
	    {
		GetInfoUtils.appendLogInfo("Fire", "Law", params, false, sb);
	    }            
	}

        // Incoming messages are prefixed with "?", and outgoing ones are wrapped in "!{" and "}!";
        // both wrappers are cleared afterwards so params carries neither past these two calls.
        params.header = "?";
        params.footer = null;
	GetInfoUtils.appendLogInfo("MsgIn", "MsgIn", params, true, sb);
        params.header = "!{";
        params.footer = "}!";
	GetInfoUtils.appendLogInfo("MsgOut", "MsgOut", params, true, sb);
        params.header = null;
        params.footer = null;

	if (((ViewOrToolTipOption)getOption("Trans","Prio")).getValue(forToolTip))
	{
            // Writes "MEM" followed by the Amne text unless that text reads "true" in any case,
            // e.g. "false" gives "MEM false".
            if (((CvtNumber)log.getProperty("Memory")).Bool())
            {
                sb.append("MEM");
                FormatLogicals keepMem = (FormatLogicals)log.getProperty("Amne");
                if (keepMem != null)
                {
                     String strKeepMem = keepMem.toString();
                     if (!"true".equalsIgnoreCase(strKeepMem))
                     {
                         sb.append(" ").append(strKeepMem);
                     }
                }
                sb.append("\n");
            }

            FormatLogicals prio = (FormatLogicals)log.getProperty("Prio");
            // A priority of "0" is omitted.
            if ((prio != null) && !("0".equals(prio.toString())))
            {
                sb.append("PRIO ").append(prio.toString()).append("\n");
            }

	    FormatLogicals eqp = (FormatLogicals)log.getProperty("Equi");
	    if (eqp != null)
	    {
		String strEqp = eqp.toString();
                // Empty text prints nothing, "1" prints a bare "EQP", and for example "3" prints
                // "EQP 3".
                if (strEqp.length() > 0)
		{
		    sb.append("EQP");
		    if (!"1".equals(strEqp))
		    {
			sb.append(" ").append(strEqp);
		    }
		    sb.append("\n");
		}
	    }

	    CvtNumber limit = (CvtNumber)log.getProperty("Limit");
	    // A limit of 0 or less is omitted, 1 prints a bare "LIMIT", and 5 prints "LIMIT 5".
	    if (limit.Long() > 0)
	    {
		sb.append("LIMIT");
		if (limit.Long() > 1)
		{
		    sb.append(" ").append(limit);
		}
		sb.append("\n");
	    }
	    if (log.getBoolProperty("Dyn"))
	    {
		sb.append("DYN");
		sb.append("\n");
	    }
	}

	// Histo
	if ((((ViewOrToolTipOption)getOption("Trans", "Histo")).getValue(forToolTip))
	      && (((CvtNumber)log.getProperty("Histo")).Bool()))
	{
	    // Written only when both the Histo view option and the logical's Histo property are true.
	    sb.append("HST\n");
	}

	// Script results configured for transitions are evaluated against this logical's ID and
	// appended as one more block.
	ScriptItemResultList scriptsList = (ScriptItemResultList) getOption("Trans", "AddInfoString");
	if (scriptsList != null && scriptsList.size() > 0)
	{
	    OptionItemResultDisplayForTrans.evaluateResult(
		    log.getDoc(), scriptsList, (CvtLong)log.getProperty("ID"), sb);
	    sb.append("\n");
	}
	
	return sb.toString();
    }

    @Override
    public void setProperties()
    {	
	try
	{
	    // firstdo applies the change; the command reaches the undo stack only if that call does
	    // not throw, and any exception is logged, not rethrown.
	    QCmdPropertyTransition cmd = new QCmdPropertyTransition(getParentDoc(), this);
            cmd.firstdo();
            getParentDoc().addCommandUndo(cmd);
	}
	catch (Exception e)
	{
	    Loggeur.log(Loggeur.SEVERE, e);
	}
    }

    @Override
    public void updateRessources(final Graphics2D g)
    {
	// The zoom scales the default rectangle, truncated to int: zoom 1.5 with a default height of
	// 30 gives 45.
	double taux = (Double) getOption("Element","Zoom");
	// Returning here leaves every geometry field as it was.
	QLogTrans trans = (QLogTrans) getParentDoc().getMediator().getLogical(this);
	if (trans == null)
	{
	    return;
	}

	_rectHeight = (int) (DEFAULT_RECT_HEIGHT * taux);
	_rectWidth  = (int) (DEFAULT_RECT_WIDTH * taux);

	_width  = _rectWidth;
	_height = _rectHeight;

        // Instantaneous transitions align on the thin bar that is drawn for them, not on the full
        // rectangle.
        if (trans.getIECType() == QLogTrans.IECType.INST)
	{
	    m_alignBounds.setFrame(getInstantaneousRect());
	}
	else
	{
	    m_alignBounds.setRect(_x, _y, _width, _height);
	}

	_drawTxt.setBorder(1);
	_drawTxt.setInterLine(1.0);		

        // Text size is measured with the given graphics, or else the view's; with neither,
        // _drawTxt keeps its earlier size.
        if (g != null)
	{
	    computeDrawInfoDimension(g);
	}
	else
	{	    
	    Graphics2D g2 = getViewGraphics();	
	    if (g2 != null)
	    {
		computeDrawInfoDimension(g2);
	    }
	}

        int drawWidth = (int)_drawTxt.getWidth();
	// Centres the text under the rectangle with a 2 px gap: with a rectangle 20 wide and text 50
	// wide, it starts at _x - 15.
	_drawTxt.setCoord(
	    _x + (_rectWidth - drawWidth)/2,
	    _y + _rectHeight + 2);

	// The node widens to the text when the text is wider, and grows in height by the text height
	// plus the gap.
	_width = Math.max(drawWidth, _width);
	_height += _drawTxt.getHeight() + 2;

	// Selection bounds start at the leftmost of text and rectangle, padded by half a heat-point
	// width on each side.
	int x = (int) Math.min(_drawTxt.getX(), _x);
	_boundsSelect.setRect(
	    x - getWidthHeatPoint()/2,
	    _y - getWidthHeatPoint()/2,
	    _width  + getWidthHeatPoint(),
	    _height + getWidthHeatPoint());

	refreshHeatPoint();
	notifyObservers(NOTIFY_MOVE);
    }

    protected void drawTransContour(final Graphics2D g, final QLogTrans.IECType iecType, final PLogTrans.TrType trType)
    {
        // The thin stroke is the default, and only the stochastic-lock state swaps in the thicker
        // one.
        g.setStroke(StrokeUtils.BASIC_STROKE_1_1);
        switch (trType)
        {
	    case TRANS_STOCHASTICS_LOCK:
		g.setStroke(StrokeUtils.BASIC_STROKE_2);
		g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
		break;
        case TRANS_FIREABLE:
            g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
            break;
	    case TRANS_DETERMINIST_LOCK: case TRANS_DETERMINIST:
		g.setColor(PSimulator.__COLOR_TRANS_VALID_DETERMINIST);
		break;
	    case TRANS_EQUIPROBABILITY:
		g.setColor(PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY);
		break;	
	    default:
		g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
		break;
        }
        
        // The outline follows the same shape that drawTrans fills.
        if (iecType == QLogTrans.IECType.INST)
        {
            g.draw(getInstantaneousRect());
        }
        else
        {
            g.draw(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
        }		
    }

    /**
     * Remplit l'intérieur de la transition suivant son type et ses paramètres d'animation.
     * @param g le contexte graphique
     * @param iecType le type IEC de la transition
     * @param trType l'état d'animation de la transition
     */
    protected void drawTrans(final Graphics2D g, final QLogTrans.IECType iecType, final PLogTrans.TrType trType)
    {
        if (g instanceof PrintGraphics)
        {
            g.setColor(Color.white);
        }

		// States not listed below keep the black firing colour.
		Color firingColor = Color.black;
        Color color2 = Color.white;
		
	switch (trType)
	{
	    case TRANS_STOCHASTICS_LOCK: case TRANS_DETERMINIST_LOCK: case TRANS_SIMULABLE:
		firingColor = Color.gray;
		break;
	    case TRANS_FIREABLE:
	    	firingColor = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		break;
	    case TRANS_DETERMINIST:
		firingColor = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
		break;
	    case TRANS_EQUIPROBABILITY:
		firingColor = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
		break;
	    default:
		break;
	}

		switch (iecType)
		{
		case DET:
		    g.setPaint(firingColor);
		    break;
		case INST:
			g.setPaint(firingColor);
			break;
		case EXPO:
            // In the standard state an EXPO transition is drawn white; in other states it takes
            // the firing colour.
            g.setPaint(PLogTrans.TrType.TRANS_STANDARD == trType ? Color.white : firingColor);
			break;
		case OTHER:
			// Horizontal gradient from the firing colour at the left edge to white at the right
			// edge of the rectangle.
			g.setPaint(new GradientPaint((int)_x, (int)_y, firingColor,
        				(int)(_x + _rectWidth), (int)_y,
        				color2));
			break;
		}

        if (iecType == QLogTrans.IECType.INST)
        {
            g.fill(getInstantaneousRect());
        }
        else
        {
            g.fill(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
        }
    }
    
    private Rectangle2D getInstantaneousRect()
    {
        /**
         * Taille du trou du rectangle pour les transitions instantanées
         */
        int TRANS_INST_MARGIN_VER = 5;
        // The division is done on ints before conversion, so a height of 30 gives a 6-high bar at
        // _y + 12, and a height of 22 gives 4, not 4.4.
        double instHeight = _rectHeight / TRANS_INST_MARGIN_VER;
        return new Rectangle2D.Double(_x, _y + (_rectHeight - instHeight) / 2.0, _rectWidth, instHeight);
    }
	    
    @Override
    public void doDraw(final Graphics2D g, final DrawingInfos drawingInfo)
    {
	// Options are checked before anything is drawn.
	VerifyOptions(g);

	/*
	   Récupèration de la logical référencé par cet Element
	 */
	Document doc = getParentDoc();
	Mediator mediator = doc.getMediator();
	QLogTrans trans = (QLogTrans) mediator.getLogical(this);	
	// The assertion fires only with assertions enabled; otherwise the check below returns without
	// drawing.
	assert (trans != null);
	if (trans == null)
	{
	    return;
	}
    
        QLogTrans.IECType iecType = trans.getIECType();
        PLogTrans.TrType trType = trans.getTrType();

        // Fill comes before contour so the outline stays on top, and text and arrows are drawn
        // last.
        this.drawTrans(g, iecType, trType);
        this.drawTransContour(g, iecType, trType);
	this.drawInfo(g, drawingInfo);
	this.drawIncomingArrows(g, drawingInfo, "plink");
    }

    @Override
    public Icon getDisplayedIcon()
    {
        // This standard icon is returned when there is no parent document or the app is outside
        // "simul" mode.
        Icon result = Petri.Res.TransIcon.getIcon("TRANS_ICON_STANDARD");
	if (m_ParentDoc == null)
	{
	    return result;
	}
	boolean mode = (m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc, "simul"));
	if (mode)
	{
	    result = Petri.Res.TransIcon.getIcon("TRANS_ICON_SIMUL");

            // Ajout des icon dépendantes de l'état courant (simul)
            PLogTrans log = (PLogTrans)m_ParentDoc.getMediator().getLogical(this);

            // Later assignments override earlier ones: valid, then determinist, then
            // equiprobability if Equi is non-empty, then determinist lock when the
            // Simul/Determinist option is on and this is not the first determinist. An infinite
            // firing time under that option overrides all of these with determinist lock or
            // infinity lock.
            if (log.isValid())
            {
                result = Petri.Res.TransIcon.getIcon("TRANS_ICON_VALID");
                if (((CvtBool)log.getProperty("Moca@Determinist")).Bool())
                {
                    result = Petri.Res.TransIcon.getIcon("TRANS_ICON_DETERMINIST");

                    if (log.getProperty("Equi").toString().length() > 0)
                    {
                        result = Petri.Res.TransIcon.getIcon("TRANS_ICON_EQUIPROBABILITY");
                    }

                    if ((Boolean)m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist"))
                    {
                        if (!((CvtBool)log.getProperty("Moca@FirstDeterminist")).Bool())
                        {
                            result = Petri.Res.TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
                        }
                    }
                }

                if ((((CvtFloat)log.getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY) && (Boolean)m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist"))
                {
                    if (((CvtBool)log.getProperty("Moca@Determinist")).Bool())
                    {
                        result = Petri.Res.TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
                    }
                    else
                    {
                        result = Petri.Res.TransIcon.getIcon("TRANS_ICON_INFINITY_LOCK");
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        // Without a selected graph a new node is created; a Ctrl-release on a selected place or
        // transition instead adds a linked node of the other kind, with Shift setting the amont
        // flag.
        if (_selectGraph == null)
            create(doc);
        else if ((_selectGraph instanceof QToolPlace || _selectGraph instanceof QToolTrans)
                && CvtEvent.isCtrlDown(e))
        {
            boolean amont = e.isShiftDown();
            // A selected place gets a new transition, and a selected transition gets a new place.
            ToolNode newNode = _selectGraph instanceof QToolPlace ? new QToolTrans() : new QToolPlace();
            QCmdAddNewSonOrFather cmd = new QCmdAddNewSonOrFather(doc, (ToolNode)_selectGraph, newNode, amont);
            cmd.setSelected(_selectGraph);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        }
        else
            super.onCreateRelease(e, doc, g);      
    }    
}

/*
 * Draws and describes an event tree link whose path is L-shaped. updateRessources recomputes both
 * end points from the source and destination nodes and adds an elbow point. It then places the
 * label just above the horizontal segment and refreshes the sequence graphs that reference the
 * link's logical object. Drawing, hit-testing and icon placement all read the points and text
 * position that updateRessources last set. A link whose two end nodes are both hidden is neither
 * drawn nor hit. getInfo and setProperties act only on links that leave a barrier node.
 */
package ETree.Doc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.LinePaintConfiguration;

import ETree.Cmd.ECmdEditLink;

import Util.DigitsFormater;
import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.Icon;

public class EToolLink extends ToolLink {

public EToolLink() {
}

@Override
public String getOptionKey()
{ return "ELink"; }

@Override
public void copy(ToolGraph src) {
	super.copy(src);
}

/**
 * Builds a fresh instance and pulls state through copy, which adds nothing beyond the base class
 * copy.
 */
public Object clone() {
	EToolLink clone = new EToolLink();
	clone.copy(this);
	return clone;
}
  
@Override
public ToolGraph create(Document doc) {
	assert false;
	return null;
}

@Override
protected boolean withText() { return true; }

@Override
public void updateRessources(Graphics2D g) {
    // recup le lien logique correspondant
    Logical logLink = getLogical();
    // Without a logical link or either end node there is nothing to place, so the previous
    // geometry is kept.
    if (logLink == null) return;
    if ((_src == null) || (_dest == null))
       return;

    // external node
    Point2D realPtSrc = _src.getRealPtSrc(this, _pointDst);
    _pointSrc.setLocation(realPtSrc.getX(), realPtSrc.getY());
    Point2D realPtDst = _dest.getRealPtDst(this, _pointSrc);
    _pointDst.setLocation(realPtDst.getX(), realPtDst.getY());

    // internal nodes
    Logical logDst = m_ParentDoc.getMediator().getLogical(_dest);
    int nbrPts = _points.size();
    if (logDst != null) {
    	// Any count other than three rebuilds the list, which also rebinds its ends to _pointSrc
    	// and _pointDst; with exactly three only the elbow is moved.
    	if (nbrPts != 3) {
    		_points = new ArrayList<>(3);
    		_points.add(_pointSrc);
    		_points.add(new LinkPoint(_pointSrc.getX(), _pointDst.getY()));
    		_points.add(_pointDst);
    	} else {
    		_points.get(1).setLocation(_pointSrc.getX(), _pointDst.getY());
    	}
    }

    // Falls back to the view's graphics. With none, text sizing and sequence refresh are skipped,
    // but the bounds are still recomputed.
    if (g == null)
        g = getViewGraphics();
    if (g != null)
    	computeDrawInfoDimension(g);
	// position du texte
	if (g != null) {
		_drawTxt.setInterLine(0);
		_drawTxt.setBorder(0);
		_drawTxt.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
		_drawTxt.setYAlignment(UtilDrawText.BOTTOM_ALIGNMENT);
		_drawTxt.computeDimension(g);
		// The text's left edge sits 5 pixels right of the vertical segment and its bottom 1 pixel
		// above the horizontal one. E.g. source x 10, destination y 80 and text height 12 give
		// (15, 67).
		_drawTxt.setCoord(_pointSrc.getX() + 1 + 2 + 2, _pointDst.getY() - _drawTxt.getHeight() - 1);
		// Graphs of logical objects that use this link as RefLink are refreshed after this link's
		// geometry is set, so they see the new points.
		Collection<Logical> sequences = logLink.getParentUsers("RefLink");
		for(Logical log : sequences) {
			ToolGraph toolSeq = m_ParentDoc.getMediator().getGraph(log);
			assert toolSeq != null;
			if(toolSeq != null) {
				toolSeq.updateRessources(g);
			}
		}
	}
    // Align bounds come from the text position just set, and the overall bounds, draw info
    // included, are taken last.
    updateAlignBounds();
    _bounds.setRect(getBounds( /*withDrawInfo=*/true));
}

@Override
protected void updateAlignBounds() {
	// The label rectangle grown by half the heat-point width on each side.
	m_alignBounds.setRect(_drawTxt.getX() - getWidthHeatPoint() / 2, _drawTxt.getY() - getWidthHeatPoint() / 2,
	_drawTxt.getWidth() + getWidthHeatPoint(), _drawTxt.getHeight() + getWidthHeatPoint());
}
///////////////////////////////////////
// paint
///////////////////////////////////////
@Override
public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
{
	// One visible end is enough to draw the link; both ends must be EToolNode instances for these
	// casts.
	if (((EToolNode)_src).getHidden() && ((EToolNode)_dest).getHidden()) return;
	super.doDraw(g, drawingInfo);
	
}

@Override 
protected void drawIcon(Graphics2D g, DrawingInfos drawingInfo)
{
	// The icon is painted only when the boolean reference is itself a Logical. Its left edge sits
	// 5 pixels past the label's width from the vertical segment, and its bottom 2 pixels above the
	// horizontal segment.
	ELogLink log = (ELogLink) getLogical();
	if (log != null) {
		BooleanReference ref = log.getBooleanReference();
		if (ref instanceof Logical) // partage   
		{
			Icon icon = ref.getDisplayedIcon();
			if (icon != null) {
				icon.paintIcon(getView(), g, (int)_pointSrc.getX() + (int)_drawTxt.getWidth() + 1 + 4, (int)_pointDst.getY() - icon.getIconHeight() - 2);
			}
		}
	}
}

@Override 
public boolean inside(double x, double y) {
	if (((EToolNode)_src).getHidden() && ((EToolNode)_dest).getHidden()) return false;
	boolean inside = (super.inside(x, y));
	// A point on the label counts as a hit even when it is off the line.
	if (!inside && _drawTxt != null) { 
		Rectangle2D bounds = _drawTxt.getBounds();
		return (bounds.contains(x, y));
	}
	return inside;
}

public boolean insideAlignBounds(double x, double y) {
	return inside(x, y);
}

//////////////////////////////
// show when mouse moved up link
/////////////////////////////
public String getInfo(Graphics2D g) {
        return getInfo(false);
}

  @Override
  public String getToolTip(MouseEvent e) {
    return getInfo(true);
  }

/**
 * Links that do not leave a barrier node get no text. A link tied to a reference shows only its
 * name or reference. Otherwise each ViewOrToolTipOption decides, for view or tooltip mode, whether
 * its item is appended.
 */
public String getInfo(boolean forToolTip) {
	if (!(getSource() instanceof EToolNodeBarrier)) return "";
	StringBuilder sb = new StringBuilder(64);
	Mediator mediator = getParentDoc().getMediator();
	ELogLink log = (ELogLink) mediator.getLogical(this);

	if (log == null) return "";
	Logical ref = (Logical) log.getBooleanReference();
	GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
	BoolGetInfoUtils.setLogAndRef(log, params);
	params.forToolTip = forToolTip;
	BoolGetInfoUtils.appendNameOrRef(sb, params);	
	
	if  (ref != null)  
		// pas besoin d'afficher qq chose d'autre
		return sb.toString();

	ToolNode src = getSource();
	// Success type is shown only when the source has at least two outgoing links. Type 0 prints
	// Success; any other value prints Failure and the number, e.g. 2 gives "Failure 2".
	if (((ViewOrToolTipOption)getOption("ELink","SuccessType")).getValue(forToolTip)
																				&& src != null && src.getOutGoingLinks().size() >= 2) {
		long type = log.getLongProperty("SuccessType");
		if (0 == type)
			sb.append(SUCCESS_NAME);
		else {
			sb.append(FAILURE_NAME);
			sb.append(" ");
			sb.append(type);
		}
		sb.append("\n");
	}
	
	if (((ViewOrToolTipOption)getOption("ELink","DisplayProba")).getValue(forToolTip)) {
		double proba = log.getConstanteProba();
		// A NaN probability appends nothing.
		if (!Double.isNaN(proba)) {
			String strProba = ((DigitsFormater)getOption("Digits","Format")).format(proba);
			sb.append(strProba);
		}
	}

	if (((ViewOrToolTipOption)getOption("ELink","Law")).getValue(forToolTip)) {
		boolean specificLaw = log.getBoolProperty("SpecificLaw");
		Law law = (Law) log.getProperty("Law");
		// The law is written only when the SpecificLaw flag is set and a law exists. A write error
		// is logged at FINEST and the rest of the text still follows. Scripted extra info from the
		// document options is appended only in this case.
		if (specificLaw && law != null) {
			try {
				law.writeForUser(sb, null, null, getParentDoc().getDocOptions());
			} catch(IOException e) {
				Loggeur.log(Level.FINEST, e);
			}
			sb.append("\n");
			ScriptItemResultList scriptsList = 	(ScriptItemResultList)log.getDoc().getDocOptions().getProperty("ELink", "AddInfoString");
			if (scriptsList != null && scriptsList.size() > 0) {
				// evaluate
				OptionItemResultDisplayForNodes.evaluateResult(log.getDoc(), scriptsList, log.getVariableName(), sb);
				sb.append("\n");
			}
		}
	}

	// The description is added only for tooltips, and only when it is not empty.
	if (forToolTip) {
		String key = log.getProperty("Desc").toString();
		if (!key.isEmpty()) {
			sb.append(key); sb.append("\n");
		}
	}
	return sb.toString();
}

///////////////////////////////////////
// properties
///////////////////////////////////////
@Override
public boolean isPropertiesModificable() {
	return true;
}
@Override
public void setProperties() {
   // A referenced link opens the referenced object's graph instead of an editor. Otherwise the
   // edit command runs only for a non-zero success type, is executed once and is then pushed on
   // the undo stack.
   if ( !(getSource() instanceof EToolNodeBarrier)  ) return;
   Document doc = getParentDoc();
   ELogLink log = (ELogLink) doc.getMediator().getLogical(this);
   BooleanReference ref = log.getBooleanReference();
   
   if ( ref != null ) {
       ToolGraph tg = doc.getMediator().getGraph((Logical)ref);
       if (tg != null)
           doc.getAppl().displayGraphical(tg);
       return;
   }
   long type = log.getLongProperty("SuccessType");
   if (type != 0) {  //  edit link dlg (multiple)
       ECmdEditLink cmd = new ECmdEditLink(doc, this);
       cmd.firstdo();
       doc.addCommandUndo(cmd);
   }
}


///////////////////////////////////////
// autres
///////////////////////////////////////
public Point2D getSequenceCoords() {
    // derniers points
    Point2D a = _points.get(_points.size() - 2);
    // Midpoint of the last segment. With the three-point path from updateRessources this is the
    // middle of the horizontal segment, e.g. elbow (10,80) and destination (50,80) give (30,80).
    // At least two points are required.
    Point2D b = _points.get(_points.size() - 1);
    return new Point2D.Double((b.getX() + a.getX()) / 2, (b.getY() + a.getY()) / 2);
}

public static final String FAILURE_NAME = "Failure";
public static final String SUCCESS_NAME = "Success";

/**
 * One static configuration, shared by every link and returned by getConfiguration.
 */
private static final LinePaintConfiguration __configNoDir = new LinePaintConfiguration(Color.BLACK, 0, 1, false, false, 10, 10);

@Override
public LinePaintConfiguration getConfiguration(){
    return __configNoDir;
}

}

/*
 * Lays out and paints a state node of a risk diagram, and builds the text shown under it or in its
 * tooltip. Every query starts from the node's logical counterpart, a DLogStateNode found through
 * the document mediator, and from its DLogState. The node's look depends on that data: a CCE flag
 * wraps the rectangle in a red circle, incoming links add a rotated gate symbol on the left, and a
 * dangerous state gets matrix icons for its consequences. updateRessources computes the sizes,
 * offsets and bounds held in fields, and doDraw reads those fields, so a layout pass has to run
 * before painting. The node owns two remark rectangles, and it can act as a report of another node
 * through the observer methods at the end.
 */
package Risk.Doc;

import Bool.BooleanReference;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.RmkPartRect;
import Bool.ToolDecorationUtils;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Graphic.WithRmk;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdEditState;
import Risk.Res.DToolStateIcon;
import Risk.UseModeRiskOmega25;

import Tree.Doc.ToolGate;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtPair;
import Util.Graphics.CvtGraphicsState;
import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
* State Node
*/
public class DToolState extends ToolNodeRect implements WithRmk, NodeReport {
        
         /**
          * Chosen by getDrawingMode from the state's Character property. It selects the character
          * icon, and only DANGEROUS lets consequences be shown.
          */
         enum EvtDrawingMode {
                NORMAL, //no character decoration
                SAFE,   //safe character icon
                DANGEROUS //dangerous character icon and consequences
        }   

        /**
         * Chosen by getDrawingModeCCE from the logical node's "CCE" boolean property. CCE turns
         * the node's outer size into a square that holds a circle around the inner rectangle.
         */
        enum EvtDrawingModeCCE {
                NORMAL, //attribue the usual default shape to the current node
                CCE    //attribue the CCE shape to the current node
        }   
        
        /**
         * Fill colour of the CCE circle painted first in doDraw.
         */
        public static final Color CCE_COLOR = new Color(255, 80, 80);
                
        /**
         * Key for the ShowNature, ShowCsqs and ShowMatrixes options read in getInfo. doDraw spells
         * out the same "RiskState" value literally for ShowNatureIco.
         */
        public static final String OPTION_KEY ="RiskState";
        
        /**
         * Returned by getXMLType as this node's XML element type.
         */
        public static final String ID_XML = "state";
        
        /**
         * Width given to _tmpIconUtil, the text icon that paints the criticity shortcut beside
         * each matrix icon.
         */
        private static final int CRITICITY_ICON_WIDTH = 21;
        /**
         * The criticity text starts at x + 14 + ICON_MARGIN, which is 16 pixels right of the
         * matrix icon's left edge.
         */
        private static final int ICON_MARGIN = 2;
        /**
         * Added to _width in updateRessources whenever consequences are displayed, which reserves
         * room to the right of the rectangle for the matrix icons.
         */
        private static final int CONSEQUENCE_PART_WIDTH = 39;     
        /**
         * Worked example: with the 18-pixel icon and a rectangle whose right edge is at x=100, the
         * icon's left edge is 100 - 9 - 10 = 81.
         */
        private static final int SAFE_DANGEROUS_ICON_SHIFT = 10; // Shift to the left, in pixels.
        private static final int SAFE_DANGEROUS_ICON_MARGIN_TOP = 2; // Shift to the bottom, in pixels.
        /**
         * doDraw forces both character icons to 18 by 18 before computing their position.
         */
        private static final int STATE_ICON_HEIGHT = 18;
        private static final int STATE_ICON_WIDTH = 18;

        /**
         * Fraction of _rectWidth added to the selection width when a node report is shown. For a
         * 90-pixel rectangle this adds 45 pixels, enough to cover the report symbol drawn one
         * third of the width to the right.
         */
        private static final double STATE_REPORT_WIDTH = 0.5;
        
        /** Width of the inner rounded rectangle */
        public double _insideRoundRectWidth = 0;
        /** Height of the inner rounded rectangle */
        public double _insideRoundRectHeight = 0;
        
        /** Margin around the gate symbol */
        private static final double MARGIN=4;

        /**
         * One text icon is reused for every drawConsequence call. Its font and text are reset
         * before each paint, so nothing carries over from the previous matrix.
         */
        private TxtIconAutoFont _tmpIconUtil = new TxtIconAutoFont("",CRITICITY_ICON_WIDTH, 14.0);

        /** CCE description rectangle */
        protected DToolStateDescRect _rmk2Rect;
        
        
        // index of the CCE description remark
        public static final int IDX_RMK2 = 1;
        
        /**
         * Static, so it is built once in getDisplayedIcon and shared by every instance.
         */
        private static Icon _iconImg;
        
        /** Observed node, when this node is a report of another one */
        protected NodeObservable _observed;
        
        /**
         * initialize runs before the CCE remark rectangle is created, and that rectangle receives
         * this node as its owner.
         */
        public DToolState() {
        super();
                initialize();
                _rmk2Rect = new DToolStateDescRect(this);
        }
     

        /**
         * The clone keeps the remark rectangle its constructor created and copies this node's CCE
         * remark settings into it, so the two nodes do not share a remark object.
         */
        public Object clone(){
                DToolState clone = new DToolState();
                clone.copy(this);
                clone._rmk2Rect.copy(_rmk2Rect);
                return clone;
        }

        /**
         * Index 0 is the main remark (_rmkRect) and index IDX_RMK2 is the CCE description, so
         * callers that loop up to this count get both.
         */
        @Override
        public int getRmkCount(){
                return 2;
        }

        /**
         * Any index other than 0 and IDX_RMK2 yields null.
         */
        @Override    
        public DescRectAbstract getRmk(int w){
                if (w==0)
                        return _rmkRect;
                if (w==IDX_RMK2)
                        return _rmk2Rect;
                return null;
        }
        
        /**
         * Only the CCE remark gets its own property name; index 0 falls back to the interface
         * default.
         */
        public String getRmkProperty(int w){
                if (w==IDX_RMK2)
                return "CCEDescription";
                else
                return WithRmk.super.getRmkProperty(w);
        }

        /**
         * Without braces, the inner if/else is the whole body of the outer if, so for IDX_RMK2 one
         * of the two option names is always returned and the default is never reached.
         */
        public String getRmkOption(int w,boolean forWidth){
                if (w==IDX_RMK2)
                        if (forWidth)
                                return "Rmk2cWidth";
                        else
                                return "Rmk2cHeight";
                return WithRmk.super.getRmkOption(w,forWidth);
        }
        
        /**
         * The CCE remark uses configuration key 2; other indexes use the interface's key.
         */
        public int getRmkConfigKey(int w){
                if (w==IDX_RMK2)
                        return 2;
                else
                        return WithRmk.super.getRmkConfigKey(w);
        }
        
       
         /**
         * getDrawingMode
         * 
         * @return The mode for the current node, from the state "Character" property :
         *  - NORMAL if there is no character
         *  - SAFE if the state is safe
         *  - DANGEROUS if the state is dangerous
         */
        private EvtDrawingMode getDrawingMode(){
                // A node with no parent document, no logical node or no state is drawn with no
                // character decoration.
                Document doc = getParentDoc();
                if ( doc == null ){
                        return EvtDrawingMode.NORMAL;
                }
                Mediator mediator = doc.getMediator();
                DLogStateNode log = (DLogStateNode) mediator.getLogical(this);
                if (log == null)
                        return EvtDrawingMode.NORMAL;
                
                DLogState state = log.getState();
                if (state == null)
                        return EvtDrawingMode.NORMAL;
                // The property is cast to StateCharacter. NONE, null and any other value all map
                // to NORMAL.
                StateCharacter chara = (StateCharacter)state.getProperty("Character");
                if (chara == null)
                        return EvtDrawingMode.NORMAL;
                
                switch(chara){
                        case DANGEROUS:
                                return EvtDrawingMode.DANGEROUS;
                        case SAFE:
                                return EvtDrawingMode.SAFE;
                        case NONE:
                        default:
                                return EvtDrawingMode.NORMAL;
                }
        }    
        
        /**
         * Unlike getDrawingMode, this reads the flag from the logical node itself rather than from
         * its DLogState, and it needs no state to exist.
         */
        private EvtDrawingModeCCE getDrawingModeCCE(){
                Document doc = getParentDoc();
                if ( doc == null )
                        return EvtDrawingModeCCE.NORMAL;
                
                Mediator mediator = doc.getMediator();
                DLogStateNode log = (DLogStateNode) mediator.getLogical(this);
                
                if (log == null)
                        return EvtDrawingModeCCE.NORMAL;
              
                if (log.isBoolProperty("CCE")){
                        return EvtDrawingModeCCE.CCE;
                }else{
                        return EvtDrawingModeCCE.NORMAL;
                }
        }
        
        
        @Override
        public String getOptionKey(){
                return(OPTION_KEY);
        }

    
        @Override
        protected String getXMLType(){
                return(ID_XML);
        }
                                     
  
        /**
         * Returns true when there is at least one incoming link, except when there is exactly one
         * and the logical type is OR. For example, 0 links gives false, 1 link of type OR gives
         * false, 1 link of type AND gives true, 2 links of type OR gives true, and 1 link with no
         * logical node gives true. When true, a gate part is drawn on the left of the rectangle.
         */
        private boolean withNodeLogic() {
                int countPrev = getCountPrev();
                return ( countPrev >= 1 
                 &&
                (countPrev != 1 || 
                 getLogical() == null || 
                ((DLogStateNode)getLogical()).getType()!=StateType.OR ));
        }
        
        /**
         * The inner width is the main remark's width, widened by the gate part when withNodeLogic
         * holds. For example, a 60-pixel remark becomes 60 + NODE_LEFT_PART_WIDTH.
         */
        private double getInsideRoundRectWidth() {
                double rmkWidth = getRmk(0).getWidth();

                if (withNodeLogic()) {
                return rmkWidth + DToolStateIcon.NODE_LEFT_PART_WIDTH;
                } else { 
                        return rmkWidth;
                }
        }
        
        /**
         * The height comes only from the main remark; the gate part never changes it.
         */
        private double getInsideRoundRectHeight() {
                return getRmk(0).getHeight();
        }
        
        /**@return the width of the ToolState: in CCE mode, the size of the 
         * outer ellipse around the inner rectangle, otherwise the inner rectangle width*/
        public double getRectWidth() {
                // In CCE mode, width and height both return max(innerWidth, innerHeight) * 1.15,
                // so the outer ellipse is a circle. An 80 by 30 inner rectangle gives a 92 by 92
                // outer square.
                EvtDrawingModeCCE mode = getDrawingModeCCE();
                if (mode == EvtDrawingModeCCE.CCE) {
                // outer ellipse with a margin around the inner rectangle
                return Math.max(this.getInsideRoundRectWidth(), this.getInsideRoundRectHeight())*1.15;
                } else {
                        return getInsideRoundRectWidth();
                }
        }
        
        /**@return the height of the ToolState: in CCE mode, the size of the 
         * outer ellipse around the inner rectangle, otherwise the inner rectangle height*/
        public double getRectHeight() {
                EvtDrawingModeCCE mode = getDrawingModeCCE();
                if (mode == EvtDrawingModeCCE.CCE) {
                // outer ellipse with a margin around the inner rectangle
                return Math.max(this.getInsideRoundRectWidth(), this.getInsideRoundRectHeight())*1.15;
                } else {
                        return getInsideRoundRectHeight();
                }
        }
        /**@return the String (info) for the view or the tooltip*/
        @Override
        public String getInfo(Graphics2D g2D,boolean forToolTip){

                // The text is built in this order: the common boolean info, an optional
                // forced-behaviour marker, then the type, the consequence and the matrix
                // intervals, each controlled by its own option, and finally the remark and data
                // source. The trailing line break is removed at the end.
                Mediator mediator = getParentDoc().getMediator();
                DLogStateNode log = (DLogStateNode) mediator.getLogical(this);
                                
                if (log == null){
                        return "";
                }
                
                StringBuilder sb = new StringBuilder();
                DLogState state = log.getState();
                if (state == null){
                        return sb.toString();
                }
                                  
                GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
                  params.logical              = state;
                  params.displayDescInInfo    = false;
                  params.forToolTip           = forToolTip;
                  // Law and CCF lines are requested only when the state reports isCIOnly.
                  params.displayLawAndCCF     = state.isCIOnly();
                  String resultInfo = BoolGetInfoUtils.getInfo(params);
                  // "(!)" is appended only when the document is in the Omega25 use mode and the
                  // node's BehaviorState is FORCED.
                  if (log.getDoc() != null && UseModeRiskOmega25.isCurrent(log.getDoc()) && 
                          log.getProperty("BehaviorState") == StateBehavior.FORCED)
                         resultInfo += "\n(!)";
                                
                sb.append(resultInfo);
                sb.append("\n");

                
                        
                OptionsTools opts = getParentDoc().getDocOptions();  
                        
                // A ViewOrToolTipOption holds separate settings for the view and the tooltip, and
                // getValue(forToolTip) picks the one for the current target.
                if (((ViewOrToolTipOption) opts.getProperty(getOptionKey(),"ShowNature")).getValue(forToolTip)){
                        StateCharacter chara = (StateCharacter)state.getProperty("Character");
                        if (chara != null && chara != StateCharacter.NONE){
                                sb.append("Type=");
                                sb.append(chara.getDesc());
                                sb.append("\n");
                        }
                } 
                        
                LogConsequence csq = state.getConsequence();
                if ( csq != null ) {                                
                        if (((ViewOrToolTipOption) opts.getProperty(getOptionKey(),"ShowCsqs")).getValue(forToolTip)){
                                sb.append("Csq=");
                                sb.append(csq.getUserUnderstandableName());
                                sb.append("\n");
                        }
                        // Matrix intervals are listed only in tooltips, even if the option is
                        // enabled for the view. Each risk value adds one line of the form
                        // "matrixName=interval".
                        if (forToolTip && ((ViewOrToolTipOption) opts.getProperty(getOptionKey(),"ShowMatrixes")).getValue(forToolTip)){                                                        
                          List<CvtPair<MatrixCoeff, Object>> riskValues = ( csq ).getRiskKeysCoeffValues();
                          for (CvtPair<MatrixCoeff, Object> cvtPair : riskValues) {
                                 LogMatrixModel matrix = cvtPair.getE1().getParent();
                                 sb.append(cvtPair.getE1().getParent().getProperty("Name"));
                                 sb.append("=");
                                 sb.append(matrix.getRiskInterval(cvtPair.getE2()));
                                 sb.append("\n");
                          }                     
                        }
                }
                // params.logical is set to state again before the remark and data source lines are
                // appended with the same parameters.
                params.logical = state;
                GetInfoUtils.appendLogInfo("remark", "DisplayRmk", params, true, sb);
                GetInfoUtils.appendLogInfo("datasource", "DisplaySrc", params, true, sb);
                // Removes the final line break so the text does not end with an empty line.
                GetInfoUtils.removeLastCR(sb);
                
                return sb.toString();
        }
 
      
        /**
         * The layout pass. It adds the old clip area, sizes the outer and inner rectangles,
         * measures the text and remarks, places the info text and both remarks, and computes the
         * selection bounds. It then adds the new clip area so that both the old and the new region
         * are repainted.
         */
        public void updateRessources(Graphics2D g){
                if (getView() != null)
                        getView().addClipArea(this);
                
                // This is read from _rectWidth before the assignment below, so it uses the width
                // from the previous layout pass.
                double nodeReportWidth = withNodeReport()? _rectWidth * STATE_REPORT_WIDTH : 0;

                _rectWidth  =  getRectWidth();
                _rectHeight  =  getRectHeight();
                
                m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);
                
                _insideRoundRectWidth = getInsideRoundRectWidth();
                _insideRoundRectHeight= getInsideRoundRectHeight();

                double dxCCE = 0;
                double dyCCE = 0;
                EvtDrawingModeCCE drawingMode = getDrawingModeCCE();
                if (drawingMode == EvtDrawingModeCCE.CCE) {
                        // These offsets centre the inner rectangle in the CCE circle. A 92 by 92
                        // circle around 80 by 30 gives dxCCE = 6 and dyCCE = 31.
                        dxCCE = (_rectWidth - _insideRoundRectWidth)/2;
                        dyCCE = (_rectHeight - _insideRoundRectHeight)/2;
                } 
                // Shifts the main remark's text area to the right of the gate part.
                double dxGreen = 0;
                if (withNodeLogic())
                        dxGreen = DToolStateIcon.NODE_LEFT_PART_WIDTH;
                
                _drawTxt.setBorder(1);
                _drawTxt.setInterLine(1.0);
                
                // The main remark gets a text border of 4 for rounded rectangles and 2 otherwise.
                ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
                if (rectPAintcfg.isRoundedRect())
                        getRmk(0).getRmk().setBorder(4);
                else
                        getRmk(0).getRmk().setBorder(2);
                // When no graphics context is passed, the view's context is used. If that is also
                // null, text and remark measurement is skipped and the sizes from earlier passes
                // are kept.
                if (g == null)
                        g = getViewGraphics();
                if ( g != null ){
                        computeDrawInfoDimension(g);
                        getRmk(0).computeDrawDimension(g);
                        getRmk(IDX_RMK2).computeDrawDimension(g);
                }
                
                // The info text starts below the rectangle by 2 pixels plus the height of the
                // observed-state icons.
                Dimension2D iconsDim    = getObervedIconDimension();
                double totalHInset      = 2.0 + iconsDim.getHeight();
                int          drawTextWidth = (int) _drawTxt.getWidth();
                // The width is the larger of the info text width and the rectangle width. For
                // example, a 120-pixel text over a 92-pixel rectangle gives 120, and 159 once the
                // consequence part is added.
                _width  = (int) Math.max(drawTextWidth, _rectWidth);
                _height = _rectHeight + totalHInset + _drawTxt.getHeight();
                if (displayConsequences() ){
                        _width += CONSEQUENCE_PART_WIDTH;
                }
                // Centres the info text under the rectangle. A 120-pixel text under a 92-pixel
                // rectangle starts at _x - 14.
                _drawTxt.setCoord(_x + (_rectWidth - drawTextWidth) / 2.0,
                                  _y + _rectHeight + totalHInset );
                // The main remark occupies the inner rectangle minus the gate part, offset by both
                // the CCE centring and the gate width.
                Rectangle2D displayRect = new Rectangle2D.Double( _x + dxCCE + dxGreen,
                                                  _y + dyCCE,              
                                                  _insideRoundRectWidth - dxGreen,
                                                  _insideRoundRectHeight);
                
                ((RmkPartRect) getRmk()).updateRessourceRmk(g, displayRect);
                DToolStateDescRect rmk2 = (DToolStateDescRect) getRmk(IDX_RMK2);
               
                rmk2.updateRessourceRmk(g);
                
                // The selection box starts at whichever is further left, the info text or the
                // node. When the CCE description is shown, the box is moved up and grown to
                // include that description and its separation above the node.
                double x = Math.min(_drawTxt.getX(), _x);
                double y = _y;
                double w = _width + nodeReportWidth;
                double h = _height;
                if (rmk2.withDesc()) {
                        x = Math.min(x, rmk2.getDescBlocX());
                        y = _y - rmk2.getSeparationHeight() - rmk2.getHeight();
                        w = Math.max(_width, rmk2.getWidth());
                        h = _height + getWidthHeatPoint() + rmk2.getSeparationHeight() + rmk2.getHeight(); 
                }  
                // The box is padded by half a heat point on every side, so the handles at its
                // edges fall inside it.
                _boundsSelect.setRect(x - getWidthHeatPoint()/2.0, y - getWidthHeatPoint()/2.0, w + getWidthHeatPoint() ,h + getWidthHeatPoint());
                refreshHeatPoint();
                // Observers, such as reports of this node, are told of the move only after the new
                // bounds are set.
                notifyObservers(NOTIFY_MOVE);
                if (getView() != null)
                        getView().addClipArea(this);
        }
 
       
        /**
         * Reads the sizes stored by updateRessources and paints in this order: CCE circle, inner
         * shape, gate, character icon, consequences, decorations, info text, remarks, report
         * symbol and incoming arrows. Later items paint over earlier ones. Nothing is drawn when
         * the logical node or its state is missing.
         */
        public void doDraw(Graphics2D g, DrawingInfos drawingInfo){

                VerifyOptions(g);
                
                DLogStateNode log = (DLogStateNode)getLogical();
                if (log == null){
                        return;
                }
                
                DLogState state = log.getState();
                if (state == null){
                        return;
                }
                EvtDrawingMode drawingMode = getDrawingMode();
                EvtDrawingModeCCE drawingCCEMode = getDrawingModeCCE();
                
                // The circle is filled with CCE_COLOR. Its outline is grey when the "@desable"
                // property is set, otherwise black.
                if (drawingCCEMode == EvtDrawingModeCCE.CCE){
                        Shape externalShape = (Shape) new Ellipse2D.Double(getX(), getY(), _rectWidth, _rectHeight);
                        g.setColor(CCE_COLOR);
                        g.fill(externalShape);
                        g.setColor(log.getBoolProperty("@desable") ? Color.GRAY : Color.BLACK);
                        g.draw(externalShape);
                }  
                
                double dx;
                double dy;
                if (drawingCCEMode == EvtDrawingModeCCE.CCE){
                       dx = (_rectWidth-_insideRoundRectWidth)/2;
                       dy = (_rectHeight-_insideRoundRectHeight)/2;
                }  else {
                       dx = 0;
                       dy = 0;
                }
                
                // The graphics state is saved so that the paint configuration and the grey colour
                // applied below do not reach the later drawing; it is restored right after the
                // shape is painted.
                CvtGraphicsState graphicsState = CvtGraphicsState.saveState(g);                
                ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
                rectPAintcfg.configureGraphic(g);
                // The inner shape is greyed only when "@desable" is true and BehaviorState is
                // DEFAULT. This is narrower than the outline test above, which checks only
                // "@desable".
                boolean isDesable = log.getProperty("@desable") != null 
                                              && ((CvtBool)log.getProperty("@desable")).Bool()
                                              && log.getProperty("BehaviorState") == StateBehavior.DEFAULT ;
                if(isDesable)
                        g.setColor(Color.GRAY);
                
                
                boolean withNodeLogic = withNodeLogic();
                
                // The returned shape is the inner rectangle as painted. The gate, the character
                // icon, the consequences and the initiator decoration are all placed relative to
                // it.
                RectangularShape roundRect = DToolStateIcon.paintIcon(
                        null,
                        g,
                        getX()+dx,
                        getY()+dy,
                        _insideRoundRectWidth,
                        _insideRoundRectHeight,
                        null,
                        true,
                        withNodeLogic,
                        rectPAintcfg.isRoundedRect());
                CvtGraphicsState.restoreState(g, graphicsState);
                
                if (withNodeLogic) {
                        StateType type   = log.getType();
                        StringBuffer txt = new StringBuffer();
                        // Only a K-of-N gate gets a label, the text of its KofN property; every
                        // other gate type gets an empty string.
                        if (type == StateType.KOFN) {
                                txt.append(log.getProperty("KofN").toString());
                        }

                        double cy = roundRect.getCenterY();
                        AffineTransform old = g.getTransform();
                        // The gate square's side is min(inner height, left part width) - MARGIN,
                        // and it is centred in the left part. For example, a 30-pixel-high
                        // rectangle with a left part wider than 30 gives a 26-pixel square.
                        double gateWidth = Math.min(_insideRoundRectHeight, DToolStateIcon.NODE_LEFT_PART_WIDTH)-MARGIN;
                        Rectangle2D r = new Rectangle2D.Double(roundRect.getX() + DToolStateIcon.NODE_LEFT_PART_WIDTH/2.0  - gateWidth/2,
                                                                cy                        - gateWidth/2,
                                                                gateWidth ,gateWidth);
                        // gate symbol drawn rotated by 90 degrees
                        g.transform(AffineTransform.getRotateInstance(Math.toRadians(90), r.getCenterX(), r.getCenterY()));
                        // The rotation is taken about the square's centre, so the symbol turns in
                        // place. The saved transform is restored right after drawing so later
                        // drawing is not rotated.
                        ToolGate.drawSymbol(g,
                                r,
                                log.getType().getGateType(),
                                txt.toString(),
                                DToolStateIcon.DSTATE_NODE_BACKGROUND_COLOR,
                                rectPAintcfg.getBorderColor(),
                                getInsideFont().getColor()  );
                        g.setTransform(old);
                }

                // In NORMAL mode ico stays null, and the block below draws nothing.
                CvtIcon ico = null;
                if (drawingMode == EvtDrawingMode.SAFE){                
                        ico = StateCharacter.SAFE.getIcon();
                } else if (drawingMode == EvtDrawingMode.DANGEROUS){             
                        ico = StateCharacter.DANGEROUS.getIcon();
                }

                if (ico != null) {
                        ico.setIconWidth(STATE_ICON_WIDTH);
                        ico.setIconHeight(STATE_ICON_HEIGHT);

                // The icon sits inside the bottom-right corner of the inner rectangle. The
                // dangerous icon is moved 2 pixels lower than the safe one.
                double x = roundRect.getMaxX() - ico.getIconWidth()/2.0-SAFE_DANGEROUS_ICON_SHIFT;
                double y = roundRect.getMaxY() - ico.getIconHeight();
                if (drawingMode == EvtDrawingMode.DANGEROUS)
                        y += SAFE_DANGEROUS_ICON_MARGIN_TOP;
                // The position is computed whatever the option says; only the drawing itself
                // depends on ShowNatureIco.
                if(isOption("RiskState","ShowNatureIco"))
                      ToolDecorationUtils.drawIcon(g, ico, x, y);
                }
                
                // Consequences start 2 pixels right of the inner rectangle and are top-aligned
                // with it, in the space reserved by CONSEQUENCE_PART_WIDTH.
                if (displayConsequences(state)){
                        drawConsequences(g, roundRect.getMaxX()+2, roundRect.getY(), state);
                }
                           
                ToolDecorationUtils.drawInitiator(g, state, roundRect);
                
		// The CCF decoration is placed one pixel inside the node's top-left corner.
		ToolDecorationUtils.drawCCF(g, 
					    state,
					    0,
					    getX() + 1,
					    false,
					    getY() + 1,
					    false);
                        
                ToolDecorationUtils.drawReference(g, getView(), state,
                                getAlignBounds(),
                                2,
                                3,
                                2);
                // In CCE mode the icons are placed explicitly at the bottom-left of the outer
                // square rather than by the default placement for this node.
                if (drawingCCEMode == EvtDrawingModeCCE.NORMAL) {
                        ToolDecorationUtils.drawIcons(g, this);
                } else {
                        ToolDecorationUtils.drawIcons(g, getView(), log, getX(), getY() + _rectHeight);
                }
                
                // The background is cleared before the info text is painted.
                g.setBackground(null);
                
                drawInfo(g, drawingInfo);
                
                if(getRmk().withDesc())
                        getRmk().draw(g, false);

                // The CCE remark is drawn with the flag set to true, while the main remark above
                // passes false.
                if(getRmk(IDX_RMK2).withDesc())
                        getRmk(IDX_RMK2).draw(g, true);
                
                // The report symbol box is one third of the rectangle's width and height, placed
                // just past its right edge and centred vertically; a 90 by 60 rectangle gives a 30
                // by 20 box. The polygon runs from top-middle to right-middle to bottom-middle,
                // back to the centre, out to left-middle, back to the centre and up to top-middle,
                // forming an arrow head with a cross-bar.
                if (withNodeReport()) {
                        Rectangle2D _symR = new Rectangle2D.Double();
                        double cy = this.getY() + _rectHeight/2;
                        // symbol box
                        double h = _rectHeight / 3;
                        double w = _rectWidth / 3;
                        _symR.setRect(this.getX() + _rectWidth, cy - h/2 , w, h);
                        Polygon poly = new Polygon();
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()/2), (int)_symR.getY());
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()), (int)(_symR.getY() + _symR.getHeight()/2));
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()/2), (int)(_symR.getY() + _symR.getHeight()));
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()/2), (int)(_symR.getY() + _symR.getHeight()/2));
                        poly.addPoint((int)(_symR.getX() ), (int)(_symR.getY() + _symR.getHeight()/2));
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()/2), (int)(_symR.getY() + _symR.getHeight()/2));
                        poly.addPoint((int)(_symR.getX() + _symR.getWidth()/2), (int)(_symR.getY()));
                        
                        getShapePaintCfg(0).drawAndFillShape(g, poly, true);
                }
                
                
                // Incoming links are drawn last, using the "dlink" link kind.
                drawIncomingArrows(g, drawingInfo, "dlink");
        }

        /**
         * With no logical node the size is zero, so updateRessources adds only its fixed 2-pixel
         * inset under the rectangle.
         */
        @Override
        protected Dimension2D getObervedIconDimension(){
                DLogStateNode log = (DLogStateNode) getLogical();
                if (log == null)
                        return new Dimension(0, 0);
                return ToolDecorationUtils.computeObservedIconsDimension(log);
        }
        
        /** Draws the consequence criticity of the node.
        * @param g instance of Graphics2D
        * @param x X-coordinate
        * @param y Y-coordinate
        * @param state DLogState instance
        */
        private void drawConsequences(final Graphics2D g, final double x, final double y, final DLogState state) {
            // The consequence is used without a null check; the caller checks displayConsequences
            // first. The TreeMap keeps one value per matrix (a later pair for the same matrix
            // replaces an earlier one) and orders the matrices by their natural ordering. Icons
            // are drawn only when the displayed case is a risk-matrix case analysis, each 16
            // pixels below the previous one; a null case matches no instanceof and draws nothing.
            LogConsequence csq = state.getConsequence();
            CaseAnalysis ca = getParentDoc().getResultBank().getDisplayedCase();

            List<CvtPair<MatrixCoeff, Object>> riskValues = ( csq ).getRiskKeysCoeffValues(); 
            TreeMap<LogMatrixModel, Object> matrixKeys = new TreeMap<>();
            for (CvtPair<MatrixCoeff, Object> cvtPair : riskValues) {
                   matrixKeys.put(cvtPair.getE1().getParent(), cvtPair.getE2());
            } 

            Set<Map.Entry<LogMatrixModel, Object>> entries = matrixKeys.entrySet();
            int yIcon = (int)y;
            if( ca instanceof CaseAnalysisRiskMatrix ) {
                for (Map.Entry<LogMatrixModel, Object> entry : entries) {
                    LogMatrixModel matrix = entry.getKey(); 
                    LogAcceptability accept = ((CaseAnalysisRiskMatrix) ca).getAcceptability(matrix, csq, "");
                    drawConsequence(g, matrix, csq, accept, x, yIcon);
                    yIcon += 16;
                }
            } 
        }

        
        /**
         * Consequences are shown only for a DANGEROUS state that has a consequence with at least
         * one risk value.
         */
        private boolean displayConsequences(DLogState state) {
                
            if (state == null)
                return false;
                
            
            if (getDrawingMode() != EvtDrawingMode.DANGEROUS) 
                return false;
                
            LogConsequence csq = state.getConsequence();
            if (csq == null) 
                return false;
            
            List<CvtPair<MatrixCoeff, Object>> riskValues = ( csq ).getRiskKeysCoeffValues();   
            return !riskValues.isEmpty();
        }
        
                                                     
        /**
         * updateRessources uses this overload to decide whether to widen the node. doDraw uses the
         * state overload above, with the state it already holds.
         */
        private boolean displayConsequences() {
                DLogStateNode node = (DLogStateNode) getLogical();
                if (node == null) 
                        return false;
                DLogState state = node.getState();
                return displayConsequences(state);
        }
        
        /**
         * Paints one matrix as an oval, filled with the acceptability colour when there is one,
         * then outlined, with the matrix icon on top. The criticity shortcut for this matrix's
         * risk value is written to its right.
         */
        private void drawConsequence(Graphics2D g, 
                                     LogMatrixModel matrix,
                                     LogConsequence csq,
                                     LogAcceptability accept,
                                     double x, double y){
                Icon matrixIcon = matrix.getIcon();

                    // A missing acceptability, or one without a Color property, leaves the oval
                    // unfilled, with only its outline.
                    Color acceptabilityColor = accept == null ? null : (CvtColor)accept.getProperty("Color");
                if (acceptabilityColor != null) {
                        Color originalColor = g.getColor();
                        g.setColor(acceptabilityColor);
                        g.fillOval((int)x, (int)y, matrixIcon.getIconWidth(), matrixIcon.getIconHeight());
                        g.setColor(originalColor);
                }

                g.drawOval((int) x, (int) y, matrixIcon.getIconWidth(), matrixIcon.getIconHeight());
                matrixIcon.paintIcon(getView(), g, (int) x, (int) y);

                
                // The criticity text is drawn only when the consequence has a risk value for this
                // matrix.
                CvtPair<MatrixCoeff, Object>  risk = csq.getRiskKeyCoeffValue(matrix);
                if(risk != null){
                String criticity = matrix.getRiskIntervalShortcut(risk.getE2());
                _tmpIconUtil.setFont("Serif", -1, 2);
                _tmpIconUtil.setText(criticity);
                _tmpIconUtil.paintIcon(getView(), g, (int)(x+14.0+ICON_MARGIN), (int)y);
                }                
        }
                
        /**
         * After the base attach, a requested update re-lays out the node and refreshes it in the
         * document.
         */
        public void attach(NodeObserver observer, boolean updateRessource) {
                super.attach(observer, updateRessource);
                if (updateRessource) {
                        updateRessources(null);
                        getParentDoc().refresh(this);
                }
        }

        /**
         * Unlike attach, detaching always re-lays out and refreshes the node.
         */
        public void detach(NodeObserver observer) {
                super.detach(observer);
                updateRessources(null);
                getParentDoc().refresh(this);
        }
        
        /**
         * A clone of this node becomes the new node. The creation command is run with firstdo and
         * then recorded so the creation can be undone.
         */
        public ToolGraph create(Document doc){
                DToolState create = (DToolState) this.clone();
                DCmdCreateState cmd = new DCmdCreateState(doc, create);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
                return(create);
        }

        /**
         * Inside a sub-glue, this opens the group's page and stops. Otherwise a state that carries
         * a boolean reference shows the referenced graphic, and a state without one opens an
         * undoable edit command. The logical node and its state are used without null checks.
         */
        public void setProperties(){
                Document doc = getParentDoc();
                if (isInGlue() && getGlue() instanceof DToolGlueSub) {
                        doc.setCurrentPage(((DToolGlueSub)getGlue()).getToolGroup().getGroup());
                        return;
                }
                DLogStateNode logStateNode = (DLogStateNode) doc.getMediator().getLogical(this);
                DLogState logState = logStateNode.getState();
                BooleanReference ref = logState.getBooleanReference();
                if (ref != null ) {
                        ToolGraph refTg = doc.getMediator().getGraph((Logical) ref);
                        if (refTg != null) {
                                doc.getAppl().displayGraphical(refTg);
                        }
                }
                else {
                        DCmdEditState cmd = new DCmdEditState(doc,logStateNode);
                        cmd.setNoRefresh(false);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                }
        }

        /**
         * Built on first request and then reused by every instance, since the field is static.
         */
        public Icon getDisplayedIcon(){
                if (_iconImg == null){
                        _iconImg=new DToolStateIcon().configure(ToolIcon.IconConfiguration.TREENODE);
                }
                return(_iconImg);
        }

        protected double getFontSize(){
                return getFontCfg(0).getFontSize();
        }
        
        
        /**
         * The CCE remark and the node-report attributes are written after the base attributes, and
         * readExternalXML reads the same three parts in the same order.
         */
        protected void  writeAttributXML(IndentWriter out) throws IOException{
                super.writeAttributXML(out);
                _rmk2Rect.writeAttributXML(out);
           	writeAttributXMLForNodeReport(out);
        }
        
        public void  readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
                super.readExternalXML(attMap, helper);
                _rmk2Rect.readExternalXML(attMap,helper);
                readExternalXMLForNodeReport(attMap, helper);
        }
        
        public Color getColorIncomingArrows(ToolLink link){
                Document doc = getLogical() != null ? getLogical().getDoc() : null;
                LogLink logLink = doc != null ? (LogLink) doc.getMediator().getLogical(link) : null;

                if ( logLink != null ){

                        if (logLink.getSrc() != null && logLink.getSrc().isBoolProperty("@desable"))
                                return Color.GRAY;
                }

                return super.getColorIncomingArrows(link);
        }
        
         
        public boolean isResizable(){
                return true;
        }
        
        /**
         * A resize adds the drag delta to the main remark's user width and height, and the next
         * layout pass derives the inner and outer rectangles from them.
         */
        protected void offset(int dx, int dy){
                DescRectAbstract rmk = getRmk();
                rmk.setWidthUser(rmk.getWidth() + dx);
                rmk.setHeighUser(rmk.getHeight()+ dy);
        }

         
        /******************************************************************************
   *
   *                   *** Partie Attach/Detach Graphique - Logique ***
   * 
   ****************************************************************************/
   public void setObserved(NodeObservable observed) {
           // The old observed node is detached before the new one is stored, so this node never
           // observes two nodes. Passing true to attach asks for a resource update at attach time.
           if (_observed != null)
                   _observed.detach(this);
           _observed = observed;
           if (_observed != null)
                   _observed.attach(this, true);
   }
   
   public NodeObservable getObserved() {
           return _observed;
   }
   
   /**
    * A report returns the node it observes as its source; otherwise the node returns itself. The
    * cast requires the observed object to be a ToolNode.
    */
   @Override
   public final ToolNode getSource() {
       if (_observed != null)
           return(ToolNode) _observed;
       else
           return this;
   }

   /**
    * Only property notifications cause work here; moves and other types are ignored. The node is
    * refreshed before and after the layout pass, so both the old and the new area are repainted.
    * The assert is checked only when assertions are enabled.
    */
   public void update(NodeObservable node, int type) {
           assert (_observed == node);
           if (type == NOTIFY_PROPERTY) {
                   getParentDoc().refresh(this);
                   updateRessources(null);
                   getParentDoc().refresh(this);
           }
   }
}

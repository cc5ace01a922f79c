/*
 * Graphical barrier node in a risk diagram. Each call looks up the DLogBarrierNode paired with the
 * node through the parent document's mediator. The node is sized and painted from that logical's
 * barrier mode, type, criticality and status, with a compact RiskCo shape when that layout is
 * current. It also builds its info and tooltip text, opens property editing on the barrier law or
 * jumps to a referenced graphic, and creates new barriers through an undoable command. The icons
 * shown in the toolbox are static and shared by every instance.
 */
package Risk.Doc;

import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.ToolDecorationUtils;

import Cvt.ApplFrame;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Plugins.TE.RiskCo.BarrierCriticalityPainter;
import Plugins.TE.RiskCo.BarrierStatus;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Res.DToolBarrierIcon;
import Risk.UseModeRiskCo;

import Util.Graphics.RecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;

/**
 * Barriere to study / engaged or modifier displayed
 * These objets could be displayed differently if the layout RiskCo is used
 */
public class DToolBarrier extends ToolNodeRect {
   /** clef option */
   public static final String OPTION_KEY = "RiskBarrierNode";
   /**
    * Tag written as the XML type of this node; getXMLType returns it.
    */
   public static final String ID_XML = "barrier";

   /** mode de l'IHM demande pour cete instance */
   private BarrierMode _mode;

   /** Icones d'affichage sur la toolBox */
   private static DToolBarrierIcon barrierToStudy, barrierExisting, conditionalEvent, enablingEvent ;

   /** Constructeur
    * @param mode mode de l'IHM demande pour cete instance
    */
   public DToolBarrier(BarrierMode mode) {
      // The requested mode is read only by clone and create; sizing and drawing use the mode
      // stored on the logical node instead.
      _mode = mode;
   }

   /**
    * Clone l'objet.
    */
   public Object clone() {
      DToolBarrier clone = new DToolBarrier(_mode);
      // The mode is passed to the constructor because copy is inherited and takes the remaining
      // tool state from the source.
      clone.copy(this);
      return clone;
   }

   protected String getXMLType() {
      return ID_XML;
   }

   /** @see IToolGraph#getOptionKey() */
   public String getOptionKey() {
      return OPTION_KEY;
   }

   /** @return True si le type d'affichage RiskCo est actuellement utilisé (actuellement seulement pour les barrières) */
   private boolean withRiskCoLayout() {
      // Returns false when there is no parent document or no logical. Callers can therefore cast
      // the logical and pass it to the RiskCo helpers, whose asserts require a non-null log and a
      // current RiskCo layout.
      if (getParentDoc() == null) return false;
      DLogBarrierNode log = (DLogBarrierNode)getParentDoc().getMediator().getLogical(this);
      if (log == null) return false;
      return UseModeRiskCo.isCurrent(getParentDoc());
   }

   /** @return True si le type d'affichage RiskCo critical est actuellement utilisé (actuellement seulement pour les barrières)
    * @param log la barrière */
   private boolean withRiskCoCriticalLayout(DLogBarrierNode log) {
      assert log != null;
      assert UseModeRiskCo.isCurrent(getParentDoc());
      // Critical layout needs an active node, BARRIER mode and the critical flag. The not-critical
      // helper below differs only in the last test, so at most one of the two holds, and inactive
      // or non-barrier nodes match neither.
      if (!log.isActive())
         return false;
      BarrierMode mode = log.getBarrierMode();
      if (mode != BarrierMode.BARRIER)
         return false;
      return log.isCriticalBarrier();
   }

   /** @return True si le type d'affichage RiskCo not critical est actuellement utilisé (actuellement seulement pour les barrières)
    * @param log la barrière */
   private boolean withRiskCoNotCriticalLayout(DLogBarrierNode log) {
      assert log != null;
      assert UseModeRiskCo.isCurrent(getParentDoc());
      if (!log.isActive())
         return false;
      BarrierMode mode = log.getBarrierMode();
      if (mode != BarrierMode.BARRIER)
         return false;
      return !log.isCriticalBarrier();
   }

   /** @return le status de la barriere
    * @param log la barrière */
   private AttConstraintEnumValue getStatus(DLogBarrierNode log) {
      assert log != null;
      assert UseModeRiskCo.isCurrent(getParentDoc());
      return log.getStatus();
   }

   /** @return l'ordinal du status (negatif si non defini)
    * @param log la barrière 
    * @param statusEnumValue le status de cete barriere (null si non definie) */
   private int getStatusOrdinal(DLogBarrierNode log, AttConstraintEnumValue statusEnumValue) {
      assert log != null;
      assert UseModeRiskCo.isCurrent(getParentDoc());
      // The logical's ordinal is shifted down by one, so 1 gives 0 and 0 gives -1. doDraw treats a
      // negative result as an undefined status.
      return log.getStatusOrdinal(statusEnumValue)-1;
   }

   /** @return le status mode de la barriere
    * @param log la barrière */
   private AttConstraintEnumValue getStatusMode(DLogBarrierNode log) {
      assert log != null;
      assert UseModeRiskCo.isCurrent(getParentDoc());
      return log.getStatusMode();
   }

   /** @see ToolNodeRect#getRectWidth() */
   public double getRectWidth() {
      // In RiskCo layout a critical barrier is 30 wide and a not-critical one 5 wide. Any other
      // case uses the "NodeWidth" option, which is stored as a Long.
      if (withRiskCoLayout()) {
         DLogBarrierNode log = (DLogBarrierNode)getParentDoc().getMediator().getLogical(this);
         if (withRiskCoCriticalLayout(log)) return 30;
         if (withRiskCoNotCriticalLayout(log)) return 5;
      }
      
      
      return ((Long)getOption(getOptionKey(), "NodeWidth")).doubleValue();
   }
   
   /** @see ToolNodeRect#getRectHeight() */
   public double getRectHeight() {
      if (withRiskCoLayout()) {
         DLogBarrierNode log = (DLogBarrierNode)getParentDoc().getMediator().getLogical(this);
         // The RiskCo heights are 75 for a critical barrier and the "NodeHeight" option for a
         // not-critical one. These tests run before the mode check below, but both helpers already
         // require BARRIER mode.
         if (withRiskCoCriticalLayout(log)) return 75;
         if (withRiskCoNotCriticalLayout(log)) return ((Long)getOption(getOptionKey(), "NodeHeight")).doubleValue();
      }
      
      Document document = getParentDoc();
      if (document != null) {
         DLogBarrierNode log = (DLogBarrierNode)document.getMediator().getLogical(this);
         // Conditional and enabling modes take their height from "NodeWidth", so outside RiskCo
         // they are square: with NodeWidth 20 the shape is 20 by 20 whatever NodeHeight is.
         if (log != null && BarrierMode.BARRIER != log.getBarrierMode()) {
            return ((Long)getOption(getOptionKey(), "NodeWidth")).doubleValue();
         }
      }
      return ((Long)getOption(getOptionKey(), "NodeHeight")).doubleValue();
   }

   @Override
   public String getInfo(Graphics2D g2D, boolean forToolTip) {
       DLogBarrierNode node = (DLogBarrierNode)this.getLogical();
       if (node == null) return "";

       // Conditional modifiers and enabling events show neither law, CCF nor result in their info
       // text; only true barriers do.
       final boolean conditionnalOrEnabling = !node.getBarrierMode().equals(BarrierMode.BARRIER);
       
       GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
       BoolGetInfoUtils.setLogAndRef(node, params);
       params.displayIdInInfo = false;
       params.forToolTip      = forToolTip;
       params.displayLawAndCCF = ! conditionnalOrEnabling;
       params.displayResult    = ! conditionnalOrEnabling;
       
       StringBuilder sb = new StringBuilder();
       sb.append(BoolGetInfoUtils.getInfo(params));
       GetInfoUtils.removeLastCR(sb);
       sb.append("\n");
       
       // Remark and data source lines are appended after the base text, each controlled by its own
       // display option name.
       GetInfoUtils.appendLogInfo("remark", "DisplayRmk", params, true, sb);
       GetInfoUtils.appendLogInfo("datasource", "DisplaySrc", params, true, sb);
      GetInfoUtils.removeLastCR(sb);                       
       return sb.toString();
   }
   
   /**  attriutes supplementaires specifiques au mode de calcul 
    * @see ToolNodeRect#getAddInfos(boolean)*/
   @Override
   public List<RecupInfo> getAddInfos(boolean forToolTip) {
      DLogBarrierNode log = (DLogBarrierNode)this.getLogical();
      // Without a logical node there are no extra attributes.
      if (log == null) return new ArrayList<>();
      
       GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
       params.forToolTip      = forToolTip;
       // The extra attributes come from the barrier law, not from the node itself.
       params.logical = log.getBarrierLaw();
       
       // In RiskCo layout only critical barriers list extra attributes. Not-critical, inactive and
       // non-barrier nodes return an empty list.
       if (withRiskCoLayout()) {
          if (withRiskCoCriticalLayout(log)) {
             // A null return hides an attribute. Criticality, functional location, status and
             // category are always hidden here, and blank values are dropped. The status mode is
             // shown as its raw string, and only when a status is set.
             return new ArrayList<>(GetInfoUtils.getInfoAttributs(params, (att, attVal) -> {
                if (att.getProperty("Name").equals("BarrierCriticality"))
                   return null;
                if (att.getProperty("Name").equals("FunctionalLocation"))
                   return null;
                if (att.getProperty("Name").equals("BarrierStatus"))
                   return null;
                String strValue = attVal == null ? "" : attVal.toString();
                if (strValue.isBlank()) return null;
                if (att.getProperty("Name").equals("BarrierStatusMode"))
                   return getStatus(log) == null ? null : strValue;
                if (att.getProperty("Name").equals("BarrierCategory"))
                   return null;
                return GetInfoUtils.GetInfoAttParams.__DEFAULT_FORMATTER.apply(att, attVal);
             }));
          }
          else
             return new ArrayList<>();
       }
       else {
          // Outside RiskCo every attribute goes through the default formatter except the category,
          // which is shown as its raw string and hidden when blank.
          return new ArrayList<>(GetInfoUtils.getInfoAttributs(params, (att, attVal) -> {
             if (att.getProperty("Name").equals("BarrierCategory")) {
                String strValue = attVal == null ? "" : attVal.toString();
                if (strValue.isBlank()) return null;
                return strValue;
             }
             return GetInfoUtils.GetInfoAttParams.__DEFAULT_FORMATTER.apply(att, attVal);
          }));
       }
   }

   /* (non-Javadoc)
    * @see ToolNodeRect#drawInfo(java.awt.Graphics2D, java.awt.Color)
    */
   @Override
   protected void drawInfo(Graphics2D g, Color forcedBackGround) {
      // A filled background is painted under the label before the label itself. It is centred on
      // the rectangle and placed 2 pixels below its bottom: with a rectangle 30 wide and text 50
      // wide, x = _x - 10.
      ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);
      int drawTextWidth = (int)_drawTxt.getWidth();
      rectPAintcfg.drawAndFillRectangle(g
         , _x + ((_rectWidth - drawTextWidth)/2)
         , getY()+getRectHeight()+2
         , getWidth(), _drawTxt.getHeight(), true);
      super.drawInfo(g, forcedBackGround);
   }

   @Override
   protected Dimension2D getObervedIconDimension() {
      DLogBarrierNode log = (DLogBarrierNode)getLogical();
      // With no logical node, no space is reserved for observed icons.
      if (log == null) return new Dimension(0, 0);
      ELogBarrierLaw law = log.getBarrierLaw();
      return ToolDecorationUtils.computeObservedIconsDimension(law);
   }
   
  
   /**
    * Dessin de la barriere.
    */
   public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
      VerifyOptions(g);
      Mediator mediator = getParentDoc().getMediator();
      DLogBarrierNode log = (DLogBarrierNode)mediator.getLogical(this);
      // Without a logical nothing is drawn, neither the shape, the decorations nor the incoming
      // links.
      if (log == null) return;
      
      Color col;
      ELogBarrierLaw.BarrierType type = log.getBarrierType();
      // EXISTING barriers take the "Type1.Col" colour; every other type takes "Type2.Col".
      if (type == ELogBarrierLaw.BarrierType.EXISTING)
         col = (Color) getParentDoc().getDocOptions().getProperty(OPTION_KEY, "Type1.Col");
      else
         col = (Color) getParentDoc().getDocOptions().getProperty(OPTION_KEY, "Type2.Col");
      
      BarrierMode mode = log.getBarrierMode();
      double barrierHeight = _rectHeight;
      // Non-barrier modes are drawn square, using the width as height. Enabling events are painted
      // yellow whatever their type colour.
      if (!mode.equals(BarrierMode.BARRIER)) {
         barrierHeight = _rectWidth;
         if (log.getBarrierMode().equals(BarrierMode.ENABLING_EVENT))
            col = Color.YELLOW;
      }
      
      // Set when a RiskCo painter drew the shape; if none did, the default icon is drawn below.
      boolean drawed = false;
      if (withRiskCoLayout()) {
         int arc = 5;
         if (withRiskCoCriticalLayout(log)) {
            AttConstraintEnumValue status = getStatus(log);
            int ordinal = getStatusOrdinal(log, status);
            // An unset status or a negative ordinal draws the plain criticality shape. Otherwise
            // the status colour and ordinal are painted, but only if a status mode exists; without
            // one nothing is drawn here and the default icon is used.
            if (status == null || ordinal < 0) {
               BarrierCriticalityPainter.paintIcon(
                     null, g, getX(), getY(), _rectWidth, barrierHeight, (int)_rectWidth, arc);
               drawed = true;
            }
            else {
               AttConstraintEnumValue statusMode = getStatusMode(log);
               if (statusMode != null) {
                  TextPaintConfiguration statusModeTextPaintConfiguration = (TextPaintConfiguration)statusMode.getProperty("font");
                  TextPaintConfiguration defaultTextPaintConfiguration = getFontCfg(0); 
                  // The status mode's text configuration takes the font name and size of the
                  // node's first font configuration.
                  statusModeTextPaintConfiguration.setFont(defaultTextPaintConfiguration.getFontName(), defaultTextPaintConfiguration.getFontSize(), false, false);
                  BarrierStatus.paintIcon(null, g, getX(), getY(), _rectWidth, barrierHeight, (int)_rectWidth, status.getColor(), arc, ordinal, null);
                  drawed = true;
               }
            }
         }
         else if (withRiskCoNotCriticalLayout(log)) {
            DToolBarrierIcon.paintIcon(null, g, getX(), getY(), _rectWidth, barrierHeight
                  , /*Color*/new Color(55, 70, 73), /*colBord*/Color.BLACK, (int)_rectWidth, mode, arc);
            drawed = true;
         }
      }
      
      if (!drawed) {
         // The border turns gray only when the "@desable" property is present and true. A missing
         // property keeps it black. The default icon uses square corners (arc 0), where the RiskCo
         // shapes use 5.
         Color colorBorder = (log.getProperty("@desable") != null && log.getBoolProperty("@desable")) ?
                              Color.GRAY : Color.BLACK;
         DToolBarrierIcon.paintIcon(null, g, getX(), getY(), _rectWidth, barrierHeight, col, colorBorder, (int)_rectWidth, mode, 0);
      }

      ToolDecorationUtils.drawCCF(g, log.getLogDelegate(), 0, getX() + 1, false, getY()+1,false);
      // The reference decoration is drawn only for true barriers; the CCF decoration above is
      // drawn for every mode.
      if (mode.equals(BarrierMode.BARRIER))
         ToolDecorationUtils.drawReference(g, getView(), log.getLogDelegate(), getAlignBounds(), 2, 3, 2);
      drawInfo(g, drawingInfo);
      
      // A node with no barrier law is marked with the error icon, in the same aligned position as
      // the reference.
      if (log.getBarrierLaw() == null) {
         ToolDecorationUtils.drawIcon(g, getView(), ToolDecorationUtils.ERROR_ICON, getAlignBounds(), 2, 3, 2);
      }
      
      ELogBarrierLaw barrierLaw = log.getBarrierLaw();
      if (barrierLaw != null) {
         // Law icons are placed just below the shape, at y + barrierHeight. A TRUE compute
         // behavior adds the forced-failure icon.
         ToolDecorationUtils.drawIcons(g, getView(), barrierLaw, getX(), getY() + barrierHeight);
         ComputeBehavior behavior = (ComputeBehavior)barrierLaw.getProperty("Behavior");
         if (behavior == ComputeBehavior.TRUE)
            ToolDecorationUtils.drawIcon(g, getView(), ToolDecorationUtils.FAILURE_FORCED, getAlignBounds(), 2, 3, 2);
      }

      // dessins des liens
      drawIncomingArrows(g, drawingInfo, "dlink");
   }

   /** @see Cvt.Graphic.ToolGraph#setProperties() */
   @Override
   public void setProperties() {
      Document doc = getParentDoc();
      // The logical is used without a null check, so property editing requires the node to already
      // have its logical.
      DLogBarrierNode log = (DLogBarrierNode)doc.getMediator().getLogical(this);
      ELogBarrierLaw barrierLaw = log.getBarrierLaw(); 
      if (barrierLaw != null) {
         // When the law refers to another boolean element, the graphic of that element, resolved
         // through its delegate when it is one, is displayed instead of opening an editor. Nothing
         // is edited in that case, nor when there is no law at all.
         Logical refBarrierLaw = (Logical)barrierLaw.getBooleanReference();
         if (refBarrierLaw != null) {
            if (refBarrierLaw instanceof LogDelegate) {
               refBarrierLaw = ((LogDelegate)refBarrierLaw).getFirstLogWithDelegateOrDefault(refBarrierLaw);
            }
            ToolGraph refTg = getParentDoc().getMediator().getGraph(refBarrierLaw);
            if (refTg != null)
               getParentDoc().getAppl().displayGraphical(refTg);
            return;
         }
      }
      else {
         return;
      }
      
      Class<? extends CmdEditBasicProp> classCmd = getParentDoc().getLogicalManager().getCmdEditLog(ELogBarrierLaw.class);
      CmdEditBasicProp cmd = null;
      try {
         // The edit command class registered for ELogBarrierLaw is built through its first
         // declared constructor, called with the document and the law. A failure here is logged at
         // SEVERE.
         cmd = (CmdEditBasicProp)classCmd.getConstructors()[0].newInstance(getParentDoc(), barrierLaw);
      }
      catch (Exception err) {
         Loggeur.log(Level.SEVERE,  err);
      }
      cmd.firstdo();
      // The command is run once, then stored on the document's undo list.
      getParentDoc().addCommandUndo(cmd);
   }

   /** Cree une barriere
    * @param doc le document dans lequel l'objet doit etre cree
    * @return la barriere creee */
   public ToolGraph create(Document doc) {
      // The clone is a fresh tool with the same requested mode. The creation command builds its
      // logical as an EXISTING barrier in that mode, refreshes the view, runs, and is pushed on
      // the undo list.
      DToolBarrier create = (DToolBarrier)clone();
      DCmdCreateBarrier cmd =  new DCmdCreateBarrier(doc, create, ELogBarrierLaw.BarrierType.EXISTING, _mode);
      cmd.setupdateView(true);
      cmd.firstdo();
      doc.addCommandUndo(cmd);
      return create;
   }

   /** @return l'icon pour la toolBox */
   public Icon getDisplayedIcon() {
      // The four icons are built at the application icon size on the first call only, then reused
      // by every instance.
      if (barrierToStudy == null) barrierToStudy = new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), true, BarrierMode.BARRIER);
      if (barrierExisting == null) barrierExisting = new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.BARRIER);
      if (conditionalEvent == null) conditionalEvent = new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.CONDITIONAL_MODIFIER);
      if (enablingEvent == null) enablingEvent = new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.ENABLING_EVENT);

      Mediator mediator = getParentDoc().getMediator();
      DLogBarrierNode log = (DLogBarrierNode)mediator.getLogical(this);
      // Icon choice: TOSTUDY type in any mode gives the to-study icon; EXISTING type in BARRIER
      // mode gives the existing icon; CONDITIONAL_MODIFIER mode gives the conditional icon; any
      // other combination gives the enabling icon. Without a logical, the existing icon is
      // returned.
      if (log == null) return barrierExisting;
      ELogBarrierLaw.BarrierType type = log.getBarrierType();
      if (type == ELogBarrierLaw.BarrierType.TOSTUDY)
         return barrierToStudy;
      else if (type == ELogBarrierLaw.BarrierType.EXISTING && log.getBarrierMode().equals(BarrierMode.BARRIER))
         return barrierExisting;
      else if (log.getBarrierMode().equals(BarrierMode.CONDITIONAL_MODIFIER))
         return conditionalEvent;
      else
         return enablingEvent;
   }
   
   @Override
   public Color getColorIncomingArrows(ToolLink link) {
      // An incoming link whose source has the "@desable" property is drawn gray, to match the gray
      // border of a disabled node. Missing logicals fall back to the inherited colour.
      Document doc = getLogical() != null ? getLogical().getDoc() : null;
      LogLink logLink = doc != null ? (LogLink)doc.getMediator().getLogical(link) : null;
      if (logLink != null && logLink.getSrc() != null
            && logLink.getSrc().isBoolProperty("@desable"))
         return Color.GRAY;
      return super.getColorIncomingArrows(link);
   }
}

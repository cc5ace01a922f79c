/*
 * Draws a resizable comment box made of a rectangle, an optional image and the text of its logical
 * object's "Desc" property, cut down to fit the box. Until the size counts as initialized, and
 * while there is no image, updateRessources sizes the box from the full text. After that it only
 * lays the text out, over the whole box or as a legend strip at the bottom when an image is shown.
 * Creating a comment opens a dialog, then runs the logical creation and the text edit as one
 * undoable group, and undoes the creation if the edit changes nothing. A handle drag records the
 * starting rectangle on its first step, and the move or resize command is built from that origin
 * and the current geometry.
 */
package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Box.CommentDialog;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCommentEdit;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogComment;
import Cvt.Logical.Logical;
import Cvt.View;

import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class ToolComment extends ToolRectangleAbstract implements ToolUtil {
   /**
    * Lower bounds applied when the box is sized from its text; readExternalXML also uses them to
    * decide whether a loaded size is kept.
    */
   public static final int MIN_HEIGHT = 10;
   public static final int MIN_WIDTH = 20;

   public static final String OPTION_KEY = "Comment";
   /**
    * Set on the Graphics while the text is measured, so the measured size ignores the view's
    * current transform.
    */
   public static final AffineTransform IDENTITY_AT = new AffineTransform();

   /**
    * Area the text is fitted into, rewritten on every updateRessources call.
    */
   protected final Rectangle2D _txtBounds = new Rectangle2D.Double();
   
   @Override
   public String getOptionKey() {
      return ToolComment.OPTION_KEY;
   }

   @Override
   public Object clone() {
      ToolComment clone = new ToolComment();
      clone.copy(this);
      return clone;
   }

   @Override
   public void copy(final ToolGraph src) {
      super.copy(src);
      ToolComment cmt = (ToolComment) src;
      // The flag is copied so a clone keeps its size instead of being re-measured from its text;
      // the cast fails if src is not a ToolComment.
      intialized = cmt.intialized;
   }
   
   @Override
   public String getXMLType() {
      return "cmt";
   }

   @Override
   public void setProperties() {
      LogComment log = (LogComment) getParentDoc().getMediator().getLogical(this);
      CmdCommentEdit cmd = new CmdCommentEdit(m_ParentDoc, log);
      cmd.firstdo();
      m_ParentDoc.addCommandUndo(cmd);
   }

   @Override
   public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
      super.readExternalXML(attMap, helper);
      // A loaded size is kept only for base DTD version 5 or later and only when both sides are
      // strictly above the minimums; a width of exactly 20 therefore leaves the flag false, and
      // the box is re-measured from its text.
      if (helper.getBaseDtdVersion() >= 5 && !(getWidth() <= MIN_WIDTH) && !(getHeight() <= MIN_HEIGHT)) {
         intialized = true;
      } else {
         intialized = false;
      }
   }

   @Override
   protected void resetOnPressFlags(Document doc) {
      super.resetOnPressFlags(doc);
      // -1 means no drag origin is recorded; drawFMHPOld records the current geometry on the first
      // drag step that sees -1.
      _initialX = -1;
      _initialY = -1;
      _initialW = -1;
      _initialH = -1;
   }

   @Override
   public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
      VerifyOptions(g);
      ToolDrawImage image = getImageToDisplay();
      if (image != null) {
         image.drawImage(getView(), g, getBackGround(), (int) _x, (int) _y, getImageWidth(), getImageHeight());
      } // image
      getShapePaintCfg(0).drawAndFillRectangle(g, _x, _y, _width, _height, true);
      drawInfo(g, drawingInfo);
   }

   @Override
   public int getImageWidth() {
      return (int) _width;
   }

   @Override
   public int getImageHeight() {
      // The image leaves room for the legend strip but is never shorter than MIN_HEIGHT: with a
      // height of 100 and a legend font of 12, the legend takes 18 and the image gets 82.
      return (int) Math.max(_height - getLegendHeight(), MIN_HEIGHT);
   }

   @Override
   public void setFontCfg(TextPaintConfiguration config, int cfgID) {
      // Configuration 1, the legend font, is an alias of configuration 0, so both the getter and
      // the setter act on the main text font.
      if (cfgID == 1) {
         super.setFontCfg(config, 0);
      } else {
         super.setFontCfg(config, cfgID);
      }
   }

   @Override
   public TextPaintConfiguration getFontCfg(int cfgID) {
      if (cfgID == 1) {
         return super.getFontCfg(0);
      }
      return super.getFontCfg(cfgID);
   }

   @Override
   public String getToolTip(MouseEvent e) {
      return getFullInfo();
   }

   protected String getFullInfo() {
      // Returns "" without a logical object; otherwise it returns the full description, not the
      // fitted text.
      Logical log = getParentDoc().getMediator().getLogical(this);
      if (log == null) {
         return ""; //$NON-NLS-1$
      }
      // on remplace les tabulations par trois espaces
      String desc = String.valueOf(log.getProperty("Desc")); //$NON-NLS-1$
      return desc.replace("\t", "   "); //$NON-NLS-1$//$NON-NLS-2$
   }

   @Override
   public String getInfo(Graphics2D g) {
      // Returns the text fitted by the last updateRessources call; the Graphics argument is not
      // used.
      return _truncatedComment;
   }

   /**
    * Fitted text; getLegendHeight also reads it, and blank text means no legend strip.
    */
   private String _truncatedComment = ""; //$NON-NLS-1$
   /**
    * True once the box size no longer has to be derived from the text.
    */
   private boolean intialized = false;

   @Override
   public void updateRessources(Graphics2D g) {
      // Falls back to the view's graphics; without any Graphics nothing is recomputed.
      if (g == null) {
         g = getViewGraphics();
      }
      if (g == null) {
         return;
      }
      _drawTxt.setBorder(getPreferedTxtBorder());
      _drawTxt.setInterLine(1);

      getFontCfg(0).configureGraphics(g);
      getFontCfg(0).configureDrawText(_drawTxt);
      boolean hasImage = hasImage();

      // The transform is reset to identity only for the measurement and is restored in finally,
      // even if measuring throws.
      if (!intialized && !hasImage) {
         final AffineTransform initTransform = g.getTransform();
         try {
            g.setTransform(IDENTITY_AT);
            _truncatedComment = getFullInfo();
            _drawTxt.computeDimension(g);
            _height = _drawTxt.getTxtDrawingHeight();
            _width = _drawTxt.getTxtDrawingWidth();
            _height = Math.max(MIN_HEIGHT, _height);
            _width = Math.max(MIN_WIDTH, _width);
         } finally {
            g.setTransform(initTransform);
            // Stays false while the description is blank, so the box is measured again on later
            // calls until text exists.
            intialized = !_truncatedComment.isBlank();
         }
      }

      if (hasImage) {
         // Setting the full text first makes getLegendHeight non-zero whenever the description is
         // not blank.
         _truncatedComment = getFullInfo();
         final double lineHeight = getLegendHeight();
         // With y=50, height 100 and a legend of 18, the text strip starts at y=132 and is 18
         // high.
         _txtBounds.setRect(_x, _y + getHeight() - lineHeight, getWidth(), Math.min(lineHeight, _height));
         _drawTxt.forceWidth(getWidth());
         _drawTxt.forceHeight(lineHeight);
         _drawTxt.setCoord(_x, _y + _height - lineHeight);
         
      } else {
         // Without an image, the text may use the whole box.
         _txtBounds.setRect(_x, _y, _width, _height);
         _drawTxt.forceWidth(getWidth());
         _drawTxt.forceHeight(getHeight());
         _drawTxt.setCoord(_x, _y);
      }

      Logical log = getLogical();
      if (log != null) {
         // Fits the full description into _txtBounds with the legend font and keeps the fitted
         // result for getInfo and for the legend height.
         _truncatedComment = DescRectAbstract.updateTxt(g, _txtBounds, _drawTxt, getFullInfo(), getFontCfg(1));
      }
      super.updateRessources(g);
   }

   private double getLegendHeight() {
      // The legend is 1.5 times the legend font size when there is text, for example 15 for size
      // 10, and 0 otherwise.
      return (_truncatedComment != null && !_truncatedComment.isBlank()) ? getFontCfg(1).getFontSize() * 1.5 : 0d;
   }

   // pour modifier les coordonnees
   private double _initialX = -1;
   private double _initialY = -1;
   private double _initialW = -1;
   private double _initialH = -1;

   @Override
   protected void drawFMHPOld(int id, double dx, double dy, Graphics2D g) {
      if (getLogical() == null) {
         return;
      }
      // Later drag steps apply dx and dy to this recorded origin, not to the geometry already
      // changed by earlier steps.
      if (_initialX == -1) {
         _initialX = getX();
         _initialY = getY();
         _initialW = getWidth();
         _initialH = getHeight();
      }
      getView().addClipArea(this);
      // The shape is drawn once in XOR mode at its current geometry before that geometry is
      // changed, then normal painting is restored.
      g.setXORMode(getView().getBackground());
      doDraw(g, null); // dessin d'un truc flou le temps du drag
      g.setPaintMode();
      Rectangle2D r = getNewRectDrag(id, dx, dy);
      // Handle ids other than 1, 11, 12, 21 and 22 give no rectangle; this is logged and the
      // geometry is left as it is.
      if (r == null) {
         Loggeur.log(Level.SEVERE, "Should not have a null r"); //$NON-NLS-1$
         return;
      }
      setCoord(r.getX(), r.getY());
      setWidth(r.getWidth());
      setHeight(r.getHeight());
      updateRessources(g); // mets a jour les infos
      getView().addClipArea(this);
      getView().updateView();
   }

   @Override
   protected Command getPerformDragCommandTranslate(final Document doc, int dx, int dy) {
      // Translation and handle drags return the same command, which relies on drawFMHPOld having
      // recorded the origin.
      return getCommandMove();
   }

   @Override
   protected Command getCommandModifyHeatPoint(final int id, final int dx, final int dy) {
      return getCommandMove();
   }

   private Command getCommandMove() {
      // Passes old and new values for x, y, width and height, so undo restores the rectangle from
      // before the drag.
      return new CmdEditGraphDimension(getParentDoc(), this, _initialX, getX(), _initialY, getY(), _initialW, getWidth(), _initialH, getHeight());
   }

   /**
    * Id 1 moves the box, and 11, 12, 21 and 22 move its corners; with id 11, an origin of
    * (10,10,100,50) and a drag of (5,-3), the result is (15,7,95,53).
    */
   private Rectangle2D getNewRectDrag(int id, double dx, double dy) {
      Rectangle2D r = null;
      switch (id) {
         case 1:
            r = new Rectangle2D.Double(_initialX + dx, _initialY + dy, _initialW, _initialH);
            break;
         case 11:
            r = new Rectangle2D.Double(_initialX + dx, _initialY + dy, _initialW - dx, _initialH - dy);
            break;
         case 12:
            r = new Rectangle2D.Double(_initialX + dx, _initialY, _initialW - dx, _initialH + dy);
            break;
         case 21:
            r = new Rectangle2D.Double(_initialX, _initialY + dy, _initialW + dx, _initialH - dy);
            break;
         case 22:
            r = new Rectangle2D.Double(_initialX, _initialY, _initialW + dx, _initialH + dy);
            break;
      } // switch
      return r;
   }

   @Override
   public boolean isPropertiesModificable() {
      return true;
   }

   @Override
   public ToolGraph create(Document doc) {
      View view = doc.getAppl().getView();
      // Marks the creation rubber-band area, oldDx by oldDy plus one pixel, for repainting.
      view.addClipArea((int) _x, (int) _y, oldDx + 1, oldDy + 1);
      return createToolComment(doc);
   }

   protected final ToolComment createToolComment(Document doc) {
      String comment = getDlgCommentSupplier().apply(doc);
      // A cancelled dialog or empty text creates nothing and adds nothing to the undo list.
      if (comment == null || comment.isEmpty()) {
         return null;
      }
      ToolComment create = (ToolComment) clone();
      create.setParentDoc(doc);
      create.setParentPage(doc.getCurrentPage());
      // on cree le commande normal d'insertion
      CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(doc, create);
      cmdCreate.firstdo();
      Logical log = cmdCreate.getCreatedLog();
      // on modifie la base logique
      Command cmdEdit = getCommandEdit(doc, log, comment);
      cmdEdit.firstdo();
      // Undoing the creation when the edit changes nothing leaves no empty comment; otherwise both
      // commands go into one CmdArray, so a single undo removes both.
      if (cmdEdit.noEffect()) {
         cmdCreate.undo();
         return null;
      }
      CmdArray cmds = new CmdArray(doc);
      cmds.add(cmdCreate);
      cmds.add(cmdEdit);
      doc.addCommandUndo(cmds);
      return create;
   }

   protected Function<Document, String> getDlgCommentSupplier() {
      // The default source shows a modal CommentDialog and gives null when DoModal returns false.
      return (doc) -> {
         Appl appl = doc.getAppl();
         CommentDialog dlg = new CommentDialog(appl.getFrame());
         if (!dlg.DoModal()) {
            return null;
         }
         return dlg.getComment();
      };
   }

   protected Command getCommandEdit(Document doc, Logical log, String comment) {
      // Casts to LogComment, so a subclass whose logical is of another type has to override this
      // method.
      return new CmdCommentEdit(doc, (LogComment) log, comment);
   }

   @Override
   public String getDisplayedName() {
      if (getParentDoc() == null) {
         return "";
      }
      // Returns "Abc" for blank text, otherwise the first line of the fitted text cut to 15
      // characters, so "Hello world, this is long" becomes "Hello world, th".
      String info = getInfo(null);
      if (info == null || info.isBlank()) {
         return "Abc";
      }
      int cr = info.indexOf('\n');
      if (cr != -1) {
         info = info.substring(0, cr);
      }
      if (info.length() < 16) {
         return info;
      } else {
         return info.substring(0, 15);
      }
   }

}
// end of ToolComment.java

package TalveVel.Doc;

import TalveVel.Cmd.CmdEditConnect;

import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import lombok.Getter;

//==============================================================================
/** graphic element Connect */
public class BToolConnect extends ToolConnect  {
/**
 * Length in pixels of the horizontal connector stub drawn beside the shape.
 */
private static final int LINEWIDTH = 10;

@Getter
private GateType type;
private Path2D triangle;

/** size of the triangle drawn for a negation node */
public static final int WIDTH_NEG_TRIANGLE = 30;
public static final int HEIGHT_NEG_TRIANGLE = 30;

  //============================================================================
  /** Constructor */
  /*- BToolConnect() */
  public BToolConnect() {
    // Defaults to K-of-N; updateRessources later replaces the type with the one stored in the
    // logical node.
    this(GateType.KOFN);
  }/*- BToolConnect() */

  //============================================================================
  /** Constructor 
  @param type gate type of the connector
  */
  /*- BToolConnect(GateType) */
  public BToolConnect(GateType type) {
    this.type = type;
  }

  //============================================================================
	/** create a clone of this object
  @return         object's clone */
	/*- clone() @Override*/
	public Object clone() {
		BToolConnect clone = new BToolConnect();
		clone.copy(this);
    return clone;
	} /*- clone() @Override*/

  //============================================================================
  /** Copy attributes from another object, including the gate type.
  @param src source object */
  /*- copy(ToolGraph) @Override */
  public void copy(ToolGraph src) {
    super.copy(src);
    // The type is copied only from another BToolConnect, so clones keep their gate shape.
    if (src instanceof BToolConnect)
      this.type = ((BToolConnect)src).type;
  }/*- copy(ToolGraph) @Override */

  //============================================================================
	/** get information of the link to display in a tooltip
	@param forToolTip full info required if <code>true</code>
	@return string to write in the tooltip */
	/*- getInfo(boolean) @Override*/
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		StringBuilder sb = new StringBuilder(64);
    Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		if (log == null) 
			return "Internal Error : no find logical information";


    ViewOrToolTipOption name = (ViewOrToolTipOption)this.getOption("Connector", "Name");
    if (name.getValue(forToolTip)) {
      String key = log.getExport();
      if (!key.isEmpty()) {
        sb.append(key).append("\n");
      }
    }

    ViewOrToolTipOption kofn = (ViewOrToolTipOption)this.getOption("Connector", "KofN");
    if (kofn.getValue(forToolTip)) {
      int n = ((LogConnect)log).getCountPrev();
      // K/N is shown only when there is more than one incoming link, e.g. "2/3".
      if (n > 1) {
        sb.append(this.getK(this.getParentDoc(), log)).append("/").append(n).append("\n");
      }
    }

    ScriptItemResultList scriptsList = (ScriptItemResultList)this.getOption("Connector", "AddInfoString");
    if (scriptsList != null && scriptsList.size() > 0) {
      // The cast assumes the logical node of a connector implements DagVariable.
      DagVariable node = (DagVariable) log;
      OptionItemResultDisplayForNodes.evaluateResult(log.getDoc(), scriptsList, node.getVariableName(), sb);
      sb.append('\n');
    }



     
		return sb.toString();
	} //======================================================================
	/*- getInfo(boolean) @Override*/

  //============================================================================
  /** Send an event to the parent document for displaying the properties
  editor of log in response to a mouse event for a connector node: display
  the connector propertiers dialog */
  /*- setProperties() @Override */
  public void setProperties() {
    CmdEditConnect cmd = new CmdEditConnect(getParentDoc(), this);
    cmd.firstdo();
    getParentDoc().addCommandUndo(cmd);
  } /*- setProperties() @Override */

  //============================================================================
  /**
   * get width of the rectangle to draw for the node: includes the
   * triangle size if the node is a negation node.
   * @return width of the node rectangle
   */
  /*- getRectWidth() @Override*/
  @Override
  public int getRectWidth() {
    // A negation node is wider by the triangle width, so the shape and selection bounds include
    // the triangle.
    return super.getRectWidth() + (this.type == GateType.NEG ? WIDTH_NEG_TRIANGLE : 0);
  } /*- getRectWidth() @Override*/

  //============================================================================
  /**
   * get height of the rectangle to draw for the node: includes the
   * triangle size if the node is a negation node, or gets super-class
   * value.
   *
   * @return height of the node rectangle
   */
  /*- getRectHeight() @Override*/
  @Override
  public int getRectHeight() {
    return  this.type == GateType.NEG ? HEIGHT_NEG_TRIANGLE : super.getRectHeight();
  } /*- getRectHeight() @Override*/



  //============================================================================
  /**
   * draws the connector to the graphics environment: a horizontal line,
   * then the triangle and the circle for a negation node, or the
   * super-class drawing otherwise.
   *
   * @param g graphics environment
   */
  /*- doDraw(Graphics g) @Override */
  protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
    // Draw horizontal line for connector
    Color color = g.getColor();
    g.setColor(Color.BLACK);
    int posLine = this.getPosLineToDraw();
    // When posLine is 1 (right side), the stub starts at the right edge of the shape; otherwise it
    // starts at x. It is drawn at mid-height.
    int startX = (int)this.getX() + (posLine == 1 ? (int)this.shape.getBounds().getWidth() : 0);
    g.drawLine(startX, (int)(this.getY() + this.shape.getBounds().getHeight() / 2), startX + LINEWIDTH, (int)(this.getY() + this.shape.getBounds().getHeight() / 2));
    g.setColor(color);

    if (type == GateType.NEG) {
      ShapePaintConfiguration shapeCfg = this.getShapePaintCfg(0);
      shapeCfg.drawAndFillShape(g, triangle, true);
      shapeCfg.drawAndFillShape(g, this.shape, true);
      // This uses the drawInfo field, not the method of the same name; it decides whether the info
      // text is drawn.
      if (drawInfo)
        drawInfo(g, drawingInfo);
    }
    else
      super.doDraw(g, log, drawingInfo);
  } /*- doDraw(Graphics) @Override */

  //============================================================================
  /**
   * if node is a negation, create triangle and center circle shape,
   * or gets shape for the onscreen rectangle for the connector, shifted
   * by the line width when the line is drawn on the left
   */
  /*- createShape(double, double, double, double) @Override*/
  protected int createShape(double width, double height, double x, double y) {

    if (this.type == GateType.NEG) {
      // Triangle points right, 30 by 30; the 10 px circle is centred vertically at its tip, y + 15
      // - 5.
      triangle = new Path2D.Double();

      triangle.moveTo(x, y);
      triangle.lineTo(x + WIDTH_NEG_TRIANGLE, y + HEIGHT_NEG_TRIANGLE / 2);
      triangle.lineTo(x, y + HEIGHT_NEG_TRIANGLE);
      triangle.lineTo(x, y);

      shape =  ConnectorIcon.createShape(new Rectangle2D.Double(x + WIDTH_NEG_TRIANGLE, y + HEIGHT_NEG_TRIANGLE / 2 - 5, 10, 10), ConnectorIcon.DRAW_SMALL_CIRCLE);
      return 0;
    }
    else {
      int posLine = this.getPosLineToDraw();
      // A left-side stub shifts the shape right by LINEWIDTH so the line fits before it.
      double startX = x + (posLine == -1 ? LINEWIDTH : 0);
      return super.createShape(width, height, startX, y);
    }
    
  } /*- createShape(double, double, double, double) @Override*/

  //============================================================================
  /**
   * update datas informations. <br>
   * The datas are the same as predefined graphical element  (window
   * dimensions, ...). For a {@link BToolGraph} element, they consist in
   * internal coordinates (graphic height and width, internal coordinates
   * of the graphic, angle, ...).
   *
   * @param  g  graphics environment (can be <code>null</code>)
   */
  /*- updateRessources(Graphics) @Override */
  public void updateRessources(Graphics2D g) {
    if (this.getLogical() != null) {
      // The type is refreshed before super.updateRessources, because that call rebuilds the shape
      // through createShape, which depends on the type.
      this.type = ((BLogConnect)this.getLogical()).getGateType();
    }
    super.updateRessources(g);
  } /*- updateRessources() @Override*/

  //============================================================================
  /** @nowarn */
  /*- computeAlignBounds() @Override*/
  protected Rectangle2D computeAlignBounds() {
    if (this.type == GateType.NEG) {
      // Bounds cover the triangle plus the circle width, using the triangle height.
      return  new Rectangle2D.Double(triangle.getBounds().getX(), triangle.getBounds().getY(), triangle.getBounds().getWidth() + this.shape.getBounds().getWidth(), triangle.getBounds().getHeight());
    }
    else {
      Rectangle2D rect = super.computeAlignBounds();
      int posLine = this.getPosLineToDraw();
      return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth() + (posLine != 0 ? LINEWIDTH : 0), rect.getHeight());
    }
  } /*- computeAlignBounds() @Override*/

  //============================================================================
  /** get K to write in shape.<br>
  For Or connector, get 1 to write "1/N"
  @param  doc document containing the node
  @param  log logical node parent
  @return K connector value (1 if Or or neg connector, nbPrev if And connector,
  get from {@link #getK} otherwise) */
  /*- getK(Document, Logical) @Override */
  protected long getK(Document doc, Logical log) {
    long n;
    GateType typeLog = ((BLogConnect)log).getGateType();
    // OR and NEG always give K=1; AND gives K equal to the number of inputs, e.g. 3 inputs give
    // 3/3.
    if (typeLog == GateType.NEG || typeLog == GateType.OR) // Or connexion, 1/N or neg symbol not drawn
      n = 1;
    else if (typeLog == GateType.AND) // And connexion, K value is the number of Prev
      n = ((BLogConnect)log).getCountPrev();
    else
      n = super.getK(doc, log); // get K value
    return n;
  } /*- getK(Document, Logical) @Override */
  
  //============================================================================
  /** compute the position of the line to draw: -1 on the left, 1 on the
  right, 0 none
  */
  /*- getPosLineToDraw() */
  private int getPosLineToDraw() {
    LogConnect log = (LogConnect)this.getLogical();

    // No stub is drawn when the node has several inputs and several outputs, or when it has no
    // logical node. Several outputs put the stub on the left; several inputs put it on the right.
    if (log == null || (log.getCountNext() > 1 && log.getCountPrev() > 1))
      return 0;
    else {
      if (log.getCountNext() > 1)
        return -1;
      if (log.getCountPrev() > 1)
        return 1;
    }
    return 0;
  }
  
} /*- BToolConnect */

package TalveVel.Doc;

import TalveVel.Cmd.BCmdEditBloc;
import TalveVel.Cmd.CmdEditBloc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Law.ArlLawManager;
import Bool.Law.LawUtils;
import Bool.Law.ParameterMathTypeArl;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.Bloc.ToolBloc;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;

/** graphic element Node */
//==============================================================================
public class BToolBloc extends ToolBloc {
  
/**
 * Fixed size of a bloc in this module, exposed as public constants so other code can size blocs
 * the same way.
 */
public static final int BBLOCWIDTH = 45;
public static final int BBLOCHEIGHT = 34;

private static final Font LAW_ID_FONT = new Font("SansSerif", Font.PLAIN, 8);
private static final Font MOON_FONT = new Font("SansSerif", Font.BOLD, 9);

//------------------------------------------------------------------------------
private final UtilDrawText _utilDrawLawID;

//------------------------------------------------------------------------------
private final UtilDrawText _utilDrawMooN;

  //============================================================================
	/** default creator */
	/*- BToolBloc() */
	public BToolBloc() {
		initialize();
    // The text is computed lazily at draw time, so it always reflects the law currently set on the
    // logical node; no law gives an empty string.
    this._utilDrawLawID = new UtilDrawText(g -> {
      Logical log = this.getLogical();
      Law law = log == null ? null : log.getLawProperty("Law");
      if (log != null && law != null) {
        LawManager mng = law.getManager();
        return mng.getLawCode(law.getID());
      }
      return "";
    });
    this._utilDrawLawID.setBorder(0);
    // Shows the M and N parameter values of an M-out-of-N law as "M/N"; it is empty when there is
    // no law, no document, or the law is not of that kind.
    this._utilDrawMooN = new UtilDrawText(g -> {
      Logical log = this.getLogical();
      Law law = log == null ? null : log.getLawProperty("Law");
      if (log != null && law != null && log.getDoc() != null && LawUtils.isMorNLaw(law)) {
        EvaluateHelper helper = log.getDoc().getLogicalManager().getEvaluateHelper();
        return new StringBuilder()
          .append(LawUtils.getParamValue(helper, law, ParameterMathTypeArl.M, log.getDoc().getDocOptions().getFormater()))
          .append('/')
          .append(LawUtils.getParamValue(helper, law, ParameterMathTypeArl.N, log.getDoc().getDocOptions().getFormater()))
          .toString();
      }
      return "";
    });
    // Alignment 2 on both axes pairs with the coordinates set in updateRessources, which place
    // this text at the bottom-right corner.
    this._utilDrawMooN.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
    this._utilDrawMooN.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
    this._utilDrawMooN.setBorder(0);
	} /*- BToolBloc() */


	//============================================================================
	/** create a clone of this object
  @return         object's clone */
	/*- clone() @Override*/
	public Object clone() {
		BToolBloc clone = new BToolBloc();
		clone.copy(this);
    return clone;
	} /*- clone() @Override*/


	//============================================================================
	/** @nowarn overrides method in ToolGraph */
  /*- doDraw(Graphics, Logical) @Override*/
  protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
    super.doDraw(g, log, drawingInfo);

    ToolDecorationUtils.drawCCF(g, log, 0, _x, false, _y, false);

    ToolDecorationUtils.drawReference(g, this.getView(), log, _x + 2, false, _y + getRectHeight() - 1, true);
                        
    Document doc = log == null ? null : log.getDoc();
    Law law = log == null ? null : log.getLawProperty("Law");
    // Source and target blocs never show the law decorations; the same rule decides
    // displayLawAndCCF in getInfo.
    if (doc != null && law != null && !log.isBoolProperty("Src") && !log.isBoolProperty("Tgt")) {
      // Draw the name of the law
      if (LawUtils.isMorNLaw(law)) {
        // The font must be set before drawing, because the text size was measured with this same
        // font in updateRessources.
        g.setFont(MOON_FONT);
        _utilDrawMooN.draw(g, this.getColorLawMorN(law), Color.BLACK);
      } // if (isMorNLaw) ...
      if (doc.getDocOptions().isProperty("Bloc", "WriteLaw")) {
        g.setFont(LAW_ID_FONT);
        _utilDrawLawID.draw(g, null, Color.BLACK);
      } // if (WRITELAW) ...
    } // if (doc != null && law != null ...
  } /*- doDraw() @Override */



  //============================================================================
	/** display in a tooltip simplifed informations on this node
	@param forToolTip full info required if <code>true</code>
	@return string to write in the tooltip */
	/*- getInfo(boolean) @Override*/
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		Mediator mediator = getParentDoc().getMediator();
    // The cast assumes the logical node of a bloc is always a BLogBlocRef; any other type throws
    // ClassCastException here.
    BLogBlocRef log =  (BLogBlocRef)mediator.getLogical(this);
		if (log == null)
			return "";

    StringBuilder sb = new StringBuilder();


    GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
    params.ref = (Logical)log.getBooleanReference();
    params.forToolTip = forToolTip;
    params.displayLawAndCCF = !log.isBoolProperty("Src") && !log.isBoolProperty("Tgt");



    // add the ident
    if (forToolTip)
      GetInfoUtils.appendID(sb, params);


    BoolGetInfoUtils.appendNameOrRef(sb, params);
    GetInfoUtils.appendDesc(sb, params);
    BoolGetInfoUtils.appendLawCCF(sb, params);



    // For a target bloc, script items are read under the "BlocTarget" option key. The key is then
    // set back to this tool's own key before appending the target value.
    if (log.isBoolProperty("Tgt"))
      params.optionKey = "BlocTarget";
    BoolGetInfoUtils.appendScriptItems(sb, params);




    params.optionKey = this.getOptionKey();
    BoolGetInfoUtils.appendTargetValue(sb, params);

    return sb.toString();
	}/*- getInfo(boolean) @Override*/


  //============================================================================
  /** Traitement specifique pour visualiser  la reference */
  /*- setProperties() @Override*/
  public void setProperties() {
    Document doc = getParentDoc();
    // A bloc that references another element does not open an editor. It shows the referenced
    // graphic instead, and returns even if that graphic is not found.
    WithBooleanReference log = (WithBooleanReference)doc.getMediator().getLogical(this);
    BooleanReference ref =  log.getBooleanReference();
    ToolGraph refTg;
    if (ref != null) {
      refTg = doc.getMediator().getGraph((Logical)ref);
      if (refTg != null)
        doc.getAppl().displayGraphical(refTg);
      return;
    }

    // Blocs that are not in or out use the module's own edit command. In or out blocs use the base
    // command with negation turned off.
    if (!isInOrOut()) {
      BCmdEditBloc cmd = new BCmdEditBloc(doc, this);
      cmd.firstdo();

      doc.addCommandUndo(cmd);
    }
    else {
      CmdEditBloc cmd = new CmdEditBloc(doc, this);
      cmd.setNegateEnable(false);
      cmd.firstdo();
      doc.addCommandUndo(cmd);
    }

  } /*- setProperties() @Override*/

  /**
   * update datas informations. <br>
   * The datas are the same as predefined graphical element (window
   * dimensions, ...). For a {@link BoolToolGraph} element, they consist in
   * internal coordinates (graphic height and width, internal coordinates
   * of the graphic, angle, ...).
   *
   * @param  g  graphics environment (can be <code>null</code>)
   */
  /*- updateRessources(Graphics) @Override */
  @Override
  public void updateRessources(Graphics2D g) {
    super.updateRessources(g);

    // When no graphics context is given, the view's context is used to measure; if that is also
    // null, the label positions are left unchanged.
    if (g == null) {
      g = getViewGraphics();
    }

    if (g != null) {
      g.setFont(LAW_ID_FONT);
      _utilDrawLawID.computeDimension(g);
      // The right-aligned law id sits 2 px inside the right edge, along the top. Example: x=100,
      // width=45, text width 20 gives x=123.
      _utilDrawLawID.setCoord(_x + _rectWidth - _utilDrawLawID.getWidth() - 2, _y);


      g.setFont(MOON_FONT);
      _utilDrawMooN.computeDimension(g);
      // The M/N text is placed 1 px inside the bottom-right corner of the rectangle.
      _utilDrawMooN.setCoord(_x + _rectWidth - _utilDrawMooN.getWidth() - 1, _y + _rectHeight - _utilDrawMooN.getHeight() - 1);

    }
  } /*- updateRessources() @Override*/




  /**
   * write tool node-specific XML attributes: <code>beg</code>,
   * <code>end</code> for source and target nodes.
   *
   * @param  out  XML output stream
   * @exception IOException  error writing to stream
   */
  /*- writeAttributXML(IndentWriter) @Override*/
  protected void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);
    Logical log = getParentDoc().getMediator().getLogical(this);
    if (log.isBoolProperty("Src"))
      out.write(" beg=\"true\" ");

    if (log.isBoolProperty("Tgt"))
      out.write(" end=\"true\" ");
  } /*# writeAttributXML(IndentWriter) @Override*/



/**
 * Each M-of-N law id from 50 to 54 gets its own background colour; any other id falls back to
 * white.
 */
private Color getColorLawMorN(Law law) {
  switch (law.getID()) {
    case ArlLawManager.IDLAW_MARKOV_RA :                            return Color.CYAN;
    case ArlLawManager.IDLAW_MARKOV_RP :                           return Color.GREEN;
    case ArlLawManager.IDLAW_MARKOV_RDR :                            return Color.ORANGE;
    case ArlLawManager.IDLAW_MARKOV_RER :                            return Color.WHITE;
    case ArlLawManager.IDLAW_MARKOV_RRR :                           return Color.YELLOW;
    default :                                return Color.WHITE;
  }
}

} /*# BToolBloc */

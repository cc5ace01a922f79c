package TalveVel.Doc;

import TalveVel.Cmd.CmdEditBloc;

import Bool.ToolDecorationUtils;

import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.ToolBlocId;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import java.awt.Graphics2D;

/** graphic element BlocId */
//==============================================================================
public class BToolBlocId extends ToolBlocId {

  //============================================================================
  //============================================================================
  //============================================================================
	/** create a clone of this object
  @return         object's clone */
	/*- clone() @Override*/
	public Object clone() {
		BToolBlocId clone = new BToolBlocId();
		clone.copy(this);
    return clone;
	} /*- clone() @Override*/


	//============================================================================
	/** get information of the ToolBlocId to display in a tooltip when the mouse
	cursor is placed on the Nodefolder ref
	@param forToolTip full info required if <code>true</code>
	@return string to write in the tooltip */
	/*- getInfo(boolean) @Override*/
	public String getInfo(Graphics2D g2D, boolean forToolTip) {

		StringBuilder sb = new StringBuilder(64);
    Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		// Returns readable error text instead of throwing, because the result is shown directly in
		// a tooltip.
		if (log == null  || !(log instanceof LogBlocRep)) 
			return "Internal Error : no find logical information";
			
		Logical logSrc = ((LogBlocRep)log).getRef();
		if (logSrc == null)
			return "Internal Error : no find logical source";
			
		ToolGraph src = mediator.getGraph(logSrc);
		if (src == null)
      return "Internal Error : no find source";


    ViewOrToolTipOption ref = (ViewOrToolTipOption)this.getOption("BlocId", "Ref");
    if (ref.getValue(forToolTip)) {
      // The "Ref" line is shown only when the source has a non-empty export key.
      String key = logSrc.getExport();
      if (key.length() > 0) {
        sb.append("Ref={").append(key).append("}\n");
      }
    }
    
			
     		
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);

    params.forToolTip = forToolTip;
    GetInfoUtils.appendName(sb, params);
    GetInfoUtils.appendDesc(sb, params);

    ref = (ViewOrToolTipOption)this.getOption("BlocId", "Location");
    if (ref.getValue(forToolTip)) {
      // Location means the name of the page that holds the source element, not the page of this
      // id.
      String key = src.getParentPage().getName();
      if (key.length() > 0) {
        sb.append(key).append("\n");
      }
    }


    return sb.toString();
  } //======================================================================
	/*- getInfo(boolean) @Override*/
                        
  /**
   * draw the bloc id with the CCF and reference decorations of its source
   *
   * @param  g  graphics contex
   * @param  log logical node of this element
   * @param  drawingInfo drawing informations
   */
  /*- doDraw(Graphics) @Override*/
  protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
    super.doDraw(g, log, drawingInfo);

    // The decorations come from the referenced source node, so an id shows the same CCF and
    // reference marks as its source.
    ToolDecorationUtils.drawCCF(g, ((BLogBlocRep)log).getRef(), 0, _x, false, _y, false);
    ToolDecorationUtils.drawReference(g, this.getView(), ((BLogBlocRep)log).getRef(), _x + 2, false, _y + getRectHeight() - 1, true);


  } /*- doDraw(Graphics) @Override*/



  /**
   * set node properties: edit the bloc with the negation enabled
   */
  /*- setProperties() @Override */
  public void setProperties() {
    CmdEditBloc cmd = new CmdEditBloc(getParentDoc(), this);
    // Unlike an in or out bloc, a bloc id allows negation to be edited.
    cmd.setNegateEnable(true);
    cmd.firstdo();
    getParentDoc().addCommandUndo(cmd);
  } /*- setProperties() @Override*/


} /*- BToolBlocId */

package TalveVel.Doc;

import TalveVel.Cmd.CmdEditConnect;

import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import java.awt.Graphics2D;

/** graphic element for an output tag */
//==============================================================================
public class BToolTagOutput extends ToolTagOutput {

  
  //============================================================================
	/** create a clone of this object
  @return         object's clone */
	/*- clone() @Override*/
	public Object clone() {
		BToolTagOutput clone = new BToolTagOutput();
		clone.copy(this);
    return clone;
	} /*- clone() @Override*/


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
  /** Get information of the ToolTagOutput to disply on a tooltip
  @param  forToolTip full info required if <code>true</code>
  @return             string to display */
  /*- getInfo(boolean) @Override */
  public String getInfo(Graphics2D g2D, boolean forToolTip) {
    // StringBuffer works the same as StringBuilder here; the buffer is local to this call.
    StringBuffer sb = new StringBuffer(64);
    Mediator mediator = getParentDoc().getMediator();
    Logical log = mediator.getLogical(this);
    if (log == null) 
			return "Internal Error : no find logical information";

    
		ViewOrToolTipOption name = (ViewOrToolTipOption)this.getOption("Tag", "Name");
    if (name.getValue(forToolTip)) {
      String key = log.getExport();
      if (key.length() > 0) {
        sb.append(key).append("\n");
      }
    }

    ViewOrToolTipOption kofn = (ViewOrToolTipOption)this.getOption("Connector", "KofN");
    if (kofn.getValue(forToolTip)) {
      // The cast assumes that the logical node of an output tag is a LogConnect.
      int N = ((LogConnect)log).getCountPrev();
      if (N > 1)
        sb.append(log.getProperty("KofN")).append("/").append(N).append("\n");
    }
    
    return sb.toString();
  } /*- getInfo(boolean) @Override */

} /*# BToolTagOutput */

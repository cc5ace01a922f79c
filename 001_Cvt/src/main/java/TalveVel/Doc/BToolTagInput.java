package TalveVel.Doc;

import Cvt.Bloc.ToolTagInput;
import Cvt.Graphic.ToolGraph;

/** graphic element for an input tag */
//==============================================================================
public class BToolTagInput extends ToolTagInput {


  //============================================================================
  public void initialize() {
    super.initialize();

    // For draw mode 1 inside a glue group, the alias is shifted right by half its width.
    if (getDraw() == DRAW_SMALL_CIRCLE && isInGlueGroup()) {
      // Le glue (alias) est decale sur la droite
      _x += _width / 2.0;
    }
  }

  //============================================================================
	/** create a clone of this object
  @return         object's clone */
	/*- clone() @Override*/
	public Object clone() {
		BToolTagInput clone = new BToolTagInput();
		clone.copy(this);
    return clone;
	} /*- clone() @Override*/

  //============================================================================
  /* - acceptCreateOn (ToolGraph) @Override */
  protected boolean acceptCreateOn(ToolGraph grf) {
    // An input tag can only be created on an output tag.
    return grf != null && grf instanceof BToolTagOutput;
  } /*# acceptCreateOn (ToolGraph) @Override */



} /*# BToolTagInput */

/*
 * Base for event tree nodes that adds a hidden flag. The flag is copied with the node, written as
 * a hidden XML attribute, and read back before the base attributes. Nodes cannot be dragged or
 * resized. Attaching or detaching an observer is followed by a move notification to the observers.
 */
package ETree.Doc;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class  EToolNode extends ToolNode {
    private boolean _isHidden = false;
    public void setHidden(boolean hidden) { _isHidden = hidden;} 
    public boolean getHidden() { return _isHidden;}
    
  public void copy(ToolGraph src) {
    super.copy(src);
    // The cast requires the source to be an EToolNode.
    EToolNode Src = (EToolNode)src;
    _isHidden = Src._isHidden;
  }
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        Logical log;
        // Tooltip and view text are both the logical object's export ID, or empty when it has
        // none.
        log = getParentDoc().getMediator().getLogical(this);
        if (log != null)
            return log.getExportID();
        else
            return "";
    }

  protected double getFontSize() {
    return 10;
  }

  @Override
  public boolean isDraggable() {
      return false;
  }

  @Override
  public boolean isResizable() {
      return false;
  }

@Override
public void attach(NodeObserver observer, boolean updateRessource) {
        super.attach(observer, updateRessource);
    	// Sends a move notification after the base attach has run.
    	notifyObservers(NOTIFY_MOVE);
	  }  

@Override
public void detach(NodeObserver observer) {
        super.detach(observer);
    	notifyObservers(NOTIFY_MOVE);
	  }  

    ///////////////////////////////////////////////////
// persistent
//////////////////////////////////////////////////////
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		out.write(" hidden=\"");
		out.write(String.valueOf(_isHidden));
		out.write("\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// The hidden attribute must be present in attMap. Any value other than "true", ignoring
		// case, reads as false.
		boolean hidden = Boolean.parseBoolean(attMap.get("hidden").toString());
		setHidden(hidden);
		super.readExternalXML(attMap, helper);
	}
}

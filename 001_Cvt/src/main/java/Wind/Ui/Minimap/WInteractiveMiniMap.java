package Wind.Ui.Minimap;

import Cvt.Appl;

import Util.Appl.Option.OptionsToolsInterface;

import Wind.Ui.WLayeredPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.function.Supplier;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * WMiniMap  interact methods
 */
public class WInteractiveMiniMap extends WMiniMap {
	private final static int RESIZE_MARGIN = 10;
	
	private boolean resizingLeft = false;
    private boolean resizingRight = false;
    private boolean resizingTop = false;
    private boolean resizingBottom = false;
    
    private Point initialClickResize;
    private Point initialClickMove;
	
	private static final boolean enableViewInteract = true;
	private static final boolean enablePanelResizing = false;
	private static final boolean enableMovePanel = true;

	
	/**
	 * constructor
	 * 
	 * @param appl                  parent Appl
	 * @param optsSupplier          supplier of the options
	 */
	public WInteractiveMiniMap(Appl appl, Supplier<OptionsToolsInterface> optsSupplier) {
		super(appl, optsSupplier);
		makeInteractive();
		appl.getDoc().addChangeListener((e) -> {
			WLayeredPane layeredPane=WLayeredPane.getInstance();	
			layeredPane.updateMiniMapSize();
		});
	}
	
	@Override
	public Dimension getPreferredSize(Component parent) {
		return super.getPreferredSize(parent);
	}

	@Override
	public Point getPreferredLocation(Component parent, Dimension compSize) {
		Point def=super.getPreferredLocation(parent,  compSize);
		if (getOptions()==null) {
			return def;	
		}
		// A value of -1 means the margin is absent. Only a stored value of 0 or more anchors the
		// panel to that edge.
		int marginTop=getOptions().getOrDefault("minimap", "Margin.Top", -1).intValue();
		int marginBottom=getOptions().getOrDefault("minimap", "Margin.Bottom", -1).intValue();
		
		if (marginTop<0 && marginBottom<0) {
			return def;	
		}
	
		int marginLeft=getOptions().getOrDefault("minimap", "Margin.Left", -1).intValue();
		int marginRight=getOptions().getOrDefault("minimap", "Margin.Right", -1).intValue();
		
		if (marginLeft<0 && marginRight<0) {
			return def;	
		}
		
		// A negative margin means that side is unset; when both are set, the bottom margin wins
		// over the top one, because it is checked first.
		int y;
		if (marginBottom>=0){
			y=parent.getHeight() - (int) compSize.getHeight() - marginBottom;
		} else {
			y=marginTop;
		}
		int x;
		// When both are set, the right margin wins over the left one. For example, a parent 800
		// wide, a component 114 wide and a right margin of 20 give x = 666.
		if (marginRight>=0){
			x=parent.getWidth()-(int)compSize.getWidth()-marginRight;
		} else {
			x=marginLeft;
		}
		return new Point(x, y);
	}
	
	/**
	 * Sets the cursor of the MiniMap.
	 * @param cursorType The type of the cursor.
	 */
	@Override
	protected void setCursor(int cursorType) {
		Cursor cur=Cursor.getPredefinedCursor(cursorType);
		setCursor(cur);
	}
	
	

	/**
	 * Sets the interactive features of the MiniMap.
	 */
	private void makeInteractive() {
		/* Interactive features of the MouseMotionListener  */
		addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				if(!enableViewInteract) {
					return;
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if(!enableViewInteract) {
					return;
				}
				/* If CTRL key is pressed, it is possible to move the panel, even if the initial click wasn't align in the MiniMap */
				boolean movePanel = enableMovePanel
						&& (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
				
				// A resize origin takes precedence over a move origin. The chosen point is updated
				// in place below, so each drag event measures its delta from the previous event
				// and not from the press.
				Point initialClick = initialClickResize;
				if(initialClick==null)
					initialClick = initialClickMove;
			
				Point relativePt = SwingUtilities.convertPoint(WInteractiveMiniMap.this, e.getPoint(),getParent());
				
				// With no resize under way and without CTRL held, the drag pans the main view
				// instead of moving the panel.
				if(initialClickResize == null && (initialClickMove == null || !movePanel) ) {
					/* drag pos inside miniMap press panel */
					moveViewOfPage(e.getX(), e.getY());
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					/* user drag miniMap border */
					int deltaX = Math.min(Math.max(1, relativePt.x),_viewScroll.getViewport().getView().getWidth()-1) - initialClick.x;
					int deltaY = Math.min(Math.max(1, relativePt.y),_viewScroll.getViewport().getView().getHeight()-1) - initialClick.y;
					initialClick.setLocation(relativePt);
					
					
					// The offset is applied only if the pointer, shifted back by the delta, would
					// still be inside the panel, so the panel cannot run away from the cursor.
					int newX      = getX()      + ((resizingLeft   || movePanel) && isInMiniMapPanelX(e.getX()-deltaX) ? deltaX : 0);
					int newY      = getY()      + ((resizingTop    || movePanel) && isInMiniMapPanelY(e.getY()-deltaY) ? deltaY : 0);
					int newWidth  = getWidth();
					int newHeight = getHeight();
							
					if(movePanel){
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					} else {
						// Dragging the left or top edge toward the origin grows the panel, so the
						// delta sign is flipped before it is added to the size.
						if (resizingLeft) {deltaX = -deltaX;}
						if (resizingTop) {deltaY = -deltaY;}
						
						if ((resizingLeft   || resizingRight) && !(isOverFlowingX(relativePt.x, 0))) {newWidth  = newWidth + deltaX;newWidth = Math.max(newWidth, 0);}
				        if ((resizingTop   || resizingBottom) && !(isOverFlowingY(relativePt.y, 0))) {newHeight = newHeight + deltaY;newHeight = Math.max(newHeight, 0);}
				
						// A collapsed size keeps the old position, so a zero-sized panel does not
						// drift.
						if (newWidth==0) {newX = getX();}
				        if (newHeight==0) {newY = getY();}
				
						resetMinimapBGCache();
					}
					
					// Any move or resize that would cross the viewport edge is dropped whole on
					// that axis.
					if (isOverFlowingX(newX, newWidth)){ newX = getX(); newWidth = getWidth();}
			        if (isOverFlowingY(newY, newHeight)){ newY = getY(); newHeight = getHeight();}
				
					// Only the location is applied. The computed width and height are not set on
					// the component.
					setLocation(newX, newY);

					// The position is persisted after each drag step, so a restart restores the
					// last place.
					userMoveSaveOption();
				}
			}
		});

		/* Interactive features of the MouseListener  */
		addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				if(!enableViewInteract) {
					return;
				}
				/* start position if user drag miniMap press panel */
				initialClickMove = SwingUtilities.convertPoint(WInteractiveMiniMap.this, e.getPoint(),getParent());
				
				moveViewOfPage(e.getX(), e.getY());
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				// All drag state is cleared on release, so the next press starts fresh.
				WInteractiveMiniMap.this.resizingTop    = false;
				WInteractiveMiniMap.this.resizingBottom = false;
				WInteractiveMiniMap.this.resizingLeft   = false;
				WInteractiveMiniMap.this.resizingRight  = false;
				WInteractiveMiniMap.this.initialClickResize = null;
				WInteractiveMiniMap.this.initialClickMove = null;
				setCursor(Cursor.getDefaultCursor());
			}
			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}
		});
	}   
	
	

	/**
	 * Returns true if the cursor is left from the MiniMap. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is left from the MiniMap, else false.
	 */
	private boolean isResizingByLeftArea(Point p) {
		// The edge band is RESIZE_MARGIN pixels wide, measured inward from each side, with both
		// ends inclusive.
		return p.x <= RESIZE_MARGIN && p.x >= 0;
	}

	/**
	 * Returns true if the cursor is right from the MiniMap. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is right from the MiniMap, else false.
	 */
	private boolean isResizingByRightArea(Point p) {
		return p.x >= getWidth() - RESIZE_MARGIN && p.x <= getWidth();
	}

	/**
	 * Returns true if the cursor is on the MiniMap MiniMap width borders. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is on the MiniMap MiniMap width borders, else false.
	 */
	private boolean isInResizeWidthArea(Point p) {
		return isResizingByLeftArea(p) || isResizingByRightArea(p);
	}

	/**
	 * Returns true if the cursor is top from the MiniMap. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is top from the MiniMap, else false.
	 */
	private boolean isResizingByTopArea(Point p) {
		return p.y <= RESIZE_MARGIN && p.y >= 0;
	}


	/**
	 * Returns true if the cursor is bottom from the MiniMap. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is bottom from the MiniMap, else false.
	 */
	private boolean isResizingByBottomArea(Point p) {
		return p.y >= getHeight() - RESIZE_MARGIN && p.y <= getHeight();
	}



	/**
	 * Returns true if the cursor is on the MiniMap MiniMap height borders. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is on the MiniMap MiniMap height borders, else false.
	 */
	private boolean isInResizeHeightArea(Point p) {
		return isResizingByTopArea(p) || isResizingByBottomArea(p);
	}

	/**
	 * Returns true if the cursor is on the MiniMap MiniMap width or height borders. Used for minimap resizing.
	 * @param p The translated point of the cursor.
	 * @return true if is the cursor is on the MiniMap MiniMap width or height borders, else false.
	 */
	private boolean isInResizeArea(Point p) {
		return isInResizeWidthArea(p) || isInResizeHeightArea(p);
	}


	private boolean isOverFlowing(int newPos,int newSize, int maxPos, int marge) {
        // The margin applies on both sides. With a margin of 0, a panel at x 10 and 100 wide fits
        // a viewport up to 110 wide.
        return  newPos < marge||  (newSize + newPos + marge) > maxPos;
    }

	private boolean isOverFlowingX(int newX,int newWidth) {
        return isOverFlowing(newX,newWidth,_viewScroll.getViewport().getWidth(),MINIMAP_VIEW_MARGINE_MIN );
    }

    private boolean isOverFlowingY(int newY, int newHeight) {
        return isOverFlowing(newY,newHeight,_viewScroll.getViewport().getHeight(),MINIMAP_VIEW_MARGINE_MIN);
    }

    private boolean isInMiniMapPanelX(int x) {
    	return x>0 && x< getWidth();
    }
    
    private boolean isInMiniMapPanelY(int y) {
    	return y>0 && y< getHeight();
    }
   
	/**
	 * Width and height are saved under "minimap".
	 */
	private void userResizeSaveOption() {
		if (getOptions() == null) {
			return;
		}
		getOptions().setProperty("minimap", "Width", getWidth());
		getOptions().setProperty("minimap", "Height", getHeight());
	}
	
	private void userMoveSaveOption() {
		if (getOptions() == null) {
			return;
		}
		WLayeredPane wLayeredPane=WLayeredPane.getInstance();
		if (wLayeredPane==null){
			return;
		}
		// The margins are measured against the main view's viewport, the same area that
		// getPreferredLocation reads from its parent.
		JScrollPane view=(JScrollPane)wLayeredPane.getLayer(WLayeredPane.LAYER_VIEW);
		if (view==null){
			return;
		}
		Component parent=view.getViewport();
		int marginTop;
		int marginBottom;
		int marginLeft;
		int marginRight;
		
		marginTop=getY();
		marginBottom=parent.getHeight() - (getY()+getHeight());
		marginLeft=getX();
		marginRight=parent.getWidth() - (getX()+getWidth());
		
		// Only the nearer edge of each axis is stored, and the other is set to -1, so the panel
		// stays anchored to its closest corner when the parent resizes. On a tie, bottom and right
		// win.
		if (marginTop<marginBottom) {
			marginBottom=-1;
		} else {
			marginTop=-1;
		}
		
		if (marginLeft<marginRight) {
			marginRight=-1;
		} else {
			marginLeft=-1;
		}
		
		getOptions().setProperty("minimap","Margin.Top", marginTop);
		getOptions().setProperty("minimap","Margin.Bottom", marginBottom);
		getOptions().setProperty("minimap","Margin.Left", marginLeft);
		getOptions().setProperty("minimap","Margin.Right", marginRight);
	}


}

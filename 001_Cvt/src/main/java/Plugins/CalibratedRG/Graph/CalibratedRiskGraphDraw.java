/*
 * Paints a risk graph as a Swing component: rows labelled CA to CE are drawn in dashed lines
 * across three columns, or four when the FA/FB branch column is on, and the current path is then
 * traced over them in a 2-pixel stroke. paint lays rows out through getCenterY and calls small
 * helpers that each set their own stroke. highLightPath reuses those helpers and the stroke saved
 * by paint, so it runs inside paint. The static getRowIdx maps a path to the row where it leaves
 * the graph, using the same row numbering.
 */
package Plugins.CalibratedRG.Graph;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class CalibratedRiskGraphDraw extends JComponent {
	
	/**
	 * One pixel wide with a one-on, one-off dash pattern; paint uses it for every part of the base
	 * graph.
	 */
	private static final BasicStroke dashed = new BasicStroke(1.0f,BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{1.0f}, 0);
    /**
     * Solid 2-pixel stroke that highLightPath draws the selected path with, on top of the dashed
     * lines.
     */
    private static final BasicStroke pathLine = new BasicStroke(2.0f);
    
    /**
     * Stroke the Graphics had when paint started; drawFa and drawFb reset to it after drawing, and
     * paint resets to it before each label and at the end.
     */
    private Stroke _savedStroke;
    /**
     * True gives seven rows and four columns; false gives six rows and three columns.
     */
    private boolean _drawFAandFB = true;
    /**
     * Index 0 picks the row, 1 the FA/FB branch (read only when that column is shown), 2 the PA/PB
     * branch; index 3 is not read. Any value other than "FA" is treated as FB, and any value other
     * than "PA" as PB.
     */
    private String[] _path = new String[]{"CD","FB","PA","W2"};
    
    public CalibratedRiskGraphDraw() {
	}
	
	/**
	 * The static getRowIdx takes this flag as an argument and does not read this field.
	 */
	public void setWithFreqOccup(boolean withFreqOccup) {
		_drawFAandFB = withFreqOccup;
		this.repaint();
	}
	
	/**
	 * Keeps the caller's array reference and repaints; null turns the highlight off. A CA path
	 * needs only index 0, but any other path needs at least three entries or indexing fails.
	 */
	public void setPath(String[] path) {
		_path = path;
		this.repaint();
	}
    
	/**
	 * Row 0 sits half a row into its band, and so does every row in the seven-row layout; without
	 * FA/FB, rows from 1 on sit a whole row lower. With marginY 20 and rowHeight 80, row 0 gives
	 * 60, and row 1 gives 140 with FA/FB or 180 without.
	 */
	private int getCenterY(int row, int marginY, double rowHeight) {
		return (int)(marginY+rowHeight*row+((row==0 || _drawFAandFB)?rowHeight/2:rowHeight));
	}
	
	@Override
	public void paint(Graphics g) {
		int x = 0;
		int y = 0;
		int marginX = 20;
		int marginY = 20;
		int maxHeight = getHeight()-marginY;
		int maxWidth = getWidth();
		int rowCount = _drawFAandFB?7:6;
		// Both operands are int, so rowHeight is whole: a 500-pixel-high component gives 480/7 =
		// 68 with FA/FB.
		double rowHeight = maxHeight/rowCount;
		// CA's line spans all columns; the other rows use one column each for the row stub, the
		// FA/FB branch, the PA/PB pair and the exit line.
		int width = _drawFAandFB?maxWidth/4:maxWidth/3;
		// Branch unit: 68-pixel rows give 22, and branches reach 1.5 times this above and below a
		// centre, about half a row.
		int space = (int)(rowHeight/3d);
		
		Graphics2D g2d = (Graphics2D)g;
		_savedStroke = g2d.getStroke();
		
		// CA
		int rowIdx = 0;
		x+=marginX;
		y = getCenterY(rowIdx, marginY, rowHeight);
		g2d.drawString("CA", x, y-5);
		drawCA(g2d, x, y, width, dashed);
		
		// CB
		rowIdx = _drawFAandFB?2:1;
		y = getCenterY(rowIdx, marginY, rowHeight);

		g2d.setStroke(_savedStroke);
		g2d.drawString("CB", x, y-5);
		drawC(g2d, x, y, width, dashed);
		if (_drawFAandFB) {
			drawFaFb(g2d, x+width, y, width, space);
			// The pairs sit half a row above and below the centre. The lower pair lands where the
			// next row's upper pair is drawn, so neighbouring rows share a pair and only the lower
			// pair gets a link. CB's upper pair has no row above, so it is marked first and draws
			// its own link.
			drawPaPb(g2d, x+width*2, (int)(y-rowHeight/2), width, space, true, false, "CB", "FA");
			drawPaPb(g2d, x+width*2, (int)(y+rowHeight/2), width, space, false, false, "CB", "FB");
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), space, dashed);
			// Exit line at the row centre, where the upper pair's PB and the lower pair's PA meet.
			drawEndLine(g2d, x+width*2, y, width, dashed);
		} else {
			drawPaPb(g2d, x+width, y, width, space, true, false, "CB", "");
			drawLinkPAPB(g2d, x+width, y, space, dashed);
			// The single pair's PB bottoms out 1.5 × space below the centre, which is where the
			// next row's PA arrives, so one exit line serves both: rowHeight 90 gives space 30 and
			// an offset of 45, half a row.
			drawEndLine(g2d, x+width, (y+space+space/2), width, dashed);
		}
		
		// CC
		rowIdx++;
		y = getCenterY(rowIdx, marginY, rowHeight);
		g2d.setStroke(_savedStroke);
		g2d.drawString("CC", x, y-5);
		drawC(g2d, x, y, width, dashed);
		if (_drawFAandFB) {
			drawFaFb(g2d, x+width, y, width, space);
			drawPaPb(g2d, x+width*2, (int)(y-rowHeight/2), width, space, false, false, "CC", "FA");
			drawPaPb(g2d, x+width*2, (int)(y+rowHeight/2), width, space, false, false, "CC", "FB");
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), space, dashed);
			drawEndLine(g2d, x+width*2, y, width, dashed);
		} else {
			drawPaPb(g2d, x+width, y, width, space, false, false, "CC", "");
			drawLinkPAPB(g2d, x+width, y, space, dashed);
			drawEndLine(g2d, x+width, (y+space+space/2), width, dashed);
		}
		
		// CD
		rowIdx++;
		y = getCenterY(rowIdx, marginY, rowHeight);
		g2d.setStroke(_savedStroke);
		g2d.drawString("CD", x, y-5);
		drawC(g2d, x, y, width, dashed);
		if (_drawFAandFB) {
			drawFaFb(g2d, x+width, y, width, space);
			drawPaPb(g2d, x+width*2, (int)(y-rowHeight/2), width, space, false, false, "CD", "FA");
			drawPaPb(g2d, x+width*2, (int)(y+rowHeight/2), width, space, false, false, "CD", "FB");
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), space, dashed);
			drawEndLine(g2d, x+width*2, y, width, dashed);
		} else {
			drawPaPb(g2d, x+width, y, width, space, false, false, "CD", "");
			drawLinkPAPB(g2d, x+width, y, space, dashed);
			drawEndLine(g2d, x+width, (y+space+space/2), width, dashed);
		}
		
		// CE
		rowIdx++;
		y = getCenterY(rowIdx, marginY, rowHeight);
		g2d.setStroke(_savedStroke);
		g2d.drawString("CE", x, y-5);
		drawC(g2d, x, y, width, dashed);
		if (_drawFAandFB) {
			drawFaFb(g2d, x+width, y, width, space);
			drawPaPb(g2d, x+width*2, (int)(y-rowHeight/2), width, space, false, false, "CE", "FA");
			// Only CE's lower pair is marked last: its PB runs straight down and then across two
			// columns instead of turning into an exit.
			drawPaPb(g2d, x+width*2, (int)(y+rowHeight/2), width, space, false, true, "CE", "FB");
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), space, dashed);
			drawEndLine(g2d, x+width*2, y, width, dashed);
		} else {
			// CE's PB draws its own two-column run, so no exit line follows.
			drawPaPb(g2d, x+width, y, width, space, false, true, "CE", "");
			drawLinkPAPB(g2d, x+width, y, space, dashed);
		}
		
		if (_path!=null) {
			// Draw path
			highLightPath(g2d, x, width, space, marginY, rowHeight);
		}
		
		// Leaves the caller's Graphics with the stroke it came in with.
		g2d.setStroke(_savedStroke);
	}
	
	private void drawCA(Graphics2D g2d, int x, int y, int width, BasicStroke stroke) {
		g2d.setStroke(stroke);
		if (_drawFAandFB) {
			g2d.drawLine(x, y, x+width*4, y);
		} else {
			g2d.drawLine(x, y, x+width*3, y);
		}
	}
	
	private void drawC(Graphics2D g2d, int x, int y, int width, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y, x+width, y);
	}
		
	/**
	 * sep is height minus a tenth of it, in integer maths (22 gives 20), and only places the FA
	 * and FB labels.
	 */
	private void drawFaFb(Graphics2D g2d, int x, int y, int width, int height) {
		int sep = height - height/10;
		drawFa(g2d, x, y, width, height, dashed);
		g2d.drawString("FA", x+5, y-sep+10);
		drawFb(g2d, x, y, width, height, dashed);		
		g2d.drawString("FB", x+5, y+sep);
	}
	
	private void drawFa(Graphics2D g2d, int x, int y, int width, int height, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y, x, y-height);
		g2d.drawLine(x, y-height, x+width, y-height);
		g2d.setStroke(_savedStroke);
	}
		
	private void drawFb(Graphics2D g2d, int x, int y, int width, int height, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y, x, y+height);
		g2d.drawLine(x, y+height, x+width, y+height);
		g2d.setStroke(_savedStroke);
	}
	
	/**
	 * The PA label moves up by a third of height when the pair is first, and the PB label moves
	 * down by half when it is last, to follow the longer branches drawn in those cases.
	 */
	private void drawPaPb(Graphics2D g2d, int x, int y, int width, int height, boolean isFirst, boolean isLast, String selectedC, String selectedF) {
		int sep = height - height/10;
		int marginFirst = isFirst?-height/3:height/6;
		drawPA(g2d, x, y, width, height, isFirst, dashed);
		g2d.setStroke(_savedStroke);
		g2d.drawString("PA", x+5, y-height/2-sep/4+marginFirst);
		int marginLast = isLast?height/2:0;
		drawPB(g2d, x, y, width, height, isLast, dashed);
		g2d.setStroke(_savedStroke);
		g2d.drawString("PB", x+5, y+sep+marginLast);
	}
	
	/**
	 * Draws from half a height above y up to one height. A non-first branch then steps one column
	 * right and rises another half height. A first branch instead rises in place and runs two
	 * columns right, and in the FA/FB layout it also draws the y ± height/2 link itself.
	 */
	private void drawPA(Graphics2D g2d, int x, int y, int width, int height, boolean isFirst, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y-height/2, x, y-height);
		if (!isFirst) {
			g2d.drawLine(x, y-height, x+width, y-height);
			g2d.drawLine(x+width, y-height, x+width, y-height-height/2);
		} else {
			g2d.setStroke(stroke);
			if (_drawFAandFB) {
				g2d.drawLine(x, y-height/2, x, y+height/2);
				g2d.drawLine(x, y-height,   x, y-height-height/2);
			} else {
				g2d.drawLine(x, y-height,   x, y-height-height/2);
			}
			g2d.drawLine(x, y-height-height/2, x+width*2, y-height-height/2);
		}
	}
	
	/**
	 * Fills the gap between the PA and PB stubs, which both start half a height from y.
	 */
	private void drawLinkPAPB(Graphics2D g2d, int x, int y, int height, BasicStroke stroke) {
		drawLinkPA(g2d, x, y, height, stroke);
		drawLinkPB(g2d, x, y, height, stroke);
	}

	private void drawLinkPA(Graphics2D g2d, int x, int y, int height, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y, x, y-height/2);
	}
		
	private void drawLinkPB(Graphics2D g2d, int x, int y, int height, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y, x, y+height/2);
	}
	
	/**
	 * Mirror of drawPA downward: isLast keeps the branch in its column and runs it two columns
	 * right at 1.5 × height below y.
	 */
	private void drawPB(Graphics2D g2d, int x, int y, int width, int height, boolean isLast, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x, y+height/2, x, y+height);
		if (!isLast) {
			g2d.drawLine(x, y+height, x+width, y+height);
			g2d.drawLine(x+width, y+height, x+width, y+height+height/2);
		} else {
			g2d.drawLine(x, y+height, x, y+height+height/2);
			g2d.drawLine(x, y+height+height/2, x+width*2, y+height+height/2);
		}
	}
	
	/**
	 * Draws from x+width to x+2*width, so callers pass the left edge of the column before the
	 * exit.
	 */
	private void drawEndLine(Graphics2D g2d, int x, int y, int width, BasicStroke stroke) {
		g2d.setStroke(stroke);
		g2d.drawLine(x+width, y, x+width*2, y);
	}
		
	/**
	 * Redraws only the selected path's segments, checking each row in paint's order and
	 * recomputing its centre with getCenterY. drawFa and drawFb reset to _savedStroke, so the
	 * value captured by paint is expected.
	 */
	public void highLightPath(Graphics2D g2d, int x, int width, int height, int marginY, double rowHeight) {
		int y = 0;
		int rowIdx=0;
		if (_path[0].equals("CA")) {
			y = getCenterY(rowIdx, marginY, rowHeight);
			// The CA highlight sits one pixel below the dashed line.
			drawCA(g2d, x, y+1, width, pathLine);
		}
		rowIdx=_drawFAandFB?2:1;
		if (_path[0].equals("CB")) {
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawC(g2d, x, y, width, pathLine);
			if (_drawFAandFB) {
				if (_path[1].equals("FA")) {
					highLightFA(g2d, x, y, width, height, marginY, rowHeight, rowIdx, true);
				} else {
					highLightFB(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				}
			} else {
				// CB's PA is the first branch and draws its own run right, so it gets no exit line
				// here.
				if (_path[2].equals("PA")) {
					drawPA(g2d, x+width, y, width, height, true, pathLine);
					drawLinkPA(g2d, x+width, y, height, pathLine);
				} else {
					drawPB(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPB(g2d, x+width, y, height, pathLine);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				}
			}
		}
		rowIdx++;
		if (_path[0].equals("CC")) {
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawC(g2d, x, y, width, pathLine);
			if (_drawFAandFB) {
				if (_path[1].equals("FA")) {
					highLightFA(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				} else {
					highLightFB(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				}
			} else {
				if (_path[2].equals("PA")) {
					drawPA(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPA(g2d, x+width, y, height, pathLine);
					// A non-first PA tops out half a row above this centre, the previous row's
					// exit height, so the exit is placed from the previous centre: with space 30,
					// previous centre + 45 equals this centre − 45.
					y = getCenterY(rowIdx-1, marginY, rowHeight);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				} else {
					drawPB(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPB(g2d, x+width, y, height, pathLine);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				}
			}
		}
		rowIdx++;
		if (_path[0].equals("CD")) {
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawC(g2d, x, y, width, pathLine);
			if (_drawFAandFB) {
				if (_path[1].equals("FA")) {
					highLightFA(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				} else {
					highLightFB(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				}
			} else {
				if (_path[2].equals("PA")) {
					drawPA(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPA(g2d, x+width, y, height, pathLine);
					y = getCenterY(rowIdx-1, marginY, rowHeight);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				} else {
					drawPB(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPB(g2d, x+width, y, height, pathLine);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				}
			}
		}
		rowIdx++;
		if (_path[0].equals("CE")) {
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawC(g2d, x, y, width, pathLine);
			if (_drawFAandFB) {
				if (_path[1].equals("FA")) {
					highLightFA(g2d, x, y, width, height, marginY, rowHeight, rowIdx, false);
				} else {
					highLightFB(g2d, x, y, width, height, marginY, rowHeight, rowIdx, true);
				}
			} else {
				if (_path[2].equals("PA")) {
					drawPA(g2d, x+width, y, width, height, false, pathLine);
					drawLinkPA(g2d, x+width, y, height, pathLine);
					y = getCenterY(rowIdx-1, marginY, rowHeight);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				} else {
					drawPB(g2d, x+width, y, width, height, true, pathLine);
					drawLinkPB(g2d, x+width, y, height, pathLine);
					drawEndLine(g2d, x+width, (y+height+height/2), width, pathLine);
				}
			}
		}
	}
	
	/**
	 * Follows FB into the pair half a row below the centre. PA rises back to this row's centre and
	 * exits there. PB needs the link from the FB line down to its stub and exits at the next row's
	 * centre.
	 */
	private void highLightFB(Graphics2D g2d, int x, int y, int width, int height, int marginY, double rowHeight, int rowIdx, boolean isLast) {
		drawFb(g2d, x+width, y, width, height, pathLine);
		y = getCenterY(rowIdx+1, marginY, rowHeight);
		if (_path[2].equals("PA")) {
			drawPA(g2d, x+width*2, (int)(y-rowHeight/2), width, height, false, pathLine);
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawEndLine(g2d, x+width*2, y, width, pathLine);
		} else {
			drawPB(g2d, x+width*2, (int)(y-rowHeight/2), width, height, isLast, pathLine);
			drawEndLine(g2d, x+width*2, y, width, pathLine);
			y = getCenterY(rowIdx, marginY, rowHeight);
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), height, pathLine);
		}
	}

	/**
	 * Follows FA into the pair half a row above the centre. PB meets the FA line directly and
	 * exits at this centre. PA needs the link and exits at the previous row's centre, unless it is
	 * first, since a first PA draws its own run.
	 */
	private void highLightFA(Graphics2D g2d, int x, int y, int width, int height, int marginY, double rowHeight, int rowIdx, boolean isFirst) {
		drawFa(g2d, x+width, y, width, height, pathLine);
		if (_path[2].equals("PA")) {
			drawPA(g2d, x+width*2, (int)(y-rowHeight/2), width, height, isFirst, pathLine);
			y = getCenterY(rowIdx-1, marginY, rowHeight);
			drawLinkPAPB(g2d, x+width*2, (int)(y+rowHeight/2), height, pathLine);
			if (!isFirst) {
				drawEndLine(g2d, x+width*2, y, width, pathLine);
			}
		} else {
			drawPB(g2d, x+width*2, (int)(y-rowHeight/2), width, height, false, pathLine);
			drawEndLine(g2d, x+width*2, y, width, pathLine);
		}
	}
		
	/**
	 * Prints 5: without FA/FB, CE is row 4 and PB adds one.
	 */
	public static void main(String[] args) {		
		String[] path = new String[]{"CE","FB","PB","W2"};
		System.out.println(getRowIdx(path, false));
	}

	/**
	 * Returns -1 for a null path or an unknown first entry, and 0 for CA without reading further.
	 * Otherwise it starts from paint's row numbers (CB at 2 or 1, through CE) and lets
	 * getRowIdxCsq adjust for the branches.
	 */
	public static int getRowIdx(String[] path, boolean withOcc) {
		int rowIdx = 0;
		if (path==null) {
			return -1;
		}
		if (path[0].equals("CA")) {
			return 0;
		}
		rowIdx=withOcc?2:1;
		if (path[0].equals("CB")) {
			return getRowIdxCsq(path, withOcc, rowIdx);
		}
		rowIdx++;
		if (path[0].equals("CC")) {
			return getRowIdxCsq(path, withOcc, rowIdx);
		}
		rowIdx++;
		if (path[0].equals("CD")) {
			return getRowIdxCsq(path, withOcc, rowIdx);
		}
		rowIdx++;
		if (path[0].equals("CE")) {
			return getRowIdxCsq(path, withOcc, rowIdx);
		}
		return -1;
	}
	
	/**
	 * With FA/FB, each branch moves half a row, so CB, FA, PA gives 2 − 0.5 − 0.5 = 1 and CC, FB,
	 * PB gives 3 + 0.5 + 0.5 = 4; the halves always add to a whole number before the int cast.
	 */
	private static int getRowIdxCsq(String[] path, boolean withOcc, int rowIdx) {
		if (withOcc) {
			if (path[1].equals("FA")) {
				return getRowIdxCsqWithOcc(path, rowIdx-0.5f);
			} else {
				return getRowIdxCsqWithOcc(path, rowIdx+0.5f);
			}
		} else {
			return getRowIdxCsqWithoutOcc(path, rowIdx);
		}
	}

	private static int getRowIdxCsqWithOcc(String[] path, float rowIdx) {
		if (path[2].equals("PA")) {
			return (int)(rowIdx-0.5);
		} else {
			return (int)(rowIdx+0.5);
		}
	}
	
	/**
	 * Without FA/FB, a PA exit keeps the row and a PB exit counts as the next row.
	 */
	private static int getRowIdxCsqWithoutOcc(String[] path, int rowIdx) {
		if (path[2].equals("PA")) {
			return rowIdx;
		} else {
			return rowIdx+1;
		}
	}
}

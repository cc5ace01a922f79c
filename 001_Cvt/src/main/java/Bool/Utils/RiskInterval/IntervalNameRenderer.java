/*
 * Draws each interval name as a framed text box and finds which box holds a point. It observes the
 * model and rebuilds one text object per interval whenever it is notified. Each text reads its
 * name through a callback rather than a stored copy. The parent renderer supplies the arrow length
 * that the boxes are spread along, and calls drawHorizontal or drawVertical depending on its
 * orientation.
 */
package Bool.Utils.RiskInterval;

import Util.Graphics.IRecupInfo;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;

/**
 * Renderer pour la zone contenant le texte des intervalles.
 *
 */
public class IntervalNameRenderer implements Observer {
	protected static final String ETC = "..."; 
	protected static final int MAXSIZE = 16;
	
	private IIntervalModel _model;
	private IIntervalRenderer _parentRenderer;
	private UtilDrawText[] _intervalsNamesDrawTxt;
	
	/**
	 * Renderer pour la zone contenant le texte des intervalles.
	 */
	public IntervalNameRenderer(IIntervalRenderer parentRenderer, IIntervalModel model) {
		_parentRenderer = parentRenderer;
		_model = model;
		_model.addObserver(this);
		
		update(null, null);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Reconstruction des textes de chaque intervalle
		int intervalsCount = _model.getIntervalsCount();
		// The array is rebuilt at the model's current count, so adding or removing intervals
		// changes how many boxes are drawn and hit-tested.
		_intervalsNamesDrawTxt = new UtilDrawText[intervalsCount]; 
		
		for (int i=0;i<intervalsCount;i++) {
			final int idx = i;
			_intervalsNamesDrawTxt[i] = new UtilDrawText(new IRecupInfo() {
				@Override
				public String getInfo(Graphics2D g) {
					String s = _model.getIntervalName(idx);
					// Long names are cut to MAXSIZE characters. A 20-character name keeps its
					// first 13 characters followed by "...", 16 characters in all.
					if (s.length() > MAXSIZE) {
						StringBuffer sb = new StringBuffer(s);
						sb.replace(MAXSIZE - ETC.length(), s.length(), ETC);
						return sb.toString();
					}
					return s;
				}
			});
			_intervalsNamesDrawTxt[i].setBorder(2);
			_intervalsNamesDrawTxt[i].setEncadreZone(true);
		}
	}
	
	public boolean contains(int x, int y) {
		return indexOf(x, y) != -1; 
	}
	
	/**
	 * Scans in index order and returns the first box that contains the point, or -1 when none
	 * does.
	 */
	public int indexOf(int x, int y) {
		for (int i=0;i<_intervalsNamesDrawTxt.length;i++)
			if (_intervalsNamesDrawTxt[i].getBounds().contains(x, y))
				return i;
		return -1;
	}

	public void drawHorizontal(Graphics2D g, Rectangle2D bounds, Color backgroundcolor) {
		int height = _parentRenderer.getPreferredArrowSize();
		// The arrow length is split into equal integer slices, so 100 over 3 intervals gives 33.
		// Index 0 is centred in the bottom slice, and each box is right-aligned 5 pixels inside
		// the right edge.
		double dy = height / _intervalsNamesDrawTxt.length;

		// Dessin de bas en haut
		for (int i=0;i<_intervalsNamesDrawTxt.length;i++) {
			_intervalsNamesDrawTxt[i].setXAlignment(UtilDrawText.RIGHT_ALIGNMENT);
			_intervalsNamesDrawTxt[i].setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
			_intervalsNamesDrawTxt[i].computeDimension(g);
			double x = bounds.getMaxX() - _intervalsNamesDrawTxt[i].getWidth() - 5;
			double y = bounds.getMaxY() - i * dy - dy / 2 - _intervalsNamesDrawTxt[i].getHeight() / 2;
			_intervalsNamesDrawTxt[i].setCoord(x, y);
			_intervalsNamesDrawTxt[i].draw(g, Color.WHITE, Color.BLACK, Color.GRAY);
		}
	}

	public void drawVertical(Graphics2D g, Rectangle2D bounds, Color backgroundcolor) {
		int width = _parentRenderer.getPreferredArrowSize();
		// Each rotated box is centred in its slice counted from x = 0, so a slice of 33 puts box 1
		// around x = 49.5. All boxes start 5 pixels below the top of the bounds.
		double dx = width / _intervalsNamesDrawTxt.length;
		double y = bounds.getY() + 5;

		// Dessin de gauche a droite, texte tourne
		for (int i=0;i<_intervalsNamesDrawTxt.length;i++) {
			_intervalsNamesDrawTxt[i].setRotation(UtilDrawText.RotationEnum.ROT_270.getValue());
			_intervalsNamesDrawTxt[i].setXAlignment(UtilDrawText.RIGHT_ALIGNMENT);
			_intervalsNamesDrawTxt[i].setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);			
			_intervalsNamesDrawTxt[i].computeDimension(g);
			double x = i* dx + dx / 2.0 - _intervalsNamesDrawTxt[i].getWidth() / 2.0;
			_intervalsNamesDrawTxt[i].setCoord(x, y);
			_intervalsNamesDrawTxt[i].draw(g, Color.WHITE, Color.BLACK, Color.GRAY);
		}
	}
}

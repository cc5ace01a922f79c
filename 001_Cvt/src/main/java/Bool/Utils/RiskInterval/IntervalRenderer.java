/*
 * Shared base of the horizontal and vertical risk-interval renderers. It holds the container and
 * model, builds the unit text and the name and value sub-renderers, and stores the preferred arrow
 * length and whether values are shown. Subclasses supply the layout through getDimension and draw.
 */
package Bool.Utils.RiskInterval;

import Util.Graphics.IRecupInfo;
import Util.Graphics.UtilDrawText;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Renderer pour les intervalles de risques.
 *
 */
public abstract class IntervalRenderer implements IIntervalRenderer {

	protected Component _container;
	protected IIntervalModel _model;	
	protected IntervalNameRenderer _intervalNameRenderer;
	protected IntervalValueRenderer _intervalValueRenderer;
	protected UtilDrawText _unitDrawTxt;
	
	private int _preferredArrowSize;
	/**
	 * Until setPreferredArrowSize is called, the size stays 0 and subclasses place the arrow end
	 * from the container size instead.
	 */
	private boolean _hasPreferredArrowSize = false;
	protected boolean _intervalValueVisible = true;

	/**
	 * Renderer pour les intervalles de risques.
	 */
	public IntervalRenderer(Component container, IIntervalModel model) {
		_container = container;		
		_model = model;
		
		_unitDrawTxt = new UtilDrawText(new IRecupInfo() {
			@Override
			public String getInfo(Graphics2D g) {
				return _model.getUnit();
			}
		});
		// This call runs inside the constructor, so a subclass override executes before the
		// subclass's own fields are set. The overrides here use only constant sizes.
		configureUnitDrawTxt(_unitDrawTxt);
		
		_intervalNameRenderer = new IntervalNameRenderer(this, _model);
		_intervalValueRenderer = new IntervalValueRenderer(this, _model);
	}
	
	protected void configureUnitDrawTxt(UtilDrawText unitDrawTxt) {
		unitDrawTxt.setBorder(1);
		unitDrawTxt.setInterLine(1.0);
	}
	
	@Override
	public IntervalNameRenderer getIntervalNameRenderer() {
		return _intervalNameRenderer;
	}

	@Override
	public IntervalValueRenderer getIntervalValueRenderer() {
		return _intervalValueRenderer;
	}

	@Override
	public void setPreferredArrowSize(int size) {
		_preferredArrowSize = size;
		_hasPreferredArrowSize = true;
	}
	@Override
	public int getPreferredArrowSize() {
		return _preferredArrowSize;
	}
	@Override
	public boolean hasPreferredArrowSize() {
		return _hasPreferredArrowSize;
	}
	
	@Override
	public void setIntervalValueVisible(boolean visible) {
		_intervalValueVisible = visible;
	}
}

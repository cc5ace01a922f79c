/*
 * Base for option items that show a translated label next to one editing component inside a panel
 * with a one-pixel empty border. A subclass creates _optionComponent, or its own compound
 * component, before the panel is built. initPanel then lays out the label and that component in
 * one of two ways. When _gbcLayout is set it uses a two-cell GridBagLayout; otherwise it uses an
 * equal-width two-column GridLayout with the label wrapped to HTML. The label's tooltip is
 * refreshed together with the item's.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public abstract class OptionItemLabelAndComp extends OptionItem {

	protected JLabel _nameLbl;
	protected boolean _gbcLayout = false;
	
	public OptionItemLabelAndComp(String ongletName, int optionType, String labelName, String key,
			String id) {
		this(ongletName, optionType, labelName, key, id,false);
	}

	public OptionItemLabelAndComp(String ongletName, int optionType, String labelName, String key,
			String id, boolean gbcLayout) {
		super(ongletName, optionType, labelName, key, id);
		_gbcLayout = gbcLayout;
		}

	@Override
	public void initPanel() {
		initPanel(_optionComponent);
	}

	/**
	 * compOnTheTight goes in the right-hand cell; subclasses pass a wrapper panel here when the
	 * editor is more than _optionComponent.
	 */
	protected void initPanel(JComponent compOnTheTight) {
		if( _gbcLayout) {
			_panel = new CvtJPanel();
			_panel.setBorder(new EmptyBorder(1,1,1,1));
			_nameLbl = new CvtJLabel(ResCvt.getString(_labelName));
			_panel.add(_nameLbl,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 100));
			_panel.add(compOnTheTight,new GBC(1,0).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(100, 100));
		}
		else {
			_panel = new CvtJPanel(new GridLayout(1, 2));
			_panel.setBorder(new EmptyBorder(1, 1, 1, 1));

			// Wrapping to HTML at width 60 lets a long label break over lines instead of widening
			// its half of the grid.
			_nameLbl = new CvtJLabel(TextWrapper.wrapToHtml(
					ResCvt.getString(_labelName), 60));
			_panel.add(_nameLbl);
			_panel.add(compOnTheTight);
		}
	}

	@Override
	protected void refreshToolTip() {
		// _nameLbl is only set once initPanel has run.
		super.refreshToolTip();
		refreshToolTip(_nameLbl);
	}

	/**
	 * This only affects panels built after the call, because initPanel is where the layout choice
	 * is read.
	 */
	public void setGBCLayout(boolean withGBCLayout) {
		_gbcLayout = withGBCLayout;
	}
	
}

/*
 * Builds a SIF editing panel with a name/ID modifier on top and, below it, an SRS panel that has
 * no name/ID panel of its own and gains an image tab. Both are registered as modifiers before
 * doCreateModifiers, then laid out.
 */
package SIL.Ihm;

import Bool.SRS.Box.SRSPanel;

import Cvt.Box.Modifiers.PanelLogModifierNameID;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import SIL.Ihm.SReport.SPanelTab.SifReportTabPanelImage;
import SIL.Res.ResSIL;

import Util.Swing.GBC;

public class SIFPanel extends PanelLogModifierWithDelegates
{
	@Override
	public void doCreate()
	{
		PanelLogModifierNameID panelIdt = new PanelLogModifierNameID();
		final SifReportTabPanelImage imagePanel = new SifReportTabPanelImage();
		SRSPanel panelSrc = new SRSPanel() {
			@Override
			protected PanelLogModifierNameID createPanelLogModifierNameID()
			{
				return null;
			}			
			@Override
			public void doCreate()
			{
				// The image panel becomes a modifier before the base doCreate runs, and its tab is
				// appended after it.
				addModifier(imagePanel);
				super.doCreate();
				_tabbedPanels.add(ResSIL.getString("DLG_SIF_IMAGE"), imagePanel);
			}
		};
		
		addModifier(panelIdt);
		addModifier(panelSrc);
		doCreateModifiers();
		int y = 0;
		add(panelIdt, 			new GBC(0,y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(5));
		add(panelSrc, 		new GBC(0,y++).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100,100));
	}
}

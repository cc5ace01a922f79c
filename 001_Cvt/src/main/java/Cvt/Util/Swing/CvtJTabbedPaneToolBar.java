/*
 * Tab pane used as a toolbar. Each tab mirrors a button held at the same index in a list, and
 * selecting a tab clicks its button if that button is not already selected. Tabs take the button's
 * title and icon when added and its text and tooltip again on refreshUI. With hidden action text,
 * a FlatLaf UI tightens tab spacing and lists overflow tabs as icon-only menu entries.
 */
package Cvt.Util.Swing;

import Util.LanguageChangeListener;

import com.formdev.flatlaf.ui.FlatTabbedPaneUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

public class CvtJTabbedPaneToolBar extends JTabbedPane implements LanguageChangeListener
{
	private boolean hideActionTxt;
	/**
	 * Buttons in tab order; index i belongs to tab i as long as tabs are added through addBtn.
	 */
	private List<AbstractButton> buttons=new ArrayList<>();

	public CvtJTabbedPaneToolBar()
	{
		super();
		init(false);
	}

	public CvtJTabbedPaneToolBar(boolean hideActionText)
	{
		super();
		init(hideActionText);
	}

	public void addBtn(AbstractButton button, boolean hasTabComponent)
	{
		addTab(button.getText(),button.getIcon(),null);
		buttons.add(button);
		// The button itself then becomes the component drawn in the tab.
		if(hasTabComponent)
		{
			int tabIdx=this.getTabCount()-1;
			this.setTabComponentAt(tabIdx,button);
		}
	}

	@Override
	public void removeTabAt(int index)
	{
		// The button goes first, so the change event fired by the removal finds the buttons of
		// the tabs that stay.
		buttons.remove(index);
		super.removeTabAt(index);
	}

	public AbstractButton getButtonAt(int index)
	{
		return buttons.get(index);
	}

	@Override
	public void refreshUI()
	{
		// Copies each button's current text and tooltip to its tab.
		for(int i=0;i<buttons.size();i++)
		{
			setTitleAt(i,buttons.get(i).getText());
			setToolTipTextAt(i,buttons.get(i).getToolTipText());
		}
	}

	private void init(boolean hideActionText)
	{
		hideActionTxt=hideActionText;
		if(hideActionText)
		{
			initFlatLafUI();
		}
		// La selection d'un onglet declenche le bouton associe
		addChangeListener(e ->
		{
			int idx=getSelectedIndex();
			// Skips when no tab is selected or the selected index has no matching button.
			if(idx==-1) return;
			if(buttons.size()<=idx) return;
			AbstractButton but=buttons.get(idx);
			if(but==null) return;
			// Only an unselected button is clicked, so its action does not run again while the
			// button is already selected.
			if(!but.isSelected())
			{
				but.doClick(0);
			}
		});
	}

	private void initFlatLafUI()
	{
		setUI(new FlatTabbedPaneUI()
		{
			// No padding around the tab area and 2-by-8-pixel tab insets keep the strip compact.
			@Override
			protected Insets getTabAreaInsets(int theTabPlacement)
			{
				return new Insets(0,0,0,0);
			}

			@Override
			protected Insets getTabInsets(int theTabPlacement, int tabIndex)
			{
				return new Insets(2,8,2,8);
			}

			@Override
			protected JButton createMoreTabsButton()
			{
				// Les entrees du menu des onglets caches n'affichent que l'icone
				return new FlatMoreTabsButton()
				{
					@Override
					protected JMenuItem createTabMenuItem(int tabIndex)
					{
						JMenuItem ret=super.createTabMenuItem(tabIndex);
						// Besides dropping the text, fixes the item width at 50 pixels while
						// keeping its preferred height.
						ret.setText(null);
						Dimension dim=ret.getPreferredSize();
						ret.setPreferredSize(new Dimension(50,dim.height));
						return ret;
					}
				};
			}
		});
	}
}

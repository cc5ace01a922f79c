/*
 * Tab pane whose tabs are keyed panels that can be hidden and shown again from a right-click menu
 * of check boxes. Each panel is registered once under its title key, in _availableTabs and with a
 * menu item in _availableTabItems. _visibleTabs holds the panels currently present as tabs, and
 * _keysTabbedPanel keeps registration order, including null slots for separators. Hiding removes
 * only the tab; showing reinserts it at a position derived from that order. The popup menu is
 * built lazily and dropped when items are removed, so the next right-click rebuilds it.
 */
package Cvt.Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Event.CvtEvent;
import Util.LanguageChangeListener;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Une TabbedPanelEX est un CvtJTabbedPane avec un menu contextuel (clic droit)
 * permettant d'afficher les onglets contenus dans celles-ci. Les onglets
 * doivent donc être des objets implementant ICvtTabbedablePanel.
 */
public class CvtJTabbedPanelEX extends CvtJTabbedPane implements LanguageChangeListener
{
	/**
	 * Registration order of keys, one entry per added tab or separator (null); showTab uses it to
	 * find where a hidden tab goes back.
	 */
	protected ArrayList<String> _keysTabbedPanel;
	protected Map<String,ICvtTabbedablePanel> _availableTabs=new HashMap<String,ICvtTabbedablePanel>();
	protected Map<String,JCheckBoxMenuItem> _availableTabItems=new HashMap<String,JCheckBoxMenuItem>();

	/**
	 * Menu items in the order the popup lists them, with null marking a separator.
	 */
	protected ArrayList<JCheckBoxMenuItem> _popupItems;
	/**
	 * Built on first right-click; set to null to force a rebuild.
	 */
	protected JPopupMenu _popupMenu;
	/**
	 * Panels currently present as tabs; a registered panel absent from here is hidden.
	 */
	protected Set<Component> _visibleTabs=new HashSet<Component>();

	public CvtJTabbedPanelEX()
	{
		super();
		_keysTabbedPanel=new ArrayList<String>();
		_popupItems=new ArrayList<JCheckBoxMenuItem>();
		// Both press and release are checked so the menu opens on whichever event counts as the
		// popup trigger.
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if(CvtEvent.isPopupTrigger(e))
				{
					onPopupTriggered(e);
					e.consume();
					return;
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if(CvtEvent.isPopupTrigger(e))
				{
					onPopupTriggered(e);
					e.consume();
					return;
				}
			}
		});
	}

	@Override
	public void refreshUI()
	{
		// Lets every registered panel, hidden or not, refresh its own texts, then retitles only
		// the panels present as tabs, since hidden ones have no tab index.
		for(ICvtTabbedablePanel panel:_availableTabs.values())
		{
			if(panel instanceof LanguageChangeListener)
			{
				((LanguageChangeListener)panel).refreshUI();
			}
		}
		for(Component panel:_visibleTabs)
		{
			if(panel instanceof ICvtTabbedablePanel)
			{
				ICvtTabbedablePanel pane=(ICvtTabbedablePanel)panel;
				int i=indexOfComponent(panel);
				setTitleAt(i,ResCvt.getString(pane.getKeyTitle()));
				setIconAt(i,pane.getIcon());
				setToolTipTextAt(i,ResCvt.getString(pane.getKeyTitle()));
			}
		}
	}

	public void addAvailableTab(String keyTitle, ICvtTabbedablePanel component)
	{
		// The panel is recorded as visible and appended as a tab, then gets a checked menu item
		// whose action toggles it.
		_availableTabs.put(keyTitle,component);
		_visibleTabs.add((Component)component);
		_keysTabbedPanel.add(keyTitle);
		addTabSimple(ResCvt.getString(keyTitle),component.getIcon(),(Component)component,ResCvt.getString(keyTitle));

		PopupAction action=new PopupAction(keyTitle,component);
		JCheckBoxMenuItem chckItem=new JCheckBoxMenuItem(action);
		chckItem.setSelected(true);

		_availableTabItems.put(keyTitle,chckItem);
		_popupItems.add(chckItem);

		// Registers the action for language changes so its menu entry follows the current
		// language.
		Appl.getAppl().addLggChgListener(action);
	}

	public final void addAvailableTab(ICvtTabbedablePanel component)
	{
		addAvailableTab(component.getKeyTitle(),component);
	}

	public void addPopUpSeperator()
	{
		// A null entry becomes a separator in the popup menu.
		_popupItems.add(null);
	}

	protected void addTabSimple(String title, Icon icon, Component component, String tip)
	{
		super.addTab(title,icon,component,tip);
	}

	protected void insertTabSimple(String title, Icon icon, Component component, String tip, int index)
	{
		super.insertTab(title,icon,component,tip,index);
	}

	@Override
	public void addTabSeperator(int orientation)
	{
		super.addTabSeperator(orientation);
		// A null key keeps the separator's slot in the registration order that showTab counts
		// through.
		_keysTabbedPanel.add(null);
	}

	@Override
	public final Component add(Component component)
	{
		if(component instanceof ICvtTabbedablePanel)
		{
			addAvailableTab((ICvtTabbedablePanel)component);
			return component;
		}
		// addAvailableTab has already added the panel as a tab, so only other components reach
		// super.add.
		return super.add(component);
	}

	@Deprecated
	public final Component add(String title, Component component)
	{
		// Titled adds are refused so each tab goes through addAvailableTab and gets its key, menu
		// item and visibility entry.
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public final void addTab(String title, Component component)
	{
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public final void addTab(String title, Icon icon, Component component)
	{
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public final void addTab(String title, Icon icon, Component component, String tip)
	{
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public final void insertTab(String title, Icon icon, Component component, String tip, int index)
	{
		super.insertTab(title,icon,component,tip,index);
	}

	public boolean displayTabbedPanelEdit(String key)
	{
		ICvtTabbedablePanel panel=_availableTabs.get(key);
		// Returns false for an unknown key or a hidden panel; otherwise selects the panel's tab.
		if(_visibleTabs.contains(panel))
		{
			setSelectedComponent((Component)panel);
			return true;
		}
		return false;
	}

	public ICvtTabbedablePanel getTabbedPanelEdit(String key)
	{
		return _availableTabs.get(key);
	}

	@Override
	public void removeAll()
	{
		// Clears every bookkeeping structure along with the tabs so no stale key or menu item
		// survives.
		super.removeAll();
		_keysTabbedPanel.clear();
		_availableTabs.clear();
		_availableTabItems.clear();
		_popupItems.clear();
		_visibleTabs.clear();
		_popupMenu=null;// Force la destruction
	}

	/*Enleve le composant mais garde le reste*/
	protected void removeFromContainer(Component component)
	{
		super.remove(component);
	}

	@Override
	public void remove(Component component)
	{
		// A registered panel loses its tab and all bookkeeping, and the popup menu is dropped so
		// it is rebuilt without the panel's item.
		if(component instanceof ICvtTabbedablePanel)
		{
			removeFromContainer(component);
			ICvtTabbedablePanel tab=(ICvtTabbedablePanel)component;
			String key=tab.getKeyTitle();
			_keysTabbedPanel.remove(key);
			_availableTabs.remove(key);
			_visibleTabs.remove(component);
			JCheckBoxMenuItem item=_availableTabItems.remove(key);
			_popupItems.remove(item);
			_popupMenu=null;// Force la destruction
		}
	}

	/**
	 * Cache les onglets qui ne contiennent aucune donnée
	 */
	public void hideEmptyTabs()
	{
		List<ICvtTabbedablePanel> toBeHidden=new ArrayList<ICvtTabbedablePanel>();
		List<ICvtTabbedablePanel> toBeDisplayed=new ArrayList<ICvtTabbedablePanel>();
		// Nested tab panes are pruned first, then this level's panels are sorted into empty and
		// non-empty.
		for(ICvtTabbedablePanel comp:_availableTabs.values())
		{
			if(comp instanceof CvtJTabbedPanelEX)
			{
				((CvtJTabbedPanelEX)comp).hideEmptyTabs();//We apply all layer
			}

			if(comp.containsData()==false)
			{
				toBeHidden.add(comp);
			}
			else
			{
				toBeDisplayed.add(comp);
			}
		}

		for(ICvtTabbedablePanel component:toBeHidden)
		{
			hideTab(component);
		}
		for(ICvtTabbedablePanel component:toBeDisplayed)
		{
			JCheckBoxMenuItem checkItem=_availableTabItems.get(component.getKeyTitle());
			// Non-empty panels are shown again only while their menu item is visible, so tabs
			// taken out with removeTab stay out.
			if(checkItem!=null&&checkItem.isVisible()) showTab(component);
		}

		// Selects the first remaining tab once the tab set has changed.
		if(getTabCount()>0)
		{
			setSelectedIndex(0);
		}
	}

	/**
	 * @param key
	 * @param enable
	 * @return true if the tabbed panel exist and is visible.
	 */
	public boolean setTabbedDataEnable(String key, boolean enable)
	{
		ICvtTabbedablePanel panel=_availableTabs.get(key);
		if(panel!=null&&_visibleTabs.contains(panel))
		{
			panel.setEnabled(enable);
			// Scans tab positions for the panel's index so that tab is enabled or disabled as
			// well.
			for(int i=0;i<getComponentCount();i++)
			{
				Component component=getComponentAt(i);
				if(component==panel)
				{
					setEnabledAt(i,enable);
					return true;
				}
			}
		}
		return false;
	}

	public void hideTab(String tabKey)
	{
		// Unknown keys are ignored; the panel stays registered and keeps its key in the order so
		// showTab can restore it.
		JCheckBoxMenuItem checkItem=_availableTabItems.get(tabKey);
		if(checkItem!=null)
		{
			checkItem.setSelected(false);
			ICvtTabbedablePanel panel=_availableTabs.get(tabKey);
			removeFromContainer((Component)panel);
			_visibleTabs.remove(panel);
		}
	}

	public void hideTab(ICvtTabbedablePanel tab)
	{
		hideTab(tab.getKeyTitle());
	}

	/**
	 * Just hide the tab (and make visible false).
	 * @param tabKey
	 */
	public void removeTab(String tabKey)
	{
		hideTab(tabKey);

		// Beyond hiding, hides the menu item so the popup no longer offers the tab and
		// hideEmptyTabs does not bring it back.
		JCheckBoxMenuItem checkItem=_availableTabItems.get(tabKey);
		if(checkItem!=null)
		{
			checkItem.setVisible(false);
		}
	}

	/**Just hide the tab*/
	public void removeTab(ICvtTabbedablePanel tab)
	{
		removeTab(tab.getKeyTitle());
	}

	public void showTab(String tabKey)
	{
		JCheckBoxMenuItem checkItem=_availableTabItems.get(tabKey);
		if(checkItem==null) return;

		// On rend la case visible
		checkItem.setVisible(true);
		checkItem.setSelected(true);

		ICvtTabbedablePanel panel=_availableTabs.get(tabKey);
		// Starts from the registration position and counts down once for each earlier registered
		// panel that is hidden; separator slots map to no panel and are kept. Example: keys [A,
		// null, B, C] with A hidden and B shown; showing C gives 3-1=2.
		int tabbedPanelIdx=_keysTabbedPanel.indexOf(tabKey);
		int insertIdx=tabbedPanelIdx;
		for(int i=0;i<tabbedPanelIdx;i++)
		{
			String key=_keysTabbedPanel.get(i);
			ICvtTabbedablePanel panelPotentiallyVisible=_availableTabs.get(key);
			if(panelPotentiallyVisible!=null&&_visibleTabs.contains(panelPotentiallyVisible)==false)
				insertIdx--;// si l'onglet parcouru n'est pas visible alors on decrement l'idx
		}
		insertTabSimple(ResCvt.getString(panel.getKeyTitle()),panel.getIcon(),(Component)panel,ResCvt.getString(panel.getKeyTitle()),insertIdx);
		_visibleTabs.add((Component)panel);
	}

	public void showTab(ICvtTabbedablePanel tab)
	{
		showTab(tab.getKeyTitle());
	}

	/**
	 * Uses panel keyTab.
	 * @param tabKey the keyTab of the panel.
	 * */
	public boolean isVisibleTab(String tabKey)
	{
		ICvtTabbedablePanel panel=_availableTabs.get(tabKey);
		return _visibleTabs.contains(panel);
	}

	private void onPopupTriggered(MouseEvent e)
	{
		// Created on first use and reused until a removal clears it.
		if(_popupMenu==null) _popupMenu=createJPopupMenu();
		_popupMenu.show(e.getComponent(),e.getX(),e.getY());
	}

	protected JPopupMenu createJPopupMenu()
	{
		JPopupMenu popupMenu=new JPopupMenu("");

		// Ajoute d'abord les actions d'affichage pour les CvtJTabbedPane imbrique
		for(JCheckBoxMenuItem chckItem:_popupItems)
		{
			// Separators are skipped in this first pass, which puts nested tab panes at the top.
			if(chckItem==null) continue;
			PopupAction action=(PopupAction)chckItem.getAction();
			if(action.isShowTabbedPaneAction())
			{
				popupMenu.add(chckItem);
			}
		}

		// Puis ajoute le reste
		for(JCheckBoxMenuItem chckItem:_popupItems)
		{
			// Separators are emitted only in this second pass, in their recorded order.
			if(chckItem==null)
			{
				popupMenu.addSeparator();
				continue;
			}
			PopupAction action=(PopupAction)chckItem.getAction();
			if(action.isShowTabbedPaneAction()) continue;
			else popupMenu.add(chckItem);
		}

		return popupMenu;
	}

	/**
	 * Menu action bound to one panel; choosing its item toggles that panel between hidden and
	 * shown.
	 */
	class PopupAction extends GrifAbstractAction
	{
		ICvtTabbedablePanel _panel=null;

		public PopupAction(String keyTitle, ICvtTabbedablePanel panel)
		{
			super(keyTitle,panel.getIcon());
			_panel=panel;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(_visibleTabs.contains(_panel))
			{
				CvtJTabbedPanelEX.this.hideTab(_panel.getKeyTitle());
			}
			else
			{
				// When showing, also selects the panel so the restored tab comes to the front.
				CvtJTabbedPanelEX.this.showTab(_panel.getKeyTitle());
				CvtJTabbedPanelEX.this.setSelectedComponent((Component)_panel);
			}
		}

		public boolean isShowTabbedPaneAction()
		{
			// True when the panel is itself a nested tab pane; createJPopupMenu lists those items
			// first.
			return _panel instanceof CvtJTabbedPane;
		}

	}
}

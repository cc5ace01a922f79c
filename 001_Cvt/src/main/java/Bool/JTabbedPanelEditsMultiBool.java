/*
 * Groups tabs by module: each module key gets its own nested tabbed panel, created on first use
 * and added as a tab of this panel. Two maps link module keys and module panels in both directions
 * and must stay in step. Queries such as displaying an edit, finding a log panel or testing
 * visibility try this panel's own tabs first, then each module panel. When a module panel answers,
 * its tab here is selected. Sorting, hiding, showing and property writing are passed to every
 * module panel.
 */
package Bool;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.JTabbedPanelEdits;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.SpacedTabbedPaneUI;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
* Main tabbed panel of the application.
* The tabs of each module are grouped in a sub tabbed panel (one per module), which is itself a tab of this panel.
* Queries on the tabs are propagated to the module panels.
*/
public class JTabbedPanelEditsMultiBool extends JTabbedPanelEdits {

	/** l'ensemble des tabs correspondant aux modules*/
	protected Map<String,JTabbedPanelEdits> _modulesTabbedData = new HashMap<String,JTabbedPanelEdits>() ;
	
	/**
	 * Inverse of _modulesTabbedData, filled at the same time, so withTitle can recognise a module
	 * panel from the component alone.
	 */
	protected Map<JTabbedPanelEdits,String> _modulesTabbedDataInv = new HashMap<JTabbedPanelEdits,String>() ;

	/**
	 * Ctor.
	 */
	public JTabbedPanelEditsMultiBool() {
		super(true) ;
	}
	
	/**
	 * Adds these buttons into the tab toolbar.
	 */
	@Override
	protected void addLeadingButtons(JToolBar bar) {
	    super.addLeadingButtons(bar) ;
	    // Strut separates the inherited buttons from the matrix action below.
	    bar.add(Box.createVerticalStrut(5));
        try {
            // A missing action gives null and adds nothing; a lookup failure is only logged so the
            // toolbar is still built.
            GrifUIAction action = Appl.getAppl().getAction("matrixCoeffEdition") ;
            if (action != null) {
                action.addTo(bar);
            }
        } catch (GrifUIException e) {
            Loggeur.log(e) ;
        }
	}

	/**
	 * The first call for a key creates the module panel, registers it in both maps, marks it
	 * visible and adds it here as a tab; later calls with the same key reuse it.
	 */
	public void addAvailableTabForModule(String moduleKeyTitle, Icon icon, ICvtTabbedablePanel component) {
		JTabbedPanelEdits modulePanel = _modulesTabbedData.get(moduleKeyTitle) ;
		if (modulePanel == null) {
			modulePanel = new JTabbedPanelEditsForModule (moduleKeyTitle, icon) ;
			_modulesTabbedData.put(moduleKeyTitle, modulePanel);
			_modulesTabbedDataInv.put(modulePanel, moduleKeyTitle);
			_visibleTabs.add(modulePanel) ;
			addAvailableTab(modulePanel) ;
		}
		// Runs on every call for this key: under FlatLaf a separator is added when the component
		// asks for right alignment, otherwise this panel's current UI is wrapped in a
		// SpacedTabbedPaneUI.
		if ("DLG_OPTIONPANE_MODULE_SIL".equals(moduleKeyTitle)) {
			if (ApplFrame.isFlatLightLaf()) {
				if (component.isRightAlignTabbedPanel())
					modulePanel.addTabSeperator(1);
			}
			else
				setUI(new SpacedTabbedPaneUI(getUI())) ;
		}
		modulePanel.addAvailableTab(component) ;
	}

	/**
	 * Collects the leaf tabs, descending into the module panels.
	 * @see Util.Swing.ICvtTabbedablePanel#getLeafTabs()
	 */
	@Override
	public Collection<ICvtTabbedablePanel> getLeafTabs() {
		// Nested panels are flattened through their own getLeafTabs, so deeper levels are expanded
		// too.
		Collection<ICvtTabbedablePanel> alltabs = new ArrayList<ICvtTabbedablePanel>() ;
		for (ICvtTabbedablePanel tab : _availableTabs.values()) {
			if (tab instanceof JTabbedPanelEdits) 
				alltabs.addAll(((JTabbedPanelEdits) tab).getLeafTabs()) ;
			else
				alltabs.add(tab) ;
		}
		return alltabs  ;
	}
	@Override
	public PanelEditLog getPanelEditLog(int dataType) {
		PanelEditLog panelToShow = null ;
		// Module panels are searched before this panel's own tabs, in HashMap order, and the first
		// non-null result wins.
		for (JTabbedPanelEdits panel : _modulesTabbedData.values()) {
			panelToShow = panel.getPanelEditLog(dataType) ;
			if (panelToShow != null)
				return panelToShow ;
		}
		return super.getPanelEditLog(dataType) ;
	}

	/**
	 * Only a visible module panel is selected; false tells callers the nested edit could not be
	 * shown here, even though the module panel already displayed it.
	 */
	private boolean setSelectedComponent(JTabbedPanelEdits pane) {
		// pour assurer coherence, on va montrer le tab qui integre (si exclusif)
		if (_visibleTabs.contains(pane)) {
			super.setSelectedComponent(pane) ;
			return true ;			
		}
		return false ;
	}

	@Override
	public boolean displayTabbedPanelEdit(int geditType) { 
		// Own tabs first; only then is each module asked, stopping at the first that succeeds.
		if (super.displayTabbedPanelEdit(geditType))
			return true ;
		for (JTabbedPanelEdits panel : _modulesTabbedData.values()) {
			if (panel.displayTabbedPanelEdit(geditType)) 
				return setSelectedComponent(panel) ;
		}
		return false ;
	}

	@Override
	public boolean displayTabbedPanelEdit(String tabPaneTitle) {
		if (super.displayTabbedPanelEdit(tabPaneTitle))
			return true ;
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			if (pane.displayTabbedPanelEdit(tabPaneTitle))
				return setSelectedComponent(pane) ;
		return false ;
	}

	
	@Override
	public PanelEditLog displayLogicalOnTable(Logical log) {
		// If a module finds the logical but is hidden, the search moves on to the next module.
		PanelEditLog p = super.displayLogicalOnTable(log) ;
		if (p != null)
			return p ;
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) {
			p = pane.displayLogicalOnTable(log) ;
			if (p != null) {
				if (setSelectedComponent(pane))
					return p ;
			}
		}
		return null ;
	}

	@Override
	public boolean setTabbedDataEnable(String tabName, boolean enable) {
		// The name is looked up as a direct tab, then as a module key; the matching tab header is
		// found by identity among the components.
		Component panel = (Component) _availableTabs.get(tabName) ;
		if (panel == null)
			panel = _modulesTabbedData.get(tabName) ;
		if (panel != null && _visibleTabs.contains(panel)) {
			panel.setEnabled(enable) ;
			for (int i=0 ; i< getComponentCount() ; i++) {
				Component component = getComponentAt(i) ;
				if (component == panel) {
					setEnabledAt(i, enable) ;
					return true ;
				}
			}
		}
		// Falls through here when the name is unknown or hidden at this level; a module that
		// succeeds is also enabled as a whole.
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) {
			if (pane.setTabbedDataEnable(tabName, enable)){
				pane.setEnabled(enable) ;
				return true ;
			}
		}
		return false ;
	}

	@Override
	public void setSortNFilter(boolean sort) {
		super.setSortNFilter(sort) ;
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			pane.setSortNFilter(sort) ;
	}

	@Override
	public void writeProperties() {
		// No call to super: only module panels write properties.
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			pane.writeProperties() ;
	}

	@Override
	public void hideTab(String tabKey) {
		// The key may belong to this panel or to any module, so all are updated.
		super.hideTab(tabKey);
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			pane.hideTab(tabKey) ;
	}

	@Override
	public void showTab(String tabKey) {
		super.showTab(tabKey);
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			pane.showTab(tabKey) ;
	}
	@Override
	public boolean isVisibleTab(String tabKey) {
		if (super.isVisibleTab(tabKey))
			return true;
		for (JTabbedPanelEdits pane : _modulesTabbedData.values()) 
			if (pane.isVisibleTab(tabKey))
				return true ;
		return false ;
	}
	
	@Override
	protected boolean withTitle(Component component) {
		// Module panels show no title; their name appears through the module label instead.
		return !_modulesTabbedDataInv.containsKey(component);
	}

	/**
	 * The panel edit for a module. It defines its icon and title.
	 */
	private class JTabbedPanelEditsForModule extends JTabbedPanelEdits {
		/**
		 * Kept so refreshUI can resolve the label text again.
		 */
		private String moduleKeyTitle ;
		private Icon moduleIcon ;
		/**
		 * Stays null unless the FlatLaf look is active.
		 */
		private JLabel moduleLbl ;
		
		/**
		 * Creates the panel of a module, with the module title and icon.
		 */
		public JTabbedPanelEditsForModule(String moduleKeyTitle, Icon icon) {
			super(false) ;
			this.moduleKeyTitle = moduleKeyTitle ;
			moduleIcon = icon ;
			setKeyTitle(moduleKeyTitle) ;
			setIcon(icon) ;
			// Under FlatLaf the module name and icon sit in a label set as the pane's leading
			// component.
			if (ApplFrame.isFlatLightLaf()) {
				moduleLbl = new JLabel(ResCvt.getString(moduleKeyTitle), icon, SwingConstants.LEFT) ;
				JPanel panel = new CvtJPanel() ;
				panel.add(moduleLbl, new GBC(0,0).setInsets(0,5,0,5).setFill(GBC.NONE).setAnchor(GridBagConstraints.WEST)) ;
				putClientProperty("JTabbedPane.leadingComponent", panel) ;
			}
		}
		
		@Override
		public void refreshUI() {
			super.refreshUI();
			if (moduleLbl != null) {
				// Re-reading the resource string lets a change of language reach the label.
				moduleLbl.setText(ResCvt.getString(moduleKeyTitle));
				moduleLbl.setToolTipText(ResCvt.getString(moduleKeyTitle));
			}
		}
		
		/**
		 * No title because it is displayed in border.
		 */
		@Override
		protected boolean withTitle(Component component) {
			return false ;
		}
	}
}

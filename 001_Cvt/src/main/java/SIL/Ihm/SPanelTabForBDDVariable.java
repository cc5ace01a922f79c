/*
 * Shows one sub-panel per son of the current variable in a tabbed pane, with a top panel above it.
 * Setting a variable through setBDDVariable rebuilds the tabs in reconstruct, which grows the tabs
 * list through createNewPanel and reuses panels by position, so tabs[i] always serves the i-th
 * son. Listeners on the document, the pages and the view selection reset the root SIF or pass a
 * selection down to the tabs. Logical and option events go to every tab panel that holds a
 * variable, and the panel rebuilds when the sons or Boolref of its own variable change.
 */
package SIL.Ihm;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BoolDocument;
import Bool.ViewOneLogSelection;
import Bool.WithBooleanReference;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.IgnoreIcon;
import SIL.SAppl;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Abstract root panel for SIL application, manage tab panels
 * 
 *
 */
public abstract class SPanelTabForBDDVariable extends SPanelForBDDVariable implements SEventListener, LogListener, OptionsToolsListener
{

	/**
	 * constructor
	 * 
	 * @param appl
	 */
	protected SPanelTabForBDDVariable(Appl appl) {
		super(appl);
		setLayout(new GridBagLayout());
		_doc = appl.getDocument();
		tabs = new ArrayList<>();
		tabbedPane = new CvtJTabbedPane();
		((CvtJTabbedPane) tabbedPane).setMouseWheelAdapter();
		topPanel = new CvtJPanel();

		// The top panel has zero vertical weight, so it keeps its preferred height and the tabbed
		// pane in row 1 takes all extra space.
		add(topPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
		add(tabbedPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

		tabbedPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JTabbedPane tabPanes = (JTabbedPane) e.getSource();
				// The view selection is pushed again only when the click lands on a tab
				// (indexAtLocation is not -1) and hits a child component rather than the bare
				// pane.
				if (tabPanes.findComponentAt(e.getX(), e.getY()) != tabPanes &&
						tabPanes.indexAtLocation(e.getX(), e.getY()) != -1) {
					refreshSelectionOnView();
				} 
			}
		});
		// Close buttons come from look-and-feel client properties only under the flat look and
		// feel; under any other look, refreshTitle puts its own remove button in the tab title.
		if(ApplFrame.isFlatLightLaf() && withClosableTabs()) {
			tabbedPane.putClientProperty("JTabbedPane.tabClosable", true);
			tabbedPane.putClientProperty("JTabbedPane.tabCloseToolTipText", "Close");
			tabbedPane.putClientProperty("JTabbedPane.tabCloseCallback", (BiConsumer<JTabbedPane, Integer>) (tabPane, tabIndex) -> {
				// Closing a tab does not remove it directly: it runs the sub-panel's remove action
				// and reuses the source of the event being dispatched.
				AWTEvent e = EventQueue.getCurrentEvent();
				SPanelForBDDVariable pane = (SPanelForBDDVariable) tabPane.getComponentAt(tabIndex);
				GrifAbstractAction removeAction = pane.getRemoveAction();
				removeAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK")); //$NON-NLS-1$
			});
		}
	}

	/**
	 * Tells whether the tabs of this panel can be closed.
	 * 
	 * @return whether to make a tab closable
	 */
	protected boolean withClosableTabs() {
		// The default is false; subclasses override this to get close buttons on their tabs.
		return false;
	}

	/**
	 * When switching tabs, base the selection again on the selected SBDDVariable component
	 */
	protected void refreshSelectionOnView() {
		// getSelection returns null when the panel is hidden or no tab is selected, and the view
		// selection is then left as it is.
		LogSILBDDVariable sel = getSelection();
		if(sel!=null) {
			((ViewOneLogSelection)_appl.getView()).setSelection(sel, false);
		}		
	}
	
	@Override
	public void registerSIFChangeDocListener() {
		// When the document is switched, the logical and option listeners move from the old
		// document to the new one, so events from the old document stop reaching this panel. A
		// null document gives a null root.
		_appl.getDoc().addChangeListener((e -> {
			Document doc = _appl.getDocument();
			if (_doc != null) {
				_doc.getLogicalManager().removeLogicalListener(this);
				_doc.getDocOptions().removeOptionsToolsListener(this);
			}
			_doc = doc;
			if (_doc != null) {
				_doc.getLogicalManager().addLogicalListener(this);
				_doc.getDocOptions().addOptionsToolsListener(this);
			}
			setRootVariable(_doc != null ? ((BoolDocument) _doc).getCurrentSif() : null, _doc);
		}));
	}
	
	@Override
	public void registerSIFChangePageListener() {
		_appl.getPages().addChangeListener((e -> {
			if(_doc == null) {
				setRootVariable(null, null);
				return;
			}
			// A page change keeps the same document and only reloads its current SIF.
			SSIF newVar = ((BoolDocument) _doc).getCurrentSif();
			setRootVariable(newVar, _doc);
		}));
	}
	
	@Override
	public void registerSIFChangeSelectionListener() {
		_appl.getView().addPropertyChangeListener("selection", evt -> {
			SBDDVariable selection = (SBDDVariable)evt.getNewValue();
			// An SSIF selection first becomes the new root, so select below searches among that
			// SIF's sons.
			if(selection instanceof SSIF ) {
				setRootVariable((SSIF)selection, _doc);
			}
			// A solver part with exactly one component is treated as a selection of that
			// component; for example, a part holding a single sensor selects the sensor's tab.
			if(selection instanceof SPart part && part.isForSolver()) {
				List<? extends SLogComponent> comps = part.getAllComponentsRec(false);
				if(comps.size()==1) {
					selection = comps.get(0);
				}
			}
			// Sélection du tableau actif dans le panel d'édition
			boolean selFound = select(selection);
			// The edit panel is switched only in an SAppl and only when a tab accepted the
			// selection: components and groups open DLG_SIL_CONTAINT, and parts and channels open
			// DLG_ARCH_CFG_TITLE.
			if(selFound && _appl instanceof SAppl) {
				if (selection instanceof SLogComponent || selection instanceof SComponentGroup) {
					_appl.displayTabbedPanelEdit("DLG_SIL_CONTAINT");
				} else if (selection instanceof SPart || selection instanceof SChanel) {
					_appl.displayTabbedPanelEdit("DLG_ARCH_CFG_TITLE");
				}
			}
		});
	}

	@Override
	public boolean select(SBDDVariable selection) {
		if(getBDDVAriable()==selection) 
			return true;	// super select method case

		List<? extends SBDDVariable> sons = getSonsList();	
		// Tabs are aligned with sons by index. Fewer tabs than sons means reconstruct has not run
		// since the sons grew, so the search stops and logs.
		assert tabs.size()>=sons.size();
		if (tabs.size()<sons.size()) {
			Loggeur.log(Loggeur.SEVERE, "_tabs.size() < sons.size()"); //$NON-NLS-1$
			return false;
		}

		// The search is depth-first: the first son panel whose own select accepts the selection
		// wins. The tab-count check covers a panel that exists while its tab has not been added.
		for (int i = 0; i<sons.size(); ++i)
		{
			SBDDVariable son = sons.get(i);
			SPanelForBDDVariable paneSon = tabs.get(i);
			assert paneSon.getBDDVAriable()==son;
			if(paneSon.select(selection)) {
				if(tabbedPane.getTabCount()>i) {
					tabbedPane.setSelectedIndex(i);					
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * if one of panes havea selection returns this BDDVariable
	 * 
	 * @return the current selection of this panel
	 */
	public LogSILBDDVariable getSelection() {
		// A hidden panel reports no selection even when one of its tabs is selected.
		if(!isShowing()) {
			return null;
		}
		SPanelForBDDVariable pane = (SPanelForBDDVariable)tabbedPane.getSelectedComponent();
		if (pane != null) {
			return pane.getSelection();
		}
		return null;
	}

	/**
	 * set the top SIF
	 * 
	 * @param sif the new SIF
	 * @param doc the new BoolDocument
	 */
	protected void setRootVariable(SSIF sif, Document doc){
		setBDDVariable(sif, doc);
	}

	/**
	 * set the BDDVariable and rebuild the panel with that BDDVariable
	 * 
	 * @param bddVar the new BDDVariable
	 * @param doc the Document
	 */
	public final void setBDDVariable(LogSILBDDVariable bddVar, Document doc) {
		// The index is saved before the rebuild because reconstruct removes every tab. It is
		// restored only if it is still in range; for example, tab 3 with a new variable of 2 sons
		// is not restored.
		int selectedTab = tabbedPane.getSelectedIndex();
		super.setBDDVariable(bddVar, doc);
		reconstruct();
		if (selectedTab >= 0 && tabbedPane.getTabCount()>selectedTab)
			tabbedPane.setSelectedIndex(selectedTab);
	}

	/**
	 * build the list of sons 
	 * 
	 * @return the list of SBDDVariable sons of this SPanelTabForBDDVariable
	 */
	protected List<LogSILBDDVariable> getSonsList(){
		// Never returns null. A null variable or one without sons gives an empty list, because
		// instanceof is false for null.
		if (_currentVar instanceof SLogWithSons) {
			List<LogSILBDDVariable> sons = ((SLogWithSons)_currentVar).getSons(false);
			if ( sons != null ) {
				return sons;
			}
		}
		return new ArrayList<LogSILBDDVariable>();
	}

	/**
	 * rebuild the panel
	 */
	protected void reconstruct () {
		// The pane is hidden while it is refilled and stays hidden when there are no sons.
		tabbedPane.removeAll();
		tabbedPane.setVisible(false);

		// ensureCapacity must run first so that tabs.get(i) exists for every son index.
		ensureCapacity();
		List<? extends LogSILBDDVariable> sons = getSonsList();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		if ( !sons.isEmpty() ) {
			for (int i = 0; i<sons.size(); ++i) {
				LogSILBDDVariable son = sons.get(i);
				SPanelForBDDVariable pane = tabs.get(i);
				// Panels are reused by position, and a panel is rebound only when its son changed,
				// so unchanged panels are not rebuilt.
				if (pane.getBDDVAriable() != son)
					pane.setBDDVariable(son, _doc);
				String title = ResCvt.findString(pane.getKeyTitle());
				// The raw key is used as the title when no resource string is found for it.
				tabbedPane.addTab(title!=null?title:pane.getKeyTitle(), pane);
				refreshTitle(i, pane);
			}
			tabbedPane.setVisible(true);
		}

		// Extra panels are kept for later reuse but are detached with a null variable; event
		// forwarding skips them for that reason.
		for ( int i = sons.size(); i<tabs.size(); ++i ) {
			SPanelForBDDVariable pane = tabs.get(i);
			pane.setBDDVariable(null, _doc);
		}
		revalidate();
	}

	/**
	 * set the capacity of the list of panels 
	 */
	private void ensureCapacity() {
		List<? extends SBDDVariable> sons = getSonsList();
		// The list only ever grows; for example, 2 tabs and 5 sons create 3 new panels for sons 2
		// to 4.
		for( int i= tabs.size(); i<sons.size(); ++i) {
			Logical son = (Logical)sons.get(i);
			SPanelForBDDVariable panel = createNewPanel(son);
			assert panel != null ;
			tabs.add(panel);
		}
	}

	/**
	 * create a new panel
	 * 
	 * @param son logical father
	 * 
	 * @return the SPanelForBDDVariable created
	 */
	protected abstract SPanelForBDDVariable createNewPanel(Logical son);

	@Override
	public void forceValidation() throws DialogException {
		// Only panels bound to current sons are validated, and the first DialogException stops the
		// loop and propagates.
		for( int i=0; i < getSonsList().size(); ++i )
			tabs.get(i).forceValidation();
	}

	/**
	 * refresh the title of a tab
	 * 
	 * @param i the tabbed index
	 * @param pane the panel
	 */
	protected void refreshTitle(int i, SPanelForBDDVariable pane) {
		String title = ResCvt.findString(pane.getKeyTitle());
		// Traitement particulier des icones assockées au composant
		boolean forceFailed = false;
		LogSILBDDVariable log = pane.getBDDVAriable();
		if (log instanceof SLogComponentActuSensor) {
			// A component whose CompBehavior is anything but DEFAULT is marked with the ignore
			// icon in its tab title.
			SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior) log.getTrueProperty("CompBehavior");
			forceFailed = behavior != SLogComponentActuSensor.SifComponentBehavior.DEFAULT;
		}
		// Calcul du modèle du panel de titre
		JPanel titlePane = null;
		// Plain titles with no close button and no icon get a fixed preferred height of 13 to keep
		// the tab headers compact; the other titles keep their natural height.
		if (!withClosableTabs() && !forceFailed) {
			titlePane = new CvtJPanel() {
				@Override
				public Dimension getPreferredSize() {
					Dimension size = super.getPreferredSize();
					size.height = 13;
					return size;
				}
			}; 
		} else {
			titlePane = new CvtJPanel();
		}
		titlePane.setOpaque(false);
		// Le label du titre
		JLabel lbl = new JLabel(title!=null?title:pane.getKeyTitle());
		int x = 0;
		// x advances so that the label, the icon and the button take successive columns. Only the
		// label has horizontal weight, which pushes the others east.
		titlePane.add(lbl, new GBC(x++,0).setInsets(0, 0, 0, 5)
				.setAnchor(GridBagConstraints.WEST).setWeight(100.0,0.0).setFill(GridBagConstraints.HORIZONTAL));
		// L'icone de forçage du comportement
		if (forceFailed) {
			JLabel ico = new JLabel(new IgnoreIcon(ApplFrame.getIconSize(), 3., 2.));
			titlePane.add(ico, new GBC(x++,0).setInsets(1, 5, 0, 0)
					.setAnchor(GridBagConstraints.EAST).setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
		}
		// The manual remove button is added only when the constructor did not enable the
		// look-and-feel close buttons.
		if(!ApplFrame.isFlatLightLaf() && withClosableTabs()) {
			GrifAbstractAction removeAction = pane.getRemoveAction();
			AbstractButton but = removeAction.createButton();	
			but.setHideActionText(true);
			but.setBorder(BorderFactory.createEtchedBorder());
			but.setPreferredSize(new Dimension(12,12));
			titlePane.add(but, new GBC(x,0).setInsets(0, 5, 0, 0)
					.setAnchor(GridBagConstraints.EAST).setWeight(0.0,0.0).setFill(GridBagConstraints.NONE));
		}
		// Tab index i must already exist, which is why reconstruct calls this after addTab.
		tabbedPane.setTabComponentAt(i, titlePane);
	}

	@Override
	public void refreshUI() {
		List<? extends SBDDVariable> sons = getSonsList();
		for (int i = 0 ; i<sons.size(); ++i)
		{
			SPanelForBDDVariable pane = tabs.get(i);
			pane.refreshUI();
			// With a single son the title is not refreshed here and keeps the one set by
			// reconstruct.
			if (sons.size()>1 ) 	// on ne raffraichi pas le titre si un seul fils
				refreshTitle(i, pane);
		}
	}

	@Override
	public final void willBeAdded(LogEvent... evts) {
	}

	@Override
	public final void added(LogEvent... evts) {
		// Events go only to panels that are bound to a variable.
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.added(evts);
		}
	}

	@Override
	public final void willBeModified(LogEvent... evts) {
	}

	@Override
	public final void modified(LogEvent... evts) {
		// Property events are handled at this level first, so a reconstruct can rebind the
		// sub-panels before they receive the same events.
		for (LogEvent evt : evts) {
			if (evt instanceof LogEventProp) {
				Logical log = evt.getLogical();
				if (log instanceof LogSILBDDVariable ) {
					LogSILBDDVariable sbddVariable = (LogSILBDDVariable) log;
					String[] properties = ((LogEventProp)evt).getProperties();
					for (String prop : properties) {
						modified(sbddVariable, prop);
					}
				}
			}
		}
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.modified(evts);
		}
	}

	/**
	 * react to the modification of a property
	 * 
	 * @param log the modified variable
	 * @param property the property keyword
	 * 
	 * @return true if the modification concerns the variable of this panel
	 */
	protected boolean modified (LogSILBDDVariable log, String property) {
		// A change to "sons" rebuilds the tabs when it concerns this panel's variable, unless that
		// variable is a SIF. It also rebuilds when the changed variable is a BooleanReference used
		// by this panel's variable.
		if ("sons".equals(property)) {
			if (log == _currentVar) {
				// a SIF does not rebuild its tabs here
				if (log.getDataType() != DataTypes.SSIFS)
					reconstruct();
				return true;
			}
			else if (log instanceof BooleanReference) {
				Collection<WithBooleanReference> withRefs = BooleanReferenceUtils.getUsers((BooleanReference) log);
				for (WithBooleanReference withRef : withRefs) 
					if ( withRef == _currentVar) {
						reconstruct();
						return true;
					}
			}
		} 
		else if ("Boolref".equals(property)) {
			if (log == _currentVar) {
				reconstruct();
				return true;
			}
		} 
		return false;
	}

	@Override
	public final void willBeRemoved(LogEvent... evts) {
	}

	@Override
	public final void removed(LogEvent... evts) {
		// Reconsctruction des composants 
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.removed(evts);
		}
		// Reconstruction de la table si besoin
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			if (log == _currentVar) {
				setBDDVariable(null, _doc);
			}
		}
	}

	@Override
	public final void structureChange(int type) {
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.structureChange(type);
		}
		refreshUI();
	}

	@Override
	public final void modified(int type) {
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.modified(type);
		}
		if( _currentVar != null ){
			// A type-level change that matches the current variable's data type rebuilds all the
			// tabs.
			if (_currentVar.getDataType() == type) {
				reconstruct();
			}
		}
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		for (SPanelForBDDVariable panel : tabs) {
			if (panel.getBDDVAriable() == null) continue;
			panel.optionChanged(oldOpt, newOpt);
		}
	}

	// fields
	
	/** the top panel*/
	protected final JPanel topPanel;
	/** the tabbed Panel*/
	protected final JTabbedPane tabbedPane;
	/** the list of tab panels*/
	protected List<SPanelForBDDVariable> tabs;
}

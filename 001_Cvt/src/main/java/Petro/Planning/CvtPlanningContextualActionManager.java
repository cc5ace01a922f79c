/*
 * Builds and caches the right-click popup menus and the actions of a planning view. getPopupMenu
 * maps the clicked graphics to one of three context IDs and reuses the popup cached for that ID.
 * updateAction then turns the clicked tool periods and tool period sets into three index-aligned
 * lists and gives them, with the click point, to each cached contextual action. createAction
 * builds actions lazily by ID, and _actions keeps them. Each action runs its edits as commands
 * with firstdo and records them with doc.addCommandUndo for undo. Here createPopup and
 * createMenuItem return null, so subclasses supply the menus.
 */
package Petro.Planning;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Petro.Planning.Cmd.CvtCmdAlignPeriod;
import Petro.Planning.Cmd.CvtCmdNewPeriodsDetailed;
import Petro.Planning.Cmd.CvtCmdRemovePeriod;
import Petro.Planning.Cmd.CvtCmdRemovePeriods;
import Petro.Planning.Cmd.CvtCmdTranslatePeriod;
import Petro.Planning.Layout.CvtToolPeriod;
import Petro.Planning.Layout.CvtToolPeriodSet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class CvtPlanningContextualActionManager implements ContextualActionsManager
{
	//select no object
	public static final int SELECT_NOSELECT = 0;
	//select toolperiod only
	public static final int SELECT_PERIOD = 1;
	//select tool period set only, may be the same period set (more than one clicked or CTRL+A)
	public static final int SELECT_PERIOD_SET = 2;
	
	//period actions
	protected static final String ACTION_ADD_PERIODS_DETAILED = "addPeriodsDetailed";
	protected static final String ACTION_REMOVE_PERIOD = "removePeriod";
	protected static final String ACTION_REMOVE_ALL_PERIODS_DETAILED = "removePeriodsDetailed";
	protected static final String ACTION_TRANSLATE_PERIODS = "translatePeriods";
	protected static final String ACTION_TRANSLATE_SELECTEDS_PERIODS = "translateSelectedPeriods";
	protected static final String ACTION_ALIGN_SELECTEDS_PERIODS = "alignSelectedPeriods";
	protected static final String ACTION_PROPERTY_PERIOD = "propertyPeriod";
	protected static final String ACTION_PROPERTY_PERIOD_SET = "propertyPeriodSet";
	
	protected final Appl _appl;
	protected final CvtPlanning _planning;
	
	/**
	 * Only actions created through getAction are stored here, and only these receive the selection
	 * in updateAction.
	 */
	private final Map<String, GrifAbstractAction> _actions = new HashMap<String, GrifAbstractAction>();
	/**
	 * Popups are cached by context ID (SELECT_NOSELECT, SELECT_PERIOD or SELECT_PERIOD_SET).
	 */
	private final Map<Integer, JPopupMenu> _popups    = new HashMap<Integer, JPopupMenu>();
	/**
	 * refreshProviderMenu clears and refills each of these menus on every popup request.
	 */
	private final Map<String, ProviderMenu> _providersMenu    = new HashMap<String, ProviderMenu>();

	public CvtPlanningContextualActionManager(final Appl appl, final CvtPlanning planning)
	{
		_appl = appl;
		_appl.addLggChgListener(this);		
		_planning = planning;
	}
	
	/**
	 * 	{@link ContextualActionsManager#getPopupMenu(List, MouseEvent)}
	 */
	@Override
	public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e)
	{
		JPopupMenu popup;
		
		// A popup built by createPopup is created once per ID and reused. updateAction still runs
		// on every call, so the reused menu's actions always see the current selection.
		Integer  id = getContextMenuID(graphs);
		popup = _popups.get(id);
		if (popup == null)
		{
			popup = createPopup(id);
			_popups.put(id, popup);
		}
			
		updateAction(id, graphs, e);
		return popup;
	}

	/**
	 * 	Return an ID for the context menu depending on the graphs.<br>
	 *  Used to retrieve the popup menu.
	 */
	protected Integer getContextMenuID(List graphs)
	{
		// Only the first graphic decides the ID. A list starting with a period gives SELECT_PERIOD
		// even if sets follow, and an empty list gives SELECT_NOSELECT.
		if(graphs.size() > 0 && graphs.get(0) instanceof CvtToolPeriod) {
			return SELECT_PERIOD;
		} else if(graphs.size() > 0 && graphs.get(0) instanceof CvtToolPeriodSet) {
			return SELECT_PERIOD_SET;
		} else {
			return SELECT_NOSELECT;
		}
	}
	
	/**
	 * 	Update the popup menu actions function on current selection.<br>
	 */
	protected void updateAction(Integer contextID, List graphs, MouseEvent e)
	{
		List<CvtPeriodsProvider> providers = new ArrayList<CvtPeriodsProvider>();
		List<CvtToolPeriodSet> toolPeriodSets = new ArrayList<CvtToolPeriodSet>();
		List<List<CvtToolPeriod>> toolPeriods = new ArrayList<List<CvtToolPeriod>>();
		
		//create the selection :
		// - create a pair list (TPS_i, {TPi_1, TPi_2, ...}) where TPS_i is the tool period set provider of the tool periods TPi_j.
		
		int listSize = graphs.size();
		// Example: clicked [P1 of S, P2 of S, P3 of T] gives toolPeriodSets [S, T], providers [S's
		// provider, T's provider] and toolPeriods [[P1, P2], [P3]], all aligned by index.
		for(int i=0; i<listSize; ++i) {
			Object graph = graphs.get(i);
			if(graph instanceof CvtToolPeriod) {
				CvtToolPeriod toolPeriod = (CvtToolPeriod)graph;
				
				CvtToolPeriodSet parent = toolPeriod.getParentTool();
				// indexOf compares with equals. A parent already seen reuses its slot, so the
				// three lists stay aligned.
				int idxOfParent = toolPeriodSets.indexOf(parent);
				if(idxOfParent == -1) {
					idxOfParent = toolPeriodSets.size();
					toolPeriodSets.add(parent);
					providers.add(parent.getPeriodsProvider());
				}
				while(toolPeriods.size() <= idxOfParent) toolPeriods.add(new ArrayList<CvtToolPeriod>());
				// The padding loop above covers sets that were added before the first period.
				// Example: clicking [S, P of T] adds S while toolPeriods is still empty. T then
				// takes index 1, the loop adds two empty lists, and the result is [[], [P]].
				List<CvtToolPeriod> alreadySelected = toolPeriods.get(idxOfParent);
				alreadySelected.add(toolPeriod);
			} else if(graph instanceof CvtToolPeriodSet) {
				CvtToolPeriodSet toolPeriodSet = (CvtToolPeriodSet)graph;
				// A clicked period set is added even if already present; it gets an empty period
				// list only once periods were clicked, so toolPeriods is empty or as long as toolPeriodSets.
				toolPeriodSets.add(toolPeriodSet);
				providers.add(toolPeriodSet.getPeriodsProvider());
				if(!toolPeriods.isEmpty()) toolPeriods.add(new ArrayList<CvtToolPeriod>());
			}
		}
		
		//Set the selection in actions.
		Collection<GrifAbstractAction> actions = _actions.values();
		// All actions receive the same list objects by reference, so an action must not modify
		// them.
		for (GrifAbstractAction action : actions) {
			// e must not be null, since its x and y are read as the original point in the clicked
			// component.
			if(action instanceof CvtPlanningContextualGrifAbstractAction) {
				((CvtPlanningContextualGrifAbstractAction)action).setSelection(providers, toolPeriodSets, toolPeriods);
				((CvtPlanningContextualGrifAbstractAction)action).setOriginalPoint(new Point(e.getX(), e.getY()));
			}
		}
		
		// Both property actions are enabled only when exactly one graphic was clicked, of either
		// type.
		getAction(ACTION_PROPERTY_PERIOD).setEnabled(listSize == 1);
		getAction(ACTION_PROPERTY_PERIOD_SET).setEnabled(listSize == 1);
		
		//update provider list each time the pop-up menu is created
		refreshProviderMenu();
	}

	public void refreshProviderMenu()
	{
		// Each menu gets one item per planning row, in table view order. A provider that backs two
		// rows appears twice. The item title comes from casting the provider to Logical, so every
		// provider must be a Logical.
		Collection<ProviderMenu> menus = _providersMenu.values();
		for (ProviderMenu menu : menus) {
			menu.removeAll();
			Collection<CvtPeriodSet> periodSets = _planning.getCvtPeriodSets();
			for (CvtPeriodSet periodSet : periodSets) {
				CvtPeriodsProvider provider = periodSet.getPeriodsProvider();
				
				JMenuItem item = new ProviderMenuItem(provider, ((Logical)provider).getExport());
				item.addActionListener(menu);
				menu.add(item);
			}
		}
	}
	
	/**
	 * Serves as the listener of its own items. A click stores the item's embedded provider in the
	 * action and then runs that action.
	 */
	public class ProviderMenu extends JMenu implements ActionListener
	{
		private final CvtPlanningContextualGrifAbstractActionProvider _action;
			
		public ProviderMenu(String title, CvtPlanningContextualGrifAbstractActionProvider action)
		{
			super(title);
			_action = action;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only ProviderMenuItem instances may have this listener, or the cast throws
			// ClassCastException.
			ProviderMenuItem src = (ProviderMenuItem)e.getSource();
			// The selected item has to be set before actionPerformed, because the action reads
			// _selectedItem while it runs.
			_action.setSelectedItem(src.getEmbeded());
			_action.actionPerformed(e);
		}
	}
	
	public class ProviderMenuItem extends JMenuItem
	{
		private final Object _embededObject;

		public ProviderMenuItem(Object embeded, String title)
		{
			super(title);
			_embededObject = embeded;
		}
		
		public Object getEmbeded()
		{
			return _embededObject;
		}
		
	}
	
	/**
	 * 	Create the pop-up menu.<br>
	 */
	protected JPopupMenu createPopup(Integer id)
	{
		return null;
	}
	
	@Override
	public JMenu createMenuItem(String menuID) {
		return null;
	}
	
	/**
	 * Hook for subclasses to map a label resource key. The default keeps the key unchanged.
	 */
	protected String getDescKey(String defaultKey)
	{
		return defaultKey;
	}
	
	/**
	 * Returns a new action for each known ID and null for any other ID. The period and period set
	 * property actions share the same label, icon and alt ENTER key.
	 */
	protected GrifAbstractAction createAction(final String actionID)
	{
		if(actionID.equals(ACTION_PROPERTY_PERIOD_SET)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_EDIT_PERIOD"), ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
				@Override
				public void actionPerformed(Document doc) {
					// Editing needs exactly one provider. firstdo runs the edit command, and it is
					// then recorded for undo.
					if(_providers.size() != 1) return; //no action possible
					
					//Edit the provider
					CvtPeriodsProvider provider = _providers.get(0);
					Command cmd = provider.getCmdEditProvider(doc, "DLG_EDIT_TAB_PM_DETAILED");
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		else if(actionID.equals(ACTION_ADD_PERIODS_DETAILED)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_ADD_PERIODS"), ResIcon.getIcon("PLANNING")) {
				@Override
				public void actionPerformed(Document doc) {
					if(_providers.size() == 0) return; //no action possible
					
					//Create periods in all targeted providers
					CmdArray cmds = new CmdArray(doc);
					
					List<CvtPeriod> periods = null;
					for(int i=0; i<_providers.size(); ++i) {
						CvtPeriodsProvider provider = _providers.get(i);
						// The first provider gets null periods, and its command creates them.
						// Every later provider receives that first list, so all targets get the
						// same periods. If any command has no effect, the commands already done
						// are undone and nothing is recorded.
						CvtCmdNewPeriodsDetailed cmd = (CvtCmdNewPeriodsDetailed)provider.getCmdCreatePeriods(doc, false);
						cmd.setPeriods(periods);
						cmd.firstdo();
						if(cmd.noEffect()) { cmds.undo(); return; }
						if(periods == null) periods = cmd.getPeriods();
						cmds.add(cmd);
					}
					doc.addCommandUndo(cmds);
				}
			};
		}
		else if(actionID.equals(ACTION_PROPERTY_PERIOD)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_EDIT_PERIOD"), ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
				@Override
				public void actionPerformed(Document doc) {
					// The edit goes ahead only when the selection narrows to one provider, one
					// period set and one modifiable period. Otherwise it does nothing.
					if(_providers.size() != 1) return; //no action possible
					
					//get period set
					List<CvtPeriodSet> sets = getCvtPeriodSets();
					if(sets.size() != 1) return;
					CvtPeriodSet set = sets.get(0);
					
					//get period
					List<CvtPeriod> periods = getCvtPeriods(set);
					if(periods.size() != 1) return;
					CvtPeriod p = periods.get(0);
					if(!p.isModifiable()) return;

					//operation
					Command cmd = _providers.get(0).getCmdEditPeriods(doc, set, p);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		else if(actionID.equals(ACTION_REMOVE_PERIOD)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_REMOVE_PERIOD"), ResIcon.getIcon("REMOVE"), KeyStroke.getKeyStroke("DELETE")) {
				@Override
				public void actionPerformed(Document doc) {
					CmdArray cmds = new CmdArray(doc);
					
					// Each reached period set loses only those selected periods that belong to it.
					// One removal command per set is grouped into a single undoable array.
					List<CvtPeriodSet> sets = getCvtPeriodSets();
					for(int i=0; i<sets.size(); ++i) {
						CvtPeriodSet set = sets.get(i);
						assert(!set.isBoolProperty("periodic"));
						CvtCmdRemovePeriod cmd = new CvtCmdRemovePeriod(doc, set.getPeriodsProvider(), set, getCvtPeriods(set));
						cmds.add(cmd);
					}
					
					cmds.firstdo();
					doc.addCommandUndo(cmds);
				}
			};
		}
		else if(actionID.equals(ACTION_REMOVE_ALL_PERIODS_DETAILED)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_REMOVE_ALL_PERIODS"), ResIcon.getIcon("REMOVE"), KeyStroke.getKeyStroke("DELETE")) {
				@Override
				public void actionPerformed(Document doc) {
					// Removes the periods of every period set that the selection reaches, using
					// one command.
					CvtCmdRemovePeriods cmd = new CvtCmdRemovePeriods(doc, getCvtPeriodSets());
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		else if(actionID.equals(ACTION_TRANSLATE_SELECTEDS_PERIODS)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_TRANSLATE_PERIODS")) {
				@Override
				public void actionPerformed(Document doc) {
					CmdArray cmds = new CmdArray(doc);
					
					List<CvtPeriodSet> sets = getCvtPeriodSets();
					// The first command starts with NaN as its delta and sets the real value
					// itself. If it has no effect, nothing is recorded. Otherwise each later set
					// is shifted by that same delta.
					double delta = Double.NaN;
					for(int i=0; i<sets.size(); ++i) {
						CvtPeriodSet set = sets.get(i);
						CvtCmdTranslatePeriod cmd = new CvtCmdTranslatePeriod(doc, set.getPeriodsProvider(), set, getCvtPeriods(set));
						cmd._selectionMultiple = false;
						cmd._deltaShift = false;
						cmd._delta = delta;
						cmd.firstdo();
						if(i==0) {
							if(cmd.noEffect()) return;
							delta = cmd._delta;
						} 
						cmds.add(cmd);
					}
					doc.addCommandUndo(cmds);
				}
			};
		}
		else if(actionID.equals(ACTION_TRANSLATE_PERIODS)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_TRANSLATE_PERIODS")) {
				@Override
				public void actionPerformed(Document doc) {
					CmdArray cmds = new CmdArray(doc);
					
					List<CvtPeriodSet> sets = getCvtPeriodSets();
					double delta0 = Double.NaN;
					
					//multiple selection when at least two target providers are selected
					boolean selectionMultiple = _providers.size() > 1;
					boolean deltaShift = false; 
					for(int i=0; i<sets.size(); ++i) {
						CvtPeriodSet set = sets.get(i);
						CvtCmdTranslatePeriod cmd = new CvtCmdTranslatePeriod(doc, set.getPeriodsProvider(), set);
						cmd._selectionMultiple = selectionMultiple;
						cmd._deltaShift = deltaShift;
						// deltaShift is false for the first set, so the first command gets NaN.
						// After it, a shift scales the delta by position. Example: delta0 = 2 with
						// shift on gives 4 for the second set and 6 for the third.
						cmd._delta = delta0 * (deltaShift ? i+1 : 1);
						cmd.firstdo();
						if(i==0) {
							if(cmd.noEffect()) return;
							delta0 = cmd._delta;
							deltaShift = cmd._deltaShift;
						}
						cmds.add(cmd);
					}
					doc.addCommandUndo(cmds);
				}
			};
		}
		else if(actionID.equals(ACTION_ALIGN_SELECTEDS_PERIODS)) {
			return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_ALIGN_PERIODS")) {
				@Override
				public void actionPerformed(Document doc) {
					CmdArray cmds = new CmdArray(doc);
					
					//Align all periods from the selected one, use first one as standard 
					List<CvtPeriodSet> sets = getCvtPeriodSets();
					// The first command's _t0 becomes the reference time that every later set is
					// aligned to.
					double delta = Double.NaN;
					for(int i=0; i<sets.size(); ++i) {
						CvtPeriodSet set = sets.get(i);
						CvtCmdAlignPeriod cmd = new CvtCmdAlignPeriod(doc, set.getPeriodsProvider(), set, getCvtPeriods(set));
						cmd._t0 = delta;
						cmd.firstdo();
						if(i==0) {
							if(cmd.noEffect()) return;
							delta = cmd._t0;
						}
						cmds.add(cmd);
					}
					doc.addCommandUndo(cmds);
				}
			};
		}
		else {
			return null;
		}
		
	}

	/**
	 * Holds the selection lists and click point set by updateAction. The final ActionEvent entry
	 * point hands off to the document form only when the application has a document open.
	 */
	protected abstract class CvtPlanningContextualGrifAbstractAction extends GrifAbstractAction
	{
		protected List<CvtPeriodsProvider> _providers; //for each tool period set, the provider
		protected List<CvtToolPeriodSet> _periodSets; //the selection of tool period set
		protected List<List<CvtToolPeriod>> _periods; //the selection of tool periods, grouped by their parent tool period set
		protected Point _originalPoint;
		
		public CvtPlanningContextualGrifAbstractAction( String keyName, Icon icon, KeyStroke keyStroke ){
			super(keyName, icon, keyStroke);
		}

		public CvtPlanningContextualGrifAbstractAction( String name, Icon icon ){
			super(name, icon);
		}
		
		public CvtPlanningContextualGrifAbstractAction(String name){
			super(name);
		}
		
		// used to update the selection when the pop up menu is needed
		public void setSelection(List<CvtPeriodsProvider> providers, List<CvtToolPeriodSet> periodSets, List<List<CvtToolPeriod>> periods)
		{
			_providers = providers;
			_periodSets = periodSets;
			_periods = periods;
		}
		
		public void setOriginalPoint(Point pt)
		{
			_originalPoint = pt;
		}

		//retrieve period set from the selection, could be the whole list of periosets from the clicked tool, or just the selection on the tool period set
		protected List<CvtPeriodSet> getCvtPeriodSets()
		{
			// The HashSet removes duplicates, so a set reached through several periods appears
			// once, and the returned order is unspecified.
			Set<CvtPeriodSet> sets = new HashSet<CvtPeriodSet>();
			for(int i=0; i<_periodSets.size(); ++i) {
				// An empty _periods means only tool period sets were clicked, and every period of
				// each clicked set is then used. When periods were clicked too, a clicked set has
				// an empty list here and adds nothing.
				if(_periods.size() > 0) {
					List<CvtToolPeriod> toolPeriods = _periods.get(i);
					for(int j=0; j<toolPeriods.size(); ++j) {
						Collection<CvtPeriodSet> set = toolPeriods.get(j).getPeriod().getPeriodSets();
						assert(set != null && !set.isEmpty());
						sets.addAll(set);
					}
				} else {
					CvtToolPeriodSet toolSet = _periodSets.get(i);
					List<CvtPeriod> periods = toolSet.getPeriodSet().getPeriods();
					for(CvtPeriod p : periods) {
						Collection<CvtPeriodSet> set = p.getPeriodSets();
						assert(set != null && !set.isEmpty());
						sets.addAll(set);
					}
				}
			}
			return new ArrayList<CvtPeriodSet>(sets);
		}

		//retrieve the periods from the selection, assure the period is from the set
		protected List<CvtPeriod> getCvtPeriods(CvtPeriodSet set)
		{
			List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
			
			// indexOf returns the first row with this provider. _periods must hold a list at that
			// index, which requires that at least one tool period was clicked.
			int rowIdx = _providers.indexOf(set.getPeriodsProvider());
			assert(rowIdx >= 0);

			List<CvtToolPeriod> toolPeriods = _periods.get(rowIdx);
			for(int j=0; j<toolPeriods.size(); ++j) {
				CvtPeriod p = toolPeriods.get(j).getPeriod();
				Collection<CvtPeriodSet> setp = p.getPeriodSets();
				assert(setp != null && !set.isEmpty());
				// A clicked period in this provider's row is kept only if it belongs to this set.
				if(setp.contains(set)) { //check that the period "p" is inside the set
					periods.add(p);
				}
			}
			return periods;
		}
		
		abstract public void actionPerformed(Document doc);
		
		@Override
		public final void actionPerformed( ActionEvent e){
			// The document comes from the application, not from the planning's _doc.
			Document doc = _appl.getDocument();
			if ( doc!=null ) this.actionPerformed(doc);
		}
	}

	//abstract class used to store a provider
	protected abstract class CvtPlanningContextualGrifAbstractActionProvider extends CvtPlanningContextualGrifAbstractAction
	{
		/**
		 * ProviderMenu sets this to the clicked item's provider just before it runs the action.
		 */
		protected Object _selectedItem;
		
		public CvtPlanningContextualGrifAbstractActionProvider(String name)
		{
			super(name);
		}
		
		public void setSelectedItem(Object o)
		{
			_selectedItem = o;
		}
	}
	
	@Override
	public void refreshUI()
	{
		// Clearing the cache makes the next getPopupMenu rebuild its menu through createPopup.
		_popups.clear();
		Collection<GrifAbstractAction> actions = _actions.values();
		for (GrifAbstractAction grifAbstractAction : actions)
			grifAbstractAction.refreshUI();
	}
	
	/**
	 * 	{@link ContextualActionsManager#getAction(String)}
	 */
	@Override
	public GrifAbstractAction getAction(String actionID)
	{
		return getAction(actionID, null);
	}
	
	/**
	 * 	Retrieve an action given its ID.<br>
	 *  If the action doesn't exist, it will be created.
	 */
	public GrifAbstractAction getAction(String actionID, String descKey)
	{
		// An action is created once per ID. descKey is applied only at creation, so a later call
		// with another key does not change the label.
		GrifAbstractAction action = _actions.get(actionID);
		if ( action==null )
		{
			action = createAction(actionID);
			if ( descKey!=null ) action.setKeyName(descKey);
			_actions.put(actionID, action);
		}
		return action;
	}
	
}

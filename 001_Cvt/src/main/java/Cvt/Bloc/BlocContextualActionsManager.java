/*
 * Builds the right-click menus for the bloc diagram. getContextMenuID classifies the selection
 * into an integer ID, createPopup builds the menu for that ID from named actions, and updateAction
 * enables or disables actions for the current selection and context ID. createAction builds the
 * sub-system actions by ID; the create and unglue commands come from abstract factories that
 * subclasses supply. Every sub-system edit is a command that is run with firstdo and then pushed
 * onto the document's undo stack.
 */
package Cvt.Bloc;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public abstract class BlocContextualActionsManager extends BoolContextualActionsManager {

	/**
	 * These action IDs are the keys that getAction resolves and createAction matches.
	 */
	public static final String ACTION_GROUP_SUB_SYS = "glueSubSys";

	public static final String ACTION_GROUP_SUB_SYS_CONN_DELETE = "glueSubSysDeleteConn";

	public static final String ACTION_GROUP_SUB_SYS_CONN_ADD_IN = "glueSubSysAddIn";

	public static final String ACTION_GROUP_SUB_SYS_CONN_ADD_OUT = "glueSubSysAddOut";

	public static final String ACTION_GROUP_SUB_SYS_UNGLUE = "glueSubSysUnglue";

	public static final String ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION = "groupingEX";

	public static final String ACTION_LINK_AUTO = "blinkAuto";

	public static final String ACTION_LINK_MANUAL = "blinkManual";

	/**
	 * Context IDs added next to the inherited SELECT_ values; each must differ from those values,
	 * or the duplicate case labels in createPopup would not compile.
	 */
	public static final int SELECT_CONNECT = 13;

	public static final int SELECT_SUBSYS = 14;

	/**
	 * Submenu ID that createMenuItem handles, not an action ID.
	 */
	public static final String MENU_GROUP_SUB_SYS_IO = "glueSubSysIO";

	public BlocContextualActionsManager(Appl appl) {
		super(appl);
	}

	/**
	 * Is subsys
	 * 
	 * @param graphs
	 * @return true if is subsys
	 */
	public static boolean isSubsys(List<ToolGraph> graphs) {

		// Returns true when every graph belongs to one glue group, either because getGlue() is
		// that group or because the graph is that group. Example: members a and b of group G plus
		// G itself gives true; a in G and b in H gives false. Any graph with no glue that is not a
		// ToolGlueGroup gives false. An empty list returns true.
		boolean subsys = true;
		ToolGlue parentGlue = null;
		// check if all selected glue are in the same glue group / sub system
		for (ToolGraph toolGraph : graphs) {
			// The glue is checked first, so a group that sits inside another glue is compared
			// through its enclosing glue, not as itself.
			if (toolGraph.getGlue() != null) {
				if (parentGlue == null) {
					parentGlue = toolGraph.getGlue();
				} else if (parentGlue != toolGraph.getGlue()) {
					subsys = false;
					break;
				}
			} else if (toolGraph instanceof ToolGlueGroup) {
				if (parentGlue == null) {
					parentGlue = (ToolGlueGroup) toolGraph;
				} else if (parentGlue != toolGraph) {
					subsys = false;
					break;
				}
			} else {
				subsys = false;
				break;
			}
		}
		return subsys;
	}

	/**
	 * Gets the contextual menu ID.
	 * 
	 * @param graphs
	 *            the graphs
	 * @return the contextual menu ID
	 */
	@Override
	protected Integer getContextMenuID(List<ToolGraph> graphs) {

		// The single-connector test comes first, so one selected ToolConnect gives SELECT_CONNECT
		// even when it would also pass isSubsys.
		if (graphs.size() == 1 && graphs.get(0) instanceof ToolConnect)
			return SELECT_CONNECT;
		// The size check is needed because isSubsys returns true for an empty list.
		if (graphs.size() > 0 && isSubsys(graphs)) {
			return SELECT_SUBSYS;
		}
		return super.getContextMenuID(graphs);
	}

	/**
	 * Creates the popup.
	 * 
	 * @param id
	 *            the id
	 * @return the JPopupMenu
	 */
	@Override
	protected JPopupMenu createPopup(Integer id) {

		// Unboxing means a null ID throws NullPointerException.
		switch (id.intValue()) {
		// selection libre
		case SELECT_NOSELECT: {

			// The empty-space menu keeps the inherited entries and adds only the new-sub-system
			// action.
			JPopupMenu menu = super.createPopup(id);
			menu.addSeparator();
			menu.add(getAction(ACTION_GROUP_SUB_SYS));
			return menu;
		}
		// selection bloc
		case SELECT_DEFAULT: {
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("copy"));
			menu.add(getAction("cut"));
			menu.add(getAction("paste"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("multiplepaste"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(getAction("anchor"));
			menu.add(getAction("changePage"));
			menu.add(getAction(ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION));
			menu.addSeparator();
			menu.add(getAction("copy-from-log"));
			// The hook's return value is ignored, so subclasses must add their entries to the menu
			// they are given.
			createDefaultEx(menu);
			menu.addSeparator();
			menu.add(getAction("editAttributs"));
			menu.add(getAction("property"));
			return menu;
		}
		// selection connector
		case SELECT_CONNECT: {
			JPopupMenu menu = createPopupMenu();
			menu.add(createMenuItem("position"));
			menu.addSeparator();
			menu.add(getAction("property"));
			return menu;
		}
		// selection bloc id
		case SELECT_DEFAULT_MULTI: {
			// The multi-bloc menu adds glue and alignment submenus and multiEdit, and drops
			// createDefaultEx and property.
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("copy"));
			menu.add(getAction("cut"));
			menu.add(getAction("paste"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("multiplepaste"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("glue"));
			menu.add(createMenuItem("position"));
			menu.add(createMenuItem("align"));
			menu.add(createMenuItem("align2"));
			menu.add(getAction("changePage"));
			menu.add(getAction(ACTION_GROUP_SUB_SYS_CREATE_FROM_SELECTION));
			menu.addSeparator();
			menu.add(getAction("copy-from-log"));
			menu.addSeparator();
			menu.add(getAction("editAttributs"));

			menu.add(createMenuItem("multiEdit"));
			return menu;
		}
		// selection link auto / manual
		case SELECT_LINK:
		// A single link and several links share one menu; updateAction then decides which of the
		// auto and manual actions are enabled.
		case SELECT_LINKS: {

			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("remove"));
			menu.add(getAction("redressLink"));
			menu.add(getAction(ACTION_LINK_AUTO));
			menu.add(getAction(ACTION_LINK_MANUAL));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			return menu;
		}
		case SELECT_SUBSYS: {
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("copy"));
			menu.add(getAction("cut"));
			menu.add(getAction("paste"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("multiplepaste"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("glue"));
			menu.add(createMenuItem("position"));
			menu.add(getAction("changePage"));
			menu.addSeparator();
			menu.add(getAction("groupChangeName"));
			
			menu.add(getAction("groupImage"));
			
			((GrifAbstractCheckAction)getAction("groupDisplayPage")).addTo(menu);
			menu.addSeparator();
			// The IO submenu comes from this class's createMenuItem override.
			menu.add(createMenuItem(MENU_GROUP_SUB_SYS_IO));
			menu.add(getAction(ACTION_GROUP_SUB_SYS_UNGLUE));
			return menu;
		}
		}
		// Any other ID, including IDs that matched no case above, gets the inherited menu.
		return super.createPopup(id);
	}

	/**
	 * Hook letting subclasses add entries to the bloc menu.
	 * 
	 * @param menu
	 *            the menu being built
	 * @return the menu
	 */
	protected JPopupMenu createDefaultEx(JPopupMenu menu) {
		// The default implementation adds nothing and returns the menu unchanged.
		return menu;
	}

	/**
	 * Base for actions that work on a sub-system: it finds the first ToolGlueGroup in the
	 * selection and passes it to the abstract overload.
	 */
	abstract class SubSysAbstractAction extends ContextualGrifAbstractAction {

		public SubSysAbstractAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(Document doc, ActionEvent ae) {

			// A null selection or a selection without a group object does nothing. Selecting only
			// the members of a group is not enough.
			if (_selection == null)
				return;

			// find the subsytem
			ToolGlueGroup tomodify = null;
			// Only the first group found is used; any other selected groups are ignored.
			for (ToolGraph tg : _selection) {
				if (tg instanceof ToolGlueGroup) {
					tomodify = (ToolGlueGroup) tg;
					break;
				}
			}

			// if none return
			if (tomodify == null) {
				return;
			}
			// execute action on subsystem
			actionPerformed(doc, tomodify);
		}

		public abstract void actionPerformed(Document doc, ToolGlueGroup glueGrp);
	}

	/**
	 * One factory serves two uses: a new group with one input and one output, and the resizing of
	 * an existing group, where the counts are the new totals.
	 */
	protected abstract CmdCreateGlueGroup createCmdCreateGlueGroup(Document doc, Point recept, int input, int output);

	protected abstract CmdUnglueGlueGroup createCmdUnglueGlueGroup(Document doc);

	/**
	 * Create a new action
	 * 
	 * @param actionID
	 *            action id
	 * @return a new action for specified ID
	 */
	@Override
	protected GrifAbstractAction createAction(String actionID) {

		if (actionID.equals(ACTION_GROUP_SUB_SYS)) {
			return new ContextualGrifAbstractAction("MENU_GROUP_SUBSYS_NEW") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {

					// The new group is placed at _originalPoint and starts with one input and one
					// output.
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, 1, 1);
					// firstdo runs before addCommandUndo, so the undo stack only receives commands
					// that have already been executed; every action here follows this order.
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}

		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_ADD_IN)) {

			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_ADD_IN") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {

					// get number of input and outputs
					int inCount = glueGrp.getInputs().size();
					int outCount = glueGrp.getOutPuts().size();

					// create create command
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, inCount + 1, outCount);
					// The command is attached to the selected group instead of creating a new one.
					cmd.setExistingGlueGroup(glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_ADD_OUT)) {

			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_ADD_OUT") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {

					// get number of input and outputs
					int inCount = glueGrp.getInputs().size();
					int outCount = glueGrp.getOutPuts().size();
					// Same as adding an input, but the output count grows by one.
					CmdCreateGlueGroup cmd = createCmdCreateGlueGroup(doc, _originalPoint, inCount, outCount + 1);
					cmd.setExistingGlueGroup(glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_GROUP_SUB_SYS_CONN_DELETE)) {

			return new SubSysAbstractAction("MENU_GROUP_SUBSYS_ADD_CONN_DELETE") {
				@Override
				public void actionPerformed(Document doc, ToolGlueGroup glueGrp) {

					// Unlike the create and unglue commands, the connector delete command is built
					// directly and not through a subclass factory.
					CmdGlueGroupDeleteConnectors cmd = new CmdGlueGroupDeleteConnectors(doc, glueGrp);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_GROUP_SUB_SYS_UNGLUE)) {
			return new ContextualGrifAbstractAction("MENU_GROUP_SUBSYS_UNGLUE") {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					
					// Not a SubSysAbstractAction, so no group is looked up here; the factory gets
					// only the document.
					CmdUnglueGlueGroup cmd = createCmdUnglueGlueGroup(doc);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		return super.createAction(actionID);
	}

	@Override
	public JMenu createMenuItem(String menuID) {

		// The submenu label comes from the resource key DLG_GLUE_GRP_IO; the submenu holds the
		// add-input, add-output and delete-connectors actions.
		if (menuID.equals(MENU_GROUP_SUB_SYS_IO)) {

			JMenu positionMenu = new JMenu(ResCvt.getString("DLG_GLUE_GRP_IO"));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_ADD_IN));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_ADD_OUT));
			positionMenu.add(getAction(ACTION_GROUP_SUB_SYS_CONN_DELETE));
			return positionMenu;
		}
		return super.createMenuItem(menuID);
	}

	/**
	 * Update action
	 * 
	 * @param contextID
	 *            selection id
	 * @param tgs
	 *            selected graphs
	 * @param e
	 *            event
	 */
	@Override
	protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
		// The inherited enablement runs first, so the settings below override it.
		super.updateAction(contextID, tgs, e);
		// SELECT_SUBSYS is autoboxed to Integer, so equals compares values, not references.
		if (contextID.equals(SELECT_SUBSYS)) {
			getAction("groupChangeName").setEnabled(true);
			getAction("groupImage").setEnabled(true);
		}

		// check status of link automatic and link manual
		if (contextID.equals(SELECT_LINK) || contextID.equals(SELECT_LINKS)) {
			// Assumes every graph in a link context is a ToolBLink. Example: one automatic and one
			// manual link enable both actions; all automatic enable only the manual action.
			boolean auto = false;
			boolean manual = false;
			for (ToolGraph toolGraph : tgs) {
				boolean graphAuto = ((ToolBLink) toolGraph).isAutoPoint();
				auto |= graphAuto;
				manual |= !graphAuto;
			}
			getAction(ACTION_LINK_AUTO).setEnabled(manual);
			getAction(ACTION_LINK_MANUAL).setEnabled(auto);
		}

		// check if there is attributs for each element in the selection
		boolean withAttributs = true;
		Mediator med = _appl.getDocument().getMediator();
		for (ToolGraph tg : tgs) {
			Logical log = med.getLogical(tg);
			if (log == null || log.getProperty("Atts") == null) {
				withAttributs = false;
				break;
			}
		}
		getAction("editAttributs").setEnabled(withAttributs);
	}

}

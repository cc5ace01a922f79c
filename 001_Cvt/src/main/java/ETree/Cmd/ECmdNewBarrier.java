/*
 * Inserts a new barrier column beside the selected column as one undoable command. firstdo gets a
 * barrier law in one of two ways: it creates a fresh law whose ID is one past the last registered
 * one, or it lets the user pick an existing law in a shared dialog. It then clones the selected
 * column, binds the law to the clone, and chains the clone in after the left-hand neighbour. For
 * each node link that crosses the gap, it splices in a cloned node on the new column. Every
 * sub-command runs at once and is kept in a CmdArray, which undo and redo replay as a unit.
 */
package ETree.Cmd;

import Bool.Cmd.CmdUseReference;
import Bool.Law.LawUtils;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogColumn;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Res.ResETree;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.List;

public class ECmdNewBarrier extends AbstractContextualCommand implements ContextualCommand {

	/** pour le refresh */
	protected static int __codeRefresh = -1;

	/**
	 * Shared by every instance and built lazily in getBox, so its state persists between
	 * invocations.
	 */
	protected static DefaultBoxDialogEx __dlg = null;

	/**
	 * Stays null when the source graph is not a column, which makes firstdo a no-op marked
	 * withoutEffect.
	 */
	private EToolColumn _srcToolNode;

	/**
	 * True inserts the barrier before the selected column, false after it.
	 */
	private boolean _left;

	private boolean _newBarrierLaw;

	/**
	 * Sub-commands in execution order; undo and redo delegate to it.
	 */
	private CmdArray _cmds;

	public ECmdNewBarrier(Document doc, ToolGraph src, boolean left , boolean newBarrierLaw) {

		super(doc);

		// Early return leaves every field unset, so firstdo sees a null source.
		if (!(src instanceof EToolColumn)) {
			return;
		}

		_newBarrierLaw = newBarrierLaw;
		_left = left;
		_srcToolNode = (EToolColumn) src;
		_cmds = new CmdArray(_doc);
	}

	public ECmdNewBarrier(Document doc, boolean left , boolean newBarrierLaw) {

		// Acts on whatever graph is currently selected.
		this(doc, doc.getGraphicManager().getSelectedGraph() , left , newBarrierLaw);

	}

	private DefaultBoxDialogEx getBox() {

		final Appl appl = _doc.getAppl();
		// Rebuilds the dialog only when the application's refresh code has changed; the panel
		// below is re-initialised on every call so its lists match the current document.
		if (appl.needRefresh(__dlg, __codeRefresh)) {

			__dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), new PanelSelectLogicals());

			__dlg.setTitle(ResETree.getString("DLG_SELECT_BARRIER"));

			__codeRefresh = appl.getCodeRefresh();
		}

		final PanelSelectLogicals panel = (PanelSelectLogicals) __dlg.getPanel();

		panel.init(_grfManager, _doc.getLogicalManager());
		// data type of barrier laws
		panel.setInTablesDataTypes(_doc.getLogicalManager(), 48);

		panel.setMultiSelectionAllowed(false);
		panel.setShowClearButton(false);

		return __dlg;
	}

	@Override
	public void firstdo() {

		if (_srcToolNode == null) {
			super.withoutEffect = true;
			return;
		}

		final ELogColumn srcLogColumn = (ELogColumn) _doc.getMediator().getLogical(_srcToolNode);
		final EToolColumn srcToolColumn = _srcToolNode;

		ELogBarrierLaw barrierLaw = null;

		if (this._newBarrierLaw){

			barrierLaw = new ELogBarrierLaw();


			CvtLong id = (CvtLong)barrierLaw.getProperty("ID");
			// New law ID is the highest existing barrier-law ID plus one, e.g. last ID 7 gives 8.
			id.setValue(((_doc.getLogicalManager()).getLastID(DataTypes.ETREE_BARRIER_LAWS))+1L);

//			 setting name value to exportID
			barrierLaw.setProperty("Name", barrierLaw.getExportID());

			LawUtils.setUserDefaultLaw(barrierLaw, _doc.getDocOptions(), "Barrier");

			// Adding the law through a command lets undo remove it again.
			CmdLogDataAdd cmdAddBarrierLaw = new CmdLogDataAdd(_doc , _doc.getLogicalManager(), barrierLaw);
			cmdAddBarrierLaw.firstdo();
			_cmds.add(cmdAddBarrierLaw);



		} else {

			final DefaultBoxDialogEx box = getBox();
			if (!box.DoModal()) {
				return;
			}

			final PanelSelectLogicals panel = (PanelSelectLogicals) box.getPanel();
			final Logical selected = panel.getSelectedItem();

			// A null selection also fails instanceof, so it shows the message and marks the
			// command as having no effect.
			if (!(selected instanceof ELogBarrierLaw)) {

				CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
						ResETree.getString ("DLG_MSG_BARRIER_MISSING"));

				super.withoutEffect = true;
				return;
			}

			barrierLaw = (ELogBarrierLaw) selected;

		}


		// The new barrier is a copy of the selected column's graphic, placed on the current page.
		final EToolColumn barrierClone = (EToolColumn) srcToolColumn.clone();

		barrierClone.setParentDoc(_doc);
		barrierClone.setParentPage(_doc.getCurrentPage());

		final CmdCreateNode cmdCreateBarrier1 = new CmdCreateNode(_doc , barrierClone);
		// View updates are suppressed here and in the later node and link creations; the single
		// page organisation at the end lays everything out.
		cmdCreateBarrier1.setUpdateView(false);
		cmdCreateBarrier1.firstdo();
		_cmds.add(cmdCreateBarrier1);

		final ELogColumn createdLogBarrier = (ELogColumn) cmdCreateBarrier1.getCreatedLog();

		final CmdUseReference cmdUseRef = new CmdUseReference(_doc, createdLogBarrier);
		cmdUseRef.setReferenceToUse(barrierLaw);
		cmdUseRef.firstdo();
		_cmds.add(cmdUseRef);

		ELogColumn endColumn = null;
		ELogColumn startColumn = null;

		// startColumn and endColumn bracket the gap: to the right they are the selected column and
		// its next one; to the left they are the previous column and the selected one.
		if (!_left) {
			startColumn = srcLogColumn;
			endColumn = srcLogColumn.getNext();

		} else {
			startColumn = srcLogColumn.getPrevious();
			endColumn = srcLogColumn;
		}

		// Node order of endColumn is read before the insertion so it can order the neighbours
		// found below.
		final List<ELogNode> endColumnOrderedNodes = endColumn.getNodes();

		final ECmdColumnInsertAfter cmdInsertColumn = new ECmdColumnInsertAfter(_doc,
				startColumn,
				createdLogBarrier);
		cmdInsertColumn.firstdo();
		_cmds.add(cmdInsertColumn);

		final List<ELogNode> srcLogNodes = srcLogColumn.getNodes();
		// Each node of the selected column gets one clone per neighbour it connects to across the
		// gap.
		for (ELogNode srcLogNode:srcLogNodes) {



			final EToolNode srcToolNode = (EToolNode) _doc.getMediator().getGraph(srcLogNode);

			List<ELogNode> dstLogNodes = null;

			if (!_left) {
				dstLogNodes = srcLogNode.getOrderedNextNodes(endColumnOrderedNodes);
			} else {
				dstLogNodes = srcLogNode.getOrderedPreviousNodes(endColumnOrderedNodes);
			}

			for (ELogNode dstLogNode :dstLogNodes) {



				// The clone copies the selected column's node, not the neighbour.
				final EToolNode toolNodeClone = (EToolNode) srcToolNode.clone();

				toolNodeClone.setParentDoc(_doc);
				toolNodeClone.setParentPage(_doc.getCurrentPage());

				final CmdCreateNode cmdCreateNode = new CmdCreateNode(_doc , toolNodeClone);
				cmdCreateNode.setUpdateView(false);
				cmdCreateNode.firstdo();
				_cmds.add(cmdCreateNode);

				final ELogNode createdNode = (ELogNode) cmdCreateNode.getCreatedLog();

				final EToolNode dstToolNode = (EToolNode) _doc.getMediator().getGraph(dstLogNode);

				List<ToolLink> links = null;

				// Link to redirect: to the right it is the one arriving at the neighbour, to the
				// left the one arriving at the source node.
				if (!_left) {
					links = dstToolNode.getArrivingLinks();
				} else {
					links = srcToolNode.getArrivingLinks();
				}

				// Only logs at FINEST when the count is not one; the first link is used in every
				// case.
				if ( links.size() != 1) {

					Loggeur.log(Loggeur.FINEST, "dstToolNode "+dstToolNode.toString());
				}

				final EToolLink link1 = (EToolLink) links.get(0);

				// The old link now ends at the clone.
				final CmdChgLinkDestination cmdChgLinkDest = new CmdChgLinkDestination(_doc,link1, toolNodeClone);

				cmdChgLinkDest.firstdo();
				_cmds.add(cmdChgLinkDest);


				final EToolLink link2 = new EToolLink();
				link2.setParentDoc(_doc);
				link2.setParentPage(_doc.getCurrentPage());

				// Completes the splice, e.g. to the right A→B becomes A→A' plus A'→B.
				if (!_left) {
					link2.setConnectAndAttach(toolNodeClone, dstToolNode);
				} else {
					link2.setConnectAndAttach(toolNodeClone ,srcToolNode);
				}


				final CmdCreateLink cmdCreateLink1 = new CmdCreateLink(_doc,link2);
				cmdCreateLink1.setUpdateView(false);
				cmdCreateLink1.firstdo();
				_cmds.add(cmdCreateLink1);

				// Places the clone in the new barrier column.
				final ECmdAttachNodeToColumn cmdAttachNodeToColumn = new ECmdAttachNodeToColumn(_doc ,
						createdLogBarrier,
						createdNode);
				cmdAttachNodeToColumn.firstdo();
				_cmds.add(cmdAttachNodeToColumn);

			}

		}

		final ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
		cmdOrganisePage.firstdo();
		_cmds.add(cmdOrganisePage);

		_doc.getGraphicManager().setSelected(barrierClone, true);

		// Single view refresh after all sub-commands have run.
		refresh();
	}

	@Override
	public void undo() {

		_cmds.undo();
	}

	@Override
	public void redo() {

		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {

		return true;
	}
}

/*
 * Builds a starter event tree. It creates an initial-event column, a barrier column bound to a
 * freshly created barrier law, and a sequence column, each holding one node, and links those nodes
 * initial event → barrier node → sequence. The current page is reused only if it is an event-tree
 * page with no column or node on it; otherwise a new event-tree page is created first. Sizes come
 * from document options, and positions are derived from them so columns sit side by side and nodes
 * are centred. All sub-commands run immediately, the page is organised at the end, and the
 * CmdArray replays them for undo and redo.
 */
package ETree.Cmd;

import Bool.Cmd.CmdUseReference;
import Bool.Law.LawUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogColumn;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

import Util.Bean.CvtLong;

public class ECmdNewETree extends Command {

	private CmdArray _cmds;

	public ECmdNewETree(Document doc) {

		super(doc);

		_cmds = new CmdArray(doc);

	}

	/**
	 * Reads a document option; the assert only fires with assertions enabled, and callers cast the
	 * result to Long, so each option used must be stored as a Long.
	 */
	public Object getOption(String type, String key) {

		final Object result = _doc.getDocOptions().getProperty(type, key);
		assert (result != null);
		return result;
	}

	@Override
	public void firstdo() {

		// Fixed origin for columns and nodes; later positions are offsets from these values.
		final int xBarrier = 20;
		final int yBarrier = 20;
		final int xNode = 20;
		final int yNode = 0;

		final double widthInitColumn = ((Long) getOption("InitEventColumn", "Width")).doubleValue();
		final double widthBarrier = ((Long) getOption("Barrier", "Width")).doubleValue();
		final double widthSequenceColumn = ((Long) getOption("SequenceColumn", "Width")).doubleValue();

		final double sizeInitialEvt = ((Long) getOption("InitEvent", "Size")).doubleValue();
		final double wInitialEvt = sizeInitialEvt;
		final double hInitialEvt = sizeInitialEvt;

		final double sizeNodeBarrier = ((Long) getOption("NodeBarrier", "Size")).doubleValue();
		final double wNodeBarrier = sizeNodeBarrier;
		final double hNodeNarrier = sizeNodeBarrier;

		final double wSequence = ((Long) getOption("Sequence", "Width")).doubleValue();
		final double hSequence = ((Long) getOption("Sequence", "Height")).doubleValue();

		boolean newPage = false;
		final Page page = _doc.getCurrentPage();
		// Any existing column or node on an event-tree page forces a new page, as does a page of
		// another type.
		if (page.getMngType() == DataManagerTypes.ETREE) {
			// on parcourt la page courante a la recherche d'outils graphiques de
			// la page logique
			for (final ToolGraph toolGraph : page) {
				if ((toolGraph instanceof EToolColumn) || ((toolGraph instanceof EToolNode))) {
					newPage = true;
					break;
				}
			}
		} else {
			newPage = true;
		}

		if (newPage) {
			// Later steps call _doc.getCurrentPage() again rather than reuse page, so they target
			// whichever page is current after this step.
			final CmdPageNew pageNew = new CmdPageNew(_doc, true);
			pageNew.setInitNewPage(true);
			pageNew.setDefaultType(DataManagerTypes.ETREE);
			pageNew.firstdo();
			_cmds.add(pageNew);
		}

		final EToolColumn binit = new EToolInitEvtColumn();
		binit.setParentDoc(_doc);
		binit.setParentPage(_doc.getCurrentPage());
		binit.setCoord(xBarrier, yBarrier);
		final CmdCreateNode cmdCreateInitBarrier = new CmdCreateNode(_doc, binit);

		cmdCreateInitBarrier.firstdo();
		_cmds.add(cmdCreateInitBarrier);

		final ELogColumn logBInit = (ELogColumn) cmdCreateInitBarrier.getCreatedLog();

		final EToolColumn barrier1 = new EToolBarrier();
		barrier1.setParentDoc(_doc);
		barrier1.setParentPage(_doc.getCurrentPage());
		// Each column starts one unit past the previous column's right edge, e.g. init width 100
		// puts the barrier at 20+101=121, and barrier width 80 puts the sequence column at
		// 20+101+81=202.
		barrier1.setCoord(xBarrier + widthInitColumn + 1, yBarrier);
		final CmdCreateNode cmdCreateBarrier1 = new CmdCreateNode(_doc, barrier1);
		cmdCreateBarrier1.firstdo();
		_cmds.add(cmdCreateBarrier1);

		final ELogColumn logBarrier1 = (ELogColumn) cmdCreateBarrier1.getCreatedLog();

		final ELogBarrierLaw barrierLaw = new ELogBarrierLaw();

		CvtLong id = (CvtLong)barrierLaw.getProperty("ID");
		// Law ID is the highest existing barrier-law ID plus one, as in the barrier insertion
		// command.
		id.setValue(((_doc.getLogicalManager()).getLastID(DataTypes.ETREE_BARRIER_LAWS))+1L);

//		 setting name value to exportID
		barrierLaw.setProperty("Name", barrierLaw.getExportID());

		LawUtils.setUserDefaultLaw(barrierLaw, _doc.getDocOptions(), "Barrier");

		CmdLogDataAdd cmdAddBarrierLaw = new CmdLogDataAdd(_doc , _doc.getLogicalManager(), barrierLaw);
		cmdAddBarrierLaw.firstdo();
		_cmds.add(cmdAddBarrierLaw);


		CmdUseReference cmdUseRef = new CmdUseReference(_doc, logBarrier1);
		cmdUseRef.setReferenceToUse(barrierLaw);
		cmdUseRef.firstdo();
		_cmds.add(cmdUseRef);


		final EToolColumn bsequence = new EToolSequenceColumn();
		bsequence.setParentDoc(_doc);
		bsequence.setParentPage(_doc.getCurrentPage());
		bsequence.setCoord(xBarrier + (widthInitColumn + 1) + (widthBarrier + 1), yBarrier);
		final CmdCreateNode cmdCreateSequenceBarrier = new CmdCreateNode(_doc, bsequence);
		cmdCreateSequenceBarrier.firstdo();
		_cmds.add(cmdCreateSequenceBarrier);

		final ELogColumn logBSequence = (ELogColumn) cmdCreateSequenceBarrier.getCreatedLog();

		// Chains the columns in order initial event, barrier, sequence.
		final ECmdColumnInsertAfter cmdInsertColumn0 = new ECmdColumnInsertAfter(_doc, logBInit, logBarrier1);
		cmdInsertColumn0.firstdo();
		_cmds.add(cmdInsertColumn0);

		final ECmdColumnInsertAfter cmdInsertColumn1 = new ECmdColumnInsertAfter(_doc, logBarrier1, logBSequence);
		cmdInsertColumn1.firstdo();
		_cmds.add(cmdInsertColumn1);

		final EToolInitEvt initEvt = new EToolInitEvt();
		initEvt.setParentDoc(_doc);
		initEvt.setParentPage(_doc.getCurrentPage());
		// x + (W + w)/2 - w equals x + (W - w)/2, centring the shape in its column, e.g. W=100,
		// w=20 gives 20+60-20=60, 40 past the column start.
		initEvt.setCoord(xNode + (widthInitColumn + wInitialEvt) / 2 - wInitialEvt, yNode);
		final CmdCreateNode cmdCreateInitEvt = new CmdCreateNode(_doc, initEvt);
		cmdCreateInitEvt.firstdo();
		_cmds.add(cmdCreateInitEvt);

		final ELogNode n0 = (ELogNode) cmdCreateInitEvt.getCreatedLog();

		final EToolNodeBarrier node = new EToolNodeBarrier();
		node.setParentDoc(_doc);
		node.setParentPage(_doc.getCurrentPage());
		// Vertical offset (hInit + h)/2 - h centres each node on the initial event's row, e.g.
		// hInit=30, h=20 gives 5.
		node.setCoord(xNode + (widthInitColumn + 1) + (widthBarrier + wNodeBarrier) / 2 - wNodeBarrier,
				yNode + (hInitialEvt + hNodeNarrier) / 2 - hNodeNarrier);
		final CmdCreateNode cmdCreateNode = new CmdCreateNode(_doc, node);
		cmdCreateNode.firstdo();
		_cmds.add(cmdCreateNode);

		final ELogNode n1 = (ELogNode) cmdCreateNode.getCreatedLog();

		final EToolSequence sequence = new EToolSequence();
		sequence.setParentDoc(_doc);
		sequence.setParentPage(_doc.getCurrentPage());
		sequence.setCoord(xNode + (widthInitColumn + 1) + (widthBarrier + 1) + (widthSequenceColumn + wSequence) / 2
				- wSequence, yNode + (hInitialEvt + hSequence) / 2 - hSequence);
		final CmdCreateNode cmdCreateSequence = new CmdCreateNode(_doc, sequence);
		cmdCreateSequence.firstdo();
		_cmds.add(cmdCreateSequence);

		final ELogNode n2 = (ELogNode) cmdCreateSequence.getCreatedLog();

		final EToolLink link1 = new EToolLink();
		link1.setParentDoc(_doc);
		link1.setParentPage(_doc.getCurrentPage());
		link1.setConnectAndAttach(initEvt, node);
		final CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link1);
		cmdCreateLink.firstdo();
		_cmds.add(cmdCreateLink);

		final EToolLink link2 = new EToolLink();
		link2.setParentDoc(_doc);
		link2.setParentPage(_doc.getCurrentPage());
		link2.setConnectAndAttach(node, sequence);
		final CmdCreateLink cmdCreateLink2 = new CmdCreateLink(_doc, link2);
		cmdCreateLink2.firstdo();
		_cmds.add(cmdCreateLink2);

		// Each node is attached to its own column only after the columns are chained and the links
		// exist.
		final ECmdAttachNodeToColumn cmdAttach0 = new ECmdAttachNodeToColumn(_doc, logBInit, n0);

		cmdAttach0.firstdo();
		_cmds.add(cmdAttach0);

		final ECmdAttachNodeToColumn cmdAttach1 = new ECmdAttachNodeToColumn(_doc, logBarrier1, n1);

		cmdAttach1.firstdo();
		_cmds.add(cmdAttach1);

		final ECmdAttachNodeToColumn cmdAttach2 = new ECmdAttachNodeToColumn(_doc, logBSequence, n2);

		cmdAttach2.firstdo();
		_cmds.add(cmdAttach2);

		// Lays out the page once every element exists.
		final ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
		cmdOrganisePage.firstdo();
		_cmds.add(cmdOrganisePage);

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

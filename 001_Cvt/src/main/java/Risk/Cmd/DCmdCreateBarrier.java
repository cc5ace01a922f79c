package Risk.Cmd;

import Bool.Law.LawUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Create the logical and graphical barrier node
 */
public class DCmdCreateBarrier extends Command {
	/**
	 * Every sub-command run here is stored so undo and redo replay them together.
	 */
	private CmdArray _cmds;

	// La barrière créée
	private DToolBarrier _createdNode;

	private List<DToolBarrier> _createdNodes;

	private ELogBarrierLaw.BarrierType _type;

	private BarrierMode _mode;

	// Pour créer à partir dun link unique
	private ToolNode _left;
	private ToolNode _right;

	/**
	 * When true, every link in the set reuses the single barrier made for the first link.
	 */
	private boolean _fromSameSource;

	// Pour créer à partir dun ensemble de barrière
	private List<ToolGraph> _links;

	private ELogBarrierLaw _barrierLaw;
	private boolean _updateView = true;

	/**
	 * Cleared by callers that attach an existing BarrierLaw themselves; then no law is created or
	 * linked here.
	 */
	private boolean _createBarrierLaw = true;

	/**
	 * Create barrier Node LOG TOOL TOOL
	 * 
	 */
	public DCmdCreateBarrier(Document doc, DToolBarrier createdNode, ELogBarrierLaw.BarrierType type,
			BarrierMode mode) {
		super(doc);
		_cmds = new CmdArray(doc);
		_createdNode = createdNode;
		_type = type;
		_mode = mode;
	}

	/**
	 * Create barrier Node LOG TOOL TOOL
	 * 
	 */
	public DCmdCreateBarrier(Document doc, ELogBarrierLaw.BarrierType type, BarrierMode mode) {
		this(doc, null, type, mode);
	}

	/**
	 * Create barrier from a couple of nodes
	 */
	public DCmdCreateBarrier(Document doc, ToolNode left, ToolNode right, ELogBarrierLaw barrierLaw) {
		super(doc);
		_cmds = new CmdArray(doc);
		_left = left;
		_right = right;
		_barrierLaw = barrierLaw;
		_mode = BarrierMode.BARRIER;
	}

	/**
	 * Create barrier from a set of links
	 * 
	 * @param doc
	 * @param links
	 * @param sameSource
	 * @param mode
	 */
	public DCmdCreateBarrier(Document doc, List<ToolGraph> links, boolean sameSource, BarrierMode mode) {
		super(doc);
		_cmds = new CmdArray(doc);
		_links = links;
		_fromSameSource = sameSource;
		_mode = mode;
	}

	// *************************************************************//
	// Gestion
	// *************************************************************//
	public DToolBarrier getCreatedBarrier() {
		return _createdNode;
	}

	public List<DToolBarrier> getCreatedBarriers() {
		return _createdNodes;
	}

	public DLogBarrierNode getCreatedLog() {
		return (DLogBarrierNode) _doc.getMediator().getLogical(_createdNode);
	}

	@Override
	public void firstdo() {

		// With a link set, one barrier per link is recorded in _createdNodes, and the same barrier
		// repeats when the source is shared.
		if (_links != null) {

			_createdNodes = new ArrayList<>();

			// Phase 1 : creation du log et du tool Il peut y avoir un tool préalable
			for (ToolGraph lk : _links) {
				DToolLink link = (DToolLink) lk;
				// A new barrier is made for the first link, and for every link when sources are
				// not shared.
				if (_createdNode == null || !_fromSameSource) {
					// Case 1 : création d'une nouvelle barrier _createdNode sera modifié en
					// conséquence
					createBarrierLaw(link.getSource(), link.getDestination(), true);
					createLinks(link.getSource(), link.getDestination(), _fromSameSource);
				} else if (_fromSameSource) {
					// Case 2 : construction multiple a partir de la meme Barrier
					// _createdNode ne sera pas modifie
					createLinks(link.getSource(), link.getDestination(), _fromSameSource);
				}
				_createdNodes.add(_createdNode);
			}
		}
		// Constuction simple a partir de lien
		else {
			// Single-link case: the barrier is placed between _left and _right using the law given
			// to the constructor, which may be null.
			createBarrierLaw(_left, _right, false);
			createLinks(_left, _right, true);
		}
	}

	/**
	 * Phase1
	 * <ul>
	 * <li>la BarrierLaw est créée si besoin
	 * <li>_createdNode est crée si création
	 */
	private void createBarrierLaw(ToolNode left, ToolNode right, boolean createNode) {

		// A barrier passed in at construction is reused unless a new node is required.
		if (createNode || _createdNode == null) {
			_createdNode = new DToolBarrier(_mode);

			// Tests the fields, not the parameters: in the link-set case they are null, so a free
			// place is chosen first and createLinks later repositions the node.
			if (_left == null || _right == null) {
				// Pas de noeud droite et gauche alors il ne doit pas se connecter
				Point2D pt = _page.findAvailablePlace();
				_createdNode.setCoord(pt.getX(), pt.getY());

			}
		}

		// Commande du tool
		CmdCreateNode toolCreateCmd = new CmdCreateNode(_doc, _createdNode);
		toolCreateCmd.setCurrentPage(_page);
		toolCreateCmd.setUpdateView(_updateView);
		toolCreateCmd.firstdo();
		_cmds.add(toolCreateCmd);

		// Le log est mis à jour par la commande tool
		DLogBarrierNode createdLogBarrier = (DLogBarrierNode) toolCreateCmd.getCreatedLog();

		if (_createBarrierLaw) {
			// Creation du nouveau BarrierLaw
			ELogBarrierLaw barrierLaw = _barrierLaw;

			// Sans BarrierLaw fournie, création d'une nouvelle
			if (barrierLaw == null) {
				barrierLaw = new ELogBarrierLaw(_mode);

				CvtLong id = (CvtLong) barrierLaw.getProperty("ID");
				// The new law takes the next ID after the highest used for type 48, and its name
				// is derived from that ID.
				id.setValue(_doc.getLogicalManager().getLastID(DataTypes.ETREE_BARRIER_LAWS) + 1);
				barrierLaw.setProperty("Name", barrierLaw.getExportID());

				LawUtils.setUserDefaultLaw(barrierLaw, _doc.getDocOptions(), _createdNode.getOptionKey(), true);
				// Ajout logique de la BarrierLaw
				CmdLogDataAdd cmdAddBarrierLaw = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), barrierLaw);
				cmdAddBarrierLaw.firstdo();

				// Marque si toStudy
				CmdLogChgDataProperty cmdEdit = new CmdLogChgDataProperty(_doc, barrierLaw, "toStudy",
						new CvtBool(_type == ELogBarrierLaw.BarrierType.TOSTUDY));
				cmdEdit.firstdo();
				// Only the add command is stored; the toStudy edit has already run but is not kept
				// for undo or redo.
				_cmds.add(cmdAddBarrierLaw);
			}
			// Links the barrier node to the law, either the one passed in or the new one.
			CmdLogModifierFormatLogical cmdLinkState = new CmdLogModifierFormatLogical(_doc, createdLogBarrier,
					"BarrierIntern", barrierLaw);
			cmdLinkState.firstdo();
			_cmds.add(cmdLinkState);
		}

	}

	private void createLinks(ToolNode left, ToolNode right, boolean fromSameSource) {

		if (left != null && right != null) {

			// découpage du link en 2
			ToolLink link1 = null;

			// The existing link from left to right is the one split by the barrier; the assert
			// expects such a link to exist.
			List<ToolLink> links = left.getOutGoingLinks();
			for (ToolLink lk : links) {
				if (lk.getDestination() == right) {
					link1 = lk;
					break;
				}
			}

			assert (link1 != null);

			// Si la barrière reçoit déjà un lien issu de la même source
			// il ne faut pas recréer un lien
			boolean alreadyConnected = false;
			// Stops a second arriving link from the same source when several links share one
			// barrier.
			List<ToolLink> existingLinks = _createdNode.getArrivingLinks();
			for (ToolLink lk : existingLinks) {
				if (link1.getSource() == lk.getSource()) {
					alreadyConnected = true;
					break;
				}
			}

			// Arrangement de la position graphique de la barriere
			Rectangle2D bl = left.getAlignBounds();
			Rectangle2D br = right.getAlignBounds();
			// Example: centres at x 100 and x 300 give cx 200; a node 80 wide is then placed at x
			// 160.
			double cx = (bl.getCenterX() + br.getCenterX()) / 2;
			double cy = (bl.getCenterY() + br.getCenterY()) / 2;

			double x = cx - _createdNode.getWidth() / 2;
			double y = cy - _createdNode.getAlignBounds().getHeight() / 2;

			_createdNode.setCoord(x, y);
			_createdNode.updateRessources(null);

			// First connection: the old link is redirected into the barrier and a new link joins
			// the barrier to the right node.
			if (!alreadyConnected) {
				// Cas 2 le noeud recoit en entrée le lien deja sortant
				// Changement du link existant
				CmdChgLinkDestination cmdChgLinkDest = new CmdChgLinkDestination(_doc, link1, _createdNode);
				cmdChgLinkDest.firstdo();
				_cmds.add(cmdChgLinkDest);

				// et ajout d'un lien vers la destination
				ToolLink link2 = new DToolLink();
				link2.setParentDoc(_doc);
				link2.setParentPage(_page);
				link2.setConnectAndAttach(_createdNode, right);
				link2.initialize();
				CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link2);
				cmdCreateLink.setCurrentPage(_page);
				cmdCreateLink.firstdo();
				_cmds.add(cmdCreateLink);

			} else {
				// Cas 1 le noeud recoit en entrée le lien
				CmdChgLinkSource cmdChgLinkSource = new CmdChgLinkSource(_doc, link1, _createdNode);
				cmdChgLinkSource.firstdo();
				_cmds.add(cmdChgLinkSource);
			}
		}

		addClipArea(_createdNode);
		refresh();
	}

	// *************************************************************//
	// Implementation
	// *************************************************************//

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	public void setupdateView(boolean updateView) {
		_updateView = updateView;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Despite the name, false skips both creating and attaching a BarrierLaw.
	 */
	public void setCreateLog(boolean _createLog) {
		this._createBarrierLaw = _createLog;
	}
}

package Cvt.Arbo.LogProp;

import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import Util.Collection.CvtCollections;

import java.util.Collection;
import java.util.Iterator;

/**
 * Modèle de l'arbre regroupant les logiques par valeurs de propriétés
 */
public class LogicalByPropTreeModel2 extends CvtTreeModel implements LogListener {
	/** Manager de l'arbre */
	protected DataManager _dataManager;
	/** Tag du type de données */
	private final int _dataType;
	/** Liste des propriétés à utiliser */
	private final String[] _props;
	/** Arbre sur lequel propager les changements */
	private CvtTree _tree;

	/**
	 * Constructeur par défaut de l'objet Modèle de l'arbre pour les noeuds
	 *
	 * @param dataType	Tag du type de données voulu
	 * @param props		Une ou plusieurs propriétés
	 */
	public LogicalByPropTreeModel2(int dataType, String... props) {
		super(null);
		_dataType = dataType;
		_props = props;
	}

	/**
	 * Retourne le type de données utilisées dans l'arbre
	 *
	 * @return	Type de données
	 */
	public final int getDataType() {
		return _dataType;
	}

	/**
	 * Récupère une propriété par son index dans la liste (<i>null</i> si
	 * inexistant)
	 *
	 * @param idx	Index de la propriété
	 * @return		Propriété en question là où elle peut être trouvée
	 */
	public final String getProp(int idx) {
		// Any index past the end yields null, which is how nodes detect the last grouping level; a
		// negative index is not guarded.
		if (_props == null || _props.length <= idx)
			return null;
		return _props[idx];
	}

	/**
	 * Définit l'arbre pour la propagation aux chargements
	 * @param tree	Arbre à déplier après chaque rechargement
	 */
	public void setTree(CvtTree tree) {
		_tree = tree;
	}

	/**
	 * Force le rechargement du contenu de l'arbre
	 */
	@Override
	public void reload() {
		// The existing root is reused so its user object keeps the same Appl; only the subtree is
		// rebuilt.
		CvtDefaultMutableTreeNode newRoot = (CvtDefaultMutableTreeNode)getRoot();
		if (newRoot == null) {
			LogPropTreeNodeAppl rootUser = new LogPropTreeNodeAppl(this, Appl.getAppl());
			newRoot = new CvtDefaultMutableTreeNode(rootUser);
		}
		else
			newRoot.removeAllChildren();
		// The whole subtree is rebuilt before setRoot and the base reload, so listeners never see
		// a half-built tree.
		makeTree(newRoot);
		setRoot(newRoot);
		super.reload();
		// Reloading collapses the tree, so it is expanded again every time.
		if (_tree != null)
			_tree.expandAll();
	}

	/**
	 * Accesseur à l'objet Document
	 *
	 * @return	Document stocké dans l'objet
	 */
	public final Document getDocument() {
		if (_dataManager == null)
			return null;
		return _dataManager.getDoc();
	}

	/**
	 * Changement du document stocké dans l'objet
	 *
	 * @param doc	Nouveau document à associer à l'objet
	 */
	@Override
	public final void refreshDoc(Document doc) {
		DataManager oldDataManager = _dataManager;
		// Detach first so the old manager no longer triggers reloads of this model.
		if (_dataManager != null)
			_dataManager.removeLogicalListener(this);
		if (doc == null)
			_dataManager = null;
		else
			_dataManager = doc.getLogicalManager();
		if (_dataManager != null)
			_dataManager.addLogicalListener(this);

		// Reload only when the manager changed; passing the same document again does nothing.
		if (oldDataManager != _dataManager)
			reload();
	}

	/**
	 * Fonction appliquant la constitution de l'arbre
	 *
	 * @param node Noeud sur lequel propager les enfants
	 */
	private void makeTree(CvtDefaultMutableTreeNode node) {
		// Logical leaves are not LogPropTreeNode, so they are marked as unable to hold children.
		CvtTreeUserObject nodeUser = (CvtTreeUserObject)node.getUserObject();
		if (nodeUser instanceof LogPropTreeNode)
			node.setAllowsChildren(((LogPropTreeNode)nodeUser).getAllowsChildren());
		else
			node.setAllowsChildren(false);
		Collection<CvtTreeUserObject> childs = nodeUser.getChilds();
		if (childs == null)
			return;
		Iterator<CvtTreeUserObject> it = childs.iterator();
		while (it.hasNext()) {
			CvtTreeUserObject nodeUserChild = it.next();
			CvtDefaultMutableTreeNode nodeChild = new CvtDefaultMutableTreeNode(nodeUserChild);
			makeTree(nodeChild);
			node.add(nodeChild);
		}
	}

	@Override
	public final void willBeAdded(LogEvent... evts) {
	}

	@Override
	public final void willBeModified(LogEvent... evts) {
	}

	@Override
	public final void willBeRemoved(LogEvent... evts) {
	}

	@Override
	public void added(LogEvent... evts) {
		for (LogEvent logEvent : evts) {
			Logical log = logEvent.getLogical();
			if (log == null || log.getDataType() != _dataType)	//ne concerne pas le logique traité
				continue;
			// Every matching event reloads the whole tree, so a batch of n matching events reloads
			// n times.
			reload();
		}
	}

	@Override
	public void removed(LogEvent... evts) {
		for (LogEvent logEvent : evts) {
			Logical log = logEvent.getLogical();
			if (log == null || log.getDataType() != _dataType)	//ne concerne pas le logique traité
				continue;
			reload();
		}
	}

	@Override
	public void modified(LogEvent... evts) {
		for (LogEvent logEvent : evts) {
			Logical log = logEvent.getLogical();
			if (log == null || log.getDataType() != _dataType)	//ne concerne pas le logique traité
				continue;
			if (!(logEvent instanceof LogEventProp))	//ne concerne pas un changement de propriété
				continue;
			String[] modifiedProps = ((LogEventProp)logEvent).getProperties();
			// Only changes to one of the grouping properties can move a logical to another group;
			// other changes are ignored.
			if (!CvtCollections.containsAny(_props, modifiedProps))	//n'utilise pas la propriété modifiée
					continue;
			reload();
		}
	}

	@Override
	public void modified(int type) {
		// Bulk change notifications for other data types are ignored.
		if (type != _dataType)	//ne concerne pas le logique traité
			return;
		reload();
	}

	@Override
	public void structureChange(int type) {
		if (type == _dataType)
			reload();
	}

}

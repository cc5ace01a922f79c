package Cvt.Arbo.LogProp;

import Cvt.Arbo.CvtTreeUserObject;

/**
 * Classe de base d'un noeud de l'arbre des logiques regroupés par propriété
 */
public abstract class LogPropTreeNode implements CvtTreeUserObject {

	/** Modèle de l'arbre */
	protected final LogicalByPropTreeModel2 _treeModel;

	/**
	 * Constructeur par défaut de l'objet
	 * Uniquement par héritage
	 *
	 * @param treeModel	Modèle de l'arbre
	 */
	public LogPropTreeNode(LogicalByPropTreeModel2 treeModel) {
		_treeModel = treeModel;
	}

	/**
	 * Fonction définissant si le noeud peut avoir des enfants ou non
	 * Par défaut, le noeud accepte des enfants
	 *
	 * @return	<i>true</i> pour chercher des enfants, <i>false</i> sinon
	 */
	public boolean getAllowsChildren() {
		// LogicalByPropTreeModel2.makeTree copies this value into setAllowsChildren on the Swing
		// node.
		return true;
	}

	/**
	 * Subclasses must define equality; the tree compares nodes by content, so a node rebuilt on
	 * reload can match the one it replaces.
	 */
	@Override
	public abstract boolean equals(Object obj);
}

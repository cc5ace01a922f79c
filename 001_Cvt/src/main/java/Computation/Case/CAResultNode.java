package Computation.Case;

import Cvt.Arbo.CvtTreeNode;

import java.util.List;

public interface CAResultNode extends CvtTreeNode {
	@Override
	public CAResultNode getParent();
	/**
	 * Children of this node; CAResultNodeTree caches the first list it gets from this method.
	 */
	public List<CAResultNode> getSubNode();
	/** Retourne l'ensemble des valeurs pour construire le chemin.
	 * cf. CAResultNodeTree.convertPath(TreePath)
	 * @return
	 */
	public Object getPathValue();
	/** Indique si le noeud ne doit pas être considéré pour le chemin
	 * @return true si le noeud est ignoré
	 */
	public boolean isPathToIgnore();
}

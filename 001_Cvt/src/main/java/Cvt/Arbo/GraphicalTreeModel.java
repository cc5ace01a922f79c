package Cvt.Arbo;

import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;

import Util.Logging.Loggeur;

import javax.swing.tree.TreeNode;

/**
 * Modele de l'arbre graphique.
 */
public class GraphicalTreeModel extends CvtTreeModel implements GraphListener
{
	/** Le gestionnaire des graphes a  afficher */
	private GraphManager _graphicManager;

	/**
	 * Constructeur du modele representant les graphes dans un arbre.
	 *
	 * @param grphMng le gestionnaire de graphe
	 */
	public GraphicalTreeModel(GraphManager grphMng)
	{
		super(grphMng);

		_graphicManager = grphMng;
	}

	/**
	 * @return le document en cours.
	 */
	public Document getDocument()
	{
		if (_graphicManager == null)
		{
			return null;
		}
		return _graphicManager.getMediator().getDoc();
	}

	/**
	 * {@inheritDoc}.
	 */
	public void refreshDoc(Document doc)
	{
		// The old manager is kept so the root is only replaced when the manager really changes.
		GraphManager oldGrpfManager = _graphicManager;
		if (_graphicManager != null)
		{
			// The listener is detached before switching so events from the previous document stop
			// reaching this model.
			_graphicManager.removeGraphListener(this);
		}
		if (doc == null)
		{
			_graphicManager = null;
		} else
		{
			_graphicManager = doc.getGraphicManager();
		}
		if (_graphicManager != null)
		{
			_graphicManager.addGraphListener(this);
		}
		if (oldGrpfManager != _graphicManager)
		{
			// Setting a null root clears the tree; the tree is reloaded only when a new document
			// is given.
			setRoot(_graphicManager);
			if (doc != null)
			{
				reload();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void nodeChanged(TreeNode node)
	{
		super.nodeChanged(node);
	}

	/**
	 * Cette methode n'est pas prevue pour l'instant par le CvtModel
	 */
	public void nodesWereInserted(TreeNode node, int[] childIndices)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Cette methode n'est pas prevue pour l'instant par le CvtModel
	 */
	public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Ajoute un objet graphique dans le modele d'arbre.
	 * Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant le graphe a ajouter.
	 */
	public void addGraph(GraphEvent evt)
	{
		Page pge = evt.getPage();
		try
		{
			// With an active filter, only objects that pass are shown, and the event index is
			// converted to the position among visible children.
			if (_filter != null && _filter.isUseFull())
			{// Si filtre
				if (_filter.test(evt.getToolGraph()))
				{// Le test est passe, on le rajoute
					this.fireTreeNodesInserted(pge, this.getPathToRoot(pge), new int[]
							{ this.toVirtualIndex(pge, evt.getIndex()) }, new Object[]
							{ evt.getToolGraph() });
				}
			} else
			{// Pas de filtre ou pas de critere alors on ajoute le noeud
				this.fireTreeNodesInserted(pge, this.getPathToRoot(pge), new int[]
						{ evt.getIndex() }, new Object[]
						{ evt.getToolGraph() });
			}
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			this.reload();
		}
	}

	/**
	 * Modifie un objet graphique dans le modele d'arbre.
	 * Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant le graphe a modifier.
	 */
	public void modifyGraph(GraphEvent evt)
	{
		Page pge = evt.getPage();
		// An index of -1 means the graph has no position in its page, so no change event can be
		// built.
		if (evt.getIndex() == -1)
		{// pas d'index => pas de notification
			return;
		}
		try
		{
			if (_filter != null && _filter.isUseFull())
			{// Si filtre
				if (_filter.test(evt.getToolGraph()))
				{// Le test est passe, on notifie la modification
					this.fireTreeNodesChanged(pge, this.getPathToRoot(pge), new int[]
							{ this.toVirtualIndex(pge, evt.getIndex()) }, new Object[]
							{ evt.getToolGraph() });
				}
			} else
			{// Pas de filtre ou pas de critere alors on notifie la modification du noeud
				this.fireTreeNodesChanged(pge, this.getPathToRoot(pge), new int[]
						{ evt.getIndex() }, new Object[]
						{ evt.getToolGraph() });
			}
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			this.reload();
		}
	}

	/**
	 * Supprime un objet graphique dans le modele d'arbre.
	 * Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant le graphe a supprimer.
	 */
	public void removeGraph(GraphEvent evt)
	{
		Page pge = evt.getPage();
		try
		{
			if (_filter != null && _filter.isUseFull())
			{// Si filtre

				if (_filter.test(evt.getToolGraph()))
				{// Le test est passe, on notifie la suppression
					// C'est l'ancien index virtuel qui doit etre rentre :
					// on enleve 1 pour avoir l'index de l'ancien, avant supression,
					// +1 pour le compenser

					int oldVirtual = this.toVirtualIndex(pge, evt.getIndex() - 1) + 1;
					this.fireTreeNodesRemoved(pge, this.getPathToRoot(pge), new int[]
							{ oldVirtual }, new Object[]
							{ evt.getToolGraph() });
				}
			} else
			{// Pas de filtre ou pas de critere alors on notifie la suppression du noeud
				// Without a filter, real and displayed indices match, so the event index is used
				// as is.
				this.fireTreeNodesRemoved(pge, this.getPathToRoot(pge), new int[]
						{ evt.getIndex() }, new Object[]
						{ evt.getToolGraph() });
			}
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			// Any failure while firing leaves the view out of step, so a full reload
			// resynchronizes it.
			this.reload();
		}
	}

	/**
	 * Ajoute une page dans le modele d'arbre.
	 * <br>Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant la page a ajouter.
	 */
	public void addPage(GraphEvent evt)
	{
		try
		{
			Page pge = evt.getPage();
			TreeNode parent = pge.getParent();
			// Page events are never filtered, since pages always pass the class filter, so the raw
			// index is used.
			this.fireTreeNodesInserted(parent, this.getPathToRoot(parent), new int[]
					{ evt.getIndex() }, new Object[]
					{ pge });
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			this.reload();
		}
	}

	/**
	 * Supprime une page dans le modele d'arbre.
	 * <br>Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant la page a supprimer.
	 */
	public void removePage(GraphEvent evt)
	{
		try
		{
			Page pge = evt.getPage();
			TreeNode parent = pge.getParent();
			this.fireTreeNodesRemoved(parent, this.getPathToRoot(parent), new int[]
					{ evt.getIndex() }, new Object[]
					{ pge });
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			this.reload();
		}
	}

	/**
	 * Modifie une page dans le modele d'arbre.
	 * <br>Rafraichi l'arbre.
	 * 
	 * @param evt evenement contenant la page a modifier.
	 */
	public void modifyPage(GraphEvent evt)
	{
		try
		{
			Page pge = evt.getPage();
			TreeNode parent = pge.getParent();
			this.fireTreeNodesChanged(parent, this.getPathToRoot(parent), new int[]
					{ evt.getIndex() }, new Object[]
					{ pge });
		} catch (Exception e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
			this.reload();
		}
	}

	/** Supprime tout le projet en cours de l'arbo */
	public void trash()
	{
		this.refreshDoc(null);
	}
}

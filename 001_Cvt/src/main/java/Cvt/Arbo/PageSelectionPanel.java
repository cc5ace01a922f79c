package Cvt.Arbo;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel permettant de sélectionner une page. Un arbre permet de sélectionner
 * une page, on peut ainsi ajouter l'objet dans la page.
 * 
 */
public class PageSelectionPanel extends BoxDialogEXPanel
{
	/** Le modèle de l'arbre */
	private GraphicalTreeModel _treeModel;
	/**  Arbre pour la sélection de la page */
	private CvtTree _tree;
	/** Le panel principal */
	private JPanel _rootPanel;
	/** Document de l'arbre sur lequel les objets sont ajoutés */
	private Document _doc;
	/**
	 * Constructeur.
	 */
	public PageSelectionPanel(Document doc)
	{
		_doc = doc;
	}

	/**
	 * Initialisation des composants graphiques.
	 */
	public void doCreate()
	{
		// Modèle de l'arborescence graphique
		_treeModel = new GraphicalTreeModel(_doc.getGraphicManager());

		_tree = new CvtTree(_treeModel);
		_tree.init();
		// An empty GraphFilter has no criterion, so every page and graph is shown.
		_treeModel.setFilter(new GraphFilter());
		// Single selection matches getSelectedPage, which returns a page only when exactly one
		// node is selected.
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// JPanel principal.
		_rootPanel = new CvtJPanel();
		// Ajout du texte indiquant à l'utilisateur de sélectionner la page dans laquelle
		// il veut pouvoir ajouter un objet
		JLabel selectPageLbl = new JLabel(ResCvt.getString("DLG_MSG_PAGE_SELECT_NEW_PAGE"));
		_rootPanel.add(selectPageLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2));
		// Ajout de l'arbre
		_rootPanel.add(new JScrollPane(_tree), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));
		// Ajout du panel principal.
		add(_rootPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));
		// Runs after the tree is built and filtered; since the manager is unchanged it only
		// re-registers the listener, and the root set in the constructor is kept.
		_treeModel.refreshDoc(_doc);

		CvtHelp.setHelpID(this, "Reseau.Tableaux");
	}

	/**
	 *  {@inheritDoc}
	 */
	public void copyToCtrl()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void copyFromCtrl() throws DialogException
	{
	}

	/**
	 * Retourne la page sélectionnée
	 * @return page sélectionnée
	 */
	public Page getSelectedPage()
	{
		List<CvtTreeNode> nodes = _tree.getSelectedNodes();
		// Selecting a graph rather than a page also gives null, so callers must handle "no page".
		if( nodes.size() != 1 )
		{// il doit y avoir une seule page sélectionnée.
			return null ;
		}
		if (nodes.get(0) instanceof Page)
		{
			return (Page) nodes.get(0);
		}
		return null ;
	}
}

/*
 * Adapts a bank tree to the result-export action base class. The export selection is the tree's
 * currently selected nodes, and the document is the tree's own. Of the three feature flags, only
 * the multi-case flag is on.
 */
package Computation.Export;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

public class BankTreeExportActionCreator extends ResultExportActionCreator {

	private final BankTree bankTree;

	public BankTreeExportActionCreator(final BankTree bankTree) {
		this.bankTree = bankTree;
	}

	@Override
	protected List<BankNode> getSelection() {
		List<CvtTreeNode> treeNodes = bankTree.getSelectedNodes();
		List<BankNode> nodes = new ArrayList<>();
		// Each selected tree node is cast to BankNode, so the tree must hold only bank nodes. An
		// empty tree selection gives an empty list.
		treeNodes.forEach(e->nodes.add((BankNode)e));
		return nodes;
	}

	@Override
	protected BankTree getBankTree() {
		return bankTree;
	}



	@Override
	protected Document getDoc() {
		return bankTree.getDoc();
	}



	@Override
	protected boolean withSynthActions() {
		return false;
	}

	@Override
	protected boolean withMultiCAActions() {
		return true;
	}


	@Override
	protected boolean withCAFilesActions() {
		return false;
	}

}

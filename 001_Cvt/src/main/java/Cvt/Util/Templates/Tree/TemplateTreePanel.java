/*
 * Builds a scrollable template tree and keeps it in step with the application. doCreate must run
 * first, because it creates the model and tree that init and refreshUI use. A document listener
 * hides the tree and disables the panel while no document is open. An options listener reloads the
 * model when the Template/Paths option changes. dispose clears both fields, and after that the
 * listeners return early.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Document;
import Cvt.Help.CvtHelp;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.LanguageChangeListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeModel;

public class TemplateTreePanel extends JPanel implements LanguageChangeListener {
	
	private TemplateTreeModel _treeModel;
	private CvtTree _tree;
	private JPanel _rootPanel;
	private Appl _appl;
	private TemplateTree.ActionOneTreeSelection _defaultTemplateDbleClickAction;

	public TemplateTreePanel(Appl appl, TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction) {
		super(new BorderLayout());
		_appl = appl;
		_defaultTemplateDbleClickAction = defaultTemplateDbleClickAction;
	}
	
	public void doCreate() {
		_rootPanel  = new JPanel(new BorderLayout());
		_treeModel = new TemplateTreeModel(_appl,this);
		_tree = new TemplateTree(_appl, _treeModel, _defaultTemplateDbleClickAction);
		_tree.init();
		_appl.getDoc().addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent e) {
				// The listener stays registered after dispose, so this check turns it into a no-op
				// once the tree is cleared.
				if(_tree == null) return;
				Document doc = _appl.getDocument();
				_tree.setVisible(doc!= null);
				setEnabled(doc!=null);				
			}
		});
		_appl.getApplOptions().addOptionsToolsListener(new OptionsToolsListener() {			
			@Override
			public void optionChanged(OptionToolsInterface oldOpt,
					OptionToolsInterface newOpt) {
				// Only a change to the Template/Paths property triggers a reload; any other option
				// change is ignored.
				if(_treeModel != null && OptionToolsInterface.concernProperty(oldOpt, newOpt, "Template","Paths")){
					init();
				} 
				
			}
		});
		_rootPanel.add(new JScrollPane(_tree), BorderLayout.CENTER);
		add(_rootPanel,BorderLayout.CENTER);
		CvtHelp.setHelpID(this, "Templates.Tree");
	}
	
	/**
	 * Needs the model built by doCreate; calling it before doCreate or after dispose dereferences
	 * null.
	 */
	public void init() {
		_treeModel.reload();
	}
	
	public void dispose() {
		if (_treeModel != null) {
			_treeModel = null;
		}
		if (_tree != null) {
			// Detaching the model first stops the tree from keeping a reference to the discarded
			// model.
			_tree.setModel(null);
			_tree = null;
		}
	}
	
	public void refreshUI() {
		_tree.refreshUI();
	}

	public TreeModel getTreeModel() {
		return _treeModel;
	}

	/**
	 * Returns the {@code CvtTree} tree
	 * @return Returns the {@code CvtTree} tree
	 */
	public CvtTree getTree() {
		return _tree;
	}

}

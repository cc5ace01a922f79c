/*
 * Adds a second tree to the case-selection dialog for choosing result paths inside the chosen
 * case's result provider. The provider comes from the first selected case and is swapped in
 * changeCA whenever the case selection changes. Result paths are kept in _memorizedPath, restored
 * into the tree by copyToCtrl and replaced by copyFromCtrl after validation. Subclasses refresh
 * their axis and generic controls through refreshAxePanel and refreshGenerics after each change.
 */
package Cvt.Courbe;

import Computation.Case.CaseAnalysis;
import Computation.ResultProvider;

import Cvt.Arbo.CvtTree;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.tree.TreeSelectionModel;

public abstract class BoxEditCourbeWithCAResult extends BoxEditCourbeWithCA {

	protected CvtTreeCAResultFilterPanel _caTreePanel;
    /**
     * Must be set before doCreate, since createCaseTreePanel reads it once for the result tree's
     * selection mode.
     */
    private boolean _multiResultAllowed = false;

	public BoxEditCourbeWithCAResult(JDialog parent, Document doc) {
		super(parent, doc);
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		_caTreePanel.setResultPaths(_memorizedPath);
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		List<Object[]> selectedCAResult = _caTreePanel.getSelectedCAResult();
		// At least one result is needed, and exactly one unless multiple results are allowed.
		if (selectedCAResult.isEmpty()) {
			throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_CARESULT_ONE") , _caTreePanel);
		}
		if (!_multiResultAllowed && selectedCAResult.size() != 1) {
			throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_CARESULT_ONE") , _caTreePanel);
		}
		_memorizedPath = selectedCAResult;
	}

	public void setMultiCAResultAllowed(boolean multiCaREsultAllowed)
	{
		_multiResultAllowed = multiCaREsultAllowed;
	}

	/**
	 * Each entry is a path of nodes to one result; a null array given to setResultPath leaves an
	 * empty list.
	 */
	private List<Object[]> _memorizedPath = null;

	public void setResultPath(Object path[])
	{
		_memorizedPath = new ArrayList<>();
		if (path != null) {
			_memorizedPath.add(path);
		}
	}
	public void setResultPath(List<Object[]> path)
	{
		_memorizedPath = path;
	}
	public Object[] getResultPath()
	{
		// First path when one exists, otherwise null.
		return _memorizedPath.size() > 0 ? _memorizedPath.get(0) : null;
	}
	public List<Object[]> getResultPaths()
	{
		return _memorizedPath;
	}


	protected abstract void refreshAxePanel();
	protected abstract void refreshGenerics();



	/**
	 * Null when no case is selected, which gives the result tree no provider.
	 */
	protected ResultProvider createResultProvider()
	{
		CaseAnalysis ca = getSelectedCA();
		if (ca != null) {
			return ca.createResultProvider();
		}
		return null;
	}

	@Override
	protected CvtJPanel createCaseTreePanel()
	{
		_caTreePanel = new CvtTreeCAResultFilterPanel();
		_caTreePanel.setSelectionMode(_multiResultAllowed? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION :  TreeSelectionModel.SINGLE_TREE_SELECTION);
		_caTreePanel.setCurrentProvider(createResultProvider());
		_caTreePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CARESULT")));
		_caTreePanel.setPreferredSize(new Dimension(200, 200));
		_caTreePanel.doCreate();
		CvtTree tree = _caTreePanel.getTree();
		tree.addTreeSelectionListener(e->{
			if (e.isAddedPath() && tree.getSelectionCount() > 0) {
				List<Object[]> selectedResultPath = _caTreePanel.getSelectedCAResult();
				for (Object[] resultPAth : selectedResultPath) {
					String cols[] = _caTreePanel.getCurrentProvider().getAvailableData(resultPAth);
					// The warning appears only once the tree is on screen, so selections made
					// while restoring paths before display stay silent.
					if (tree.isShowing() && (cols == null || cols.length == 0)) {
						CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_NO_RESULT"));
					}
				}
				refreshAxePanel();
				refreshGenerics();
			}
		});
		return _caTreePanel;
	}

	@Override
	protected void changeCA()
	{
		CaseAnalysis selection = getSelectedCA();
		// Without a selected case there is no provider to load, so the result tree and subclass
		// panels are left as they are.
		if (selection == null) return;

		_caTreePanel.updateCA(createResultProvider());
		refreshAxePanel();
		refreshGenerics();
	}


}

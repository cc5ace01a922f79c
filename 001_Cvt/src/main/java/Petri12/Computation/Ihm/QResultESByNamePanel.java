/*
 * Shows a searchable list of variable targets of a QMocaCaseAnalysis on the left and a result
 * panel on the right. Typing in the search field refilters the list and selects its first row.
 * Selecting a row calls selectES, which fetches nine results and a chronology for that target and
 * hands them to the right panel. Subclasses can override createResultPanel and selectES to swap
 * the panel and the results it is fed. setResult replaces the analysis and keeps only the targets
 * that have ES results.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJXList;

import Moca.Computation.Ihm.MocaResultESPanel;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QResultESByNamePanel extends CvtJPanel
{
	/**
	 * Built by createResultPanel in the constructor. The casts in setDigitsFormater and selectES
	 * must match the type that factory returns.
	 */
	protected JPanel	_esPanel;
	
	private final CvtJXList		_esList;
	private final JTextField	_searchJTF;
	
	protected QMocaCaseAnalysis _ca;
	
	public QResultESByNamePanel(final QMocaCaseAnalysis ca)
	{
		super(new GridBagLayout());
		_ca = ca;
		_searchJTF = new CvtJTextField(20);
		_esList = new CvtJXList(ResCvt.getString("GLOBAL_VARIABLE"));
		// All three document events rerun setFilter with the full text, so typing, deleting and
		// attribute changes all refilter the list.
		_searchJTF.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void changedUpdate(final DocumentEvent e)
			{
				setFilter(_searchJTF.getText());
			}
			
			@Override
			public void insertUpdate(final DocumentEvent e)
			{
				setFilter(_searchJTF.getText());
			}
			
			@Override
			public void removeUpdate(final DocumentEvent e)
			{
				setFilter(_searchJTF.getText());
			}
		});
		_esList.setBorder(BorderFactory.createEtchedBorder());
		// With a null analysis the list stays empty. Unlike setResult, the constructor lists every
		// variable target, whether or not it has ES results.
		if (_ca != null)
			_esList.setListData(new ArrayList<CATarget>( ca.getAllTargets(DataTypes.VARS) ));
		// createResultPanel runs inside this constructor, so an override runs before any field of
		// its own subclass is set and must not rely on one.
		_esPanel = createResultPanel();
		_esList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				selectES((CATarget)_esList.getSelectedValue());
			}
		});
		final JPanel left = new JPanel(new GridBagLayout());
		left.add(_searchJTF, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0)
				.setInsets(5, 5, 0, 5));
		left.add(new JScrollPane(_esList), new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(0, 5, 5, 5));
		final CvtSplitPane split = new CvtSplitPane(CvtSplitPane.HORIZONTAL_SPLIT, left, _esPanel);
		// The list side starts 150 pixels wide.
		split.setDividerLocation(150);
		add(split, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(15));
	}
	
	private void setFilter(final String filter)
	{
		// Blank text, such as only spaces, removes the filter; any other text is applied as the
		// row filter.
		if (filter == null || filter.trim().length() == 0)
			_esList.setUserRowFilter(null);
		else
			_esList.setUserRowFilter(filter, 0);
		// Selecting the first remaining row refreshes the right panel through the selection
		// listener whenever the selection changes.
		if (_esList.getRowCount() > 0)
			_esList.setSelectedIndex(0);
	}
	
	protected JPanel createResultPanel()
	{
		return new MocaResultESPanel();
	}
	
	public void setDigitsFormater(final DigitsFormater df)
	{
		((MocaResultESPanel)_esPanel).setDigitsFormater(df);
	}
	
	/**
	 * Set the result of the simulation.
	 * 
	 * @param ca 
	 */
	public void setResult(final QMocaCaseAnalysis ca) 
	{
		// Unlike the constructor, this needs a non-null analysis, because getAllTargets is called
		// on it right away.
		_ca = ca;
		final ArrayList<CATarget> goodTgts = new ArrayList<CATarget>();
		final Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
		for (final CATarget target : tgts)
		{
			// Only targets with ES results are kept: if three variable targets exist and two have
			// results, the list shows those two.
			if (_ca.containsESResultFor(target))
				goodTgts.add(target);
		}
		_esList.setListData(goodTgts);
		if (_esList.getRowCount() > 0)
			_esList.setSelectedIndex(0);
	}
	
	protected void selectES(final CATarget tgt)
	{
		// Nine results, fetched with the compute types for indices 1 to 9 inclusive.
		final CAResult _ess[] = new CAResult[9];
		for (int i = 0; i < _ess.length; i++)
		{
			// Slot i holds compute type i + 1, so slot 0 holds type 1 and slot 8 holds type 9.
			_ess[i] = _ca.getCAResult(100, MocaComputeType.getEScomputeType(i + 1), tgt);
		}
		((MocaResultESPanel)_esPanel).setResultES(_ess, _ca.getParams());
		// The chronology result is fetched and shown along with the nine results.
		final CAResult chro = _ca.getCAResult(100, MocaComputeType.STAT_CHRO, tgt);
		((MocaResultESPanel)_esPanel).setResultChro(chro);
		((MocaResultESPanel)_esPanel).hideUnusedTabs();
	}
	
}

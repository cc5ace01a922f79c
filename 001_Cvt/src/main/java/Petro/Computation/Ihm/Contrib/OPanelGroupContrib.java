/*
 * Shows a table of contribution rows for one group, with a toolbar above it and, when requested, a
 * strip below it that sums the contribution column as percent text for the selected rows and for
 * all rows. The constructor stores its options before building the panel, because doCreate reads
 * them. It then wires the Delete key to the remove action and attaches a popup menu filled by the
 * fillPopup hook. The toolbar holds the column action, optional filter actions, the remove action
 * when one is given, and export and copy actions.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Action.GrifAbstractAction;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * classe qui représente la visualisation d'un groupe d'unité.
 *
 *
 */
public class OPanelGroupContrib extends CvtJXTablePanelResult
	{

	/**
	 * Formatter passed to getPercentString for both the selection sum and the total sum.
	 */
	private DigitsFormater	_dfPercent;
	/**
	 * When true, doCreate adds the selection and total fields and their listeners; otherwise
	 * _selectionLbl and _totalLbl stay null.
	 */
	private boolean			_withInfos;
	private boolean			_withFilter;

	private GrifAbstractAction	_colAction;
	/**
	 * Optional; when it is null the Delete key does nothing but is still consumed, and the toolbar
	 * leaves out the glue marker and the remove button.
	 */
	private GrifAbstractAction	_removeAction;


	private CvtJTextField	_selectionLbl;
	private CvtJTextField	_totalLbl;

	public OPanelGroupContrib(CvtJXTableDigits table, boolean withInfos, DigitsFormater dfPercent, boolean withFilter, GrifAbstractAction colAction, GrifAbstractAction removeAction)
		{
		setTable(table);
		_withButtons = true;
		_withInfos = withInfos;
		_dfPercent = dfPercent;
		_withFilter = withFilter;
		_colAction = colAction;
		_removeAction = removeAction;
		// The fields above must be set before this call, because doCreate chooses the layout from
		// _removeAction and _withInfos.
		doCreate();
		createListeners();
		}



	private void createListeners()
		{
		getTable().addKeyListener(new KeyListener()
			{

			@Override
			public void keyTyped(KeyEvent e)
				{

				}

			@Override
			public void keyReleased(KeyEvent e)
				{
				}

			@Override
			public void keyPressed(KeyEvent e)
				{
				if(e.getKeyCode()==KeyEvent.VK_DELETE)
					{
					if(_removeAction!=null)
						{
						// The remove action receives the table as the event source and the command
						// string DELETE, as if a button had fired it.
						ActionEvent ae=new ActionEvent(e.getSource(),ActionEvent.ACTION_PERFORMED,"DELETE");
						_removeAction.actionPerformed(ae);
						}
					// The key is consumed even when there is no remove action, so later listeners
					// and key bindings skip it.
					e.consume();
					}
				}
			});

		JPopupMenu popup=new JPopupMenu();
		fillPopup(popup,this);
		// The popup is attached only when the subclass hook added at least one item, so the base
		// panel never shows an empty menu.
		if(popup.getComponentCount()>0)
			getTable().setComponentPopupMenu(popup);
		}

	protected void fillPopup(JPopupMenu popup, CvtJXTablePanel panel)
		{
		}



	@Override
	public void doCreate()
		{
		// With a remove action the buttons row gets horizontal weight 100 and stretches across the
		// panel; without one its weight is 0.
		if(_removeAction==null)
			add(createButtonsPanel(),new GBC(0,_y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(0,0).setInsets(5,2,5,2).setAnchor(GridBagConstraints.EAST));
		else
			add(createButtonsPanel(),new GBC(0,_y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5,2,5,2).setAnchor(GridBagConstraints.EAST));

		JScrollPane sp=new JScrollPane(getTable());
		sp.setBorder(BorderFactory.createEmptyBorder());
		add(sp,new GBC(0,_y++).setFill(GridBagConstraints.BOTH).setWeight(100,100));

		if(_withInfos)
			{
			// Both sums stay current: the selection text is refreshed on every selection change,
			// and the total on every model change.
			getTable().getSelectionModel().addListSelectionListener(e -> refreshSelection());
			getTable().getModel().addTableModelListener(e -> refreshTotal());


			_selectionLbl=new CvtJTextField(8);
			_selectionLbl.setEditable(false);

			_totalLbl=new CvtJTextField(8);
			_totalLbl.setEditable(false);

			CvtJPanel panelInfos=new CvtJPanel();
			panelInfos.add(new JLabel(ResPetro.getString("DLG_CONTRIB_GROUPS_SELECTION")),new GBC(0,0).setFill(GridBagConstraints.NONE).setWeight(0,0).setAnchor(GridBagConstraints.WEST));
			panelInfos.add(_selectionLbl,new GBC(1,0).setFill(GridBagConstraints.NONE).setWeight(100,0).setAnchor(GridBagConstraints.WEST).setInsets(5));
			panelInfos.add(new JLabel(ResPetro.getString("DLG_CONTRIB_GROUPS_TOTAL")),new GBC(2,0).setFill(GridBagConstraints.NONE).setWeight(100,0).setAnchor(GridBagConstraints.EAST));
			panelInfos.add(_totalLbl,new GBC(3,0).setFill(GridBagConstraints.NONE).setWeight(0,0).setAnchor(GridBagConstraints.EAST).setInsets(5,5,5,16));

			add(panelInfos,new GBC(0,_y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0));
			// Both fields are filled once here so they show values before the first event arrives.
			refreshSelection();
			refreshTotal();
			}
		addInfoBottom(_y);
		setTableListener();
		}

	/** mise à jour du texte de sélection */
	private void refreshSelection()
		{
		// Rows are converted to model indices so they can be read from the model whatever the sort
		// order, and a null result leaves the sum at 0; for example, selected contributions 0.25
		// and 0.10 give 0.35 before formatting.
		int[] rows=CvtJXTable.getSelectedRowsInModel(getTable());
		double sum=0;
		if(rows!=null)
			{
			OModelContribAbstract model=(OModelContribAbstract)getTable().getModel();
			for(int i=0;i<rows.length;i++)
				{
				sum+=(Double)model.getValueAt(rows[i],model.MODEL_CONTRIB_COL_CONTRIB_IDX());
				}
			}
		String txt=CvtJXTableDigits.getPercentString(sum,_dfPercent);
		_selectionLbl.setText(txt);
		}

	/** mise à jour du texte du total */
	private void refreshTotal()
		{
		double sum=0;
		OModelContribAbstract model=(OModelContribAbstract)getTable().getModel();
		// Every model row is walked, so rows hidden by a view filter still count in the total.
		int rCount=model.getRowCount();
		for(int i=0;i<rCount;i++)
			{
			sum+=(Double)model.getValueAt(i,model.MODEL_CONTRIB_COL_CONTRIB_IDX());
			}
		String txt=CvtJXTableDigits.getPercentString(sum,_dfPercent);
		_totalLbl.setText(txt);
		}


	@Override
	protected List<Object> createActions()
		{
		List<Object> actions=new ArrayList<Object>();
		// The column action always comes first, filter actions follow only when _withFilter is
		// set, and a glue marker goes before the remove action.
		actions.add(_colAction);
		if(_withFilter)
			{
			actions.add(createFilterAction());
			actions.add(createRemoveFilterAction());
			}
		if(_removeAction!=null)
			{
			actions.add("CvtJToolBar_Glue");
			actions.add(_removeAction);
			}

		actions.add(createExportAction());
		actions.add(createCopyToClipBoardAction());
		return actions;
		}

	}

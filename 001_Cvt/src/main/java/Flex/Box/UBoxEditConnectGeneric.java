/*
 * Edits a generic connector: on top of the base generic editor it shows two reorderable lists of
 * LogNode, amonts and avals, and a red warning label driven by withDetach. copyToCtrl loads the
 * public fields into the list models, and copyFromCtrl reads the models back into new lists. Each
 * list has its own up/down buttons whose enabled state updateActions recomputes from the
 * selection.
 */
package Flex.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logical.LogNode;
import Cvt.Res.ResIcon;

import Petro.Box.OBoxEditWithGenericAbstract;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UBoxEditConnectGeneric extends OBoxEditWithGenericAbstract
{
	  /**
	   * When true, copyToCtrl shows the red label that says the components changed.
	   */
	  public boolean		withDetach;
	  protected JLabel _withDetachLbl;
	  
	  public List<LogNode>		amonts;
	  protected JPanel	_amontsPanel;
	  protected JList	_amontsCtrl;
	  protected AbstractButton	_upAmontCtrl;
	  protected AbstractButton	_downAmontCtrl;
	  
	  public List<LogNode>		avals;
	  protected JPanel	_avalsPanel;
	  protected JList	_avalsCtrl;
	  protected AbstractButton	_upAvalCtrl;
	  protected AbstractButton	_downAvalCtrl;
	  
	public UBoxEditConnectGeneric(Window parent)
	{
		super(parent);
	}

	public String getJavaHelpID()
	{
		return "Diagramme.Saisie.Bloc.Gen";
	}

	protected String getListPanelTitleKey()
	{
		return "DLG_EDIT_CONNECTOR_TOPOLOGY";
	}

	protected JPanel createListPanel()
	{
		// The label spans both columns above the two list panels.
		_withDetachLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
		_withDetachLbl.setForeground(Color.RED);
		_withDetachLbl.setFont(new Font("Dialog", Font.BOLD, 12));
		
		_amontsCtrl = new JList(new ArrayListModel());
		_upAmontCtrl = createButton(createUpAction(_amontsCtrl));
		_downAmontCtrl = createButton(createDownAction(_amontsCtrl));
		_amontsPanel = createListPanel(_amontsCtrl, _upAmontCtrl, _downAmontCtrl);
		_amontsCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_AMONTS_TOOLTIP"));
		_amontsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_AMONTS")));
		
		_avalsCtrl = new JList(new ArrayListModel());
		_upAvalCtrl = createButton(createUpAction(_avalsCtrl));
		_downAvalCtrl = createButton(createDownAction(_avalsCtrl));
		_avalsPanel = createListPanel(_avalsCtrl, _upAvalCtrl, _downAvalCtrl);
		_avalsCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_AVALS_TOOLTIP"));
		_avalsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_AVALS")));
		
		int y = 0;
		JPanel componentsPanel = new CvtJPanel();
		componentsPanel.add(_withDetachLbl, 	new GBC(0, y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5,2,5,2).setAnchor(GBC.WEST));
		componentsPanel.add(_amontsPanel,   	new GBC(0, y).setFill(GBC.BOTH).setWeight(50, 100).setInsets(5,2,5,2).setAnchor(GBC.WEST));
		componentsPanel.add(_avalsPanel,    	new GBC(1, y++).setFill(GBC.BOTH).setWeight(50, 100).setInsets(5,2,5,2).setAnchor(GBC.WEST));
		
		return componentsPanel;
	}

	protected JPanel createListPanel(JList lstCtrl,
										 AbstractButton up,
										 AbstractButton down)
	{
		// The renderer casts every value to LogNode, so the models must hold only LogNode entries.
		lstCtrl.setCellRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList	list,
															  Object 	value,
															  int		index,
															  boolean	isSelected,
															  boolean	cellHasFocus)
				{
					JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index,
																			isSelected, cellHasFocus);
					LogNode node = (LogNode)value;
					lbl.setText(node.getDisplayedName());
					return lbl;
				}
			});
		// Every selection change re-evaluates which move buttons may be used.
		lstCtrl.addListSelectionListener(e -> { updateActions(lstCtrl, up, down); });
		lstCtrl.setBorder(BorderFactory.createEmptyBorder());
		
		JPanel panelCtrl = new CvtJPanel();
		panelCtrl.add(createButtonBar(up, down),   new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.EAST));
		panelCtrl.add(new JScrollPane(lstCtrl),	   new GBC(0, 1).setFill(GBC.BOTH));
		
		return panelCtrl;
	}

	protected Container createButtonBar(AbstractButton up, AbstractButton down)
	{
		return new CvtJToolBar(up,down);
	}
	
	/**
	 * Turns an action into an icon-only button sized to the application icon size; a null action
	 * gives a null button.
	 */
	private AbstractButton createButton(GrifAbstractAction action)
	{
		if  ( action == null ) {
			return null;
		}
		AbstractButton but = action.createButton();
		but.setHideActionText(true);
		but.setToolTipText(null);
		but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
		return but;
	}

	protected GrifAbstractAction createUpAction(JList lstCtrl)
	{
		return new GrifAbstractAction("GLOBAL_UP", ResIcon.getIcon("Global.Up"))
					{
						public void actionPerformed(ActionEvent e)
						{
							// updateActions disables this button at index 0 and when nothing is
							// selected, so index-1 stays a valid position for the new selection.
							int index = lstCtrl.getSelectedIndex();
							ArrayListModel model = (ArrayListModel)lstCtrl.getModel();
							model.down(index);
							lstCtrl.setSelectedIndex(index-1);
						}
					};
	}

	protected GrifAbstractAction createDownAction(JList lstCtrl)
	{
		return new GrifAbstractAction("GLOBAL_DOWN", ResIcon.getIcon("Global.Down"))
					{
						public void actionPerformed(ActionEvent e)
						{
							// updateActions disables this button on the last row, so index+1 stays
							// inside the list.
							int index = lstCtrl.getSelectedIndex();
							ArrayListModel model = (ArrayListModel)lstCtrl.getModel();
							model.up(index);
							lstCtrl.setSelectedIndex(index+1);
						}
					};
	}

	/**
	 * Worked case for a list of 3: index -1 disables both buttons, 0 disables only up, 2 disables
	 * only down, and 1 enables both. With a single entry, index 0 disables both.
	 */
	protected void updateActions(JList lstCtrl, AbstractButton up, AbstractButton down)
	{
		up.setEnabled(true);
		down.setEnabled(true);
		int i = lstCtrl.getSelectedIndex();
		
		if ( i < 0 )
		{
			up.setEnabled(false);
			down.setEnabled(false);
		}
		else
		{
			if ( i == 0 ) {
				up.setEnabled(false);
			}
			if ( i == lstCtrl.getModel().getSize()-1 ) {
				down.setEnabled(false);
			}
		}
	}
	
	
	
	/**
	 * Runs after the base class so the inherited controls are filled first. Clearing the selection
	 * leaves both move buttons of each list disabled.
	 */
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		
		ArrayListModel lstModel = (ArrayListModel)_amontsCtrl.getModel();
		lstModel.setList(amonts);
		_amontsCtrl.revalidate();
		_amontsCtrl.clearSelection();
		updateActions(_amontsCtrl, _upAmontCtrl, _downAmontCtrl);
		
		lstModel = (ArrayListModel)_avalsCtrl.getModel();
		lstModel.setList(avals);
		_avalsCtrl.revalidate();
		_avalsCtrl.clearSelection();
		updateActions(_avalsCtrl, _upAvalCtrl, _downAvalCtrl);
		
		_withDetachLbl.setVisible(withDetach);
	}

	/**
	 * Fresh lists are built from the models so later edits in the dialog do not touch the lists
	 * handed back through amonts and avals.
	 */
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		
		amonts = new ArrayList<LogNode>();
		ArrayListModel lstModel = (ArrayListModel)_amontsCtrl.getModel();
		amonts.addAll(lstModel.getList());
		
		avals = new ArrayList<LogNode>();
		lstModel = (ArrayListModel)_avalsCtrl.getModel();
		avals.addAll(lstModel.getList());
	}
}

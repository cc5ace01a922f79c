/*
 * Abstract base for the conv connector dialog that builds the layout: the header from the parent
 * class, a left panel supplied by the subclass, an ordered list of LogNode components with up and
 * down buttons, and a description panel. Subclasses answer enableComponentsList. updateListPanel
 * and updateActions use that answer to enable the list and the two move actions, and copyFromCtrl
 * uses it to choose between the list contents and an empty list. copyToCtrl loads _components into
 * the list model and shows the red warning label when needed. _otherCmds arrives through
 * setOtherCommands for use by subclasses.
 */
package Petro.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logical.LogNode;
import Cvt.Res.ResIcon;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class OBoxEditConnectorConvDiv extends BoxEditLogNameIDDesc {

	/**
	 * Set through setOtherCommands. OBoxEditConnectorConv passes it to
	 * ComponentCheck.checkVariable when it validates the KooN field.
	 */
	protected CmdArray		 	_otherCmds;
	
	public boolean				_utility;
	protected JPanel 			_componentsPanel;
	/**
	 * Components in list order. copyFromCtrl replaces this with a new list, which is empty when
	 * the list is disabled.
	 */
	public List<LogNode>		_components;
	protected JList				_componentsCtrl;
	/**
	 * Read only by copyToCtrl, where it shows the red label only if the list is also enabled.
	 */
	public boolean				_withDetach;
	protected JLabel				_withDetachLbl;
	public boolean				_withNkMax;
	public String				_nkMax;
	protected JCheckBox		_withNkMaxCtrl;
	protected CvtJTextField	_nkMaxCtrl;
	protected GrifAbstractAction _upAction;
	protected GrifAbstractAction _downAction;
	
	/**
	 * -constructeur. <br>
	 */

	public OBoxEditConnectorConvDiv(Window parent){
		super(parent);
	}
	
	protected abstract JPanel createLeftPanel();
	
	protected abstract boolean enableComponentsList();
	
	protected JPanel createNkMaxPanel(){
		JPanel capaMaxPanel = new CvtJPanel();
		
		_withNkMaxCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_CONNECTOR_NK_MAX")); //$NON-NLS-1$ 
		_withNkMaxCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_NK_MAX_TOOLTIP")); //$NON-NLS-1$ 
		
		_nkMaxCtrl = new CvtJTextField();
		_nkMaxCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_NK_MAX_TOOLTIP")); //$NON-NLS-1$ 
		
		_withNkMaxCtrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateNk();
			}
		});
		
		capaMaxPanel.add(_withNkMaxCtrl, new GBC(0, 0).setInsets(0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0, 0));
		capaMaxPanel.add(_nkMaxCtrl, new GBC(1, 0).setInsets(0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		return capaMaxPanel;
	}
	
	/**
	 * The text field is enabled only while the checkbox is ticked.
	 */
	protected void updateNk(){
		_nkMaxCtrl.setEnabled(_withNkMaxCtrl.isSelected());
	}
	
	public void setOtherCommands(CmdArray otherCmds){
		_otherCmds = otherCmds;
	}
	
	@Override
	protected JComponent createPanel() {
		JComponent headerPanel = super.createPanel();
		JPanel panelDesc = createDescPanel();
		
		// The left panel is built before the list panel. Its listeners call updateListPanel, which
		// needs _componentsPanel, but they fire only on user action after both panels exist.
		JPanel leftPanel = createLeftPanel();
		
		// Listes
		JPanel componentsPanel = createListPanel();
		// A preferred size of 210x150 gives the list column its starting size inside the center
		// grid.
		componentsPanel.setPreferredSize(new Dimension(210,150));
		
		JPanel center = new CvtJPanel();
		// The left panel spans columns 0–1 and the list sits in column 3. Both take weight 100, so
		// they share extra width.
		center.add(leftPanel,
				new GBC(0, 0, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,100));
		
		center.add(componentsPanel,
				new GBC(3, 0, 1, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,100));
		
		JPanel pane = new CvtJPanel();
		pane.add(headerPanel, new GBC(0, 0).setInsets(5,5,5,5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100,0));
		pane.add(center, new GBC(0, 1).setInsets(0,5,5,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,100));
		pane.add(panelDesc, new GBC(0, 3).setInsets(5,5,5,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,100));
		
		return pane;
	}
	
	/**
	 * Création du panel d'ajout des équipements
	 * @return JPanel
	 */
	protected JPanel createListPanel() {
		_withDetachLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
		_withDetachLbl.setForeground(Color.RED);
		_withDetachLbl.setFont(new Font("Dialog", Font.BOLD, 12));
		// The renderer casts each value to LogNode, so the model must hold only LogNode items, or
		// rendering throws ClassCastException.
		_componentsCtrl = new JList(new ArrayListModel());
	    _componentsCtrl.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				LogNode node = (LogNode) value;
				lbl.setText(node.getDisplayedName());
				return lbl;
			}
		});
	    // Each selection change recomputes whether up and down are allowed.
	    _componentsCtrl.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateActions();
			}
		});

	    _componentsCtrl.setBorder(BorderFactory.createEmptyBorder());
	    
	    int y=0;
		_componentsPanel = new CvtJPanel();
		
		_componentsPanel.add(_withDetachLbl, new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(50, 0).setInsets(5,2,5,2).setAnchor(GBC.WEST));
		_componentsPanel.add(createButtonBar(),
		        new GBC(1, y++).setFill(GBC.NONE).setWeight(0,0).setInsets(5,2,5,2).setAnchor(GBC.EAST));
		_componentsPanel.add(new JScrollPane(_componentsCtrl),
				new GBC(0, y, 2, 1).setFill(GBC.BOTH));
	    
	    return _componentsPanel;
	}

	protected Container createButtonBar() {
	    _upAction = createUpAction();
	    _downAction = createDownAction();
	    return new CvtJToolBar(_upAction, _downAction);
	}

	protected GrifAbstractAction createUpAction() {
	      return new GrifAbstractAction("GLOBAL_UP", ResIcon.getIcon("Global.Up")) { //$NON-NLS-1$ //$NON-NLS-2$
	        
	        /*
	         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	         */
	        @Override
	        public void actionPerformed(ActionEvent e) {
	          // getSelectedIndex returns -1 with no selection. updateActions disables this action
	          // in that case and at row 0. The action calls model.down(index) and then selects
	          // index-1, the row above.
	          int index = _componentsCtrl.getSelectedIndex();
	          ArrayListModel model = (ArrayListModel)_componentsCtrl.getModel();
	          model.down(index);
	          _componentsCtrl.setSelectedIndex(index-1);
	        }
	      }
	    ;
	}

	protected GrifAbstractAction createDownAction() {
	    return new GrifAbstractAction("GLOBAL_DOWN", ResIcon.getIcon("Global.Down")) { //$NON-NLS-1$ //$NON-NLS-2$
	        
	        /*
	         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	         */
	        @Override
	        public void actionPerformed(ActionEvent e) {
	          // Disabled by updateActions at the last row and with no selection. The action calls
	          // model.up(index) and then selects index+1, the row below.
	          int index = _componentsCtrl.getSelectedIndex();
	          ArrayListModel model = (ArrayListModel)_componentsCtrl.getModel();
	          model.up(index);
	          _componentsCtrl.setSelectedIndex(index + 1);
	        }
	      }
	    ;
	}
	

	protected void updateActions() {
		// Worked cases: with 3 items, i=0 leaves only down enabled and i=2 leaves only up enabled.
		// With 1 item both are disabled, and with a disabled list both stay off whatever is
		// selected.
		boolean enable = enableComponentsList();
		
		_upAction.setEnabled(enable);
		_downAction.setEnabled(enable);
		
		if(enable){
			int i = _componentsCtrl.getSelectedIndex();
			if (i < 0) {
				_upAction.setEnabled(false);
				_downAction.setEnabled(false);
				return;
			}
			if (i == 0)
				_upAction.setEnabled(false);
			if (i == _componentsCtrl.getModel().getSize() - 1)
				_downAction.setEnabled(false);
		}
	}
	protected void updateListPanel(){
		// The panel, the list and both actions all follow the subclass answer, so a type or
		// optimisation change that locks the list also greys out the move buttons.
		boolean enable = enableComponentsList();
				
		_componentsPanel.setEnabled(enable);
		_componentsCtrl.setEnabled(enable);
		updateActions();
	}
	
	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		
		// The model takes _components directly, and revalidate makes the list lay out its new
		// rows.
		ArrayListModel lstModel = (ArrayListModel)_componentsCtrl.getModel();
		lstModel.setList(_components);
		_componentsCtrl.revalidate();
		
		// Runs after the list is loaded so updateActions sees the new size.
		updateListPanel();
		
		boolean enable = enableComponentsList();
		// The red label is shown only when _withDetach is set and the list is editable. It is not
		// updated again when the type changes later.
		_withDetachLbl.setVisible(_withDetach && enable);
	}
	/**
	 * transmission des données des composants vers _components
	 */
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// When the list is disabled an empty list is stored. For example, CLASSIC without
		// optimisation stores no components even if the model still shows some.
		boolean enable = enableComponentsList();
		_components = new ArrayList<LogNode>();
		if(enable){
			ArrayListModel lstModel = (ArrayListModel)_componentsCtrl.getModel();
			_components.addAll(lstModel.getList());
		}
	}
	
}

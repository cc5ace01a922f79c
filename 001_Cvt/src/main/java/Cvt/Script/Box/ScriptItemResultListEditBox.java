/*
 * Edits a list of ScriptItemResult entries in a dialog, one tab per entry, each tab holding a
 * ScriptItemResultValuePanel. _scripts, _scriptPanels and the tabs are kept in step by index, and
 * add, remove and move change all three at the same position. copyToCtrl builds one panel per
 * stored entry. copyFromCtrl rebuilds _scripts from the panels in tab order, so edits reach
 * getScripts only after a save. Callers set the compute types, and may set the point model and
 * data type, before copyToCtrl, since every new panel and default entry is built from them.
 */
package Cvt.Script.Box;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemResult;

import Util.BoxDialog.BoxDialogEX;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPaneTabRemovable;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ScriptItemResultListEditBox extends BoxDialogEX {

	private List<ScriptItemResultValuePanel> _scriptPanels = new ArrayList<ScriptItemResultValuePanel>();
	private JTabbedPane _tabs;
	private List<ScriptItemResult> _scripts = new ArrayList<ScriptItemResult>();
	/**
	 * Initial data type for new default entries; setDataTypeInResultPath replaces it. copyFromCtrl
	 * writes this field into every saved entry.
	 */
	private Integer _dataTypeInResultPath = new Integer(DataTypes.VARS);
	/**
	 * Default model handed to each panel; a panel may switch to another model for some compute
	 * types.
	 */
	private CAPoint _pointModel = new CAPointTimeValue();
	private EnumWithDesc[] _computeTypes;
	private Document _doc;
	
	public ScriptItemResultListEditBox(JDialog parent, Document doc) {
		super(parent);
		_doc = doc;
	}
	public ScriptItemResultListEditBox(JFrame parent, Document doc) {
		super(parent);
		_doc = doc;		
	}
	public ScriptItemResultListEditBox(Window parent, Document doc) {
		super(parent);
		_doc = doc;
	}
	
	@Override
	protected void doCreate() {
		JButton addBut = new JButton("+");
		addBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addTab();
			}
		});
		
		JButton delBut = new JButton("-");
		delBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes the last entry, not the selected one; with no entries the index is -1
				// and removeTab ignores it.
				removeTab(getNbScript()-1);
			} 
		});
		
		JButton leftBut = new JButton("<");
		leftBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				move(-1);
			}
		});
		
		JButton rightBut = new JButton(">");
		rightBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				move(+1);
			}
		});

		Border outsideBorderAdd = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		Border insideBorderAdd = BorderFactory.createEmptyBorder(1,5,1,5);
		addBut.setBorder( BorderFactory.createCompoundBorder(outsideBorderAdd, insideBorderAdd) );
		Border insideBorderDel = BorderFactory.createEmptyBorder(1,6,1,6);
		delBut.setBorder( BorderFactory.createCompoundBorder(outsideBorderAdd, insideBorderDel) );
		addBut.setSize(new Dimension(20,20));
		delBut.setSize(new Dimension(20,20));
		
		leftBut.setBorder( BorderFactory.createCompoundBorder(outsideBorderAdd, insideBorderAdd) );
		rightBut.setBorder( BorderFactory.createCompoundBorder(outsideBorderAdd, insideBorderDel) );
		leftBut.setSize(new Dimension(20,20));
		rightBut.setSize(new Dimension(20,20));
		
		_tabs = new CvtJTabbedPaneTabRemovable( new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The tab pane's close action removes whichever tab is selected.
				removeTab(_tabs.getSelectedIndex());
			}
	    });
						
		JPanel main = new JPanel(new BorderLayout());
		
		JPanel buts = new CvtJPanel();
		// Weight 100 on the first button takes the spare width, pushing all four buttons right;
		// the 30-pixel right inset separates the move pair from add and remove.
		buts.add(leftBut, new GBC(0, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(5, 0, 0, 5));
		buts.add(rightBut, new GBC(1, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(5, 0, 0, 30));
		buts.add(addBut, new GBC(2, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(5, 0, 0, 5));
		buts.add(delBut, new GBC(3, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(5, 0, 0, 5));
		
		main.add(buts, BorderLayout.NORTH);
		main.add(_tabs, BorderLayout.CENTER);
		
		setTitle(ResCvt.getString("DLG_SCRIPT_BOOL_TITLE"));
        setResizable(false);        
        
		classicInit(main);
	}
	
	/**
	 * Builds the first entry when the list is empty: the path holds the data type, the first
	 * compute type and null, with display code "value", filter code "last" and empty matching
	 * text. Needs setComputeTypes with at least one entry beforehand.
	 */
	private ScriptItemResult createDefaultScriptItem() {
		Object[] caResult = new Object[]{
				_dataTypeInResultPath,
				_computeTypes[0], // first value in enum
				null,
				};
		
		return new ScriptItemResult(null,caResult,"value","last","");
	}
	
	@Override
	protected void copyToCtrl() {
		// Rebuilds every tab from _scripts; an empty list gets one default tab through addTab,
		// which also adds the entry to _scripts.
		_scriptPanels.clear();
		_tabs.removeAll();
		if (_scripts.size() == 0) {
			addTab();
		} else {
			for (ScriptItemResult script : _scripts) {
				ScriptItemResultValuePanel newPanel = new ScriptItemResultValuePanel();
				_scriptPanels.add(newPanel);
				// Configure before doCreate, because doCreate reads the compute types to build its
				// combo and copyToCtrl needs the point model set here.
				configureTab(newPanel, script);
				newPanel.doCreate();
				newPanel.copyToCtrl();
				// Titles count from 1, so three entries give tabs "1", "2", "3".
				_tabs.add(String.valueOf(_tabs.getTabCount()+1), newPanel);
			}
		}
		pack();
		
		super.copyToCtrl();
	}
	
	@Override
	protected void copyFromCtrl() throws DialogException {
		// Each panel's copyFromCtrl must run before its getters so they return the widget values;
		// entries are rebuilt in tab order.
		_scripts.clear();
		for (int i=0; i<_scriptPanels.size(); i++) {
			ScriptItemResultValuePanel scriptPanel = _scriptPanels.get(i);
			scriptPanel.copyFromCtrl();
			
			Object[] resultPath = new Object[]{
					_dataTypeInResultPath,
					scriptPanel.getComputeType(),
					null
			};
			
			// Each saved entry is tied to the case the document's result bank currently displays.
			ScriptItemResult newScriptItemResult = new ScriptItemResult(
					_doc.getResultBank().getDisplayedCase(),
					resultPath,
					scriptPanel.getIdxToDisplay(),
					scriptPanel.getIdxForFilter(), scriptPanel.getMatchingTxt());
			_scripts.add(newScriptItemResult);
		}
		super.copyFromCtrl();
	}
	
	private void addTab() {
		
		// A new tab starts as a clone of the last stored entry, which holds its values as of the
		// last load or save, not unsaved edits in that tab's panel.
		if(_scripts.size() == 0) {
			_scripts.add(createDefaultScriptItem());
		} else {
			_scripts.add(_scripts.get(getNbScript()-1).clone());
		}
			
		ScriptItemResultValuePanel newPanel = new ScriptItemResultValuePanel();
	
		_scriptPanels.add(newPanel);
		configureTab(newPanel, _scripts.get(getNbScript()-1));
		
		newPanel.doCreate();
		newPanel.copyToCtrl();
		
		int tabCount = _tabs.getTabCount();
		
		// The new title is one more than the last tab's title rather than the tab count: after
		// removing "2" from "1","2","3", the next tab is "4".
		if( tabCount == 0 ){
			_tabs.add("1", newPanel);
		} else {
			String lastTabTitle = _tabs.getTitleAt(tabCount-1); // get last tab title
			int lastTabIdx = Integer.parseInt(lastTabTitle);
			_tabs.add(String.valueOf(lastTabIdx+1), newPanel);	
		}
	}
	
	/**
	 * Removes the same index from all three lists so they stay aligned; a negative index, as from
	 * an empty list or no selection, does nothing.
	 */
	private void removeTab(int tabIdx) {
		if (tabIdx < 0) {
			return;
		}
		_scripts.remove(tabIdx);
		_scriptPanels.remove(tabIdx);
		_tabs.remove(tabIdx);
	}
	
	/**
	 * Moves the selected entry one step (dir -1 or +1) in both lists and the tab pane, keeping its
	 * title and reselecting it; tab 0 with dir -1, or the last tab with +1, is left alone.
	 */
	private void move(int dir) {
		int tabIdx = _tabs.getSelectedIndex();
		if((tabIdx + dir < 0) || (tabIdx + dir > _tabs.getTabCount() - 1)) {
			//ignore event if we try to move tab before first tab or after last one
			return;
		}
		ScriptItemResult toMoveScript = _scripts.remove(tabIdx);
		_scripts.add(tabIdx + dir, toMoveScript);
		ScriptItemResultValuePanel toMovePanel = _scriptPanels.remove(tabIdx);
		_scriptPanels.add(tabIdx + dir, toMovePanel);
		String tabTitle = _tabs.getTitleAt(tabIdx);
		_tabs.remove(tabIdx);
		_tabs.insertTab(tabTitle, null, toMovePanel, null, tabIdx + dir);
		_tabs.setSelectedIndex(tabIdx + dir);
	}
	
	private void configureTab(ScriptItemResultValuePanel panel, ScriptItemResult script) {
		panel.setAvailableComputeTypes(_computeTypes);
		panel.setDefaultPointModel(_pointModel);
		panel.initFromScript(script);
		
	}
	
	private int getNbScript() {
		return _scripts.size();
	}

	public List<ScriptItemResult> getScripts() {
		return _scripts;
	}

	/**
	 * Keeps the caller's list itself, so copyFromCtrl clears and refills that same list and
	 * getScripts returns it.
	 */
	public void setScripts(List<ScriptItemResult> scripts) {
		this._scripts = scripts;
	}

	public void setDataTypeInResultPath(Integer _dataTypeInResultPath) {
		this._dataTypeInResultPath = _dataTypeInResultPath;
	}

	public void setPointModel(CAPoint _pointModel) {
		this._pointModel = _pointModel;
	}
	
	public void setComputeTypes(EnumWithDesc[] computeTypes) {
		_computeTypes = computeTypes;
	}
}

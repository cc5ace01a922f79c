/*
 * Builds and reads back the rows of a condition editor, where each row compares a component's
 * model variable, a global variable, or a pressure difference between two flow components against
 * a value. The overridden hooks build a row's widgets (newLineCtrlInstance, makeNewLine), place
 * them in the grid (addLineToPanel), fill a row from a stored line model (addNewLine) and turn a
 * row back into a LineConditionProcess (getLineModel), while computeLines and computeFLs convert
 * between the condition set, the line models and the FormatLogicals through LineConditionProcess.
 * Inside a row, the item chosen in the logical combo decides which of three sub-panels is visible.
 * getOConditionalVar later reads that visibility to decide which kind of variable to build, so the
 * listeners and the reading code must stay in step.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.DeltaPotentielItem;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;
import Petro.Util.ConditionUser.OModelVarDelta;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class OPanelEditConditions extends OPanelEditCondition {

	/**
	 * When true, the logical list offers components regardless of their utility flag. When false,
	 * it only offers components whose utility flag matches the edited one's.
	 */
	private boolean _allComponents; // pour inclure les composants utilitaires dans la liste des logiques
	
	/**
	 * Widget holder for one condition row. The variable combos live inside the three var panels
	 * and the state combo inside the values panel, so a row is made of the top-level pieces
	 * returned by getChilds.
	 */
	private class LineConditionCtrl extends LineCtrl {
		public JComboBox _logsCombo;
		public CvtJPanel _blocVarsPanel;
		public JComboBox _blocVarCombo;
		public CvtJPanel _connectVarsPanel;
		public JLabel    _connectVarToLbl;
		public JComboBox _connectVarToCombo;
		public JComboBox _connectVarCombo;
		public CvtJPanel _deltaVarsPanel;
		public JLabel    _deltaLbl;
		public JLabel    _deltaLbl2;
		public JComboBox _deltaComboOutput;
		public JComboBox _deltaComboInput;
		public JComboBox _deltaVarCombo;
		public JLabel    _deltaInputToLbl;
		public JComboBox _deltaInputToCombo;
		public JComboBoxForEnum _opCtrl;
		public CvtJPanel      _valuesPanel;
		public CvtJTextField _valueCtrl;
		public JComboBoxForEnum _stateComboBox;
		
		private LineConditionCtrl() { }
		/**
		 * Only top-level components are returned; the combos and labels nested in the panels come
		 * along with their panel.
		 */
		public Component[] getChilds() {
			return new Component[] {_lineIdxLbl, _logsCombo, _blocVarsPanel, _connectVarsPanel, _deltaVarsPanel, _opCtrl, _valuesPanel, _delButton};
		}
		
		
	}
	
	/**
	 * Defaults to offering every component, utility or not.
	 */
	public void init(DataManager mng, Logical log,
			         OConditionSet condSet,
			         CmdArray otherCmds)
	{
		init(mng, log, condSet, otherCmds, true);
	}
	public void init(DataManager mng, Logical log,
	         OConditionSet condSet,
	         CmdArray otherCmds,
	         boolean allComponents)
	{
		// Reduces to allComponents || log instanceof OComponent: filtering by utility flag needs
		// the edited logical to be a component.
		assert allComponents  || !allComponents && (log instanceof OComponent);
		_allComponents = allComponents;
		super.init(mng, log, condSet, otherCmds);
	}
	
	protected List<LineModel> computeLines(LogPropWithFormatLogicalsExpression set) {
		return LineConditionProcess.computeLines(_mng, (OConditionSet) set);
	}

	protected List<FormatLogicals> computeFLs(List<LineModel> lines) {
		// Reads the option under section "Export" with the key spelled as shown and passes it to
		// computeConditions with the line models.
		double epsilon = _mng.getDoc().getDocOptions().getFloatProperty("Export", "usercond.espilon");
		return LineConditionProcess.computeConditions(lines, epsilon);
	}
	
	protected LineCtrl newLineCtrlInstance() { return new LineConditionCtrl(); }
	
	/**
	 * Order matters here. The candidate logicals are gathered first, then the delta endpoint lists
	 * are derived from them, then the widgets and listeners are built. Finally the first item is
	 * selected so the logical-combo listener puts the row into a consistent state.
	 */
	protected void makeNewLine(LineCtrl lineCtrl) {
		super.makeNewLine(lineCtrl);
		LineConditionCtrl lineCondition = (LineConditionCtrl) lineCtrl;
		
		PetroManager mng = (PetroManager)_mng;
		Collection<Logical> allLogicals = _mng.logicals(mng.getComponentTypes());
		List<Logical> logicals = new ArrayList<Logical>();
		
		boolean isUtility = false;
		if (_log instanceof OComponent) {
			isUtility = ((OComponent) _log).isUtility();
		}
		
		// Every logical of the component types is cast to OComponent. It is kept only if it is not
		// the edited logical, has a model variable and passes the utility filter. For example,
		// editing a utility component with _allComponents false lists only other utility
		// components.
		for (Logical log : allLogicals) {
			OComponent comp = (OComponent) log;
			// On traite seulement les composants qui possede un modele de variables
			if (log != _log && comp.withModelVar() &&
				(_allComponents  || comp.isUtility() == isUtility)) {
				logicals.add(log);
			}
		}
		// Components are sorted by name, then global variables sorted by name are appended, so all
		// components come before all variables in the combo.
		Collections.sort(logicals, new LogComparatorName());
		List<Logical> vars = new ArrayList<Logical>(_mng.logicals(DataTypes.VARS));
		Collections.sort(vars, new LogComparatorName());
		logicals.addAll(vars);
		// Removes the edited logical if it also appears among the variables; List.remove drops
		// only the first occurrence.
		logicals.remove(_log);
		
		// The editable model resolves typed text: a String is looked up with getLogical, and a
		// match selects the Logical itself. Otherwise the raw object, text or not, is selected as
		// given.
		LogComboModelEditable logsCbModel = new LogComboModelEditable(_mng, logicals.toArray(new Logical[0]), new int[0]) {
					public void setSelectedItem(Object anObject) {
						if (anObject != null && anObject instanceof String) {
							Logical log = getLogical((String) anObject, 20, 21, 100);
							
							if (log != null) {
								super.setSelectedItem(log);
								return;
							}
						}
						
						super.setSelectedItem(anObject);
					}
				};
		// The delta-pressure pseudo item is appended after all logicals, so it is always the last
		// entry.
		logsCbModel.addElement(DeltaPotentielItem.instance());
		
		lineCondition._logsCombo = new JComboBoxWithUndef(logsCbModel);
		lineCondition._logsCombo.setPreferredSize(new Dimension(250,20));
		lineCondition._logsCombo.setMaximumSize(new Dimension(250,20));
		
		// The operator choices come from the enum values exposed by Op.SUP.getValues().
		lineCondition._opCtrl = new JComboBoxForEnum(LineCondition.Op.SUP.getValues());
		lineCondition._valuesPanel = new CvtJPanel();
		lineCondition._valueCtrl = new CvtJTextField(4);
		CvtTextComponentFactory.init(lineCondition._valueCtrl, _mng);
		lineCondition._stateComboBox = new JComboBoxForEnum(OComponentWithAttributs.ComponentState.values());
		// The text field and the state combo share cell (0,0) of the values panel. Only one is
		// meant to be visible at a time, switched by updateValueCtrl and the logical-combo
		// listener.
		lineCondition._valuesPanel.add(lineCondition._valueCtrl, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		lineCondition._valuesPanel.add(lineCondition._stateComboBox, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		
		lineCondition._blocVarsPanel = new CvtJPanel();
		lineCondition._blocVarCombo = new CvtComboBox<OModelVar>();
		lineCondition._blocVarCombo.setPreferredSize(new Dimension(150,20));
		lineCondition._blocVarCombo.setMaximumSize(new Dimension(150,20));
		lineCondition._blocVarsPanel.add(lineCondition._blocVarCombo, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		// The renderer gets the logical combo, so how a variable is drawn can depend on the
		// logical currently selected.
		lineCondition._blocVarCombo.setRenderer(new OModelVarRenderer(lineCondition._logsCombo));
		// Picking a variable switches the value widget between free text and the component-state
		// combo.
		lineCondition._blocVarCombo.addActionListener( e -> updateValueCtrl(e, lineCondition) );
		
		lineCondition._connectVarsPanel = new CvtJPanel();
		lineCondition._connectVarToLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_CONNECTOR_OUT"));
		lineCondition._connectVarToCombo = new JComboBoxWithUndef();
		// The first entry of this combo is the connector itself, meaning its own local variables.
		// Both that entry and null are drawn as "-".
		lineCondition._connectVarToCombo.setRenderer(new BasicComboBoxRenderer() {
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
				if (value == null || value == lineCondition._logsCombo.getSelectedItem()) {
					setText("-");
				}
				return comp;
			}
		});
		
		lineCondition._connectVarCombo = new CvtComboBox<OModelVar>();
		lineCondition._connectVarCombo.setPreferredSize(new Dimension(150,20));
		lineCondition._connectVarCombo.setMaximumSize(new Dimension(150,20));
		lineCondition._connectVarsPanel.add(lineCondition._connectVarToLbl, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		lineCondition._connectVarsPanel.add(lineCondition._connectVarToCombo, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		lineCondition._connectVarsPanel.add(lineCondition._connectVarCombo, new GBC(2,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		
		lineCondition._connectVarCombo.setRenderer(new OModelVarRenderer(lineCondition._logsCombo));
		lineCondition._connectVarCombo.addActionListener( e -> updateValueCtrl(e, lineCondition) );
		
		lineCondition._deltaVarsPanel = new CvtJPanel();
		lineCondition._deltaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_BETWEEN"));
		lineCondition._deltaLbl2 = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_AND"));

		// idendification des composants pouvant servir de base à un delta-P s
		List<Logical> logicalsInput = new ArrayList<Logical>();
		// Endpoint candidates are taken from the already filtered logical list. A connector with
		// exactly one upstream and more than one downstream node is an input candidate; one with
		// more than one upstream and exactly one downstream is an output candidate. Other
		// connectors are skipped. A flow block is an input unless its "Tgt" property is set and an
		// output unless "Src" is set, so a block with neither set can be both.
		List<Logical> logicalsOutput = new ArrayList<Logical>();
		for (Logical log : logicals) {
			if (log instanceof OLogConnect) {
				OLogConnect conn = (OLogConnect) log;
				List<LogNode> amontNodes = conn.getPreviousNodes();
				List<LogNode> avalNodes = conn.getNextNodes();
				if ((amontNodes.size() == 1) && (avalNodes.size() > 1)) {
					logicalsInput.add(log); // un flux en amont -> 1, et flux en aval > 1
				}
				else if ((amontNodes.size() > 1) && (avalNodes.size() == 1)) {
					logicalsOutput.add(log); // un flux aval -> 1, et flux en amont > 1
				}
			} else if (log instanceof OLogBlocWithFlow) {
				OLogBlocWithFlow bloc = (OLogBlocWithFlow) log;
				if (! bloc.getBoolProperty("Tgt")) {
					logicalsInput.add(log);
				}
				if (! bloc.getBoolProperty("Src")) {
					logicalsOutput.add(log);
				}
				
			}
		}
		// Both endpoint lists are also captured by the logical-combo listener below, which
		// defaults the endpoints to the first entry of each.
		lineCondition._deltaComboInput = new JComboBoxWithUndef(new LogComboModelEditable(_mng, logicalsInput.toArray(new Logical[0]), new int[]{20, 21}));
		lineCondition._deltaInputToLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_CONNECTOR_OUT"));
		lineCondition._deltaInputToCombo = new JComboBoxWithUndef();
		lineCondition._deltaComboOutput = new JComboBoxWithUndef(new LogComboModelEditable(_mng, logicalsOutput.toArray(new Logical[0]), new int[]{20, 21}));
		lineCondition._deltaVarCombo = new CvtComboBox<OModelVar>();
		// jj advances one column per widget, placing the seven delta widgets in columns 0 to 6 in
		// the order added.
		int jj = 0;
		lineCondition._deltaVarsPanel.add(lineCondition._deltaLbl, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaComboInput, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaInputToLbl, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaInputToCombo, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaLbl2, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaComboOutput, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		lineCondition._deltaVarsPanel.add(lineCondition._deltaVarCombo, new GBC(jj++,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5));
		
		// Delta variables are rendered relative to the chosen input endpoint rather than the row's
		// logical.
		lineCondition._deltaVarCombo.setRenderer(new OModelVarRenderer(lineCondition._deltaComboInput));
		
		// Components get a tooltip, global variables are drawn blue and the delta pseudo item
		// magenta; other values keep the default look.
		lineCondition._logsCombo.setRenderer(new BasicComboBoxRenderer()
		{
			public Component getListCellRendererComponent( JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value != null) {
					if ( value instanceof OComponent) {
						lbl.setText(value.toString());
						lbl.setToolTipText(ResPetro.getString("MENU_NET_COMPONENT"));
					} else if (value instanceof OLogVar) {
						lbl.setText(value.toString());
						lbl.setToolTipText(ResPetro.getString("GLOBAL_VARIABLE"));
						lbl.setForeground(Color.BLUE);
					} else if (value instanceof DeltaPotentielItem) {
						lbl.setText(value.toString());
						lbl.setToolTipText(((DeltaPotentielItem) value).getToolTip());
						lbl.setForeground(Color.MAGENTA);
					}
				}
				return lbl;
			}
		});
		// Every selection first hides all three var panels, shows the text value and hides the
		// state combo. It then reveals only what the chosen kind needs, so a global variable ends
		// with no sub-panel and a plain value field.
		lineCondition._logsCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = lineCondition._logsCombo.getSelectedItem();
				lineCondition._blocVarsPanel.setVisible(false);
				lineCondition._connectVarsPanel.setVisible(false);
				lineCondition._deltaVarsPanel.setVisible(false);
				lineCondition._valueCtrl.setVisible(true);
				lineCondition._stateComboBox.setVisible(false);
				
				if (o instanceof OLogBloc) {
					OLogBloc log = (OLogBloc) o;
					List<OModelVar> modelVars = log.getModelVar();
					// Sorts the list returned by getModelVar in place before copying it into the
					// combo model.
					Collections.sort(modelVars, new OModelVarSorter(lineCondition._logsCombo));
					DefaultComboBoxModel varCbModel = new DefaultComboBoxModel<OModelVar>(modelVars.toArray(new OModelVar[0]));
					// Keeps the previously chosen variable if the new block offers it too,
					// otherwise takes the first one. With an empty list,
					// DefaultComboBoxModel.getElementAt(0) yields null, so nothing is selected.
					Object previousSelection = lineCondition._blocVarCombo.getSelectedItem();
					lineCondition._blocVarCombo.setModel(varCbModel);
					if (previousSelection != null && modelVars.contains(previousSelection)) {
						lineCondition._blocVarCombo.setSelectedItem(previousSelection);
					} else {
						lineCondition._blocVarCombo.setSelectedItem(varCbModel.getElementAt(0));
					}
					lineCondition._blocVarsPanel.setVisible(true);
				} else if (o instanceof OLogVar) {
					// une variable globale n'a pas de sous-variables
				} else if (o instanceof OLogConnect) {
					OLogConnect log = (OLogConnect) o;
					List<LogNode> avals = log.getNextNodes();
					List<LogNode> amonts = log.getPreviousNodes();
					// The connector itself is put at index 0 ahead of its downstream and upstream
					// nodes, which are sorted together. Selecting index 0 then fires the connector
					// listener, which loads the connector's own variables.
					List<LogNode> all = new ArrayList<LogNode>();
					all.addAll( avals);
					all.addAll( amonts);
					Collections.sort(all, new LogComparatorNode());
					all.add(0, log);
					
					DefaultComboBoxModel specCbModel = new LogComboModelEditable(_mng, all.toArray(new Logical[0]), new int[]{20, 21});
					lineCondition._connectVarToCombo.setModel(specCbModel);
					lineCondition._connectVarsPanel.setVisible(true);
					lineCondition._connectVarToCombo.setSelectedItem(specCbModel.getElementAt(0)); // Les variables locales (itemIdx = 0)
				} else if (o instanceof DeltaPotentielItem) {
					// A pressure difference defaults its endpoints to the first input and output
					// candidates, then lists one pressure variable per flow of the input endpoint.
					lineCondition._deltaVarsPanel.setVisible(true);
					if (logicalsInput.size() > 0) {
						lineCondition._deltaComboInput.setSelectedItem(logicalsInput.get(0));
					}
					if (logicalsOutput.size() > 0) {
						lineCondition._deltaComboOutput.setSelectedItem(logicalsOutput.get(0));
					}
					OComponentWithFlow log = (OComponentWithFlow) lineCondition._deltaComboInput.getSelectedItem();
					if (log != null) {
						List<OModelVar> modelVars = getConditionalVarDelta(log);
						DefaultComboBoxModel varCbModel = new DefaultComboBoxModel<OModelVar>(modelVars.toArray(new OModelVar[0]));
						lineCondition._deltaVarCombo.setModel(varCbModel);
						lineCondition._deltaVarCombo.setSelectedItem(varCbModel.getElementAt(0));
					} else {
						// Without an input endpoint the variable combo gets an empty model and
						// both selections are cleared.
						DefaultComboBoxModel varCbModel = new DefaultComboBoxModel<OModelVar>();
						lineCondition._deltaComboInput.setSelectedItem(null);
						lineCondition._deltaVarCombo.setModel(varCbModel);
						lineCondition._deltaVarCombo.setSelectedItem(null);
					}
				}
			}
		});
		
		// Picks the variable set from the chosen node. Null or the connector itself gives the
		// connector's own variables. A node among the next nodes gives the AVAL variables, and any
		// other node is treated as upstream (AMONT). For example, choosing a downstream neighbour
		// lists getModelVar(AVAL).
		lineCondition._connectVarToCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object src = lineCondition._logsCombo.getSelectedItem();
				// Only meaningful while a connector is the row's logical; the assert documents
				// that precondition.
				assert src instanceof OLogConnect;
				OLogConnect log = (OLogConnect) src;
				Object dest = lineCondition._connectVarToCombo.getSelectedItem();
				assert (dest == null || dest instanceof LogNode);
				LogNode nodeDest = (LogNode) dest;
				List<OModelVar> modelVars;
				if (nodeDest != null && nodeDest != log) { // variables relatives a un noeud amont ou aval
					OComponentWithFlow.FlowDir direction = null;
					if (log.getNextNodes().contains(nodeDest)) {
						direction = OComponentWithFlow.FlowDir.AVAL;
					} else {
						direction = OComponentWithFlow.FlowDir.AMONT;
					}
					modelVars = log.getModelVar(direction);
				} else {
					modelVars = log.getModelVar();
				}
				DefaultComboBoxModel varCbModel = new DefaultComboBoxModel<OModelVar>(modelVars.toArray(new OModelVar[0]));
				lineCondition._connectVarCombo.setModel(varCbModel);
				lineCondition._connectVarCombo.setSelectedItem(varCbModel.getElementAt(0));
			}
		});	
		// A connector as input endpoint also needs its downstream node, so the "to" combo is
		// filled with its next nodes and shown; for other components it is hidden. The variable
		// list is rebuilt from the new endpoint's flows, but is left as it was when the selection
		// is null.
		lineCondition._deltaComboInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OComponentWithFlow log = (OComponentWithFlow)(lineCondition._deltaComboInput.getSelectedItem());
				if (log instanceof OLogConnect) {
					List<LogNode> avals = ((OLogConnect)log).getNextNodes();
					DefaultComboBoxModel specCbModel = new LogComboModelEditable(_mng, avals.toArray(new Logical[0]), new int[]{20, 21});
					lineCondition._deltaInputToCombo.setModel(specCbModel);
					lineCondition._deltaInputToLbl.setVisible(true);
					lineCondition._deltaInputToCombo.setVisible(true);
				} else {
					lineCondition._deltaInputToLbl.setVisible(false);
					lineCondition._deltaInputToCombo.setVisible(false);
				}
				if (log != null) {
					List<OModelVar> modelVars = getConditionalVarDelta(log);
					DefaultComboBoxModel varCbModel = new DefaultComboBoxModel<OModelVar>(modelVars.toArray(new OModelVar[0]));
					lineCondition._deltaVarCombo.setModel(varCbModel);
					lineCondition._deltaVarCombo.setSelectedItem(varCbModel.getElementAt(0));
				}
					
			}
		}
		);
		// JComboBox.setSelectedItem fires the action listeners even when the item is already
		// selected, so this initialises panel visibility for a new row.
		if (lineCondition._logsCombo.getModel().getSize() > 0) {
			lineCondition._logsCombo.setSelectedItem(lineCondition._logsCombo.getModel().getElementAt(0));
		}
	}
	
	/**
	 * Only the variable named after ComponentVar.state takes an enumerated state. Any other
	 * variable, or none, uses the text field.
	 */
	private void updateValueCtrl(ActionEvent e, LineConditionCtrl lineCondition) {
		JComboBox source = (JComboBox)e.getSource();
		OModelVar var = (OModelVar) source.getSelectedItem();
		if (var != null && var.getVar().equals(OComponentWithAttributs.ComponentVar.state.name())) {
			lineCondition._valueCtrl.setVisible(false);
			lineCondition._stateComboBox.setVisible(true);
		} else {
			lineCondition._valueCtrl.setVisible(true);
			lineCondition._stateComboBox.setVisible(false);
		}
	}
	
	/**
	 * The three var panels are added to the same cell in column 2. The visibility set by the
	 * logical-combo listener decides which one actually shows.
	 */
	protected void addLineToPanel(LineCtrl line, int y) {
		LineConditionCtrl lineCondition = (LineConditionCtrl) line;
		_conditionsPane.add(lineCondition._lineIdxLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._logsCombo, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._blocVarsPanel, new GBC(2, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._connectVarsPanel, new GBC(2, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._deltaVarsPanel, new GBC(2, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._opCtrl, new GBC(3, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
		_conditionsPane.add(lineCondition._valuesPanel, new GBC(4, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		_conditionsPane.add(lineCondition._delButton, new GBC(5, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
	}
	
	/**
	 * Builds one OModelVarDelta per flow of the component, all named OutputFlow.P and keyed by the
	 * flow's index in the manager's PETRO_FLOW list. For example, a component with two flows
	 * yields two entries. The four endpoint slots start null and are filled by getOConditionalVar
	 * when the row is read back.
	 */
	private List<OModelVar> getConditionalVarDelta(OComponentWithFlow comp) {
		List<OLogFlow> flows = comp.getFlows(OComponentWithFlow.ComponentFlowType.ALL);
		List<OModelVar> vars = new ArrayList<OModelVar>();
		for (OLogFlow flow : flows) {
			int flowIdx = _mng.indice(DataTypes.PETRO_FLOW, flow);
			vars.add( new OModelVarDelta(OComponentWithFlow.OutputFlow.P.name(),  flowIdx, 
					                     null, null, null, null));
		}
		return vars;
	}
	
	/**
	 * The logical is always selected before the sub-combos, because that selection fires the
	 * listener that rebuilds their models. Setting a variable first would be lost when the model
	 * is replaced.
	 */
	protected void addNewLine(LineModel lineCond) {
		LineConditionProcess line = (LineConditionProcess) lineCond;
		LineConditionCtrl lCtrl = (LineConditionCtrl) addNewLine();
		
		// A line without a model variable is a plain logical, such as a global variable, with an
		// operator and a text value.
		if (line._var == null) {
			lCtrl._logsCombo.setSelectedItem(line._log);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
		} else if (line._var instanceof OModelVarBloc) {
			OModelVarBloc va = (OModelVarBloc) line._var;
			lCtrl._logsCombo.setSelectedItem(line._log);
			if (line._log instanceof OLogConnect) {
				// A block variable on a connector is stored against the connector itself, the "-"
				// entry, so the connector's own variables are loaded before the variable is
				// selected.
				lCtrl._connectVarToCombo.setSelectedItem(line._log);
				lCtrl._connectVarCombo.setSelectedItem(va);
			} else {
				lCtrl._blocVarCombo.setSelectedItem(va);
			}
			lCtrl._opCtrl.setSelectedItem(line._op);
			if (va.getVar().equals(OComponentWithAttributs.ComponentVar.state.name())) {
				// The stored value of a state condition is parsed as an integer, so a non-numeric
				// value throws NumberFormatException here.
				lCtrl._stateComboBox.setSelectedItem(OComponentWithAttributs.ComponentState.getComponentState(Integer.parseInt(line._value)));
			} else {
				lCtrl._valueCtrl.setText(line._value);
			}
			
		} else if (line._var instanceof OModelVarConnect) {
			OModelVarConnect va = (OModelVarConnect) line._var;
			lCtrl._logsCombo.setSelectedItem(line._log);
			// The destination node is selected first so the connector listener loads the matching
			// upstream or downstream variable list before the variable is chosen.
			lCtrl._connectVarToCombo.setSelectedItem(va.getDestComponent());
			lCtrl._connectVarCombo.setSelectedItem(va);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
			
		} else if (line._var instanceof OModelVarDelta) {
			OModelVarDelta va = (OModelVarDelta) line._var;
			lCtrl._logsCombo.setSelectedItem(DeltaPotentielItem.instance());
			// Choosing the input endpoint rebuilds the "to" combo and the variable list through
			// its listener, so both must be set after this call.
			lCtrl._deltaComboInput.setSelectedItem(va.getDelta1());
			if (va.getAvalDelta1() != null) {
				lCtrl._deltaInputToCombo.setSelectedItem(va.getAvalDelta1());
			}
			lCtrl._deltaComboOutput.setSelectedItem(va.getDelta2());
			lCtrl._deltaVarCombo.setSelectedItem(va);
			lCtrl._opCtrl.setSelectedItem(line._op);
			lCtrl._valueCtrl.setText(line._value);
		} 
	}
	
	protected LineCondition getLineModel(LineCtrl lineCond)
		throws DialogException
	{
		LineConditionCtrl line = (LineConditionCtrl) lineCond;
		// Each getter can throw DialogException naming the widget at fault, which stops the row
		// from being built.
		return new LineConditionProcess(getLogical(line), getOConditionalVar(line), getOp(line), getValue(line));
	}

	private Logical getSelectedLogical(JComboBox combo) throws DialogException {
		Logical log = (Logical) super.getSelectedData(combo);
		return log;
	}
	
	/**
	 * A delta row has no single logical: both endpoints travel inside the OModelVarDelta, so null
	 * is returned.
	 */
	private Logical getLogical(LineConditionCtrl line)
			throws DialogException {
		JComboBox combo = line._logsCombo;
		Object o = combo.getSelectedItem();  
		if (o instanceof DeltaPotentielItem) {
			return null;
		}
		return getSelectedLogical(combo);
	}
	/**
	 * The visible panel decides the variable kind, checked in the order block, connector, delta.
	 * When none is visible, null is returned and the row refers to the logical alone.
	 */
	private OModelVar getOConditionalVar(LineConditionCtrl line)
		throws DialogException
	{
		if (line._blocVarsPanel.isVisible()) {
			OModelVarBloc var = (OModelVarBloc) line._blocVarCombo.getSelectedItem();
			if (var == null) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._blocVarCombo);
			}
			return var;
		} 
		if (line._connectVarsPanel.isVisible()) {
			Logical log = getSelectedLogical(line._connectVarToCombo);
			OModelVar var = (OModelVar) line._connectVarCombo.getSelectedItem();
			if (var == null) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._connectVarCombo);
			}
			// Only connector variables record the chosen node as destination. A null or the
			// connector itself is stored as selected.
			if (var instanceof OModelVarConnect) {
				((OModelVarConnect) var).setDestComponent((LogNode) log);
			}
			return var;
		}
		if (line._deltaVarsPanel.isVisible()) {
			Logical delta1 = getSelectedLogical(line._deltaComboInput);
			Logical delta1To = null;
			if (delta1 instanceof OLogConnect) {
				delta1To = getSelectedLogical(line._deltaInputToCombo);
			}
			Logical delta2 = getSelectedLogical(line._deltaComboOutput);
			Logical delta2To = null;
			// The output connector's downstream node is not chosen by the user. It must have
			// exactly one next node, which becomes the second "to" endpoint; otherwise the output
			// combo is flagged.
			if (delta2 instanceof OLogConnect) {
				OLogConnect connect = (OLogConnect) delta2;
				List<LogNode> avals = connect.getNextNodes();
				if (avals == null || avals.size() != 1) {
					throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaComboOutput);
				}
				delta2To = avals.get(0);
				if (delta2To == null) {
					throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaComboOutput);
				}
			}
	
			OModelVarDelta var = (OModelVarDelta) line._deltaVarCombo.getSelectedItem();
			if (var == null) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._deltaVarCombo);
			}
			// The variable held in the combo is updated in place with both endpoints and their
			// downstream nodes, and that same object goes into the line model.
			var.setDelta1(delta1);
			var.setDelta2(delta2);
			var.setAvalDelta1(delta1To);
			var.setAvalDelta2(delta2To);

			return var;
		}
		return null;
	}
	
	private LineCondition.Op getOp(LineConditionCtrl line)
		throws DialogException
	{
		// An unselected operator is reported against the operator combo.
		LineCondition.Op log = (LineCondition.Op) line._opCtrl.getSelectedItem();
		if (log == null) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._opCtrl);
		}
		
		return log;
	}
	
	/**
	 * Free text is validated by ComponentCheck.checkVariable before being returned. When the state
	 * combo is shown instead, the state's numeric value is returned as text, the form that
	 * addNewLine parses back with Integer.parseInt.
	 */
	private String getValue(LineConditionCtrl line)
		throws DialogException
	{
		JTextField jtf = line._valueCtrl;
		if (jtf.isVisible()) {
			ComponentCheck.checkVariable(_mng, _otherCmds, jtf);
			
			return jtf.getText();
		} else {
			OComponentWithAttributs.ComponentState state = (OComponentWithAttributs.ComponentState)line._stateComboBox.getSelectedItem();
			return String.valueOf(state.getValue());
		}
	}

}

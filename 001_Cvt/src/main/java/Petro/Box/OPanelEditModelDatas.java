/*
 * Swing panel for editing a model-data set: a free-text expression with completion hints, plus
 * rows that each pick a data source and then one of its variables. It overrides the row hooks of
 * OPanelEditDataSet: newLineCtrlInstance creates the row holder, makeNewLine builds and wires its
 * widgets, and addLineToPanel lays it out. addNewLine(LineModel) loads a saved row back into the
 * widgets, and getLineModel reads a row out. In each row, the source combo's listener shows at
 * most one of three sub-panels (bloc variable, connection variable, or global variable). The
 * read-back code decides what was chosen by checking which sub-panel is visible. getOModelDataSet
 * combines the expression and the computed rows into a new OModelDataSet.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Ctrl.TooltipComboBoxRenderer;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.textComponent.CvtAbstractListIntelliHints;
import Cvt.Util.Swing.textComponent.IntelliHintsHandler;

import Moca.Swing.textComponent.MocaTextCompletionProvider;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtPair;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class OPanelEditModelDatas extends OPanelEditDataSet implements MocaTextCompletionProvider {

    /**
     * Widgets of one editable row. The three sub-panels share the same grid cell, and the source
     * combo's listener keeps at most one of them visible at a time.
     */
    private class LineModelDataCtrl extends LineCtrl {

        /**
         * Source selector holding the built-in data entries, the eligible components and the
         * global-variables pseudo entry.
         */
        public JComboBox            _logsCombo;
        public CvtJPanel            _blocVarsPanel;
        /**
         * Variable of the selected bloc; it lives inside _blocVarsPanel.
         */
        public JComboBox            _blocVarCombo;
        public CvtJPanel            _connectVarsPanel;
        /**
         * Label for the connection target combo; the target is either null (the connection itself)
         * or one of its neighbouring nodes.
         */
        public JLabel               _connectVarToLbl;
        public JComboBox            _connectVarToCombo;
        /**
         * Variable of the selected connection, refilled each time the target in _connectVarToCombo
         * changes.
         */
        public JComboBox            _connectVarCombo;

        public CvtJPanel            _globalVarsPanel;
        /**
         * Names of the global properties found in the document; each item's tooltip lists that
         * property's values.
         */
        public JComboBox<String>    _globalVarsCombo;

        private LineModelDataCtrl() {
            super();
        }

        /**
         * The dependent combos are not listed here because they are reached through the panels
         * that contain them.
         */
        @Override
        public Component[] getChilds() {
            return new Component[]
            {
                _lineIdxLbl, _logsCombo, _blocVarsPanel, _connectVarsPanel, _globalVarsPanel,
                _delButton
            };
        }
    }

    /**
     * Used by getOModelDataSet to build the "args" property from the row models.
     */
    @Override
    protected List<FormatLogicals> computeFLs(final List<LineModel> lines) {
        return LineModelData.computeModelDatas(lines);
    }

    /**
     * Needs _log and _mng, so it can only run after init has set them; the cast requires the set
     * to be an OModelDataSet.
     */
    @Override
    protected List<LineModel> computeLines(final LogPropWithFormatLogicalsExpression set) {
        return LineModelData.computeLines((OModelDataSet) set, _log, _mng.getDoc().getDocOptions());
    }

    /**
     * Lays out three grid rows: the expression field at y=0, the add-criterion button at y=1, and
     * a scroll pane holding the row container at y=2.
     */
    public OPanelEditModelDatas() {

        /* Build variables pane */
        _conditionsPane = new CvtJPanel();

        final JPanel bottom = new CvtJPanel();
        bottom.add(_conditionsPane, new GBC(0, 0).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 0));
        // An empty filler panel takes all the vertical weight, so the rows stay packed at the top
        // of the scroll pane.
        bottom.add(new CvtJPanel(),
                new GBC(0, 1).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 100));
        final CvtJScrollPane scrPane = new CvtJScrollPane(bottom);
        scrPane.setBorder(BorderFactory.createEmptyBorder());

        final JLabel exprLbl = new JLabel(ResPetro.getString("DLG_VARS_MODELDATA_EXPRESSION"));
        exprLbl.setToolTipText(ResPetro.getString("DLG_VARS_MODELDATA_EXPRESSION_TOOLTIP"));
        _expression = new CvtJTextField();
        _expression.setToolTipText(ResPetro.getString("DLG_VARS_MODELDATA_EXPRESSION_TOOLTIP"));

        final JButton addButton = new JButton(ResIcon.getIcon("ADD_NEW"));
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Appends a blank row; its source combo starts on its first item, as set at the
                // end of makeNewLine.
                addNewLine();
            }
        });


        final JPanel defPanel = new CvtJPanel();
        defPanel.add(exprLbl,
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        defPanel.add(_expression,
                new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

        final JPanel buttPanel = new CvtJPanel();
        buttPanel.add(new JLabel(ResCvt.getString("DLG_FILTER_ADDCRITERA")),
                new GBC(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5, 5, 5, 30).setWeight(100, 0));
        buttPanel.add(addButton,
                new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));

        add(defPanel, new GBC(0, 0).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        add(buttPanel, new GBC(0, 1).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        add(scrPane, new GBC(0, 2).setAnchor(GBC.NORTH).setFill(GBC.BOTH).setWeight(100, 100));

    }

    /**
     * The expression field is registered with the shared hints manager only after super.init, and
     * this panel is passed as the completion provider, so the hints come from getMapIntelliHints.
     */
    @Override
    public void init(final DataManager mng, final Logical log, final LogPropWithFormatLogicalsExpression dataSet,
            final CmdArray otherCmds) {
        super.init(mng, log, dataSet, otherCmds);
        CvtAbstractListIntelliHints.sharedInstance().registerComponent(_expression, this);
        _expression.setAutoCompletionManager(CvtAbstractListIntelliHints.sharedInstance());
    }

    @Override
    protected LineCtrl newLineCtrlInstance() {
        return new LineModelDataCtrl();
    }

    /**
     * Builds one row and then selects the first source. That selection fires the source listener,
     * so a fresh row always shows the sub-panel that matches its initial source.
     */
    @Override
    protected void makeNewLine(final LineCtrl lineCtrl) {
        super.makeNewLine(lineCtrl);
        final LineModelDataCtrl lineModelDataCtrl = (LineModelDataCtrl) lineCtrl;

        /* Logicals combo with comparator */
        final List<LineModelData.OModelData> logicals = new ArrayList<>();
        final PetroManager mng = (PetroManager) _mng;
        final Collection<Logical> allLogicals = mng.logicals(mng.getComponentTypes());

        // Keeps every component except the one being edited, and only those that have model
        // variables. The casts assume that each logical returned here is an OComponent and that
        // each kept one is also an OModelData.
        for (final Logical log : allLogicals) {
            final OComponent comp = (OComponent) log;
            if (log != _log && comp.withModelVar()) {
                logicals.add((LineModelData.OModelData) log);
            }
        }
        // Components are ordered by name so the combo order is stable.
        logicals.sort((o1, o2) -> LogComparatorName.getInstance().compare((Logical) o1, (Logical) o2));

        /* Use constant and sorted logicals */
        final List<LineModelData.OModelData> items = new ArrayList<>();
        // Combo order: built-in enum entries first (none for the Flex application), then the
        // sorted components, then the global-variables entry last.
        Collections.addAll(items, getDataEnums());
        items.addAll(logicals);
        items.add(__globalVarsModel);

        final LogComboModelEditable logsCbModel = new LogComboModelEditable(_mng, items.toArray(new Object[0]),
                new int[] { 20, 21 });

        lineModelDataCtrl._logsCombo = new CvtComboBox<>(logsCbModel);

        lineModelDataCtrl._blocVarsPanel = new CvtJPanel();
        lineModelDataCtrl._blocVarCombo = new JComboBox<>();
        // The bloc and connection variable renderers are given a reference combo so they can
        // render according to the current source.
        lineModelDataCtrl._blocVarCombo.setRenderer(new OModelVarRenderer(lineModelDataCtrl._logsCombo));
        lineModelDataCtrl._blocVarsPanel.add(lineModelDataCtrl._blocVarCombo,
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));

        /* LineModelDatas for connectComposants */
        lineModelDataCtrl._connectVarsPanel = new CvtJPanel();
        lineModelDataCtrl._connectVarToLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_CONNECTOR_OUT"));
        lineModelDataCtrl._connectVarToCombo = new JComboBoxWithUndef();
        lineModelDataCtrl._connectVarCombo = new JComboBox<>();
        lineModelDataCtrl._connectVarCombo.setRenderer(new OModelVarRenderer(lineModelDataCtrl._logsCombo));
        lineModelDataCtrl._connectVarsPanel.add(lineModelDataCtrl._connectVarToLbl,
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        lineModelDataCtrl._connectVarsPanel.add(lineModelDataCtrl._connectVarToCombo,
                new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        lineModelDataCtrl._connectVarsPanel.add(lineModelDataCtrl._connectVarCombo,
                new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

        /* LineModelDatas for global vars / constants */
        lineModelDataCtrl._globalVarsPanel = new CvtJPanel();
        lineModelDataCtrl._globalVarsCombo = new CvtComboBox<>();
        lineModelDataCtrl._globalVarsPanel.add(lineModelDataCtrl._globalVarsCombo,
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));

        /* Logicals combo renderer */
        lineModelDataCtrl._logsCombo.setRenderer(new BasicComboBoxRenderer() {

            @Override
            public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {
                final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);

                if (value != null) {
                    if (value instanceof OComponent) {
                        lbl.setText(value.toString());
                        lbl.setToolTipText(ResPetro.getString("MENU_NET_COMPONENT"));
                    } else if (value instanceof OLogVar) {
                        lbl.setText(value.toString());
                        lbl.setToolTipText(ResPetro.getString("GLOBAL_VARIABLE"));
                        lbl.setForeground(Color.BLUE);
                    } else if (value instanceof LineModelData.OModelDataEnum) {
                        final LineModelData.OModelDataEnum data = (LineModelData.OModelDataEnum) value;
                        lbl.setText(data.getUserFriendlyTxt());
                        lbl.setToolTipText(data.getUserFriendlyDesc());
                    }
                }

                return lbl;
            }
        });

        // Per-row cache of global property names (E1) and their tooltips (E2). It is filled the
        // first time this row selects the global entry and reused on later selections, so the
        // document is scanned at most once per row.
        final CvtPair<String[], String[]> allGlobalsVars = new CvtPair<>();

        /* Logicals combo listener */
        lineModelDataCtrl._logsCombo.addActionListener(e -> {
            final Object o = lineModelDataCtrl._logsCombo.getSelectedItem();
            lineModelDataCtrl._blocVarsPanel.setVisible(false);
            lineModelDataCtrl._connectVarsPanel.setVisible(false);
            lineModelDataCtrl._globalVarsPanel.setVisible(false);

            if (o instanceof OLogBloc) {
                final OLogBloc log1 = (OLogBloc) o;
                final List<OModelVar> vars = log1.getModelVar();
                // Sorts the list returned by getModelVar in place.
                Collections.sort(vars, new OModelVarSorter(lineModelDataCtrl._logsCombo));

                final DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(vars.toArray(new OModelVar[0]));
                lineModelDataCtrl._blocVarCombo.setModel(varCbModel);
                // If the bloc has no variables, getElementAt(0) returns null and nothing is
                // selected. getOModelVar then rejects the row with a DialogException.
                lineModelDataCtrl._blocVarCombo.setSelectedItem(varCbModel.getElementAt(0));

                lineModelDataCtrl._blocVarsPanel.setVisible(true);
            } else if (o instanceof OLogVar) {
                /* Nothing special to do... just return the logical */
            } else if (o instanceof OLogConnect) {
                final OLogConnect log1 = (OLogConnect) o;
                final List<LogNode> all = new ArrayList<>();
                final List<OModelVar> vars = log1.getModelVar();

                // A null first entry means "the connection's own variables". It is added only when
                // the connection has some, so the target combo never offers an empty choice.
                if (!vars.isEmpty()) {
                    all.add(null); // LineModelDatas toward connexion itself
                }

                final List<LogNode> avals = log1.getNextNodes();
                final List<LogNode> amonts = log1.getPreviousNodes();
                all.addAll(avals);
                all.addAll(amonts);
                Collections.sort(all, new LogComparatorNode());

                final DefaultComboBoxModel specCbModel = new LogComboModelEditable(_mng, all.toArray(new Logical[0]),
                        new int[] { 20, 21 });
                // Setting the selection fires the target listener below, which fills
                // _connectVarCombo for the chosen target.
                lineModelDataCtrl._connectVarToCombo.setModel(specCbModel);
                lineModelDataCtrl._connectVarToCombo.setSelectedItem(specCbModel.getElementAt(0));

                lineModelDataCtrl._connectVarsPanel.setVisible(true);
            } else if (o == __globalVarsModel) {
                if (allGlobalsVars.getE1() == null) {
                    // The wait cursor covers the document-wide scan, and the finally block
                    // restores the default cursor even if the scan throws.
                    setCursor(Cursor.WAIT_CURSOR);
                    try {
                        final Map<String, Set<String>> vars = OLogBlocGenericUtils
                                .getAllGlobalsProperties((PetroDoc) _mng.getDoc());
                        final String[] varsNames = vars.keySet().toArray(new String[0]);
                        // Tips are kept parallel to names by index. For example, a property with
                        // the values a and b gets the tooltip "a\nb".
                        final String[] tips = new String[vars.size()];
                        for (int i = 0; i < varsNames.length; i++) {
                            tips[i] = String.join("\n", vars.get(varsNames[i]));
                        }
                        allGlobalsVars.setE1(varsNames);
                        allGlobalsVars.setE2(tips);
                    } finally {
                        setCursor(Cursor.DEFAULT_CURSOR);
                    }
                }

                final DefaultComboBoxModel<String> specCbModel = new DefaultComboBoxModel<>(allGlobalsVars.getE1());
                lineModelDataCtrl._globalVarsCombo.setModel(specCbModel);
                lineModelDataCtrl._globalVarsCombo
                        .setRenderer(new TooltipComboBoxRenderer(allGlobalsVars.getE2(), false));
                // Guards against documents with no global properties, where there is no first item
                // to select.
                if (specCbModel.getSize() > 0) {
                    lineModelDataCtrl._globalVarsCombo.setSelectedItem(specCbModel.getElementAt(0));
                }
                lineModelDataCtrl._globalVarsPanel.setVisible(true);
            }
        });

        /* connect composant listener */
        lineModelDataCtrl._connectVarToCombo.addActionListener(e -> {
            final Object src = lineModelDataCtrl._logsCombo.getSelectedItem();
            assert src instanceof OLogConnect;
            final OLogConnect log1 = (OLogConnect) src;
            final Object dest = lineModelDataCtrl._connectVarToCombo.getSelectedItem();

            assert dest == null || dest instanceof LogNode;
            List<OModelVar> vars = null;

            if (dest == null) {
                vars = log1.getModelVar();
            } else {
                final LogNode nodeDest = (LogNode) dest;
                OComponentWithFlow.FlowDir direction = null;

                if (log1.getNextNodes().contains(nodeDest)) {
                    direction = OComponentWithFlow.FlowDir.AVAL;
                } else {
                    direction = OComponentWithFlow.FlowDir.AMONT;
                }

                vars = log1.getModelVar(direction);
            }

            // Unlike the bloc case, the sorter here is given the target combo, so ordering can
            // depend on the chosen neighbour.
            Collections.sort(vars, new OModelVarSorter(lineModelDataCtrl._connectVarToCombo));
            final DefaultComboBoxModel varCbModel = new DefaultComboBoxModel(vars.toArray(new OModelVar[0]));
            lineModelDataCtrl._connectVarCombo.setModel(varCbModel);
            // An empty variable list leaves no selection, which getOModelVar reports as a value
            // error.
            lineModelDataCtrl._connectVarCombo.setSelectedItem(varCbModel.getElementAt(0));
        });

        // Selecting the first source fires the source listener, which sets up the sub-panel
        // visibility for the new row.
        if (lineModelDataCtrl._logsCombo.getModel().getSize() > 0) {
            lineModelDataCtrl._logsCombo.setSelectedItem(lineModelDataCtrl._logsCombo.getModel().getElementAt(0));
        }
    }

    /**
     * Row y uses column 0 for the index label, column 1 for the source, column 2 for all three
     * sub-panels stacked in one cell, and column 3 for the delete button.
     */
    @Override
    protected void addLineToPanel(final LineCtrl line, final int y) {
        final LineModelDataCtrl lineModelDataCtrl = (LineModelDataCtrl) line;
        _conditionsPane.add(lineModelDataCtrl._lineIdxLbl,
                new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));

        _conditionsPane.add(lineModelDataCtrl._logsCombo,
                new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(5));

        _conditionsPane.add(lineModelDataCtrl._blocVarsPanel,
                new GBC(2, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        _conditionsPane.add(lineModelDataCtrl._connectVarsPanel,
                new GBC(2, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        _conditionsPane.add(lineModelDataCtrl._globalVarsPanel,
                new GBC(2, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));

        _conditionsPane.add(lineModelDataCtrl._delButton,
                new GBC(3, y).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5));
    }

    /**
     * Restores a saved row. The source is always selected first, because that selection runs the
     * listener that builds the dependent combo models; the variable selections made afterwards
     * need those models.
     */
    @Override
    protected void addNewLine(final LineModel lineds) {
        final LineModelData line = (LineModelData) lineds;
        final LineModelDataCtrl lineModelDataCtrl = (LineModelDataCtrl) addNewLine();
        final LineModelData.OModelData data = line.getModelData();

        // With no variable, a non-enum data value is a global property stored by name. The row
        // selects the global entry, then looks for the item whose text equals the saved export. If
        // no item matches, the first item stays selected.
        if (line.getModelVar() == null) {
            if (!(data instanceof LineModelData.OModelDataEnum)) {
                // Set old globals vars
                lineModelDataCtrl._logsCombo.setSelectedItem(__globalVarsModel);
                lineModelDataCtrl._globalVarsPanel.setVisible(true);
                final DefaultComboBoxModel<String> model = (DefaultComboBoxModel) lineModelDataCtrl._globalVarsCombo
                        .getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    final String globVar = model.getElementAt(i);
                    if (data.getExport().equals(globVar)) {
                        lineModelDataCtrl._globalVarsCombo.setSelectedIndex(i);
                        break;
                    }
                }
                return;
            } else {
                // Enum entries carry no variable, so selecting the source alone restores them.
                lineModelDataCtrl._logsCombo.setSelectedItem(data);
            }
        } else if (line.getModelVar() instanceof OModelVarBloc) {
            final OModelVarBloc va = (OModelVarBloc) line.getModelVar();
            lineModelDataCtrl._logsCombo.setSelectedItem(data);

            // A bloc-type variable on a connection belongs to the connection itself. The target is
            // set to null first so the variable combo is loaded with the connection's own
            // variables before the variable is selected.
            if (data instanceof OLogConnect) {
                lineModelDataCtrl._connectVarToCombo.setSelectedItem(null);
                lineModelDataCtrl._connectVarCombo.setSelectedItem(va);
            } else {
                lineModelDataCtrl._blocVarCombo.setSelectedItem(va);
            }
        } else if (line.getModelVar() instanceof OModelVarConnect) {
            final OModelVarConnect va = (OModelVarConnect) line.getModelVar();
            lineModelDataCtrl._logsCombo.setSelectedItem(data);
            // The saved destination picks upstream or downstream through the target listener, and
            // then the saved variable is selected from the refilled list.
            lineModelDataCtrl._connectVarToCombo.setSelectedItem(va.getDestComponent());
            lineModelDataCtrl._connectVarCombo.setSelectedItem(va);
        }
    }

    /**
     * Combines the chosen data source with the chosen variable, which may be null. Either part may
     * throw a DialogException that points at the widget to fix.
     */
    @Override
    protected LineModelData getLineModel(final LineCtrl lineCond) throws DialogException {
        final LineModelDataCtrl line = (LineModelDataCtrl) lineCond;
        return new LineModelData(getOModelData(line), getOModelVar(line));
    }

    /**
     * A visible global panel with a selection takes priority. The chosen name is wrapped in an
     * anonymous OModelData whose export is that name, which is the shape addNewLine matches
     * against getExport. Otherwise the source combo's selection is returned.
     */
    private LineModelData.OModelData getOModelData(final LineModelDataCtrl line) throws DialogException {
        if (line._globalVarsPanel.isVisible() && line._globalVarsCombo.getSelectedItem() != null) {
            final String val = line._globalVarsCombo.getSelectedItem().toString();
            return new LineModelData.OModelData() {

                @Override
                public String getExport() {
                    return val;
                }
            };
        }
        return getSelectedData(line._logsCombo);
    }

    /**
     * Which sub-panel is visible decides the variable type: bloc, connection or none. An empty
     * variable selection is rejected, and the exception points at the offending combo.
     */
    private OModelVar getOModelVar(final LineModelDataCtrl line) throws DialogException {
        if (line._blocVarsPanel.isVisible()) {
            final OModelVarBloc var = (OModelVarBloc) line._blocVarCombo.getSelectedItem();
            if (var == null) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._blocVarCombo);
            }
            return var;
        } else if (line._connectVarsPanel.isVisible()) {
            final Object o = line._connectVarToCombo.getSelectedItem();
            assert o == null || o instanceof LogNode;
            final LogNode log = (LogNode) o;
            final OModelVar var = (OModelVar) line._connectVarCombo.getSelectedItem();

            if (var == null) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._connectVarCombo);
            }

            // The chosen destination, or null for the connection itself, is written onto the
            // selected variable object. This lets the saved row carry the target that addNewLine
            // restores through getDestComponent.
            if (var instanceof OModelVarConnect)
            {
                ((OModelVarConnect) var).setDestComponent(log);
            }
            return var;
        } else {
            return null;
        }
    }

    /**
     * The expression is required to be non-empty only when there are at least two rows; errIfEmpty
     * is false for zero or one row. The result holds the expression under "expression" and the
     * computed row list under "args".
     */
    public OModelDataSet getOModelDataSet() throws DialogException {
        final boolean errIfEmpty = _lines.size() > 1;
        final String expression = getExpression(errIfEmpty);
        final List<LineModel> lines = getLineModels();
        final OModelDataSet set = new OModelDataSet();
        set.setProperty("expression", new FormatLogicals(expression));
        final List<FormatLogicals> fls = computeFLs(lines);
        set.setProperty("args", fls);
        return set;
    }

    /**
     * The hints map is created on first request and then reused for later calls.
     */
    @Override
    public Map<Class, IntelliHintsHandler> getMapIntelliHints() {
        if (_mapHints == null) {
            _mapHints = createMapIntelliHints();
        }
        return _mapHints;
    }

    private Map<Class, IntelliHintsHandler> _mapHints;


    /**
     * The built-in entries are offered unless the application ID equals "Flex", in which case none
     * are listed.
     */
    private LineModelData.OModelDataEnum[] getDataEnums() {
        if (!_mng.getDoc().getAppl().getID().equals("Flex")) {
            return LineModelData.OModelDataEnum.values();
        } else {
            return new LineModelData.OModelDataEnum[] {};
        }
    }


    /**
     * One shared sentinel for the global-variables entry. The source listener detects it by
     * identity (==), and its toString supplies the localized text shown in the combo.
     */
    private static LineModelData.OModelData __globalVarsModel = new LineModelData.OModelData() {

        @Override
        public String getExport() {
            return ResCvt.getString("GLOBAL_VARIABLES_GLOBALS");
        }

        @Override
        public String toString() {
            return getExport();
        }
    };

}

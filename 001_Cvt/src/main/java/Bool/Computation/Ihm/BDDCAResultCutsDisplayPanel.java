/*
 * Swing panel that shows the cut results of a case analysis as a table, one target at a time,
 * picked from a combo box. The constructor fetches a map from each target to its result, doCreate
 * builds every control, and copyToCtrl resets the controls and loads the first target. Each later
 * edit (target, sort order, limit or weight field, row filter) goes to applyChanged. applyChanged
 * asks the selected result for a new table model shaped by the current filter, sorter, limit and
 * weight, installs it and refreshes the probability sums. Two radio buttons switch between a
 * count-limit mode and a weight-percentage mode, and updateRadios shows only the controls of the
 * active mode.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Computation.Cuts.BDDCAResultCutsBytes;
import Bool.Computation.Cuts.BDDCAResultCutsExport;
import Bool.Computation.Cuts.Sorters.CutSorters;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxManageColumns;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.FilterComposite;
import Util.LanguageChangeListener;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

public class BDDCAResultCutsDisplayPanel extends CvtJPanel implements ICvtTabbedablePanel, LanguageChangeListener
{
    private Document _doc;

    private BDDDefaultCaseAnalysis _ca;

    private BDDComputeTypes _computeType;

    private boolean _withProba;
    private boolean _withFreq;
    private boolean _detailsMode;

    private JLabel _tgtLbl;
    private CvtComboBox<CATarget> _tgtCtrl;
    /**
     * Filled from the case analysis for the chosen compute type. Every value is cast to
     * BDDCAResultCutsBytes in trash, applyChanged and the export action, so a value of any other
     * type throws ClassCastException there.
     */
    private Map<CATarget, BDDCAResultCuts> _tgtResultsMap;

    private JLabel _sortLbl;
    /**
     * Both sort combos sit in the same grid cell of the toolbar. updateRadios keeps exactly one of
     * them visible, and getSorter reads the one that matches the selected radio.
     */
    private JComboBoxForEnum _sortLimitCtrl;
    private JComboBoxForEnum _sortWeightCtrl;

    private JRadioButton _limitRadio;
    private CvtJTextField _limitCtrl;

    private JRadioButton _weightRadio;
    private CvtJTextField _weightCtrl;

    /**
     * Built in doCreate. The row-filter helper also uses it as its container, through
     * getPanelContainer.
     */
    private JPanel _butsPanel = null;

    private AbstractButton _colFilerCtrl;
    private JToggleButton _rowFilerCtrl;
    /**
     * Not built here. It is set as a side effect of createFilterAction, which must run before
     * updateRadios is first called.
     */
    private JPanel _rowfilerPanel;
    private AbstractButton _exportBut;
    private JToggleButton _selectionCtrl;

    private BDDCAResultCutsTable _table;
    /**
     * JTextPane rather than JLabel so that applyChanged can set HTML content and show sums above
     * 1.0 struck through in red.
     */
    private JTextPane _totalSumValueLbl;
    private JTextPane _totalSumValueFilteredLbl;
    /**
     * Hidden by applyChanged when the selected result has no probability sum (the -1 marker).
     */
    private JPanel _sumProbaPanel;

    protected String _keyTitle;

    protected Icon _icon;

    /**
     * The result map must be fetched before doCreate, because doCreate sorts its keys to fill the
     * target combo. The table stays empty until copyToCtrl is called.
     */
    public BDDCAResultCutsDisplayPanel(Document doc, BDDDefaultCaseAnalysis ca, BDDComputeTypes computeType,
            boolean detailsMode, boolean withProba, boolean withFreq)
    {
        _doc = doc;
        _ca = ca;
        _computeType = computeType;
        _detailsMode = detailsMode;
        _withProba = withProba;
        _withFreq = withFreq;
        _tgtResultsMap = _ca.getCutMap(_computeType);


        doCreate();
    }

    public void setDigitsFormater(DigitsFormater df)
    {
        _table.setDigitsFormater(df);
    }

    /**
     * Releases the table first and then each stored result.
     */
    public void trash()
    {
        _table.trash();

        for (BDDCAResultCuts res : _tgtResultsMap.values())
        {
            BDDCAResultCutsBytes caResult = (BDDCAResultCutsBytes) res;
            caResult.trash();
        }
    }

    /**
     * Rebuilds the table for the selected target and the current settings. It returns false when
     * no target is selected or the result gives no model; in that case the old model stays in
     * place. userAction is true for user edits, which show a wait cursor; copyToCtrl passes false
     * for the first silent load.
     */
    private boolean applyChanged(boolean userAction)
    {
        CATarget selection = (CATarget) _tgtCtrl.getSelectedItem();
        if (selection == null)
        {
            return false;
        }

        long startTime = System.currentTimeMillis();

        if (userAction)
        {
            Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
            _table.setCursor(Cursor.WAIT_CURSOR);
        }

        BDDCAResultCutsBytes caResult = (BDDCAResultCutsBytes) _tgtResultsMap.get(selection);

        // The current model is passed to getTableModel along with the mode flag and the four
        // settings read just below.
        TableModel oldModel = _table.getModel();

        // The four getters depend on the radio. In weight mode the filter is null and the limit is
        // -1; in limit mode the weight is -1.
        FilterComposite filter = getFilter();
        CutSorters sorter = getSorter();
        int limit = getLimit();
        double weight = getWeight();

        BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) caResult.getTableModel(_doc, oldModel,
                _detailsMode, filter, sorter, limit, weight);
        if (model == null)
        {
            if (userAction)
            {
                _table.setCursor(Cursor.DEFAULT_CURSOR);
                Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
            }
            return false;
        }

        _table.setModel(model);
        // Rows are 16 px high unless the total height would overflow int. For example, 200,000,000
        // rows times 16 is 3.2e9, which exceeds 2,147,483,647, so rowHeight becomes 2147483647 /
        // 200000000 = 10 by integer division. With zero rows the product is 0 and no division
        // happens.
        long rowCount = _table.getRowCount();
        long rowHeight = 16;
        long maxHeight = rowCount * rowHeight;
        if (maxHeight > Integer.MAX_VALUE)
        {
            rowHeight = Integer.MAX_VALUE / rowCount;
        }
        _table.setRowHeight((int) rowHeight);

        /**
         * Update the total sum of probabilities
         */
        double sumProbaCuts = caResult.getSumProbaCuts();
        // -1 means the result has no probabilities; the else branch hides the sums panel.
        if (sumProbaCuts != -1)
        {
            // The assert only fires with assertions enabled. Otherwise a null formatter falls back
            // to the shared DigitsFormater instance.
            NumberFormat formater = _ca.getParams().getFormater();
            assert formater != null;
            if (formater == null)
            {
                formater = DigitsFormater.getInstance();
            }

            long nbrCuts = caResult.getCutCount(false);
            // -1 from getCutCount(false) means the count is not known directly, so the helper's
            // count is used instead.
            if (nbrCuts == -1)
            {
                nbrCuts = caResult.getHelper().getNbCuts();
            }

            String sumProbaTotal = formater.format(sumProbaCuts);
            // A sum of probabilities above 1.0, say 1.2, is wrapped in HTML that shows it in red
            // and struck through.
            if (sumProbaCuts > 1.0)
            {
                sumProbaTotal = "<span style='color:red'><s>" + sumProbaTotal + "</s></span>";
            }
            _totalSumValueLbl.setContentType("text/html");
            _totalSumValueLbl.setEditable(false);
            _totalSumValueLbl.setText(ResCvt.msgFormat("DLG_RESULT_CUTS_SUMS_CUTS_TOTAL_MF",
                    formater.format(nbrCuts), sumProbaTotal));

            /**
             * Updated the total sum of probabilities regarding the filter
             */
            double sumProbaFiltered = 0;
            // Adds up column 2 over every row of the new model. Only Double values count, so null
            // or non-numeric cells add nothing. The loop reads the model and not the view, so view
            // sorting has no effect on the result.
            for (int i = 0; i < model.getRowCount(); i++)
            {
                Object proba = model.getValueAt(i, 2);
                if (proba instanceof Double)
                {
                    sumProbaFiltered += (double) proba;
                }
            }

            // The filtered cut count comes from the model's helper, not from the number of rows
            // summed above.
            long nbrCutsFiltered = model.getHelper().getNbCuts();

            String sumProbaFilteredStr = formater.format(sumProbaFiltered);
            if (sumProbaFiltered > 1.0)
            {
                sumProbaFilteredStr = "<span style='color:red'><s>" + sumProbaFilteredStr + "</s></span>";
            }
            _totalSumValueFilteredLbl.setContentType("text/html");
            _totalSumValueFilteredLbl.setEditable(false);
            _totalSumValueFilteredLbl.setText(ResCvt.msgFormat("DLG_RESULT_CUTS_SUMS_CUTS_FILTERED_MF",
                    formater.format(nbrCutsFiltered), sumProbaFilteredStr));
        }
        else
        {
            // no proba....
            _sumProbaPanel.setVisible(false);
        }

        if (userAction)
        {
            _table.setCursor(Cursor.DEFAULT_CURSOR);
            Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        }

        long timeEnd = System.currentTimeMillis();

        return true;
    }

    /**
     * The table's user row filter is passed on only in limit mode and only while it is activated.
     * null means no row filtering.
     */
    private FilterComposite getFilter()
    {
        if (_limitRadio.isSelected())
        {
            return _table.getUserFilterRowActivated() ? _table.getUserRowFilter() : null;
        }
        else
        {
            return null;
        }
    }

    private CutSorters getSorter()
    {
        if (_limitRadio.isSelected())
        {
            return (CutSorters) _sortLimitCtrl.getSelectedItem();
        }
        else
        {
            return (CutSorters) _sortWeightCtrl.getSelectedItem();
        }
    }

    /**
     * Returns -1, meaning no limit, in weight mode or when the field is blank. The field's input
     * verifier accepts only blank text or integers of 0 or more; anything else would make parseInt
     * throw NumberFormatException.
     */
    private int getLimit()
    {
        if (!_limitRadio.isSelected())
        {
            return -1;
        }

        String txt = _limitCtrl.getText();
        if ((txt == null) || txt.trim().isEmpty())
        {
            return -1;
        }

        return Integer.parseInt(txt);
    }

    /**
     * Converts the percentage text to a fraction, so "25" becomes 0.25. Blank text and the exact
     * string "100" return -1 (no weight), but "100.0" does not match equals and returns 1.0.
     */
    private double getWeight()
    {
        if (!_weightRadio.isSelected())
        {
            return -1.0;
        }

        String txt = _weightCtrl.getText();
        if ((txt == null) || txt.trim().isEmpty() || txt.equals("100"))
        {
            return -1.0;
        }

        double weight = Double.parseDouble(txt);
        weight = weight / 100.0;

        return weight;
    }

    /**
     * Resets every control to its default and loads the first target in sorted order. With an
     * empty map it returns at once and leaves the table empty.
     */
    public void copyToCtrl()
    {
        if (_tgtResultsMap.isEmpty())
        {
            return;
        }

        if (_tgtCtrl.getItemCount() > 0)
        {
            _tgtCtrl.setSelectedIndexCvt(0);
        }

        _limitRadio.setSelected(false);

        // The weight field is reset to "100", which getWeight treats as no weight.
        _weightCtrl.setText("100");
        _weightRadio.setSelected(false);

        // Limit mode is chosen in both branches. Without probabilities the weight field and radio
        // are also disabled, so the user can never switch to weight mode.
        if (!_withProba)
        {
            // No weight if no proba associated
            _weightCtrl.setEnabled(false);
            _weightRadio.setEnabled(false);

            // doClick rather than setSelected, so that the radio's action listener runs
            // updateRadios and shows the limit-mode controls.
            _limitRadio.doClick(0);
        }
        else
        {
            _limitRadio.doClick(0);
        }

        boolean ret = applyChanged(false);
        if (!ret)
        {
            return;
        }
        // The eye toggle and the column filter are set only after a model has loaded successfully.
        if (_detailsMode)
        {
            _selectionCtrl.setSelected(true);
        }
        _table.setColumnFilter(_table.createColFilter(_withProba, _detailsMode, _computeType, _withFreq));
    }

    /**
     * Builds the controls and the layout. The constructor calls it once. The target combo, both
     * sort combos, both text fields (on real focus loss) and the row filter all route to
     * applyChanged(true).
     */
    public void doCreate()
    {
        _table = new BDDCAResultCutsTable();

        _tgtLbl = new JLabel(ResAralia.getString("DLG_RESULT_CUTS_TARGET"));

        // prepare list
        List<CATarget> lst = new ArrayList<>(_tgtResultsMap.keySet());
        // Alphanumeric sort
        lst.sort(
                (CATarget o1, CATarget o2) -> AlphaNumComparator.getInstance(true).compare(o1.getTargetName(), o2.getTargetName()));
        CATarget[] items = lst.toArray(new CATarget[0]);
        _tgtCtrl = new CvtComboBox<>(items);
        _tgtCtrl.addUserActionListener(e -> applyChanged(true));

        _sortLbl = new JLabel(ResAralia.getString("DLG_RESULT_CUTS_SORT"));

        _sortLimitCtrl = new JComboBoxForEnum(CutSorters.valuesForLimit(_withProba, _withFreq));
        _sortLimitCtrl.addUserActionListener(e -> applyChanged(true));

        _sortWeightCtrl = new JComboBoxForEnum(CutSorters.valuesForWeight(_withProba, _withFreq));
        _sortWeightCtrl.addUserActionListener(e -> applyChanged(true));

        _limitRadio = new JRadioButton(ResAralia.getString("DLG_RESULT_CUTS_FILTER_LIMIT"));
        _limitRadio.setToolTipText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_LIMIT_TOOLTIP"));
        _limitRadio.addActionListener(e -> updateRadios());

        _limitCtrl = new CvtJTextField(6);
        _limitCtrl.addFocusListener(new CvtFocusAdapter() {
            @Override
            public void focusReallyLost(FocusEvent e)
            {
                applyChanged(true);
            }
        });
        // Accepts blank text or an integer of 0 or more. For example, "-3" fails the range check
        // and "abc" fails parsing; both return false.
        _limitCtrl.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input)
            {
                try
                {
                    String txt = _limitCtrl.getText();
                    if ((txt == null) || txt.trim().isEmpty())
                    {
                        return true;
                    }

                    int limit = Integer.parseInt(txt);
                    if (limit >= 0)
                    {
                        return true;
                    }
                }
                catch (Exception ex)
                {
                    return false;
                }
                return false;
            }
        });

        _weightRadio = new JRadioButton(ResAralia.getString("DLG_RESULT_CUTS_FILTER_WEIGHT"));
        _weightRadio.setToolTipText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_WEIGHT_TOOLTIP"));
        _weightRadio.addActionListener(e -> updateRadios());

        _weightCtrl = new CvtJTextField(3);
        _weightCtrl.addFocusListener(new CvtFocusAdapter() {
            @Override
            public void focusReallyLost(FocusEvent e)
            {
                applyChanged(true);
            }
        });
        // Accepts blank text or a number from 0 to 100 inclusive. For example, "150" and "-1" are
        // out of range, and "x" throws during parsing and is rejected.
        _weightCtrl.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input)
            {
                try
                {
                    String txt = _weightCtrl.getText();
                    if ((txt == null) || txt.trim().isEmpty())
                    {
                        return true;
                    }

                    double val = Double.parseDouble(txt);
                    if ((val < 0) || (val > 100.0))
                    {
                        return false;
                    }
                }
                catch (Exception ex)
                {
                    return false;
                }
                return true;
            }
        });

        _totalSumValueLbl = new JTextPane();
        _totalSumValueFilteredLbl = new JTextPane();

        // Grouping the radios makes limit mode and weight mode mutually exclusive.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_limitRadio);
        grp.add(_weightRadio);

        JPanel weightPane = new CvtJPanel();
        int x = 0;
        weightPane.add(_weightRadio,
                new GBC(x++, 0).setInsets(0, 5, 0, 2).setFill(GridBagConstraints.NONE).setWeight(0, 0)
                .setAnchor(GridBagConstraints.WEST));
        weightPane.add(_weightCtrl,
                new GBC(x++, 0).setInsets(0, 2, 0, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0)
                .setAnchor(GridBagConstraints.WEST));
        // The "%" label has weight 100, so it absorbs the spare width and keeps the radio and the
        // field packed to the left.
        weightPane.add(new JLabel("%"),
                new GBC(x++, 0).setInsets(0, 2, 0, 5).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST));

        JPanel limitPane = new CvtJPanel();
        x = 0;
        limitPane.add(_limitRadio,
                new GBC(x++, 0).setInsets(0, 5, 0, 2).setFill(GridBagConstraints.NONE).setWeight(0, 0)
                .setAnchor(GridBagConstraints.WEST));
        limitPane.add(_limitCtrl,
                new GBC(x++, 0).setInsets(0, 2, 0, 5).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST));

        // Header row, left to right: target label, target combo, limit controls, weight controls.
        JPanel paneHeader = new CvtJPanel();
        x = 0;

        paneHeader.add(_tgtLbl, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0)
                .setAnchor(GridBagConstraints.WEST).setInsets(5));

        paneHeader.add(_tgtCtrl, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 0));

        paneHeader.add(limitPane, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.EAST).setInsets(5, 5, 5, 0));

        paneHeader.add(weightPane, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST).setInsets(5));

        _sumProbaPanel = new CvtJPanel();
        _sumProbaPanel.setBorder(BorderFactory.createTitledBorder(ResAralia.getString("DLG_DATABOX_CUTSNUMBER")));
        x = 0;
        _sumProbaPanel.add(_totalSumValueLbl, new GBC(x++, 0).setFill(GridBagConstraints.NONE)
                .setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(5, 5, 5, 15));
        _sumProbaPanel.add(_totalSumValueFilteredLbl, new GBC(x++, 0).setFill(GridBagConstraints.NONE)
                .setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(5));
        // The empty filler panel stretches horizontally so that the two sum panes stay at the
        // left.
        _sumProbaPanel.add(new JPanel(), new GBC(x++, 0).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.EAST).setWeight(100, 0));

        _butsPanel = new CvtJPanel();
        _butsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        x = 0;

        _butsPanel.add(createButtonsPanel(), new GBC(x++, 0).setFill(GridBagConstraints.HORIZONTAL)
                .setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(5, 0, 2, 5));

        // Vertical stack: header, toolbar, the scrollable table (which alone takes the spare
        // height), then the sums panel.
        int y = 0;
        add(paneHeader, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 5, 2)
                .setAnchor(GridBagConstraints.WEST));

        add(_butsPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0, 2, 5, 2)
                .setAnchor(GridBagConstraints.WEST));

        add(new JScrollPane(_table),
                new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER)
                .setInsets(0, 5, 5, 5));

        add(_sumProbaPanel, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST).setInsets(2));
    }

    /**
     * Limit mode enables the limit field and shows its sorter, the row-filter button and the
     * row-filter panel. Weight mode enables the weight field, shows the weight sorter and hides
     * the row filter, so getFilter returns null in that mode anyway. The fields used here are
     * created in createButtonsPanel.
     */
    private void updateRadios()
    {
        boolean limitSelected = _limitRadio.isSelected();

        _limitCtrl.setEnabled(limitSelected);
        _sortLimitCtrl.setVisible(limitSelected);

        _weightCtrl.setEnabled(!limitSelected);
        _sortWeightCtrl.setVisible(!limitSelected);

        _rowFilerCtrl.setEnabled(limitSelected);
        _rowfilerPanel.setVisible(limitSelected);
    }

    /**
     * A null action gives a null button. Otherwise the button shows its icon only and is sized to
     * the application's icon size.
     */
    protected AbstractButton createButton(GrifAbstractAction action)
    {
        if (action == null)
            return null;

        AbstractButton but = action.createButton();
        but.setHideActionText(true);
        but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());

        return but;
    }

    protected JToggleButton createToggleButton(GrifAbstractAction action)
    {
        if (action == null)
            return null;

        JToggleButton but = action.createToggleButton();
        but.setHideActionText(true);
        but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());

        return but;
    }

    /**
     * Creates the four toolbar buttons and stores them in fields. Calling createFilterAction here
     * also sets _rowfilerPanel. Toolbar order: sort pane, glue, column manager (details mode
     * only), row filter, eye toggle (details mode only), export.
     */
    protected Container createButtonsPanel()
    {
        _colFilerCtrl = createButton(createColsAction());
        _rowFilerCtrl = createToggleButton(createFilterAction());
        _exportBut = createButton(createExportAction());
        _selectionCtrl = createDisplaySelectButton();

        List<Object> actions = new ArrayList<>();

        JPanel sortPane = new CvtJPanel();
        sortPane.add(_sortLbl, new GBC(0, 0).setInsets(0, 5, 0, 2).setFill(GridBagConstraints.NONE).setWeight(0, 0)
                .setAnchor(GridBagConstraints.WEST));
        sortPane.add(_sortLimitCtrl,
                new GBC(1, 0).setInsets(0, 2, 0, 5).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST));
        // Same cell (1, 0) as the limit sorter; visibility decides which one shows.
        sortPane.add(_sortWeightCtrl,
                new GBC(1, 0).setInsets(0, 2, 0, 5).setFill(GridBagConstraints.NONE).setWeight(100, 0)
                .setAnchor(GridBagConstraints.WEST));

        actions.add(sortPane);
        actions.add(Box.createGlue());

        if (_detailsMode)
        {
            actions.add(_colFilerCtrl);
        }
        actions.add(_rowFilerCtrl);
        if (_detailsMode)
        {
            actions.add(_selectionCtrl);
        }

        actions.add(_exportBut);

        return new CvtJToolBar(actions.toArray());
    }

    private void setColFilter(CvtJXTableColumnFilter createColFilter)
    {
        _table.setColumnFilter(createColFilter);
    }

    /**
     * Opens the column manager box modally. Only when DoModal returns true is a new column filter
     * built from the current one and applied.
     */
    protected GrifAbstractAction createColsAction()
    {
        GrifAbstractAction action = new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                BoxManageColumns filterBox = _table.getColFilterBox();
                if (filterBox.DoModal())
                {
                    CvtJXTableColumnFilter filter = filterBox.createColFilter(_table.getColumnFilter());
                    setColFilter(filter);
                }
            }
        };

        return action;
    }

    /**
     * Exports the result of the selected target; with no target selected it does nothing.
     */
    protected GrifAbstractAction createExportAction()
    {
        GrifAbstractAction action = new GrifAbstractAction("MENU_EXPORT_DAG", ResIcon.getIcon("save.gif")) {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CATarget selection = (CATarget) _tgtCtrl.getSelectedItem();
                if (selection == null)
                {
                    return;
                }
                BDDCAResultCutsBytes caResult = (BDDCAResultCutsBytes) _tgtResultsMap.get(selection);

                BDDCAResultCutsExport expt = new BDDCAResultCutsExport(caResult, _doc, _ca.getParams());

                expt.exportToDag();
            }
        };

        return action;
    }

    /**
     * The filter helper works on this table and uses _butsPanel as its container, with search
     * filtering turned off. After its own handling, each filter change reloads through
     * applyChanged, which reads the helper's filter back through getFilter.
     */
    protected GrifAbstractAction createFilterAction()
    {
        CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {
            @Override
            protected BDDCAResultCutsTable getTable()
            {
                return _table;
            }

            @Override
            protected Container getPanelContainer()
            {
                return _butsPanel;
            }

            @Override
            protected void filterChanged()
            {
                super.filterChanged();

                applyChanged(true);
            }

            @Override
            protected boolean withSearchFilter()
            {
                return false;
            }
        };

        _rowfilerPanel = filterUtils.getFilterPanel();

        GrifAbstractAction action = filterUtils.createFilterAction();
        return action;
    }

    /**
     * The toggle starts selected. Both clicks on it and finished table-selection changes (when
     * getValueIsAdjusting is false) call selectionChanged.
     */
    private JToggleButton createDisplaySelectButton()
    {
        JToggleButton selectionCtrl = new JToggleButton(ResIcon.getIcon("EYE"));
        selectionCtrl.setHideActionText(true);
        selectionCtrl.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
        selectionCtrl.setToolTipText(ResCvt.getString("DLG_PANEL_DISPLAY_SELECT"));
        selectionCtrl.setSelected(true);

        selectionCtrl.addActionListener(e -> selectionChanged());

        _table.getSelectionModel().addListSelectionListener((ListSelectionEvent lse) -> {
            if (!lse.getValueIsAdjusting())
            {
                selectionChanged();
            }
        });

        return selectionCtrl;
    }

    /**
     * Does nothing while the eye toggle is off. The null check covers the time before
     * createButtonsPanel stores the toggle. The selected view row is converted to a model row
     * before reading its target, because sorting and filtering change the row order. Only a
     * CATargetLogical with a non-null Logical is passed on to the application for display.
     */
    private void selectionChanged()
    {
        if ((_selectionCtrl == null) || !_selectionCtrl.isSelected())
        {
            return;
        }

        int rowIndex = _table.getSelectedRow();
        if (rowIndex < 0)
        {
            // No selection
            return;
        }
        BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) _table.getModel();

        // Model index (because sorts and filters)
        int modelIdx = _table.convertRowIndexToModel(rowIndex);
        CATarget tgt = model.getEvtTarget(modelIdx);

        if (tgt instanceof CATargetLogical)
        {
            // Selection -> display the logical
            Logical log = ((CATargetLogical) tgt).getLogical();
            if (log != null)
            {
                Appl.getAppl().displayLogical(log, true, false, true, true);
            }
        }
    }

    // *********************************************************************************
    // ICvtTabbedablePanel
    // *********************************************************************************
    @Override
    public String getKeyTitle()
    {
        return _keyTitle;
    }

    @Override
    public void setKeyTitle(String title)
    {
        _keyTitle = title;
    }

    @Override
    public Icon getIcon()
    {
        return _icon;
    }

    @Override
    public void setIcon(Icon icon)
    {
        _icon = icon;
    }

    /**
     * Counts the rows the table currently shows, not the total number of cuts.
     */
    @Override
    public boolean containsData()
    {
        return _table.getRowCount() > 0;
    }

    // *********************************************************************************
    // langage
    // *********************************************************************************
    @Override
    public void refreshUI()
    {
        _tgtLbl.setText(ResAralia.getString("DLG_RESULT_CUTS_TARGET"));
        _sortLbl.setText(ResAralia.getString("DLG_RESULT_CUTS_SORT"));

        _limitRadio.setText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_LIMIT"));
        _limitRadio.setToolTipText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_LIMIT_TOOLTIP"));

        _weightRadio.setText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_WEIGHT"));
        _weightRadio.setToolTipText(ResAralia.getString("DLG_RESULT_CUTS_FILTER_WEIGHT_TOOLTIP"));
    }
}

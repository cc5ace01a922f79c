/*
 * Dialog for the Markov computation options: the times, three numeric precisions, four result
 * check boxes and the multi-phase flag with its period of phases. init must run before the dialog
 * is shown, since copyToCtrl reads _options and hands _grMng and _mng to the period table model.
 * copyToCtrl loads the options and clones the stored period; the add and remove buttons then edit
 * only that clone. copyFromCtrl checks the times and parses the numbers, and only then writes
 * every option back, the edited clone becoming the new period.
 */
package Markov.Ihm;

import Cvt.Appl;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Markov.Doc.MPeriod;
import Markov.MarkOptions;
import Markov.Res.ResMarkov;
import Markov.Tables.MBoxEditMatrixes;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Dialog editing the options of a Markov computation ("Mark" group): the times, the precisions,
 * the results asked and, for a multi-phase computation, the phases of the period. The options
 * given to init are modified in place when the dialog is validated.
 */
public class MDataBox extends BoxDialogEX
{
    private GraphManager _grMng;
    private OptionsToolsInterface _options;
    private DataManager _mng;
    /**
     * Working copy of the stored period; it stays null until copyToCtrl runs, and the add and
     * remove buttons use it.
     */
    private MPeriod _period;

    private JTextField _timesCtrl;
    private JTextField _epsilonCtrl;
    private JTextField _epsilonXPRCtrl;
    private JTextField _dtratioCtrl;
    private JCheckBox _unavailCtrl;
    private JCheckBox _uneffCtrl;
    private JCheckBox _lbdEqCtrl;
    private JCheckBox _sumAndAvgCtrl;
    private JCheckBox _multiCtrl;
    private MPeriodModel _periodModel;
    private JTable _periodTable;

    public MDataBox(JFrame parent)
    {
        super(parent);
        setTitle(ResMarkov.getString(ResMarkov.MENU_DATA_AND_COMPUTE_MARKOVDATA));
    }

    public MDataBox(JDialog parent)
    {
        super(parent);
        setTitle(ResMarkov.getString(ResMarkov.MENU_DATA_AND_COMPUTE_MARKOVDATA));
    }

    /**
     * @param grMng the pages of the document (the graphs of the phases)
     * @param options the options to edit
     * @param mng the logicals of the document (the matrices)
     */
    public void init(GraphManager grMng, OptionsToolsInterface options, DataManager mng)
    {
        // Only keeps the references; nothing is read until copyToCtrl.
        _grMng = grMng;
        _options = options;
        _mng = mng;
    }

    @Override
    protected void doCreate()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Grid row counter: the four text rows take rows 0 to 3, the result panel takes row 4 and
        // the phases panel row 5.
        int y = 0;

        _timesCtrl = new JTextField(25);
        _epsilonCtrl = new JTextField(10);
        _epsilonXPRCtrl = new JTextField(10);
        _dtratioCtrl = new JTextField(10);
        y = addField(panel, y, ResMarkov.DLG_COURBE_DATA_MARKOV_TIMES, _timesCtrl);
        y = addField(panel, y, ResMarkov.OPTION_XPR_EPSILON, _epsilonCtrl);
        y = addField(panel, y, ResMarkov.OPTION_XPR_EPSILON_XPR, _epsilonXPRCtrl);
        y = addField(panel, y, ResMarkov.OPTION_XPR_DTRATION, _dtratioCtrl);

        JPanel computePanel = new JPanel(new GridBagLayout());
        computePanel.setBorder(BorderFactory.createTitledBorder(ResMarkov.getString(ResMarkov.DLG_DATABOX_COMPUTE_CHOICE_TITLE)));
        _unavailCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.DLG_DATABOX_COMPUTE_UNAVAIL));
        _uneffCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.DLG_DATABOX_COMPUTE_UNEFF));
        _lbdEqCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.DLG_DATABOX_COMPUTE_LBDEQ));
        _sumAndAvgCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.DLG_DATABOX_COMPUTE_SUM_AND_AVG));
        computePanel.add(_unavailCtrl, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100, 0));
        computePanel.add(_uneffCtrl, new GBC(0, 1).setAnchor(GBC.WEST).setWeight(100, 0));
        computePanel.add(_lbdEqCtrl, new GBC(0, 2).setAnchor(GBC.WEST).setWeight(100, 0));
        computePanel.add(_sumAndAvgCtrl, new GBC(0, 3).setAnchor(GBC.WEST).setWeight(100, 0));
        // Spans both columns; the post-increment moves the phases panel to the next row.
        panel.add(computePanel, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

        JPanel phasesPanel = new JPanel(new GridBagLayout());
        phasesPanel.setBorder(BorderFactory.createTitledBorder(ResMarkov.getString(ResMarkov.DLG_PHASESMANAGER_TITLE)));
        _multiCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.GLOBAL_MULTIPHASES));
        // Toggling the flag enables or disables the phase table at once.
        _multiCtrl.addActionListener(e -> updatePhases());
        _periodModel = new MPeriodModel();
        _periodTable = new JTable(_periodModel);
        JScrollPane scroll = new JScrollPane(_periodTable);
        scroll.setPreferredSize(new Dimension(400, 120));
        JButton addBtn = new JButton(ResCvt.getString("GLOBAL_ADD"));
        // A new phase is added to the working copy, then the table is told its data changed so the
        // new row shows.
        addBtn.addActionListener(e -> {
            _period.addPhase();
            _periodModel.fireTableDataChanged();
        });
        JButton removeBtn = new JButton(ResCvt.getString("GLOBAL_REMOVE"));
        removeBtn.addActionListener(e -> {
            // getSelectedRow returns -1 when no row is selected, in which case nothing is removed.
            int row = _periodTable.getSelectedRow();
            if (row >= 0)
            {
                // The view row is mapped to the model row before removal, so the right phase goes
                // even if the table view is sorted.
                _period.removePhase(_periodTable.convertRowIndexToModel(row));
                _periodModel.fireTableDataChanged();
            }
        });
        JButton matrixesBtn = new JButton(ResMarkov.getString(ResMarkov.DLG_MATRIXMANAGER_MATRIXES));
        matrixesBtn.addActionListener(e -> {
            // The matrices dialog is modal; the phase table is refreshed once it returns.
            new MBoxEditMatrixes(this, Appl.getAppl()).DoModal();
            _periodModel.fireTableDataChanged();
        });
        phasesPanel.add(_multiCtrl, new GBC(0, 0, 3, 1).setAnchor(GBC.WEST));
        phasesPanel.add(new JLabel(ResMarkov.getString(ResMarkov.DLG_PHASESMANAGER_LIST)), new GBC(0, 1, 3, 1).setAnchor(GBC.WEST));
        phasesPanel.add(scroll, new GBC(0, 2, 3, 1).setFill(GBC.BOTH).setWeight(100, 100));
        phasesPanel.add(addBtn, new GBC(0, 3).setAnchor(GBC.WEST));
        phasesPanel.add(removeBtn, new GBC(1, 3).setAnchor(GBC.WEST));
        // Its horizontal weight takes the spare width, pushing this button to the right edge.
        phasesPanel.add(matrixesBtn, new GBC(2, 3).setAnchor(GBC.EAST).setWeight(100, 0));
        panel.add(phasesPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

        classicInit(panel);
    }

    /**
     * Puts the label in column 0 and the field in column 1, which takes the extra width, then
     * returns the next row: called with y = 2 it fills row 2 and returns 3.
     */
    private static int addField(JPanel panel, int y, String labelKey, JTextField ctrl)
    {
        panel.add(new JLabel(ResMarkov.getString(labelKey)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        panel.add(ctrl, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        return y + 1;
    }

    private void updatePhases()
    {
        // Only the table follows the flag; a disabled table still shows its phases.
        _periodTable.setEnabled(_multiCtrl.isSelected());
    }

    @Override
    protected void copyToCtrl()
    {
        // The stored times option is cast to String, so it must be held as one.
        _timesCtrl.setText((String) _options.getProperty(MarkOptions.MARK, MarkOptions.TIMES));
        _epsilonCtrl.setText(String.valueOf(_options.getProperty(MarkOptions.MARK, MarkOptions.EPSILON)));
        _epsilonXPRCtrl.setText(String.valueOf(_options.getProperty(MarkOptions.MARK, MarkOptions.EPSILON_XPR)));
        // Numbers are shown through String.valueOf, e.g. 1.0E-6 for 0.000001, a form parseDouble
        // reads back unchanged.
        _dtratioCtrl.setText(String.valueOf(_options.getProperty(MarkOptions.MARK, MarkOptions.DTRATIO)));
        _unavailCtrl.setSelected(_options.isProperty(MarkOptions.MARK, MarkOptions.UNAVAIL));
        _uneffCtrl.setSelected(_options.isProperty(MarkOptions.MARK, MarkOptions.UNEFF));
        _lbdEqCtrl.setSelected(_options.isProperty(MarkOptions.MARK, MarkOptions.LBDEQ));
        _sumAndAvgCtrl.setSelected(_options.isProperty(MarkOptions.MARK, MarkOptions.SUM_AND_AVG));
        // Loaded before updatePhases runs below, so the table starts in the matching enabled
        // state.
        _multiCtrl.setSelected(_options.isProperty(MarkOptions.MARK, MarkOptions.MULTI));
        // The phases are edited on a copy, stored back only on validation.
        _period = ((MPeriod) _options.getProperty(MarkOptions.MARK, MarkOptions.PERIOD)).clone();
        // The model shows the working copy, with the graphs and logicals used to present its
        // phases.
        _periodModel.init(_period, _grMng, _mng);
        _periodModel.fireTableDataChanged();
        updatePhases();
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        // Only emptiness is checked here; the times text is otherwise stored as typed, without its
        // surrounding blanks.
        String times = _timesCtrl.getText().trim();
        if (times.isEmpty())
            throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), _timesCtrl);
        // All three numbers are parsed before any option is written, so a bad entry throws while
        // the options are still untouched.
        double epsilon = parseDouble(_epsilonCtrl);
        double epsilonXPR = parseDouble(_epsilonXPRCtrl);
        double dtratio = parseDouble(_dtratioCtrl);
        _options.setProperty(MarkOptions.MARK, MarkOptions.TIMES, times);
        _options.setProperty(MarkOptions.MARK, MarkOptions.EPSILON, epsilon);
        _options.setProperty(MarkOptions.MARK, MarkOptions.EPSILON_XPR, epsilonXPR);
        _options.setProperty(MarkOptions.MARK, MarkOptions.DTRATIO, dtratio);
        _options.setProperty(MarkOptions.MARK, MarkOptions.UNAVAIL, _unavailCtrl.isSelected());
        _options.setProperty(MarkOptions.MARK, MarkOptions.UNEFF, _uneffCtrl.isSelected());
        _options.setProperty(MarkOptions.MARK, MarkOptions.LBDEQ, _lbdEqCtrl.isSelected());
        _options.setProperty(MarkOptions.MARK, MarkOptions.SUM_AND_AVG, _sumAndAvgCtrl.isSelected());
        _options.setProperty(MarkOptions.MARK, MarkOptions.MULTI, _multiCtrl.isSelected());
        // The edited copy replaces the stored period only now, after every check passed.
        _options.setProperty(MarkOptions.MARK, MarkOptions.PERIOD, _period);
    }

    private static double parseDouble(JTextField ctrl) throws DialogException
    {
        try
        {
            // Surrounding blanks are ignored, so " 0.001 " gives 0.001; Double.parseDouble also
            // accepts forms such as "NaN" and "Infinity".
            return Double.parseDouble(ctrl.getText().trim());
        }
        catch (NumberFormatException e)
        {
            // The error is attached to the offending field.
            throw new DialogException(e, ctrl);
        }
    }
}

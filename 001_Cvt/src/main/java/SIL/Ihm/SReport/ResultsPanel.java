/*
 * Shows the results of a safety function in a titled grid: read-only fields for the achieved
 * value, conclusion, required SIL and required RRF, a read-only remark area, and two editable text
 * areas. createLayout runs once from the constructor and builds every widget. refreshUI reloads
 * the localized border title, labels and tooltips. updateFromLog reloads the displayed values from
 * the logical object, which it casts to WithReportProp, and refreshParameter calls it when a
 * watched key changes. The required values come from the SRS of an SSIF, or from the "expvalue"
 * and "exprrf" properties of an SLogSys.
 */
package SIL.Ihm.SReport;

import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextAreaVerifString;
import SIL.Res.ResSIL;

import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ResultsPanel extends SILPanel{

    /**
     * Each of the four label and field pairs below is read-only and is filled only by
     * updateFromLog or updateConclusions.
     */
    private JLabel _achievedValueLbl;
    private JTextField _achievedValueCtrl;

    private JLabel _conclusionLbl;
    private JTextField _conclusionCtrl;

    private JLabel _requieredSILLbl;
    private JTextField _requieredSILCtrl;

    private JLabel _requieredRRFLbl;
    private JTextField _requieredRRFCtrl;

    /**
     * Holds the remark returned by getRemark; the user cannot edit it.
     */
    private JLabel _commentLbl;
    private JTextArea _commentCtrl;

    /**
     * Editable comment area, registered in __keyComponentMap under the parameter key "cmt3".
     */
    private JLabel _commentByUserLbl;
    private STextAreaVerifString _commentByUserCtrl;

    /**
     * Editable action area, registered in __keyComponentMap under the parameter key "action".
     */
    private JLabel _actionLbl;
    private STextAreaVerifString _actionCtrl;

    public ResultsPanel() {
        createLayout();
    }

    @Override
    protected void createLayout() {

        // Labels read their text from the ResSIL or ResAralia bundles, and refreshUI reads the
        // same keys again to reset them.
        _achievedValueLbl = new JLabel(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE"));
        _achievedValueCtrl = new CvtJTextField(15);
        _achievedValueCtrl.setEditable(false);

        _conclusionLbl = new JLabel(ResSIL.getString("DLG_SIF_CONCLUSION"));
        _conclusionCtrl = new CvtJTextField(15);
        _conclusionCtrl.setEditable(false);


        _requieredSILLbl = new JLabel(ResAralia.getString("SRS_SIL_REQUIRED"));
        _requieredSILCtrl = new CvtJTextField(15);
        _requieredSILCtrl.setEditable(false);

        _requieredRRFLbl = new JLabel(ResAralia.getString("SRS_RRF_REQUIRED"));
        _requieredRRFCtrl = new CvtJTextField(15);
        _requieredRRFCtrl.setEditable(false);

        // Sub-grid for the three text areas: labels go in column 0 and scroll panes in column 1.
        // yy is the next free row and advances by each scroll pane's row span, 2 for the remark
        // and 3 for each editable area, so that no two rows overlap.
        JPanel allRmkPanel = new JPanel(new GridBagLayout());
        int yy = 0;

        _commentLbl = new JLabel(ResSIL.getString("DLG_SIF_REMARK"));
        _commentCtrl = new CvtJTextArea(2, 25);
        _commentCtrl.setLineWrap(true);

        JScrollPane _commentScrollPane = new JScrollPane(_commentCtrl);
        // The remark area is made non-editable and given the background of a fresh JPanel, so it
        // reads as display text rather than as an input.
        _commentCtrl.setEditable(false);
        _commentCtrl.setBackground(new JPanel().getBackground());

        allRmkPanel.add(_commentLbl,
                new GBC(0, yy, 1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 10, 5, 0).setWeight(0, 100));
        allRmkPanel.add(_commentScrollPane,
                new GBC(1, yy, 1, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0, 10, 5, 10).setWeight(100, 150));
        yy += 2;

        _commentByUserLbl = new JLabel(ResSIL.getString("DLG_SIF_CMT"));
        _commentByUserCtrl = new STextAreaVerifString(3, "cmt3", "DLG_SIF_CMT");
        __keyComponentMap.put("cmt3", _commentByUserCtrl);
        // Horizontal scrolling is never offered, so only vertical scrolling is available for long
        // text.
        JScrollPane _commentScrollPaneByUser = new JScrollPane(_commentByUserCtrl, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        allRmkPanel.add(_commentByUserLbl,
                new GBC(0, yy, 1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 10, 5, 0).setWeight(0, 100));
        allRmkPanel.add(_commentScrollPaneByUser,
                new GBC(1, yy, 1, 3).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0, 10, 5, 10).setWeight(100, 150));
        yy += 3;

        _actionLbl = new JLabel(ResSIL.getString("DLG_SIF_ACTION"));
        _actionCtrl = new STextAreaVerifString(3, "action", "DLG_SIF_ACTION");
        __keyComponentMap.put("action", _actionCtrl);

        JScrollPane _actionAreaPanel = new JScrollPane(_actionCtrl, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        allRmkPanel.add(_actionLbl,
                new GBC(0, yy, 1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 10, 5, 0).setWeight(0, 100));
        allRmkPanel.add(_actionAreaPanel,
                new GBC(1, yy, 1, 3).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0, 10, 5, 10).setWeight(100, 150));
        yy += 3;

        // Main grid: row 0 pairs achieved value with required SIL and row 1 pairs conclusion with
        // required RRF, across four columns. The ySubPanel++ in each row's last add moves to the
        // next row, and allRmkPanel then spans all four columns in row 2.
        setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_RESULTS")));
        int ySubPanel = 0;
        add(_achievedValueLbl, new GBC(0, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 5, 0).setWeight(0, 0));
        add(_achievedValueCtrl, new GBC(1, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));
        add(_requieredSILLbl, new GBC(2, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 5, 0).setWeight(0, 0));
        add(_requieredSILCtrl, new GBC(3, ySubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));

        add(_conclusionLbl, new GBC(0, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 10, 5, 0).setWeight(0, 0));
        add(_conclusionCtrl, new GBC(1, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 10, 5, 10).setWeight(100, 0));
        add(_requieredRRFLbl, new GBC(2, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(0, 10, 5, 0).setWeight(0, 0));
        add(_requieredRRFCtrl, new GBC(3, ySubPanel++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 10, 5, 10).setWeight(100, 0));

        add(allRmkPanel, new GBC(0, ySubPanel, 4, 2).setInsets(2, 0, 0, 0).setFill(GridBagConstraints.BOTH));
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        ((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_RESULTS"));
        _achievedValueLbl.setText(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE"));
        _requieredSILLbl.setText(ResAralia.getString("SRS_SIL_REQUIRED"));
        _conclusionLbl.setText(ResSIL.getString("DLG_SIF_CONCLUSION"));
        _requieredRRFLbl.setText(ResAralia.getString("SRS_RRF_REQUIRED"));
        _commentLbl.setText(ResSIL.getString("DLG_SIF_REMARK"));
        _commentByUserLbl.setText(ResSIL.getString("DLG_SIF_CMT"));
        _actionLbl.setText(ResSIL.getString("DLG_SIF_ACTION"));

        // Tooltips are wrapped into HTML at width 50. The remark label and area reuse the comment
        // tooltip key, while the required SIL and RRF widgets and the action widgets get no
        // tooltip here.
        _achievedValueLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE_TOOLTIP"), 50));
        _conclusionLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CONCLUSION_TOOLTIP"), 50));
        _commentLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CMT_TOOLTIP"), 50));
        _commentByUserLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CMT_TOOLTIP"), 50));

        _achievedValueCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_ACHIEVEDVALUE_TOOLTIP"), 50));
        _conclusionCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CONCLUSION_TOOLTIP"), 50));
        _commentCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CMT_TOOLTIP"), 50));
        _commentByUserCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_CMT_TOOLTIP"), 50));


        // The conclusion and remark text are reloaded too, so that refreshUI leaves those fields
        // current.
        updateConclusions();
    }

    @Override
    public void refreshParameter(String key) {

        super.refreshParameter(key);

        // "request" and "requirementUser" trigger a reload for any logical object. The three
        // expected-value keys trigger one only for an SLogSys, because updateFromLog reads
        // "expvalue" and "exprrf" only in that case.
        if ("request".equals(key)
                || "requirementUser".equals(key)) {

            updateFromLog();
        }

        if (_log instanceof SLogSys) {
            if ("exppfh".equals(key)
                    || "exprrf".equals(key)
                    || "expvalue".equals(key)) {

                updateFromLog();
            }
        }
    }

    /**
     * getLogical() must return a non-null WithReportProp; updateFromLog relies on the same cast.
     */
    private void updateConclusions() {
        WithReportProp sif = (WithReportProp) getLogical();

        _conclusionCtrl.setText(sif.getConclusion());
        _commentCtrl.setText(sif.getRemark());
    }

    @Override
    public void updateFromLog() {
        super.updateFromLog();

        updateConclusions();

        WithReportProp sif = (WithReportProp) getLogical();

        // The achieved SIL is shown through String.valueOf, so its display is whatever that
        // conversion yields.
        _achievedValueCtrl.setText(String.valueOf(sif.getAchievedSIL()));

        // Moving the caret to 0 after a reload scrolls each area back to the start of its text;
        // empty areas are skipped.
        if (_commentCtrl.getText().length() > 0) {
            _commentCtrl.setCaretPosition(0);
        }

        if (_commentByUserCtrl.getText().length() > 0) {
            _commentByUserCtrl.setCaretPosition(0);
        }

        if (_actionCtrl.getText().length() > 0) {
            _actionCtrl.setCaretPosition(0);
        }

        if (sif instanceof SSIF) {
            SSIF ssif = (SSIF) sif;

            // If the SSIF has no SRS, both required fields keep whatever text they showed before.
            if (ssif.getSRS() != null) {
                LogSRS srs = ssif.getSRS();

                _requieredSILCtrl.setText(String.valueOf(srs.getRequieredSIL()));


                // The int cast truncates the required RRF, so 99.7 is shown as 99.
                _requieredRRFCtrl.setText(String.valueOf((int) srs.getRequieredRRF()));
            }

        } else if (sif instanceof SLogSys) {
            SLogSys sys = (SLogSys) sif;

            // String.valueOf turns an absent property into the text "null". A logical object that
            // is neither an SSIF nor an SLogSys leaves both required fields unchanged.
            _requieredSILCtrl.setText(String.valueOf(sys.getProperty("expvalue")));

            _requieredRRFCtrl.setText(String.valueOf(sys.getProperty("exprrf")));
        }
    }
}

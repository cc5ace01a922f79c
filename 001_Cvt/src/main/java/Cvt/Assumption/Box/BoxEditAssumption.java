/*
 * Edits an assumption in a dialog. It extends the name, ID and description editor with a
 * "processed" checkbox, a read-only processed-date field, a panel of attached files and a
 * free-text info area. Callers fill the public fields _info, _processed, _date and
 * _listSelectFiles and call setCmds; copyToCtrl then pushes these values into the controls, and
 * copyFromCtrl reads the controls back into the same fields. createPanel must run before
 * copyToCtrl or updateDate, because both use the controls it builds. Ticking the checkbox stamps
 * _date with the current time, and saving while it is unticked resets _date to 0.
 */
package Cvt.Assumption.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.File.PanelAttachedLogFile;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BoxEditAssumption extends BoxEditLogNameIDDesc {
    /**
     * Command list given to the attached-files panel in copyToCtrl, where an assertion requires
     * that setCmds has already supplied it.
     */
    private CmdArray _cmds;
    public String _info;
    private JTextArea _infoCtrl;
    public boolean _processed;
    private JCheckBox _processedCtrl;
    /**
     * Processed date in milliseconds since the epoch; copyFromCtrl sets it to 0 whenever the
     * checkbox is unticked.
     */
    public long _date;
    private CvtJTextField _dateCtrl;
    private JPanel _datePanel;
    public List<Logical> _listSelectFiles;
    public PanelAttachedLogFile _panelSelectFiles;

    public BoxEditAssumption(Window w){
        super(w);
    }

    public void setCmds(CmdArray cmds){
        _cmds = cmds;
    }

    /**
     * Formats _date into the read-only field with the application's date format. It also enables
     * the date panel only while the checkbox is ticked, so it must run after every change to
     * either of them.
     */
    private void updateDate(){
        DateFormat df = Appl.getAppl().getSimpleDateFormat();
        _dateCtrl.setText(df.format(new Date(_date)));
        _datePanel.setEnabled(_processedCtrl.isSelected());
        _dateCtrl.repaint();
    }

    @Override
    protected JComponent createPanel() {
        JComponent panelHeader = super.createPanel();

        _processedCtrl = new JCheckBox(ResCvt.getString("DLG_ASSUMPTION_PROCESSED"));
        _processedCtrl.setToolTipText(ResCvt.getString("DLG_ASSUMPTION_PROCESSED_TOOLTIP"));
        _processedCtrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only ticking stamps the current time. Unticking keeps the previous _date, so the
                // field still shows it until copyFromCtrl clears it to 0.
                if(_processedCtrl.isSelected())
                    _date = System.currentTimeMillis();
                updateDate();
            }
        });

        JLabel dateLbl = new JLabel(ResCvt.getString("DLG_ASSUMPTION_PROCESSED_DATE"));
        dateLbl.setToolTipText(ResCvt.getString("DLG_ASSUMPTION_PROCESSED_DATE_TOOLTIP"));
        _dateCtrl = new CvtJTextField(10);
        // The date can't be typed; it changes only through the checkbox handler.
        _dateCtrl.setEditable(false);
        _dateCtrl.setToolTipText(ResCvt.getString("DLG_ASSUMPTION_PROCESSED_DATE_TOOLTIP"));

        _datePanel = new CvtJPanel();
        _datePanel.add(dateLbl, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100D, 0D));
        _datePanel.add(_dateCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100D, 0D));

        // Only the panel's widgets are built here; copyToCtrl binds it to the logical, the command
        // list and the selected files each time the dialog is filled.
        _panelSelectFiles = new PanelAttachedLogFile(Appl.getAppl());
        _panelSelectFiles.doCreate();
        _panelSelectFiles.setPreferredSize(new Dimension(350, 300));
        _panelSelectFiles.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_FILES")));

        JPanel panelDesc = createDescPanel();

        JPanel panelInfo = new CvtJPanel();
        JLabel lblInfo = new JLabel(ResCvt.getString("DLG_ASSUMPTION_INFO"));
        lblInfo.setToolTipText(ResCvt.getString("DLG_ASSUMPTION_INFO_TOOLTIP"));
        _infoCtrl = new CvtJTextArea(4, 10);
        _infoCtrl.setToolTipText(ResCvt.getString("DLG_ASSUMPTION_INFO_TOOLTIP"));
        panelInfo.add(lblInfo, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100D, 0D));
        panelInfo.add(new JScrollPane(_infoCtrl), new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100D, 100D));
        // Fixes the info block at 100 pixels high; a width of 0 leaves the width to the grid
        // layout.
        panelInfo.setMinimumSize(new Dimension(0, 100));
        panelInfo.setPreferredSize(new Dimension(0, 100));

        // Stacks six rows in a single column. Header, checkbox and date rows get no extra height,
        // while the files, description and info rows share extra vertical space in the ratio
        // 20:50:50.
        JPanel panel = new CvtJPanel();
        int grdy = 0;
        panel.add(panelHeader, new GBC(0, grdy++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100D, 0D));
        panel.add(_processedCtrl, new GBC(0, grdy++).setInsets(0,5,5,5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100D, 0D));
        panel.add(_datePanel, new GBC(0, grdy++).setInsets(0,5,5,5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100D, 0D));
        panel.add(_panelSelectFiles, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100D, 20D));
        panel.add(panelDesc, new GBC(0, grdy++).setInsets(0,5,0,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100D, 50D));
        panel.add(panelInfo, new GBC(0, grdy++).setInsets(0,5,0,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100D, 50D));

        return panel;
    }

    @Override
    protected void copyToCtrl(){
        super.copyToCtrl();
        // Precondition: setCmds must be called before the dialog is filled.
        assert _cmds != null;
        _infoCtrl.setText(_info);
        _processedCtrl.setSelected(_processed);
        updateDate();
        // init must come before setLogicals and the panel's copyToCtrl, so that file edits made in
        // the panel go into the caller's command list.
        _panelSelectFiles.init(log,_cmds);
        _panelSelectFiles.setLogicals(_listSelectFiles);
        _panelSelectFiles.copyToCtrl();

    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _info = _infoCtrl.getText();
        _processed = _processedCtrl.isSelected();
        // The panel must copy from its controls first, or getLogicals would return the list as it
        // was before the user's edits.
        _panelSelectFiles.copyFromCtrl();
        _listSelectFiles =_panelSelectFiles.getLogicals();
        // An unprocessed assumption is stored with a date of 0, whatever the field showed.
        if(!_processed)
            _date = 0;
    }

    @Override
    public String getJavaHelpID() {
        return "AideSaisie.Hypotheses";
    }
}

/*
 * A modal dialog that edits the "Moca" option group of `_options`: it loads the stored values into
 * its widgets, validates the edited text when OK is pressed, and writes the values back. `DoModal`
 * builds the widgets on first use, then fills them with `copyToCtrl` and blocks while the dialog
 * is shown. An OK command runs `copyFromCtrl`. If a field is rejected, the error is shown, focus
 * moves to that field, and the event is not passed to the superclass. `_options` must be set
 * before `DoModal`, and `type` is copied to and from the type field in the same calls.
 */
package Moca;

import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.BoxDialog.BoxDialog;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Moca10BoxData extends BoxDialog
{
    /**
     * Widgets created in `createDataPanel`; they stay null until `create` has run, so `copyToCtrl`
     * and `copyFromCtrl` need the dialog built first.
     */
    protected JTextField    _title       ;
    protected JRadioButton  _french      ;
    protected JRadioButton  _english     ;
    protected JCheckBox     _net         ;
    protected JCheckBox     _tab         ;
    protected JCheckBox     _delais      ;
    protected JTextField    _duree       ;
    protected JTextField    _nbrStorie   ;
    protected JTextField    _nbrOutput   ;
    protected JTextField    _firstSeed   ;
    protected JTextField    _limitTime   ;
    protected JTextField    _type        ;
    public OptionsTools     _options     ;

    /**
     * Plain value exchanged with callers: `copyToCtrl` shows it in the type field and
     * `copyFromCtrl` stores the edited text back into it.
     */
    public String           stats        ;
    public String           type           ;

    public Moca10BoxData(JFrame parent)
    {
        super(parent);
    }

    public Moca10BoxData(JFrame parent, boolean create)
    {
        super(parent, create);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Only an "OK" command is intercepted; every other command goes straight to the superclass
        // handler.
        assert(event != null);

        String cmd = event.getActionCommand();
        if(cmd == "OK")
        {
            try
            {
                copyFromCtrl();
            }
            catch(DialogException exc)
            {
                // The exception carries the offending field as its source, so the user sees the
                // message and lands on the field to correct. Returning here skips the superclass
                // handling of OK.
                CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
                exc.getSrc().requestFocus();
                return;
            }
        }
        super.actionPerformed(event);
    }

    @Override
    public boolean DoModal()
    {
        // Reset before showing, so a response left from an earlier showing cannot be returned. The
        // value returned after `setVisible` is whatever the dialog set while it was open.
        _response = false;
        // Widgets are built lazily on the first call and reused afterwards; `copyToCtrl` then
        // refreshes them from the current options every time.
        if (!_isCreate) create();

        copyToCtrl();
        setModal(true);
        // For a modal dialog this call blocks until the dialog is hidden, so `_response` is read
        // only after the user has finished.
        setVisible(true);
        return _response;
    }

    @Override
    protected boolean create()
    {
        // The superclass must set up `_root` and its own state first; if that fails, nothing is
        // added and the dialog is reported as not created.
        if(!super.create())
            return false;

        setTitle(ResMoca.getString("DLG_DATABOX"));

        createDataPanel();

        getContentPane().add(_root);
        addButtons();
        pack();
        centerBox();
        return true;
    }

    /**
     * Layout: a title row at the top. Below it, an "output" group with two exclusive language
     * radio buttons and three check boxes. Under that, a six-row grid of label and text-field
     * pairs for type, duration, story count, output count, first seed and time limit.
     */
    protected void createDataPanel()
    {
        JPanel rPanel;

        rPanel = new JPanel();
        rPanel.setLayout(new BorderLayout());

        JPanel panel;
        panel = new JPanel(new GridLayout(1, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(ResMoca.getString("DLG_DATABOX_TITLE")));
        _title = new CvtJTextField();
        panel.add(_title);
        rPanel.add("North", panel);

        JPanel oPanel = new JPanel(new BorderLayout());
        JPanel panel1;
        panel1 = new JPanel(new GridLayout());
        panel1.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        JPanel panelOut;
        panelOut = new JPanel(new BorderLayout());
        panelOut.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResMoca.getString("DLG_DATABOX_OUT")));
        JPanel lPanel;
        lPanel = new JPanel(new GridLayout(1, 2));
        ButtonGroup group;
        // The group makes French and English mutually exclusive. `copyToCtrl` always selects one
        // of them, so exactly one is on when the dialog opens.
        group = new ButtonGroup();
        _french  = new JRadioButton(ResMoca.getString("DLG_DATABOX_FRENCH"));
        _english = new JRadioButton(ResMoca.getString("DLG_DATABOX_ENGLISH"));
        group.add(_french);
        group.add(_english);
        lPanel.add(_french);
        lPanel.add(_english);
        panelOut.add("North", lPanel);

        JPanel lPanel1;
        lPanel1 = new JPanel(new GridLayout(3, 1));
        _net     = new JCheckBox(ResMoca.getString("DLG_DATABOX_NET"), false);
        _tab     = new JCheckBox(ResMoca.getString("DLG_DATABOX_TAB"), false);
        _delais  = new JCheckBox(ResMoca.getString("DLG_DATABOX_DELAIS"), false);
        lPanel1.add(_net);
        lPanel1.add(_tab);
        lPanel1.add(_delais);
        panelOut.add("Center", lPanel1);

        panel1.add("Center", panelOut);
        oPanel.add("North", panel1);

        JPanel labels = new JPanel(new GridLayout(6, 2));
        labels.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_TYPE")));
        _type = new CvtJTextField(12);
        labels.add(_type);
        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_DUREE")));
        _duree = new CvtJTextField();
        labels.add(_duree);
        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_NB_H")));
        _nbrStorie = new CvtJTextField();
        labels.add(_nbrStorie);

        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_NBOUT")));
        _nbrOutput = new CvtJTextField();
        labels.add(_nbrOutput);

        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_FIRST")));
        _firstSeed = new CvtJTextField();
        labels.add(_firstSeed);

        labels.add(new JLabel(ResMoca.getString("DLG_DATABOX_LIMIT")));
        _limitTime = new CvtJTextField();
        labels.add(_limitTime);

        oPanel.add("Center", labels);
        rPanel.add("Center", oPanel);

        _root.setLayout(new BorderLayout());
        _root.add("Center", rPanel);
    }

    protected void copyToCtrl()
    {
        // The casts expect the option store to hold a `Boolean` for English, NetPrint and
        // PrintDelay, and a `Long` for OutTab. Any other stored type fails with a
        // `ClassCastException`.
        _type.setText(type);
        _title.setText(_options.getProperty("Moca", "Title").toString());
        if((Boolean)_options.getProperty("Moca", "English") == true)
            _english.setSelected(true);
        else
            _french.setSelected(true);
        _net.setSelected((Boolean)_options.getProperty("Moca", "NetPrint"));
        // OutTab is numeric, but the dialog shows it as a check box that is on for any value above
        // zero. For example, a stored 2 shows as checked, and `copyFromCtrl` then saves it back as
        // 1.
        _tab.setSelected(((Long)_options.getProperty("Moca", "OutTab")).intValue() > 0);
        _delais.setSelected((Boolean)_options.getProperty("Moca", "PrintDelay"));
        _duree.setText(_options.getProperty("Moca", "DelayHistory").toString());
        _nbrStorie.setText(_options.getProperty("Moca", "NbrHistory").toString());
        _nbrOutput.setText(_options.getProperty("Moca", "NbrDisplay").toString());
        _firstSeed.setText(_options.getProperty("Moca", "Seed").toString());
        _limitTime.setText(_options.getProperty("Moca", "DelayCompute").toString());
    }

    protected void copyFromCtrl() throws DialogException
    {
        double  lDelayCompute  ;
        long    lNbrHistory    ;
        long    lNbrDisplay    ;
        double  lDelayHistory  ;
        double  lSeed          ;

        // All five numeric fields are parsed and checked before any option is written, so a
        // rejected field leaves `_options` unchanged. Fields are checked in this order: stories,
        // outputs, duration, seed, limit. Only the first failing one is reported.
        try { lNbrHistory = Long.parseLong(_nbrStorie.getText()); }
        catch(NumberFormatException except)
        { throw new DialogException(ResMoca.getString("DLG_MSG_OPTION_STORY_NUMBER_ERROR"), _nbrStorie); }
        // Counts must parse as whole numbers and be strictly positive. For example, "0" and "-3"
        // fail here, and "2.5" already fails in `parseLong`.
        if(lNbrHistory <= 0)
            throw new DialogException(ResMoca.getString("DLG_MSG_OPTION_STORY_NUMBER_ERROR"), _nbrStorie);

        try { lNbrDisplay = Long.parseLong(_nbrOutput.getText()); }
        catch(NumberFormatException except)
        { throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_NB_OUT"), _nbrOutput); }
        if(lNbrDisplay <= 0)
            throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_NB_OUT"), _nbrOutput);

        try { lDelayHistory = Double.parseDouble(_duree.getText()); }
        catch(NumberFormatException except)
        { throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_LENGH"), _duree); }
        if(lDelayHistory <= 0)
            throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_LENGH"), _duree);

        try { lSeed = Double.parseDouble(_firstSeed.getText()); }
        catch(NumberFormatException except)
        { throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_FIRST"), _firstSeed); }
        // The seed is read as a double and must be above zero. "1.5" is accepted and "0" is
        // rejected.
        if(lSeed <= 0)
            throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_FIRST"), _firstSeed);

        try { lDelayCompute = Double.parseDouble(_limitTime.getText()); }
        catch(NumberFormatException except)
        { throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_LIMIT"), _limitTime); }
        if(lDelayCompute <= 0)
            throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_LIMIT"), _limitTime);

        // Reached only when every numeric field is valid. Check boxes and radio buttons need no
        // validation, and the title and type text are stored as typed.
        _options.setProperty("Moca", "Title"        , new String(_title.getText()));
        _options.setProperty("Moca", "English"      , new Boolean(_english.isSelected()));
        _options.setProperty("Moca", "NetPrint"     , new Boolean(_net.isSelected()));
        // The check box is stored as a `Long`, 1 when checked and 0 otherwise, which matches the
        // greater-than-zero test in `copyToCtrl`.
        _options.setProperty("Moca", "OutTab"       , new Long((long)(_tab.isSelected() ? 1 : 0)));
        _options.setProperty("Moca", "PrintDelay"   , new Boolean(_delais.isSelected()));
        _options.setProperty("Moca", "DelayHistory" , new Double(lDelayHistory));
        _options.setProperty("Moca", "NbrHistory"   , new Long(lNbrHistory));
        _options.setProperty("Moca", "NbrDisplay"   , new Long(lNbrDisplay));
        _options.setProperty("Moca", "Seed"  , new Double(lSeed));
        _options.setProperty("Moca", "DelayCompute"  , new Double(lDelayCompute));
        type = _type.getText();
    }
}

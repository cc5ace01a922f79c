/*
 * A tabbed dialog that edits the "Moca" option group. It combines a title field, a compute-times
 * selector, a computation-mode choice, and several tab panels that each load and save their own
 * options. `copyToCtrl` hands `_options` (and the optional document) to every panel, then shows
 * the statistics or sequence-generation tab according to the SeqGenMode option. `copyFromCtrl`
 * reads the panels back in a fixed order, writes this dialog's own values, and then checks the
 * estimated run time against the time limit. `_options` must be set before the dialog fills its
 * controls; `setDoc` may be left null.
 */
package Moca;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.WithToolTip;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Moca12DataBoxV2 extends BoxDialogEX
{
    public OptionsToolsInterface    _options;
    /**
     * The two computation modes offered in the mode combo box. Their label and tooltip are looked
     * up from resource keys on every call, and `getValues` gives the combo box the full constant
     * list.
     */
    public enum Config implements EnumWithDesc, WithToolTip
    {
        STAT    ("DLG_DATABOX_COMPUTATION_MODE_STAT"  , "DLG_DATABOX_COMPUTATION_MODE_STAT_TOOLTIP"  ),
        SEQGEN  ("DLG_DATABOX_COMPUTATION_MODE_SEQGEN", "DLG_DATABOX_COMPUTATION_MODE_SEQGEN_TOOLTIP");

        private String _key;
        private String _toolTipKey;
        Config(String descKey, String toolTipKey) {_key=descKey;_toolTipKey=toolTipKey;}

        @Override public String getDesc()    {return ResCvt.getString(_key);}
        @Override public String getToolTip() {return ResCvt.getString(_toolTipKey);}

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }

    };

    /**
     * Passed only to the general tab in `copyToCtrl`.
     */
    public boolean                  _hpcMode             = false; /* True : take HPC specific into account */

    protected MocaDataGeneralPanel  _generalTab          ;
    protected MocaDataConfigPanel   _configTab           ;
    protected MocaDataStatPanel     _statisticsTab       ;
    protected MocaDataSeqGenPanel   _seqGenTab           ;
    protected MocaDataStdOutPanel   _stdOutPanel         ;
    protected MocaDataDebugPanel    _debugPanel          ;
    protected JTextField            _title               ;
    protected MocaFullTimeSelectionPanel _timeSelPanel   ;
    protected JComboBox             _computeMode         ;
    protected CvtJTabbedPanelEX     _tabs                ;

    /**
     * Optional document. When null, the sequence-generation tab gets no logical manager and the
     * time selector has partial change turned off.
     */
    protected Document              _doc                 ;

    public Moca12DataBoxV2(JFrame parent)
    {
        super(parent);
    }
    public Moca12DataBoxV2(JDialog parent)
    {
        super(parent);
    }

    public void setDoc(Document doc)
    {
        _doc=doc;
    }

    @Override
    protected void doCreate()
    {
        setTitle(ResMoca.getString("DLG_DATABOX_BOX_TITLE_MOCA"));
        // `y` is the GridBag row index, advanced after each row: title, compute times, mode, then
        // the tab set filling the remaining space.
        int y=0;
        final JPanel main=new JPanel(new GridBagLayout());

        final JLabel titleLabel=new JLabel(ResMoca.getString("DLG_DATABOX_TITLE"));
        _title = new CvtJTextField();
        main.add(titleLabel,new GBC(0, y).setWeight(0f, 0f).setAnchor(GBC.WEST).setInsets(10, 10, 5, 5));
        main.add(_title, new GBC(1, y).setWeight(100f, 0f).setAnchor(GBC.WEST).setInsets(10, 5, 5, 8).setFill(GBC.HORIZONTAL));
        y++;

        _timeSelPanel=createMocaTimeSelPanel();
        _timeSelPanel.setAtBeforeFromToStep(true);
        _timeSelPanel.setWithPartialChange(true);
        // The two flags are set before `create(false,false)` builds the panel. `copyToCtrl` later
        // overrides partial change according to whether a document is present.
        _timeSelPanel.create(false,false);
        _timeSelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResMoca.getString("DLG_DATABOX_COMPUTE_TIMES_TITLE")));
        main.add(_timeSelPanel, new GBC(0,y,2,1).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
        y++;

        _computeMode=new JComboBoxForEnum(Config.values());
        // Each change of mode re-runs `updateVisibleTabs`, so switching between statistics and
        // sequence generation swaps the tabs at once.
        _computeMode.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateVisibleTabs();
            }
        });
        final CvtJPanel modePanel=new CvtJPanel();
        modePanel.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_DATABOX_COMPUTATION_MODE")));
        modePanel.add(_computeMode, new GBC(0,0).setAnchor(GBC.WEST));
        main.add(modePanel, new GBC(0,y,2,1).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
        y++;

        _generalTab=new MocaDataGeneralPanel();
        _generalTab.doCreate();

        _configTab=new MocaDataConfigPanel();
        _configTab.doCreate();

        _statisticsTab=new MocaDataStatPanel();
        _statisticsTab.doCreate();

        _seqGenTab=new MocaDataSeqGenPanel();
        _seqGenTab.doCreate();

        _stdOutPanel=new MocaDataStdOutPanel();
        _stdOutPanel.doCreate();

        _debugPanel=new MocaDataDebugPanel();
        _debugPanel.doCreate();

        _tabs=new CvtJTabbedPanelEX();
        _tabs.addAvailableTab(_generalTab);
        _tabs.addAvailableTab(_configTab);
        _tabs.addAvailableTab(_statisticsTab);
        _tabs.addAvailableTab(_seqGenTab);
        // Hook for subclasses. Tabs added here appear after the sequence-generation tab and before
        // the standard-output and debug tabs.
        addOthersTabs();
        _tabs.addAvailableTab(_stdOutPanel);
        _tabs.addAvailableTab(_debugPanel);
        main.add(_tabs, new GBC(0,y,2,1).setFill(GBC.BOTH).setInsets(5));

        _root.add(main,BorderLayout.CENTER);
        getContentPane().add(_root);
        addButtons();
        pack();
        centerBox();
    }

    /**
     * Overridable factory, so a subclass can supply its own time-selection panel type.
     */
    protected MocaFullTimeSelectionPanel createMocaTimeSelPanel()
    {
        return new MocaFullTimeSelectionPanel();
    }

    protected void addOthersTabs()
    {}

    @Override
    protected void copyToCtrl()
    {
        // Each panel is given the shared options object before its own `copyToCtrl` runs, so all
        // of them read from, and later write to, the same store.
        _generalTab.setOptions(_options);
        _generalTab.setHPCMode(_hpcMode);
        _generalTab.copyToCtrl();

        _configTab.setOptions(_options);
        _configTab.copyToCtrl();

        _statisticsTab.setOptions(_options);
        _statisticsTab.copyToCtrl();

        if(_doc!=null)
            _seqGenTab.setManager(_doc.getLogicalManager());
        _seqGenTab.setOptions(_options);
        _seqGenTab.copyToCtrl();

        _stdOutPanel.setOptions(_options);
        _stdOutPanel.copyToCtrl();

        _title.setText(_options.getProperty("Moca", "Title").toString());

        _timeSelPanel.setDocument(_doc);
        _timeSelPanel.setWithPartialChange(_doc!=null);

        // ComputeTimes is cast to `String` and TimesType to `Long`; the store must hold those
        // types for these keys.
        _timeSelPanel.setComputeTimeSt((String)_options.getProperty("Moca", "ComputeTimes"));
        final Long timesType=(Long)_options.getProperty("Moca","TimesType");
        _timeSelPanel.setTimeType(timesType);
        _timeSelPanel.setTimeUnit(_options.getProperty("Moca", "ComputeTimesUnit").toString());
        _timeSelPanel.copyToCtrl();

        _debugPanel.setOptions(_options);
        _debugPanel.copyToCtrl();
        // A true SeqGenMode selects sequence generation; anything else selects statistics.
        // `updateVisibleTabs` is called explicitly after setting the combo, then the general tab
        // is brought to front. `pack` runs last because the set of visible tabs may have changed.
        final Config compMode=_options.isProperty("Moca", "SeqGenMode")?Config.SEQGEN:Config.STAT;
        _computeMode.setSelectedItem(compMode);
        updateVisibleTabs();
        _tabs.setSelectedComponent(_generalTab);

        pack();
    }

    protected void updateVisibleTabs()
    {
        // Exactly one of the statistics and sequence-generation tabs is visible at a time,
        // following the selected mode.
        final Config compMode=(Config)_computeMode.getSelectedItem();
        if (compMode==Config.STAT)
        {
            _tabs.showTab(_statisticsTab);
            _tabs.hideTab(_seqGenTab);
        }
        else
        {
            _tabs.hideTab(_statisticsTab);
            _tabs.showTab(_seqGenTab);
        }

        // managing the display of debug panel
        final OptionsTools opts=Appl.getAppl().getApplOptions();
        // The debug tab depends on the application-wide DebugMode option, not on the `_options`
        // being edited.
        if(opts.isProperty("Options", "DebugMode")==true)
            _tabs.showTab(_debugPanel);
        else
        	_tabs.hideTab(_debugPanel);
    }

    @Override
	protected void displayDialogException(DialogException exc)
    {
        // Exceptions without a source component are dropped without a message. The run-time
        // confirmation below uses one to abort saving after the user declines.
        if(exc.getSrc()==null)
            return;
        super.displayDialogException(exc);
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        // Panels are read in this order. The first one that throws stops the rest, and the title
        // and mode are not written in that case.
        _generalTab.copyFromCtrl();

        _configTab.copyFromCtrl();

        _statisticsTab.copyFromCtrl();

        _seqGenTab.copyFromCtrl();

        _stdOutPanel.copyFromCtrl();

        _debugPanel.copyFromCtrl();

        // SeqGenMode is stored as a boolean: true only when the sequence-generation mode is
        // selected.
        _options.setProperty("Moca", "SeqGenMode", (_computeMode.getSelectedItem()==Config.SEQGEN)?true:false);
        _options.setProperty("Moca", "Title"        , new String(_title.getText()));

        _timeSelPanel.copyFromCtrl();

        _options.setProperty("Moca", "ComputeTimes"        , _timeSelPanel.getComputeTimeSt());
        _options.setProperty("Moca", "TimesType"  , _timeSelPanel.getTimeType());
        _options.setProperty("Moca", "ComputeTimesUnit"        , _timeSelPanel.getTimeUnit());

        // The run-time check comes after every panel and this dialog have written `_options`,
        // because it reads NbrTries, NbrHistory, Unlimited, DelayCompute and NbProc back from the
        // store.
        if(_options.isProperty("Moca", "ActivateTries")==true)
        {
            final long nbHst=_options.getLongProperty("Moca", "NbrTries")*_options.getLongProperty("Moca", "NbrHistory");// the overall number of history/trajectories computed by Moca.
            final double perfPerMinPerCPU=_options.getFloatProperty("Moca", "Unlimited");
            final double maxDelay=_options.getFloatProperty("Moca", "DelayCompute");
            final long cpu=_options.getLongProperty("Moca", "NbProc");

            // More processors than trajectories is rejected. For example, 2 tries of 1 history on
            // 4 processors gives 2 < 4 and reports an error against the general tab.
            if(nbHst<cpu)
                throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_HISTO_LESS_THAN_PROC"), _generalTab);
            if (perfPerMinPerCPU>0)
            {
                // Estimated minutes = trajectories / rate / processors. For example, 10 tries x
                // 1000 histories = 10000, at a rate of 500 on 4 processors gives 5 minutes, which
                // is compared as 300 against DelayCompute. A rate of 0 or less skips the estimate
                // entirely.
                final double minutes=((double)nbHst)/perfPerMinPerCPU/(double)cpu;
                if(maxDelay < minutes*60.0)
                {
                    int res=CvtOptionPane.showConfirmDialog(this, ResMoca.getString("DLG_MSG_DATABOX_ESTIMATION_GREATER_THAN_LIMIT"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);

                    // Any answer other than Yes throws a sourceless exception, which
                    // `displayDialogException` suppresses, so saving stops without a second
                    // message.
                    if(res!=JOptionPane.YES_OPTION)
                        throw new DialogException("", null);
                }
            }
        }
    }
}

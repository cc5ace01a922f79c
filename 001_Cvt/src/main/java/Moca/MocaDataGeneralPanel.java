/*
 * Builds the Monte Carlo settings tab (history count, seed, time limit, history duration,
 * processor count) and moves values between its controls and the "Moca" section of the shared
 * options. doCreate must run first, because copyToCtrl and copyFromCtrl both use the controls it
 * creates. copyToCtrl fills the controls and refreshes the performance and duration labels.
 * copyFromCtrl validates the fields and writes them back, then rejects too few histories for the
 * processors, or asks for confirmation when the estimate exceeds the time limit.
 * updateDurationEstimation is driven by the processor controls' listeners and by copyToCtrl.
 */
package Moca;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel définissant les caractéristiques propre à un calcul Monte Carlo (nombre d'histoire, delai,...)
 */
public class MocaDataGeneralPanel extends MocaDataPanel
{
    protected CvtJTextField _nbHst;
    protected CvtJTextField _firstSeed;
    protected CvtJTextField _maxCompDelay;

    /**
     * Read only inside doCreate, so it must be set before doCreate runs to keep or drop the
     * history-duration row.
     */
    protected boolean _showHistoDuration = true;
    private JCheckBox _autoDurationChbx;
    private CvtJPanel _specifHistoDuration;
    protected CvtJTextField _hstDuration;
    /** Permet de spécifier l'utilisation de plusieurs processeurs. */
    private JCheckBox _multiproc;
    /** Fournit le nombre de processeurs.
     */
    private JComboBox _multiprocCobx;
    
    protected JLabel _perfLbl;
    protected JLabel _timeEstimationLbl;

    /** Construit le panel et sa feuille d'onglet. 	 */
    public MocaDataGeneralPanel ()
    {
       super("DLG_DATABOX_TABS_STD_TITLE");
    }

    /**
     * Read only in copyToCtrl, so a change takes effect at the next copyToCtrl call.
     */
    private boolean _hpcMode = false;
    public void setHPCMode(boolean b) { _hpcMode = b; }
    
    public void doCreate()
    {
	int y = 0;

        // Nombre de chronologies
        JPanel nbStoriesPanel = new JPanel(new GridBagLayout());
	JLabel nbStoriesLbl = new JLabel (ResMoca.getString("DLG_DATABOX_NB_H"));
	_nbHst = new CvtJTextField (7);
        nbStoriesPanel.add(nbStoriesLbl,new GBC(0,y).setWeight(0,0).setAnchor(GBC.WEST));
        nbStoriesPanel.add(_nbHst, new GBC(1,0).setAnchor(GBC.WEST).setInsets(0,10,0,0));
	add (nbStoriesPanel, new GBC (0, y).setAnchor(GBC.WEST).setWeight (100, 0).setInsets(10,10,5,5));

        y++;

	// Racine de la séquence de nombre aléatoire
        JPanel seedPanel = new JPanel(new GridBagLayout());
	JLabel seedLbl = new JLabel (ResMoca.getString("DLG_DATABOX_FIRST"));
	_firstSeed = new CvtJTextField (10);
        seedPanel.add(seedLbl, new GBC(0,0).setWeight(0,0).setAnchor(GBC.WEST));
        seedPanel.add(_firstSeed, new GBC(1,0).setAnchor(GBC.WEST).setInsets(0,10,0,0));
	add (seedPanel, new GBC (0, y).setAnchor(GBC.WEST).setWeight (100, 0).setInsets(1,10,5,5));

	y++;
        
        // Limite en temps.
        JPanel timeLimtPanel = new JPanel(new GridBagLayout());
	JLabel timeLimitLbl = new JLabel (ResMoca.getString("DLG_DATABOX_LIMIT"));
	_maxCompDelay = new CvtJTextField (6);
        timeLimtPanel.add(timeLimitLbl, new GBC(0,0).setWeight(0,0).setAnchor(GBC.WEST));
        timeLimtPanel.add(_maxCompDelay, new GBC(1,0).setAnchor(GBC.WEST).setInsets(0,10,0,0));
        add (timeLimtPanel, new GBC(0, y).setAnchor(
                            GBC.WEST).setWeight(100, 0).setInsets(1, 10, 5, 5));
        y++;

	// Durée historique
        JPanel histoduration = new JPanel(new GridBagLayout());
        _autoDurationChbx = new JCheckBox (ResMoca.getString("DLG_DATABOX_DUREE_AUTO"));
        // The panel is disabled while automatic duration is ticked, so the manual duration field
        // applies only when the box is clear.
        _autoDurationChbx.addActionListener(new ActionListener ()
            {  public void actionPerformed(ActionEvent e) 
                    { _specifHistoDuration.setEnabled(!_autoDurationChbx.isSelected()); }
            });
        histoduration.add(_autoDurationChbx, new GBC(0,0).setAnchor(GBC.WEST));

        _specifHistoDuration = new CvtJPanel(new GridBagLayout());
	JLabel dureeLbl = new JLabel (ResMoca.getString("DLG_DATABOX_DUREE"));
	_hstDuration = new CvtJTextField();
	_specifHistoDuration.add(dureeLbl, new GBC(0,0).setInsets(1,5,1,5).setAnchor(GBC.WEST).setWeight(0,0));
        _specifHistoDuration.add(_hstDuration, new GBC(1,0).setInsets(1,5,1,5).setAnchor(GBC.WEST));
        
        histoduration.add(_specifHistoDuration, new GBC(1,0).setInsets(0,10,0,0).setAnchor(GBC.WEST));
        if (_showHistoDuration)
        {
            add (histoduration, new GBC(0,y).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5).setFill(GBC.NONE).setWeight(100,0));
            y++;
        }

        // Utilisation de processeurs.
        JPanel multiprocPanel = new JPanel(new GridBagLayout());
        // The combo holds Long values 1..maxCPU, so the selected index plus one equals the
        // selected value; for example, maxCPU 4 gives 1, 2, 3, 4.
        int maxCPU = Appl.getAppl().getMaxCPUNb();
        Long [] valuesCpu = new Long [maxCPU];
        for(int i=0;i<maxCPU;i++)
        {
            valuesCpu[i] = (long) (i+1);
        }
        _multiprocCobx = new JComboBox(valuesCpu);
        _multiprocCobx.addActionListener(new ActionListener () 
                        { public void actionPerformed(ActionEvent e) { updateDurationEstimation(); }; });
        
        _multiproc = new JCheckBox(ResMoca.getString("DLG_DATABOX_MULTIPROC"));
        // An ItemListener is used because it also fires on programmatic setSelected when the state
        // changes, so copyToCtrl refreshes the estimate through it.
        _multiproc.addItemListener(
                new ItemListener()
	        { public void itemStateChanged(final ItemEvent e) { 
                            _multiprocCobx.setEnabled(_multiproc.isSelected());
                            updateDurationEstimation();  }});        
        multiprocPanel.add(_multiproc, new GBC(0,0).setAnchor(GBC.WEST).setWeight(0,0));
        multiprocPanel.add(_multiprocCobx, new GBC(1,0).setAnchor(GBC.WEST).setInsets(0,5,0,5).setWeight(0,0));
        add(multiprocPanel, new GBC(0,y).setAnchor(GBC.WEST).setInsets(5,5,1,5).setFill(GBC.NONE).setWeight(0,0));
        y++;
        
        // Performance.
        _perfLbl = new CvtJLabel(ResCvt.msgFormat("DLG_DATABOX_PERFORMANCE_MF",0));
 	add(_perfLbl, new GBC(0,y).setAnchor(GBC.WEST).setInsets(1,10,1,5).setFill(GBC.NONE).setWeight(0,0));
        y++;

        //Estimation de la durée du calcul.
        _timeEstimationLbl = new CvtJLabel(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF",0));
 	add(_timeEstimationLbl, new GBC(0,y).setAnchor(GBC.WEST).setInsets(1,10,1,5).setFill(GBC.NONE).setWeight(0,0));
        y++;
        
        // Place vide
	add (new JPanel(), new GBC (0, y).setFill (GBC.BOTH).setInsets (
	     1));
    }

    /** Met à jour l'affichage de la durée estimée du calcul. */
    public void updateDurationEstimation()
    {
        // Any exception, such as non-numeric text in the history field, leaves the label with its
        // previous text.
        try 
        { 
            Long nbrStories = _nbHst.getLong(); 
            // The float under "Unlimited" is used as histories per minute per CPU; zero or
            // negative blanks the estimate instead of dividing by it.
            double perfPerMinPerCPU = _options.getFloatProperty("Moca", "Unlimited");
            if (perfPerMinPerCPU > 0)
            {
                // With multiprocessing off, the estimate assumes one CPU whatever the combo shows.
                int cpu = _multiproc.isSelected() ? _multiprocCobx.getSelectedIndex()+1 : 1;
                // For example, 100000 histories at 5000 per minute on 4 CPUs give 5 minutes.
                double minutes = nbrStories / perfPerMinPerCPU / cpu;
                DigitsFormater formateur = new DigitsFormater(0,1000);
                formateur.setDigitsAfterSeparator(0);
                formateur.reconstructDF();
                String time = null, unit = null;
                // Each unit is used below two of the next: under 2 minutes in seconds, under 2
                // hours in minutes, under 2 days in hours, else days; for example, 1.5 minutes
                // shows as 90 seconds.
                if (minutes < 2) { time = formateur.format(minutes*60); unit = ResCvt.getString("GLOBAL_SECONDES"); }
                else if (minutes < 2*60) { time = formateur.format(minutes); unit = ResCvt.getString("GLOBAL_MINUTES"); }
                else if (minutes < 2*24*60) { time = formateur.format(minutes/60); unit = ResCvt.getString("GLOBAL_HOURS"); }
                else { time = formateur.format(minutes/60/24); unit = ResCvt.getString("GLOBAL_DAYS"); }
                _timeEstimationLbl.setText(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF",time,unit));
            }
            else _timeEstimationLbl.setText(ResCvt.msgFormat("DLG_DATABOX_DURATION_ESTIMATION_MF","",""));
        } 
        catch(Exception e) {}
    }
    
    public void copyToCtrl ()
    {
        _hstDuration.setText(_options.getProperty("Moca", "DelayHistory").toString());
        _autoDurationChbx.setSelected((Boolean)_options.getProperty("Moca", "AutoDuration"));
        // Set explicitly because setSelected does not fire the checkbox's ActionListener, which
        // would otherwise keep the panel in step.
        _specifHistoDuration.setEnabled(!_autoDurationChbx.isSelected());
        _nbHst.setText (_options.getProperty("Moca", "NbrHistory").toString());
        _firstSeed.setText (_options.getProperty("Moca", "Seed").toString());
        _maxCompDelay.setText (_options.getProperty("Moca", "DelayCompute").toString());
        _multiproc.setSelected((Boolean)_options.getProperty("Moca", "MultiProc"));
        // Math.min yields a long that autoboxes to Long, matching the combo items so equals finds
        // them; a stored value above maxCPU selects the last entry.
        _multiprocCobx.setSelectedItem(Math.min(_options.getLongProperty("Moca", "NbProc"),Appl.getAppl().getMaxCPUNb()));
        _multiprocCobx.setEnabled(_multiproc.isSelected());
        
        double perfPerMinPerCPU = _options.getFloatProperty("Moca", "Unlimited");
        // The cast truncates, so 1234.7 is shown as 1234.
        _perfLbl.setText(ResCvt.msgFormat("DLG_DATABOX_PERFORMANCE_MF", Integer.toString((int)perfPerMinPerCPU)));
        updateDurationEstimation();
        
        // hpc mode, hide some components
        _multiproc.setVisible(! _hpcMode);
        _multiprocCobx.setVisible(! _hpcMode);
        _perfLbl.setVisible(! _hpcMode);
        _timeEstimationLbl.setVisible(! _hpcMode);
    }
    

    /**
     * nbHst and maxCompDelay are read before any write, so their failure leaves options untouched;
     * a later failure, such as on the seed, leaves the earlier properties already written.
     */
    public void copyFromCtrl () throws DialogException
    {
        long nbHst = _nbHst.getLong (Interval.POSITIV_INTERVAL, 
                ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));       
	double maxCompDelay = _maxCompDelay.getDouble (Interval.POSITIV_INTERVAL, 
                ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        
        _options.setProperty ("Moca", "DelayHistory",  
                _hstDuration.getDouble (Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        _options.setProperty("Moca", "AutoDuration",  _autoDurationChbx.isSelected());
	_options.setProperty ("Moca", "NbrHistory", nbHst);
	_options.setProperty ("Moca", "Seed", _firstSeed.getLong (Interval.POSITIV_INTERVAL, 
                ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
	_options.setProperty ("Moca", "DelayCompute", maxCompDelay);
        _options.setProperty("Moca", "MultiProc", new Boolean(_multiproc.isSelected()));
        // The cast holds because doCreate fills the combo only with Long values.
        long nbCPU = ((Long)_multiprocCobx.getSelectedItem()).longValue();
        // The combo value is stored even when multiprocessing is off; only the checks below fall
        // back to one CPU.
        _options.setProperty("Moca", "NbProc", nbCPU);
        
        //Vérification de l'adéquation du nombre de Moca et de processeurs utilisés.
        if (!_multiproc.isSelected()) nbCPU = 1;
        // For example, 3 histories with 4 CPUs selected are rejected, pointing at the history
        // field.
        if (nbHst < nbCPU)
        {
            throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_HISTO_LESS_THAN_PROC"),_nbHst);
        }
        
        // Vérification de la durée de calcul.
        double perfPerMinPerCPU = _options.getFloatProperty("Moca", "Unlimited");
        if (perfPerMinPerCPU > 0)
        {
            // Estimated minutes times 60 are compared with DelayCompute, so the limit is taken in
            // seconds. For example, 600000 histories at 10000 per minute on 2 CPUs give 1800
            // seconds, which exceeds a limit of 1000 and triggers the prompt.
            double minutes = nbHst / perfPerMinPerCPU / nbCPU;
            if (maxCompDelay < minutes * 60)
            {
                int res = CvtOptionPane.showConfirmDialog(this,
                    ResMoca.getString("DLG_MSG_DATABOX_ESTIMATION_GREATER_THAN_LIMIT"),
                    ResCvt.getString("GLOBAL_WARNING"), CvtOptionPane.YES_NO_OPTION);
                if (res != CvtOptionPane.YES_OPTION)
                {
                    // Declining aborts with an empty-message DialogException and no field, after
                    // every property has already been stored.
                    throw new DialogException("", null);
                }
            }
        }
    }
}

/*
 * Edits a law defined by a lambda rate, either on its own (ArlLawManager.IDLAW_EXP) or with the
 * test parameters T0 and T1 (ArlLawManager.IDLAW_TPS). The call order is the constructor, then
 * doCreate to build the controls, then init to supply dependencies and the law, then copyToCtrl to
 * fill the fields and units from that law. copyFromCtrl then builds a new law from the fields,
 * which getLaw returns. One ParamUnitUpdater is shared by copyToCtrl and the three focus-loss
 * listeners, each of which re-initialises it before use to sync a unit label and combo with the
 * typed text.
 */
package Risk.Box;

import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamUnitUpdater;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
 * Cette classe regroupe les interfaces pour les lois à taux lambda :
 * - loi 1 : lambda seul
 * - loi 6 : lambda avec tests (T0, T1)
 */
public class PanelEditLawSimplifiedLambda extends BoxDialogEXPanel
{
    /**
     * Set only by init and null until then; copyToCtrl and the focus listeners read them, so init
     * must run before either.
     */
    private DataManager _mng;
    private CmdArray _innerCmds;
    private Logical _log;
    private Law _law;
    
    /**
     * When true, doCreate lays the controls into this panel from row 0; when false, the owner must
     * call addCtrls on its own panel to show them.
     */
    private final boolean _addCtrls;
    
    // Initiateur : lambda
    protected JRadioButton      _withLambdaCtrl;
    protected CvtJTextFieldWithButton     _lambdaCtrl;
    protected CvtJLabel       _lambdaUnitLabel;
    /**
     * Each unit combo's selected item is cast to CvtUnit in copyFromCtrl and becomes the unit of
     * the matching parameter.
     */
    private JComboBoxForEnum  _lambdaUnitCombo;
    protected JCheckBox         _withTestsCtrl;
    /**
     * Holds the T0 and T1 rows; its border carries _withTestsCtrl, so the checkbox is shown
     * without being added to any container.
     */
    protected JPanel            _withTestPanel;
    protected CvtJTextFieldWithButton     _T0Ctrl;
    protected CvtJLabel       _T0UnitLabel;
    private JComboBoxForEnum  _T0UnitCombo;
    protected CvtJTextFieldWithButton     _T1Ctrl;
    protected CvtJLabel       _T1UnitLabel;
    private JComboBoxForEnum  _T1UnitCombo;
    
    /**
     * Re-initialised with the same arguments before every use, so no call depends on settings left
     * by an earlier one.
     */
    private ParamUnitUpdater _unitUpdater = new ParamUnitUpdater();

    public PanelEditLawSimplifiedLambda( boolean addCtrls )
    {
        _addCtrls = addCtrls;
    }
    
    /**
     * Only stores references and does not touch the controls; copyToCtrl reads _law's ID, so the
     * law must be non-null by then.
     */
    public void init( Logical log , Law law , DataManager mng , CmdArray innerCmds )
    {
        _log = log;
        _law = law;
        _mng = mng;
        _innerCmds = innerCmds;
    }
    
    /**
     * Returns the law given to init until copyFromCtrl replaces it with a newly created law.
     */
    public Law getLaw()
    {
        return _law;
    }
    
    @Override
    public void doCreate()
    {
        // lambda
        _withLambdaCtrl = new JRadioButton( ResAralia.getString( "DLG_INITIATOR_LAMBDA" ) );
        _withLambdaCtrl.setToolTipText( ResAralia.getString( "DLG_INITIATOR_LAMBDA_TOOLTIP" ) );
        
        _lambdaCtrl = new CvtJTextFieldWithButton( 30 );
        _lambdaUnitLabel = new CvtJLabel( RateUnit.HOUR_1.getSymbol() );
        _lambdaUnitCombo = new JComboBoxForEnum( RateUnit.getUsualUnits() );
        
        _lambdaCtrl.setToolTipText( ResAralia.getString( "DLG_INITIATOR_LAMBDA_TOOLTIP" ) );
        _lambdaCtrl.getTextField().addFocusListener( new CvtFocusAdapter()
        {
            @Override
            public void focusReallyLost( FocusEvent e )
            {
                // On leaving the lambda field, the unit display is synced to the typed text with
                // no expected unit (null) and RateUnit.HOUR_1 as the last argument.
                _unitUpdater.init( _log , _mng , ArlLawManager.getInstance() , 347 , true , _innerCmds );
                _unitUpdater.updateUnit( _lambdaUnitCombo , _lambdaUnitLabel , _lambdaCtrl.getText() , null , RateUnit.HOUR_1 );
            }
        });
        
        // tests
        _withTestsCtrl = new JCheckBox( ResAralia.getString( "DLG_INITIATOR_WITH_TESTS" ) );
        _withTestsCtrl.setBorder( BorderFactory.createEtchedBorder() );
        _withTestsCtrl.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Keeps the test panel's enabled state in step with the checkbox each time it is
                // clicked.
                refreshRadios();
            }
        });
        
        // paramètres T0
        JLabel t0Label = new JLabel( ResAralia.getString( "DLG_SIF_T0" ) );
        t0Label.setToolTipText( ResAralia.getString( "DLG_SIF_T0_TOOLTIP" ) );
        _T0Ctrl = new CvtJTextFieldWithButton( 30 );
        _T0Ctrl.getTextField().addFocusListener( new CvtFocusAdapter()
        {
            @Override
            public void focusReallyLost( FocusEvent e )
            {
                _unitUpdater.init( _log , _mng , ArlLawManager.getInstance() , 347 , true , _innerCmds );
                // T0 and T1 use TimeUnit.HOUR in the slot where lambda uses RateUnit.HOUR_1.
                _unitUpdater.updateUnit( _T0UnitCombo , _T0UnitLabel , _T0Ctrl.getText() , null , TimeUnit.HOUR );
            }
        });
        _T0UnitLabel = new CvtJLabel( TimeUnit.HOUR.getSymbol() );
        _T0UnitCombo = new JComboBoxForEnum( TimeUnit.getUsualUnits() );
        
        // paramètres T1
        JLabel t1Label = new JLabel( ResAralia.getString( "DLG_SIF_T1" ) );
        t1Label.setToolTipText( ResAralia.getString( "DLG_SIF_T1_TOOLTIP" ) );
        _T1Ctrl = new CvtJTextFieldWithButton( 30 );
        _T1Ctrl.getTextField().addFocusListener( new CvtFocusAdapter()
        {
            @Override
            public void focusReallyLost( FocusEvent e )
            {
                _unitUpdater.init( _log , _mng , ArlLawManager.getInstance() , 347 , true , _innerCmds );
                _unitUpdater.updateUnit( _T1UnitCombo , _T1UnitLabel , _T1Ctrl.getText() , null , TimeUnit.HOUR );
            }
        });
        _T1UnitLabel = new CvtJLabel( TimeUnit.HOUR.getSymbol() );
        _T1UnitCombo = new JComboBoxForEnum( TimeUnit.getUsualUnits() );
        
        // Grid of two rows by four columns: label, text field (the only column with horizontal
        // weight), unit label, unit combo.
        _withTestPanel = new CvtJPanel( new GridBagLayout() );
        _withTestPanel.add( t0Label         , new GBC( 0 , 0 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ).setAnchor( GridBagConstraints.WEST ) );
        _withTestPanel.add( _T0Ctrl         , new GBC( 1 , 0 ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100.0 , 0.0 ).setInsets( 2 ) );
        _withTestPanel.add( _T0UnitLabel    , new GBC( 2 , 0 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ) );
        _withTestPanel.add( _T0UnitCombo    , new GBC( 3 , 0 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ) );
        _withTestPanel.add( t1Label         , new GBC( 0 , 1 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ).setAnchor( GridBagConstraints.WEST ) );
        _withTestPanel.add( _T1Ctrl         , new GBC( 1 , 1 ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100.0 , 0.0 ).setInsets( 2 ) );
        _withTestPanel.add( _T1UnitLabel    , new GBC( 2 , 1 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ) );
        _withTestPanel.add( _T1UnitCombo    , new GBC( 3 , 1 ).setFill( GridBagConstraints.NONE ).setWeight( 0.0 , 0.0 ).setInsets( 2 ) );
        
        // ComponentTitledBorder draws _withTestsCtrl inside the panel border, which makes the
        // checkbox act as the panel's title.
        Border border = new ComponentTitledBorder( _withTestsCtrl , _withTestPanel );
        _withTestPanel.setBorder( border );
        
        // On ajoute en direct à cet objet...
        if( _addCtrls )
            addCtrls( this , 0 );
    }
    
    /**
     * owner must use GridBagLayout, because the constraints are GBC objects. The controls take two
     * rows from gridy: the radio and the lambda group on gridy, the test panel spanning two
     * columns on gridy+1. For example, gridy = 3 fills rows 3 and 4.
     */
    public void addCtrls( JPanel owner , int gridy )
    {
        int currentGridY = gridy;
        
        // regroupement du nom du paramètre et de son unité
        JPanel lambdaCtrlUnit = new CvtJPanel();
        lambdaCtrlUnit.add( _lambdaCtrl     , new GBC( 0 , 0 ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ).setInsets( 2 ) );
        lambdaCtrlUnit.add( _lambdaUnitLabel, new GBC( 1 , 0 ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 0.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ).setInsets( 2 ) );
        lambdaCtrlUnit.add( _lambdaUnitCombo, new GBC( 1 , 0 ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 0.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ).setInsets( 2 ) );
        
        owner.add( _withLambdaCtrl      , new GBC( 0 , currentGridY ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ).setInsets( 2 ) );
        // The post-increment places the lambda group on the current row and moves on, so the test
        // panel lands on the next row.
        owner.add( lambdaCtrlUnit       , new GBC( 1 , currentGridY++ ).setFill( GridBagConstraints.HORIZONTAL ).setWeight( 100.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ) );
        owner.add( _withTestPanel       , new GBC( 0 , currentGridY++ , 2 , 1 ).setFill( GridBagConstraints.BOTH ).setWeight( 0.0 , 0.0 ).setAnchor( GridBagConstraints.WEST ).setInsets( 2 , 15 , 2 , 2 )  );
    }
    
    /**
     * Looks only at the checkbox; the radio button's state is not considered here.
     */
    public void refreshRadios()
    {   
        _withTestPanel.setEnabled( _withTestsCtrl.isSelected() );
    }

    @Override
    public void copyToCtrl()
    {
        // loi 1 : lambda seul, loi 6 : lambda avec tests
        boolean withLambda = ( ( _law.getID() == ArlLawManager.IDLAW_EXP ) || ( _law.getID() == ArlLawManager.IDLAW_TPS ) );
        // The radio is selected for both lambda law IDs, so any other law opens with it
        // unselected.
        _withLambdaCtrl.setSelected( withLambda );
        _lambdaCtrl.init( _mng );
        _lambdaCtrl.setUndoableCmd( _innerCmds );
        // Fields are cleared first, so a field not filled by updateUnitFromParam below stays empty
        // rather than keeping text from an earlier call.
        _lambdaCtrl.setText( "" );
        _T0Ctrl.init( _mng );
        _T0Ctrl.setUndoableCmd( _innerCmds );
        _T0Ctrl.setText( "" );
        _T0UnitCombo.setSelectedItemCvt( TimeUnit.HOUR );
        _T1Ctrl.init( _mng );
        _T1Ctrl.setUndoableCmd( _innerCmds );
        _T1Ctrl.setText( "" );
        _T1UnitCombo.setSelectedItemCvt( TimeUnit.HOUR );
        
        // copie des valeurs (hors expression évaluée)
        int lawID = _law.getID();
        // The checkbox is selected only for IDLAW_TPS, the only branch below that fills T0 and T1.
        _withTestsCtrl.setSelected( lawID == ArlLawManager.IDLAW_TPS );
        
        _unitUpdater.init( _log , _mng , ArlLawManager.getInstance() , 347 , true , _innerCmds );
        
        if( lawID == ArlLawManager.IDLAW_EXP )
        {
            // Lambda-only law: lambda text and unit come from its parameter, and the empty T0 and
            // T1 fields get hour units.
            _unitUpdater.updateUnitFromParam( _lambdaUnitCombo , _lambdaUnitLabel , _lambdaCtrl , _law.getParamWithID( ArlLawManager.IDPARAM_EXP_LAMBDA ) );
            _unitUpdater.updateUnit( _T0UnitCombo , _T0UnitLabel , _T0Ctrl.getText() , TimeUnit.HOUR , TimeUnit.HOUR );
            _unitUpdater.updateUnit( _T1UnitCombo , _T1UnitLabel , _T1Ctrl.getText() , TimeUnit.HOUR , TimeUnit.HOUR );
        }
        else if( lawID == ArlLawManager.IDLAW_TPS )
        {
            // paramètres 20 : lambda, 22 : T0, 21 : T1
            _unitUpdater.updateUnitFromParam( _lambdaUnitCombo , _lambdaUnitLabel , _lambdaCtrl , _law.getParamWithID( ArlLawManager.IDPARAM_TPS_LAMBDA ) );
            // For IDLAW_TPS, the T1 field and its unit are filled from the IDPARAM_TPS_TAU
            // parameter, the same ID copyFromCtrl writes T1 back to.
            _unitUpdater.updateUnitFromParam( _T0UnitCombo , _T0UnitLabel, _T0Ctrl , _law.getParamWithID( ArlLawManager.IDPARAM_TPS_T0 ) );
            _unitUpdater.updateUnitFromParam( _T1UnitCombo , _T1UnitLabel, _T1Ctrl , _law.getParamWithID( ArlLawManager.IDPARAM_TPS_TAU ) );
        }
        else
        {
            // Any other law: all three fields stay empty with the default rate and time units.
            _unitUpdater.updateUnit( _lambdaUnitCombo , _lambdaUnitLabel , _lambdaCtrl.getText() , RateUnit.HOUR_1 , RateUnit.HOUR_1 );
            _unitUpdater.updateUnit( _T0UnitCombo , _T0UnitLabel , _T0Ctrl.getText() , TimeUnit.HOUR , TimeUnit.HOUR );
            _unitUpdater.updateUnit( _T1UnitCombo , _T1UnitLabel , _T1Ctrl.getText() , TimeUnit.HOUR , TimeUnit.HOUR );
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // The law type is chosen by the checkbox alone; the radio button is not read in this
        // method.
        LawManager lawMng = LawManager.getManager( "Aralia" );
        
        // Réinitialisation de la loi
        if( _withTestsCtrl.isSelected() == false )
        {
            // A fresh law is always created, so the law passed to init is never modified and its
            // old parameters are not carried over.
            _law = lawMng.createLaw( ArlLawManager.IDLAW_EXP );
            
            // createParam throws DialogException when the text is empty or fails its check. Lambda
            // is checked against Interval.POSITIV_INTERVAL.
            ParamWithUnit paramLambda = PanelEditLawSimplified.createParam( _lambdaCtrl , Interval.POSITIV_INTERVAL , ArlLawManager.IDPARAM_EXP_LAMBDA , _mng , _innerCmds );
            // The unit comes from the combo, not from the text, so it reflects whatever the focus
            // listener or copyToCtrl last selected.
            paramLambda.setUnit( (CvtUnit)_lambdaUnitCombo.getSelectedItem() );
            
            _law.setParamWithID( ArlLawManager.IDPARAM_EXP_LAMBDA , paramLambda );
        }
        else
        {
            // All three parameters are built before any is set, so a DialogException from T0 or T1
            // leaves the new law with no parameters set.
            _law = lawMng.createLaw( ArlLawManager.IDLAW_TPS );
            
            ParamWithUnit paramLambda = PanelEditLawSimplified.createParam( _lambdaCtrl , Interval.POSITIV_INTERVAL , ArlLawManager.IDPARAM_TPS_LAMBDA , _mng , _innerCmds );
            paramLambda.setUnit( (CvtUnit)_lambdaUnitCombo.getSelectedItem() );
            
            // T0 is checked against Interval.POSITIV_OR_NULL_INTERVAL, unlike lambda and T1, which
            // use Interval.POSITIV_INTERVAL.
            ParamWithUnit paramT0 = PanelEditLawSimplified.createParam( _T0Ctrl , Interval.POSITIV_OR_NULL_INTERVAL , ArlLawManager.IDPARAM_TPS_T0 , _mng , _innerCmds );
            paramT0.setUnit( (CvtUnit)_T0UnitCombo.getSelectedItem() );
            
            ParamWithUnit paramT1 = PanelEditLawSimplified.createParam( _T1Ctrl , Interval.POSITIV_INTERVAL , ArlLawManager.IDPARAM_TPS_TAU , _mng , _innerCmds );
            paramT1.setUnit( (CvtUnit)_T1UnitCombo.getSelectedItem() );
            
            _law.setParamWithID( ArlLawManager.IDPARAM_TPS_LAMBDA , paramLambda );
            _law.setParamWithID( ArlLawManager.IDPARAM_TPS_T0, paramT0 );
            _law.setParamWithID( ArlLawManager.IDPARAM_TPS_TAU , paramT1 );
        }
    }
    
    /**
     * Récupération des paramètres sous forme textuelle
     * 
     * @return liste des paramètres
     */
    public List<String> getCurrentParams()
    {
        // The texts are raw and may be empty. The list holds 1 entry (lambda) when the checkbox is
        // clear and 3 entries (lambda, T0, T1) when it is checked.
        List<String> currentParams = new ArrayList<>();
        
        currentParams.add( _lambdaCtrl.getText() );
        if( _withTestsCtrl.isSelected() )
        {
            currentParams.add( _T0Ctrl.getText() );
            currentParams.add( _T1Ctrl.getText() );
        }
        
        return currentParams;
    }
}

package Risk.Box;

import Bool.Law.ApplyFactorPanel;
import Bool.Law.ArlLawManager;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamUnitUpdater;
import Cvt.Law.ParamValue;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Panneau simplifié d'édition d'une loi :
 * - La zone de spécification du facteur appliqué à la loi
 * - La zone de définition d'une loi à taux lambda, avec ou sans tests (tuile ComponentTitledBorder)
 */
public abstract class PanelEditLawSimplified extends BoxDialogEXPanel
{
    /**
     * loi temporaire
     */
    public Law _law;
    
    /**
     * directeur de données
     */
    protected DataManager _mng;
    
    /**
     * logiciel
     */
    protected Logical _log;
    
    /**
     * motif commande annulable
     */
    protected CmdArray _innerCmds;
    
    protected ApplyFactorPanel _factorPanel;
    protected ParamUnitUpdater _unitUpdater = new ParamUnitUpdater();
    
    protected PanelEditLawSimplifiedLambda _withLambdaPanel;
    
    /**
     * Contrôle pour notifier d'un changement dans les paramètres (nombre, valeur, ...)
     */
    protected ChangeListener _paramListener;
    
    /**
     * Initialisation des dépendances :
     * - Logiciel
     * - Directeur de données
     * 
     * @param log Logiciel
     * @param mng Directeur de données
     * @throws IllegalArgumentException argument invalide
     */
    public void init( Logical log , DataManager mng, CmdArray innerCmds )
    {
        // Logical and DataManager are both required; a null for either rejects the call before any
        // field is set, so a failed init leaves the earlier values in place.
        if( ( log != null ) && ( mng != null ) )
        {
            _log = log;
            _mng = mng;
            _innerCmds = innerCmds;
            
            // The lambda field is built in doCreate, so doCreate must run before init or this line
            // throws a NullPointerException. A null innerCmds is accepted and stored as is.
            _withLambdaPanel._lambdaCtrl.setUndoableCmd( _innerCmds );
        }
        else
            throw new IllegalArgumentException();
    }
    
    /**
     * Rafraichissement de l'affichage en fonction des choix de la loi (paramètres ...)
     */
    public void refreshRadios( )
    {
        // The test checkbox, test panel and lambda field follow the lambda radio. Unselecting it
        // greys them out but keeps their text.
        boolean withLambda = _withLambdaPanel._withLambdaCtrl.isSelected();
        
        _withLambdaPanel._withTestsCtrl.setEnabled( withLambda );
        _withLambdaPanel._withTestPanel.setEnabled( withLambda );
        _withLambdaPanel._lambdaCtrl.setEnabled( withLambda );
        
        // pour les contrôles dans la case à cocher, il faut le faire à la main...
        if( withLambda )
            _withLambdaPanel.refreshRadios();
            
        this.repaint();
    }

    @Override
    public void doCreate()
    {
        _factorPanel = new ApplyFactorPanel( ArlLawManager.getInstance() );
        _factorPanel.doCreate();
        
        _withLambdaPanel = new PanelEditLawSimplifiedLambda( false );
        _withLambdaPanel.doCreate();
        
        _withLambdaPanel._withLambdaCtrl.addActionListener( _fireBtnClicked );
        _withLambdaPanel._lambdaCtrl.getDocument().addDocumentListener( _fireJTFChanged );
        _withLambdaPanel._withTestsCtrl.addActionListener( _fireBtnClicked );
        _withLambdaPanel._T0Ctrl.getDocument().addDocumentListener( _fireJTFChanged );
        _withLambdaPanel._T1Ctrl.getDocument().addDocumentListener( _fireJTFChanged );
    }

    @Override
    public void copyToCtrl()
    {
        // Needs init and doCreate to have run first, since _mng and both sub-panels are
        // dereferenced here.
        Document doc = _mng.getDoc();
        
        _factorPanel.init( _mng, _law, _innerCmds, doc.getDocOptions() );
        _factorPanel.copyToCtrl();
        
        // The lambda sub-panel gets the same law and command array as the factor panel, so both
        // edit the same temporary law until copyFromCtrl replaces it.
        _withLambdaPanel.init( _log, _law, _mng, _innerCmds );
        _withLambdaPanel.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // The factor is read before the law is rebuilt, so a DialogException from the factor panel
        // leaves _law untouched.
        _factorPanel.copyFromCtrl();
        
        boolean withLambda = _withLambdaPanel._withLambdaCtrl.isSelected();
        
        if( withLambda )
        {
            _withLambdaPanel.copyFromCtrl();
            // The sub-panel creates a new Law object, so _law is replaced, not changed in place;
            // callers holding the old reference keep the previous law. When lambda is not
            // selected, _law stays as it was passed in.
            _law = _withLambdaPanel.getLaw();
        }
    }
    
    @Override
    public void setEnabled( boolean enabled )
    {
        // The base call is done first so that refreshRadios, when enabling, can disable again the
        // lambda controls whose radio is unchecked.
        super.setEnabled( enabled );
        
        // pour les contrôles dans la case à cocher, il faut le faire à la main...
        if( enabled )
            refreshRadios();
    }
    
    public void addFactorPanel( int gridy ) 
    {
        // The panel spans two grid columns, matching the two-column layout that addCtrls uses for
        // the lambda rows.
        this.add( _factorPanel, new GBC( 0 , gridy , 2 , 1 ).setWeight( 100.0 , 100.0 ).setFill( GridBagConstraints.HORIZONTAL ).setInsets( 5 , 5 , 5 , 3 ) );
    }
    
    /**
     * Accesseur pour la loi définie dans la fenêtre
     * 
     * @return Loi
     */
    public final Law getLaw( )
    {
        return _law;
    }
    
    /**
     * Modificateur de la loi
     * 
     * @param law Loi définie dans la fenêtre de dialogue
     */
    public final void setLaw( Law law )
    {
        _law = law;
    }
    
    /**
     * Refreshes the unit combo and label from the typed value when focus leaves the field, with no
     * expected unit imposed.
     */
    class UpdatingUnitFocusListener extends CvtFocusAdapter
    {
        private CvtJTextFieldWithButton _valueJtf;
        private JLabel _unitLbl;
        private JComboBoxForEnum _unitCombo;
        
        public UpdatingUnitFocusListener( CvtJTextFieldWithButton valueJtf , JLabel unitLbl , JComboBoxForEnum unitCombo )
        {
            _valueJtf = valueJtf;
            _unitLbl = unitLbl;
            _unitCombo = unitCombo;
        }
        
        @Override
        public void focusReallyLost( FocusEvent e )
        {
            updateUnit( _valueJtf , _unitLbl , _unitCombo , null );
        }
    }
    
    protected void updateUnit( CvtJTextFieldWithButton valueJtf , JLabel unitLbl , JComboBoxForEnum unitCombo , CvtUnit expectedUnit )
    {
        // The updater is set up again on every call so it uses the current _log, _mng and
        // _innerCmds, which init may have changed since the last call.
        _unitUpdater.init( _log , _mng , ArlLawManager.getInstance() , 347 , true , _innerCmds );
        _unitUpdater.updateUnit( unitCombo , unitLbl , valueJtf.getText() , expectedUnit , RateUnit.HOUR_1 );
    }
    
    /**
     * Création du paramètre associé au contrôle.
     * 
     * @param ctrl contrôle
     * @param interval intervalle de définition
     * @param paramID paramètre à créer
     * @return paramètre créé
     * @throws DialogException paramètre non défini
     */
    protected ParamWithUnit createParam( CvtJTextFieldWithButton ctrl , Interval interval , int paramID ) throws DialogException
    {
        return createParam( ctrl , interval , paramID , _mng , _innerCmds );
    }

    /**
     * Static so the lambda sub-panel can build its parameters without a PanelEditLawSimplified
     * instance.
     */
    public static ParamWithUnit createParam( CvtJTextFieldWithButton ctrl , Interval interval , int paramID ,
                                             DataManager mng , CmdArray cmds ) throws DialogException
    {
        // Conversion en valeur uniquement, si possible
        String txt = ctrl.getText();
        // Null or empty text is rejected with a DialogException on the control, so the caller
        // never gets a null parameter.
        if( ( txt != null ) && ( txt.isEmpty() == false ) )
        {
            // The constant check runs before the number parsing, so the command array can record
            // it for undo first.
            ComponentCheck.checkConstant( mng, cmds, ctrl, txt );
            Object paramVal = ComponentCheck.checkDoubleOrExpr( mng , ctrl , txt , interval );
            
            LawManager lawMng = LawManager.getManager( "Aralia" );
            ParamWithUnit param;
            // A plain number becomes a value parameter. Anything else the check returns, such as
            // an expression, is kept as a named parameter through its string form.
            if( paramVal instanceof Double )
                param = new ParamValue( paramID , lawMng , ((Double)paramVal).doubleValue() );
            else
                param = new ParamNamed( paramID , lawMng , String.valueOf( paramVal ) );
            
            return param;
        }
        else
            throw new DialogException( ResCvt.getString( "VERIFY_DEFINE_EMPTY" ) , ctrl );
    }
    
    /**
     * Récupération des paramètres sous forme textuelle
     * 
     * @return liste des paramètres
     */
    public List<String> getCurrentParams()
    {
        List<String> currentParams = new ArrayList<>();
        
        // getCurrentParams may be called before doCreate; it then returns an empty list, not null.
        if( _withLambdaPanel == null )
            return currentParams;
        
        if( _withLambdaPanel._withLambdaCtrl.isSelected() )
            currentParams.addAll( _withLambdaPanel.getCurrentParams() );
        
        return currentParams;
    }
    
    /**
     * Notification d'un changement de paramètre 
     */
    public void fireParamsListener()
    {
        // Without a listener this does nothing. The listener always gets a null event, so it must
        // not read its source.
        if( _paramListener != null )
            _paramListener.stateChanged( null );
    }

    /**
     * Modificateur du contrôle de notifcation
     * 
     * @param listener contrôle
     */
    public void setParamListener( ChangeListener listener )
    {
        _paramListener = listener;
    }
    
    /**
     * Shared by the lambda radio and the tests checkbox: it updates the enabled state of the
     * dependent controls, then tells the listener the parameter set changed.
     */
    protected ActionListener _fireBtnClicked = e ->
    { // mise à jour des composants dépendants (les autres)
        refreshRadios();
        
        // notification du contrôle pour notifier un changement de paramètre
        fireParamsListener();
    };
    
    /**
     * Any edit to lambda, T0 or T1, including each typed character, sends one notification.
     */
    protected DocumentListener _fireJTFChanged = new DocumentListener()
    {
        @Override
        public void insertUpdate( DocumentEvent e )
        {
            fireParamsListener();
        }
        
        @Override
        public void removeUpdate( DocumentEvent e )
        {
            fireParamsListener();
        }
        
        @Override
        public void changedUpdate( DocumentEvent e )
        {
            fireParamsListener();
        }
    };
}

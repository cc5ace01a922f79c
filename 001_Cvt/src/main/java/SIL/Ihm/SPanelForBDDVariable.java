package SIL.Ihm;

import Bool.Doc.BoolDocument;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SSIF;
import SIL.Util.SBDDVariableUtils;

import Util.Appl.Option.OptionToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;

/**
 * Panel proposant l'interface pour l'édition de <code>LogSILBDDVariable</code>.
 *
 */
public abstract class SPanelForBDDVariable 
	extends CvtJPanelWithTitleAndIcon
	implements SListenerDelegate
{
	
    // Constantes
    //================================================================
    
    /// height of all comboboxes 
    public static final int COMBO_HEIGHT = 20;
    
	// Attributs
    //================================================================
    
	/// BDD variable displayed by this panel.
	protected LogSILBDDVariable _currentVar;
	/**
	 * Null until setBDDVariable; getLogicalManager then returns null and getSif throws.
	 */
	protected Document _doc;
	protected Appl _appl;
	
    // Constructeur
	//=========================================================================
    
	/**
	 * @param appl Application
	 */
	public SPanelForBDDVariable(Appl appl)
	{
		// Only the application is set here; a variable and document come later from
		// setBDDVariable.
		_appl = appl;
    }
    
	/**
	 * Defines the BDD variable displayed in this panel.
	 * 
	 * @param var BDD variable to display
	 * @param doc associated document.
	 */
    public void setBDDVariable(LogSILBDDVariable var, Document doc)
	{
    	// A null var is allowed; getSif and getKeyTitle then fall back to the document's current
    	// SIF and the default title.
    	_currentVar = var;
		_doc = doc;
	}
    
    
    public LogSILBDDVariable getBDDVAriable() {
		return _currentVar;
	}
    
    // Own methods
    //=========================================================================
    
    /**
	 * Teste et affiche les erreurs éventuelles.
	 */
	abstract public void forceValidation() 
		throws DialogException;
    
	/**
     * Set the selection on the specified BDD variable.
     * 
     * @param var BDD variable to select.
     * @return Boolean If the panel has been selected.
     */
	abstract public boolean select(SBDDVariable var);
    
	/**
	 * Gets the BDD variable this CollectedComponent is working on.
	 *
	 * @return LogSILBDDVariable Current selection
	 */
	abstract public LogSILBDDVariable getSelection();
	

	protected DataManager getLogicalManager() 
	{
		// Null with no document set.
		return (_doc != null) ? _doc.getLogicalManager() : null;
	}
    
	/**
	 * Retrieves parent sif.
	 * Without current variable, the current sif of the document is returned.
	 *
	 * @return SSIF that contains this component
	 */
	protected SSIF getSif()
	{
		// With no variable the document must be a BoolDocument, or the cast throws.
		if (_currentVar == null)
			return ((BoolDocument)_doc).getCurrentSif();
		else
			return _currentVar.getSif();
	}


	public String getKeyTitle() {
		if (_currentVar == null)
			return super.getKeyTitle();
		else 
			return SBDDVariableUtils.getKeyTitle(_currentVar);
	}
	
	/**
	 * Retourne l'action de suppression du panel.
	 *
	 * @return Action associée au panel ou <code>null</code> s'il n'y en a pas.
	 */
	public GrifAbstractAction getRemoveAction(){return null;}

	

	/**
	 * Amène un changement d'option.
	 * <p>
	 * There is nothing to do for option modification in this panel classs,
	 * but subclasses may want to redefine this method.
	 * Par conséquent, elle ne fait rien par défaut.
	 * 
	 * @param oldOption ancienne option.
	 * @param newOption nouvelle option.
	 */
	public void optionChanged(OptionToolsInterface oldOption,
			OptionToolsInterface newOption) {
		// There is nothing to do, but subclasses may want to redefine this
		// method.
	}
}

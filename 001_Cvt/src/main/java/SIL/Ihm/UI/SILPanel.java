package SIL.Ihm.UI;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Txt.TextWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Panel that passes the Logical, manager, register and each update on to every component in
 * __keyComponentMap.
 */
public abstract class SILPanel extends CvtJPanel implements SComponentForSILPanel {
	/**
	 * JComponent d'accès au panneau côté Log: doit permettre de mettre à jour le Logical et inversement
	 */
	protected Map<String, SComponentProperty> __keyComponentMap
								= new HashMap<String, SComponentProperty>();	
	
	/** Log de l'objet de référence */
	protected Logical _log;
	/** Gestionnaire de données du log */
	protected DataManager _mng; 
	/** CmdRegister */
	protected CmdRegister _cmdRegister;
	
	/**
	 * Mise ne forme de la page 
	 */
	protected abstract void createLayout();
	
	/**
	 * Helper de génération HTML
	 */
	protected String wrapToHtml(String txt){
		return TextWrapper.wrapToHtml(txt, 80);
	}
	
	/**
	 * Définit le log utilisé pour la page
	 */
	@Override
	public void setLogical(Logical log) {
		_log = log;
		
		Collection<SComponentProperty> comps = __keyComponentMap.values();

		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			// The panel may appear in its own map; skipping it stops endless recursion.
			if(comp != this) {
				comp.setLogical(getLogical());
			}
		}
	}
	
	public final Logical getLogical(){
		return _log;
	}
	
	@Override
	public void setLogicalManager(DataManager mng) {
		_mng = mng;
		
		Collection<SComponentProperty> comps = __keyComponentMap.values();

		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			if(comp != this) {
				comp.setLogicalManager(getLogicalManager());
			}
		}
	}

	protected final DataManager getLogicalManager(){
		return _mng;
	}
	
	protected final Document getDoc(){
		if(getLogicalManager()!= null)
			return getLogicalManager().getDoc();
		return null;
	}

	
	/**
	 * Méthode utilitaire à utiliser dans les SIF qui mettent
	 * à jour une propriété d'un DataManageur permettant de rafraichir d'autres 
	 * zones de texte du SIF en modification dynamique.
	 * @param cmd Command à ajouter au registre avec les propriétés du panneau
	 */
	protected void addCommandUndo(Command cmd){
		// Registers the command with every property of the panel, so each component reloads after
		// the change.
		_cmdRegister.addCommandUndo(getDoc(), cmd, getProperties());
	}
	
	@Deprecated
	protected String[] getProperties(){
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		Set<String> props = new HashSet<String>();
		for(SComponentProperty comp : comps){
			props.add(comp.getProperty());
		}
		// Distinct values only: components sharing a property show up once.
		return props.toArray(new String[]{});
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
		
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			if(comp != this) {
				comp.setCmdRegister(cmdRegister);
			}
		}
	}
	
	
	@Override
	public void updateFromLog() {
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			if(comp != this) {
				comp.updateFromLog();
			}
		}
	}
	
	@Override
	public void saveToLogical() {
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			if(comp != this) {
				comp.saveToLogical();
			}
		}
	}
	
	public final void saveSifComponent() {
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		//Boucle sur tous les composants enregistrés
		for(SComponentProperty comp : comps){
			// Only the focused component saves, so a pending edit is stored without rewriting the
			// others.
			if(comp != this && ((JComponent)comp).isFocusOwner()) {
				Loggeur.log(Loggeur.FINE, "Component saved : " + comp.getClass());
				comp.saveToLogical();
			}
		}
	}

	
	public void refreshParameter(String key) {
		SComponentProperty jComp = __keyComponentMap.get(key);
		// Unknown keys are ignored, so a command may name properties that this panel does not
		// show.
		if (jComp != null) jComp.updateFromLog();
	}
	
	/** CheckToUpdate */
	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		boolean res = true;
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		for(SComponentProperty comp : comps){
			if(comp != this) {
				// Uses &= rather than stopping early, so every component adds its messages;
				// fullCheck is always passed as true.
				res &= comp.verifyParameter(true, msgs, cmds);
			}
		}
		return res;
	}
	
	/**
	 * Méthode qui appelle tous les refreshUI des SComposant pour mettre à jour
	 * l'affichage en fonction des langues
	 */
	@Override
	public void refreshUI() {
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		for(SComponentProperty comp : comps){
			if(comp != this)
				comp.refreshUI();
		}
		
	}
	
	public void refreshCompletionList() {
		Collection<SComponentProperty> comps = __keyComponentMap.values();
		for(SComponentProperty comp : comps){
			// Only STextFieldVerifFL components get their completion lists rebuilt from the
			// current manager.
			if (comp instanceof STextFieldVerifFL)
				CvtTextComponentFactory.init((STextFieldVerifFL)comp, getLogicalManager());
		}		

	}
	
	/**
	 * Met à jour la visibilité et l'activation des composants.
	 */
	public final void updateState() {
		// Visibility is updated before the enabled state.
		this.updateVisibleState();
		this.updateEnableState();
	}
	
	/**
	 * Met à jour la visibilité des composants de cet onglet. Si plus aucun composant n'est visible,
	 * il peut être judicieux de ne plus afficher l'onglet.
	 */
	protected boolean updateVisibleState() {
		return true;
	}
	
	/**
	 * Met à jour l'activation des composants. Si des composants ne sont plus activés, il peut
	 * être utile d'afficher un message à destination de l'utilisateur pour lui signaler qu'il ne lui est plus
	 * possible d'accéder à certaines actions
	 */
	public boolean updateEnableState() {
		return true;
	}
	
	/**
	 * Un composant est considéré comme activé s'il n'a pas le flag Lock.
	 */
	protected final boolean isEnableStateForLock() {
		Logical log = this.getLogical();
		// Without a Logical the panel counts as disabled.
		if (log == null) return false;
		return !log.getBoolProperty("Lock");
	}
	
	/**
	 * Un composant est verrouillé quand il a la propriété Lock. Cette méthode se charge
	 * de l'activer/désactiver en conséquence.
	 */
	protected final boolean updateEnableStateForLock() {
		boolean e = this.isEnableStateForLock();
		this.setEnabled(e);
		return e;
	}
	
	/**
	 * Un composant n'est pas visible s'il n'a pas de log ou si l'une des conditions suivantes est remplie:
	 * <ul>
	 * <li> boolRef et le log possède une BooleanReference </li>
	 * <li> idtTo et le log est identique à un autre composant </li>
	 * <li> instr et le log a autre chose qu'une nature d'instrumentation </li>
	 * </ul>
	 */
	protected final boolean isVisibleStateFor(boolean boolRef, boolean idtTo, boolean instr) {
		Logical log = this.getLogical();
		// Without a Logical the panel is hidden, whatever the flags.
		if (log == null) return false;
		
		if (boolRef && (log instanceof WithBooleanReference)) {
			BooleanReference compRef = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log);
			if (compRef != null) return false;
		}
		
		if (idtTo && (log instanceof SLogComponent)) {
			SLogComponent idcode = ((SLogComponent) log).getIdenticalTo();
			if (idcode != null) return false;
		}
		
		if (instr && (log instanceof SLogComponent)) {
			SCompNature nature = (SCompNature) log.getProperty("CompNature"); 
			// Also hides components whose CompNature is null.
			if (nature != SCompNature.INSTRUM) return false;
		}
		
		return true;
	}
	
	/**
	 * Met à jour la visibilité d'un composant en fonction de la nature du log associé à ce panneau.
	 */
	protected final boolean updateVisibleStateFor(boolean boolRef, boolean idtTo, boolean instr) {
		//Cas global
		boolean v = this.isVisibleStateFor(boolRef, idtTo, instr);
		this.setVisible(v);
		// Revalidate so the layout drops or restores the space of the hidden panel.
		this.revalidate();
		return v;
	}
}

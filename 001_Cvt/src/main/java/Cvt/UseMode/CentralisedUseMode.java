package Cvt.UseMode;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Centralise ensemble des outils permettant de gérer l'option du mode de travail: controles, messages, grise d'options.
 * 
 */
public class CentralisedUseMode extends CentralisedData
{
	/**
	 * Current document; null means application options are read in applyChanged.
	 */
	private Document _doc;
	private UseMode _currentMode = null;
	private final UseMode _systemMode = UseModeSystem.get();
	private UseMode _defaultMode;
	private final List<UseMode> _availableModes = new ArrayList<>();
	private final UseModeOptionsManager _optionsManager;
	private final UseModeLogPropManager _logsManager = new UseModeLogPropManager(this);
	
	public CentralisedUseMode(Appl appl, UseMode...availableModes)
	{
		// Built here rather than at the field so it can receive this and the already-created logs
		// manager.
		_optionsManager = new UseModeOptionsManager(appl, this, _logsManager);
		setAvailableModes(availableModes);
	}
	
	/**
	 * The first given mode becomes the default and also the current mode; with null or an empty
	 * array the default is UseModeDefault. The list is rebuilt, so duplicates are kept as given.
	 */
	public void setAvailableModes(UseMode...availableModes)
	{
		_availableModes.clear();
		if (availableModes != null)
			for (UseMode m : availableModes)
				_availableModes.add(m);

		_defaultMode = (availableModes != null && availableModes.length > 0 ? availableModes[0] : UseModeDefault.get());
		_currentMode = _defaultMode;
	}
	
	/**
	 * Retourne le mode d'utilisation courant
	 * 
	 * @return le mode d'utilisation
	 */
	public final UseMode getMode() { return _currentMode; }
	
	/**
	 * Retourne la liste des modes d'utilisations gérés par le système, courant, par défaut,...
	 * 
	 * @return La liste des modes gérés par le systèmes
	 */
	public List<UseMode> getAvailableModes() { return _availableModes; }
	
	/**
	 * Retourne le mode d'utilistion par défaut
	 * 
	 * @return le mode par défaut
	 */
	public UseMode getDefaultMode() { return _defaultMode; }

	/**
	 * Affectation de la nouvelle valeur du mode d'utilisation
	 * @param value Le nouvel objet de cette valeur
	 */
	@Override
	public void setValue(Object value)
	{
		// Any value that is not a UseMode, including null, is ignored and the current mode stays
		// as it is.
		if (value instanceof UseMode)
			_currentMode = (UseMode)value;
	}
	
	/**
	 * Switches to the system mode without reset or apply and returns the previous mode so the
	 * caller can reset it.
	 */
	public UseMode setSystemValue()
	{
		UseMode old = _currentMode;
		setValue(_systemMode);
		return old;
	}
	
	public void changeDocument(Document doc)
	{
		_doc = doc;
		_optionsManager.changeDocument(doc);
		_logsManager.changeDocument(doc);

		// On force le mode système, pour ouvrir le doc dans un état neutre.
		//
		UseMode old = setSystemValue();
		// The old mode is reset only after the switch, so the document opens from a neutral state
		// before applyChanged picks the real mode.
		if(old != null)
			old.reset(Appl.getAppl());

		// On Applique le bon mode d'utilisation
		this.applyChanged();
	}
	
	/**
	 * Retourne le mode d'utilisation correspondant à l'option donnée
	 * @param optKey La [clé] de l'option recherchée
	 * @return Le mode d'utilisation ou le mode par défaut si non trouvé
	 */
	public UseMode valueOf(String optKey)
	{
		if (optKey == null)
			return _defaultMode;
		
		for (UseMode m : _availableModes)
			if (m.getOptKey().equals(optKey))
				return m;
		
		return _defaultMode;
	}

	public void defineModes()
	{
		for (UseMode m : _availableModes)
			m.define();
	}
	
	/**
	 * Changement de mode d'utilisation
	 */
	void applyChanged()
	{
		// On récupère le mode d'utilisation correspondant à la nouvelle valeur.
		// 
		OptionsTools opts = ((_doc != null) ? _doc.getDocOptions() : Appl.getAppl().getApplOptions());
		// An absent or unknown key gives the default mode through valueOf.
		String opt = ((String)opts.getProperty("UseMode", "UseModeChoice"));
		UseMode mode = valueOf(opt);

		// Si le mode n'a pas changé, on ne fait rien.
		//
		if(_currentMode == mode)
			return;
		
		// Leaving the system mode (as right after changeDocument) skips both confirmations, since
		// there is nothing to protect.
		if(_currentMode != _systemMode)
		{
			// On va vérifier si les modifications nécessaires au changement de mode peuvent être appliqués
			// Si des modifications sont nécessaires, l'utilisateur devra confirmer ou non le changement.
			//
			GRIFMessages diffs = new GRIFMessages();
			if (!mode.canBeActive(_doc, diffs))
			{
				// Le mode ne peut être activé en l'état : l'utilisateur doit confirmer le changement
				// 
				int ret = GRIFMessagesBox.showMessages(
					Appl.getAppl().getCurrentModal(),
					diffs,
					ResCvt.getString("USEMODE_LOG_MODIF_TITLE")
				);
				if(ret != JOptionPane.OK_OPTION)
				{
					// On refusal the stored option is put back to the current mode's key and
					// listeners are told, so the UI shows the mode still in force.
					opts.setProperty("UseMode", "UseModeChoice", _currentMode.getOptKey());
					this.fireChangeState();
					return;
				}
			}

			// On récupère les modifications de propriétés de formation induites par le nouveau mode.
			// 
			this._logsManager.getModifications(mode, _doc, diffs);

			// Si des modifications sont nécessaires, l'utilisateur doit les confirmer.
			//
			if (!diffs.isEmpty())
			{
				int ret = GRIFMessagesBox.showMessages(
					Appl.getAppl().getCurrentModal(),
					diffs,
					ResCvt.getString("USEMODE_LOG_MODIF_TITLE"),
					ResCvt.getString("USEMODE_LOG_MODIF_INTRO")
				);
				if(ret != JOptionPane.OK_OPTION)
				{
					opts.setProperty("UseMode", "UseModeChoice", _currentMode.getOptKey());
					this.fireChangeState();
					return;
				}
			}
		}

		// On annule les modifications apportées par le mode de travail pour pouvoir appliquer
		// le nouveau mode sans effet de bord.
		//
		_currentMode.resetOptionsBeforeLock(opts);
		_currentMode.reset(Appl.getAppl());
		
		UseMode oldMode = _currentMode;
		_currentMode = mode;
		
		// On modifie maintenant les Options en liaison avec le mode d'utilisation.
		// 
		_currentMode.apply(Appl.getAppl());
		
		// On applique les propriétés de formation automatiques.
		// 
		_logsManager.applyChanded(mode, _doc);
		
		// Doit etre appelé apres le applyChanded sur _logsManager.
		//
		_optionsManager.applyChanded(mode, _doc);
		
		// On averti tout le monde de ce changement d'état.
		//
		this.fireChangeState(oldMode, _currentMode);
	}

	public void doAfterOptionChanged(OptionProvider provider, OptionsTools oldOpt, OptionsTools newOpt)
	{
		_optionsManager.doAfterOptionChanged(provider, oldOpt, newOpt);
	}
	
	public void clearOptions(Document doc)
	{
		_optionsManager.clearOptions(doc);
	}
	
	public void defineOptionsTab(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions)
	{
		// Copied into an array because the options manager takes the modes as an array.
		UseMode[] modes =  getAvailableModes().toArray(new UseMode[0]);
		_optionsManager.defineOptionsTab(optionManager, applOptions, docDefaultOptions, modes);
	}
}

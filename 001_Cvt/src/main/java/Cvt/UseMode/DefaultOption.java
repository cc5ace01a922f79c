package Cvt.UseMode;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;

import java.util.regex.Pattern;

/**
 * Definition d'une modification de configuration CVT
 */
public class DefaultOption
{
	/**
	 * Clé de l'option par défaut dans le mode de travail
	 */
	private final OptionItem optionItem;

	/**
	 * Clé de l'item à modifier dans la précédente clé d'option
	 */
	private final String docOptKey;

	/**
	 * ID de la sous-clé de l'option par défaut dans le mode de travail
	 */
	private final String docOptID;
	
	/**
	 * Valeur par défaut
	 */
	private final Object value;

	/**
	 * Vérouillage
	 */
	private final boolean locked;
	
	/**
	 * Value saved before the mode was applied, so it can be restored when the mode is undone.
	 */
	private Object oldValue;
	
	public DefaultOption(OptionItem optionItem, Object value, boolean locked)
	{
		this.optionItem = optionItem;
		this.value = value;
		this.locked = locked;
		
		// The item ID must have the form key:-:id, otherwise construction throws; for example
		// "Base:-:Width" gives key "Base" and ID "Width".
		String docKeyID = optionItem.getID();
		String[] docKeyIDs = getDocOptKeyID(docKeyID);
		this.docOptKey = docKeyIDs[0];
		this.docOptID = docKeyIDs[1];
	}
	
	public void setValueBeforeModeApplyed(Object oldValue)
	{
		this.oldValue = oldValue;
	}
	
	public Object getValueBeforeModeApplyed()
	{
		return oldValue;
	}
	
	public OptionItem getOptionItem()
	{
		return optionItem;
	}

	/**
	 * Accesseur bien explicite renvoyant la valeur par défaut
	 *
	 * @return La valeur par défaut
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * Accesseur bien explicite renvoyant le vérouillage de l'optio
	 *
	 * @return true si verouillée false sinon
	 */
	public boolean isLocked()
	{
		return locked;
	}
	
	/**
	 * Clé + ID de l'option entière.
	 *
	 * @return La clé + ID de l'option complète
	 */
	public String getOptKeyID()
	{
		return OptionsTools.getfullID(optionItem.getKey(), optionItem.getID());
	}
	
	/**
	 * Accesseur bien explicite renvoyant la clé document du mode pour l'option
	 *
	 * @return la clé de l'item à modifier
	 */
	public String getDocOptKey()
	{
		return docOptKey;
	}

	/**
	 * Accesseur bien explicite renvoyant l'ID intra-clé master du mode pour l'option
	 *
	 * @return l'ID de la sous-clé document pour l'option
	 */
	public String getDocOptID()
	{
		return docOptID;
	}

	/**
	 * Construit la clé-ID d'option document au format key:-:id
	 *
	 * @param doc_opt_key La clé document du mode pour l'option
	 * @param doc_opt_id  L'ID de la sous-clé document pour l'option
	 * @return La constante de cette option dans la fnêtre des configurations CVT
	 */
	public static final String getOptId
	(
		String doc_opt_key,
		String doc_opt_id
	)
	{
		// Reverse of getDocOptKeyID: getOptId("Base", "Width") gives "Base:-:Width".
		return doc_opt_key + ":-:" + doc_opt_id;
	}

	/**
	 * Décompose une clé-ID d'option document au format key:-:id
	 *
	 * @param opt_id L'ID complet de l'option
	 * @return Un couple de String correspondant, l'un à la clé, l'autre à l'ID de la sous-clé
	 */
	public static String[] getDocOptKeyID(String opt_id)
	{
		// Quoted so the separator is split on literally; anything but exactly two parts, such as
		// no separator or two separators, throws. A trailing empty part is dropped by split, so
		// "Base:-:" also throws.
		String[] s = opt_id.split(Pattern.quote(":-:"));
		if(s == null || s.length != 2)
			throw new RuntimeException("Option key-Id does not match with expected format key:-:id (" + opt_id + ")");

		return s;
	}
}

package Cvt.UseMode;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;

import java.util.function.Function;

/**
 * LOG is the value type as stored on the logical object, OPT the type shown in the option UI.
 */
public class DefaultProperty<LOG, OPT>
{
	/**
	 * Tableau d'ID (classe, optID, ....) similaire à l'appel de GRIFSelect::getOption
	 */
	private final int[] dataTypes;

	/**
	 * La classe logique ciblée (il s'agit d'isntanceof!)
	 */
	private final Class<? extends Logical> logClass;

	/**
	 * La constante de propriété sur la classe logique
	 */
	private final String propKey;

	/**
	 * La valeur par défaut
	 */
	private final Object value;

	/**
	 * Vérouillage
	 */
	private final boolean lockedForLog;

	/**
	 * Vérouillage
	 */
	private final boolean lockedForMode;

	/**
	 * Convertisseur de la valeur dans un log et l'interface de l'option
	 */
	private final Function<LOG, OPT> logToOptConverter;

	/**
	 * Convertisseur de la valeur dans un log et l'interface de l'option
	 */
	private final Function<OPT, LOG> optToLogConverter;

	/**
	 * Classe de commande
	 */
	private final Class<? extends CmdLogModifier> cmdClass;

	/**
	 * Clé de l'option correspondant à la valeur par défaut
	 */
	private String optKey;

	/**
	 * ID de l'option correspondant à la valeur par défaut
	 */
	private final String optID;

	/**
	 * Constructeur d'une propriété par défaut
	 */
	public DefaultProperty
	(
		Class<? extends Logical> logClass,
		String propKey,
		LOG value,
		boolean lockedForLog,
		boolean lockedForMode,
		Function<LOG, OPT> logToOptConverter,
		Function<OPT, LOG> optToLogConverter,
		Class<? extends CmdLogModifier> cmdClass,
		int...dataTypes
	)
	{
		this.logClass       = logClass;
		this.propKey        = propKey;
		this.value          = value;
		this.lockedForLog   = lockedForLog;
		this.lockedForMode  = lockedForMode;
		this.logToOptConverter = logToOptConverter;
		this.optToLogConverter = optToLogConverter;
		this.cmdClass = cmdClass;
		this.dataTypes = dataTypes;
		// The option ID is fixed from propKey and dataTypes at construction; only optKey may
		// change later.
		this.optID = getOptId(propKey, dataTypes);
	}

	/**
	 * Accesseur bien explicite pour la classe logique de désignation d'une propriete
	 *
	 * @return La classe COncrete
	 */
	public Class<? extends Logical> getLogClass()
	{
		return logClass;
	}

	/**
	 * Accesseur bien explicite pour La constante de la propriete sur la frmation
	 *
	 * @return La constante de propriete
	 */
	public String getPropKey()
	{
		return propKey;
	}

	/**
	 * Accesseur bien explicite pour la value par defaut de la propriete cible
	 *
	 * @return La value par defaut
	 */
	public Object getInitValue()
	{
		// CvtCloneable values are cloned on each call, so a caller cannot alter the stored default
		// through the result.
		if(value == null)
			return null;
		else if(value instanceof CvtCloneable)
			return ((CvtCloneable)value).clone();
		else
			return value;
	}

	/**
	 * Accesseur bien explicite pour le verouillage de l'item
	 *
	 * @return vraie si Item verouille sinon false
	 */
	public boolean isLockedForLog()
	{
		return lockedForLog;
	}

	/**
	 * Accesseur bien explicite pour le verouillage de l'item
	 *
	 * @return vraie si Item verouille sinon false
	 */
	public boolean isLockedForMode()
	{
		return lockedForMode;
	}

	/**
	 * Conversion de la valeur de propriété logique en valeur d'option
	 *
	 * @return la valeur convertie, ou la valeur d'origine sans convertisseur
	 */
	public Object convertLogPropToOption(LOG logValue)
	{
		// A null converter means the value passes through unchanged in either direction.
		if(logToOptConverter == null)
			return logValue;
		else
			return logToOptConverter.apply(logValue);
	}

	/**
	 * Conversion de la valeur d'option en valeur de propriété logique
	 *
	 * @return la valeur convertie, ou la valeur d'origine sans convertisseur
	 */
	public Object convertOptionToLogProp(OPT optionValue)
	{
		if(optToLogConverter == null)
			return optionValue;
		else
			return optToLogConverter.apply(optionValue);
	}

	/**
	 * Accesseur bien explicite pour la classe de commande garante de l'execution
	 *
	 * @return La classe concrete de commande
	 */
	public Class<? extends CmdLogModifier> getCmdClass()
	{
		return cmdClass;
	}

	/**
	 * Accesseur pour le tableau de clefs de recherche de la cible
	 *
	 * @return un tablezu d'entiers selon la syntaxe de GRIFSelect::getOption
	 */
	public int[] getDataTypes()
	{
		return dataTypes;
	}

	/**
	 * Accesseur bien explicite renvoyant la clef d'option correspondant a la value
	 *
	 * @return la clf d'option
	 */
	public String getOptKey()
	{
		return optKey;
	}

	/**
	 * Changement de la clef d'option correspondant a la value
	 */
	public void setOptKey(String optKey)
	{
		this.optKey = optKey;
	}

	/**
	 * Accesseur bien explicite renvoyant l'ID de l'option correspondant a la value
	 *
	 * @return l'ID de l'option
	 */
	public String getOptID()
	{
		return optID;
	}

	/**
	 * Construction de l'ID d'option a partir des dataTypes
	 *
	 * @return la clef-id de l'option (symetrique avec la recuperation de la value dans GRIFSelect)
	 */
	public static String getOptId(String propKey, int...dataTypes)
	{
		// Each data type is followed by "_" and the property key comes last: dataTypes {3, 12}
		// with key "Color" gives "3_12_Color"; with no data types the result is just the key.
		StringBuilder sb = new StringBuilder();
		for(int i : dataTypes)
			sb.append(i).append("_");
		sb.append(propKey);
		return sb.toString();
	}

	public boolean isPropertyToModify(Logical log, Object newValue, boolean toInitValue)
	{
		// Subclass check: log may be of logClass or any subclass of it.
		return this.getLogClass().isAssignableFrom(log.getClass());
	}
}

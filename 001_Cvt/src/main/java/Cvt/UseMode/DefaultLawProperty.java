package Cvt.UseMode;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

/**
 * Both converters are identity: the Law object goes to and from the option unchanged.
 */
public class DefaultLawProperty extends DefaultProperty<Law, Law>
{
	public DefaultLawProperty(Class<? extends Logical> logClass, String propKey, Object value, boolean lockedForLog, boolean lockedForMode, int...dataTypes)
	{
		super(
			logClass,
			propKey,
			(Law) value,
			lockedForLog,
			lockedForMode,
			// Transforme la value d'une propriété de log en get et set des options du CombobBox
			(logValue) -> logValue,
			// Transforme le get et set de l'option dans le ComboBox en la bonne value d'une propriété de log
			(optValue) -> optValue,
			CmdLogChgDataProperty.class,
			dataTypes
			
		);
	}
	
	@Override
	/* Dans le cas ou la valeur par defaut est un ID de Law, il faut ajouter deux conditions :
	 * - la valeur doit être égal à l'ID de la valeur par defaut.
	 * - si la valeur courante est égal à la valeur par defaut, il ne faut pas modifier.
	 * */
	public boolean isPropertyToModify(Logical log, Object newValue, boolean toInitValue)
	{
		// On laisse faire la vérification standard (validité de la classe logique)
		if(!super.isPropertyToModify(log, newValue, toInitValue))
			return false;

		// getInitValue clones CvtCloneable values, so laws are compared by ID, never by reference.
		Law defaultLaw = (Law)this.getInitValue();
		Law oldLaw = log.getLawProperty(this.getPropKey());
		Law newLaw = (Law)newValue;

		assert(defaultLaw != null);

		// Si la valeur de la law à appliqué est la valeur par défaut on autorise.
		// sinon on sort car on ne sait pas quoi faire
		if(newLaw == null || newLaw.getID() != defaultLaw.getID())
			return false;

		// Si la valeur courante est égal. à la valeur par défaut, on peut réappliquer cette valeur.
		if(oldLaw != null && oldLaw.getID() == defaultLaw.getID())
		{
			// Mais si on veut JUSTE réappliquer la valeur initiale car vérrouillée, on
			// vérifie si on force la valeur par défaut.
			if(toInitValue)
				return false;

			return true;
		}

		return true;
	}
}

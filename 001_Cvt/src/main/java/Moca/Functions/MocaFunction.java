package Moca.Functions;

import Util.Logging.Loggeur;

import java.util.List;
import java.util.logging.Level;

/**
 * TODO : - getDesc() : description très longue -> TODO générique dans le code pour faire un joli
 * rendu dans des boîtes
 */
public class MocaFunction implements Comparable<MocaFunction> {

	protected String _name;
	protected String _signature;
	protected String _desc;
	protected List<String> _parameters;

	public String getDesc() {
		return _desc;
	}

	public void setDesc(String desc) {
		_desc = desc;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getSignature() {
		return _signature;
	}

	public void setSignature(String signature) {
		_signature = signature;
	}

	public void appendLineToDesc(String line) {
		// A description never set turns into the text "null" before the first line; an empty one
		// yields a leading newline.
		_desc = new StringBuffer().append(_desc).append("\n").append(line).toString();
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * Cette méthode permet d'initialiser la liste des noms de paramètres. Ces noms seront séparés
	 * par des virgules lors de l'écriture de la fonction déclarée.
	 * 
	 * @param parameters List<String> la liste des noms de paramètres.
	 */
	public void setListParameters(List<String> parameters) {
		// The list is stored as given, not copied.
		_parameters = parameters;
	}

	public List<String> getListParameters() {
		return _parameters;
	}

	/**
	 * Cette méthode a pour objectif de retourner une écriture de la fonction avec sa signature
	 * réelle. C'est-à-dire en insérant les variables attendues par la fonction Moca à la location
	 * de la considération pratique qu'avec des paramètres tels que définis dans la déclaration,
	 * elle soit réellement invoquée dans les règles de l'algorithme. Ainsi la fonction retournée
	 * seras directement exécutable.
	 * 
	 * @return une écriture de la fonction Moca avec sa signature réelle.
	 */
	public String writeMocaFunction() {
		// Example: parameters [a, b] give name(a,b); a null or empty list gives name().
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		sb.append('(');
		List<String> parameters = getListParameters();
		if (parameters != null && !parameters.isEmpty()) {
			for (String param : parameters) {
				sb.append(param);
				sb.append(',');
			}
			sb.setLength(sb.length() - 1);
		}
		sb.append(')');
		return sb.toString();

	}

	/**
	 * Exceptions are logged and the function keeps its raw description and null parameters; the
	 * IllegalAccessError thrown for missing fields is an Error and passes through.
	 */
	public void postProcessMocaFunction() {
		try {
			MocaFunctionUtils.updateFunctionWithFullDescAndParams(this);
		} catch (Exception error) {
			Loggeur.log(Level.SEVERE, error.getMessage());
			error.printStackTrace();
		}
	}

	@Override
	public int compareTo(MocaFunction o) {
		// Ignores case, so "ABS" and "abs" compare equal though equals is not overridden; a null
		// name throws NullPointerException.
		return String.CASE_INSENSITIVE_ORDER.compare(_name, o._name);
	}
}

package Plugins.DBCst;

import Util.Logging.GRIFMessages;

import java.util.Properties;

/**Classe abstraite définissant un connector qui va chercher les données
 * dans une bdd et la remplir dans la BDD
 */
public abstract class DatabaseConnector{
	
	/** Options spécifiées par l'utilisateur dans les propriétés de connection*/
	protected Properties _options;
	
	/** Méthode Constructeur
	 * @param props options spécifiées par l'utilisateur dans le panneau d'option et permettant de spécifier des paramètres de connection
	 */
	protected DatabaseConnector(Properties props) {
		_options = props;
	}
	
	/** Methode cherchant à établir une connection avec la BDD*/
	public abstract void connect() throws Exception;
	
	/** Methode fermant la connection ouverte*/
	public abstract void closeConnection();
	
	/** Indique si la connection est prète */
	public abstract boolean isReady();
	
	/** Remplir la BDD avec les données de la connection*/
	public abstract BDDRecords populate(GRIFMessages msgs );
}

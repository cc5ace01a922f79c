package Cvt.Bloc;

/**
 * Class which contains a list of help ID for every panel help page.
 * 
 */
public abstract class BlocHelpID {

	/**
	 * Help page keys. They must match the ids in the help index, so renaming one breaks the
	 * lookup.
	 */
	public static final String RESEAU_SAISIE_CONNECTOR 		= "Diagramme.Saisie.Conn";
	public static final String RESEAU_PARAMETRAGE_CONN 		= "Diagramme.Parametrage.Connecteurs";
	public static final String RESEAU_RENVOIS_CONN 			= "Diagramme.Renvoi.Connecteurs";
	public static final String RESEAU_RENVOIS_BLOCS 		= "Diagramme.Renvoi.Blocs";

}

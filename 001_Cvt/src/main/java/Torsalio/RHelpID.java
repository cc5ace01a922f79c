package Torsalio;

/**
 * Help topic keys for node, link and source editing; the same strings are passed as help keys to
 * addTool in RAppl.fillModes.
 */
public class RHelpID
{
	public static final String RESEAU_SAISIE_NODES="Torsalio.Diagramme.Saisie.Node";
	public static final String RESEAU_PARAMETRAGE_NODES="Torsalio.Diagramme.Parametrage.Nodes";

	public static final String RESEAU_SAISIE_LINKS_UNI="Torsalio.Diagramme.Saisie.Link.Uni";
	public static final String RESEAU_SAISIE_LINKS_BIDIR="Torsalio.Diagramme.Saisie.Link.Bidir";
	
	public static final String RESEAU_PARAMETRAGE_LINKS="Torsalio.Diagramme.Parametrage.Links";

	public static final String RESEAU_SAISIE_SOURCE="Torsalio.Diagramme.Saisie.Source";
	
	public static final String RESEAU_SAISIE_RENVOI=" Torsalio.Diagramme.Renvoi.Noeud";

}

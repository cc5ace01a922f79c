package ETree.Tables.Delegates;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import ETree.Cmd.ECmdOrganisePage;

/**
 * Interface permettant de définir certaines méthodes par défault.<br>
 * 
 */
public interface EModelTableLogWithDelegates 
{
    /**
     * Après changement de certaines propriétés, réorganise la page graphique contenant le logique.
     * @param sourceDoc Doc etree
     * @param consequence logique modifié
     * @param propUpdated "Desc", "Name", "Law", "Atts"
     */
    public default void updateETreeView( Document sourceDoc, Logical consequence, String propUpdated )
    {
        // Only a change to Name, Desc, Law or Atts reorganises the page; other properties and
        // nulls do nothing.
        if( propUpdated == null || sourceDoc == null )  return; 
        switch( propUpdated )
        {
            case "Name":
            case "Desc":
            case "Law":
            case "Atts":
                ToolGraph graph = sourceDoc.getMediator().getGraph( consequence );
                // A logical that is not drawn on any page needs no reorganisation.
                if( graph == null ) return;
                ECmdOrganisePage cmd = new ECmdOrganisePage( sourceDoc );
                cmd.setCurrentPage( graph.getParentPage() );
                // Runs the command directly with firstdo, on only the page that holds the logical.
                cmd.firstdo();
                break;
        }                    
    }
}

package Moca.Computation.Process;

/**
 * {@link MocaStatusDisplayer} interface permettant d'indiquer le statut de Moca
 * afin de l'afficher à l'utilisateur...
 * 
 */
public interface MocaStatusDisplayer
{
    /**
     * Called with each status as Moca moves through its stages, so the user can be shown progress.
     */
    public void setStatus(MocaStatus status);
}

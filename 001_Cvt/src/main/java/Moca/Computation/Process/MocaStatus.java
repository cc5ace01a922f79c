package Moca.Computation.Process;

import Moca.Res.ResMoca;

/**
 * Status de Moca, c'est statut correspond au passage interne qu'effectue Moca avant d'arriver au
 * dernier statut qui signifie que Moca a terminé de charger et d'intéragir avec ses fichiers de
 * données :
 * <ul>
 * <li>INIT : c'est le stade avant de lancer Moca dans le process courant</li>
 * <li>MOCA_LOADED : Moca a été chargé</li>
 * <li>DATA_FILE_LOADED : Moca a chargé un fichier de données au sens de Moca (".txt")</li>
 * <li>MODEL_COMPILED : Moca a compilé le modèle régénéré par l'utilisateur dans Grif</li>
 * <li>FINISHED_SIMUL : Moca a effectué l'ensemble des simulation de Monte Carlo et vient d'écrire
 * le fichier de résultats</li>
 * <li>FINISHED_RESULTS : N'est pas géré par Moca mais sert à voir la lecture du fichier de
 * résultats par Grif...</li>
 * </ul>
 */
public enum MocaStatus
{
    /**
     * Constants are listed in processing order; each holds its own code and the resource key of
     * the step that follows it.
     */
    INIT("Status interne avant lancement de moca",
        "DLG_COMPUTATION_LOAD_MODEL"),
    MOCA_LOADED("Grif.Moca.Loaded",
        "DLG_COMPUTATION_CHRONO_ENGINE_READING_MODEL"),
    DATA_FILE_LOADED("Grif.File.Loaded",
        "DLG_COMPUTATION_CHRONO_ENGINE_PRECOMPIL"),
    MODEL_COMPILED("Grif.Moca.Compiled",
        "DLG_COMPUTATION_CHRONO_ENGINE_SIMUL"),
    FINISHED_SIMUL("Grif.Computation.Done",
        "DLG_COMPUTATION_CHRONO_ENGINE_WRITING"),
    FINISHED_RESULTS("Grif.Display.Done",
        "DLG_COMPUTATION_CHRONO_READING_RESULTS");

    private final String _code;
    private final String _nextStepKey;

    private MocaStatus(final String code, final String nextStepKey)
    {
        _code = code;
        _nextStepKey = nextStepKey;
    }

    public String getCode()
    {
        return _code;
    }

    /**
     * The key is resolved through ResMoca on every call rather than stored as text, so the label
     * comes from the resource bundle at call time.
     */
    public String getNextStep()
    {
        // The returned text describes the next step, not the current status.
        return ResMoca.getString(_nextStepKey);
    }
}

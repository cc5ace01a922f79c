package Cvt.Plugin.Props;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Util.Compare.CvtDifferences;

import Util.Logging.GRIFMessages;

import javax.swing.table.TableModel;

/**
 * Proprietes de plugin capables de calculer de nouvelles valeurs pour le logical.
 */
public abstract class PluginLogPropsValue extends PluginLogProps {

    @Override
    public abstract PluginLogPropsValue clone();

    // ========================================================================
    // Calculs ...

    /**
     * Calculs les nouvelles valeurs suite aux properties utilisateurs
     * @param log logical dont modifier les donnees.
     * @param msgs la gestion des messages d'erreurs.
     * @param propKeyDefined le nom de la property du plugin qui a ete choisi.
     * @param properties le nom des properties utilisees par le plugin.
     * @param params parametre supplementaire a preciser par le plugin (si besoin).
     * @return la nouvelle commande a effectuer.
     */
    public final Command updateValuesGlobal(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties,
            Object... params) {
        Command cmdPlugin = updateValues(log, msgs, propKeyDefined, properties, params);
        CmdArray cmdsSuppl = addVarChgCmd(log, cmdPlugin);
        // The plugin command is wrapped only when extra commands exist, and it goes first so the
        // variable definitions run after the values they depend on.
        if (cmdsSuppl != null && cmdsSuppl.sizeOfCmds() > 0) {
            CmdArray cmds = new CmdArray(log.getDoc());
            cmds.add(cmdPlugin);
            cmds.addAll(cmdsSuppl);
            return cmds;
        }
        return cmdPlugin;
    }

    /**
     * Calculs les nouvelles valeurs suite aux properties utilisateurs
     * @param log logical dont modifier les donnees.
     * @param msgs la gestion des messages d'erreurs.
     * @param propKeyDefined le nom de la property du plugin qui a ete choisi.
     * @param properties le nom des properties utilisees par le plugin.
     * @param params parametre supplementaire a preciser par le plugin (si besoin).
     * @return la nouvelle commande a effectuer.
     */
    public abstract Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties,
            Object... params);

    // ========================================================================
    // Signature Methods

    /**
     * Compare ces proprietes avec des proprietes de reference.
     * @param ref les proprietes de reference.
     * @param diff ou stocker les differences.
     * @return true si les proprietes sont egales.
     */
    public boolean equalsDataPath(PluginLogPropsValue ref, CvtDifferences diff) {
        // The null third argument leaves out the extra filter of the full comparison.
        return equals(ref, diff, null);
    }

    // ========================================================================
    // Autres Methodes propres au plugin.

    /**
     * Cree la table des donnees liees sorties a partir des donnees issues du calcul.
     * Si cette methode renvoie null, le plugin est suppose ne jamais affecter la table ...
     * @return les donnees du plugin a mettre a jour ...
     */
    protected TableModel export() {
        // The default null means the plugin never alters the output table.
        return null;
    }

    // ========================================================================
    // Private Methods.

    /**
     * Ajoute si besoin la variable de changement dans le document.
     * @param log logical qui va etre impacte par la commande
     * @param cmd commande modifiant le logical
     * @return les commandes supplementaires a executer.
     */
    private CmdArray addVarChgCmd(Logical log, Command cmd) {
        Document doc = log.getDoc();
        CmdArray cmds = new CmdArray(doc);
        // Nested command arrays are walked recursively, so a variable Init change at any depth
        // produces its Define command.
        if (cmd instanceof CmdArray cmdsPlugin) {
            for (int i = 0; i < cmdsPlugin.sizeOfCmds(); i++) {
                CmdArray newCmds = addVarChgCmd(log, cmdsPlugin.get(i));
                if (newCmds.sizeOfCmds() > 0) {
                    cmds.addAll(newCmds);
                }
            }
        } else if (cmd instanceof CmdLogModifier) {
            CmdLogModifier cmdModif = (CmdLogModifier) cmd;
            // Only a non-null change to the "Init" property of a LogVar triggers a Define update;
            // every other command adds nothing.
            if (cmdModif.getLogical() instanceof LogVar &&
                    "Init".equals(cmdModif.getPropertyKey()) && cmdModif.getNewProperty() != null) {
                String newInit = cmdModif.getNewProperty().toString();
                // The new Init text becomes the new Define formula, and the old Define value is
                // passed so the command can be reversed.
                CmdVarDefine cmdDefine = new CmdVarDefine(doc, log,
                        log.getFLProperty("Define"), new FormatLogicals(newInit),
                        "Define");
                cmds.add(cmdDefine);
            }
        }
        // An empty array is returned when nothing applies, never null.
        return cmds;
    }
}

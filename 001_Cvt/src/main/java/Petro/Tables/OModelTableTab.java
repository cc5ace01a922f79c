package Petro.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Doc.QLogTab;
import Petri12.Tables.QModelTableDelegate;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabArgs;

import Petro.Cmd.OCmdTabDefine;

import java.util.List;

public class OModelTableTab extends QModelTableTab {
    public OModelTableTab(final Appl appl) {
        super(appl);
    }

    /**
     * Delegué gérant les arguments et le node
     * @return créateur de delegué
     */
    @Override
    protected ModelTableLogDelegate createDelegateArgs() {
        // Both delegates override getCmdTabDefine so that table redefinitions use OCmdTabDefine;
        // this casts the table to QLogTab.
        return new QModelTableTabArgs(this){
            /**
             * Surcharge de la commande de redéfinition
             * @param doc doc à impacter
             * @param tab table à modifier
             * @param defines définition de la table
             * @return commande dédiée
             */
            @Override
            protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
                return new OCmdTabDefine(doc, (QLogTab)tab, defines);
            }
        };
    }

    /**
     * Delegué gérant le contenu de la table
     * @return créateur de delegué
     */
    @Override
    protected ModelTableLogDelegate createDelegateTable(boolean simValues){
        // The same OCmdTabDefine command is used for content edits, so both delegates redefine the
        // table the same way.
        return new QModelTableDelegate(this, simValues){
            /**
             * Surcharge de la commande de redéfinition
             * @param doc doc à impacter
             * @param tab table à modifier
             * @param defines définition de la table
             * @return commande dédiée
             */
            @Override
            protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
                return new OCmdTabDefine(doc, (QLogTab)tab, defines);
            }
        };
    }
}

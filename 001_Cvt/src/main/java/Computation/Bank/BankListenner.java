package Computation.Bank;

import Computation.Case.CaseAnalysis;

/**
 * L'interface {@code BankListenner} fournit un mécanisme de capture des événements
 * émis par l'arborescence des cas de calcul et les résultats associés ({@code ResultBank}).
 * <p>
 * Elle permet aux composants de réagir aux changements structurels ou aux modifications
 * de configuration de la banque de résultats.
 */
public interface BankListenner
{
    /**
     * Méthode déclenchée lorsqu'un nœud est ajouté à la banque.
     * 
     * @param ca Le nœud ajouté (cas ou dossier).
     * @param newParent Le nœud parent dans lequel l'ajout a eu lieu.
     */
    default void addBankNode(BankNode ca, BankNode newParent) {
    }

    /**
     * Méthode déclenchée lorsqu'un nœud est retiré de la banque.
     * 
     * @param ca Le nœud supprimé.
     * @param oldParent L'ancien nœud parent.
     */
    default void removeBankNode(BankNode ca, BankNode oldParent) {
    }

    /**
     * Méthode déclenchée lorsque les propriétés d'un nœud sont modifiées.
     * 
     * @param ca Le nœud ayant subi une modification (renommage, changement d'état, etc.).
     */
    default void changeBankNode(BankNode ca) {
    }

    /**
     * Méthode appelée lorsque le cas de base servant à l'affichage des résultats change.
     * 
     * @param oldDisplayable L'ancien cas affiché.
     * @param newDisplayable Le nouveau cas à afficher.
     */
    default void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
    }
}

package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Arbo.CvtTreeNode;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

/**
 * L'interface {@code BankNode} étend {@code CvtTreeNode} pour permettre l'intégration
 * des cas de calcul dans une arborescence.
 * <p>
 * Cette interface définit le contrat pour les nœuds de la banque, qu'il s'agisse de dossiers
 * de classement ou de cas d'analyse individuels.
 */
public interface BankNode extends CvtTreeNode
{
    /** Identifiant pour un nœud de type répertoire standard. */
    final static int TYPE_DIR = 0;
    
    /** Identifiant pour un nœud de type répertoire réservé aux calculs par lots. */
    final static int TYPE_DIR_FOR_BATCH = 1;
    
    /** Identifiant pour un nœud de type répertoire pour les courbes figées. */
    final static int TYPE_DIR_FOR_FROZEN_CURVES = 2;
    
    /** Identifiant pour un nœud représentant un cas d'analyse. */
    final static int TYPE_CASE_ANALYSIS = 3;
    
    /** Identifiant pour le nœud racine de la banque de résultats. */
    final static int TYPE_DIR_BANK_ROOT = 4;

    /**
     * Retourne le parent de ce nœud.
     * @return L'instance de {@code BankNode} parent.
     */
    @Override
    BankNode getParent();

    /**
     * Retourne le nœud enfant à l'index spécifié.
     * @param index L'index de l'enfant recherché.
     * @return L'instance de {@code BankNode} correspondante.
     */
    @Override
    BankNode getChildAt(int index);

    /**
     * Permet de définir le parent de ce nœud de manière générique.
     * @param parent L'instance de {@code BankNode} supérieure.
     */
    void setParent(BankNode parent);

    /**
     * Crée une copie identique de l'objet actuel.
     * @return Une nouvelle instance de {@code BankNode}.
     */
    BankNode clone();

    /**
     * Retourne le type d'objet de l'arbre.
     * @return Un entier correspondant à l'une des constantes {@code TYPE_...} définies dans ce contrat.
     */
    int getObjectType();

    /**
     * Ajoute un nœud enfant à une position spécifique.
     * @param child Le nœud à insérer.
     * @param idx L'index d'insertion.
     */
    void addChild(BankNode child, int idx);

    /**
     * Définit le nom affiché du nœud.
     * @param name Le nouveau nom.
     */
    void setName(String name);

    /**
     * Obtient le nom d'affichage du nœud.
     * @return Le nom sous forme de chaîne de caractères.
     */
    String getName();

    /**
     * Supprime l'enfant situé à l'index donné.
     * @param idx L'index de suppression.
     */
    void removeChild(int idx);

    /**
     * Écrit la structure et les données du nœud au format XML externe.
     * @param output Le flux d'écriture.
     * @param saveResBank {@code true} si les données de résultats doivent être incluses.
     * @throws IOException Si une erreur d'entrée/sortie survient.
     */
    void writeExternalXML(IndentWriter output, boolean saveResBank) throws IOException;

    /**
     * Supprime les résultats de calcul associés à ce nœud et à ses descendants.
     */
    void clearResults();

    /**
     * Parcourt récursivement l'arbre à partir de ce nœud pour stocker tous les cas
     * d'analyse rencontrés dans une collection.
     * @param listToFill La liste à remplir avec les {@code CaseAnalysis}.
     */
    public void fillAllCA_Rec(Collection<CaseAnalysis> listToFill);

    /**
     * Retourne le chemin d'accès de ce nœud dans la banque.
     * @return Le chemin sous forme de chaîne.
     */
    String getPath();

    /**
     * @return Date du dernier lancement du calcul pour le cas, ou le début du lancement
     * s'il est calculé actuellement. Renvoie null si le cas n'est pas calculé. Attention,
     * peut être encore d'actualité sans que le calcul ait abouti ({@link Computation.Case.CaseAnalysis#isComputed})
     */
    Date getStartComputing();

    /**
     * @return Date de la fin du dernier lancement du calcul pour le cas, ou le temps actuel
     * s'il est calculé actuellement. Renvoie null si le cas n'est pas calculé. Ne renvoie
     * pas la fin du calcul s'il a échoué ({@link Computation.Case.CaseAnalysis#isComputed})
     */
    Date getLastComputing();

    /**
     * Returns the case whose computation dates are reported by getStartComputing and
     * getLastComputing for this node.
     */
    CaseAnalysis getLastComputingCaseAnalysis();

    /**
     * Estimated memory held by this node, used to decide whether results can stay loaded.
     */
    long getMemorySize();
}

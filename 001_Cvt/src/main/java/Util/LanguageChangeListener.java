package Util;

/**
 * declenche une mise a jour
 * dans le cas d'un changement de langue
 * (menus,etc...)
 */
public interface LanguageChangeListener
{
    /**
     * hook pour mise a jour du rafraîchissement
     * pour gerer les changement de langue
     */
    default void refreshUI(){}
}

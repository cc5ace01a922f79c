package Util;

/*
 * Interface pour être sur que l'on connait la methode getBaseName
 */
public interface WithBaseName {

	/**
	 * @return le basename
	 */
	String getBaseName();
}

package Util.Appl;

import java.util.Map;

/**
 * Interface réservée et à utiliser par les applications utilisant la bibliothèque "ipmonitoring.dll" pour collecter
 * des informations sur l'application GRIF en cours d'utilisation.<br>
 * <br>
 *
 */
public interface ApplWithGRIFMonitoringAccess {
	
	/**
	 * Méthode d'appel pour remonter les informations vers l'infra. Ces remontées peuvent etre bloquants. L'application doit les déléguer dans un thread annexe.
	 */
	public void notifyUpdates(String key, Map<Integer, String> messages);

}

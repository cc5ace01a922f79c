package Util.Appl.Option;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface OptionsToolsInterface {
	/** modification des propriété correspondant à la clef spécifiée. */
	public void setProperty(String key, String ID, Object value);
	
	/** récupération des propriété correspondant à la clef spécifiée. */
	public Object getProperty(String key, String ID);
	
	/** tester si la propriété existe */
	public boolean isProperty(String key, String ID);

	/** récupération de la propriété entière correspondant à la clef spécifiée. */
	public long getLongProperty(String key, String ID);
	
	/** récupération de la propriété réelle correspondant à la clef spécifiée. */
	public double getFloatProperty(String key, String ID);

	/**
	 * Falls back to def only when the stored value is null; the cast is unchecked, so a stored
	 * value of another type fails later at the caller's use site.
	 */
	public default <T> T getOrDefault(String key, String ID, T def) {
		Object o = getProperty(key, ID);
		return o != null ? (T) o : def;
	}

	
	/** définir une propriété sans la notifier. */
	public void defineProperty(String key, String ID, Object value);
	
	/** effacer une propriété exsitante. */
	public void removeProperty(String key, String ID);
	
	/** clonage de l'objet */
	public OptionsToolsInterface clone();
	
	/** Définition d'un lecteur propieté xml + property pour les type complex spécifié */
	public void addOptionToolsProfiler(Class type, OptionToolsProfiler profiler);
	
	/** Définition d'un lecteur propieté xml + property pour les propriété de nom spécifié */
	public void addOptionToolsProfiler(String key, String ID, OptionToolsProfiler profiler);
	
	/** initilisation du tools avec le profile spécifié. */
	public void readProfile(Properties parameters);
	
	/** enregistrement dans le profile fourni les paires clef, valeurs selon la déclaraton */
	public void writeProfile(Properties parameters);
	
	/** comparaison des objets en excluants les entrées sépcifiées. */
	public boolean equalsBut(OptionsToolsInterface other, List<String> excludes);
	
	/** création d'une copie de l'objet selon les clefs spécifiées. */
	public OptionsToolsInterface cloneKey(String... keysExcluded);
	
	/** copie du contenu de l'objet source */
	public void copy(OptionsToolsInterface src, boolean generateEvent);
	
	/** définition des propriétés de l'objet source */
	public void defineProperties(OptionsToolsInterface src);
	
	/**
	 * Iterates over the individual options held, each exposing its key, ID and value.
	 */
	public Iterator<? extends OptionToolsInterface> iterator();

	/** retourner la map des profiler associée */
	public Map<Class, OptionToolsProfiler> getProfilers();

	/** retourner la map des profiler associée */
	public Map<String, OptionToolsProfiler> getKeyIDProfilers();

	/** Adding an OptionsToolsListener. OptionsToolsListener are notified of any change. */
	public void addOptionsToolsListener(OptionsToolsListener listener);

	/** Remove an OptionsToolsListener. */
	public void removeOptionsToolsListener(OptionsToolsListener listener);


}

package Cvt.Arbo;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Util.Swing.tree.FilterWithCache;
import Cvt.Util.Swing.tree.SearchTxtFilter;
import Cvt.Util.Swing.tree.TreeFilter;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Filtre pour les arbres de fonctions.
 */
public class GraphFilter extends FilterWithCache implements TreeFilter
{
	/** Cle pour la sauvegarde des preferences */
	public static final String SAVING_KEY = "GraphFilter";
	/** valeur sauvegardee pour un filtre sans classe */
	private static final String SAVING_EMPTY = "EMPTY";

	/** Classes acceptees */
	private List<Class> _classes = null;
	/** filtre sur la chaine de recherche, le generique */
	private final SearchTxtFilter _delegateSearchTxtFilter = new SearchTxtFilter()
	{
		public boolean test(Object obj)
		{
			// Test requests are routed back to the enclosing filter, so the delegate only
			// contributes the search text and its matching logic.
			return GraphFilter.this.test(obj);
		}
	};

	/**
	 * Cree un filtre, contenant des graphes de toutes classes.
	 */
	public GraphFilter()
	{
	}

	/**
	 * Cree un filtre sur la chaine de recherche et les classe
	 * @param searchTxt chaine de recherche
	 * @param classes classe a filtrer
	 */
	public GraphFilter(String searchTxt, List<Class> classes)
	{
		// Each setter clears the cache, so the order of the two calls changes nothing in the final
		// state.
		this.setClasses(classes);
		this.setSearchTxt(searchTxt);
	}

	/**
	 * Retourne les classes pouvant etre affichees.
	 */
	public List<Class> getVisibleClass()
	{
		// A null class list means every class is accepted; an empty mutable list is returned then,
		// while a set list is exposed read-only.
		return _classes == null ? new ArrayList<Class>() : Collections.unmodifiableList(_classes);
	}

	/**
	 * Definit les classes que l'on peut filtre
	 * @param classes classes que l'on peut filtre
	 */
	public void setClasses(List<Class> classes)
	{
		_classes = classes;
		// Cached filter results depend on the class list, so they must be dropped whenever it
		// changes.
		clearCache();
	}

	/**
	 * Definit la chaine de recherche pour le filtre
	 * @param searchTxt chaine de recherche
	 */
	public void setSearchTxt(String searchTxt)
	{
		_delegateSearchTxtFilter.setSearchTxt(searchTxt);
		// Cached results also depend on the search text, so the cache is cleared here as well.
		clearCache();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performFilter(Object obj)
	{
		// The class test runs first, so the search text is only evaluated for objects of an
		// accepted class.
		boolean ok = this.matchFilterClasse(obj);
		if (!ok)
		{
			return false;
		}
		return this.matchFilterSearch(obj);
	}

	/**
	 * Methode permettant de filtrer sur les classes.
	 * 
	 * @param obj objet a tester.
	 * @return true si le noeud doit etre garde pour cet objet
	 */
	private boolean matchFilterClasse(Object obj)
	{
		if (_classes == null)
		{
			return true;
		}
		// Pages and tool groups always pass, so container nodes stay visible whatever the selected
		// classes.
		if (obj instanceof Page || obj instanceof ToolGroup)
		{
			return true;
		}
		for (Class classe : _classes)
		{
			if (classe.isInstance(obj))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Methode permettant de filtrer sur la chaine de recherche.
	 */
	private boolean matchFilterSearch(Object obj)
	{
		return _delegateSearchTxtFilter.performFilter(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isUseFull()
	{
		// A class list counts as a criterion even when it is empty, since only null turns it off.
		return _classes != null || _delegateSearchTxtFilter.isUseFull();
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getMatchingValue()
	{
		return _delegateSearchTxtFilter.getMatchingValue();
	}

	/**
	 * @return chaine stockant les preferences.
	 */
	@Override
	public String toString()
	{
		// A null list and an empty list are both saved as the same marker, so an empty selection
		// reloads as "all classes".
		if (_classes == null || _classes.isEmpty())
		{
			return SAVING_EMPTY;
		}
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Class classe : _classes)
		{
			if (first)
			{
				first = false;
			} else
			{
				sb.append(",");
			}
			// Names are joined with commas, for example "a.B,c.D", the format that initFromString
			// splits.
			sb.append(classe.getCanonicalName());
		}
		return sb.toString();
	}

	/**
	 * Charge les preferences a  partir d'une chaine
	 * @param properties chaine contenant les preferences.
	 */
	public void initFromString(String properties)
	{
		// The marker leaves the current class list untouched rather than resetting it to null.
		if (SAVING_EMPTY.equals(properties))
		{
			return;
		}
		StringTokenizer st = new StringTokenizer(properties, ",");
		if (st.hasMoreTokens())
		{
			_classes = new ArrayList<Class>();
			while (st.hasMoreTokens())
			{
				String className = st.nextToken();
				try
				{
					// Classes are resolved through the system class loader; an unknown name is
					// logged and skipped, so the list may come out shorter or empty.
					Class clazz = ClassLoader.getSystemClassLoader().loadClass(className);
					_classes.add(clazz);
				} catch (ClassNotFoundException e)
				{
					Loggeur.log(e);
				}
			}
		}
	}
}

/*
 * Gives a plugin localized strings and formatted messages from its own resource bundles, plus any
 * extra bundle base names registered on it. updateLocale rebuilds the bundle list with the plugin
 * bundles first and the external ones after. Every string lookup searches that list in order,
 * loading it with the default locale on first use. Base names added through
 * addExternalRessourceBundle only count from the next reload.
 */
package Cvt.Plugin.Res;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public abstract class ResPlugin {

//---------------- Ressource Path from Plugin
	
		protected List<ResourceBundle> _resBundles = null;
		protected Locale _lgg = null;
		private List<String> _externalRessources = new ArrayList<>();
		
		protected final ClassLoader getClassLoader() {
			return this.getClass().getClassLoader();
		}

		protected abstract List<String> getResourceBundles();
		
		
		private Locale createDefaultLocale() {
			Locale lgg = null;
			
			String sysLgg = System.getProperty("lang");
			if(sysLgg != null)
				lgg = new Locale(sysLgg);
			
			if(lgg == null) lgg = Locale.getDefault();
			
			return lgg;
		}
	
//---------------- Resource Manage
		
		public final void updateLocale(Locale lgg) {
			updateLocale(lgg, false);
		}
		
		public void updateLocale(Locale lgg, boolean force) {
			if(lgg == null)
				lgg = createDefaultLocale();
			
			if(!force && _lgg == lgg)
				return;
	
			// Only the language is compared, so moving from fr_FR to fr_CA without force keeps
			// both the old bundles and the old _lgg.
			if(force || _lgg == null || !_lgg.getLanguage().equals(lgg.getLanguage())) {
				_lgg = lgg;
				
				_resBundles = new ArrayList<ResourceBundle>();
				
				List<String> ressourcesPaths = new ArrayList<>();
				ressourcesPaths.addAll(getResourceBundles());
				ressourcesPaths.addAll(_externalRessources);

				for(int i=0; i<ressourcesPaths.size(); i++) {
					try {
						Loggeur.log(Level.FINEST, "Load bundle ("+_lgg+") "+ressourcesPaths.get(i));
						_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), _lgg, getClassLoader()));
					} catch (MissingResourceException e) { 
						Loggeur.log(e);
					}
				}
			}
		}
		
		public final void addExternalRessourceBundle(String bundleBaseName) {
			_externalRessources.add(bundleBaseName);
		}
		/**
		 * Appends to the current list, so this bundle is searched last, and the next reload drops
		 * it when it rebuilds the list.
		 */
		public final void addBundle(ResourceBundle bundle) {
			_resBundles.add(bundle);
		}
		public final String getStringRes(String key) {
			if(_resBundles == null) updateLocale(null);
			
			// Trouver la bonne chaine
			for(int i=0; i<_resBundles.size(); i++) {
				try {
					return _resBundles.get(i).getString(key);
				} catch (MissingResourceException e) {}
			}

			// A missing key comes back in brackets, so TITLE yields [TITLE]; findStringRes below
			// returns null in that case instead.
			return "["+key+"]";
		}

		public final String findStringRes(String key) {
			if(_resBundles == null) updateLocale(null);
			
			// Trouver la bonne chaine
			for(int i=0; i<_resBundles.size(); i++) {
				try {
					return _resBundles.get(i).getString(key);
				} catch (MissingResourceException e) {}
			}

			return null;
		}

		public final String msgFormatRes(String idPattern, Object ... arguments) {
			String msgPattern = getStringRes(idPattern);
			try {
				return MessageFormat.format(msgPattern, arguments);
			} catch(Throwable thrown) {
				// With assertions enabled, a malformed pattern stops here; otherwise the
				// unformatted pattern text is returned.
				assert(false); // patterns invalide
				return msgPattern;
			}
		}


		public Locale getCurrentLocale() {
			return _lgg;
		}
}

/*
 * Maps resource keys to localized strings and icon images for a plugin, using the bundle base
 * names the subclass supplies and the plugin's own class loader. The bundle list is built lazily:
 * the first lookup calls updateLocale with no locale, and later lookups search that list in order.
 * For icons, getString turns a key into a resource path, the class loader turns that path into a
 * URL, and IconUtils loads the image from it.
 */
package Cvt.Plugin.Res;

import Cvt.ApplFrame;

import Util.IconUtils;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.ImageIcon;

public abstract class ResIconPlugin {

//---------------- Ressource Path from Plugin
	
		private List<ResourceBundle> _resBundles = null;
		protected Locale _lgg = null;
		
		
		protected final ClassLoader getClassLoader() {
			return this.getClass().getClassLoader();
		}

		protected abstract List<String> getResourceBundles();
		
		
		private Locale createDefaultLocale() {
			Locale lgg = null;
			
			// A lang system property, such as -Dlang=fr, takes precedence over the JVM default and
			// gives a locale with only a language set.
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
			
			// An equal but distinct locale passes this test but then fails the equals test below,
			// so it causes no reload either.
			if(!force && _lgg == lgg)
				return;
	
			if(force || _lgg == null || !_lgg.equals(lgg)) {
				_lgg = lgg;
				
				_resBundles = new ArrayList<ResourceBundle>();
				List<String> ressourcesPaths = getResourceBundles();

				for(int i=0; i<ressourcesPaths.size(); i++) {
					try {
						// A base name with no bundle at all is skipped without notice, which
						// leaves fewer bundles to search.
						_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), _lgg, getClassLoader()));
					} catch (MissingResourceException e) { 
					}
				}
			}
		}
		
		public String getString(String key) {
			if(_resBundles == null) updateLocale(null);
			
			// Trouver la bonne chaine
			for(int i=0; i<_resBundles.size(); i++) {
				// Bundles are tried in list order and the first one holding the key wins; null
				// comes back when none of them has it.
				try {
					return _resBundles.get(i).getString(key);
				} catch (MissingResourceException e) {
				}
			}

			return null;
		}
		
		
		public URL getURLIcon(String key) {
			String str = getString(key);
			assert(str != null) : "no "+key;
			
			
			ClassLoader cl = getClassLoader();
			URL res = cl.getResource(str);
			
			assert(res != null) : "no "+str;
			return res;
		}
		
		
		public String getKeys() {
			TreeSet<String> keys = new TreeSet<String>();
			
			if(_resBundles == null) updateLocale(null);
			
			for(int i=0; i<_resBundles.size(); i++) {
				keys.addAll(_resBundles.get(i).keySet());
			}
			
			return null;
		}
		
	
//-------------- IMAGE getIcon
		
		public ImageIcon getIconRes(String key) {
			return new ImageIcon(getImageRes(key, true));
		}
		
		public Image getImageRes(String key, boolean toIconSize) {
			URL url = getURLIcon(key);
			if(url == null) return null;
			
			return IconUtils.getImageRes(
				url, toIconSize ? ApplFrame.getIconSize() : -1
			);
			
		}
}

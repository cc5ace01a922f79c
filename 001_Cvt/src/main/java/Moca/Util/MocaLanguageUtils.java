package Moca.Util;

import Cvt.Appl;

import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.Locale;

/**
 * Classe qui permet de set la langue pour Moca
 */
public final class MocaLanguageUtils {

	private MocaLanguageUtils() {
		// Private constructor for utility
	}

	/**
	 * Cette methode charge et set la langue pour Moca
	 *
	 * @param locale langue
	 */
	public static void setLanguage(final Locale locale) {
		// The native library is loaded before the language is set. A MocaException is only logged,
		// so callers never see it.
		try {
			MoKSimulator.loadLibrary();
			MoKSimulator.setLangage(locale);
		} catch (MocaException e) {
			Loggeur.log(e);
		}
	}

	/**
	 * Cette methode charge et set la langue pour Moca à partir de {@link Appl#getLanguage()} :
	 * Locale FRENCH si la langue vaut 0, sinon ENGLISH
	 *
	 */
	public static void updateLanguageFromAppl(final Appl appl) {
		// 0 selects French. Any other value, including unexpected ones, selects English.
		setLanguage(appl.getLanguage() == Appl.FRENCH_LANGAGE ? Locale.FRENCH : Locale.ENGLISH);
	}
}

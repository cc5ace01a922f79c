package Cvt;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Logging.Loggeur;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Class statique liée au numéro de version de GRIF
 */
public class GRIFVersions {
    /**
     * DEFAULT_VERSION is the reference used by the one-argument isDescendantVersion.
     */
    public static final String DEFAULT_VERSION_COM = "2025.10";
    public static final int MAINTENANCE_YEAR = 2025;

    public static final String DEFAULT_VERSION = "17.10.0.0";
    
    /* Versions et quelques comparaisons */
    public static final String GRIF_2018_BETA12 = "10.0.1.12";
    public static final String GRIF_2019_9 = "11.9.0.0";
    public static final String GRIF_2021_ALPHA1 = "13.0.0.1";
    public static final String GRIF_2024_ALPHA4 = "16.0.0.4";
    public static final String GRIF_2025_ALPHA1 = "17.0.0.1";
    public static final String GRIF_2025_ALPHA5 = "17.0.0.5";
    
    
    /**
     * Teste une version candidate par rapport au DEFAULT_VERSION
     * @param descendant_version Candidate testée
     * @param testMinorOrSubMinor Indique si l'on doit tester la décomposition XX.XX.**. de la version ou seulement XX
     * @return Vrai si la version testée est antérieure ou égale (ou descendante)
     */
    public static boolean isDescendantVersion(String descendant_version, boolean testMinorOrSubMinor) {
        return isDescendantVersion(descendant_version, DEFAULT_VERSION, testMinorOrSubMinor);
    }
    

    /**
     * Teste simplement 2 versions entre elles
     * @param testedVesion Candidate testée
     * @param refVersion Version de référence
     * @param testMinorOrSubMinor Indique si l'on doit tester la décomposition XX.XX.**. de la version ou seulement XX
     * @return Vrai si la version testée est antérieure ou égale à la référence (ou descendante)
     */
    public static boolean isDescendantVersion(String testedVesion, String refVersion, boolean testMinorOrSubMinor) {
        // A missing or empty tested version counts as descendant, so it is accepted.
        if (testedVesion == null || testedVesion.isEmpty()) return true;
        
        try {
            // Only the first three indexes are compared, and a trailing letter on the third is
            // dropped. Both versions must have at least three dot-separated parts; otherwise
            // nextToken throws. That exception is caught below and the method returns false.
            StringTokenizer st = new StringTokenizer(getMainVersion(testedVesion), ".");
            StringTokenizer current = new StringTokenizer(getMainVersion(refVersion), ".");
            String majeur  = st.nextToken();
            String majeurCurrent = current.nextToken();
            if (Integer.parseInt(majeur) > Integer.parseInt(majeurCurrent)) return false;
            if (Integer.parseInt(majeur) < Integer.parseInt(majeurCurrent)) return true;
            
            String mineur  = st.nextToken();
            String mineurCurrent = current.nextToken();
            // With a non-zero reference minor and testMinorOrSubMinor set, minors are compared.
            // For example, 17.5 vs 17.10 gives true. Equal minors are also accepted without
            // looking at the sub-minor. Without the flag, any minor is accepted.
            if (Integer.parseInt(mineurCurrent) != 0) {
                if (testMinorOrSubMinor) {
                    if (Integer.parseInt(mineur) > Integer.parseInt(mineurCurrent)) return false;
                    if (Integer.parseInt(mineur) < Integer.parseInt(mineurCurrent)) return true;
                }
                return true; // un doc d'une version mineure antérieure ou égale est accepté
            } else if (!testMinorOrSubMinor) return true;
            // This is reached only when the reference minor is 0 and the flag is set. The
            // sub-minor then decides. For example, 17.0.3 vs 17.0.2 gives false.
            String sousmineur  = st.nextToken();
            String sousmineurCurrent = current.nextToken();
            if (Integer.parseInt(sousmineur) <= Integer.parseInt(sousmineurCurrent)) return true;
        } catch (Exception e) {
            Loggeur.log(Loggeur.SEVERE, e);
            return false;
        }

        return false;
    }
    
    /**
     * Comparaison complète avec versions composées, indice par indice (séparateur ".")<br>
     *  ex : 17.0.0.4 < 17.0.0.10 ou 17.0.0.4 < 17.0.1.0 ou 5.12.44 < 7.0.0
     */
    public static int compareTo(String test, String ref) {
        // A null tested version sorts before everything, and a null reference sorts after any
        // non-null test. Two equal strings return 0 before any parsing.
        if (test == null) return -1;
        if (ref == null) return 1;
        if (test.equals(ref)) return 0;
        
        StringTokenizer st1 = new StringTokenizer(test, ".");
        StringTokenizer st2 = new StringTokenizer(ref, ".");
        while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
            String idx1 = st1.nextToken();
            String idx2 = st2.nextToken();
            int c = 0;
            try {
                c = Integer.compare(Integer.parseInt(idx1), Integer.parseInt(idx2));                
            } catch (NumberFormatException nfe) {
                // cela fonctionne sur des numerations avec lettres puis chiffres !
                // par exemple 16.0.0.4 vs 16.0.0.4a, vu que le tokenizer est fait avec ., on peux potentiellement avoir 1 idx à 4, et un autre à 4a
                try {
                    // When only the tested index is a plain number, the number the other one
                    // starts with decides, and with the same number (or none) the plain one sorts
                    // after. For example, "4" vs "4a" gives 1 and "3" vs "4a" gives -1. When only
                    // the reference index is numeric, the reverse. When both hold letters, the
                    // alphanumeric comparator decides.
                    Integer.parseInt(idx1);
                    c = AlphaNumComparator.getInstance(true).compare(idx1, idx2.replaceAll("\\D.*", ""));
                    return c != 0 ? c : 1;
                } catch (NumberFormatException nfe1) {
                    try {
                        Integer.parseInt(idx2);
                        c = AlphaNumComparator.getInstance(true).compare(idx1.replaceAll("\\D.*", ""), idx2);
                        return c != 0 ? c : -1;
                    } catch (NumberFormatException nfe2) {
                        c = AlphaNumComparator.getInstance(true).compare(idx1, idx2);
                    }
                }
            }
            if (c != 0) return c;
        }
        // This is reached only when all shared indexes are equal. If the tested version still has
        // tokens left, the result is -1. Every other case returns 1.
        if (st1.hasMoreTokens()) return -1;
        return 1;
    }
    

    /* Récupère uniquement les 3 premiers nombres de la version, sans lettre finale sur le 3ème */
    private static String getMainVersion(String fullVersion) {
        // The version needs at least three tokens. For example, "17.0.4a.1" becomes "17.0.4".
        StringTokenizer st = new StringTokenizer(fullVersion, ".");
        StringBuilder main = new StringBuilder();
        main.append(st.nextToken());
        main.append(".");
        main.append(st.nextToken());
        main.append(".");
        main.append(getVersionWithOutLetter(st.nextToken()));
        return main.toString();
    }

    /* Récupère uniquement les 2 premiers nombres de la version */
    private static String getMajorVersion(String fullVersion) {
        StringTokenizer st = new StringTokenizer(fullVersion, ".");
        StringBuilder main = new StringBuilder();
        main.append(st.nextToken());
        main.append(".");
        main.append(st.nextToken());
        return main.toString();
    }    

    private static String getVersionWithOutLetter(String version) {
        if (version == null || version.isEmpty()) return "";
        String lastChar =version.substring(version.length() - 1);
        // Only a single final lowercase letter is removed. "4a" becomes "4", but "4A" is returned
        // unchanged.
        if (Pattern.compile("[a-z]").matcher(lastChar).matches()) return version.substring(0,version.length()-1);
        return version;
    }    
    
    /**
     * Two versions match when their first two indexes are identical strings. Both must have at
     * least two tokens.
     */
    public static boolean isSameMajor(String v1, String v2) {
        return getMajorVersion(v1).equals(getMajorVersion(v2));
    }

}

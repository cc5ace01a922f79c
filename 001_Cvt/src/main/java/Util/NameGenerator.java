package Util;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * construieur de nom automatique
 * à partir d'un nom existant
 */
public abstract class NameGenerator
{
    /** matcheur de sufixe ex acd3 => acd et 3 */
    private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$"); 
    private static final String UNDERSCORE_SUFFY =  "_";
    /** 
     * matching d'un schema equivalent à "une lettre suivi par 
     * une sequence de chiffres et de lettres alphanumerique," 
     */
    private static Pattern __defaultPattern = Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*");

    /**
     * mathcing du schema standard
     * @param name  chaine à tester
     * @return true si "name" est un nom 
     *         valide selon le schema standard
     */
    public boolean isCorrect(String name)
    {
        Matcher matcher = __defaultPattern.matcher(name);
        return matcher.matches();
    }
    /** 
     * f(abc3) = abc4 => nomAuto(abc3) == abc4
     * si abc4 existe, le premier suffixe suivant disponible
     * @param actualName nom actuel
     * @return actual name if actual name is not already in use
     *         otherwise the first name with an incremented
     *         numeric suffix not in use
     */
    public String getNewName(String actualName)
    {
        return getNewName(actualName,null,_nameAndIDSeparator);
    }
    /** 
     * f(abc3) = abc4 => nomAuto(abc3) == abc4
     * si abc4 existe, le premier suffixe suivant disponible
     * @param actualName actual suggested name
     * @param forbidenNames names that cannot be used
     *   (in addition to those found by findByName)
     * @return actual name if actual name is not already in use
     *         otherwise the first name with an incremented
     *         numeric suffix not in use
     */
    public String getNewName(String actualName, Collection<String> forbidenNames)
    {
        return getNewName(actualName, forbidenNames,_nameAndIDSeparator);
    }
    /**
     * f(abc3) = abc4 => nomAuto(abc3) == abc4
     * si abc4 existe, le premier suffixe suivant disponible
     * @param actualName actual suggested name
     * @param forbiddenNames      names that cannot be used
     *   (in addition to those found by findByName)
     * @param specPattern sufix pattern ex : format des nom de colones
     * @return actual name if actual name is not already in use
     *         otherwise the first name with an incremented
     *         numeric suffix not in use
     */
    public String getNewName(String actualName, 
                             Collection<String> forbiddenNames, 
                             Pattern specPattern)
    {
        // The name is kept as is when it is free, meaning it is neither found by findByName nor in
        // forbiddenNames.
        if (findByName(actualName) == null && (forbiddenNames == null || !forbiddenNames.contains(actualName)))
        {
            return actualName;
        }
        Matcher matcher = specPattern.matcher(actualName);
        if (!matcher.matches())
        {
            // A name without a numeric suffix gets "_" and starts at 2, so "abc" becomes "abc_2".
            return findAvailableName(actualName + UNDERSCORE_SUFFY, 2,forbiddenNames);
        }
        assert (matcher.groupCount() == 2);
        String prefix = matcher.group(1);
        String num = matcher.group(2);
        // For example, "abc3" tries "abc4" first. The suffix is parsed as a long, so a suffix
        // longer than a long allows throws NumberFormatException.
        return findAvailableName(prefix, Long.parseLong(num) + 1,forbiddenNames);
        
    }
    /**
     * renvoie un nom inexistant alphanumerique 
     * sous la forme "baseName"+"n" avec n >= startIdx
     * @param baseName nom de base (prefix)
     * @param startIdx valeur suffix initial
     * @param forbidenNames noms interdits (peut etre null)
     * @return le premier nom disponible
     */
    private String findAvailableName(String baseName, long startIdx, Collection<String> forbidenNames)
    {
        long num;
        String newName = baseName + startIdx;
        
        num = startIdx;
        
        // The first retry rebuilds the same startIdx name before num moves on, so startIdx is
        // checked twice. The loop ends only when a free name is found.
        while ((findByName(newName) != null) || (forbidenNames != null && forbidenNames.contains(newName)) )
        {
            StringBuffer sb = new StringBuffer();
            sb.append(baseName);
            sb.append(String.valueOf(num));
            newName = sb.toString();
            num++;
        }
        return newName;
    }
    /**
     * implantation cherche et renvoie 
     * x s'il existe y tel que x.getName() == y 
     * null sinon
     * @param name nom clefs pour la recherche
     * @return x or null
     */
    public abstract  Object findByName(String name);
    
}

package Util;

import Util.Bean.CvtFloat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * fonction utilsé pour chiffré 
 * les nombre à virgule
 */
public abstract class NumberCryptUtils
{
    /**
     * chiffre les exposant et mentisses 
     * suivant la table passé en parapmetre 
     * @param number         nombre à chffrer
     * @param table          table de chiffrement 
     * @param cryptMantissa  true si la mentisses doit etre chifré
     * @param cryptExponent  true si l'exposant sont chifré 
     * @return String du nombre chiffré 
     */
    public static String cryptExp(String number, String[] table,boolean cryptMantissa, boolean cryptExponent)
    {     
        if (!cryptExponent && !cryptMantissa)
        {
            return number;
        }
        
        assert(table.length == 10);
        
        int eIdx = number.indexOf('e');
        if (eIdx == -1)
            eIdx = number.indexOf('E');
        
        // Without an exponent marker and without mantissa encoding there is nothing to change.
        if (eIdx == -1 && !cryptMantissa) return number;
        
        int numberLengh = number.length();
        StringBuilder sb = new StringBuilder(numberLengh);
        
        for (int idx = 0 ; idx < numberLengh; idx++)
        {
            // Characters from the 'e' onward, or every character when the mantissa is encoded, go
            // to the table. Exponent digits are left alone unless cryptExponent is true.
            if (eIdx != -1 && idx >= eIdx || cryptMantissa) // crypte l'exposant 
            {
                if (eIdx != -1 && idx > eIdx && !cryptExponent) //pas de cryptage des chiffre si ceux sont des exposant
                {
                    sb.append(number.charAt(idx));
                }
                else
                {  
                    char originalChar = number.charAt(idx);
                    cryptAndAppend(sb,originalChar,table);
                }
            }
            else 
                sb.append(number.charAt(idx));
        }
        return sb.toString();
    }
    /**
     * chiffre le caractere "character" a la fin de "sb" 
     * suivant la table "table" si character est un chiffre 
     * conserve  sinon
     * @param sb         stringbuilder sur le quel effectuer le chiffrement
     * @param character  caractere à chiffré
     * @param table      table de chiffrement
     */
    private static void cryptAndAppend(StringBuilder sb, char character, String[] table)
    {
        if (Character.isDigit(character))
        {   
            int digit = Character.digit(character, 10);
            // The table must have 10 entries indexed by the digit value 0 to 9. Non-digits such as
            // '.', '-' and 'e' are copied unchanged.
            sb.append(table[digit]);
        }
        else
            sb.append(character);
    }
    /**
     * chiffre tout les nombres à virgule  
     * contenu dans "lawExpr" 
     * @param lawExpr           chaine à chiffré 
     * @param table             table de chiffrement
     * @param cryptMentisses    chiffre les mentisses 
     * @param cryptExponents    chiffre les exposants
     * @return la chaine chiffré
     */ 
    public static String cryptString(String lawExpr, 
                                     String[] table, 
                                     boolean cryptMentisses, 
                                     boolean cryptExponents)
    {
        String lawResult = lawExpr;
        /** caractere encadrant les nombres */
        String spaceOrParenthesisOrComma = "[\\s\\(\\),]"; 
        
        StringBuilder regex = new StringBuilder();
        regex.append('(');
        regex.append(spaceOrParenthesisOrComma);
        regex.append(CvtFloat.NUMBER_PATTERN.toString());
        regex.append(spaceOrParenthesisOrComma);
        regex.append(')');
        regex.append('|');
        regex.append('(');
            regex.append('('); 
            regex.append(spaceOrParenthesisOrComma); 
            regex.append(CvtFloat.NUMBER_PATTERN.toString());
            regex.append(')'); 
            regex.append('$');
        regex.append(')');
        
        Pattern regexPath = Pattern.compile(regex.toString());
        int from = 0;
        do 
        {   
            Matcher m = regexPath.matcher(lawResult);
            if (!m.find(from)) 
            {
                return lawResult;   
            }  
            
            String s  = m.group(0);  
            String crypted = cryptExp(s,table,cryptMentisses,cryptExponents);
            // replace() substitutes every occurrence of the matched text. The next search starts
            // at the last character of the replaced match, the closing delimiter that may open the
            // next number, so a match left unchanged (a number without exponent when only the
            // exponents are encoded) is passed over and not found again.
            lawResult = lawResult.replace(s, crypted);
            from = m.start() + crypted.length() - 1;
            
        } 
        while (true);
    }
}

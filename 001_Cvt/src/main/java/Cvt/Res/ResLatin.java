/*
 * Declares string keys for letters in two sets, for digits and for a percent symbol, each
 * constant's value being equal to its own name. getString resolves any key, not only these, by
 * passing it to ResCvt.getString.
 */
package Cvt.Res;

public class ResLatin {

    /** Resources */
	public static final String RESOURCES ="Cvt.LatinStringResources";

	/**
	 * First set: one key per letter from A to Z with the _MIN suffix, twenty-six in all.
	 */
	public static final String A_MIN = "A_MIN";
    
	public static final String B_MIN = "B_MIN";
    
	public static final String C_MIN = "C_MIN";
    
	public static final String D_MIN = "D_MIN";
    
	public static final String E_MIN = "E_MIN";
    
	public static final String F_MIN = "F_MIN";
    
	public static final String G_MIN = "G_MIN";
    
	public static final String H_MIN = "H_MIN";
    
	public static final String I_MIN = "I_MIN";
    
	public static final String J_MIN = "J_MIN";
    
	public static final String K_MIN = "K_MIN";
    
	public static final String L_MIN = "L_MIN";
    
	public static final String M_MIN = "M_MIN";
    
	public static final String N_MIN = "N_MIN";
    
	public static final String O_MIN = "O_MIN";
    
	public static final String P_MIN = "P_MIN";
    
	public static final String Q_MIN = "Q_MIN";
    
	public static final String R_MIN = "R_MIN";
    
	public static final String S_MIN = "S_MIN";
    
	public static final String T_MIN = "T_MIN";
    
	public static final String U_MIN = "U_MIN";
    
	public static final String V_MIN = "V_MIN";
    
	public static final String W_MIN = "W_MIN";
    
	public static final String X_MIN = "X_MIN";
    
	public static final String Y_MIN = "Y_MIN";
    
	public static final String Z_MIN = "Z_MIN";
    
	/**
	 * Second set: one key per letter from A to Z with the _MAJ suffix, plus T0_MAJ between T_MAJ
	 * and U_MAJ, twenty-seven in all.
	 */
	public static final String A_MAJ = "A_MAJ";
    
	public static final String B_MAJ = "B_MAJ";
    
	public static final String C_MAJ = "C_MAJ";
    
	public static final String D_MAJ = "D_MAJ";
    
	public static final String E_MAJ = "E_MAJ";
    
	public static final String F_MAJ = "F_MAJ";
    
	public static final String G_MAJ = "G_MAJ";
    
	public static final String H_MAJ = "H_MAJ";
    
	public static final String I_MAJ = "I_MAJ";
    
	public static final String J_MAJ = "J_MAJ";
    
	public static final String K_MAJ = "K_MAJ";
    
	public static final String L_MAJ = "L_MAJ";
    
	public static final String M_MAJ = "M_MAJ";
    
	public static final String N_MAJ = "N_MAJ";
    
	public static final String O_MAJ = "O_MAJ";
    
	public static final String P_MAJ = "P_MAJ";
    
	public static final String Q_MAJ = "Q_MAJ";
    
	public static final String R_MAJ = "R_MAJ";
    
	public static final String S_MAJ = "S_MAJ";
    
	public static final String T_MAJ = "T_MAJ";
    
	/**
	 * T0_MAJ is an extra key outside the one-per-letter pattern, though its value is still the
	 * constant's own name.
	 */
	public static final String T0_MAJ = "T0_MAJ";
    
	public static final String U_MAJ = "U_MAJ";
    
	public static final String V_MAJ = "V_MAJ";
    
	public static final String W_MAJ = "W_MAJ";
    
	public static final String X_MAJ = "X_MAJ";
    
	public static final String Y_MAJ = "Y_MAJ";
    
	public static final String Z_MAJ = "Z_MAJ";
    
	/**
	 * NUMBER_ carries no digit and is separate from the ten keys NUMBER_0 to NUMBER_9 that follow
	 * it.
	 */
	public static final String NUMBER_ = "NUMBER_";
    
	public static final String NUMBER_0 = "NUMBER_0";
    
	public static final String NUMBER_1 = "NUMBER_1";
    
	public static final String NUMBER_2 = "NUMBER_2";
    
	public static final String NUMBER_3 = "NUMBER_3";
    
	public static final String NUMBER_4 = "NUMBER_4";
    
	public static final String NUMBER_5 = "NUMBER_5"; 
    
	public static final String NUMBER_6 = "NUMBER_6";
    
	public static final String NUMBER_7 = "NUMBER_7";
    
	public static final String NUMBER_8 = "NUMBER_8";
    
	public static final String NUMBER_9 = "NUMBER_9";

	/**
	 * Key for the percent sign entry, the last constant before the lookup method.
	 */
	public static final String PERCENT_SYMBOL = "PERCENT_SYMBOL";
	
    
	
	/**
	 * Retourne la chaine de la clé
	 * @param key
	 * @return
	 */
	public static String getString (String key) {
		// Pure delegation: the returned text, and what happens for an unknown or null key, are
		// whatever ResCvt.getString gives.
		return ResCvt.getString(key);
	}

}

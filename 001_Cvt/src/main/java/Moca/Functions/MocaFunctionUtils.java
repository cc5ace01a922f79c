package Moca.Functions;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import java.util.ArrayList;
import java.util.List;

public abstract class MocaFunctionUtils {
	
	
	
	/**
	 * Cette méthode prend en paramètre une fonction et la complète. Ainsi, à l'aide de sa signature,
	 * ses paramètres usuels ainsi que variables peuvent être identifiés et listés. De plus, la description,
	 * se voit complétée ainsi qu'avec des informations nécessaires à sa bonne utilisation (paramètres & résultats)
	 * présenté d'une manière plus explicite que dans la signature.
	 * @param function la fonction à compléter.
	 */
	public static void updateFunctionWithFullDescAndParams(MocaFunction function) {
		String name = function.getName();
		String signature = function.getSignature();
		String description = function.getDesc();
		if (name == null || signature == null || description == null)
			throw new IllegalAccessError(ResMoca.getString("DLG_MOCAFUNCTION_ERROR_WRONG_INITIALISATION"));
		// The signature must hold [(inputs)outputs]. Example: [(FI)B] gives inputs FI and output
		// B. A missing ']' makes substring throw, and the first ']' ends the list, so inputs
		// cannot contain one.
		String parameters = signature.substring(signature.indexOf('[') + 1, signature.indexOf(']'));
		int startParamIn = parameters.indexOf('(');
		int startParamOut = parameters.indexOf(')');
		String paramIn = parameters.substring(startParamIn+1, startParamOut);
		String paramOut = parameters.substring(startParamOut + 1);
		boolean withOptionnalArgs = false;
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<style type=\"text/css\">");
		sb.append("ul {");		
		sb.append("margin-top:2px;");
		sb.append("margin-bot:2px;"); 
		sb.append("}");
		sb.append("p {");
		sb.append("margin-left:5px");
		sb.append("}");
		sb.append("</style>");
		sb.append("</head>");
		sb.append("<b>");
		sb.append(ResCvt.getString("GLOBAL_DESCRIPTION"));
		sb.append(" : ");
		sb.append("</b>");
		sb.append("<br>");
		sb.append("<p>");
		sb.append(description.replace("\n", "<br>")).append("<br>");
		sb.append("</p>");
		List<String> listParameters = new ArrayList<String>();
		// Entrées, uniquement si la fonction à des arguments en entrée. 
		if (!paramIn.isEmpty()) {
			sb.append("<b>");
			sb.append(ResCvt.getString("GLOBAL_INPUTS")).append(" :");
			sb.append("</b>");
			sb.append("<ul>");
			// Inputs are named a, b, c... in order; a multiple-argument group takes a single
			// letter.
			char letter = 'a';
			for (int i = 0 ; i < paramIn.length() ; i++) {
				char ch = paramIn.charAt(i);
				String type = getTypeFromChar(ch);
				if (type != null) {
					sb.append("<li>");
					sb.append(letter);
					sb.append(" : ");
					sb.append(type);
					sb.append("</li>");
					listParameters.add(String.valueOf(letter));
				} else if (ch == '['){
					// Arguments multiples
					if (paramIn.length() - 1 <  i + 2) {
						// pas assez d'informations dans la signature
						throw new IllegalArgumentException(ResCvt.msgFormat("DLG_MOCAFUNCTION_ERROR_MULTIPLES_ARGS",signature));
					}
					// A group is '[', a type code, a digit or '+', and an optional fourth character
					// '+'. Example: inputs F[x2+ give a, then b1, b2 and optional bn...bm;
					// parameters become a, b, b, bn, bm.
					char firstChar = paramIn.charAt(i + 1) ;
					char secondChar = paramIn.charAt(i + 2) ;
					char thirdChar = ' ' ;
					if (paramIn.length() > i + 3) thirdChar = paramIn.charAt(i + 3) ;
					try {
						createMultipleArguments(sb, listParameters, letter, firstChar, secondChar, thirdChar);
						withOptionnalArgs |= secondChar == '+' || thirdChar == '+'; 
						// 3 ou 4 caractères consommés, la boucle ajoute le dernier
						i = i + (thirdChar == '+' ? 3 : 2); 
					} catch (IllegalArgumentException error) {
						throw new IllegalArgumentException(ResCvt.msgFormat("DLG_MOCAFUNCTION_ERROR_MULTIPLES_ARGS",signature));
					}
				} else 
					throw new IllegalArgumentException(ResCvt.msgFormat("DLG_MOCAFUNCTION_ERROR_UNKNOWN_TYPE",String.valueOf(ch)));
				letter++;
			}
			sb.append("</ul>");
		}
		// Sorties
		sb.append("<b>");
		sb.append(ResCvt.getString("GLOBAL_OUTPUTS")).append(" :");
		sb.append("</b>");
		sb.append("<ul>");
		boolean funcRevaluating = false;
		// Outputs are named res1, res2... by position. A '#' adds the re-evaluation note and stops
		// the scan; characters after it are ignored.
		for (int i = 0 ; i < paramOut.length() ; i++) {
			char ch = paramOut.charAt(i);
			String type = getTypeFromChar(ch);
			if (type != null) {
				sb.append("<li>");
				sb.append("res").append(i + 1).append(" : ").append(type); 
				sb.append("</li>");
			} else if (ch == '#') {
				funcRevaluating = true;
				break;
			} else {
				throw new IllegalArgumentException(ResCvt.msgFormat("DLG_MOCAFUNCTION_ERROR_UNKNOWN_TYPE",String.valueOf(ch)));
			}
		}
		sb.append("</ul>");
		if (funcRevaluating) {
			sb.append(ResMoca.getString("DLG_MOCAFUNCTION_REVALUATED_FUNCTION"));
		}
		// Si la fonction comporte des arguments optionnels, le dire
		if (withOptionnalArgs) {
			// The line break keeps the two notes apart only when both appear.
			if (funcRevaluating) sb.append("<br>");
			sb.append("<i>");
			sb.append(ResMoca.getString("DLG_MOCAFUNCTION_OPTIONNAL_ARGS"));
			sb.append("</i>");
		}
		sb.append("</html>");
		// Description and parameters change only here, so any earlier throw leaves the function
		// untouched.
		function.setDesc(sb.toString());
		function.setListParameters(listParameters);
	}
	
	/**
	 * secondChar is a single digit 0-9 giving the mandatory count, or '+' for none; '+' in either
	 * position adds the optional n...m entries. Mandatory arguments all reuse the bare letter in
	 * the parameter list, optional ones use letter+n and letter+m.
	 */
	private static void createMultipleArguments(StringBuilder sb, List<String> parameters, char letter, char firstChar, char secondChar, char thirdChar)  throws IllegalArgumentException {
				
		String type = getTypeFromChar(firstChar);
		if (type == null) throw new IllegalArgumentException();
		int minArg = 0;
		
		// Traitement des arguments multiples obligatoires : 
		if (secondChar != '+') {
			try {
				minArg = Integer.parseInt(String.valueOf(secondChar));
			} catch (NumberFormatException error) {
				throw new IllegalArgumentException();
			}
		}
		for (int i = 0 ; i < minArg ; i++) {
			sb.append("<li>");
			sb.append(letter).append("<sub>").append(i + 1).append("</sub> : ").append(type);
			sb.append("</li>");
			parameters.add(String.valueOf(letter));
		}

		// Traitement des arguments multiples "optionnels"
		if (secondChar == '+' || thirdChar == '+') {
			sb.append("<li>");
			sb.append("<i>");
			sb.append(letter).append("<sub>n</sub> : ").append(type);
			sb.append("</i>");
			sb.append("</li>");
			parameters.add(String.valueOf(letter) + "n");

			sb.append("<li>");
			sb.append("...");
			sb.append("</li>");

			sb.append("<li>");
			sb.append("<i>");
			sb.append(letter).append("<sub>m</sub> : ").append(type);
			sb.append("</i>");
			sb.append("</li>");
			parameters.add(String.valueOf(letter) + "m");
		}
	}
	
	/**
	 * Cette méthode prend en paramètre un code de type (normalement écrit dans la signature d'une fonction) et retourne le type associé localisé.
	 * Si le type fourni n'est pas reconnu, elle retourne null.
	 * @param ch le code du type à traduire. 
	 * @return le type localisé correspondant ou null si le type n'a pas été reconnu.
	 */
	private static String getTypeFromChar(char ch) {
		switch(ch) {
		case 'B' : return ResCvt.getString("GLOBAL_BOOLEAN");
		case 'F' : return ResCvt.getString("GLOBAL_REAL");
		case 'I' : return ResCvt.getString("GLOBAL_INTEGER");
		case 'x' : return ResCvt.getString("GLOBAL_NUMBER");
		default : return null;
		}
	}
}

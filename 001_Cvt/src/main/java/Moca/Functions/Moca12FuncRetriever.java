package Moca.Functions;

import Cvt.Res.ResCvt;

import Moca.Computation.Process.MocaFriendLicense;

import Util.Action.CopyTxtStreamThread;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Classe pour aller interroger la ligne de commande de la version fournie de Moca afin de récupérer
 * la listes des fonctions Moca sous la forme d'un vecteur de MocaFunction.
 */
public class Moca12FuncRetriever {

	/**
	 * These stay null until a loadFunctions call finishes without errors; until then the contains
	 * and isFunctionName checks return false.
	 */
	private static Pattern __variableFunctionsPattern;
	private static Pattern __allFunctionsPattern;
	private static Pattern __allFunctionKeyWordPattern;

	/**
	 * Retourne true s'il est possible qu'il y ait des fonctions variables dans la string
	 * 
	 * @param expr
	 * @return
	 */
	public static boolean containsVariableFunctions(String expr) {
		// false si pas de fonctions
		if (__variableFunctionsPattern == null)
			return false;
		// find() searches anywhere in the text, so a name at the end of a longer identifier also
		// counts; true only means a call is possible.
		return __variableFunctionsPattern.matcher(expr).find();
	}
	
	public static boolean isFunctionName(String name) {
		// false si pas de fonctions
		if (__allFunctionKeyWordPattern == null)
			return false;
		// matches() needs the whole string to equal one function name, with exactly the same case.
		return __allFunctionKeyWordPattern.matcher(name).matches();
	}

	/**
	 * Some keywords keep a trailing colon or mixed case; the lookup below accepts each one as
	 * written, all lower case or all upper case.
	 */
	private static final String[] __mocaKeyWords ={//
			"const",//
			"net",//
			"bool",//
			"int",//
			"float",//
			"TR:",//
			"AM",//
			"AV",//
			"LOI",//
			"TIR",//
			"MEM",//
			"HST",//
			"STAT",//
			"PRIO",//
			"DYNA",//
			"EQP",//
			"LIMIT",//
			"CHRO",//
			"AI:",//
			"ES:",//
			"TS:",//
			"PL:",//
			"TB:",//
			"OPT:",//
			"to",//
			"from",//
			"step",//
			"at",//
			"or",//
			"and",//
			"not",//
			"true",//
			"false",//
			"ite",//
			"if", "else","while","NaN" //
	};

	private static TreeSet<String>	__mocaKeyWordsTreeSet = null;
	private static TreeSet<String>	__mocaKeyWordsTreeSetLower = null;
	private static TreeSet<String>	__mocaKeyWordsTreeSetUpper = null;

	/**
	 * Example: for "TR:" the accepted forms are "TR:" and "tr:"; "Tr:" is rejected.
	 */
	public static boolean isMocaLanguageKeyword(String name){
		if (__mocaKeyWordsTreeSetLower==null || __mocaKeyWordsTreeSetUpper==null) {
			__mocaKeyWordsTreeSetLower = new TreeSet<String>();
			__mocaKeyWordsTreeSetUpper= new TreeSet<String>();
			__mocaKeyWordsTreeSet = new TreeSet<String>();
			for (int i = 0 ; i<__mocaKeyWords.length;i++){
				__mocaKeyWordsTreeSetLower.add(__mocaKeyWords[i].toLowerCase());
			}
			for (int i = 0 ; i<__mocaKeyWords.length;i++){
				__mocaKeyWordsTreeSetUpper.add(__mocaKeyWords[i].toUpperCase());
			}
			for (int i = 0 ; i<__mocaKeyWords.length;i++){
				__mocaKeyWordsTreeSet.add(__mocaKeyWords[i]);
			}
		}
		return (__mocaKeyWordsTreeSet.contains(name) || __mocaKeyWordsTreeSetLower.contains(name) || __mocaKeyWordsTreeSetUpper.contains(name));
	}

   private static List<MocaFunction> __functionsFR;
   private static List<MocaFunction> __functionsEN;

	/**
	 * Retourne un vecteur d'objets MocaFunction contenant toutes les fonctions présentes dans le
	 * Moca12 donné
	 * 
	 * @param Moca12url
	 * @return vecteur de tous les objets MocaFunction
	 */
	public static synchronized List<MocaFunction> getFunctions(String Moca12url) {
		// Only the first call loads, and later calls ignore the url. A failed load still leaves a
		// non-null, possibly empty English list, so it is not retried here.
		if (__functionsEN == null) {
	        GRIFMessages msgs=new GRIFMessages();
	        loadFunctions(msgs, Moca12url);
	        msgs.log();
		}
        Locale loc=ResCvt.getLocale();
        List<MocaFunction> functions = __functionsEN;
        // Compared by reference with Locale.FRENCH: a locale with a country, such as fr_FR, is a
        // distinct object and gets the English list.
        if (loc==Locale.FRENCH) functions=__functionsFR;
        return functions;
	}

    /**
     * Runs Moca once per language. Patterns are rebuilt only when msg holds no errors, including
     * errors it held before this call; otherwise the previous patterns stay.
     */
    public static synchronized void loadFunctions(GRIFMessages msg, String Moca12url) {
   		__functionsFR = getFunctions(msg, Moca12url, "french");
   		__functionsEN = getFunctions(msg, Moca12url, "english");
   		if (msg.containsErrors()) return;
   		// Patterns use English names only, so French names are never recognized by the checks
   		// above.
   		__variableFunctionsPattern = createFunctionPattern(__functionsEN, true);
   		__allFunctionKeyWordPattern = createKeyWordPattern(__functionsEN);
   		__allFunctionsPattern = createFunctionPattern(__functionsEN, false);
    }

    /**
     * Feeds a three-command script to Moca on standard input and parses its output from a temp
     * file. On failure the list is empty or holds what was parsed so far, and the problem is added
     * to msg.
     */
    private static List<MocaFunction> getFunctions(GRIFMessages msg, String Moca12url, String language) {
		List<MocaFunction> functions = new ArrayList<MocaFunction>();
		try {
			// préparations des entrées et sorties pour lancer les commandes sur Moca12
			File data = TemporaryFileCreator.createTempFile("tmp", ".mk12");
			FileWriter fw = new FileWriter(data);
			fw.write("set language "+language+";\n");
			fw.write("display functions;\n");
			fw.write("exit;\n");
			fw.flush();
			fw.close();
			File result = TemporaryFileCreator.createTempFile("functions", ".mk12");
		    FileOutputStream fos = new FileOutputStream(result);
		    BufferedReader br = new BufferedReader(new FileReader(data));
		    // create process with Moca12
		    int mocaResult = CopyTxtStreamThread.runProcess(new String[] { Moca12url },  fos, br,true,MocaFriendLicense.createEnvironmentMap(Moca12url));
		    fos.close(); br.close();
		    BufferedReader resultBr = new BufferedReader(new FileReader(result));
		    // parser et créer tous les objets MocaFunction et les ajouter dans le vecteur
			if (mocaResult == 0) {
				// The output starts with a three-line header, read off below; lines before the
				// first one starting with '.' are ignored.
				boolean inFunctionZone = false;
				resultBr.readLine(); // Affiche une ligne vide
				resultBr.readLine(); // Affiche la liste des fonctions :
				Loggeur.log(Loggeur.FINE, "Moca : " + resultBr.readLine()); // Affiche le language utilise
				String line = "";
				while ((line = resultBr.readLine()) != null) {
					// Checked first because charAt(0) throws on an empty line.
					if (line.equals("")) continue;
					if (line.charAt(0) == '.') {
						inFunctionZone = true;
						parseFirstLineOfFunc(line, functions);
					} else if (inFunctionZone) {
						if (!parseLineDesc(line, functions.get(functions.size()-1))) break;
					}
				}
				// Replaces each raw description with HTML; a function whose signature fails to
				// parse keeps its raw text.
				for (MocaFunction function : functions) {
					function.postProcessMocaFunction();
				}
			} else { // erreur en lançant Moca
				Loggeur.log(Loggeur.SEVERE, "Moca result : " + mocaResult);
				StringBuffer output = new StringBuffer();
				String line = "";
				while ((line = resultBr.readLine()) != null) {
	        		output.append(line);
	        		output.append('\n');
				}
				output.append("java.library.path="+System.getProperty("java.library.path"));
	        	msg.addError("Error loading Moca : \n"+output.toString());
	        	Loggeur.log(Loggeur.SEVERE, output.toString());
			}
			// supprimer les fichiers temporaires créés au cas où pour ne pas avoir de fichiers
			// inutiles. Si l'effacage plante on marque l'effacage d'office à la sortie du programme
			// (deleteOnExit)
			if (!data.delete()) data.deleteOnExit();
			if (!result.delete()) result.deleteOnExit();
			resultBr.close();
		} catch (Exception e) {
			e.printStackTrace();
			msg.addException(e);
		}
		// Sorted by name ignoring case, also after a failure.
		Collections.sort(functions);
		return functions;
	}

	/**
	 * Créer un pattern vers les fonctions.
	 * 
	 * @param functions la liste des fonctions
	 * @param variableOnly vrai si les fonctions variables uniquement
	 * @return le pattern vers les fonctions.
	 */
	private static Pattern createFunctionPattern(List<MocaFunction> functions, boolean variableOnly) {
		// Example: names abs and delay give ((abs)|(delay))\s*\(. With variableOnly only
		// signatures containing '#' count; if none qualifies the pattern is ()\s*\(, which matches
		// any '('.
		StringBuffer pattern = new StringBuffer();
		pattern.append("(");
		boolean first = true;
		for (MocaFunction mocaFunction : functions) {
			if (mocaFunction.getSignature().contains("#") || !variableOnly) {
				if (!first) pattern.append("|");
				else first = false;
				pattern.append("(");
				pattern.append(mocaFunction.getName());
				pattern.append(")");
			}
		}
		// Whitespace may separate the name from '(', so "abs (1)" also matches.
		pattern.append(")\\s*\\(");
		return Pattern.compile(pattern.toString());
	}

	/**
	 * Retourne true s'il est possible qu'il y ait des fonctions dans la string
	 * 
	 * @param txt
	 * @return
	 */
	public static boolean containsFunction(String txt) {
		// false si pas de fonctions
		if (__allFunctionsPattern == null)
			return false;
		return __allFunctionsPattern.matcher(txt).find();
	}

	/**
	 * Créé un pattern vers les mots clefs des fonctions. un match correspond à une possibilité de
	 * fonction
	 * 
	 * @param functions la liste des fonctions
	 * @return pattern vers les fonctions
	 */
	private static Pattern createKeyWordPattern(List<MocaFunction> functions) {
		// No trailing '(' here; used with matches(), so the input must be exactly one name. An
		// empty list gives (), which matches only the empty string.
		StringBuffer pattern = new StringBuffer();
		pattern.append("(");
		boolean first = true;
		for (MocaFunction mocaFunction : functions) {
			if (!first) pattern.append("|");
			else
				first = false;
			pattern.append("(");
			pattern.append(mocaFunction.getName());
			pattern.append(")");
		}
		pattern.append(")");
		return Pattern.compile(pattern.toString());
	}

	/**
	 * Parse la première ligne d'une fonction pour en ressortir les informations importantes
	 * 
	 * @param line la première ligne à parser
	 * @param functs la liste des fonctions Moca créées
	 * @return true si le parse a réussi
	 */
	public static boolean parseFirstLineOfFunc(String line, List<MocaFunction> functs) {
		// Without a name or a signature nothing is added and false is returned.
		MocaFunction func = new MocaFunction();
		// Expected form: '.', name, signature, a dropped third token, then description words.
		// Example: ".abs [(F)F] * absolute value" gives name abs, signature [(F)F], description
		// "absolute value". Runs of spaces collapse to one.
		StringTokenizer st = new StringTokenizer(line.substring(1), " ");
		if (st.hasMoreTokens()) {
			func.setName(st.nextToken());
		} else
			return false;
		if (st.hasMoreTokens()) {
			func.setSignature(st.nextToken());
		} else
			return false;
		StringBuffer desc = new StringBuffer();
		if (st.hasMoreTokens()) {
			// On ne veut pas le *
			st.nextToken();
			while (st.hasMoreTokens()) {
				desc.append(st.nextToken());
				if (st.hasMoreElements()) desc.append(" ");
			}
		}
		func.setDesc(desc.toString());
		functs.add(func);
		return true;
	}

	/**
	 * Parse une ligne de description d'une fonction
	 * 
	 * @param line à parser
	 * @param funct l'objet MocaFunction en cours de création
	 * @return true si le parse a réussi
	 */
	public static boolean parseLineDesc(String line, MocaFunction funct) {
		if (line.equals(" */"))
			return false;
		funct.appendLineToDesc(line);
		return true;
	}

	/**
	 * Manual check: loads functions from a relative Moca14 path and prints, for each sample
	 * expression, whether containsVariableFunctions finds a call.
	 */
	public static void main(String[] args) {
		String Moca14 = "./run/tools/Moca14/Moca14.exe";
		getFunctions(Moca14);
		ArrayList<String> tests = new ArrayList<String>();
		
		tests.add("1 + nlog(1,2)");
		tests.add("time()");
		tests.add("1 + 3");
		tests.add("toto*3");
		tests.add("functionInconnu() * 5");
		tests.add("delay()+0.001");
		for (String string : tests) {
			StringBuffer sb = new StringBuffer();
			sb.append(string);
			sb.append(" -> ");
			if (containsVariableFunctions(string)) {
				sb.append("FUNCTION VARIABLE");
			} else {
				sb.append("pas une fonction variable");
			}
			System.out.println(sb.toString());
		}
	}
}

package Moca.Swing.textComponent;

import Cvt.Appl;

import Moca.Functions.MocaFunction;

import Petri.ApplSimul;

import java.util.Arrays;
import java.util.List;

import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.modes.CTokenMaker;

/**
 * Extension du parser RSyntaxTextArea pour supporter les fonctions moca
 *
 */
public class MocaTokenMaker extends CTokenMaker {
	public static final String MOCAPARSERTYPE = "code/moca";

	private final List<MocaFunction> functionList;

	public MocaTokenMaker() {
		// The function list is read once, when the token maker is built. This cast fails if the
		// application is not an ApplSimul.
		this.functionList = ((ApplSimul) Appl.getAppl()).getMocaFunctions();
	}

	/** Analyse des tokens */
	@Override
	public void addToken(final char[] array, final int start, final int end, int tokenType, final int startOffset) {
		// si type fonction mais pas une fonction moca, on le change en identifiant
		if (tokenType == Token.FUNCTION) {
			// end is inclusive, so end + 1 is needed to include the token's last character.
			final String str = new String(Arrays.copyOfRange(array, start, end + 1));
			// A C function token is kept only if its name matches a Moca function exactly.
			// Otherwise it is shown as a plain identifier.
			if (functionList.stream().noneMatch(mocaFunc -> mocaFunc.getName().equals(str))) {
				tokenType = Token.IDENTIFIER;
			}
		}
		// si identifiant correspondant à une fonction moca, on le change en fonction
		else if (tokenType == Token.IDENTIFIER) {
			final String str = new String(Arrays.copyOfRange(array, start, end + 1));
			if (functionList.stream().anyMatch(mocaFunc -> mocaFunc.getName().equals(str))) {
				tokenType = Token.FUNCTION;
			}
		}
		// si type de donnée
		else if (tokenType == Token.DATA_TYPE) {
			final String str = new String(Arrays.copyOfRange(array, start, end + 1));
			switch (str) {
				case "int", "float", "bool":
					//  Si c'est suivi d'une parenthèse ouvrante
					if (array.length > end + 1 && array[end + 1] == '(') {
						tokenType = Token.FUNCTION;
					}
					break;
				default:
					// On fait rien
					break;
			}
		}
		// Appel de la version par défaut (c)
		super.addToken(array, start, end, tokenType, startOffset);
	}
}

package Moca.Util;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Function.FunctionDecl;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroDecl;

import Util.IO.StringBuilderIndent;

import lombok.Getter;
import lombok.Setter;

/**
 * Une classe contenant la déclaration d'une expression
 * @param <T>
 */
public abstract class ExprDecl<T extends Logical> {
	/** Les annotations */
	@Getter
	@Setter
	String note;
	/** L'en-tête, avec les paramètres possibles */
	@Getter
	@Setter
	String header;
	/** Le code, entre l'en-tête et le pied de page */
	@Getter
	@Setter
	String code;
	/** le pied de page, après le code */
	@Getter
	@Setter
	String footer;

	protected ExprDecl() {
	}
	protected ExprDecl(final T log) {
		initFromLog(log);
	}
	// /////////////////
	// Création
	/** Select the good constructor for a logical */
	public static ExprDecl create(final Logical logical) {
		// Returns null both for a null logical and for any data type other than 33 or 34.
		if (logical == null) return null;
		switch (logical.getDataType()) {
		case DataTypes.MACRO:
			return new MacroDecl((LogMacro) logical);
		case DataTypes.FUNCTION:
			return new FunctionDecl((QLogFunction) logical);
		default:
			return null;
		}
	}

	public abstract ExprDecl initFromLog(final T log);
	public abstract String printToMoca(final boolean full);
	/** N'ajoute un retour à la ligne que si le champ n'est pas vide */
	protected final void writeField(final StringBuilderIndent sb, final String field) {
		// Null or empty fields are skipped entirely, so they never leave a blank line.
		if (field != null && !field.isEmpty()) {
			sb.append(field);
			sb.append('\n');
		}
	}
	/** Le toString général, affichant toute la syntaxe Moca */
	@Override
	public String toString() {
		// If printing fails, the error is dropped and Object's default string is returned, so
		// toString never throws.
		try {
			return printToMoca(true);
		} catch (final Exception error) {}
		return super.toString();
	}
}

package Cvt.Courbe;

import Computation.Bank.BankUser;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;

/**
 * Classe abstraite pour les Courbes qui sont associés à la banque
 * 
 * Traduit l'affichage du Resume
 * 
 */
public abstract class CourbeWithCase extends AbstractCourbeData implements BankUser {
	protected Object[] _resultPath;

	protected void copy(CourbeWithCase src) {
		super.copy(src);

		// A null path stays null; otherwise a cloning copy keeps the two curves from sharing path
		// elements that can be cloned.
		if (src._resultPath != null)
			_resultPath = cloneResultPath(src._resultPath);
	}

	public void setResultPath(Object[] path) {
		this._resultPath = path;
	}

	public Object[] getResultPath() {
		return _resultPath;
	}

	/**
	 * @param ca
	 * @return true si contient cette ca
	 */
	public abstract boolean containsCA(CaseAnalysis ca);

	/**
	 * Clone le chemin resultPath (les éléments clonables sont clonés)
	 */
	protected Object[] cloneResultPath(Object[] originalResulPath) {
		Object[] resultPath = new Object[originalResulPath.length];
		for (int i = 0; i < resultPath.length; i++) {
			Object originalValue = originalResulPath[i];

			if (originalValue instanceof CvtCloneable) {
				resultPath[i] = ((CvtCloneable) originalValue).clone();
			} else
				resultPath[i] = originalValue;
		}
		return resultPath;
	}

	/**
	 * @param type
	 *            Le type de ca (résultat, time)
	 */
	protected abstract String getTypeName(int type);

	/**
	 * @param path
	 *            Le chemin du résultat, le premier élément étant le type
	 * @param typeName
	 *            Traduit le type en nom
	 */
	public static String getResume(Object[] path, Function<Integer, String> typeName) {
		if (path == null || path.length == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		sb.append(typeName.apply((Integer) path[0]));

		boolean withHtml = false;

		for (int i = 1; i < path.length; i++) {
			sb.append("/");
			String name = path[i] == null ? "" : path[i].toString();

			if (name.contains("<html>")) {
				name = name.replace("<html>", "");
				name = name.replace("</html>", "");
				withHtml = true;
			}

			sb.append(name);
		}

		if (withHtml) {
			sb.insert(0, "<html>");
			sb.append("</html>");
		}

		return sb.toString();
	}

	@Override
	public String getResume() {
		return getResume(_resultPath, (Integer i) -> getTypeName(i));
	}

	@Override
	public final void writeExternalXML(IndentWriter out, Boolean savePt, File img) throws IOException {
		out.write("<courbe-data");
		writeAttributXML(out);

		if (img != null) {
			out.write(" img=\"");
			out.write(img.getAbsolutePath());
			out.write("\"");
		}
		out.write(">");
		out.write("\n");

		out.addIndent(1);

		writeParamsXML(out);
		writeGenericsXML(out);

		out.addIndent(-1);

		out.write("</courbe-data>");
	}

	/**
	 * Clears the whole result path once any element is a logical target, leaving the curve with no
	 * path.
	 */
	public void removeLogicalTarget() {
		Object[] resultpath = _resultPath;
		if (resultpath == null)
			return;

		for (Object object : resultpath)
			if (object instanceof CATargetLogical) {
				_resultPath = null;
				return;
			}
	}
}

package Cvt.Script;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lit les scripts des champs dynamiques (voir getScript des ScriptItem) :
 * <ul>
 * <li>$data.&lt;type&gt;.name(&lt;nom&gt;).&lt;champ&gt; ou $data.&lt;type&gt;.id(&lt;id&gt;).&lt;champ&gt; (ScriptItemData), le nom
 * avec blancs entre ' ;</li>
 * <li>$data.&lt;type&gt;.list.&lt;mode&gt;(&lt;modele&gt;) (ScriptItemList) ;</li>
 * <li>$result.bank(&lt;chemin du cas&gt;).target(/&lt;type&gt;/...).&lt;valeur&gt;[.&lt;filtre&gt;[(&lt;correspondance&gt;)]]
 * (ScriptItemResult).</li>
 * </ul>
 */
public class ScriptParser {

    /**
     * Groups: type, name|id, filter and field. A quoted filter may hold blanks and parentheses.
     * For example "$data.T.name('a b').f" gives {"T","name","'a b'","f"}.
     */
    private static final String DATA_REGEXP = "\\$data\\.([\\w\\-]+)\\.(name|id)\\(('[^']*'|[^()]*)\\)\\.([\\w\\-]+)";
    private static final String LIST_REGEXP = "\\$data\\.([\\w\\-]+)\\.list\\.([\\w\\-]+)\\(([^)]*)\\)";
    /**
     * For example "$result.bank(c).target(/T/x).v.f(m)" gives {"c","/T/x","v","f","m"}. The filter
     * and the correspondence are optional.
     */
    private static final String RESULT_REGEXP = "\\$result\\.bank\\(([^()]*)\\)\\.target\\(([^()]*)\\)\\.(\\w+)(?:\\.(\\w+)(?:\\(([^()]*)\\))?)?";

    private static final Pattern DATA = Pattern.compile(DATA_REGEXP);
    private static final Pattern LIST = Pattern.compile(LIST_REGEXP);
    private static final Pattern RESULT = Pattern.compile(RESULT_REGEXP);
    /**
     * A single pattern finds all three kinds of script in one left-to-right pass over a text.
     */
    private static final Pattern ANY = Pattern.compile("(" + LIST_REGEXP + ")|(" + DATA_REGEXP + ")|(" + RESULT_REGEXP + ")");

    /** @return les groupes du script entier, null s'il n'est pas de cette forme */
    private static String[] getParams(Pattern pattern, String script) {
        if (script == null) {
            return null;
        }
        // Blanks around the script are allowed, but matches() requires the whole trimmed text to
        // be a script.
        Matcher m = pattern.matcher(script.trim());
        if (!m.matches()) {
            return null;
        }
        // Groups that did not match read as "", never null.
        String[] params = new String[m.groupCount()];
        for (int i = 0; i < params.length; i++) {
            params[i] = m.group(i + 1) == null ? "" : m.group(i + 1);
        }
        return params;
    }

    /** @return { type, "name" ou "id", filtre (nom éventuellement entre '), champ }, null si ce n'est pas un script de donnée */
    public static String[] getDataParams(String script) {
        return getParams(DATA, script);
    }

    /** @return { type, mode, modèle }, null si ce n'est pas un script de liste */
    public static String[] getListParams(String script) {
        return getParams(LIST, script);
    }

    /** @return { chemin du cas, chemin du résultat, valeur, filtre, correspondance }, null si ce n'est pas un script de résultat */
    public static String[] getResultsParams(String script) {
        return getParams(RESULT, script);
    }

    /** @return vrai si le texte est un script entier */
    public static boolean isAValidScript(String text) {
        return getDataParams(text) != null || getListParams(text) != null || getResultsParams(text) != null;
    }

    /** @return le cas d'analyse du script de résultat (même partiel : $result.bank(...)...), null si aucun */
    public static CaseAnalysis parseCaseOnly(String script, ResultBank bank) {
        // lookingAt needs only a matching prefix, so a script still being typed works.
        Matcher m = Pattern.compile("\\$result\\.bank\\(([^()]*)\\)").matcher(script);
        if (bank == null || !m.lookingAt()) {
            return null;
        }
        return bank.getCAFromScript(m.group(1));
    }

    /**
     * @param resultPath le chemin du résultat : /&lt;type&gt;/&lt;type de calcul&gt;/&lt;cible&gt;..., "default" pour aucun
     * @return le chemin du résultat dans le cas d'analyse, null s'il n'y est pas
     */
    public static Object[] getCAREsultPath(CaseAnalysis ca, String resultPath, DataManager mng) {
        if (ca == null || resultPath == null) {
            return null;
        }
        // The leading "/" is dropped; for example "/T/c/x" gives {"T","c","x"}.
        String[] parts = resultPath.startsWith("/") ? resultPath.substring(1).split("/") : resultPath.split("/");
        if (parts.length == 0 || parts[0].isEmpty()) {
            return null;
        }
        int type = ca.getShortNametype(parts[0]);
        StringBuilder xmlPath = new StringBuilder("/").append(type);
        int known = 1;
        // The path stops at the first "default". Later levels are not sent to the case.
        while (known < parts.length && !"default".equals(parts[known])) {
            xmlPath.append("/").append(parts[known]);
            known++;
        }
        // When only the type is known, the path is just {type}.
        Object[] path = known == 1 ? new Object[] { type } : ca.fromXMLResultPath(xmlPath.toString(), mng.getComputeHelper());
        // The path is padded with nulls to the number of parts. For example "/T/default" gives
        // {type, null}.
        return path == null ? null : Arrays.copyOf(path, parts.length);
    }

    /** @return l'élément de résultat du script, null s'il n'est pas valide */
    public static ScriptItemResult parseResultV2(String script, ResultBank bank, DataManager mng) {
        String[] params = getResultsParams(script);
        if (params == null || bank == null) {
            return null;
        }
        CaseAnalysis ca = bank.getCAFromScript(params[0]);
        Object[] path = getCAREsultPath(ca, params[1], mng);
        if (path == null) {
            return null;
        }
        return new ScriptItemResult(ca, path, params[2], params[3], params[4], script.trim());
    }

    private static String unQuote(String name) {
        // Only a name that both starts and ends with ' loses its quotes. A lone "'" is kept as it
        // is.
        return name.length() >= 2 && name.startsWith("'") && name.endsWith("'") ? name.substring(1, name.length() - 1) : name;
    }

    /**
     * Remplace chaque script du texte par "$i$", i l'indice de l'élément de script ajouté à
     * items ; un script dont le type de donnée est inconnu reste tel quel.
     *
     * @return le code du champ dynamique
     */
    public static String parseScriptV2RegExp(String userScript, DataManager mng, List<ScriptItem> items) {
        Document doc = mng.getDoc();
        StringBuilder code = new StringBuilder();
        Matcher m = ANY.matcher(userScript);
        int last = 0;
        while (m.find()) {
            String script = m.group();
            ScriptItem item = null;
            String[] params;
            if ((params = getListParams(script)) != null) {
                int type = mng.getShortNametype(params[0]);
                // A negative type means an unknown short name, so the script stays as text.
                if (type >= 0) {
                    item = new ScriptItemList(doc, type, params[1], params[2]);
                }
            } else if ((params = getDataParams(script)) != null) {
                int type = mng.getShortNametype(params[0]);
                if (type >= 0) {
                    String filter = unQuote(params[2]);
                    Logical log = null;
                    if (ScriptItemData.NAME.equals(params[1])) {
                        log = mng.findByName(type, filter);
                    } else if (filter.matches("-?\\d+")) {
                        log = mng.findById(type, Long.parseLong(filter));
                    }
                    // A logical that is not found still gives a data item, with an empty format.
                    FormatLogicals fl = log == null ? new FormatLogicals("") : new FormatLogicals(log);
                    item = new ScriptItemData(doc, type, params[1], filter, params[3], fl);
                }
            } else {
                // A result script is never left as text; one that cannot be resolved becomes
                // ScriptItemResult(script).
                item = parseResultV2(script, doc.getResultBank(), mng);
                if (item == null) {
                    item = new ScriptItemResult(script);
                }
            }
            // Text between scripts is copied unchanged.
            code.append(userScript, last, m.start());
            if (item == null) {
                code.append(script);
            } else {
                // Indices continue from the current size of items. For example "A $data.T.id(3).f
                // B" with an empty list gives "A $0$ B".
                code.append("$").append(items.size()).append("$");
                items.add(item);
            }
            last = m.end();
        }
        code.append(userScript.substring(last));
        return code.toString();
    }
}

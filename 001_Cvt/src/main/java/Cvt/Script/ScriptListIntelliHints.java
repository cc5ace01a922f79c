package Cvt.Script;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Swing.textComponent.AbstractTextCompletionList;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Gère les mots clef de script. Fabrique la liste utilisées par l'autocompletion
 * et l'affiche/offre l'autocomplétion.<br/>
 * Structure des affichages :<br/>
 * $data <br/>
 * <ul>
 * <li>
 *    <code>$data.[datatype].id(idvalue)[.field]</code>
 *     Accès au champ des données identifiées par l'id donnée.
 * </li>
 * <li>
 *     <code>$data.[datatype].name(fieldValue)[.field]</code>
 *     [Même chose que pour le "id"]
 * </li>
 * </ul>
 * <code>$data.[datatype].list[.mode]</code>
 * <code>$result.bank(path).target(path)[.field]</code>
 * @see ScriptMode
 */
public class ScriptListIntelliHints extends AbstractTextCompletionList
{
    public static interface ScriptDatasProvider
    {
        public DataManager getDataManager();

        public ResultBank getResultBank();

    };
    /**
     * Référence faible vers le dernier manager pris en compte pour une requete
     * de définition de la liste d'autocompletion.
     */
    private WeakReference<DataManager> _previousCompiledManager;

    /**
     * Provider de script pour les composants.
     */
    private final WeakHashMap<JTextComponent, ScriptDatasProvider> completionListProviders = new WeakHashMap<>();
    /**
     * Classe partagée.
     */
    private static ScriptListIntelliHints __instance;
    /**
     * Autocompletion "jamais".
     */
    private static ScriptTextAssistChoice __notFoundAsist;
    /**
     * Autocompletion "résultat".
     */
    private static ScriptTextAssistChoice __resultAsist;
    /**
     * Autocompletion "data".
     */
    private static ScriptTextAssistChoice __dataAsist;
    /**
     * Autocompletion "data.[type].name"
     */
    private static ScriptTextAssistChoice __dataNameAsist;
    /**
     * Autocompletion "data.[type].id"
     */
    private static ScriptTextAssistChoice __dataIDAsist;
    
    /**
     * Autocompletion "[data].[type].list"
     */
    private static ScriptTextAssistChoice __dataListAssist;
    /**
     * Tout les types de donnée disponibles et supportant le scripting depuis
     * la dernière mise à jour.
     */
    private static List<ScriptTextAssistChoice> __dataTypeAsists;
    /**
     * Autocompletion des champs pour les types logical, associée à leur type.
     */
    private static Map<Integer, List<ScriptEndTextAssistChoice>> __dataPropertyAsists;
    /**
     * Autocompletion des champs pour les types logical utilisé sur une liste, associée à leur type.
     */
    private static Map<Integer, List<ScriptEndTextAssistChoice>> __dataPropertyListAssists;
    /**
     * Autocompletion des modes de formatage de données, associée à leur [dataType].
     */
    private static Map<Integer,List<ScriptTextAssistChoice>> __dataModeAssists;
    /**
     * @return The shared instance.
     */
    public static ScriptListIntelliHints sharedInstance()
    {

        // Not synchronized; it is meant to be called on the Swing event thread only.
        if(__instance == null)
        {
            __instance = new ScriptListIntelliHints();
            __instance.initInstance();
        }

        return __instance;
    }

    /**
     * Associe un composant de texte à un provider de datas.
     * @param jTxtComponent Composant.
     * @param completionListProvider Provider.
     */
    public void registerComponent(JTextComponent jTxtComponent, ScriptDatasProvider completionListProvider)
    {
        super.registerComponent(jTxtComponent);
        completionListProviders.put(jTxtComponent, completionListProvider);
    }
    /**
     * Data manager pour une zone de texte.
     * @param jTxtComponent Composant.
     * @return Manager de données associé au composant.
     */
    protected DataManager getDataManager(JTextComponent jTxtComponent)
    {
       // Throws NullPointerException for a component that was never registered, because no
       // provider is stored for it.
       return completionListProviders.get(jTxtComponent).getDataManager();
    }
    /**
     * Banque de résultats associée au composant.
     * @param jTxtComponent Composant.
     * @return Banque ou <code>null</code> si aucune.
     */
    protected ResultBank getResultBank(JTextComponent jTxtComponent)
    {
        // Same precondition as getDataManager: the component must have been registered with a
        // provider.
        return completionListProviders.get(jTxtComponent).getResultBank();
    }

    /**
     * The shared choices are static, so only the first instance initialises them; later instances
     * reuse them.
     */
    public ScriptListIntelliHints()
    {
        //Si initialisation déjà faites
        if(__resultAsist != null)
        {
            //On sort
            return;
        }

        initBasictextAssist();
    }

    protected KeyStroke[] getShowHintsKeyStroke(JTextComponent textComponent)
    {
        KeyStroke[] std = super.getShowHintsKeyStroke(textComponent);

        // Builds the trigger keys from the inherited set plus '$', so typing '$' opens the hint
        // list in addition to the standard shortcuts; the copy leaves the inherited array
        // untouched.
        KeyStroke[] ret = Arrays.copyOf(std, std.length+1);

        ret[std.length] = KeyStroke.getKeyStroke(KeyEvent.VK_DOLLAR, 0);
        
        return ret;
    }

    protected boolean isShowHintsKey(KeyEvent e)
    {
        switch(e.getKeyChar())
        {
            case '.':
                return true;
        }

        return false;
    }

    protected JList createList(JTextComponent jTxtComponent)
    {
        JList jList = super.createList(jTxtComponent);
        
        //On ajoute le renderer
        jList.setCellRenderer(new DefaultListCellRenderer(){
            public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
            {
                JLabel comp = (JLabel) super.getListCellRendererComponent(
                    list,
                    value,
                    index,
                    isSelected,
                    cellHasFocus);

                ScriptTextAssistChoice choice = (ScriptTextAssistChoice)value;

                StringBuffer sb = new StringBuffer();
                sb.append("<html>");
                sb.append(choice.getText());

                String ttip = choice.getToolTip();
                if(ttip != null)
                {
                    sb.append(" <b color='red'>");
                    sb.append(choice.getToolTip());
                    sb.append("</b>");
                }

                sb.append("</html>");

                comp.setText(sb.toString());

                comp.setToolTipText(choice.getToolTip());

                return comp;
            }
        });

        return jList;
    }

    protected String getContext(JTextComponent jTextComponent)
    {
        StringBuffer full = new StringBuffer(jTextComponent.getText().toString());
        int pos = jTextComponent.getCaretPosition();

        DataManager mng = getDataManager(jTextComponent);

        // Passes pos - 1 so the scan starts on the character just typed; a caret at 0 gives -1 and
        // the scan returns 0.
        int currentScriptBeginningPos = positionOfScriptBeginning(mng,full.toString(), pos - 1);

        String currentScript = full.substring(currentScriptBeginningPos, pos);
        
        printDebug("getContext " + currentScript);
        
        return currentScript;
    }

    /**
     * Recherche le début d'un mot de script où se trouve le caractère à la position carPosition.<br/>
     * Le mot de script débute sur le premier espace, sauf pour le cas où une indication 
     * délimite explicitement le début du mot de script (i.e. applyTo's avec $data.[type].list.[case])
     * @param text Text 
     * @param carPosition Position du caractère à tester.
     * @return Position de début du mot de script ( i.e. text.startsWith("$data.",returnValue) )
     */
    private int positionOfScriptBeginning(DataManager mng, String text, int carPosition)
    {
        //Si la position demandée est négative
        if(carPosition < 0)
        {
            //On retourne 0.
            return 0;
        }

        //On contrôle juste ça.
        int lenght = text.length();
        // Only checked with assertions on; a caret beyond the text would otherwise throw in
        // charAt.
        assert carPosition < lenght;

        //La class Character contient des méthodes utiles pour caractériser les 
        //caractères. On va pas les ré-inventer nous-mêmes.

        //Si le caractère à la position demandée est un caractère a espace
        char first = text.charAt(carPosition);

        // The list-mode check runs before the space test so that a caret sitting on a space inside
        // list arguments still resolves to the "$data" start.
        int posInListScript = getPosInScriptList(mng,text,carPosition);
        //Hack pour les $data.[type].list(.+, .+)
        if(posInListScript != -1)
        {
            return posInListScript;
        }

        //Pour sortir le plus tôt possible, on traite les cas faciles ( le dernier caractère est un espace). On est un dans un cas facile.
        if(Character.isSpaceChar(first) || first == '\n')
        {
            //Dans ce cas, le début du mot de script débute sur le caractère suivant.
            //L'indice du caractère suivant est alors cette position plus un.
            return carPosition + 1;
        }

        //La variable closingParenthesys permet de ne pas sortir lorsqu'un espace entouré de parenthèses sera rencontré (.+ .+).
        //Le ) augmente cette variable de 1, la "déséquible" d'autant.
        //Les parenthèses ne sont quand même pas parfaitement règlées et un mot de script est peu fonctionnel 
        //et réutilisable lorsque celles-ci ne sont pas mises à niveau.
        int closingParenthesys = 0;
        //Pour toute position à partir du précédent
        for(int i = carPosition - 1;i >= 0;i--)
        {
            //On va tester un caractère comme si c'était le premier. 
            //Mais après tout, c'est quasiment le cas...

            //On extrait le caractère concerné.
            char car = text.charAt(i);

            //Hack si on rencontre un ), c'est qu'on rentre dans un lot de parenthèses.
            if(car == ')')
            {
                //On ajoute donc la parenthèse au lot.
                closingParenthesys++;
            }

            //Hack suite : et si on rencontre un ( ?
            if(car == '(' && closingParenthesys != 0)
            {
                //On décrémente donc le compte.
                closingParenthesys--;
            }

            //Si on est plus dans un lot de parenthèses et qu'on a encore un caractère a espace
            if(closingParenthesys <= 0 && (Character.isSpaceChar(car) || car == '\n'))
            {
                //Alors on est arrivé au bout.
                //Le caractère suivant est le début du mot de script
                return i + 1;
            }
        }

        //Si on ne trouve pas de vrai caractère d'espace, le mot de script est pris du début du conteneur de script.
        return 0;
    }
    //$data.[type].list([conditionStart],[condionEnd])
    private int getPosInScriptList(DataManager mng, String text, int carPosition)
    {
        // substring(0, carPosition) excludes the character at the caret position itself.
        String subString = text.substring(0, carPosition);
        int idxData = subString.lastIndexOf("$data");

        int idxList = subString.lastIndexOf("list");

        int idxParOuv = subString.lastIndexOf('(');
        int idxParFer = subString.lastIndexOf(')');
        // Only a caret inside an open "list(" that follows the last "$data" counts: a later
        // "$data" than "list", a "(" before "list", no "(", or a ")" after the last "(" all mean
        // the caret is not inside list arguments.
        if(idxData > idxList || idxList > idxParOuv || idxParOuv== -1  || idxParFer > idxParOuv)
        {
            return -1;
        }

        // Takes the word just before the last "(" as the mode key, e.g. "$data.T.list.mode(a"
        // gives "mode"; the key must be one returned by getScriptModes(0) for the whole "$data"
        // expression to be the script start.
        String mode = subString.substring(0, idxParOuv);
        int idxPt = mode.lastIndexOf('.');
        if(idxPt ==  -1)
        {
           return -1; 
        }
        
        mode = mode.substring(idxPt + 1, mode.length());
        for(ScriptMode scriptMode : mng.getScriptModes(0))
        {
           if(scriptMode.getScriptKey().equals(mode))
           {
               // Returning the "$data" index keeps spaces inside the list arguments from cutting
               // the script word short.
               return idxData;
           }
        }
        return -1;
    }

    public boolean updateHints(
        JTextComponent jTextComponent,
        String currentScript,
        boolean forceUpdate)
    {
        if(currentScript == null)
            return false;

        DataManager mng = getDataManager(jTextComponent);
        
        // The type list is rebuilt only when the data manager changes; the weak reference lets a
        // discarded manager be collected, after which get() returns null and the list is rebuilt.
        DataManager old = _previousCompiledManager == null ? 
                null : _previousCompiledManager.get();
        
        //Si le dernier manager pris en compte n'est pas le même que l'actuel
        if(mng != old)
        {
            //On nettoie les définitions de champs
            //il y a des grandes chances pour que la définition 
            //n'existe plus.
             __dataTypeAsists = new ArrayList<ScriptTextAssistChoice>();
             
             if(mng != null)
             {
                int[] types = mng.getTypesLogical();

                for(int i = 0;i < types.length;i++)
                {
                    int type = types[i];

                    String code = mng.getTypeShortName(type);
                    boolean isDisplayable = mng.isScriptDisplayable(type);
                    if(isDisplayable && code != null && code.trim().length() > 0)
                    {
                        ScriptTextAssistChoice assist = new ScriptTextAssistChoice();

                        assist.setCode(code);
                        assist.setText(code);

                        __dataTypeAsists.add(assist);
                    }
                }
                
            }
             _previousCompiledManager = mng == null ? null : 
                     new WeakReference<>(mng);
        }
        
        //Hack pour etre tout simple au niveau de l'autocomplétion.
        if(currentScript.toLowerCase().startsWith("$result"))
        {
            // Dots inside the first parentheses of a "$result" script are turned into '£' so the
            // split on '.' below does not break bank paths; getList turns them back with
            // fromPoundToDot before parsing.
            currentScript = fromDotToPound(currentScript);
        }
        
        //On définit la liste des choix possible.
        List<ScriptTextAssistChoice> possibleHints = new ArrayList<ScriptTextAssistChoice>();
        if(currentScript.trim().equals(""))
        {
            possibleHints.add(__resultAsist);
            possibleHints.add(__dataAsist);
        }
        else
        {
            String[] scriptParts = currentScript.split("\\.");

            String[] scriptBeginning;
            String currentWord = null;

            // Inside "list(...)" the part before the '(' gives the path and the current word is
            // taken from the last '$', so a value keyword like "$name" is matched as typed.
            if(Arrays.asList(scriptParts).contains("list") && currentScript.contains("("))
            {
                scriptBeginning = currentScript.substring(0, currentScript.indexOf('(')).split("\\.");
                currentWord = currentScript.substring(currentScript.lastIndexOf('$'), currentScript.length());
            }
            else
            {
                // A trailing '.' means the last part is complete and the current word is empty,
                // e.g. "$data.T." gives beginning ["$data","T"] and word ""; otherwise the last
                // part is the word being typed.
                scriptBeginning = Arrays.copyOf(
                        scriptParts, 
                        (currentScript.endsWith(".") ? 
                                scriptParts.length :
                                scriptParts.length - 1));

                currentWord = (currentScript.endsWith(".") ?
                        "" : 
                        scriptParts[scriptParts.length - 1]);
            }
            
            
            List<ScriptTextAssistChoice> list = getList
                    (
                        jTextComponent, 
                        scriptBeginning,
                        currentWord
                    );
            
            
            for(ScriptTextAssistChoice scriptTextAssistChoice : list) 
            {
                
                //Si le mot n'est pas vide et que les mots de définition ont une chance de correspondre au type.
                if(currentWord.length() != 0 && 
                        !scriptTextAssistChoice.getCode().startsWith(currentWord.toLowerCase()))
                {
                    continue;
                }
                
                possibleHints.add(scriptTextAssistChoice);
            }
        }
        
        //On convertit la liste en liste de type objet
        Object[] objects = possibleHints.toArray();
        
        setListData(objects);
        
        return objects.length > 0;
    }
        
    private static void initBasictextAssist()
    {
        //Initialisation "jamais"
        __notFoundAsist = new ScriptTextAssistChoice();
        __notFoundAsist.setCode("");
        __notFoundAsist.setText("?");
        __notFoundAsist.setToolTip(null);
        
        //Initialisation autocompletion "résultat".
        __resultAsist = new ScriptTextAssistChoice();
        __resultAsist.setCode("$result");
        __resultAsist.setText("$result");
        __resultAsist.setToolTip(null);

        //Initialisation autocompletion "data".
        __dataAsist = new ScriptTextAssistChoice();
        __dataAsist.setCode("$data");
        __dataAsist.setText("$data");
        __dataAsist.setToolTip(null);

        //Initialisation "nom()"
        __dataNameAsist = new ScriptTextAssistChoice();
        __dataNameAsist.setCode("name(name)");
        __dataNameAsist.setText("name()");
        __dataNameAsist.setToolTip(null);
        //On place la sélection sur le mot nom.
        __dataNameAsist.setSelectionStart("name".length() + 1);
        __dataNameAsist.setSelectionEnd("name".length() + 5);

        //Initialisation "id()"
        __dataIDAsist = new ScriptTextAssistChoice();
        __dataIDAsist.setCode("id(1)");
        __dataIDAsist.setText("id()");
        __dataIDAsist.setToolTip(null);
        //On place la sélection sur la valeur de l'id.
        __dataIDAsist.setSelectionStart("id".length() + 1);
        __dataIDAsist.setSelectionEnd("id".length() + 2);
        
        
        //Initialisation autocompletion "list".
        __dataListAssist = new ScriptTextAssistChoice();
        __dataListAssist.setCode("list");
        __dataListAssist.setText(ResCvt.getString("DLG_DYNAFIELD_SCRIPT_LIST"));
        __dataListAssist.setToolTip(null);

        __dataPropertyAsists = new HashMap<>();
        __dataPropertyListAssists = new HashMap<>();
        __dataModeAssists = new HashMap<>();
    }
    private List<ScriptTextAssistChoice> getList(JTextComponent jTextComponent,String[] beginningOfScript, String currentWord)
    {
        List<ScriptTextAssistChoice> possibleHints = new ArrayList<>();
                
        //Le  manager de données pour le contexte de script
        DataManager mng = getDataManager(jTextComponent);

        ResultBank bank = getResultBank(jTextComponent);
        
        // With no data manager or no result bank, no hint is offered at all.
        if(mng == null || bank == null)
            return possibleHints;
        
        //Si le script est vide
        if(beginningOfScript.length == 0)
        {
            //On renvoi un choix réduit à $result & $data;
            possibleHints.add(__resultAsist);
            possibleHints.add(__dataAsist);
        }
        //Si on est dans le cas du $data.
        else if(beginningOfScript[0].equalsIgnoreCase("$data"))
        {
            if(beginningOfScript.length == 1)
            {
                possibleHints.addAll(__dataTypeAsists);
            }
            else if(beginningOfScript.length == 2)
            {
                //On ajoute les mots de définition.
                possibleHints.add(__dataNameAsist);
                possibleHints.add(__dataIDAsist);
                possibleHints.add(__dataListAssist);
            }
            else if(beginningOfScript.length == 3)
            {
                if(beginningOfScript[2] != null && beginningOfScript[2].equals("list"))
                {
                    // The mode list is returned as is, not copied, so later callers receive the
                    // same cached list object.
                    return getListAssistModes(mng, beginningOfScript[1]);
                }
                else
                {
                    possibleHints.addAll(getFieldsLogical(mng, beginningOfScript));
                }
            }
            else if(beginningOfScript.length == 4)
            {
                // Four parts means a field inside list arguments; fields are found from the first
                // stored item of the type, and an empty type gives "?".
                String datStr = beginningOfScript[1];
                //On renvoi le type correspondant au nom.
                int dataType = mng.getShortNametype(datStr);
                Logical log = mng.size(dataType) > 0 ? (Logical) mng.collect(dataType).iterator().next() : null;
                if (log != null)
                {
                    List<ScriptEndTextAssistChoice> assists =
                            getFieldAssists(__dataPropertyListAssists, dataType, log, true);
                    
                    // These assists are shared and cached per type, so clearing the value here
                    // also changes them for other callers.
                    for (ScriptEndTextAssistChoice assist : assists)
                    {
                        assist.setValue(null);
                    }

                    possibleHints.addAll(assists);
                }
                else
                //On notifie que ca se trouve pas.
                {
                    possibleHints.add(__notFoundAsist);
                }
                
                return possibleHints;
            }
        }
        //Si on est dans le cas du $result.
        else if(beginningOfScript[0].equalsIgnoreCase("$result"))
        {
            if(beginningOfScript.length == 1)
            {
                 // Offers one "bank(/a/b)" choice per case; the loop skips path[0], so the path
                 // root's name is never written.
                 List<CaseAnalysis> cases = bank.getAllCases();
                 for (CaseAnalysis ca : cases)
                 {
                    BankNode[] path = ResultBank.getCAPath(ca);
                 
                    StringBuffer sb = new StringBuffer();
                    
                    sb.append("bank");
                    sb.append("(");
                    
                    //Pour chaque élément de l'arbre
                    for(int i = 1;i < path.length;i++)
                    {
                        sb.append("/");
                        sb.append(path[i].getName());
                    }

                    sb.append(")");
                    
                    ScriptTextAssistChoice choice = new ScriptTextAssistChoice();
                    
                    String text = sb.toString();
                    choice.setCode(text);
                    choice.setText(text);
                    
                    possibleHints.add(choice);
                 }
            }
            else
            {
                //On recommence en pas cassant la syntaxe
                StringBuffer sb = new StringBuffer();
                sb.append(beginningOfScript[0]);
                sb.append(".");
                sb.append(fromPoundToDot(beginningOfScript[1]));
                
                //On recherche la définition de résultat
                CaseAnalysis ca = ScriptParser.parseCaseOnly(
                    sb.toString(), 
                    bank);
                
                //Si la définition ne correspond pas à une définition de résultat
                if(ca == null)
                {
                    //On ne connais pas.
                    possibleHints.add(__notFoundAsist);
                    return possibleHints;
                }
                
                if (beginningOfScript.length == 2)
                {
                    if (currentWord.length() == 0)
                    {
                        // The target choice is offered only after a trailing '.', not while a word
                        // is being typed after the bank.
                        ScriptResultAssistChoice __resultTargetAsist = new ScriptResultAssistChoice();
                        __resultTargetAsist.setCase(ca);
                        __resultTargetAsist.setMng(mng);
                        possibleHints.add(__resultTargetAsist);
                    }
                    return possibleHints;
                }

                if(!beginningOfScript[2].toLowerCase().startsWith("target("))
                {
                    //On ne connais pas.
                    possibleHints.add(__notFoundAsist);
                    return possibleHints;
                }
                
                // Strips "target(" and the final character, e.g. "target(x/y)" gives "x/y"; the
                // final character is assumed to be ')'.
                String resultPath=beginningOfScript[2].substring("target".length() + 1, beginningOfScript[2].length() - 1);
              
                //On récupère le chemin dans l'arbre de résultat.
                Object[] path = ScriptParser.getCAREsultPath(
                    ca,
                    resultPath,
                    mng);
                
                //Si le chemin est null
                if(path == null)
                {
                    //On ne connais pas.
                    possibleHints.add(__notFoundAsist);
                    return possibleHints;
                }
                
                //On récupère le résultat.
                CAResult caResult = ca.getCAResult(path);
                
                //Si on ne doit retourner aucune donnée
                if(caResult == null || caResult.size() == 0)
                {
                    //On le dit avec un point d'interrogation.
                    possibleHints.add(__notFoundAsist);
                    return possibleHints;
                }

                // A fourth part means a filter position: script codes get a "(filter)" placeholder
                // with the word "filter" preselected, and min, max, avg and last are added.
                boolean filter = beginningOfScript.length == 4;

                // Nothing can follow "summary", so only "?" is offered.
                if(filter && beginningOfScript[3].equals("summary"))
                {
                    possibleHints.add(__notFoundAsist);
                    return possibleHints;
                }
                
                //On récupère un point dans le résultat
                //pour lister ses scripts.
                CAPoint pt = (CAPoint) caResult.get(0);
                
                //Pour chaque script de ce point
                for(int i = 0;i < pt.size();i++)
                {
                    //On récupère le script de ce point
                    String scriptCode = pt.getScriptName(i).toLowerCase();
                    
                    //On ajoute le script en tant que choix
                    ScriptTextAssistChoice choice = new ScriptTextAssistChoice();
                    
                    //On donne le même nom que le code 
                    choice.setCode(filter ? scriptCode + "(filter)" : scriptCode);
                    choice.setText(filter ? scriptCode + "()" : scriptCode);

                    if (filter)
                    {
                        // Selects "filter" inside "name(filter)": start after "name(", end six
                        // characters later.
                        choice.setSelectionStart(scriptCode.length() +1);
                        choice.setSelectionEnd(scriptCode.length() + 7);
                    }

                    //On l'ajoute.
                    possibleHints.add(choice);
                }

                ScriptTextAssistChoice summaryChoice = new ScriptTextAssistChoice();
                summaryChoice.setCode("summary");
                summaryChoice.setText("summary");

                possibleHints.add(summaryChoice);
                if (filter)
                {
                    String[] additionnalSelectors = new String[] { "min", "max", "avg", "last" };
                    for (int i = 0; i < additionnalSelectors.length; i++)
                    {
                        ScriptTextAssistChoice choice = new ScriptTextAssistChoice();
                        choice.setCode(additionnalSelectors[i]);
                        choice.setText(additionnalSelectors[i]);
                        possibleHints.add(choice);
                    }
                }
            }
        }
        return possibleHints;
    }

    private List<ScriptTextAssistChoice> getFieldsLogical(DataManager mng, String[] beginningOfScript)
    {
        List<ScriptTextAssistChoice> possibleHints = new ArrayList<ScriptTextAssistChoice>();
       
        //Le Logical concerné
        Logical log = null;
        //Le type de données concerné sous forme de chaine.
        String dataTypeCode = beginningOfScript[1];
        //On renvoi le type correspondant au nom.
        int datatype = mng.getShortNametype(dataTypeCode);
                                
        //Le filtre
        String filter = beginningOfScript[2];
                                
        //Si un filtre est présent
        if(filter != null && filter.endsWith(")"))
        {
            //Si c'est un filtre de nom
            if(filter.toLowerCase().startsWith("name".toLowerCase() + "("))
            {
                //On recherche le Logical qui correspond.
                String matchingTxt = filter.substring("name".length() + 1,filter.length() - 1);

                log = mng.findByName(datatype, matchingTxt);
            }
            else if(filter.toLowerCase().startsWith("id".toLowerCase() + "("))
            {
                //On recherche le Logical qui correspond.
                String matchingTxt = filter.substring("id".length() + 1, filter.length() - 1);

                // An id that is not a valid number leaves log null instead of failing the
                // completion.
                try
                {
                    log = mng.findById(datatype, new CvtLong(matchingTxt));
                }
                catch(Exception externalEx)
                {

                }
            }
        }
        
        //Si ce Logical n'est pas trouvé
        //On notifie que ca fonctionnera pas.
        if(log == null && !__dataPropertyAsists.containsKey(datatype))
        {
            possibleHints.add(__notFoundAsist);
            return possibleHints;
        }


        List<ScriptEndTextAssistChoice> assists =
                getFieldAssists(__dataPropertyAsists, datatype, log, false);

        //On set la valeur de chaque assist.
        for(ScriptEndTextAssistChoice scriptTextAssistChoice : assists) 
        {
            if (log == null)
            {
                scriptTextAssistChoice.setValue(null);
            }
            else
            {
                // With a found item each field shows its resolved value; the cached assists are
                // shared, so this value replaces the previous one.
                scriptTextAssistChoice.setValue(ScriptItemDataResolverMng.getInstance().resolveScript(
                        log, 
                        scriptTextAssistChoice.getCode()));
            }
        }
        
        possibleHints.addAll(assists);
                                
        return possibleHints;
    }

    public static List<ScriptEndTextAssistChoice> getFieldAssists(
        Map<Integer, 
        List<ScriptEndTextAssistChoice>> map,
        int dataType, 
        Logical log,
        boolean forList)
    {
        //On recherche les choix ajouté précédemment.
        List<ScriptEndTextAssistChoice> assists = map.get(dataType);
        //S'ils sont null
        if(assists == null)
        {
            assists = new ArrayList<>();

            // On the first call for a type, the keywords come from the log passed in, which may be
            // null on the single-item path.
            SortedSet<String> keywords = ScriptItemDataResolverMng.
                    getInstance().getApplicableScriptCode(log);

            //On ajoute pour les autres mots clef disponibles
            for(String keyword : keywords)
            {
                //Assist
                ScriptEndTextAssistChoice choice = new ScriptEndTextAssistChoice();
                String txt = forList ? "$"+keyword : keyword;
                choice.setCode(txt);
                choice.setText(txt);

                //On ajoute le choix
                assists.add(choice);
            }

            //On les garde pour une utilisation ultérieure
            map.put(dataType,assists);
        }
        return assists;
    }

    private final List<ScriptTextAssistChoice> getListAssistModes(DataManager mng,String dataTypeStr)
    {
        //On recupère le type de données
        int dataType = dataTypeStr != null ? mng.getShortNametype(dataTypeStr) : - 1;
        
        //Si on trouve pas le type
        if(dataType == -1)
        {
            //On notifie que ca marchera pas.
            return Arrays.asList(__notFoundAsist);
        }
        
        List<ScriptTextAssistChoice> list = __dataModeAssists.get(dataType);
        if(list == null)
        {
            list = new ArrayList<>();
            Set<ScriptMode> modes = mng.getScriptModes(dataType);
            if(modes != null && !modes.isEmpty())
            {
                //Le code est key($name : $desc)
                //Le texte est key
                for (ScriptMode mode : modes)
                {
                    ScriptTextAssistChoice assist = new ScriptTextAssistChoice();
                    StringBuilder sb = new StringBuilder();
                    sb.append(mode.getScriptKey());
                    sb.append('(');
                    sb.append("$name : $desc");
                    sb.append(')');
                    assist.setCode(sb.toString());
                    assist.setText(mode.getScriptKey());
                    // Preselects the "$name : $desc" placeholder inside "key(...)".
                    assist.setSelectionStart(mode.getScriptKey().length() + 1);
                    assist.setSelectionEnd(mode.getScriptKey().length() + 1 + "$name : $desc".length());

                    list.add(assist);
                }
            } else
            {
                list.add(__notFoundAsist);
            }
            // An empty mode set is also cached, so "?" is kept for that type until the map is
            // rebuilt.
            __dataModeAssists.put(dataType, list);
        }
        
        //On renvoi la liste
        return list;
    }

    /**
     * Groups are: text before the first '(', the text up to the next ')', and the rest; only the
     * text in the first parentheses is rewritten, e.g. "$result.bank(a.b).x" becomes
     * "$result.bank(a£b).x".
     */
    private final Pattern dotBetweenCommas = Pattern.compile("([^\\(]*)\\(([^\\)]*)\\)(.*)");
    private String fromDotToPound(String st)
    {
        try
        {
            Matcher matcher = dotBetweenCommas.matcher(st);
            if(! matcher.matches())
            {
                return st;
            }

            // replaceFirst is given the quoted group so regex characters in a bank path are taken
            // literally, and quoteReplacement keeps '$' or '\' in it from being read as group
            // references.
            return st.replaceFirst(
                    Pattern.quote(matcher.group(2)),
                    Matcher.quoteReplacement(matcher.group(2).replace('.', '£')));
        }
        catch(PatternSyntaxException e)
        {
            // The quoted pattern cannot raise this, so reaching here trips an assertion; with
            // assertions off, an empty script is returned.
            assert false;

            return "";
        }
    }

    private String fromPoundToDot(String st)
    {
        return st.replace('£','.');

    }
}

package Moca;

import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamOpt;
import Cvt.Law.ParamValue;
import Cvt.Res.ResCvt;

import Moca.Functions.Moca12FuncRetriever;

import Util.Exception.GrifException;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Les lois manager propres à Moca (Version 2)
 *
 */
public abstract class MoK12Manager extends LawManager {
    public MoK12Manager(String id) {
        super(id);
    }
    
    /** Le sépateur entre le dernier paramètre de la loi et la ParamList qui suit */
    public String separator(boolean exprListParam) {
        return ",";
    }
    /** Methode de création du ParamLaw de la loi.
     */
    @Override
    public ParamLaw createParamLaw(int idParam, Law law) {
        return new ParamLawMoca(idParam,this,law);
    }
    
    private static MoK12HelpVerifySyntax __VSyntax=new MoK12HelpVerifySyntax();
    protected MoK12HelpVerifySyntax getHlpSyntax() {
        return __VSyntax;
    }
    /**
     * Empty text gives a ParamOpt; otherwise a plain number becomes a
     * ParamValue, anything else is syntax-checked and kept as a ParamNamed.
     */
    @Override
    public Param parseParam(String text, int idLaw, int idParam) throws LawException {
        if (text.length()!=0) {
            // analyse du contenu
            boolean isTab=isParamOpt(idParam,105) || getParamType(idParam)==2;
            getHlpSyntax().setTarget( isTab ? 2 : 1);
            if (!isTab) {
                try {
                    double value=Double.parseDouble(text);
                    return new ParamValue(idParam,this,value);
                } catch (NumberFormatException nfe) { /*nop*/ }
            }
            getHlpSyntax().setCode(text);
            try {
                MoKSimulator.verifyCode(getHlpSyntax());
                return new ParamNamed(idParam,this,text);
            } catch (Exception me) {
                throw new LawException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+me.getMessage());
            }
        } else {
            return new ParamOpt(idParam,this);
        }
    }
    @Override
    public Param parseParam (StringTokenizer st, int idLaw, int idParam) throws LawException {
        throw new UnsupportedOperationException("Internal error");
    }
    // Exemple de nom de loi: a
    protected static Pattern __findLawPattern=Pattern.compile("^\\s*([a-zA-Z][a-zA-Z0-9\\-_]*)\\s*");
    /** Parse une string en loi */
    public Law parseLaw(String text) throws LawException {
        getHlpSyntax().setTarget(5);
        getHlpSyntax().setCode(text);
        try {
            MoKSimulator.verifyCode(getHlpSyntax());
        } catch (MocaException me) {
            throw new LawException(ResCvt.getString("GLOBAL_SYNTAX_ERROR")+"\n"+me.getMessage());
        }
        
        Matcher m=__findLawPattern.matcher(text);
        if (m.find()) {
            // end marks where the next param starts; -1 means the text is used up, after which
            // only facultative params may remain.
            int end=m.end();
            String token=m.group(1);
            Iterator iter=_laws.iterator();
            while (iter.hasNext()) {
                LawData cur=(LawData)iter.next();
                if (cur._exportEngine.compareTo(token)==0) {
                    // On a trouvé la loi associée a cet identificateur
                    int idLaw=cur._lawDataId;
                    Law law=new Law(idLaw,this);
                    StringBuffer sb = new StringBuffer(text);
                    for (int i=0;i<cur.size();i++) {
                        int idParam=(Integer)cur.get(i);
                        if (end==-1) {
                            if (!isFacultativParam(idParam)) {
                                throw new LawException(ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"));
                            } else {
                                law.setParamAt(i, new ParamOpt(idParam,this));
                                continue;
                            }
                        }
                        // An array or type-2 param takes everything left, so it must be the law's
                        // last non-facultative param.
                        if (isParamOpt(idParam,105)) {
                            // Soit une tab facultative, dans ce cas , on prend le reste
                            law.setParamAt(i,parseParam(sb.substring(end),idLaw,idParam));
                            end=-1;
                        } else {
                            if (getParamType(idParam)==2) {
                                law.setParamAt(i,parseParam(sb.substring(end),idLaw,idParam));
                                end=-1;
                            } else {
                                int next=nextBegin(sb,end);
                                if (next==-1) {
                                    law.setParamAt(i,parseParam(sb.substring(end),idLaw,idParam));
                                    end=-1;
                                } else {
                                    // on prend la partie qui convient
                                    law.setParamAt(i,parseParam(sb.substring(end,next-1),idLaw,idParam));
                                    end=next;
                                }
                            }
                        }
                    }
                    return law;
                }
            }
            // The identifier matched no defined law; the token is appended to the message.
            throw new LawException(ResCvt.getString("VERIFY_LAW_UNKNOWNID")+token);
        } else {
            throw new LawException("Parsing internal error");
        }
        
    }
    /**
     * Fonction utilitaire, qui à partir d'une expression passé en paramètre
     * retourne le point de départ de l'expression suivante.
     * exp1,exp2(subexp3,subexp4),exp5
     * La condition d'échappement est une fin d'arglist ou une virgule au niveau 0.
     * cas particulier, et si la dernière expression se termine par une virgule
     */
    private int nextBegin(StringBuffer sb,int ptr) throws LawException {
        int state=0;
        do {
            char car=sb.charAt(ptr);
            if (car=='(') { state++; }
            if (car==')') {
                if (--state<0) {
                    // Normalement, on est arrêté avant.
                    // pas vrai si 2 expressions , expression et expression (id,id)
                    throw new LawException("Internal Error");
                }
            }
            if (car==',' && state==0) {
                // Faire attention au cas où on bascule sur la fin de chaine
                if (ptr+1>=sb.length()) {
                    throw new LawException("Internal Error");
                }
                return ptr+1;
            }
            ptr++;
        } while (ptr<sb.length());
        if (state==0) {
            return -1;
        } else {
            throw new LawException("Internal Error");
        }
    }
    /** Parse une string en loi */
    public Law parseLaw(String token, StringTokenizer st) throws LawException {
        throw new UnsupportedOperationException("Internal error");
    }
    
    // --------------------- Outils de convertions ----------------------------
    /** Convertit une chaine en loi. Cherche le Delay12, Puis le Fire12
     * plante si aucune loi trouvée
     */
    public final static Law convertString(String value) throws GrifException {
        try {
            return LawManager.getManager("Delay12").parseLaw(value);
        } catch (Exception e) {
            try {
                return LawManager.getManager(MoK12FireManager.ID).parseLaw(value);
            } catch (LawException le) {
                throw new GrifException(le);
            }
        }
    }
    
    /** Pour profiter de la fonctionalité avancée d'analyse de fonctions */
    @Override
    public boolean containsFunction(String txt) {
        return Moca12FuncRetriever.containsFunction(txt);
    }    
}

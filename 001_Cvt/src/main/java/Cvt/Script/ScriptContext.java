package Cvt.Script;

import Cvt.Document;
import Cvt.Graphic.Page;

/**
 * Des informations nécessaires pour obtenir le résultat du script , comme le page active, le document ...
 * 
 *
 */
public class ScriptContext {
    /**
     * Both fields stay null until set; getResult implementations receive this object and must cope
     * with a missing page or document.
     */
    private Document _doc;
    private Page _page;

    public ScriptContext() {
    }

    public void setDoc(Document doc) {
        _doc = doc;
    }

    public void setPage(Page page) {
        _page = page;
    }

    public Document getDoc() {
        return _doc;
    }

    public Page getPage() {
        return _page;
    }

}

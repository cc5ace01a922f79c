package Cvt.Export.Pdf;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * C'est un proxy d'option pour impression.
 * Tous les attributs sont stockes dans des object OptionItem.
 */
public class PrintableOptions
    implements OptionProvider {

    /**
     * Pour les options d'impressions
     */
    public static interface PrintableOption {
        
        /** 
         * A utliser au cas ou l'on doive imprimer ces options avant
         * d'autres -> ex: Print Index doit etre imprime avant les docs
         * @return un nombre positif -> l'ordre est du plus petit au plus grand.
         */
        int printOrder();
        /**
         * Methode d'exportation de la PrintableOption
         * @param writer ecriture iText
         * @param doc doc iText
         * @param printableDoc doc imprimable
         * @param data data a exporter
         * @throws DocumentException
         */
        void export(PdfWriter writer,
                    Document doc,
                    Cvt.Document printableDoc,
                    Object data)
            throws DocumentException;
    }

    /**
     * Iterator sur les options
     */
    private class OptionIterator
        implements Iterator<OptionToolsInterface> {
        /**
         * it sur les cles options
         */
        Iterator<String> _it;
        /**
         * Constructeur
         */
        protected OptionIterator(){
            // Iteration follows _optionOrder, so options come out in the order they were defined,
            // not in hash order.
            _it = _optionOrder.iterator();
        }
        /**
         * @return true si des options restent
         */
        public boolean hasNext() {
            return _it.hasNext();
        }
        /**
         * @see java.util.Iterator#next()
         */
        public OptionToolsInterface next() {
            String keyID = _it.next();
            // The options tools are asked for the key of the combined key$ID form stored in
            // _optionOrder.
            return _optionsTools.getOptionTools(keyID);
        }
        /**
         * Suppr option
         */
        public void remove(){
            // Removing through the iterator removes the key from the order list only; both maps
            // and the options tools keep the entry.
            _it.remove();
        }
    }
    
    public static final int PRINTOPTION = 3;
    /** id xml */
    public static final String ID_XML_OPTIONS = "printer-options";
    /** id xml */
    public static final String ID_XML_OPTION = "printer-option";
    /** Proxy d'option */
    private OptionsTools _optionsTools =
        new OptionsTools(){
            public String getOptionsEntityName() {
                return ID_XML_OPTIONS;
            }
            public String getOptionEntityName() {
                return ID_XML_OPTION;
            }
        };
    /** liste des cles des options, dans l'ordre d'insertion */
    private ArrayList<String> _optionOrder = new ArrayList<String>();
    /** map des cle option  -> object optionItem */
    private Map<String, OptionItem> _mapKeyOptionItem =
        new HashMap<String, OptionItem>();
    /** map des cle option  -> object PrintableOption */
    private Map<String, PrintableOption> _mapKeyPrintable =
        new HashMap<String, PrintableOption>();

    /**
     * Constructeur
     */
    public PrintableOptions() {/* */}
    /**
     * @param key cle option
     * @return objet d'impression
     */
    public PrintableOption getPrintable(String key, String ID){
        assert key != null:"key null";
        assert ID != null:"ID null";
        return _mapKeyPrintable.get(getKeyID(key, ID));
    }
    /**
     * Metode utilitaire pour assurer l'emploi unique de la cle
     */
    private static String getKeyID(String key, String ID){
        // The key and ID are joined with "$", so a key containing "$" can clash with another
        // key/ID pair.
        return key + "$" + ID;
    }
    /**
     * @param key cle de l'option
     * @return objet associe
     */
    public OptionItem getOptionItem(String key, String ID){
        assert key != null:"key null";
        assert ID != null:"ID null";
        return _mapKeyOptionItem.get(getKeyID(key, ID));
    }
    /*-------------------------------------------------------------
    -------------------------- METHODS ------------------------------
    -------------------------------------------------------------*/
    /**
     * Ajout une option
     * @param optionItem option
     * @param printableObject le PrintableOption associe
     * @param defValue valeur par defaut
     */
    public void defineProperty(OptionItem optionItem,
                               PrintableOption printableObject,
                               Object defValue){
        assert optionItem != null;
        assert printableObject != null;
        // Defining the same key and ID twice replaces both map entries but adds the key to
        // _optionOrder a second time, so the iterator returns it twice.
        _optionsTools.defineProperty(optionItem.getKey(), optionItem.getID(),
                                     defValue);
        String keyID = getKeyID(optionItem.getKey(), optionItem.getID());
        _mapKeyPrintable.put(keyID, printableObject);
        _mapKeyOptionItem.put(keyID, optionItem);
        // The item is bound to this provider, so reads and writes of its value go through these
        // options.
        optionItem.setOptionProvider(this);
        _optionOrder.add(keyID);
    }
    /**
     * Ajout une option
     * @param optionItem option
     * @param defValue valeur par defaut
     */
    public void defineProperty(OptionItem optionItem,
                               Object defValue){
        assert optionItem != null;
        _optionsTools.defineProperty(optionItem.getKey(), optionItem.getID(),
                                     defValue);
        String keyID = getKeyID(optionItem.getKey(), optionItem.getID());
        // No PrintableOption is recorded here, so getPrintable returns null for this option.
        _mapKeyOptionItem.put(keyID, optionItem);
        optionItem.setOptionProvider(this);
        _optionOrder.add(keyID);
    }
    /**
     * Suppr une option
     */
    public void removeProperty(String key, String ID) {
        _optionsTools.removeProperty(key, ID);
        String keyID = getKeyID(key, ID);
        _mapKeyPrintable.remove(keyID);
        _mapKeyOptionItem.remove(keyID);
        // Only the first occurrence in the order list is removed.
        _optionOrder.remove(keyID);
    }
    /**
     * @param key cle option
     * @return prop correspondante
     */
    public Object getProperty(String key, String ID) {
        return _optionsTools.getProperty(key, ID);
    }
    /**
     * @param key cle option
     * @return true si option ID existe
     */
    public boolean isProperty(String key, String ID) {
        return _optionsTools.isProperty(key, ID);
    }
    /**
     * @return panneau pouvant recevoir toutes les options d'impressions
     */
    public JPanel createOptionPane(){
        Box vbox = Box.createVerticalBox();
        vbox.setBorder(new EmptyBorder(10, 5, 5, 5));
        Iterator<? extends OptionToolsInterface> itOpts = iterator();
        int i = 0;
        while(itOpts.hasNext()){
            OptionToolsInterface option = itOpts.next();
            // Every iterated option must have an OptionItem stored under the same key and ID, or
            // createPanel throws a NullPointerException.
            OptionItem item = getOptionItem(option.getKey(), option.getID());
            // The panel is created before the visibility check, so hidden items still build their
            // panel.
            item.createPanel();
            if(!item.isVisible()){
                continue;
            }
            JPanel panel = item.getPanel();
            if(panel != null){
                vbox.add(panel);
                i++;
            }
        }
        // Returns null when no item produced a visible panel, so callers must handle having no
        // options pane.
        if(i > 0){
            JPanel tmp = new JPanel(new BorderLayout());
            // Placing the box at NORTH keeps the option panels at their preferred height instead
            // of stretching them to fill the space.
            tmp.add(vbox, BorderLayout.NORTH);
            return tmp;
        }
        return null;
    }
    /**
     * Inutilise
     */
    public OptionsToolsInterface getApplOptions(){return null;}
    /**
     * Inutilise
     */
    public OptionsToolsInterface getDocOptions(){return null;}
    /**
     * @param type type d'option voulue
     * @return les OptionsToolsInterface demandee
     */
    public OptionsToolsInterface getOptionsTools(int type){
        // The type is ignored; the same options tools are returned for every type.
        return _optionsTools;
    }
    /**
     * @return Iterator sur tous les option tools.
     */
    public Iterator<? extends OptionToolsInterface> iterator(){
        return new OptionIterator();
    }
    /*-------------------------------------------------------------
    ------------------------ METHODS XML --------------------------
    -------------------------------------------------------------*/
    /**
     * Lecture des options d'un xml
     * @param attribMap map des attributs d'options
     * @param helper
     */
    public void readExternalXML(Map attribMap, XMLVersionHandler helper)
        throws Exception{
        _optionsTools.readExternalXML(attribMap, helper);
    }
    /**
     * Sauvegarde des options
     * @param out flux d'ecriture
     * @throws IOException
     */
    public void writeExternalXML(IndentWriter out)
        throws IOException{
        _optionsTools.writeExternalXML(out);
    }
}

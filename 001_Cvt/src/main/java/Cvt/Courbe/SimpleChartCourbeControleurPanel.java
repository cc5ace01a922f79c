package Cvt.Courbe;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.jfree.chart.JFreeChart;

/**
 * Extension de SimpleChartPanel pour contenir un controleur afin d'editer les donnees.
 */
public class SimpleChartCourbeControleurPanel extends SimpleChartPanel
{
    private CourbeControleur _controler;
    /**
     * Read in setActions, which is called from the superclass constructor before this field is
     * assigned, so it must not be relied on for anything set up during construction.
     */
    private final boolean _withEditAction;
    /** Valeur de withEditAction pendant l'execution du constructeur de la superclasse. */
    private static final ThreadLocal<Boolean> EDIT_ACTION_AT_INIT = new ThreadLocal<Boolean>();

    private static boolean withEditAtInit(boolean withCopyAction, boolean withEditAction)
    {
        EDIT_ACTION_AT_INIT.set(Boolean.valueOf(withEditAction));
        return withCopyAction;
    }

    /**
     * Constructeur
     * @param chart le graphique
     * @param controler le controleur de courbe
     * @param withTooltip true si tooltip
     * @param withCopyAction true si action de copie
     * @param withEditAction true si edition
     */
    public SimpleChartCourbeControleurPanel(JFreeChart chart, CourbeControleur controler, boolean withTooltip, boolean withCopyAction, boolean withEditAction)
    {
        super(chart, withTooltip, withEditAtInit(withCopyAction, withEditAction));
        EDIT_ACTION_AT_INIT.remove();
        _controler=controler;
        _withEditAction=withEditAction;
    }

    /**
     * @param ctrl le controleur de courbe
     */
    public void setCourbeControleur(CourbeControleur ctrl)
    {
        _controler=ctrl;
    }


    /**
     * @return le controleur de courbe.
     */
    public CourbeControleur getCourbeControleur()
    {
        return _controler;
    }
    
    
    /**
     * Remplit la map des actions.
     * 
     * @param withCopyAction true si action de copie
     */
    @Override
    protected void setActions(boolean withCopyAction)
    {
        super.setActions(withCopyAction);
        
        if(_withEditAction || Boolean.TRUE.equals(EDIT_ACTION_AT_INIT.get()))
        {
            // Edit controleur: Courbe> properties
            _actionMap.addAction("property", new DocGrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER"))
            {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae){
                    
                    // Edits a clone so that cancelling the dialog leaves _controler untouched.
                    CourbeControleur _logCopy = (CourbeControleur) _controler.clone();
                    _logCopy.setDoc(doc);
                    BoxDialog box = new BoxEditControleur(_logCopy,doc.getAppl().getFrame());                        
                    if(box != null && box.DoModal())
                    {
                        // Copy dans controleur document
                        // Recupere les valeurs de _logCopy pour les coller dans le document
                        CourbesStyle _newStyle = _logCopy.getStyle();
                        List<CourbeData> _newData = _logCopy.getDatas();
                        // Every value is read from the copy before any is written to _controler.
                        String _newTitle = _logCopy.getProperty("Name").toString();
                        CvtBool _newDisplayGene = (CvtBool)_logCopy.getProperty("dgene");
                        assert _newDisplayGene != null;
                        CvtBool _newDisplayTitle = (CvtBool)_logCopy.getProperty("dtitle");
                        assert _newDisplayTitle != null;
                        
                        _controler.setProperty("dgene", _newDisplayGene);
                        _controler.setProperty("dtitle", _newDisplayTitle);
                        _controler.setProperty("Name", _newTitle);
                        // Style and data are replaced together in a single call.
                        _controler.changeDataAndStyle(_newStyle, _newData);

                        /*
                         * Construction graphique + affichage.
                         */
                        // Lecture style options
                        CourbesStyle.readDocOptions(doc, _controler);

                        // Create graphic
                        JFreeChart chart = _controler.getStyle().createJFreeChart(_controler);
                        
                        // Configuration
                        CourbesStyle.configureChart(doc, chart);
                        // The chart is rebuilt from the updated controleur: options are read
                        // first, then the chart is created and configured, and only then shown.
                        setChart(chart);
                        chart.fireChartChanged();
                        
                    }
                }});
            
        }
        
    }
    
    /**
     * Creation du menu popup des actions
     */
    @Override
    protected JPopupMenu createPopupMenu()
    {
        JPopupMenu popup = super.createPopupMenu();

        // Edition controleur
        GrifAbstractAction action = (GrifAbstractAction) _actionMap.getAction("property");
        // The "property" action exists only when edit actions were registered, so the menu entry
        // is added only then.
        if (action != null) 
        {
            popup.add(action);
        }
        return popup;
    }

    
}

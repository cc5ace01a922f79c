/*
 * Side panel that lists the document's data in five collapsible card groups (locations,
 * components, cables, vehicles, resources) inside a scroll pane, below a bar holding a Create
 * button. Each CardGroup is tied to one document: when the application's document changes, every
 * group is unregistered from the previous document and registered on the new one. The Create
 * button opens a popup of creatable item types beside the bar. Language changes go through
 * refreshUI to each group and to its collapsible container.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import Wind.Log.Vehicule.WLogVehicle;
import Wind.Res.Icons.FlatCreateIcon;
import Wind.Ui.Component.ButtonUtils;
import Wind.Ui.Component.CardGroup;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WDataBar extends CvtJPanel implements Stylable, LanguageChangeListener
{
    private final Appl _appl;
    /**
     * The document the groups are currently registered on; it stays null until the first change
     * event, so Create does nothing before then.
     */
    private Document _doc;

    private CardGroup _componentsPanel;
    private CardGroup _cablesPanel;
    private CardGroup _vehiculesPanel;
    private CardGroup _locationsPanel;
    private CardGroup _ressourcesPanel;

    /**
     * Collapsible containers returned by the factory, kept so their titles can be refreshed when
     * the language changes.
     */
    private LanguageChangeListener _componentsPanelExpandable;
    private LanguageChangeListener _cablesPanelExpandable;
    private LanguageChangeListener _vehiculesPanelExpandable;
    private LanguageChangeListener _locationsPanelExpandable;
    private LanguageChangeListener _ressourcesPanelExpandable;


    public WDataBar(Appl appl)
    {
        _appl = appl;
        _appl.addLggChgListener(this);

        doCreate();
    }

    @Override
    public String getStyle()
    {
        return "wdatabar";
    }

    public void doCreate()
    {
        putClientProperty("FlatLaf.styleClass", getStyle());
        JPanel content = new CvtJPanel();

        var factory = new WLogModifierFactory(content);

        // Containers are added through the factory in this order, and a filler is added after the
        // last one.
        _locationsPanelExpandable = createDataContainer(factory, "DATABAR_LOCATIONS", _locationsPanel = new CardGroup(600, 601));
        _componentsPanelExpandable = createDataContainer(factory, "DATABAR_COMPONENTS", _componentsPanel = new CardGroup(602, 614, 616));
        _cablesPanelExpandable = createDataContainer(factory, "DATABAR_CABLES", _cablesPanel = new CardGroup(605, 606));
        // The vehicle group takes its type list from WLogVehicle instead of fixed numbers.
        _vehiculesPanelExpandable = createDataContainer(factory, "DATABAR_VEHICULES", _vehiculesPanel = new CardGroup(WLogVehicle.getVehiculesDataTypes()));
        _ressourcesPanelExpandable = createDataContainer(factory, "DATABAR_RESSOURCES", _ressourcesPanel = new CardGroup(618, 620, 621));
        factory.addFiller();

        setLayout(new BorderLayout());
        add(createButtonsBar(), BorderLayout.NORTH);
        JScrollPane jsp = new CvtJScrollPane(content);
        jsp.setBorder(null);
        add(jsp, BorderLayout.CENTER);
        registerDocListener();
    }

    private LanguageChangeListener createDataContainer(WLogModifierFactory factory, String titleKey, CardGroup cardGroup)
    {
        var container = factory.addWithGroup(cardGroup, titleKey, titleKey, false, true, null, true);
        return container;
    }

    private JComponent createButtonsBar()
    {
        JPanel bar = new CvtJPanel();
        bar.setOpaque(true);

        JButton createBtn = new JButton(ResCvt.getString("DATABAR_CREATE_BTN"), new FlatCreateIcon());
        ButtonUtils.configureInlineButton(createBtn, true);
        createBtn.addActionListener(this::createAction);
        bar.add(createBtn, new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 2, 2, 10).setAnchor(GBC.EAST));
        bar.setAlignmentY(0);
        return bar;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Outside a WLayeredPane the normal preferred size applies; inside one, the bar is 400
        // pixels wide and as tall as the view layer's scroll pane, so a 700-pixel view gives 400
        // by 700.
        var layeredPane = (WLayeredPane) SwingUtilities.getAncestorOfClass(WLayeredPane.class, this);
        if(layeredPane == null) {
            return super.getPreferredSize();
        }

        var view = (JScrollPane) layeredPane.getLayer(WLayeredPane.LAYER_VIEW.intValue());
        var h = view.getHeight() - 0;


        return new Dimension(400 , h);
    }

    private void registerDocListener()
    {
        // Each change event moves every group from the old _doc to the current document; on the
        // first event the old _doc passed to unregisterDoc is null.
        _appl.getDoc().addChangeListener(e -> {
            unregisterDoc(_doc);
            _doc = _appl.getDocument();
            registerDoc(_doc);
            revalidate();
            repaint();
        });
    }

    private void unregisterDoc(Document doc)
    {
        _componentsPanel.unregisterDoc(doc);
        _cablesPanel.unregisterDoc(doc);
        _vehiculesPanel.unregisterDoc(doc);
        _locationsPanel.unregisterDoc(doc);
        _ressourcesPanel.unregisterDoc(doc);
    }

    private void registerDoc(Document doc)
    {
        _componentsPanel.registerDoc(doc);
        _cablesPanel.registerDoc(doc);
        _vehiculesPanel.registerDoc(doc);
        _locationsPanel.registerDoc(doc);
        _ressourcesPanel.registerDoc(doc);
    }

    @Override
    public void refreshUI()
    {
        // Each group and its container are refreshed, so both the cards and the section titles
        // follow the new language.
        _componentsPanel.refreshUI();
        _componentsPanelExpandable.refreshUI();
        _cablesPanel.refreshUI();
        _cablesPanelExpandable.refreshUI();
        _vehiculesPanel.refreshUI();
        _vehiculesPanelExpandable.refreshUI();
        _locationsPanel.refreshUI();
        _locationsPanelExpandable.refreshUI();
        _ressourcesPanel.refreshUI();
        _ressourcesPanelExpandable.refreshUI();
    }

    private void createAction(ActionEvent $event)
    {
        // Ignored until a document has been registered through the change listener.
        if (_doc == null)
            return;
        WDataBarCreatePopupMenu _dataBarCreatePanel = new WDataBarCreatePopupMenu(_appl, _doc);

        JButton btn = (JButton) $event.getSource();
        // The popup opens just past the right edge of the bar (x is width + 1), level with the
        // Create button's y position.
        WLayeredPane.getInstance().displayPopup(this, getWidth() + 1, btn.getY(), _dataBarCreatePanel);
    }
}

/*
 * Walks the application's Swing menu bar and writes DocBook section files, one per menu and per
 * submenu that gets its own file, plus a Menus_<locale> file that XIncludes them, together with
 * JPEG captures of menus and toolbars. generate runs export once for "fr" and once for "en", each
 * in its own subdirectory. export switches the application language and then calls
 * startSectionMenu, which recurses: items become help paragraphs, and submenus that need their own
 * file are queued in _subMenus and handled after the parent's items. Help text is looked up in
 * ResDocbook first and ResCvt second. The keys used and the help found missing are recorded, and
 * in TU mode export asserts that no help is missing and that no key of the application's bundles
 * is unused unless it is excluded.
 */
package Cvt.Help;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifToolBarAction;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIMenu;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;

import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ResProxy;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

import org.apache.commons.compress.utils.Sets;

/**
 * Parse le menu swing et génère la documentation docbook associée
 */
public class GenerateMenuDoc {
    public static final boolean GENERATE_RECENT_FILES = true;

    /**
     * Resource keys that the TU-mode unused-key check skips; when null, nothing is skipped.
     */
    private final String[] _excludedKey;
    private final File _outDir;
    private final GrifActionMap _actionsMap;
    private final JMenuBar _menuBar;
    /**
     * "fr" selects French, and any other value selects English (language index 1). The value is
     * also the suffix of every generated file name.
     */
    private final String _locale;
    /**
     * Filled by addsubMenu during one menu's pass and emptied by startSectionMenu right after that
     * pass.
     */
    private List<JMenu> _subMenus = new ArrayList<>();
    /**
     * Each entry is either a bare help key or a ready-made "KEY_HELP=text" line built by
     * printString. These lists are never cleared, so each export needs a fresh instance, as
     * generate does.
     */
    private List<String> _tuMissingHelp = new ArrayList<>();
    private List<String> _tuListKeyFound = new ArrayList<>(); 

    public GenerateMenuDoc(File outDir, JMenuBar menuBar, GrifActionMap actionsMap, String locale, String ... excludedKey) {
        _outDir = outDir;
        _menuBar = menuBar;
        _actionsMap = actionsMap;
        _locale = locale;
        _excludedKey = excludedKey;
    }

    /**
     * Both locales share one menu bar and one action map. An IOException in the French export is
     * printed and does not stop the English one.
     */
    public static void generate(File outDir, String ... excludedKeys) {
        Loggeur.log(Loggeur.INFO, "GenerateMenuDoc in " + outDir.getAbsolutePath());
        ApplFrame frame = Appl.getAppl().getFrame();
        JMenuBar menuBar = frame.getJMenuBar();
        GenerateMenuDoc gen = new GenerateMenuDoc(new File(outDir, "fr"), menuBar, Appl.getAppl().getActionMap(), "fr", excludedKeys);
        try {
            gen.export();
        } catch (IOException e) {
            e.printStackTrace();
        }
        GenerateMenuDoc gen2 = new GenerateMenuDoc(new File(outDir, "en"), menuBar, Appl.getAppl().getActionMap(), "en", excludedKeys);
        try {
            gen2.export();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The language and the DocBook locale are set before any text is read, so titles and help come
     * out in _locale. Top-level menus without a GrifUIMenu action get no file and no include.
     */
    public void export() throws IOException {
        Appl.getAppl().setLanguage("fr".equals(_locale) ? 0 : 1, true);
        ResDocbook.getInstance().updateLocale("fr".equals(_locale) ? Locale.FRENCH : Locale.ENGLISH);
        if (!_outDir.exists()) {
            _outDir.mkdirs();
        }

        final IndentWriter out = new IndentWriter(new StringWriter());

        // The menu and file name are null here, so addImage returns at once: the top file has a
        // title and help but no picture.
        startSection(out, null, new GrifUIMenu(null, "MENUS", null, false), null, false);
        for (int i = 0; i < _menuBar.getMenuCount(); i++) {
            JMenu menu = _menuBar.getMenu(i);
            String fileName = startSectionMenu(null, menu);
            if (fileName != null) {
                out.append("<xi:include href=\"")
                    .append(fileName + ".xml")
                    .append("\"/>\n");
            }
        }
        endSection(out);
        // With locale "en" this writes Menus_en.xml into _outDir.
        writeSectionFile(out, "Menus_" + _locale);

        if (CvtDesktop.isTUMode()) {
            if (_tuMissingHelp.isEmpty() == false) {
                for (String missingHelp : _tuMissingHelp) {
                    System.out.println(missingHelp);
                }
                assert false : _tuMissingHelp.toString();
            }
            StringBuilder sb = new StringBuilder();
            Set<String> excludedKeys = _excludedKey != null ? Sets.newHashSet(_excludedKey) : null;
            for (ResourceBundle ress : ResDocbook.getInstance().getBundles()) {
                // Only bundles whose base name contains the application ID are checked for unused
                // keys.
                if (ress.getBaseBundleName().contains(Appl.getAppl().getID()) == false)
                    continue;
                for (Iterator<String> iter = ress.getKeys().asIterator() ; iter.hasNext() ; ) {
                    String key = iter.next();
                    if (_tuListKeyFound.contains(key) == false) {
                        if (excludedKeys != null && excludedKeys.contains( key )) continue;
                        // The two header lines are written once, before the first unused key.
                        if (sb.toString().isEmpty()) {
                            sb.append("Some ressources are not used. Mostly because they are not excluded.\n");
                            sb.append("Ressources not used in the Menu must be excluded.\n");
                        }
                        sb.append(key).append('\n');
                    }
                }

            }
            if (sb.isEmpty() == false ) {
                assert false : sb.toString();
            }
        }
    }

    private String getMenuName(GrifUIMenu domMenu) {
        String menuName = getString(domMenu.getKey());
        return menuName;
    }

    /**
     * File names are built from English labels in both locales, so for "fr" the resources are
     * switched to English and then back to French. Example: locale "en", parent "File_en" and
     * label "Save As" give "File_" (the parent without its locale) + "Save As", which becomes
     * "File_Save_As_en". A label of "?" becomes "Help", and spaces and slashes turn into
     * underscores.
     */
    private String getFileName(String parent, GrifUIAction domMenu) {
        if ("fr".equals(_locale)) {
            ResCvt.updateLocale(Locale.ENGLISH);
            PluginManager.getInstance().updateLocale(Locale.ENGLISH);
            ResProxy.updateLocale(Locale.ENGLISH);
        }
        String menuName = ResCvt.getString(domMenu.getKey());
        if ("?".equals(menuName)) {
            menuName = "Help";
        }
        if (parent != null) {
            menuName = parent.substring(0, parent.length() - _locale.length()) + menuName;
        }
        String ret = menuName.replaceAll(" ", "_").replaceAll("/", "_") + "_" + _locale;
        if ("fr".equals(_locale)) {
            ResCvt.updateLocale(Locale.FRENCH);
            PluginManager.getInstance().updateLocale(Locale.FRENCH);
            ResProxy.updateLocale(Locale.FRENCH);
        }
        return ret;
    }

    /**
     * Returns null, and writes nothing, when the menu's action is not a GrifUIMenu. Otherwise it
     * writes the file fileName.xml and returns fileName so the caller can include it.
     */
    private String startSectionMenu(String parent, JMenu menu) throws IOException {
        GrifUIAction dom = _actionsMap.getActionMenu(menu);
        if (!(dom instanceof GrifUIMenu)) {
            return null;
        }
        GrifUIMenu domMenu = (GrifUIMenu) dom;
        String fileName = getFileName(parent, domMenu);

        IndentWriter out = new IndentWriter(new StringWriter());
        startSection(out, menu, domMenu, fileName, parent != null);
        for (int j = 0; j < menu.getMenuComponentCount(); j++) {
            Component comp = menu.getMenuComponent(j);
            // JMenu is tested before JMenuItem because a JMenu is also a JMenuItem. Null and
            // invisible components are skipped.
            if (comp != null && comp.isVisible() == true && comp instanceof JMenu) {
                addsubMenu(out, menu, (JMenu) comp, fileName);
            } else if (comp != null && comp.isVisible() == true && comp instanceof JMenuItem) {
                addItem(out, menu, (JMenuItem) comp, fileName);
            }
        }
        // The queue is copied and cleared before recursing because each recursive call fills and
        // clears _subMenus again. Iterating the live list would mix nested submenus into this
        // level or fail during iteration.
        List<JMenu> subMenus = new ArrayList<>();
        subMenus.addAll(_subMenus);
        _subMenus.clear();
        for (JMenu subMenu : subMenus) {
            String subfileName = startSectionMenu(fileName, subMenu);
            if (subfileName == null) continue;
            out.append("<xi:include href=\"")
                .append(subfileName + ".xml")
                .append("\"/>\n");
        }
        endSection(out);

        writeSectionFile(out, fileName);
        return fileName;
    }

    /**
     * Writes the XML header, the opening section with the action key as its id, and the title. It
     * then adds one help paragraph, taken from the detailed doc key if one is set and otherwise
     * from KEY_HELP; a key that is not found is recorded as missing help. It ends with the menu
     * image, drawn without its popup for MENU_PLUGINS.
     */
    private void startSection(IndentWriter out, JMenu menu, GrifUIMenu domMenu, String fileName, boolean isSubMenu) throws IOException {
        out.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>");
        out.append("<!DOCTYPE section [\n");
        out.append("<!ENTITY % ExterneEntity SYSTEM \"Define.entity\">");
        out.append("%ExterneEntity;");
        out.append("\n]>\n");
        out.append("<!-- *********** ATTENTION **************** -->\n");
        out.append("<!-- Ceci est une doc générée via le build: -->\n");
        out.append("<!-- RegressTest.xml -> Generation-Menu-All -->\n");
        out.append("<!-- ************************************** -->\n");
        out.append("<section id=\"").append(domMenu.getKey()).append("\" xmlns:xi=\"http://www.w3.org/2001/XInclude\">\n");
        // This indent is balanced by the addIndent(-1) in endSection.
        out.addIndent(1);
        out.append("<title>");
        _tuListKeyFound.add(domMenu.getKey());
        out.append(getMenuName(domMenu));
        out.append("</title>\n");
        if (domMenu.getDocKeyDetailled() != null) {
            if (getString(domMenu.getDocKeyDetailled()) != null) {
                _tuListKeyFound.add(domMenu.getDocKeyDetailled());
                out.append("<para>");
                out.append(getString(domMenu.getDocKeyDetailled()));
                out.append("</para>\n");
            } else {
                _tuMissingHelp.add(domMenu.getDocKeyDetailled());
            }
        } else if (getString(domMenu.getKey() + "_HELP") != null) {
            _tuListKeyFound.add(domMenu.getKey() + "_HELP");
            out.append("<para>");
            out.append(getString(domMenu.getKey() + "_HELP"));
            out.append("</para>\n");
        } else {
            _tuMissingHelp.add((domMenu.getKey() + "_HELP"));
        }
        addImage(out, menu, fileName, "60", isSubMenu, !"MENU_PLUGINS".equals(domMenu.getKey()));

    }

    private void endSection(IndentWriter out) throws IOException {
        out.addIndent(-1);
        out.append("</section>");
    }

    /**
     * The writer is flushed and closed before its text is written, so each IndentWriter serves for
     * one file only.
     */
    private void writeSectionFile(IndentWriter out, String fileName) throws IOException {
        File sectionFile = new File(_outDir, fileName + ".xml");
        Loggeur.log(Loggeur.INFO, "Writing doc of menu in " + sectionFile.getAbsolutePath());
        try (final FileWriter fw = new FileWriter(sectionFile, StandardCharsets.ISO_8859_1)) {
            out.flush();
            out.close();
            fw.write(out.toString());
            fw.flush();
        }
    }

    /**
     * Adds nothing when there is no component or no file name. A capture failure is logged and the
     * paragraph is left out. fileref uses only the image's file name, since the image is saved in
     * _outDir beside the XML.
     */
    private void addImage(IndentWriter out, JComponent comp, String fileName, String scale, boolean isSubMenu, boolean withPopUpMenu) throws IOException {
        if (comp == null || fileName == null) {
            return;
        }
        String filename = _outDir.getAbsolutePath() + File.separator + fileName;
        File file = null;
        try {
            if (comp instanceof JMenu) {
                file = saveComponentAsJPEG((JMenu) comp, filename, isSubMenu, withPopUpMenu);
            } else if (comp instanceof JToolBar) {
                file = saveComponentAsJPEG((JToolBar) comp, filename);
            } else {
                assert false;
            }
        } catch (Exception e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
            return;
        }

        out.append("<para>\n");
        out.addIndent(1);
        out.append("<informalfigure> <mediaobject> <imageobject>");
        out.append("<imagedata align=\"center\" ");
        out.append("fileref=\"");
        out.append(file.getName() + "\" ");
        out.append(" scale=\"").append(scale).append("\"/>");
        out.append("</imageobject></mediaobject></informalfigure>\n");
        out.addIndent(-1);
        out.append("</para>\n");
    }

    /**
     * doClick(0) opens the popup so that it has bounds to paint, and the menu and two levels of
     * its items are enabled so they are not drawn greyed. The image width is the larger of the
     * menu and the popup (popup + 50 for submenus), and the height is their sum. Example: menu
     * 80x20 and popup 150x300 give 150x320 at top level, or 200x320 for a submenu with the popup
     * drawn at x=50. Without the popup, only the menu's own size is used.
     */
    public File saveComponentAsJPEG(JMenu menu, String filename, boolean isSubMenu, boolean withPopUpMenu) throws IOException {
        menu.revalidate();
        menu.doClick(0);
        menu.setEnabled(true);
        for (MenuElement sub : menu.getSubElements()) {
            sub.getComponent().setEnabled(true);
            for (MenuElement ssub : sub.getSubElements()) {
                ssub.getComponent().setEnabled(true);
            }
        }
        Rectangle mbounds = menu.getBounds();
        Rectangle pbounds = menu.getPopupMenu().getBounds();
        Dimension bounds;
        if (withPopUpMenu) {
            if (!isSubMenu) {
                bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth()),
                    (int) (mbounds.getHeight() + pbounds.getHeight()));
            } else {
                bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth() + 50),
                    (int) (mbounds.getHeight() + pbounds.getHeight()));
            }
        } else {
            bounds = mbounds.getSize();
        }

        // The background is filled first so that any area the components do not cover shows the
        // menu's colour rather than black.
        BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = myImage.createGraphics();
        g2.setColor(menu.getBackground());
        g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
        menu.paint(g2);
        if (withPopUpMenu) {
            if (!isSubMenu) {
                g2.translate(0, mbounds.getHeight());
            } else {
                g2.translate(50, mbounds.getHeight());
            }
            menu.getPopupMenu().paintAll(g2);
        }

        // The image is named after the section file, with .jpg added, and any existing file of
        // that name is overwritten.
        File file = new File(filename + ".jpg");
        OutputStream out = new FileOutputStream(file);
        ImageIO.write(myImage, "jpeg", out);
        out.close();
        return file;
    }

    /**
     * The toolbar is captured at its current bounds. A zero width or height makes the
     * BufferedImage constructor throw, which addImage catches and logs.
     */
    public File saveComponentAsJPEG(JToolBar bar, String filename) throws IOException {
        bar.setEnabled(true);
        for (Component sub : bar.getComponents())
            sub.setEnabled(true);
        bar.setVisible(true);
        bar.revalidate();
        Dimension bounds = bar.getBounds().getSize();

        BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = myImage.createGraphics();
        g2.setColor(bar.getBackground());
        g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
        bar.paint(g2);

        File file = new File(filename + ".jpg");
        OutputStream out = new FileOutputStream(file);
        ImageIO.write(myImage, "jpeg", out);
        out.close();
        return file;
    }


    /**
     * Actions without a key are logged and skipped. For a toolbar action, an image of its toolbar
     * is added, named from this menu's file name plus the action label.
     */
    private void addItem(IndentWriter out, JMenu menu, JMenuItem item, String fileName) throws IOException {
        GrifUIAction domMenu = _actionsMap.getActionMenu(item);
        if (domMenu == null || domMenu.getKey() == null) {
            Loggeur.log(Level.WARNING, "action without documentation " + menu.getText() + " - " + item.getText());
            return;
        }
        printString(out, domMenu);
        if (domMenu instanceof GrifToolBarAction) {
            GrifToolBarAction tbAction = (GrifToolBarAction) domMenu;
            String itemFileName = getFileName(fileName, domMenu);
            addImage(out, tbAction.getToolBar(), itemFileName, "60", false, true);
        }
    }

    /**
     * A missing action is logged as severe and a missing key as a warning, and nothing is written
     * in either case. After the help paragraph, a submenu that is not a GrifUIMenu, or one that
     * asks for its own doc, is queued for its own file. Any other submenu is documented inline
     * with its image and detailed text.
     */
    private void addsubMenu(IndentWriter out, JMenu menu, JMenu item, String fileName) throws IOException {
        GrifUIAction domAction = _actionsMap.getActionMenu(item);
        if (domAction == null) {
            Loggeur.log(Level.SEVERE, "subMenu without dom " + menu.getText() + " - " + item.getText());
            return;
        }
        if (domAction.getKey() == null) {
            Loggeur.log(Level.WARNING, "subMenu without documentation " + menu.getText() + " - " + item.getText());
            return;
        }
        printString(out, domAction);
        if (!(domAction instanceof GrifUIMenu) || ((GrifUIMenu)domAction).getDocSubMenu()) {
            _subMenus.add(item);
            return;
        }
        GrifUIMenu domMenu = (GrifUIMenu) domAction;
        String itemFileName = getFileName(fileName, domMenu);
        addImage(out, item, itemFileName, "60", true, true);
        if (domMenu.getDocKeyDetailled() != null && getString(domMenu.getDocKeyDetailled()) != null) {
            _tuListKeyFound.add(domMenu.getDocKeyDetailled());
            out.append("<para>");
            out.append(getString(domMenu.getDocKeyDetailled()));
            out.append("</para>\n");
        }
    }

    /**
     * An empty help string counts as found but writes no paragraph. When help is missing, it
     * builds "KEY_HELP=" followed by the TOOLTIP_TO_HELP message, made from the label with its
     * HTML removed and the tooltip (or an empty string). In TU mode this is recorded as missing
     * help; otherwise it is written as the paragraph.
     */
    private void printString(Appendable out, GrifUIAction dom) throws IOException {
        String doc = getString(dom.getKey() + "_HELP");
        if (doc != null) {
            _tuListKeyFound.add(dom.getKey() + "_HELP");
            if (!doc.isEmpty()) {
                out.append("<para>");
                out.append(doc);
                out.append("</para>\n");
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(dom.getKey() + "_HELP");
            sb.append("=");
            doc = ResCvt.findString(dom.getKey() + "_TOOLTIP");
            if (doc != null && doc.isEmpty() == false) {
                sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()), "\n"), doc));
            } else {
                sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()), "\n"), ""));
            }
            if (CvtDesktop.isTUMode()) {
                _tuMissingHelp.add(sb.toString());
            } else {
                out.append("<para>");
                out.append(sb.toString());
                out.append("</para>\n");
            }
        }
    }

    /**
     * Returns null only when neither ResDocbook nor ResCvt finds the key.
     */
    private String getString(String helpKey) {
        String doc = ResDocbook.findString(helpKey);
        if (doc == null) {
            doc = ResCvt.findString(helpKey);
        }
        return doc;
    }
}

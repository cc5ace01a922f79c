/*
 * Resolves font keys to resource paths through a list of resource bundles, then to URLs and Files.
 * A font that is not already on disk is extracted into a "fonts" folder under the temporary
 * directory. AWT Font objects are built from those files and cached, and registerFont adds them to
 * the local GraphicsEnvironment. awtToUniversalFontFile and getUniversalFont map AWT logical names
 * and style flags to the bundled font keys, which awtToUniversalFont, registerUniversalFonts and
 * getUniversalFonts then resolve.
 */
package Cvt.Res;

import Cvt.Appl;

import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class ResFont {

    public static final String RESOURCES = "Cvt.CvtFontResources";
    /**
     * Stays null until init runs; getString calls init lazily on first use.
     */
    protected static ArrayList<ResourceBundle> _resBundles = null;

    /**
     * Every call builds a fresh list, dropping any bundles loaded earlier.
     */
    public static void init() {
        ArrayList<String> ressourcesPaths;

        _resBundles = new ArrayList<>();
        ressourcesPaths = Appl.getResourceFontBundles();

        // A null or empty list from Appl falls back to the single built-in bundle.
        if ((ressourcesPaths == null) || (ressourcesPaths.size() == 0)) {
            initWithAllString();
        } else {
            for (int i = 0; i < ressourcesPaths.size(); i++) {
                // ResourceBundle.getBundle throws MissingResourceException when a listed bundle
                // cannot be found, which aborts init.
                _resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i)));
            }
        }
    }

    private static void initWithAllString() {
        ArrayList<String> resBundlesStringPaths = new ArrayList<>();
        resBundlesStringPaths.add("Cvt.Res.Fonts.CvtFontResources");
        for (int i = 0; i < resBundlesStringPaths.size(); i++) {
            _resBundles.add(ResourceBundle.getBundle(resBundlesStringPaths.get(i)));
        }
    }

    /**
     * Bundles are searched in list order, so the first bundle that has the key wins. If no bundle
     * has it, the result is null.
     */
    private static String getString(String key) {
        if (_resBundles == null) {
            init();
        }
        for (int i = 0; i < _resBundles.size(); i++) {
            try {
                return _resBundles.get(i).getString(key);
            } catch (MissingResourceException e) {
                // clef absente de ce bundle : on essaie le suivant
            }
        }
        return null;
    }

    /**
     * The class's own loader is tried first, then the system loader. The asserts only check when
     * assertions are enabled, so a path that neither loader can find is returned as null.
     */
    public static URL getURL(String key) {
        String resourcePath = getString(key);
        assert resourcePath != null : "no " + key;
        URL res = ResFont.class.getClassLoader().getResource(resourcePath);
        if (res == null) {
            res = ClassLoader.getSystemResource(resourcePath);
        }
        assert res != null : "no " + resourcePath;
        return res;
    }

    /**
     * Maps a font key to its file extracted in the temporary fonts folder.
     */
    static Map<String, File> _fontCache = new HashMap<>();

    /**
     *
     * @param key l'indicateur de la police à prendre
     * @return le fichier de la police correspondante (qui peut donc être à 'null')
     */
    public static File getFile(String key) {
        URL url = getURL(key);
        if (url == null) {
            return null;
        }

        // A font already on disk is returned directly, without being copied or cached.
        if ("file".equalsIgnoreCase(url.getProtocol())) {
            File ifEverythingOKFile = null;
            try {
                ifEverythingOKFile = new File(url.toURI());
            } catch (URISyntaxException ex) {
            }
            if ((ifEverythingOKFile != null) && ifEverythingOKFile.exists()) {
                return ifEverythingOKFile;
            }
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            // The cache is checked only after the file: case, so only extracted fonts ever enter
            // it.
            File existing = _fontCache.get(key);
            if (existing != null) {
                return existing;
            }

            is = ResFont.class.getClassLoader().getResourceAsStream(getString(key));
            // Only the last segment of the URL path is kept as the file name, so
            // ".../Fonts/Sans.ttf" becomes "Sans.ttf". Two keys with the same file name share one
            // extracted file.
            String filename = url.getFile();
            filename = filename.substring(filename.lastIndexOf('/') + 1);
            File fontsTmpDir = new File(TemporaryFileCreator.getTmpDir(), "fonts");
            if (!fontsTmpDir.exists()) {
                fontsTmpDir.mkdirs();
            }
            File tmpFont = new File(fontsTmpDir, filename);
            // A file of that name already in the fonts folder is reused as is, without copying.
            if (!tmpFont.exists()) {
                os = new FileOutputStream(tmpFont);
                FileCopyUtility.copy(is, os);
            }
            _fontCache.put(key, tmpFont);
            return tmpFont;
        } catch (Exception e) {
            Loggeur.log(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Face name that awtToUniversalFontFile maps to the "font3.ttf" key.
     */
    private static String __fontSymb = "EmojiOne";

    public static String getFontNameIcon() {
        return __fontSymb;
    }

    /**
     * Face name that awtToUniversalFontFile maps to the "font4.ttf" key.
     */
    private static String __fontHexa = "FreeMono";

    public static String getFontNameHexagon() {
        return __fontHexa;
    }

    /**
     * Registration runs on a new thread and this method returns at once, so these fonts may not be
     * registered yet when the caller goes on.
     */
    public static void registerFonts() {
        new Thread(() -> {
            registerFontSymb();
            registerFontForHexa();
        }).start();
    }

    private static void registerFontSymb() {
        Font symb = getFont("font3.ttf");
        registerFont(symb);
    }

    private static boolean testFontSymb(Font font) {
        return   font.canDisplay(128065)
                && font.canDisplay(128250);
    }

    private static void registerFontForHexa() {
        Font hexa = getFont("font4.ttf");
        registerFont(hexa);
    }

    private static Map<String, Font> __cacheFont = new HashMap<>();

    /**
     * A null result from getFile is cached, so later calls do not retry. A createFont failure
     * returns null without caching, so the next call tries again.
     */
    public static Font getFont(String key) {
        if (__cacheFont.containsKey(key)) {
            return __cacheFont.get(key);
        }
        File fontFile = getFile(key);
        Font font = null;
        if (fontFile != null) {
            try {
                Font f = Font.createFont(Font.TRUETYPE_FONT, fontFile);
                font = f;
            } catch (Exception ex) {
                Loggeur.log(ex);
                return null;
            }
        }
        __cacheFont.put(key, font);
        return font;
    }

    /**
     * A null font is ignored, which lets callers pass getFont results straight in.
     */
    public static void registerFont(Font f) {
        if (f == null) {
            return;
        }
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Loggeur.log(Level.CONFIG, "Load font " + f.getFontName() + " (on family :" + f.getFamily() + ")");
        ge.registerFont(f);
    }

    /**
     * Swaps the AWT font for the bundled equivalent, keeping the original style and size. For
     * example, Serif bold 12 maps to "Serif-Bold.ttf", which is derived at bold 12. If no bundled
     * font loads, the original font is returned.
     */
    public static Font awtToUniversalFont(Font font) {
        Font f = getFont(awtToUniversalFontFile(font));
        if (f == null) {
            return font;
        }
        return f.deriveFont(font.getStyle(), font.getSize());
    }

    /**
     * Names are compared case-insensitively in this order: icon face, hexagon face, monospaced
     * names, serif names, then everything else as sans-serif. For example, "Dialog" plain becomes
     * "Sans.ttf".
     */
    public static String awtToUniversalFontFile(Font font) {
        String name = font.getName();

        String ret;
        if (name.equalsIgnoreCase(getFontNameIcon())) {
            ret = "font3.ttf";
        } else if (name.equalsIgnoreCase(getFontNameHexagon())) {
            ret = "font4.ttf";
        } else if (name.equalsIgnoreCase("DialogInput")
                || name.equalsIgnoreCase("Monospaced")
                || name.equalsIgnoreCase("Courier")) {
            // With mono true, getUniversalFont ignores the sansSerif flag.
            ret = getUniversalFont(true, true, font.isBold(), font.isItalic());
        } else if (name.equalsIgnoreCase("Serif")
                || name.equalsIgnoreCase("TimesRoman")) {
            ret = getUniversalFont(false, false, font.isBold(), font.isItalic());
        } else {
            ret = getUniversalFont(false, true, font.isBold(), font.isItalic());
        }

        return ret;
    }

    /**
     * Twelve keys in all: four monospaced, four sans-serif and four serif, one for each
     * bold/italic pair.
     */
    private static List<String> getUniversalFontsNames() {
        List<String> fonts = new ArrayList<>();
        fonts.add(getUniversalFont(true, true, true, true));
        fonts.add(getUniversalFont(true, true, true, false));
        fonts.add(getUniversalFont(true, true, false, true));
        fonts.add(getUniversalFont(true, true, false, false));
        fonts.add(getUniversalFont(false, true, true, true));
        fonts.add(getUniversalFont(false, true, true, false));
        fonts.add(getUniversalFont(false, true, false, true));
        fonts.add(getUniversalFont(false, true, false, false));
        
        fonts.add(getUniversalFont(false, false, true, true));
        fonts.add(getUniversalFont(false, false, true, false));
        fonts.add(getUniversalFont(false, false, false, true));
        fonts.add(getUniversalFont(false, false, false, false));

        return fonts;
    }

    public static void registerUniversalFonts() {
        List<String> fonts = getUniversalFontsNames();
        fonts.forEach(f -> registerFont(getFont(f)));
    }

    public static Map<String, File> getUniversalFonts() {
        Map<String, File> fonts = new LinkedHashMap<>();

        List<String> fontsNames = getUniversalFontsNames();
        // LinkedHashMap keeps the list order. Entries are keyed by each font's face name, so a
        // later font with the same name replaces the earlier one.
        fontsNames.forEach(f -> fonts.put(getFont(f).getFontName(), getFile(f)));

        return fonts;
    }

    /**
     * Works only on the flags, with no lookup. sansSerif is consulted only when mono is false.
     * Serif slants use "Italic" in the key, while the others use "Oblique".
     */
    public static String getUniversalFont(boolean mono, boolean sansSerif, boolean bold, boolean italic) {
        String key;
        if (mono) {
            if (bold) {
                if (italic) {
                    key = "SansMono-BoldOblique.ttf";
                } else {
                    key = "SansMono-Bold.ttf";
                }
            } else {
                if (italic) {
                    key = "SansMono-Oblique.ttf";
                } else {
                    key = "SansMono.ttf";
                }
            }
        } else {
            if (sansSerif) {
                if (bold) {
                    if (italic) {
                        key = "Sans-BoldOblique.ttf";
                    } else {
                        key = "Sans-Bold.ttf";
                    }
                } else {
                    if (italic) {
                        key = "Sans-Oblique.ttf";
                    } else {
                        key = "Sans.ttf";
                    }
                }
            } else {
                if (bold) {
                    if (italic) {
                        key = "Serif-BoldItalic.ttf";
                    } else {
                        key = "Serif-Bold.ttf";
                    }
                } else {
                    if (italic) {
                        key = "Serif-Italic.ttf";
                    } else {
                        key = "Serif.ttf";
                    }
                }
            }
        }
        return key;
    }

}

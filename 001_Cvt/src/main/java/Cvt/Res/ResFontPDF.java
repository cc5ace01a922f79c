/*
 * Builds PDF BaseFont objects from font files resolved by ResFont.getFile, embedding them with
 * Identity-H encoding. The symbol, hexagon and per-key getters create a new BaseFont on each call
 * and return null on failure. The mapper returned by getDefaultFontMapper converts AWT fonts to
 * the bundled files, and falls back to the library's own mapping. The serif and sans-serif fonts
 * are created once, cached in static fields, and fall back to the library default font.
 */
package Cvt.Res;

import Util.Logging.Loggeur;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.io.File;
import java.io.IOException;

public class ResFontPDF extends ResFont {

    private static BaseFont FONT_PDF_SERIF;
    private static BaseFont FONT_PDF_SANSSERIF;

    public static BaseFont getFontPDFSymb() {
        File fontFile = getFile("font3.ttf");
        try {
            // The third argument embeds the font in the generated PDF.
            return BaseFont.createFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, true);
        } catch (DocumentException | IOException e) {
            return null;
        }
    }

    public static BaseFont getFontPDFHexa() {
        File fontFile = getFile("font4.ttf");
        try {
            return BaseFont.createFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, true);
        } catch (DocumentException | IOException e) {
            return null;
        }
    }

    public static BaseFont getFontPDF(String key) {
        File fontFile = getFile(key);
        try {
            return BaseFont.createFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, true);
        } catch (DocumentException | IOException e) {
            return null;
        }
    }

    public static DefaultFontMapper getDefaultFontMapper() {
        return new DefaultFontMapper() {
            @Override
            public BaseFont awtToPdf(Font font) {
                String pdfFontKey = awtToUniversalFontFile(font);
                BaseFont ret = getFontPDF(pdfFontKey);
                if (ret != null) {
                    return ret;
                }
                return super.awtToPdf(font);
            }
        };
    }

    /**
     *
     * @param serif Si "vrai", le pdf généré utilise la police serif, sinon,
     * la police sans serif
     * @return la police PDF correspondante
     */
    public static BaseFont getFontPDF(boolean serif) {
        // Serif uses the "font1.ttf" key and sans-serif the "font2.ttf" key. Each result is kept
        // in its static field, so later calls skip file access.
        if (serif) {
            if (FONT_PDF_SERIF == null) {
                File fontFile = getFile("font1.ttf");
                try {
                    FONT_PDF_SERIF = BaseFont.createFont(fontFile.getAbsolutePath(), "Identity-H", true);
                } catch (IOException | DocumentException e) {
                    Loggeur.log(e);
                    try {
                        // If the bundled file cannot be loaded, the library's built-in default
                        // font is used instead.
                        FONT_PDF_SERIF = BaseFont.createFont();
                    } catch (Exception e1) {
                        // The field stays null only in this case, so the next call tries again
                        // before throwing.
                        FONT_PDF_SERIF = null;
                        throw new RuntimeException("Can not create PDF Font");
                    }
                }
            }
            return FONT_PDF_SERIF;
        } else {
            if (FONT_PDF_SANSSERIF == null) {
                File fontFile = getFile("font2.ttf");
                try {
                    FONT_PDF_SANSSERIF = BaseFont.createFont(fontFile.getAbsolutePath(), "Identity-H", true);
                } catch (IOException | DocumentException e) {
                    Loggeur.log(e);
                    try {
                        FONT_PDF_SANSSERIF = BaseFont.createFont();
                    } catch (Exception e1) {
                        FONT_PDF_SANSSERIF = null;
                        throw new RuntimeException("Can not create PDF Font");
                    }
                }
            }
            return FONT_PDF_SANSSERIF;
        }
    }
}

package hec.efm.language.ui;

import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Makes the Swing defaults use an installed font that can show the selected language's texts.
 */
public class FontManager {

    private static final FontManager DEFAULT = new FontManager();

    public static FontManager getDefault() {
        return DEFAULT;
    }

    /**
     * Keeps the present UI font when it can show the language's texts, else sets the Swing
     * defaults to the first installed font family that can. A null language changes nothing.
     */
    public void setUIFont(Language language) {
        if (language == null) {
            return;
        }
        String text;
        try {
            text = String.join("", LanguageServiceManager.getDefault().getTexts(language).values());
        } catch (IOException e) {
            return;
        }
        Font current = UIManager.getFont("Label.font");
        if (current == null || current.canDisplayUpTo(text) == -1) {
            return;
        }
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            if (new Font(family, Font.PLAIN, current.getSize()).canDisplayUpTo(text) == -1) {
                for (Object key : Collections.list(UIManager.getDefaults().keys())) {
                    Object value = UIManager.get(key);
                    if (value instanceof FontUIResource) {
                        Font f = (Font) value;
                        UIManager.put(key, new FontUIResource(family, f.getStyle(), f.getSize()));
                    }
                }
                for (Window w : Window.getWindows()) {
                    SwingUtilities.updateComponentTreeUI(w);
                }
                return;
            }
        }
    }
}

package Util.Swing.textComponent;

import Cvt.Util.Swing.CvtDefaultListCellRenderer;
import Cvt.Util.Swing.textComponent.IntelliHintsHandler;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Provide completion appearance and logic
 * 
 */
public interface TextCompletionProvider {

    /**
     * 
     * @return list for the completion
     */
    Collection<Object> getCompletionList();

    /**
     * return appearance rules In most case(String completion), all is coded by
     * {@link #createMapIntelliHints()};
     * 
     * @return appearance rules
     */
    Map<Class, IntelliHintsHandler> getMapIntelliHints();

    /**
     * map providing {@link IntelliHintsHandler} for each type
     * 
     * @return map of handlers by type
     */
    default Map<Class, IntelliHintsHandler> createMapIntelliHints() {
        // LinkedHashMap keeps handlers in insertion order. By default it holds a single entry
        // keyed on Object.class.
        Map<Class, IntelliHintsHandler> retour = new LinkedHashMap<>();

        retour.put(Object.class, new IntelliHintsHandler<Object>() {

            @Override
            public CvtDefaultListCellRenderer createRenderer() {
                return new CvtDefaultListCellRenderer() {
                    @Override
                    public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                        // String.valueOf renders null as "null" instead of failing. The tooltip
                        // repeats the text, so long values stay readable.
                        setText(String.valueOf(value));
                        setToolTipText(String.valueOf(value));
                        return this;
                    }

                };
            }

            @Override
            public Function<Object, String> getFuncNameToCheck() {
                // The text compared against the typed input and the text inserted are the same
                // string form of the value.
                return (val) -> String.valueOf(val);
            }

            @Override
            public Function<Object, String> getFuncResultToWrite() {
                return (val) -> String.valueOf(val);
            }
        });

        return retour;
    }

}

package Cvt.Logical;

import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Exception.GrifRuntimeException;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.function.Supplier;

/**
 * Default methods cast this to Logical, so an implementor must also extend Logical or a
 * ClassCastException follows.
 */
public interface HasLogTypeDefine {

    /**
     * Get {@link LogTypeDefine define} of the data type. Try to get it on each
     * data type manager, following the order the data type manager come.
     *
     * @param dataType The data type to get {@link LogTypeDefine define} of.
     * @param dataManagerType the data type manager to use to get define.
     * @return a {@link LogTypeDefine define}.
     * @throws GrifRuntimeException if data type definition not found
     */
    public static LogTypeDefine getDefine(int dataType, int... dataManagerType) {
        // Managers are tried in argument order and the first factory holding a define wins, so the
        // order matters when several managers know the same type. With no manager types passed,
        // this always throws.
        for (int dmType : dataManagerType) {
            LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(dmType);
            // A manager type with no factory is skipped rather than treated as an error.
            if (f != null && f.getTypeDefine(dataType) != null) {
                return f.getTypeDefine(dataType);
            }
        }
        throw new GrifRuntimeException("logical definition not found " + dataType);
    }

    /**
     * Create the logical, set all default property values.
     */
    default void create() {
        // Each property gets its supplier's value, or null when it has no supplier, so create()
        // overwrites any value set before it.
        getDefine().getProperties().forEach(p -> {
            Supplier<Object> defValueSupplier = p.getDefaultValueSupplier();
            ((Logical) this).setProperty(p.getKey(), defValueSupplier != null ? defValueSupplier.get() : null);
        });
    }

    /**
     * Get data type {@link LogTypeDefine definition}.
     *
     * @return data type definition.
     */
    public LogTypeDefine getDefine();

    /**
     * Get data type value.
     *
     * @return the data type value.
     */
    default public int getDataType() {
        return getDefine().getDataType();
    }

    /**
     * Get base name of logical object.
     *
     * @return the base name.
     */
    default public String getBaseName() {
        return getDefine().getBaseName();
    }

    /**
     * Get the key of this object as used in xml files.
     *
     * @return the correspond xml key.
     */
    default public String getXMLKey() {
        return getDefine().getXmlKey();
    }

    default boolean isEmpty() {
        return getDefine().getProperties().isEmpty();
    }

    default void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<");
        out.write(getXMLKey());
        writeAttributXML(out);
        // An element with no defined properties is self-closed, and writeContentXML is never
        // called for it.
        if (isEmpty()) {
            out.write(" />\n");  // not re executed writeContentXML() the <logical> is already written
        } else {
            out.write(">\n");
            // indenter
            out.addIndent(1);
            // ecriture du contenu
            writeContentXML(out);
            // release indenter
            out.write("\n");
            // The newline is written before the indent is removed, so the closing tag starts at
            // the outer indent.
            out.addIndent(-1);
            // ecriture de la fin
            out.write("</");
            out.write(getXMLKey());
            out.write(">\n");
        }
    }

    void writeAttributXML(IndentWriter out) throws IOException;

    /**
     * These keys are skipped in the content body; they are expected to be written as attributes
     * instead.
     */
    default boolean writeContentXMLIgnoreProperty(String prop) {
        switch (prop) {
            case "$Create":
            case "Name":
            case "ID":
            case "AutoName":
            case "Intern":
            case "Desc":
                return true;
        }

        return false;
    }

    default void writeContentXML(IndentWriter out) throws IOException {
        // on parcours l'ensemble des propriétés
        for (LogPropDefine p : getDefine().getProperties()) {

            if (writeContentXMLIgnoreProperty(p.getKey())) {
                continue;
            }

            Logical log = (Logical) this;
            Supplier<Object> defValue = p.getDefaultValueSupplier();
            // Type checks run in this order (format text, law, AssocValues, then other values), so
            // a type matching more than one branch is handled by the first.
            if (FormatLogicals.class.isAssignableFrom(p.getType())) {
                if (defValue == null) {
                    log.writeFLRessource(out, p.getKey());
                } else {
                    FormatLogicals defFL = (FormatLogicals) defValue.get();
                    // A supplier that returns null passes a null default text instead of failing.
                    log.writeFLRessource(out, p.getKey(), defFL == null ? null : defFL.getText());
                }
            } else if (Law.class.isAssignableFrom(p.getType())) {
                if (defValue == null) {
                    LogXMLUtils.writeLawProperty(out, p.getKey(), log.getLawProperty(p.getKey()));
                } else {
                    LogXMLUtils.writeLawProperty(out, p.getKey(), log.getLawProperty(p.getKey()), (Law) defValue.get());
                }
            } else if (AssocValues.class.isAssignableFrom(p.getType())) {
                AssocValues attsvals = (AssocValues) log.getProperty(p.getKey());
                // A null AssocValues is simply not written.
                if (attsvals != null) {
                    attsvals.writeExternalXML(out, p.getKey());
                }
            } else {
                if (defValue == null) {
                    XMLUtils.writeLogPropertyXML(out, p.getKey(), log.getProperty(p.getKey()));
                } else {
                    XMLUtils.writeLogPropertyXML(out, p.getKey(), log.getProperty(p.getKey()), defValue.get());
                }
            }

        }
    }

    /**
     * Only format text and CompilFormater properties take part; null values are skipped.
     */
    default void compilFormat(FormatLogsCompiler lfc) {
        for (LogPropDefine p : getDefine().getProperties()) {
            if (FormatLogicals.class.isAssignableFrom(p.getType())) {
                FormatLogicals fl = ((Logical) this).getFLProperty(p.getKey());
                if (fl != null) {
                    lfc.action(fl);
                }
            } else if (CompilFormater.class.isAssignableFrom(p.getType())) {
                CompilFormater cf = (CompilFormater) ((Logical) this).getProperty(p.getKey());
                if (cf != null) {
                    cf.compilFormat(lfc);
                }
            }
        };
    }
}

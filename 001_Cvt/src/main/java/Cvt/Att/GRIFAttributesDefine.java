package Cvt.Att;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * Definition of a predefined attribute (see GRIFAttributes.PredefinedAttr): its name,
 * description, domain, constraint, linked data types, and the documents where it can be used or
 * created.
 */
@Getter
@Builder
public class GRIFAttributesDefine {

    private final String name;
    private final String desc;
    private final AttDomain domain;
    /** creates a new constraint of the attribute, null if none */
    private final Supplier<Object> constraint;
    @Singular
    private final List<Integer> dataTypes;
    /** false if the style of the enumerated values is the default one, not edited by the user */
    @Builder.Default
    private final boolean enumValueStyleEditable = true;
    private final ShapePaintConfiguration enumValueDefaultShapeConf;
    private final TextPaintConfiguration enumValueDefaultTextConf;
    /** the documents where the attribute can be used, null for all */
    private final Predicate<Document> canBeUsed;
    /** the documents where the user can create the attribute, null for all */
    private final Predicate<Document> canBeCreated;
    /** the commands done before the attribute is created, null if none */
    private final Function<Document, Command> doPreCmds;
}

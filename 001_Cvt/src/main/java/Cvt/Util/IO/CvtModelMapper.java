/*
 * An ObjectMapper set up with custom JSON converters for logical-format expressions, condition
 * sets, model data sets and AWT colours. A FormatLogicals is written as a plain JSON string of its
 * formatted text and rebuilt from that string. Condition and model data sets are written as
 * objects whose field values go back through the mapper, so any FormatLogicals inside them also
 * becomes a string. When reading, each set is parsed as a tree and its fields are converted one by
 * one. Output is indented, and null bean properties are left out.
 */
package Cvt.Util.IO;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;

/**
 * Mapper utilisé pour la gestion des les conditions et le modele de donnees 
 *
 */
public class CvtModelMapper extends ObjectMapper {

  /**
   * Both modules must be registered before the mapper is first used, because the custom converters
   * only take effect once registered.
   */
  public CvtModelMapper() {
    SimpleModule cvtModule = new SimpleModule("Cvt Module");

    cvtModule.addSerializer(FormatLogicals.class, 
            new JsonSerializer<FormatLogicals>() {
              @Override
              public void serialize(FormatLogicals value, JsonGenerator gen, SerializerProvider serializers)
                  throws IOException {
                // The string is the text from getFormatedText, so reading it back calls the String
                // constructor with that same text.
                gen.writeString(value.getFormatedText());
              }
        });
    cvtModule.addDeserializer(FormatLogicals.class, 
            new JsonDeserializer<FormatLogicals>() {
              @Override
              public FormatLogicals deserialize(JsonParser parser, DeserializationContext ctxt)
                                                     throws IOException {
                // getValueAsString gives the text of the current scalar token, so a JSON string
                // such as "x" becomes new FormatLogicals("x").
                return new FormatLogicals(parser.getValueAsString());
              }
      });
    cvtModule.addSerializer(OConditionSet.class, 
            new JsonSerializer<OConditionSet>() {
              @Override
              public void serialize(OConditionSet value, JsonGenerator gen,SerializerProvider serializers)
                                            throws IOException {
                // Fields are written by hand in the fixed order mode, expression, args; a null
                // property is written here as JSON null, not left out, since the NON_NULL setting
                // applies to bean properties.
                gen.writeStartObject();
                gen.writeObjectField("mode", value.getProperty("mode"));
                gen.writeObjectField("expression", value.getProperty("expression"));
                gen.writeObjectField("args", value.getProperty("args"));
                gen.writeEndObject();
              }
            });
    cvtModule.addDeserializer(OConditionSet.class, 
          new JsonDeserializer<OConditionSet>() {
              @Override
              public OConditionSet deserialize(JsonParser parser, DeserializationContext ctxt)
                                                  throws IOException {
                OConditionSet set = new OConditionSet();
                ObjectCodec codec = parser.getCodec();
                // The whole object is read into a tree first, so the fields can be found by name
                // whatever their order in the input.
                JsonNode node = codec.readTree(parser);
                // mode is converted to the ConditionMode enum through the mapper's normal enum
                // handling, and args is read as an array before being wrapped into a List.
                OConditionSet.ConditionMode mode = ctxt.readTreeAsValue(node.get("mode"),
                                                                        OConditionSet.ConditionMode.class);
                FormatLogicals expression = ctxt.readTreeAsValue(node.get("expression"),
                                                                        FormatLogicals.class);
                FormatLogicals[] args =  ctxt.readTreeAsValue(node.get("args"),
                                                                        FormatLogicals[].class);
                // The property keys are the same as those the serializer reads, so writing and
                // then reading a set gives back the same three properties.
                set.setProperty("mode", mode);
                set.setProperty("expression", expression);
                // Arrays.asList throws on a null array, so a null "args" is kept as null.
                set.setProperty("args", args == null ? null : Arrays.asList(args));
                return set;
              }

      });
    // Same layout as the condition set, without the mode field.
    cvtModule.addSerializer(OModelDataSet.class,
            new JsonSerializer<OModelDataSet>() {
              @Override
              public void serialize(OModelDataSet value, JsonGenerator gen, SerializerProvider serializers)
                  throws IOException {
                gen.writeStartObject();
                gen.writeObjectField("expression", value.getProperty("expression"));
                gen.writeObjectField("args", value.getProperty("args"));
                gen.writeEndObject();
              }
            });
    cvtModule.addDeserializer(OModelDataSet.class, 
          new JsonDeserializer<OModelDataSet>() {
              @Override
              public OModelDataSet deserialize(JsonParser parser, DeserializationContext ctxt)
                                                  throws IOException {
                OModelDataSet set = new OModelDataSet();
                ObjectCodec codec = parser.getCodec();
                JsonNode node = codec.readTree(parser);
                FormatLogicals expression = ctxt.readTreeAsValue(node.get("expression"),
                                                                        FormatLogicals.class);
                FormatLogicals[] args =  ctxt.readTreeAsValue(node.get("args"),
                                                                        FormatLogicals[].class);
                set.setProperty("expression", expression);
                // As for conditions, a null "args" is kept as null rather than passed to Arrays.asList.
                set.setProperty("args", args == null ? null : Arrays.asList(args));
                return set;
              }

      });
    registerModule(cvtModule);

    SimpleModule awtModule = new SimpleModule("AWT Module");
    // Color uses its own serializer and deserializer classes from this package, registered in a
    // separate module.
    awtModule.addSerializer(Color.class, new ColorJsonSerializer());
    awtModule.addDeserializer(Color.class, new ColorJsonDeserializer());
    registerModule(awtModule);

    // With this feature on, the parser closes the underlying reader or stream once it is finished
    // with it.
    configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
    enable(SerializationFeature.INDENT_OUTPUT);
    setSerializationInclusion(JsonInclude.Include.NON_NULL);
 }    
}

/*
 * Exercises the schema library through Model interfaces declared in this test. SchemaGenerator
 * turns an annotated interface into a RootSchemaType. ModelGenerator backs an interface with a
 * map, so its getters read that map while the model is in use. SchemaValidator checks a data map
 * against a generated schema and collects field and error pairs. The tests cover titles, defaults,
 * required fields, property groups, numeric and string limits, allowed values, multipleOf, map and
 * object settings, reading schemas back from JSON written by the Jackson 1 ObjectMapper, and model
 * equality together with the error for an unannotated getter.
 */
package com.ixsadex.fusion.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsadex.fusion.schema.SchemaAnnotations.BooleanSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.IntegerSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.MapSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.NumberSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.ObjectSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.SchemaAnnotations.RootSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroup;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroups;
import com.ixsadex.fusion.schema.SchemaAnnotations.StringSchema;
import com.ixsadex.fusion.schema.types.IntegerType;
import com.ixsadex.fusion.schema.types.MapType;
import com.ixsadex.fusion.schema.types.NumberType;
import com.ixsadex.fusion.schema.types.ObjectType;
import com.ixsadex.fusion.schema.types.RootSchemaType;
import com.ixsadex.fusion.schema.types.SchemaTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The annotated interfaces come first and the tests follow, each test building a schema, a model
 * or a validator from one interface.
 */
public class SchemaLibraryTest {

  /**
   * The root annotation supplies the schema's name, category and base title, and the single
   * property group labelled Limits lists depth.
   */
  @RootSchema(name = "crawl", title = "Crawl", description = "A crawl", category = "Files")
  @SchemaPropertyGroups({@SchemaPropertyGroup(label = "Limits", properties = {"depth"})})
  public interface CrawlConfig extends Model {
    @Property(title = "Path", required = true)
    @StringSchema(minLength = 2)
    String path();

    @Property(title = "Depth")
    @IntegerSchema(defaultValue = 3, minimum = 1)
    long depth();

    @Property(title = "Follow links")
    @BooleanSchema(defaultValue = true)
    Boolean followLinks();

    // Default methods run on the generated model and call its getters, so a model with path
    // "/data" and no depth describes itself as "/data@3".
    default String describe() {
      return path() + "@" + depth();
    }
  }

  /**
   * pages has only a maximum, ratio has a floating-point range, and size has both integer bounds,
   * so each kind of maximum is checked.
   */
  public interface LimitsConfig extends Model {
    @Property(title = "Pages")
    @IntegerSchema(maximum = 10)
    Integer pages();

    @Property(title = "Ratio")
    @NumberSchema(minimum = 0.5, maximum = 2.5)
    Double ratio();

    @Property(title = "Size")
    @IntegerSchema(minimum = 1, maximum = 10)
    Integer size();
  }

  /**
   * OptionsConfig covers a required field, allowed values for a string and for a Long, and a
   * multipleOf step.
   */
  public interface OptionsConfig extends Model {
    @Property(title = "Id", required = true)
    String id();

    @Property(title = "Mode")
    @StringSchema(allowedValues = {"fast", "slow"})
    String mode();

    @Property(title = "Width")
    @IntegerSchema(allowedValues = {1, 2})
    Long width();

    @Property(title = "Step")
    @NumberSchema(multipleOf = 0.1)
    Double step();
  }

  public interface OwnerConfig extends Model {
    @Property(title = "Name")
    String name();

    String nickname();
  }

  public interface TeamConfig extends Model {
    @Property(title = "Lead")
    @ObjectSchema(defaultValue = "{\"name\":\"ann\"}")
    OwnerConfig lead();

    @Property(title = "Groups")
    @MapSchema(maxProperties = 2)
    @MapSchema(maxProperties = 5)
    Map<String, Map<String, String>> groups();

    /**
     * counts has no schema annotation, so its map type is inferred from the Long value type.
     */
    @Property(title = "Counts")
    Map<String, Long> counts();
  }

  @Test
  public void generatesSchemaFromAnnotatedInterface() throws Exception {
    RootSchemaType schema = SchemaGenerator.generate(CrawlConfig.class, "v2");

    assertEquals("crawl", schema.getName());
    assertEquals("Files", schema.getCategory());
    // The version argument is appended to the base title in parentheses, giving "Crawl (v2)".
    assertEquals("Crawl (v2)", schema.getTitle());
    assertEquals(SchemaTypes.String, schema.getProperties().get("path").getType());
    assertEquals(SchemaTypes.Integer, schema.getProperties().get("depth").getType());
    assertEquals(3L, schema.getProperties().get("depth").getDefaultValue());
    assertEquals(true, schema.getProperties().get("followLinks").getDefaultValue());
    assertTrue(schema.getRequired().contains("path"));
    assertEquals("Limits", schema.getPropertyGroups().get(0).getLabel());

    // Schema types read back from their JSON.
    ObjectMapper om = new ObjectMapper();
    // The schema is read back as the base ObjectType, so the type of each property has to survive
    // JSON for depth to come back as an Integer schema.
    ObjectType read = om.readValue(om.writeValueAsString(schema), ObjectType.class);
    assertEquals(schema.getProperties().keySet(), read.getProperties().keySet());
    assertEquals(SchemaTypes.Integer, read.getProperties().get("depth").getType());
  }

  @Test
  public void modelReadsMapWithSchemaDefaultsAndDefaultMethods() {
    Map<String, Object> data = new HashMap<>();
    data.put("path", "/data");
    // The model reads from the live map: putting 7 as an Integer into data after the model exists
    // makes depth return 7L.
    CrawlConfig config = ModelGenerator.generate(CrawlConfig.class, data);

    assertEquals("/data", config.path());
    assertEquals(3L, config.depth());
    assertEquals(Boolean.TRUE, config.followLinks());
    assertEquals("/data@3", config.describe());

    data.put("depth", 7);
    assertEquals(7L, config.depth());
  }

  @Test
  public void validatorListsErrors() {
    RootSchemaType schema = SchemaGenerator.generate(CrawlConfig.class);
    Map<String, Object> data = new HashMap<>();
    // "x" is shorter than minLength 2 and depth 0 is below minimum 1, so two errors are expected.
    data.put("path", "x");
    data.put("depth", 0L);

    SchemaValidator validator = new SchemaValidator(schema, data);
    validator.validate();

    assertFalse(validator.isValid());
    List<String> errors = validator.getValidationErrors().stream()
        .map(e -> e.field + ":" + e.error).sorted().collect(Collectors.toList());
    assertEquals(List.of("depth:" + ValidationError.NUMBER_TOO_SMALL, "path:" + ValidationError.STRING_VALUE_TOO_SHORT), errors);

    // Once both values are in range the data passes, even though followLinks is still absent,
    // because it is not required.
    data.put("path", "/data");
    data.put("depth", 5L);
    SchemaValidator valid = new SchemaValidator(schema, data);
    valid.validate();
    assertTrue(valid.getValidationErrors().toString(), valid.isValid());
  }

  @Test
  public void maximumReachesSchemaWithAndWithoutMinimum() {
    RootSchemaType schema = SchemaGenerator.generate(LimitsConfig.class);
    // The maximum of 10 reaches the schema for pages even though pages has no minimum.
    assertEquals(10L, ((IntegerType) schema.getProperties().get("pages")).getMaximum().longValue());
    assertEquals(2.5, ((NumberType) schema.getProperties().get("ratio")).getMaximum(), 0.0);
    assertEquals(10L, ((IntegerType) schema.getProperties().get("size")).getMaximum().longValue());

    Map<String, Object> data = new HashMap<>();
    // Each value is over its maximum: 50 is over 10, 9.0 is over 2.5 and 11 is over 10, so each
    // gives NUMBER_TOO_LARGE.
    data.put("pages", 50L);
    data.put("ratio", 9.0);
    data.put("size", 11L);
    SchemaValidator validator = new SchemaValidator(schema, data);
    validator.validate();

    List<String> errors = validator.getValidationErrors().stream()
        .map(e -> e.field + ":" + e.error).sorted().collect(Collectors.toList());
    assertEquals(List.of("pages:" + ValidationError.NUMBER_TOO_LARGE, "ratio:" + ValidationError.NUMBER_TOO_LARGE,
        "size:" + ValidationError.NUMBER_TOO_LARGE), errors);
  }

  @Test
  public void validatorChecksOptionalValuesAndWholeNumbers() {
    RootSchemaType schema = SchemaGenerator.generate(OptionsConfig.class);
    assertEquals(0.1, ((NumberType) schema.getProperties().get("step")).getMultipleOf(), 0.0);
    Map<String, Object> data = new HashMap<>();
    data.put("id", "a");
    // mode "other" is not fast or slow, and the absent width is not checked. step 0.3 must pass as
    // a multiple of 0.1, even though in double arithmetic 0.3 / 0.1 is 2.9999999999999996.
    data.put("mode", "other");
    data.put("step", 0.3);
    SchemaValidator validator = new SchemaValidator(schema, data);
    validator.validate();
    assertEquals(List.of("mode:" + ValidationError.VALUE_NOT_ALLOWED),
        validator.getValidationErrors().stream().map(e -> e.field + ":" + e.error).collect(Collectors.toList()));

    Map<String, Object> numbers = new HashMap<>();
    // ratio is given as the Integer 9 and must still be compared with the Number maximum of 2.5.
    // size 5L is inside 1..10, and pages is absent.
    numbers.put("ratio", 9);
    numbers.put("size", 5L);
    SchemaValidator limits = new SchemaValidator(SchemaGenerator.generate(LimitsConfig.class), numbers);
    limits.validate();
    assertEquals(List.of("ratio:" + ValidationError.NUMBER_TOO_LARGE),
        limits.getValidationErrors().stream().map(e -> e.field + ":" + e.error).collect(Collectors.toList()));

    // With ratio removed, the remaining values are in range and absent optional fields add no
    // errors.
    numbers.remove("ratio");
    SchemaValidator optional = new SchemaValidator(SchemaGenerator.generate(LimitsConfig.class), numbers);
    optional.validate();
    assertTrue(optional.getValidationErrors().isEmpty());
  }

  @Test
  public void objectDefaultsAndMapLimitsReachSchemaAndModel() throws Exception {
    RootSchemaType schema = SchemaGenerator.generate(TeamConfig.class);
    // The schema keeps the object default as its JSON string, while the model turns that string
    // into an OwnerConfig whose name is ann.
    assertEquals("{\"name\":\"ann\"}", schema.getProperties().get("lead").getDefaultValue());
    // counts must get the same map class that MapType.createIntegerMap produces.
    assertEquals(2, ((MapType<?>) schema.getProperties().get("groups")).getMaxProperties().intValue());
    assertEquals(MapType.createIntegerMap(new HashMap<>()).getClass(), schema.getProperties().get("counts").getClass());
    assertEquals("ann", ModelGenerator.generate(TeamConfig.class, new HashMap<>()).lead().name());

    ObjectMapper om = new ObjectMapper();
    // maxProperties set on a plain ObjectType must survive a JSON round trip too.
    ObjectType limited = ObjectType.create().withMaxProperties(3);
    assertEquals(3, om.readValue(om.writeValueAsString(limited), ObjectType.class).getMaxProperties().intValue());
  }

  @Test
  public void modelsCompareByDataAndRejectUnannotatedGetters() {
    // Two models over equal maps must be equal and hash alike, so a set of both has one element,
    // while a different name makes them unequal.
    OwnerConfig a = ModelGenerator.generate(OwnerConfig.class, new HashMap<>(Map.of("name", "ann")));
    OwnerConfig b = ModelGenerator.generate(OwnerConfig.class, new HashMap<>(Map.of("name", "ann")));
    assertEquals(a, b);
    assertEquals(1, new HashSet<>(List.of(a, b)).size());
    assertFalse(a.equals(ModelGenerator.generate(OwnerConfig.class, new HashMap<>(Map.of("name", "bob")))));

    try {
      a.nickname();
      fail();
    } catch (RuntimeException e) {
      // The error message names the method that lacks the annotation.
      assertTrue(e.getMessage(), e.getMessage().contains("Missing @Property annotation on method: nickname"));
    }
  }
}

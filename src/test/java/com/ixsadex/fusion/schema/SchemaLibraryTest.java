package com.ixsadex.fusion.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixsadex.fusion.schema.SchemaAnnotations.BooleanSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.IntegerSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.NumberSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.SchemaAnnotations.RootSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroup;
import com.ixsadex.fusion.schema.SchemaAnnotations.SchemaPropertyGroups;
import com.ixsadex.fusion.schema.SchemaAnnotations.StringSchema;
import com.ixsadex.fusion.schema.types.IntegerType;
import com.ixsadex.fusion.schema.types.NumberType;
import com.ixsadex.fusion.schema.types.ObjectType;
import com.ixsadex.fusion.schema.types.RootSchemaType;
import com.ixsadex.fusion.schema.types.SchemaTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class SchemaLibraryTest {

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

    default String describe() {
      return path() + "@" + depth();
    }
  }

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

  @Test
  public void generatesSchemaFromAnnotatedInterface() throws Exception {
    RootSchemaType schema = SchemaGenerator.generate(CrawlConfig.class, "v2");

    assertEquals("crawl", schema.getName());
    assertEquals("Files", schema.getCategory());
    assertEquals("Crawl (v2)", schema.getTitle());
    assertEquals(SchemaTypes.String, schema.getProperties().get("path").getType());
    assertEquals(SchemaTypes.Integer, schema.getProperties().get("depth").getType());
    assertEquals(3L, schema.getProperties().get("depth").getDefaultValue());
    assertEquals(true, schema.getProperties().get("followLinks").getDefaultValue());
    assertTrue(schema.getRequired().contains("path"));
    assertEquals("Limits", schema.getPropertyGroups().get(0).getLabel());

    // Schema types read back from their JSON.
    ObjectMapper om = new ObjectMapper();
    ObjectType read = om.readValue(om.writeValueAsString(schema), ObjectType.class);
    assertEquals(schema.getProperties().keySet(), read.getProperties().keySet());
    assertEquals(SchemaTypes.Integer, read.getProperties().get("depth").getType());
  }

  @Test
  public void modelReadsMapWithSchemaDefaultsAndDefaultMethods() {
    Map<String, Object> data = new HashMap<>();
    data.put("path", "/data");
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
    data.put("path", "x");
    data.put("depth", 0L);

    SchemaValidator validator = new SchemaValidator(schema, data);
    validator.validate();

    assertFalse(validator.isValid());
    List<String> errors = validator.getValidationErrors().stream()
        .map(e -> e.field + ":" + e.error).sorted().collect(Collectors.toList());
    assertEquals(List.of("depth:" + ValidationError.NUMBER_TOO_SMALL, "path:" + ValidationError.STRING_VALUE_TOO_SHORT), errors);

    data.put("path", "/data");
    data.put("depth", 5L);
    SchemaValidator valid = new SchemaValidator(schema, data);
    valid.validate();
    assertTrue(valid.getValidationErrors().toString(), valid.isValid());
  }

  @Test
  public void maximumReachesSchemaWithAndWithoutMinimum() {
    RootSchemaType schema = SchemaGenerator.generate(LimitsConfig.class);
    assertEquals(10L, ((IntegerType) schema.getProperties().get("pages")).getMaximum().longValue());
    assertEquals(2.5, ((NumberType) schema.getProperties().get("ratio")).getMaximum(), 0.0);
    assertEquals(10L, ((IntegerType) schema.getProperties().get("size")).getMaximum().longValue());

    Map<String, Object> data = new HashMap<>();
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
}

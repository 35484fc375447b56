/*
 * Maps sample inputs to connector types through the suggestion checkers and checks a suggested
 * config built from a model's schema. suggest keeps the checkers whose test accepts the input,
 * picks the one with the highest priority, and returns its full type, or null when none accepts.
 */
package com.ixsadex.fusion.connector.plugin.api.suggester;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;
import com.ixsadex.fusion.schema.Model;
import com.ixsadex.fusion.schema.SchemaAnnotations.IntegerSchema;
import com.ixsadex.fusion.schema.SchemaAnnotations.Property;
import com.ixsadex.fusion.schema.SchemaAnnotations.StringSchema;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

/** Inputs give their connector; suggested configs carry the schema defaults. */
public class SuggesterTest {

  interface Limits extends Model {
    @Property(title = "Depth")
    @IntegerSchema(defaultValue = 3)
    Long getDepth();
  }

  interface WebConfig extends Model {
    @Property(title = "Start link")
    @StringSchema(defaultValue = "https://example.com")
    String getStartLink();

    @Property(title = "Notes")
    String getNotes();

    @Property(title = "Limits")
    Limits getLimits();
  }

  private static String suggest(String input) {
    return Arrays.stream(ConnectorConfigSuggestionChecker.values())
        .filter(c -> c.test(input))
        .max(Comparator.comparingInt(ConnectorConfigSuggestionChecker::getPriority))
        .map(ConnectorConfigSuggestionChecker::getFullType).orElse(null);
  }

  @Test
  public void inputsGiveTheirConnector() {
    // A Unix path and a Windows drive path both go to the file-system type.
    assertEquals("ixsadex.fs", suggest("/data/docs"));
    assertEquals("ixsadex.fs", suggest("C:\\docs"));
    assertEquals("ixsadex.web", suggest("https://example.com/news"));
    // A host with no scheme still counts as a web link.
    assertEquals("ixsadex.web", suggest("example.com/news"));
    String drive = "https://drive.google.com/drive/folders/abc123";
    assertEquals("ixsadex.google-drive", suggest(drive));
    // The folder id after /folders/ becomes the start link; the my-drive link maps to "root".
    assertEquals("abc123", SuggesterUtils.suggestedInputToStartLink(drive));
    assertEquals("root", SuggesterUtils.suggestedInputToStartLink("https://drive.google.com/drive/my-drive"));
  }

  @Test
  public void suggestsSchemaDefaults() {
    // The nested Limits model yields a nested map holding only its default.
    assertEquals(ImmutableMap.of("startLink", "https://example.com", "limits", ImmutableMap.of("depth", 3L)),
        SuggesterHelper.suggestConfig(WebConfig.class));
  }
}

/*
 * Exercises small shared helpers, one per test: message builders that carry a candidate's data
 * into a fetch input, phase equality, gRPC status exceptions with joined descriptions, logger
 * reuse per data source, and a millisecond timestamp round-tripped through the gRPC time form and
 * its text. The tests share no state apart from the global Log4j context that the logging calls
 * use.
 */
package com.ixsadex.fusion.connector.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.message.MessageHelper;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.logging.LoggerProvider;
import com.ixsadex.fusion.service.client.connectors.TimeConverter;
import com.ixsadex.fusion.service.exception.GrpcServiceException;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.Test;

/** Message builders, gRPC status exceptions, per-datasource loggers and time strings. */
public class HelpersTest {

  @Test
  public void messageBuilders() {
    // The candidate's id, fields and target phase are what the fetch input built below must carry.
    Candidate candidate = MessageHelper.candidate("c1", Map.of("f", "v"), Map.of("m", 1))
        .withTargetPhase("content").withLastModified(1_600_000_000_000L).build();
    assertEquals(1_600_000_000_000L, candidate.getLastModified());
    // The fetch input takes its id from the candidate, "c1", and its parent id from the parent
    // input's id, "p".
    FetchInput input = MessageHelper.fetchInput(FetchInput.builder().withId("p").build(), candidate).build();
    assertEquals("c1", input.getId());
    assertEquals("p", input.getParentId());
    assertEquals("content", input.getTargetPhase());
    assertEquals(Map.of("f", "v"), input.getFields());

    // The clone keeps the id, but its metadata equals the given map exactly, so "m" becomes 2
    // instead of keeping 1.
    FetchInput copy = MessageHelper.cloneFetchInput(input, Map.of("m", 2, "x", 3));
    assertEquals(Map.of("m", 2, "x", 3), copy.getMetadata());
    assertEquals("c1", copy.getId());
  }

  @Test
  public void phasesEqualIgnoringCaseAreOneInAHashedSet() {
    // The set can only collapse the two builds into one entry if they have equal hash codes as
    // well as being equal.
    Set<Phase> phases = new HashSet<>(List.of(Phase.builder("Fetch").build(), Phase.builder("fetch").build()));
    assertEquals(1, phases.size());
    assertTrue(phases.contains(Phase.builder("FETCH").build()));
  }

  @Test
  public void grpcStatuses() {
    IOException cause = new IOException("disk");
    // The expected description joins the message and each extra string with newlines, giving "bad
    // input\na\nb", and the status keeps the cause.
    StatusRuntimeException e = GrpcServiceException.createException(Status.INVALID_ARGUMENT, cause, "bad input", "a", "b");
    assertEquals(Status.Code.INVALID_ARGUMENT, e.getStatus().getCode());
    assertEquals("bad input\na\nb", e.getStatus().getDescription());
    assertSame(cause, e.getStatus().getCause());

    Logger logger = LogManager.getLogger(HelpersTest.class);
    assertSame(cause, GrpcServiceException.logAndCreateException(logger, Status.NOT_FOUND, "gone", cause).getStatus().getCause());
    try {
      // With no extra strings, the description expected in the catch appends the cause's message
      // on a new line: "failed" then "disk".
      GrpcServiceException.logAndthrowGrpcRuntimeException(logger, Status.INTERNAL, "failed", cause);
      fail();
    } catch (StatusRuntimeException thrown) {
      assertEquals(Status.Code.INTERNAL, thrown.getStatus().getCode());
      assertEquals("failed\ndisk", thrown.getStatus().getDescription());
    }
  }

  /**
   * Builds the config with a JDK dynamic proxy: getType returns type, and every other method,
   * whatever its name, returns id.
   */
  private static ConnectorConfig<?> config(String type, String id) {
    return (ConnectorConfig<?>) Proxy.newProxyInstance(ConnectorConfig.class.getClassLoader(),
        new Class<?>[] {ConnectorConfig.class}, (proxy, method, args) -> method.getName().equals("getType") ? type : id);
  }

  @Test
  public void oneLoggerPerDatasource() {
    Logger ds1 = new LoggerProvider(config("web", "ds1")).get();
    Logger ds2 = new LoggerProvider(config("web", "ds2")).get();
    // The expected logger name is the config's type and id joined by a hyphen.
    assertEquals("web-ds1", ds1.getName());
    assertNotSame(ds1, ds2);
    // A new provider for the same type and id must hand back the very same logger instance.
    assertSame(ds1, new LoggerProvider(config("web", "ds1")).get());
    // The ds2 logger must also be registered in the current Log4j configuration, not just
    // returned.
    assertTrue(((LoggerContext) LogManager.getContext(false)).getConfiguration().getLoggers().containsKey("web-ds2"));
  }

  @Test
  public void timeStringsRoundTrip() throws Exception {
    // The 123 ms remainder must survive the trip through the gRPC form and show up as ".123" in
    // the UTC text.
    String text = TimeConverter.toString(TimeConverter.mapToGrpc(1_600_000_000_123L));
    assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.123Z"));
    // Parsing the text back must give the same instant, to the millisecond.
    assertEquals(new Date(1_600_000_000_123L), TimeConverter.convert(text));
  }
}

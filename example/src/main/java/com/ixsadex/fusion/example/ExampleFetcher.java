/*
 * Runs one phase, "files", that calls itself again. The seed fetch lists the configured directory
 * and emits each entry as a candidate targeted back at the same phase, so each entry returns as a
 * new fetch input whose id is its path. A subdirectory goes through the directory branch again, so
 * the whole tree is walked. preFetch and stop do no work.
 */
package com.ixsadex.fusion.example;

import com.google.common.base.Strings;
import com.ixsadex.fusion.connector.plugin.api.fetcher.Fetcher;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.DefaultPreFetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetchContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StartContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.StopContext;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Candidate;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Content;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Delete;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.emitted.Document;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Fetches the configured directory in one phase. The seed input (no id) stands for the directory:
 * each of its entries is emitted as a candidate, whose id is its path. A file's fetch emits its
 * document, and its content when the config has a parserId; a path that no longer exists, a
 * delete.
 */
public class ExampleFetcher implements Fetcher {

  /**
   * The name declared in start and the target of each candidate; both must match for candidates to
   * come back to this fetcher.
   */
  public static final String PHASE = "files";

  private final ExampleConfig config;

  @Inject
  public ExampleFetcher(ExampleConfig config) {
    this.config = config;
  }

  @Override
  public StartResult start(StartContext context) {
    return StartResult.builder().withPhases(List.of(Phase.builder(PHASE).build())).build();
  }

  @Override
  public StopResult stop(StopContext context) {
    return StopResult.builder().build();
  }

  @Override
  public PreFetchResult preFetch(DefaultPreFetchContext context) {
    return PreFetchResult.builder().build();
  }

  @Override
  public FetchResult fetch(FetchContext context) throws IOException {
    FetchInput input = context.getFetchInput();
    // An input with an empty or null id is the seed and resolves to the configured directory.
    Path path = Paths.get(input.hasId() ? input.getId() : config.getProperties().getPath());
    if (Files.isDirectory(path)) {
      try (Stream<Path> entries = Files.list(path)) {
        // Entries are emitted in sorted order, and the listing stream is closed before the fetch
        // returns.
        entries.sorted().forEach(entry ->
            context.emit(Candidate.builder(entry.toString()).withTargetPhase(PHASE).build()));
      }
    } else if (Files.exists(path)) {
      // Files.size may throw IOException, which leaves fetch as a checked exception.
      context.emit(Document.builder().withId(input.getId())
          .withFields(Map.of("name_s", path.getFileName().toString(), "size_l", Files.size(path)))
          .build());
      // Content goes out only with a parser id, since a config without one refuses content.
      if (!Strings.isNullOrEmpty(config.getParserId())) {
        // The supplier opens the file only when the content is read. Its IOException is wrapped
        // because the supplier cannot throw checked exceptions.
        context.emit(Content.builder(() -> {
          try {
            return Files.newInputStream(path);
          } catch (IOException e) {
            throw new UncheckedIOException(e);
          }
        }).withId(input.getId()).build());
      }
    } else {
      // A path that vanished since it was listed becomes a delete for the same id. If the
      // configured directory itself is missing, the seed's empty or null id is what goes out.
      context.emit(Delete.builder().withId(input.getId()).build());
    }
    return FetchResult.builder().build();
  }
}

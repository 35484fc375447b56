/*
 * Declares a processor that runs fetch work, reports whether it is busy or has failed, and also
 * manages state through StateManager. The two CallContext classes bundle what a pre-fetch or fetch
 * call needs: the phase, the input or request, the consumer that receives EmitResults and the
 * owning processor. DataProcessorEventHandler reads these contexts and passes them back through
 * setProcessingFailure, so a recorded failure says which call failed. The worker thread count
 * comes from a system property.
 */
package com.ixsadex.fusion.connector.plugin.api.processor;

import com.ixsadex.fusion.connector.plugin.api.message.fetcher.EmitResult;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchInput;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.FetchRequest;
import com.ixsadex.fusion.connector.plugin.api.message.fetcher.Phase;
import com.ixsadex.fusion.connector.plugin.api.state.StateManager;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface DataProcessor extends StateManager {

    String THREADS_PROP = "com.ixsadex.fusion.connector.plugin.threads";
    /**
     * Interface fields are implicitly static and final, so this is read once when the interface is
     * initialized; it defaults to 7, and a non-numeric value throws NumberFormatException at that
     * point.
     */
    int NUM_THREADS = Integer.parseInt(System.getProperty(THREADS_PROP, "7"));

    Throwable getProcessingFailureCause();

    boolean isProcessing();

    long currentSize();

    void waitUntilDone();

    boolean waitUntilDone(long timeout, TimeUnit timeUnit) throws InterruptedException;

    boolean processingFailed();

    void setProcessingFailure(CallContext context, Exception e);

    /**
     * Marker type with no methods; setProcessingFailure accepts either context class through it.
     */
    interface CallContext {
    }

    /**
     * Used by DataProcessorEventHandler.preFetch, which takes its phase, input and consumer and
     * reports failures through getDataProcessor().
     */
    class PreFetchEventContext implements CallContext {
        private final Phase phase;
        private final FetchInput fetchInput;
        private final Consumer<EmitResult> resultConsumer;
        private final DataProcessor dataProcessor;

        public PreFetchEventContext(DataProcessor dataProcessor, Phase phase, FetchInput fetchInput, Consumer<EmitResult> resultConsumer) {
            this.dataProcessor = dataProcessor;
            this.phase = phase;
            this.fetchInput = fetchInput;
            this.resultConsumer = resultConsumer;
        }

        public FetchInput getFetchInput() {
            return fetchInput;
        }

        public Consumer<EmitResult> getResultConsumer() {
            return resultConsumer;
        }

        public Phase getPhase() {
            return phase;
        }

        public DataProcessor getDataProcessor() {
            return dataProcessor;
        }
    }

    /**
     * Used by DataProcessorEventHandler.fetch; the fetch input is not stored here but read from
     * the request.
     */
    class DoFetchContext implements CallContext {
        private final FetchRequest fetchRequest;
        private final Phase phase;
        private final Consumer<EmitResult> resultConsumer;
        private final DataProcessor dataProcessor;

        public DoFetchContext(DataProcessor dataProcessor, Phase phase, FetchRequest fetchRequest, Consumer<EmitResult> resultConsumer) {
            this.dataProcessor = dataProcessor;
            this.phase = phase;
            this.fetchRequest = fetchRequest;
            this.resultConsumer = resultConsumer;
        }

        public FetchRequest getFetchRequest() {
          return fetchRequest;
        }

        public Phase getPhase() {
            return phase;
        }

        public Consumer<EmitResult> getResultConsumer() {
            return resultConsumer;
        }

        public void failure(Exception e) {
            // no-op
        }

        public DataProcessor getDataProcessor() {
            return dataProcessor;
        }
    }

}

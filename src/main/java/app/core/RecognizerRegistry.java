package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Makes recognizer tasks, one per options value, and picks the executor clients run on.
 */
public final class RecognizerRegistry {
    /** One task per options value, made on first request. */
    public static final class Recognizers {
        /**
         * Tasks are never removed, so the map grows by one for each distinct options value.
         */
        private final Map tasks = new HashMap();
        private final ObjectFunction factory;

        public Recognizers(ObjectFunction factory) {
            this.factory = factory;
        }

        /**
         * Synchronized so two threads asking for the same options get one task, not two.
         */
        public synchronized Object obtain(TextRecognizerOptions options) {
            Object task = this.tasks.get(options);
            if (task == null) {
                // A null from the factory is not kept, so the factory runs again on the next
                // request.
                task = this.factory.apply(options);
                this.tasks.put(options, task);
            }
            return task;
        }
    }

    /** Supplies the executor a new client runs on. */
    public static final class ExecutorSelector {
        public final Converter executorProvider;

        public ExecutorSelector(Converter executorProvider) {
            this.executorProvider = executorProvider;
        }
    }

    public final Recognizers recognizers;
    public final ExecutorSelector executorSelector;

    public RecognizerRegistry(Recognizers recognizers, ExecutorSelector executorSelector) {
        this.recognizers = recognizers;
        this.executorSelector = executorSelector;
    }
}

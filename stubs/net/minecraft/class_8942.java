// Stand-in for the game's error reporter: collects problems and logs them when closed, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public interface class_8942 {
    void report(String problem);

    final class class_11340 implements class_8942, AutoCloseable {
        private final String context;
        private final Logger logger;
        private final List<String> problems = new ArrayList<>();

        public class_11340(String context, Logger logger) {
            this.context = context;
            this.logger = logger;
        }

        @Override
        public void report(String problem) {
            problems.add(problem);
        }

        @Override
        public void close() {
            if (!problems.isEmpty()) logger.warn("Problems with {}: {}", context, problems);
        }
    }
}

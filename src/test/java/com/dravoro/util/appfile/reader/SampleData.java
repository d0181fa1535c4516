/*
 * Runs the sample-data generator in a separate JVM taken from the running Java home, and hands the
 * folder back so callers can chain File lookups onto it.
 */
package com.dravoro.util.appfile.reader;

import static org.junit.Assert.assertEquals;

import java.io.File;

/** Runs the repository's sample-data generator (src/build/SampleEgn.java) into a folder. */
public final class SampleData {
    private SampleData() {
    }

    public static File write(File dir) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "src/build/SampleEgn.java", dir.getPath()).inheritIO().start();
        // A nonzero exit fails the caller before it reads a half-written folder; the relative
        // source path needs the project root as the working directory.
        assertEquals(0, p.waitFor());
        return dir;
    }
}

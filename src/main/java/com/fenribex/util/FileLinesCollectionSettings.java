/*
 * Loads a text asset into a set of strings, one trimmed non-blank line per entry, and answers
 * exact membership checks against it. records starts as an empty set, so contains returns false
 * until loadSync has run.
 */
package com.fenribex.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of records read from an asset file, one a line; a missing file gives an empty set.
 */
public class FileLinesCollectionSettings {

    private final String label;
    private final String fileName;
    /**
     * volatile, and loadSync replaces it whole, so another thread sees either the old set or the
     * complete new one, never a half-filled set.
     */
    private volatile Set<String> records = Collections.emptySet();

    public FileLinesCollectionSettings(String label, String fileName) {
        this.label = label;
        this.fileName = fileName;
    }

    public void loadSync(Context context) {
        Set<String> loaded = new HashSet<String>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;

            while ((line = reader.readLine()) != null) {
                // Trimming turns "  a.com " into "a.com". Blank lines are then skipped, and
                // duplicate lines collapse into one entry in the HashSet.
                line = line.trim();

                if (line.length() > 0) {
                    loaded.add(line);
                }
            }
        } catch (IOException e) {
            // A read error is logged and the lines read before it are kept. If the asset cannot be
            // opened, the set stays empty.
            Logger.e("mg", label + ": cannot read " + fileName, e);
        }

        records = Collections.unmodifiableSet(loaded);
        Logger.i("mg", label + ": " + records.size() + " records");
    }

    public Set<String> getRecords() {
        return records;
    }

    public boolean contains(String record) {
        return records.contains(record);
    }
}

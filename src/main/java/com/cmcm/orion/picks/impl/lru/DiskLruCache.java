/*
 * Keeps one file per key under a size limit and records each change in an append-only journal, so
 * open() can rebuild the entries and their use order. Writes go through an Editor to a temporary
 * file, which completeEdit renames into place on commit. An access-ordered map lets trimToSize
 * drop the least recently used entries first. open() must come first, since it creates the journal
 * writer the other methods use.
 */
package com.cmcm.orion.picks.impl.lru;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A size-bounded file cache in one directory: one file "key.0" per key, the least recently used
 * dropped first when the size goes over the maximum. A journal (lines "DIRTY key", "CLEAN key
 * length", "REMOVE key", "READ key") keeps the entries and their use order across restarts.
 */
public final class DiskLruCache implements Closeable {

    /**
     * The journal's first two lines; any other header makes open start empty.
     */
    private static final String JOURNAL = "journal";
    private static final String MAGIC = "orion.lru";
    private static final String VERSION = "1";

    private final File directory;
    private final File journalFile;
    /**
     * No limit until setMaxSize is called.
     */
    private long maxSize = Long.MAX_VALUE;
    /**
     * The sum of the lengths of the readable entries.
     */
    private long size;
    private Writer journal;
    /**
     * Access order: get and put move a key to the end, so iteration starts at the least recently
     * used entry.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private static final class Entry {
        final String key;
        long length;
        boolean readable;
        /**
         * Set while an edit is open; a key has at most one open edit.
         */
        Editor editor;

        Entry(String key) {
            this.key = key;
        }
    }

    private DiskLruCache(File directory) {
        this.directory = directory;
        this.journalFile = new File(directory, JOURNAL);
    }

    /** Opens the cache in directory, making it when needed and reading back its journal. */
    public static DiskLruCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't make " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory);
        if (cache.journalFile.exists()) {
            // An unreadable journal discards all entries, and the cache starts empty.
            try {
                cache.readJournal();
            } catch (IOException e) {
                cache.entries.clear();
            }
        }
        // Rewrites the journal to one CLEAN line per entry and opens the append writer.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        LineReader reader = new LineReader(new FileInputStream(journalFile), Charsets.SUPPORTED);
        try {
            if (!MAGIC.equals(reader.readLine()) || !VERSION.equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            while (true) {
                String[] parts;
                try {
                    parts = reader.readLine().split(" ");
                } catch (EOFException end) {
                    break;
                }
                if (parts.length < 2) {
                    // Lines with fewer than two fields are ignored.
                    continue;
                }
                String key = parts[1];
                if ("REMOVE".equals(parts[0])) {
                    entries.remove(key);
                    continue;
                }
                // The lookup also moves the key to the end, so replaying READ lines restores the
                // use order.
                Entry entry = entries.get(key);
                if (entry == null) {
                    entry = new Entry(key);
                    entries.put(key, entry);
                }
                // A CLEAN line with a length makes the entry readable; DIRTY makes it unreadable
                // until a later CLEAN.
                if ("CLEAN".equals(parts[0]) && parts.length == 3) {
                    entry.readable = true;
                    entry.length = Long.parseLong(parts[2]);
                } else if ("DIRTY".equals(parts[0])) {
                    entry.readable = false;
                }
            }
        } finally {
            reader.close();
        }
        // Entries left unfinished by an edit that never ended are dropped with their files.
        size = 0;
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.readable && cleanFile(entry.key).exists()) {
                size += entry.length;
            } else {
                cleanFile(entry.key).delete();
                dirtyFile(entry.key).delete();
                it.remove();
            }
        }
    }

    private synchronized void rebuildJournal() throws IOException {
        if (journal != null) {
            journal.close();
        }
        // Written to a temporary file and then renamed, so the journal is replaced in one step.
        File tmp = new File(directory, JOURNAL + ".tmp");
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), Charsets.SUPPORTED));
        try {
            writer.write(MAGIC + "\n" + VERSION + "\n");
            for (Entry entry : entries.values()) {
                // After readJournal only readable entries remain, so each one is written as CLEAN.
                writer.write("CLEAN " + entry.key + " " + entry.length + "\n");
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("can't write the journal");
        }
        // Appends after the rebuilt content.
        journal = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), Charsets.SUPPORTED));
    }

    private File cleanFile(String key) {
        return new File(directory, key + ".0");
    }

    private File dirtyFile(String key) {
        return new File(directory, key + ".0.tmp");
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized void setMaxSize(long maxSize) throws IOException {
        this.maxSize = maxSize;
        trimToSize();
    }

    /** The entry of key, or null when it has none; close the snapshot when done. */
    public synchronized Snapshot get(String key) throws IOException {
        Entry entry = entries.get(key);
        // Entries still in their first edit are unreadable.
        if (entry == null || !entry.readable) {
            return null;
        }
        FileInputStream in;
        try {
            in = new FileInputStream(cleanFile(key));
        } catch (IOException e) {
            // A missing file gives null but leaves the entry in place.
            return null;
        }
        // Written but not flushed; the map lookup has already made the key the most recent.
        journal.write("READ " + key + "\n");
        return new Snapshot(in);
    }

    /** An editor of key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        Entry entry = entries.get(key);
        // A new key gets an unreadable entry until its commit. Editing an existing entry keeps the
        // old file readable in the meantime.
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        entry.editor = new Editor(entry);
        journal.write("DIRTY " + key + "\n");
        // Flushed at once, so an edit interrupted by a crash is found and dropped at the next
        // open.
        journal.flush();
        return entry.editor;
    }

    public synchronized void flush() throws IOException {
        trimToSize();
        journal.flush();
    }

    /** Closes the journal; the cache is not used after this. */
    @Override
    public synchronized void close() throws IOException {
        if (journal != null) {
            journal.close();
            journal = null;
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        entry.editor = null;
        File dirty = dirtyFile(entry.key);
        // Committing without having opened an output stream acts like an abort.
        if (success && dirty.exists()) {
            File clean = cleanFile(entry.key);
            // The old file is deleted first so the rename can replace it.
            clean.delete();
            if (!dirty.renameTo(clean)) {
                throw new IOException("can't commit " + entry.key);
            }
            // Adjusts the size by the difference: an old length of 100 and a new one of 250 adds
            // 150. A new entry starts at 0.
            size += clean.length() - entry.length;
            entry.length = clean.length();
            entry.readable = true;
            journal.write("CLEAN " + entry.key + " " + entry.length + "\n");
        } else {
            dirty.delete();
            // An aborted first edit removes the key; an aborted re-edit keeps the previous value.
            if (!entry.readable) {
                entries.remove(entry.key);
                journal.write("REMOVE " + entry.key + "\n");
            } else {
                journal.write("CLEAN " + entry.key + " " + entry.length + "\n");
            }
        }
        // Trims to the limit and flushes the journal after every edit.
        flush();
    }

    private void trimToSize() throws IOException {
        if (size <= maxSize) {
            return;
        }
        // Iterates over a copy so entries can be removed, and skips entries being edited. With a
        // maximum of 500, a size of 700 and entries A 300 and B 300 in use order, only A goes,
        // leaving 400.
        for (Entry entry : new ArrayList<Entry>(entries.values())) {
            if (size <= maxSize) {
                break;
            }
            if (entry.editor == null) {
                cleanFile(entry.key).delete();
                size -= entry.length;
                entries.remove(entry.key);
                journal.write("REMOVE " + entry.key + "\n");
            }
        }
    }

    /** A read of one entry. */
    public static final class Snapshot implements Closeable {
        private final FileInputStream in;

        Snapshot(FileInputStream in) {
            this.in = in;
        }

        @Override
        public void close() {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A write of one entry: nothing shows until commit(). */
    public final class Editor {
        private final Entry entry;

        Editor(Entry entry) {
            this.entry = entry;
        }

        public OutputStream newOutputStream() throws IOException {
            // Each call truncates the temporary file.
            return new FileOutputStream(dirtyFile(entry.key));
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}

package com.telbenex.infoc;

import com.telbenex.infoc.collection.KeyedMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * An easy parser for INI files. It just loads whatever is in the file by
 * sections and section entries. No defaults whatsoever.
 */
public class IniFileReader {

    /**
     * key of the map is the section name. value is property list
     */
    protected KeyedMap<String, Properties> sections = new KeyedMap<String, Properties>();

    /**
     * Parse state only; it holds the most recent section header while lines are read.
     */
    private transient String currentSection;

    private transient Properties currentProperties;

    /**
     * Creates an IniFileReader object and loads section information from input
     */
    public IniFileReader(String filePath) throws IOException {
        BufferedReader buffer = new BufferedReader(
            new InputStreamReader(new FileInputStream(filePath)));
        try {
            loadFromReader(buffer);
        } finally {
            buffer.close();
        }
    }

    protected void loadFromReader(BufferedReader buffer) throws IOException {
        String line;
        while ((line = buffer.readLine()) != null) {
            parseLine(line);
        }
    }

    /**
     * Each line is trimmed as a whole, but names and values are not trimmed on their own: "a = b"
     * stores name "a " and value " b". Lines matching neither pattern, and entries before the
     * first section header, are skipped.
     */
    protected void parseLine(String line) {
        line = line.trim();
        if (line.matches("\\[.*\\]")) {
            // "[main]" gives "main". A later header with the same name starts a fresh property
            // set.
            currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
            currentProperties = new Properties();
        } else if (currentProperties != null && line.matches(".*=.*")) {
            // Splits at the first '=', so "url=a=b" gives name "url" and value "a=b".
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            currentProperties.setProperty(name, value);
            // A section is stored only once it has an entry, so an empty section is absent and
            // lookups in it return the default.
            sections.put(currentSection, currentProperties);
        }
    }

    /**
     * Returns the value of the entry within the specified section or the default value if the entry
     * was not found or could not be parsed.
     *
     * @param section Name of the section
     * @param entry   Name of the entry
     * @param def     Default value
     */
    public int getInt(String section, String entry, int def) {
        // A missing entry passes the default through its string form and back. A non-numeric value
        // prints the stack trace and also yields def.
        String s = getString(section, entry, Integer.toString(def));
        int result = def;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the value of the entry within the specified section or the default value if the entry
     * was not found.
     *
     * @param section Name of the section
     * @param entry   Name of the entry
     * @param def     Default value
     */
    public String getString(String section, String entry, String def) {
        Properties props = sections.get(section);
        if (null == props) {
            return def;
        }
        String result = props.getProperty(entry);
        if (null == result) {
            result = def;
        }
        return result;
    }

}

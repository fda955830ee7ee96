/*
 * Reads the system partition's build.prop into a Properties table when an instance is made and
 * answers key lookups from that table. newInstance throws IOException when the file cannot be
 * opened or read.
 */
package com.dallanex.cardcreditep.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The system's build.prop.
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            // The stream is closed in finally, so it is released even when load throws.
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name) {
        // Returns null for a key the file does not define.
        return properties.getProperty(name);
    }
}

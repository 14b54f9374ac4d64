package com.torbedor.iReader.hotfix;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The manifest of an installed plugin, read from its "plugin.meta" file (properties: version,
 * mainClass, otherInfo).
 */
public class Plug_Manifest {
    public double version;
    public String mainClass;
    public String otherInfo;

    public double getVersion() {
        return version;
    }

    /** The manifest in file, or null when there is none or it cannot be read. */
    public static Plug_Manifest read(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(in);
            Plug_Manifest manifest = new Plug_Manifest();
            manifest.version = Double.parseDouble(properties.getProperty("version", "0"));
            manifest.mainClass = properties.getProperty("mainClass");
            manifest.otherInfo = properties.getProperty("otherInfo", "");
            return manifest;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // already read
            }
        }
    }
}

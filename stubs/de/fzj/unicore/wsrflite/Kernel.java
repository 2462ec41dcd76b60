// Stand-in for the UNICORE 6 client library (see README): the global client settings.
package de.fzj.unicore.wsrflite;

import java.util.Properties;

public class Kernel {

    private static final Kernel kernel = new Kernel();

    private final Properties properties = new Properties();

    public static Kernel getKernel() {
        return kernel;
    }

    public Object setProperty(String key, String value) {
        return properties.setProperty(key, value);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}

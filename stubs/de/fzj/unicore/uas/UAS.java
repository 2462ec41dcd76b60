// Stand-in for the UNICORE 6 client library (see README): the global UAS settings.
package de.fzj.unicore.uas;

import java.util.Properties;

public class UAS {

    private static final Properties properties = new Properties();

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}

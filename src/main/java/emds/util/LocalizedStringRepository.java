package emds.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Gives the texts shown to users, read from texts.properties beside this class.
 */
public final class LocalizedStringRepository {

    private static final Properties texts = new Properties();

    static {
        try (InputStream in = LocalizedStringRepository.class.getResourceAsStream("texts.properties")) {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("texts.properties cannot be read", e);
        }
    }

    private LocalizedStringRepository() {
    }

    /**
     * @param key the text's key
     * @return the text, or the key itself when there is none
     */
    public static String get(String key) {
        return texts.getProperty(key, key);
    }
}

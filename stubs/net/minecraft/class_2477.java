// Stand-in for the game's language: its Done and Cancel, and the en_us translations in assets/bde/lang/en_us.json on
// the class path, not the game's code.
package net.minecraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> entries = new HashMap<>();

    private class_2477() {
        // The game's own strings that the mod's screens use.
        entries.put("gui.done", "Done");
        entries.put("gui.cancel", "Cancel");
        try {
            Enumeration<URL> langs = class_2477.class.getClassLoader().getResources("assets/bde/lang/en_us.json");
            while (langs.hasMoreElements()) {
                try (Reader r = new InputStreamReader(langs.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> m = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                    if (m != null) entries.putAll(m);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String method_48307(String key) {
        return method_48308(key, key);
    }

    public String method_48308(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}

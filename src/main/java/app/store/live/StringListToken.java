/*
 * Gson type token for a List of String, matching the JSON that saveStringList writes.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StringListToken extends TypeToken<List<String>> {
}

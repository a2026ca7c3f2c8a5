/*
 * Gson type token that getPushKeys uses to parse the stored push keys.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListToken extends TypeToken<List<Integer>> {
}

/*
 * Gson type token that getIntegerSet uses to parse a stored integer set.
 */
package app.store.live;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

public class IntegerSetToken extends TypeToken<Set<Integer>> {
}

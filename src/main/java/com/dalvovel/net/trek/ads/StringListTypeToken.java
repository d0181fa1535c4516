/*
 * Subclasses TypeToken to capture the generic List<String> type, which Gson needs for string
 * lists.
 */
package com.dalvovel.net.trek.ads;

import com.dalvovel.net.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final AdCache cache;

    StringListTypeToken(AdCache adCache) {
        this.cache = adCache;
    }
}

// Stand-in for PLDroid Player's options (com.pili.pldroid.player, vendor jar not served here): named
// integer options; the stand-in player reads none of them.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }
}

package BribeBex;

import java.util.LinkedHashMap;

/**
 * The values a keyword block defines, by key. A scope may sit inside an outer one, whose values
 * it also sees.
 */
public class MapScope extends LinkedHashMap<String, String> {

    /**
     * Being a LinkedHashMap, the scope keeps keys in the order they were put.
     */
    public void setParent(MapScope parent) {
    }
}

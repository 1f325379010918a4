/*
 * Holds one list entry's values in package-visible fields that are set once by the constructor;
 * type and kind arrive as primitives and are boxed, while count and fold may be null.
 */
package de.miritec.library.common;

public class C_list_data_adapter {
    String id = null;
    String function = null;
    String text = null;
    String name = null;
    Integer type = null;
    Integer kind = null;
    Integer count = null;
    Integer fold = null;
    boolean repeat;

    public C_list_data_adapter(String id, String function, String text, String name, int type, int kind, Integer count, Integer fold, boolean repeat) {
        this.id = id;
        this.function = function;
        this.text = text;
        this.name = name;
        this.type = type;
        this.kind = kind;
        this.count = count;
        this.fold = fold;
        this.repeat = repeat;
    }
}

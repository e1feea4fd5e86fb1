// Stand-in for ProtocolLib.
package com.comphenix.protocol.reflect;

import java.util.Arrays;
import java.util.List;

public class StructureModifier<T> {
    private final List<T> fields;

    /**
     * Holds fixed values, whereas ProtocolLib reads packet fields reflectively.
     */
    @SafeVarargs
    public StructureModifier(T... fields) {
        this.fields = Arrays.asList(fields);
    }

    public T read(int index) {
        return fields.get(index);
    }
}

// Stand-in for ProtocolLib.
package com.comphenix.protocol.wrappers;

public class WrappedWatchableObject {
    private final int index;
    private Object value;

    public WrappedWatchableObject(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

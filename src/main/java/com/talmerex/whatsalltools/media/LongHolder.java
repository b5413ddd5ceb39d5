/*
 * Mutable holder for one long, reachable through the public field or the accessors.
 */
package com.talmerex.whatsalltools.media;

public class LongHolder {
    public long value;

    public  LongHolder(long value){
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}

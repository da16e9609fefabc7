/*
 * Mutable start/end pair held as plain Objects; the suggestion model stores its int match
 * positions here as boxed Integers.
 */
package com.fenribex.view.widget.model;

public class Range {
    private Object end;
    private Object start;

    public Range(Object start, Object end) {
        this.start = start;
        this.end = end;
    }

    public Object getEnd() {
        return end;
    }

    public Object getStart() {
        return start;
    }

    public void setEnd(Object end) {
        this.end = end;
    }

    public void setStart(Object start) {
        this.start = start;
    }
}

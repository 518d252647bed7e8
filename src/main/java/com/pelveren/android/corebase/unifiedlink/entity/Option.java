/*
 * Holds one choice of a command in four fields, which the no-argument constructor leaves at 0 and
 * null for setters to fill later. Being Serializable lets ListCopyUtil deep-copy lists of options.
 * equals and hashCode compare all four fields, so two options with the same index but different
 * labels are not equal.
 */
package com.pelveren.android.corebase.unifiedlink.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a command: index is the number the camera reports for it, param what a setter
 * sends, display its label and value its machine value (e.g. "ON"/"OFF").
 */
public class Option implements Serializable {
    private int index;
    private String value;
    private String param;
    private String display;

    /**
     * Leaves index at 0 and the strings null; param cannot be filled afterwards because it has no
     * setter.
     */
    public Option() {
    }

    public Option(int index, String value, String param, String display) {
        this.index = index;
        this.value = value;
        this.param = param;
        this.display = display;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParam() {
        return param;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Option)) {
            return false;
        }
        Option option = (Option) o;
        // Objects.equals treats two null fields as equal, so two options built with the
        // no-argument constructor compare equal. hashCode hashes the same four fields to stay
        // consistent with this.
        return index == option.index && Objects.equals(value, option.value) && Objects.equals(param, option.param) && Objects.equals(display, option.display);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, value, param, display);
    }

    @Override
    public String toString() {
        return "Option{index=" + index + ", value='" + value + "', param='" + param + "', display='" + display + "'}";
    }
}

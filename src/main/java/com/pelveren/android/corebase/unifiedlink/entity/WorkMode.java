package com.pelveren.android.corebase.unifiedlink.entity;

/**
 * A work mode the app offers: mode is its CommandConstant.WorkMode or ExtensionWorkMode code,
 * parent the basic mode it belongs to.
 */
public class WorkMode {
    private final int mode;
    private final int parent;

    public WorkMode(int mode, int parent) {
        this.mode = mode;
        this.parent = parent;
    }

    public int getMode() {
        return mode;
    }

    public int getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkMode)) {
            return false;
        }
        WorkMode workMode = (WorkMode) o;
        return mode == workMode.mode && parent == workMode.parent;
    }

    @Override
    public int hashCode() {
        return 31 * mode + parent;
    }
}

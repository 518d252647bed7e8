/*
 * Holds one device command: its own name, the unified name it maps to, a validity flag, whether it
 * may be set, and its options, linked commands and rule. Equality and hashing cover all seven
 * fields, so two instances with the same content are interchangeable as map keys or set members.
 */
package com.pelveren.android.corebase.unifiedlink.entity;

import androidx.annotation.NonNull;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.util.ListCopyUtil;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import unnamed.CommandRelation;
import unnamed.CommandRule;

/**
 * command entity
 * Contains the basic information of the command
 */
public class Command implements Cloneable, Serializable {
    private String cmd;                  // Specify which command
    private String mappedCmd;            // The unified command name, mapped to the real command
    /**
     * Plain int flag that defaults to 0 and is compared numerically in equals and hashCode.
     */
    private int active;                  // Command valid flag
    /**
     * Defaults to true, so a command built by any constructor stays settable until
     * setSetable(false) is called.
     */
    private boolean setable = true;      // Can it be set
    private List<Option> options;          // Provide options for this command that you can choose to set
    private List<CommandRelation> relations;    // Commands that are coupled with the command's option changes
    private CommandRule rule;

    public Command() {
    }

    public Command(String cmd) {
        this.cmd = cmd;
    }


    public Command(String cmd, List<Option> options) {
        this.cmd = cmd;
        this.options = options;
    }

    public Command(String cmd, String mappedCmd) {
        this.cmd = cmd;
        this.mappedCmd = mappedCmd;
    }

    public Command(String cmd, String mappedCmd, List<Option> options) {
        this.cmd = cmd;
        this.mappedCmd = mappedCmd;
        this.options = options;
    }


    /**
     * Returns a copy that owns its own options list, while relations and rule keep pointing at the
     * source's objects.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields by reference, so without the next step the copy and the source
        // would share one options list and edits through either would show in both.
        Command copy = (Command) super.clone();
        try {
            //List cannot be used this method to clone, use the newly added method to clone
            copy.options = ListCopyUtil.copyList(this.options);
        } catch (Exception e) {
            Logger.t(Tag.BASE).e(e, "clone catch an exception");
            // A failed list copy yields null rather than an exception, so callers must check the
            // result for null.
            copy = null;
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses of Command.
        if (!(o instanceof Command)) {
            return false;
        }
        Command command = (Command) o;
        // Objects.equals treats two null fields as equal, so two freshly built commands with only
        // cmd set compare equal when their cmd matches.
        return getActive() == command.getActive() && isSetable() == command.isSetable() && Objects.equals(getCmd(), command.getCmd()) && Objects.equals(getMappedCmd(), command.getMappedCmd()) && Objects.equals(getOptions(), command.getOptions()) && Objects.equals(getRelations(), command.getRelations()) && Objects.equals(getRule(), command.getRule());
    }

    public int getActive() {
        return active;
    }

    public String getCmd() {
        return cmd;
    }

    public String getMappedCmd() {
        return mappedCmd;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<CommandRelation> getRelations() {
        return relations;
    }

    public CommandRule getRule() {
        return rule;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals; a change to one method must go with the other.
        // Since every field is mutable, changing a command held in a hash-based set changes its
        // hash.
        return Objects.hash(getCmd(), getMappedCmd(), getActive(), isSetable(), getOptions(), getRelations(), getRule());
    }

    public boolean isSetable() {
        return setable;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setMappedCmd(String mappedCmd) {
        this.mappedCmd = mappedCmd;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show through
     * this command.
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setRelations(List<CommandRelation> relations) {
        this.relations = relations;
    }

    public void setRule(CommandRule rule) {
        this.rule = rule;
    }

    public void setSetable(boolean setable) {
        this.setable = setable;
    }

    @Override
    public String toString() {
        return "Command{" +
                "cmd='" + cmd + '\'' +
                ", mappedCmd='" + mappedCmd + '\'' +
                ", active=" + active +
                ", setable=" + setable +
                ", options=" + options +
                ", relations=" + relations +
                ", rule=" + rule +
                '}';
    }

}

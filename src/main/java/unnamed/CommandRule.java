package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * Marks a command that takes a free value instead of a fixed option: type "number" or "text",
 * with its smallest and largest value (or length).
 */
public class CommandRule implements Serializable {
    private final String type;
    private final String min;
    private final String max;

    public CommandRule(String type, String min, String max) {
        this.type = type;
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommandRule)) {
            return false;
        }
        CommandRule rule = (CommandRule) o;
        return Objects.equals(type, rule.type) && Objects.equals(min, rule.min) && Objects.equals(max, rule.max);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, min, max);
    }

    @Override
    public String toString() {
        return "CommandRule{type='" + type + "', min='" + min + "', max='" + max + "'}";
    }
}

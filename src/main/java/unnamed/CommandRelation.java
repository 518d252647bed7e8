package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * A lock between two commands: the target command (by mapped code) can be set only while the
 * owning command's active option has the required index.
 */
public class CommandRelation implements Serializable {
    private final String targetCmd;
    private final String requiredIndex;

    public CommandRelation(String targetCmd, String requiredIndex) {
        this.targetCmd = targetCmd;
        this.requiredIndex = requiredIndex;
    }

    public String getTargetCmd() {
        return targetCmd;
    }

    public String getRequiredIndex() {
        return requiredIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommandRelation)) {
            return false;
        }
        CommandRelation relation = (CommandRelation) o;
        return Objects.equals(targetCmd, relation.targetCmd) && Objects.equals(requiredIndex, relation.requiredIndex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetCmd, requiredIndex);
    }

    @Override
    public String toString() {
        return "CommandRelation{targetCmd='" + targetCmd + "', requiredIndex='" + requiredIndex + "'}";
    }
}

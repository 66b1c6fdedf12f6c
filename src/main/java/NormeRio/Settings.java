/*
 * Holds a set of options: an enabled flag, a threshold, a strict flag, a depth and the allowed
 * join types, which start as INNER and RIGHT. Subclasses change them through the protected
 * setters, which applyEnabled and applyConfig expose publicly. DEFAULT is a shared DefaultSettings
 * instance.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

public abstract class Settings {
    public static final Settings DEFAULT = new DefaultSettings();

    private static final int DEFAULT_LIMIT = 150000;
    private static final int NONE = 0;

    private boolean enabled = false;
    private int threshold = DEFAULT_LIMIT;
    private boolean strict = false;
    private int depth = NONE;
    private List<JoinType> joinTypes = new ArrayList<JoinType>();

    public Settings() {
        joinTypes.add(JoinType.INNER);
        joinTypes.add(JoinType.RIGHT);
    }

    protected void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    protected void configure(
            final boolean strict,
            final int depth,
            final List<JoinType> joinTypes) {
        this.strict = strict;

        // A depth of zero or below is stored as NONE (0); a null list keeps the current join
        // types.
        this.depth = (depth > 0 ? depth : NONE);

        if(joinTypes != null) {
            this.joinTypes = joinTypes;
        }
    }

    public void applyEnabled(final boolean value) {
        setEnabled(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void applyConfig(
            final boolean strict,
            final int depth,
            final List<JoinType> joinTypes) {
        configure(strict, depth, joinTypes);
    }

    public boolean isStrict() {
        return strict;
    }

    public int getDepth() {
        return depth;
    }

    public List<JoinType> getJoinTypes() {
        // Returns the stored list itself, so a caller's changes alter these settings.
        return joinTypes;
    }

    public void setThreshold(final int value) {
        // Only values strictly between 0 and DEFAULT_LIMIT are kept; 0 or 150000 leave the
        // threshold as it was.
        if(value <= 0 || value >= DEFAULT_LIMIT) {
            return;
        }

        this.threshold = value;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public class Kind {
        public static final String OTHER = "Other";
        public static final String CONNECTION_STRING = "ConnectionString";
        public static final String FIXED = "Fixed";
    }
}

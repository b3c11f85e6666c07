package hec.efm.model;

import java.util.Objects;

/**
 * A relationship evaluated under a flow regime, with the records it produced. Relationships of the
 * same name are equal, so a selection survives a project refresh.
 */
public class Relationship extends DssLineProperiesContainer {

    private final long mId;
    private final String mName;
    private final boolean mActive;

    public Relationship(long id, String name, boolean active) {
        mId = id;
        mName = name;
        mActive = active;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Relationship && Objects.equals(mName, ((Relationship) obj).mName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mName);
    }

    @Override
    public String toString() {
        return mName;
    }

}

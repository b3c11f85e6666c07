package hec.efm.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A flow regime and its relationships. Flow regimes of the same name are equal, so a selection
 * survives a project refresh.
 */
public class FlowRegime {

    private final long mId;
    private final String mName;
    private final boolean mActive;
    private final List<Relationship> mRelationships = new ArrayList<>();

    public FlowRegime(long id, String name, boolean active) {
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

    /** The live list. */
    public List<Relationship> getRelationships() {
        return mRelationships;
    }

    /** Returns null when there is no relationship of that name. */
    public Relationship getRelationship(String name) {
        for (Relationship r : mRelationships) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FlowRegime && Objects.equals(mName, ((FlowRegime) obj).mName);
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

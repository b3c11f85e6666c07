package hec.efm.model;

import java.util.Objects;

/**
 * A display type: one of the built-in names or a custom one added by the user. Two data types are
 * equal when their names are.
 */
public class DataType {

    private String mName;
    private boolean mCustom;

    public DataType() {
    }

    public DataType(String name, boolean custom) {
        mName = name;
        mCustom = custom;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isCustom() {
        return mCustom;
    }

    public void setCustom(boolean custom) {
        mCustom = custom;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataType && Objects.equals(mName, ((DataType) obj).mName);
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

package hec.efm.model;

import hec.heclib.dss.DSSPathAndFilename;

/**
 * A record of a relationship or custom plot, with its DSS record type once it has been looked up.
 */
public class EfmDssPathAndFileName extends DSSPathAndFilename {

    /** 0 = not looked up yet, 100 = regular time series, 200 = paired data, -1 = lookup failed. */
    private int mRecordType = 0;

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

}

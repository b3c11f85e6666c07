/*
 * Predicate that keeps only DSS path-and-file entries whose record type equals the integer given
 * to the constructor.
 */
package hec.efm.ui;

import hec.efm.model.EfmDssPathAndFileName;

import java.util.function.Predicate;

public class DssRecordTypePredicate implements Predicate<EfmDssPathAndFileName>{

	int _dssRecordType = 0;
	public DssRecordTypePredicate(int dssRecordType){
		_dssRecordType = dssRecordType;
	}
	@Override
	public boolean test(EfmDssPathAndFileName t) {
		// Exact integer match, so the default of zero matches only entries whose record type is
		// zero.
		return t.getRecordType() == _dssRecordType;
	}

}

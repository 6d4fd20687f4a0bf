/*
 * Orders LeaderEntity.List entries by parsing xh as an int and subtracting.
 */
package com.valsarel.shopcat.entity;

import java.util.Comparator;

public class LeaderEntityComparator implements Comparator<LeaderEntity.List> {

	@Override
	public int compare(LeaderEntity.List lhs, LeaderEntity.List rhs) {
		if (lhs == null || rhs == null) {
			return 0;
		}else{
			// e.g. xh 2 against xh 5 gives -3, so 2 sorts first; a non-numeric xh makes parseInt
			// throw.
			return Integer.parseInt(lhs.xh) - Integer.parseInt(rhs.xh);
		}
	}

}

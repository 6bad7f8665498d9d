/*
 * Answers yes/no profile questions by counting matching rows in a single query: each public check
 * fixes one organisation and one service status and hands them to isProfile. Every query runs in
 * its own transaction from the configured data source. That transaction is committed once the
 * count is read, or rolled back on any failure, with the exception rethrown to the caller.
 */
package com.telnovan.cso.bm;

import com.telnovan.ptag.PTagConstant;
import com.telnovan.ptag.logger.PTagLogger;
import com.telnovan.ptag.properties.PTagConfig;
import com.telnovan.ptag.transaction.Transaction;
import com.telnovan.ptag.transaction.TransactionFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Answers from a user's portal profile (tb_user_profile) which organisation (SPF / SCDF) and
 * service status (NSF / NSMEN) the user has. A user with no profile row is none of them.
 */
public class UserProfileBizMgr {
	private static UserProfileBizMgr instance = null;

	/**
	 * Creates the shared instance on first call; the manager keeps no state between queries.
	 */
	public static UserProfileBizMgr getInstance() {
		if (instance == null) {
			instance = new UserProfileBizMgr();
		}
		return instance;
	}

	private UserProfileBizMgr() {
	}

	public boolean isSpfNSFUser(String uid) throws Exception {
		return isProfile(uid, "SPF", "NSF");
	}

	public boolean isSpfUser(String uid) throws Exception {
		return isProfile(uid, "SPF", "NSMEN");
	}

	public boolean isScdfNSFUser(String uid) throws Exception {
		return isProfile(uid, "SCDF", "NSF");
	}

	public boolean isScdfUser(String uid) throws Exception {
		return isProfile(uid, "SCDF", "NSMEN");
	}

	private boolean isProfile(String uid, String organisation, String serviceStatus) throws Exception {
		// The user id is upper-cased on both sides, so "s7200001a" matches "S7200001A". The other
		// two columns are upper-cased in SQL and compared with constants that are already upper
		// case, so a stored "NSmen" matches "NSMEN".
		final String sql = " SELECT COUNT(*) FROM TB_USER_PROFILE WHERE UPPER(USER_ID) = UPPER(?) AND UPPER(ORGANISATION) = ? AND UPPER(SERVICE_STATUS) = ? ";
		Transaction transaction = TransactionFactory.getTransaction(PTagConfig.getInstance().get(PTagConstant.DATASOURCE));
		try {
			transaction.startTransaction();
			PreparedStatement pStatement = transaction.prepareStatement(sql);
			pStatement.setString(1, uid);
			pStatement.setString(2, organisation);
			pStatement.setString(3, serviceStatus);
			ResultSet rs = pStatement.executeQuery();
			// COUNT(*) returns one row even when nothing matches, so an unknown uid gives 0 and
			// false; any count above zero, duplicates included, gives true.
			boolean found = rs.next() && rs.getInt(1) > 0;
			rs.close();
			transaction.commit();
			return found;
		} catch (Exception e) {
			PTagLogger.getLogger().error("Exception." + getClass().getName() + e.getMessage());
			transaction.rollback();
			throw e;
		}
	}
}

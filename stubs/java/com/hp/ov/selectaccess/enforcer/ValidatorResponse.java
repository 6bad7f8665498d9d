/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.enforcer.ValidatorResponse (the sign-in
 * service's answer to a query, not rebuilt here). Not the real product.
 */
package com.hp.ov.selectaccess.enforcer;

public class ValidatorResponse {
	private final int retVal;

	public ValidatorResponse(int retVal) {
		this.retVal = retVal;
	}

	public int getRetVal() {
		return retVal;
	}
}

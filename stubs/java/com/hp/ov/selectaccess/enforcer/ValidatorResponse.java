/*
 * Stand-in for HP Select Access com.hp.ov.selectaccess.enforcer.ValidatorResponse (sign-in
 * service, not rebuilt here). Not the real product. Finished by the directory issue.
 */
package com.hp.ov.selectaccess.enforcer;

public class ValidatorResponse {
	public int getRetVal() {
		throw new UnsupportedOperationException();
	}
}

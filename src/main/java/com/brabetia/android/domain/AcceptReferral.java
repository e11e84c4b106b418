package com.brabetia.android.domain;

/**
 * Accepts the referral of the link that brought a new user in.
 */
public class AcceptReferral {

	public long referrerId;
	public String referralCode;

	public AcceptReferral(long referrerId, String referralCode) {
		this.referrerId = referrerId;
		this.referralCode = referralCode;
	}
}

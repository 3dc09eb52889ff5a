/*
 * User details for a Facebook sign-in: the e-mail doubles as the username, and clearing
 * authorization empties the name, e-mail and user ID.
 */
package com.elmerel.common.models;

import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.UserDetails;

public class FacebookDetails extends UserDetails {

	public FacebookDetails(String name, String uEmail, String displayName, String userID) {
		super(name, uEmail, "");
		setRealUsername(displayName);
		this.UserID = userID;
		isFaceBookUser = true;
	}

	@Override public void ClearAuthorization() {
		super.ClearAuthorization();
		isFaceBookUser = false;
		setRealUsername("");
		setEMail("");
		UserID = "";

		SharedPrefs.getBoolean("PREF_FACEBOOK_LOGGEDIN", false);
	}

	@Override public String getUserName() {
		return getEMail();
	}

	@Override public boolean isLoggedInUser() {
		// Recomputes the flag on each call: an empty real username or an empty e-mail both returns
		// and stores false.
		isFaceBookUser = !getRealUsername().equals("") && !getEMail().equals("");
		return isFaceBookUser;
	}

	@Override public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("\r\n");
		sb.append("isFacebookUserID: " + UserID);
		return sb.toString();
	}
}

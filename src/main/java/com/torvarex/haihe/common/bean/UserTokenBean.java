/*
 * Wraps one user token string with value equality: equal tokens, or two null tokens, make equal
 * beans with equal hash codes.
 */
package com.torvarex.haihe.common.bean;

/**
 * 用户token
 */
public class UserTokenBean {

	protected String userToken;

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UserTokenBean)) return false;
        UserTokenBean other = (UserTokenBean) o;
        // canEqual lets a subclass refuse equality with a plain bean, and calling it on the other
        // object keeps the result symmetric.
        if (!other.canEqual(this)) return false;
        Object thisToken = this.getUserToken();
        Object otherToken = other.getUserToken();
        if (thisToken == null ? otherToken != null : !thisToken.equals(otherToken))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserTokenBean;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object token = this.getUserToken();
        // With a null token the result is 1*59+43=102; otherwise it is 59 plus the token's hash
        // code, wrapping on int overflow.
        result = result * PRIME + (token == null ? 43 : token.hashCode());
        return result;
    }

    public String toString() {
        return "UserTokenBean(userToken=" + this.getUserToken() + ")";
    }
}

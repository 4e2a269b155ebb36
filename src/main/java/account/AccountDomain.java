/*
 * Each call returns nothing. Its only result, success or failure, arrives once through the
 * ResultForwarder it is given, so callers continue inside that forwarder.
 */
package account;

import assist.ResultForwarder;

/**
 * The vendor account calls of both sides. Each call answers once through the forwarder: the origin
 * asks for a pre-login code and later logs in with the temporary token; the assist asks for a
 * temporary token for the origin's pre-login code.
 */
public interface AccountDomain {
    void getPreLoginCode(ResultForwarder continuation);

    void getTemporaryServiceToken(AccountSite site, ResultForwarder continuation);

    void loginByTempServiceToken(AccountToken token, ResultForwarder continuation);
}

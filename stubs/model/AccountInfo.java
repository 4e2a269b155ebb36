// Stand-in for the vendor account SDK's account record, which the first commit lacks: the fields
// the app reads.
package model;

public final class AccountInfo {
    public String userId;

    public String loginUserName;

    public String accountName;
}

// Stand-in for the host framework's signed-in user (sign-in is not served here).
package unnamed;

public class UserInfo {

    private int retCode;
    private String accountId;

    public int getRetCode() {
        return retCode;
    }

    public String getAccountId() {
        return accountId;
    }
}

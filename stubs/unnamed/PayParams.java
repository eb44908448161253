// Stand-in for the host framework's pay parameters: what the host asks to buy, and the result
// that the agent sets (0 paid, 1 failed, 2 cancelled, -2 not done, -3 not for sale).
package unnamed;

import android.content.Context;

import com.lanreLio.BasePayAgent;

public class PayParams {

    private Context context;
    private int payId;
    private int payPrice;
    private String payCode;
    private String payDesc;
    private int payTimes = 1;
    private BasePayAgent payAgent;
    private String userdata;
    private int payResult = -1;
    private String reason;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public int getPayId() { return payId; }
    public void setPayId(int payId) { this.payId = payId; }
    public int getPayPrice() { return payPrice; }
    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }
    public String getPayCode() { return payCode; }
    public void setPayCode(String payCode) { this.payCode = payCode; }
    public String getPayDesc() { return payDesc; }
    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }
    public int getPayTimes() { return payTimes; }
    public void setPayTimes(int payTimes) { this.payTimes = payTimes; }
    public BasePayAgent getPayAgent() { return payAgent; }
    public void setPayAgent(BasePayAgent payAgent) { this.payAgent = payAgent; }
    public String getUserdata() { return userdata; }
    public void setUserdata(String userdata) { this.userdata = userdata; }
    public int getPayResult() { return payResult; }
    public void setPayResult(int payResult) { this.payResult = payResult; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}

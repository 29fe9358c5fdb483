package cn.pridavo.xlive.aui.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：the SDK answers "resultStatus={9000};memo={...};result={...}". 9000 is paid, 8000
 * processing, 4000 failed, 6001 cancelled by the user, 6002 network error.
 */
public class PayResult {

    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");
    private String resultStatus;

    public PayResult(String rawResult) {
        Matcher matcher = STATUS.matcher(rawResult);
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

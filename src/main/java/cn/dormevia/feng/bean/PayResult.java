package cn.dormevia.feng.bean;

import java.util.Map;

/**
 * The result map of the Alipay SDK's PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() { return resultStatus; }

    public String getResult() { return result; }
}

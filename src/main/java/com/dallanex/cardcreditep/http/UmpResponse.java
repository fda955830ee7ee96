package com.dallanex.cardcreditep.http;

import java.util.Map;

/**
 * One reply: retCode and retMsg are read from the body JSON; the other fields are set by
 * UmpReactHttpManager and are left out of the JSON mapping.
 */
public class UmpResponse {
    private String retCode;
    private String retMsg;
    private transient String result;
    private transient Map<String, Object> resultData;
    private transient String imgStr;
    private transient UmpRequestInfo requestInfo;

    public boolean isRetCodeSucess() {
        return "0000".equals(retCode);
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Map<String, Object> getResultData() {
        return resultData;
    }

    public void setResultData(Map<String, Object> resultData) {
        this.resultData = resultData;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public void setRequestInfo(UmpRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}

// Stand-in for Tencent's face-verification SDK (huiyansdkface): an error, a numeric code as text.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "WbFaceError{code=" + code + ", desc=" + desc + "}";
    }
}

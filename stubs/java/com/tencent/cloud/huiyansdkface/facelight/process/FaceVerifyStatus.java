// Stand-in for Tencent's face-verification SDK (huiyansdkface): the check's modes.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE, ACT, NUM
    }
}

package com.dorleno.ypdimage.data;

import org.json.JSONObject;

/**
 * 组件内部版本号消息
 */
public class InnerVersionMessage extends Message<InnerVersionMessage.Result> {

    public static class Result {
        private String innerVersion;

        public String getInnerVersion() {
            return innerVersion;
        }

        public void setInnerVersion(String innerVersion) {
            this.innerVersion = innerVersion;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("innerVersion", innerVersion);
            } catch (Exception ignored) {
            }
            return json.toString();
        }
    }
}

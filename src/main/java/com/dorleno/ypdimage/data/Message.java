package com.dorleno.ypdimage.data;

import org.json.JSONObject;

/**
 * 回调 JS 的消息：错误（code、message）与结果
 */
public class Message<R> {
    private Error error;
    private R result;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public static class Error {
        private int code;
        private String message = "";

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("message", message);
            } catch (Exception ignored) {
            }
            return json.toString();
        }
    }
}

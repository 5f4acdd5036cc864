// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package miuipub.hybrid;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 200;

    private final int mCode;
    private final String mContent;

    public Response(int code) {
        this(code, (String) null);
    }

    public Response(int code, JSONObject content) {
        this(code, content != null ? content.toString() : null);
    }

    public Response(int code, String content) {
        mCode = code;
        mContent = content;
    }

    public int getCode() {
        return mCode;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", mCode);
            json.put("content", mContent);
        } catch (JSONException e) {
            // not reached for an int and a string
        }
        return json.toString();
    }
}

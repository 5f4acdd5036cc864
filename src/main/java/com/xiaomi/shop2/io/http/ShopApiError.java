/*
 * Wraps any Volley failure in one error type that records a failure kind and, for answers the
 * server rejected with a code, the parsed result. Either one is turned into text for the user.
 * from() maps a Volley error's class to a kind and keeps its response, cause and network time. The
 * two toast helpers build on from() and getErrorMessage(). Texts come from app resources through
 * the application instance, and are an empty string while that instance is not set.
 */
package com.xiaomi.shop2.io.http;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.util.ToastUtil;

/**
 * A failed shop API request: the kind of failure and, for an answer with a non-zero code, the
 * envelope the server sent.
 */
public class ShopApiError extends VolleyError {

    public enum ErrorType {
        CUSTOM, NOCONNECTION, NETWORK, TIMEOUT, SERVER, PARSE, UNKNOWN;

        /** The text resource that tells the user of a failure of this kind. */
        public int getErrorTipRes() {
            switch (this) {
                case NOCONNECTION:
                case NETWORK:
                    return R.string.shop_api_error_no_connection;
                case TIMEOUT:
                    return R.string.shop_api_error_timeout;
                case SERVER:
                    return R.string.shop_api_error_server;
                case PARSE:
                    return R.string.shop_api_error_parse;
                default:
                    return R.string.shop_api_error_unknown;
            }
        }
    }

    /**
     * Stays UNKNOWN for a plain wrapped error until from() sets a kind; only the two-argument
     * constructor makes it CUSTOM.
     */
    private ErrorType mErrorType = ErrorType.UNKNOWN;
    private ShopApiBaseResult mApiBaseResult;

    public ShopApiError(NetworkResponse response) {
        super(response);
    }

    public ShopApiError(ShopApiBaseResult result, NetworkResponse response) {
        super(response);
        mErrorType = ErrorType.CUSTOM;
        mApiBaseResult = result;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public void setErrorType(ErrorType errorType) {
        mErrorType = errorType;
    }

    public ShopApiBaseResult getApiBaseResult() {
        return mApiBaseResult;
    }

    /**
     * The server's description for a custom error, else the text of the failure kind.
     */
    public String getErrorMessage() {
        // The server's description wins over the kind. A CUSTOM error with an empty description
        // falls through the switch to the default branch and shows the unknown-error text.
        if (mApiBaseResult != null && !TextUtils.isEmpty(mApiBaseResult.mDescription)) {
            return mApiBaseResult.mDescription;
        }
        switch (mErrorType) {
            case NOCONNECTION:
            case NETWORK:
                return text(R.string.shop_api_error_no_connection);
            case TIMEOUT:
                return text(R.string.shop_api_error_timeout);
            case SERVER:
                return text(R.string.shop_api_error_server);
            case PARSE:
                return text(R.string.shop_api_error_parse);
            default:
                return text(R.string.shop_api_error_unknown);
        }
    }

    private static String text(int resId) {
        return ShopApp.instance == null ? "" : ShopApp.instance.getString(resId);
    }

    /**
     * The same error as a ShopApiError, its kind taken from the Volley error class.
     */
    public static ShopApiError from(VolleyError error) {
        // An existing ShopApiError is returned as it is, which keeps its CUSTOM kind and server
        // result; a fresh wrapper would lose both.
        if (error instanceof ShopApiError) {
            return (ShopApiError) error;
        }
        ShopApiError e = new ShopApiError(error == null ? null : error.networkResponse);
        if (error != null) {
            e.initCause(error.getCause());
            e.setNetworkTimeMs(error.getNetworkTimeMs());
        }
        // NoConnectionError is checked before NetworkError because in Volley it extends
        // NetworkError. Swapping those two branches would report every lost connection as NETWORK.
        // A null error, or a class not listed here, stays UNKNOWN.
        if (error instanceof TimeoutError) {
            e.setErrorType(ErrorType.TIMEOUT);
        } else if (error instanceof NoConnectionError) {
            e.setErrorType(ErrorType.NOCONNECTION);
        } else if (error instanceof NetworkError) {
            e.setErrorType(ErrorType.NETWORK);
        } else if (error instanceof ServerError) {
            e.setErrorType(ErrorType.SERVER);
        } else if (error instanceof ParseError) {
            e.setErrorType(ErrorType.PARSE);
        }
        return e;
    }

    public static void toastError(VolleyError error) {
        ToastUtil.show(from(error).getErrorMessage());
    }

    /**
     * The kind of failure only, without the server's description.
     */
    public static void toastCommonError(VolleyError error) {
        ShopApiError e = from(error);
        // A CUSTOM error shows the generic unknown text instead of the server's description. Every
        // other kind gets the same text getErrorMessage would give.
        ToastUtil.show(e.getErrorType() == ErrorType.CUSTOM ? text(R.string.shop_api_error_unknown) : e.getErrorMessage());
    }
}

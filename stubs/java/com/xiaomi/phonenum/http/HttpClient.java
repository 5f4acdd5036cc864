/* Stand-in for the phone-number SDK (the maker's SDK can't be had): the members its callers use. */
package com.xiaomi.phonenum.http;

import java.io.IOException;

public interface HttpClient {
    Response excute(Request request) throws IOException;
}

package com.xiaomi.spmstatsdk.http;

public class HttpConfig {


    /**
     * Both values are milliseconds: 6000 to connect, 3000 for each read.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 6 * 1000;//连接超时 即 从连接开始，到连接结束的时间
    public static final int HTTP_READ_TIMEOUT = 3 * 1000;//读取超时 客户端从服务端读取数据的超时时间

}

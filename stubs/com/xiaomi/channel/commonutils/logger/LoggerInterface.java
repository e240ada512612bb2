// Stand-in for Xiaomi push's logger interface (com.xiaomi, vendor jar not served here).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

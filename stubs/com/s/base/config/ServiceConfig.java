// Stand-in for the outside base library's service config.
package com.s.base.config;

public class ServiceConfig {
    public static boolean showForegroundNotification = true;
}

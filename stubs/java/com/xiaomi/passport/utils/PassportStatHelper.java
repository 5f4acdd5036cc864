/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its login-page stats.
 * The SDK's stats service can't be had, so nothing is recorded. */
package com.xiaomi.passport.utils;

public class PassportStatHelper {
    public static void statPasswordLoginCountEvent(String event, boolean onSetupGuide, String callerPackage) {
    }

    public static void statPhoneTicketCountEvent(String event, boolean onSetupGuide, String callerPackage) {
    }

    public static void statActivatorPhoneCountEvent(String event, int step, int countState, String uri,
                                                    boolean onSetupGuide, String callerPackage) {
    }
}

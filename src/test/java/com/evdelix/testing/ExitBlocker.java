/*
 * block installs a SecurityManager that lets every permission through but throws on exit, and
 * returns the previous manager so the caller can restore it with System.setSecurityManager.
 */
package com.evdelix.testing;

import java.security.Permission;

/** Stops System.exit (the app's exit paths) with a SecurityException "exit N", so the test JVM lives on. */
public final class ExitBlocker {

    private ExitBlocker() {
    }

    /** Returns the manager in force before, to be put back afterwards. */
    public static SecurityManager block() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission, so installing this manager refuses nothing but exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status shows in the message: System.exit(2) throws "exit 2".
                throw new SecurityException("exit " + status);
            }
        });
        return previous;
    }
}

/*
 * Ends the app's own process by killing the current process id when run.
 */
package com.solvetec.froadsqbk.mer.app;

class KillProcessTask implements Runnable {
    final SQApplication app;

    KillProcessTask(SQApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Clears the activity's backPressCount and exitPending flag, reaching the activity through the
 * given UiTimerTask's activity field.
 */
package com.solvetec.froadsqbk.mer.activity;

class ResetStateRunnable implements Runnable {
    final UiTimerTask holder;

    ResetStateRunnable(final UiTimerTask aHolder) {
        holder = aHolder;
    }

    @Override
    public void run() {
        holder.activity.backPressCount = 0;
        holder.activity.exitPending = false;
    }
}

/*
 * Applies a choice from the single-choice dialog. The chosen index selects an entry in
 * activity.entries, whose id and url become serverType and serverUrl, and then the new type is
 * displayed.
 */
package com.solvetec.froadsqbk.mer.activity;

import com.solvetec.froadsqbk.view.SingleChoiceDialog;

class ServerSelectListener implements SingleChoiceDialog.OnSingleChoiceListener {
    final ServerConfigActivity activity;

    ServerSelectListener(final ServerConfigActivity act) {
        activity = act;
    }

    @Override
    public void onSingleClick(final int which) {
        // which must be a valid index into entries.
        activity.serverType = ((ServerConfigActivity.ServerEntry) activity.entries.get(which)).id;
        activity.serverUrl = ((ServerConfigActivity.ServerEntry) activity.entries.get(which)).url;
        activity.showServerType(activity.serverType);
    }
}

/*
 * Stores the chosen entry of protocolNames as the activity's communicationProtocol; which must be
 * a valid index into that list.
 */
package com.solvetec.froadsqbk.mer.activity;

import com.solvetec.froadsqbk.view.SingleChoiceDialog;

class ProtocolSelectListener implements SingleChoiceDialog.OnSingleChoiceListener {
    final ServerConfigActivity activity;

    ProtocolSelectListener(final ServerConfigActivity act) {
        activity = act;
    }

    @Override
    public void onSingleClick(final int which) {
        activity.communicationProtocol = (String) activity.protocolNames.get(which);
    }
}

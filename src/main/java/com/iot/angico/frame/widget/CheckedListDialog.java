package com.iot.angico.frame.widget;

import android.content.Context;

/**
 * The list dialog of the callers, under the name they use: CustomListDialog holds all of it.
 */
public class CheckedListDialog extends CustomListDialog {

    public CheckedListDialog(Context context) {
        super(context);
    }
}

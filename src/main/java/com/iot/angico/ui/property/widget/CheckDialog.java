package com.iot.angico.ui.property.widget;

import android.content.Context;

import com.iot.angico.frame.widget.CustomListDialog;

/**
 * The owner check's picker: a titled list in a dialog, as CustomListDialog shows it.
 */
public class CheckDialog extends CustomListDialog {

    public CheckDialog(Context context) {
        super(context);
    }

    public void showCheck() {
        showDialog();
    }

    /**
     * Closes the list that showCheck opened.
     */
    @Override
    public void dismiss() {
        // Goes through dismissDialog, so any dismiss call closes the list that showDialog opened.
        dismissDialog();
    }
}

/*
 * Wraps a Dialog with a title and either a text field or a two-button sex choice. initData chooses
 * the mode, fills in the current value and sets the callback, and must run before a button is
 * tapped. cancel and confirm only call that callback, so the caller closes the dialog with
 * dismissDialog.
 */
package com.iot.angico.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iot.angico.R;

/**
 * 修改资料框: a title with either a text field or the 男/女 choice; confirm hands on the text or the
 * chosen word.
 */
public class PersonalDialog implements View.OnClickListener {

    private Dialog dialog;
    private TextView tv_title;
    private EditText et_content;
    private RadioGroup rg_sex;
    private boolean isRadioGroup;
    private OnDialogButton onDialogButton;

    public PersonalDialog(Context context) {
        dialog = new Dialog(context, R.style.CustomDialog);
        // Inflated without a parent; the Dialog becomes its container through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_personal, null);
        dialog.setContentView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void initData(int title, String text, boolean isRadioGroup, OnDialogButton onDialogButton) {
        this.isRadioGroup = isRadioGroup;
        this.onDialogButton = onDialogButton;
        // title is a string resource id.
        tv_title.setText(title);
        et_content.setVisibility(isRadioGroup ? View.GONE : View.VISIBLE);
        rg_sex.setVisibility(isRadioGroup ? View.VISIBLE : View.GONE);
        if (isRadioGroup) {
            // "女" checks the woman button; any other text, including null, checks the man button.
            rg_sex.check("女".equals(text) ? R.id.rbn_woman : R.id.rbn_man);
        } else {
            et_content.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // onDialogButton comes from initData; before that it is null and a tap throws
            // NullPointerException.
            onDialogButton.cancel();
        } else if (isRadioGroup) {
            // Passes the label of the checked button, so the value is the button's text rather
            // than its id.
            onDialogButton.confirm(((RadioButton) rg_sex.findViewById(rg_sex.getCheckedRadioButtonId())).getText().toString());
        } else {
            onDialogButton.confirm(et_content.getText().toString().trim());
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public interface OnDialogButton {
        void cancel();

        void confirm(String value);
    }
}

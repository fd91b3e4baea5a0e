/*
 * Shows a dialog without a title bar. Each tap on its checkbox saves the box's checked state to
 * the app preferences under the swipe_dialog key. The close button dismisses the dialog and then
 * calls the overridable onClose hook.
 */
package sk.talberel.fibonacci.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import sk.talberel.fibonacci.helpers.AppPreferences;
import sk.talberel.fibonaccipro.R;

public class SwipeDialog extends Dialog implements View.OnClickListener {
    private CheckBox swipeCheckBox;
    public Activity activity;
    public Button closeButton;

    public SwipeDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Empty hook that subclasses override to react after the close button has dismissed the
     * dialog.
     */
    public void onClose() { }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close) {
            dismiss();
            onClose();
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        swipeCheckBox = findViewById(R.id.checkBox);
        // The preference is written on every tap, so it always matches the box's current state
        // rather than waiting for the dialog to close.
        swipeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().putBoolean("swipe_dialog", swipeCheckBox.isChecked());
            }
        });
    }
}

/*
 * Builds a five-option single-choice dialog and keeps the choice in selectedOption. create()
 * inflates the layout, caches each option's layout, icon and text, gives each option a click
 * listener that writes selectedOption and repaints through updateSelection, and wires the submit,
 * cancel, key and cancel listeners. Submit reports the chosen option with reportTag through
 * report() and dismisses. Option views are fields, so only the views from the latest create() get
 * repainted.
 */
package com.cmcm.onews.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.sdk.R;

public class SortDialogBuilder {
    Context context;
    /**
     * Chosen option, 1 to 5; starts at 1 and persists across create() calls, so a rebuilt dialog
     * opens with the last choice highlighted.
     */
    int selectedOption = 1;
    /**
     * Tag sent with the submit report; stays null unless setReportTag is called.
     */
    String reportTag;
    private Button submitButton;
    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout;
    private ImageView option1Icon, option2Icon, option3Icon, option4Icon, option5Icon;
    private TextView option1Text, option2Text, option3Text, option4Text, option5Text;

    /**
     * Only stores the context; no views exist until create() runs, so updateSelection must not be
     * called before it.
     */
    public SortDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Can be called before or after create(), because SubmitClickListener reads the field at click
     * time.
     */
    public SortDialogBuilder setReportTag(String tag) {
        reportTag = tag;
        return this;
    }

    @SuppressLint("Override")
    public ThemedDialog create() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ThemedDialog dialog = new ThemedDialog(context, R.style.sort_dialog);
        View layout = inflater.inflate(R.layout.sort_dialog, null);
        // Width 100 and height 600 are raw pixel values, not density-scaled, written to the window
        // attributes before any content is set.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = 100;
        params.height = 600;
        dialog.getWindow().setAttributes(params);
        // A touch outside cancels the dialog, which runs DialogCancelListener.
        dialog.setCanceledOnTouchOutside(true);

        // All fifteen lookups assume the layout defines these ids; a missing one leaves a null
        // field, and the listener or repaint calls below then throw.
        option1Layout = (LinearLayout) layout.findViewById(R.id.sort_option1_layout);
        option2Layout = (LinearLayout) layout.findViewById(R.id.sort_option2_layout);
        option3Layout = (LinearLayout) layout.findViewById(R.id.sort_option3_layout);
        option4Layout = (LinearLayout) layout.findViewById(R.id.sort_option4_layout);
        option5Layout = (LinearLayout) layout.findViewById(R.id.sort_option5_layout);

        option1Icon = (ImageView) layout.findViewById(R.id.sort_option1_icon);
        option2Icon = (ImageView) layout.findViewById(R.id.sort_option2_icon);
        option3Icon = (ImageView) layout.findViewById(R.id.sort_option3_icon);
        option4Icon = (ImageView) layout.findViewById(R.id.sort_option4_icon);
        option5Icon = (ImageView) layout.findViewById(R.id.sort_option5_icon);

        option1Text = (TextView) layout.findViewById(R.id.sort_option1_text);
        option2Text = (TextView) layout.findViewById(R.id.sort_option2_text);
        option3Text = (TextView) layout.findViewById(R.id.sort_option3_text);
        option4Text = (TextView) layout.findViewById(R.id.sort_option4_text);
        option5Text = (TextView) layout.findViewById(R.id.sort_option5_text);

        // Each option has its own listener class that writes a fixed number; those numbers must
        // stay in step with the cases in updateSelection.
        option1Layout.setOnClickListener(new SortOptionOneListener(this));
        option2Layout.setOnClickListener(new SortOptionTwoListener(this));
        option3Layout.setOnClickListener(new SortOptionThreeListener(this));
        option4Layout.setOnClickListener(new SortOptionFourListener(this));
        option5Layout.setOnClickListener(new SortOptionFiveListener(this));

        // Each value from 1 to 5 calls updateSelection with that same value, so this equals
        // updateSelection(context, selectedOption); any other value leaves the icons and colours
        // as the layout defines them.
        switch (selectedOption) {
            case 1:
                updateSelection(context, 1);
                break;
            case 2:
                updateSelection(context, 2);
                break;
            case 3:
                updateSelection(context, 3);
                break;
            case 4:
                updateSelection(context, 4);
                break;
            case 5:
                updateSelection(context, 5);
                break;
            default:
                break;
        }

        // Submit and cancel both capture this dialog instance, so each created dialog dismisses
        // only itself.
        submitButton = (Button) layout.findViewById(R.id.sort_dialog_submit);
        submitButton.setOnClickListener(new SubmitClickListener(this, dialog));
        (layout.findViewById(R.id.sort_dialog_cancel)).setOnClickListener(new CancelClickListener(this, dialog));

        // The key listener only logs and never consumes, so back still cancels the dialog through
        // default handling.
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.setOnCancelListener(new DialogCancelListener(this));

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Builds one ActionReporter event from a type, tag and option value and sends it;
     * SubmitClickListener calls it with type 9 and the current option.
     */
    final void report(int type, String tag, int option) {
        ActionReporter action = new ActionReporter();
        action.setType(type);
        action.setTag(tag);
        action.setValue(option);
        action.report();
    }

    /**
     * Repaints the five options so the given one shows the selected icon and colour and the other
     * four show the unselected ones. Example: option 3 sets option3Icon to sort_option_selected
     * and option3Text to #D4101E, and the rest to sort_option_unselected and #727272. A value
     * outside 1 to 5 changes nothing.
     */
    final void updateSelection(Context context, int option) {
        int selectIcon = R.drawable.sort_option_selected;
        int unSelectIcon = R.drawable.sort_option_unselected;
        switch (option) {
            case 1:
                option1Icon.setImageResource(selectIcon);
                option2Icon.setImageResource(unSelectIcon);
                option3Icon.setImageResource(unSelectIcon);
                option4Icon.setImageResource(unSelectIcon);
                option5Icon.setImageResource(unSelectIcon);
                option1Text.setTextColor(Color.parseColor("#D4101E"));
                option2Text.setTextColor(Color.parseColor("#727272"));
                option3Text.setTextColor(Color.parseColor("#727272"));
                option4Text.setTextColor(Color.parseColor("#727272"));
                option5Text.setTextColor(Color.parseColor("#727272"));
                break;
            case 2:
                option1Icon.setImageResource(unSelectIcon);
                option2Icon.setImageResource(selectIcon);
                option3Icon.setImageResource(unSelectIcon);
                option4Icon.setImageResource(unSelectIcon);
                option5Icon.setImageResource(unSelectIcon);
                option1Text.setTextColor(Color.parseColor("#727272"));
                option2Text.setTextColor(Color.parseColor("#D4101E"));
                option3Text.setTextColor(Color.parseColor("#727272"));
                option4Text.setTextColor(Color.parseColor("#727272"));
                option5Text.setTextColor(Color.parseColor("#727272"));
                break;
            case 3:
                option1Icon.setImageResource(unSelectIcon);
                option2Icon.setImageResource(unSelectIcon);
                option3Icon.setImageResource(selectIcon);
                option4Icon.setImageResource(unSelectIcon);
                option5Icon.setImageResource(unSelectIcon);

                option1Text.setTextColor(Color.parseColor("#727272"));
                option2Text.setTextColor(Color.parseColor("#727272"));
                option3Text.setTextColor(Color.parseColor("#D4101E"));
                option4Text.setTextColor(Color.parseColor("#727272"));
                option5Text.setTextColor(Color.parseColor("#727272"));
                break;
            case 4:
                option1Icon.setImageResource(unSelectIcon);
                option2Icon.setImageResource(unSelectIcon);
                option3Icon.setImageResource(unSelectIcon);
                option4Icon.setImageResource(selectIcon);
                option5Icon.setImageResource(unSelectIcon);
                option1Text.setTextColor(Color.parseColor("#727272"));
                option2Text.setTextColor(Color.parseColor("#727272"));
                option3Text.setTextColor(Color.parseColor("#727272"));
                option4Text.setTextColor(Color.parseColor("#D4101E"));
                option5Text.setTextColor(Color.parseColor("#727272"));
                break;
            case 5:
                option1Icon.setImageResource(unSelectIcon);
                option2Icon.setImageResource(unSelectIcon);
                option3Icon.setImageResource(unSelectIcon);
                option4Icon.setImageResource(unSelectIcon);
                option5Icon.setImageResource(selectIcon);
                option1Text.setTextColor(Color.parseColor("#727272"));
                option2Text.setTextColor(Color.parseColor("#727272"));
                option3Text.setTextColor(Color.parseColor("#727272"));
                option4Text.setTextColor(Color.parseColor("#727272"));
                option5Text.setTextColor(Color.parseColor("#D4101E"));
                break;
            default:
                break;
        }
    }
}

/*
 * Bottom-anchored, full-width dialog that lists five fixed share channels in a grid. The
 * constructor inflates the layout, fills shareItems, wires the adapter and listeners and builds
 * the dialog, so show() and dismiss() only toggle visibility. The item, key and cancel listeners
 * read its package-private fields: a tapped item forwards its channel and reportEnabled to
 * listener, while key and cancel events notify callback.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.cmcm.onews.model.ShareItem;
import com.cmcm.onews.sdk.R;

import java.util.ArrayList;

public class ShareMenu {

    /**
     * Raw list of ShareItem objects, handed to the adapter by reference so the grid and the item
     * click listener read the same entries.
     */
    ArrayList shareItems = new ArrayList();
    VisibilityListener callback;
    boolean reportEnabled = false;
    OnShareSelectedListener listener;
    private Context context;
    private CustomDialogBuilder dialogBuilder;
    private CustomDialog dialog;

    public ShareMenu(Context context, VisibilityListener callback) {
        this.context = context;
        this.callback = callback;
        initView();
    }

    public void setReportEnabled(boolean flag) {
        reportEnabled = flag;
    }

    public void setListener(OnShareSelectedListener shareSelectedListener) {
        listener = shareSelectedListener;
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_menu, null);
        contentView.findViewById(R.id.share_menu_close).setOnClickListener(new ShareMenuCloseListener(this));
        GridView gridView = (GridView) contentView.findViewById(R.id.share_menu_grid);
        loadShareItems();
        setupGrid(gridView);

        dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.setView(contentView);
        dialog = dialogBuilder.create();
        // An outside touch cancels the dialog, which reaches ShareMenuCancelListener and so the
        // callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new ShareMenuKeyListener(this));
        dialog.setOnCancelListener(new ShareMenuCancelListener(this));
        dialog.getWindowConfig().setGravity(Gravity.BOTTOM);
        dialog.getWindowConfig().setFillWidth(true);
    }

    private void setupGrid(GridView gridView) {
        gridView.setAdapter(new ShareMenuAdapter(this, context, shareItems));
        gridView.setOnItemClickListener(new ShareMenuItemClickListener(this));
    }

    private void loadShareItems() {
        // Clearing first keeps a repeated load from duplicating entries. The third argument is the
        // channel reported on selection; list order, not channel value, sets the grid position.
        shareItems.clear();
        shareItems.add(createItem(R.string.share_option_1, R.drawable.share_option_1_icon, 0));
        shareItems.add(createItem(R.string.share_option_2, R.drawable.share_option_2_icon, 1));
        shareItems.add(createItem(R.string.share_option_3, R.drawable.share_option_3_icon, 4));
        shareItems.add(createItem(R.string.share_option_4, R.drawable.share_option_4_icon, 2));
        shareItems.add(createItem(R.string.share_option_5, R.drawable.share_option_5_icon, 9));
    }

    private ShareItem createItem(int labelResId, int iconResId, int channel) {
        ShareItem item = new ShareItem();
        item.label = context.getResources().getString(labelResId);
        item.icon = context.getResources().getDrawable(iconResId);
        item.channel = channel;
        return item;
    }

    public void show() {
        // The guards make show and dismiss do nothing when the dialog is missing or already in the
        // requested state.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

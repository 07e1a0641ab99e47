/*
 * Shows a popup window of feedback reasons for one news item and reports the user's choices.
 * bindNews builds six options and a new adapter only when the document changes. showAt opens the
 * window above or below an anchor, depending on which half of the screen the anchor's y lies in,
 * and grid taps toggle options through the adapter. Submit dismisses the window, notifies the
 * listener, then passes the checked mandatory and optional texts to submit, which adds a default,
 * extracts custom text and sends two reports.
 */
package com.cmcm.onews.ui.widget;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.NewsReportBuilder;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DimenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class FeedbackPopup {
    /**
     * showAsDropDown uses a third of this value with integer division.
     */
    private static final int dropOffset = DimenUtil.dp(5);
    private static final int borderWidth = DimenUtil.dp(1);
    /**
     * Stays -1 until the header's index callback fires. While it is negative, a popup opened above
     * the anchor keeps its content invisible until that callback shows it.
     */
    int selectedIndex = -1;
    int anchorY;
    boolean anchorAbove;
    View anchorView;
    NewsItem newsItem;
    ONewsScenario scenario;
    PopupWindow popup;
    private ImageView upArrow;
    private ImageView downArrow;
    private GridView gridView;
    private LinearLayout footer;
    private TextView titleView;
    private TextView submitButton;
    FeedbackAdapter adapter;
    FeedbackListener listener;

    public FeedbackPopup() {
        initViews();
    }

    private void initViews() {
        // On API 24 and above the window width is one pixel less than the display width; older
        // versions use MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= 24) {
            popup = PopupHelper.createPopup(R.layout.G, NewsSdk.INSTAMCE.getContext(), DimenUtil.getDisplayWidth() - 1, LayoutParams.WRAP_CONTENT, -1);
        } else {
            popup = PopupHelper.createPopup(R.layout.G, NewsSdk.INSTAMCE.getContext(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, -1);
        }
        View contentView = popup.getContentView();

        upArrow = (ImageView) contentView.findViewById(R.id.ay);
        downArrow = (ImageView) contentView.findViewById(R.id.at);
        gridView = (GridView) contentView.findViewById(R.id.au);
        footer = (LinearLayout) contentView.findViewById(R.id.ar);

        OpenCmsHeaderView mHeaderView = (OpenCmsHeaderView) contentView.findViewById(R.id.aw);
        mHeaderView.setOnIndexChangeListener(new OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int afterIndex) {

                // Callbacks before showAt has set an anchor are ignored. So are all callbacks
                // after an index has been recorded, because only this callback changes
                // selectedIndex, so the window is repositioned at most once per instance.
                if (anchorView == null || selectedIndex >= 0) {
                    return;
                }
                // Above the anchor, the window is re-shown at anchorY minus the new index, e.g.
                // anchorY 1200 and index 150 give y 1050. It is dismissed before selectedIndex is
                // set, so the dismiss listener still sees a negative index and does not notify.
                if (anchorAbove) {

                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                    selectedIndex = afterIndex;
                    popup.getContentView().setVisibility(View.VISIBLE);
                    popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorY - selectedIndex);
                } else {
                    selectedIndex = afterIndex;
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    adapter.toggle(position);
                }

            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener hears about a dismissal only after the header has recorded an index
                // above zero.
                if (listener != null && selectedIndex > 0) {
                    listener.onDismiss();
                }
            }
        });

        titleView = (TextView) contentView.findViewById(R.id.ax);
        submitButton = (TextView) contentView.findViewById(R.id.av);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is dismissed first, then the listener hears onSubmit, then the
                // adapter's freshly built lists go to submit.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                if (listener != null) {
                    listener.onSubmit(newsItem, scenario);
                }
                if (adapter != null) {
                    submit(newsItem, scenario, adapter.getSelectedTexts(), adapter.getOptionalSelectedTexts());
                }
            }
        });
        // Screens 800 px wide or less get tighter grid margins and less button padding.
        if (DimenUtil.getScreenWidth() <= 800) {
            DimenUtil.setViewMargins(gridView, DimenUtil.dp(25), DimenUtil.dp(8), DimenUtil.dp(25), 0);
            submitButton.setPadding(0, DimenUtil.dp(10), 0, DimenUtil.dp(10));
        }
    }

    /**
     * hide FeedbackPopup.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * bind the news data to feedbackpopup.
     */
    public void bindNews(NewsItem newsItem, ONewsScenario scenario) {
        List<FeedbackOption> options = null;
        // Options and the adapter are rebuilt only for the first item or a different docId.
        // Rebinding the same document keeps the existing checks, and options stays null, so
        // updateSubmitButton leaves the label alone.
        if (this.newsItem == null || this.scenario == null || !this.newsItem.getDocId().equals(newsItem.getDocId())) {
            this.newsItem = newsItem;
            this.scenario = scenario;
            options = buildOptions();
            adapter = new FeedbackAdapter(this, options);
            gridView.setAdapter(adapter);
        }
        updateSubmitButton(options);
        titleView.setText(R.string.Z);
    }

    private List<FeedbackOption> buildOptions() {
        String newsTitle;
        // A non-empty reason text replaces the title as the argument of the last option's
        // formatted text.
        if (newsItem.getReasonInfo() != null && !TextUtils.isEmpty(newsItem.getReasonInfo().getText())) {
            newsTitle = newsItem.getReasonInfo().getText();
        } else {
            newsTitle = newsItem.getTitle();
        }

        List<FeedbackOption> options = new ArrayList<FeedbackOption>();
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.aa), false));
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.R), false));
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.S), false));
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.U), false));
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.W), false));
        // This text is the R.string.X format filled with newsTitle. extractCustomText builds the
        // same format with an empty argument and uses its length to cut off the custom part.
        options.add(new FeedbackOption(this, ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.X, newsTitle), false));
        return options;
    }

    /**
     * Shows FeedbackPopup above or below the anchor, depending on its vertical position.
     */
    public void showAt(View anchor, int gravityType, int anchorYPos) {
        if (popup == null) {
            initViews();
        }

        // Calling this while the window is already showing does nothing, so the anchor and
        // direction stay fixed until it is dismissed.
        if (!popup.isShowing()) {
            anchorY = anchorYPos;
            anchorView = anchor;
            // An anchor at or below half the display height opens the window upward. On a 1920 px
            // display, y 960 opens upward with the down arrow, while y 959 drops down with the up
            // arrow.
            if (anchorY >= anchor.getResources().getDisplayMetrics().heightPixels / 2) {
                anchorAbove = true;
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                // Before the header has reported an index, the content stays invisible, and the
                // index callback later shows it in place.
                if (selectedIndex < 0) {
                    popup.getContentView().setVisibility(View.INVISIBLE);
                } else {
                    popup.getContentView().setVisibility(View.VISIBLE);
                }
                setUpAnimation();
                // With selectedIndex still -1, this y is anchorY + 1.
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorY - selectedIndex);
            } else {
                anchorAbove = false;
                downArrow.setVisibility(View.GONE);
                upArrow.setVisibility(View.VISIBLE);
                setDropDownAnimation();
                popup.showAsDropDown(anchor, 0, dropOffset / 3);
            }
        }
    }

    private void setDropDownAnimation() {
        popup.setAnimationStyle(R.style.d);
    }

    private void setUpAnimation() {
        popup.setAnimationStyle(R.style.e);
    }

    /**
     * Takes the last optional text. If it contains the prefix built from format X with an empty
     * argument, the entry is removed from the list and the text after the prefix's length is
     * returned; otherwise the result is an empty string. The two caught exceptions also yield an
     * empty string.
     */
    public String extractCustomText(List<String> selectedOptionalTexts) {
        String customText = "";
        try {
            if (selectedOptionalTexts != null && !selectedOptionalTexts.isEmpty()) {
                customText = selectedOptionalTexts.get(selectedOptionalTexts.size() - 1);
                String customPrefix = ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.X, "");
                if (customText.contains(customPrefix)) {
                    selectedOptionalTexts.remove(customText);
                    customText = customText.substring(customPrefix.length());
                } else {
                    customText = "";
                }
            }
        } catch (IndexOutOfBoundsException e) {
            customText = "";
            e.printStackTrace();
        } catch (UnsupportedOperationException e2) {
            customText = "";
            e2.printStackTrace();
        }
        return customText;
    }

    /**
     * The label becomes V as soon as any option is checked, and T after a scan that finds none
     * checked. A null or empty list leaves the label unchanged.
     */
    final void updateSubmitButton(List<FeedbackOption> options) {
        if (options != null) {
            Iterator<FeedbackOption> it = options.iterator();
            while (it.hasNext()) {
                FeedbackOption opt = it.next();
                if (opt.isChecked()) {
                    submitButton.setText(R.string.V);
                    return;
                }
                submitButton.setText(R.string.T);
            }
        }
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    private JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null && !list.isEmpty()) {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String text = it.next();
                array.put(text);
            }
        }
        return array;
    }

    /**
     * Splits on 'x' and parses the last piece, e.g. "ax12" gives 12 and "12x" gives 12 because
     * split drops trailing empties. A null or empty type gives 0, and a non-numeric last piece
     * throws NumberFormatException.
     */
    private int parseLastNumber(String contentType) {
        int number = 0;
        if (!TextUtils.isEmpty(contentType)) {
            String[] splits = contentType.split("x");
            if (splits != null && splits.length != 0) {
                int len = splits.length;
                number = Integer.parseInt(splits[len - 1]);
            }
        }
        return number;
    }

    public void submit(NewsItem newsItem, ONewsScenario scenario, List<String> mandatoryTexts, List<String> optionalTexts) {
        addDefaultIfEmpty(mandatoryTexts, optionalTexts);
        // Arguments are evaluated before the call, so extractCustomText has already removed the
        // custom entry from optionalTexts when this report and the builder below read that list.
        NewsReporter.reportShowLists(newsItem, scenario, mandatoryTexts, optionalTexts, extractCustomText(optionalTexts));
        // Mandatory texts are sent as chosen and optional ones as unchosen. The content type is
        // reduced by parseLastNumber.
        new NewsReportBuilder().setScenario(scenario.getKey()).setDocId(newsItem.getDocId()).setSource(newsItem.getSource())
                .setChosen(toJsonArray(mandatoryTexts).toString()).setUnchosen(toJsonArray(optionalTexts).toString())
                .setTitle(newsItem.getTitle()).setContentType(parseLastNumber(newsItem.getContentType())).report();
    }

    // Adds a default reason when nothing was selected.
    private void addDefaultIfEmpty(List<String> mandatoryTexts, List<String> optionalTexts) {
        // The default reason goes into the optional list, so it is reported as unchosen, and
        // neither report receives two empty lists.
        if (mandatoryTexts.isEmpty() && optionalTexts.isEmpty()) {
            optionalTexts.add(ClipboardUtil.getString(NewsSdk.INSTAMCE.getContext(), R.string.T));
        }
    }
}

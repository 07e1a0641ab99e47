/*
 * Puts one ConsoleManager on screen. newInstance hands the console to the fragment, onCreateView
 * builds the output, input and scroll views, and onActivityCreated writes the console's buffered
 * messages before registering as its listener. New messages arrive through onNewMessage, are moved
 * to the main thread by uiHandler and appended, in red when they are errors. A typed line is
 * echoed and then posted to the console as a command. onDestroyView removes the listener and drops
 * the pending uiHandler posts.
 */
package com.cmcm.onews.ui.debug.console;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import news.aggregator.food.R;

/**
 * Shows a console: the messages it kept, then each new one as it comes, and a command line whose
 * input is run by the console (e.g. "help", "pid", "log list").
 */
public class ConsoleShowFragment extends Fragment implements ConsoleListener {
    /**
     * Set only by newInstance and never put into the fragment's arguments, so a fragment the
     * system re-creates has none.
     */
    private ConsoleManager console;
    /**
     * Bound to the main looper, so runnables posted from the console's thread run where the views
     * may be touched.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView outputView;
    private EditText inputView;
    private ScrollView scrollView;

    public static ConsoleShowFragment newInstance(ConsoleManager console) {
        ConsoleShowFragment fragment = new ConsoleShowFragment();
        fragment.console = console;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onews_console_fragment, container, false);
        outputView = (TextView) view.findViewById(R.id.console_output);
        inputView = (EditText) view.findViewById(R.id.console_input);
        scrollView = (ScrollView) view.findViewById(R.id.console_scroll);
        // The send button and the keyboard's send or done action both end in sendCommand.
        view.findViewById(R.id.console_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand();
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendCommand();
                    return true;
                }
                // Other editor actions return false so the text field handles them as usual.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a console object does not survive the screen being rebuilt by the system
        if (console == null) {
            getActivity().finish();
            return;
        }
        if (console.name != null) {
            // The title shows the console's name, e.g. "main" for the SDK's console.
            getActivity().setTitle(console.name);
        }
        // The history is written before the listener is set, so messages that come later land
        // below it.
        for (ConsoleMessage message : console.getBuffer().getMessages()) {
            append(message);
        }
        console.setListener(this);
    }

    @Override
    public void onDestroyView() {
        if (console != null) {
            // The listener is removed before the views go, and the pending uiHandler runnables are
            // dropped as well.
            console.clearListener(this);
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Runs the typed line in the console; the line is shown first, its answer when it comes. */
    void sendCommand() {
        // The line is trimmed, so a line of only spaces counts as empty and nothing is sent.
        String line = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(line) || console == null) {
            return;
        }
        ConsoleMessage echo = ConsoleMessage.create("> " + line, ConsoleMessage.LEVEL_INFO);
        // The echo is written only into this view and goes to the console as the command text
        // alone.
        append(echo);
        inputView.setText("");
        console.postCommand(line);
    }

    /** Comes on the console's thread. */
    @Override
    public void onNewMessage(final ConsoleMessage message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outputView == null) {
                    return;
                }
                // A clear message empties the view and is then appended itself.
                if (message.isClear()) {
                    outputView.setText("");
                }
                append(message);
            }
        });
    }

    private void append(ConsoleMessage message) {
        if (message == null || outputView == null) {
            return;
        }
        // Each message takes one line; a message with null text gives "" from toString and still
        // adds an empty line.
        SpannableString line = new SpannableString(message.toString() + "\n");
        if (message.isError()) {
            line.setSpan(new ForegroundColorSpan(Color.RED), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        outputView.append(line);
        // The scroll is posted so it runs after the text view has laid out the new line; scrolling
        // at once could stop short of the end.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

}

package com.cmcm.onews.ui;

class SlideTextView$1 extends Throttle {
    final SlideTextView view;

    SlideTextView$1(SlideTextView slidetextview, int i) {
        super(i);
        view = slidetextview;
    }

    @Override
    protected void execute() {
        // postInvalidate also works when called off the UI thread.
        view.postInvalidate();
    }
}

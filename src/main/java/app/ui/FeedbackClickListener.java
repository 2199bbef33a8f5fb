package app.ui;

import android.view.View;

/**
 * Hands the click to Feedback's static handler so the view logic stays in Feedback.
 */
final class FeedbackClickListener implements View.OnClickListener {
    private final Feedback feedback;

    FeedbackClickListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View v) {
        Feedback.handleClick(feedback);
    }
}

package app.ui;

import android.view.View;

/**
 * The back button: closes the feedback screen with the slide-back animation.
 */
final class FeedbackClickListener implements View.OnClickListener {
    private final Feedback feedback;

    FeedbackClickListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View v) {
        Feedback.finishWithAnimation(feedback);
    }
}

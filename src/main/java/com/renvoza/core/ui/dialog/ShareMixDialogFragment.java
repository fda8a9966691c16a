/*
 * Shows a progress dialog with a title, a percentage label and a cancel button. It is driven by a
 * looping animator whose displayed value follows the latest progress passed to setProgress, not
 * elapsed time. The fragment and its ProgressAnimator share one Handler: setTitle and the first
 * setProgress post their UI work to it, and onDestroyView clears its queue and cancels the
 * animation. The views and the animator exist only after onCreateDialog, so progress set before
 * that is ignored.
 */
package com.renvoza.core.ui.dialog;


import com.renvoza.core.R;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressLint("ValidFragment")
public class ShareMixDialogFragment extends DialogFragment
{
    /*
     * Members.
     */
    private TextView titleView;
    private ProgressAnimator progressAnimator;
    /**
     * Created with the constructing thread's Looper, so posted work runs on that thread.
     */
    private Handler handler = new Handler();

    /*
     * Public methods.
     */
    public void setProgress(float progress)
    {
        // Null until onCreateDialog has run, so earlier progress values are dropped.
        if(null != progressAnimator)
        {
            progressAnimator.updateProgress(progress);
        }
    }

    public void setTitle(final String title)
    {
        // Posting to the handler runs the text change on the handler's thread. titleView must
        // already be assigned by onCreateDialog when the runnable runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                titleView.setText(title);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_share_mix, null);

        /*
         * Cancel button.
         */
        View cancelButton = view.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel only dismisses the dialog and reports nothing to callers.
                dismiss();
            }
        });

        builder.setView(view);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView hintProgressBar = (TextView) view.findViewById(R.id.hintProgressBar);
        titleView = (TextView) view.findViewById(R.id.dialog_title);

        /*
         * Create.
         */
        AlertDialog dialog = builder.create();

        /*
         * Initialize.
         */
        ProgressAnimator.Builder progressAnimatorBuilder = new ProgressAnimator.Builder();
        progressAnimatorBuilder.setProgressBar(progressBar);
        progressAnimatorBuilder.setHintProgressBar(hintProgressBar);
        progressAnimatorBuilder.setHandler(handler);
        // build() checks that all three parts are set and creates the animator. Nothing runs until
        // the first setProgress.
        progressAnimator = progressAnimatorBuilder.build();

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(null != progressAnimator)
        {
            // Drops any pending setTitle and start runnables from the shared handler so none touch
            // views after they are gone, then stops the looping animation.
            handler.removeCallbacksAndMessages(null);
            progressAnimator.animatorSet.cancel();
        }
    }

    /*
     * Private class.
     */
    private static class ProgressAnimator
    {
        private ProgressBar progressBar;
        private Handler handler;
        private AnimatorSet animatorSet;
        private StringBuilder textBuilder;
        private TextView hintView;
        /**
         * Latest progress as a fraction. At 0.25 the label reads 25% and the bar value is 250.
         */
        private float progress;
        private IntEvaluator evaluator;
        /**
         * Ensures the animator set is started only once.
         */
        private boolean started;

        private ProgressAnimator()
        {
            textBuilder = new StringBuilder();
        }

        private void createAnimator()
        {
            // Ignores the animation fraction and recomputes the value from progress on every
            // frame, so the bar and label jump to the latest value while the animator loops. With
            // start 0, end 1000 and progress 0.4 it returns 400 and sets the label to 40%.
            evaluator = new IntEvaluator()
            {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue)
                {
                    // Reuses one builder on every frame instead of allocating a new string.
                    textBuilder.setLength(0);
                    textBuilder.append((int) (100f * progress));
                    textBuilder.append("%");
                    hintView.setText(textBuilder.toString());
                    return (int) (startValue + progress * (endValue - startValue));
                }
            };
            // The range 0..1000 only supplies the start and end values the evaluator scales. The
            // five-second infinite restart keeps frames, and so label updates, coming.
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 1000);
            progressAnimator.setDuration(5000);
            progressAnimator.setRepeatMode(ObjectAnimator.RESTART);
            progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            progressAnimator.setEvaluator(evaluator);

            /*
             * Create animation set.
             */
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(progressAnimator);
        }

        /*
         * Public methods.
         */
        // start animation or update progress
        public void updateProgress(float progress)
        {
            // Stored before the start check, so later calls only change what the next frame shows.
            this.progress = progress;

            if(!started)
            {
                started = true;
                // The start is posted to the handler, so the animator starts on the handler's
                // thread whichever thread calls this.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        animatorSet.start();
                    }
                });
            }
        }

        /*
         * Builder.
         */
        public static class Builder
        {
            private ProgressAnimator animator;

            /*
             * Constructor.
             */
            public Builder()
            {
                animator = new ProgressAnimator();
            }


            /*
             * Public methods.
             */
            public Builder setProgressBar(ProgressBar progressBar)
            {
                animator.progressBar = progressBar;
                return this;
            }


            public Builder setHintProgressBar(TextView hintView)
            {
                animator.hintView = hintView;
                return this;
            }

            public Builder setHandler(Handler handler)
            {
                animator.handler = handler;
                return this;
            }

            /**
             * Rejects any missing part with an exception naming the setter to call, then creates
             * the animator.
             */
            public ProgressAnimator build()
            {
                if(null == animator.progressBar)
                {
                    throw new IllegalArgumentException("setProgressBar(ProgressBar)");
                }

                if(null == animator.hintView)
                {
                    throw new IllegalArgumentException("setHintProgressBar(TextView)");
                }

                if(null == animator.handler)
                {
                    throw new IllegalArgumentException("setHandler(Handler)");
                }

                animator.createAnimator();

                return animator;
            }
        }
    }
}

package com.telbenex.launcher.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.Workspace;

/**
 * Shows a screen over the home screen (a folder, the hidden folder) and takes it away again, the
 * pages fading out behind it and back. One transition runs at a time.
 */
public class TransitionController {
    static final long DURATION = 250;

    private final Launcher launcher;
    private boolean transitioning;

    public TransitionController(Launcher launcher) {
        this.launcher = launcher;
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Shows the view, growing from the screen point given (e.g. the folder's icon).
     *
     * @param keepWorkspace the pages stay visible behind the view
     * @param immediately   no animation
     */
    public void transitionIn(final GLView view, boolean keepWorkspace, boolean immediately, int[] origin) {
        view.setVisibility(GLView.VISIBLE);
        final GLView workspace = launcher.getWorkspaceView();
        if (immediately) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            if (!keepWorkspace) {
                workspace.setVisibility(GLView.INVISIBLE);
            }
            return;
        }
        if (origin != null && view.getWidth() > 0 && view.getHeight() > 0) {
            view.setPivotX(origin[0]);
            view.setPivotY(origin[1]);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1f),
                ObjectAnimator.ofFloat(workspace, "alpha", workspace.getAlpha(), keepWorkspace ? 1f : 0f));
        final boolean hideWorkspace = !keepWorkspace;
        run(set, new Runnable() {
            @Override
            public void run() {
                workspace.setAlpha(1f);
                if (hideWorkspace && view.getVisibility() == GLView.VISIBLE) {
                    workspace.setVisibility(GLView.INVISIBLE);
                }
            }
        });
    }

    /**
     * Takes the view away and brings the pages back; done runs at the end.
     *
     * @param keepView the view is left shown once the pages are back
     */
    public void transitionTo(final GLView view, Workspace.AnimationMode mode, Transitions.TransitionType type,
            final boolean keepView, final Runnable done) {
        final GLView workspace = launcher.getWorkspaceView();
        workspace.setVisibility(GLView.VISIBLE);
        if (type == Transitions.TransitionType.None) {
            if (!keepView) {
                view.setVisibility(GLView.GONE);
            }
            workspace.setAlpha(1f);
            if (done != null) {
                done.run();
            }
            return;
        }
        AnimatorSet set = new AnimatorSet();
        if (type == Transitions.TransitionType.FullAnimate) {
            set.playTogether(ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f),
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.3f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.3f),
                    ObjectAnimator.ofFloat(workspace, "alpha", 0f, 1f));
        } else {
            set.playTogether(ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f),
                    ObjectAnimator.ofFloat(workspace, "alpha", 0f, 1f));
        }
        run(set, new Runnable() {
            @Override
            public void run() {
                if (!keepView) {
                    view.setVisibility(GLView.GONE);
                }
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                workspace.setAlpha(1f);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    private void run(AnimatorSet set, final Runnable end) {
        transitioning = true;
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transitioning = false;
                end.run();
            }
        });
        set.start();
    }
}

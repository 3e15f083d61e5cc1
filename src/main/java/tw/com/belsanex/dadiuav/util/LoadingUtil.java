package tw.com.belsanex.dadiuav.util;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingUtil {

    private AVLoadingIndicatorView loadingIndicator;
    private ConstraintLayout loadingLayout;
    private boolean isLoading = false;

    /**
     * 內建載入動畫套件，僅需setContentView(R.layout.frament)下面直接加上---------> LoadingUtil loadingUtil = new LoadingUtil(getActivity(), R.id.my_constraint, R.id.loadingIndicator);    LoadingUtil(activity, Rlayout的IDint, 動畫型式的IDint);
     * R.id.loadingIndicator型式:  
     *     BallPulseIndicator();
     *     BallGridPulseIndicator();
     *     BallClipRotateIndicator();
     *     BallClipRotatePulseIndicator();
     *     SquareSpinIndicator();
     *     BallClipRotateMultipleIndicator();
     *     BallPulseRiseIndicator();
     *     BallRotateIndicator();
     *     CubeTransitionIndicator();
     *     BallZigZagIndicator();
     *     BallZigZagDeflectIndicator();
     *     TriangleSkewSpinIndicator();
     *     BallGridBeatIndicator();
     *     BallScaleIndicator();
     *     LineScaleIndicator();
     *     LineScalePartyIndicator();
     *     BallScaleMultipleIndicator();
     *     BallPulseSyncIndicator();
     *     BallBeatIndicator();
     *     LineScalePulseOutIndicator();
     *     LineScalePulseOutRapidIndicator();
     *     BallScaleRippleIndicator();
     *     BallScaleRippleMultipleIndicator();
     *     BallSpinFadeLoaderIndicator();
     *     LineSpinFadeLoaderIndicator();
     *     TriangleSkewSpinIndicator();
     *     PacmanIndicator();
     *     BallGridPulseIndicator();
     *     BallScaleMultipleIndicator();
     *
     * @param activity
     * @param layoutId      Rlayout的IDint
     * @param indicatorId   動畫型式的IDint
     */
    public LoadingUtil(Activity activity, int layoutId, int indicatorId) {
        // The views are looked up in the activity's current content. This must run after
        // setContentView, or the lookups find nothing and bringToFront throws.
        this.loadingIndicator = (AVLoadingIndicatorView) activity.findViewById(indicatorId);
        this.loadingLayout = (ConstraintLayout) activity.findViewById(layoutId);
        // Brings the overlay to the top of its parent's drawing order, so it covers its siblings
        // while visible.
        loadingLayout.bringToFront();
    }


    public void startLoading() {
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.smoothToShow();
    }

    public void endLoading() {
        isLoading = false;
        // INVISIBLE keeps the overlay's layout space, so hiding it does not shift the surrounding
        // views.
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingIndicator.smoothToHide();
    }

    /**
     * Reflects only calls made through this instance, not the indicator's real state.
     */
    public boolean isLoading() { return this.isLoading; }
}

/*
 * Keeps the activity given at construction. Its other fields are declared for a bottom navigation
 * bar, a loading layout and indicator, and a MethodTool.
 */
package tw.com.belsanex.dadiuav.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.wang.avi.AVLoadingIndicatorView;

public class UnReadCountApi {

    private Activity activity;
    private MethodTool tool;
    private BottomNavigationBar bottomNavigationBar;
    private RelativeLayout loadingLayout;
    private ConstraintLayout layout;
    private AVLoadingIndicatorView loadingIndicator;

    public UnReadCountApi(Activity activity) {

        this.activity = activity;
    }


}

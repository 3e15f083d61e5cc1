package tw.com.belsanex.dadiuav.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Hands a back press to the fragments that implement FragmentBackHandler.
 * Returns true when one of them took it.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    /**
     * Only added, visible fragments are asked, the last added first.
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        for (int i = fragmentManager.getFragments().size() - 1; i >= 0; i--) {
            Fragment child = fragmentManager.getFragments().get(i);
            if (child instanceof FragmentBackHandler && child.isAdded() && child.isVisible()
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Base activity that lets subclasses turn a Toolbar from their layout into the support action bar,
 * with a separate title TextView, an optional back arrow that finishes the activity, and
 * optionally a right-side icon. Each setToolbar overload runs the same steps in order: look up the
 * toolbar and title views, set the title, then install the toolbar and configure navigation. It
 * must be called after setContentView so the view ids resolve. Separately, a touch-down outside
 * the focused EditText clears its focus and hides the soft keyboard, and the touch is then
 * dispatched as usual.
 */
package tw.com.belsanex.dadiuav.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tw.com.belsanex.dadiuav.R;

public abstract class ToolbarActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbarText;
    ImageView iconImage;

    /**
     * 此Class功能:取代xml Layout檔內的Toolbar
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 使用方法2
     * @param needHomeAsUp : 是否需要顯示返回iconImage
     * @param title : 標題
     */
    public void setToolbar(String title, boolean needHomeAsUp, int idToolbar, int idTitle) {
        // findToolbarViews must run first, because the title and back-button steps use the fields
        // it fills.
        findToolbarViews(idToolbar, idTitle);
        toolbarSetTitle(title);
        setBackButtonVisible(needHomeAsUp);
    }

    /**
     * 使用方法2 客製化
     * @param needHomeAsUp : 是否需要顯示返回iconImage
     * @param title : 標題
     * @param BackIcon : 自訂icon
     */
    public void setToolbar(String title, boolean needHomeAsUp, Drawable BackIcon, int idToolbar, int idTitle) {
        // Same steps as the first overload, except the back icon is the given drawable instead of
        // the left_arrow mipmap.
        findToolbarViews(idToolbar, idTitle);
        toolbarSetTitle(title);
        setBackButtonVisible(needHomeAsUp, BackIcon);
    }

    /**
     * 使用方法3 有右方icon鈕可設定id
     * @param needHomeAsUp : 是否需要顯示返回iconImage
     * @param title : 標題
     */
    public void setToolbar(String title, boolean needHomeAsUp, int idToolbar, int idTitle, int idRightIcon, int idRightIconImage) {
        findToolbarViews(idToolbar, idTitle);
        toolbarSetTitle(title);
        setBackButtonVisible(needHomeAsUp);
        // idRightIcon must name an ImageView in the current layout; idRightIconImage is a drawable
        // resource id, not a view id.
        iconImage = (ImageView) findViewById(idRightIcon);
        Log.e("TAG", "iconImage b4");
        iconImage.setImageResource(idRightIconImage);
        Log.e("TAG", "iconImage after");
    }

    private void findToolbarViews(int idToolbar, int idTitle) {
        toolbar = (Toolbar) findViewById(idToolbar);
        toolbarText = (TextView) findViewById(idTitle);
    }

    private void toolbarSetTitle(String title) {
        toolbarText.setText(title);
    }

    private void setBackButtonVisible(boolean needHomeAsUp) {
        // The toolbar must be installed before getSupportActionBar is read, so the calls below
        // configure this toolbar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(needHomeAsUp);
            // The navigation click finishes the activity, so the arrow closes this screen instead
            // of navigating to a parent activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (needHomeAsUp) {
            // Set after setDisplayHomeAsUpEnabled so this arrow replaces the default up indicator
            // that call installs.
            toolbar.setNavigationIcon(R.mipmap.left_arrow);
        }

        // 取代XML內的toolbar取消title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setBackButtonVisible(boolean needHomeAsUp, Drawable BackIcon) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(needHomeAsUp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (needHomeAsUp) {
            // A null BackIcon with needHomeAsUp true leaves the toolbar without a navigation icon.
            toolbar.setNavigationIcon(BackIcon);
        }

        // 取代XML內的toolbar取消title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                // Both the global visible rect and the raw coordinates are in screen pixels. A tap
                // at (300, 900) outside an EditText spanning (0,200)-(1080,320) clears its focus.
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    // 收起鍵盤
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Hosts five bottom tabs and swaps one fragment at a time into the frame layout as tabs are
 * picked. Tabs 1 to 3 are gated by a login check: if the user is not logged in, the bar is
 * reverted to the last open tab and the login screen is started instead. The launch intent can
 * preselect a tab through its "fragment" extra. While the loading overlay is active, tab changes
 * are ignored, so callers can wrap their work in startLoading and endLoading.
 */
package tw.com.belsanex.dadiuav.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.mission.MissionFragment;
import tw.com.belsanex.dadiuav.pushMessage.PushMessageFragment;
import tw.com.belsanex.dadiuav.setting.SettingFragment;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;
import tw.com.belsanex.dadiuav.userInformation.UserInformationFragment;
import tw.com.belsanex.dadiuav.util.BackHandlerHelper;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;
import tw.com.belsanex.dadiuav.util.UnReadCountApi;

/**
 * 主畫面
 */

public class MainActivity extends ToolbarActivity {
    private BottomNavigationBar bottomNavigationBar;
    LoadingUtil loadingUtil;
    MethodTool methodTool;
    /**
     * Last tab opened without a login check; only tabs 0 and 4 write it, so a failed login check
     * always falls back to home or settings.
     */
    private int finalSelectTab = 0;
    /**
     * Toolbar buttons that are shown only while the push message tab is open.
     */
    Button back, delete;
    FragmentTransaction transaction;
    /**
     * Fragment chosen by the tab listener or by checkLogin, then committed into the frame layout
     * by the listener.
     */
    Fragment selectedFragment = null;
    UnReadCountApi badgeApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbar(getString(R.string.app_name), false, R.id.toolbar, R.id.toolbarTitle);

        this.back = (Button) findViewById(R.id.login);
        this.delete = (Button) findViewById(R.id.buttonDelete);

        methodTool = new MethodTool(MainActivity.this);
        // Built before setNavigationBar runs, because the tab listener reads its loading state on
        // every selection.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);

        setNavigationBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new instance is created on every resume, replacing the previous one in badgeApi.
        badgeApi = new UnReadCountApi(this);

    }

    public void setNavigationBar() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.navigation);

        // The item order fixes the positions used in the switch below: 0 home, 1 push messages, 2
        // missions, 3 personal info, 4 settings.
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
                .setBarBackgroundColor(R.color.colorWhite)
                .addItem(new BottomNavigationItem(R.mipmap.hbi, getString(R.string.home)).setActiveColorResource(R.color.colorMain).setInActiveColorResource(R.color.colorGray))
                .addItem(new BottomNavigationItem(R.mipmap.pug, getString(R.string.pushMessage)).setActiveColorResource(R.color.colorMain).setInActiveColorResource(R.color.colorGray))
                .addItem(new BottomNavigationItem(R.mipmap.tbg, getString(R.string.mission)).setActiveColorResource(R.color.colorMain).setInActiveColorResource(R.color.colorGray))
                .addItem(new BottomNavigationItem(R.mipmap.pbg, getString(R.string.personalInfo)).setActiveColorResource(R.color.colorMain).setInActiveColorResource(R.color.colorGray))
                .addItem(new BottomNavigationItem(R.mipmap.spgr, getString(R.string.setting)).setActiveColorResource(R.color.colorMain).setInActiveColorResource(R.color.colorGray))
                .initialise();



        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Taps are ignored entirely while loading is shown, so no fragment replacement can
                // start during a request.
                if (!loadingUtil.isLoading()) {
                    switch (position) {
                        case 0:
                            btnInVisible();
                            finalSelectTab = 0;
                            bottomNavigationBar.setFirstSelectedPosition(position);
                            selectedFragment = MainFragment.newInstance();
                            setToolbar(getString(R.string.app_name), false, R.id.toolbar, R.id.toolbarTitle, R.id.icon, R.mipmap.dadi_home1);
                            break;
                        // These tabs need a login; checkLogin picks their fragment and toolbar, or
                        // sends the user to the login screen.
                        case 1:
                            checkLogin(1);
                            break;
                        case 2:
                            checkLogin(2);
                            break;
                        case 3:
                            checkLogin(3);
                            break;
                        case 4:
                            btnInVisible();
                            finalSelectTab = 4;
                            bottomNavigationBar.setFirstSelectedPosition(position);
                            selectedFragment = SettingFragment.newInstance();
                            setToolbar(getString(R.string.settingTitle), false, R.id.toolbar, R.id.toolbarTitle, R.id.icon, R.mipmap.set_up);
                            break;
                    }

                    // Runs after every branch, so the chosen fragment replaces whatever is
                    // currently in the frame layout.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_layout, selectedFragment);
                    transaction.commit();
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });


        // getStringExtra returns null when the launch intent has no "fragment" extra, so equals
        // throws and the catch block shows the home fragment; this is the path taken on a plain
        // launch.
        try {
            String fragmentName = getIntent().getStringExtra("fragment");

            if (fragmentName.equals("Announcement")) {
                // The tab listener set above picks the fragment for this position, and the toolbar
                // title is then set to the home string.
                bottomNavigationBar.selectTab(1);
                setToolbar(getString(R.string.home), false, R.id.toolbar, R.id.toolbarTitle);

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.commit();
            } else if (fragmentName.equals("Other")) {
                bottomNavigationBar.selectTab(3);
                setToolbar(getString(R.string.home), false, R.id.toolbar, R.id.toolbarTitle);

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.commit();
            }

        } catch (NullPointerException e) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, MainFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is shown only when BackHandlerHelper.handleBackPress returns false; the
        // positive button finishes this activity, and the negative one just closes the dialog.
        if (!BackHandlerHelper.handleBackPress(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("請問您是否要登出?")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows the overlay and disables the bar, and the isLoading check in the tab listener also
     * blocks taps; endLoading must follow to allow tab switching again.
     */
    public void startLoading() {
        this.loadingUtil.startLoading();
        this.bottomNavigationBar.setEnabled(false);
        this.bottomNavigationBar.setClickable(false);
    }

    public void endLoading() {
        this.loadingUtil.endLoading();
        this.bottomNavigationBar.setEnabled(true);
        this.bottomNavigationBar.setClickable(true);
    }

    /**
     * Example: from home (finalSelectTab 0), tapping tab 2 while logged out reselects tab 0 and
     * opens LoginActivity; when logged in, it shows the mission fragment with the back and delete
     * buttons hidden.
     */
    private void checkLogin(int position) {
        if (methodTool.isLogin()) {
            bottomNavigationBar.setFirstSelectedPosition(position);
            switch (position) {
                case 1:
                    // Only the push message tab shows the back and delete buttons; every other
                    // branch hides them.
                    btnVisible();
                    selectedFragment = PushMessageFragment.newInstance();
                    setToolbar(getString(R.string.pushMessageTitle), false, R.id.toolbar, R.id.toolbarTitle, R.id.icon, R.mipmap.push_message);
                    break;
                case 2:
                    btnInVisible();
                    selectedFragment = MissionFragment.newInstance();
                    setToolbar(getString(R.string.missionTitle), false, R.id.toolbar, R.id.toolbarTitle, R.id.icon, R.mipmap.task);
                    break;
                case 3:
                    btnInVisible();
                    selectedFragment = UserInformationFragment.newInstance();
                    setToolbar(getString(R.string.userInformationTitle), false, R.id.toolbar, R.id.toolbarTitle, R.id.icon, R.mipmap.personal);
                    break;
            }
        } else {
            bottomNavigationBar.selectTab(finalSelectTab);
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Public wrapper so code holding this activity can read the same login state that checkLogin
     * uses.
     */
    public boolean isLogin() {
        return methodTool.isLogin();
    }

    private void btnVisible() {
        back.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
    }

    private void btnInVisible() {
        back.setVisibility(View.INVISIBLE);
        delete.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the view by id and sets its image; the id must belong to an ImageView in this
     * layout, or the call fails.
     */
    public void setToolbarIcon(int id, int imageId) {
        ImageView icon = findViewById(id);
        icon.setImageResource(imageId);
    }


}

/*
 * Hosts the user menu tab inside MainActivity. It picks a signed-in or guest layout from isLogin,
 * then fills a RecyclerView with two titles whose order decides what each row opens in
 * UserInformationAdapter. The host activity is captured in onAttach and cleared in onDetach, and
 * both onCreateView and onResume call methods on it.
 */
package tw.com.belsanex.dadiuav.userInformation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;

public class UserInformationFragment extends Fragment {

    private View fragmentViewMain;
    private MainActivity activity;
    private RecyclerView recyclerView;
    private UserInformationAdapter adapter;
    private List<String> items = new ArrayList<>();

    public UserInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setRecycleView runs for both layouts and looks up R.id.recyclerView in whichever one was
        // inflated.
        if (activity.isLogin()) {
            fragmentViewMain = inflater.inflate(R.layout.fragment_user_information, container, false);
        } else {
            fragmentViewMain = inflater.inflate(R.layout.fragment_contacts_guest, container, false);
        }

        // Cleared first so a recreated view does not duplicate the titles. Index 0 must stay the
        // profile entry and index 1 the password entry.
        items.clear();
        items.add(getString(R.string.userInformationData));
        items.add(getString(R.string.userInformationChangePassword));

        setRecycleView();


        return fragmentViewMain;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets this tab's toolbar icon each time the fragment resumes.
        activity.setToolbarIcon(R.id.icon, R.mipmap.personal);
    }

    public static UserInformationFragment newInstance() {
        return new UserInformationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored as MainActivity because isLogin and setToolbarIcon are called on it.
        if (context instanceof Activity){
            activity=(MainActivity) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private void setRecycleView() {
        recyclerView = fragmentViewMain.findViewById(R.id.recyclerView);
        adapter = new UserInformationAdapter(items, activity);

        // Fixed size is set because the list holds the same two rows for the life of the view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Collects an execute report for one task across pages in a ViewFlipper: text fields for content,
 * weather and capacity, plus a list of photo rows kept by ExecuteReportAdapter. Back, next and
 * previous move between pages, and send passes the text fields to
 * ExecuteReportModel.sendReportText. When the model gets status 200 it calls savePhoto, which
 * stores the returned work_seq and asks the model to upload the adapter's items. Tapping a row's
 * photo opens ImageGridActivity. selectPosition remembers which row asked, so onActivityResult can
 * put the chosen image into that row.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.GlideImagePickerLoader;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ExecuteReportActivity extends ToolbarActivity implements View.OnClickListener {
    private ExecuteReportModel model;

    private ViewFlipper viewFlipper;
    Button back;
    EditText content;
    EditText capacity;
    EditText weather;
    ImageButton addPhoto;
    Button next;
    RecyclerView recyclerView;
    ExecuteReportAdapter adapter;

    Button previous;
    Button send;

    LoadingUtil loadingUtil;
    MethodTool methodTool;

    /**
     * task_seq comes from the launching intent and identifies the task the report is sent for.
     */
    private String task_seq = "";
    /**
     * work_seq is filled only after the text report succeeds, and the photo upload is tied to it.
     */
    private String work_seq = "";

    /**
     * IMAGE_PICKER is the request code that onActivityResult checks to recognise results from the
     * image grid.
     */
    final int IMAGE_PICKER = 2000;
    /**
     * selectPosition is -1 when no row is waiting for a photo, and setImage ignores that value.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_report);
        setToolbar(getString(R.string.executeReportTitle), false, R.id.toolbar, R.id.toolbarTitle);

        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login: {
                // On the first page the back button leaves the activity. On later pages it steps
                // back one page with the left-slide animation.
                if (viewFlipper.getDisplayedChild() == 0) {
                    onBackPressed();
                } else {
                    viewFlipper.setInAnimation(this, R.anim.slide_in_left);
                    viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
                    viewFlipper.showPrevious();
                }
                break;
            }
            case R.id.next:{
                showNext();
                break;
            }

            case R.id.addPhoto: {
                // At most five photo rows are allowed. Each click adds an empty row with blank
                // name, path and remark, and its photo is picked later by tapping the row.
                if (adapter.getItemCount() >= 5) {
                    Toast.makeText(this, getString(R.string.executeReportTips), Toast.LENGTH_SHORT).show();
                } else {
                    ImageItem addItem = new ImageItem();
                    addItem.name = "";
                    addItem.path = "";
                    adapter.addItem(addItem, "");
                }
                break;
            }
            case R.id.previous:{
                viewFlipper.setInAnimation(this, R.anim.slide_in_left);
                viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
                viewFlipper.showPrevious();
                break;
            }
            case R.id.send: {
                // Weather is passed before capacity, matching the model's parameter order
                // (content, weather, capacity).
                model.sendReportText(methodTool.getPilotId(), task_seq
                        , content.getText().toString()
                        , weather.getText().toString()
                        , capacity.getText().toString());
                break;
            }
            default:
                break;
        }
    }

    private void initialize(){
        // getValue runs before the views are bound so that task_seq is already set by the time
        // send can be pressed.
        getValue();

        viewFlipper = findViewById(R.id.viewFlipper);
        back = findViewById(R.id.login);
        back.setOnClickListener(this);
        content = findViewById(R.id.textContent);
        capacity = findViewById(R.id.capacity);
        weather = findViewById(R.id.weather);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        addPhoto = findViewById(R.id.addPhoto);
        addPhoto.setOnClickListener(this);

        previous = findViewById(R.id.previous);
        previous.setOnClickListener(this);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ExecuteReportAdapter(this);
        adapter.setOnItemClickListener(new ExecuteReportAdapter.ClickListener() {
            @Override
            public void addPhoto(int position, View view) {
                // The tapped row's position is saved before the picker starts, because the result
                // arrives later in onActivityResult without it.
                selectPosition = position;
                Intent intent = new Intent(ExecuteReportActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
            }
            @Override
            public void deleteItem(int position, View view) {
                adapter.deleteItem(position);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadingUtil = new LoadingUtil(ExecuteReportActivity.this, R.id.loadingLayout, R.id.loadingIndicator);
        model = new ExecuteReportModel(ExecuteReportActivity.this);
        methodTool = new MethodTool(this);
        initImagePicker();
    }

    /**
     * task_seq becomes "" when there is no intent or no extras. If the extras lack the key,
     * Bundle.getString returns null.
     */
    private void getValue(){
        Intent intent = getIntent();
        if (intent == null)
            task_seq = "";
        else {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                task_seq = "";
            else
                task_seq = bundle.getString("task_seq");
        }
    }

    /**
     * The picker allows one selection per pick, which is why onActivityResult only reads index 0.
     * Images are cropped with an 800x800 rectangular frame and saved at 1000x1000.
     */
    public void initImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new GlideImagePickerLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    public void showNext(){
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.showNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker reports chosen images with its own RESULT_CODE_ITEMS instead of
        // RESULT_OK. Any other result code clears selectPosition so that no row is updated.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) { //上傳圖片
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                List<ImageItem> imageItems = new ArrayList<>();
                for (ImageItem image : images) {
                    imageItems.add(image);
                }
                // Only the first chosen image is used and is written into the row recorded in
                // selectPosition.
                adapter.setImage(imageItems.get(0), selectPosition);
            }
        } else {
            selectPosition = -1;
        }
    }

    /**
     * The model calls this after the text report returns status 200. The work_seq from that
     * response links the uploaded photos to the report.
     */
    public void savePhoto(Api.ExecuteReportTextObject item){
        work_seq = item.getWork_seq();
        model.uploadPhoto(work_seq, adapter.getExecuteReportItems());
    }

    /**
     * Characters are checked from last to first with Character.isDigit, so an empty string returns
     * true and non-ASCII digits also count as numeric.
     */
    public boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Both loading methods are called by the models around each network request.
     */
    public void startLoading(){
        loadingUtil.startLoading();
    }
    public void endLoading(){
        loadingUtil.endLoading();
    }
}

/*
 * Lets a signed-in pilot view and edit their profile. The screen is filled from the server, then
 * the user changes email, address, spray area, plane model and birthday and picks two photos, and
 * send hands everything to EditInfoModel. initialize wires the views and the loading overlay
 * before it asks the model for data, because the model's callbacks call startLoading, setUI and
 * endLoading on them. shotPath and machinePath are shared state: setUI fills them from the server
 * record, onActivityResult overwrites them with a newly picked local image, and checkInput passes
 * whichever value is current.
 */
package tw.com.belsanex.dadiuav.userInformation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.GlideImagePickerLoader;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class EditInfoActivity extends ToolbarActivity implements View.OnClickListener {

    EditInfoModel model;
    Button birthday, send;
    EditText mail, address, area, plantId;
    ImageView machineCheck, imageView5, imageView6, uploadShot;
    TextView name, id, phone, editInfoUploadShot, editInfoUploadMachine;
    /**
     * Request codes that tell onActivityResult which of the two image views a picker result
     * belongs to.
     */
    final int IMAGE_SHOT = 2000, IMAGE_MACHINE = 2001;
    /**
     * Both start empty. After setUI they hold the server's stored values, and after a pick they
     * hold a local file path.
     */
    private String shotPath = "", machinePath = "";
    /**
     * Bounds of the birthday picker, both set in initialize, so the upper bound is the moment the
     * screen was built, not the moment the picker opens.
     */
    Calendar startTimeCalendar = Calendar.getInstance(), endTimeCalendar = Calendar.getInstance();
    LoadingUtil loadingUtil;
    MethodTool methodTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);

        setToolbar(getString(R.string.editInfoTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthday:
                openTimePickerStart();
                break;
            case R.id.uploadShot:
                startActivityForResult(new Intent(EditInfoActivity.this, ImageGridActivity.class), IMAGE_SHOT);
                break;
            case R.id.machineCheck:
                startActivityForResult(new Intent(EditInfoActivity.this, ImageGridActivity.class), IMAGE_MACHINE);
                break;
            case R.id.send:
                checkInput();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored, which leaves the current image and path as they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_SHOT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                // initImagePicker limits selection to one image, so only the first item is read,
                // and the hint label is hidden once an image is shown.
                Glide.with(this).load(images.get(0).path).into(uploadShot);
                shotPath = images.get(0).path;
                editInfoUploadShot.setVisibility(View.INVISIBLE);
            } else if (data != null && requestCode == IMAGE_MACHINE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                Glide.with(this).load(images.get(0).path).into(machineCheck);
                machinePath = images.get(0).path;
                editInfoUploadMachine.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initialize() {
        // Configures the shared ImagePicker singleton before onClick can start any picker
        // activity.
        initImagePicker();

        startTimeCalendar.set(1911, Calendar.JANUARY, 1); //時間下限
        endTimeCalendar.setTime(new Date(System.currentTimeMillis())); //取得系統當前時間

        birthday = findViewById(R.id.birthday);
        birthday.setOnClickListener(this);

        mail = findViewById(R.id.mail);
        address = findViewById(R.id.address);
        area = findViewById(R.id.textArea);
        plantId = findViewById(R.id.plantId);

        uploadShot = findViewById(R.id.uploadShot);
        uploadShot.setOnClickListener(this);
        machineCheck = findViewById(R.id.machineCheck);
        machineCheck.setOnClickListener(this);

        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        imageView5 = findViewById(R.id.imageView5);
        imageView6 = findViewById(R.id.imageView6);
        // Raised so these two images draw above their siblings in the layout.
        imageView5.bringToFront();
        imageView6.bringToFront();

        name = findViewById(R.id.name);
        id = findViewById(R.id.textId);
        phone = findViewById(R.id.phone);
        editInfoUploadShot = findViewById(R.id.editInfoUploadShot);
        editInfoUploadMachine = findViewById(R.id.editInfoUploadMachine);

        // Created before the model, because getPersonalInfo immediately calls startLoading on this
        // activity.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        methodTool = new MethodTool(this);

        model = new EditInfoModel(this);
        // Asynchronous. setUI runs later from the model's callback, and only when the server
        // answers with status 200.
        model.getPersonalInfo(methodTool.getPilotId());
    }

    /**
     * These settings go to the ImagePicker singleton, so they apply to every ImageGridActivity
     * opened afterwards. Multi mode with a limit of 1 still yields one item, cropped in an 800 by
     * 800 rectangular frame and saved at 1000 by 1000 pixels.
     */
    public void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);     // 多選模式
        imagePicker.setImageLoader(new GlideImagePickerLoader());
        imagePicker.setShowCamera(true);    // 顯示相機
        imagePicker.setCrop(true);          // 裁剪
        imagePicker.setSaveRectangle(true); // 比例
        imagePicker.setSelectLimit(1);      // 可選張數
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形狀
        imagePicker.setFocusWidth(800);     //裁剪框的寬度。單位像素
        imagePicker.setFocusHeight(800);    //裁剪框的高度。單位像素
        imagePicker.setOutPutX(1000);       //保存文件的寬度。單位像素
        imagePicker.setOutPutY(1000);       //保存文件的高度。單位像素
    }
    /**
     * Only the four editable text fields must be non-empty; birthday and the two photos are not
     * checked here. The two paths are passed twice: as separate arguments, which become text
     * fields, and in the list of files to compress and upload.
     */
    private void checkInput() {
        if (!"".contentEquals(mail.getText()) && !"".contentEquals(address.getText()) && !"".contentEquals(area.getText()) && !"".contentEquals(plantId.getText())) {
            List<String> list = new ArrayList<>();
            list.add(shotPath);
            list.add(machinePath);
            model.editPersonalInfo(methodTool.getPilotId(), birthday.getText().toString(), mail.getText().toString(), address.getText().toString(), area.getText().toString(), plantId.getText().toString(), shotPath, machinePath, list);
        } else {
            Toast.makeText(this, getString(R.string.registerImageInputHint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by EditInfoModel on a 200 reply to fill the fields from the pilot record. shotPath
     * and machinePath take the stored values while the images load from the matching URLs. One
     * placeholder covers loading, error, and a null URL. Each hint label is hidden unless its
     * stored value equals the empty string.
     */
    public void setUI(Api.PilotObject data) {
        name.setText(data.getPilot_ary().getPilot_name());
        birthday.setText(data.getPilot_ary().getPilot_birthday());
        id.setText(data.getPilot_ary().getPilot_identity_card());
        phone.setText(data.getPilot_ary().getPilot_phone());
        mail.setText(data.getPilot_ary().getPilot_email());
        address.setText(data.getPilot_ary().getPilot_address());
        area.setText(data.getPilot_ary().getPilot_spray_area());
        plantId.setText(data.getPilot_ary().getPilot_plane_model());

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.image)
                .placeholder(R.mipmap.image)
                .fallback(R.mipmap.image);

        shotPath = data.getPilot_ary().getPilot_pesticide();
        machinePath = data.getPilot_ary().getPilot_operation();
        Glide.with(this).load(data.getPilot_ary().getPilot_pesticide_url()).apply(options).into(uploadShot);
        Glide.with(this).load(data.getPilot_ary().getPilot_operation_url()).apply(options).into(machineCheck);
        if (!"".equals(data.getPilot_ary().getPilot_pesticide())) {
            editInfoUploadShot.setVisibility(View.INVISIBLE);
        }
        if (!"".equals(data.getPilot_ary().getPilot_operation())) {
            editInfoUploadMachine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new date-only picker each time it opens. The picker is limited to the range from
     * 1911-01-01 to the time in endTimeCalendar, starts on that upper date, and writes the chosen
     * date to the birthday button in ROC form.
     */
    private void openTimePickerStart() {
        TimePickerView startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() { //選中事件回调
            @Override
            public void onTimeSelect(Date date, View v) {
                birthday.setText(dateToROCYear(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 默认创建年月日
                .setCancelText(getString(R.string.cancel))//取消按钮文字
                .setSubmitText(getString(R.string.confirm))//確認按钮文字
                .setSubmitColor(Color.WHITE)//確認按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleColor(Color.WHITE)//標題顏色
                .setTitleBgColor(this.getColor(R.color.colorMain)) //标题背景颜色
                .setTitleText(getString(R.string.searchSelectTime))//標題文字
                .setOutSideCancelable(true)//能否点击外部关闭
                .setRangDate(startTimeCalendar, endTimeCalendar) //可以选择的日期范围
                .setDate(endTimeCalendar) //默认选择时间
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false) //是否显示為中心模式
                .isDialog(false) //是否显示為對话框样式
                .build();
        startTimePicker.show();
    }
    // Converts a date to the Minguo (ROC) calendar form, e.g. 110-05-01
    public String dateToROCYear (Date date) {
        // Subtracting 1911 from the Gregorian year gives the ROC year, which is not zero-padded.
        // For example, 1999-12-31 gives 88-12-31, and the picker's lower bound 1911-01-01 gives
        // 0-01-01. Both formats use the default locale and time zone.
        int year = Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) - 1911;

        return year + new SimpleDateFormat("-MM-dd").format(date);
    }

    /**
     * Called by EditInfoModel around each request; LoadingUtil manages the overlay itself.
     */
    public void startLoading() {
        loadingUtil.startLoading();
    }
    public void endLoading() {
        loadingUtil.endLoading();
    }
}

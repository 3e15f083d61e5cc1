/*
 * Collects a pilot registration form: text fields, a birthday chosen from a wheel date picker, and
 * two photos chosen through the image picker. All taps go through one onClick switch. Each photo
 * result is shown in its ImageView, and its path is kept in shotPath or machinePath. On send,
 * checkInput runs its checks in order and, only if all pass, hands the field texts and both paths
 * to RegisterModel, which makes the network calls and calls back startLoading and endLoading.
 * initialize must run before any click, since it binds the views and builds the helpers.
 */
package tw.com.belsanex.dadiuav.setting.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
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
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.GlideImagePickerLoader;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {
    TextView birthday;
    EditText password;
    EditText phone;
    EditText mail;
    EditText address;
    EditText area;
    EditText plantId;
    EditText id;
    EditText name;
    ImageView machineCheck;
    ImageView uploadShot;
    Button send;
    ImageView imageView5;
    ImageView imageView6;
    TextView editInfoUploadShot;
    TextView editInfoUploadMachine;

    LoadingUtil loadingUtil;
    MethodTool methodTool;
    RegisterModel model;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which of the
     * two photo slots a picked image belongs to.
     */
    final int IMAGE_SHOT = 2000;
    final int IMAGE_MACHINE = 2001;
    /**
     * Paths of the picked images, empty until a pick returns, and sent shot first, then machine.
     * checkInput tests the ImageViews' drawables, not these strings.
     */
    private String shotPath = "";
    private String machinePath = "";

    /**
     * Bounds for the birthday picker, set in initialize: the start becomes 1 January 1911, and the
     * end becomes the moment the screen was built, which is also the picker's default date.
     */
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endTimeCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbar(getString(R.string.registerTitle), true, R.id.toolbar, R.id.toolbarTitle);

        initialize();
    }

    @Override
    public void onClick(View v) {
        // Both photo targets open the same picker grid; only the request code differs, and that is
        // what routes the result.
        switch (v.getId()) {
            case R.id.uploadShot:
                Intent intentShot = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intentShot, IMAGE_SHOT);
                break;
            case R.id.machineCheck:
                Intent intentMachine = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intentMachine, IMAGE_MACHINE);
                break;
            case R.id.birthday:
                openTimePicker();
                break;
            case R.id.send:
                checkInput();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry picked items are handled; a cancelled pick leaves the slot, its
        // path and its hint as they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_SHOT) {
                // initImagePicker limits selection to one image, so only the first item is read;
                // the hint text is hidden once a photo fills the slot.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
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

    /**
     * 初始化元件
     */
    private void initialize() {
        initImagePicker();

        // Calendar.getInstance starts at the current time, and set with year, month and day
        // replaces only the date fields, so the time of day is kept.
        startTimeCalendar.set(1911, Calendar.JANUARY, 1);

        endTimeCalendar.setTime(new Date(System.currentTimeMillis()));

        birthday = findViewById(R.id.birthday);
        birthday.setOnClickListener(this);

        password = findViewById(R.id.password);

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
        // Raises the two ImageViews in drawing order so they draw over any overlapping siblings.
        imageView5.bringToFront();
        imageView6.bringToFront();

        name = findViewById(R.id.name);
        id = findViewById(R.id.textId);
        phone = findViewById(R.id.phone);
        editInfoUploadShot = findViewById(R.id.editInfoUploadShot);
        editInfoUploadMachine = findViewById(R.id.editInfoUploadMachine);

        // RegisterModel may call startLoading and endLoading as soon as register runs, and both
        // rely on this helper.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);

        methodTool = new MethodTool(this);

        model = new RegisterModel(this);
    }

    /**
     * 設定圖片選擇器
     */
    public void initImagePicker() {
        // Must be configured before the picker grid is opened from onClick. The select limit of 1
        // is what lets onActivityResult read only the first item, and with cropping on, the saved
        // image is 1000 by 1000 pixels, taken from an 800 by 800 crop frame.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);//true為多選, false為選單選,
        imagePicker.setImageLoader(new GlideImagePickerLoader());   //設定圖片加載器，提供一個Glide實現類，可自行實現
        imagePicker.setShowCamera(true);                            //顯示相機拍照
        imagePicker.setCrop(true);                                  //允許裁剪
        imagePicker.setSaveRectangle(true);                         //是否按矩形區域保存
        imagePicker.setSelectLimit(1);                              //選中數量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);        //裁剪框的形狀
        imagePicker.setFocusWidth(800);                             //裁剪框的寬度。單位像素（圓形自動取寬高最小值）
        imagePicker.setFocusHeight(800);                            //裁剪框的高度。單位像素（圓形自動取寬高最小值）
        imagePicker.setOutPutX(1000);                               //保存檔案的寬度。單位像素
        imagePicker.setOutPutY(1000);                               //保存檔案的高度。單位像素
    }

    /**
     * 選擇時間
     */
    private void openTimePicker() {
        // The listener only writes the formatted date into the birthday text; the chosen Date
        // itself is not stored anywhere else.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthday.setText(dateToYearMonthDay(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchSelectTime))
                .setOutSideCancelable(true)
                .setDate(endTimeCalendar)
                .setRangDate(startTimeCalendar, endTimeCalendar)
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        pvTime.show();
    }

    /**
     * 將日期轉為 年-MM-dd 字串（年份位移為 0）
     *
     * @param time 時間
     * @return 回傳
     */
    public String dateToYearMonthDay(Date time) {
        // The year is parsed from the yyyy pattern, shifted by zero, then joined with -MM-dd; for
        // example, 5 March 2000 gives 2000-03-05. Both formats use the default locale.
        int year = Integer.valueOf(new SimpleDateFormat("yyyy").format(time)) + 0;
        String date = year + new SimpleDateFormat("-MM-dd").format(time);
        return date;
    }

    /**
     * 檢查輸入，欄位、身分證字號是否符合正規式
     */
    private void checkInput() {
        // Checks run in this order, and only the first failing one shows its toast: an empty field
        // or missing photo, then the ID format, phone length, password length and email. Birthday
        // and password are not part of the empty test; an empty password fails the length check
        // instead.
        if ("".contentEquals(name.getText()) || "".contentEquals(id.getText()) || "".contentEquals(phone.getText()) || "".contentEquals(mail.getText()) || "".contentEquals(address.getText()) || "".contentEquals(area.getText()) || "".contentEquals(plantId.getText()) || uploadShot.getDrawable() == null || machineCheck.getDrawable() == null) {
            Toast.makeText(this, getString(R.string.registerImageInputHint), Toast.LENGTH_SHORT).show();
        } else if (!checkCardId(id.getText().toString())) {
            Toast.makeText(this, getString(R.string.registerImageInputIdHint), Toast.LENGTH_SHORT).show();
        } else if (10 > phone.getText().toString().length()) {
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooShort), Toast.LENGTH_SHORT).show();
        } else if (10 < phone.getText().toString().length()) {
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooLong), Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().length() < 6) {
            Toast.makeText(this, getString(R.string.forgetPasswordPasswordTooShort), Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().length() > 12) {
            Toast.makeText(this, getString(R.string.forgetPasswordPasswordTooLong), Toast.LENGTH_SHORT).show();
        } else if (!isVaildEmailFormat()) {
            Toast.makeText(this, getString(R.string.registerImageInputMailHint), Toast.LENGTH_SHORT).show();
        } else {
            // Order matters: the shot path goes first and the machine path second, because
            // RegisterModel uploads them in list order.
            List<String> filePath = new ArrayList<>();
            filePath.add(shotPath);
            filePath.add(machinePath);
            model.register(name.getText().toString(), birthday.getText().toString(), id.getText().toString(), password.getText().toString(),
                    phone.getText().toString(), mail.getText().toString(), address.getText().toString(),
                    area.getText().toString(), plantId.getText().toString(), filePath);
        }
    }

    /**
     * 判斷身分證字號是否正確：第一碼為英文字母，第2碼為1或2，共10碼。
     * 英文字母轉為代表的數值，與第2~9碼加權（8~1）相加，
     * 以10減去總和個位數（再取餘數）作為檢查碼，須與最後一碼相同
     *
     * @param id 輸入的身分證字號
     * @return 回傳是否為真
     */
    private boolean checkCardId(String id) {
        // The regex guarantees a letter, then 1 or 2, then eight digits, so the parseInt calls and
        // the letter lookup below cannot fail.
        if (!id.matches("[a-zA-Z][1-2][0-9]{8}"))
            return false;

        id = id.toUpperCase();
        int[] charNumberToNumber =
                {1, 10, 19, 28, 37, 46, 55, 64, 39, 73, 82, 2, 11, 20,
                        48, 29, 38, 47, 56, 65, 74, 83, 21, 3, 12, 30};
        final char[] alphabet = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        // Binary search works because the alphabet array is sorted. After toUpperCase the first
        // character always matches, giving an index from 0 to 25 into the value table.
        int idIndex = Arrays.binarySearch(alphabet, id.charAt(0));

        int sum = 0;
        int k = 8;
        // Weights run from 8 down to 0 for positions 1 to 9, so the last digit adds nothing to the
        // sum.
        for (int i = 1; i < 10; i++) {
            sum += Integer.parseInt(Character.toString(id.charAt(i))) * k;
            k--;
        }

        sum += charNumberToNumber[idIndex];
        // Example: a total ending in 3 gives 10 - 3 = 7, so the last digit must be 7; a total
        // ending in 0 gives 10, which the modulo below turns into 0.
        sum = 10 - (sum % 10);

        return Integer.parseInt(Character.toString(id.charAt(9))) == (sum % 10);
    }

    /**
     * 判斷email是否正確
     *
     * @return 回傳判斷結果
     */
    private boolean isVaildEmailFormat() {
        // Matches the whole text against the Android platform email pattern.
        if (mail == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(mail.getText().toString()).matches();
    }

    /**
     * Applies the same exact-10-character rule as checkInput, but only shows the toast and returns
     * nothing.
     */
    private void checkPhone() {
        if (10 > phone.getText().toString().length()) {
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooShort), Toast.LENGTH_SHORT).show();
        } else if (10 < phone.getText().toString().length()) {
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooLong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 開始 Loading 動畫
     */
    public void startLoading() {
        // RegisterModel calls this before building its request, and calls endLoading on each of
        // its response paths.
        loadingUtil.startLoading();
    }

    /**
     * 結束 Loading 動畫
     */
    public void endLoading() {
        loadingUtil.endLoading();
    }
}

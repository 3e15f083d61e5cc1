/*
 * Pairs a picked image with the remark text entered for it, as one entry of an execution report;
 * both fields are plain mutable holders.
 */
package tw.com.belsanex.dadiuav.api;

import com.lzy.imagepicker.bean.ImageItem;

public class ExecuteReportItem{
    private ImageItem imageItem;
    private String dispatch_image_remark;

    /**
     * Stores both values exactly as given, with no checks.
     */
    public ExecuteReportItem(ImageItem imageItem, String dispatch_image_remark) {
        this.imageItem = imageItem;
        this.dispatch_image_remark = dispatch_image_remark;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public String getDispatch_image_remark() {
        return dispatch_image_remark;
    }

    public void setDispatch_image_remark(String dispatch_image_remark) {
        this.dispatch_image_remark = dispatch_image_remark;
    }


}

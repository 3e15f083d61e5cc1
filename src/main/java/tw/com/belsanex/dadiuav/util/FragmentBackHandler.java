package tw.com.belsanex.dadiuav.util;

/**
 * <strong>功能描述：</strong>优雅地处理按下返回键之后Fragment的响应。
 * <p>
 * 摒弃Fragment里面的onKeyDown和Activity里面的onBackPressed的使用方式。
 * <p>
 * 使用方法：Fragment里面的“回调函数”return true，表示拦截；return
 * false，则将事件传递给父容器；在Activity里面交给。
 */
public interface FragmentBackHandler {
    /**
     * Return true to consume the back press, or false to pass it to the parent container.
     */
    boolean onBackPressed();
}

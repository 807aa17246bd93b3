/*
 * Resolves a binding for an inflated root view: getDataBinder reads the view's tag once, then
 * compares the layout id with each of seven known layout resources in order. On the first match,
 * checkTag requires the tag to equal that layout's own "_0" tag before the matching binding class
 * is built with the given component and view. Ids that match none of the seven fall through to the
 * generic binding without any tag comparison.
 */
package android.databinding;

import android.view.View;

import com.talbeto.android.app.databinding.ActivityNtfCenterBinding;
import com.talbeto.android.app.databinding.FragmentVoucherCenterBinding;
import com.talbeto.android.app.databinding.ItemSectionRecordsBinding;
import com.talbeto.android.app.databinding.ItemSectionRecordsHeaderBinding;
import com.talbeto.android.app.databinding.MineFragmentBinding;
import com.talbeto.android.app.databinding.PlainLayoutBinding;
import com.talbeto.android.app.databinding.RecyclerItemNotificationBinding;
import com.talbeto.android.app.databinding.WebViewBinding;
import com.yinxiaohua.android.app.R;

/**
 * The app's binding mapper, as the data binding compiler would generate it: maps each binding
 * layout to its binding class. Any other layout whose root carries a "layout/..." tag gets a
 * PlainLayoutBinding; a layout without such a tag has no binding (null).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag is read once and shared by the prefix test and every checkTag call below.
        final Object tag = view.getTag();
        // A null tag or a non-String tag fails the instanceof test, so null is returned before
        // layoutId is looked at.
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            return null;
        }
        // The branches are tried top to bottom and the first equal id wins, so each layout id
        // needs its own branch before the fallback.
        if (layoutId == R.layout.fragment_mine) {
            // Example: a fragment_mine root tagged "layout/fragment_mine_0" passes, while one
            // tagged "layout/fragment_mine_1" or "layout/activity_webview_0" throws before any
            // binding is built.
            checkTag(tag, "layout/fragment_mine_0");
            return new MineFragmentBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.fragment_voucher_center) {
            checkTag(tag, "layout/fragment_voucher_center_0");
            return new FragmentVoucherCenterBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.item_section_records) {
            checkTag(tag, "layout/item_section_records_0");
            return new ItemSectionRecordsBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.item_section_records_header) {
            checkTag(tag, "layout/item_section_records_header_0");
            return new ItemSectionRecordsHeaderBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.activity_ntf_center) {
            checkTag(tag, "layout/activity_ntf_center_0");
            return new ActivityNtfCenterBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.recycler_item_notification) {
            checkTag(tag, "layout/recycler_item_notification_0");
            return new RecyclerItemNotificationBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.activity_webview) {
            checkTag(tag, "layout/activity_webview_0");
            return new WebViewBinding(bindingComponent, view);
        }
        // Reached for every id not listed above, with only the "layout/" prefix checked, so a
        // mismatched layout name here is not reported.
        return new PlainLayoutBinding(bindingComponent, view);
    }

    /**
     * Throws IllegalArgumentException naming both the expected tag and the received tag. Tag is
     * never null at this point because getDataBinder has already required a String.
     */
    private static void checkTag(Object tag, String expected) {
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
        }
    }
}

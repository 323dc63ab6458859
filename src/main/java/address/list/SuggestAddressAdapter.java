/*
 * Binds address suggestion JSON objects into rows, showing each one's name and address and
 * coloring the first occurrence of the current keyword within the name. The night mode flag is
 * read when each holder is created and switches that holder's colors.
 */
package address.list;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.ecommerce.R;

import address.base.adapter.BaseItemBinder;
import address.base.adapter.BaseItemViewHolder;

import org.json.JSONObject;

public class SuggestAddressAdapter extends BaseItemBinder<JSONObject> {

    public boolean nightMode;
    /**
     * Read on each bind and must be set before rows are bound, since indexOf is called with it.
     */
    public String keyword;

    public SuggestAddressAdapter(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sapi_sdk_suggest_addr_item;
    }

    @Override
    public BaseItemViewHolder createViewHolder(View view) {
        return new SuggestViewHolder(view);
    }

    public class SuggestViewHolder extends BaseItemViewHolder {

        public TextView nameText;
        public TextView addressText;
        public View divider;

        /**
         * Night-mode colors are applied once here; in day mode the layout's colors stay.
         */
        public SuggestViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) findView(R.id.sapi_sdk_suggest_map_name);
            addressText = (TextView) findView(R.id.sapi_sdk_suggest_map_address);
            divider = findView(R.id.sapi_sdk_suggest_addr_bottom_line);
            Resources resources = itemView.getContext().getResources();
            if (nightMode) {
                itemView.setBackgroundColor(resources.getColor(R.color.sapi_sdk_addr_edit_suggest_list_layout_bg_dark_color));
                nameText.setTextColor(resources.getColor(R.color.sapi_sdk_addr_suggest_list_item_name_text_dark_color));
                addressText.setTextColor(resources.getColor(R.color.sapi_sdk_addr_suggest_list_item_detail_text_dark_color));
                divider.setBackgroundColor(resources.getColor(R.color.sapi_sdk_addr_edit_input_bottom_line_bg_dark_color));
            }
        }

        @Override
        public void bindData(Object data) {
            JSONObject json = (JSONObject) data;
            // optString returns an empty string for a missing key, so name and address are never
            // null.
            String name = json.optString("map_name");
            String address = json.optString("map_address");

            // A name without the keyword is shown as plain text. Only the first match is colored,
            // and the color is the same in either mode.
            int i = name.indexOf(keyword);
            if (i >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                Resources resources = nameText.getContext().getResources();
                builder.setSpan(
                        new ForegroundColorSpan(resources.getColor(R.color.sapi_sdk_color_4e6ff2)),
                        i,
                        i + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(builder);
            } else {
                nameText.setText(name);
            }

            addressText.setText(address);
        }


    }

}

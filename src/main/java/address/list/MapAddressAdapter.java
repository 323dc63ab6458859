/*
 * Lists map address search results in a RecyclerView between one search-box header row and one
 * load-more footer row. setItems and clearItems replace the contents of jsonItems in place and
 * refresh the whole list. getItemViewType maps each adapter position to header, result or footer,
 * and onBindViewHolder converts a result position back to a list index. On each bind, result rows
 * read the selected id from the shared AddressSearchState and the current keyword; on a tap they
 * report to itemClickListener and then rebind all rows.
 */
package address.list;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import address.base.adapter.BaseListAdapter;
import address.base.adapter.BaseViewHolder;
import address.base.adapter.LoadMoreViewHolder;
import address.state.AddressSearchState;

import com.baidu.pass.ecommerce.view.ScrollRecyclerView;
import com.baidu.sapi2.ecommerce.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapAddressAdapter extends BaseListAdapter {

    /**
     * 头部数量
     */
    public int headerCount = 1;

    /**
     * 尾部数量
     */
    public int footerCount = 1;

    /**
     * json list
     */
    public List<JSONObject> jsonItems;

    /**
     * Handed to the footer holder on every bind; setItems overwrites it.
     */
    public boolean hasMore = true;

    /**
     * Called with the result index and its JSONObject when a result row is tapped; it may be left
     * null.
     */
    public ScrollRecyclerView.OnItemClickListener itemClickListener;

    /**
     * When non-empty, its first occurrence in each result name is colored.
     */
    public String keyword;

    /**
     * Shared state whose selectedMapAddrId decides which result row shows as checked.
     */
    public AddressSearchState searchState;

    public boolean darkMode;

    public MapAddressAdapter(AddressSearchState searchState, boolean nightMode) {
        this.searchState = searchState;
        this.darkMode = nightMode;
    }

    /**
     * With no results, the header and footer are hidden as well. With three results, 1 + 3 + 1
     * gives five rows.
     */
    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        if (dataCount == 0) {
            return 0;
        }
        return dataCount + headerCount + footerCount;
    }

    /**
     * With headerCount 1 and three results, position 0 is type 0, positions 1 to 3 are type 1, and
     * position 4 is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return 0;
        } else if (position >= headerCount && position < headerCount + getDataCount()) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types 0, 1 and 2 match getItemViewType: search box, result row and load-more
        // footer.
        if (viewType == 0) {
            return new MapSearchBoxViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_sapi_sdk_addr_map_searchbox, parent, false));
        } else if (viewType == 1) {
            return new MapAddressViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_sapi_sdk_item_address_map, parent, false));
        } else {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_sapi_sdk_item_address_map_load_more, parent, false),
                    darkMode);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        int itemViewType = getItemViewType(position);
        Object data;
        if (1 == itemViewType) {
            // Converts the adapter position to an index into jsonItems, so position 2 becomes
            // index 1. The holder receives this index, not the adapter position.
            position = position - headerCount;
            data = jsonItems.get(position);
        } else if (2 == itemViewType) {
            // The footer is bound with the hasMore flag instead of a JSON item.
            data = hasMore;
        } else {
            // The header has nothing to bind.
            return;
        }
        baseViewHolder.bindData(position, data);
    }

    /**
     * Keeps the same list object when one exists, so references to jsonItems stay valid.
     */
    public void clearItems() {
        if (jsonItems == null) {
            jsonItems = new ArrayList<JSONObject>();
        } else {
            jsonItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all items rather than appending. data must be non-null, because addAll is called on
     * it.
     */
    public void setItems(List<JSONObject> data, boolean hasMore) {
        this.hasMore = hasMore;
        if (jsonItems == null) {
            jsonItems = new ArrayList<JSONObject>();
        } else {
            jsonItems.clear();
        }
        jsonItems.addAll(data);
        notifyDataSetChanged();
    }

    public final int getDataCount() {
        return jsonItems == null ? 0 : jsonItems.size();
    }


    /**
     * An inner class, so it can read darkMode, keyword, searchState and itemClickListener and call
     * notifyDataSetChanged on the adapter.
     */
    public class MapAddressViewHolder extends BaseViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameText;
        public TextView distanceText;
        public TextView addressText;
        public ImageView checkedIcon;
        public View divider;

        public MapAddressViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.sapi_sdk_addr_map_item_ic);
            nameText = (TextView) itemView.findViewById(R.id.sapi_sdk_addr_map_item_name);
            distanceText = (TextView) itemView.findViewById(R.id.sapi_sdk_addr_map_item_distance);
            addressText = (TextView) itemView.findViewById(R.id.sapi_sdk_addr_map_item_address);
            checkedIcon = (ImageView) itemView.findViewById(R.id.sapi_sdk_addr_map_item_checked_ic);
            divider = itemView.findViewById(R.id.sapi_sdk_addr_map_item_line);

            Resources resources = itemView.getContext().getResources();
            // The dark colors are applied once at creation; the item background is set again on
            // each bind.
            if (darkMode) {
                itemView.setBackgroundColor(resources.getColor(R.color.sapi_sdk_addr_list_bg_dark_color));
                nameText.setTextColor(resources.getColor(R.color.sapi_sdk_addr_suggest_list_item_name_text_dark_color));
                distanceText.setTextColor(resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_py_text_dark_color));
                addressText.setTextColor(resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_py_text_dark_color));
                divider.setBackgroundColor(resources.getColor(R.color.sapi_sdk_dialog_address_selector_line_dark_color));
                checkedIcon.setImageResource(R.drawable.sapi_sdk_addr_map_addr_checked_dark_ic);
                itemView.setBackgroundResource(R.drawable.sapi_sdk_map_addr_item_bg_dark);
            } else {
                itemView.setBackgroundResource(R.drawable.sapi_sdk_map_addr_item_bg);
            }

        }

        @Override
        public void onClick(View view) {
            // position and itemData are the values stored by the last bindData call, so the
            // listener gets the result index, not the adapter position.
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(position, itemData);
            }
            // Rebinds every row so each one re-reads searchState.selectedMapAddrId, and the
            // checked marks follow any change the listener made.
            notifyDataSetChanged();
        }

        @Override
        public void bindData(int position, Object data) {
            JSONObject item = (JSONObject) data;
            this.position = position;
            this.itemData = item;
            // check selected state
            String mapId = searchState.selectedMapAddrId;
            boolean isSelected = false;
            // An empty selected id marks no row, even a result whose map_addrid is also empty.
            if (!TextUtils.isEmpty(mapId)) {
                isSelected = TextUtils.equals(item.optString("map_addrid"), mapId);
            }
            if (isSelected) {
                // A recycled holder may come from an unselected row, so the item background is set
                // again.
                itemView.setBackgroundResource(darkMode ? R.drawable.sapi_sdk_map_addr_item_bg_dark : R.drawable.sapi_sdk_map_addr_item_bg);
                checkedIcon.setVisibility(View.VISIBLE);
                if (darkMode) {
                    iconView.setImageResource(R.drawable.sapi_sdk_addr_map_location_addr_checked_dark_ic);
                } else {
                    iconView.setImageResource(R.drawable.sapi_sdk_addr_map_location_addr_checked_ic);
                }
            } else {
                // Unselected rows have a transparent background.
                itemView.setBackgroundColor(Color.TRANSPARENT);
                if (darkMode) {
                    iconView.setImageResource(R.drawable.sapi_sdk_addr_map_location_addr_no_check_dark_ic);

                } else {
                    iconView.setImageResource(R.drawable.sapi_sdk_addr_map_location_addr_no_check_ic);
                }
                checkedIcon.setVisibility(View.GONE);
            }
            //name
            String name = item.optString("map_name");
            if (!TextUtils.isEmpty(keyword)) {
                // Only the first match is highlighted. For the name "Central Park Central" and the
                // keyword "Central", only characters 0 to 7 are colored.
                int i = name.indexOf(keyword);
                if (i >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(name);
                    Resources resources = nameText.getContext().getResources();
                    if (darkMode) {
                        builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.sapi_sdk_color_4e6ff2_dark)), i, i + keyword.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.sapi_sdk_color_4e6ff2)), i, i + keyword.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nameText.setText(builder);
                } else {
                    nameText.setText(name);
                }
            } else {
                nameText.setText(name);
            }
            // distance
            int distance = item.optInt("map_distance");
            // Below 1000 the value is shown in meters, otherwise in kilometers with one decimal:
            // 999 gives "999m" and 1500 gives "1.5km".
            if (distance < 1000) {
                distanceText.setText(distance + "m");
            } else {
                float v = distance / 1000.0f;
                distanceText.setText(String.format("%.1f", v) + "km");
            }
            // address
            String address = item.optString("map_address");
            addressText.setText(address);
            // The holder is already registered as click listener in its constructor, so setting it
            // again has the same effect.
            itemView.setOnClickListener(this);
        }
    }

    /**
     * A plain holder for the search-box header; this adapter binds none of its views.
     */
    public class MapSearchBoxViewHolder extends BaseViewHolder {

        public MapSearchBoxViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}

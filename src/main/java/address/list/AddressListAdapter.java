/*
 * Binds address JSON objects to list rows and passes an address to a listener when a row's edit
 * icon is clicked. The adapter holds state that every row shares: the dark flag, an optional color
 * map, the ids of marked addresses, the listener and the last click time. AddressViewHolder styles
 * its views once, when it is built, from dark and colorMap. bind then fills those views from one
 * JSON object each time the row is shown. On a click, the holder flattens its JSON into a
 * MapObject, copies the region ids and names into an AddressSelectedBean, and hands both to
 * AddressSelectListener.edit.
 */
package address.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.pass.ecommerce.common.MapObject;
import com.baidu.sapi2.ecommerce.R;
import com.baidu.sapi2.ecommerce.enums.PassAddrColorLocation;
import com.baidu.sapi2.ecommerce.result.AddressSelectedBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.core.ui.address.adapter.base.BaseItemBinder;
import sdk.core.ui.address.adapter.base.BaseItemViewHolder;

public class AddressListAdapter extends BaseItemBinder<JSONObject> {
    public Context context;

    public boolean dark;

    /**
     * Every holder shares this field, so two clicks on different rows within 500 ms count as one;
     * the starting value of 0 lets the first click through.
     */
    public long lastClickTime = 0L;

    /**
     * Optional color overrides keyed by location; values go through Color.parseColor, so they must
     * be color strings such as #RRGGBB, and an empty value is skipped.
     */
    public HashMap<PassAddrColorLocation, String> colorMap;

    public AddressSelectListener listener;

    /**
     * Ids whose rows show the marker tag in place of the default and company tags; onClick removes
     * an id once its row's edit icon is clicked.
     */
    public List<String> selectedIds;

    public AddressListAdapter(Context context, boolean dark) {
        this.context = context;
        this.dark = dark;
    }

    @Override
    public BaseItemViewHolder createViewHolder(View view) {
        return new AddressViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sapi_sdk_address_list_item;
    }

    /**
     * One row's views, looked up once; it keeps the bound JSON in data so that onClick builds its
     * result from the row currently shown.
     */
    public class AddressViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public View darkShape;

        public ImageView editIcon;

        public TextView detailView;

        public TextView nameView;

        public TextView companyTag;

        public TextView nuomiTag;

        public TextView phoneView;

        public TextView tagIcon;

        public JSONObject data;

        public TextView defaultTag;

        public AddressViewHolder(View itemView) {
            super(itemView);
            View view = findView(R.id.sapi_sdk_addr_list_item_layout);
            this.tagIcon = (TextView)findView(R.id.sapi_sdk_addr_tag_icon);
            this.nameView = (TextView)findView(R.id.sapi_sdk_addr_name_tv);
            this.phoneView = (TextView)findView(R.id.sapi_sdk_addr_phone_tv);
            this.defaultTag = (TextView)findView(R.id.sapi_sdk_addr_default_tag);
            this.companyTag = (TextView)findView(R.id.sapi_sdk_addr_tag);
            this.nuomiTag = (TextView)findView(R.id.sapi_sdk_nuomi_addr_tag);
            this.detailView = (TextView)findView(R.id.sapi_sdk_addr_detail);
            this.editIcon = (ImageView)findView(R.id.ic_sapi_sdk_addr_edit);
            this.darkShape = findView(R.id.sapi_sdk_addr_tag_icon_dark_shape);
            // Set colorMap and dark before holders are created: this styling runs once per holder,
            // so later changes don't reach the colors and backgrounds of existing rows.
            if (AddressListAdapter.this.colorMap != null) {
                String textColor = AddressListAdapter.this.colorMap.get(PassAddrColorLocation.ADDRESS_ITEM_IC_TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor))
                    this.tagIcon.setTextColor(Color.parseColor(textColor));
            }
            // Only dark mode overrides the layout's styling here, and nothing resets it, so a
            // holder built in dark mode stays dark.
            if (AddressListAdapter.this.dark) {
                Resources resources = AddressListAdapter.this.context.getResources();
                view.setBackgroundResource(R.drawable.sapi_sdk_add_addr_list_item_dark_bg);
                this.editIcon.setImageDrawable(AddressListAdapter.this.context.getResources().getDrawable(R.drawable.sapi_sdk_addr_edit_dark));
                this.nameView.setTextColor(resources.getColor(R.color.sapi_sdk_addr_list_item_user_name_text_dark_color));
                this.phoneView.setTextColor(resources.getColor(R.color.sapi_sdk_addr_list_item_user_name_text_dark_color));
                this.defaultTag.setBackgroundResource(R.drawable.sapi_sdk_add_address_default_tag_dark_bg);
                this.defaultTag.setTextColor(resources.getColor(R.color.sapi_sdk_addr_list_item_user_defalut_tag_text_dark_color));
                this.companyTag.setBackgroundResource(R.drawable.sapi_sdk_add_address_tag_dark_bg);
                this.companyTag.setTextColor(resources.getColor(R.color.sapi_sdk_addr_list_item_user_company_tag_text_dark_color));
                this.detailView.setTextColor(resources.getColor(R.color.sapi_sdk_addr_list_item_addr_text_dark_color));
            }
        }

        @Override
        public void bind(Object item) {
            this.data = (JSONObject)item;
            // optString returns an empty string for a missing key, so trim always has a string to
            // work on.
            String name = this.data.optString("name").trim();
            this.nameView.setText(name);
            this.phoneView.setText(this.data.optString("mobile").trim());
            boolean isDefault = true;
            // Only an is_default value of exactly 1 shows the default tag; a missing key counts as
            // 0.
            if (this.data.optInt("is_default", 0) != 1)
                isDefault = false;
            TextView textView = this.defaultTag;
            // 0 is View.VISIBLE and 8 is View.GONE; the code uses these raw values throughout.
            byte visibility = 0;
            if (!isDefault)
                visibility = 8;
            textView.setVisibility(visibility);
            String tag = this.data.optString("tag");
            if (TextUtils.isEmpty(tag)) {
                this.companyTag.setVisibility(8);
            } else {
                this.companyTag.setVisibility(0);
                this.companyTag.setText(tag);
            }
            // The text is cleared first because a recycled holder may still show the previous
            // row's initial; only the fallback case below sets new text.
            this.tagIcon.setText("");
            if (AddressListAdapter.this.dark) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            // The dark shape is shown in dark mode, but the fallback case hides it again, so it
            // appears only behind the three icon tags.
            this.darkShape.setVisibility(visibility);
            // 0: home, 1: school, 2: company, -1: any other tag
            byte tagType = -1;
            // The hash narrows the tag to one candidate and equals confirms it, so any other tag
            // that shares a hash still ends up as -1.
            switch(tag.hashCode()) {
                default:
                    break;
                case 751995:
                    if (tag.equals("学校"))
                        tagType = 1;
                    break;
                case 667660:
                    if (tag.equals("公司"))
                        tagType = 2;
                    break;
                case 23478:
                    if (tag.equals("家"))
                        tagType = 0;
                    break;
            }
            switch(tagType) {
                // Any other tag, including an empty one, shows the first character of the name on
                // the generic icon background; for example, "Li" gives "L", and an empty name
                // gives empty text.
                default:
                    this.darkShape.setVisibility(8);
                    String initial = "";
                    if (!TextUtils.isEmpty(name))
                        initial = name.substring(0, 1);
                    this.tagIcon.setText(initial);
                    this.tagIcon.setBackgroundResource(R.drawable.sapi_sdk_add_address_tag_icon_bg);
                    if (AddressListAdapter.this.colorMap != null) {
                        String bgColor = AddressListAdapter.this.colorMap.get(PassAddrColorLocation.ADDRESS_ITEM_IC_BG_COLOR);
                        if (!TextUtils.isEmpty(bgColor)) {
                            // The cast requires this background to inflate as a GradientDrawable;
                            // setColor then replaces its fill with the configured color.
                            GradientDrawable gradientDrawable = (GradientDrawable)this.tagIcon.getBackground();
                            gradientDrawable.setColor(Color.parseColor(bgColor));
                            this.tagIcon.setBackgroundDrawable(gradientDrawable);
                        }
                    }
                    break;
                case 2:
                    this.tagIcon.setBackgroundResource(R.drawable.sapi_sdk_addr_tag_company);
                    break;
                case 1:
                    this.tagIcon.setBackgroundResource(R.drawable.sapi_sdk_addr_tag_school);
                    break;
                case 0:
                    this.tagIcon.setBackgroundResource(R.drawable.sapi_sdk_addr_tag_home);
                    break;
            }
            // These are reset before the check so that a recycled holder doesn't keep the marker,
            // or a stale id, from an earlier row.
            this.nuomiTag.setVisibility(8);
            this.nuomiTag.setTag(null);
            String addrId = this.data.optString("addr_id").trim();
            // For a marked address, the marker replaces both the default and company tags, and its
            // id is stored as the view tag for onClick to read.
            if (AddressListAdapter.this.selectedIds != null && AddressListAdapter.this.selectedIds.size() > 0 && AddressListAdapter.this.selectedIds.contains(addrId)) {
                this.nuomiTag.setVisibility(0);
                this.nuomiTag.setTag(addrId);
                this.defaultTag.setVisibility(8);
                this.companyTag.setVisibility(8);
            }
            JSONObject addrInfo = this.data.optJSONObject("addr_info");
            if (addrInfo != null) {
                String province = addrInfo.optString("province_name");
                String city = addrInfo.optString("city_name");
                String district = addrInfo.optString("district_name");
                String town = addrInfo.optString("town_name");
                String detail = addrInfo.optString("detail_addr");
                // The parts are joined with no separator, and a missing part adds an empty string;
                // for example, province "P", no city and district "D" give "PD" followed by the
                // town and detail.
                this.detailView.setText(province + city + district + town + detail);
            } else {
                this.detailView.setText("");
            }
            // Only the edit icon is wired to onClick.
            this.editIcon.setOnClickListener(this);
        }

        /* Copies all non-array values into the map, flattening nested objects. */
        public final void fillMap(MapObject mapObject, JSONObject json) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Nested objects merge into the same flat map, so a key met later replaces an
                // earlier one of the same name; for example,
                // {"name":"A","addr_info":{"city_id":"1"}} yields name=A and city_id=1.
                Object value = json.opt(key);
                if (value instanceof JSONObject) {
                    fillMap(mapObject, (JSONObject)value);
                } else if (!(value instanceof JSONArray)) {
                    mapObject.putValue(key, json.opt(key));
                }
            }

        }

        @Override
        public void onClick(View view) {
            long now = System.currentTimeMillis();
            // A click within 500 ms of the last accepted one is ignored without updating
            // lastClickTime, so a burst of clicks can't keep extending the wait.
            if (now - AddressListAdapter.this.lastClickTime < 500L)
                return;
            // The marker is cleared on the first accepted click, and the id in its tag is removed
            // from selectedIds, so a later bind of this row won't show the marker again.
            if (this.nuomiTag != null) {
                this.nuomiTag.setVisibility(8);
                String tag = (String)this.nuomiTag.getTag();
                if (AddressListAdapter.this.selectedIds != null)
                    AddressListAdapter.this.selectedIds.remove(tag);
            }
            AddressListAdapter.this.lastClickTime = now;
            if (AddressListAdapter.this.listener != null) {
                MapObject mapObject;
                if (this.data == null) {
                    mapObject = null;
                } else {
                    mapObject = new MapObject();
                    // Flattening lets the ids and names nested in addr_info be read below by plain
                    // key.
                    fillMap(mapObject, this.data);
                }
                AddressSelectedBean addressSelectedBean = new AddressSelectedBean();
                addressSelectedBean.countryId = mapObject.getStrValue("country_id");
                addressSelectedBean.countryName = mapObject.getStrValue("country_name");
                addressSelectedBean.provinceId = mapObject.getStrValue("province_id");
                addressSelectedBean.provinceName = mapObject.getStrValue("province_name");
                addressSelectedBean.cityId = mapObject.getStrValue("city_id");
                addressSelectedBean.cityName = mapObject.getStrValue("city_name");
                addressSelectedBean.districtId = mapObject.getStrValue("district_id");
                addressSelectedBean.districtName = mapObject.getStrValue("district_name");
                addressSelectedBean.townId = mapObject.getStrValue("town_id");
                addressSelectedBean.townName = mapObject.getStrValue("town_name");
                // The listener receives both the full flat map and the bean holding only the
                // region ids and names.
                AddressListAdapter.this.listener.edit(mapObject, addressSelectedBean);
            }
        }
    }

    /**
     * Receives the flattened address map and the region bean when a row's edit icon is clicked.
     */
    public static interface AddressSelectListener {
        void edit(MapObject address, AddressSelectedBean selectedBean);
    }
}

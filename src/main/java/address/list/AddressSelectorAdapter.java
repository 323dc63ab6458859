/*
 * Prepares and displays a one-level address picker list in a RecyclerView. The constructor passes
 * the incoming AddressData through prepareData, which edits its addressList in place. prepareData
 * may insert a placeholder entry flagged isNotSelected, then a header entry at index 0 that
 * carries the hot list, and records that header in hasHotHeader. onBindViewHolder draws each entry
 * in one of two ways: as a plain address row, highlighted when its id equals
 * addressData.selectedId, or, for the entry holding hot entries, as a grid of up to eight buttons.
 * The night mode flag, fixed at construction, picks dark or light resources throughout.
 */
package address.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.sapi2.ecommerce.R;
import com.baidu.sapi2.ecommerce.result.AddressBean;

import address.model.data.AddressData;

import java.util.Iterator;
import java.util.List;

/**
 * Rows come only from addressData.addressList, so the inserted placeholder and hot header rows are
 * counted and bound like any other entry. Every row uses one view type and one layout.
 */
public class AddressSelectorAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, to create the hot-list views and to look up every color, drawable and
     * dimension.
     */
    public Context context;
    /**
     * The prepared data, which may differ from what was passed in because prepareData can add rows
     * to its addressList.
     */
    public AddressData addressData;
    /**
     * True only when the last prepareData call inserted the hot header row itself. When true, the
     * category label moves from position 0 to position 1.
     */
    public boolean hasHotHeader;
    public boolean nightMode;
    public AddressSelectListener listener;
    /**
     * When true, updateHotSelection marks the hot entry whose id equals selectedHotId; when false,
     * it clears every hot entry's mark.
     */
    public boolean hotMatchEnabled;
    public String selectedHotId;

    public interface AddressSelectListener {
    }

    /**
     * Preparation runs here, before the adapter is attached, so getItemCount already includes any
     * inserted rows.
     */
    public AddressSelectorAdapter(Context context, boolean isNightMode, AddressData addressData) {
        this.context = context;
        nightMode = isNightMode;
        this.addressData = prepareData(addressData);
    }

    /**
     * Mutates the list it is given and returns the same AddressData, or null for null input. Order
     * matters: the placeholder check looks at the original first entry, and the hot header is
     * inserted afterwards so it ends up above the placeholder. For example, addressList [A, B],
     * with A.hasLeaf and A.isNotSelected both false, and hotList [H1, H2] becomes [header,
     * placeholder, A, B], and hasHotHeader turns true.
     */
    public final AddressData prepareData(AddressData addressData) {
        // Reset on every call so a true value left from earlier data does not survive data for
        // which no hot header is inserted.
        hasHotHeader = false;
        if (addressData == null) {
            return null;
        }
        List<AddressBean> addressBeans = addressData.addressList;
        if (addressBeans == null || addressBeans.size() == 0) {
            // An empty or missing list is returned untouched, with no placeholder or hot header,
            // even if a hot list exists.
            return addressData;
        }
        AddressBean addressBean = addressBeans.get(0);
        // The isNotSelected check keeps a second placeholder from being added on top of one
        // already at the front.
        if (addressBean != null && !addressBean.hasLeaf && !addressBean.isNotSelected) {
            AddressBean addressBeanDefault = new AddressBean();
            // The placeholder takes the type of the entry it precedes; the id "-1" and the
            // isNotSelected flag set it apart from real entries.
            addressBeanDefault.id = "-1";
            addressBeanDefault.name = "暂不选择";
            addressBeanDefault.type = addressBean.type;
            addressBeanDefault.isNotSelected = true;
            addressBeans.add(0, addressBeanDefault);
        }
        List<AddressBean> hotAddressBean = addressData.hotList;
        AddressBean targetItem = addressBeans.get(0);
        if (hotAddressBean != null && !hotAddressBean.isEmpty()) {
            // If the first entry already carries hot entries, no new header is added and only its
            // selection marks are refreshed; hasHotHeader then stays false.
            if (targetItem.hotlists == null) {
                targetItem = new AddressBean();
                targetItem.hotlists = hotAddressBean;
                // Setting hasLeaf to true also keeps a later prepareData pass from putting a
                // placeholder above this header.
                targetItem.hasLeaf = true;
                addressBeans.add(0, targetItem);
                hasHotHeader = true;
            }
            updateHotSelection(targetItem);
        }
        return addressData;
    }

    /**
     * Requires addressBean.hotlists to be non-null. When hotMatchEnabled is set, selectedHotId
     * must also be non-null, since equals is called on it. Every hot entry whose id matches is
     * marked and all others are cleared.
     */
    public final void updateHotSelection(AddressBean addressBean) {
        Iterator it;
        if (hotMatchEnabled) {
            it = addressBean.hotlists.iterator();
            while (it.hasNext()) {
                AddressBean address = (AddressBean) it.next();
                // Written for every entry, so an entry marked earlier is cleared when its id no
                // longer matches.
                address.isHotSelected = selectedHotId.equals(address.id);
            }
            return;
        }
        it = addressBean.hotlists.iterator();
        while (it.hasNext()) {
            ((AddressBean) it.next()).isHotSelected = false;
        }
    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list rather than a failure.
        if (addressData == null) {
            return 0;
        }
        List<AddressBean> addressBeans = addressData.addressList;
        return addressBeans != null ? addressBeans.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
                                 @SuppressLint("RecyclerView") final int position) {
        // 8 and 0 are the View.GONE and View.VISIBLE values. i starts as GONE and is reused first
        // for the pinyin label and then for the category label.
        int i = 8;
        // Zero, used both as the vertical padding of each hot row and as the first column index.
        int i2 = 0;
        final AddressViewHolder holder = (AddressViewHolder) viewHolder;
        if (addressData != null) {
            List<AddressBean> addressBeans = addressData.addressList;
            if (addressBeans != null && addressBeans.size() != 0) {
                final AddressBean addressBean = addressBeans.get(position);
                if (addressBean != null) {
                    // An entry with no hot entries is a plain address row; any other entry is
                    // drawn as the hot grid. Each branch sets the visibility of both the row views
                    // and the hot views, because holders are reused between the two kinds.
                    if (addressBean.hotlists == null || addressBean.hotlists.isEmpty()) {
                        holder.hotText.setVisibility(8);
                        holder.hotGroupLayout.setVisibility(8);
                        holder.itemLayout.setVisibility(0);
                        TextView textView = holder.pinyinText;
                        String str = addressBean.namePyInit;
                        if (str == null) {
                            str = "";
                        }
                        // A missing pinyin initial shows as an empty label rather than throwing on
                        // toUpperCase.
                        textView.setText(str.toUpperCase());
                        TextView textView2 = holder.pinyinText;
                        // The pinyin label shows only for entries flagged isShowPy. Other entries
                        // get GONE, which also hides a label left visible by a recycled holder.
                        if (addressBean.isShowPy) {
                            i = 0;
                        }
                        textView2.setVisibility(i);
                        TextView textView3 = holder.nameText;
                        str = addressBean.name;
                        if (str == null) {
                            str = "";
                        }
                        textView3.setText(str);
                        // A null selectedId means no row is selected, so every row takes the
                        // unselected style.
                        if (addressData.selectedId == null || !addressData.selectedId.equals(addressBean.id)) {
                            if (nightMode) {
                                // Unselected rows use a drawable background and selected rows a
                                // plain color. Both branches set background, text color and check
                                // icon, so no earlier row's style carries over.
                                holder.itemLayout
                                        .setBackground(context.getResources().getDrawable(R.drawable.sapi_sdk_addr_selector_item_bg_dark));
                                holder.nameText.setTextColor(
                                        context.getResources().getColor(R.color.sapi_sdk_dialog_address_selector_item_address_text_dark_color));
                            } else {
                                holder.itemLayout
                                        .setBackground(context.getResources().getDrawable(R.drawable.sapi_sdk_addr_selector_item_bg));
                                holder.nameText.setTextColor(
                                        context.getResources().getColor(R.color.sapi_sdk_dialog_address_selector_item_address_text_color));
                            }
                            holder.checkIcon.setVisibility(8);
                        } else {
                            if (nightMode) {
                                holder.itemLayout.setBackgroundColor(context.getResources()
                                        .getColor(R.color.sapi_sdk_dialog_address_selector_item_selected_dark_bg));
                                holder.nameText.setTextColor(context.getResources()
                                        .getColor(R.color.sapi_sdk_dialog_address_selector_item_address_selected_text_dark_color));
                            } else {
                                holder.itemLayout.setBackgroundColor(
                                        context.getResources().getColor(R.color.sapi_sdk_dialog_address_selector_item_selected_bg));
                                holder.nameText.setTextColor(context.getResources()
                                        .getColor(R.color.sapi_sdk_dialog_address_selector_item_address_selected_text_color));
                            }
                            holder.checkIcon.setVisibility(0);
                            // The check icon is tinted with the light-mode selected text color in
                            // both modes.
                            holder.checkIcon.setColorFilter(context.getResources()
                                    .getColor(R.color.sapi_sdk_dialog_address_selector_item_address_selected_text_color));
                        }
                        // The listener receives the adapter, this position and the entry. The
                        // position counts any inserted rows above this one.
                        holder.itemLayout.setOnClickListener(new IndexedClickListener(this, position, addressBean));
                    } else {
                        holder.itemLayout.setVisibility(8);
                        holder.hotText.setVisibility(0);
                        holder.hotGroupLayout.setVisibility(0);
                        // Hot buttons are built fresh on every bind, so views from the holder's
                        // previous bind are removed first.
                        holder.hotGroupLayout.removeAllViews();
                        List<AddressBean> arrayList = addressBean.hotlists;
                        if (arrayList.size() > 8) {
                            // At most eight hot entries are shown, which at four per row means at
                            // most two rows. subList is a view, so the entry's own list keeps its
                            // length.
                            arrayList = arrayList.subList(0, 8);
                        }
                        // Hot cities are laid out in rows of four; the last row may be partial.
                        // For example, 7 entries give 2 rows, the second with 3 cells.
                        int size = (arrayList.size() + 3) / 4;
                        for (int row = 0; row < size; row++) {
                            LinearLayout linearLayout = new LinearLayout(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            // The same dimension is used for both left and right padding; top and
                            // bottom padding are zero.
                            linearLayout.setPadding((int) context.getResources()
                                    .getDimension(R.dimen.sapi_sdk_address_dialog_item_hot_group_top_padding), i2, (int) context
                                    .getResources().getDimension(R.dimen.sapi_sdk_address_dialog_item_hot_group_top_padding), i2);
                            int column = i2;
                            while (column < 4) {
                                // Cells past the end of the list get null, so the last row needs
                                // no separate bound check.
                                AddressBean addressBean2 = (row * 4) + column < arrayList.size() ? arrayList.get((row * 4) + column) : null;
                                // A null entry, or a cell past the last entry, is skipped together
                                // with its spacer, so that row ends up with fewer cells.
                                if (addressBean2 != null) {
                                    TextView textView4 = new TextView(context);
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) context.getResources()
                                            .getDimension(R.dimen.sapi_sdk_address_dialog_item_hot_group_text_width), (int) context
                                            .getResources().getDimension(R.dimen.sapi_sdk_address_dialog_item_hot_group_text_height));
                                    layoutParams2.bottomMargin = (int) context.getResources()
                                            .getDimension(R.dimen.sapi_sdk_address_dialog_item_hot_group_text_top_margin);
                                    textView4.setLayoutParams(layoutParams2);
                                    // The 13 is in dp units and is fixed here rather than taken
                                    // from a resource.
                                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                                    textView4.setClickable(true);
                                    // The selected style comes from isHotSelected as set by
                                    // updateHotSelection, not from addressData.selectedId.
                                    if (addressBean2.isHotSelected) {
                                        if (nightMode) {
                                            textView4.setBackground(context.getResources()
                                                    .getDrawable(R.drawable.sapi_sdk_dialog_address_nearby_city_bg_selected_dark));
                                            textView4.setTextColor(context.getResources()
                                                    .getColor(R.color.sapi_sdk_dialog_address_hot_city_text_selected_dark));
                                        } else {
                                            textView4.setBackground(context.getResources()
                                                    .getDrawable(R.drawable.sapi_sdk_dialog_address_nearby_city_bg_selected));
                                            textView4.setTextColor(context.getResources()
                                                    .getColor(R.color.sapi_sdk_dialog_address_hot_city_text_selected));
                                        }
                                    } else if (nightMode) {
                                        textView4.setBackground(context.getResources()
                                                .getDrawable(R.drawable.sapi_sdk_dialog_address_nearby_city_dark_bg));
                                        textView4.setTextColor(
                                                context.getResources().getColor(R.color.sapi_sdk_dialog_address_hot_city_text_dark));
                                    } else {
                                        textView4.setBackground(
                                                context.getResources().getDrawable(R.drawable.sapi_sdk_dialog_address_nearby_city_bg));
                                        textView4.setTextColor(
                                                context.getResources().getColor(R.color.sapi_sdk_dialog_address_hot_city_text));
                                    }
                                    textView4.setGravity(Gravity.CENTER);
                                    textView4.setText(addressBean2.name);
                                    // Each hot button gets its own listener holding the adapter
                                    // and that hot entry.
                                    textView4.setOnClickListener(new DefaultClickListener(this, addressBean2));
                                    linearLayout.addView(textView4);
                                    // A weight-1 spacer follows every cell except the fourth,
                                    // spreading the free width evenly between the fixed-width
                                    // cells. A row with three entries therefore ends with a spacer
                                    // after its third cell.
                                    if (column != 3) {
                                        View view = new View(context);
                                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, 0);
                                        layoutParams3.weight = 1.0f;
                                        view.setLayoutParams(layoutParams3);
                                        linearLayout.addView(view);
                                    }
                                }
                                column++;
                            }
                            holder.hotGroupLayout.addView(linearLayout);
                        }
                    }
                    // The category header shows only on the first address row
                    if (hasHotHeader) {
                        // With a hot header at position 0, position 1 is the first entry below it;
                        // the hot row itself never shows the label.
                        i = position != 1 ? 8 : 0;
                        holder.categoryText.setVisibility(i);
                        return;
                    }
                    i = position != 0 ? 8 : 0;
                    holder.categoryText.setVisibility(i);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                      int index) {
        // The item view is inflated against the parent to get layout params but is not attached to
        // it, since RecyclerView attaches it.
        return new AddressViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_sapi_sdk_item_address_selector, viewGroup, false),
                nightMode);
    }


    /**
     * Caches the row's views once. Within this adapter, the category, pinyin and hot labels are
     * colored only here, while nameText is restyled on every bind.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public TextView pinyinText;
        public TextView nameText;
        public TextView hotText;
        public LinearLayout hotGroupLayout;
        public RelativeLayout itemLayout;
        public ImageView checkIcon;
        public View rootView;

        public AddressViewHolder(@NonNull View itemView, boolean isNightMode) {
            super(itemView);
            this.rootView = itemView;
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.sapi_sdk_rl_address_item);
            this.categoryText = (TextView) itemView.findViewById(R.id.sapi_sdk_tv_address_category);
            this.pinyinText = (TextView) itemView.findViewById(R.id.sapi_sdk_tv_address_py);
            this.nameText = (TextView) itemView.findViewById(R.id.sapi_sdk_tv_address_name);
            this.hotText = (TextView) itemView.findViewById(R.id.sapi_sdk_tv_address_hot);
            this.hotGroupLayout = (LinearLayout) itemView.findViewById(R.id.sapi_sdk_ll_address_hot_group);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.sapi_sdk_tv_address_check);
            Resources resources = itemView.getContext().getResources();
            // In light mode, the colors from the layout are kept.
            if (isNightMode) {
                this.hotText.setTextColor(
                        resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_py_text_dark_color));
                this.categoryText.setTextColor(
                        resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_py_text_dark_color));
                this.pinyinText.setTextColor(
                        resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_py_text_dark_color));
                this.nameText.setTextColor(
                        resources.getColor(R.color.sapi_sdk_dialog_address_selector_item_address_text_dark_color));
            }
        }
    }


}

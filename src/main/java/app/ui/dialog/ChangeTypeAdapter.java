/*
 * Shows a list of type names for ChangeTypeDialog. The row at selectedIndex gets red text and a
 * visible icon, and every other row gets black text and no icon. A tapped row reports its position
 * through TypeSelectListener. The adapter itself never moves the highlight; it changes only when
 * selectedIndex is set and the list is bound again.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class ChangeTypeAdapter
        extends RecyclerView.Adapter
{
    //Data.
    public final Context context;
    public String[] types;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is given.
     */
    public int selectedIndex = -1;
    public final TypeSelectListener listener;


    public ChangeTypeAdapter(Context context, TypeSelectListener listener)
    {
        super();

        this.context = context;
        this.listener = listener;
    }

    
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_type_item, viewGroup, false);
        return new TypeViewHolder(view);
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TypeViewHolder vh = (TypeViewHolder) holder;
        if(position == selectedIndex) {
            vh.label.setTextColor(Color.RED);
            vh.iconView.setVisibility(View.VISIBLE);
        }
        else {
            vh.label.setTextColor(Color.BLACK);
            vh.iconView.setVisibility(View.GONE);
        }

        vh.label.setText(types[position]);
        vh.itemView.setOnClickListener(v -> {
            if(listener != null) {
                // getAdapterPosition is read at click time, so the reported index reflects any
                // later moves. It is -1 (NO_POSITION) if the row has been removed.
                listener.onSelected(vh.getAdapterPosition());
            }
        });
    }

    
    @Override
    public int getItemCount()
    {
        // types has no default, so this throws until the array is assigned, as
        // ChangeTypeDialog.updateTypes does.
        return types.length;
    }

    /**
     * ViewHolder.
     */
    public static class TypeViewHolder
            extends RecyclerView.ViewHolder
    {
        public TextView label;
        public View iconView;

        public TypeViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}

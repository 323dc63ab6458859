/*
 * A dialog listing selectable types along the bottom of the screen. The constructor wires a
 * vertical RecyclerView to a ChangeTypeAdapter whose tap callback forwards the index to listener
 * and closes the dialog. updateTypes then fills the list and marks the current choice. listener is
 * read at tap time, so it can be set after construction.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class ChangeTypeDialog
        extends Dialog
{
    //Data.
    public ChangeTypeAdapter adapter;
    public RecyclerView recyclerView;

    public TypeSelectListener listener;

    public ChangeTypeDialog(Context context)
    {
        super(context);

        //Inflate layout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_type_layout, null);
        setContentView(contentView);

        //Can cancel.
        setCancelable(true);

        //Init recycler view.
        recyclerView = contentView.findViewById(R.id.type_list_recyclerview);
        // If listener is null, a tap does nothing and the dialog stays open.
        adapter = new ChangeTypeAdapter(context, index ->
        {
            //Callback listener && dismiss dialog.
            if(listener != null) {
                listener.onSelected(index);
                ChangeTypeDialog.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setContentView(contentView);
        setCancelable(true);

        //Full width at the bottom.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setNavigationBarColor(context.getResources().getColor(R.color.color_bg1));
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT width with BOTTOM gravity makes the window span the screen width along its
        // bottom edge, with its height taken from the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Update type list.
     * @param types: type list.
     * @param selectedIndex: current selected index.
     */
    public void updateTypes(String[] types, int selectedIndex)
    {
        // Both values are set before the full rebind, which redraws every row with them. A
        // selectedIndex outside the array highlights nothing.
        adapter.selectedIndex = selectedIndex;
        adapter.types = types;
        adapter.notifyDataSetChanged();
    }
}

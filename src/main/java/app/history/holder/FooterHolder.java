/*
 * Bare holder for the loading and load-end footer rows, which get no data bound.
 */
package app.history.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(@NonNull View itemView) {
        super(itemView);
    }
}

/*
 * Callback that casts its argument to a RecyclerView.ViewHolder and passes it, with the stored
 * ConfigActivity, to startDragHolder when id is 0. For any other id it passes them to
 * startDragIfAllowed, and it returns that call's result.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.ConfigActivity;

public final class ViewHolderAction implements Invoker {

    public final byte id;
    public final ConfigActivity activity;


    @Override
    public final Object invoke( Object obj) {
         RecyclerView.ViewHolder p0;
        if (id==0) {
            p0 = (RecyclerView.ViewHolder) obj;
            return ConfigActivity.startDragHolder(activity, p0);
        } else {
            p0 = (RecyclerView.ViewHolder) obj;
            return ConfigActivity.startDragIfAllowed(activity, p0);
        }
    }

    public ViewHolderAction(ConfigActivity activity, byte id) {
        super();
        this.id = id;
        this.activity = activity;
    }
}

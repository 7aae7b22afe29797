/*
 * Binds a list of User records to rows of picture, name and invite button in a RecyclerView. Rows
 * are inflated once per holder and rebound per position; each bind wires the invite button to push
 * an invite to that row's user and confirm it with a toast.
 */
package caltatro.dice.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import caltatro.dice.R;
import caltatro.dice.Utils.Util;
import caltatro.dice.model.User;

/**
 * The online users: a row each with picture, name and an invite action that sends them an invite
 * push.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private final Context context;
    private final List<User> users;

    public UserListAdapter(Context context, List<User> users) {
        this.context = context;
        // The list is held by reference, so changes the caller makes to it show once the adapter
        // is notified.
        this.users = users;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getName());
        // Picasso is asked for a picture only when the URL is non-null and non-empty.
        if (user.getPicUrl() != null && !user.getPicUrl().isEmpty())
            Picasso.get().load(user.getPicUrl()).into(holder.picture);
        // The listener is replaced on every bind and captures this position's user, so a recycled
        // row invites the user it now shows.
        holder.invite.setOnClickListener(v -> {
            // Sends a push of type invite to the user's stored pushId.
            Util.sendPush(context, user.getPushId(), "invite");
            Toast.makeText(context, context.getString(R.string.invite_sent, user.getName()), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the three row views so binding does no lookups.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView invite;

        UserViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.user_picture);
            name = itemView.findViewById(R.id.user_name);
            invite = itemView.findViewById(R.id.user_invite);
        }
    }
}

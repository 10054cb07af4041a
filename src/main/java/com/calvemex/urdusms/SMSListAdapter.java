/*
 * Shows a list of messages in a RecyclerView. Each card has a position-numbered title, the message
 * rendered from HTML, and buttons to like, share or copy it. The adapter reports no items until
 * updateItems copies the list size into itemsCount, so callers must call it after filling or
 * changing the list. Liking flips the message's favourite flag in both the database and the
 * in-memory list, and on a favourites screen it asks MainActivity to reload that feed. Sharing and
 * copying both use the text as displayed, not the raw HTML.
 */
package com.calvemex.urdusms;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.Manager.SMSCollectionDB;
import com.calvemex.Model.MessageSMS;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses one view type and one holder class for every row.
 */
public class SMSListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Category heading shown on every card, after the row number.
     */
    private String title = "";
    /**
     * Cached size returned by getItemCount. It stays 0 until updateItems runs, even when smsList
     * already holds items.
     */
    private int itemsCount = 0;

    /**
     * The constructor replaces this with the caller's list, so both sides hold the same list
     * object.
     */
    List<MessageSMS> smsList = new ArrayList<>();

    public SMSListAdapter(Context context, List<MessageSMS> smsList, String title) {
        this.context = context;
        this.smsList = smsList;
        this.title = title;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFeedBottom;
        ImageButton btnShare;
        ImageButton btnLike;
        ImageButton btnCopyText;
        TextSwitcher tsLikesCounter;
        ImageView ivUserProfile;
        TextView txtMessage;
        TextView txtTitle;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            ivFeedBottom = itemView.findViewById(R.id.ivFeedBottom);
            btnShare = itemView.findViewById(R.id.btnShare);
            btnLike = itemView.findViewById(R.id.btnLike);
            btnCopyText = itemView.findViewById(R.id.btnCopyText);
            tsLikesCounter = itemView.findViewById(R.id.tsLikesCounter);
            ivUserProfile = itemView.findViewById(R.id.ivUserProfile);
            txtMessage = itemView.findViewById(R.id.txt_sms);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only CellFeedViewHolder.
        CellFeedViewHolder feedItemHolder = (CellFeedViewHolder) holder;
        bindDefaultFeedItem(position, feedItemHolder);
    }

    private void bindDefaultFeedItem(int position, final CellFeedViewHolder holder) {
        // Alternates the footer image by position: rows 0, 2 and 4 get the first image, rows 1 and
        // 3 the second.
        if (position % 2 == 0) {
            holder.ivFeedBottom.setImageResource(R.drawable.img_feed_bottom_1);
        } else {
            holder.ivFeedBottom.setImageResource(R.drawable.img_feed_bottom_2);
        }
        holder.btnShare.setTag(position);
        holder.btnCopyText.setTag(position);
        holder.btnLike.setTag(holder);
        // Declared final so the click listeners below can read it; the bind-time position is
        // captured the same way.
        final MessageSMS msg = smsList.get(position);
        holder.txtMessage.setText(Html.fromHtml(msg.getmMessage()));
        // For position 2 and title "Jokes" the heading reads "#3- Jokes", so numbering starts from
        // 1.
        holder.txtTitle.setText("#" + (position + 1) + "- " + Html.fromHtml(title));
        // The icon is set in both the liked and unliked cases because a recycled holder keeps the
        // previous row's icon.
        if (msg.isFavourite()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.btnLike.setImageResource(R.drawable.ic_heart_small_blue);
            } else {
                holder.btnLike.setImageResource(R.drawable.ic_heart_small_blue);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            } else {
                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            }
        }

        // Clears any listener left from an earlier binding before attaching one for this row.
        holder.btnLike.setOnClickListener(null);
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSCollectionDB db = new SMSCollectionDB(context);
                if (msg.isFavourite()) {
                    // Writing 0 clears the stored flag for this message's id; the other branch
                    // writes 1 to set it.
                    db.updateIsFavourite(msg.getmId(), 0);
                    // The message is removed and reinserted at the same index, so the list keeps
                    // its order and size while only the flag changes.
                    smsList.remove(position);
                    msg.setFavourite(false);
                    smsList.add(position, msg);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                    } else {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                    }
                } else {
                    smsList.remove(position);
                    msg.setFavourite(true);
                    smsList.add(position, msg);
                    db.updateIsFavourite(msg.getmId(), 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_small_blue);
                    } else {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_small_blue);
                    }
                }
                // Matches the heading without regard to case. On the favourites screen the feed is
                // rebuilt with key "100" so its contents follow the new flag.
                if (title.toLowerCase().contains("favourite")) {
                    ((MainActivity) context).setupFeed("100", "Favourite SMS");
                }
                // Rebinds every visible row so the icons and headings match the list.
                notifyDataSetChanged();
            }
        });


        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the rendered text, so HTML tags in the stored message are not sent.
                sendIntent.putExtra(Intent.EXTRA_TEXT, holder.txtMessage.getText().toString());
                sendIntent.setType("text/plain");
                context.startActivity(sendIntent);
            }
        });

        holder.btnCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled "Message" and carries the same rendered text as sharing.
                ClipData clip = ClipData.newPlainText("Message", holder.txtMessage.getText().toString());
                Toast.makeText(context, "Text has been copied to ClipBoard just paste it anywhere!", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public void updateItems() {
        // Must be called after the list is filled or changed, since getItemCount reads only this
        // cached value.
        itemsCount = smsList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Constant, so every row uses the same layout and holder and the cast in onBindViewHolder
        // holds.
        return 1;
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }
}

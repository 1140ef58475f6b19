/*
 * Lists feedback entries with a title, start and end dates and a look that depends on status.
 * Users can select rows, open an item, act on its chip, or edit and delete it through a popup
 * menu. Every action reads the item from the shown list at the holder's current adapter position
 * and passes it to the listener given at construction. The shown list starts as the full list and
 * is replaced by a title filter. A set of selected items carries selection across row recycling.
 * The confirm-screen flag turns whole-row taps into no-ops, and the selected-background flag marks
 * every bound row as selected.
 */
package com.zenroren.feedbackgenie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.robertlevonyan.views.chip.Chip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: Recycler Vew Adapter Class
 * Input: List of Feedbacks
 * output: View Feedback List Items
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private FeedbackAdapterListener listener;
    /**
     * When true, taps on the whole row do nothing. The inner layout, the chip and the menu still
     * respond.
     */
    private boolean isConfirmScreen;
    private List<FeedbackModel> feedbackTypeList;
    private List<FeedbackModel> feedbackTypeListFilter;
    /**
     * When true, every bound row is marked selected, whatever the selected set holds.
     */
    private boolean isSelectedBg;
    /**
     * The feedbacks whose rows the user has selected, so a recycled row shows the selection of the
     * item bound to it.
     */
    private Set<FeedbackModel> selectedFeedbacks = new HashSet<>();

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener {
        /**
         * A section header shown above rows at shown positions 0 and 5 and hidden on all other
         * rows.
         */
        private LinearLayout linearLayoutLabelRecords;
        private TextView label_records;
        public TextView title;
        public TextView startDate;
        public TextView endDate;
        public TextView status;
        private ImageView menu;
        public Chip chip;
        public Chip expired_live_chip;
        public TextView static_status;
        public LinearLayout ll_chips_expired_live;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            startDate = view.findViewById(R.id.tv_startDate);
            endDate = view.findViewById(R.id.tv_endDate);
            status = view.findViewById(R.id.tv_status);
            linearLayoutLabelRecords = view.findViewById(R.id.ll_label_feedbackDetails_records);
            label_records = view.findViewById(R.id.label_records);
            chip = view.findViewById(R.id.chip_feedback);
            expired_live_chip = view.findViewById(R.id.chip_feedback_expired_live);
            static_status = view.findViewById(R.id.tv_static_status);
            ll_chips_expired_live = view.findViewById(R.id.ll_chips_expired_live);

            View customer_clickable_layout = view.findViewById(R.id.customer_clickable_layout);

            // Tapping this inner layout reports onItemSelected but does not toggle the row's
            // selected state or the set.
            customer_clickable_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                }
            });

            menu = view.findViewById(R.id.feedback_menu);

            View chipView = view.findViewById(R.id.chip_feedback);

            // The chip is only visible for open and draft items, so in practice this fires only
            // for those statuses.
            chipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFeedbackSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                }
            });

            // The popup opens only when the status is open or draft, ignoring case. For live or
            // expired items, tapping the icon does nothing.
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String status = feedbackTypeListFilter.get(getAdapterPosition()).getStatus();
                    if (status.equalsIgnoreCase("open") || status.equalsIgnoreCase("draft"))
                    showPopup(v);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches below paint the background white, so a toggle changes only the
                    // view's selected flag, the set and the listener call.
                    if (isConfirmScreen) return;

                    if (view.isSelected()) {
                        view.setSelected(false);
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // The set is updated before the listener runs, so a rebind triggered from
                        // the listener already sees the new state. Set membership follows
                        // FeedbackModel's equals and hashCode.
                        selectedFeedbacks.remove(feedbackTypeListFilter.get(getAdapterPosition()));
                        listener.onItemDeSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                    } else {
                        view.setSelected(true);
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        selectedFeedbacks.add(feedbackTypeListFilter.get(getAdapterPosition()));
                        listener.onItemSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * The popup is anchored to the tapped menu icon, and this holder handles its item clicks.
         */
        private void showPopup(View v) {
            PopupMenu popup = new PopupMenu(context, v);
            popup.setOnMenuItemClickListener(this::onMenuItemClick);
            popup.inflate(R.menu.feedback_actions);
            popup.show();
        }

        /**
         * Status is checked again at click time. A status other than open or draft, ignoring case,
         * shows a toast that names it instead of calling the listener.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.delete_menu: {
                    FeedbackModel feedback = feedbackTypeListFilter.get(getAdapterPosition());
                    String status = feedback.getStatus();
                    if (status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("draft")) {
                        listener.onDeleteSelected(feedback);
                    }
                    else  Toast.makeText(context,"You can't delete " + status + " feedback",Toast.LENGTH_LONG).show();
                    // Returns true to mark the click as handled, even when only a toast was shown.
                    return true;
                }
                case R.id.edit_menu: {

                    FeedbackModel feedback = feedbackTypeListFilter.get(getAdapterPosition());
                    String status = feedback.getStatus();
                    if (status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Draft")) {
                        listener.onEditSelected(feedback);
                    }
                    else  Toast.makeText(context,"You can't edit " + status + " feedback",Toast.LENGTH_LONG).show();
                    return true;
                }
            }
            // Any other menu id is left unhandled, so it is not consumed.
            return false;
        }
    }


    /**
     * Both list fields start as the caller's list object, so the unfiltered view shows that list
     * directly.
     */
    public FeedbackAdapter(Context context, List<FeedbackModel> feedbackTypeList, FeedbackAdapterListener listener, boolean isSelectedBg, boolean isConfirmScreen) {
        this.context = context;
        this.listener = listener;
        this.feedbackTypeList = feedbackTypeList;
        this.feedbackTypeListFilter = feedbackTypeList;
        this.isSelectedBg = isSelectedBg;
        this.isConfirmScreen = isConfirmScreen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_row_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Headers depend on position in the shown list. For example, a filter that leaves three
        // items shows only Recent Feedbacks, above the first row. Every branch sets the visibility
        // explicitly because a recycled row may still carry a header.
        if(position==0)
        {
            holder.linearLayoutLabelRecords.setVisibility(View.VISIBLE);
            holder.label_records.setText("Recent Feedbacks");
        }
        else  if(position==5)
        {
            holder.linearLayoutLabelRecords.setVisibility(View.VISIBLE);
            holder.label_records.setText("Past Feedbacks");
        }
        else
        {
            holder.linearLayoutLabelRecords.setVisibility(View.GONE);
        }
        final FeedbackModel feedback = feedbackTypeListFilter.get(position);
        String title  =feedback.getTitle();
        String status =   feedback.getStatus();
        holder.title.setText(title);
        // Only the first ten characters of each date are shown, so a string that starts with
        // yyyy-MM-dd keeps just that part. Each date string must be at least ten characters long,
        // or substring throws.
        holder.startDate.setText(feedback.getStartDate().substring(0, 10));
        holder.endDate.setText(feedback.getEndDate().substring(0,10));

        // Matching is exact and case-sensitive here, unlike the ignore-case checks in the click
        // handlers. A status outside these four values sets none of the status views.
        switch (status) {

            // Open items offer an Add Questions chip. The status text, the chip and the status
            // label share one colour, and the live/expired chip row is hidden.
            case "open": {

                holder.status.setText("Open");
                holder.ll_chips_expired_live.setVisibility(View.GONE);
                holder.menu.setImageResource(R.drawable.ic_more_vert_black_18dp);
                holder.menu.setColorFilter(ContextCompat.getColor(context, R.color.open), PorterDuff.Mode.SRC_IN);
                holder.chip.setVisibility(View.VISIBLE);
                holder.static_status.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(Color.parseColor("#c79400"));
                holder.chip.setChipText("Add Questions");
                holder.chip.changeBackgroundColor(Color.parseColor("#c79400"));
                holder.static_status.setTextColor(Color.parseColor("#c79400"));
                break;
            }
            // Draft items show the same views as open items, but in a second colour and with a Go
            // Live chip.
            case "draft": {

                holder.status.setText("Draft");
                holder.ll_chips_expired_live.setVisibility(View.GONE);
                holder.chip.setVisibility(View.VISIBLE);

                holder.menu.setImageResource(R.drawable.ic_more_vert_black_18dp);
                holder.menu.setColorFilter(ContextCompat.getColor(context, R.color.draft), PorterDuff.Mode.SRC_IN);
                holder.static_status.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(Color.parseColor("#1e88e5"));
                holder.chip.setChipText("Go Live");
                holder.chip.changeBackgroundColor(Color.parseColor("#1e88e5"));
                holder.static_status.setTextColor(Color.parseColor("#1e88e5"));
                break;
            }
            // Live and expired items hide the status text, the main chip and the label, and show
            // the live/expired chip row instead. Each case sets all four of these visibilities,
            // because a recycled row may have been bound to another status.
            case "live": {

                holder.status.setVisibility(View.GONE);
                holder.ll_chips_expired_live.setVisibility(View.VISIBLE);
                holder.expired_live_chip.setChipText("Live");
                holder.menu.setColorFilter(ContextCompat.getColor(context, R.color.live), PorterDuff.Mode.SRC_IN);
                holder.menu.setImageResource(R.drawable.ic_live_tv_black_18dp);
                holder.expired_live_chip.changeBackgroundColor(Color.parseColor("#1faa00"));
                holder.chip.setVisibility(View.GONE);
                holder.static_status.setVisibility(View.GONE);
                break;
            }
            // Expired items differ from live ones only in the chip text, the chip and icon
            // colours, and the clock icon.
            case "expired": {

                holder.status.setVisibility(View.GONE);
                holder.ll_chips_expired_live.setVisibility(View.VISIBLE);
                holder.expired_live_chip.setChipText("Expired");
                holder.menu.setColorFilter(ContextCompat.getColor(context, R.color.expired), PorterDuff.Mode.SRC_IN);
                holder.expired_live_chip.changeBackgroundColor(Color.parseColor("#e53935"));
                holder.chip.setVisibility(View.GONE);
                holder.menu.setImageResource(R.drawable.ic_access_time_black_18dp);
                holder.static_status.setVisibility(View.GONE);
                break;
            }
        }

        // Keeps the row background white and syncs its selected state with the bound item
        if (!isSelectedBg && !selectedFeedbacks.contains(feedbackTypeListFilter.get(position))) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.itemView.setSelected(false);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.itemView.setSelected(true);
        }

    }


    @Override
    public int getItemCount() {
        return feedbackTypeListFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override

//            Prepare a search filter

            protected FilterResults performFiltering(CharSequence strSearch) {

                String charString = strSearch.toString();
                List<FeedbackModel> shownList;

                // An empty query restores the full list. Otherwise titles are matched by
                // substring, ignoring case. This runs on a worker thread, so the shown list is
                // only swapped in publishResults.
                if (charString.isEmpty()) {

                    shownList = feedbackTypeList;

                } else {
                    ArrayList<FeedbackModel> filteredList = new ArrayList<>();

                    for (FeedbackModel row : feedbackTypeList) {

                        // Titles are lower-cased with the default locale. For example, the query
                        // Sur matches a title such as Annual survey.
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = shownList;

                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Rebinding all rows also moves the section headers to positions 0 and 5 of the
                // new shown list.
                feedbackTypeListFilter = (ArrayList<FeedbackModel>) filterResults.values;

                notifyDataSetChanged();

            }

        };

    }


    /**
     * onItemSelected fires both from the inner layout and from a whole-row tap that selects the
     * row. onFeedbackSelected fires from the chip, and edit and delete come only from the popup
     * menu.
     */
    public interface FeedbackAdapterListener {
        void onItemSelected(FeedbackModel feedback);

        void onItemDeSelected(FeedbackModel feedback);

        void onEditSelected(FeedbackModel feedback);

        void onDeleteSelected(FeedbackModel feedback);

        void onFeedbackSelected(FeedbackModel feedback);
    }
}

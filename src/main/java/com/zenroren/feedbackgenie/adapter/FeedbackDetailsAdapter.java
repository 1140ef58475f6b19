/*
 * Lists feedback questions, each row showing up to three question texts with their languages, and
 * lets users toggle rows as selected. Selection is kept in a set of items so that recycled rows
 * bind with the right state. Each change is reported to the listener given at construction. A full
 * list and a shown list start as the same list. getFilter replaces the shown list, which binding,
 * taps and the item count read.
 */
package com.zenroren.feedbackgenie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: Recycler Vew Adapter Class
 * Input: List of Questions
 * output: View Questions List Items
 */
public class FeedbackDetailsAdapter extends RecyclerView.Adapter<FeedbackDetailsAdapter.MyViewHolder> implements Filterable {

    private List<FeedbackQuestionsModel> feedbackTypeList;
    private List<FeedbackQuestionsModel> feedbackTypeListFilter;
    boolean isSelectedBg = true;
    /**
     * When true, row taps are ignored, so the selection can only be shown, not changed.
     */
    private boolean isConfirmScreen;
    private FeedbackDetaislAdapterListener listener;
    /**
     * The questions whose rows the user has selected, so a recycled row shows the selection of
     * the item bound to it.
     */
    private Set<FeedbackQuestionsModel> selectedQuestions = new HashSet<>();

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView qst1;
        private TextView qst2;
        private TextView qst3;
        private TextView lan1;
        private TextView lan2;
        private TextView lan3;
        private LinearLayout l1;
        private LinearLayout l2;
        private LinearLayout l3;

        /**
         * Each row has three fixed slots, and each slot pairs a question text with its language
         * inside a layout that can be hidden.
         */
        public MyViewHolder(View view) {
            super(view);
            qst1 = view.findViewById(R.id.tv_row_questions_1);
            qst2 = view.findViewById(R.id.tv_row_questions_2);
            qst3 = view.findViewById(R.id.tv_row_questions_3);
            lan1 = view.findViewById(R.id.tv_row_languages_1);
            lan2 = view.findViewById(R.id.tv_row_languages_2);
            lan3 = view.findViewById(R.id.tv_row_languages_3);
            l1 = view.findViewById(R.id.l1q1);
            l2 = view.findViewById(R.id.l1q2);
            l3 = view.findViewById(R.id.l1q3);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the confirm screen taps are ignored. Elsewhere a tap flips the row's
                    // selected state and reports onItemDeSelected or onItemSelected.
                    if (isConfirmScreen) return;
                    if(view.isSelected()) {
                        view.setSelected(false);
                        // The set is updated before the listener is called, so a rebind triggered
                        // from the listener sees the new state. Membership follows
                        // FeedbackQuestionsModel's equals and hashCode.
                        selectedQuestions.remove(feedbackTypeListFilter.get(getAdapterPosition()));
                        listener.onItemDeSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                    } else {
                        view.setSelected(true);
                        selectedQuestions.add(feedbackTypeListFilter.get(getAdapterPosition()));
                        listener.onItemSelected(feedbackTypeListFilter.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * Both list fields start as the caller's list object, so the unfiltered view shows that list
     * directly.
     */
    public FeedbackDetailsAdapter(Context context, List<FeedbackQuestionsModel> feedbackTypeList, FeedbackDetaislAdapterListener listener, boolean isSelectedBg, boolean isConfirmScreen) {
        this.feedbackTypeList = feedbackTypeList;
        this.feedbackTypeListFilter = feedbackTypeList;
        this.listener = listener;
        this.isSelectedBg = isSelectedBg;
        this.isConfirmScreen = isConfirmScreen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_details_row_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final FeedbackQuestionsModel feedback = feedbackTypeListFilter.get(position);
        // Selection is restored from the set rather than from the recycled view, so a row shows
        // the state of the item now bound to it.
        holder.itemView.setSelected(selectedQuestions.contains(feedback));

        // Question details fill at most three fixed slots in list order. Entries from index 3
        // onward are not shown. For example, with two details only slots 1 and 2 are made visible
        // and filled, and slot 3 is hidden, as a recycled row may still show it.
        holder.l1.setVisibility(View.GONE);
        holder.l2.setVisibility(View.GONE);
        holder.l3.setVisibility(View.GONE);
        // The loop runs over the whole details list, but only indices 0 to 2 match a case. Later
        // indices fall through without effect.
        for (int i = 0; i < feedback.getQuestionDetails().size(); i++) {
            switch (i) {

                case 0: {

                    holder.l1.setVisibility(View.VISIBLE);
                    // Each slot shows the description and language of the detail at the same
                    // index.
                    holder.qst1.setText(feedback.getQuestionDetails().get(i).getDescription());
                    holder.lan1.setText(feedback.getQuestionDetails().get(i).getLanguage());
                    break;
                }
                case 1: {
                    holder.l2.setVisibility(View.VISIBLE);
                    holder.qst2.setText(feedback.getQuestionDetails().get(i).getDescription());
                    holder.lan2.setText(feedback.getQuestionDetails().get(i).getLanguage());
                    break;
                }
                case 2: {
                    holder.l3.setVisibility(View.VISIBLE);
                    holder.qst3.setText(feedback.getQuestionDetails().get(i).getDescription());
                    holder.lan3.setText(feedback.getQuestionDetails().get(i).getLanguage());
                    break;
                }
            }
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

            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<FeedbackQuestionsModel> shownList;

                // An empty query restores the full list. This runs on a worker thread, so the
                // shown list is only swapped in publishResults.
                if (charString.isEmpty()) {

                    shownList = feedbackTypeList;

                } else {
                    ArrayList<FeedbackQuestionsModel> filteredList = new ArrayList<>();

                    for (FeedbackQuestionsModel row : feedbackTypeList) {

                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = shownList;

                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The selected set is not cleared when filtering, so an item that was selected
                // still shows as selected when it reappears after the query is cleared.
                feedbackTypeListFilter = (List<FeedbackQuestionsModel>) filterResults.values;

                // Every row is rebound, which reapplies the selection from the set to each one.
                notifyDataSetChanged();

            }

        };

    }


    /**
     * Implemented by the owner to receive each selection change made by a row tap.
     */
    public interface FeedbackDetaislAdapterListener {
        void onItemSelected(FeedbackQuestionsModel feedback);

        void onItemDeSelected(FeedbackQuestionsModel feedback);

        void onFeedbackDeSelected(FeedbackQuestionsModel feedback);
    }
}

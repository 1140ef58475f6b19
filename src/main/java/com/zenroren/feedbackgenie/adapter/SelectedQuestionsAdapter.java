/*
 * Lists the questions chosen for a feedback. Each row shows the question text, a preview of its
 * answer style and a remove button that hands the question to a listener. A full list and a shown
 * list start as the same object, and binding, counting and clicks all read the shown list. Binding
 * picks one of five preview layouts from the question's type id. A Filter replaces the shown list
 * on the main thread and redraws all rows.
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
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;

import java.util.ArrayList;
import java.util.List;

public class SelectedQuestionsAdapter extends RecyclerView.Adapter<SelectedQuestionsAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private SelectedQuestionsAdapterListener listener;
    private List<FeedbackQuestionDescription> questionsList;
    /**
     * The list the rows display; every adapter position indexes into it.
     */
    private List<FeedbackQuestionDescription> questionsListFilter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView question;
        /**
         * The five preview layouts. At most one is visible per row, chosen in setSmileyVisibility.
         */
        LinearLayout smiley_preview,rating_preview,like_dislike_preview,star_preview,customtext_preview;

        public MyViewHolder(View view) {
            super(view);
            question = view.findViewById(R.id.tv_question_view);

            view.findViewById(R.id.btn_question_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the item at the row's current position in the shown list. The adapter
                    // removes nothing itself, so the listener must change the list and notify the
                    // adapter. A row already on its way out has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemRemoved(questionsListFilter.get(getAdapterPosition()));
                }
            });

            smiley_preview = view.findViewById(R.id.ll_smiley_preview);
            rating_preview = view.findViewById(R.id.ll_rating_preview);
            like_dislike_preview = view.findViewById(R.id.ll_like_dislike_preview);
            star_preview = view.findViewById(R.id.ll_star_preview);
            customtext_preview = view.findViewById(R.id.ll_customtext_preview);
        }
    }

    public SelectedQuestionsAdapter(Context context, List<FeedbackQuestionDescription> questionsList, SelectedQuestionsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.questionsList = questionsList;
        // Sharing one list object lets the caller's changes in onItemRemoved show once it notifies
        // the adapter, as long as no filter has published another list.
        this.questionsListFilter = questionsList;
    }

    @Override
    public SelectedQuestionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_question_row_items, parent, false);

        return new SelectedQuestionsAdapter.MyViewHolder(itemView);
    }

    /**
     * Hides all five previews first, since a recycled holder may still show the one from its last
     * question. It then shows the one matching the type: 1 smiley, 2 star, 3 like/dislike, 4
     * rating, 5 custom text. Any other type, such as 0 or 6, leaves all five hidden. For example,
     * type 4 shows only rating_preview.
     */
    private void setSmileyVisibility(int type,MyViewHolder holder) {
        holder.smiley_preview.setVisibility(View.GONE);
        holder.rating_preview.setVisibility(View.GONE);
        holder.like_dislike_preview.setVisibility(View.GONE);
        holder.star_preview.setVisibility(View.GONE);
        holder.customtext_preview.setVisibility(View.GONE);

        switch (type) {
            case 1:
                holder.smiley_preview.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.star_preview.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.like_dislike_preview.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.rating_preview.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.customtext_preview.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FeedbackQuestionDescription question = questionsListFilter.get(position);
        holder.question.setText(question.getDescription());
        // Must run on every bind, not only in the holder's constructor, because holders are reused
        // for other questions.
        setSmileyVisibility(question.getTypeId(),holder);
    }

    @Override
    public int getItemCount() {
        return questionsListFilter.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a worker thread, so the shown list is only swapped in
                // publishResults.
                List<FeedbackQuestionDescription> shownList;
                if (charString.isEmpty()) {

                    // An empty query shows the full list again, by reference rather than as a
                    // copy.
                    shownList = questionsList;
                } else {
                    List<FeedbackQuestionDescription> filteredList = new ArrayList<>();
                    for (FeedbackQuestionDescription row : questionsList) {
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. notifyDataSetChanged redraws every row because
                // positions in the new list may all differ.
                questionsListFilter = (List<FeedbackQuestionDescription>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * The remove button calls onItemRemoved with the question of its row. The adapter itself never
     * adds to or removes from either list.
     */
    public interface SelectedQuestionsAdapterListener {
        void onItemSelected(FeedbackQuestionDescription question);

        void onItemRemoved(FeedbackQuestionDescription question);

    }
}

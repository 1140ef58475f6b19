/*
 * Shows a list of question templates as rows, each with its heading and a start button, and
 * reports the tapped template to a listener. Two lists are held: the full one given at
 * construction and the shown one, which starts as the same object. Binding, counting and clicks
 * all read the shown list, so positions always refer to it. A Filter can replace the shown list:
 * publishResults swaps it in on the main thread and redraws every row.
 */
package com.zenroren.feedbackgenie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.model.FeedbackDefaultTemplates;

import java.util.ArrayList;
import java.util.List;

public class QuestionsCategoryAdapter extends RecyclerView.Adapter<QuestionsCategoryAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private QuestionsAdapterListener listener;
    private List<FeedbackDefaultTemplates> questionsList;
    /**
     * The list the rows display. getItemCount, onBindViewHolder and the click handler all index
     * into it, so it must only be replaced on the main thread, as publishResults does.
     */
    private List<FeedbackDefaultTemplates> questionsListFilter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView template;

        public MyViewHolder(View view) {
            super(view);
            template = view.findViewById(R.id.tv_template);

            view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current adapter position indexes the shown list, which is the same
                    // list onBindViewHolder read from. A click therefore reaches the item bound to
                    // this row even after earlier rows have moved. A row that has no position while
                    // the list is refreshed is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemSelected(questionsListFilter.get(getAdapterPosition()));
                }
            });
        }
    }


    public QuestionsCategoryAdapter(Context context, List<FeedbackDefaultTemplates> questionsList, QuestionsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.questionsList = questionsList;
        // Both fields start as the same object, so changes the caller makes to its list show once
        // the adapter is notified, until a filter publishes another list.
        this.questionsListFilter = questionsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false takes layout params from the RecyclerView without
        // attaching the row; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questions_template_row_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FeedbackDefaultTemplates template = questionsListFilter.get(position);
        holder.template.setText(template.getTemplateHeading());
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
                List<FeedbackDefaultTemplates> shownList;
                if (charString.isEmpty()) {

                    // An empty query shows the full list again, by reference rather than as a
                    // copy.
                    shownList = questionsList;
                } else {
                    // A non-empty query matches nothing
                    List<FeedbackDefaultTemplates> filteredList = new ArrayList<>();

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. notifyDataSetChanged redraws every row because the new
                // list may differ at any position.
                questionsListFilter = (List<FeedbackDefaultTemplates>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * The start button calls onItemSelected with the template bound to its row.
     */
    public interface QuestionsAdapterListener {
        void onItemSelected(FeedbackDefaultTemplates template);

        void onItemDeSelected(FeedbackDefaultTemplates template);

    }
}

/*
 * Shows template categories as rows with an image and a name, and reports a tapped card to the
 * listener given at construction. The adapter holds a full list and a shown list that start as the
 * same list. getFilter replaces the shown list, and binding and the item count read only the shown
 * list. A row whose name equals Custom Questions, ignoring case, gets a tinted built-in icon.
 * Every other row loads its image from the category's URL through Glide.
 */
package com.zenroren.feedbackgenie.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.model.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Recycler Vew Adapter Class
 * Input: List of Template Categories
 * output: View Category List Items
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> implements Filterable {

    /**
     * Used to look up the tint colour and to start Glide loads.
     */
    private Context context;
    private QuestionsAdapterListener listener;
    private List<TemplateCategory> questionsList;
    /**
     * The list the rows are bound from. publishResults replaces it, and notifyDataSetChanged then
     * rebinds.
     */
    private List<TemplateCategory> questionsListFilter;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.card_view_image);
            title = view.findViewById(R.id.card_view_image_title);
            View card_template = view.findViewById(R.id.card_template);
            // Only the card view inside the row reacts to taps, not the whole row.
            card_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the item is looked up by the
                    // holder's current position rather than the one it had when bound.
                    listener.onItemSelected(questionsList.get(getAdapterPosition()));
                }
            });
        }
    }


    public CategoryAdapter(Context context, List<TemplateCategory> questionsList, QuestionsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.questionsList = questionsList;
        // Both fields refer to the same list object, so until a filter runs, changes to the
        // caller's list show up in the rows after the next notify.
        this.questionsListFilter = questionsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout's own parameters apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TemplateCategory category = questionsListFilter.get(position);
        holder.title.setText(category.getCategoryName());
        // For example, a category named custom questions also takes this branch, because the
        // comparison ignores case.
        if(category.getCategoryName().equalsIgnoreCase("Custom Questions")) {
            holder.image.setImageResource(R.drawable.ic_add_circle_outline_white_48dp);
            // MULTIPLY combines the accent colour with the icon's own pixels instead of replacing
            // them.
            holder.image.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        else {
            // A recycled row may still carry the tint and scale type of the custom-questions row.
            holder.image.clearColorFilter();
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the URL into the recycled ImageView, and it handles a row that is
            // rebound before an earlier load finishes.
            Glide.with(context)
                    .load(category.getImageUrl())
                    .apply(RequestOptions.fitCenterTransform())
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return questionsListFilter.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override

//            Prepare a search filter

            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<TemplateCategory> shownList;

                // An empty query restores the full list. This runs on a worker thread, so the
                // shown list is only swapped in publishResults.
                if (charString.isEmpty()) {

                    shownList = questionsList;

                } else {
                    ArrayList<TemplateCategory> filteredList = new ArrayList<>();

                    for (TemplateCategory row : questionsList) {

                    }
                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = shownList;

                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The cast is unchecked. values is either the full list or the new list built in
                // performFiltering.
                questionsListFilter = (List<TemplateCategory>) filterResults.values;

                // The shown list may change entirely, so every row is rebound rather than notified
                // one by one.
                notifyDataSetChanged();

            }

        };

    }


    /**
     * Implemented by the adapter's owner to receive the category whose card was tapped.
     */
    public interface QuestionsAdapterListener {

        void onItemSelected(TemplateCategory category);

        void onItemRemoved(TemplateCategory templateCategory);

    }


}

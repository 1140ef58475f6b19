/*
 * Shows, as a grouped bar chart, how many responses a feedback form received per day for each
 * question type. initViews sets up the chart, its legend, axes and marker, then asks the API for
 * the counts of the "feedbackId" intent extra. The reply comes back through success or failure;
 * success stores the list and calls setChart. setChart turns each day's counts into five bar
 * series, fills skipped days with zero bars, and draws them in groups. X values are dates packed
 * as yyMMdd integers, which nextDay steps forward and DayMonthYearAxisValueFormatter turns back
 * into text.
 */
package com.zenroren.feedbackgenie.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.model.FeedbackReportQuestionDetails;
import com.zenroren.feedbackgenie.model.FeedbackResposneCountModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackResposneCountModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackReportActivity extends DemoBase implements OnChartValueSelectedListener, ApiListener {

    private BarChart chart;
    /**
     * Starts empty and is replaced by the API result in success, so setChart always reads the
     * latest response.
     */
    private List<FeedbackResposneCountModel> feedbackResposneCountModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_report);
        initViews();


    }

    private void initViews() {
        findViewById(R.id.feedbackReport_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReportActivity.this.finish();
            }
        });
        setTitle("Feedback user response report");
        chart = findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        // The marker shows the selected bar's value; setChartView lets it stay within the chart's
        // bounds.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);
        XAxis xAxis = chart.getXAxis();
        // Granularity 1 keeps axis labels one x unit apart, and one x unit is one day.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new DayMonthYearAxisValueFormatter(chart));
        // Centred labels sit in the middle of each day's group rather than on its left edge.
        xAxis.setCenterAxisLabels(true);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // Leaves 35 percent free space above the tallest bar, room for the top-right legend drawn
        // inside the chart.
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
        ApiInterface apiInterface = MyApplication.getClient("https://feedbackapi.example/").create(ApiInterface.class);
        // The result is delivered to this activity's success or failure under the name
        // "getResponseCountReportById", which both callbacks check. A missing extra sends id 0.
        ApiRetrofitClient.callRetrofit(apiInterface.getResponseCountReportById(getIntent().getIntExtra("feedbackId", 0)), "getResponseCountReportById", this, this);
    }

    /**
     * Builds one BarEntry per day for each of the five series, so all series have the same length
     * and x values, as grouped bars need.
     */
    private void setChart() {
        ArrayList<BarEntry> starEntryArrayList = new ArrayList<>();
        ArrayList<BarEntry> ratingScaleEntryArrayList = new ArrayList<>();
        ArrayList<BarEntry> smileyEntryArrayList = new ArrayList<>();
        ArrayList<BarEntry> textboxEntryArrayList = new ArrayList<>();
        ArrayList<BarEntry> yesOrNoEntryArrayList = new ArrayList<>();
        int first = 0;
        int current = 0;
        // An empty result leaves first and last at 0, so the chart gets empty series and an axis
        // running from 0 to 1.
        if (feedbackResposneCountModels.size() > 0) {
            // Characters 2 to 10 of a "yyyy-MM-dd..." timestamp are "yy-MM-dd"; removing the
            // dashes gives the yyMMdd integer used as the x value.
            String firstDate = feedbackResposneCountModels.get(0).getInsertedOn().substring(2, 10);
            firstDate = firstDate.replaceAll("-","");
            first = Integer.parseInt(firstDate);
            current = Integer.parseInt(firstDate);
        }
        int last = 0;

        for (FeedbackResposneCountModel feedbackResposneCountModel: feedbackResposneCountModels) {
            // A new map per day keeps each type's count for that day only; a type listed twice
            // keeps the later count, and types not listed stay absent.
            Map<String, Integer> dataMap = new HashMap<>();
            for (FeedbackReportQuestionDetails reportQuestionDetails: feedbackResposneCountModel.getFeedbackReportQuestionDetails()) {
                switch (reportQuestionDetails.getQuestionType()) {
                    case "Smiley":
                        dataMap.put("Smiley", reportQuestionDetails.getResponseCount());
                        break;
                    case "Star":
                        dataMap.put("Star", reportQuestionDetails.getResponseCount());
                        break;
                    case "Yes OR No":
                        dataMap.put("Yes OR No", reportQuestionDetails.getResponseCount());
                        break;
                    case "Rating Scale":
                        dataMap.put("Rating Scale", reportQuestionDetails.getResponseCount());
                        break;
                    case "TextBox":
                        dataMap.put("TextBox", reportQuestionDetails.getResponseCount());
                        break;
                }
            }

            String insertionDate = feedbackResposneCountModel.getInsertedOn().substring(2, 10);
            insertionDate = insertionDate.replaceAll("-","");
            int insertedDate = Integer.parseInt(insertionDate);
            last = insertedDate;
            // Adds a zero bar to every series for each day between the previous entry and this
            // one. It expects the entries in ascending order with distinct dates, because current
            // only moves forward one day at a time.
            while (current != insertedDate) {
                starEntryArrayList.add(new BarEntry(current, 0));
                ratingScaleEntryArrayList.add(new BarEntry(current, 0));
                smileyEntryArrayList.add(new BarEntry(current, 0));
                textboxEntryArrayList.add(new BarEntry(current, 0));
                yesOrNoEntryArrayList.add(new BarEntry(current, 0));
                current = nextDay(current);
            }

            // A question type missing that day gets 0 rather than a null from the map.
            starEntryArrayList.add(new BarEntry(insertedDate, dataMap.get("Star") != null ? dataMap.get("Star") : 0));
            ratingScaleEntryArrayList.add(new BarEntry(insertedDate, dataMap.get("Rating Scale") != null ? dataMap.get("Rating Scale") : 0));
            smileyEntryArrayList.add(new BarEntry(insertedDate, dataMap.get("Smiley") != null ? dataMap.get("Smiley") : 0));
            textboxEntryArrayList.add(new BarEntry(insertedDate, dataMap.get("TextBox") != null ? dataMap.get("TextBox") : 0));
            yesOrNoEntryArrayList.add(new BarEntry(insertedDate, dataMap.get("Yes OR No") != null ? dataMap.get("Yes OR No") : 0));

            // After the entry's own bar, current moves to the next day, ready for the gap check of
            // the next entry.
            current = nextDay(current);
        }
        // If the chart already has data, the five sets are updated in place by index; the order
        // Star, Rating, Smiley, Textbox, Yes or no must match the order they are created in below.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSetStar = (BarDataSet) chart.getData().getDataSetByIndex(0);
            BarDataSet barDataSetRating = (BarDataSet) chart.getData().getDataSetByIndex(1);
            BarDataSet barDataSetSmiley = (BarDataSet) chart.getData().getDataSetByIndex(2);
            BarDataSet barDataSetTextbox = (BarDataSet) chart.getData().getDataSetByIndex(3);
            BarDataSet barDataSetYesOrNo = (BarDataSet) chart.getData().getDataSetByIndex(4);
            barDataSetStar.setValues(starEntryArrayList);
            barDataSetRating.setValues(ratingScaleEntryArrayList);
            barDataSetSmiley.setValues(smileyEntryArrayList);
            barDataSetTextbox.setValues(textboxEntryArrayList);
            barDataSetYesOrNo.setValues(yesOrNoEntryArrayList);
            chart.getData().notifyDataChanged();
            // Both notifications are needed: the data recomputes its ranges, and the chart
            // recomputes its axes.
            chart.notifyDataSetChanged();
        } else {
            int startColor1 = Color.rgb(104, 241, 175);
            BarDataSet set1 = new BarDataSet(starEntryArrayList, "Star");
            int startColor2 = Color.rgb(164, 228, 251);
            BarDataSet set2 = new BarDataSet(ratingScaleEntryArrayList, "Rating");
            int startColor3 = Color.rgb(242, 247, 158);
            BarDataSet set3 = new BarDataSet(smileyEntryArrayList, "Smiley");
            int startColor4 = Color.rgb(255, 102, 0);
            BarDataSet set4 = new BarDataSet(textboxEntryArrayList, "Textbox");
            int startColor5 = Color.rgb(215, 147, 240);
            BarDataSet set5 = new BarDataSet(yesOrNoEntryArrayList, "Yes or no");
            set1.setColor(startColor1);
            set2.setColor(startColor2);
            set3.setColor(startColor3);
            set4.setColor(startColor4);
            set5.setColor(startColor5);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);
            dataSets.add(set4);
            dataSets.add(set5);
            BarData data = new BarData(dataSets);
            data.setValueFormatter(new LargeValueFormatter());
            chart.setData(data);
        }
        // Group width is (barWidth + barSpace) * 5 + groupSpace = 0.16 * 5 + 0.2 = 1.0, exactly
        // one x unit, so each day's group fills its own day.
        float groupSpace = 0.2f;
        float barSpace = 0;
        float barWidth = 0.16f;
        chart.getBarData().setBarWidth(barWidth);
        chart.getXAxis().setAxisMinimum(first);
        // The maximum is last + 1 so the last day's group, which starts at last, fits fully on the
        // axis.
        chart.getXAxis().setAxisMaximum(last + 1);
        // groupBars lays the groups out from first, day after day, which matches the
        // one-entry-per-day series built above.
        chart.groupBars(first, groupSpace, barSpace);
        chart.invalidate();
    }

    /**
     * Parses the yyMMdd integer as a Joda LocalDate, adds one day and formats it the same way, so
     * month and year ends roll over properly.
     */
    private static int nextDay(int yyMMdd) {
        DateTimeFormatter format = DateTimeFormat.forPattern("yyMMdd");
        return Integer.parseInt(LocalDate.parse(String.valueOf(yyMMdd), format).plusDays(1).toString(format));
    }

    @Override
    public void success(Object result, String callBackMethodName) {
        if (callBackMethodName.equals("getResponseCountReportById")) {
            // A null result is ignored. A result carrying an error message goes to failure, which
            // shows it as a toast, and the chart is left unchanged.
            if (result == null) return;
            GenericFeedbackResposneCountModel model = (GenericFeedbackResposneCountModel) result;
            if (model.getErrorMessage() != null) {
                failure(model.getErrorMessage(), callBackMethodName);
                return;
            }
            feedbackResposneCountModels = model.getResult();
            setChart();
        }
    }

    @Override
    public void failure(String failureMessage, String callBackMethodName) {
        if (callBackMethodName.equals("getResponseCountReportById")) {
            Toast.makeText(this, failureMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void saveToGallery() {
        // Saves the chart through the DemoBase helper, under the name
        // "BarChartActivityMultiDataset".
        saveToGallery(chart, "BarChartActivityMultiDataset");
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Selection is only logged; the marker view shows the value on screen.
        Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }

    class DayMonthYearAxisValueFormatter extends ValueFormatter {

        private final BarLineChartBase<?> chart;

        public DayMonthYearAxisValueFormatter(BarLineChartBase<?> chart) {
            this.chart = chart;
        }

        @Override
        public String getFormattedValue(float value) {
            String date = String.valueOf((long)value);
            String day = date.substring(4, 6);
            String month = date.substring(2, 4);
            String year = date.substring(0, 2);
            return day + "/" + month + "/" + year;


        }
    }

    class MyMarkerView extends MarkerView {

        private final TextView tvContent;

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            // this markerview only displays a textview
            tvContent = findViewById(R.id.tvContent);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Candle entries show their high, and all other entries, bars included, show their y
            // value, formatted with no decimals and with a separator.
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true));
            } else {
                tvContent.setText(Utils.formatNumber(e.getY(), 0, true));
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // The negative half-width and full-height offset centre the marker over the touched
            // point and place it above it.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}

package com.zenroren.feedbackgenie.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Base of the chart screens: each says how it saves its chart to the gallery.
 */
public abstract class DemoBase extends AppCompatActivity {

    protected abstract void saveToGallery();

    /**
     * Stores a picture of the chart view in the gallery, titled name plus the current time.
     */
    protected void saveToGallery(BarLineChartBase<?> chart, String name) {
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                name + "_" + System.currentTimeMillis(), null);
        Toast.makeText(this, url != null ? "Chart saved to the gallery" : "Saving the chart failed",
                Toast.LENGTH_SHORT).show();
    }
}
